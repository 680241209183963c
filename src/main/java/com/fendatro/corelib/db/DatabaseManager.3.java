package com.fendatro.corelib.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import com.fendatro.corelib.interfaces.DownloadProgressListener;
import com.fendatro.corelib.utils.SharedPrefsManager;
import com.fendatro.corelib.webservices.Applications;
import com.fendatro.corelib.webservices.Grids;
import com.fendatro.corelib.webservices.Tabs;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Static helpers that read and write APPLICATIONS rows through the content resolver. Every lookup
 * is limited to the user name stored under "server_user_name", so rows saved by another user are
 * never seen or touched here.
 */
public class DatabaseManager {
    public static int counter = 0;

    /**
     * Process-wide cache of the last application list seen. It is seeded from the database only
     * when it is null or empty. After any non-empty save it holds the caller's list object itself,
     * not a copy.
     */
    private static ArrayList<Applications> lstSavedApps = null;

    /**
     * A null or empty list does nothing, and the cache is left unchanged. A null updateType is
     * treated as "N". "Y" in any case wipes the cache and bulk-inserts everything; any other value
     * merges the list into what is already stored.
     */
    public static void saveTableItemsList(Context context, ArrayList<Applications> applicationsList, Uri uri, DownloadProgressListener downloadProgressListener, String updateType, boolean isdownloaded) {
        counter = counter++;
        if (updateType == null)
            updateType = "N";

        if (applicationsList != null && applicationsList.size() > 0) {
            Log.i("DatabaseManager", "ApplicationListSize:" + applicationsList.size());

            final String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
            if (updateType.equalsIgnoreCase("Y")) {
                DatabaseManager.clearApplicationCache(context);
                bulkInsertAppList(context, applicationsList, uri, downloadProgressListener, isdownloaded);

            } else {

                // After the first merge, the previous call's list stands in for the database
                // contents. Rows changed by other code between calls are not reflected here.
                if (lstSavedApps == null || lstSavedApps.size() == 0) {
                    lstSavedApps = getAllApplications(context);
                    Log.i("DatabaseManager", "lstSavedApps Size from DB >>:" + lstSavedApps.size());
                }

                // Saved applications that are no longer in the new list have been deallocated
                boolean blnReallocationOfCompletedApps = lstSavedApps.removeAll(applicationsList);
                // removeAll matches using Applications.equals and leaves only saved apps absent
                // from the new list. It returns true only if at least one saved app was also in
                // the new list. When no saved app matches, this cleanup loop does not run at all.
                if (blnReallocationOfCompletedApps) {

                    for (Applications objDelallocatedApp : lstSavedApps) {
                        String applicationId = objDelallocatedApp.Applicationid;
                        String applicantId = objDelallocatedApp.applicantid;
                        String screenId = objDelallocatedApp.screenid;

                        Applications appl = getApplication(context, applicationId, applicantId, screenId);

                        // A synced app is kept for the configured number of days after its sync.
                        // An empty setting counts as 0, which deletes it at once. A setting that
                        // is not a number makes parseInt throw, and that is not caught here.
                        if (appl.status != null && appl.status.equals("sync_completed")) {
                            String strSyncKeepDays = getSettingFieldValue(context, "keepsyncappsinlistfordays");
                            if (strSyncKeepDays.equals("")) strSyncKeepDays = "0";

                            int lSyncKeepDays = Integer.parseInt(strSyncKeepDays);

                            long currentTime = System.currentTimeMillis();
                            // syncdate holds epoch milliseconds as text. A null column is read
                            // back as "", and Long.parseLong("") throws NumberFormatException.
                            long synctime = Long.parseLong(appl.syncdate);

                            // 86400000 ms per day
                            int days = (int) ((currentTime - synctime) / 86400000L);

                            // Days are truncated. With a setting of 3, an app synced 3.9 days ago
                            // gives days = 3, and 3 > 3 is false, so it stays. At 4.0 days it is
                            // deleted.
                            if (lSyncKeepDays == 0 || days > lSyncKeepDays)
                                deleteApplication(context, objDelallocatedApp.Applicationid);

                        } else if (appl.status != null && appl.status.equals("SyncError")) {
                            // Apps in SyncError follow the same keep-days rule, using their own
                            // setting.
                            String strSyncErrorKeepDays = getSettingFieldValue(context, "keepsyncerrorappsinlistfordays");
                            if (strSyncErrorKeepDays.equals("")) strSyncErrorKeepDays = "0";

                            int lSyncErrorKeepDays = Integer.parseInt(strSyncErrorKeepDays);

                            long currentTime = System.currentTimeMillis();
                            long synctime = Long.parseLong(appl.syncdate);

                            int days = (int) ((currentTime - synctime) / 86400000L);
                            if (lSyncErrorKeepDays == 0 || days > lSyncErrorKeepDays)
                                deleteApplication(context, objDelallocatedApp.Applicationid);
                        } else {
                            // Apps with any other status are dropped as soon as they leave the
                            // server list.
                            deleteApplication(context, objDelallocatedApp.Applicationid);
                        }
                    }
                }


                ArrayList<Applications> newApps = new ArrayList<>();

                for (Applications applications : applicationsList) {
                    String applicationId = applications.Applicationid;
                    String applicantId = applications.applicantid;
                    String screenId = applications.screenid;
                    ArrayList<Tabs> tabsList = applications.tabs;
                    ArrayList<ContentValues> valuesArray = new ArrayList<>();

                    Applications appl = getApplication(context, applicationId, applicantId, screenId);

                    // isdownloaded becomes is_downloaded 1 or 0. Callers of the row builder that
                    // pass any other number leave that column untouched.
                    int flag = 0;
                    if (isdownloaded) {
                        flag = 1;
                    } else {
                        flag = 0;
                    }

                    // Unknown apps are collected and inserted together after the loop, instead of
                    // one at a time.
                    if (appl == null) {
                        newApps.add(applications);
                    } else if (appl.status != null && appl.status.equals("InComplete")) {
                        // appData goes to saveTabItems before the row update. Anything those calls
                        // put into it, such as an address, is therefore written in the same
                        // update. The tab values are then committed together in one call.
                        ContentValues appData = getContentValuesApplicationsTable(true, applicationId, applicantId, screenId, "", "", "", "", uname, flag, null);
                        for (Tabs tabs : tabsList) {

                            valuesArray.addAll(saveTabItems(context, tabs, applicationId, applicantId, screenId, uname, uri, appData));
                        }
                        updateApplications(context, appData, applicationId, applicantId, screenId, uname);
                        saveTabItemTransaction(context, valuesArray);
                    } else if (appl.status != null && appl.status.equals("SyncError")) {
                        ContentValues appData = getContentValuesApplicationsTable(true, applicationId, applicantId, screenId, "", "", "", "", uname, flag, null);
                        for (Tabs tabs : tabsList) {

                            valuesArray.addAll(saveTabItems(context, tabs, applicationId, applicantId, screenId, uname, uri, appData));
                        }
                        updateApplications(context, appData, applicationId, applicantId, screenId, uname);
                        saveTabItemTransaction(context, valuesArray);
                    } else if (appl.status != null && appl.status.equals("sync_completed")) {
                        // An already-synced app is deleted and inserted again as new, so it starts
                        // over from the freshly downloaded data.
                        deleteApplication(context, applicationId, applicantId, screenId);
                        newApps.add(applications);
                    } else if (appl.status != null && appl.status.equals("Completed")) {
                        // Completed applications are left as they are
                    } else if (appl.status != null && appl.status.equals("SyncInProgress")) {

                        ContentValues appData = getContentValuesApplicationsTable(true, applicationId, applicantId, screenId, "", "", "", "", uname, flag, null);
                        for (Tabs tabs : tabsList) {
                            valuesArray.addAll(saveTabItems(context, tabs, applicationId, applicantId, screenId, uname, uri, appData));
                        }
                        // The status is forced to Completed only after the tab values have been
                        // merged.
                        appData.put("status", "Completed");
                        updateApplications(context, appData, applicationId, applicantId, screenId, uname);
                        saveTabItemTransaction(context, valuesArray);
                    } else {

                        // Rows with a null or unlisted status get the same refresh as InComplete,
                        // and their status is left as it was.
                        ContentValues appData = getContentValuesApplicationsTable(true, applicationId, applicantId, screenId, "", "", "", "", uname, flag, null);
                        for (Tabs tabs : tabsList) {
                            valuesArray.addAll(saveTabItems(context, tabs, applicationId, applicantId, screenId, uname, uri, appData));
                        }
                        updateApplications(context, appData, applicationId, applicantId, screenId, uname);
                        saveTabItemTransaction(context, valuesArray);
                    }
                    // Progress is reported once per app on this path, including apps that are only
                    // queued for the bulk insert below.
                    if (downloadProgressListener != null) {
                        downloadProgressListener.increaseProgress();
                    }
                }

                if (newApps.size() > 0) {
                    bulkInsertAppList(context, newApps, uri, downloadProgressListener, isdownloaded);
                }
            }
            // The caller's list is stored as is. The next merge's removeAll will remove elements
            // from this same object.
            lstSavedApps = applicationsList;

        }
    }



