package com.ls2021.commonmoduleproject.util.entity;

// RecyclerView列表关联类，并非实体类
public class HomeHeadEntity {
}
