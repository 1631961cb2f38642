/*
 * Lays out tag chips left to right and wraps them into rows, inflating one chip per string passed
 * to setData and styling and wiring it by the given ChildType. In NOW_TAG mode chips start
 * selected: a first tap shows a close icon and a later tap reports the tag through
 * ITagDeleteAndSave.onTagDelete. That mode also appends a trailing EditText whose Enter key
 * reports through onSaveTag. USER_DEFINE_TAG chips toggle selection, keep selectedDatalist in step
 * and report through ITagChanged. getViewHeigth during measure and onLayout during layout walk the
 * children with the same wrapping rule against mScreenWidth, so the measured height matches the
 * rows as placed.
 */
package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class TagContainerView extends ViewGroup {

    private List<String> lstoShowdata;
    //水平间距
    private int mHorizontalSpacing;
    //竖直间距
    private int mVerticalSpacing;

    /**
     * Width that rows wrap against; init fills it from the display and every onMeasure replaces it
     * before the height is computed.
     */
    private int mScreenWidth;
    private ITagChanged mChangeListener;
    /**
     * Stored by reference from setData, so the add and remove calls in changeItemViewState change
     * the caller's list in place.
     */
    private List<String> selectedDatalist;
    /**
     * Non-null only after setData has run with NOW_TAG; updateEditTextSize dereferences it without
     * a check.
     */
    private EditText editLabelText;
    /**
     * Tags listed here are ignored by NOW_TAG chip taps, so those chips never show the close icon
     * or report a delete.
     */
    private List<String> systmeList;
    private ChildType type;

    public enum ChildType {
        NOW_TAG, // 当前显示的标签
        USER_DEFAULT, // 用户提供的标签
        USER_DEFINE_TAG, // 用户自定义的标签
    }

    public interface ITagChanged {
        /**
         * Called after a USER_DEFINE_TAG chip toggles; add is true when the chip has just become
         * selected.
         */
        void onUserDefineTagChanged(boolean add, String tag);
    }

    private ITagDeleteAndSave mOnTagDelete;

    /**
     * Delete taps from NOW_TAG chips and Enter presses in the input field both go to the single
     * listener set by setmOnTagDelete.
     */
    public interface ITagDeleteAndSave {
        void onTagDelete(String tag);

        void onSaveTag(String tag);
    }

    /**
     * The values are read only in getViewHeigth and onLayout; this method does not start a new
     * layout pass itself.
     */
    public void setSpacing(int horizontalSpacing, int verticalSpacing) {
        mHorizontalSpacing = horizontalSpacing;
        mVerticalSpacing = verticalSpacing;
    }

    public TagContainerView(Context context) {
        super(context);
        init();
    }

    public TagContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Returns null until setData with NOW_TAG has added the input field.
     */
    public String getTagInputText() {
        if (editLabelText != null) {
            return editLabelText.getText().toString();
        }
        return null;
    }

    /**
     * Collects the text of every child whose root id matches the chip layout id and skips empty
     * ones, then appends the input text if any is left. For chips "a" and "b" and input "c\n" the
     * result is [a, b, c].
     */
    public List<String> getExistLabels() {
        List<String> res = new ArrayList<>();
        for (int index = 0; index < getChildCount(); index++) {
            View childView = getChildAt(index);
            if (childView.getId() == R.id.common_tag_chat_tvtag) {
                String text = ((TextView) childView.findViewById(R.id.common_tag_settag_name)).getText()
                        .toString();
                if (!TextUtils.isEmpty(text)) {
                    res.add(text);
                }
            }
        }
        String editText = getTagInputText();
        if (!TextUtils.isEmpty(editText)) {
            // Newlines are removed before the emptiness check below, so input made only of
            // newlines adds no entry.
            editText = editText.replaceAll("\n", "");
        }
        if (!TextUtils.isEmpty(editText)) {
            res.add(editText);
        }
        return res;
    }

    public void cleanInputTagText() {
        if (editLabelText != null) {
            editLabelText.setText("");
        }
    }

    /**
     * Rebuilds every child: removes all views, inflates one chip per string in list order and, for
     * NOW_TAG, appends the input field last so it sits at the end of the rows. The selected and
     * system lists are stored before the loop because addDefalutChild and the click listeners read
     * them. A null listData yields no chips.
     */
    public void setData(List<String> listData, List<String> selectedDataList, List<String> systmeList,
            ChildType type) {
        if (listData == null) {
            listData = new ArrayList<String>();
        }
        this.type = type;
        lstoShowdata = listData;
        this.selectedDatalist = selectedDataList;
        this.systmeList = systmeList;
        removeAllViews();
        for (int index = 0; index < listData.size(); index++) {
            addDefalutChild(listData.get(index), type);
        }
        if (type == ChildType.NOW_TAG) {
            addInputEditText();
        }
    }

    public void setChangeListener(ITagChanged changeListener) {
        mChangeListener = changeListener;
    }

    public void setmOnTagDelete(ITagDeleteAndSave onTagDelete) {
        mOnTagDelete = onTagDelete;
    }

    /**
     * Each chip keeps an ItemViewTag as its view tag, and the click listeners read and flip that
     * object. NOW_TAG and USER_DEFAULT chips start selected, while a USER_DEFINE_TAG chip is
     * selected only if selectedDatalist already holds its text. USER_DEFAULT chips get no click
     * listener. The chip is inflated without a parent, so addView gives it this ViewGroup's
     * default layout params.
     */
    private void addDefalutChild(String strTxt, ChildType type) {
        View childView = inflate(getContext(), R.layout.chatui_activity_common_settag_nomal_item, null);
        RoundTextView txtView = childView.findViewById(R.id.common_tag_settag_name);
        txtView.setText(strTxt);
        if (type == ChildType.NOW_TAG) {
            ItemViewTag viewTag = new ItemViewTag();
            viewTag.selected = true;
            childView.setTag(viewTag);
            setTextViewState(txtView, viewTag);
            NowShowingClickLister viewOnclickListener = new NowShowingClickLister(childView, strTxt);
            childView.setOnClickListener(viewOnclickListener);
        }
        if (type == ChildType.USER_DEFINE_TAG) {
            ItemViewTag viewTag = new ItemViewTag();
            if (selectedDatalist != null) {
                if (selectedDatalist.contains(strTxt)) {
                    viewTag.selected = true;
                }
            }
            childView.setTag(viewTag);
            setTextViewState(txtView, viewTag);
            ViewOnclickListener viewOnclickListener = new ViewOnclickListener(childView, strTxt);
            childView.setOnClickListener(viewOnclickListener);
        }
        if (type == ChildType.USER_DEFAULT) {
            ItemViewTag viewTag = new ItemViewTag();
            viewTag.selected = true;
            childView.setTag(viewTag);
            setTextViewState(txtView, viewTag);
        }
        addView(childView);
    }

    /**
     * The clicked view v and the stored view are the same chip root, so the tag read from v is the
     * one changeItemViewState writes back.
     */
    class ViewOnclickListener implements OnClickListener {

        private String tag;
        private View view;

        ViewOnclickListener(View view, String tag) {
            this.tag = tag;
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            // 获取标签
            Object object = v.getTag();
            ItemViewTag viewtag = null;
            // A chip with no tag counts as unselected; changeItemViewState stores the new object
            // on the chip.
            if (object == null) {
                viewtag = new ItemViewTag();
            } else {
                viewtag = (ItemViewTag) object;
            }
            changeItemViewState(view, (RoundTextView) v.findViewById(R.id.common_tag_settag_name), viewtag,
                    tag);
        }
    }

    /**
     * Runs a two-step delete on NOW_TAG chips. The chip is not removed here; it stays until
     * setData rebuilds the children.
     */
    class NowShowingClickLister implements OnClickListener {

        private String tag;
        private View view;

        public NowShowingClickLister(View view, String tag) {
            this.tag = tag;
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            if (systmeList != null) {
                if (systmeList.contains(tag)) {
                    // 系统默认值不显示 关闭icon
                    return;
                }
            }
            Object object = v.getTag();
            ItemViewTag viewtag = null;
            if (object == null) {
                viewtag = new ItemViewTag();
            } else {
                viewtag = (ItemViewTag) object;
            }
            if (viewtag.showDelete) {
                // 删除标签的功能
                if (mOnTagDelete != null) {
                    mOnTagDelete.onTagDelete(tag);
                }
            } else {
                // showDelete is false on this branch, so this always sets it true; no tap in this
                // class hides the icon again.
                viewtag.showDelete = !viewtag.showDelete;
                v.setTag(viewtag);
                showTextViewDeleteIcon(v, viewtag);
            }

        }
    }

    /**
     * Each call replaces editLabelText with the new field; setData has already removed the
     * previous one from the view tree.
     */
    private void addInputEditText() {
        View childView = inflate(getContext(), R.layout.chatui_activity_common_settag_edittext, null);
        editLabelText = (EditText) childView.findViewById(R.id.common_tag_settag_edit);
        editLabelText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the down event of an Enter press calls onSaveTag. Returning false lets the
                // EditText still handle the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (mOnTagDelete != null) {
                        mOnTagDelete.onSaveTag(editLabelText.getText().toString());
                    }
                }
                return false;
            }
        });
        editLabelText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check uses the trimmed length but cuts the untrimmed text to its first 30
                // characters, with the cursor at the end. For 35 typed characters with no outer
                // spaces the text becomes 30. The setText call fires afterTextChanged again, and
                // that pass fails the check and only resizes.
                if (s.toString().trim().length() > 30) {
                    editLabelText.setText(s.toString().substring(0, 30));
                    editLabelText.setSelection(30);

                    ToastUtil.toast(getContext(),
                            getResources().getString(R.string.chatui_tag_single_tag_most));
                }
                updateEditTextSize();
            }
        });
        addView(childView);
    }

    /**
     * Sizes the field to its text width plus 100 px, floored at the 80dp dimension. Text measuring
     * 40 px gives 140 px, raised to the minimum if 80dp is wider on this screen. It must run only
     * after addInputEditText has created the field.
     */
    public void updateEditTextSize() {
        int svsize = (int) editLabelText.getPaint().measureText(editLabelText.getText()
                .toString());
        final ViewGroup.LayoutParams params = editLabelText.getLayoutParams();
        params.width = svsize + 100;
        int minsize = (int) getResources().getDimension(R.dimen.chatui_dimen_80dp);

        if (params.width < minsize) {
            params.width = minsize;
        }
        editLabelText.setLayoutParams(params);
    }

    public void clearEditText() {
        if (editLabelText != null) {
            editLabelText.setText("");
        }
    }

    /**
     * Per-chip state kept as the chip view's tag: selected drives colors and stroke, showDelete
     * drives the close icon.
     */
    static class ItemViewTag {

        public boolean selected;

        public boolean showDelete;
    }

    private void init() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The display width is used until onMeasure supplies this view's own width.
        mScreenWidth = dm.widthPixels;
    }

    /**
     * Children are measured with this view's own specs, and the reported width is the raw spec
     * size even in UNSPECIFIED mode. mScreenWidth is set first because getViewHeigth wraps against
     * it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int screenWidth = MeasureSpec.getSize(widthMeasureSpec);
        mScreenWidth = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED ? screenWidth
                : getResources().getDisplayMetrics().widthPixels;
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(screenWidth, getViewHeigth());
    }

    /**
     * Height is the sum of each row's tallest child plus one vertical spacing between rows. Two
     * rows whose tallest children are 60 and 50 px, with 10 px spacing, give 60 + 10 + 50 = 120.
     * No children give 0.
     */
    private int getViewHeigth() {
        int totalHeight = 0;
        int totalWidth = 0;
        int perChildHeight = 0;
        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            View childView = getChildAt(index);
            int childHeight = childView.getMeasuredHeight();
            int childeWidth = childView.getMeasuredWidth();
            // A row breaks when the running width plus this child and one spacing passes the
            // view width. With a 1080 px width, 300 px children and 20 px spacing, three fit
            // (960) and the fourth wraps (1280).
            if (totalWidth + childeWidth + mHorizontalSpacing > mScreenWidth) {
                totalHeight += (perChildHeight + mVerticalSpacing);
                totalWidth = 0;
                perChildHeight = 0;
            }
            perChildHeight = Math.max(childHeight, perChildHeight);
            totalWidth = totalWidth + childeWidth + mHorizontalSpacing;
        }
        totalHeight = totalHeight + perChildHeight;
        return totalHeight;
    }

    /**
     * Uses the same break rule as getViewHeigth, so positions agree with the measured height. Each
     * child's frame is widened on the right by mHorizontalSpacing, keeps its own height and is
     * top-aligned in its row.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int previousHeight = 0;
        int perChildHeight = 0;
        int previousWidth = 0;
        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            View childView = getChildAt(index);
            int childHeight = childView.getMeasuredHeight();
            int childWidth = childView.getMeasuredWidth();
            if (previousWidth + childWidth + mHorizontalSpacing > mScreenWidth) {
                previousHeight = previousHeight + perChildHeight + mVerticalSpacing;
                previousWidth = 0;
                perChildHeight = 0;
            }
            perChildHeight = Math.max(childHeight, perChildHeight);
            childView.layout(previousWidth, previousHeight, previousWidth + childWidth + mHorizontalSpacing,
                    previousHeight + childHeight);
            previousWidth = previousWidth + childWidth + mHorizontalSpacing;
        }
    }

    /**
     * The flip is stored before the listener check, so it happens even with no listener. With
     * mChangeListener null, the method returns before selectedDatalist or the chip's look is
     * updated. A selected tag already in the list is not added twice, and every other case removes
     * one occurrence.
     */
    private void changeItemViewState(View textView, RoundTextView childTextView, ItemViewTag viewtag, String tag) {
        viewtag.selected = !viewtag.selected;
        textView.setTag(viewtag);
        if (mChangeListener == null) {
            return;
        }
        if (selectedDatalist == null) {
            selectedDatalist = new ArrayList<>();
        }
        if (viewtag.selected && !selectedDatalist.contains(tag)) {
            selectedDatalist.add(tag);
        } else {
            selectedDatalist.remove(tag);
        }
        mChangeListener.onUserDefineTagChanged(viewtag.selected, tag);
        setTextViewState(childTextView, viewtag);
    }

    /**
     * Selected chips get bold text in the main color and a faint stroke at 0.05 alpha; unselected
     * chips get plain dark text and a stroke at full alpha.
     */
    private void setTextViewState(RoundTextView textView, ItemViewTag tag) {
        if (tag.selected) {
            textView.setBold(true);
            textView.setTextColor(getContext().getResources().getColor(R.color.chatui_override_main_bg_color));
            textView.setStrokeColor(getContext().getResources().getColor(R.color.chatui_override_main_bg_color));
            textView.setStrokeAlpha(0.05f);
        } else {
            textView.setBold(false);
            textView.setTextColor(getContext().getResources().getColor(R.color.chatui_black_222222));
            textView.setStrokeColor(getContext().getResources().getColor(R.color.chatui_im_notification_bg));
            textView.setStrokeAlpha(1.0f);
        }
    }

    /**
     * Right padding triples while the close icon is visible and returns to even padding when it is
     * hidden. Only the visible branch restyles the text; the hidden branch leaves colors and
     * boldness as they were.
     */
    private void showTextViewDeleteIcon(View rootView, ItemViewTag tag) {
        RoundTextView textView = rootView.findViewById(R.id.common_tag_settag_name);
        ImageView closeImg = rootView.findViewById(R.id.common_tag_settag_close);
        int padding = (int) getResources().getDimension(R.dimen.chatui_dimen_10dp);
        if (tag.showDelete) {
            textView.setPadding(padding, padding, 3 * padding, padding);
            textView.setBold(true);
            textView.setTextColor(getContext().getResources().getColor(R.color.chatui_white_FFFFFF));
            textView.setStrokeColor(getContext().getResources().getColor(R.color.chatui_override_main_bg_color));
            textView.setStrokeAlpha(1.0f);
            closeImg.setVisibility(View.VISIBLE);
        } else {
            textView.setPadding(padding, padding, padding, padding);
            closeImg.setVisibility(View.GONE);
        }
    }
}
