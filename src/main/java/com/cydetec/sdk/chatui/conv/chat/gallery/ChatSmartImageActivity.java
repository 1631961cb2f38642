/*
 * Shows one suggested picture full screen and lets the user send it into the current chat. The
 * starter puts only the message type and the JSON payload into the intent. onCreate reads them
 * back and decodes the payload to draw the original image. On "send" it posts the same type and
 * payload as a SendMsgEvent on the SDK event bus, then closes. A tap on the picture closes without
 * sending.
 */
package com.cydetec.sdk.chatui.conv.chat.gallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.chat.event.SendMsgEvent;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.msg.ImageMsgBean;

/**
 * A picture the assistant suggests, full screen, with a button that sends it into the chat.
 */
public class ChatSmartImageActivity extends ChatUiBaseActivity {
    private static final String EXTRA_TYPE = "msg_type";
    private static final String EXTRA_PAYLOAD = "msg_payload";

    public static void startSmartImageActivity(Context context, String sendEventId, String id, int msgType, String payload,
                                               int position, String msgTrack, long massageId, String businessId,
                                               String answerType, int viewType, ConvBean convBean) {
        Intent intent = new Intent(context, ChatSmartImageActivity.class);
        intent.putExtra(EXTRA_TYPE, msgType);
        intent.putExtra(EXTRA_PAYLOAD, payload);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise
        // Android throws. An activity context keeps the new screen in its own task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_smart_image);
        // -2 is what is used when the extra is absent, and it is passed on unchanged in the send
        // event.
        final int msgType = getIntent().getIntExtra(EXTRA_TYPE, -2);
        final String payload = getIntent().getStringExtra(EXTRA_PAYLOAD);
        ImageMsgBean image = JsonUtil.fromJson(payload, ImageMsgBean.class);
        ImageView imageView = findView(R.id.iv_smart_image);
        // A payload that fails to decode leaves the view empty, but the send button still posts
        // the raw payload.
        if (image != null) {
            CydetecImageLoader.loadFitCenter(this, image.original, UiConstant.getImageLoadingPlaceholder(),
                    UiConstant.getImageDownloadFailPlaceholder(), imageView);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findView(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event carries the untouched payload string, not the decoded bean, so the
                // receiver gets exactly what the starter supplied.
                ChatUiSdk.getEventBus().post(new SendMsgEvent(msgType, payload, null));
                finish();
            }
        });
    }
}
