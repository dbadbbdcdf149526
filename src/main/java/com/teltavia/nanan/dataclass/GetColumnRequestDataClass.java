/*
 * Describes one content column both as a Gson-deserialized object and as an ORMLite row in
 * tb_columns. Fields marked @Expose are read from the server JSON. index has no @Expose, so a Gson
 * set to expose-only fields leaves it alone; it is filled through setIndex and persisted. Columns
 * relate to each other through code and parentCode.
 */
package com.teltavia.nanan.dataclass;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 栏目数据
 */
public class GetColumnRequestDataClass extends DataClass {

    /**
     * Rows are keyed by the server id string, so two columns with the same id cannot both be
     * stored in the table.
     */
    @DatabaseTable(tableName = "tb_columns")
    public static class ColumnsInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        @Expose
        @DatabaseField(id = true)
        public String id;
        @Expose
        @DatabaseField
        public String code;
        @Expose
        @DatabaseField
        public String parentCode;
        @Expose
        @DatabaseField
        public String name;
        @Expose
        @DatabaseField
        public String imageUrl;
        @Expose
        @DatabaseField
        public String templetCode;// 栏目模板
        @Expose
        @DatabaseField
        public String columnsUrl;
        @Expose
        @DatabaseField
        public String columnsType;
        @Expose
        @DatabaseField
        public int viewCountType;
        /**
         * Only the value 1 is given a meaning, and there is no getter, so callers read and write
         * the field directly.
         */
        @Expose
        @DatabaseField
        public int isSelected;// 1 已选栏目
        /**
         * The Java name sortNo maps to the database column sortid. Raw SQL and query-builder
         * column names must use sortid, while the JSON key stays sortNo.
         */
        @Expose
        @DatabaseField(columnName = "sortid")
        public int sortNo;// 排序
        @DatabaseField
        public int index;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getParentCode() {
            return parentCode;
        }

        public void setParentCode(String parentCode) {
            this.parentCode = parentCode;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getTempletCode() {
            return templetCode;
        }

        public void setTempletCode(String templetCode) {
            this.templetCode = templetCode;
        }

        public String getColumnsUrl() {
            return columnsUrl;
        }

        public void setColumnsUrl(String columnsUrl) {
            this.columnsUrl = columnsUrl;
        }

        public String getColumnsType() {
            return columnsType;
        }

        public void setColumnsType(String columnsType) {
            this.columnsType = columnsType;
        }

        public int getSortNo() {
            return sortNo;
        }

        public void setSortNo(int sortNo) {
            this.sortNo = sortNo;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }
}
