/*
 * Hosts a vertical list of community buttons for one conversation, filled from cached chat
 * function data. newInstance stores the conversation type, id, attributes and url in the arguments
 * bundle. onCreateView reads them back, builds the list and adapter with them, and then loads the
 * cached buttons keyed by id and url. The layout, adapter and layout manager use the plugin
 * context when one was given.
 */
package com.cydetec.sdk.chatui.conv.chat.community;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionCache;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionData;
import com.cydetec.sdk.chatui.util.ViewHelper;

public class CommunityFragment extends ChatUiBaseFragment {

    private static final String CONVTYPE = "convType";
    private static final String CONVID = "convId";
    private static final String CONVATTR = "convAttr";
    private static final String URL = "url";

    RecyclerView mCommunityList;
    CommunityAdapter mAdapter;
    LinearLayoutManager mLayoutManager;

    private int convType;
    private long convId;
    private String convAttr;
    private String url;

    /**
     * Set only through the constructor and may be null. In that case getPluginContext uses the
     * fragment's own context.
     */
    protected Context mPluginContext;

    public static CommunityFragment newInstance(Context context, int convType, long convId, String convAttr, String url) {
        CommunityFragment fragment = new CommunityFragment(context);
        Bundle args = new Bundle();
        args.putInt(CONVTYPE, convType);
        args.putLong(CONVID, convId);
        args.putString(CONVATTR, convAttr);
        args.putString(URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    public CommunityFragment(Context context) {
        this.mPluginContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = getPluginLayoutInflater().inflate(R.layout.chatui_fragment_chat_community, container, false);
        // The arguments must be read before initView, because the adapter copies convType, convId
        // and convAttr when it is constructed. initData must come after initView because it fills
        // mAdapter.
        convType = getArguments().getInt(CONVTYPE);
        convId = getArguments().getLong(CONVID);
        convAttr = getArguments().getString(CONVATTR);
        url = getArguments().getString(URL);
        initView(rootView);
        initData();
        return rootView;
    }

    @Override
    public Context getPluginContext() {
        // Fall back to the host context when no plugin context was given
        return mPluginContext == null ? getContext() : mPluginContext;
    }

    private void initView(View rootView) {
        mCommunityList = (RecyclerView) ViewHelper.findView(rootView, R.id.commnity_list);
        mAdapter = new CommunityAdapter(getPluginContext(), convType, convId, convAttr);
        mLayoutManager = new LinearLayoutManager(getPluginContext());
        mCommunityList.setLayoutManager(mLayoutManager);
        mCommunityList.setAdapter(mAdapter);
    }

    private void initData() {
        // The cache key is the id as a decimal string together with the url; for example, convId
        // 42 gives "42".
        String convIdStr = Long.toString(convId);
        ChatFunctionData data = ChatFunctionCache.get().getData(convIdStr, url);
        // With no cached data the adapter keeps its empty list, so the list shows no rows.
        if (data != null) {
            mAdapter.setDatas(data.buttons);
        }
    }


}
