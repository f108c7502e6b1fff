/*
 * Supplies a footer row from layout_pay_footer. Binding sets nothing, so the row shows the
 * layout's static content for every VipFootEntity.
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

public class VipFootViewBinder extends ItemViewBinder<VipFootEntity, VipFootViewBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View root = inflater.inflate(R.layout.layout_pay_footer, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, VipFootEntity item) {
        Context context = holder.itemView.getContext();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_agreement;

        ViewHolder(View itemView) {
            super(itemView);
            // The agreement text view is found once per holder, and binding leaves it as the
            // layout defines it.
            tv_agreement = itemView.findViewById(R.id.tv_agreement);
        }

    }
}
