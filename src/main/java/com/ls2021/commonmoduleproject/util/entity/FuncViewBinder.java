/*
 * Binds a FuncEntity into a function tile, colouring the tile's background by the entity id and
 * showing its name as the title.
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

public class FuncViewBinder extends ItemViewBinder<FuncEntity, FuncViewBinder.ViewHolder> {


    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.activity_mfzzzjz_func, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, FuncEntity funcEntity) {
        final Context context = holder.itemView.getContext();
        //获得RecyclerView的item布局
        RelativeLayout itemLayout = (RelativeLayout) holder.itemView;
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        // Only ids 1, 2 and 3 get a background here; any other id keeps whatever background the
        // layout, or an earlier bind of a recycled view, left in place.
        if ("1".equals(funcEntity.getId())) {
            holder.rl_func.setBackgroundResource(R.drawable.shape_e4eefa);
        } else if ("2".equals(funcEntity.getId())) {
            holder.rl_func.setBackgroundResource(R.drawable.shape_f5ebe9);
        } else if ("3".equals(funcEntity.getId())) {
            holder.rl_func.setBackgroundResource(R.drawable.shape_f6e6e9);
        }
        holder.tv_title_name.setText(funcEntity.getName());
    }

    /**
     * Holds the title text and the background container, looked up once for each inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_title_name;
        private final RelativeLayout rl_func;

        ViewHolder(View root) {
            super(root);
            tv_title_name = root.findViewById(R.id.tv_title_name);
            rl_func = root.findViewById(R.id.rl_func);
        }
    }
}
