/*
 * Gathers fixed values for the chat UI in one place: string keys and names, image resource names
 * for arrows, checkboxes and card toggles, millisecond time spans and small integer codes. Every
 * member is a public static final constant, so the class holds no state and has no methods.
 */
package com.cydetec.sdk.chatui.util;

/**
 * 常量类
 */

public class ConstantUtil {

    public static final String DV_SDK_MIN_SUPPORT_CLICK_VERSION = "dvclickminversion";

    public static final int AUTO_REPLY_TIME_DEFAULT = 2;
    public static final int AUTO_REPLY_TIME_SEC_DEFAULT = 0;

    /**
     * Time spans are in milliseconds, so ONE_MINUTE is 60 × 1000 = 60,000. Each product is
     * computed in int and then widened to long. The largest, ONE_DAY at 24 × 60 × 60 × 1000 =
     * 86,400,000, fits in int, so none of them overflows.
     */
    public static final long ONE_SECOND = 1000;
    public static final long ONE_MINUTE = 60 * 1000;
    public static final long ONE_HOUR = 60 * 60 * 1000;
    public static final long ONE_DAY = 24 * 60 * 60 * 1000;

    //箭头及选择框图标
    public static final String DV_IMG_RES_GROUP_DETAIL_RIGHT_ARROW = "im_icon_arrow_right_grey";
    public static final String DV_IMG_RES_ARROW_RIGHT_BLOCK = "im_icon_arrow_right_black";
    public static final String DV_IMG_RES_CHECKBOX_SELECTED = "im_icon_checkbox_selected";
    public static final String DV_IMG_RES_CHECKBOX_NORMAL = "im_icon_checkbox_normal";

    //业务卡片箭头
    public static final String DV_IMG_RES_CARD_BROW_UP = "im_icon_card_brow_up";
    public static final String DV_IMG_RES_CARD_BROW_DOWN = "im_icon_card_brow_down";

    public static final String V_ACTIONREQUEST = "actionRequest";
    /**
     * Has the same value as ONE_SECOND and as the default tap interval in ClickUtil.
     */
    public static final long REPEAT_INTERVAL = 1000;
    public static final String EXTRA_COMPRESSED_TYPE = "CompressedType";

    public static final String KEY_FROM_OUTSIDE = "from_out_side";//发消息
    public static final String IM_PLUS_MENU = "im_plus_menu";//相机、相册

    public static final String FILE_PREFIX = "file:///";//文件前缀
    /**
     * The two picture sources use distinct codes, 1 and 2, so code that receives one can tell
     * which source was chosen.
     */
    public static final int TAKE_PHOTOS = 1;//拍照
    public static final int SELECT_PICS = 2;//相册
    public static final String DATE_LIST = "data_list";
    public static final String TYPE_LIST = "type_list";
    public static final String DATA = "data";
    public static final String TYPE = "type";
    public static final String CONV_ID = "convId";
    public static final String INFO = "info";
    public static final String INDEX = "index";

    public static final String PORT = "port";

    public static final String KEY_IM_MSG_DATA = "im_msg_data";//传递图片对消息实体bean对key
    public static final String KEY_IM_DIG_DATA = "im_dig_data";//传递图片对会话id的key
    public static final String KEY_IM_IS_APPEND_MODE = "im_is_append_mode_data";//是否是纯查看模式

    public static final String IS_SEND_ORIGINAL_IAMGE = "is_send_original_image"; //是否发原图

}
