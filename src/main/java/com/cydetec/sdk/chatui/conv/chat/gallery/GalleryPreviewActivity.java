/*
 * Pages through the items handed over by the gallery and lets the user tick each one in or out and
 * toggle the original-image option. The items list is shared state: the page listener keeps mIndex
 * on the shown page, and the checkbox writes the selection into the item at mIndex. Both ways out
 * go through answer, which hands back the edited list and the original flag. The send button
 * answers with 3; back, including the title's back button, answers with 2.
 */
package com.cydetec.sdk.chatui.conv.chat.gallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.bean.ImageItem;
import com.cydetec.sdk.chatui.conv.chat.adapter.ChatImageBrowseAdapter;
import com.cydetec.sdk.chatui.view.ImageBrowser;
import com.cydetec.sdk.im.bean.ConvBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The gallery's selection, one picture a page, each with a box to keep it; "send" answers with
 * result 3, leaving with result 2 (the gallery then updates its selection).
 */
public class GalleryPreviewActivity extends ChatUiBaseActivity {
    /**
     * Items from the intent, edited in place and sent back whole, unselected ones included.
     */
    private ArrayList<ImageItem> mItems;
    private CheckBox mOriginalCb;
    /**
     * Index of the page on screen; the selection box acts on this item.
     */
    private int mIndex;

    public static Intent buildChatImagePreviewIntent(Context context, ConvBean convBean, ArrayList<ImageItem> items, int index,
                                                     boolean isOriginal, int compressedType) {
        Intent intent = new Intent(context, GalleryPreviewActivity.class);
        intent.putParcelableArrayListExtra("data", items);
        intent.putExtra("index", index);
        intent.putExtra("is_send_original_image", isOriginal);
        intent.putExtra("conv_bean", convBean);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_gallery_preview);
        mItems = getIntent().getParcelableArrayListExtra("data");
        // With nothing to preview, the screen closes before any result is set.
        if (mItems == null || mItems.isEmpty()) {
            finish();
            return;
        }
        mIndex = getIntent().getIntExtra("index", 0);
        mOriginalCb = findView(R.id.cb_original_image);
        mOriginalCb.setChecked(getIntent().getBooleanExtra("is_send_original_image", false));
        final CheckBox selected = findView(R.id.cb_preview_selected);
        List<String> paths = new ArrayList<>();
        for (ImageItem item : mItems) {
            paths.add(item.getImagePath());
        }
        ImageBrowser browser = findView(R.id.imageBrowser);
        browser.setPointsVisible(false);
        browser.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mIndex = position;
                // One box serves all pages, so it is re-synced with the new page's item.
                selected.setChecked(mItems.get(position).isSelected());
            }
        });
        browser.setPagerAdapter(new ChatImageBrowseAdapter(this, paths, null, null), paths.size(), false);
        browser.setPagerIndex(mIndex);
        // Initial sync of the box with the start page, which the page listener does not cover.
        selected.setChecked(mItems.get(mIndex).isSelected());
        selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled when the click arrives, so its new state is copied
                // into the current item.
                mItems.get(mIndex).setSelected(selected.isChecked());
            }
        });
        ((TextView) findView(R.id.tv_send)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(3);
            }
        });
        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so that the title's back button also answers with
                // 2.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Overridden so that system back also returns the edited list instead of only closing.
        answer(2);
    }

    /**
     * Packs the list and the original-image flag, then finishes. The caller tells send from back
     * by resultCode.
     */
    private void answer(int resultCode) {
        Intent data = new Intent();
        data.putParcelableArrayListExtra("data", mItems);
        data.putExtra("is_send_original_image", mOriginalCb.isChecked());
        setResult(resultCode, data);
        finish();
    }
}
