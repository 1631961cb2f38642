/*
 * Shows two tabs, emoji and custom GIFs; the custom tab appears only when initEmoticonPolicy
 * enables it, and its grid mirrors EmoticonManager's shared custom list. Taps go to the
 * ChatEmoticonInteractions given at creation. Event-bus events refresh the grid while the view
 * exists. The policy may arrive before or after the view, because it is stored and applied again
 * in onViewCreated.
 */
package com.cydetec.sdk.chatui.conv.chat.emoticon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.conv.bean.GifEmoticonManageBean;
import com.cydetec.sdk.chatui.conv.chat.emoticon.event.AddEmoticonEvent;
import com.cydetec.sdk.chatui.conv.chat.emoticon.event.CollectEmoticonEvent;
import com.cydetec.sdk.chatui.conv.chat.emoticon.event.DeleteEmoticonEvent;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.msg.GifEmoticonMsgBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Arrays;
import java.util.List;

/**
 * The emoticon panel: emoji that go into the input box, and (when the conversation allows
 * custom emoticons) the user's collected GIFs, sent as type 109, with a way to manage them.
 */
public class ChatNewEmoticonFragment extends ChatUiBaseFragment {
    /**
     * Any other policy, null included, hides the custom tab.
     */
    private static final String POLICY_ENABLE = "enable";

    private ChatEmoticonInteractions mInteractions;
    private boolean mCustomEnabled;
    private View mView;
    private CustomAdapter mCustomAdapter;

    /**
     * Only the interactions are kept, and every tap checks them for null.
     */
    public static ChatNewEmoticonFragment newInstance(Context context, ConvBean convBean, ChatEmoticonInteractions interactions) {
        ChatNewEmoticonFragment fragment = new ChatNewEmoticonFragment();
        fragment.mInteractions = interactions;
        return fragment;
    }

    /** The conversation's emoticon policy: "enable" offers the custom GIFs. */
    public void initEmoticonPolicy(String policy) {
        // May be called before the view exists; applyPolicy then waits for onViewCreated to run
        // it.
        mCustomEnabled = TextUtils.equals(POLICY_ENABLE, policy);
        applyPolicy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getPluginLayoutInflater().inflate(R.layout.chatui_fragment_chat_emoticon, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mView = view;
        // Emoji are plain strings from a resource array, shown as text cells. A tap wraps the
        // string in a manage bean's pngPath and hands it on.
        final List<String> emojis = Arrays.asList(getPluginContext().getResources().getStringArray(R.array.chatui_emoticon_emoji));
        GridView emojiGrid = findView(view, R.id.gv_emoji);
        emojiGrid.setAdapter(new ArrayAdapter<>(getPluginContext(), R.layout.chatui_item_emoji, emojis));
        emojiGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                GifEmoticonManageBean emoji = new GifEmoticonManageBean();
                emoji.pngPath = emojis.get(position);
                if (mInteractions != null) {
                    mInteractions.sendEmoji(emoji);
                }
            }
        });
        findView(view, R.id.iv_emoji_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInteractions != null) {
                    // Passed on as is; the panel itself keeps no input state.
                    mInteractions.delete();
                }
            }
        });
        final GridView customGrid = findView(view, R.id.gv_custom_emoticon);
        mCustomAdapter = new CustomAdapter();
        customGrid.setAdapter(mCustomAdapter);
        customGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Cell 0 is the manage entry. Cell n holds custom item n-1, and that item's id is
                // all the GIF message carries here.
                if (position == 0) {
                    startActivity(new Intent(getActivity(), EmoticonManageActivity.class));
                    return;
                }
                GifEmoticonMsgBean msg = new GifEmoticonMsgBean();
                msg.emoticonId = mCustomAdapter.getItem(position).id;
                if (mInteractions != null) {
                    mInteractions.sendGifEmoticon(msg);
                }
            }
        });
        // One listener serves both tabs: the custom tab shows the custom grid and hides the emoji
        // block, and any other view does the reverse.
        View.OnClickListener tabs = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean custom = v.getId() == R.id.tv_tab_custom;
                mView.findViewById(R.id.ll_emoji).setVisibility(custom ? View.GONE : View.VISIBLE);
                customGrid.setVisibility(custom ? View.VISIBLE : View.GONE);
            }
        };
        findView(view, R.id.tv_tab_emoji).setOnClickListener(tabs);
        findView(view, R.id.tv_tab_custom).setOnClickListener(tabs);
        // Applies again a policy that arrived before the view existed.
        applyPolicy();
        // Registered only once the adapter exists, since the handlers touch it, and unregistered
        // in onDestroyView to match.
        ChatUiSdk.getEventBus().register(this);
    }

    @Override
    public void onDestroyView() {
        ChatUiSdk.getEventBus().unregister(this);
        super.onDestroyView();
    }

    private void applyPolicy() {
        // No view yet, so only the flag was stored.
        if (mView == null) {
            return;
        }
        mView.findViewById(R.id.tv_tab_custom).setVisibility(mCustomEnabled ? View.VISIBLE : View.GONE);
        if (mCustomEnabled) {
            refreshCustomList();
        } else {
            // Turning custom off also forces the emoji tab back, so the user cannot be left on a
            // hidden tab.
            mView.findViewById(R.id.gv_custom_emoticon).setVisibility(View.GONE);
            mView.findViewById(R.id.ll_emoji).setVisibility(View.VISIBLE);
        }
    }

    private void refreshCustomList() {
        EmoticonManager.getInstance().requestCustomList(new CallBackListener<List<GifEmoticonManageBean>>() {
            @Override
            public void onResponse(List<GifEmoticonManageBean> response) {
                // The response itself is not used: the adapter reads EmoticonManager's list, so
                // this call only redraws. An error leaves the grid as it was.
                mCustomAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(IMException e) {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteEmotion(DeleteEmoticonEvent event) {
        // A delete only redraws from the manager's list, whereas adds and collects fetch the list
        // again.
        mCustomAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddEmotion(AddEmoticonEvent event) {
        refreshCustomList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectEmotion(CollectEmoticonEvent event) {
        refreshCustomList();
    }

    /** The "manage" cell, then the collected GIFs. */
    private class CustomAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One extra cell for the manage entry, so an empty list still gives one cell.
            return EmoticonManager.getInstance().getCustomList().size() + 1;
        }

        @Override
        public GifEmoticonManageBean getItem(int position) {
            // Shifted by one for the manage cell; it is never called for position 0 here.
            return EmoticonManager.getInstance().getCustomList().get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the old cell only if it is an ImageView, which the item layout must inflate
            // to.
            ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView
                    : (ImageView) LayoutInflater.from(getPluginContext()).inflate(R.layout.chatui_item_custom_emoticon, parent, false);
            // Cell 0 shows a fixed drawable; every other cell loads its url center-cropped with
            // the shared placeholders.
            if (position == 0) {
                imageView.setImageResource(R.drawable.chatui_emoticon_manage);
            } else {
                CydetecImageLoader.loadCenterCrop(getPluginContext(), getItem(position).url, UiConstant.getImageLoadingPlaceholder(),
                        UiConstant.getImageDownloadFailPlaceholder(), imageView);
            }
            return imageView;
        }
    }
}
