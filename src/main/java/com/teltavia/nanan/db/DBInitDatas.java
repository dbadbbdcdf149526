/*
 * Seeds the local database through DatabaseHelper DAOs, in the order initDB fixes: columns, then
 * the settings row, then menu rows. Column seeding writes five top-level columns, seven children
 * of column 950 and three children of 950.953, each with its own create call and no prior query.
 * Settings and menu seeding insert only when queryForId(1) returns null. SQLExceptions are printed
 * and swallowed: the column loops catch per row and continue, while initMenu's single try ends the
 * remaining menu inserts on the first failure.
 */
package com.teltavia.nanan.db;

import android.content.Context;

import com.teltavia.nanan.dataclass.GetColumnRequestDataClass;
import com.teltavia.nanan.dataclass.MenuClass;
import com.teltavia.nanan.dataclass.SettingClass;

import java.sql.SQLException;

/**
 * 初始化数据库表数据操作类
 * 
 */
public class DBInitDatas {

    /**
     * Android context handed to DatabaseHelper.getHelper on every query and insert, so it must be
     * set before any init method runs.
     */
    public Context context;

    public DBInitDatas(Context context)
    {
        super();
        this.context = context;
    }

    /**
     * Runs the three seeding steps in sequence; initColumnDatas has no existence check, so a
     * second call issues its column creates again.
     */
    public void initDB()
    {
        // 初始栏目表
        initColumnDatas();

        // 初始化setting表
        initSetting();

        initMenu();
    }

