package com.fendatro.corelib.db;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import com.fendatro.corelib.db.tables.ApplicationsTable;
import com.fendatro.corelib.db.tables.ListConfigTable;
import com.fendatro.corelib.db.tables.MasterMetaDataTable;
import com.fendatro.corelib.db.tables.MastersTable;
import com.fendatro.corelib.db.tables.ScreenConfigTable;
import com.fendatro.corelib.model.Track;
import com.fendatro.corelib.utils.SharedPrefsManager;
import com.fendatro.corelib.webservices.Applications;
import com.fendatro.corelib.webservices.Configuration;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * data base manager to save and retrieve data from the data base
 */
public class DatabaseManager {

    /**
     * delete the selected applications and their tab items
     *
     * @param mContext
     * @param _sel_apps
     */
    public static void deleteApplications(Context mContext, ArrayList<Applications> _sel_apps) {

        String uname = SharedPrefsManager.getStringValue(mContext,
                "server_user_name");

        for (Applications app : _sel_apps) {

            // The preference keyed by the application id is removed along with the application's
            // rows.
            SharedPrefsManager.removeValue(mContext, app.Applicationid);

            String condition = "application_id=? and applicant_id=? and application_type_id=? and created_by_user_id=?";
            // APPLICATIONS and TAB_ITEMS name the same keys differently. The screen id is matched
            // against application_type_id here and against screenid in TAB_ITEMS.
            mContext.getContentResolver().delete(BaseDatabaseProvider.getUri("APPLICATIONS"), condition,
                    new String[] {app.Applicationid, app.applicantid, app.screenid,uname });

            String conditiontab = "applicationid=? and applicantid=? and screenid=? and user_name=?";
            mContext.getContentResolver().delete(BaseDatabaseProvider.getUri("TAB_ITEMS"), conditiontab,
                    new String[] {app.Applicationid, app.applicantid, app.screenid,uname });
        }

    }

    /**
     * delete an application
     *
     * @param mContext
     * @param appId
     */
    public static void deleteApplication(Context mContext, String appId) {

        String uname = SharedPrefsManager.getStringValue(mContext,
                "server_user_name");

        String condition = "application_id=? and created_by_user_id=?";

        // Removes every applicant and screen of this application for the current user, in both
        // tables.
        mContext.getContentResolver().delete(BaseDatabaseProvider.getUri("APPLICATIONS"), condition,
                new String[] { appId,uname });

        String conditiontab = "applicationid=? and user_name=?";
        mContext.getContentResolver().delete(BaseDatabaseProvider.getUri("TAB_ITEMS"), conditiontab,
                new String[] { appId,uname });
    }

    /**
     * delete the receipt history of an application
     *
     * @param mContext
     * @param appId
     */
    public static void deleteApplicationRCPHistory(Context mContext, String appId) {

        String uname = SharedPrefsManager.getStringValue(mContext,
                "server_user_name");

        String conditiontab = "applicationid=? and user_name=?";
        // Removes only the receipt history rows of this application that belong to the current
        // user.
        mContext.getContentResolver().delete(BaseDatabaseProvider.getUri("RECEIPT_HISTORY"), conditiontab,
                new String[] { appId,uname });
    }


    /**
     * delete an application
     *
     * @param mContext
     * @param applicationid
     * @param applicantid
     * @param screenid
     */
    public static void deleteApplication(Context mContext, String applicationid, String applicantid,String screenid) {

        String uname = SharedPrefsManager.getStringValue(mContext,
                "server_user_name");

        String condition = "application_id=? and applicant_id=? and application_type_id=? and created_by_user_id=?";

        mContext.getContentResolver().delete(BaseDatabaseProvider.getUri("APPLICATIONS"), condition,
                new String[] { applicationid, applicantid, screenid,uname });

        String conditiontab = "applicationid=? and applicantid=? and screenid=? and user_name=?";
        mContext.getContentResolver().delete(BaseDatabaseProvider.getUri("TAB_ITEMS"), conditiontab,
                new String[] { applicationid, applicantid, screenid,uname });
    }

