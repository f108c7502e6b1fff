/*
 * Holds an id and a name with getters only; nothing in this class sets them.
 */
package com.ls2021.commonmoduleproject.util.entity;

public class FuncEntity {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
