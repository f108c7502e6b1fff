package com.ls2021.commonmoduleproject.util.entity;

/**
 * 加载完成状态的占位类
 */
// RecyclerView列表关联类，并非实体类
public class LoadingEndBean {
}
