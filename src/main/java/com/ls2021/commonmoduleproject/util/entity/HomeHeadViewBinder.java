/*
 * Binds the home-page header row, which shows membership status and, for non-members, a recharge
 * button. The membership flag and the login credentials come from SharedPreferencesSettings. The
 * flag sets the button's visibility and the tip text at bind time, while the credentials are read
 * only when the button is tapped.
 */
package com.ls2021.commonmoduleproject.util.entity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ls2021.commonmoduleproject.R;
import com.ls2021.commonmoduleproject.activity.LoginMainActivity;
import com.ls2021.commonmoduleproject.activity.VipPayActivity;
import com.ls2021.commonmoduleproject.adapter.multitype.ItemViewBinder;
import com.ls2021.commonmoduleproject.util.SharedPreferencesSettings;

public class HomeHeadViewBinder extends ItemViewBinder<HomeHeadEntity, HomeHeadViewBinder.ViewHolder> {

    private SharedPreferencesSettings sps;

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_home_head, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, HomeHeadEntity entity) {
        final Context context = holder.itemView.getContext();
        // The settings object is kept in a field so the click listener can reach it; each bind
        // replaces it, and the listener uses whichever instance the field holds when it is tapped.
        sps = new SharedPreferencesSettings(context);
        String vipstate = sps.getPreferenceValue("vipState", "0"); //是否是会员：0标识非会员，1表示会员
        // A missing or empty flag counts as non-member, so only values other than 0 hide the
        // button.
        vipstate = TextUtils.isEmpty(vipstate) ? "0" : vipstate;
        if ("0".equals(vipstate)) { // 不是会员
            holder.btn_recharge.setVisibility(View.VISIBLE);
            holder.tv_vip_tips.setText("成为会员,自动去除广告,突破单日次数限制");
        } else {
            holder.btn_recharge.setVisibility(View.GONE);
            holder.tv_vip_tips.setText("已解锁全部功能，去除了广告，提升了限制次数");
        }
        holder.btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String token = sps.getPreferenceValue("tokenid", "");
                String userPhone = sps.getPreferenceValue("userPhone", "");
                // Both a token and a phone are needed to reach the purchase screen; otherwise the
                // login screen opens first.
                if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userPhone)) {
                    Intent intent = new Intent(context, LoginMainActivity.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, VipPayActivity.class);
                    context.startActivity(intent);
                }
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private Button btn_recharge;
        private TextView tv_vip_tips;

        ViewHolder(View root) {
            super(root);

            tv_vip_tips = root.findViewById(R.id.tv_vip_tips);
            btn_recharge = root.findViewById(R.id.btn_recharge);
        }
    }
}
