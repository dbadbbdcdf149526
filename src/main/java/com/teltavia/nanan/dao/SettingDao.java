/*
 * Reads and writes SettingClass rows through an ORMLite Dao taken from the shared DatabaseHelper.
 * Every method catches SQLException and only prints it, so writes report nothing to the caller,
 * queryForId gives null and queryForAll an empty list on error.
 */
package com.teltavia.nanan.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.teltavia.nanan.dataclass.SettingClass;
import com.teltavia.nanan.db.DatabaseHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SettingDao {

	private DatabaseHelper dbHelper;

	private Dao<SettingClass, Integer> settingDao;

	/**
	 * If this fails, the error is printed and settingDao stays null for the later calls.
	 */
	public SettingDao(Context context) {
		try {

			dbHelper = DatabaseHelper.getHelper(context);

			settingDao = dbHelper.getDao(SettingClass.class);

		} catch (SQLException e) {

			e.printStackTrace();

		}

	}

	public void create(SettingClass setting) {

		try {

			settingDao.create(setting);

		} catch (SQLException e) {

			e.printStackTrace();

		}

	}

	public void delete(SettingClass setting) {

		try {

			settingDao.delete(setting);

		} catch (SQLException e) {

			e.printStackTrace();

		}

	}

	public void update(SettingClass setting) {

		try {

			settingDao.update(setting);

		} catch (SQLException e) {

			e.printStackTrace();

		}

	}

	public SettingClass queryForId(int id) {

		SettingClass setting = null;

		try {

			setting = settingDao.queryForId(id);

		} catch (SQLException e) {

			e.printStackTrace();

		}

		return setting;

	}

	public List<SettingClass> queryForAll() {

		// This empty default is what the caller gets back if the query throws.
		List<SettingClass> settings = new ArrayList<SettingClass>();

		try {

			settings = settingDao.queryForAll();

		} catch (SQLException e) {

			e.printStackTrace();

		}

		return settings;

	}

}
