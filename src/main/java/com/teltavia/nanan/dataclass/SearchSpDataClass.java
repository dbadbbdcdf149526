package com.teltavia.nanan.dataclass;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Search history rows in tb_searchrecord. The id is generated on insert and record holds the text.
 */
@DatabaseTable(tableName = "tb_searchrecord")
public class SearchSpDataClass extends BaseDaoEnabled<SearchSpDataClass, Integer>{
	private static final long serialVersionUID = 1L;
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String record;
	public String getRecord() {
		return record;
	}
	public void setRecord(String record) {
		this.record = record;
	}
	
}
