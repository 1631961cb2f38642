/*
 * Tag adapter over a list the caller owns. notifyDataChanged tells the one registered layout to
 * rebuild all its tags.
 */
package com.cydetec.sdk.chatui.view.labellayout;

import android.view.View;

import java.util.List;

/**
 * 标签流式布局的适配器：数据变化后由 FlowLayout 重新生成全部标签。
 */
public abstract class TagAdapter<T> {

    /**
     * Package-private, so only classes in this package can register for changes.
     */
    interface OnDataChangedListener {
        void onChanged();
    }

    protected final List<T> mTagDatas;
    private OnDataChangedListener mListener;

    public TagAdapter(List<T> datas) {
        // Stored without a copy, so edits to the list show up after notifyDataChanged.
        mTagDatas = datas;
    }

    public int getCount() {
        return mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T data);

    public void notifyDataChanged() {
        if (mListener != null) {
            mListener.onChanged();
        }
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        mListener = listener;
    }
}
