/*
 * Turns one conversation entry from a server response into either the database Conv or a ConvBean,
 * making a placeholder Msg from the summary when there is one. Both builders share getMsgFrom to
 * pick the sender of that placeholder.
 */
package com.cydetec.sdk.im.net.response;

import android.text.TextUtils;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Conv;
import com.cydetec.sdk.im.db.table.Msg;

@SuppressWarnings("unused")
public class ConvResult {
    public long conv_id;
    public int conv_type;
    public String conv_title, conv_subtitle, conv_avatar, summary, conv_attr, conv_title_pinyin;
    public long read_msg_id;
    public long latest_msg_id;
    public boolean is_in;
    public long ctime, mtime;
    public int members_num;
    public String creator;
    public String admin;
    public String categories;
    public int unread_msg_count;
    public ShortUserInfo peer;
    public ConvStatus peer_conv_status;

    public Conv buildConv() {
        Msg msg = null;
        // Without a summary the Conv gets a null message. The twelfth Msg argument is 5 when the
        // peer status says read and 0 otherwise, so a present but unread status also gives 0.
        if (!StringUtil.isBlanks(summary)) {
            msg = new Msg(null, 0, 0, conv_id, mtime, summary, getMsgFrom(),
                    -1, IMManager.getInstance().getLocalCalibrationTime(),
                    null, 0, (peer_conv_status != null && peer_conv_status.read_status ? 5 : 0),
                    0, null, summary, null);
        }
        return new Conv(conv_id, conv_type, conv_title, conv_subtitle, conv_avatar,
                read_msg_id, latest_msg_id, ctime, mtime, members_num, creator, admin, 0, 0, 0, msg, 0, 0,
                categories, conv_attr);
    }

    public ConvBean buildConvBean() {
        ConvBean convBean = new ConvBean();
        convBean.convId = conv_id;
        convBean.convType = conv_type;
        convBean.name = conv_title;
        convBean.avatarUrl = conv_avatar;
        convBean.additionalInfo = conv_subtitle;
        convBean.categories = categories;
        convBean.convAttr = conv_attr;
        if (!TextUtils.isEmpty(summary)) {
            // Unlike buildConv this tests with TextUtils.isEmpty, and the same Msg argument takes
            // three values: 5 when read_status is true, 2 for a present status with read_status
            // false, 0 with no status.
            convBean.latestMsg = new Msg(null, 0, 0, conv_id, mtime, summary, getMsgFrom(),
                    -1, IMManager.getInstance().getLocalCalibrationTime(),
                    null, 0, (peer_conv_status != null ? (peer_conv_status.read_status ? 5 : 2) : 0),
                    0, null, summary, null);
        }
        convBean.creator = creator;
        convBean.admin = admin;
        return convBean;
    }

    private String getMsgFrom() {
        String from = null;
        // conv_type 2 is a group conversation, which has no single sender
        if (conv_type != 2) {
            // A present peer_conv_status makes the ucid from IMManager's IMParam the sender; only
            // without it does the peer's ucid apply, and with neither the sender stays null.
            if (peer_conv_status != null) {
                from = IMManager.getInstance().getIMParam().ucid;
            } else if (peer != null) {
                from = peer.ucid;
            }
        }
        return from;
    }
}
