/*
 * Plain data holder for the banner list: an outer object holding a list of items, each with an
 * image URL, id, remark, go type and go content. getBanners returns the stored list itself, which
 * is null until set.
 */
package com.ls2021.commonmoduleproject.util.entity;

import java.util.List;

/** 首页轮播图一行 */
public class BannerEntity {
    private List<BannerItem> banners;

    public List<BannerItem> getBanners() {
        return banners;
    }

    public void setBanners(List<BannerItem> banners) {
        this.banners = banners;
    }

    public static class BannerItem {
        /**
         * imgUrl is public and has only a setter, so readers take the field directly.
         */
        public String imgUrl;
        private String bannerId;
        private String remark;
        private String goContent;
        private int goType;

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getBannerId() {
            return bannerId;
        }

        public void setBannerId(String bannerId) {
            this.bannerId = bannerId;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getGoContent() {
            return goContent;
        }

        public void setGoContent(String goContent) {
            this.goContent = goContent;
        }

        public int getGoType() {
            return goType;
        }

        public void setGoType(int goType) {
            this.goType = goType;
        }
    }
}
