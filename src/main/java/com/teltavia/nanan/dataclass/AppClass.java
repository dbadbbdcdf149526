/*
 * ORMLite entity for table tb_app describing the newest app release: a numeric version for
 * comparing, a display string, a download location, release notes and the minimum version still
 * accepted.
 */
package com.teltavia.nanan.dataclass;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 服务器上最新的APP版本信息（id = 1）
 */
@DatabaseTable(tableName = "tb_app")
public class AppClass {
	@DatabaseField(id = true)
	public int id;
	@DatabaseField
	public int vesionNo;// 版本编号
	@DatabaseField
	public String viewVersion;// 显示版本号
	@DatabaseField
	public String url;// apk下载地址
	@DatabaseField
	public String updateContext;// 更新内容
	@DatabaseField
	public int minVersion;// 最低版本，低于它必须更新

	public int getMinVersion() {
		return minVersion;
	}
}