    /**
     * delete all document files added to the application being synced
     * @param context
     * @param appId
     */
    public static void deleteDocuments(Context context, String appId) {

        // The documents are looked up by the application id stored under "sync_application_id",
        // and each configuration's item value is treated as a file path.
        String appId_= SharedPrefsManager.getStringValue(context, "sync_application_id");
        ArrayList<Configuration> documents = DatabaseManager
                .getAddedDocuments(context, appId_);

        if (documents != null && documents.size() > 0) {
            for (Configuration c : documents) {

                File file = new File(c.itemvalue);
                // Only files that still exist are deleted, so entries whose file is already gone
                // are skipped.
                if (file != null && file.exists())
                    file.delete();
            }
        }

    }


    /**
     *
     * @param mContext
     * @param application_id
     * @param applicant_id
     * @param screen_type_id
     * @param user_name
     * @return
     */
    public static boolean isApplicationCompleted(Context mContext,
                                                 String application_id, String applicant_id, String screen_type_id,
                                                 String user_name) {

        boolean flag = false;

        // An application counts as completed when its status is either "Completed" or
        // "sync_completed". The user name comes from the caller, not from the preferences.
        String condition = "created_by_user_id=? and application_id=? and applicant_id=? and application_type_id=? and (status=? or status=?)";

        Cursor cursor = null;

        try {

            cursor = mContext.getContentResolver().query(BaseDatabaseProvider.getUri("APPLICATIONS"),
                    new String[] { " DISTINCT application_id" },
                    condition,
                    new String[] { user_name, application_id, applicant_id, screen_type_id,"Completed","sync_completed" }, null);

            if (cursor == null) {
                flag = false;
            } else if (cursor.getCount() <= 0) {
                flag = false;
            } else
                flag = true;

        } finally {
            if (cursor != null)
                cursor.close();
            cursor = null;
        }

        return flag;
    }

    /**
     * Get the saved item values of a tab
     * 
     * @param context
     * @return
     */
    public static HashMap<String,String> getTabFieldItems(Context context,
                                                  String applicationid, String applicantid,String tab_id,String screenid) {

        String uname = SharedPrefsManager.getStringValue(context,
                "server_user_name");

        HashMap<String,String> tabFields = null;

        // Returns null, not an empty map, when the tab has no saved items. Callers must check for
        // null. If an item id appears more than once, the later row overwrites the earlier one.
        String condition = "tabid=? and applicationid=? and applicantid=? and user_name=? and screenid=?";

        Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("TAB_ITEMS"),
                null, condition, new String[] { tab_id, applicationid, applicantid,uname,screenid }, null);

        if (cursor != null && cursor.getCount() > 0) {

            cursor.moveToFirst();
            tabFields = new HashMap<>();
            for (int i = 0; i < cursor.getCount(); i++) {
                String item_id = cursor.getString(cursor
                        .getColumnIndex("item_id"));

                String item_value = cursor.getString(cursor
                        .getColumnIndex("item_value"));

                tabFields.put(item_id, item_value);

                cursor.moveToNext();
            }
        }

        if (cursor != null)
            cursor.close();
        cursor = null;

