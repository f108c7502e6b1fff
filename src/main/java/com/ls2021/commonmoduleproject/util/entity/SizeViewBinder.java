/*
 * Binds a SizeEntity to a list row that shows its name and size together. Tapping the row opens
 * ImageDetailActivity for that entry.
 */
package com.ls2021.commonmoduleproject.util.entity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ls2021.commonmoduleproject.R;
import com.ls2021.commonmoduleproject.activity.ImageDetailActivity;
import com.ls2021.commonmoduleproject.adapter.multitype.ItemViewBinder;
import com.ls2021.commonmoduleproject.util.SharedPreferencesSettings;

public class SizeViewBinder extends ItemViewBinder<SizeEntity, SizeViewBinder.ViewHolder> {
    private SharedPreferencesSettings sps;

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_size, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, final SizeEntity item) {
        // The text is the name followed by the size in parentheses. For example, name A and size
        // 25x35 give A(25x35).
        holder.tv_size.setText(item.getName() + "(" + item.getSize() + ")");
        final Context context = holder.itemView.getContext();
        sps = new SharedPreferencesSettings(context);
        // The tap passes id, name and size as extras, read from item at the moment of the tap.
        // Each bind replaces the listener on a reused row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageDetailActivity.class);
                intent.putExtra("id", item.getId());
                intent.putExtra("name", item.getName());
                intent.putExtra("size", item.getSize());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Keeps the single text view that is found once when the row is inflated.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_size;

        ViewHolder(View itemView) {
            super(itemView);
            tv_size = itemView.findViewById(R.id.tv_size);
        }

    }
}
