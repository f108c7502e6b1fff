/*
 * Supplies the list row shown once loading has finished. It inflates a fixed layout and binds
 * nothing, so every LoadingEndBean gets the same static view.
 */
package com.ls2021.commonmoduleproject.util.entity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ls2021.commonmoduleproject.R;
import com.ls2021.commonmoduleproject.adapter.multitype.ItemViewBinder;

/**
 * item加载完毕布局
 */

public class LoadingEndViewBinder extends ItemViewBinder<LoadingEndBean, LoadingEndViewBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View root = inflater.inflate(R.layout.item_loading_end, parent, false);
        return new LoadingEndViewBinder.ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, LoadingEndBean item) {
        // no-op
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(View itemView) {
            super(itemView);
        }

    }
}
