/*
 * Fills the header row from layout_pay_header using values cached in SharedPreferencesSettings,
 * not the VipHeadEntity, which carries no data. The display name, phone number and avatar URL are
 * read again on each bind. A missing name falls back to the app name followed by the user code,
 * and Glide loads the avatar with an error placeholder.
 */
package com.ls2021.commonmoduleproject.util.entity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ls2021.commonmoduleproject.R;
import com.ls2021.commonmoduleproject.adapter.multitype.ItemViewBinder;
import com.ls2021.commonmoduleproject.util.SharedPreferencesSettings;
import com.ls2021.commonmoduleproject.widgets.CircleImageView;

public class VipHeadViewBinder extends ItemViewBinder<VipHeadEntity, VipHeadViewBinder.ViewHolder> {

    //缓存
    SharedPreferencesSettings sps;

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.layout_pay_header, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, VipHeadEntity item) {
        final Context context = holder.itemView.getContext();

        //初始化
        sps = new SharedPreferencesSettings(context);
        // sps has just been rebuilt from this row's context, replacing the instance left by the
        // previous bind. Each key defaults to an empty string.
        String userCode = sps.getPreferenceValue("userCode", "");
        String userName = sps.getPreferenceValue("userName", "");
        String userUrl = sps.getPreferenceValue("userUrl", "");
        //判断没有设置昵称的情况
        if (userName.equals("null") || null == userName || TextUtils.isEmpty(userName)) {
            userName = "";
        }
        // After the normalization above, a name that was empty or the text null shows the app name
        // followed by the user code. For example, an empty name and code 1024 give the app name
        // then 1024.
        if (TextUtils.isEmpty(userName)) {
            holder.tv_nick.setText(context.getResources().getString(R.string.app_name) + userCode);
        } else {
            holder.tv_nick.setText(userName);
        }

        // The second line shows the cached phone number, or nothing when none is stored.
        holder.tv_vip_hint.setText(sps.getPreferenceValue("userPhone", ""));

        // Any exception from building or starting the Glide load is printed, and binding still
        // finishes. A load that fails afterwards shows the icd_mine_head placeholder.
        try {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .error(R.mipmap.icd_mine_head)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            //载入图片
            Glide.with(context).load(userUrl).apply(options)
                    .into(holder.iv_avatar);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        //用户头像
        private CircleImageView iv_avatar;
        //用户昵称
        private TextView tv_nick;
        //提示
        private TextView tv_vip_hint;

        ViewHolder(View itemView) {
            super(itemView);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            tv_nick = itemView.findViewById(R.id.tv_nick);
            tv_vip_hint = itemView.findViewById(R.id.tv_vip_hint);

        }

    }
}
