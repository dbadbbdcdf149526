/*
 * ORMLite entity for table tb_setting that holds settings as plain int and String columns, each
 * with a getter and setter.
 */
package com.teltavia.nanan.dataclass;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_setting")
public class SettingClass {
	/**
	 * Because of id = true, this caller-assigned value is the key that queryForId, update and
	 * delete use; it is not generated.
	 */
	@DatabaseField(id = true)
	public int id;
	@DatabaseField
	public int isPush;// 是否开启推送
	@DatabaseField
	public int isNightStyle;// 是否开启夜间模式
	@DatabaseField
	public int isNoPic;// 仅Wi-Fi网络加载图片
	@DatabaseField
	public int fontsize;// 正文字体大小
	/**
	 * Spelled vesionNo, which is also the column name ORMLite takes from the field.
	 */
	@DatabaseField
	public int vesionNo;
    /**
     * Stored as a String, unlike the int vesionNo.
     */
    @DatabaseField
    public String viewVersion;
    @DatabaseField
    public int columnUpdate;// 栏目更新状态

	public int getId() {
	    return id;
	}

	public void setId(int id) {
	    this.id = id;
	}

	public int getIsPush() {
	    return isPush;
	}

	public void setIsPush(int isPush) {
	    this.isPush = isPush;
	}

	public int getIsNightStyle() {
	    return isNightStyle;
	}

	public void setIsNightStyle(int isNightStyle) {
	    this.isNightStyle = isNightStyle;
	}

	public int getIsNoPic() {
	    return isNoPic;
	}

	public void setIsNoPic(int isNoPic) {
	    this.isNoPic = isNoPic;
	}

	public int getFontsize() {
	    return fontsize;
	}

	public void setFontsize(int fontsize) {
	    this.fontsize = fontsize;
	}

	public int getVesionNo() {
	    return vesionNo;
	}

	public void setVesionNo(int vesionNo) {
	    this.vesionNo = vesionNo;
	}

	public String getViewVersion() {
	    return viewVersion;
	}

	public void setViewVersion(String viewVersion) {
	    this.viewVersion = viewVersion;
	}

	public int getColumnUpdate() {
	    return columnUpdate;
	}

	public void setColumnUpdate(int columnUpdate) {
	    this.columnUpdate = columnUpdate;
	}
	
}
