/*
 * Fills a file-message card from the message's FileMsgBean and drives its upload progress ring.
 * bindView sets the name, a human-readable size and an icon chosen from the file type. When the
 * message yields no bean, it blanks the texts, shows the default icon and removes the card's click
 * listener. onFileUpload is called separately with progress values and only toggles and updates
 * the progress view. Both methods work on views that FileMsgViewHolder looks up once.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.chatui.view.ArcProgressView;
import com.cydetec.sdk.im.bean.msg.FileMsgBean;
import com.cydetec.sdk.im.db.table.Msg;

class FileMsgHelper {
    private static final String TAG = "FileMsgHelper";
    private static final int MEGABYTE = 1024 * 1024;
    private static final int KILOBYTE = 1024;

    /**
     * @param context 上下文
     * @param holder 界面
     * @param msg 消息
     */
    static void bindView(Context context, FileMsgViewHolder holder,Msg msg) {
        int chatui_card_file_default_image = R.drawable.chatui_card_file_default_image;
        FileMsgBean fileMsgBean = MsgContentUtils.getFileBean(msg);

        // Only the null branch clears the click listener, so a recycled card whose message cannot
        // be parsed does not keep the previous message's click action.
        if (fileMsgBean != null) {
            //title
            holder.mFileTitleTv.setText(fileMsgBean.name);
            //file size
            String fileSize;
            // Sizes strictly above one mebibyte use M and everything else uses K. For example,
            // 2621440 bytes gives "2.50M", exactly 1048576 bytes gives "1024.00K" and 512 bytes
            // gives "0.50K". String.format uses the default locale, so the decimal separator can
            // differ.
            if (fileMsgBean.size > MEGABYTE) {// M
                fileSize = String.format("%.2fM", fileMsgBean.size * 1.0 / MEGABYTE);
            } else { // K
                fileSize = String.format("%.2fK", fileMsgBean.size * 1.0 / KILOBYTE);
            }
            holder.mFileSizeTv.setText(fileSize);
            //icon
            int iconRes = getFileIconRes(fileMsgBean);
            holder.mFileIconIv.setImageResource(iconRes);
        } else {
            holder.mFileTitleTv.setText("");
            holder.mFileSizeTv.setText("");
            holder.mFileIconIv.setImageResource(chatui_card_file_default_image);
            holder.detailView.setOnClickListener(null);
        }
    }

    /**
     * Matching is exact and case-sensitive, so "PDF" or "Docx" falls through to the default icon.
     * A null type also gets the default, because TextUtils.equals accepts nulls.
     */
    private static int getFileIconRes(FileMsgBean fileMsgDBean) {
        int result = R.drawable.chatui_card_file_default_image;
        if (TextUtils.equals("ppt", fileMsgDBean.type) || TextUtils.equals("pptx", fileMsgDBean.type)) {
            result = R.drawable.chatui_card_file_ppt_image;
        } else if (TextUtils.equals("doc", fileMsgDBean.type) || TextUtils.equals("docx", fileMsgDBean.type)) {
            result = R.drawable.chatui_card_file_word_image;
        } else if (TextUtils.equals("xls", fileMsgDBean.type) || TextUtils.equals("xlsx", fileMsgDBean.type)) {
            result = R.drawable.chatui_card_file_excel_image;
        } else if (TextUtils.equals("pdf", fileMsgDBean.type)) {
            result = R.drawable.chatui_card_file_pdf_image;
        } else if (TextUtils.equals("rtf", fileMsgDBean.type)) {
            result = R.drawable.chatui_card_file_rtf_image;
        } else if (TextUtils.equals("txt", fileMsgDBean.type)) {
            result = R.drawable.chatui_card_file_txt_image;
        } else if (TextUtils.equals("zip", fileMsgDBean.type) || TextUtils.equals("rar", fileMsgDBean.type)
                || TextUtils.equals("7z", fileMsgDBean.type) || TextUtils.equals("cab", fileMsgDBean.type)
                || TextUtils.equals("iso", fileMsgDBean.type)) {
            result = R.drawable.chatui_card_file_zip_image;
        }
        return result;
    }

    /**
     * 上传进度：0 时隐藏，100 时显示完后隐藏
     */
    static void onFileUpload(FileMsgViewHolder holder, int progress) {
        // A progress of 0 hides the ring. A value from 1 to 99 shows it with that progress. A
        // value of 100 writes 100 and then hides the ring in the same call.
        if (progress == 0) {
            holder.mProgressView.setVisibility(View.GONE);
        } else {
            holder.mProgressView.setVisibility(View.VISIBLE);
            holder.mProgressView.setProgress(progress);
            if (progress == 100) {
                holder.mProgressView.setVisibility(View.GONE);
            }
        }
    }

    //CHECKSTYLE:ON
    @SuppressWarnings("unused")
    static class FileMsgViewHolder {
        View detailView;
        TextView mFileTitleTv;
        TextView mFileSizeTv;
        ImageView mFileIconIv;
        ArcProgressView mProgressView;

        /**
         * The four child views are found once by id in the detail layout and reused on every bind.
         */
        FileMsgViewHolder(View detailView) {
            this.detailView = detailView;
            mFileTitleTv = detailView.findViewById(R.id.tv_file_msg_title);
            mFileSizeTv = detailView.findViewById(R.id.tv_file_msg_size);
            mFileIconIv = detailView.findViewById(R.id.iv_file_msg_image);
            mProgressView = detailView.findViewById(R.id.iv_file_progress);
        }
    }

}
