/*
 * Shows a dialog where the user types a name for a new contact group. Save trims and checks the
 * name, then asks the contacts repository to add the group while a modal loading view covers the
 * owner activity. On success it posts a ContactGroupEvent on the SDK event bus, opens
 * EditGroupActivity for the new group id and closes itself; on failure it toasts the returned
 * message and stays open. Its dismiss override hides the loading view and unsubscribes
 * mSubscriptions before closing. Both buttons report their label text to the statistics
 * dependency.
 */
package com.cydetec.sdk.chatui.component.contacts.group.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.ContactsManager;
import com.cydetec.sdk.chatui.component.contacts.IGroupDataSource;
import com.cydetec.sdk.chatui.component.contacts.bean.ContactGroupInfo;
import com.cydetec.sdk.chatui.component.contacts.bean.CreateContractGroupResult;
import com.cydetec.sdk.chatui.component.contacts.group.EditGroupActivity;
import com.cydetec.sdk.chatui.component.contacts.group.event.ContactGroupEvent;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.MaxTextLengthFilter;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.view.ModalLoadingView;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.BaseResponse;

/**
 * 创建群
 */
public class CreateGroupDialog extends Dialog implements
        View.OnClickListener {
    private final String TAG = "CreateGroupDialog";
    private TrimOnAddCompositeSubscription mSubscriptions = new TrimOnAddCompositeSubscription();
    private TextView mConcelBtn;
    private TextView mSaveBtn;
    private Context mContext;
    private EditText mNameEdit;
    private String mGroupName;
    private ModalLoadingView mLoadingView;
    private Intent mIntent;

    public CreateGroupDialog(Activity owner) {
        super(owner);
        setOwnerActivity(owner);
        // Kept as the owner activity so startActivity and toasts in callbacks use an activity
        // context.
        mContext = owner;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since window features cannot be requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.chatui_dialog_create_group);
        // Touches outside the dialog do not close it; only the buttons or the back key do.
        setCanceledOnTouchOutside(false);

        mConcelBtn = (TextView) findViewById(R.id.tv_concel);
        mSaveBtn = (TextView) findViewById(R.id.tv_save);
        mNameEdit = (EditText) findViewById(R.id.edit_group_name);
        // Input is capped by MaxTextLengthFilter with limit 10; createGroup checks the trimmed
        // length against the same 10 as a second guard.
        mNameEdit.setFilters(new InputFilter[]{new MaxTextLengthFilter(getContext(), 10)});

        mConcelBtn.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The tapped button's own label, passed to statistics so the event records which text the
        // user saw.
        String btnText = null;
        if (v instanceof TextView) {
            btnText = String.valueOf(((TextView) v).getText());
        }
        if (id == R.id.tv_concel) {
            // Cancel reports a null group name since nothing was saved.
            ChatUiSdk.getChatStatisticalAnalysisDependency().onContactsNewGroupClickEvent(null, btnText);
            dismiss();
        } else if (id == R.id.tv_save) {
            //当群名称为空时，toast提醒
            //群名称太长时，toast提醒
            createGroup(btnText);
        }
    }

    @Override
    public void dismiss() {
        // Hiding the loading view first keeps it from outliving the dialog when a request is still
        // pending.
        dismissLoadingView();
        mSubscriptions.unsubscribe();
        super.dismiss();
    }

    /**
     * Created lazily and only while the owner activity is alive; if it is missing or finishing, no
     * loading view appears but the request still proceeds.
     */
    private void showLoadingView() {
        if (mLoadingView == null) {
            Activity ownerActivity = getOwnerActivity();
            if (ownerActivity == null || ownerActivity.isFinishing()) {
                return;
            }
            mLoadingView = new ModalLoadingView(getOwnerActivity());
        }
        if (!mLoadingView.isShowing()) {
            mLoadingView.show();
        }
    }

    private void dismissLoadingView() {
        if (mLoadingView != null && mLoadingView.isShowing()) {
            mLoadingView.dismiss();
        }
    }

    private void createGroup(final String btnText) {
        // Trimmed so a name of only spaces counts as empty, e.g. "  " becomes "" and is rejected
        // below.
        mGroupName = StringUtil.trim(mNameEdit.getText().toString());
        if (TextUtils.isEmpty(mGroupName)) {
            ToastUtil.showVoipMiddleToast(getContext(), getContext().getString(R.string.chatui_create_contact_group_hint));
            return;
        }

        // Counts the UTF-16 chars of the trimmed text; 11 or more shows the too-long toast with 10
        // as its argument.
        if (mGroupName.length() > 10) {
            ToastUtil.toast(getContext(), getContext().getString(R.string.chatui_text_too_long, 10));
            return;
        }
        showLoadingView();

        // Statistics are sent only after the name passes both checks.
        ChatUiSdk.getChatStatisticalAnalysisDependency().onContactsNewGroupClickEvent(mGroupName, btnText);
        ContactGroupInfo group = new ContactGroupInfo();
        group.group_name = mGroupName;
        // Has no effect on a second call while the loading view is showing.
        showLoadingView();
        ContactsManager.getInstance().getContactsRepository().addGroup(group, new IGroupDataSource.GroupOperateCallback() {
            @Override
            public void onGroupOperated(boolean success, String errorMsg, ContactGroupInfo newGroup) {
                // Hidden before either outcome, so a failure leaves the dialog open with the name
                // still editable for another try.
                dismissLoadingView();
                if (!success) {
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Uses the name stored before the request and the id the repository assigned to
                // the new group.
                mIntent = EditGroupActivity.getStartIntent(mContext, mGroupName, newGroup.group_id);
                ChatUiSdk.getEventBus().post(new ContactGroupEvent());
                mContext.startActivity(mIntent);
                // Closing last also unsubscribes mSubscriptions through the dismiss override.
                dismiss();
            }
        });
    }

    /**
     * Response handler for a create-group request: only errno 0 with a non-null group_id counts as
     * success and follows the same open-editor path as createGroup; otherwise it toasts the
     * server's error text when there is any.
     */
    private CallBackListener<BaseResponse<CreateContractGroupResult>> mCreateGroupCallBack = new CallBackListener<BaseResponse<CreateContractGroupResult>>() {
        @Override
        public void onResponse(BaseResponse<CreateContractGroupResult> result) {
            Logg.i(TAG, "mCreateGroupCallBack success: " + result);
            dismissLoadingView();
            if (result != null && result.errno == 0
                    && result.data != null && result.data.group_id != null) {
                mIntent = EditGroupActivity.getStartIntent(mContext, mGroupName, result.data.group_id);
                ChatUiSdk.getEventBus().post(new ContactGroupEvent());
                mContext.startActivity(mIntent);
                dismiss();
            } else if (result != null && (!TextUtils.isEmpty(result.error))) {
                Toast.makeText(mContext, result.error, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(final IMException exception) {
            // Errors are logged and the loading view hidden, with no message shown to the user.
            Logg.i(TAG, "mCreateGroupCallBack error : ", exception);
            dismissLoadingView();
        }
    };
}
