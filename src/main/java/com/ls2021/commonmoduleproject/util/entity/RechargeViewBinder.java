/*
 * Fills a payment history row from a RechargeEntity, putting a fixed caption before each value.
 * The amount goes through AmountUtil.changeF2Y and the creation time through
 * TimeUtils.timeStamp2Date before display. Payment type and payment state are each split into two
 * labels by comparing them with 1.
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
import com.ls2021.commonmoduleproject.util.AmountUtil;
import com.ls2021.commonmoduleproject.util.TimeUtils;

public class RechargeViewBinder extends ItemViewBinder<RechargeEntity, RechargeViewBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_history, parent, false));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, final RechargeEntity item) {
        final Context context = holder.itemView.getContext();
        holder.tv_orderLsh.setText("订单编号:" + item.getOrderLsh());
        // Appending an empty string turns the Integer into text for the converter. The converted
        // string then gets the yuan unit appended.
        holder.tv_rechargeMoney.setText("支付金额:" + AmountUtil.changeF2Y(context, item.getRechargeMoney() + "") + "元");
        // A null format argument is passed, which leaves the choice of pattern to TimeUtils.
        holder.tv_createTime.setText("订单时间:" + TimeUtils.timeStamp2Date(item.getCreateTime(), null));

        // Unboxing getPayType() throws NullPointerException on a null value. Otherwise, 1 shows
        // the WeChat label and any other number, such as 2, shows the Alipay label.
        if (1 == item.getPayType()) {
            holder.tv_payType.setText("支付类型:微信");
        } else {
            holder.tv_payType.setText("支付类型:支付宝");
        }

        // The same two-way split applies here: 1 shows awaiting payment and every other state
        // shows paid.
        if (1 == item.getPayState()) {
            holder.tv_payState.setText("订单状态:待支付");
        } else {
            holder.tv_payState.setText("订单状态:已支付");
        }
        holder.tv_payBody.setText("订单说明:" + item.getPayBody());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        //订单编号
        private final TextView tv_orderLsh;
        //充值金额
        private final TextView tv_rechargeMoney;
        //订单时间
        private final TextView tv_createTime;
        //支付类型
        private final TextView tv_payType;
        //支付状态
        private final TextView tv_payState;
        //订单说明
        private final TextView tv_payBody;

        ViewHolder(View itemView) {
            super(itemView);
            tv_orderLsh = itemView.findViewById(R.id.tv_orderLsh);
            tv_rechargeMoney = itemView.findViewById(R.id.tv_rechargeMoney);
            tv_createTime = itemView.findViewById(R.id.tv_createTime);
            tv_payType = itemView.findViewById(R.id.tv_payType);
            tv_payState = itemView.findViewById(R.id.tv_payState);
            tv_payBody = itemView.findViewById(R.id.tv_payBody);
        }
    }
}
