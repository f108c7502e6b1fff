/*
 * Supplies the load-more footer row. It inflates a layout that holds a progress indicator and
 * binds nothing per item, so the row looks the same for every LoadingBean.
 */
package com.ls2021.commonmoduleproject.util.entity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.ls2021.commonmoduleproject.R;
import com.ls2021.commonmoduleproject.adapter.multitype.ItemViewBinder;

/**
 * item加载更多布局
 */

public class LoadingViewBinder extends ItemViewBinder<LoadingBean, LoadingViewBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_loading, parent, false);
        return new LoadingViewBinder.ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, LoadingBean item) {
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ProgressBar progressBar;

        ViewHolder(View itemView) {
            super(itemView);
            // The progress bar is looked up once per holder. Binding never touches it, so it
            // behaves as the layout defines it.
            progressBar = itemView.findViewById(R.id.progress_footer);
        }

    }
}
