/*
 * Binds one saved local image record to a list row. The row shows a label pair chosen from the
 * record's remark2 flag, the record's time, and a thumbnail that Glide loads from the record's
 * URL. Tapping the row opens ImageResultActivity and passes every stored field of the record as
 * extras. An overflow button is hidden on each bind. If it is made visible, it opens a popup menu,
 * and each menu click is forwarded with the record to the ClickInterface set through setOnclick.
 */
package com.ls2021.commonmoduleproject.util.entity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.ls2021.commonmoduleproject.R;
import com.ls2021.commonmoduleproject.activity.ImageResultActivity;
import com.ls2021.commonmoduleproject.adapter.multitype.ItemViewBinder;
import com.ls2021.commonmoduleproject.util.local.LocalEntity;

public class LocalEntityViewBinder extends ItemViewBinder<LocalEntity, LocalEntityViewBinder.ViewHolder> {
    /**
     * Receives the chosen menu item id and the record of the row whose menu was opened.
     */
    public interface ClickInterface {
        void onButtonClick(int itemId, LocalEntity localEntity);
    }

    /**
     * One callback is shared by every row this binder creates, so setOnclick replaces it for all
     * rows at once.
     */
    private ClickInterface clickInterface;

    public void setOnclick(ClickInterface clickInterface) {
        this.clickInterface = clickInterface;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_local, parent, false);
        return new LocalEntityViewBinder.ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, LocalEntity item) {
        final Context context = holder.itemView.getContext();
        // A null or empty remark2 becomes an empty string. It then matches none of the known flags
        // and reaches the final branch.
        String flag = item.getRemark2();
        if (TextUtils.isEmpty(flag)) {
            flag = "";
        }
        // Each known flag shows a fixed feature label in the first text and the record name in the
        // second. For example, photoMake and photoMakeVip both show the same label. Any other flag
        // shows the name and then the size instead.
        if ("photoMake".equals(flag)) {
            holder.tv_size_name.setText("证件照制作");
            holder.tv_size.setText(item.getName());
        } else if ("photoArrange".equals(flag)) {
            holder.tv_size_name.setText("证件照排版");
            holder.tv_size.setText(item.getName());
        } else if ("dressTake".equals(flag)) {
            holder.tv_size_name.setText("证件照换装");
            holder.tv_size.setText(item.getName());
        } else if ("photoMakeVip".equals(flag)) {
            holder.tv_size_name.setText("证件照制作");
            holder.tv_size.setText(item.getName());
        } else if ("photoEnhance".equals(flag)) {
            holder.tv_size_name.setText("证件照清晰化");
            holder.tv_size.setText(item.getName());
        } else {
            holder.tv_size_name.setText(item.getName());
            holder.tv_size.setText(item.getSize());
        }
        // The time is shown exactly as the record stores it, with no formatting.
        holder.tv_time.setText(item.getTime());
        //目标图片地址
        final String cUrl = item.getUrl();
        //载入图片
        Glide.with(context).load(cUrl).transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.iv_result_logo);

        // The listener reads from item when tapped, so the extras carry the values the record
        // holds at that moment. Each bind replaces the previous listener on a reused row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageResultActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("url", item.getUrl());
                intent.putExtra("id", item.getSizeid());
                intent.putExtra("name", item.getName());
                intent.putExtra("size", item.getSize());
                intent.putExtra("colorId", item.getColorId());
                intent.putExtra("photo_key", item.getPhotokey());
                intent.putExtra("remark1", item.getRemark1());
                //标记
                intent.putExtra("remark2", item.getRemark2());
                intent.putExtra("remark3", item.getRemark3());
                context.startActivity(intent);

            }
        });
        //先隐藏掉
        holder.note_more.setVisibility(View.GONE);
        // The button is set to GONE just above, but its listener is still attached, so making the
        // button visible is all it takes to enable the menu.
        holder.note_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(context, v);
                popupMenu.getMenuInflater().inflate(R.menu.menu_notes_more, popupMenu.getMenu());
                // Menu clicks go straight to clickInterface, so setOnclick has to be called before
                // the menu is used.
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        //通过接口调用
                        clickInterface.onButtonClick(menuItem.getItemId(), item);
                        // Returning false reports the click to PopupMenu as not consumed.
                        return false;
                    }
                });
                popupMenu.show();
            }
        });
    }

    /**
     * Holds view lookups done once per inflated row, so binding only has to set values.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_result_logo;
        private TextView tv_size_name;
        private TextView tv_time;
        private TextView tv_size;
        private ImageButton note_more;

        ViewHolder(View itemView) {
            super(itemView);
            iv_result_logo = itemView.findViewById(R.id.iv_result_logo);
            tv_size_name = itemView.findViewById(R.id.tv_size_name);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_size = itemView.findViewById(R.id.tv_size);
            note_more = itemView.findViewById(R.id.note_more);
        }

    }
}
