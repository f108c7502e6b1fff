/*
 * Binds VipSpecsEntity items to rows inflated from item_payment for a multitype RecyclerView list.
 * onCreateViewHolder inflates the row, and ViewHolder looks up its views once. onBindViewHolder
 * then fills the price, both descriptions, the title, the discount badge and the selected
 * background from the item. It also forwards row clicks to the listener given to
 * setItemClickListener, which has to be set before any row is clicked.
 */
package com.ls2021.commonmoduleproject.util.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ls2021.commonmoduleproject.R;
import com.ls2021.commonmoduleproject.adapter.multitype.ItemViewBinder;
import com.ls2021.commonmoduleproject.util.AmountUtil;

public class VipSpecViewBinder extends ItemViewBinder<VipSpecsEntity,VipSpecViewBinder.ViewHolder> {

    /**
     * Receives the clicked entity. The click handler calls it without a null check, so it must be
     * set before rows can be tapped.
     */
    private onItemClickListener itemClickListener;

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row to its parent itself.
        View root = inflater.inflate(R.layout.item_payment, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, final VipSpecsEntity item) {
        Context context=holder.itemView.getContext();
        // Amounts go to AmountUtil.changeF2Y as the string form of the raw specsMoney value. The
        // second description line shows twice that amount.
        holder.tv_pay_value.setText(AmountUtil.changeF2Y(context,String.valueOf(item.getSpecsMoney())));
        holder.tv_value_desc2.setText(AmountUtil.changeF2Y(context,String.valueOf(item.getSpecsMoney()*2)));
        // Names are trimmed before comparing, so either lifetime-plan name with surrounding spaces
        // still gets the lifetime text and the discount badge. Every other plan hides the badge
        // and shows specsMoney divided by specsDay.
        if ("永久会员".equals(item.getSpecsName().trim())
                || "终身会员".equals(item.getSpecsName().trim())){
            holder.tv_value_desc1.setText("终身永久使用");
            holder.tv_discount.setVisibility(View.VISIBLE);
        }else {
            holder.tv_discount.setVisibility(View.GONE);
            holder.tv_value_desc1.setText("仅需"+AmountUtil.changeF2Y(context,String.valueOf(item.getSpecsMoney()/item.getSpecsDay()))+"元/次");
        }
        holder.tv_pay_title.setText(item.getSpecsName());

        // Both branches set the background because holders are recycled, and a reused row would
        // otherwise keep the previous item's selection look.
        if (item.isSelected){
            holder.cs_pay.setBackgroundResource(R.drawable.shape_vip_payment_selected);
        }else {
            holder.cs_pay.setBackgroundResource(R.drawable.shape_vip_payment);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onupdate(item);
            }
        });
    }

    public onItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(onItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 自定义 RecyclerView.ViewHolder
     * 这样写 请务必保证onCreateViewHolder方法中加载的 item xml填中的控件 ID 一致
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_pay_title,tv_pay_value,tv_value_desc1,tv_value_desc2,tv_discount;
        private ConstraintLayout cs_pay;

        ViewHolder(View itemView) {
            super(itemView);
            tv_pay_value = itemView.findViewById(R.id.tv_pay_value);
            tv_value_desc1 = itemView.findViewById(R.id.tv_value_desc1);
            tv_pay_title = itemView.findViewById(R.id.tv_pay_title);
            tv_value_desc2 = itemView.findViewById(R.id.tv_value_desc2);
            cs_pay = itemView.findViewById(R.id.cs_pay);
            tv_discount = itemView.findViewById(R.id.tv_discount);
        }
    }

    public interface onItemClickListener {
        void onupdate(VipSpecsEntity entity);

    }
}
