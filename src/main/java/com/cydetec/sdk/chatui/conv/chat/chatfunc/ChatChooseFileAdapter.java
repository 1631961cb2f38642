/*
 * Lists file messages in a RecyclerView so the user can pick files, with the picks capped at
 * mMaxCount, nine by default. Each row shows a type icon, the file name, a size in K or M, the
 * sender, a date formatted by how recent it is, and a tick box drawn from mSelectedData. The
 * adapter only reads the selection: a tap on the tick area goes to the item listener, then every
 * row is rebound so the cap is redrawn. When there are no messages and showEmptyView is set,
 * getItemCount, getItemViewType and onCreateViewHolder together produce one placeholder row
 * instead.
 */
package com.cydetec.sdk.chatui.conv.chat.chatfunc;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.adapter.OnItemClickListener;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ChatDateUtil;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.msg.FileMsgBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatChooseFileAdapter extends RecyclerView.Adapter<ChatChooseFileAdapter.ViewHolder> {
    private final Context mContext;

    /**
     * Maps sender id to user info and is read in onBindViewHolder through Msg.getMsgFrom().
     * Replacing it through setUserInfoMap does not notify the adapter, so rows pick up the new map
     * only on their next bind.
     */
    private HashMap<String, ShortUserInfo> mUserInfoMap;
    private List<Msg> mData;
    /**
     * This list is public and getSelectedData returns it as-is, so callers change the selection in
     * place. Binding reads its size and contains() to draw the ticks and the cap.
     */
    public ArrayList<Msg> mSelectedData;

    private static final int KILOBYTE = 1024;
    private static final int MEGABYTE = 1024 * 1024;
    private static final int DEFAULT_MAX_SELECTABLE_FILE_COUNT = 9;

    private OnItemClickListener<Msg> mItemClickListener;

    public ChatChooseFileAdapter(Context context) {
        this.mSelectedData = new ArrayList<>();
        this.mUserInfoMap = new HashMap<>();
        this.mContext = context;
    }

    /**
     * Only TYPE_EMPTY gets the placeholder layout, and getItemViewType returns that only for
     * position 0 of an empty list.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        if (viewType == TYPE_EMPTY) {
            view = getEmptyItemView(viewGroup);
            return new ViewHolder(view);
        }

        view = LayoutInflater.from(mContext).inflate(R.layout.chatui_choose_file_item, viewGroup, false);

        return new ViewHolder(view);
    }

    /**
     * Returns early for the placeholder row and for a message without a file bean, leaving the
     * recycled views untouched. Both click listeners are set again on each bind and capture this
     * bind's position and file bean.
     */
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        if (isEmptyPosition(position)) return;

        final Msg item = mData.get(position);

        final FileMsgBean fileBean = MsgContentUtils.getFileBean(item);

        if (item == null || fileBean == null) {
            return;
        }

        viewHolder.mFileImg.setImageResource(getFileIconRes(fileBean));
        viewHolder.mFileName.setText(fileBean.name);

        // Sizes switch to M only above 1,048,576 bytes. For example, 1,572,864 shows "1.50M" and
        // 512 shows "0.50K", while exactly 1,048,576 is not above the limit and shows "1024.00K".
        String showSize;
        if (fileBean.size > MEGABYTE) {
            showSize = String.format("%.2fM", fileBean.size * 1.0 / MEGABYTE);
        } else {
            showSize = String.format("%.2fK", fileBean.size * 1.0 / KILOBYTE);
        }
        viewHolder.mFileSize.setText(showSize);

        // A message counts as mine when its sender equals the signed-in user's id. With no user
        // info the id is null, which matches only a sender that is also null.
        if (TextUtils.equals(item.getMsgFrom(), ChatUiSdk.getMyInfo() == null ? null : ChatUiSdk.getMyInfo().userId)) {
            viewHolder.mFileSource.setText(mContext.getString(R.string.chatui_choose_file_from_myself));
        } else {
            // A non-empty remark wins over the name. Without a map entry the source text is
            // cleared for this bind.
            ShortUserInfo info = mUserInfoMap.get(item.getMsgFrom());
            if (info != null) {
                viewHolder.mFileSource.setText(mContext.getString(R.string.chatui_choose_file_from_others,
                        (TextUtils.isEmpty(info.remark) ? info.name : info.remark)));
            } else {
                viewHolder.mFileSource.setText("");
            }
        }

        // "Today" is judged against the IM layer's calibrated time. Messages from earlier this
        // week get the in-week format, and older ones get the full date format.
        long sendTime = item.getSendTime();
        if (ChatDateUtil.isToday(sendTime, IMManager.getInstance().getLocalCalibrationTime())) {
            viewHolder.mFileDate.setText(ChatDateUtil.formatTodayTimeLine(sendTime));
        } else if (ChatDateUtil.isThisWeek(sendTime)) {
            viewHolder.mFileDate.setText(ChatDateUtil.formatTimeLineInWeek(sendTime));
        } else {
            viewHolder.mFileDate.setText(ChatDateUtil.formatTimeLineInChinese(sendTime));
        }

        // Once the cap is reached, for example nine of nine picked, unpicked rows get the disabled
        // drawable and a disabled tick area. Picked rows stay enabled so they can be unticked to
        // free a slot.
        if (mSelectedData != null && mSelectedData.size() >= mMaxCount) {
            if (!mSelectedData.contains(item)) {
                viewHolder.mCheckBox.setBackground(mContext.getResources().getDrawable(R.drawable.chatui_choose_file_cannot_select));
                viewHolder.mCheckContainer.setEnabled(false);
            } else {
                viewHolder.mCheckBox.setBackground(mContext.getResources().getDrawable(R.drawable.chatui_choose_file_check_box_selector));
                viewHolder.mCheckContainer.setEnabled(true);
            }
        } else {
            viewHolder.mCheckBox.setBackground(mContext.getResources().getDrawable(R.drawable.chatui_choose_file_check_box_selector));
            viewHolder.mCheckContainer.setEnabled(true);
        }

        viewHolder.mCheckBox.setSelected(mSelectedData != null && mSelectedData.contains(item));
        // The listener receives this bind's position and the message now at that position in
        // mData. The full rebind after it is what redraws the cap state on every row.
        viewHolder.mCheckContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(position, mData.get(position), v);
                }

                notifyDataSetChanged();
            }
        });

        // Opens the preview page in a web screen titled with the file name. Rows without a preview
        // URL ignore taps.
        viewHolder.mFileContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(fileBean.previewUrl)) {
                    return;
                }
                ChatUiSdk.getChatJumpActivityDependency().jumpToCommonWebActivity(mContext,
                        fileBean.name, fileBean.previewUrl);
            }
        });
    }

    /**
     * Matches the type exactly and case-sensitively against ppt/pptx, doc/docx, xls/xlsx, pdf and
     * txt. Any other type, including null, keeps the unknown-type icon.
     */
    private int getFileIconRes(FileMsgBean file) {
        int resId = R.drawable.chatui_choose_file_unknow_type;
        if (TextUtils.equals("ppt", file.type)
                || TextUtils.equals("pptx", file.type)) {
            resId = R.drawable.chatui_choose_file_ppt;
        } else if (TextUtils.equals("doc", file.type)
                || TextUtils.equals("docx", file.type)) {
            resId = R.drawable.chatui_choose_file_word;
        } else if (TextUtils.equals("xls", file.type)
                || TextUtils.equals("xlsx", file.type)) {
            resId = R.drawable.chatui_choose_file_xlsx;
        } else if (TextUtils.equals("pdf", file.type)) {
            resId = R.drawable.chatui_choose_file_pdf;
        } else if (TextUtils.equals("txt", file.type)) {
            resId = R.drawable.chatui_choose_file_txt;
        }
        return resId;
    }

    /**
     * A non-empty list returns its size even when showEmptyView is set. An empty or null list
     * gives one placeholder row only if showEmptyView is true.
     */
    @Override
    public int getItemCount() {
        int count = mData == null ? 0 : mData.size();
        if (count > 0) {
            return count;
        }
        return showEmptyView ? 1 : 0;
    }

    public void setUserInfoMap(HashMap<String, ShortUserInfo> map) {
        this.mUserInfoMap = map;
    }

    /**
     * Keeps the caller's list reference rather than a copy and rebinds all rows. A null list
     * counts as empty.
     */
    public void setData(List<Msg> msgList) {
        this.mData = msgList;
        notifyDataSetChanged();
    }

    public ArrayList<Msg> getSelectedData() {
        return mSelectedData;
    }

    public void setItemClickListener(OnItemClickListener<Msg> listener) {
        this.mItemClickListener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mFileName;
        private ImageView mFileImg;
        private TextView mFileSize;
        private TextView mFileSource;
        private TextView mFileDate;
        private ImageView mCheckBox;
        private RelativeLayout mCheckContainer;
        private LinearLayout mFileContainer;

        public ViewHolder(View view) {
            super(view);
            mFileName = (TextView) ViewHelper.findView(view, R.id.chatui_choose_file_name);
            mFileImg = (ImageView) ViewHelper.findView(view, R.id.chatui_choose_file_image);
            mFileSize = (TextView) ViewHelper.findView(view, R.id.chatui_choose_file_size);
            mFileSource = (TextView) ViewHelper.findView(view, R.id.chatui_choose_file_from);
            mFileDate = (TextView) ViewHelper.findView(view, R.id.chatui_choose_file_date);
            mCheckBox = (ImageView) ViewHelper.findView(view, R.id.chatui_choose_file_check_image);
            mCheckContainer = (RelativeLayout) ViewHelper.findView(view, R.id.chatui_choose_file_cb_ll);
            mFileContainer = (LinearLayout) ViewHelper.findView(view, R.id.chatui_choose_file_container);
        }
    }

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_EMPTY = 1;

    /**
     * True only for position 0 while mData is null or empty, which getItemCount allows only when
     * the placeholder is shown.
     */
    private boolean isEmptyPosition(int position) {
        int size = mData != null ? mData.size() : 0;
        return position == 0 && size == 0;
    }

    private View getEmptyItemView(ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(R.layout.chatui_choose_file_empty_view, parent, false);
    }

    private boolean showEmptyView = false;
    private int mMaxCount = DEFAULT_MAX_SELECTABLE_FILE_COUNT;

    /**
     * Notifies only when the value actually changes.
     */
    public void showEmptyView(boolean show) {
        if (show != showEmptyView) {
            showEmptyView = show;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmptyPosition(position)) {
            return TYPE_EMPTY;
        }
        return TYPE_ITEM;
    }
}
