/*
 * Defines a cache store for channel items that can clear its table, add one ChannelItem, and list,
 * read, update or delete rows.
 */
package com.teltavia.nanan.dao;

import android.content.ContentValues;

import com.teltavia.nanan.bean.response.ChannelItem;

import java.util.List;
import java.util.Map;

public interface ChannelDaoInface {
    void clearFeedTable();
    boolean addCache(ChannelItem obj);
    /**
     * Rows are filtered by an SQL-style selection with an argument array and come back as
     * column-name-to-value maps rather than typed objects.
     */
    List<Map<String, String>> listCache(String selection, String[] selectionArgs);

    /** 查询单条数据*/
    Map<String, String> viewCache(String selection, String[] selectionArgs);

    /** 更新数据*/
    boolean updateCache(ContentValues values, String whereClause, String[] whereArgs);

    /** 删除数据*/
    boolean deleteCache(String where, String[] whereArgs);
}
