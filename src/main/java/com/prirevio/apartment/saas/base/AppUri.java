package com.prirevio.apartment.saas.base;

public interface AppUri {

    String SCHEME_FULL = "apartment://";

    // 首页
    String HOME_PAGE = SCHEME_FULL + "homePage";

    // 城市列表
    String CITY_LIST_PAGE = SCHEME_FULL + "citylist";

    String CUSTOMER_PAGE = SCHEME_FULL + "businessTablePage";

    String DART_FRAGMENT = SCHEME_FULL + "dartFragment";

    // Flutter/container
    String FlUTTER_CONTAINER = SCHEME_FULL + "flutter/container";

    // 直升机页面
    String HELICOPTER_PAGE = SCHEME_FULL + "common/metro/helicopter";

    // 新增整租房源页面
    String WHOLE_HOUSE_CREATE_PAGE = SCHEME_FULL + "create/whole/house";

    // 整租补录页面
    String WHOLE_HOUSE_SUPPLEMENT_PAGE = SCHEME_FULL + "supplement/whole/house";

    // 新增合租房源页面
    String JOINT_HOUSE_CREATE_PAGE = SCHEME_FULL + "create/joint/house";

    // 合租补录页面
    String JOINT_HOUSE_SUPPLEMENT_PAGE = SCHEME_FULL + "supplement/joint/house";

    // 下单成功页面
    String ORDER_SUCCESS = SCHEME_FULL + "pear/order/success";

    // 房源列表页面
    String HOUSE_PAGE = SCHEME_FULL + "housingPage";

    // 我的页面
    String MINE_PAGE = SCHEME_FULL + "mine";

    String CENTRAL_DETAIL_PAGE = SCHEME_FULL + "central/house/detail";

    // web 页面
    String WEB_PAGE = SCHEME_FULL + "webPage";

    // 主页面
    String MAIN_PAGE = SCHEME_FULL + "mainPage";

    // 消息页面
    String IM_CHAT_PAGE = SCHEME_FULL + "feedback";

    /**
     * A separate address from IM_CHAT_PAGE, whose path is feedback rather than im/chat.
     */
    String IM_CHAT_COMMON = SCHEME_FULL + "im/chat";

    // 自动回复
    String IM_AUTOREPLAY_PAGE = SCHEME_FULL + "im/auto_reply";

    String IM_REPORT_PAGE = SCHEME_FULL + "im/report";

    // 相册页面
    String GALLERY_PAGE = SCHEME_FULL + "gallery";

    // 相册裁剪页面
    String GALLERY_CROP_PAGE = SCHEME_FULL + "gallery/crop";

    // 相机裁剪页面
    String CAMERA_CROP_PAGE = SCHEME_FULL + "camera/crop";

    /**
     * Unlike the other constants, this has no scheme prefix, so it is a plain key string and not a
     * page address.
     */
    String FLUTTER_SCHEME_KEY = "flutter_url";
}
