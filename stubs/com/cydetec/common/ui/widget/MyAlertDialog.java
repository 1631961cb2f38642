// Replaces the common UI library's MyAlertDialog (outside library): a chained builder over AlertDialog.
package com.cydetec.common.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MyAlertDialog {
    private final AlertDialog.Builder mBuilder;

    public MyAlertDialog(Context context) {
        mBuilder = new AlertDialog.Builder(context);
    }

    public MyAlertDialog setSubTitle(String title) {
        mBuilder.setTitle(title);
        return this;
    }

    public MyAlertDialog setMessage(String message) {
        mBuilder.setMessage(message);
        return this;
    }

    public MyAlertDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        mBuilder.setPositiveButton(text, listener);
        return this;
    }

    public MyAlertDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        mBuilder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog show() {
        return mBuilder.show();
    }
}
