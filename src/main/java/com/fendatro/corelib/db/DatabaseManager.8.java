package com.fendatro.corelib.db;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import com.fendatro.corelib.interfaces.DownloadProgressListener;
import com.fendatro.corelib.model.TabsItem;
import com.fendatro.corelib.utils.AppConstants;
import com.fendatro.corelib.utils.CommonUtils;
import com.fendatro.corelib.utils.SharedPrefsManager;
import com.fendatro.corelib.webservices.Applications;
import com.fendatro.corelib.webservices.Notification;
import com.fendatro.corelib.webservices.ScreenConfig;
import java.util.ArrayList;

public class DatabaseManager {


    /**
     * Lists the distinct grid ids in one child tab of an application, limited to the signed-in
     * user's rows.
     */
    public static ArrayList<String> getAllTabGridIds(Context context, String tab_id, String childTabItem, String application_id, String applicant_id) {

        Cursor cursor = null;
        ArrayList<String> items = null;
        // Every TAB_ITEMS lookup is scoped by the stored server user name, so rows saved under
        // another user are never returned.
        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");

        String condition = "tabid=? and child_tabid=? and applicationid=? and user_name=? and applicantid=?";


        // DISTINCT is passed inside the projection, so the provider must place the projection into
        // the SELECT as written.
        cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("TAB_ITEMS"),
                new String[]{"DISTINCT gridid"},
                condition,
                new String[]{tab_id, childTabItem, application_id, uname, applicant_id},

                null);

        // Null, not an empty list, is returned when nothing matches, so callers must check for
        // null.
        if (cursor != null && cursor.getCount() > 0) {
            items = new ArrayList<String>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String gridid = cursor.getString(cursor.getColumnIndex("gridid"));
                items.add(gridid);
                cursor.moveToNext();
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return items;
    }


    /**
     * Returns {min, max} of grid_seq for the matching grid rows, or null when no cursor or no row
     * is returned.
     */
    public static int[] getTabGridRange(Context context, String tab_id, String childTabid, String gridid, String application_id, String applicant_id, String screenid) {

        Cursor cursor = null;
        int[] items = null;
        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");

        String condition = "tabid=? and child_tabid=? and applicationid=? and applicantid=? and user_name=? and gridid=? and screenid=?";

        cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("TAB_ITEMS"),
                new String[]{"Min(grid_seq)", "Max(grid_seq)"},
                condition,
                new String[]{tab_id, childTabid, application_id, applicant_id, uname, gridid, screenid},
                null);

        if (cursor != null && cursor.getCount() > 0) {
            items = new int[2];
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // An aggregate with no GROUP BY gives one row, so the loop runs once. When nothing
                // matches, both Min and Max are NULL and the result is {0, 0}.
                items[0] = Integer.parseInt(cursor.getString(0) == null ? "0" : cursor.getString(0));
                items[1] = Integer.parseInt(cursor.getString(1) == null ? "0" : cursor.getString(1));
                cursor.moveToNext();
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return items;
    }

    /**
     * Returns every field record of one grid row, identified by its grid_seq, or null when none
     * match.
     */
    public static ArrayList<TabsItem> getTabGridItemsWithSeq(Context context, String tab_id, String childTabId, String gridid, String grid_seq,
                                                             String application_id, String applicant_id, String screenid) {
        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");

        ArrayList<TabsItem> items = null;

        Cursor cursor = null;

        String condition = "tabid=? and child_tabid=? and applicationid=? and applicantid=? and user_name=? and gridid=? and grid_seq=? and screenid=?";

        cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("TAB_ITEMS"),
                null,
                condition,
                new String[]{tab_id, childTabId, application_id, applicant_id, uname, gridid, grid_seq, screenid},
                null);

        if (cursor != null && cursor.getCount() > 0) {
            items = new ArrayList<TabsItem>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                TabsItem item = getTabsItemFromCursor(cursor);
                items.add(item);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return items;
    }


