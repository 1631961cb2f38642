package com.prirevio.apartment.saas.scan;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * The QR scan screen: a title bar over ZXing's camera view, styled by the {@link ScanConfig} extra.
 * With return style {@link ScanConfig#RETURN_CALLBACK} the text goes to {@link ResultDataManager},
 * otherwise back as an activity result.
 */
public class SDScanActivity extends Activity {
    private CaptureManager mCaptureManager;
    private DecoratedBarcodeView mBarcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScanConfig config = (ScanConfig) getIntent().getSerializableExtra(SDIntentIntegrator.EXTRA_SCAN_CONFIG);
        if (config == null) {
            config = new ScanConfig();
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(config.getTitle());
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(parseColor(config.getTitleColor(), Color.BLACK));
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        mBarcodeView = new DecoratedBarcodeView(this);
        if (!TextUtils.isEmpty(config.getHintString())) {
            mBarcodeView.setStatusText(config.getHintString());
        }
        if (!TextUtils.isEmpty(config.getMaskColor())) {
            mBarcodeView.getViewFinder().setMaskColor(parseColor(config.getMaskColor(), Color.TRANSPARENT));
        }
        if (config.getMaskRatio() > 0 && config.getMaskRatio() < 1) {
            mBarcodeView.getBarcodeView().setMarginFraction((1 - config.getMaskRatio()) / 2);
        }
        root.addView(mBarcodeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        mCaptureManager = config.getReturnStyle() == ScanConfig.RETURN_CALLBACK
                ? new SDCaptureManager(this, mBarcodeView) : new CaptureManager(this, mBarcodeView);
        mCaptureManager.initializeFromIntent(getIntent(), savedInstanceState);
        mCaptureManager.decode();
    }

    private static int parseColor(String color, int fallback) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCaptureManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCaptureManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCaptureManager.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mCaptureManager.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mCaptureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
