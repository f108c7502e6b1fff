/*
 * Calls onLoadMore when a downward scroll leaves the last item visible in a LinearLayoutManager
 * list.
 */
package com.ls2021.commonmoduleproject.adapter.multitype;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** 列表滑到最后一项时回调 onLoadMore */
public abstract class OnLoadMoreListener extends RecyclerView.OnScrollListener {
    public abstract void onLoadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only downward scrolls count, and it may fire on every scroll step while the last item
        // stays visible. Layout managers not derived from LinearLayoutManager never trigger it.
        if (dy > 0 && manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= manager.getItemCount() - 1) {
            onLoadMore();
        }
    }
}
