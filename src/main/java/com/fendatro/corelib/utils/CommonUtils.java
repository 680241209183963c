package com.fendatro.corelib.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.custom.ExitActivity;
import com.fendatro.corelib.db.DatabaseManager;
import com.fendatro.corelib.fragements.ModuleListingFragment;
import com.fendatro.corelib.model.ListingItems;
import com.fendatro.corelib.receivers.AccessTokenReceiver;
import com.fendatro.corelib.webservices.Configuration;
import com.fendatro.corelib.webservices.GridConfigItem;
import com.fendatro.corelib.webservices.WebServiceMethods;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared helpers: network state, server URLs, device and app details, hashes, dialogs, tracking,
 * attempt counters and the form's linked-field rule.
 */
public class CommonUtils {

    private static final String TAG = "CommonUtils";

    public static final int SCAN_FOR_ADDHAR_NUMBER = 1;
    public static final int SCAN_FOR_SIM = 2;

    /**
     * Tries used in the current biometric (or RVC) verification; reset on success or cancel.
     */
    public static int BIOMETRIC_ATTEMPTS = 0;
    public static int RVC_ATTEMPTS = 0;

    /**
     * The address parts of an eKYC reply, each read as prefix + "_" + part.
     */
    private static final String[] ADDRESS_PARTS = {"CO", "HOUSE", "STREET", "LM", "LOC", "VTC", "PO", "SUBDIST", "DIST", "STATE", "PC"};

    public enum SYNC {
        AUTO, MANUAL;

        /**
         * The stored name; anything else, "" and null included, is MANUAL.
         */
        public static SYNC toMyEnum(String value) {
            try {
                return valueOf(value);
            } catch (Exception e) {
                return MANUAL;
            }
        }
    }

    public enum COMPRESSION {YES, NO}

    public enum CONTACT {CALL, SMS, EMAIL}

    public enum MESSAGE {MESSAGEBOX_WITH_OK, MESSAGEBOX_WITH_OK_CANCEL}

    /**
     * The sync request of the next completed application, or null when none is left.
     */
    public static class GetSyncJson extends AsyncTaskLoader<JSONObject> {
        private final Context context;

        public GetSyncJson(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public JSONObject loadInBackground() {
            return WebServiceMethods.createSyncRequest(context);
        }
    }

    /**
     * The sync request of one completed application, or null when it is not completed (the
     * builder then gives an empty object).
     */
    public static class GetSingleAppSyncJson extends AsyncTaskLoader<JSONObject> {
        private final Context context;
        private final String applicationId, applicantId, screenId;

        public GetSingleAppSyncJson(Context context, String applicationId, String applicantId, String screenId) {
            super(context);
            this.context = context;
            this.applicationId = applicationId;
            this.applicantId = applicantId;
            this.screenId = screenId;
        }

        @Override
        public JSONObject loadInBackground() {
            JSONObject request = WebServiceMethods.createSyncRequest(context, applicationId, applicantId, screenId);
            return request == null || request.length() == 0 ? null : request;
        }
    }

    // ---------------------------------------------------------------- network and server

    public static boolean ifNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * The saved setting "server_url", or AppConstants.DEFAULT_BASE_URL; without a trailing "/",
     * since the AppConstants paths start with one.
     */
    public static String getCurrentActiveServerURL(Context context) {
        return getSavedUrl(context, SharedPrefsManager.SERVER_URL, AppConstants.DEFAULT_BASE_URL);
    }

    public static String getCurrentActivePingFedURL(Context context) {
        return getSavedUrl(context, SharedPrefsManager.PING_FED_URL, AppConstants.DEFAULT_PING_FED_URL);
    }

