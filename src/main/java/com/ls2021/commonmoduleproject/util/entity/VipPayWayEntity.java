/*
 * Holds one payment option as a config id, a display name, a pay type and a pay scene. The numeric
 * codes are stored as received and are not checked against any range.
 */
package com.ls2021.commonmoduleproject.util.entity;

/** 支付方式 */
public class VipPayWayEntity {
    private int configId;
    private String configName;
    private int payType;
    private int payScene;

    public int getConfigId() {
        return configId;
    }

    public void setConfigId(int configId) {
        this.configId = configId;
    }

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setPayScene(int payScene) {
        this.payScene = payScene;
    }
}
