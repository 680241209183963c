package com.fendatro.corelib.db;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import com.fendatro.corelib.db.tables.ApplicationsTable;
import com.fendatro.corelib.db.tables.ScreenConfigTable;
import com.fendatro.corelib.db.tables.TabItemsTable;
import com.fendatro.corelib.model.ListingFields;
import com.fendatro.corelib.model.ListingItems;
import com.fendatro.corelib.utils.SharedPrefsManager;
import com.fendatro.corelib.webservices.Configuration;
import com.fendatro.corelib.webservices.Receiptconfig;
import java.util.ArrayList;
import java.util.Arrays;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseManager {

    /**
     * Builds one ListingItems per distinct application, applicant and screen across every listing
     * row of the user stored under "server_user_name". Returns null when the cursor is null or no
     * rows match.
     */
    public static ArrayList<ListingItems> getListingItems(Context context) {
        ArrayList<ListingFields> listings = null;

        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");

        SQLiteDatabase db = BaseDatabaseProvider.getEncryptedReadableDatabase();
        // ListingFields
        Cursor cursor = db.rawQuery("Select * from (" + getViewString() + ") ListingFields where user_name= ?", new String[]{uname});
        if (cursor != null) {
            listings = new ArrayList<ListingFields>();
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                ListingFields item = getListingItemFromCursor(context, cursor);
                listings.add(item);
                cursor.moveToNext();
            }
            cursor.close();
        }

        ArrayList<ListingItems> listingItems = getListingFromViewList(context, listings);
        return listingItems;
    }

    /**
     * Keeps only rows that match all three ids, and fills an empty value from TAB_ITEMS by field
     * id.
     */
    private static ArrayList<ListingFields> getFields(Context context, String application_id, String applicant_id, String screenid) {

        System.currentTimeMillis();
        ArrayList<ListingFields> listingfields = new ArrayList<ListingFields>();
        ArrayList<ListingFields> tempListing = DatabaseManager.getListingFields(context, application_id, applicant_id, screenid);
        for (ListingFields listingFildsData : tempListing) {
            if (listingFildsData.application_id.equals(application_id) &&
                    listingFildsData.applicant_id.equals(applicant_id) && listingFildsData.screen_id.equals(screenid)) {
                // This fallback matches on item_id only, across all tabs, grids and screens of the
                // application, so it may pick a value from another tab or grid row.
                if (listingFildsData.fieldValue == null || listingFildsData.fieldValue.isEmpty()) {
                    listingFildsData.fieldValue = DatabaseManager.getItemValue(context, application_id, applicant_id, listingFildsData.fieldId);
                }

                listingfields.add(listingFildsData);
            }
        }

        return listingfields;
    }

    /**
     * Returns null, not an empty list, when the query yields no cursor.
     */
    public static ArrayList<ListingFields> getListingFields(Context context, String application_id, String applicantid, String screenid) {
        ArrayList<ListingFields> listings = null;

        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
        SQLiteDatabase db = BaseDatabaseProvider.getEncryptedReadableDatabase();
        // ListingFields
        Cursor cursor = db.rawQuery("Select * from (" + getViewString() + ") ListingFields where user_name= ? and applicationid= ?  and applicantid= ? and screenid= ?", new String[]{uname, application_id, applicantid, screenid});
        if (cursor != null) {
            listings = new ArrayList<ListingFields>();
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                ListingFields item = getListingItemFromCursor(context, cursor);
                listings.add(item);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return listings;
    }

    /**
     * Same as the user-wide overload, narrowed to one application and applicant. Returns null when
     * nothing matches.
     */
    public static ArrayList<ListingItems> getListingItems(Context context,
                                                          String application_id, String applicant_id) {
        ArrayList<ListingFields> listings = null;

        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
        SQLiteDatabase db = BaseDatabaseProvider.getEncryptedReadableDatabase();
        // ListingFields

        String testQuery = "Select * from (" + getViewString() + ") ListingFields where user_name=? AND applicationid=? AND applicantid=?";

        Cursor cursor = db.rawQuery(testQuery, new String[]{uname, application_id, applicant_id});
        if (cursor != null) {
            listings = new ArrayList<ListingFields>();
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                ListingFields item = getListingItemFromCursor(context, cursor);
                listings.add(item);
                cursor.moveToNext();
            }
            cursor.close();
        }

        ArrayList<ListingItems> listingItems = getListingFromViewList(context, listings);
        return listingItems;
    }

    /**
     * Each row triggers one or two more provider queries (master lookup, then master translation),
     * so cost grows with the number of listing rows.
     */
    private static ListingFields getListingItemFromCursor(Context mContext, Cursor cursor) {
        ListingFields listingViewData = new ListingFields();
        listingViewData.application_id = cursor.getString(cursor.getColumnIndex("applicationid"));
        listingViewData.applicant_id = cursor.getString(cursor.getColumnIndex("applicantid"));
        listingViewData.screen_id = cursor.getString(cursor.getColumnIndex("screenid"));
        listingViewData.fieldId = cursor.getString(cursor.getColumnIndex("fieldid"));

        listingViewData.tabid = cursor.getString(cursor.getColumnIndex("tabid"));
        listingViewData.gridid = cursor.getString(cursor.getColumnIndex("gridid"));
        listingViewData.gridrowno = cursor.getString(cursor.getColumnIndex("grid_seq"));
        listingViewData.fieldName = cursor.getString(cursor.getColumnIndex("fieldname"));
        String mastername;
        // Grid fields take their master from GRID_CONFIG (column id plus grid id). Other fields
        // take it from SCREEN_CONFIG (field id, tab and screen type).
        if (listingViewData.gridid != null && !listingViewData.gridid.equals("")) {
            mastername = DatabaseManager.getMasterNameFromGridConfig
                    (mContext, listingViewData.fieldId, listingViewData.gridid);
        } else {
            mastername = DatabaseManager.getMasterNameFromScreenConfig(mContext, listingViewData.fieldId, listingViewData.tabid, listingViewData.screen_id);
        }

        // With a master configured, the stored item_value is passed through getMastersName.
        // Without one, the raw value is shown.
        if (mastername != null && !mastername.isEmpty()) {
            listingViewData.fieldValue = DatabaseManager.getMastersName
                    (mContext, mastername, cursor.getString(cursor.getColumnIndex("item_value")));
        } else {
            listingViewData.fieldValue = cursor.getString(cursor.getColumnIndex("item_value"));
        }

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
        listingViewData.child_tabid = cursor.getString(cursor.getColumnIndex("child_tabid"));

        return listingViewData;
    }

    /**
     * Returns "" when no row matches. If several match, the one with the lowest _id is used.
     */
    public static String getMasterNameFromScreenConfig(Context context, String fieldId, String tabid, String screen_id) {
        String mastername = "";
        String whereClause = "id=? AND tabid= ? AND screentypeid=?";
        String[] projection = {"master"};
        Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("SCREEN_CONFIG"), projection, whereClause, new String[]{fieldId, tabid, screen_id}, "_id ASC");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            mastername = cursor.getString(cursor.getColumnIndex("master"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return mastername;
    }

    public static String getMasterNameFromScreenConfig(Context context, String fieldId, String screen_id) {
        String mastername = "";
        String whereClause = "id=? AND screentypeid=?";
        String[] projection = {"master"};
        Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("SCREEN_CONFIG"), projection, whereClause, new String[]{fieldId, screen_id}, "_id ASC");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            mastername = cursor.getString(cursor.getColumnIndex("master"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return mastername;
    }

    /**
     * Returns "" when no row matches. The lowest _id wins when a column id repeats within the
     * grid.
     */
    public static String getMasterNameFromGridConfig(Context context, String fieldId, String gridid) {
        String mastername = "";
        String whereClause = "colid=? AND gridid= ?";
        String[] projection = {"mastername"};
        Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("GRID_CONFIG"), projection, whereClause, new String[]{fieldId, gridid}, "_id ASC");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            mastername = cursor.getString(cursor.getColumnIndex("mastername"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return mastername;
    }

    /**
     * Not narrowed by grid, so the same column id in two grids resolves to the one with the lowest
     * _id.
     */
    public static String getMasterNameFromGridConfig(Context context, String fieldId) {
        String mastername = "";
        String whereClause = "colid=?";
        String[] projection = {"mastername"};
        Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("GRID_CONFIG"), projection, whereClause, new String[]{fieldId}, "_id ASC");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            mastername = cursor.getString(cursor.getColumnIndex("mastername"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return mastername;
    }

    /**
     * Returns null, not an empty list, for null or empty input. The first row seen for each
     * application, applicant and screen decides the item, and later duplicates are dropped.
     */
    private static ArrayList<ListingItems> getListingFromViewList(Context context, ArrayList<ListingFields> listings) {

        ArrayList<ListingItems> listingItems = null;
        if (listings != null && listings.size() > 0) {
            ArrayList<ListingFields> tempListing = new ArrayList<ListingFields>();
            tempListing.addAll(listings);
            listingItems = new ArrayList<ListingItems>();
            for (ListingFields listingViewData : listings) {
                if (!contains(listingViewData.application_id, listingViewData.applicant_id, listingViewData.screen_id, listingItems)) {
                    listingItems.add(getListingItem(context, listingViewData));
                }
            }
        }

        return listingItems;
    }


    /**
     * Fills header data (schedule, status, tags, email, phone) from one combined query, then loads
     * the item's own field list.
     */
    public static ListingItems getListingItem(Context context, ListingFields listingViewData) {
        System.currentTimeMillis();
        ListingItems listingItem = new ListingItems();
        listingItem.application_id = listingViewData.application_id;
        listingItem.applicant_id = listingViewData.applicant_id;
        listingItem.screen_id = listingViewData.screen_id;
        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
        SQLiteDatabase db = BaseDatabaseProvider.getEncryptedReadableDatabase();
        // The LEFT JOINs have no ON clause, so every right-hand subquery is combined with each row
        // of A. A must match, or the cursor is empty and the header fields stay unset.
        String query = "SELECT * FROM (" +
                "SELECT date as date, " +
                "status as status, " +
                "is_downloaded as isDownloaded " +
                "FROM " + ApplicationsTable.getTableName() +
                " WHERE application_id = ? and applicant_id = ? and created_by_user_id = ? and application_type_id = ?) A " +
                " LEFT JOIN " +
                "(SELECT DISTINCT screen FROM " + ScreenConfigTable.getTableName() +
                " WHERE screentypeid = ? LIMIT 1) S " +
                " LEFT JOIN " +
                "(SELECT group_concat(item_value, \",\") as tags FROM " + TabItemsTable.getTableName() +
                " WHERE applicationid = ? and " +
                "applicantid = ? and " +
                "user_name = ? and " +
                "screenid = ? and " +
                "item_id = 'TAG') T" +
                " LEFT JOIN " +
                "(SELECT item_value as email FROM " + TabItemsTable.getTableName() +
                " WHERE applicationid = ? and " +
                "applicantid = ? and " +
                "user_name = ? and " +
                "screenid = ? and " +
                "item_id = ? and " +
                "tabid = ? and " +
                "gridid = ? and " +
                "grid_seq = ?) " +
                " LEFT JOIN " +
                "(SELECT item_value as phone FROM " + TabItemsTable.getTableName() +
                " WHERE applicationid = ? and " +
                "applicantid = ? and " +
                "user_name = ? and " +
                "screenid = ? and " +
                "item_id = ? and " +
                "tabid = ? and " +
                "gridid = ? and " +
                "grid_seq = ?)";


        // The 25 arguments must follow the placeholder order: A takes 4, S takes 1, T takes 4,
        // email takes 8 and phone takes 8. The screen id is bound both as application_type_id and
        // as screentypeid.
        Cursor cursor = db.rawQuery(query,
                new String[]{listingItem.application_id,
                        listingItem.applicant_id,
                        uname,
                        listingViewData.screen_id,
                        listingViewData.screen_id,
                        listingItem.application_id,
                        listingItem.applicant_id,
                        uname,
                        listingViewData.screen_id,
                        listingItem.application_id,
                        listingItem.applicant_id,
                        uname,
                        listingViewData.screen_id,
                        "email",
                        listingViewData.tabid,
                        listingViewData.gridid,
                        listingViewData.gridrowno,
                        listingItem.application_id,
                        listingItem.applicant_id,
                        uname,
                        listingViewData.screen_id,
                        "phone1",
                        listingViewData.tabid,
                        listingViewData.gridid,
                        listingViewData.gridrowno});

        if (cursor != null) {
            ArrayList<ListingFields> listings = new ArrayList<ListingFields>();
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                // If the email or phone subquery matches more than one row, the result has several
                // rows and the values from the last one are kept.
                listingItem.schedule = cursor.getString(cursor.getColumnIndex("date"));
                listingItem.tags = new ArrayList<String>();
                // Tags are rejoined with "," and split on ",", so a tag value containing a comma
                // comes back as several tags. String.split also drops trailing empty pieces.
                String tags = cursor.getString(cursor.getColumnIndex("tags"));
                if (tags != null) {
                    listingItem.tags.addAll(Arrays.asList(tags.split(",")));
                }
                listingItem.status = cursor.getString(cursor.getColumnIndex("status"));

                // Only the text "1", in any case, counts as downloaded. NULL and every other value
                // mean false.
                if (cursor.getString(cursor.getColumnIndex("isDownloaded")) != null &&
                        cursor.getString(cursor.getColumnIndex("isDownloaded")).equalsIgnoreCase("1")) {
                    listingItem.isDownloaded = true;
                } else {
                    listingItem.isDownloaded = false;
                }

                listingItem.screen = cursor.getString(cursor.getColumnIndex("screen"));
                listingItem.email = cursor.getString(cursor.getColumnIndex("email"));
                listingItem.phone_no = cursor.getString(cursor.getColumnIndex("phone"));

                cursor.moveToNext();
            }
            cursor.close();
        }

        listingItem.listingFields = getFields(context, listingItem.application_id, listingItem.applicant_id, listingItem.screen_id);

        return listingItem;
    }


    /**
     * The screen id is matched against application_type_id. Returns "" when either id is null or
     * nothing matches, and the last row's status when several match.
     */
    public static String getStatus(Context context, String application_id, String applicant_id, String screen_id) {
        String status = "";
        if (application_id != null && applicant_id != null) {

            String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
            String whereClause = "application_id=? AND applicant_id=? and created_by_user_id=? and application_type_id=?";
            String[] projection = {"status"};
            Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("APPLICATIONS"), projection, whereClause, new String[]{application_id, applicant_id, uname, screen_id}, null);

            if (cursor != null) {
                cursor.moveToFirst();
                while (cursor.isAfterLast() == false) {
                    status = cursor.getString(cursor.getColumnIndex("status"));
                    cursor.moveToNext();
                }
                cursor.close();
            }
        }
        return status;
    }


    /**
     * A linear scan, so building the listing is quadratic in the number of distinct items.
     */
    private static boolean contains(String application_id, String applicant_id, String screen_id, ArrayList<ListingItems> listingItems) {
        boolean value = false;
        for (ListingItems item : listingItems) {
            if (item.application_id.equals(application_id)
                    && item.applicant_id.equals(applicant_id)
                    && item.screen_id.equals(screen_id)) {
                value = true;
                break;
            }
        }
        return value;
    }


    /**
     * Returns "" when no row matches. When several match, the sort puts the smallest item_value
     * first.
     */
    public static String getItemValue(Context context, String application_id,
                                      String applicant_id, String fieldId) {

        String itemValue = "";
        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
        String whereClause = "applicationid=? and applicantid=? and user_name=? and item_id=?";
        String[] projection = {"item_value"};
        Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("TAB_ITEMS"), projection
                , whereClause, new String[]{application_id, applicant_id, uname, fieldId}
                , "item_value LIMIT 1");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                itemValue = cursor.getString(cursor.getColumnIndex("item_value"));
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return itemValue;
    }



    /**
     * Collects every document-type item of an application for the current user, across all
     * applicants. Returns an empty list when there are none.
     */
    public static ArrayList<Configuration> getAddedDocuments(Context context, String application_id) {
        ArrayList<Configuration> docs = new ArrayList<Configuration>();
        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
        String whereClause = "applicationid=? and user_name=? and item_type=" + "'document'";
        Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("TAB_ITEMS"), null, whereClause, new String[]{application_id, uname}, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {

                Configuration doc = new Configuration();

                doc.applicationId = cursor.getString(cursor.getColumnIndex("applicationid"));
                doc.applicantId = cursor.getString(cursor.getColumnIndex("applicantid"));
                doc.screentypeid = cursor.getString(cursor.getColumnIndex("screenid"));
                doc.itemvalue = cursor.getString(cursor.getColumnIndex("item_value"));
                doc.id = cursor.getString(cursor.getColumnIndex("item_id"));
                doc.tabid = cursor.getString(cursor.getColumnIndex("tabid"));
                doc.childTabid = cursor.getString(cursor.getColumnIndex("child_tabid"));
                doc.gridid = cursor.getString(cursor.getColumnIndex("gridid"));
                doc.grid_seq = cursor.getString(cursor.getColumnIndex("grid_seq"));
                docs.add(doc);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return docs;
    }

    /**
     * Maps item_id to item_value for one grid row of a sub-tab. If an item_id repeats,
     * JSONObject.put keeps the last value.
     */
    public static JSONObject getDocInfo(Context context, String application_id, String applicant_id, String tab_id,
                                        String sub_tab_id, String grid_id, String grid_seq) {

        JSONObject object = new JSONObject();
        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
        String whereClause = "applicationid=? AND applicantid=? AND user_name=? AND tabid=? AND "
                + "child_tabid=? AND gridid=? AND grid_seq=?";
        Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("TAB_ITEMS"),
                null, whereClause, new String[]{application_id, applicant_id, uname, tab_id, sub_tab_id,
                        grid_id, grid_seq}, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                String itemType = cursor.getString(cursor.getColumnIndex("item_type"));
                // document items are skipped
                if (itemType == null || !itemType.equalsIgnoreCase("document")) {
                    try {
                        object.put(cursor.getString(cursor.getColumnIndex("item_id")), cursor.getString(cursor.getColumnIndex("item_value")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return object;
    }





    private static ContentValues getContentValuesReceiptConfigTable(Receiptconfig reciptconfig) {
        ContentValues cv = new ContentValues();
        try {
            cv.put("label", reciptconfig.label);
            cv.put("field", reciptconfig.field);
            cv.put("fieldtype", reciptconfig.fieldtype);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return cv;
    }

    /**
     * Stores the current time in milliseconds in the column named by strColId. Nothing is written
     * when either id is null.
     */
    public static void saveTimeStamp(Context context, String application_id,
                                     String applicant_id, String screen_id, String strColId) {

        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");

        if (application_id != null && applicant_id != null) {
            ContentValues values = new ContentValues();
            values.put("application_id", application_id);
            values.put(strColId, Long.valueOf(System.currentTimeMillis()));
            values.put("application_type_id", screen_id);

            ArrayList<String> paramAList = new ArrayList<String>();
            String whereCaluse = "";
            // An empty applicant_id widens the match to the whole application and leaves
            // applicant_id out of the values.
            if (!applicant_id.equals("")) {
                values.put("applicant_id", applicant_id);
                whereCaluse = "application_id=? AND applicant_id=?";
                paramAList.add(application_id);
                paramAList.add(applicant_id);
            } else {
                whereCaluse = "application_id=?";
                paramAList.add(application_id);
            }

            // The row is also scoped to the current user and to screen_id as the application type,
            // the same keys getStatus reads.
            whereCaluse = whereCaluse + " and created_by_user_id=? and application_type_id=?";
            paramAList.add(uname);
            paramAList.add(screen_id);
            insertOrUpdateIntoTable(context, BaseDatabaseProvider.getUri("APPLICATIONS"), values, whereCaluse, paramAList);
        }
    }

 }
