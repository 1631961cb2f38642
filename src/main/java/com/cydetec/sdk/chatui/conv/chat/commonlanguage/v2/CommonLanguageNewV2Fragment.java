/*
 * Shows the phrase picker for a chat as three parts: a horizontal strip of phrase groups, an
 * optional strip of scenes for the selected group, and the phrase list. requestCommonLanguage
 * loads the groups, which selects one group and then fetches that group's phrases. A group tap
 * fetches again, while a scene tap only re-filters the phrases cached in the sub-group adapter.
 * Network calls run on the IM scheduler, deliver on the main thread and are added to
 * mSubscriptions. EventBus events from the edit screens reload groups and phrases, and the add and
 * edit buttons open those screens with the current groups serialised to JSON.
 */
package com.cydetec.sdk.chatui.conv.chat.commonlanguage.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.search.SearchResultListDividerDecoration;
import com.cydetec.sdk.chatui.conv.chat.commonlanguage.BaseCommonLanguageNewFragment;
import com.cydetec.sdk.chatui.conv.chat.commonlanguage.CommonLanguageAdapter;
import com.cydetec.sdk.chatui.conv.chat.commonlanguage.CommonLanguageItem;
import com.cydetec.sdk.chatui.conv.chat.event.AddUsefulExpressionEvent;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CommonLanguageNewV2Fragment extends BaseCommonLanguageNewFragment implements View.OnClickListener {

    /**
     * Scene id that, when selected, shows every phrase of the group instead of matching on
     * CommonLanguageItem.scene.
     */
    private static final String SUB_GROUP_SCENCE_ALL = "全部";
    private CommonLanguageAdapter mAdapter;
    private TextView mAddPhraseBtn;
    private TextView mEditPhraseBtn;
    private RecyclerView mPhraseList;
    private RecyclerView mPhraseGroupList;
    private RecyclerView mPhraseSubGroupList;

    private CommonLanguageGroupLinearAdapter mGroupAdapter;
    private CommonLanguageSubGroupAdapter mSubGroupAdapter;


    public CommonLanguageNewV2Fragment(Context context) {
        // Keeps the given context in mPluginContext, which the views and adapters below are built
        // with.
        mPluginContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through getPluginLayoutInflater rather than the given inflater. initview must
        // run before any request, since the request callbacks use the adapters it creates.
        View contentView = getPluginLayoutInflater().inflate(R.layout.chatui_fragment_common_language_v2, container, false);
        initview(contentView);
        return contentView;
    }

    private void initview(View contentView) {
        mAddPhraseBtn = contentView.findViewById(R.id.tv_common_fragment_add_more);
        mEditPhraseBtn = contentView.findViewById(R.id.tv_common_fragment_edit);
        mAddPhraseBtn.setOnClickListener(this);
        mEditPhraseBtn.setOnClickListener(this);
        mPhraseList = contentView.findViewById(R.id.rv_common_fragment_list);
        mPhraseGroupList = contentView.findViewById(R.id.rv_common_language_group);
        mPhraseSubGroupList = contentView.findViewById(R.id.rv_common_language_sub_group);
        mAdapter = new CommonLanguageAdapter(getPluginContext(), 2, true,
                mCommonLanguageInteractions);
        mPhraseList.setLayoutManager(new LinearLayoutManager(getPluginContext()));
        SearchResultListDividerDecoration decoration = new SearchResultListDividerDecoration(getPluginContext());
        decoration.setDrawable(R.drawable.chatui_contacts_list_group_divider);
        mPhraseList.addItemDecoration(decoration);
        mPhraseList.setAdapter(mAdapter);

        // A group tap lays out the scene strip for the new selection first, then fetches that
        // group's phrases, so the fetched list is filtered by whatever scene the layout step
        // selected.
        mGroupAdapter = new CommonLanguageGroupLinearAdapter(getPluginContext(), new CommonLanguageGroupLinearAdapter.GroupItemClickListener() {
            @Override
            public void onGroupItemClick(View view, String groupId) {
                handleSubGroupLayout();
                requestCommonLanguageInGroup(groupId);
            }
        });
        mPhraseGroupList.setLayoutManager(new LinearLayoutManager(getPluginContext(), LinearLayoutManager.HORIZONTAL, false));
        mPhraseGroupList.setAdapter(mGroupAdapter);

        mSubGroupAdapter = new CommonLanguageSubGroupAdapter(getPluginContext(), new CommonLanguageSubGroupAdapter.SubGroupItemClickListener() {
            @Override
            public void onSubGroupItemClick(View view, String sceneId) {
                // A scene tap makes no network call; it re-filters the cached phrases. It passes
                // false because the list given is the cache itself, which addCommonLanguageItems
                // would clear before copying, leaving it empty.
                filterCommonLanguageItems(mSubGroupAdapter.getCommonLanguageItems(), mGroupAdapter.getSelectedGroupId(), false);
            }
        });

        // setConvBean may run before or after the view exists, so the conversation id is pushed to
        // both adapters here as well as there.
        if (mConvBean != null) {
            mSubGroupAdapter.setConvId(mConvBean.convId);
            mAdapter.setConvId(mConvBean.convId);
        }

        mPhraseSubGroupList.setLayoutManager(new LinearLayoutManager(getPluginContext(), LinearLayoutManager.HORIZONTAL, false));
        mPhraseSubGroupList.setAdapter(mSubGroupAdapter);
    }

    @Override
    public void setConvBean(ConvBean convBean) {
        super.setConvBean(convBean);
        // The adapters are null until initview has run, and initview then copies the id itself.
        if (mSubGroupAdapter != null && mConvBean != null) {
            mSubGroupAdapter.setConvId(mConvBean.convId);
        }

        if (mAdapter != null && mConvBean != null) {
            mAdapter.setConvId(mConvBean.convId);
        }
    }

    /**
     * Shows the scene strip only when the selected group has scene_options. The previous scene
     * stays selected if the new options still contain it, otherwise the first option is chosen
     * (see CommonLanguageSubGroupAdapter.setDatas). The phrase adapter is told the same scene, or
     * null when the strip is hidden.
     */
    private void handleSubGroupLayout() {
        CommonLanguageGroupItem commonLanguageGroupItem
                = mGroupAdapter.getSelectedGroupItem();

        if (commonLanguageGroupItem == null || commonLanguageGroupItem.scene_options == null ||
                commonLanguageGroupItem.scene_options.size() <= 0) {
            mPhraseSubGroupList.setVisibility(View.GONE);
            if (mAdapter != null) {
                mAdapter.setSelectedScene(null);
            }
            return;
        }

        mPhraseSubGroupList.setVisibility(View.VISIBLE);

        mSubGroupAdapter.setDatas(commonLanguageGroupItem.scene_options, mSubGroupAdapter.getSelectedSceneId());
        if (mAdapter != null) {
            mAdapter.setSelectedScene(mSubGroupAdapter.getSelectedSceneId());
        }
    }

    @Override
    public void requestCommonLanguage() {
        // Does nothing before onCreateView has built the adapters; no group id is passed to keep
        // selected.
        if (mAdapter == null) {
            return;
        }
        requestCommonLanguageGroup(null);
    }

    //常用语分组
    private void requestCommonLanguageGroup(String newSetCheckId) {
        // Fetches the group list. On an error or an incomplete response, the group strip is
        // cleared but the phrase list is left as it was.
        mSubscriptions.add(CommonLanguageNetApi.getInstance().getApi().getPhraseGroupList()
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseResponse<CommonLanguageGroupListBean>>() {
                    @Override
                    public void call(BaseResponse<CommonLanguageGroupListBean> response) {
                        if (response == null || response.errno != 0 || response.data == null
                                || response.data.list == null) {
                            mGroupAdapter.clear();
                            Logg.e(TAG, "requestCommonLanguageGroup fail, response = null");
                            return;
                        }

                        // Order matters: the selection must be set before its id is read for the
                        // phrase request, and handleSubGroupLayout runs before that request's
                        // asynchronous reply, so filtering sees the new scene strip.
                        mGroupAdapter.setDatas(response.data.list, newSetCheckId);
                        requestCommonLanguageInGroup(mGroupAdapter.getSelectedGroupId());
                        handleSubGroupLayout();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mGroupAdapter.clear();
                        Logg.e(TAG, "requestCommonLanguageGroup fail", throwable);
                    }
                }));
    }

    // 请求组内常用语
    private void requestCommonLanguageInGroup(final String groupId) {
        // With no conversation the id is sent as 0, and with no source map the port is sent as an
        // empty string.
        long convId = mConvBean == null ? 0 : mConvBean.convId;

        String port = mSrcMap == null ? "" : mSrcMap.get("port");

        mSubscriptions.add(CommonLanguageNetApi.getInstance().getApi().checkUsefulExpressionByGroup(groupId, convId, port)
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseResponse<CommonLanguageItemListBean>>() {
                    @Override
                    public void call(BaseResponse<CommonLanguageItemListBean> response) {
                        // Replies for a group that is no longer selected are dropped, so a slow
                        // reply cannot overwrite the current list. Example: tap group A then B; if
                        // A's reply arrives after B is selected, it is ignored.
                        if (!TextUtils.equals(groupId, mGroupAdapter.getSelectedGroupId())) {
                            Logg.i(TAG, "requestCommonLanguageInGroup has invalid");
                            return;
                        }
                        // An empty list is treated like an error and clears the phrases; the scene
                        // cache is not updated in that case.
                        if (response == null || response.errno != 0 || response.data == null
                                || response.data.list == null || response.data.list.size()<=0) {
                            Logg.e(TAG, "requestCommonLanguageInGroup fail, response = null");
                            mAdapter.clear();
                            return;
                        }

                        filterCommonLanguageItems(response.data.list, groupId, true);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (!TextUtils.equals(groupId, mGroupAdapter.getSelectedGroupId())) {
                            Logg.i(TAG, "requestCommonLanguageInGroup has invalid");
                            return;
                        }
                        Logg.e(TAG, "requestCommonLanguageInGroup fail", throwable);
                        mAdapter.clear();
                    }
                }));
    }

    /**
     * Decides what the phrase list shows. If the selected group is not groupId or has no scenes,
     * all items are shown. Otherwise, when isUpdateSubGroupList is true, the items are first
     * cached in the sub-group adapter for later scene taps. Then either all items (scene
     * SUB_GROUP_SCENCE_ALL) or only those matching the selected scene are shown.
     */
    private void filterCommonLanguageItems(List<CommonLanguageItem> commonLanguageItemList, String groupId, boolean isUpdateSubGroupList) {
        CommonLanguageGroupItem commonLanguageGroupItem = mGroupAdapter.getSelectedGroupItem();
        if (commonLanguageGroupItem == null || !TextUtils.equals(commonLanguageGroupItem.id, groupId)
                || commonLanguageGroupItem.scene_options == null || commonLanguageGroupItem.scene_options.size() <= 0) {
            mAdapter.setDatas(commonLanguageItemList);
            return;
        }
        if (isUpdateSubGroupList) {
            mSubGroupAdapter.addCommonLanguageItems(commonLanguageItemList);
        }
        String selectedSceneId = mSubGroupAdapter.getSelectedSceneId();
        if (mAdapter != null) {
            mAdapter.setSelectedScene(selectedSceneId);
        }
        if (TextUtils.equals(selectedSceneId, SUB_GROUP_SCENCE_ALL)) {
            mAdapter.setDatas(commonLanguageItemList);
            return;
        }

        // Example: items with scenes X, Y, X and selected scene X keep the first and third item;
        // an item with a null scene never matches a non-null selection.
        List<CommonLanguageItem> filterItems = new ArrayList<CommonLanguageItem>();
        for (CommonLanguageItem commonLanguageItem : commonLanguageItemList) {
            if (!TextUtils.equals(commonLanguageItem.scene, selectedSceneId)) {
                continue;
            }

            filterItems.add(commonLanguageItem);
        }

        mAdapter.setDatas(filterItems);
    }


    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // convId and port fall back to empty strings when no conversation or source map is set.
        String convId = mConvBean == null ? "" : String.valueOf(mConvBean.convId);
        String port = mSrcMap == null ? "" : mSrcMap.get("port");

        if (vId == R.id.tv_common_fragment_add_more) {
            // Each button first reports the click to the statistics dependency, then opens its
            // screen with the current groups as JSON; the edit screen gets them wrapped in a
            // CommonLanguageGroupListBean.
            ChatUiSdk.getChatStatisticalAnalysisDependency().onPhraseAddBtnClicked(1);
            Intent intent = CommonLanguageModifyV2Activity.buildAddPhrasIntent(getPluginContext(),
                    JsonUtil.toJson(mGroupAdapter.getDatas()), convId,
                    mConvBean.convAttr, mConvBean.convType, port);
            startActivity(intent);
        } else if (vId == R.id.tv_common_fragment_edit) {
            ChatUiSdk.getChatStatisticalAnalysisDependency().onPhraseManageBtnClicked();
            Intent intent = CommonLanguageGroupListActivity.buildPhraseGroupDetailIntent(getPluginContext(),
                    JsonUtil.toJson(new CommonLanguageGroupListBean(mGroupAdapter.getDatas())), convId,
                    mConvBean.convAttr, mConvBean.convType, port);
            startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhraseGroupUpdateEvent(PhraseGroupUpdateEvent event) {
        // If the selected group is among the deleted ids, the selection is reset to the default
        // first, so the reload passes that default id instead of a deleted one.
        if (event.mDeleteIds != null && event.mDeleteIds.contains(mGroupAdapter.getSelectedGroupId())) {
            mGroupAdapter.setSelectedGroupIdToDefault();
        }

        requestCommonLanguageGroup(mGroupAdapter.getSelectedGroupId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhraseUpdateEvent(PhraseUpdateEvent event) {
        // The group reload already requests phrases for the selected group once its list arrives.
        // When the changed group is the selected one, a direct request is made as well; replies
        // for any other group would be dropped by the selection check.
        requestCommonLanguageGroup(mGroupAdapter.getSelectedGroupId());
        if (TextUtils.equals(event.groupId, mGroupAdapter.getSelectedGroupId())) {
            requestCommonLanguageInGroup(event.groupId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddUsefulExpression(AddUsefulExpressionEvent event) {
        // Opens the add-phrase screen prefilled with the event's phrase, using the conversation
        // fields carried by the event rather than mConvBean.
        String port = mSrcMap == null ? "" : mSrcMap.get("port");

        Intent intent = CommonLanguageModifyV2Activity.buildAddPhraseIntentWithPhrase(getPluginContext(), null,
                JsonUtil.toJson(mGroupAdapter.getDatas()),
                event.phrase,
                event.convId,
                event.convAttr, event.convType, port);
        startActivity(intent);
    }


}
