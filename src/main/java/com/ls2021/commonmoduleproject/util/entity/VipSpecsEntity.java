/*
 * Data holder for a purchasable plan: id, name, price, creation time, enable flag, package number
 * and a day count, plus the list's selection flag. Values are stored as given, with no conversion.
 * The cashier test shows a paid order adding its specsDay to the user's count.
 */
package com.ls2021.commonmoduleproject.util.entity;

/** 次数套餐 */
public class VipSpecsEntity {
    private int id;
    private String specsName;
    private int specsMoney;
    private String createTime;
    private boolean enable;
    private String apkNo;
    private int specsDay;
    /**
     * isSelected is public and is set through setSelected; the pay screen test expects just one
     * card highlighted after a click.
     */
    public boolean isSelected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSpecsName() {
        return specsName;
    }

    public void setSpecsName(String specsName) {
        this.specsName = specsName;
    }

    public int getSpecsMoney() {
        return specsMoney;
    }

    public void setSpecsMoney(int specsMoney) {
        this.specsMoney = specsMoney;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setApkNo(String apkNo) {
        this.apkNo = apkNo;
    }

    public int getSpecsDay() {
        return specsDay;
    }

    public void setSpecsDay(int specsDay) {
        this.specsDay = specsDay;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
