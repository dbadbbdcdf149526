/*
 * ORMLite row for one bottom-menu entry. The table name comes from MenuDao.TABLE_MENU, so renaming
 * that constant also renames the table.
 */
package com.teltavia.nanan.dataclass;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.teltavia.nanan.dao.MenuDao;

/**
 * 底部菜单表
 */
@DatabaseTable(tableName = MenuDao.TABLE_MENU)
public class MenuClass {
	@DatabaseField(id = true)
	public int id;// 栏目code
	@DatabaseField
	public String parentId;// 子栏目的parentCode
	@DatabaseField
	public String name;// 菜单名称
	@DatabaseField
	public String imageUrl;// 图标地址前缀
}
