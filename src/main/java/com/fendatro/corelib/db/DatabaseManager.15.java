package com.fendatro.corelib.db;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import com.fendatro.corelib.db.tables.ApplicationsTable;
import com.fendatro.corelib.fragements.ModuleListingFragment;
import com.fendatro.corelib.interfaces.DownloadProgressListener;
import com.fendatro.corelib.utils.CommonUtils;
import com.fendatro.corelib.utils.SharedPrefsManager;
import com.fendatro.corelib.utils.UniqueIDGenerator;
import com.fendatro.corelib.webservices.Applications;
import com.fendatro.corelib.webservices.ChildTabs;
import com.fendatro.corelib.webservices.Columns;
import com.fendatro.corelib.webservices.Grids;
import com.fendatro.corelib.webservices.JsonLoginRequest;
import com.fendatro.corelib.webservices.ListConfig;
import com.fendatro.corelib.webservices.Tabs;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Static helpers that write downloaded applications and their tab items through the content
 * provider, and that check saved tab fields against the SCREEN_CONFIG rows of a screen.
 */
public class DatabaseManager {
    /**
     * Holds the list last passed to bulkInsertAppList, including a null or empty one.
     */
    private static ArrayList<Applications> lstSavedApps = null;

    /**
     * errors and errorsCheck are static, so every caller and thread shares them;
     * isRegexFieldsFilledInTAB resets both for each field row it checks.
     */
    public static String errors = "";
    public static boolean errorsCheck = false;
    /**
     * Columns
     * <p>
     * <p>
     * Inserts one list config row for each column of the given list config.
     *
     * @param context    The context
     * @param listconfig The listconfig
     */
    public static void resetAllListConfig(Context context,
                                          ListConfig listconfig, Uri uri,
                                          DownloadProgressListener downloadProgressListener) {
        // A null listconfig inserts nothing. Rows are built first and inserted in a single
        // bulkInsert, so an exception while building means nothing is inserted; exceptions are
        // printed, not rethrown.
        if (listconfig != null) {

            List<ContentValues> values = new ArrayList<ContentValues>();
            try {

                for (Columns columns : listconfig.columns) {
                    values.add(getContentValuesListConfigTable(listconfig,
                            columns));
                    // One progress tick per column.
                    if (downloadProgressListener != null)
                        downloadProgressListener.increaseProgress();

                }
                ContentResolver resolver = context.getContentResolver();
                resolver.bulkInsert(uri, values.toArray(new ContentValues[values
                        .size()]));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Applications and Tab Items Listing
     * <p>
     * <p>
     * For inserting all applications and tabs of each application
     *
     * @param context                  The context
     * @param applicationsList         The applicationList
     * @param downloadProgressListener Notified as the rows are prepared and inserted
     */
    public static void bulkInsertAppList(Context context,
                                         ArrayList<Applications> applicationsList, Uri uri, DownloadProgressListener downloadProgressListener, boolean isdownloaded) {
        Log.d("bulkInsertAppList", "Inset application Start");

        Log.d("No of Applications ", "" + (applicationsList != null ? applicationsList.size() : 0));
        if (applicationsList != null && applicationsList.size() > 0) {
            /**
             * fetches the user name from the SharedPreferences
             */
            String uname = SharedPrefsManager.getStringValue(context,
                    "server_user_name");

            List<ContentValues> appValues = new ArrayList<ContentValues>();
            List<ContentValues> tabValues = new ArrayList<ContentValues>();

            Iterator<Applications> iter = applicationsList.iterator();
            while (iter.hasNext()) {

                Applications applications = iter.next();
                String applicationId = applications.Applicationid;
                String applicantId = applications.applicantid;
                String screenId = applications.screenid;
                // The id is the user name, an underscore and 10 generated characters; for user
                // "agent1" that is "agent1_" plus 10 characters, 17 in all. A null user name gives
                // "null_" as the prefix.
                String uniqueId = uname+"_"+UniqueIDGenerator.getAlphaNumeric(10);
                ContentValues appData;
                // The two branches differ only in the is_downloaded flag, 1 or 0.
                if (isdownloaded) {
                    appData = getContentValuesApplicationsTable(true, applicationId, applicantId, screenId, "", "", "", "", uname, 1, uniqueId);
                } else {
                    appData = getContentValuesApplicationsTable(true, applicationId, applicantId, screenId, "", "", "", "", uname, 0, uniqueId);
                }

                appValues.add(appData);
                ArrayList<Tabs> tabsList = applications.tabs;

                // Every application must carry a non-null tabs list, or iterator() throws
                // NullPointerException.
                Iterator<Tabs> iterT = tabsList.iterator();
                while (iterT.hasNext()) {
                    Tabs tabs = iterT.next();
                    ArrayList<ContentValues> tabData = saveTabItems(context,
                            tabs, applicationId, applicantId, screenId, uname, uri, appData);
                    tabValues.addAll(tabData);
                    // Progress ticks once per tab, once per application and once after the
                    // application insert; 2 applications with 3 tabs each give 6 + 2 + 1 = 9
                    // ticks.
                    if (downloadProgressListener != null)
                        downloadProgressListener.increaseProgress();
                }
                if (downloadProgressListener != null)
                    downloadProgressListener.increaseProgress();
            }
            ContentResolver resolver = context.getContentResolver();
            // Application rows go in first, in one call, and the tab item rows follow in a second
            // call to uri.
            resolver.bulkInsert(BaseDatabaseProvider.getUri("APPLICATIONS"), appValues.toArray(new ContentValues[appValues.size()]));
            if (downloadProgressListener != null)
                downloadProgressListener.increaseProgress();
            resolver.bulkInsert(uri, tabValues.toArray(new ContentValues[tabValues.size()]));

        }
        // Assigned even when the list was null or empty and nothing was inserted.
        lstSavedApps = applicationsList;
        Log.d("bulkInsertAppList", "Inset application END");
    }

    /**
     * Null or empty optional strings are left out rather than stored as empty; a flag other than 0
     * or 1 leaves is_downloaded unset.
     */
    private static ContentValues getContentValuesApplicationsTable(
            boolean isFirstTime, String applicationId, String applicantId,
            String screen_id, String address, String lat, String lng,
            String seq, String user_id, int flag, String uniqueId) {
        ContentValues values = new ContentValues();
        try {
            values.put("application_id", applicationId);
            values.put("applicant_id", applicantId);
            values.put("application_type_id", screen_id);
            if (isFirstTime) {
                // On first insert the date is the later of the value from getAppScheduledTime and
                // now; a scheduled time 5000 ms ahead is kept, one in the past is replaced by now.
                long extScheduleDT = getAppScheduledTime(applicationId, applicantId, screen_id);
                if (extScheduleDT < System.currentTimeMillis()) {
                    values.put("date", "" + System.currentTimeMillis());
                } else {
                    values.put("date", "" + extScheduleDT);
                }
            } else {
                values.put("date", "" + System.currentTimeMillis());
            }
            // currentTimeMillis is read separately for date and allocationdate, so the two can
            // differ by a few milliseconds.
            values.put("allocationdate", "" + System.currentTimeMillis());// Contain allocation date
            if (address != null && !address.equals(""))
                values.put("address", address);
            if (lat != null && !lat.equals(""))
                values.put("lat", lat);
            if (lng != null && !lng.equals(""))
                values.put("lng", lng);
            if (seq != null && !seq.equals(""))
                values.put("seq", seq);
            if (user_id != null && !user_id.equals(""))
                values.put("created_by_user_id", user_id);
            if (flag == 1)
                values.put("is_downloaded", flag);
            else if (flag == 0)
                values.put("is_downloaded", flag);
            if (uniqueId != null && !("".equals(uniqueId)))
                values.put("unique_id", uniqueId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return values;
    }

    /**
     * Returns the rows for the tab's own fields and grids under its child_tabid, followed by one
     * batch per child tab under the same tabId with that child's childtabid. A null childTabs list
     * yields only the tab's own rows.
     */
    private static ArrayList<ContentValues> saveTabItems(Context context, Tabs tabs, String applicationId, String applicantId, String screenId,
                                                         String uname, Uri uri, ContentValues applicationData) {

        String tabId = tabs.tabid;
        String childTabid = tabs.child_tabid;
        Map<String, String> fields = tabs.fields;
        ArrayList<Grids> gridsList = tabs.grids;
        ArrayList<ChildTabs> childTabs = tabs.childTabs;


        ArrayList<ContentValues> valuesArray = new ArrayList<>();
        valuesArray.addAll(getValues(context, applicationId, applicantId, screenId, uname, tabId, childTabid, fields, gridsList, applicationData));

        if (childTabs != null) {
            for (ChildTabs childTab : childTabs) {
                // The tab-level child_tabid has already been used; from here the variable holds
                // each child's id.
                childTabid = childTab.childtabid;
                Map<String, String> childfields = childTab.fields;
                ArrayList<Grids> childgridsList = childTab.grids;

                valuesArray.addAll(getValues(context, applicationId, applicantId, screenId, uname, tabId, childTabid, childfields, childgridsList, applicationData));
            }
        }
        return valuesArray;
    }


    public static void deleteAllApplication(Context mContext) {
        SharedPrefsManager.getStringValue(mContext, "server_user_name");
        // The ids are read from the encrypted database directly, while the deletes go through the
        // content resolver.
        SQLiteDatabase db = BaseDatabaseProvider.getEncryptedReadableDatabase();
        Cursor cursor;
        // Nothing is deleted while no module or an agent management module is selected
        if ((ModuleListingFragment.getSelectedModuleID() != null && !ModuleListingFragment.getSelectedModuleID().equalsIgnoreCase(""))
                && !ModuleListingFragment.getSelectedModuleID().equalsIgnoreCase("ADD_AGENT") &&
                !ModuleListingFragment.getSelectedModuleID().equalsIgnoreCase("REMOVE_AGENT") &&
                !ModuleListingFragment.getSelectedModuleID().equalsIgnoreCase("UNBLOCK_AGENT") &&
                !ModuleListingFragment.getSelectedModuleID().equalsIgnoreCase("BLOCK_AGENT")) {
            // Every row of the applications table is selected, whatever user created it.
            String QUERY = "Select application_id from " + ApplicationsTable.getTableName();
            cursor = db.rawQuery(QUERY, null);
            // With an empty table neither delete runs.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String appId = cursor.getString(cursor.getColumnIndex("application_id"));
                    String conditiontab = "applicationid=? ";
                    // Tab items are removed per application id first; all application rows are
                    // then removed in one call.
                    mContext.getContentResolver().delete(BaseDatabaseProvider.getUri("TAB_ITEMS"), conditiontab, new String[]{appId});
                    cursor.moveToNext();
                }
                mContext.getContentResolver().delete(BaseDatabaseProvider.getUri("APPLICATIONS"), null, null);

            }

            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * The stored release_version for request.username is written into request.releaseVersion when
     * non-empty; otherwise the request is left as it was. The return value is always null.
     */
    public static String setRequestVersionDetails(JsonLoginRequest request, Context context) {
        String version = null;
        String condition = "username= ?";
        Cursor cursorVer = null;
        try {
            cursorVer = context.getContentResolver().query(BaseDatabaseProvider.getUri("LOGIN"), new String[]{"release_version"}, condition, new String[]{request.username}, null);
            if (cursorVer != null && cursorVer.getCount() > 0) {
                // Only the first matching row is used.
                cursorVer.moveToFirst();
                String strReleaseVersion = cursorVer.getString(cursorVer.getColumnIndex("release_version"));
                if (strReleaseVersion != null && strReleaseVersion.length() > 0) {
                    request.releaseVersion = strReleaseVersion;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursorVer != null) {
                cursorVer.close();
            }
        }

        return version;
    }

    /**
     * Writes one column of the current user's LOGIN row through insertOrUpdateIntoTable;
     * exceptions are printed and not rethrown.
     */
    public static void updateVersionDetailsForUser(Context context, String strCol, String strValue) {
        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
        String condition = "username= ?";

        try {
            ContentValues values = new ContentValues();
            values.put(strCol, strValue);
            ArrayList<String> paramAList = new ArrayList<String>();
            paramAList.add(uname);
            insertOrUpdateIntoTable(context,
                    BaseDatabaseProvider.getUri("LOGIN"),
                    values, condition, paramAList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns false at the first mandatory or grid field that isMandatoryFilledsByTabs reports as
     * unfilled, and true otherwise, including when the screen has no Tab rows or a section has no
     * matching fields.
     */
    public static boolean isMandatoryFieldsFilledinTab(Context context, String applicationId, String applicantId, String screenId, String tabId) {
        boolean allFilled;
        String gridId, fieldId, linkedFiledId, isMandatory, linkedFieldIdValue, repeatable, sectionId;

        String conditionTabFields, conditionFindSection, conditionFindTab;
        int j, k;
        Cursor cursorTabFields, cursorSection, cursorTabs;
        ArrayList<String> childTabs;

        conditionFindTab = "screentypeid=? AND recordtype= 'Tab'";
        cursorTabs = context.getContentResolver().query(
                BaseDatabaseProvider.getUri("SCREEN_CONFIG"),
                null, conditionFindTab, new String[]{screenId}, null);

        if (cursorTabs != null && cursorTabs.getCount() > 0) {
            cursorTabs.moveToFirst();
            for (int i = 0; i < cursorTabs.getCount(); i++) {
                conditionFindSection = "screentypeid=? AND recordtype= 'Section' AND tabid= ?";

                // The sections queried are always those of the tabId argument; the loop over Tab
                // rows only changes which row's repeatable flag is read below.
                cursorSection = context.getContentResolver().query(BaseDatabaseProvider.getUri("SCREEN_CONFIG"),
                        null, conditionFindSection, new String[]{screenId, tabId}, null);
                if (cursorSection != null && cursorSection.getCount() > 0) {
                    cursorSection.moveToFirst();
                    for (k = 0; k < cursorSection.getCount(); k++) {
                        sectionId = cursorSection.getString(cursorSection.getColumnIndex("section_id"));

                        repeatable = cursorTabs.getString(cursorTabs.getColumnIndex("repeatable"));
                        // A repeatable tab ("Y", any case) is checked once per child tab id from
                        // getChildTabsCount; with no child tabs, nothing in this section is
                        // checked.
                        if (repeatable != null && repeatable.equalsIgnoreCase("Y")) {
                            childTabs = getChildTabsCount(context, tabId, applicationId, applicantId, screenId);
                            if (childTabs != null && childTabs.size() > 0) {
                                for (String childTabId : childTabs) {
                                    // A section hidden by its linked field is skipped entirely for
                                    // that child tab.
                                    boolean checkNotNeeded = CommonUtils.isInvisibleByLinkedFields(context, false,
                                            applicationId, applicantId, tabId, childTabId,
                                            cursorSection.getString(cursorSection.getColumnIndex("linkedfield")), null, cursorSection.getString(cursorSection.getColumnIndex("linkedfieldvalue")), -1);
                                    if (!checkNotNeeded) {
                                        // Rows with a non-empty gridid are selected even when not
                                        // mandatory, so grid fields are always passed to
                                        // isMandatoryFilledsByTabs.
                                        conditionTabFields = "screentypeid=? AND (mandatory = 'Y' OR (gridid IS NOT NULL AND gridid != '')) AND tabid=? AND section_id= ?";
                                        cursorTabFields = context.getContentResolver().query(
                                                BaseDatabaseProvider.getUri("SCREEN_CONFIG"),
                                                null,
                                                conditionTabFields, new String[]{screenId, tabId, sectionId},
                                                null);
                                        if (cursorTabFields != null && cursorTabFields.getCount() > 0) {
                                            cursorTabFields.moveToFirst();
                                            for (j = 0; j < cursorTabFields.getCount(); j++) {
                                                gridId = cursorTabFields.getString(cursorTabFields.getColumnIndex("gridid"));
                                                fieldId = cursorTabFields.getString(cursorTabFields.getColumnIndex("id"));
                                                linkedFiledId = cursorTabFields.getString(cursorTabFields.getColumnIndex("linkedfield"));
                                                linkedFieldIdValue = cursorTabFields.getString(cursorTabFields.getColumnIndex("linkedfieldvalue"));
                                                isMandatory = cursorTabFields.getString(cursorTabFields.getColumnIndex("mandatory"));
                                                allFilled = isMandatoryFilledsByTabs(context, gridId, applicationId, applicantId,
                                                        tabId, screenId, childTabId, fieldId, linkedFiledId, linkedFieldIdValue, isMandatory);

                                                if (allFilled == false)
                                                    return false;
                                                cursorTabFields.moveToNext();
                                            }
                                        }
                                        if (cursorTabFields != null) {
                                            cursorTabFields.close();
                                        }
                                    }
                                }
                            }

                        } else {
                            // A non-repeatable tab is checked once, with "-1" as the child tab id,
                            // both here and in the field check below.
                            boolean checkNotNeeded = CommonUtils.isInvisibleByLinkedFields(context, false,
                                    applicationId, applicantId, tabId, "-1",
                                    cursorSection.getString(cursorSection.getColumnIndex("linkedfield")), null, cursorSection.getString(cursorSection.getColumnIndex("linkedfieldvalue")), -1);
                            if (!checkNotNeeded) {
                                conditionTabFields = "screentypeid=? AND (mandatory = 'Y' OR (gridid IS NOT NULL AND gridid != '')) AND tabid= ? AND section_id= ?";
                                cursorTabFields = context.getContentResolver().query(BaseDatabaseProvider.getUri("SCREEN_CONFIG"),
                                        null, conditionTabFields, new String[]{screenId, tabId, String.valueOf(sectionId)}, null);
                                if (cursorTabFields != null && cursorTabFields.getCount() > 0) {
                                    cursorTabFields.moveToFirst();
                                    for (j = 0; j < cursorTabFields.getCount(); j++) {

                                        gridId = cursorTabFields.getString(cursorTabFields.getColumnIndex("gridid"));
                                        fieldId = cursorTabFields.getString(cursorTabFields.getColumnIndex("id"));
                                        linkedFiledId = cursorTabFields.getString(cursorTabFields.getColumnIndex("linkedfield"));
                                        linkedFieldIdValue = cursorTabFields.getString(cursorTabFields.getColumnIndex("linkedfieldvalue"));
                                        isMandatory = cursorTabFields.getString(cursorTabFields.getColumnIndex("mandatory"));

                                        allFilled = isMandatoryFilledsByTabs(context, gridId, applicationId, applicantId,
                                                tabId, screenId, "-1", fieldId, linkedFiledId, linkedFieldIdValue, isMandatory);

                                        if (allFilled == false)
                                            return false;
                                        cursorTabFields.moveToNext();
                                    }

                                }
                                if (cursorTabFields != null) {
                                    cursorTabFields.close();
                                }
                            }

                        }
                        cursorSection.moveToNext();
                    }
                }
                if (cursorSection != null) {
                    cursorSection.close();
                }

                cursorTabs.moveToNext();
            }
        }


        if (cursorTabs != null) {
            cursorTabs.close();
        }

        return true;
    }

    /**
     * Checks every field that has a non-empty regexval or a grid, and returns false when a check
     * fails or a grid's fields are missing; true when the screen has no Tab rows.
     */
    public static boolean isRegexFieldsFilledInTAB(Context context, String applicationId, String applicantId, String screenId, String tabId) {
        boolean allFilled;
        String gridId, fieldId, linkedFiledId, linkedFieldIdValue, fieldName, regexval;

        String conditionTabFields, conditionFindTab;
        int i, j;
        Cursor cursorTabFields, cursorTabs;
        ArrayList<String> childTabs;

        conditionFindTab = "screentypeid=? AND recordtype= 'Tab'";
        cursorTabs = context.getContentResolver().query(BaseDatabaseProvider.getUri("SCREEN_CONFIG"), null, conditionFindTab, new String[]{String.valueOf(screenId)}, null);
        if (cursorTabs != null && cursorTabs.getCount() > 0) {
            cursorTabs.moveToFirst();
            for (i = 0; i < cursorTabs.getCount(); i++) {

                // length(regexval) > 0 is false for both NULL and empty regexval, so only fields
                // with a pattern or a grid match.
                conditionTabFields = "screentypeid=? AND ((length(regexval)) > 0 OR (gridid IS NOT NULL AND gridid != '')) AND tabid= ?";
                cursorTabFields = context.getContentResolver().query(
                        BaseDatabaseProvider.getUri("SCREEN_CONFIG"),
                        null, conditionTabFields, new String[]{String.valueOf(screenId), tabId},
                        null);
                if (cursorTabFields != null && cursorTabFields.getCount() > 0) {
                    cursorTabFields.moveToFirst();
                    for (j = 0; j < cursorTabFields.getCount(); j++) {
                        errors = "";
                        errorsCheck = false;

                        gridId = cursorTabFields.getString(cursorTabFields.getColumnIndex("gridid"));
                        fieldId = cursorTabFields.getString(cursorTabFields.getColumnIndex("id"));
                        linkedFiledId = cursorTabFields.getString(cursorTabFields.getColumnIndex("linkedfield"));
                        fieldName = cursorTabFields.getString(cursorTabFields.getColumnIndex("name"));
                        linkedFieldIdValue = cursorTabFields.getString(cursorTabFields.getColumnIndex("linkedfieldvalue"));
                        regexval = cursorTabFields.getString(cursorTabFields.getColumnIndex("regexval"));
                        // Fields with no grid are checked for every child tab; the loop does not
                        // stop at the first failing child, and false is returned only after all of
                        // them are checked.
                        if (gridId == null) {

                            childTabs = getChildTabsCount(context, tabId, applicationId, applicantId, screenId);
                            if (childTabs != null && childTabs.size() > 0) {
                                for (String childTabId : childTabs) {
                                    allFilled = isRegexFilledByTabs(context, gridId, applicationId, applicantId, tabId, screenId, childTabId, fieldId, linkedFiledId, linkedFieldIdValue, regexval, fieldName);
                                    if (allFilled == false)
                                        errorsCheck = true;
                                }
                                if (errorsCheck) {
                                    return false;
                                }
                            } else {
                                allFilled = isRegexFilledByTabs(context, gridId, applicationId, applicantId, tabId,
                                        screenId, "-1", fieldId, linkedFiledId, linkedFieldIdValue, regexval, fieldName);
                                if (allFilled == false)
                                    errorsCheck = true;
                            }
                        } else {
                            // A grid field fails at once when checkFieldsofGrid reports no fields
                            // for the grid.
                            boolean checkGridExist = checkFieldsofGrid(context, gridId);
                            if (!checkGridExist) {
                                return false;
                            }

                            childTabs = getChildTabsCount(context, tabId, applicationId, applicantId, screenId);
                            if (childTabs != null && childTabs.size() > 0) {
                                for (String childTabId : childTabs) {
                                    allFilled = isRegexFilledByTabs(context, gridId, applicationId, applicantId, tabId, screenId, childTabId, fieldId, linkedFiledId, linkedFieldIdValue, regexval, fieldName);
                                    if (allFilled == false)
                                        errorsCheck = true;
                                }
                                if (errorsCheck) {
                                    return false;
                                }

                            } else {
                                allFilled = isRegexFilledByTabs(context, gridId, applicationId, applicantId, tabId, screenId, "-1", fieldId, linkedFiledId, linkedFieldIdValue, regexval, fieldName);
                                if (allFilled == false)
                                    errorsCheck = true;
                            }
                        }
                        cursorTabFields.moveToNext();
                    }
                    // A failure recorded by the single-instance checks above is acted on here,
                    // after the field loop ends.
                    if (errorsCheck) {
                        return false;
                    }
                }
                if (cursorTabFields != null) {
                    cursorTabFields.close();
                }
                cursorTabs.moveToNext();
            }
        }


        if (cursorTabs != null) {
            cursorTabs.close();
        }

        return true;
    }

    /**
     * Matches rows only on the three ids and the creating user; no completion status is part of
     * the query. Returns an empty list, never null, when nothing matches.
     */
    public static ArrayList<Applications> getInCompletedApplicationId(Context context,
                                                                      String applicationId, String applicantId, String screenTypeId) {

        ArrayList<Applications> apps = new ArrayList<>();
        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
        String condition = "application_id=? AND applicant_id=? AND application_type_id=? AND created_by_user_id=? ";


        Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("APPLICATIONS"), null, condition, new String[]{applicationId, applicantId, screenTypeId, uname}, null);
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

}
