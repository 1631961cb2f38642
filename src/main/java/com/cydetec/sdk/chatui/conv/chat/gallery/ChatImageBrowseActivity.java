/*
 * Shows a list of chat pictures in a swipeable full-screen pager and closes on a tap.
 * buildIntentExtras packs the list as JSON plus a start index, and onCreate parses them back.
 * onCreate then picks one source per picture, feeds the paths to ChatImageBrowseAdapter through
 * ImageBrowser, and keeps the "n/total" counter in step with the selected page. The adapter gets
 * this activity as its tap listener, so onViewTap is what ends the screen.
 */
package com.cydetec.sdk.chatui.conv.chat.gallery;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.bean.ChatImageBrowseBean;
import com.cydetec.sdk.chatui.conv.chat.adapter.ChatImageBrowseAdapter;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.view.ImageBrowser;
import com.cydetec.sdk.chatui.view.photoview.PhotoViewAttacher;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The chat's pictures full screen, starting at the tapped one; a tap closes it.
 */
public class ChatImageBrowseActivity extends ChatUiBaseActivity implements PhotoViewAttacher.OnViewTapListener {
    private static final String EXTRA_IMAGES = "images";
    private static final String EXTRA_INDEX = "index";

    private TextView mIndexTextView;

    /**
     * The list travels as a JSON string rather than as parcelables, so it has to be read back with
     * the same element type, as onCreate does with a TypeToken.
     */
    public static Bundle buildIntentExtras(ConvBean convBean, List<ChatImageBrowseBean> images, Msg msg, int index) {
        Bundle extras = new Bundle();
        extras.putParcelable("conv_bean", convBean);
        extras.putParcelable("msg", msg);
        extras.putString(EXTRA_IMAGES, JsonUtil.toJson(images));
        extras.putInt(EXTRA_INDEX, index);
        return extras;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_image_browse);
        List<ChatImageBrowseBean> beans = JsonUtil.fromJson(getIntent().getStringExtra(EXTRA_IMAGES),
                new TypeToken<List<ChatImageBrowseBean>>() {
                }.getType());
        // A missing or unparsable list leaves nothing to show, so the screen closes at once. The
        // early return also keeps the views below from being set up.
        if (beans == null || beans.isEmpty()) {
            finish();
            return;
        }
        final List<String> images = new ArrayList<>();
        for (ChatImageBrowseBean bean : beans) {
            // Each picture gets one source: an existing local file wins, then the original URL,
            // then the thumbnail URL. For example, a cached file that was deleted, with an empty
            // original, falls back to the thumbnail.
            boolean local = !TextUtils.isEmpty(bean.filePath) && new File(bean.filePath).exists();
            images.add(local ? bean.filePath : TextUtils.isEmpty(bean.originalUrl) ? bean.thumbnailUrl : bean.originalUrl);
        }
        findView(R.id.tv_title).setVisibility(View.GONE);
        findView(R.id.btn_menu).setVisibility(View.GONE);
        mIndexTextView = findView(R.id.tv_index);
        ((TextView) findView(R.id.tv_number)).setText("/" + images.size());
        ImageBrowser browser = findView(R.id.imageBrowser);
        browser.setPointsVisible(false);
        browser.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mIndexTextView.setText(String.valueOf(position + 1));
            }
        });
        browser.setPagerAdapter(new ChatImageBrowseAdapter(this, images, this, null), images.size(), false);
        // Clamps the requested index into 0..size-1. With 3 pictures, an index of 7 opens the last
        // one and -1 opens the first.
        int index = Math.max(0, Math.min(getIntent().getIntExtra(EXTRA_INDEX, 0), images.size() - 1));
        browser.setPagerIndex(index);
        // The counter is 1-based, so index 0 reads "1" next to "/size".
        mIndexTextView.setText(String.valueOf(index + 1));
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        finish();
    }
}