    /**
     * Empty strings mean "leave this column out". A flag other than 0 or 1 leaves is_downloaded
     * out. allocationdate is always reset to now. A null string argument throws, and the exception
     * is swallowed, so the values collected before that point are returned.
     */
    private static ContentValues getContentValuesApplicationsTable(boolean isFirstTime, String applicationId, String applicantId, String screen_id, String address, String lat, String lng, String seq, String user_id, int flag) {
        ContentValues values = new ContentValues();
        try {

            values.put("application_id", applicationId);
            values.put("applicant_id", applicantId);
            values.put("application_type_id", screen_id);

            if (isFirstTime) {
                // On first save the date is the later of now and any existing schedule. A schedule
                // 1,000 ms ahead is kept, while one in the past is replaced by now.
                long extScheduleDT = getAppScheduledTime(applicationId, applicantId, screen_id);
                if (extScheduleDT < System.currentTimeMillis())
                    values.put("date", "" + System.currentTimeMillis());
                else
                    values.put("date", "" + extScheduleDT);
            }

            values.put("allocationdate", "" + System.currentTimeMillis());

            if (!address.equals(""))
                values.put("address", address);

            if (!lat.equals(""))
                values.put("lat", lat);

            if (!lng.equals(""))
                values.put("lng", lng);

            if (!seq.equals(""))
                values.put("seq", seq);
            if (!user_id.equals(""))
                values.put("created_by_user_id", user_id);

            if (flag == 1) {
                values.put("is_downloaded", flag);
            } else if (flag == 0) {
                values.put("is_downloaded", flag);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return values;
    }

    /**
     * Upsert keyed on application, user, applicant and type. The placeholder order matches the
     * order of the values added below.
     */
    public static void saveApplications(Context context, ContentValues values, String applicationId, String applicantId, String screen_id, String uname) {
        ArrayList<String> paramAList = new ArrayList<>();
        String condition = "application_id= ? AND created_by_user_id=? AND applicant_id=? and application_type_id=?";
        paramAList.add(applicationId);
        paramAList.add(uname);
        paramAList.add(applicantId);
        paramAList.add(screen_id);
        insertOrUpdateIntoTable(context, BaseDatabaseProvider.getUri("APPLICATIONS"), values, condition, paramAList);
    }

    /**
     * Update only: if no row matches, nothing is inserted. Any exception is printed and dropped.
     */
    public static void updateApplications(Context context, ContentValues values, String applicationId, String applicantId, String screen_id, String uname) {
        try {
            ArrayList<String> paramAList = new ArrayList<>();
            String condition = "application_id= ? AND created_by_user_id=? AND applicant_id=? and application_type_id=?";
            paramAList.add(applicationId);
            paramAList.add(uname);
            paramAList.add(applicantId);
            paramAList.add(screen_id);
            ContentResolver contentResolver = context.getContentResolver();
            String[] arr = new String[paramAList.size()];
            contentResolver.update(BaseDatabaseProvider.getUri("APPLICATIONS"), values, condition, paramAList.toArray(arr));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * isFirstTime is false, so the date is kept. The -1 flag leaves is_downloaded as it was.
     * allocationdate is still refreshed to now. The parameters are added in this method's own
     * condition order.
     */
    public static void saveAddrass(Context context, String applicationId, String applicantId, String screen_id, String uname, String address) {
        ArrayList<String> paramAList = new ArrayList<>();
        ContentValues values = getContentValuesApplicationsTable(false, applicationId, applicantId, screen_id, address, "", "", "", uname, -1);
        String condition = "application_id=? AND applicant_id=? AND created_by_user_id=? and application_type_id=?";
        paramAList.add(applicationId);
        paramAList.add(applicantId);
        paramAList.add(uname);
        paramAList.add(screen_id);
        insertOrUpdateIntoTable(context, BaseDatabaseProvider.getUri("APPLICATIONS"), values, condition, paramAList);
    }

    /**
     * Returns an empty list when nothing matches or the cursor is null.
     */
    public static ArrayList<Applications> getApplications(Context context, String applicationId, String applicantId, String screenid) {
        ArrayList<Applications> apps = new ArrayList<>();
        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
        String condition = "application_id=? AND applicant_id=? AND application_type_id=? AND created_by_user_id=?";
        Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("APPLICATIONS"), null, condition,
                new String[]{applicationId, applicantId, screenid, uname}, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Applications app = getApplicationFromCursor(cursor);
                apps.add(app);
                cursor.moveToNext();
            }
        }
        if (cursor != null)
            cursor.close();
        return apps;
    }

    /**
     * Same lookup, limited to rows whose status is exactly "Completed".
     */
    public static ArrayList<Applications> getCompletedApplications(Context context, String applicationId, String applicantId, String screenTypeId) {
        ArrayList<Applications> apps = new ArrayList<>();
        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
        String condition = "application_id=? AND applicant_id=? AND application_type_id=? AND created_by_user_id=?  AND (status=?)";

        Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("APPLICATIONS"), null, condition,
                new String[]{applicationId, applicantId, screenTypeId, uname, "Completed"}, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Applications app = getApplicationFromCursor(cursor);
                apps.add(app);
                cursor.moveToNext();
            }
        }
        if (cursor != null)
            cursor.close();
        return apps;
    }

