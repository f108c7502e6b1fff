/*
 * Data holder for a template: category, status, preview path and code name as strings, plus a
 * selection flag.
 */
package com.ls2021.commonmoduleproject.util.entity;

/** 换装模板 */
public class DressTemplateEntity {
    private String category;
    private String status;
    private String preview_path;
    private String code_name;
    /**
     * isCheck is public and is also wrapped by isCheck() and setCheck(), so a list can read or
     * flip it either way; it starts false.
     */
    public boolean isCheck;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPreview_path() {
        return preview_path;
    }

    public void setPreview_path(String preview_path) {
        this.preview_path = preview_path;
    }

    public String getCode_name() {
        return code_name;
    }

    public void setCode_name(String code_name) {
        this.code_name = code_name;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
