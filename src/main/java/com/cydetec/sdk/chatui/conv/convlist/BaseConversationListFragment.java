package com.cydetec.sdk.chatui.conv.convlist;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bk.dynamic.DynamicManager;
import com.bk.dynamic.core.AbsDynamicImageLoader;
import com.bk.dynamic.core.ILocalImageGet;
import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.component.option.MsgOptionsConfigSP;
import com.cydetec.sdk.chatui.component.option.SPManager;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.chat.LifecycleCallbackListener;
import com.cydetec.sdk.chatui.conv.convlist.listitem.ConvListConversationListItem;
import com.cydetec.sdk.chatui.conv.convlist.listitem.ConvListNewFilterListItem;
import com.cydetec.sdk.chatui.conv.convlist.listitem.IConvListItem;
import com.cydetec.sdk.chatui.conv.filter.FilterHelper;
import com.cydetec.sdk.chatui.conv.filter.bean.ConvListFilterInfo;
import com.cydetec.sdk.chatui.conv.net.api.PartialUIConfigApi;
import com.cydetec.sdk.chatui.conv.net.api.XiaobeiFloatViewApi;
import com.cydetec.sdk.chatui.conv.net.response.PartialUIConfigInfo;
import com.cydetec.sdk.chatui.conv.net.response.XiaoBeiFloatViewConfig;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dv.IMAbsDynamicImageLoader;
import com.cydetec.sdk.chatui.init.dv.IMLocalImageGet;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.event.DisturbSettingEvent;
import com.cydetec.sdk.im.event.MsgUnreadEvent;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.itf.ConvListener;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BaseConversationListFragment extends ChatUiBaseFragment implements ConvListener, LifecycleCallbackListener.IGetActivityCallback, FastPositionUnreadConvInterface {
    protected final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();
    private final IM mIm = IM.getInstance();
    protected boolean mIsHiden;
    public ConversationListAdapter mAdapter;
    protected List<Integer> mConvTypeList;
    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerView recyclerView;
    @Override
    public Context getPluginContext() {
        return getContext();
    }

    protected AbsDynamicImageLoader loader;
    protected ILocalImageGet localImageGet;
    protected boolean containFilter() {
        return false;
    }
    protected boolean containSearch() {
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ChatUiSdk.getEventBus().register(this);
    }

    @Override
    public void onDetach() {
        ChatUiSdk.getEventBus().unregister(this);
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getPluginLayoutInflater().inflate(R.layout.chatui_fragment_conversation_list_base, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initConvTypeList();
        loader = new IMAbsDynamicImageLoader(getPluginContext());
        localImageGet = new IMLocalImageGet(getPluginContext());
        initView(view);

    }


    /**
     * 初始化要展示的会话类型
     * 可以在这里调用 mConvTypeList.add(ConvType.XXX) 来添加你想显示的会话类型
     */
    protected void initConvTypeList() {
        mConvTypeList = new ArrayList<>();
    }



    protected void initView(View view) {

        mFilterViewHolder = new ConvListNewFilterListItem.ListNewFilterListItemViewHolder(ViewHelper.findView(view, R.id.chatui_new_filter_container));
        mConvListNewFilterListTopView = new ConvListNewFilterListItem(mFilterInfo, mFilterCallBack, getPluginContext(), "TopViewNewFilter");
        mFilterViewHolder.mRootContainer.setVisibility(View.GONE);
        if(mFilterInfo != null && containFilter()){
            mConvListNewFilterListTopView.onBindViewHolder(getActivity(), getPluginContext(), mFilterViewHolder, -1, null);
        }
        recyclerView = (RecyclerView) ViewHelper.findView(view, R.id.chatui_conv_list_recycler_view);
        mLinearLayoutManager = new LinearLayoutManager(getPluginContext());
        recyclerView.setLayoutManager(mLinearLayoutManager);

        mAdapter = new ConversationListAdapter(getPluginContext(), getActivity(), containSearch(),containFilter(), mFilterInfo);
        mAdapter.setFilterCallBack(mFilterCallBack);
        recyclerView.setAdapter(mAdapter);
        mAdapter.showLoading();
        recyclerView.addOnScrollListener(mOnScrollListner);
        getConvList();
        IM.getInstance().registerConvListener(this);
        fetchXiaobeiFloatViewConfig();
    }

    public void updateUnreadMsgCount(int count){
        if(mConvListNewFilterListTopView != null){
            mConvListNewFilterListTopView.setUnreadMsgCount(count);
        }
        if(mAdapter != null){
            mAdapter.updateUnreadMsgCount(count);
        }
    }

    public void setFilterCallBack(ConvListNewFilterListItem.FilterCallBack filterCallBack){
        mFilterCallBack = filterCallBack;
    }

    public void setFilterSwitch(boolean filterSwitch) {
        if(mAdapter != null){
            mAdapter.setFilterSwitch(filterSwitch);
        }
    }

    protected ConvListFilterInfo mFilterInfo;
    protected ConvListNewFilterListItem.FilterCallBack mFilterCallBack;

    @Override
    public void onStart() {
        super.onStart();
        Resources resources = getPluginContext().getResources();
        float fontScale = MsgOptionsConfigSP.getInstance().getFontScale();
        if (resources != null && fontScale != -1 && resources.getConfiguration().fontScale != fontScale) {
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = fontScale;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            if(mAdapter != null){
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        Logg.d(TAG, "onResume...");
        super.onResume();
        mIsHiden =false;
        DynamicManager.getInstance().addNetImageLoader(loader);
        DynamicManager.getInstance().addLocalImageLoader(localImageGet);
        getConvListBanner();
        if (mAdapter != null) {
            mAdapter.resetFastUnreadConvPosition();
            ConversationListHelper.clearConvListItemClickState(recyclerView, mAdapter);
            if(isVisibleToUser){
                mAdapter.onStart(recyclerView);
            }else{
                mAdapter.onStop(recyclerView);
            }
        }
    }

    protected boolean isVisibleToUser = true;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            getConvListBanner();
        }
        this.isVisibleToUser = isVisibleToUser;
        mIsHiden = !isVisibleToUser;
        if(isVisibleToUser){
            if (mAdapter != null) {
                mAdapter.resetFastUnreadConvPosition();
                ConversationListHelper.clearConvListItemClickState(recyclerView, mAdapter);
                mAdapter.onStart(recyclerView);
                return;
            }
        }
        if(mAdapter != null && !isVisibleToUser){
            mAdapter.onStop(recyclerView);
        }
    }

    @Override
    public void onPause() {
        Logg.d(TAG, "onPause...");
        mIsHiden =true;
        DynamicManager.getInstance().removeNetImageLoader(loader);
        DynamicManager.getInstance().removeLocalImageLoader(localImageGet);
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mAdapter != null) {
            mAdapter.onStop(recyclerView);
        }
    }

    @Override
    public void onDestroyView() {
        if (ChatUiSdk.isLogin()) {
            if(recyclerView !=null){
                recyclerView.removeOnScrollListener(mOnScrollListner);
            }
            IM.getInstance().unregisterConvListener(this);
            Logg.d(TAG, "onDestroyView");
            if (mCompositeSubscription.hasSubscriptions()) {
                mCompositeSubscription.unsubscribe();

            }
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDoNotDisturbSettingEvent(DisturbSettingEvent event) {
        Logg.d(TAG, "DisturbSettingEvent, convId: %d, setting: %d", event.convId, event.disturbSettingType);
        tryGetConvList();
    }

    @Override
    public void onConvUpdated() {
        Logg.d(TAG, "onConvUpdated");
        tryGetConvList();
    }

    private void tryGetConvList() {
        if (mAdapter != null) {
            getConvList();
        } else {
            Logg.w(TAG, "tryGetConvList, mAdapter is null");
        }
    }

    private void getConvList() {
        // 获取会话列表
        mStartSyncTime = System.currentTimeMillis();
        mCompositeSubscription.add(
                mIm.fetchSpecificConvList(mConvTypeList, mFetchConvCallBack));
    }

    private long mStartSyncTime;
    private boolean isFirstFetchConv = true;

    protected final CallBackListener<List<ConvBean>> mFetchConvCallBack = new LifecycleCallbackListener<List<ConvBean>>(this) {
        @Override
        public void onResponseImpl(List<ConvBean> result) {
            ChatUiSdk.getChatStatisticalAnalysisDependency().onQueryConvsListCostTimeEvent(System.currentTimeMillis() - mStartSyncTime, JsonTools.toJson(mConvTypeList),  result == null ? 0 : result.size(), isFirstFetchConv);
            isFirstFetchConv = false;
            mAdapter.resetFastUnreadConvPosition();
            Logg.i(TAG, "getConvList: list size: " + (result == null ? "null" : result.size()));
            List<ConvBean> list = FilterHelper.filterConvList(result, mFilterInfo);
            final boolean isCreateTimeOrderMode = mFilterInfo != null
                    && ConvListFilterInfo.mSelectedSubItem.size() > 0 && ConvListFilterInfo.mSelectedSubItem.get("create_time_order")!= null;
            Logg.i(TAG, "isCreateTimeOrderMode = " + isCreateTimeOrderMode);
            if(mIsFlitering && !mIsHiden){
                if(isCreateTimeOrderMode){
                    ToastUtil.toast(getPluginContext(), getPluginContext().getString(R.string.chatui_conv_list_filter_create_time_order));
                }else{
                    ToastUtil.toast(getPluginContext(), CollectionUtil.isEmpty(list) ? getPluginContext().getString(R.string.chatui_conv_list_filter_empty) : getPluginContext().getString(R.string.chatui_conv_list_filter_count, list.size()));
                }
            }

            String xiaoBeiEnName = SPManager.getInstance().getString("xiao_bei_enname", null);
            if (!TextUtils.isEmpty(xiaoBeiEnName) && list != null && list.size() > 0) {
                for (ConvBean convBean : list) {
                    if(convBean == null) continue;
                    ShortUserInfo shortUserInfo = ConvUiHelper.getPeerInfo(ChatUiSdk.getMyInfo().userId, convBean);
                    if (shortUserInfo != null && TextUtils.equals(shortUserInfo.ucid, xiaoBeiEnName)) {
                        SPManager.getInstance().save("xiao_bei_conv_id", convBean.convId);
                        list.remove(convBean);

                        Object root = BaseConversationListFragment.this;
                        while (root != null) {
                            if (root instanceof CategoricalConversationListFragment) {
                                ((CategoricalConversationListFragment) root).updateXiaobeiConvId(convBean.convId);
                                break;
                            }
                            root = ((Fragment) root).getParentFragment();
                        }
                        break;
                    }
                }
            }

            List<IConvListItem> convListItems = ConversationListHelper.getSortedConvList(list, isCareFoldedAccountList,
                    ChatUiSdk.getChatConvListDependency(), new ConvListConversationListItem.IExternalStickTopCallback() {
                        @Override
                        public boolean isStickTop() {
                            return !isCreateTimeOrderMode;
                        }
                    });
            Logg.i(TAG, "getConvList: sort result size is :" + (convListItems != null ? convListItems.size() : 0));

            if (CollectionUtil.isEmpty(convListItems)) {
                mAdapter.showEmpty(!FilterHelper.isNoFilter(mFilterInfo));//有筛选暂无符合条件的会话,没筛选时展示无会话
            } else {
                if(isCreateTimeOrderMode){
                    Collections.sort(convListItems, new Comparator<IConvListItem>() {
                        @Override
                        public int compare(IConvListItem o1, IConvListItem o2) {
                            if(o1.getConvBean() == null) return o2.getConvBean() == null ? 0 : 1;
                            if(o2.getConvBean() == null) return -1;
                            if(o1.getConvBean().createTime > o2.getConvBean().createTime){
                                return -1;
                            }else if(o1.getConvBean().createTime < o2.getConvBean().createTime){
                                return 1;
                            }else{
                                return 0;
                            }
                        }
                    });
                }
                mAdapter.setDataList(convListItems);
            }
            mIsFlitering = false;//filter刷新列表后完事就把mIsFlitering变量复位
        }

        @Override
        public void onErrorImpl(IMException e) {
            // 获取会话列表失败
            mAdapter.resetFastUnreadConvPosition();
            if (mAdapter.isEmpty()) {
                mAdapter.showEmpty(!FilterHelper.isNoFilter(mFilterInfo));//有筛选暂无符合条件的会话,没筛选时展示无会话
            }
            Logg.e(TAG, "getConvList.onError", e);
            ToastUtil.toast(getPluginContext(), R.string.chatui_conv_fail_to_get_converation_list);
        }
    };

    protected boolean isCareFoldedAccountList = true;











    private int mCurrentPosition = 0;
    protected RecyclerView.OnScrollListener mOnScrollListner = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    if (mShouldScroll) {
                        mShouldScroll = false;
                        smoothMoveToPosition(mToPosition);
                    }
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:

                    if (mAdapter != null) {
                        mAdapter.resetFastUnreadConvPosition();
                    }
                    break;
                default:
            }
        }


        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);


            if (containFilter() && mCurrentPosition != mLinearLayoutManager.findFirstVisibleItemPosition()) {
                mCurrentPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
                if (mFilterInfo != null) {
                    if (mCurrentPosition >= 1) {
                        if (mFilterViewHolder != null && mFilterViewHolder.mRootContainer.getVisibility() != View.VISIBLE) {
                            mFilterViewHolder.mRootContainer.setVisibility(View.VISIBLE);
                            if (mConvListNewFilterListTopView != null) {
                                mConvListNewFilterListTopView.onBindViewHolder(getActivity(), getPluginContext(), mFilterViewHolder, -1, null);
                            }
                        }
                    } else {
                        if (mFilterViewHolder != null && mFilterViewHolder.mRootContainer.getVisibility() != View.GONE) {
                            mFilterViewHolder.mRootContainer.setVisibility(View.GONE);
                            if (mConvListNewFilterListTopView != null) {
                                mConvListNewFilterListTopView.onBindViewHolder(getActivity(), getPluginContext(), mFilterViewHolder, -1, null);
                            }
                        }
                    }
                }
            }
        }
    };

    /*************************  new filter  *************************************/
    private ConvListNewFilterListItem mConvListNewFilterListTopView;
    private ConvListNewFilterListItem.ListNewFilterListItemViewHolder mFilterViewHolder;

    private int mToPosition;
    private boolean mShouldScroll;

    @Override
    public boolean notifyPositionEvent() {
        ChatUiSdk.getChatStatisticalAnalysisDependency().onFastPositionUnreadConvClickEvent();
        if (mAdapter != null) {
            if (mAdapter.notifyPositionEvent()) {
                smoothMoveToPosition(mAdapter.getCurFastUnreadConvPosition());
            }
        }
        return false;
    }

    private void smoothMoveToPosition(int position) {
        int offset = 0;
        if (mFilterInfo != null && containFilter() && mConvListNewFilterListTopView != null) {
            offset = mConvListNewFilterListTopView.getItemViewHeight();
            Logg.i(TAG, "offset = " + offset);
        }
            int firstItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
            int lastItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));

            if (position < firstItem) {
                recyclerView.smoothScrollToPosition(position);
                if (offset != 0) {
                    mToPosition = position;
                    mShouldScroll = true;
                }
            } else if (position <= lastItem) {
                int movePosition = position - firstItem;
                if (movePosition >= 0 && movePosition < recyclerView.getChildCount()) {
                    int top = recyclerView.getChildAt(movePosition).getTop();
                    recyclerView.smoothScrollBy(0, top - offset);
                }
            } else {
                recyclerView.smoothScrollToPosition(position);
                mToPosition = position;
                mShouldScroll = true;
            }

    }

    protected boolean mIsFlitering;

    public void setFilterInfo(ConvListFilterInfo filterInfo) {
        mFilterInfo = filterInfo;
        if (mAdapter != null) {
            mAdapter.setFilterInfo(filterInfo);
            mAdapter.notifyDataSetChanged();
        }
        if (mConvListNewFilterListTopView != null) {
            mConvListNewFilterListTopView.updateFilterInfo(mFilterInfo);
            mConvListNewFilterListTopView.onBindViewHolder(getActivity(), getPluginContext(), mFilterViewHolder, -1, null);
        }
    }

    public void onFilterConfirm(ConvListFilterInfo filterInfo, boolean isFlitering) {
        mFilterInfo = filterInfo;
        mIsFlitering = isFlitering;
        onConvUpdated();
        ChatUiSdk.getEventBus().post(new MsgUnreadEvent());
    }

    private void fetchXiaobeiFloatViewConfig(){
        mCompositeSubscription.add(IMNetManager.getInstance().createApi(XiaobeiFloatViewApi.class)
                .fetchXiaobeiFloatViewConfig()
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<XiaoBeiFloatViewConfig>>() {
                    @Override
                    public void call(BaseResponse<XiaoBeiFloatViewConfig> response) {
                        if(response.errno == 0 && response.data != null){
                            SPManager.getInstance().save("xiao_bei_switch",response.data.open);
                            SPManager.getInstance().save("xiao_bei_enname", response.data.en_name);
                            SPManager.getInstance().save("xiaobei_timelimit", response.data.timeLimit);
                            getConvList();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                }));
    }

    protected void getConvListBanner() {
        if (mAdapter == null) {
            Logg.w(TAG, "getConvListBanner but mAdapter is null");
            return;
        }
        mCompositeSubscription.add(IMNetManager.getInstance().createApi(PartialUIConfigApi.class)
                .getModelByPosition("convListBanner")
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<PartialUIConfigInfo>>() {
                    @Override
                    public void call(BaseResponse<PartialUIConfigInfo> response) {
                        if (response != null && response.errno == 0 && response.data != null) {
                            mAdapter.setConvListBanners(response.data);
                            Logg.i(TAG, "getConvListBanner success");
                        } else {
                            mAdapter.setConvListBanners(null);
                            Logg.e(TAG, "getConvListBanner response error");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mAdapter.setConvListBanners(null);
                        Logg.e(TAG, "getConvListBanner error:", throwable);
                    }
                }));
    }

}
