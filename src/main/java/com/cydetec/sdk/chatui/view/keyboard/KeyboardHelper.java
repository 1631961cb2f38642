/*
 * Coordinates the soft keyboard, the input panel and the registered extension panels so that one
 * container view animates to the height of whichever panel is chosen. The chained calls init,
 * bindRootLayout, bindPanelContainer, bindInputPanel and bindPanel wire it up. init must come
 * before bindRootLayout, because the popup is built from the stored activity. Keyboard events from
 * KeyboardStatePopupWindow update the static keyboardHeight and are forwarded to InputPanel, whose
 * handleAnimator calls back into handlePanelMoveAnimator here. release also drops every reference.
 */
package com.cydetec.sdk.chatui.view.keyboard;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.cydetec.common.log.Logg;

import java.util.HashMap;
import java.util.Map;

public class KeyboardHelper {
    private static final String TAG = "KeyboardHelper";

    private Activity mContext;
    /**
     * Extension panels keyed by panel type; a later bindPanel with the same type replaces the
     * earlier panel.
     */
    private final Map<Integer, OtherPanel> mPanels = new HashMap<>();
    private InputPanel mInputPanel;
    private KeyboardStatePopupWindow.OnKeyboardStateListener mOnKeyboardStateListener;
    /**
     * Used in place of keyboardHeight whenever that is still 0, that is, before any keyboard open
     * has been measured.
     */
    public static int defaultKeyboardHeight;
    /**
     * Static and shared: written on every keyboard open and read by InputPanel, so the last
     * measured height is kept across helper instances.
     */
    public static int keyboardHeight;
    private ViewGroup mPanelContainer;
    private KeyboardStatePopupWindow mKeyboardStatePopupWindow;

    public KeyboardHelper init(Activity activity) {
        this.mContext = activity;
        return this;
    }

    public KeyboardHelper bindRootLayout(ViewGroup rootView) {
        mKeyboardStatePopupWindow = new KeyboardStatePopupWindow(mContext, rootView, new KeyboardStatePopupWindow.OnKeyboardStateListener() {
            @Override
            public void onOpened(int height) {
                Logg.i(TAG, "onOpened: keyboardHeight = " + height + ";cachedHeight = " + keyboardHeight);
                // Cached before InputPanel is notified, so the animation that call starts uses the
                // new height.
                keyboardHeight = height;

                if (mInputPanel != null) {
                    mInputPanel.onSoftKeyboardOpened();
                }

                // The outside listener is called without a null check, so setKeyboardStateListener
                // has to be called before the first keyboard event.
                mOnKeyboardStateListener.onOpened(height);
            }

            @Override
            public void onClosed() {
                if (mInputPanel != null) {
                    mInputPanel.onSoftKeyboardClosed();
                }

                mOnKeyboardStateListener.onClosed();
            }
        });
        return this;
    }

    /**
     * This container's height is what gets animated, so it has to be bound before the first panel
     * change.
     */
    public KeyboardHelper bindPanelContainer(ViewGroup panelContainer) {
        this.mPanelContainer = panelContainer;
        return this;
    }

    public KeyboardHelper bindInputPanel(InputPanel inputPanel) {
        Logg.i(TAG, "bindInputPanel");
        this.mInputPanel = inputPanel;

        this.mInputPanel.setOnPanelStateChangedListener(new OnPanelStateChangedListener() {
            @Override
            public void onShowVoicePanel() {
                closeFunctionPanel();
            }

            @Override
            public void onShowInputMethodPanel() {
                closeFunctionPanel();
            }

            @Override
            public void onShowPanel(int panelType) {
                // An unregistered type is only logged here; the height animation for it still
                // runs, with a target of 0.
                OtherPanel panel = mPanels.get(panelType);
                if (panel == null) {
                    Logg.i(TAG, "onShowPanel: " + panelType + " is null, mPanels size = " + mPanels.size());
                    return;
                }
                panel.setVisibility(View.VISIBLE);
            }
        });
        this.mInputPanel.setOnLayoutAnimatorHandleListener(new OnLayoutAnimatorHandleListener() {
            @Override
            public void onLayoutAnimatorHandle(int panelType, int lastPanelType) {
                handlePanelMoveAnimator(panelType, lastPanelType);
            }
        });
        return this;
    }

    /**
     * Hides every extension panel at once when the voice panel or the input method is reported.
     */
    private void closeFunctionPanel() {
        for (OtherPanel otherPanel : mPanels.values()) {
            otherPanel.setVisibility(View.GONE);
        }
    }

