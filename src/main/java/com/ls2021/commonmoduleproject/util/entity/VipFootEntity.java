/*
 * Holds no data. VipFootViewBinder binds each instance in a list to a footer row.
 */
package com.ls2021.commonmoduleproject.util.entity;

public class VipFootEntity {
}
