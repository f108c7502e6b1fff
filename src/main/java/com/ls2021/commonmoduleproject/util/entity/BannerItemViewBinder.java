/*
 * Binds a BannerEntity into a list row that shows an auto-playing image carousel and turns taps on
 * its slides into navigation. Binding sizes the carousel from the screen height, passes it the
 * items' image URLs in order and starts it. The tap listener then finds the same item by position
 * and routes on its go-type to an in-app web page, an external view intent, an app-store details
 * page, or a login or membership screen. launchAppDetail builds the store intent for every store
 * branch.
 */
package com.ls2021.commonmoduleproject.util.entity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ls2021.commonmoduleproject.R;
import com.ls2021.commonmoduleproject.ZZApplication;
import com.ls2021.commonmoduleproject.activity.LoginMainActivity;
import com.ls2021.commonmoduleproject.activity.ProgressWebActivity;
import com.ls2021.commonmoduleproject.activity.VipPayActivity;
import com.ls2021.commonmoduleproject.adapter.multitype.ItemViewBinder;
import com.ls2021.commonmoduleproject.util.GlideImageLoader;
import com.ls2021.commonmoduleproject.util.SharedPreferencesSettings;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class BannerItemViewBinder extends ItemViewBinder<BannerEntity, BannerItemViewBinder.ViewHolder> {

    private Banner mBanner;

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_banner, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, final BannerEntity banner) {

        final Context context = holder.itemView.getContext();

        // 获得RecyclerView的item布局
        LinearLayout itemLayout = (LinearLayout) holder.itemView;
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // 获得屏幕的大小
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenH = metrics.heightPixels;
        int screenW = metrics.widthPixels;
        // 设置Banner高度
        LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ((screenH / 4) * 0.85));
        holder.mBanner.setLayoutParams(bannerParams);
        holder.mBanner.setImageLoader(new GlideImageLoader()); // 设置图片加载器

        holder.mBanner.setDelayTime(5000); //设置轮播时间

        // URLs are collected in list order so that a click position later points to the same item
        // in banners.
        List<String> bannerUrlList = new ArrayList<String>();
        final List<BannerEntity.BannerItem> banners = banner.getBanners();
        for (BannerEntity.BannerItem banner_:banners) {
            bannerUrlList.add(banner_.imgUrl);
        }
        holder.mBanner.setBannerAnimation(Transformer.DepthPage);
        // start must come after setImages for the images and settings to take effect.
        holder.mBanner.setImages(bannerUrlList).setImageLoader(new GlideImageLoader()).start(); // 设置图片集合，调用start，方法才生效

        //设置banner的图片点击事件
        holder.mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                BannerEntity.BannerItem bean = banners.get(position);
                String id = bean.getBannerId();
                String title = bean.getRemark();
                String goContent = bean.getGoContent();
                int goType = bean.getGoType();

                // Go-type 0, and any value not handled below, does nothing; go-type 1 opens
                // goContent as an in-app web page titled with the item's remark.
                if (goType == 0) {
                } else if (goType == 1) {
                    Intent intent = new Intent(context, ProgressWebActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("url", goContent);
                    context.startActivity(intent);
                } else if (goType == 2) {
                    // For go-type 2, the two listed banner ids open in the in-app web page; all
                    // others pass goContent to any app that can view its URI, and a failure such
                    // as a missing handler is printed and ignored.
                    if ("11".equals(id) || "13".equals(id)) {
                        Intent intent = new Intent(context, ProgressWebActivity.class);
                        intent.putExtra("title", title);
                        intent.putExtra("url", goContent);
                        context.startActivity(intent);
                    } else {
                        Intent intent = null;
                        try {
                            Uri uri = Uri.parse(goContent);
                            intent = new Intent(Intent.ACTION_VIEW, uri);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (goType == 3) {

                    // Go-type 3 treats goContent as an application package id and picks the store
                    // app from the channel value; an unknown channel passes an empty store
                    // package, so the store is not fixed.
                    String qudao2 = ZZApplication.qudao;
                    if ("yingyongbao".equals(qudao2)) {
                        launchAppDetail(context, goContent, "com.tencent.android.qqdownloader");
                    } else if ("huawei".equals(qudao2)) {
                        launchAppDetail(context, goContent, "com.huawei.appmarket");
                    } else if ("vivo".equals(qudao2)) {
                        launchAppDetail(context, goContent, "com.bbk.appstore");
                    } else if ("xiaomi".equals(qudao2)) {
                        launchAppDetail(context, goContent, "com.xiaomi.market");
                    } else if ("app360".equals(qudao2)) {
                        launchAppDetail(context, goContent, "com.qihoo.appstore");
                    } else {
                        launchAppDetail(context, goContent, "");
                    }

                } else if (goType == 6) {
                    // Go-type 6 sends users without both a stored token and phone to login, and
                    // all others to the membership purchase screen.
                    try {
                        SharedPreferencesSettings sps = new SharedPreferencesSettings(context);
                        String token = sps.getPreferenceValue("tokenid", "");
                        String userPhone = sps.getPreferenceValue("userPhone", "");
                        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userPhone)) {
                            Intent intent = new Intent(context, LoginMainActivity.class);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, VipPayActivity.class);
                            context.startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Does nothing for an empty package id, and pins the intent to one store only when marketPkg
     * is non-empty. FLAG_ACTIVITY_NEW_TASK lets the start work even if the context is not an
     * Activity. A start failure, for example when no store handles the URI, is printed instead of
     * crashing.
     */
    public void launchAppDetail(Context context, String appPkg, String marketPkg) {
        try {
            if (TextUtils.isEmpty(appPkg))
                return;

            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg))
                intent.setPackage(marketPkg);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final Banner mBanner;

        ViewHolder(View itemView) {
            super(itemView);
            mBanner = itemView.findViewById(R.id.banner);
        }
    }
}