    /**
     * 面板类型：0 无面板，1 键盘，2 语音，其他为扩展面板
     */
    private void handlePanelMoveAnimator(int panelType, int lastPanelType) {
        // 1. 需要确定面板区域原始高度和目标高度
        // 2. 要考虑键盘显示或隐藏的时候
        if (panelType == lastPanelType) {
            return;
        }

        // Heights follow the panel types. Types 0 and 2 have no height, type 1 uses the keyboard
        // height, and any other type uses its OtherPanel's getPanelHeight, or 0 when it is not
        // registered. Example: keyboard at 800 px to voice animates 800 to 0; voice to keyboard
        // animates 0 to 800.
        int originHeight = 0;
        int targetHeight = 0;

        switch (panelType) {
            case 1:
                // 键盘显示
                targetHeight = keyboardHeight == 0 ? defaultKeyboardHeight : keyboardHeight;
                if (lastPanelType == 0 || lastPanelType == 2) {
                    originHeight = 0;
                } else {
                    OtherPanel otherPanel = mPanels.get(lastPanelType);
                    if (otherPanel != null) {
                        originHeight = otherPanel.getPanelHeight();
                        Logg.i(TAG, "2. originHeight = " + originHeight + "; lastPanelType = " + lastPanelType);
                    } else {
                        originHeight = 0;
                        Logg.i(TAG, "2. lastPanelType = " + lastPanelType + ";mPanels size = " + mPanels.size());
                    }
                }
                break;
            case 0:
            case 2:
                originHeight = 0;
                targetHeight = 0;

                // Moving between voice and none keeps both heights at 0, yet a 100 ms animation
                // and its end handler still run.
                if (lastPanelType != 0 && lastPanelType != 2) {
                    if (lastPanelType == 1) {
                        originHeight = keyboardHeight == 0 ? defaultKeyboardHeight : keyboardHeight;
                    } else {
                        OtherPanel otherPanel = mPanels.get(lastPanelType);
                        if (otherPanel != null) {
                            originHeight = otherPanel.getPanelHeight();
                            Logg.i(TAG, "1. originHeight = " + originHeight + "; lastPanelType = " + lastPanelType);
                        } else {
                            originHeight = 0;
                            Logg.i(TAG, "1. lastPanelType = " + lastPanelType + ";mPanels size = " + mPanels.size());
                        }
                    }
                }
                break;
            default:
                OtherPanel panel = mPanels.get(panelType);
                if (panel != null) {
                    targetHeight = panel.getPanelHeight();
                    Logg.i(TAG, "3. targetHeight = " + targetHeight + "; panelType = " + panelType);
                } else {
                    targetHeight = 0;
                    Logg.i(TAG, "3. panelType = " + panelType + ";mPanels size = " + mPanels.size());
                }

                if (lastPanelType == 0 || lastPanelType == 2) {
                    originHeight = 0;
                } else if (lastPanelType == 1) {
                    originHeight = keyboardHeight == 0 ? defaultKeyboardHeight : keyboardHeight;
                } else {
                    OtherPanel otherPanel = mPanels.get(lastPanelType);
                    if (otherPanel != null) {
                        originHeight = otherPanel.getPanelHeight();
                        Logg.i(TAG, "4. originHeight = " + originHeight + "; lastPanelType = " + lastPanelType);
                    } else {
                        originHeight = 0;
                        Logg.i(TAG, "4. lastPanelType = " + lastPanelType + ";mPanels size = " + mPanels.size());
                    }
                }
                break;
        }

        Logg.i(TAG, "originHeight = " + originHeight + "; targetHeight = " + targetHeight);

        // Each frame writes the animated height straight into the container's layout params.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(originHeight, targetHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer height = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = mPanelContainer.getLayoutParams();
                params.height = height;
                mPanelContainer.setLayoutParams(params);
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.setDuration(100);
        set.setInterpolator(new DecelerateInterpolator());
        set.play(valueAnimator);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 先隐藏所有面板，再显示目标扩展面板
                for (OtherPanel panel : mPanels.values()) {
                    panel.setVisibility(View.GONE);
                }

                // Only extension types get a panel shown at the end. The loop above hides all
                // panels first, so at most one stays visible.
                if (panelType != 1 && panelType != 2 && panelType != 0) {
                    OtherPanel panel = mPanels.get(panelType);
                    if (panel != null) {
                        panel.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    public KeyboardHelper bindPanel(int type, OtherPanel panel) {
        Logg.i(TAG, "bindPanel:" + type);
        mPanels.put(type, panel);
        return this;
    }

    public KeyboardHelper setKeyboardStateListener(KeyboardStatePopupWindow.OnKeyboardStateListener listener) {
        this.mOnKeyboardStateListener = listener;
        return this;
    }

    /**
     * Collapses the input panel, which does nothing unless it is active, and queues every
     * extension panel to hide.
     */
    public void reset() {
        Logg.i(TAG, "reset");

        if (mInputPanel != null) {
            mInputPanel.reset();
        }

        for (OtherPanel otherPanel : mPanels.values()) {
            otherPanel.reset();
        }
    }

    public void release() {
        Logg.i(TAG, "release");
        // Runs reset while the references still exist, then clears them and dismisses the popup,
        // which also removes its layout and insets listeners.
        reset();
        mInputPanel = null;
        mPanels.clear();
        if (mKeyboardStatePopupWindow != null) {
            mKeyboardStatePopupWindow.dismiss();
            mKeyboardStatePopupWindow = null;
        }
        mContext = null;
    }
}
