/*
 * Holds one title string, read through its getter; nothing in this class sets it.
 */
package com.ls2021.commonmoduleproject.util.entity;

public class MsgTitleEntity {
    private String title;

    public String getTitle() {
        return title;
    }
}
