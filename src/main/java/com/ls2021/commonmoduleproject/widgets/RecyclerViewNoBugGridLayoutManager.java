/*
 * A GridLayoutManager whose layout pass catches IndexOutOfBoundsException and prints the trace
 * instead of crashing; that pass stops where the exception was thrown.
 */
package com.ls2021.commonmoduleproject.widgets;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** 数据在布局过程中被清空时，忽略 RecyclerView 的越界异常 */
public class RecyclerViewNoBugGridLayoutManager extends GridLayoutManager {
    public RecyclerViewNoBugGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
