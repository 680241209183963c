package com.fendatro.corelib.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.format.DateUtils;
import com.fendatro.corelib.db.tables.ApplicationsTable;
import com.fendatro.corelib.db.tables.ReceiptHistoryTable;
import com.fendatro.corelib.db.tables.SettingsOfflineTable;
import com.fendatro.corelib.db.tables.TabItemsTable;
import com.fendatro.corelib.db.tables.VersionConfigTable;
import com.fendatro.corelib.interfaces.DownloadProgressListener;
import com.fendatro.corelib.utils.CommonUtils;
import com.fendatro.corelib.utils.SharedPrefsManager;
import com.fendatro.corelib.webservices.Columns;
import com.fendatro.corelib.webservices.Configuration;
import com.fendatro.corelib.webservices.Gridconfig;
import com.fendatro.corelib.webservices.MasterMetaData;
import com.fendatro.corelib.webservices.Masters;
import com.fendatro.corelib.webservices.Receiptconfig;
import com.fendatro.corelib.webservices.ScreenConfig;
import com.fendatro.corelib.webservices.Versioncofig;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * DatabaseManager class used to query db (read and write operations)
 */
public class DatabaseManager {

    /**
     * Gets the stored offline fetch value.
     * @param context context
     * @return last value found in the offline settings table, or null
     */
    public static String getFetchOfflineValue(Context context ) {
        SQLiteDatabase db=BaseDatabaseProvider.getEncryptedReadableDatabase();
        String fetchValue = null;
        String mQueryStr = "select value from " + SettingsOfflineTable.getTableName();
        Cursor c=db.rawQuery(mQueryStr,null);
        if(c != null && c.getCount()>0){
            c.moveToFirst();
            @SuppressWarnings("unused")
            HashMap<String,String> map=new HashMap<String,String>();
            // The last row's value wins. With no rows, null is returned.
            while(!c.isAfterLast()){
                fetchValue = c.getString(0);
                c.moveToNext();
            }
            if(c!=null)c.close();
        }
        return fetchValue;
    }

    /**
     * Gets the stored offline fetch count for the given status.
     * @param context context
     * @param status status to look up
     * @return last count found for the status, or null
     */
    public static String getFetchOfflineCount(Context context, String status) {
        SQLiteDatabase db=BaseDatabaseProvider.getEncryptedReadableDatabase();
        String fetchValue = null;
        String mQueryStr = "select count from " + SettingsOfflineTable.getTableName() + " where " + " " + " status=?";
        // String.valueOf turns a null status into the text "null", so the query matches that text
        // instead of SQL NULL.
        Cursor c=db.rawQuery(mQueryStr,new String[]{String.valueOf(status)});
        if(c != null && c.getCount()>0){
            c.moveToFirst();
            @SuppressWarnings("unused")
            HashMap<String,String> map=new HashMap<String,String>();
            // The last matching row's count wins. With no match, null is returned.
            while(!c.isAfterLast()){
                fetchValue = c.getString(0);
                c.moveToNext();
            }
            if(c!=null)c.close();
        }
        return fetchValue;
    }

