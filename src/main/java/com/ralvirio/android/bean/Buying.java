package com.ralvirio.android.bean;

/**
 * 实体类【收藏商品】 字段与商品列表相同；page为当前页，pagenum为每页条数，num为总条数
 */
public class Buying extends Category {
}
