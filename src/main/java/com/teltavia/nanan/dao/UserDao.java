/*
 * Thin wrapper over an ORMLite Dao for UserClass that prints SQLExceptions instead of throwing
 * them.
 */
package com.teltavia.nanan.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.db.DatabaseHelper;

import java.sql.SQLException;

public class UserDao {

	private DatabaseHelper dbHelper;

	private Dao<UserClass, Integer> userDao;

	public UserDao(Context context) {
		try {

			dbHelper = DatabaseHelper.getHelper(context);

			userDao = dbHelper.getDao(UserClass.class);

		} catch (SQLException e) {

			e.printStackTrace();

		}

	}

	public void create(UserClass user) {

		try {

			userDao.create(user);

		} catch (SQLException e) {

			e.printStackTrace();

		}

	}

	public void update(UserClass user) {

		try {

			userDao.update(user);

		} catch (SQLException e) {

			e.printStackTrace();

		}

	}

	public UserClass queryForId(int id) {

		// Returns null both when no row has this id and when the query fails;
		// SubjectDetailActivity reads row 1 and checks for null.
		UserClass user = null;

		try {

			user = userDao.queryForId(id);

		} catch (SQLException e) {

			e.printStackTrace();

		}

		return user;

	}

}