    public static ArrayList<com.fendatro.corelib.webservices.Applications> getAllApplicationsForECAF(Context context, String applicationId, String applicantId,
                                                                                                    String screenTypeId) {
        ArrayList<Applications> apps = new ArrayList<>();
        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
        String condition = "application_id=? AND applicant_id=? AND application_type_id=? AND created_by_user_id=? ";

        Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("APPLICATIONS"), null, condition,
                new String[]{applicationId, applicantId, screenTypeId, uname}, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Applications app = getApplicationFromCursor(cursor);
                apps.add(app);
                cursor.moveToNext();
            }
        }
        if (cursor != null)
            cursor.close();
        return apps;
    }

    /**
     * Returns the last matching row, or null when none match.
     */
    public static Applications getApplication(Context context, String applicationId, String applicantId, String screenTypeId) {
        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
        Applications app = null;
        String condition = "application_id=? AND applicant_id=? AND application_type_id=? AND created_by_user_id=?";
        Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("APPLICATIONS"), null, condition, new String[]{applicationId, applicantId, screenTypeId, uname}, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                app = getApplicationFromCursor(cursor);
                cursor.moveToNext();
            }
        }
        if (cursor != null)
            cursor.close();
        return app;
    }

    /**
     * Every row for the current user. This is what seeds the merge cache.
     */
    public static ArrayList<Applications> getAllApplications(Context context) {
        ArrayList<Applications> apps = new ArrayList<>();
        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
        String condition = "created_by_user_id=?";
        Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("APPLICATIONS"), null, condition, new String[]{uname}, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Applications app = getApplicationFromCursor(cursor);
                apps.add(app);
                cursor.moveToNext();
            }
        }
        if (cursor != null)
            cursor.close();
        return apps;
    }

    /**
     * typeId and screenid both come from application_type_id. lat, lng, address, seq,
     * allocationdate and syncdate turn null into "", while the other fields may stay null. A
     * column missing from the table makes getColumnIndex return -1.
     */
    private static Applications getApplicationFromCursor(Cursor cursor) {
        Applications app = new Applications();
        app._id = (cursor.getString(cursor.getColumnIndex("_id")));
        app.applicantid = (cursor.getString(cursor.getColumnIndex("applicant_id")));
        app.Applicationid = (cursor.getString(cursor.getColumnIndex("application_id")));
        app.date = (cursor.getString(cursor.getColumnIndex("date")));
        app.mark_as_complete_loc = (cursor.getString(cursor.getColumnIndex("mark_as_complete_loc")));
        app.status = (cursor.getString(cursor.getColumnIndex("status")));
        app.invalidDataFieldsCount = (cursor.getString(cursor.getColumnIndex("invalid_data_fields_count")));
        app.typeId = (cursor.getString(cursor.getColumnIndex("application_type_id")));
        app.screenid = (cursor.getString(cursor.getColumnIndex("application_type_id")));
        app.appLevelError = (cursor.getString(cursor.getColumnIndex("app_level_error")));
        app.createdByUserId = (cursor.getString(cursor.getColumnIndex("created_by_user_id")));
        app.notificationCount = (cursor.getString(cursor.getColumnIndex("notification_count")));
        app.tag = (cursor.getString(cursor.getColumnIndex("tag")));
        app.lat = (cursor.getString(cursor.getColumnIndex("lat")) == null) ? "" : cursor.getString(cursor.getColumnIndex("lat"));
        app.lng = (cursor.getString(cursor.getColumnIndex("lng")) == null) ? "" : cursor.getString(cursor.getColumnIndex("lng"));
        app.address = (cursor.getString(cursor.getColumnIndex("address")) == null) ? "" : cursor.getString(cursor.getColumnIndex("address"));
        app.sequence = (cursor.getString(cursor.getColumnIndex("seq")) == null) ? "" : cursor.getString(cursor.getColumnIndex("seq"));
        app.allocationdate = (cursor.getString(cursor.getColumnIndex("allocationdate")) == null) ? "" : cursor.getString(cursor.getColumnIndex("allocationdate"));
        app.syncdate = (cursor.getString(cursor.getColumnIndex("syncdate")) == null) ? "" : cursor.getString(cursor.getColumnIndex("syncdate"));
        return app;
    }

    /**
     * Flat fields get an empty grid id and sequence. Grid rows are numbered from 0 within each
     * grid. For example, two rows of three keys give six entries with sequences
     * "0","0","0","1","1","1". Only the first AD1 value across all grids is copied into
     * applicationData as its address. Which one comes first follows the maps' iteration order.
     */
    private static ArrayList<ContentValues> getValues(Context context, String applicationId, String applicantId, String screenId, String uname,
                                                      String tabId, String childTabid, Map<String, String> fields, ArrayList<Grids> gridsList,
                                                      ContentValues applicationData) {
        ArrayList<ContentValues> valuesArray = new ArrayList<>();

        if (fields != null && !fields.isEmpty()) {
            Iterator<String> fieldIterator = fields.keySet().iterator();

            while (fieldIterator.hasNext()) {
                String key = fieldIterator.next();
                String value = fields.get(key);
                valuesArray.add(getContentValuesTabItemsTable(key, value, applicationId, applicantId, tabId, childTabid,
                        screenId, "", "", null, uname));
            }
        }

        if (gridsList != null && gridsList.size() > 0) {
            boolean blnAddressCaptured = false;

            for (Grids grids : gridsList) {
                String gridId = grids.gridid;
                ArrayList<Map<String, String>> dataList = grids.data;
                // The sequence restarts at 0 for every grid.
                int seq = 0;
                if (dataList != null && !dataList.isEmpty()) {

                    for (Map<String, String> data : dataList) {
                        Iterator<String> dataIterator = data.keySet().iterator();
                        while (dataIterator.hasNext()) {
                            String key = dataIterator.next();
                            String value = data.get(key);

                            // The first AD1 grid value becomes the application's address
                            if (key.equals("AD1") && !blnAddressCaptured) {
                                if (applicationData != null)
                                    applicationData.put("address", value);
                                blnAddressCaptured = true;
                            }
                            valuesArray.add(getContentValuesTabItemsTable(key, value, applicationId, applicantId, tabId, childTabid,
                                    screenId, gridId, seq + "", null, uname));
                        }
                        // The sequence advances once per data row, not once per key.
                        seq++;
                    }
                }
            }
        }
        return valuesArray;
    }

    /**
     * Upsert of one tab item, matched on the full key below. The values are built from the raw
     * arguments, before the defaults below are applied.
     */
    public static int saveTabItemData(Context context, String key, String value, String applicationId, String applicantId, String tabId,
                                      String childTabId, String screenId, String gridId, String gridSeq,
                                      Uri uri, String type) {
        ArrayList<String> paramAList = new ArrayList<>();
        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
        ContentValues values = getContentValuesTabItemsTable(key, value, applicationId, applicantId, tabId, childTabId,
                screenId, gridId, gridSeq, type, uname);

        // SQL "=?" never matches NULL, so missing ids are matched as "", "-1" and "-1". A blank
        // child tab id counts as missing.
        gridId = gridId == null ? "" : gridId;
        gridSeq = (gridSeq == null || gridSeq.isEmpty()) ? "-1" : gridSeq;
        childTabId = (childTabId == null || childTabId.trim().length() == 0) ? "-1" : childTabId;

        String condition = "applicationid=? AND applicantid=? AND user_name=? AND tabid=? AND child_tabid=? AND item_id=? AND screenid=? AND gridid=? AND grid_seq=?";
        paramAList.add(applicationId);
        paramAList.add(applicantId);
        paramAList.add(uname);
        paramAList.add(tabId);
        paramAList.add(childTabId);
        paramAList.add(key);
        paramAList.add(screenId);
        paramAList.add(gridId);
        paramAList.add(gridSeq);


        return insertOrUpdateIntoTable(context, uri, values, condition, paramAList);
    }
    /**
     * Same as saveTabItemData, with accountno added to the key. recepno goes only into the stored
     * values, so a later receipt for the same key updates that row rather than adding a new one.
     */
    public static int saveTabItemDataReceiptHistory(Context context,String recepno, String key, String value, String applicationId, String applicantId,String accountno, String tabId,
                                      String childTabId, String screenId, String gridId, String gridSeq,
                                      Uri uri, String type) {
        ArrayList<String> paramAList = new ArrayList<>();
        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
        ContentValues values = getContentValuesTabItemsTableReceipt(recepno,key, value, applicationId, applicantId,accountno, tabId, childTabId,
                screenId, gridId, gridSeq, type, uname);

        gridId = gridId == null ? "" : gridId;
        gridSeq = (gridSeq == null || gridSeq.isEmpty()) ? "-1" : gridSeq;
        childTabId = (childTabId == null || childTabId.trim().length() == 0) ? "-1" : childTabId;

        // accountno gets no default. Unlike the grid and child tab ids, it is bound as given.
        String condition = "applicationid=? AND applicantid=? AND accountno=? AND user_name=? AND tabid=? AND child_tabid=? AND item_id=? AND screenid=? AND gridid=? AND grid_seq=?";
        paramAList.add(applicationId);
        paramAList.add(applicantId);
        paramAList.add(accountno);
        paramAList.add(uname);
        paramAList.add(tabId);
        paramAList.add(childTabId);
        paramAList.add(key);
        paramAList.add(screenId);
        paramAList.add(gridId);
        paramAList.add(gridSeq);


        return insertOrUpdateIntoTable(context, uri, values, condition, paramAList);
    }
}
