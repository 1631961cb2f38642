/*
 * Lets the user choose the chat text scale from four steps and save it. On start it reads the
 * saved scale from MsgOptionsConfigSP (-1 meaning none, shown as 1.0) and sizes two preview texts.
 * TextSizeSettingView reports a step index, matchFontScale maps 0–3 to 1.0/1.2/1.4/1.6, and the
 * preview is resized. The save button stores mFontScale and finishes; leaving any other way keeps
 * the old value.
 */
package com.cydetec.sdk.chatui.component.option;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.util.PhotoUtils;
import com.cydetec.sdk.chatui.view.TextSizeSettingView;

public class TextSizeSettingActivity extends ChatUiBaseActivity {

    /**
     * Value written on save. matchDefaultPosition loads the stored value, and each step change
     * replaces it; if nothing was stored it stays -1 until a step is picked, and onCreate later
     * reads -1 as 1.0.
     */
    private float mFontScale;

    private TextView mTvText1;
    private TextView mTvText2;
    private TextSizeSettingView mTextSizeSettingView;

    /**
     * Index of each constant matches the step position reported by the setting view.
     */
    private static final float FONT_SCALE_0 = 1.0f;
    private static final float FONT_SCALE_1 = 1.2f;
    private static final float FONT_SCALE_2 = 1.4f;
    private static final float FONT_SCALE_3 = 1.6f;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_text_size_setting);
        initView();
        float fontScale = MsgOptionsConfigSP.getInstance().getFontScale();
        // -1 is the "never saved" value and previews at scale 1.0.
        setTextSize(fontScale == -1 ? FONT_SCALE_0 : fontScale);
    }

    private void initView() {
        ((TextView) findView(R.id.base_title_center_title)).setText(getString(R.string.chatui_title_set_text_size));
        final TextView rightTextBtn = findView(R.id.base_title_right_text_btn);
        rightTextBtn.setVisibility(View.VISIBLE);
        rightTextBtn.setText(getString(R.string.chatui_save));
        rightTextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the listener makes repeated taps during finish save only once.
                rightTextBtn.setOnClickListener(null);
                MsgOptionsConfigSP.getInstance().setFontScale(mFontScale);
                finish();
            }
        });

        mTvText1 = (TextView) findViewById(R.id.tv_text1);
        mTvText2 = (TextView) findViewById(R.id.tv_text2);
        mTextSizeSettingView = (TextSizeSettingView) findViewById(R.id.text_size_setting);
        mTextSizeSettingView.setOnPointResultListener(new TextSizeSettingView.OnPointResultListener() {
            @Override
            public void onPointResult(int position) {
                mFontScale = matchFontScale(position);
                setTextSize(mFontScale);
            }
        });
        mTextSizeSettingView.setDefaultPosition(matchDefaultPosition());

        //顶部 TITLE
        ((TextView) findView(R.id.base_title_center_title)).setText(getString(R.string.chatui_title_set_text_size));

        //LOGO
        ((ImageView) findView(R.id.iv_launcher1)).setImageDrawable(PhotoUtils.getAppIcon(this, getPackageName()));
        ((ImageView) findView(R.id.iv_launcher2)).setImageDrawable(PhotoUtils.getAppIcon(this, getPackageName()));

    }

    private void setTextSize(float fontScale) {
        // Base size 16dp times the scale, e.g. step 2 gives 16 × 1.4 = 22.4dp.
        mTvText1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16 * fontScale);
        mTvText2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16 * fontScale);
    }

    private int matchDefaultPosition() {
        mFontScale = MsgOptionsConfigSP.getInstance().getFontScale();
        // Exact float comparison works because stored values come from these same constants;
        // anything else, including -1, maps to step 0.
        if (mFontScale == FONT_SCALE_0) {
            return 0;
        } else if (mFontScale == FONT_SCALE_1) {
            return 1;
        } else if (mFontScale == FONT_SCALE_2) {
            return 2;
        } else if (mFontScale == FONT_SCALE_3) {
            return 3;
        }
        return 0;
    }

    private float matchFontScale(int position) {
        // Positions outside 0–3 fall back to 1.0.
        float fontScale = FONT_SCALE_0;
        switch (position) {
            case 0:
                fontScale = FONT_SCALE_0;
                break;
            case 1:
                fontScale = FONT_SCALE_1;
                break;
            case 2:
                fontScale = FONT_SCALE_2;
                break;
            case 3:
                fontScale = FONT_SCALE_3;
                break;
        }
        return fontScale;
    }
}
