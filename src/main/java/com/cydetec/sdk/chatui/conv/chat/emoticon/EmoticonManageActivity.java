/*
 * Shows the user's custom emoticons in a grid backed directly by EmoticonManager's shared list.
 * Tapping a cell toggles its id in a checked set. Delete sends all checked ids in one request, and
 * add opens the gallery to pick one picture. The list is fetched on create and again whenever an
 * AddEmoticonEvent arrives. The adapter is only notified after the manager has replaced the list,
 * so grid and list stay in step.
 */
package com.cydetec.sdk.chatui.conv.chat.emoticon;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.bean.GifEmoticonManageBean;
import com.cydetec.sdk.chatui.conv.chat.emoticon.event.AddEmoticonEvent;
import com.cydetec.sdk.chatui.conv.chat.emoticon.event.DeleteEmoticonEvent;
import com.cydetec.sdk.chatui.conv.chat.gallery.GalleryActivity;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The user's custom emoticons: add one from the gallery, or tick some and delete them.
 */
public class EmoticonManageActivity extends ChatUiBaseActivity {
    /**
     * Ids of ticked emoticons, not positions, so a tick stays on the same emoticon when a refresh
     * reorders or shifts the list.
     */
    private final Set<Long> mChecked = new HashSet<>();
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_emoticon_manage);
        ((TextView) findView(R.id.base_title_center_title)).setText(R.string.chatui_emoticon_manage);
        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        GridView grid = findView(R.id.gv_custom_emoticon);
        // The adapter keeps no copy: count and items are read live from
        // EmoticonManager.getCustomList(), which the manager replaces on the main thread before
        // calling back.
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return EmoticonManager.getInstance().getCustomList().size();
            }

            @Override
            public GifEmoticonManageBean getItem(int position) {
                return EmoticonManager.getInstance().getCustomList().get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled views are cast straight to ImageView, so the item layout's root must be
                // an ImageView.
                ImageView imageView = convertView != null ? (ImageView) convertView
                        : (ImageView) LayoutInflater.from(EmoticonManageActivity.this).inflate(R.layout.chatui_item_custom_emoticon, parent, false);
                GifEmoticonManageBean bean = getItem(position);
                // A checked cell is marked both by the selected state and by dimming to 40%
                // opacity.
                imageView.setSelected(mChecked.contains(bean.id));
                imageView.setAlpha(mChecked.contains(bean.id) ? 0.4f : 1f);
                CydetecImageLoader.loadCenterCrop(EmoticonManageActivity.this, bean.url, UiConstant.getImageLoadingPlaceholder(),
                        UiConstant.getImageDownloadFailPlaceholder(), imageView);
                return imageView;
            }
        };
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id comes from the same shared list the adapter shows, so the position
                // matches the tapped cell.
                long emoticonId = EmoticonManager.getInstance().getCustomList().get(position).id;
                // Set.remove returns false when the id was not there, so one call either unticks
                // or, failing that, ticks: tapping id 7 twice leaves the set as it was.
                if (!mChecked.remove(emoticonId)) {
                    mChecked.add(emoticonId);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        findView(R.id.tv_emoticon_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the gallery for a single picture, tagged as coming from this screen.
                startActivity(GalleryActivity.buildStartIntent(EmoticonManageActivity.this, null, 1,
                        GalleryActivity.FROM_EMOTION_MANAGE_ACTIVITY));
            }
        });
        findView(R.id.tv_emoticon_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteChecked();
            }
        });
        // Loads the list before registering for events; adds made elsewhere while this screen is
        // open trigger another refresh.
        refresh();
        ChatUiSdk.getEventBus().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before the base teardown stops add events from reaching a destroyed
        // activity.
        ChatUiSdk.getEventBus().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread because refresh ends by notifying the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddEmotion(AddEmoticonEvent event) {
        refresh();
    }

    private void refresh() {
        EmoticonManager.getInstance().requestCustomList(new CallBackListener<List<GifEmoticonManageBean>>() {
            @Override
            public void onResponse(List<GifEmoticonManageBean> response) {
                // The manager has already swapped in the new list, so a redraw is all that is
                // needed here.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(IMException e) {
            }
        });
    }

    private void deleteChecked() {
        // Nothing ticked means nothing to send, so no request is made.
        if (mChecked.isEmpty()) {
            return;
        }
        // Copies the set so the ids sent and the id posted afterwards do not change if ticks
        // change before the response arrives.
        final List<Long> ids = new ArrayList<>(mChecked);
        // Ids go as one comma-joined string, e.g. ticks 5 and 9 become "5,9" (order follows set
        // iteration).
        EmoticonManager.getInstance().deleteEmotions(TextUtils.join(",", ids), new CallBackListener<List<GifEmoticonManageBean>>() {
            @Override
            public void onResponse(List<GifEmoticonManageBean> response) {
                // The delete response replaces the shared list inside the manager, so clearing the
                // ticks and redrawing shows the remaining emoticons.
                mChecked.clear();
                mAdapter.notifyDataSetChanged();
                // The event carries only the first id of the copied list, even when several were
                // deleted.
                ChatUiSdk.getEventBus().post(new DeleteEmoticonEvent(ids.get(0)));
            }

            @Override
            public void onError(IMException e) {
                // On failure the ticks are kept, so the user can press delete again.
                ToastUtil.toast(EmoticonManageActivity.this, R.string.chatui_emoticon_delete_fail);
            }
        });
    }
}