    /**
     * Returns {item_value, error} of a receipt history field for the current user, filtered by
     * item id and child tab id.
     */
    public static String[] getValueAndErrorOfFieldForGrid(Context mContext,String applicationId, String applicantId, String tabId, String childTabId,String itemId,String gridId,int gridSeq){


        Cursor cursor;
        String itemValueGrid = "";
        String errorMessageGrid = "";

        // Rows are limited to the user name stored in shared preferences.
        String userName = SharedPrefsManager.getStringValue(mContext, "server_user_name");

        ArrayList<String> aListParam = new ArrayList<String>();
        // gridId must not be null, since equalsIgnoreCase is called on it.
        if (gridId.equalsIgnoreCase("summaryreport")) {
            String mWhere="item_id" + " =?" + " AND " +
                    "user_name" + " =?" + " AND " +
                    "child_tabid" + " =?" ;
            aListParam.add(itemId);
            aListParam.add(userName);
            aListParam.add(childTabId);
            // -1 means no sequence filter. For the summary report the grid id is never part of the
            // filter.
            if(gridSeq!=-1){
                mWhere+= " AND " +"grid_seq"+"=?";
                aListParam.add(""+gridSeq);
            }

            String selectionArgs[] =new String[aListParam.size()];

            aListParam.toArray(selectionArgs);

            String[] SUMMARY_REPORT_PROJECTION = new String[]{
                    "item_value",
                    "error",
            };

            cursor = mContext.getContentResolver().query(
                    BaseDatabaseProvider.getUri("RECEIPT_HISTORY"),
                    SUMMARY_REPORT_PROJECTION,
                    mWhere,
                    selectionArgs, null);
        }
        else{
            String  mWhere = "item_id" + " =?" + " AND " +
                    "user_name" + " =?" + " AND " +
                    "child_tabid" + " =?" ;
            aListParam.add(itemId);
            aListParam.add(userName);
            aListParam.add(childTabId);
            // For other grids, gridid and grid_seq are filtered only together, and only when a
            // sequence is given.
            if(gridSeq!=-1){
                mWhere+= "AND " +"gridid"+"=?"+" AND " +"grid_seq"+"=?";
                aListParam.add(gridId);
                aListParam.add(""+gridSeq);
            }

            String selectionArgs[] =new String[aListParam.size()];

            aListParam.toArray(selectionArgs);


            String[] SORT_ORDER_PROJECTION = new String[]{
                    "item_value",
                    "error"};

            cursor =mContext.getContentResolver().query(
                    BaseDatabaseProvider.getUri("RECEIPT_HISTORY"),
                    SORT_ORDER_PROJECTION,
                    mWhere,
                    selectionArgs, null);
        }

        // Each matching row overwrites the previous one and no sort order is given, so the
        // returned pair comes from whichever row is read last. With no match, both values are "".
        if(cursor!=null && cursor.getCount()>0){
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                itemValueGrid = cursor.getString(cursor
                        .getColumnIndex("item_value"));
                errorMessageGrid = cursor.getString(cursor
                        .getColumnIndex("error"));
                cursor.moveToNext();
            }

        }