        return tabFields;
    }

    /**
     * Save (or clear) the error of a tab item
     * 
     * @param context
     * @return
     */
    public static int saveTabItemError(Context context,
                                       String key, String applicationId, String applicantId, String tabId, String child_tabid, String screenId,
                                       String gridId, String gridSeq, String error, Uri uri) {

        ArrayList<String> paramAList = new ArrayList<String>();

        String uname = SharedPrefsManager.getStringValue(context,
                "server_user_name");


        ContentValues values;
        // A null gridId becomes "", so the grid check below is skipped. A blank child tab id is
        // stored and matched as "-1", so the child_tabid test is always added.
        if(gridId == null) gridId="";

        if(child_tabid == null || child_tabid.trim().length() == 0) child_tabid = "-1";

        values = new ContentValues();
        try {
            values.put("applicationid", applicationId);
            values.put("applicantid", applicantId);
            values.put("item_id", key);
            values.put("user_name", uname);
            values.put("error", error);
            values.put("screenid", screenId);
            values.put("tabid", tabId);
            values.put("gridid", gridId);
            values.put("grid_seq", gridSeq);
            values.put("child_tabid", child_tabid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Conditions are appended in the same order as their parameters. Any new clause must add
        // its parameter at the same point, or the placeholders will bind the wrong values.
        String condition = "applicationid=? AND applicantid=? AND user_name=? ";

        paramAList.add(applicationId);
        paramAList.add(applicantId);
        paramAList.add(uname);

        if(tabId!=null && tabId.trim().length()>0) {
            condition += " AND tabid=?";
            paramAList.add(tabId);
        }

        // Always true after the "-1" default above, so rows are matched on child_tabid = "-1" when
        // no child tab is given.
        if(child_tabid!=null && child_tabid.trim().length() > 0) {
            condition += " AND child_tabid=?";
            paramAList.add(child_tabid);
        }

        if(key!=null && key.trim().length()>0) {
            condition += " AND item_id=?";
            paramAList.add(key);
        }

        if(screenId!=null && screenId.trim().length()>0) {
            condition += " AND screenid=?";
            paramAList.add(screenId);
        }

        // The grid sequence is only matched together with a non-empty grid id. A null gridSeq with
        // a grid id still adds a grid_seq placeholder.
        if(gridId!=null && gridId.trim().length()>0) {
            condition += " AND gridid=? AND grid_seq=?";
            paramAList.add(gridId);
            paramAList.add(gridSeq);
        }

        // The values and the condition built above are handed to insertOrUpdateIntoTable, and its
        // result is returned as is.
        return insertOrUpdateIntoTable(context, uri, values, condition, paramAList);
    }

    /**
     * Get the saved error of a tab
     * 
     * @param mContext
     * @return
     */
    public static String getTabError(Context mContext,
                                     String application_id, String applicant_id, String tabId) {

        String uname = SharedPrefsManager.getStringValue(mContext,
                "server_user_name");

        String condition = "user_name=? AND applicationid=? AND applicantid=? AND item_id=?";

        Cursor cursor = null;

        try {

	        // The tab id is matched against item_id, so a tab's error is read from the row whose
	        // item id is the tab id. Only the first matching row is read, and null is returned
	        // when none exists.
	        cursor = mContext.getContentResolver().query(BaseDatabaseProvider.getUri("TAB_ITEMS"),
	                new String[] { "error" }, condition,
	                new String[] { uname, application_id, applicant_id, tabId }, null);
	
	        if (cursor != null) {
	
	            if (cursor.getCount() > 0) {
	
	                cursor.moveToFirst();
	
	                return cursor.getString(cursor
	                        .getColumnIndex("error"));
	            }
	        }
        } finally {
            if (cursor != null)
            	cursor.close();
            cursor = null;
        }

        return null;
    }

    /**
     * Clear all saved errors
     *
     * @param mContext
     * @param application_id
     * @param applicant_id
     */
    public static void clearAllErrors(Context mContext, String application_id, String applicant_id, String screen_id) {

        String uname = SharedPrefsManager.getStringValue(mContext,
                "server_user_name");

        // Only rows that actually hold an error are selected. Both an empty string and NULL count
        // as no error.
        String condition = "user_name=? AND applicationid=? AND applicantid=? AND screenid=? AND error != '' AND error IS NOT NULL";

        Cursor cursor = null;

        try {

            cursor = mContext.getContentResolver().query(BaseDatabaseProvider.getUri("TAB_ITEMS"),
                    null, condition,
                    new String[] { uname, application_id, applicant_id, screen_id }, null);

            if (cursor != null) {

                if (cursor.getCount() > 0) {

                    cursor.moveToFirst();

                    for(int i=0; i<cursor.getCount(); i++) {

                        // Each erroneous row is re-saved with an empty error, keyed by its own
                        // tab, child tab, screen, grid id and grid sequence, so only that row's
                        // error is cleared. A row with an empty gridid is matched without its grid
                        // columns.
                        saveTabItemError(mContext,
                                // item id
                                cursor.getString(cursor
                                        .getColumnIndex("item_id")),
                                // app id
                                application_id,
                                // applicant id
                                applicant_id,
                                // tab id
                                cursor.getString(cursor
                                        .getColumnIndex("tabid")),
                                // child tab id
                                cursor.getString(cursor
                                        .getColumnIndex("child_tabid")),
                                // screen id
                                cursor.getString(cursor
                                        .getColumnIndex("screenid")),
                                // grid id
                                cursor.getString(cursor
                                        .getColumnIndex("gridid")),
                                // grid seq
                                cursor.getString(cursor
                                        .getColumnIndex("grid_seq")),
                                // error
                                "",
                                BaseDatabaseProvider.getUri("TAB_ITEMS"));

                        cursor.moveToNext();
                    }
                }
            }
        } finally {
            if (cursor != null)
                cursor.close();
            cursor = null;
        }
    }

    public static boolean isFieldAvaliable(Context mContext, String key, String applicationId, String applicantId, String tabId, String child_tabid, String screenId, String gridId, String gridSeq) {

        String uname = SharedPrefsManager.getStringValue(mContext,
                "server_user_name");

        // Missing grid and child tab ids are normalised the same way as in saveTabItemError. A
        // missing grid sequence is looked up as "-1". Unlike saveTabItemError, every column here
        // must match exactly.
        if(gridId == null) gridId="";

		if(gridSeq == null || gridSeq.isEmpty()) gridSeq = "-1";

        if(child_tabid == null || child_tabid.trim().length() == 0) child_tabid = "-1";

        String condition = "applicationid=? AND applicantid=? AND user_name=? AND tabid=? AND child_tabid=? AND item_id=? AND screenid=? AND gridid=? AND grid_seq=?";

        Cursor cursor = mContext.getContentResolver().query(BaseDatabaseProvider.getUri("TAB_ITEMS"),
                null, condition,
                new String[] { applicationId, applicantId, uname, tabId, child_tabid, key, screenId, gridId, gridSeq }, null);

        if (cursor != null) {

            if (cursor.getCount() > 0) {
                // The cursor is closed before the early return, so it is not left open.
                cursor.close();
                return true;
            }
        }

        if (cursor != null)
            cursor.close();
        cursor = null;

        return false;
    }

    /**
     * append a tracked value to the track record of the given date
     * 
     * @param context
     * @param key
     * @param value
     */
    public static void saveTrack(Context context, String key,String DATE, String value,Uri uri) {


        ArrayList<String> paramAList = new ArrayList<String>();

        String uname=SharedPrefsManager.getStringValue(context, "server_user_name");

        String prv_track = getPreviousTrack(context, key,DATE,uname);
        if(!prv_track.equals("")) {

            System.out.println("Prv track:-"+prv_track);
            // Each track is appended to the day's existing record with a "|" separator. For
            // example, a previous value "a" plus a new value "b" is stored as "a|b". The first
            // value of a day is stored alone, because getPreviousTrack returns "" when no row
            // exists.
            value = prv_track + "|" + value;
        }

        ContentValues values = getContentValuesSystemSettingsTable( key,value, DATE,uname);

        String condition = "name=? and date=? and uname=?";

        paramAList.add(key);
        paramAList.add(DATE);
        paramAList.add(uname);

        insertOrUpdateIntoTable(context, uri, values, condition,paramAList);
    }


    private static String getPreviousTrack(Context context,

                                           String tracking,String date, String uname) {

           // Returns "" when there is no row for this name, date and user. If several distinct
           // values match, the last row read wins.
           String previousLatLng = "";

            String condition = "name=? and date=? and uname=?";

            Cursor cursor = null;

            try {

                cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("SYSTEM_SETTINGS"),
                        new String[] {" DISTINCT value"}
                     , condition,
                        new String[] {tracking,date,uname},
                        null);

            if (cursor != null) {

                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    for(int i=0;i<cursor.getCount();i++){
                        previousLatLng = cursor.getString(cursor.getColumnIndex("value"));
                        cursor.moveToNext();
                    }

                }
            }
        } finally {
            if (cursor != null)
                cursor.close();
            cursor = null;
        }

        return previousLatLng;
    }


    /**
     * clear today's tracked locations
     *
     * @param context
     */
    public static void clearTrack(Context context) {


      String uname = SharedPrefsManager.getStringValue(context,
              "server_user_name");

        ArrayList<String> paramAList = new ArrayList<String>();

        Calendar calender = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

        // date at GMT+5:30
        long currentTime = calender.getTimeInMillis();
        // Shifts the GMT clock by 5 h 30 min (5*60*60*1000 + 30*60*1000 = 19,800,000 ms) before
        // the date fields are read. For example, 20:00 GMT on one day is read as 01:30 on the next
        // day, so the cleared row belongs to the next date.
        calender.setTimeInMillis(currentTime+ (5*60*60*1000 + 30*60*1000));
        // The date is built as day-month-year with no zero padding, and Calendar.MONTH is
        // zero-based, hence the +1. This key only matches rows whose date was written in the same
        // format.
        String DATE = calender.get(Calendar.DAY_OF_MONTH) + "-"
                + (calender.get(Calendar.MONTH) + 1) + "-"
                + calender.get(Calendar.YEAR);

        // Clearing overwrites the value with an empty string rather than deleting the row, so the
        // row for the day stays in SYSTEM_SETTINGS and is still returned by getAllTrackRecord.
        ContentValues values =  getContentValuesSystemSettingsTable( "tracked_location", "",DATE,uname);
        String condition = "name=? and date=? and uname=?";

        paramAList.add("tracked_location");
        paramAList.add(DATE);
        paramAList.add(uname);

        insertOrUpdateIntoTable(context, BaseDatabaseProvider.getUri("SYSTEM_SETTINGS"), values, condition,paramAList);

    }

    public static ArrayList<Track> getAllTrackRecord(Context context) {

        ArrayList<Track> tracks = new ArrayList<Track>();
        String uname=SharedPrefsManager.getStringValue(context, "server_user_name");

        String condition = "name=? and uname=?";

        // Returns one track per stored date of the current user, including days whose record was
        // cleared to "".
        Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("SYSTEM_SETTINGS"), null, condition, new String[] { "tracked_location", uname }, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            for(int i = 0; i < cursor.getCount(); i++) {

                 Track tracked_records = new Track();
                 tracked_records.date =cursor.getString(cursor.getColumnIndex("date"));
                 tracked_records.track_record = cursor.getString(cursor.getColumnIndex("value"));
                 tracks.add(tracked_records);
                 cursor.moveToNext();
            }
        }
        if (cursor != null)
            cursor.close();
        cursor = null;

        return tracks;

    }


    /**
     * Get setting field value
     *
     * @param context
     * @param field_name
     * @return
     */
    public static String getSettingFieldValue(Context context, String field_name) {
        Cursor cursor = null;
        String value = "";
        String query = "name= ?";


        // Settings are looked up by name only, across all users. If several rows match, the last
        // one read wins. The result is "" when there is none, and the loop does not run on an
        // empty cursor.
        cursor=context.getContentResolver().query(BaseDatabaseProvider.getUri("SYSTEM_SETTINGS"), new String[] { "value" }, query, new String[] { field_name }, null);
        if(cursor!=null){
            cursor.moveToFirst();

            for(int i=0;i<cursor.getCount();i++) {

                value=(cursor.getString(cursor.getColumnIndex("value")));

                cursor.moveToNext();
            }
            cursor.close();
        }
        return value;
    }

    public static boolean isAllocationAvaliableForUser(Context mContext,
                                                       String pModuleName,
                                                 String user_name) {

        String condition = "created_by_user_id=?";

        Cursor cursor = null;

         try {
        // prefix the table name with the module name
        String mTableName = ApplicationsTable.getTableName();
        if (!mTableName.startsWith(pModuleName))
            mTableName = pModuleName + mTableName;

        Uri mUri = Uri.parse("content://com.fendatro.icas")
                .buildUpon().appendPath(mTableName)
                .build();
        cursor = mContext.getContentResolver().query(mUri, new String[]{" DISTINCT application_id"},
                condition, new String[]{user_name},null);
            if (cursor == null){
                return false;
            } else if (cursor.getCount()<=0){
                return false;
            }
        }finally{
            if (cursor != null)
                cursor.close();
            cursor=null;
        }


        return true;
    }


    public static boolean isScreenConfigAvaliable(Context mContext,
                                                  String pModuleName) {

        Cursor cursor = null;
        try {
            // Same module-prefixed table URI as for the applications table. True only when the
            // screen config table has at least one row.
            String mTableName = ScreenConfigTable.getTableName();
            if (!mTableName.startsWith(pModuleName))
                mTableName = pModuleName + mTableName;
            Uri mUri = Uri.parse("content://com.fendatro.icas")
                    .buildUpon().appendPath(mTableName)
                    .build();

            cursor = mContext.getContentResolver().query(mUri, new String[]{" DISTINCT "+"_id"},null, null,null);
            if (cursor == null){
                return false;
            } else if (cursor.getCount()<=0){
                return false;
            }
        }finally{
            if (cursor != null)
                cursor.close();
            cursor=null;
        }
        return true;
    }

    public static boolean isMasterAvaliable(Context mContext,
                                            String pModuleName ) {


        Cursor cursor = null;
        try {

            // Same module-prefixed table URI. True only when the masters table has at least one
            // row.
            String mTableName = MastersTable.getTableName();
            if (!mTableName.startsWith(pModuleName))
                mTableName = pModuleName + mTableName;
            Uri mUri = Uri.parse("content://com.fendatro.icas")
                    .buildUpon().appendPath(mTableName)
                    .build();

            cursor = mContext.getContentResolver().query(mUri, new String[]{" DISTINCT "+"_id"},null, null,null);
            if (cursor == null){
                return false;
            } else if (cursor.getCount()<=0){
                return false;
            }
        }finally{
            if (cursor != null)
                cursor.close();
            cursor=null;
        }
        return true;
    }

    public static boolean isListConfigAvaliable(Context mContext,
                                                String pModuleName ) {

        Cursor cursor = null;
        try {
            // Same module-prefixed table URI. True only when the list config table has at least
            // one distinct fieldid.
            String mTableName = ListConfigTable.getTableName();
            if (!mTableName.startsWith(pModuleName))
                mTableName = pModuleName + mTableName;
            Uri mUri = Uri.parse("content://com.fendatro.icas")
                    .buildUpon().appendPath(mTableName)
                    .build();

            cursor = mContext.getContentResolver().query(mUri, new String[]{" DISTINCT "+"fieldid"}, null, null,null);
            if (cursor == null){
                return false;
            } else if (cursor.getCount()<=0){
                return false;
            }
        }finally{
            if (cursor != null)
                cursor.close();
            cursor=null;
        }
        return true;
    }

    /**
     * Get the applications of the current user for a screen type
     *
     * @param mContext
     * @param screen_type_id
     * @return
     */
    public static ArrayList<Applications> getApplicatins(Context mContext, String screen_type_id) {

        ArrayList<Applications> apps = new ArrayList<Applications>();

        String uname = SharedPrefsManager.getStringValue(mContext,
                "server_user_name");

        String condition = "created_by_user_id=? and application_type_id=?";

        // Only applications created by the current user for this screen type are returned. The
        // list is empty when none exist.
        Cursor cursor = mContext.getContentResolver().query(BaseDatabaseProvider.getUri("APPLICATIONS"),
                null, condition, new String[] { uname, screen_type_id }, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                Applications app = getApplicationFromCursor(cursor);
                apps.add(app);
                cursor.moveToNext();
            }
        }

        if (cursor != null)
            cursor.close();
        cursor = null;

        return apps;
    }

    /**
     * Get the ids of the fields linked to the given field and of the fields whose master depends on its master
     *
     * @param context
     * @param config
     * @return
     */
    public static ArrayList<String[]> getDependentFields(Context context, Configuration config) {

        // The result always has two entries: index 0 holds the linked field ids and index 1 holds
        // the ids of fields whose master depends on this field's master. Either entry is null when
        // nothing matches.
        ArrayList<String[]> dependentFieldIds = new ArrayList<String[]>();

        String[] linkedFieldItems = getLinkedFiledItems(context, config);
        dependentFieldIds.add(linkedFieldItems);

        String[] masterDependentItems = getMasterDependentItems(context, config);
        dependentFieldIds.add(masterDependentItems);

        return dependentFieldIds;
    }

    private static String[] getMasterDependentItems(Context context, Configuration config) {

        // The join keeps only screen fields whose master is listed as depending on the given
        // master, within the same screen type, tab and section. The table names are used without a
        // module prefix.
        String masterDependQuery = "SELECT S.id FROM " + ScreenConfigTable.getTableName()
                + " S JOIN (SELECT mastername FROM " + MasterMetaDataTable.getTableName()
                + " where dependson = ?) MM WHERE S.master = MM.mastername AND screentypeid = ? AND tabid = ? AND section_id = ?";

        // Queries the encrypted database directly instead of going through the content provider,
        // so the joined raw SQL can be run.
        SQLiteDatabase db = BaseDatabaseProvider.getEncryptedReadableDatabase();

        Cursor cursorDependentMaster = db.rawQuery(masterDependQuery,
                new String[] { config.master, config.screentypeid, config.tabid, config.sectionid });

        String[] ss = null;

        if (cursorDependentMaster != null && cursorDependentMaster.getCount() > 0) {
            cursorDependentMaster.moveToFirst();
            ss = new String[cursorDependentMaster.getCount()];
            for (int i = 0; i < cursorDependentMaster.getCount(); i++) {
                // Column 0 is S.id, the only selected column.
                ss[i] = cursorDependentMaster.getString(0);
                cursorDependentMaster.moveToNext();
            }
        }

        if (cursorDependentMaster != null)
            cursorDependentMaster.close();
        cursorDependentMaster = null;

        return ss;
    }

    private static String[] getLinkedFiledItems(Context context, Configuration config) {

        String linkedCondition = "linkedfield=? AND screentypeid=?";

        // Finds the fields that name this field as their linkedfield within the same screen type.
        Cursor cursorLinkedField = context.getContentResolver().query(BaseDatabaseProvider.getUri("SCREEN_CONFIG"),
                null, linkedCondition, new String[] { config.id, config.screentypeid }, null);

        String[] linkedFields = null;

        if (cursorLinkedField != null && cursorLinkedField.getCount() > 0) {
            cursorLinkedField.moveToFirst();
            linkedFields = new String[cursorLinkedField.getCount()];
            for (int i = 0; i < cursorLinkedField.getCount(); i++) {
                linkedFields[i] = cursorLinkedField.getString(cursorLinkedField.getColumnIndex("id"));
                cursorLinkedField.moveToNext();
            }
        }

        if (cursorLinkedField != null)
            cursorLinkedField.close();
        cursorLinkedField = null;

        return linkedFields;
    }

    /**
     * Get the applications of the current user with the given status
     *
     * @param mContext
     * @param status
     * @return
     */
    public static ArrayList<Applications> getApplicationsByStatus(Context mContext, String status) {

        ArrayList<Applications> apps = new ArrayList<Applications>();

        String uname = SharedPrefsManager.getStringValue(mContext,
                "server_user_name");

        String condition = "created_by_user_id=? and status=?";

        // Only applications created by the current user with this exact status are returned. The
        // list is empty when none exist.
        Cursor cursor = mContext.getContentResolver().query(BaseDatabaseProvider.getUri("APPLICATIONS"),
                null, condition, new String[] { uname, status }, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                Applications app = getApplicationFromCursor(cursor);
                apps.add(app);
                cursor.moveToNext();
            }
        }

        if (cursor != null)
            cursor.close();
        cursor = null;

        return apps;
    }

}
