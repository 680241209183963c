package com.fendatro.corelib.db;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import com.fendatro.corelib.db.tables.ApplicationsTable;
import com.fendatro.corelib.db.tables.ListConfigTable;
import com.fendatro.corelib.db.tables.ReceiptHistoryTable;
import com.fendatro.corelib.db.tables.TabItemsTable;
import com.fendatro.corelib.model.FilterOptionsData;
import com.fendatro.corelib.model.ListingFields;
import com.fendatro.corelib.model.ListingItems;
import com.fendatro.corelib.utils.SharedPrefsManager;
import com.fendatro.corelib.webservices.Applications;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

// Query builders and helpers for listings, schedules, tags, applications and cache clearing.
public class DatabaseManager {

    // ---------------------------------------------------------------
    // Filtered listing queries
    // ---------------------------------------------------------------

    // Single quotes in quoted SQL literals are doubled so values cannot break out of the literal.
    private static String getFilteredTagListingViewQuery(Context context, HashMap<String, ArrayList<String>> filters) {
        StringBuilder listingItemBuilder = new StringBuilder();
        String uname =  SharedPrefsManager.getStringValue(context, "server_user_name");
        for (Map.Entry<String, ArrayList<String>> entry : filters.entrySet()) {
            listingItemBuilder.append("item_id= '" + String.valueOf(entry.getKey()).replace("'", "''") + "' AND ");
            ArrayList<String> values = entry.getValue();
            int i = 0;
            for (String value : values) {
                if (i == values.size() - 1) {
                    listingItemBuilder.append("item_value= '" + String.valueOf(value).replace("'", "''") + "' ");
                } else {
                    listingItemBuilder.append("item_value= '" + String.valueOf(value).replace("'", "''") + "' OR ");
                }
                i++;
            }
        }
        return "SELECT t.user_name,t.gridid,t.screenid, t.grid_seq,l.isbold,t.child_tabid, t.tabid, l.fieldid, l.fieldname, t.item_value, l.tagenabled, l.sched_enabled, l.defaulttype, l.defaultsort, l.shortname, l.addlsortfields, l.maxwidth, l.newlinebefore, l.showlabel, l.addtofilter, l.addtosearch, l.addtosort, t.applicationid, t.applicantid FROM "
                + TabItemsTable.getTableName() + " T JOIN " + ListConfigTable.getTableName()
                + " L JOIN (SELECT DISTINCT applicationid, applicantid FROM " + TabItemsTable.getTableName() + " WHERE "
                + listingItemBuilder
                + ") t1 WHERE t.tabid=l.tabid AND t.item_id=l.fieldid AND t.gridid=l.gridid AND t.user_name='" + String.valueOf(uname).replace("'", "''")
                + "' AND t1.applicationid = t.applicationid AND t1.applicantid = t.applicantid ORDER BY l._id ASC";
    }

