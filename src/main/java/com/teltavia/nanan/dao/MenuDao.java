/*
 * Reads and writes MenuClass rows through an ORMLite Dao that the constructor takes from the
 * shared DatabaseHelper. Most methods catch SQLException, print it and carry on, so queryForId
 * gives null and queryForAll an empty list when the query fails. Only create rethrows the
 * exception, so its caller can react.
 */
package com.teltavia.nanan.dao;

import android.app.Activity;
import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.teltavia.nanan.dataclass.MenuClass;
import com.teltavia.nanan.db.DatabaseHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MenuDao {
	/** 表名 */
	public static final String TABLE_MENU = "menu";

	private DatabaseHelper dbHelper;

	private Dao<MenuClass, Integer> classDao;

	/**
	 * If getHelper or getDao throws, the error is only printed and classDao stays null for every
	 * later call.
	 */
	public MenuDao(Context context) {
		try {

			dbHelper = DatabaseHelper.getHelper(context);

			classDao = dbHelper.getDao(MenuClass.class);

		} catch (SQLException e) {

			e.printStackTrace();

		}

	}

	public void create(MenuClass c) throws SQLException {

		try {

			classDao.create(c);

		} catch (SQLException e) {

			e.printStackTrace();

			throw e;

		}

	}

	public void delete(MenuClass c) {

		try {

			classDao.delete(c);

		} catch (SQLException e) {

			e.printStackTrace();

		}

	}

	/** 清空表数据 */
	public void clearTable(Activity context) {

		try {

			// Looks up the Dao again from the given context instead of using classDao, then
			// deletes every row that queryForAll returns.
			Dao<MenuClass, Integer> cur = DatabaseHelper.getHelper(context)
					.getDao(MenuClass.class);
			cur.delete(cur.queryForAll());

		} catch (SQLException e) {

			e.printStackTrace();

		}
	}

	public void update(MenuClass c) {

		try {

			classDao.update(c);

		} catch (SQLException e) {

			e.printStackTrace();

		}

	}

	public MenuClass queryForId(int id) {

		MenuClass c = null;

		try {

			c = classDao.queryForId(id);

		} catch (SQLException e) {

			e.printStackTrace();

		}

		return c;

	}

	public List<MenuClass> queryForAll() {

		// Starts as an empty list so that a query that throws gives the caller an empty list
		// rather than null.
		List<MenuClass> objClass = new ArrayList<MenuClass>();

		try {

			objClass = classDao.queryForAll();

		} catch (SQLException e) {

			e.printStackTrace();

		}

		return objClass;

	}

}
