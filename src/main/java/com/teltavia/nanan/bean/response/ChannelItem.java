package com.teltavia.nanan.bean.response;

/**
 * 频道缓存项（ChannelDaoInface 的数据类型）
 */
public class ChannelItem {
}
