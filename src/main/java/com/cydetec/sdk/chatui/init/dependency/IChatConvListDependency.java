package com.cydetec.sdk.chatui.init.dependency;

import android.content.Context;
import android.view.View;
import com.cydetec.sdk.chatui.conv.convlist.ConvListAccountBean;
import com.cydetec.sdk.chatui.conv.convlist.ConvListFoldedAccountBean;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.ConvUserFoldGroupInfo;
import java.util.List;

/**
 * Taps and long presses on the rows of the conversation lists.
 */
public interface IChatConvListDependency {

    void onConvListChatAndGroupItemClick(Context context, ConvBean convBean, View view);

    void onOfficialAccountItemClicked(Context context, ConvListAccountBean convListAccountBean, View view);

    void onFoldedAccountItemClicked(Context context, ConvListFoldedAccountBean convListFoldedAccountBean, View view);

    void onFoldedAbnormalUserItemClicked(Context context, ConvUserFoldGroupInfo foldGroupInfo, List<ConvBean> mConvList, View view);

    boolean onConvListChatAndGroupItemLongClick(Context context, ConvBean convBean, View view);

    boolean onSystemAccountItemLongClick(Context context, ConvListAccountBean convListAccountBean, View view);

    boolean onSubscriptionAccountItemLongClick(Context context, ConvListAccountBean convListAccountBean, View view);

    boolean onNotityAccountItemLongClick(Context context, ConvListAccountBean convListAccountBean, View view);

    boolean onFoldedAccountItemLongClick(Context context, ConvListFoldedAccountBean convListFoldedAccountBean, View view);

    boolean onFoldedAbnormalUserItemLongClick(Context context, ConvUserFoldGroupInfo foldedAbnormalUserInfo, List<ConvBean> mConvList, View view);

    void showClearNotifyConfirmDiaog(Context activityContext);

    void showClearTargetConvsConfirmDiaog(Context activityContext, List<ConvBean> targetConvs);
}

