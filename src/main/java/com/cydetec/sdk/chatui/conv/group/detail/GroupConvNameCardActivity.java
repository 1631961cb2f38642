/*
 * Shows a group's avatar and name at once from the ConvBean passed in the intent. It then fetches
 * the group's share info and draws its qrcode_url as a QR code. A missing bean closes the page. A
 * failed fetch or a missing URL toasts, and an encoding failure is only logged, leaving the code
 * image empty.
 */
package com.cydetec.sdk.chatui.conv.group.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.ConvShareResult;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

/**
 * The group's card: avatar, name and the QR code others scan to join.
 */
public class GroupConvNameCardActivity extends ChatUiBaseActivity {

    private static final String EXTRA_CONV_BEAN = "com.cydetec.sdk.chatui.conv.group.conv_bean";

    /**
     * The whole ConvBean is put in the intent as a parcelable.
     */
    public static Intent getStartIntent(Context context, ConvBean convBean) {
        Intent intent = new Intent(context, GroupConvNameCardActivity.class);
        intent.putExtra(EXTRA_CONV_BEAN, convBean);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_group_name_card);
        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findView(R.id.base_title_center_title)).setText(R.string.chatui_group_name_card_title);
        // Without a bean there is nothing to show, so the page closes.
        ConvBean convBean = getIntent().getParcelableExtra(EXTRA_CONV_BEAN);
        if (convBean == null) {
            finish();
            return;
        }
        // The avatar and name come from the bean and need no network.
        ConvUiHelper.loadAvatar(this, convBean.avatarUrl, (ImageView) findView(R.id.chatui_group_card_avatar),
                R.dimen.chatui_contacts_list_avatar_size, R.dimen.chatui_contacts_list_avatar_size, false);
        ((TextView) findView(R.id.chatui_group_card_name)).setText(convBean.name);
        mCompositeSubscription.add(IM.getInstance().fetchGroupConvShareInfo(convBean.convId,
                new CallBackListener<BaseResponse<ConvShareResult>>() {
                    @Override
                    public void onResponse(BaseResponse<ConvShareResult> response) {
                        // A missing response, data or URL takes the same path as a failed request:
                        // a network error toast.
                        if (response == null || response.data == null || response.data.qrcode_url == null) {
                            onError(null);
                            return;
                        }
                        // The same pixel size is used for width and height, so the code is square.
                        int size = getResources().getDimensionPixelSize(R.dimen.chatui_group_card_qrcode_size);
                        try {
                            // ZXing's BarcodeEncoder turns the URL text into a QR bitmap of size
                            // by size pixels.
                            Bitmap qrCode = new BarcodeEncoder().encodeBitmap(response.data.qrcode_url, BarcodeFormat.QR_CODE, size, size);
                            ((ImageView) findView(R.id.chatui_group_card_qrcode)).setImageBitmap(qrCode);
                        } catch (WriterException e) {
                            // The failure is only logged; the user sees no toast and no code.
                            Logg.e(TAG, "encode qr code failed", e);
                        }
                    }

                    @Override
                    public void onError(IMException e) {
                        ToastUtil.toast(GroupConvNameCardActivity.this, R.string.chatui_network_error);
                    }
                }));
    }
}
