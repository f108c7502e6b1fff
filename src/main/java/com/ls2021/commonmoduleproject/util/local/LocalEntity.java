/*
 * Holds one locally saved photo record: an int id and twelve string columns (owner id, size id,
 * name, size, color id, URL, time, date value, photo key and three remarks). Values are stored
 * exactly as given. Nothing here parses a date, checks a URL or fills defaults, so unset strings
 * stay null and id stays 0.
 */
package com.ls2021.commonmoduleproject.util.local;

/** 本地证件照记录（local_infos 表的一行） */
public class LocalEntity {
    /**
     * id, userid and datevalue can be set but have no getters in this class.
     */
    private int id;
    private String userid;
    private String sizeid;
    private String name;
    private String size;
    private String colorId;
    private String url;
    private String time;
    private String datevalue;
    private String photokey;
    /**
     * The three remark fields are generic text slots; this class gives them no fixed meaning.
     */
    private String remark1;
    private String remark2;
    private String remark3;

    public void setId(int id) {
        this.id = id;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getSizeid() {
        return sizeid;
    }

    public void setSizeid(String sizeid) {
        this.sizeid = sizeid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getColorId() {
        return colorId;
    }

    public void setColorId(String colorId) {
        this.colorId = colorId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setDatevalue(String datevalue) {
        this.datevalue = datevalue;
    }

    public String getPhotokey() {
        return photokey;
    }

    public void setPhotokey(String photokey) {
        this.photokey = photokey;
    }

    public String getRemark1() {
        return remark1;
    }

    public void setRemark1(String remark1) {
        this.remark1 = remark1;
    }

    public String getRemark2() {
        return remark2;
    }

    public void setRemark2(String remark2) {
        this.remark2 = remark2;
    }

    public String getRemark3() {
        return remark3;
    }

    public void setRemark3(String remark3) {
        this.remark3 = remark3;
    }
}
