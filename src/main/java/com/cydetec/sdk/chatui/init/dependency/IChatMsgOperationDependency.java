package com.cydetec.sdk.chatui.init.dependency;

import android.content.Context;
import android.view.View;
import com.cydetec.sdk.chatui.conv.bean.ChatImageBrowseBean;
import com.cydetec.sdk.chatui.init.dependency.impl.MenuItem;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.GroupConvConfig;
import java.util.List;

/**
 * Taps and long-press menus on the messages of a chat.
 */
public interface IChatMsgOperationDependency {

    void onMsgClick(Context activityContext, Context pluginContext, ConvBean convBean, Msg msg, View v);

    void onMsgLongClick(Context activityContext, Context pluginContext, ConvBean convBean, GroupConvConfig groupConvConfig, Msg msg, View v);

    void showMenus(Context activityContext, Context pluginContext, List<MenuItem> list, View v);

    MenuItem buildCopyMenu(Context activityContext, ConvBean convBean, Msg msg);

    MenuItem buildTranspondMenu(Context activityContext, ConvBean convBean, Msg msg);

    void onImageMsgClick(Context context, ConvBean convBean, Msg msg, View v, List<ChatImageBrowseBean> clickUrlPositionInList, int index);

    void onUrlClick(Context context, String url);

    void onTelLinkClick(Context context, String telUrl);
}

