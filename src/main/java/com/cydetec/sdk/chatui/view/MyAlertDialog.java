/*
 * Fluent wrapper over AlertDialog.Builder. Setters record into the builder or into fields, and
 * show() builds a fresh AlertDialog, applies the outside-touch rule and then takes over the click
 * handling of the positive and negative buttons. The builder gets those two buttons with no
 * listener; once the dialog is shown, bind gives them handlers that run the stored listener and
 * close the dialog only while auto-dismiss is on. Methods that act on the dialog itself return
 * null or do nothing until show() has run, and each show() replaces the held dialog.
 */
package com.cydetec.sdk.chatui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.cydetec.sdk.chatui.R;

/**
 * The chat UI's alert: icon, title, message or a list of items, and two buttons. Buttons close
 * the dialog unless auto-dismiss is turned off.
 */
public class MyAlertDialog {

    private final Context mContext;
    private final AlertDialog.Builder mBuilder;
    /**
     * Set by show(). It is null before the first show and is replaced by each later one.
     */
    private AlertDialog mDialog;
    /**
     * Read at click time, so changing it after show() still takes effect.
     */
    private boolean mAutoDismiss = true;
    /**
     * An outside touch cancels only when both this and mCancelable are true; see show().
     */
    private boolean mCanceledOnTouchOutside = true;
    private boolean mCancelable = true;
    /**
     * Kept here and not in the builder, so bind can run these listeners without the builder's
     * automatic dismiss.
     */
    private DialogInterface.OnClickListener mPositiveListener;
    private DialogInterface.OnClickListener mNegativeListener;

    public MyAlertDialog(Context context) {
        mContext = context;
        mBuilder = new AlertDialog.Builder(context);
    }

    public MyAlertDialog setIcon(int iconRes) {
        mBuilder.setIcon(iconRes);
        return this;
    }

    public MyAlertDialog setTitle(CharSequence title) {
        mBuilder.setTitle(title);
        return this;
    }

    public MyAlertDialog setSubTitle(CharSequence subTitle) {
        mBuilder.setTitle(subTitle);
        return this;
    }

    public MyAlertDialog setSubTitle(int subTitleRes) {
        return setSubTitle(mContext.getString(subTitleRes));
    }

    public MyAlertDialog setMessage(int messageRes) {
        return setMessage(mContext.getString(messageRes));
    }

    public MyAlertDialog setView(View view) {
        mBuilder.setView(view);
        return this;
    }

    public MyAlertDialog setMessage(CharSequence message) {
        mBuilder.setMessage(message);
        return this;
    }

    public MyAlertDialog setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
        mBuilder.setItems(items, listener);
        return this;
    }

    public MyAlertDialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mPositiveListener = listener;
        // A null listener only registers the button. Its real handler is attached in show()
        // through bind.
        mBuilder.setPositiveButton(text, null);
        return this;
    }

    public MyAlertDialog setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
        return setPositiveButton(mContext.getString(textRes), listener);
    }

    public MyAlertDialog setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
        return setNegativeButton(mContext.getString(textRes), listener);
    }

    public MyAlertDialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mNegativeListener = listener;
        mBuilder.setNegativeButton(text, null);
        return this;
    }

    public MyAlertDialog setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        mBuilder.setCancelable(cancelable);
        return this;
    }

    public MyAlertDialog setIsCancelable(boolean cancelable) {
        return setCancelable(cancelable);
    }

    /** A close button that runs the listener and closes the dialog. */
    public MyAlertDialog setCloseIcon(boolean show, final View.OnClickListener listener) {
        if (show) {
            // The neutral button keeps AlertDialog's own click handling, so the dialog closes
            // after this listener runs, whatever auto-dismiss says.
            mBuilder.setNeutralButton(R.string.chatui_close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        // The listener gets the neutral Button view, taken from the dialog that is
                        // showing at click time.
                        listener.onClick(mDialog.getButton(which));
                    }
                }
            });
        }
        return this;
    }

    public MyAlertDialog setCanceledOnTouchOutside(boolean cancel) {
        mCanceledOnTouchOutside = cancel;
        // Before show() the value is only stored; show() then applies it together with
        // mCancelable.
        if (mDialog != null) {
            mDialog.setCanceledOnTouchOutside(cancel);
        }
        return this;
    }

    public MyAlertDialog setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mBuilder.setOnCancelListener(listener);
        return this;
    }

    public MyAlertDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mBuilder.setOnDismissListener(listener);
        return this;
    }

    /** With false, a button tap runs its listener and leaves the dialog open. */
    public MyAlertDialog setAutoDismiss(boolean autoDismiss) {
        mAutoDismiss = autoDismiss;
        return this;
    }

    public AlertDialog show() {
        mDialog = mBuilder.create();
        // A non-cancelable dialog is not closed by an outside touch, even when outside cancel was
        // requested.
        mDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside && mCancelable);
        mDialog.show();
        // Buttons exist only once the dialog has been shown, so binding must come after show(). A
        // button that was never set comes back null, and bind skips it.
        bind(mDialog.getButton(DialogInterface.BUTTON_POSITIVE), mPositiveListener, DialogInterface.BUTTON_POSITIVE);
        bind(mDialog.getButton(DialogInterface.BUTTON_NEGATIVE), mNegativeListener, DialogInterface.BUTTON_NEGATIVE);
        return mDialog;
    }

    /** The shown dialog's window (null before show). */
    public Window getWindow() {
        return mDialog == null ? null : mDialog.getWindow();
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    private void bind(Button button, final DialogInterface.OnClickListener listener, final int which) {
        if (button == null) {
            return;
        }
        button.setOnClickListener(v -> {
            if (listener != null) {
                // The listener gets the dialog and the button constant, in the shape
                // DialogInterface listeners expect.
                listener.onClick(mDialog, which);
            }
            // With auto-dismiss off the dialog stays open, and the listener has to call dismiss()
            // to close it.
            if (mAutoDismiss) {
                mDialog.dismiss();
            }
        });
    }
}
