/*
 * Gives each list item 5 dp of space on all four sides, converted once (density 3.0 gives 15 px).
 * Neighbours each add their own offset, so two adjacent items are 10 dp apart.
 */
package com.ls2021.commonmoduleproject.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** 列表项四周留 5dp */
public class MyPaddingDecoration extends RecyclerView.ItemDecoration {
    private final int padding;

    public MyPaddingDecoration(Context context) {
        padding = (int) (5 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(padding, padding, padding, padding);
    }
}
