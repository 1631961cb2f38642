/*
 * Base RecyclerView adapter that shows a list of items and, when load-more is enabled and the list
 * is not empty, adds one footer row after them. Binding a row near the end while the footer status
 * is 1 sets the status to 2 and calls LoadMoreListener. The caller then reports the result with
 * loadComplete (status 1), loadFail (status 3) or loadAll (status 4), and each call refreshes only
 * the footer. With status 3, tapping the footer retries. Subclasses supply their rows through
 * buildViewHolder, bindData and getViewTypeOfItem, and their own view types must not equal
 * TYPE_LOAD_MORE.
 */
package com.cydetec.sdk.chatui.component.contacts.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class CommonAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type of the footer row; getItemViewType checks for the footer before it asks the
     * subclass for a type.
     */
    public static final int TYPE_LOAD_MORE = -255;
    protected Context mContext;
    protected List<T> mData;
    private LoadMoreListener loadMoreListener;
    /**
     * How close to the end a bound position must be to start loading: with 10 items plus the
     * footer (11 rows) and a threshold of 1, only position 10 qualifies.
     */
    private int loadMoreItemThreshold = 1;
    private BaseLoadMoreView loadMoreView = new CommonLoadMoreView();
    private boolean isLoadMoreEnable;
    private boolean isRetryDisable;
    /**
     * Stops the listener from being called a second time while a load is running; each of
     * loadComplete, loadFail and loadAll clears it.
     */
    private boolean isLoadingMore;
    private RecyclerView recyclerView;
    /**
     * Acts only while the footer status is 4: the footer is hidden when the list can scroll
     * neither up nor down, that is when everything fits on one screen.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (recyclerView != null && loadMoreView != null
                    && loadMoreView.getStatus() == 4) {
                boolean canScrollDown = recyclerView.canScrollVertically(1);
                boolean canScrollUp = recyclerView.computeVerticalScrollOffset() > 0;
                loadMoreView.setHidden(!canScrollDown && !canScrollUp);
            }
        }
    };

    public CommonAdapter(Context mContext, List<T> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @Override
    public final int getItemViewType(int position) {
        if (isLoadMoreEnable && loadMoreView != null) {
            // The footer is the last row: with 5 items the count is 6, and position 5 gives 5 + 1
            // - 5 == 1. An empty list never has a footer.
            if (getDataCount() != 0 && getDataCount() + getLoadMoreViewCount() - position == 1) {
                return TYPE_LOAD_MORE;
            }
        }
        return getViewTypeOfItem(position);
    }

    /**
     * Subclasses override this for their own row types; the default comes from
     * RecyclerView.Adapter.
     */
    protected int getViewTypeOfItem(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public final CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CommonViewHolder holder = null;
        if (viewType == TYPE_LOAD_MORE) {
            holder = CommonViewHolder.createViewHolder(parent.getContext(), parent, loadMoreView.getLayout());
            final RecyclerView.ViewHolder finalViewHolder = holder;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLoadMoreItemClick(v, finalViewHolder);
                }
            });
        } else {
            holder = buildViewHolder(parent, viewType);
        }
        return holder;
    }

    /**
     * A retry happens only if retry is allowed, the clicked holder is still the footer and the
     * status is 3. The status becomes 2 and the footer is redrawn before the listener is called.
     */
    private void onLoadMoreItemClick(View view, RecyclerView.ViewHolder holder) {
        if (isRetryDisable) {
            return;
        }
        if (holder == null) {
            return;
        }

        int viewType = getItemViewType(holder.getAdapterPosition());
        if (viewType != TYPE_LOAD_MORE) {
            return;
        }

        if (loadMoreView != null) {
            if (loadMoreView.getStatus() == 3) {
                loadMoreView.setStatus(2);
                notifyLoadMoreChanged();
                callLoadMoreListener();
            }
        }
    }

    public List<T> getData() {
        return mData;
    }

    /**
     * Copies into the existing list instead of swapping the reference, so the list returned by
     * getData shows the change. A null argument is ignored.
     */
    public void setData(List<T> mData) {
        if (mData != null) {
            this.mData.clear();
            this.mData.addAll(mData);
            notifyDataSetChanged();
        }
    }

    protected int getDataCount() {
        return mData != null ? mData.size() : 0;
    }

    public abstract CommonViewHolder buildViewHolder(ViewGroup parent, int viewType);

    @Override
    public final int getItemCount() {
        int count = getDataCount();
        // The footer row is added only when there is at least one item.
        if (count != 0) {
            count += getLoadMoreViewCount();
        }
        return count;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Checked on every bind, before the row is filled, so scrolling to the last rows is what
        // starts a load.
        startLoadingMore(position);

        int viewType = getItemViewType(position);
        if (viewType == TYPE_LOAD_MORE) {
            CommonViewHolder viewHolder = (CommonViewHolder) holder;
            loadMoreView.convert(viewHolder);
        } else {
            CommonViewHolder viewHolder = (CommonViewHolder) holder;
            bindData(viewHolder, position);
        }
    }

    private void startLoadingMore(int position) {
        if (getLoadMoreViewCount() == 0) {
            return;
        }

        if (position < getItemCount() - loadMoreItemThreshold) {
            return;
        }

        if (loadMoreView.getStatus() != 1) {
            return;
        }

        // Set before the flag check, so any later bind stops at the status test until a result
        // method runs.
        loadMoreView.setStatus(2);

        if (!isLoadingMore) {
            isLoadingMore = true;
            if (recyclerView != null) {
                // Delayed with post so the listener runs after the current layout pass and not
                // inside onBindViewHolder.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        callLoadMoreListener();
                    }
                });
            } else {
                callLoadMoreListener();
            }
        }
    }

    public abstract void bindData(CommonViewHolder holder, int position);

    private void notifyLoadMoreChanged() {
        notifyItemChanged(getLoadMorePosition());
    }

    /**
     * The footer comes right after the last item, so its position equals the item count.
     */
    private int getLoadMorePosition() {
        return getDataCount();
    }

    private int getLoadMoreViewCount() {
        if (isLoadMoreEnable && loadMoreView != null) {
            return 1;
        }
        return 0;
    }

    private void callLoadMoreListener() {
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    public void setLoadMoreEnable(boolean loadMoreEnable) {
        isLoadMoreEnable = loadMoreEnable;
    }

    public void setLoadMoreView(BaseLoadMoreView loadMoreView) {
        this.loadMoreView = loadMoreView;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * 加载更多的阈值，最小值为1
     */
    public void setLoadMoreItemThreshold(int loadMoreItemThreshold) {
        // Values below 1 are ignored and the previous threshold stays.
        if (loadMoreItemThreshold >= 1) {
            this.loadMoreItemThreshold = loadMoreItemThreshold;
        }
    }

    public void setRetryDisable(boolean retryDisable) {
        isRetryDisable = retryDisable;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Removing the listener before adding it keeps repeated calls from registering it twice. The
     * method also turns load-more on.
     */
    public void disableLoadMoreIfNotFullPage(RecyclerView recycler) {
        setRecyclerView(recycler);
        // 防止出现多个监听
        if (recycler != null) {
            recycler.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            recycler.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
        setLoadMoreEnable(true);
    }

    /**
     * 销毁资源
     */
    public void destroy() {
        // Unregisters the layout listener and drops the references held by the adapter.
        if (recyclerView != null) {
            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        recyclerView = null;
        layoutListener = null;
    }

    /**
     * 加载完成
     */
    public void loadComplete() {
        // Status 1 lets the next bind near the end start another load.
        isLoadingMore = false;
        if (loadMoreView != null) {
            loadMoreView.setStatus(1);
        }
        if (getLoadMoreViewCount() != 0) {
            notifyLoadMoreChanged();
        }
    }

    /**
     * 加载数据失败
     */
    public void loadFail() {
        // Status 3 lets a tap on the footer retry.
        isLoadingMore = false;
        if (loadMoreView != null) {
            loadMoreView.setStatus(3);
        }
        if (getLoadMoreViewCount() != 0) {
            notifyLoadMoreChanged();
        }
    }

    /**
     * 加载全部数据
     */
    public void loadAll() {
        // Status 4 stops automatic loading, because startLoadingMore needs status 1, and the
        // layout listener can now hide the footer.
        isLoadingMore = false;
        if (loadMoreView != null) {
            loadMoreView.setStatus(4);
        }
        if (getLoadMoreViewCount() != 0) {
            notifyLoadMoreChanged();
        }
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }
}
