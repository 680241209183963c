package com.fendatro.corelib.db;

import android.content.Context;
import android.database.Cursor;
import com.fendatro.corelib.model.TabsItem;
import com.fendatro.corelib.utils.SharedPrefsManager;
import com.fendatro.corelib.webservices.Configuration;
import com.fendatro.corelib.webservices.GridConfigItem;
import com.fendatro.corelib.webservices.Masters;
import com.fendatro.corelib.webservices.ScreenConfig;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads tab, section, grid and master configuration and item values from the local database.
 */
public class DatabaseManager {

    public static ArrayList<GridConfigItem> gridConfigReceipt = null;


    public static ArrayList<ScreenConfig> getTabConfig(Context context, String application_id, String applicant_id, String screenId) {
        String whereClause = "recordtype='Tab' AND screentypeid=?";
        String[] whereArgs = new String[]{screenId};
        Cursor mTabConfigCursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("SCREEN_CONFIG"), null, whereClause, whereArgs, null);
        ArrayList<ScreenConfig> tabConfigList = new ArrayList<>();
        if (mTabConfigCursor != null && mTabConfigCursor.getCount() > 0) {
            mTabConfigCursor.moveToFirst();
            // All tab rows go into one ScreenConfig whose screen and screentypeid come from the
            // first row. The result has at most one entry and is empty when no rows match.
            ScreenConfig screenconfig = new ScreenConfig();
            screenconfig.screen = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("screen"));
            screenconfig.screentypeid = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("screentypeid"));
            tabConfigList = new ArrayList<>();
            ArrayList<Configuration> conifgList = new ArrayList<>();
            while (!mTabConfigCursor.isAfterLast()) {
                Configuration config = getScreenConfigFromCursor(mTabConfigCursor, application_id, applicant_id, "");
                // Each tab is checked for errors with the application and applicant ids passed in,
                // since the row itself does not hold them.
                config.isError = isErrorExistInTab(context, config.id, config.screentypeid, config.applicationId, config.applicantId);
                conifgList.add(config);
                mTabConfigCursor.moveToNext();
            }
            screenconfig.configuration = conifgList;
            tabConfigList.add(screenconfig);
        }
        // The cursor is closed whether or not it held rows.
        if (mTabConfigCursor != null) {
            mTabConfigCursor.close();
        }
        return tabConfigList;
    }


    public static ArrayList<ScreenConfig> getTabConfigWithSections(Context context, String application_id, String applicant_id, String screenId) {
        String whereClause = "recordtype in ('Tab','Section') AND screentypeid=?";
        String[] whereArgs = new String[]{screenId};
        Cursor mTabConfigCursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("SCREEN_CONFIG"), null, whereClause, whereArgs, null);
        ArrayList<ScreenConfig> tabConfigList = new ArrayList<>();
        if (mTabConfigCursor != null && mTabConfigCursor.getCount() > 0) {
            mTabConfigCursor.moveToFirst();
            ScreenConfig screenconfig = new ScreenConfig();
            screenconfig.screen = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("screen"));
            screenconfig.screentypeid = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("screentypeid"));
            tabConfigList = new ArrayList<>();
            ArrayList<Configuration> conifgList = new ArrayList<>();
            while (!mTabConfigCursor.isAfterLast()) {

                Configuration config = getScreenConfigFromCursor(mTabConfigCursor, application_id, applicant_id, "");
                // Rows without an id are dropped here and are not checked for errors; getTabConfig
                // keeps every row.
                if (config.id != null) {
                    config.isError = isErrorExistInTab(context, config.id, config.screentypeid, config.applicationId, config.applicantId);
                    conifgList.add(config);
                }
                mTabConfigCursor.moveToNext();
            }
            screenconfig.configuration = conifgList;
            tabConfigList.add(screenconfig);
        }
        if (mTabConfigCursor != null) {
            mTabConfigCursor.close();
        }
        return tabConfigList;
    }

    /**
     * Reads only the row the cursor is on and never moves it; callers must position it.
     * Application, applicant and child tab ids come from the arguments, not from the row.
     */
    private static Configuration getScreenConfigFromCursor(Cursor mTabConfigCursor, String application_id, String applicant_id, String childTabId) {
        Configuration config = new Configuration();
        config.applicationId = application_id;
        config.applicantId = applicant_id;

        config.screentypeid = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("screentypeid"));
        config.recordtype = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("recordtype"));
        config.screen = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("screen"));
        config.screenname = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("screenname"));
        config.version = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("version"));

        config.tabname = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("tabname"));
        config.repeatable = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("repeatable"));
        config.sectionname = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("sectionname"));
        config.separator = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("separator"));
        // This is the configuration's own "id" column, unlike grid items, which take the database
        // "_id".
        config.id = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("id"));
        config.gridid = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("gridid"));
        config.tabid = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("tabid"));
        config.childTabid = childTabId;
        config.sectionid = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("section_id"));
        config.name = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("name"));
        config.linkedfield = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("linkedfield"));
        config.linkedfieldvalue = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("linkedfieldvalue"));
        config.datatype = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("datatype"));
        config.length = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("length"));
        config.master = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("master"));
        config.mandatory = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("mandatory"));
        config.regexval = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("regexval"));
        config.validation = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("validation"));
        config.defaultvalue = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("defaultvalue"));
        config.collapsible = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("collapsible"));
        config.readonly = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("readonly"));
        config.showsummary = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("showsummary"));
        config.action = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("action"));
        return config;
    }


    /**
     * Returns null, not an empty map, when no SCREEN_CONFIG row matches. The _id ordering fixes
     * the order of sections and of the fields inside each one.
     */
    public static LinkedHashMap<Configuration, List<Configuration>> getTabItemConfig(Context mContext, String tab_id, String childTabid, String application_id, String applicant_id, String screenId) {

        String whereClause = "tabid=? AND screentypeid=?";
        String[] whereArgs = new String[]{tab_id, screenId};
        String sortBy = "_id ASC";


        Cursor mCursor = mContext.getContentResolver().query(BaseDatabaseProvider.getUri("SCREEN_CONFIG"), null, whereClause, whereArgs, sortBy);
        LinkedHashMap<Configuration, List<Configuration>> tabItemConfig = null;
        if (mCursor != null && mCursor.getCount() > 0) {

            mCursor.moveToFirst();
            ArrayList<Configuration> configlist = new ArrayList<>();

            while (!mCursor.isAfterLast()) {
                configlist.add(getScreenConfigFromCursor(mCursor, application_id, applicant_id, childTabid));
                mCursor.moveToNext();
            }
            tabItemConfig = getTabItemSectionConfig(mContext, configlist, application_id, applicant_id, childTabid);
        }
        if (mCursor != null) {
            mCursor.close();
        }
        return tabItemConfig;
    }


    /**
     * Same as getTabItemConfig but filters on section_id, so the result covers a single section
     * and returns null when it has no rows.
     */
    public static LinkedHashMap<Configuration, List<Configuration>> getTabItemConfigWithSectionId(Context mContext, String section_id, String childTabid, String application_id, String applicant_id, String screenId) {

        String whereClause = "section_id=? AND screentypeid=?";
        String[] whereArgs = new String[]{section_id, screenId};
        String sortBy = "_id ASC";


        Cursor mCursor = mContext.getContentResolver().query(BaseDatabaseProvider.getUri("SCREEN_CONFIG"), null, whereClause, whereArgs, sortBy);
        LinkedHashMap<Configuration, List<Configuration>> tabItemConfig = null;
        if (mCursor != null && mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            ArrayList<Configuration> configlist = new ArrayList<>();

            while (!mCursor.isAfterLast()) {
                configlist.add(getScreenConfigFromCursor(mCursor, application_id, applicant_id, childTabid));
                mCursor.moveToNext();
            }
            tabItemConfig = getTabItemSectionConfig(mContext, configlist, application_id, applicant_id, childTabid);
        }
        if (mCursor != null) {
            mCursor.close();
        }
        return tabItemConfig;
    }


    /**
     * Like getTabItemConfig, but field values come from tabList rather than TAB_ITEMS and no error
     * text is read.
     */
    public static LinkedHashMap<Configuration, List<Configuration>> getSearchTabItemConfig(Context mContext,HashMap<String, ArrayList<TabsItem>> tabList,
                                                                                           String tab_id, String childTabid, String application_id, String applicant_id, String screenId) {

        String whereClause = "tabid=? AND screentypeid=?";
        String[] whereArgs = new String[]{tab_id, screenId};
        String sortBy = "_id ASC";


        Cursor mCursor = mContext.getContentResolver().query(BaseDatabaseProvider.getUri("SCREEN_CONFIG"), null, whereClause, whereArgs, sortBy);
        LinkedHashMap<Configuration, List<Configuration>> tabItemConfig = null;
        if (mCursor != null && mCursor.getCount() > 0) {

            mCursor.moveToFirst();
            ArrayList<Configuration> configlist = new ArrayList<>();

            while (!mCursor.isAfterLast()) {
                configlist.add(getScreenConfigFromCursor(mCursor, application_id, applicant_id, childTabid));
                mCursor.moveToNext();
            }
            tabItemConfig = getSearchTabItemSectionConfig(mContext, configlist, tabList, application_id, applicant_id, childTabid);
        }
        if (mCursor != null) {
            mCursor.close();
        }
        return tabItemConfig;
    }


    /**
     * Same grouping as getTabItemSectionConfig, but it fills itemvalue only and leaves
     * gridConfigReceipt unchanged.
     */
    private static LinkedHashMap<Configuration, List<Configuration>> getSearchTabItemSectionConfig(Context mContext,
                                                                                                   ArrayList<Configuration> configlist, HashMap<String, ArrayList<TabsItem>> tabList, String application_id, String applicant_id, String childTabId) {
        LinkedHashMap<Configuration, List<Configuration>> secConfig = new LinkedHashMap<>();
        ArrayList<Configuration> keyConfig = new ArrayList<>();
        for (Configuration config : configlist) {
            if (config.recordtype.equals("Section")) {
                keyConfig.add(config);
            }
        }
        for (Configuration key : keyConfig) {
            ArrayList<Configuration> newconfigList = new ArrayList<>();
            for (Configuration config : configlist) {
                if (key.sectionid.equals(config.sectionid)) {
                    if (config.recordtype.equals("Grid")) {
                        config.childTabid = childTabId;
                        config.gridConfig = getGridConfig(mContext, config.gridid, application_id, applicant_id, config.tabid, childTabId, config.screentypeid);
                    } else {
                        config.childTabid = childTabId;
                        // Search values come from the in-memory tabList, not from TAB_ITEMS, and
                        // the empty gridid passed here only matches items whose gridid is "".
                        config.itemvalue = getSearchSearchFieldValue(mContext, config.tabid, childTabId, config.id, "", application_id, applicant_id, config.screentypeid,tabList);
                    }
                    newconfigList.add(config);
                }
            }
            secConfig.put(key, newconfigList);
        }
        return secConfig;
    }

    private static String getSearchSearchFieldValue(Context mContext, String tabid, String childTabid,
                                                    String fieldId,String gridid, String application_id,
                                                    String applicant_id, String screenTypeId, HashMap<String, ArrayList<TabsItem>> tabList){
        String value ="";
        // tabList is keyed by tab id; the first item matching every key field wins, and "" is
        // returned when none match.
        ArrayList<TabsItem> tab_grid = tabList.get(tabid);
        for(TabsItem item:tab_grid){
            if(item.tabid.equals(tabid) && item.applicationid.equals(application_id)
                    && item.applicantid.equals(applicant_id) && item.item_id.equals(fieldId)
                    && item.screenid.equals(screenTypeId) && item.gridid.equals(gridid)
                    && item.child_tabid.equals(childTabid)){
                value = item.item_value;
                break;
            }
        }
        return value;
    }


    /**
     * Only the readonly column is fetched. The first matching tab row by _id wins, and "" is
     * returned when the tab is not found.
     */
    public static String getReadOnlyValueForTab(Context mContext, String tab_id, String screen_type_id) {

        String whereClause = "id=? AND recordtype= 'Tab' AND screentypeid= ?";
        String readonly = "";
        String[] whereArgs = new String[]{tab_id, screen_type_id};
        String sortBy = "_id ASC";


        Cursor mCursor = mContext.getContentResolver().query(BaseDatabaseProvider.getUri("SCREEN_CONFIG"), new String[]{"readonly"}
                , whereClause, whereArgs, sortBy);
        if (mCursor != null && mCursor.getCount() > 0) {

            mCursor.moveToFirst();
            readonly = mCursor.getString(mCursor.getColumnIndex("readonly"));
        }
        if (mCursor != null) {
            mCursor.close();
        }
        return readonly;
    }


    /**
     * Groups the rows under their Section rows, keeping each section's key in _id order. Each
     * Configuration is changed in place: childTabid is set, and either gridConfig or itemvalue and
     * error are filled in.
     */
    private static LinkedHashMap<Configuration, List<Configuration>> getTabItemSectionConfig(Context mContext,
                                                                                             ArrayList<Configuration> configlist, String application_id, String applicant_id, String childTabId) {
        LinkedHashMap<Configuration, List<Configuration>> secConfig = new LinkedHashMap<>();
        ArrayList<Configuration> keyConfig = new ArrayList<>();
        for (Configuration config : configlist) {
            if (config.recordtype.equals("Section")) {
                keyConfig.add(config);
            }
        }
        for (Configuration key : keyConfig) {
            ArrayList<Configuration> newconfigList = new ArrayList<>();
            for (Configuration config : configlist) {
                // The section row's own sectionid equals itself, so each section's list starts
                // with the section row (rows are sorted by _id) and then holds its fields and
                // grids.
                if (key.sectionid.equals(config.sectionid)) {
                    // Rows without a recordtype are left out of every section list.
                    if (config.recordtype != null) {
                        if (config.recordtype.equals("Grid")) {
                            config.childTabid = childTabId;
                            config.gridConfig = getGridConfig(mContext, config.gridid, application_id, applicant_id, config.tabid, childTabId, config.screentypeid);
                            // This static field is overwritten by every Grid row processed, so
                            // after a build it holds the grid config of the last Grid row of the
                            // last section, or null if that grid has no GRID_CONFIG rows.
                            gridConfigReceipt = config.gridConfig;
                        } else {
                            config.childTabid = childTabId;
                            // A null gridid with grid_seq -1 takes the non-grid branch and leaves
                            // the grid filters off, so this reads the plain field value and error
                            // for the tab.
                            String[] valueAndError = getValueAndErrorOfField(mContext, config.applicationId, config.applicantId, config.tabid, config.childTabid, config.id, null, -1);
                            config.itemvalue = valueAndError[0];
                            config.error = valueAndError[1];
                        }
                        newconfigList.add(config);
                    }
                }

            }
            secConfig.put(key, newconfigList);
        }
        return secConfig;
    }


    /**
     * Returns null, not an empty list, when the grid has no rows; columns keep their _id order.
     */
    private static ArrayList<GridConfigItem> getGridConfig(Context mContext, String gridid, String application_id, String applicant_id, String tabId, String childTabId, String screentypeid) {
        String whereClause = "gridid=?";
        String[] whereArgs = new String[]{gridid};
        String sortBy = "_id ASC";

        Cursor mGridItemCursor = mContext.getContentResolver().query(BaseDatabaseProvider.getUri("GRID_CONFIG"), null, whereClause, whereArgs, sortBy);
        ArrayList<GridConfigItem> griditemlist = null;
        if (mGridItemCursor != null && mGridItemCursor.getCount() > 0) {
            griditemlist = new ArrayList<>();
            mGridItemCursor.moveToFirst();
            while (!mGridItemCursor.isAfterLast()) {
                GridConfigItem griditem = getGridItemFromCursor(mGridItemCursor, application_id, applicant_id, tabId, childTabId, screentypeid);
                griditemlist.add(griditem);
                mGridItemCursor.moveToNext();
            }
        }
        if (mGridItemCursor != null) {
            mGridItemCursor.close();
        }
        return griditemlist;
    }

    private static GridConfigItem getGridItemFromCursor(Cursor mGridItemCursor, String applicationId, String applicantId, String tabId, String childTabId, String screentypeid) {
        GridConfigItem griditem = new GridConfigItem();
        griditem.applicationId = applicationId;
        griditem.applicantId = applicantId;
        griditem.tabId = tabId;
        griditem.childTabid = childTabId;
        griditem.screentypeid = screentypeid;
        // Grid items use the row's "_id" as their id, so ids are unique per GRID_CONFIG row and
        // not shared with screen config ids.
        griditem.id = mGridItemCursor.getString(mGridItemCursor.getColumnIndex("_id"));
        griditem.gridid = mGridItemCursor.getString(mGridItemCursor.getColumnIndex("gridid"));
        griditem.linkedfield = mGridItemCursor.getString(mGridItemCursor.getColumnIndex("linkedfield"));
        griditem.linkedfieldvalue = mGridItemCursor.getString(mGridItemCursor.getColumnIndex("linkedfieldvalue"));
        griditem.datatype = mGridItemCursor.getString(mGridItemCursor.getColumnIndex("datatype"));
        griditem.length = mGridItemCursor.getString(mGridItemCursor.getColumnIndex("length"));
        griditem.colcount = mGridItemCursor.getString(mGridItemCursor.getColumnIndex("colcount"));
        griditem.desc = mGridItemCursor.getString(mGridItemCursor.getColumnIndex("desc"));
        griditem.mandatory = mGridItemCursor.getString(mGridItemCursor.getColumnIndex("mandatory"));
        griditem.regexval = mGridItemCursor.getString(mGridItemCursor.getColumnIndex("regexval"));
        griditem.colnumber = mGridItemCursor.getString(mGridItemCursor.getColumnIndex("col_number"));
        griditem.mastername = mGridItemCursor.getString(mGridItemCursor.getColumnIndex("mastername"));
        griditem.colid = mGridItemCursor.getString(mGridItemCursor.getColumnIndex("colid"));
        griditem.summarytype = mGridItemCursor.getString(mGridItemCursor.getColumnIndex("summarytype"));
        griditem.readonly = mGridItemCursor.getString(mGridItemCursor.getColumnIndex("readonly"));
        return griditem;
    }


    public static ArrayList<Masters> getMasters(Context context, String master) {
        ArrayList<Masters> masterList = new ArrayList<>();
        // Any exception is swallowed, and the list built so far (possibly empty) is returned.
        try {
            String whereClause = "mastername=?";
            String[] whereArgs = new String[]{master};
            String sortBy = "_id ASC";
            Cursor mCursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("MASTERS"), null, whereClause, whereArgs, sortBy);
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                while (!mCursor.isAfterLast()) {
                    masterList.add(getMasterFromCursor(mCursor));
                    mCursor.moveToNext();
                }
            }
            if (mCursor != null) {
                mCursor.close();
            }
        } catch (Exception e) {
        }
        return masterList;
    }


    /**
     * Looks up the description for a master code. If several rows share the code, the last one by
     * _id wins, and "" is returned when none match.
     */
    public static String getMastersName(Context context, String master, String fieldvalue) {
        String whereClause = "mastername=? AND code=?";
        String[] whereArgs = new String[]{master, fieldvalue};
        String sortBy = "_id ASC";
        Cursor mCursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("MASTERS"), null, whereClause, whereArgs, sortBy);
        String desc = "";
        if (mCursor != null && mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            while (!mCursor.isAfterLast()) {
                desc = mCursor.getString(mCursor.getColumnIndex("description"));
                mCursor.moveToNext();
            }
        }
        if (mCursor != null) {
            mCursor.close();
        }
        return desc;
    }


    private static Masters getMasterFromCursor(Cursor mCursor) {
        Masters master = new Masters();
        master.code = mCursor.getString(mCursor.getColumnIndex("code"));
        master.description = mCursor.getString(mCursor.getColumnIndex("description"));
        master.mastername = mCursor.getString(mCursor.getColumnIndex("mastername"));
        return master;
    }




    /**
     * Returns the stored item value, or "" when no row matches.
     */
    public static String getValueOfField(Context mContext, String applicationId, String applicantId, String tabId, String childTabId, String itemId, String gridid, int grid_seq) {
        String value = "";
        // Values are scoped to the user name stored in shared preferences, so the same field of
        // another user is never returned.
        String uname = SharedPrefsManager.getStringValue(mContext, "server_user_name");
        ArrayList<String> aListParam = new ArrayList<>();
        String whereclause = "item_id= ? AND applicationid=? AND applicantid=? AND user_name=? AND tabid=? AND child_tabid=?";
        aListParam.add(itemId);
        aListParam.add(applicationId);
        aListParam.add(applicantId);
        aListParam.add(uname);
        aListParam.add(tabId);
        aListParam.add(childTabId);
        // A grid_seq of -1 means a non-grid field, and the gridid and grid_seq filters are left
        // off. The sequence is turned into text because selection arguments are strings.
        if (grid_seq != -1) {
            whereclause = whereclause + "AND gridid=? AND grid_seq=?";
            aListParam.add(gridid);
            aListParam.add(grid_seq + "");
        }
        String[] whereArgs = new String[aListParam.size()];
        aListParam.toArray(whereArgs);
        Cursor mCursor = mContext.getContentResolver().query(BaseDatabaseProvider.getUri("TAB_ITEMS"), new String[]{"item_value"}
                , whereclause, whereArgs, null);
        if (mCursor != null && mCursor.getCount() > 0) {

            mCursor.moveToFirst();
            // If several rows match, the value of the last one read wins.
            while (!mCursor.isAfterLast()) {

                value = mCursor.getString(mCursor.getColumnIndex("item_value"));
                mCursor.moveToNext();
            }
        }
        if (mCursor != null) {
            mCursor.close();
        }
        return value;
    }


    public static String[] getValueAndErrorOfField(Context mContext, String applicationId, String applicantId, String tabId, String childTabId, String itemId, String gridid, int grid_seq) {
        String[] valueAndError = new String[2];
        // The "receipthistory" and "summaryreport" grids are matched ignoring case and read
        // through a separate lookup; every other gridid, including null or empty, uses the
        // TAB_ITEMS query below.
        if(gridid != null && gridid.length()>0 && (gridid.equalsIgnoreCase("receipthistory") || gridid.equalsIgnoreCase("summaryreport"))){
            valueAndError = getValueAndErrorOfFieldForGrid(mContext, applicationId, applicantId,
                    tabId, childTabId, itemId,gridid, grid_seq);
        }else{
            String value = "";
            String error = "";
            String uname = SharedPrefsManager.getStringValue(mContext, "server_user_name");
            ArrayList<String> aListParam = new ArrayList<>();
            String whereclause = "item_id=? AND applicationid=? AND applicantid=? AND user_name=? AND tabid=? AND child_tabid=?";
            aListParam.add(itemId);
            aListParam.add(applicationId);
            aListParam.add(applicantId);
            aListParam.add(uname);
            aListParam.add(tabId);
            aListParam.add(childTabId);
            if (grid_seq != -1) {
                whereclause = whereclause + "AND gridid=? AND grid_seq=?";
                aListParam.add(gridid);
                aListParam.add(grid_seq + "");
            }
            String[] whereArgs = new String[aListParam.size()];
            aListParam.toArray(whereArgs);
            Cursor mCursor = mContext.getContentResolver().query(BaseDatabaseProvider.getUri("TAB_ITEMS"), new String[]{"item_value", "error"}
                    , whereclause, whereArgs, null);
            if (mCursor != null && mCursor.getCount() > 0) {

                mCursor.moveToFirst();
                while (!mCursor.isAfterLast()) {
                    value = mCursor.getString(mCursor.getColumnIndex("item_value"));
                    error = mCursor.getString(mCursor.getColumnIndex("error"));
                    mCursor.moveToNext();
                }
            }
            if (mCursor != null) {
                mCursor.close();
            }
            // Index 0 is the item value and index 1 the error; both stay "" when no row matches,
            // and a NULL column makes the entry null.
            valueAndError[0] = value;
            valueAndError[1] = error;
        }
        return valueAndError;
    }

}
