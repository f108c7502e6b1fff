/*
 * Holds one usage record as two strings, a remark and a creation time; neither is parsed or
 * checked here.
 */
package com.ls2021.commonmoduleproject.util.entity;

/** 次数使用记录 */
public class CountRecordEntity {
    private String remark1;
    private String createTime;

    public String getRemark1() {
        return remark1;
    }

    public void setRemark1(String remark1) {
        this.remark1 = remark1;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
