/*
 * Called by the sort grid when a picture's drag should begin.
 */
package com.cydetec.photocollection;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
