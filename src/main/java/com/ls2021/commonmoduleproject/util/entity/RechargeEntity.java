/*
 * Holds one recharge order as a set of fields, each with a plain getter and setter: order and
 * payment times, amount, user code, source, payment type, scene and state, and third-party
 * references. RechargeViewBinder reads an instance to fill a payment history row.
 */
package com.ls2021.commonmoduleproject.util.entity;

/**
 * 充值记录实体类
 */

public class RechargeEntity {
    /**
     * 下单时间
     */
    private String createTime;
    /**
     * 充值时间
     */
    private String payTime;
    /**
     * 系统流水号
     */
    private String orderLsh;
    /**
     * 用户编码
     */
    private Integer userCode;
    /**
     * 交易金额
     */
    private Integer rechargeMoney;
    /**
     * 来源apk
     */
    private String apkNo;
    /**
     * 支付方式
     */
    private Integer payType;
    /**
     * 交易场景
     */
    private Integer payScene;
    /**
     * 交易状态
     */
    private Integer payState;
    /**
     * 第三方流水号
     */
    private String thirdLsh;
    /**
     * 第三方编号
     */
    private String thirdNo;
    /**
     * 商品描述
     */
    private String payBody;

    /**
     * RechargeViewBinder passes this value to TimeUtils.timeStamp2Date instead of showing it as
     * stored.
     */
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getOrderLsh() {
        return orderLsh;
    }

    public void setOrderLsh(String orderLsh) {
        this.orderLsh = orderLsh;
    }

    public Integer getUserCode() {
        return userCode;
    }

    public void setUserCode(Integer userCode) {
        this.userCode = userCode;
    }

    /**
     * The binder appends an empty string to this Integer and passes the result to
     * AmountUtil.changeF2Y. A null amount therefore reaches that method as the text null.
     */
    public Integer getRechargeMoney() {
        return rechargeMoney;
    }

    public void setRechargeMoney(Integer rechargeMoney) {
        this.rechargeMoney = rechargeMoney;
    }

    public String getApkNo() {
        return apkNo;
    }

    public void setApkNo(String apkNo) {
        this.apkNo = apkNo;
    }

    /**
     * The binder treats 1 as one payment method and every other value as the other. It compares
     * the value with an int, so the value must be non-null when a row is bound.
     */
    public Integer getPayType() {
        return payType;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    public Integer getPayScene() {
        return payScene;
    }

    public void setPayScene(Integer payScene) {
        this.payScene = payScene;
    }

    /**
     * Read the same way as payType: 1 shows as awaiting payment and any other value as paid. A
     * null value cannot be bound.
     */
    public Integer getPayState() {
        return payState;
    }

    public void setPayState(Integer payState) {
        this.payState = payState;
    }

    public String getThirdLsh() {
        return thirdLsh;
    }

    public void setThirdLsh(String thirdLsh) {
        this.thirdLsh = thirdLsh;
    }

    public String getThirdNo() {
        return thirdNo;
    }

    public void setThirdNo(String thirdNo) {
        this.thirdNo = thirdNo;
    }

    public String getPayBody() {
        return payBody;
    }

    public void setPayBody(String payBody) {
        this.payBody = payBody;
    }
}