    private static String getSavedUrl(Context context, String key, String defaultUrl) {
        String url = SharedPrefsManager.getStringValue(context, key).trim();
        if (url.isEmpty()) {
            url = defaultUrl;
        }
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /**
     * Schedules AccessTokenReceiver, which renews the token, for when it expires (expiresIn in
     * seconds).
     */
    public static void setExpireTime(Context context, String expiresIn) {
        try {
            long triggerAt = System.currentTimeMillis() + Long.parseLong(expiresIn.trim()) * 1000L;
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                    new Intent(context, AccessTokenReceiver.class),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
        } catch (Exception e) {
            Log.w(TAG, "No token expiry set", e);
        }
    }

    // ---------------------------------------------------------------- device and app

    public static String getDeviceID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getDeviceName(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static int getAppIcon(Context context) {
        return context.getApplicationInfo().icon;
    }

    /**
     * True when no screen of this app is in the foreground.
     */
    public static boolean isApplicationSentToBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
                if (process.processName.equals(context.getPackageName())) {
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return true;
    }

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public static boolean hasPermission(Context context, String permission) {
        return !isMarshmallowOrLater() || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    // ---------------------------------------------------------------- request values

    /**
     * A fresh random number (RV) for one login request.
     */
    public static String getSecureRandomNumber() {
        return String.valueOf(100000000 + new SecureRandom().nextInt(900000000));
    }

    /**
     * SHA-256 of the text as lower-case hex; null for null.
     */
    public static String sha256(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest(text)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * The wadh of a PID capture: SHA-256 of the value, Base64 without line breaks.
     */
    public static String sha256WadhValue(String value) {
        return Base64.encodeToString(digest(value), Base64.NO_WRAP);
    }

    private static byte[] digest(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A new applicant id for a request made outside any application.
     */
    public static String getApplicantID(Context context) {
        return UniqueIDGenerator.getUniqueID() + System.currentTimeMillis();
    }

    // ---------------------------------------------------------------- biometric and RVC attempts

    public static void removeBioMetricValues() {
        for (String key : new String[]{"encodedEncryptedPIDXml", "encodedEncryptedHmac", "encryptedSessionKey", "encodedHmac", "timeStamp", "ci"}) {
            SharedPrefsManager.removeMemoryValue(key);
        }
    }

    /**
     * Counts one more try unless the maximum is used up already; true when it is.
     */
    public static boolean hasReachMaxBioAttempt() {
        if (BIOMETRIC_ATTEMPTS >= AppConstants.MAXIMUM_BIO_ATTEMPT) {
            return true;
        }
        BIOMETRIC_ATTEMPTS++;
        return false;
    }

    public static int getBioAttempt() {
        return BIOMETRIC_ATTEMPTS;
    }

    public static void resetBioAttempt() {
        BIOMETRIC_ATTEMPTS = 0;
    }

    public static boolean hasReachMaxRVCAttempt() {
        if (RVC_ATTEMPTS >= AppConstants.MAXIMUM_RVC_ATTEMPT) {
            return true;
        }
        RVC_ATTEMPTS++;
        return false;
    }

    public static void resetRVCAttempt() {
        RVC_ATTEMPTS = 0;
    }

    // ---------------------------------------------------------------- sync and tracking

    /**
     * The time of the last sync (setting "sync_completed_time"), or "Sync" before the first one.
     */
    public static String getLastSyncTime(Context context) {
        long time = SharedPrefsManager.getLongValue(context, SharedPrefsManager.SYNC_COMPLETED_TIME);
        return time == 0 ? "Sync" : new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date(time));
    }

    /**
     * Takes one location fix now, when tracking is on.
     */
    public static void startTracking(Context context) {
        if (SharedPrefsManager.getBooleanValue(context, SharedPrefsManager.TRACK_STATUS)) {
            context.startService(getTrackingIntent(context, TrackingService.START_TRAKING_ACTION));
        }
    }

    /**
     * Tracking on: unless already scheduled, a location fix now and then every
     * "captureLocationAfterMinute" minutes (system setting, 30 by default).
     */
    public static void setTrackOn(Context context) {
        SharedPrefsManager.saveValue(context, SharedPrefsManager.TRACK_STATUS, true);
        if (getTrackingAlarm(context, PendingIntent.FLAG_NO_CREATE) != null) {
            return;
        }
        int minutes = AppConstants.DEFAULT_LOCATION_CAPTURE_MIN_DISTANCE_IN_MINUTE;
        try {
            minutes = Integer.parseInt(DatabaseManager.getSettingFieldValue(context, AppConstants.LOCATION_CAPTURE_MIN_DISTANCE_IN_MINUTE).trim());
        } catch (Exception e) {
            Log.d(TAG, "Default tracking interval");
        }
        getAlarmManager(context).setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                minutes * 60000L, getTrackingAlarm(context, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Tracking off: the schedule is cancelled and a running fix stopped.
     */
    public static void setTrackOff(Context context) {
        SharedPrefsManager.saveValue(context, SharedPrefsManager.TRACK_STATUS, false);
        PendingIntent alarm = getTrackingAlarm(context, PendingIntent.FLAG_NO_CREATE);
        if (alarm != null) {
            getAlarmManager(context).cancel(alarm);
            alarm.cancel();
            context.startService(getTrackingIntent(context, TrackingService.STOP_TRAKING_ACTION));
        }
    }

    private static Intent getTrackingIntent(Context context, String action) {
        return new Intent(context, TrackingService.class).setAction(action);
    }

    private static PendingIntent getTrackingAlarm(Context context, int flags) {
        return PendingIntent.getService(context, 0, getTrackingIntent(context, TrackingService.START_TRAKING_ACTION),
                flags | PendingIntent.FLAG_IMMUTABLE);
    }

    private static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    // ---------------------------------------------------------------- form logic

    /**
     * Whether a field or section is hidden by its linked field: hidden when the linked field's
     * stored value is none of the comma-separated linkedfieldvalue entries. Exactly one of config
     * and gridItem is given; seq is the grid row of gridItem.
     */
    public static boolean isInvisibleByLinkedFields(Context context, Configuration config, GridConfigItem gridItem, int seq) {
        if (config != null) {
            return isInvisibleByLinkedFields(context, false, config.applicationId, config.applicantId, config.tabid,
                    config.childTabid, config.linkedfield, config.gridid, config.linkedfieldvalue, -1);
        }
        return isInvisibleByLinkedFields(context, true, gridItem.applicationId, gridItem.applicantId, gridItem.tabId,
                gridItem.childTabid, gridItem.linkedfield, gridItem.gridid, gridItem.linkedfieldvalue, seq);
    }

    /**
     * False when no linked field is set. A grid item reads its linked field in its own grid row.
     */
    public static boolean isInvisibleByLinkedFields(Context context, boolean isGridItem, String applicationId, String applicantId,
                                                    String tabId, String childTabId, String linkedFieldId, String gridId,
                                                    String linkedFieldValue, int gridSeq) {
        if (linkedFieldId == null || linkedFieldId.trim().isEmpty()) {
            return false;
        }
        String value = DatabaseManager.getValueOfField(context, applicationId, applicantId, tabId,
                childTabId == null ? "-1" : childTabId, linkedFieldId, gridId == null ? "" : gridId, isGridItem ? gridSeq : -1);
        for (String allowed : (linkedFieldValue == null ? "" : linkedFieldValue).split(",")) {
            for (String part : (value == null ? "" : value).split(",")) {
                if (allowed.trim().equalsIgnoreCase(part.trim())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Sets list[index], padding the list with "" up to it.
     */
    public static void fillAndSet(int index, String value, ArrayList<String> list) {
        while (list.size() <= index) {
            list.add("");
        }
        list.set(index, value);
    }

    /**
     * Drops the section and grid that the last online search added (settings "delete_section_id"
     * and "delete_grid_id").
     */
    public static void removeAmortGrid(Context context) {
        String sectionId = SharedPrefsManager.getStringValue(context, SharedPrefsManager.READY_TO_DELETE_SECTION_ID);
        String gridId = SharedPrefsManager.getStringValue(context, SharedPrefsManager.READY_TO_DELETE_GRID_ID);
        if (sectionId.isEmpty() && gridId.isEmpty()) {
            return;
        }
        try {
            DatabaseManager.dropAmortSection(context, sectionId);
            DatabaseManager.dropAmortGridItems(context, gridId);
            SharedPrefsManager.removeValue(context, SharedPrefsManager.READY_TO_DELETE_SECTION_ID);
            SharedPrefsManager.removeValue(context, SharedPrefsManager.READY_TO_DELETE_GRID_ID);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    /**
     * The action menu for the selected list rows.
     */
    public static String[] getPreparedMenuList(Context context, int count, ArrayList<ListingItems> items) {
        return getPreparedMenuList(count == 1, count > 0 ? items.get(0).screen_id : null);
    }

    /**
     * The action menu of one open application.
     */
    public static String[] getPreparedMenuList(Context context, String applicationId, String applicantId, String screenId) {
        return getPreparedMenuList(true, screenId);
    }

    /**
     * The entries switched on in AppConstants.menuConfig, in its order. "Add Customer EKYC" starts
     * from one application of an add-customer screen.
     */
    private static String[] getPreparedMenuList(boolean single, String screenId) {
        ArrayList<String> menu = new ArrayList<>();
        for (Map.Entry<String, Boolean> entry : AppConstants.menuConfig.entrySet()) {
            if (entry.getValue() && (!AppConstants.MENU_ADD_EKYC.equals(entry.getKey())
                    || single && Arrays.asList(AppConstants.ALL_SCREEN_CUSTOMER_ADD.split(",")).contains(screenId))) {
                menu.add(entry.getKey());
            }
        }
        return menu.toArray(new String[menu.size()]);
    }

    /**
     * The non-empty address parts of an eKYC reply, joined with ", ".
     */
    public static String getAddress(String prefix, HashMap<String, String> details) {
        ArrayList<String> parts = new ArrayList<>();
        for (String part : ADDRESS_PARTS) {
            String value = details.get(prefix + "_" + part);
            if (value != null && !value.trim().isEmpty()) {
                parts.add(value.trim());
            }
        }
        return TextUtils.join(", ", parts);
    }

    /**
     * Epoch milliseconds as "dd-MM-yyyy HH:mm"; any other text is returned as it is.
     */
    public static String getDateFromMillis(String millis) {
        try {
            return new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date(Long.parseLong(millis.trim())));
        } catch (NumberFormatException e) {
            return millis;
        }
    }

    public static Calendar getDateFromDatePicker(Calendar calendar, DatePicker datePicker) {
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        return calendar;
    }

    public static Calendar getTimeFromTimePicker(Calendar calendar, TimePicker timePicker) {
        calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
        calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Adds every key of the object (nested objects flattened) to the map as text.
     */
    public static void jsonToMap(JSONObject json, HashMap<String, String> map) throws JSONException {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.get(key);
            if (value instanceof JSONObject) {
                jsonToMap((JSONObject) value, map);
            } else {
                map.put(key, json.getString(key));
            }
        }
    }

    // ---------------------------------------------------------------- UI

    public static void hideKeyboard(Context context) {
        if (context instanceof Activity) {
            View view = ((Activity) context).getCurrentFocus();
            if (view == null) {
                view = ((Activity) context).getWindow().getDecorView();
            }
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().densityDpi / 160f;
    }

    /**
     * The id of the named drawable, or 0 when there is none.
     */
    public static int getDrawableByName(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * A Base64 image; null when the text is no image.
     */
    public static Bitmap stringToBitMap(String encoded) {
        try {
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }

    public static void showInformationDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(context.getString(R.string.ok), null).show();
    }

    /**
     * MESSAGEBOX_WITH_OK informs; MESSAGEBOX_WITH_OK_CANCEL asks, and OK exits the app.
     */
    public static void showMessage(final Context context, String title, String message, MESSAGE type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
        if (type == MESSAGE.MESSAGEBOX_WITH_OK_CANCEL) {
            builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ExitActivity.exitApplication(context);
                }
            }).setNegativeButton(context.getString(R.string.cancel), null);
        } else {
            builder.setPositiveButton(context.getString(R.string.ok), null);
        }
        builder.show();
    }

    /**
     * The full text of a field too long for its row.
     */
    public static void showdialog(String text, Context context) {
        new AlertDialog.Builder(context).setMessage(text)
                .setPositiveButton(context.getString(R.string.ok), null).show();
    }

    public static void showLog(String message) {
        Log.d(TAG, message);
    }

    /**
     * Calls the first number, or starts an SMS or e-mail to all the non-empty targets.
     */
    public static void contact(Context context, String[] targets, CONTACT type, ArrayList<ListingItems> items) {
        ArrayList<String> to = new ArrayList<>();
        for (String target : targets) {
            if (target != null && !target.trim().isEmpty()) {
                to.add(target.trim());
            }
        }
        if (to.isEmpty()) {
            Toast.makeText(context, "No contact details", Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent;
        if (type == CONTACT.CALL) {
            intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + to.get(0)));
        } else if (type == CONTACT.SMS) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + TextUtils.join(";", to)));
        } else {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, to.toArray(new String[to.size()]));
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "No app to " + type.name().toLowerCase() + " with", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The heading of the work list: the selected module's name.
     */
    public static String getListName(Context context) {
        String name = ModuleListingFragment.getSelectedModuleName();
        return name == null || name.isEmpty() ? "List" : name;
    }

    /**
     * Shows the page (for example a bundled terms page) in a dialog.
     */
    public void showLinkWebview(String url, Context context) {
        WebView webView = new WebView(context);
        webView.loadUrl(url);
        new AlertDialog.Builder(context).setView(webView)
                .setPositiveButton(context.getString(R.string.ok), null).show();
    }
}