    /**
     * 初始化栏目表数据
     */
    public void initColumnDatas()
    {
        /** 一级栏目的code */
        String[] codeArr = { "950", "961", "962", "963", "964" };
        /** 一级栏目的名称 */
        String[] titleArr = { "首页", "问政", "嘈堂", "活动", "乐和" };
        /**一级栏目的图标*/
        String[] imgUrlArr = { "", "", "", "", ""};

        // 初始化一级栏目
        for (int i = 0; i < codeArr.length; i++)
        {
            // Top-level columns use the code as both id and code, e.g. "961" for each, with
            // parentCode "0".
            GetColumnRequestDataClass.ColumnsInfo columnsInfo = new GetColumnRequestDataClass.ColumnsInfo();
            columnsInfo.id = codeArr[i];
            columnsInfo.code = codeArr[i];
            columnsInfo.parentCode = "0";
            columnsInfo.name = titleArr[i];
            columnsInfo.imageUrl = imgUrlArr[i];
            columnsInfo.viewCountType = 0;
            try
            {
                DatabaseHelper
                        .getHelper(context).getDao(GetColumnRequestDataClass.ColumnsInfo.class)
                        .create(columnsInfo);
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
        }

        /** 首页子栏目的id */
        Integer[] navIdArray = { 951, 952, 953, 957, 958, 959, 960 };
        /** 首页子栏目的名称 */
        String[] navTitle = { "南岸事", "❤讲学赞", "政能量", "V公益", "文艺范", "养生阁", "随手拍" };
        /** 首页子栏目的元模板 */
        String[] navTempletArray = { "NEWS_NORMAL_TOP_PLF",
                "NEWS_NORMAL_NOTOP_PLF", "NEWS_CHILD_NOTOP_PLF",
                "NEWS_NORMAL_NOTOP_PLF", "NEWS_TWO_LINE_PLF", "NEWS_NOMAR",
                "FORUM_PLF" };
        /** 首页子栏目的url */
        String[] columnUrlArr = { "", "", "", "", "", "", "" };

        // 初始化一级栏目 首页子栏目数据
        for (int i = 0; i < navIdArray.length; i++)
        {
            String parentcode = "";
            // navIdArray has seven entries, so i always lies within 0..6 and every child takes
            // codeArr[0], "950", as its parent code.
            if (i >= 0 && i <= 6) {
                parentcode = codeArr[0];
            }
            GetColumnRequestDataClass.ColumnsInfo info = new GetColumnRequestDataClass.ColumnsInfo();
            info.name = navTitle[i];
            // Builds the dotted path from parent code and id, e.g. "950" + "." + 953 gives
            // "950.953", the parentCode the third loop uses.
            info.code = parentcode + "." + navIdArray[i];
            info.id = navIdArray[i] + "";
            // Only these seven children get isSelected = 1; the other column rows leave it unset.
            info.isSelected = 1;
            info.columnsUrl = columnUrlArr[i];
            info.parentCode = parentcode;
            info.templetCode = navTempletArray[i];
            info.viewCountType = 0;

            try
            {
                DatabaseHelper
                        .getHelper(context).getDao(GetColumnRequestDataClass.ColumnsInfo.class)
                        .create(info);
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
        }

        // init second childnav
        /** 政能量子栏目的id */
        Integer[] secondIdArray = { 954, 955, 956 };
        /** 政能量子栏目的code */
        String[] secondCodeArray = { "950.953.954", "950.953.955",
                "950.953.956" };
        /** 政能量子栏目的name */
        String[] secondTitle = { "政务信息", "办事指南", "公示公告" };
        /** 政能量子栏目的元模板 */
        String[] secondTempletArray = { "NEWS_NOMAR", "NEWS_NOMAR",
                "NEWS_NOMAR" };
        /** 政能量子栏目的图片url */
        String[] secondImgUrls = { "news_life_ consult",
                "news_life_shopping", "news_life_shopping" };

        // 初始化首页 政能量子栏目数据
        for (int i = 0; i < secondIdArray.length; i++)
        {
            GetColumnRequestDataClass.ColumnsInfo info = new GetColumnRequestDataClass.ColumnsInfo();
            // Here id is the plain number as text, e.g. "954", while code holds the full path
            // "950.953.954" under parent "950.953".
            info.id = String.valueOf(secondIdArray[i]);
            info.code = secondCodeArray[i];
            info.parentCode = "950.953";
            info.name = secondTitle[i];
            info.imageUrl = secondImgUrls[i];
            info.templetCode = secondTempletArray[i];
            info.viewCountType = 0;
            try
            {
                DatabaseHelper
                        .getHelper(context).getDao(GetColumnRequestDataClass.ColumnsInfo.class)
                        .create(info);
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化设置表数据
     */
    public void initSetting()
    {
        try
        {
            // Looks up the settings row by the fixed id 1; an existing row means seeding has
            // already run, and it is left untouched.
            SettingClass temp = DatabaseHelper.getHelper(context).getDao(SettingClass.class)
                    .queryForId(1);
            if (temp == null)
            {
                SettingClass settings = new SettingClass();
                // The id must stay 1 to match the lookup above, or every call would find no row
                // and insert again.
                settings.setId(1);
                settings.setFontsize(2);// 字体大小
                settings.setIsNightStyle(0);// 不启用夜间模式
                settings.setIsNoPic(0);// 不启用无图模式
                settings.setIsPush(1);// 启用推送
                settings.setVesionNo(1);// 版本编号 初始为1
                settings.setViewVersion("1.0.0");// 版本号

                DatabaseHelper.getHelper(context).getDao(SettingClass.class).create(settings);
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    private void initMenu()
    {
        try {
            // Menu seeding runs only when no MenuClass row with id 1 exists.
            MenuClass menuClass = DatabaseHelper.getHelper(context).getDao(MenuClass.class).queryForId(1);
            if (menuClass == null)
            {
                String[] codeArr = { "950", "961", "962", "963", "964" };
                String[] titleArr = { "首页", "问政", "嘈堂", "活动", "乐和" };
                for (int i = 0; i < titleArr.length; i++) {
                    MenuClass menu = new MenuClass();
                    // parentId holds the column code string, e.g. "961", and id gets the same code
                    // parsed as an int, 961.
                    menu.parentId = codeArr[i];
                    menu.imageUrl = "";
                    menu.name = titleArr[i];
                    menu.id = Integer.parseInt(codeArr[i]);

                    // This create sits inside the single outer try, so an SQLException here skips
                    // every remaining menu entry.
                    DatabaseHelper.getHelper(context).getDao(MenuClass.class).create(menu);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
