package com.fendatro.corelib.db;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.widget.Toast;
import com.fendatro.corelib.db.tables.GridConfigTable;
import com.fendatro.corelib.db.tables.ScreenConfigTable;
import com.fendatro.corelib.db.tables.TabItemsTable;
import com.fendatro.corelib.utils.CommonUtils;
import com.fendatro.corelib.utils.SharedPrefsManager;
import com.fendatro.corelib.webservices.Applications;
import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

public class DatabaseManager {
    /**
     * Shared by every call: isRegexFieldsFilled clears both before each configured field,
     * isRegExRequired appends field names to errors, and the checks set errorsCheck when a value
     * fails its regex.
     */
    public static String errors = "";
    public static boolean errorsCheck = false;

    public static String getFirstTabIdFromScreen(Context context, String screenId) {
        String value = "";
        // Returns the id of the first 'Tab' row the provider returns for the screen, or "" when
        // there is none; no sort order is given.
        String condition = "screentypeid=? AND recordtype='Tab'";
        Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("SCREEN_CONFIG"), new String[]{"id"}, condition, new String[]{screenId}, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                value = cursor.getString(0);
            }
            cursor.close();
        }
        return value;
    }


    /**
     * checking whether payment details filled or not
     *
     * @return boolean
     */
    public static boolean isPaymentDetailsFilled(Context mContext, String application_id, String applicant_id, String screen_id, String grid_id) {
        String uname = SharedPrefsManager.getStringValue(mContext, "server_user_name");
        String condition = "applicationid=? and applicantid=? and screenid=? and user_name=? and gridid=? and item_id=?";
        // Only the "pmtmode" item is read, and only the row with the lowest grid_seq decides the
        // result. A null or empty value counts as not filled.
        String[] arrParams = {application_id, applicant_id, screen_id, uname, grid_id, "pmtmode"};
        String value = "";
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(BaseDatabaseProvider.getUri("TAB_ITEMS"), new String[]{"item_value"},
                    condition, arrParams, "grid_seq ASC");
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    value = (cursor.getString(cursor.getColumnIndex("item_value")));
                    if (value != null && value.toString().length() > 0) {
                        return true;
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * getting Value of given field if it is regex field
     *
     * @return the stored value, or "notRegex" when the field is hidden by its linked field
     */
    public static String getValueIsRegex(Context mContext, String applicationId, String applicantId, String tabId,
                                         String childTabId, String itemId, String gridid, int grid_seq, boolean isGridItem, String linkedFieldId, String linkedFiledValue) {
        ArrayList<String> paramAList = new ArrayList<>();
        // When the linked-field rule hides this field, no query runs and "notRegex" is returned.
        // Callers treat that value as passing.
        boolean checkNotNeeded = CommonUtils.isInvisibleByLinkedFields(mContext, isGridItem, applicationId, applicantId, tabId, childTabId, linkedFieldId, gridid, linkedFiledValue, grid_seq);
        String value = "";
        if (!checkNotNeeded) {
            String uname = SharedPrefsManager.getStringValue(mContext, "server_user_name");
            String condition = "item_id= ? AND applicationid= ? AND applicantid=? AND user_name=? AND tabid=? AND child_tabid=?";
            paramAList.add(itemId);
            paramAList.add(applicationId);
            paramAList.add(applicantId);
            paramAList.add(uname);
            paramAList.add(tabId);
            paramAList.add(childTabId);

            // A grid_seq of -1 marks a field outside a grid, so gridid and grid_seq are left out
            // of the filter. Grid rows are matched on grid_seq as text, e.g. 2 becomes "2".
            if (grid_seq != -1) {
                condition += "AND gridid=? AND grid_seq=?";
                paramAList.add(gridid);
                paramAList.add(grid_seq + "");

            }
            String[] arrStr = new String[paramAList.size()];
            paramAList.toArray(arrStr);
            Cursor cursor = mContext.getContentResolver().query(BaseDatabaseProvider.getUri("TAB_ITEMS"), new String[]{"item_value"},
                    condition, arrStr, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // Walks every matching row, so when several match, the last one the provider
                    // returns is the value used.
                    while (!cursor.isAfterLast()) {
                        value = cursor.getString(cursor.getColumnIndex("item_value"));
                        cursor.moveToNext();
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } else {
            value = "notRegex";
        }
        return value;
    }


    /**
     * validating regex fields ie., whether regex fields filled or not
     *
     * @return boolean
     */
    public static boolean isRegexFieldsFilled(Context context, String applicationId, String applicantId, String screenId) {
        String conditionFindTab = "screentypeid=? AND recordtype= 'Tab'";
        Cursor cursorTabs = null;
        try {
            //getting Tabs of given screen
            cursorTabs = context.getContentResolver().query(BaseDatabaseProvider.getUri("SCREEN_CONFIG"),
                    null, conditionFindTab, new String[]{screenId}, null);
            if (cursorTabs != null) {
                if (cursorTabs.getCount() > 0) {
                    cursorTabs.moveToFirst();
                    // k only counts rows. The cursor is moved by hand at every exit from an
                    // iteration, including each continue.
                    for (int k = 0; k < cursorTabs.getCount(); k++) {
                        //getting Tab Id
                        String tabId = cursorTabs.getString(cursorTabs.getColumnIndex("id"));

                        //skipping Tabs which are configured as below
                        String isOutStationCust = SharedPrefsManager.getMemoryStringValue("OUTSTATIONYN");
                        String skipTab = SharedPrefsManager.getMemoryStringValue("SKIP_TAB");
                        // For a non-outstation customer ("N" in any case), these two tabs are
                        // never validated.
                        if (isOutStationCust != null && !isOutStationCust.isEmpty() && isOutStationCust.equalsIgnoreCase("N")
                                &&
                                (tabId.equalsIgnoreCase("INNER_AGENT_AUTH_TAB") ||
                                        tabId.equalsIgnoreCase("LOCAL_REFERENCE_TAB"))) {
                            cursorTabs.moveToNext();
                            continue;
                        }
                        if (skipTab != null && !skipTab.isEmpty() && skipTab.equalsIgnoreCase("Y")
                                &&
                                tabId.equalsIgnoreCase("DECLARATION")) {
                            // This skip does not move past the last row. The loop still ends,
                            // because k reaches the count.
                            if (!cursorTabs.isLast()) {
                                cursorTabs.moveToNext();
                            }
                            continue;
                        }

                        // Picks fields that have a regex, plus fields that belong to a grid,
                        // whether or not they have a regex themselves.
                        String conditionTabFields = "screentypeid=? AND ((length(regexval)) > 0 OR (gridid IS NOT NULL AND gridid != '')) AND tabid= ?";
                        Cursor cursorFields = null;
                        try {
                            cursorFields = context.getContentResolver().query(BaseDatabaseProvider.getUri("SCREEN_CONFIG"),
                                    null, conditionTabFields, new String[]{screenId, tabId}, null);

                            if (cursorFields != null) {
                                if (cursorFields.getCount() > 0) {
                                    cursorFields.moveToFirst();
                                    for (int i = 0; i < cursorFields.getCount(); i++) {
                                        //getting fields with regex available
                                        errors = "";
                                        errorsCheck = false;
                                        String gridId = cursorFields.getString(cursorFields.getColumnIndex("gridid"));
                                        String fieldId = cursorFields.getString(cursorFields.getColumnIndex("id"));
                                        String linkedFiledId = cursorFields.getString(cursorFields.getColumnIndex("linkedfield"));
                                        String fieldName = cursorFields.getString(cursorFields.getColumnIndex("name"));
                                        String linkedFieldIdValue = cursorFields.getString(cursorFields.getColumnIndex("linkedfieldvalue"));
                                        String regexval = cursorFields.getString(cursorFields.getColumnIndex("regexval"));
                                        // Any non-null gridId, even "", triggers the grid-wide
                                        // check. The first value that fails its regex ends the
                                        // whole validation with false.
                                        if (gridId != null) {
                                            boolean returnResultGrid = checkFieldsofGrid(context, gridId);
                                            if (!returnResultGrid) {
                                                return false;
                                            }
                                        }
                                        //getting child tabs of given tab
                                        ArrayList<String> childTabs = getChildTabsCount(context, tabId, applicationId, applicantId, screenId);
                                        // Every child tab is checked before the result is read, so
                                        // one toast can appear for each failing child tab.
                                        if (childTabs != null && childTabs.size() > 0) {
                                            //checking regex fields fill or not in each childtab
                                            for (String childTabId : childTabs) {
                                                boolean allFilled = isRegexFilledByTabs(context, gridId, applicationId, applicantId,
                                                        tabId, screenId, childTabId, fieldId, linkedFiledId, linkedFieldIdValue, regexval, fieldName);
                                                if (!allFilled) {
                                                    errorsCheck = true;
                                                }
                                            }
                                            if (errorsCheck) {
                                                return false;
                                            }
                                        } else {
                                            //checking regex fields fill or not in tab
                                            boolean allFilled = isRegexFilledByTabs(context, gridId, applicationId, applicantId,
                                                    tabId, screenId, "-1", fieldId, linkedFiledId, linkedFieldIdValue, regexval, fieldName);
                                            if (!allFilled) {
                                                errorsCheck = true;
                                            }
                                        }
                                        cursorFields.moveToNext();
                                    }

                                    if (errorsCheck) {
                                        return false;
                                    }

                                }
                            }
                        } finally {
                            if (cursorFields != null) {
                                cursorFields.close();
                            }
                        }
                        cursorTabs.moveToNext();
                    }
                }
            }
        } finally {
            if (cursorTabs != null) {
                cursorTabs.close();
            }
        }
        return true;
    }

    /**
     * checking regex fields fill or not in childtabs
     *
     * @return boolean
     */
    private static boolean isRegexFilledByTabs(Context context, String gridId, String applicationId, String applicantId, String tabId, String screenId, String childTabId,
                                               String fieldId, String linkedFiledId, String linkedFieldIdValue, String regexval, String fieldName) {
        // Grid fields are checked per grid column that has a regex and per row. Other fields are
        // checked as a single value.
        if (gridId != null && gridId.trim().length() > 0) {
            int gridItemCount = getGridItemsCount(context, applicationId, applicantId, tabId, childTabId, screenId, gridId);
            if (gridItemCount > 0) {
                String conditionGridFields = "gridid=? AND length(regexval) > 0 ";
                Cursor cursorGridFields = null;
                try {
                    cursorGridFields = context.getContentResolver().query(BaseDatabaseProvider.getUri("GRID_CONFIG"),
                            null, conditionGridFields, new String[]{gridId}, null);
                    if (cursorGridFields != null) {
                        if (cursorGridFields.getCount() > 0) {
                            cursorGridFields.moveToFirst();
                            for (int i = 0; i < cursorGridFields.getCount(); i++) {
                                for (int j = 0; j < gridItemCount; j++) {
                                    // The row index j is passed as grid_seq, so grid rows are
                                    // expected to be numbered 0 to gridItemCount - 1.
                                    String val = getValueIsRegex(context, applicationId, applicantId, tabId, childTabId, cursorGridFields.getString(cursorGridFields.getColumnIndex("colid")), gridId, j,
                                            true, cursorGridFields.getString(cursorGridFields.getColumnIndex("linkedfield")),
                                            cursorGridFields.getString(cursorGridFields.getColumnIndex("linkedfieldvalue")));
                                    // A hidden or empty value returns true at once. The remaining
                                    // rows and columns of this grid are not examined.
                                    if (val != null && val.equalsIgnoreCase("notRegex")) {
                                        return true;
                                    } else {
                                        if (val != null && val.trim().length() > 0) {
                                            boolean ResultEx = isRegExRequired(context, val, fieldId, regexval, fieldName);
                                            if (!ResultEx) {
                                                errorsCheck = true;
                                            }
                                        } else {
                                            return true;
                                        }
                                    }
                                }
                                cursorGridFields.moveToNext();
                            }
                            cursorGridFields.moveToNext();
                        }
                    }
                } finally {
                    if (cursorGridFields != null) {
                        cursorGridFields.close();
                    }
                }

            }
        } else {
            // Passing null and -1 selects the value outside any grid.
            String val = getValueIsRegex(context, applicationId, applicantId, tabId, childTabId, fieldId, null, -1,
                    false, linkedFiledId, linkedFieldIdValue);
            if (val != null && val.equalsIgnoreCase("notRegex")) {
                return true;
            } else {
                // An empty value passes. Only a filled value is matched against the regex.
                if (val != null && val.trim().length() > 0) {
                    boolean ResultEx = isRegExRequired(context, val, fieldId, regexval, fieldName);
                    if (!ResultEx) {
                        errorsCheck = true;
                    }
                } else {
                    return true;
                }
            }
        }
        // Reads the shared flag, so a failure recorded earlier in the same field's loop also makes
        // this call return false.
        if (errorsCheck) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns true when there is no regex or the whole value matches it, e.g. "[0-9]{6}" accepts
     * "560001" but not "5600012". context must be an Activity for the toast.
     */
    public static boolean isRegExRequired(Context context, String val, String fieldId, String regexval, String fieldName) {
        boolean issue = true;
        if (regexval != null && regexval.length() > 0) {
            if (val.matches(regexval) == false) {
                // The toast reads errors when its Runnable runs, not when it is posted, so it
                // shows whatever names have been appended by then.
                errors = errors.concat(fieldName);
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Incorrect : " + errors, Toast.LENGTH_LONG).show();
                    }
                });
                issue = false;

            }
        }
        return issue;
    }

    /**
     * checking whether filled grid regex fields match their regex
     *
     * @return boolean
     */
    private static boolean checkFieldsofGrid(Context context, String gridId) {
        SQLiteDatabase db = BaseDatabaseProvider.getEncryptedReadableDatabase();
        Cursor c = null;
        // Joins saved items to grid columns on column id and grid id, for every application,
        // applicant and user stored under this grid. SQLite resolves the alias T/t and the column
        // name gridId/gridid without regard to case.
        c = db.rawQuery("select item_id,item_value,regexval,g.desc from " + TabItemsTable.getTableName() + " T, " + GridConfigTable.getTableName() + " g" +
                " where g.gridid=?  and length(g.regexval)>0 and g.colid=t.item_id and t.gridId=g.gridID", new String[]{gridId});
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            while (c.isAfterLast() == false) {
                String value = c.getString(1);
                String fieldId = c.getString(0);
                String regexval = c.getString(2);
                String fieldName = c.getString(3);
                if (value != null && value.length() > 0) {
                    boolean ResultEx = isRegExRequired(context, value, fieldId, regexval, fieldName);
                    if (!ResultEx) {
                        errorsCheck = true;
                        // Closed here because there is no finally block to do it on the early
                        // return.
                        c.close();
                        return false;
                    }
                }
                c.moveToNext();
            }
            c.close();
        }
        return true;
    }

    /**
     * Getting application number
     *
     * @return String
     */
    public static String getApplNo(Context context, String application_id, String applicant_id, String screen_id) {
        String status = "";

        // Returns "" when either id is null or no row matches. When several rows match, the last
        // one wins.
        if (application_id != null && applicant_id != null) {
            String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
            String condition = "application_id=? AND applicant_id=? and created_by_user_id=? and application_type_id=?";
            String[] arrParams = {application_id, applicant_id, uname, screen_id};
            Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("APPLICATIONS"), new String[]{"applno"},
                    condition, arrParams, null);
            if (cursor != null) {
                // On an empty cursor, moveToFirst leaves the cursor after the last row, so the
                // loop body never runs.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    status = cursor.getString(cursor.getColumnIndex("applno"));
                    cursor.moveToNext();
                }
                cursor.close();
            }
        }

        return status;

    }


    /**
     * saving application number
     */
    public static void saveApplNo(Context context, String application_id, String applicant_id, String screen_id, String applno) {

        ArrayList<String> paramAList = new ArrayList<>();
        String condition;
        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
        if (application_id != null && applicant_id != null) {
            ContentValues values = new ContentValues();
            values.put("application_id", application_id);
            values.put("applno", applno);
            values.put("application_type_id", screen_id);
            // An empty applicant_id matches the row by application id alone and does not write
            // applicant_id.
            if (!applicant_id.equals("")) {
                values.put("applicant_id", applicant_id);
                condition = "application_id=? AND applicant_id=?";
                paramAList.add(application_id);
                paramAList.add(applicant_id);
            } else {
                condition = "application_id=?";
                paramAList.add(application_id);
            }
            // The placeholders and paramAList must stay in the same order, since the arguments are
            // bound by position.
            condition += " and created_by_user_id=? and application_type_id=?";
            paramAList.add(uname);
            paramAList.add(screen_id);
            insertOrUpdateIntoTable(context, BaseDatabaseProvider.getUri("APPLICATIONS"), values, condition, paramAList);
        }
    }

    public static String getMobileOrEmail(String applicationId, String item_value) {
        String mobilenoOrEmail = "";
        SQLiteDatabase db = BaseDatabaseProvider.getEncryptedReadableDatabase();
        Cursor c = null;
        try {
            // The item_value parameter is bound to item_id. Only the first matching row is read,
            // and "" is returned when there is none.
            c = db.rawQuery("select item_value from " + TabItemsTable.getTableName() + " where item_id = ? and applicationid = ?", new String[]{item_value, applicationId});
            if (c != null && c.moveToFirst()) {
                mobilenoOrEmail = c.getString(0);
            }
        } finally {
            c.close();
        }
        return mobilenoOrEmail;
    }

    public static void convertApplications(Context mContext, String screensToHaveConvertButton, String screensToBeConvert, ArrayList<Applications> sel_apps) {
        for (Applications application : sel_apps) {
            // contains is a substring test, so a screen id "S1" also matches a list that holds
            // only "S10".
            if (application != null && screensToHaveConvertButton.contains(application.screenid)) {
                // The application row is updated before its tab items. Both updates find their
                // rows by the old application.screenid.
                updateApplication(mContext, application, screensToBeConvert);
                updateTabItems(mContext, application, screensToBeConvert);
            }
        }
    }

    private static void updateTabItems(Context context, Applications application, String screensToBeConvert) {
        ArrayList<String> paramAList = new ArrayList<>();
        String condition;
        String userName = SharedPrefsManager.getStringValue(context, "server_user_name");
        if (application.Applicationid != null && application.applicantid != null) {
            ContentValues values = new ContentValues();
            values.put("applicationid", application.Applicationid);
            values.put("applicantid", application.applicantid);
            // Moves the saved items from the old screen id, which is used in the condition, to
            // screensToBeConvert.
            values.put("screenid", screensToBeConvert);
            condition = "applicationid=? AND applicantid=? AND user_name=? AND screenid=?";
            paramAList.add(application.Applicationid);
            paramAList.add(application.applicantid);
            paramAList.add(userName);
            paramAList.add(application.screenid);

            insertOrUpdateIntoTable(context, BaseDatabaseProvider.getUri("TAB_ITEMS"), values, condition, paramAList);
        }
    }

    private static void updateApplication(Context context, Applications application, String screensToBeConvert) {
        ArrayList<String> paramAList = new ArrayList<>();
        String condition;
        String userName = SharedPrefsManager.getStringValue(context, "server_user_name");
        if (application.Applicationid != null && application.applicantid != null) {
            ContentValues values = new ContentValues();
            values.put("application_id", application.Applicationid);
            values.put("applicant_id", application.applicantid);
            values.put("application_type_id", screensToBeConvert);
            condition = "application_id=? AND applicant_id=? and created_by_user_id=? and application_type_id=?";
            paramAList.add(application.Applicationid);
            paramAList.add(application.applicantid);
            paramAList.add(userName);
            paramAList.add(application.screenid);
            insertOrUpdateIntoTable(context, BaseDatabaseProvider.getUri("APPLICATIONS"), values, condition, paramAList);
        }
    }

    public static void insertDefaultValues(Context context, String applicationId, String applicantId, String screenId) {
        SQLiteDatabase db = BaseDatabaseProvider.getEncryptedReadableDatabase();
        //getting all mandatory and having default values fields
        String query = "Select * from " + ScreenConfigTable.getTableName()
                + " where screentypeid = ? and mandatory='Y' and defaultvalue is not NULL and defaultvalue != ''";
        // Only mandatory fields with a non-empty default value are filled in.
        Cursor cursor = db.rawQuery(query, new String[]{screenId});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String fieldId = cursor.getString(cursor.getColumnIndex("id"));
                    String defaultValue = cursor.getString(cursor.getColumnIndex("defaultvalue"));
                    String tabId = cursor.getString(cursor.getColumnIndex("tabid"));

                    //checking whether tab is repeatable or not
                    boolean isRepeatable = isTabRepeatable(context, tabId, screenId);
                    if (isRepeatable) {
                        //if yes
                        //getting child tabs count and inserting values in all childtabs
                        ArrayList<String> childtabs = getChildTabsCount(context, tabId, applicationId, applicantId, screenId);
                        // A repeatable tab receives the default in every child tab. A
                        // non-repeatable tab uses "-1" as its child tab id.
                        for (String childTabId : childtabs) {
                            String value = getValueOfField(context, applicationId, applicantId, tabId, childTabId + "", fieldId,
                                    null, -1);
                            // A non-blank value the user already saved is kept. The default is
                            // written only where the value is null or blank.
                            if (value == null || value.trim().length() <= 0) {
                                saveTabItemData(context, fieldId, defaultValue, applicationId, applicantId, tabId, childTabId,
                                        screenId, null, "-1", BaseDatabaseProvider.getUri("TAB_ITEMS"), null);
                            }
                        }
                    } else {
                        //if no, inserting values in tab
                        String value = getValueOfField(context, applicationId, applicantId, tabId, "-1", fieldId,
                                null, -1);
                        if (value == null || value.trim().length() <= 0) {
                            saveTabItemData(context, fieldId, defaultValue, applicationId, applicantId, tabId, "-1",
                                    screenId, null, "-1", BaseDatabaseProvider.getUri("TAB_ITEMS"), null);
                        }
                    }
                    cursor.moveToNext();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }


    private static boolean isTabRepeatable(Context context, String tabId, String screenId) {
        boolean isRepeatable = false;
        String condition = "tabid= ? AND screentypeid= ? AND repeatable= 'Y'";
        Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("SCREEN_CONFIG"),
                null, condition, new String[]{tabId, screenId}, "tabid LIMIT 1");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                isRepeatable = true;
                cursor.close();
            } else {
                cursor.close();
            }
        }
        return isRepeatable;
    }


    public static boolean isErrorExistInTab(Context context, String tabId, String screenId, String applicationId, String applicantId) {
        boolean isTabErrored = false;
        String condition = "tabid= ? AND screenid= ? AND applicationid= ? AND applicantid= ? AND error IS NOT NULL AND error != ''";
        // Null ids become "" so the selection arguments hold no nulls. A null id then matches only
        // rows stored with "".
        applicationId = (applicationId == null) ? "" : applicationId;
        applicantId = (applicantId == null) ? "" : applicantId;
        Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("TAB_ITEMS"),
                null, condition, new String[]{tabId, screenId, applicationId, applicantId}, "applicationid LIMIT 1");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                isTabErrored = true;
                cursor.close();
            } else {
                cursor.close();
            }
        }
        return isTabErrored;
    }
}