    // Numbers and already quoted literals are kept; any other value becomes a quoted SQL literal.
    private static String toSqlLiteral(String value) {
        if (value == null) {
            return "NULL";
        }
        String v = value.trim();
        if (v.matches("[+-]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][+-]?\\d+)?")) {
            return v;
        }
        if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")
                && !v.substring(1, v.length() - 1).replace("''", "").contains("'")) {
            return v;
        }
        return "'" + v.replace("'", "''") + "'";
    }

    // The first value of each filter is the lower date bound, the next ones the upper bound.
    private static String getFilteredScheduleListingViewQuery(Context context, HashMap<String, ArrayList<String>> filters) {
        StringBuilder listingItemBuilder = new StringBuilder();
        String uname =  SharedPrefsManager.getStringValue(context, "server_user_name");
        for (Map.Entry<String, ArrayList<String>> entry : filters.entrySet()) {
            ArrayList<String> values = entry.getValue();
            int i = 0;
            for (String value : values) {
                if (i == 0) {
                    listingItemBuilder.append("date>= " + toSqlLiteral(value) + " AND ");
                } else {
                    listingItemBuilder.append("date<= " + toSqlLiteral(value) + " ");
                }
                i++;
            }
        }
        return "SELECT t.user_name,t.gridid,t.screenid, t.grid_seq, t.tabid,t.child_tabid,l.isbold, l.fieldid, l.fieldname, t.item_value, l.tagenabled, l.sched_enabled, l.defaulttype, l.defaultsort, l.shortname, l.addlsortfields, l.maxwidth, l.newlinebefore, l.showlabel, l.addtofilter, l.addtosearch, l.addtosort, t.applicationid, t.applicantid FROM "
                + TabItemsTable.getTableName() + " T JOIN " + ListConfigTable.getTableName()
                + " L JOIN (SELECT DISTINCT application_id as applicationid, applicant_id as applicantid FROM "
                + ApplicationsTable.getTableName() + " WHERE " + listingItemBuilder
                + ") t1 WHERE t.tabid=l.tabid AND t.item_id=l.fieldid AND t.gridid=l.gridid AND t.user_name='" + String.valueOf(uname).replace("'", "''")
                + "' AND t1.applicationid = t.applicationid AND t1.applicantid = t.applicantid ORDER BY l._id ASC";
    }

    // Builds a range filter; item values are compared as decimals when checkType is "number".
    private static String getFilteredRangeListingItemViewQuery(Context context, HashMap<String, ArrayList<String>> filters, String checkType) {
        StringBuilder listingItemBuilder = new StringBuilder();
        String uname =  SharedPrefsManager.getStringValue(context, "server_user_name");
        for (Map.Entry<String, ArrayList<String>> entry : filters.entrySet()) {
            listingItemBuilder.append("t.item_id= '" + String.valueOf(entry.getKey()).replace("'", "''") + "' AND ");
            ArrayList<String> values = entry.getValue();
            int i = 0;
            for (String value : values) {
                if (i == 0) {
                    if (checkType.equalsIgnoreCase("number")) {
                        listingItemBuilder.append("CAST(t.item_value AS decimal) >= " + toSqlLiteral(value) + " AND ");
                    } else {
                        listingItemBuilder.append("t.item_value>= " + toSqlLiteral(value) + " AND ");
                    }
                } else if (checkType.equalsIgnoreCase("number")) {
                    listingItemBuilder.append("CAST(t.item_value AS decimal) <= " + toSqlLiteral(value) + " AND ");
                } else {
                    listingItemBuilder.append("t.item_value<= " + toSqlLiteral(value) + " AND ");
                }
                i++;
            }
        }
        return "SELECT t.user_name,t.gridid,t.screenid, t.grid_seq,t.child_tabid,l.isbold, t.tabid, l.fieldid, l.fieldname, t.item_value, l.tagenabled, l.sched_enabled, l.defaulttype, l.defaultsort, l.shortname, l.addlsortfields, l.maxwidth, l.newlinebefore, l.showlabel, l.addtofilter, l.addtosearch, l.addtosort, t.applicationid, t.applicantid FROM "
                + TabItemsTable.getTableName() + " T JOIN " + ListConfigTable.getTableName()
                + " L JOIN (SELECT DISTINCT t.applicationid as applicationid, t.applicantid as applicantid FROM "
                + TabItemsTable.getTableName() + " T," + ListConfigTable.getTableName()
                + " L WHERE t.tabid=l.tabid AND t.item_id=l.fieldid AND " + listingItemBuilder.toString()
                + "  t.gridid=l.gridid ORDER BY l._id ASC) t1 WHERE t.tabid=l.tabid AND t.item_id=l.fieldid AND t.gridid=l.gridid AND t.user_name='"
                + String.valueOf(uname).replace("'", "''")
                + "' AND t1.applicationid = t.applicationid AND t1.applicantid = t.applicantid ORDER BY l._id ASC";
    }

    // ---------------------------------------------------------------
    // Reminders and scheduling
    // ---------------------------------------------------------------


    public static String getReminderInterval(Context context) {

        String condition= "name= 'remindbeforeminutes'";

        Cursor dataSet = context.getContentResolver().query(BaseDatabaseProvider.getUri("SYSTEM_SETTINGS"),
                new String[]{"value"},condition, null, null);
        String reminderinterval ="30";

        if(dataSet!=null && dataSet.getCount()>0){
            dataSet.moveToFirst();
            reminderinterval= dataSet.getString(dataSet.getColumnIndex("value"));

        }
        if(dataSet!=null){
            dataSet.close();
        }
        return reminderinterval;
    }

    public static void saveSchedule(Context context,Applications application) {
        ArrayList<String>  paramAList= new ArrayList<>();
        String uname =  SharedPrefsManager.getStringValue(context, "server_user_name");
        ContentValues values = new ContentValues();

        values.put("application_id", application.Applicationid);
        values.put("applicant_id", application.applicantid);
        values.put("date", application.date);
        values.put("created_by_user_id", uname);

        String condition= "application_id= ? AND applicant_id= ? AND created_by_user_id= ?";

        paramAList.add(application.Applicationid);
        paramAList.add(application.applicantid);
        paramAList.add(uname);

        insertOrUpdateIntoTable(context,  BaseDatabaseProvider.getUri("APPLICATIONS"),
                values,condition,paramAList);
    }

    public  static String getSchedule(Context context, String applicationId, String applicantId, String screenid) {
        String scheduleDate="";
        String uname =  SharedPrefsManager.getStringValue(context, "server_user_name");
        String condition="application_id=? AND applicant_id=? AND created_by_user_id=? AND application_type_id=?";

        Cursor cursor= context.getContentResolver().query(BaseDatabaseProvider.getUri("APPLICATIONS"),
                new String[]{"date"},condition,
                new String[]{applicationId,applicantId,uname,screenid}, null);

        if(cursor!=null) {
            if(cursor.getCount()>0) {
                cursor.moveToFirst();
                scheduleDate= cursor.getString(cursor.getColumnIndex("date"));
            }

            cursor.close();
        }

        return scheduleDate;
    }

    public static ArrayList<FilterOptionsData> getTagsFromMaster(Context context) {

        ArrayList<FilterOptionsData> dataArray= new ArrayList<>();

        FilterOptionsData data;

        String condition="mastername= 'TAG'";

        Cursor cursor= context.getContentResolver().query(BaseDatabaseProvider.getUri("MASTERS"),
                null,condition, null,"code ASC");

        if(cursor!=null) {
            cursor.moveToFirst();

            for(int i=0;i<cursor.getCount();i++) {
                String value= cursor.getString(cursor.getColumnIndex("code"));

                if(value!=null && value.trim().length()>0) {
                    data = new FilterOptionsData();
                    data.fieldId = cursor.getString(cursor.getColumnIndex("mastername"));
                    data.fieldValue = value;
                    dataArray.add(data);
                }

                cursor.moveToNext();
            }

            cursor.close();
        }

        return dataArray;
    }

    public static ArrayList<String> getTagForApplication(Context context, Applications application) {
        ArrayList<String> tags = getTagForApplication(context, application.Applicationid, application.applicantid, application.screenid);
        return tags;
    }

    public static ArrayList<String> getTagForApplication(Context context, String applicationId, String applicantId, String screenid) {
        String uname =  SharedPrefsManager.getStringValue(context, "server_user_name");

        String condition="applicationid=? AND item_id= 'TAG' AND applicantid=? and user_name=? and screenid=?";

        Cursor cursor= context.getContentResolver().query(BaseDatabaseProvider.getUri("TAB_ITEMS"),  new String[]{"item_value"}, condition,
                new String[]{applicationId, applicantId,uname,screenid}, null);

        ArrayList<String> tags = new ArrayList<>();

        if(cursor!=null) {
            if(cursor.getCount()>0) {
                cursor.moveToFirst();

                for (int i = 0; i < cursor.getCount() ; i++) {
                    String tag= cursor.getString(cursor.getColumnIndex("item_value"));
                    tags.add(tag);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }


        return  tags;
    }

    public static void saveTagsToTabItems(Context context, Applications application) {
        ArrayList<String>  paramAList= new ArrayList<>();
        ContentValues values = new ContentValues();
        String uname =  SharedPrefsManager.getStringValue(context, "server_user_name");

        values.put("applicationid", application.Applicationid);
        values.put("applicantid", application.applicantid);
        values.put("user_name", uname);
        values.put("item_id", "TAG");
        values.put("screenid", application.screenid);
        values.put("tabid", "TAG");
        values.put("child_tabid", application.tag);
        values.put("gridid", "");
        values.put("grid_seq", "-1");
        values.put("item_value", application.tag);

        String condition= "applicationid=? AND item_id= 'TAG' AND screenid=? AND item_value=? AND applicantid=? AND user_name=?";

        paramAList.add(application.Applicationid);
        paramAList.add(application.screenid);
        paramAList.add(application.tag);
        paramAList.add(application.applicantid);
        paramAList.add(uname);

        insertOrUpdateIntoTable(context, BaseDatabaseProvider.getUri("TAB_ITEMS"), values, condition,paramAList);

    }

    public static void clearTagsFromTabItems(Context context,Applications application) {
        ContentValues values = new ContentValues();

        String uname =  SharedPrefsManager.getStringValue(context, "server_user_name");
        values.put("applicationid", application.Applicationid);
        values.put("applicantid", application.applicantid);
        values.put("user_name", uname);
        values.put("item_id", "TAG");
        values.put("item_value", application.tag);

        String condition= "applicationid=? AND item_id= 'TAG' AND screenid=? AND applicantid=? AND user_name=?";

        context.getContentResolver().delete(BaseDatabaseProvider.getUri("TAB_ITEMS"),  condition,
                new String[]{application.Applicationid, application.screenid,application.applicantid,uname});

    }

    public static ArrayList<Applications> getApplications(Context context, ArrayList<ListingItems> list) {
        Applications application;
        StringBuilder builder= new StringBuilder();
        int listsize = list.size();
        String uname =  SharedPrefsManager.getStringValue(context, "server_user_name");

        ArrayList<String> aListParam = new ArrayList<>();
        if(listsize == 1) {
            builder.append("application_id=? AND applicant_id=? and created_by_user_id=?");
            aListParam.add(list.get(0).application_id);
            aListParam.add(list.get(0).applicant_id);
            aListParam.add(uname);
        } else {
            for (int i = 0; i < listsize - 1; i++) {
                builder.append("(application_id=? AND applicant_id=? and created_by_user_id=?) OR ");
                aListParam.add(list.get(i).application_id);
                aListParam.add(list.get(i).applicant_id);
                aListParam.add(uname);
            }
            builder.append("(application_id=? AND applicant_id=? and created_by_user_id=?)");
            aListParam.add(list.get(listsize - 1).application_id);
            aListParam.add(list.get(listsize - 1).applicant_id);
            aListParam.add(uname);
        }

        ArrayList<Applications> apps = new ArrayList<>();
        String[] arrStrParam = new String[aListParam.size()];
        aListParam.toArray(arrStrParam);

        Cursor cursor= context.getContentResolver().query(BaseDatabaseProvider.getUri("APPLICATIONS"),   null,   builder.toString(), arrStrParam, null);

        if(cursor!=null && cursor.getCount()>0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                application = getApplicationFromCursor(cursor);
                apps.add(application);
                cursor.moveToNext();
            }

            cursor.close();
        }

        return apps;
    }


    public static void saveLatLng(Context context, String applicationid,String applicantid,String screen_id,String lat,String lng) {
        ArrayList<String>  paramAList= new ArrayList<>();
        String uname =  SharedPrefsManager.getStringValue(context, "server_user_name");
        ContentValues values= getContentValuesApplicationsTable(false, applicationid,applicantid,screen_id,"",lat,lng,"", uname,-1);
        String condition="application_id=? AND applicant_id=? AND created_by_user_id=?";

        paramAList.add(applicationid);
        paramAList.add(applicantid);
        paramAList.add(uname);
        insertOrUpdateIntoTable(context, BaseDatabaseProvider.getUri("APPLICATIONS"), values,condition,paramAList);

    }

    public static void saveSequence(Context context, String applicationid,String applicantid,String screen_id,String seq) {
        ArrayList<String>  paramAList= new ArrayList<>();
        String uname =  SharedPrefsManager.getStringValue(context, "server_user_name");
        ContentValues values= getContentValuesApplicationsTable(false, applicationid,applicantid,screen_id,"","","",seq, uname,-1);
        String condition="application_id=? AND applicant_id=?  AND application_type_id=? AND created_by_user_id=?";
        paramAList.add(applicationid);
        paramAList.add(applicantid);
        paramAList.add(screen_id);
        paramAList.add(uname);
        insertOrUpdateIntoTable(context, BaseDatabaseProvider.getUri("APPLICATIONS"), values,condition,paramAList);

    }



    public static ArrayList<ListingFields> getListConfig(Context context) {

        ArrayList<ListingFields> listings = null;

        Cursor cursor= null;
        try {
            cursor= context.getContentResolver().query(BaseDatabaseProvider.getUri("LIST_CONFIG"),
                    null,null, null, "_id ASC");

            if(cursor!=null && cursor.getCount()>0) {
                cursor.moveToFirst();
                listings = new ArrayList<>();
                while(!cursor.isAfterLast()) {
                    ListingFields item = getListingFieldsFrom(cursor);
                    listings.add(item);
                    cursor.moveToNext();
                }
            }
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return listings;
    }

    private static ListingFields getListingFieldsFrom(Cursor cursor) {
        ListingFields listingViewData = new ListingFields();
        listingViewData.fieldId = cursor.getString(cursor.getColumnIndex("fieldid"));
        listingViewData.tabid = cursor.getString(cursor.getColumnIndex("tabid"));
        listingViewData.gridid = cursor.getString(cursor.getColumnIndex("gridid"));
        listingViewData.gridrowno = cursor.getString(cursor.getColumnIndex("gridrowno"));
        listingViewData.fieldName = cursor.getString(cursor.getColumnIndex("fieldname"));
        listingViewData.shortname = cursor.getString(cursor.getColumnIndex("shortname"));
        listingViewData.tagEnabled = cursor.getString(cursor.getColumnIndex("tagenabled"));
        listingViewData.scheEnabled = cursor.getString(cursor.getColumnIndex("sched_enabled"));
        listingViewData.defaultType = cursor.getString(cursor.getColumnIndex("defaulttype"));
        listingViewData.defaultSort = cursor.getString(cursor.getColumnIndex("defaultsort"));
        listingViewData.addSortFields = cursor.getString(cursor.getColumnIndex("addlsortfields"));
        listingViewData.maxWidth = cursor.getString(cursor.getColumnIndex("maxwidth"));
        listingViewData.newLineBefore = cursor.getString(cursor.getColumnIndex("newlinebefore"));
        listingViewData.showLabel = cursor.getString(cursor.getColumnIndex("showlabel"));
        listingViewData.addToFilter = cursor.getString(cursor.getColumnIndex("addtofilter"));
        listingViewData.addToSearch = cursor.getString(cursor.getColumnIndex("addtosearch"));
        listingViewData.addtoSort = cursor.getString(cursor.getColumnIndex("addtosort"));
        listingViewData.isbold = cursor.getString(cursor.getColumnIndex("isbold"));
        return listingViewData;
    }


    // ---------------------------------------------------------------
    // Cache clearing
    // ---------------------------------------------------------------

    public static void clearApplicationCache(Context mContext) {
        String uname = SharedPrefsManager.getStringValue(mContext,  "server_user_name");
        String condition_tabs = "user_name=?";
        mContext.getContentResolver().delete(BaseDatabaseProvider.getUri("TAB_ITEMS"), condition_tabs, new String[]{uname});

        String condition = "created_by_user_id=?";
        mContext.getContentResolver().delete(BaseDatabaseProvider.getUri("APPLICATIONS"), condition, new String[]{uname});

    }
    public static void clearSystemSettingsCache(Context mContext) {
        String uname = SharedPrefsManager.getStringValue(mContext,  "server_user_name");
        String condition = "uname=?";
        mContext.getContentResolver().delete(BaseDatabaseProvider.getUri("SYSTEM_SETTINGS"), condition, new String[]{uname});
    }

    public static void clearAllCache(Context mContext) {
        clearGlobalConfigCache(mContext);
        clearConfigCache(mContext);
    }

    public static void clearGlobalConfigCache(Context mContext) {
        mContext.getContentResolver().delete(BaseDatabaseProvider.getUri("GLOBAL_SETTINGS"), null, null);
    }

    public static void clearConfigCache(Context mContext) {
        mContext.getContentResolver().delete(BaseDatabaseProvider.getUri("MASTER_METADATA"), null, null);
        mContext.getContentResolver().delete(BaseDatabaseProvider.getUri("MASTERS"), null, null);
        mContext.getContentResolver().delete(BaseDatabaseProvider.getUri("GRID_CONFIG"), null, null);
        mContext.getContentResolver().delete(BaseDatabaseProvider.getUri("SCREEN_CONFIG"), null, null);
        mContext.getContentResolver().delete(BaseDatabaseProvider.getUri("SYSTEM_SETTINGS"), null, null);
        mContext.getContentResolver().delete(BaseDatabaseProvider.getUri("RECEIPT_CONFIG"), null, null);
        mContext.getContentResolver().delete(BaseDatabaseProvider.getUri("LIST_CONFIG"), null, null);
        mContext.getContentResolver().delete(BaseDatabaseProvider.getUri("NOTIFICATIONS"), null, null);
    }


    // Removes receipts whose 'date' item (dd?mm?yyyy) is at least one month old.
    public static void clearReceiptHistorCache(Context mContext) {

        SQLiteDatabase db = BaseDatabaseProvider.getEncryptedReadableDatabase();

        String query = "delete from "+ ReceiptHistoryTable.getTableName() + "   where receitpno"+
                " in (select "
                + "DISTINCT receitpno from "
                + ReceiptHistoryTable.getTableName() + "" +
                "   where  item_id='date' and DATE(substr(item_value"+
                ",7,4)||'-'||substr(item_value,4,2)||'-'||substr(item_value"+
                ",1,2)) "+
                " <= date('now','-1 month') )";


        db.rawQuery(query,null);
        db.close();

    }

    public static void saveStatus(Context context,String application_id,String applicant_id,String screen_id,String statusCompleted) {
        ArrayList<String>  paramAList= new ArrayList<>();
        String uname =  SharedPrefsManager.getStringValue(context, "server_user_name");
        if(application_id!=null && applicant_id!=null) {
            ContentValues values = new ContentValues();
            values.put("application_id", application_id);
            values.put("status", statusCompleted);
            String condition;
            if(!"".equals(applicant_id)) {
                values.put("applicant_id", applicant_id);
                condition = "application_id=? AND applicant_id=?";
                paramAList.add(application_id);
                paramAList.add(applicant_id);
            } else{
                condition = "application_id=?";
                paramAList.add(application_id);
            }
            if(!"".equals(screen_id)) {
                values.put("application_type_id", screen_id);
                condition = condition + " and created_by_user_id=? and application_type_id=?";
                paramAList.add(uname);
                paramAList.add(screen_id);
            } else{
                condition = condition +  " and created_by_user_id=?";
                paramAList.add(uname);
            }
            insertOrUpdateIntoTable(context,  BaseDatabaseProvider.getUri("APPLICATIONS"),
                    values, condition, paramAList);
        }
    }


}
