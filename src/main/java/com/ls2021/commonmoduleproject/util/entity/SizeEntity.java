/*
 * Holds a size option as three strings: id, display name and size text. The size text is kept as
 * given and is never parsed into numbers here.
 */
package com.ls2021.commonmoduleproject.util.entity;

/** 证件照规格 */
public class SizeEntity {
    private String id;
    private String name;
    private String size;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
}