        if (cursor != null)
            cursor.close();
        return new String[]{itemValueGrid,errorMessageGrid};
    }

    /**
     * Sums the POSAMT item values of the account tab.
     * @param context context
     * @return total POS amount
     */
    public static Double getTotalPOS(Context context){
        double totalPOSAmount=0.0;
        SharedPrefsManager.getStringValue(context, "server_user_name");

        SQLiteDatabase db=BaseDatabaseProvider.getEncryptedReadableDatabase();

        // Commas are removed before the cast so that "1,250.50" is read as 1250.50.
        String mQueryStr="select CAST (replace("+"item_value"+",',','') as DOUBLE)"+" from "+
                TabItemsTable.getTableName() +
                " "+" where "+ "item_id"+" = 'POSAMT' and " + " " +
                "tabid" + " = 'tabAccount'";
        Cursor c=db.rawQuery(mQueryStr,null);

        double itemVal = 0;

        // An empty cursor is already after the last row once moveToFirst is called, so the loop is
        // skipped and the total stays 0.0.
        if(c != null){
            c.moveToFirst();
            while(!c.isAfterLast()){
                itemVal=c.getDouble(0);
                totalPOSAmount+=itemVal;
                c.moveToNext();
            }
            c.close();
        }
        return totalPOSAmount;
    }
    /**
     * Sums the offline receipt amounts of applications whose status is "SyncError".
     * @param context context
     * @return total offline amount of applications in "SyncError" status
     */
    public static int getSumOfflineAmount(Context context){
        SQLiteDatabase db=BaseDatabaseProvider.getEncryptedReadableDatabase();
        int sumValue=0;
        // Sums the "amount" items of receipts that also carry receptflag OFRP, limited to the
        // application id picked by the SyncError subquery.
        String mQueryStr="select sum("+"item_value"+")"+" from "+ReceiptHistoryTable.getTableName()+"   "+
                "t ,"+ApplicationsTable.getTableName()+" "+"p  where t."+"item_id"+"="+"'amount'  and  t."+"receitpno"+" in (select DISTINCT t."+"receitpno"+" from "+ReceiptHistoryTable.getTableName()+
                "   t  where  t." +"item_id"+"="+"'receptflag' and t."+"item_value"+"="+"'OFRP') and  "+"applicationid"+"="+"(select p."+"application_id"+" from "+ApplicationsTable.getTableName()+"  where p."+"status"+"="+"'SyncError')";
        Cursor c=db.rawQuery(mQueryStr,null);
        if(c != null && c.getCount()>0){
            c.moveToFirst();
            while(!c.isAfterLast()){
                // getInt reads the sum as an integer, so any fractional part of the amounts is
                // dropped.
                sumValue=c.getInt(0);
                c.moveToNext();
            }
            if(c!=null)c.close();
        }
        return sumValue;

    }

    public static void saveVersionConfig(Context mContext, Versioncofig version, String item_type, DownloadProgressListener downloadProgressListener) {
        if (version != null) {

            SQLiteDatabase db = BaseDatabaseProvider.getEncryptedReadableDatabase();
            ArrayList<String> paramAList = new ArrayList<String>();
            String user = SharedPrefsManager.getStringValue(mContext, "server_user_name");

            ContentValues values = new ContentValues();

            // Failures are printed and not rethrown, so the caller cannot tell whether the version
            // was saved. A null version writes nothing.
            try {
                values.put("item", item_type);
                values.put("dataVersion", version.dataVersion);
                values.put("username", user);

                String mWhere = "item" + "=?"
                        + " and " + "username" + "=?";

                paramAList.add(item_type);
                // This is an update-then-insert keyed by item and username. A new row is inserted
                // only when the update matched no row.
                int isSuccess = db.update(VersionConfigTable.getTableName(), values,
                        mWhere, new String[]{item_type,user});
                if (isSuccess == 0) {
                    db.insert(VersionConfigTable.getTableName(), null, values);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }




    /**
     * Maps each item to its dataVersion for the current user. Null is returned only when the query
     * gives no cursor.
     */
    public static HashMap<String,String> getVersionDetails(Context context) {
        String userName = SharedPrefsManager.getStringValue(context, "server_user_name");

        HashMap<String,String> listings = null;

        SQLiteDatabase db = BaseDatabaseProvider.getEncryptedReadableDatabase();
        String mQueryStr = "Select " + "item" + ","
                + "dataVersion" + " from " + VersionConfigTable.getTableName() +
                "  where " + "username" + "= ?";
        Cursor cursor = db.rawQuery(mQueryStr, new String[]{userName});
        if (cursor != null) {
            listings = new HashMap<>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                listings.put(cursor.getString(0), cursor.getString(1));
                cursor.moveToNext();
            }
            // When the user has no rows, screenConfig, masterConfig and listConfig default to
            // version "1".
            if(cursor.getCount()<1 || cursor!=null && cursor.getCount() == 0){
                listings.put("screenConfig","1");
                listings.put("masterConfig","1");
                listings.put("listConfig","1");
            }

            cursor.close();
        }
        return listings;
    }
    /**
     * Get the total application count based on the module id.
     *
     * @return Total count of records based on the module id.
     */
    public static int getTotalCount(final Context context, String pSelectedModuleId) {
        // Table names cannot be bound as parameters, so the module id becomes a prefix in the SQL
        // text: module "M1" reads from "M1_" plus the bare applications table name. Only the user
        // is bound.
        String mQueryStr=   "SELECT COUNT(DISTINCT application_id) FROM "
                            + pSelectedModuleId + "_" + ApplicationsTable.getBareTableName()
                            + " WHERE " + "created_by_user_id" + " = ?";

        String userName = SharedPrefsManager.getStringValue(context, "server_user_name");
        SQLiteDatabase db = BaseDatabaseProvider.getEncryptedReadableDatabase();
        int count = 0;
        Cursor mCursor = null;
        try {
            mCursor = db.rawQuery(mQueryStr, new String[] {userName});
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                while (!mCursor.isAfterLast()) {
                    count = mCursor.getInt(0);
                    mCursor.moveToNext();
                }
            }
        } catch (Throwable t) {
            DatabaseUpd.aetherException(t);
        } finally {
            if (mCursor != null)
                mCursor.close();
        }
        return count;
    }

    /**
     * Check whether the all mandatory fields are completed by all Section type in given applicationid,applicantid
     * @param context
     * @param applicationId
     * @param applicantId
     * @param screenId
     * @return true if all mandatory fields are completed,else returns  false
     */
    public static boolean isReceiptMandatoryFieldsFilled(Context context, String applicationId, String applicantId, String screenId) {
        //first find all tabs for the screen
        String mCondition = "screentypeid" + "=? AND " + "recordtype" + "= 'Tab'";
        Cursor cursorTabs = context.getContentResolver().query(BaseDatabaseProvider.getUri("SCREEN_CONFIG"),
                null, mCondition, new String[]{screenId}, null);
        if (cursorTabs != null && cursorTabs.getCount() > 0) {
            cursorTabs.moveToFirst();
            for (int i = 0; i < cursorTabs.getCount(); i++) {
                String tabId = cursorTabs.getString(cursorTabs.getColumnIndex("id"));

                String mCondition1 = "screentypeid" + "=? AND " + "recordtype" + "= 'Section' AND " + "tabid" + "= ?";
                Cursor cursorSection = context.getContentResolver().query(BaseDatabaseProvider.getUri("SCREEN_CONFIG"),
                        null, mCondition1, new String[]{screenId, tabId}, null);
                if (cursorSection != null && cursorSection.getCount() > 0) {
                    cursorSection.moveToFirst();
                    for (int k = 0; k < cursorSection.getCount(); k++) {
                        String sectionId = cursorSection.getString(cursorSection.getColumnIndex("section_id"));

                        // The repeatable flag is read from the tab row, not the section row, so
                        // every section of a tab follows the tab's setting.
                        String repeatable = cursorTabs.getString(cursorTabs.getColumnIndex("repeatable"));

                        if (repeatable != null && repeatable.equalsIgnoreCase("Y")) {
                            //get all childtabs for repeatable tab
                            ArrayList<String> childTabs = getChildTabsCount(context, tabId, applicationId, applicantId, screenId);

                            if (childTabs != null && childTabs.size() > 0) {
                                for (String childTabId : childTabs) {
                                    boolean isMandatory=false;
                                    boolean isInvisible = CommonUtils.isInvisibleByLinkedFields(context, isMandatory, applicationId, applicantId, tabId, childTabId, cursorSection.getString(cursorSection.getColumnIndex("linkedfield")),null, cursorSection.getString(cursorSection.getColumnIndex("linkedfieldvalue")),-1);
                                    // A section hidden by its linked field is skipped for that
                                    // child tab only.
                                    if (isInvisible) continue;

                                    //select all tab fields which are required for mandatory Validation
                                    String mCondition2 = "screentypeid" + "=?"
                                            + " AND (" + "mandatory" + " = 'Y'"
                                            + " OR (" + "gridid" + " IS NOT NULL AND "
                                            + "gridid" + " != ''))"
                                            + " AND " + "tabid" + "=?"
                                            + " AND " + "section_id" + "= ?";
                                    Cursor cursorFields = context.getContentResolver().query(BaseDatabaseProvider.getUri("SCREEN_CONFIG"),
                                            null, mCondition2, new String[]{screenId, tabId, sectionId}, null);
                                    if (cursorFields != null && cursorFields.getCount() > 0) {
                                        cursorFields.moveToFirst();
                                        for (int j = 0; j < cursorFields.getCount(); j++) {
                                            String gridId = cursorFields.getString(cursorFields.getColumnIndex("gridid"));

                                            String fieldId = cursorFields.getString(cursorFields.getColumnIndex("id"));
                                            String linkedFiledId = cursorFields.getString(cursorFields.getColumnIndex("linkedfield"));
                                            String linkedFieldIdValue = cursorFields.getString(cursorFields.getColumnIndex("linkedfieldvalue"));
                                            String isMandatory1 = cursorFields.getString(cursorFields.getColumnIndex("mandatory"));

                                            boolean isAllTabsFilledWithMandatoryFields = isMandatoryFilledsByTabs(context, gridId, applicationId, applicantId, tabId, screenId, childTabId, fieldId, linkedFiledId, linkedFieldIdValue, isMandatory1);

                                            // The walk stops at the first unfilled field. With no
                                            // tabs for the screen the result is true.
                                            if (!isAllTabsFilledWithMandatoryFields) {
                                                return false;
                                            }
                                            cursorFields.moveToNext();
                                        }
                                    }
                                    if (cursorFields != null)
                                        cursorFields.close();
                                }
                            }
                        } else {
                            boolean isMandatory=false;
                            boolean isInvisible = CommonUtils.isInvisibleByLinkedFields(context, isMandatory, applicationId, applicantId, tabId, "-1", cursorSection.getString(cursorSection.getColumnIndex("linkedfield")),null, cursorSection.getString(cursorSection.getColumnIndex("linkedfieldvalue")),-1);
                            if (!isInvisible) {

                                //select all tab fields which are required for mandatory Validation
                                String mCondition2 = "screentypeid" + "=?"
                                        + " AND (" + "mandatory" + " = 'Y'"
                                        + " OR (" + "gridid" + " IS NOT NULL AND "
                                        + "gridid" + " != ''))"
                                + " AND " + "tabid" + "= ?"
                                        + " AND " + "section_id" + "= ?";
                                Cursor cursorFields = context.getContentResolver().query(BaseDatabaseProvider.getUri("SCREEN_CONFIG"), null, mCondition2, new String[]{screenId, tabId, sectionId}, null);

                                if (cursorFields != null && cursorFields.getCount() > 0) {
                                    cursorFields.moveToFirst();
                                    for (int j = 0; j < cursorFields.getCount(); j++) {
                                        String gridId = cursorFields.getString(cursorFields.getColumnIndex("gridid"));

                                        String fieldId = cursorFields.getString(cursorFields.getColumnIndex("id"));
                                        String linkedFiledId = cursorFields.getString(cursorFields.getColumnIndex("linkedfield"));
                                        String linkedFieldIdValue = cursorFields.getString(cursorFields.getColumnIndex("linkedfieldvalue"));
                                        String isMandatory1 = cursorFields.getString(cursorFields.getColumnIndex("mandatory"));

                                        boolean isAllTabsFilledWithMandatoryFields = isMandatoryFilledsByTabs(context, gridId, applicationId, applicantId, tabId, screenId,"-1", fieldId, linkedFiledId, linkedFieldIdValue, isMandatory1);

                                        if (!isAllTabsFilledWithMandatoryFields) {
                                            return false;
                                        }
                                        cursorFields.moveToNext();
                                    }
                                }
                                if (cursorFields != null)
                                    cursorFields.close();
                            }
                        }
                        cursorSection.moveToNext();
                    }
                }
                if (cursorSection != null)
                    cursorSection.close();
                cursorTabs.moveToNext();
            }
        }
        if (cursorTabs != null)
            cursorTabs.close();

        return true;
    }

    /**
     * Returns the number of applications created by the current user.
     */
    public static int getTotalAppCount(Context context) {
        String userName = SharedPrefsManager.getStringValue(context, "server_user_name");
        int count = 0;
        SQLiteDatabase db = BaseDatabaseProvider.getEncryptedReadableDatabase();
        // count() skips NULL application ids and counts duplicates, unlike the DISTINCT count in
        // getTotalCount.
        String mQueryStr = "select count(" + "application_id" + ") from " + ApplicationsTable.getTableName() +
                " where " + "created_by_user_id" + " = ?";
        Cursor cursor = db.rawQuery(mQueryStr, new String[]{userName});
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                count = cursor.getInt(0);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return count;
    }

    /**
     * Checks whether user logging in first time today
     * from Reset log Allocation status
     *
     * @return true or false
     */
    public static boolean isFirstOnlineLogin(Context context, String userName) {
        boolean returnValue = false;

        try {
            SQLiteDatabase db = BaseDatabaseProvider.getEncryptedReadableDatabase();
            String downloadAllocation = null;
            long timeStamp = 0;
            String mQueryStr = "select status, time_stamp from RESETLOGTABLE where user_id = ? and action_name = ?";
            Cursor cursor = db.rawQuery(mQueryStr, new String[]{userName, "ALLOCATION"});
            if (cursor != null) {
                // When there are several ALLOCATION rows for the user, the last one read decides
                // both the status and the time stamp.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    downloadAllocation = cursor.getString(0);
                    timeStamp = cursor.getLong(1);
                    cursor.moveToNext();
                }
                cursor.close();
            }
            // DateUtils.isToday expects milliseconds. A time stamp from a day other than today
            // gives true only when Wi-Fi or mobile data is connected.
            if (!(0 == timeStamp) && (!DateUtils.isToday(timeStamp))) {

                if (CommonUtils.isWifiConnected(context) || CommonUtils.isMobileConnected(context))
                    returnValue = true;
                else
                    returnValue = false;
            } else {
                // With no time stamp, or one from today, the result is true only when a status
                // exists and is not "Y". For example, status "N" gives true, and no row gives
                // false.
                if (null != downloadAllocation) {
                    if (!downloadAllocation.equalsIgnoreCase("Y")) {
                        returnValue = true;
                    }
                } else
                    returnValue = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    public static ArrayList<ScreenConfig> getScreensForListPaint(Context mContext){
        Cursor mQueryCursor;
        ArrayList<ScreenConfig> listings = new ArrayList<ScreenConfig>();

        // DISTINCT is placed in the first projection column, so each screen/screentypeid pair
        // comes back once in the provider's SELECT.
        String[] SCREEN_CONFIG_PROJECTION = new String[]{" DISTINCT screen",
                "screentypeid"};
        mQueryCursor = mContext.getContentResolver().query(
                BaseDatabaseProvider.getUri("SCREEN_CONFIG"),
                SCREEN_CONFIG_PROJECTION, null, null, null);
        if (mQueryCursor != null && mQueryCursor.getCount() > 0) {
            mQueryCursor.moveToFirst();
            while (!mQueryCursor.isAfterLast()) {
                ScreenConfig s = new ScreenConfig();
                s.screen = mQueryCursor.getString(mQueryCursor.getColumnIndex("screen"));
                s.screentypeid = mQueryCursor.getString(mQueryCursor.getColumnIndex("screentypeid"));
                listings.add(s);
                mQueryCursor.moveToNext();
            }
        }
        if (mQueryCursor != null)
            mQueryCursor.close();

        return listings;
    }

    /**
     * Inserts the Master meta data given as list.
     *
     * @param context           context
     * @param masterMetaDataList Master data list
     */
    public static void resetMasterDataList(Context context, ArrayList<MasterMetaData> masterMetaDataList, Uri tableUri, DownloadProgressListener downloadProgressListener) {
        // A null list writes nothing. Otherwise every entry goes into one bulkInsert call.
        if (masterMetaDataList != null) {
            List<ContentValues> allValues = new ArrayList<>();
            for (MasterMetaData masterMetaData : masterMetaDataList) {
                ContentValues entryValues = getContentValuesMasterMetaData(masterMetaData);
                allValues.add(entryValues);
                // Progress moves once per entry while rows are built, so it reaches the end before
                // the bulkInsert itself runs.
                if (downloadProgressListener != null) {
                    downloadProgressListener.increaseProgress();
                }
            }
            ContentResolver resolver = context.getContentResolver();
            resolver.bulkInsert(tableUri,
                    allValues.toArray(new ContentValues[allValues.size()]));
        }
    }

    /**
     * Inserts the Masters data given as list.
     * @param masterList Masters data list
     */
    public static void resetMastersList(Context context, ArrayList<Masters> masterList, Uri tableUri, DownloadProgressListener downloadProgressListener) {

        if (masterList != null) {
            List<ContentValues> allValues = new ArrayList<>();
            for (Masters masters : masterList) {
                ContentValues entryValues = getContentValuesMastersTable(masters);
                allValues.add(entryValues);
                if (downloadProgressListener != null) {
                    downloadProgressListener.increaseProgress();
                }
            }
            ContentResolver resolver = context.getContentResolver();
            resolver.bulkInsert(tableUri,
                    allValues.toArray(new ContentValues[allValues.size()]));
        }
    }

    /**
     * Inserts the Screen data given as list.
     *
     * @param context    Context
     * @param screenConfigList Screen data list
     */
    public static void resetScreenConfigList(Context context, ArrayList<ScreenConfig> screenConfigList, Uri tableUri, DownloadProgressListener downloadProgressListener) {
        if (screenConfigList != null) {
            List<ContentValues> allValues = new ArrayList<>();
            try{
                for (ScreenConfig screenConfig : screenConfigList) {
                    String tab_id="";
                    String section_id="";
                    // A null screen entry adds no rows but still moves the progress.
                    if(screenConfig!=null) {
                        for (Configuration configuration : screenConfig.configuration) {
                            /*search for tabid and section id and set it down*/
                            if(configuration.recordtype.equals("Tab")){
                                // A Tab starts a new group, so both ids are cleared and the Tab
                                // row itself is stored with empty tab_id and section_id.
                                tab_id="";
                                section_id="";
                            }
                            else if(configuration.recordtype.equals("Section")){
                                // A Section takes its own id before its row is built, so the
                                // Section row carries itself as section_id, and the fields after
                                // it inherit it.
                                section_id=configuration.id;
                            }
                            ContentValues entryValues=getContentValuesScreenConfigTable(configuration, screenConfig.screen, screenConfig.screentypeid, tab_id, section_id);
                            allValues.add(entryValues);
                            // The tab id is set only after the Tab row is built, so it reaches the
                            // rows that follow but not the Tab row. For Tab T1, Section S1, field
                            // F1 the rows get ("",""), (T1,S1) and (T1,S1).
                            if(configuration.recordtype.equals("Tab")){
                                tab_id=configuration.id;
                            }
                        }
                    }
                    if (downloadProgressListener != null) {
                        downloadProgressListener.increaseProgress();
                    }
                }
                ContentResolver resolver = context.getContentResolver();
                resolver.bulkInsert(tableUri,
                        allValues.toArray(new ContentValues[allValues.size()]));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Inserts the Grid Config data given as list.
     *
     * @param context    Context
     * @param gridconfigList Grid Config data list
     */
    public static void resetGridConfigList(Context context, ArrayList<Gridconfig> gridconfigList, Uri tableUri, DownloadProgressListener downloadProgressListener) {

        if (gridconfigList != null) {
            List<ContentValues> allValues = new ArrayList<>();

            for (Gridconfig gridconfig : gridconfigList) {
                // Column numbers restart at 0 for every grid and follow list order, so a grid with
                // three columns gets 0, 1 and 2.
                int col_number = 0;
                if(gridconfig!=null) {
                    for (Columns columns : gridconfig.columns) {
                        ContentValues entryValues = getContentValuesGridConfigTable(columns, gridconfig.gridid, gridconfig.colcount,gridconfig.editable,col_number);
                        col_number++;
                        allValues.add(entryValues);
                    }
                }
                // Progress moves once per grid, not per column, and also for null entries.
                if (downloadProgressListener != null) {
                    downloadProgressListener.increaseProgress();
                }
            }

            ContentResolver resolver = context.getContentResolver();
            resolver.bulkInsert(tableUri,
                    allValues.toArray(new ContentValues[allValues.size()]));
        }
    }

    /**
     * Inserts the Receipt Config data given as list.
     *
     * @param context    Context
     * @param receiptconfigList Receipt Config data list
     */
    public static void resetReceiptConfigList(Context context, ArrayList<Receiptconfig> receiptconfigList, Uri tableUri, DownloadProgressListener downloadProgressListener) {
        if (receiptconfigList != null) {
            List<ContentValues> allValues = new ArrayList<>();
            // Any exception while building rows prevents the bulkInsert, and it is printed rather
            // than rethrown.
            try {
                for (Receiptconfig receiptconfig : receiptconfigList) {
                    ContentValues entryFilterValues = getContentValuesReceiptConfigTable(receiptconfig);
                    allValues.add(entryFilterValues);
                    if (downloadProgressListener != null) {
                        downloadProgressListener.increaseProgress();
                    }
                }
                ContentResolver resolver = context.getContentResolver();
                resolver.bulkInsert(tableUri,
                        allValues.toArray(new ContentValues[allValues.size()]));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
