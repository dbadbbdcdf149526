/*
 * Checks that starting the application seeds the database with 15 channel columns, 5 menu rows and
 * one settings row, and that running onCreate again on the same database adds nothing. Each check
 * reads row counts through DatabaseHelper's column DAO, MenuDao and SettingDao.
 */
package com.teltavia.nanan;

import static org.junit.Assert.assertEquals;

import com.teltavia.nanan.application.XinhualongApplication;
import com.teltavia.nanan.dao.MenuDao;
import com.teltavia.nanan.dao.SettingDao;
import com.teltavia.nanan.dataclass.GetColumnRequestDataClass.ColumnsInfo;
import com.teltavia.nanan.dataclass.SettingClass;
import com.teltavia.nanan.db.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationSeedTest {

    @Test
    public void firstStartSeedsChannelsMenuAndSettingsOnce() throws Exception {
        // Robolectric has already created the application and run its onCreate before the test
        // body, so this first check sees the first-start seed.
        XinhualongApplication app = (XinhualongApplication) RuntimeEnvironment.getApplication();
        assertSeeded(app);

        // 再次启动（同一个数据库）不会重复写入
        app.onCreate();
        // Every count must be the same as before; any extra row from the second start breaks the
        // exact totals.
        assertSeeded(app);
    }

    private void assertSeeded(XinhualongApplication app) throws Exception {
        assertEquals(15, DatabaseHelper.getHelper(app).getDao(ColumnsInfo.class).countOf());
        // Of the 15 columns, exactly 7 must have parent code "950" and be marked selected.
        assertEquals(7, DatabaseHelper.getHelper(app).getDao(ColumnsInfo.class).queryBuilder()
                .where().eq("parentCode", "950").and().eq("isSelected", 1).countOf());
        assertEquals(5, new MenuDao(app).queryForAll().size());
        assertEquals(1, new SettingDao(app).queryForAll().size());
        SettingClass setting = new SettingDao(app).queryForId(1);
        assertEquals(2, setting.fontsize);
        assertEquals(1, setting.isPush);
    }
}
