/*
 * Lets the user pick up to nine document-type file messages from local chat history and hands them
 * back to the calling screen as JSON in the result intent. On creation it loads local messages and
 * keeps only still-usable documents, sorted newest first. It then looks up the senders so the
 * adapter can label rows. Each tap updates the adapter's selected set and the running size total
 * mCurrentSize; the two must stay in step. Send serializes the selection with JsonTools, and the
 * static getData turns the same "data" extra back into a list.
 */
package com.cydetec.sdk.chatui.conv.chat.chatfunc;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.chat.adapter.OnItemClickListener;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.FileUtils;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.chatui.view.MyAlertDialog;
import com.cydetec.sdk.im.bean.msg.FileMsgBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChatFunctionChooseFileActivity extends ChatUiBaseActivity implements View.OnClickListener {
    private static final String TAG = "ChatFunctionChooseFileA";
    private ImageView mBackButton;
    private Button mSendButton;
    private RecyclerView mRecyclerView;
    private ChatChooseFileAdapter mAdapter;
    public static String CONV_ID = "conv_id";
    /**
     * Cached copy of the selection count from resetState, so the send click can report it to
     * analytics.
     */
    private int mSelectedNum;
    /**
     * Ceiling for the sum of FileMsgBean.size over selected items, compared with mCurrentSize.
     */
    private static final int MAX_SIZE = 100 * 1024 * 1024;
    private long mConvId;
    /**
     * Running sum of the selected files' sizes. It can sit above MAX_SIZE while the exceed dialog
     * is open, because the rejected item is counted until OK is pressed.
     */
    private long mCurrentSize;

    /**
     * Reads the "data" extra that sendFile writes, so a caller can call this on the intent
     * returned to its activity result.
     */
    public static List<Msg> getData(Intent data) {
        String msgListJson = data.getStringExtra("data");
        return JsonTools.fromJson(msgListJson, new TypeToken<List<Msg>>() {
        }.getType());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_choose_file);
        // Falls back to 0 when the extra is missing; the id is only passed to analytics here.
        mConvId = getIntent().getLongExtra(CONV_ID, 0);
        initView();
        queryLocalFileMsg();
    }

    private void initView() {
        mBackButton = findViewById(R.id.chatui_choose_file_back);
        mSendButton = findViewById(R.id.chatui_choose_file_send);
        mBackButton.setOnClickListener(this);
        mSendButton.setOnClickListener(this);
        mRecyclerView = findViewById(R.id.rv_choose_file);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new ChatChooseFileAdapter(this);
        mAdapter.setItemClickListener(new OnItemClickListener<Msg>() {

            @Override
            public void onItemClick(int position, Msg item, View view) {
                // Taps are ignored while mCurrentSize is over the cap, which holds only while the
                // exceed dialog is up. Once nine items are selected, only a tap on a selected item
                // (to deselect) gets through.
                if (mCurrentSize <= MAX_SIZE && (mAdapter.mSelectedData.size() < 9 || mAdapter.mSelectedData.contains(item))) {
                    if (mAdapter.mSelectedData.contains(item)) {
                        mAdapter.mSelectedData.remove(item);
                        mCurrentSize -= getFileSizeFromFileMsg(item);
                    } else {
                        // The size is added before checking. Example in MiB: with 60 and 30
                        // selected, tapping a 20 file makes 110, so the dialog shows and the item
                        // is not added; the total stays 110 until OK subtracts it back to 90.
                        mCurrentSize += getFileSizeFromFileMsg(item);
                        if (mCurrentSize > MAX_SIZE) {
                            showExceedSizeDialog(item);
                        } else {
                            mAdapter.mSelectedData.add(item);
                        }
                    }
                    // Runs even when the item was rejected, which just refreshes the list and the
                    // button.
                    resetState();
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    private void showExceedSizeDialog(Msg item) {
        final MyAlertDialog dialog = new MyAlertDialog(this);
        dialog.setSubTitle(R.string.chatui_choose_file_exceed_max_size)
                .setPositiveButton(R.string.chatui_group_detail_ok_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Removes the rejected item's size that the click handler added. This
                        // brings mCurrentSize back under the cap so taps work again.
                        mCurrentSize -= getFileSizeFromFileMsg(item);
                        dialog.dismiss();
                    }
                });
        // Keeps an outside tap or the back key from closing the dialog without running the OK
        // handler that restores mCurrentSize.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Must follow every change to mSelectedData so the list checkmarks, mSelectedNum and the send
     * button agree.
     */
    private void resetState() {
        mAdapter.notifyDataSetChanged();
        mSelectedNum = mAdapter.mSelectedData.size();
        setSendEnabled(mSelectedNum > 0, mSelectedNum);
    }

    private long getFileSizeFromFileMsg(Msg msg) {
        FileMsgBean fileBean = MsgContentUtils.getFileBean(msg);
        // A message without a parsable file bean counts as zero size, so it never pushes the total
        // over the cap.
        return fileBean == null ? 0 : fileBean.size;
    }

    private void setSendEnabled(boolean isEnabled, int num) {
        if (isEnabled) {
            mSendButton.setBackground(getResources().getDrawable(R.drawable.chatui_btn_submit_normal));
            mSendButton.setText(getResources().getString(R.string.chatui_choose_file_confirm, num));
        } else {
            mSendButton.setBackground(getResources().getDrawable(R.drawable.chatui_btn_submit_unselect));
            // With nothing selected the button shows the plain label with no count, and it is
            // disabled.
            mSendButton.setText(R.string.chatui_group_create_ok_btn);
        }
        mSendButton.setEnabled(isEnabled);
    }

    private void queryLocalFileMsg() {
        // The request is kept in the base class's subscription container.
        mCompositeSubscription.add(IM.getInstance().queryLocalConvMsgs(0L, -6, new CallBackListener<List<Msg>>() {
            @Override
            public void onResponse(List<Msg> response) {
                Set<String> userIdList = new HashSet<>();
                List<Msg> validFileList = new ArrayList<>();
                if (!CollectionUtil.isEmpty(response)) {
                    for (int i = 0; i < response.size(); i++) {
                        Msg msg = response.get(i);
                        if (isValidFile(msg)) {
                            validFileList.add(msg);
                            // Senders are collected in a set so each user id is queried once.
                            userIdList.add(msg.getMsgFrom());
                        }
                    }
                    // Only reached for a non-empty response, but the id list can still be empty if
                    // no message passed isValidFile.
                    queryUserInfoById(new ArrayList<>(userIdList));
                }
                // An empty or null response ends up here with an empty list and shows the empty
                // view.
                if (mAdapter != null) {
                    if (validFileList.isEmpty()) {
                        mAdapter.showEmptyView(true);
                    } else {
                        Collections.sort(validFileList, new Comparator<Msg>() {
                            @Override
                            public int compare(Msg msg, Msg msg1) {
                                // Compares the second argument with the first, so later send times
                                // sort first; signum turns the long difference into an int.
                                return Long.signum(msg1.getSendTime() - msg.getSendTime());
                            }
                        });
                        mAdapter.setData(validFileList);
                    }
                }
            }

            @Override
            public void onError(IMException e) {
                Logg.e(TAG, "queryLocalFileMsg Error", e);
            }
        }));
    }

    private void queryUserInfoById(List<String> userIdList) {
        mCompositeSubscription.add(IM.getInstance().queryUsers(userIdList, new CallBackListener<List<ShortUserInfo>>() {
            @Override
            public void onResponse(List<ShortUserInfo> response) {
                HashMap<String, ShortUserInfo> mUserInfo = new HashMap<>();
                for (int i = 0; i < response.size(); i++) {
                    ShortUserInfo sui = response.get(i);
                    // Keyed by ucid; if the response repeats an id, the later entry replaces the
                    // earlier one.
                    mUserInfo.put(sui.ucid, sui);
                }
                mAdapter.setUserInfoMap(mUserInfo);
                // Rows may already be bound before the names arrive, so they are redrawn with the
                // new map.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(IMException e) {
                Logg.e(TAG, "queryUserInfo Error", e);
            }
        }));
    }

    /**
     * Each condition must hold. Messages with the three excluded status codes are dropped, the
     * FileUtils check must pass, and the file bean must exist with an allowed extension.
     */
    private boolean isValidFile(Msg msg) {
        FileMsgBean fileMsgBean = MsgContentUtils.getFileBean(msg);
        return msg.getStatus() != 4 &&
                msg.getStatus() != 1 &&
                msg.getStatus() != 6 &&
                FileUtils.isVaildFileMsg(msg, 60) &&
                fileMsgBean != null &&
                isValidType(fileMsgBean.type);
    }

    private boolean isValidType(String type) {
        // Matching is exact and case-sensitive, so "PDF" is rejected. A null type would throw
        // here, since switch on a String dereferences it.
        switch (type) {
            case "ppt":
            case "pptx":
            case "xls":
            case "xlsx":
            case "doc":
            case "docx":
            case "csv":
            case "pdf":
            case "txt":
                return true;
            default:
                return false;
        }
    }

    private void sendFile() {
        Intent intent = new Intent();
        // If the adapter were null, the "data" extra would be null and getData would receive null
        // JSON.
        String selectedMsgList = mAdapter == null ? null : JsonTools.toJson(mAdapter.getSelectedData());
        intent.putExtra("data", selectedMsgList);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.chatui_choose_file_back) {
            ChatUiSdk.getChatStatisticalAnalysisDependency()
                    .onChatChooseFilePageButtonClick(mConvId, getString(R.string.chatui_cancel), -1);
            finish();
        } else if (id == R.id.chatui_choose_file_send) {
            ChatUiSdk.getChatStatisticalAnalysisDependency()
                    .onChatChooseFilePageButtonClick(mConvId, getString(R.string.chatui_group_create_ok_btn), mSelectedNum);
            // Send is only clickable when setSendEnabled enabled it, which requires at least one
            // selected item.
            sendFile();
        }
    }
}
