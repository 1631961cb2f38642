/*
 * Builds and shows an AlertDialog with a custom content view as soon as it is constructed. Callers
 * then set its text through setContent.
 */
package com.cydetec.photocollection;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * 带确认和取消按钮的自定义提示对话框
 */
public class PhotoBaseDialog {

    /**
     * 创建并显示对话框
     *
     * @param context Context
     * @return 当前实例对象
     */
    public static PhotoBaseDialog newInstance(Context context, CallBack callBack, int yesRes, int noRes) {
        return new PhotoBaseDialog(context, callBack, yesRes, noRes);
    }

    /**
     * A button is added only for a resource id above zero, so passing -1 leaves that button out.
     * Each button dismisses the dialog before calling its CallBack method.
     */
    private PhotoBaseDialog(Context context, final CallBack callBack, int yesRes, int noReq) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View parent = layoutInflater.inflate(R.layout.lib_photo_dialog_base, null, false);
        mContent = (TextView) parent.findViewById(R.id.tv_content);
        AlertDialog.Builder dialog = new AlertDialog.Builder(context).setView(parent);
        if (yesRes > 0) {
            dialog.setPositiveButton(yesRes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    callBack.delete();
                }
            });
        }
        if (noReq > 0) {
            dialog.setNegativeButton(noReq, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    callBack.cancel();
                }
            });
        }
        // The dialog is already shown at this point, so setContent changes the text of a visible
        // dialog.
        dialog.create().show();
    }

    public void setContent(int content) {
        mContent.setText(content);
    }

    public void setContent(String content) {
        mContent.setText(content);
    }

    private TextView mContent;

    /**
     * delete answers the positive button and cancel the negative one.
     */
    public interface CallBack {
        void delete();

        void cancel();
    }
}