    /**
     * Save notifications
     */
    public static void saveNotifications(Context context, ArrayList<Notification> notifications, Uri notificationsTableContentUri,
                                         DownloadProgressListener downloadProgressListener) {
        // An exception from any notification ends the loop. Later notifications are not saved, and
        // the listener is not advanced for them.
        try {
            if (notifications != null) {
                for (Notification notification : notifications) {
                    saveNotification(context, notification, notificationsTableContentUri);
                    if (downloadProgressListener != null) {
                        downloadProgressListener.increaseProgress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void saveNotification(Context context, Notification notifications, Uri notificationsTableContentUri) {
        ArrayList<String> paramAList = new ArrayList<>();

        ContentValues values = getContentValuesNotifications(notifications);

        // notificationId is the match key, so saving the same id again targets the existing
        // record. The condition needs one entry in paramAList per ? in the same order.
        String condition = "notificationId=?";
        paramAList.add(notifications.notificationId);
        //insert or update record
        insertOrUpdateIntoTable(context, notificationsTableContentUri, values, condition, paramAList);
    }

    /**
     * Builds the notification table values for a notification record
     */
    private static ContentValues getContentValuesNotifications(Notification notification) {
        ContentValues values = new ContentValues();
        try {
            values.put("appid", notification.appid);
            values.put("notificationId", notification.notificationId);
            // A null application number is stored as an empty string.
            values.put("applicationId", notification.losAppNumber == null ? "" : notification.losAppNumber);
            values.put("notificationtext", notification.messageText);
            // Only status 1 is stored as is, and every other value becomes 0. For example, 2 is
            // stored as 0, which getUnreadNotificationsCount then counts as unread.
            values.put("status", notification.status == 1 ? notification.status : 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return values;
    }

    public static ArrayList<Notification> getAllNotifications(Context context) {
        ArrayList<Notification> notifications = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("NOTIFICATIONS"),
                null,
                null,
                null,
                null);
        // Unlike the grid helpers, this returns an empty list, never null, when there are no
        // notifications.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Notification notification = getNotificationRecordFromCursor(cursor);
                notifications.add(notification);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return notifications;
    }


    public static int getUnreadNotificationsCount(Context context) {
        int cnt = 0;

        Cursor cursor = null;
        // Unread means status stored as '0', matching the mapping in
        // getContentValuesNotifications.
        String condition = "status='0'";

        cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("NOTIFICATIONS"),
                null, condition, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cnt = cursor.getCount();
        }
        if (cursor != null) {
            cursor.close();
        }
        return cnt;
    }

    /**
     * Gets applicant name field value
     */
    public static String getApplicantName(Context context, String application_id, String field_id) {
        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
        String applicant_name = "";
        Cursor cursor = null;
        String condition = "applicationid=? and user_name=? and item_id=?";
        cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("TAB_ITEMS"),
                null,
                condition,
                new String[]{application_id, uname, field_id},
                null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // When several rows match, the last row's item_value wins. The result is an empty
            // string when none match. The lookup is not limited to one applicant.
            while (!cursor.isAfterLast()) {
                applicant_name = cursor.getString(cursor.getColumnIndex("item_value"));
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return applicant_name;
    }


    /**
     * Reads a notification record from the current cursor row
     */
    private static Notification getNotificationRecordFromCursor(Cursor cursor) {
        Notification notification = new Notification();
        notification.appid = cursor.getString(cursor.getColumnIndex("appid"));
        notification.notificationId = cursor.getString(cursor.getColumnIndex("notificationId"));
        notification.messageText = cursor.getString(cursor.getColumnIndex("notificationtext"));
        notification.losAppNumber = cursor.getString(cursor.getColumnIndex("applicationId"));
        notification.status = cursor.getInt(cursor.getColumnIndex("status"));
        return notification;
    }


    public static ArrayList<ScreenConfig> getScreensFromConfig(Context mContext) {
        ArrayList<ScreenConfig> list = new ArrayList<>();
        try {
            Cursor cursor = mContext.getContentResolver().query(BaseDatabaseProvider.getUri("SCREEN_CONFIG"),
                    new String[]{" DISTINCT screen","screentypeid"},
                    null,
                    null,
                    null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ScreenConfig config = new ScreenConfig();
                    config.screen = cursor.getString(cursor.getColumnIndex("screen"));
                    config.screentypeid = cursor.getString(cursor.getColumnIndex("screentypeid"));
                    // Hidden screen types are dropped after reading, so they never reach the
                    // returned list.
                    if(!AppConstants.screenTobeHidden.contains(config.screentypeid))
                    {
                        list.add(config);
                    }
                    cursor.moveToNext();
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static ArrayList<Applications> createNewApplication(Context mContext, String application_id, String applicant_id, long time, String statusIncomplete, String screentypeid, String userName) {
        ArrayList<String> paramAList = new ArrayList<>();
        ContentValues values = getContentValuesApplicationsTable(application_id, applicant_id, time, statusIncomplete, screentypeid, userName);
        // The four ? placeholders are bound from paramAList in order: application, applicant,
        // type, user.
        String condition = "application_id=? AND applicant_id=? and application_type_id=? and created_by_user_id=?";
        paramAList.add(application_id);
        paramAList.add(applicant_id);
        paramAList.add(screentypeid);
        paramAList.add(userName);
        //insert or update record
        insertOrUpdateIntoTable(mContext, BaseDatabaseProvider.getUri("APPLICATIONS"), values, condition, paramAList);
        // The rows just written are read back, so the returned list reflects what was stored.
        return getApplications(mContext, application_id, applicant_id, screentypeid);
    }

    private static ContentValues getContentValuesApplicationsTable(String application_id, String applicant_id, long time, String statusIncomplete, String screentypeid, String userName) {
        ContentValues values = new ContentValues();
        try {
            values.put("application_id", application_id);
            values.put("applicant_id", applicant_id);
            // The date is stored as epoch milliseconds and turned into a display date by
            // getApplicationCreatedDate.
            values.put("date", time);
            values.put("status", statusIncomplete);
            values.put("application_type_id", screentypeid);
            values.put("created_by_user_id", userName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return values;
    }


    /**
     * True when the current user has any application with this id, whatever the applicant or type.
     */
    public static boolean isApplicationIDAvaliable(Context mContext, String application_id) {
        boolean isAvaliable = false;
        Cursor cursor = null;
        String uname = SharedPrefsManager.getStringValue(mContext, "server_user_name");
        String condition = "application_id=? and created_by_user_id=?";

        cursor = mContext.getContentResolver().query(BaseDatabaseProvider.getUri("APPLICATIONS"),
                new String[]{"application_id"},
                condition,
                new String[]{application_id, uname},
                null);
        if (cursor != null && cursor.getCount() > 0) {
            isAvaliable = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return isAvaliable;
    }

    public static String getApplicationCreatedDate(Context context, String application_id, String applicant_id) {
        Cursor cursor = null;
        String value = "";
        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
        String condition = "application_id=? and applicant_id=? and created_by_user_id=?";

        cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("APPLICATIONS"),
                new String[]{"date"},
                condition,
                new String[]{application_id, applicant_id, uname},
                null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // The last matching row wins.
                value = cursor.getString(cursor.getColumnIndex("date"));
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        // The conversion runs only when a non-blank date was found, so the result is an empty
        // string when none was found.
        if (value.trim().length() > 0) {
            value = CommonUtils.getDateFromMillis(value);
        }
        return value;
    }

    /**
     * Returns the highest grid_seq for this tab and grid of the current user, across all
     * applications.
     */
    public static int getGridRowCount(Context context, String tabid, String gridid) {
        Cursor cursor = null;
        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
        int value = -1;
        String condition = "tabid=? and gridid=? and user_name=?";

        cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("TAB_ITEMS"),
                new String[]{"max(grid_seq) AS count"},
                condition,
                new String[]{tabid, gridid, uname},
                null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Max over no matching rows still yields one row holding NULL, so count > 0 holds even
            // when nothing matches. -1 is returned only when the provider gives no cursor.
            value = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return value;
    }

    // get any of the tab count with grid_id
    public static int getGridRowCount(Context context, String grid_id) {
        // The number of rows is the highest grid_seq across all tabs and applications of the
        // current user for this grid. For example, seqs 1, 2 and 5 give 5.
        Cursor cursor = null;
        int value = -1;
        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
        String condition = "gridid=? and user_name=?";

        cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("TAB_ITEMS"),
                new String[]{"max(grid_seq) AS count"},
                condition,
                new String[]{grid_id, uname},
                null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            value = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return value;
    }

    /**
     * Returns the highest grid_seq for this grid within one application and applicant of the
     * current user.
     */
    public static int getGridRowCount(Context context, String application_id, String applicant_id, String grid_id) {
        Cursor cursor = null;
        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
        int value = -1;
        String condition = "gridid=? and applicationid=? and applicantid=? and user_name=?";

        cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("TAB_ITEMS"),
                new String[]{"max(grid_seq) AS count"},
                condition,
                new String[]{grid_id, application_id, applicant_id, uname},
                null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // As in the other max overloads, an aggregate always yields one row, so -1 only means
            // no cursor was returned.
            value = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return value;
    }

    public static int getGridRowCount(Context context, String application_id, String applicant_id, String tab_id, String grid_id) {
        Cursor cursor = null;
        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
        int value = -1;
        String condition = "gridid=? and applicationid=? and applicantid=? and user_name=? and tabid=?";

        cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("TAB_ITEMS"),
                new String[]{"count(grid_seq) AS count"},
                condition,
                new String[]{grid_id, application_id, applicant_id, uname, tab_id},
                null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // The record count is halved with integer division, so 6 matching records give 3 and 7
            // also give 3. Unlike the other overloads, this one counts records instead of taking
            // the highest grid_seq.
            value = cursor.getInt(0) / 2;
        }
        if (cursor != null) {
            cursor.close();
        }
        return value;
    }

    /**
     * Returns true only when every visible section of every checked tab has its mandatory and grid
     * fields filled. It also returns true when the screen has no Tab rows.
     */
    public static boolean isMandatoryFieldsFilled(Context context, String applicationId, String applicantId, String screenId) {
        String conditionFindTab = "screentypeid=? AND recordtype= 'Tab'";

        Cursor cursorTabs = context.getContentResolver().query(BaseDatabaseProvider.getUri("SCREEN_CONFIG"), null, conditionFindTab, new String[]{screenId}, null);
        if (cursorTabs != null && cursorTabs.getCount() > 0)
        {
            cursorTabs.moveToFirst();
            // The loop runs getCount() times and moves the cursor by hand, so every path that ends
            // an iteration, including each continue, must advance cursorTabs. Otherwise the same
            // tab is checked again and a later tab is never reached.
            for (int i = 0; i < cursorTabs.getCount(); i++)
            {
                String tabId = cursorTabs.getString(cursorTabs.getColumnIndex("id"));
                String isOutStationCust = SharedPrefsManager.getMemoryStringValue("OUTSTATIONYN");
                String skipTab = SharedPrefsManager.getMemoryStringValue("SKIP_TAB");
                // When OUTSTATIONYN is "N" (any case), the two agent and local reference tabs are
                // not checked at all. Any other value, null or empty, checks them as usual.
                if(isOutStationCust!=null && !isOutStationCust.isEmpty() && isOutStationCust.equalsIgnoreCase("N") && (tabId.equalsIgnoreCase("INNER_AGENT_AUTH_TAB") || tabId.equalsIgnoreCase("LOCAL_REFERENCE_TAB")))
                {
                    cursorTabs.moveToNext();
                    continue;
                }

                // Only an exact "Y" (any case) in SKIP_TAB skips the DECLARATION tab. On the last
                // tab row the cursor is not moved, which does no harm because the loop is bounded
                // by i, not by the cursor position.
                if(skipTab!=null && !skipTab.isEmpty() && skipTab.equalsIgnoreCase("Y") && tabId.equalsIgnoreCase("DECLARATION")) {
                    if(!cursorTabs.isLast()){
                        cursorTabs.moveToNext();
                    }
                    continue;
                }

                String conditionFindSection = "screentypeid=? AND recordtype= 'Section' AND tabid= ?";

                Cursor cursorSection = context.getContentResolver().query(BaseDatabaseProvider.getUri("SCREEN_CONFIG"), null, conditionFindSection, new String[]{screenId,tabId}, null);
                if (cursorSection != null && cursorSection.getCount() > 0)
                {
                    cursorSection.moveToFirst();
                    for (int k = 0; k < cursorSection.getCount(); k++) {
                        String sectionId = cursorSection.getString(cursorSection.getColumnIndex("section_id"));

                        // Richeck for repeadable tabs
                        String repeatable = cursorTabs.getString(cursorTabs.getColumnIndex("repeatable"));
                        if(repeatable!=null && repeatable.equalsIgnoreCase("Y"))
                        {
                            // For a repeatable tab, each child tab is checked on its own, and the
                            // first unfilled field in any child makes the whole screen incomplete.
                            // With no child tabs, nothing in that section is checked.
                            ArrayList<String> childTabs = getChildTabsCount(context, tabId, applicationId, applicantId, screenId);
                            if(childTabs!=null && childTabs.size()>0)
                            {
                                for(String childTabId : childTabs)
                                {
                                    boolean checkNotNeeded = CommonUtils.isInvisibleByLinkedFields(context, false, applicationId, applicantId, tabId, childTabId, cursorSection.getString(cursorSection.getColumnIndex("linkedfield")), null, cursorSection.getString(cursorSection.getColumnIndex("linkedfieldvalue")), -1);

                                    if(!checkNotNeeded)
                                    {
                                        // Grid fields are selected even when they are not
                                        // mandatory, so isMandatoryFilledsByTabs also decides for
                                        // grids. The mandatory flag is passed along for that
                                        // decision.
                                        String conditionTabFields = "screentypeid=? AND (mandatory = 'Y' OR (gridid IS NOT NULL AND gridid != '')) AND tabid=? AND section_id= ?";

                                        Cursor cursorFields =context.getContentResolver().query(BaseDatabaseProvider.getUri("SCREEN_CONFIG"), null, conditionTabFields, new String[]{screenId,tabId,sectionId}, null);
                                        if(cursorFields!=null && cursorFields.getCount()>0)
                                        {
                                            cursorFields.moveToFirst();
                                            for (int j = 0; j<cursorFields.getCount(); j++)
                                            {
                                                String gridId = cursorFields.getString(cursorFields.getColumnIndex("gridid"));
                                                String fieldId = cursorFields.getString(cursorFields.getColumnIndex("id"));
                                                String linkedFiledId = cursorFields.getString(cursorFields.getColumnIndex("linkedfield"));
                                                String linkedFieldIdValue = cursorFields.getString(cursorFields.getColumnIndex("linkedfieldvalue"));
                                                String isMandatory = cursorFields.getString(cursorFields.getColumnIndex("mandatory"));
                                                boolean allFilled = isMandatoryFilledsByTabs(context, gridId, applicationId, applicantId, tabId, screenId, childTabId, fieldId, linkedFiledId, linkedFieldIdValue, isMandatory);
                                                if(!allFilled)
                                                {
                                                    // This returns on the first unfilled field, so the
                                                    // remaining sections and tabs are not checked.
                                                    return false;
                                                }
                                                else
                                                {
                                                    cursorFields.moveToNext();
                                                }
                                            }
                                        }

                                        if (cursorFields != null) {
                                            cursorFields.close();
                                        }
                                    }
                                }
                            }
                        }
                        else
                        {
                            // Non-repeatable tabs use "-1" as the child tab id, both for the
                            // visibility check and for the field check.
                            boolean checkNotNeeded = CommonUtils.isInvisibleByLinkedFields(context, false, applicationId, applicantId, tabId, "-1", cursorSection.getString(cursorSection.getColumnIndex("linkedfield")), null, cursorSection.getString(cursorSection.getColumnIndex("linkedfieldvalue")), -1);

                            if(!checkNotNeeded)
                            {
                                String conditionTabFields = "screentypeid=? AND (mandatory = 'Y' OR (gridid IS NOT NULL AND gridid != '')) AND tabid= ? AND section_id= ?";

                                Cursor cursorFields =context.getContentResolver().query(BaseDatabaseProvider.getUri("SCREEN_CONFIG"), null, conditionTabFields, new String[]{screenId,tabId,sectionId}, null);
                                if(cursorFields!=null && cursorFields.getCount()>0)
                                {
                                    cursorFields.moveToFirst();
                                    for (int j = 0; j<cursorFields.getCount(); j++)
                                    {
                                        String gridId = cursorFields.getString(cursorFields.getColumnIndex("gridid"));
                                        String fieldId = cursorFields.getString(cursorFields.getColumnIndex("id"));
                                        String linkedFiledId = cursorFields.getString(cursorFields.getColumnIndex("linkedfield"));
                                        String linkedFieldIdValue = cursorFields.getString(cursorFields.getColumnIndex("linkedfieldvalue"));
                                        String isMandatory = cursorFields.getString(cursorFields.getColumnIndex("mandatory"));
                                        boolean allFilled = isMandatoryFilledsByTabs(context, gridId, applicationId, applicantId, tabId, screenId, "-1", fieldId, linkedFiledId, linkedFieldIdValue, isMandatory);
                                        if(!allFilled)
                                        {
                                            return false;
                                        }
                                        else
                                        {
                                            cursorFields.moveToNext();
                                        }
                                    }
                                }

                                if (cursorFields != null) {
                                    cursorFields.close();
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
}
