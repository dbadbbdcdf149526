/*
 * Opens the app's SQLite database through ORMLite and hands out DAOs for the entity classes listed
 * in TABLES. getHelper keeps one instance and replaces it, closing the old open helper, when a
 * different application context arrives. The inner OpenHelper creates every table on first open.
 * On a version change it drops all tables and recreates them, discarding every stored row.
 */
package com.teltavia.nanan.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.teltavia.nanan.dataclass.AppClass;
import com.teltavia.nanan.dataclass.GetColumnRequestDataClass;
import com.teltavia.nanan.dataclass.MenuClass;
import com.teltavia.nanan.dataclass.NewListItemDataClass;
import com.teltavia.nanan.dataclass.SearchSpDataClass;
import com.teltavia.nanan.dataclass.SettingClass;
import com.teltavia.nanan.dataclass.UserClass;

import java.sql.SQLException;

/**
 * 数据库操作帮助类（单例）
 */
public class DatabaseHelper {

    private static final String DATABASE_NAME = "nanan.db";
    /**
     * Raising this number triggers onUpgrade, which drops every table, including the user row.
     */
    private static final int DATABASE_VERSION = 1;

    /** 应用中用到的所有表 */
    private static final Class<?>[] TABLES = { UserClass.class, SettingClass.class, MenuClass.class,
            AppClass.class, GetColumnRequestDataClass.ColumnsInfo.class,
            NewListItemDataClass.NewListInfo.class, SearchSpDataClass.class };

    private static DatabaseHelper instance;

    private final Context context;
    private final OpenHelper openHelper;

    private DatabaseHelper(Context context) {
        this.context = context;
        this.openHelper = new OpenHelper(context);
    }

    /**
     * The comparison uses application contexts, and every component of one process returns the
     * same application object, so in practice the helper is built once per process.
     */
    public static synchronized DatabaseHelper getHelper(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            if (instance != null) {
                instance.openHelper.close();
            }
            instance = new DatabaseHelper(appContext);
        }
        return instance;
    }

    /**
     * DaoManager caches DAOs per connection source and class, so calling this repeatedly for the
     * same class returns the cached DAO.
     */
    public <T, ID> Dao<T, ID> getDao(Class<T> clazz) throws SQLException {
        return DaoManager.createDao(openHelper.getConnectionSource(), clazz);
    }

    private static class OpenHelper extends OrmLiteSqliteOpenHelper {

        OpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            // The tables are created in TABLES order. An exception stops the loop at that class,
            // so later classes are not created, and the error is only printed.
            try {
                for (Class<?> table : TABLES) {
                    TableUtils.createTableIfNotExists(connectionSource, table);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
                int newVersion) {
            try {
                for (Class<?> table : TABLES) {
                    // With ignoreErrors set to true, a table that does not exist is skipped and
                    // the loop continues.
                    TableUtils.dropTable(connectionSource, table, true);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // Runs after the drop loop whether or not it threw, so every table comes back empty.
            onCreate(database, connectionSource);
        }
    }
}
