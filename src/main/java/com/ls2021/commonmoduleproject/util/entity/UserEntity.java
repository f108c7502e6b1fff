/*
 * Carries a user's profile, balance, level and bank details. The fields are public and also have
 * getters and setters. Only getCoins and getRedpacket add logic: they turn missing values into 0
 * and store the result back in the field. Because the class is Serializable, an instance can be
 * put whole into an Intent extra or a Bundle.
 */
package com.ls2021.commonmoduleproject.util.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 用户实体类
 */
public class UserEntity implements Serializable {
    //头像
    public String face;
    //昵称
    public String nickName;
    public String gender;
    //用户编号
    public String userName;
    //用户token
    public String token;
    public String state;

    //余额
    public String coins;
    //红包
    public String redpacket;
    //等级名称
    public String levelname;
    //当前经验
    public String experience;
    //最大经验
    public String maxexperience;
    //佣金
    public String commission;


    /**
     * Unlike the other fields, the three bank fields start as empty strings, so their getters
     * return an empty string rather than null until they are set.
     */
    public String bankname = "";
    public String bankno = "";
    public String bankuser = "";

    @Override
    public String toString() {
        // Lists every field except the three bank fields.
        return "UserEntity{" +
                "face='" + face + '\'' +
                ", nickName='" + nickName + '\'' +
                ", gender='" + gender + '\'' +
                ", userName='" + userName + '\'' +
                ", token='" + token + '\'' +
                ", state='" + state + '\'' +
                ", coins='" + coins + '\'' +
                ", redpacket='" + redpacket + '\'' +
                ", levelname='" + levelname + '\'' +
                ", experience='" + experience + '\'' +
                ", maxexperience='" + maxexperience + '\'' +
                ", commission='" + commission + '\'' +
                '}';
    }


    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getBankno() {
        return bankno;
    }

    public void setBankno(String bankno) {
        this.bankno = bankno;
    }

    public String getBankuser() {
        return bankuser;
    }

    public void setBankuser(String bankuser) {
        this.bankuser = bankuser;
    }

    /**
     * Reading coins through this getter instead of the public field gives the normalized value.
     * Null, the text null and an empty string all become 0, and the field itself is overwritten,
     * so later direct reads also see 0. For example, coins = null first becomes an empty string,
     * and the second check turns that into 0.
     */
    public String getCoins() {
        if (coins == null || "null".equals(coins)) {
            coins = "";
        }
        if (TextUtils.isEmpty(coins)) {
            coins = "0";
        }
        return coins;
    }

    /**
     * Stores the value as given. Normalization happens only on the next getCoins call.
     */
    public void setCoins(String coins) {
        this.coins = coins;
    }

    /**
     * Normalizes redpacket exactly as getCoins does coins and writes the result back to the field.
     * Any other text, such as 12.5, is returned unchanged.
     */
    public String getRedpacket() {
        if (redpacket == null || "null".equals(redpacket)) {
            redpacket = "";
        }
        if (TextUtils.isEmpty(redpacket)) {
            redpacket = "0";
        }
        return redpacket;
    }

    public void setRedpacket(String redpacket) {
        this.redpacket = redpacket;
    }

    public String getLevelname() {
        return levelname;
    }

    public void setLevelname(String levelname) {
        this.levelname = levelname;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getMaxexperience() {
        return maxexperience;
    }

    public void setMaxexperience(String maxexperience) {
        this.maxexperience = maxexperience;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

}
