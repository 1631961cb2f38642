package com.cydetec.sdk.chatui.init;

import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.function.OfficialAccountConfigManager;
import com.cydetec.sdk.im.itf.ConvMsgUnreadFilter;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Leaves out of the unread count the official-account conversations (convType 3) whose account is
 * not configured or sits in the folder.
 */
public class OfficialAccountConvMsgUnreadFilter implements ConvMsgUnreadFilter {

    @Override
    public List<ConvBean> filterUnreadMsgConv(List<ConvBean> convList) {
        if (convList == null) {
            return null;
        }
        OfficialAccountConfigManager manager = OfficialAccountConfigManager.getInstance();
        List<ConvBean> result = new ArrayList<>();
        for (ConvBean convBean : convList) {
            if (convBean.convType == 3) {
                ShortUserInfo peer = ConvUiHelper.getPeerInfo(convBean);
                if (peer == null || !manager.isOfficialAccount(peer.ucid)
                        || manager.getFoldedUseIdMap().containsKey(peer.ucid)) {
                    continue;
                }
            }
            result.add(convBean);
        }
        return result;
    }
}
