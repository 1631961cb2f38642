/*
 * Puts the given album adapter in a plain vertical RecyclerView and shows it as a dimmed dialog
 * docked at the bottom, full width and as tall as its rows.
 */
package com.cydetec.sdk.chatui.conv.chat.gallery;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;

/**
 * The album list of the gallery, shown from the bottom.
 */
public class GalleryCategoryDialog extends Dialog {

    public GalleryCategoryDialog(Context context, GalleryCategoryAdapter adapter) {
        super(context, R.style.chatui_dialog_dim);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        setContentView(list);
        Window window = getWindow();
        // If the window is null, the dialog keeps its default placement and size.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
