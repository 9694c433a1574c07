package com.ralvirio.android.bean;

/**
 * 实体类【抽奖结果】 结果页只声明了它，尚未读取任何字段
 */
public class lottery_ask {

}
