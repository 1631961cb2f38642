/*
 * Lets the user edit a customer's tag list. onCreate reads the customer's ucid and conversation id
 * from the intent, draws empty views, and fetches the current and user-defined tags on the IM
 * scheduler, with the result delivered on the main thread. Changes from either TagContainerView
 * edit mTags and call refresh, which redraws both views from copies of the lists. Saving counts
 * additions and deletions against the tags first loaded, reports them to the statistics
 * dependency, sends the whole mTags list as JSON, and closes the screen on success.
 */
package com.cydetec.sdk.chatui.conv.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.net.api.CustomerTagApi;
import com.cydetec.sdk.chatui.conv.net.response.CustomerTagInfo;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.view.TagContainerView;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Sets a customer's tags: the current tags (tap twice to remove, type to add) above the tags the
 * user defined before (tap to add or remove). Saving replaces the customer's tags on the server.
 */
public class CommonConvSetTagActivity extends ChatUiBaseActivity implements View.OnClickListener,
        TagContainerView.ITagChanged, TagContainerView.ITagDeleteAndSave {

    private static final String EXTRA_UCID = "com.cydetec.sdk.chatui.conv.common.customerUcid";
    private static final String EXTRA_CONV_ID = "com.cydetec.sdk.chatui.conv.common.convId";

    private String mUcid;
    private long mConvId;
    /**
     * Tags as the server returned them; it is filled once on a successful fetch and only read
     * after that, as the baseline that save compares mTags against.
     */
    private final List<String> mOriginalTags = new ArrayList<>();
    /**
     * The working tag list, in the order tags were added; addTag refuses a tag it already holds,
     * and its JSON form is what save sends.
     */
    private final List<String> mTags = new ArrayList<>();
    /**
     * Tags the user defined earlier, plus any typed in on this screen through onSaveTag.
     */
    private final List<String> mDefineTags = new ArrayList<>();
    /**
     * Set only after a successful fetch; until then a save would send a list built without the
     * customer's current tags.
     */
    private boolean mTagsLoaded;
    private TagContainerView mNowTagView;
    private TagContainerView mDefineTagView;

    public static Intent getStartIntent(Context context, String customerUcid, long convId) {
        return new Intent(context, CommonConvSetTagActivity.class)
                .putExtra(EXTRA_UCID, customerUcid)
                .putExtra(EXTRA_CONV_ID, convId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_common_settag);
        mUcid = getIntent().getStringExtra(EXTRA_UCID);
        // Defaults to 0 when the extra is missing; the value is only passed on to the statistics
        // call and the save request.
        mConvId = getIntent().getLongExtra(EXTRA_CONV_ID, 0);
        findView(R.id.base_title_action_back).setOnClickListener(this);
        findView(R.id.btn_save).setOnClickListener(this);
        ((TextView) findView(R.id.base_title_center_title)).setText(R.string.chatui_tag_set_title);
        int spacing = getResources().getDimensionPixelSize(R.dimen.chatui_dimen_10dp);
        mNowTagView = findView(R.id.tag_now);
        mNowTagView.setSpacing(spacing, spacing);
        mNowTagView.setmOnTagDelete(this);
        mDefineTagView = findView(R.id.tag_define);
        mDefineTagView.setSpacing(spacing, spacing);
        mDefineTagView.setChangeListener(this);
        // Draws both views before the fetch returns, so the screen is usable while loading.
        refresh();
        mCompositeSubscription.add(IMNetManager.getInstance().createApi(CustomerTagApi.class)
                .fetchCustomerTags(mUcid)
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<CustomerTagInfo>>() {
                    @Override
                    public void call(BaseResponse<CustomerTagInfo> response) {
                        // Any failure leaves mTagsLoaded false, so the save button keeps refusing
                        // to send.
                        if (response == null || response.errno != 0 || response.data == null) {
                            ToastUtil.toast(CommonConvSetTagActivity.this, R.string.chatui_network_error);
                            return;
                        }
                        // The same server tags seed both the baseline and the working list, so
                        // saving with no edits counts 0 added and 0 deleted.
                        addAll(mOriginalTags, response.data.tags);
                        addAll(mTags, response.data.tags);
                        addAll(mDefineTags, response.data.define_tags);
                        mTagsLoaded = true;
                        refresh();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.toast(CommonConvSetTagActivity.this, R.string.chatui_network_error);
                    }
                }));
    }

    /**
     * A null list from the response is skipped, leaving the target unchanged.
     */
    private static void addAll(List<String> to, List<String> from) {
        if (from != null) {
            to.addAll(from);
        }
    }

    private void refresh() {
        // Each view gets its own copy, so a view holding its list does not share the activity's
        // lists; the defined-tag view also receives the current tags as its second argument.
        mNowTagView.setData(new ArrayList<>(mTags), null, null, TagContainerView.ChildType.NOW_TAG);
        mDefineTagView.setData(new ArrayList<>(mDefineTags), new ArrayList<>(mTags), null,
                TagContainerView.ChildType.USER_DEFINE_TAG);
    }

    /** Adds a tag; false when it is blank or already there. */
    private boolean addTag(String tag) {
        // contains compares with equals, so case matters: "VIP" and "vip" are two different tags.
        if (TextUtils.isEmpty(tag) || mTags.contains(tag)) {
            return false;
        }
        mTags.add(tag);
        return true;
    }

    @Override
    public void onUserDefineTagChanged(boolean add, String tag) {
        if (add) {
            addTag(tag);
        } else {
            // Removing a tag that is not in mTags leaves the list unchanged, but the views are
            // still redrawn.
            mTags.remove(tag);
        }
        refresh();
    }

    @Override
    public void onTagDelete(String tag) {
        mTags.remove(tag);
        refresh();
    }

    @Override
    public void onSaveTag(String tag) {
        // Line breaks are removed before trimming, so "  a\nb " becomes "ab"; a null or all-blank
        // input becomes empty, and addTag rejects it.
        String text = tag == null ? "" : tag.replaceAll("\n", "").trim();
        if (addTag(text)) {
            // A newly added tag also joins the defined list, at most once, so it appears among the
            // selectable tags.
            if (!mDefineTags.contains(text)) {
                mDefineTags.add(text);
            }
            refresh();
        }
        // The input box is cleared whether or not the tag was added, so a duplicate simply
        // disappears from the box.
        mNowTagView.cleanInputTagText();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.base_title_action_back) {
            finish();
        } else if (v.getId() == R.id.btn_save) {
            // Text still in the input box counts as a tag too.
            onSaveTag(mNowTagView.getTagInputText());
            // The pending input has already been folded into mTags at this point, so it stays on
            // screen even when the save is refused.
            if (!mTagsLoaded) {
                // The customer's current tags are not known yet, so saving would replace them.
                ToastUtil.toast(CommonConvSetTagActivity.this, R.string.chatui_network_error);
                return;
            }
            save();
        }
    }

    private void save() {
        // Counts by membership and ignores order: original [a, b] and current [b, c] give added 1
        // (c) and deleted 1 (a).
        int added = 0;
        for (String tag : mTags) {
            if (!mOriginalTags.contains(tag)) {
                added++;
            }
        }
        int deleted = 0;
        for (String tag : mOriginalTags) {
            if (!mTags.contains(tag)) {
                deleted++;
            }
        }
        // Reported before the request is sent, so the event fires even when the save then fails;
        // the current tags go as one comma-joined string.
        ChatUiSdk.getChatStatisticalAnalysisDependency().onDefineTagAddClick(mUcid, String.valueOf(mConvId),
                String.valueOf(added), String.valueOf(deleted), TextUtils.join(",", mTags));
        // Sends the full list as a JSON array string rather than the counted differences.
        mCompositeSubscription.add(IMNetManager.getInstance().createApi(CustomerTagApi.class)
                .setCustomerTags(mUcid, mConvId, JsonUtil.toJson(mTags))
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                    @Override
                    public void call(BaseResponseInfo response) {
                        if (response != null && response.errno == 0) {
                            finish();
                        } else {
                            // Shows the server's error text when there is one, and otherwise the
                            // generic network error.
                            ToastUtil.toast(CommonConvSetTagActivity.this, response == null || TextUtils.isEmpty(response.error)
                                    ? getString(R.string.chatui_network_error) : response.error);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.toast(CommonConvSetTagActivity.this, R.string.chatui_network_error);
                    }
                }));
    }
}
