/*
 * Binds a MsgTitleEntity to a title row by putting its title into a single text view.
 */
package com.ls2021.commonmoduleproject.util.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ls2021.commonmoduleproject.R;
import com.ls2021.commonmoduleproject.adapter.multitype.ItemViewBinder;

public class MsgTitleViewBinder extends ItemViewBinder<MsgTitleEntity, MsgTitleViewBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.activity_msg_title, parent, false));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, final MsgTitleEntity item) {
        final Context context = holder.itemView.getContext();

        // The cast requires activity_msg_title to have a RelativeLayout as its root. Any other
        // root type throws ClassCastException on every bind.
        RelativeLayout relativeLayout = (RelativeLayout) holder.itemView;
        // The listener does nothing. Setting it still marks the row as clickable, so the row
        // itself takes taps.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        holder.tv_title_name.setText(item.getTitle());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_title_name;

        ViewHolder(View itemView) {
            super(itemView);
            tv_title_name = itemView.findViewById(R.id.tv_title_name);
        }
    }
}
