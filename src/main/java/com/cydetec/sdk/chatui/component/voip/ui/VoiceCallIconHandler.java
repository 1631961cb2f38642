/*
 * Dresses a call button slot as one of several actions and routes its tap to a callback. Each
 * action setter makes the slot visible, sets its image and label, and replaces the slot's click
 * listener with one that calls the matching callback method. setFinishedIcon and
 * updateOpenHandsFreeIcon change only the look. A slot can be restyled many times during a call,
 * and the latest setter decides what a tap does.
 */
package com.cydetec.sdk.chatui.component.voip.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.ViewHelper;

public class VoiceCallIconHandler {

    /**
     * Receives every button tap. In the voice call screen this is the call presenter.
     */
    private VoiceCallIconCallback mCallBack;

    public VoiceCallIconHandler(VoiceCallIconCallback callBack) {
        mCallBack = callBack;
    }


    /**
     * Wraps one button slot, finding its image and label by the shared ids iv_icon and tv_icon
     * inside the given root.
     */
    static class IconViewHolder {
        final ImageView mIconImg;
        final TextView mIconTv;
        final View mRootView;

        public IconViewHolder(View rootView) {
            this.mRootView = rootView;
            this.mIconImg = ViewHelper.findView(rootView, R.id.iv_icon);
            this.mIconTv = ViewHelper.findView(rootView, R.id.tv_icon);
        }
    }

    public void setAcceptIcon(IconViewHolder viewHolder) {
        viewHolder.mRootView.setVisibility(View.VISIBLE);
        viewHolder.mIconImg.setImageResource(R.drawable.chatui_ic_answer);
        viewHolder.mIconTv.setText(R.string.chatui_voice_call_answer);
        // Setting a listener also makes the root clickable, so a caller that wants a disabled
        // button must turn clickability off after this call.
        viewHolder.mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.onAcceptIconClick();
            }
        });
    }

    public void setRejectIcon(IconViewHolder viewHolder) {
        viewHolder.mRootView.setVisibility(View.VISIBLE);
        viewHolder.mIconImg.setImageResource(R.drawable.chatui_ic_hang_up);
        viewHolder.mIconTv.setText(R.string.chatui_voice_call_reject);
        viewHolder.mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.onRejectIconClick();
            }
        });
    }

    public void setSwitchToPhoneCallIcon(IconViewHolder viewHolder) {
        viewHolder.mRootView.setVisibility(View.VISIBLE);
        viewHolder.mIconImg.setImageResource(R.drawable.chatui_ic_switch_phone);
        viewHolder.mIconTv.setText(R.string.chatui_voice_call_switch_phone);
        viewHolder.mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.onSwitchToPhoneCallIconClick();
            }
        });
    }


    /**
     * Shares the hang-up image with reject and hang-up and differs only in label and callback.
     */
    public void setConcelIcon(IconViewHolder viewHolder) {
        viewHolder.mRootView.setVisibility(View.VISIBLE);
        viewHolder.mIconImg.setImageResource(R.drawable.chatui_ic_hang_up);
        viewHolder.mIconTv.setText(R.string.chatui_voice_call_concel);
        viewHolder.mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.onConcelIconClick();
            }
        });
    }

    public void setHandUpIcon(IconViewHolder viewHolder) {
        viewHolder.mRootView.setVisibility(View.VISIBLE);
        viewHolder.mIconImg.setImageResource(R.drawable.chatui_ic_hang_up);
        viewHolder.mIconTv.setText(R.string.chatui_voice_call_hang_up);
        viewHolder.mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.onHangUpIconClick();
            }
        });
    }

    public void setHandsFreeIcon(IconViewHolder viewHolder) {
        viewHolder.mRootView.setVisibility(View.VISIBLE);
        viewHolder.mIconImg.setImageResource(R.drawable.chatui_ic_handsfree_opening);
        viewHolder.mIconTv.setText(R.string.chatui_voice_call_hands_free);
        viewHolder.mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.onHandsFreeIconClick();
            }
        });
    }

    /**
     * Leaves the slot's existing click listener and clickability unchanged.
     */
    public void setFinishedIcon(IconViewHolder viewHolder) {
        viewHolder.mRootView.setVisibility(View.VISIBLE);
        viewHolder.mIconImg.setImageResource(R.drawable.chatui_ic_hang_up_over);
        viewHolder.mIconTv.setText(R.string.chatui_voice_call_hang_up);
    }

    /**
     * False shows the same opening image that setHandsFreeIcon starts with, and true shows the
     * plain hands-free image. Label and listener stay unchanged.
     */
    public void updateOpenHandsFreeIcon(IconViewHolder viewHolder, boolean isOpen) {
        if (!isOpen) {
            viewHolder.mIconImg.setImageResource(R.drawable.chatui_ic_handsfree_opening);
        } else {
            viewHolder.mIconImg.setImageResource(R.drawable.chatui_ic_handsfree);
        }
    }

}
