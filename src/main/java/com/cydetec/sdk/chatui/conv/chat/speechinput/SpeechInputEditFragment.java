/*
 * The edit step of speech input: it shows the dictated text in an EditText and hands the result
 * back through SpeechInputEditInteractions. newInstance stores the text and the recognition state
 * (business id, integrity buffer, last session id and audio name) in fields. Back returns the
 * edited text with that state as received, so dictation can continue from it. Send passes only the
 * text, and only when it is not blank.
 */
package com.cydetec.sdk.chatui.conv.chat.speechinput;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.im.bean.ConvBean;

/**
 * Edits dictated text before sending it; going back keeps the edit for more dictation.
 */
public class SpeechInputEditFragment extends ChatUiBaseFragment {
    /**
     * Set by newInstance, and both click handlers call it, so the fragment has to be made through
     * newInstance.
     */
    private SpeechInputEditInteractions mInteractions;
    private String mContent;
    private StringBuffer mLastContentIntegritySb;
    private String mBusinessId;
    private String mLastSessionId;
    private String mLastAudioName;

    public static SpeechInputEditFragment newInstance(Context context, String content, StringBuffer lastContentIntegritySb,
                                                      String businessId, String lastSessionId, String lastAudioName,
                                                      ConvBean convBean, SpeechInputEditInteractions interactions) {
        SpeechInputEditFragment fragment = new SpeechInputEditFragment();
        fragment.mContent = content;
        fragment.mLastContentIntegritySb = lastContentIntegritySb;
        fragment.mBusinessId = businessId;
        fragment.mLastSessionId = lastSessionId;
        fragment.mLastAudioName = lastAudioName;
        fragment.mInteractions = interactions;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with the base fragment's getPluginLayoutInflater instead of the inflater passed
        // in.
        return getPluginLayoutInflater().inflate(R.layout.chatui_fragment_speech_input_edit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final EditText editText = findView(view, R.id.et_speech_content);
        editText.setText(mContent);
        findView(view, R.id.tv_speech_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edited text goes back with the recognition state unchanged, so a new
                // dictation can build on it.
                mInteractions.onClose(editText.getText().toString(), mLastContentIntegritySb, mBusinessId, mLastSessionId, mLastAudioName);
            }
        });
        findView(view, R.id.tv_speech_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString();
                // Text that trims to empty, such as "  ", is not sent, and the click does nothing.
                if (!TextUtils.isEmpty(content.trim())) {
                    mInteractions.send(content);
                }
            }
        });
    }
}
