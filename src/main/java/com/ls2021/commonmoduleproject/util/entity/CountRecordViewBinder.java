/*
 * Binds a CountRecordEntity into an item_count_record row, showing its first remark and its
 * creation time as readable text.
 */
package com.ls2021.commonmoduleproject.util.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ls2021.commonmoduleproject.R;
import com.ls2021.commonmoduleproject.adapter.multitype.ItemViewBinder;
import com.ls2021.commonmoduleproject.util.TimeUtils;

public class CountRecordViewBinder extends ItemViewBinder<CountRecordEntity, CountRecordViewBinder.ViewHolder> {


    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_count_record, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, CountRecordEntity countRecordEntity) {
        Context context = holder.itemView.getContext();
        holder.tv_remark1.setText(countRecordEntity.getRemark1());
        // The null pattern selects the yyyy-MM-dd HH:mm:ss default. createTime must be epoch
        // milliseconds as text: an empty or null-text value shows as an empty label, while
        // non-numeric text throws.
        holder.tv_createTime.setText(TimeUtils.timeStamp2Date(countRecordEntity.getCreateTime(), null));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_remark1;
        private final TextView tv_createTime;

        ViewHolder(View root) {
            super(root);
            tv_remark1 = root.findViewById(R.id.tv_remark1);
            tv_createTime = root.findViewById(R.id.tv_createTime);
        }
    }
}
