/*
 * Wraps the app's default SharedPreferences in static typed getters and setters, and keeps a
 * separate static in-memory map for a few login values. saveValue picks the editor method from the
 * runtime type of the value and commits synchronously. Each getter falls back to a fixed default:
 * empty string, 0, false, an empty Uri, or null for string sets. getStringValue checks the memory
 * map first, so a key present there is never read from preferences. saveLoginDetails fills that
 * map and persists only the server user name, under a different key.
 */
package com.fendatro.corelib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Set;

public class SharedPrefsManager {

	/**
	 * These strings are the keys used both in preferences and in the memory map; changing one
	 * leaves data stored under the old key unread.
	 */
	public static final String ACCESS_TOKEN = "access_token";
	public static final String CLIENT_TOKEN = "client_token";
	public static final String LOGIN_TOKEN = "login_token";
	public static final String SYNC_ON_WIFI_TYPE = "sync_on_wifi_type";
	public static final String SYNC_ON_MOBILE_DATA_TYPE = "sync_on_mobile_data_type";
	public static final String TRACK_STATUS = "track_status";
	public static final String GET_CALL_LOGIN_TOKEN = "get_usercall_server_token";
	public static final String GET_CALL_CLIENT_TOKEN = "get_usercall_client_token";
	public static final String SHOW_MAP_IN_RESUME = "show_map_in_resume";
	public static final String LOGGED_USER = "LOGGED_USER";
	public static final String SYNC_APPLICATION_ID = "sync_application_id";
	public static final String SYNC_APPLICANT_ID = "sync_applicant_id";
	public static final String SYNC_SCREN_ID = "sync_screen_id";
	public static final String READY_TO_DELETE_APPLICATION_ID = "delete_application_id";
	public static final String READY_TO_DELETE_APPLICANT_ID = "delete_applicant_id";
	public static final String READY_TO_DELETE_SCREEN_ID = "delete_screen_id";
	public static final String READY_TO_DELETE_SECTION_ID = "delete_section_id";
	public static final String READY_TO_DELETE_GRID_ID = "delete_grid_id";
	public static final String LAST_LOGIN_TIME = "last_login_time";
	public static final String AUTO_SYNC_OVER_MOBILEDATA_INTERVAL_TIME = "auto_sync_over_mobile_data";
	public static final String AUTO_SYNC_OVER_WIFI_INTERVAL_TIME = "auto_sync_over_wifi";
	public static final String GET_NOTIFICATION_OVER_MOBILEDATA_INTERVAL_TIME = "get_notifications_over_mobile_data";
	public static final String GET_NOTIFICATION_OVER_WIFI_INTERVAL_TIME = "get_notifications_over_wifi";
	public static final String SYNC_NOTIFICATIONS_ON_WIFI_TYPE = "sync_notifications_on_wifi_type";
	public static final String SYNC_NOTIFICATIONS_ON_MOBILE_DATA_TYPE = "sync_notifications_on_mobile_data_type";
	public static final String PREVIOUS_TRACKED_LATITUDE = "previous_tracked_latitude";
	public static final String PREVIOUS_TRACKED_LONGITUDE = "previous_tracked_longitude";
	public static final String SYNC_COMPLETED_TIME = "sync_completed_time";
	public static final String ISFIRSTLOGIN = "isfirstlogin";
	public static final String SERVER_URL = "server_url";
	public static final String SERVER_USER_NAME = "server_user_name";
	public static final String SERVER_PASSWD = "server_passwd";
	public static final String PING_FED_URL = "ping_fed_server_url";
	public static final String PING_FED_USER_NAME = "ping_fed_uname";
	public static final String PING_FED_PASSWD = "ping_fed_passwd";
	public static final String GET_SERVER_USER_NAME = "get_server_user_name";
	public static final String UID="UID";
	public static final String APP_ID = "app_id";
	public static final String CHANNEL_TYPE="Chanel_Type";
	public static final String POS_NAME="POS_NAME";
	public static final String POS_CIRCLE="POS_CIRCLE";
	public static final String POS_EVD_NUM="EVD";
	public static final String COMPRESSED_IMAGE_SIZE = "compressed_image_size";
	public static final String COMPRESSION_TYPE = "compression_type";
	public static final String RETAIN_FILTER_COUNT = "retain_filter_count";
	public static final String RETAIN_SORT_FIELD = "retain_sort_field";
	public static final String POS_AADHAAR_NO = "POS_AADHAAR_NO";
	public static final String AUTH_EKYC_IDENTIFIER = "auth_kyc_identifier";

	// login details kept in memory only, never persisted
	private static HashMap<String, Object> mapLoginDetails = new HashMap<String, Object>();

	static {
		// Runs once when the class loads, so the six login keys are in the map before any
		// getStringValue call and are served from memory from the start.
		initMemory();
	}

	/**
	 * Only puts values and never clears the map, so calling it again resets these six entries but
	 * keeps keys added through setMemoryStringValue.
	 */
	public static void initMemory() {
		mapLoginDetails.put(SERVER_USER_NAME, "");
		mapLoginDetails.put(PING_FED_USER_NAME, "");
		mapLoginDetails.put(PING_FED_PASSWD, "");
		// Stored as a Long so that getMemoryLongValue's cast to Long succeeds; the unset value
		// reads back as 0.
		mapLoginDetails.put(LAST_LOGIN_TIME, 0L);
		mapLoginDetails.put(LOGIN_TOKEN, "");
		mapLoginDetails.put(CLIENT_TOKEN, "");
	}

	/**
	 * Save a specific value into the SharedPreferences
	 */
	public static void saveValue(Context context, String keyName, Object value) {
		SharedPreferences app_preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = app_preferences.edit();
			// These are independent ifs rather than else-ifs; a value of any other type (Double,
			// null, and so on) matches none of them, and the commit then writes nothing. The Set
			// cast is unchecked, so its elements are assumed to be Strings.
			if (value instanceof String)
				editor.putString(keyName, (String) value);
			if (value instanceof Set)
				editor.putStringSet(keyName, (Set<String>) value);
			if (value instanceof Integer)
				editor.putInt(keyName, (Integer) value);
			if (value instanceof Boolean)
				editor.putBoolean(keyName, (Boolean) value);
			if (value instanceof Long)
				editor.putLong(keyName, (Long) value);
			// A Uri is stored as its string form and is rebuilt by getUriValue.
			if (value instanceof Uri)
				editor.putString(keyName, ((Uri) value).toString());
		// commit writes synchronously and returns only after persisting, unlike the apply used in
		// markAsAsked.
		editor.commit();
	}

	/**
	 * fetch a string value, from memory for login details, otherwise from
	 * shared preferences
	 */
	public static String getStringValue(Context context, String keyName) {
		SharedPreferences app_preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		String strValue = "";
		// This tests for the key, not for its value. A key present with a null value yields "" and
		// is not looked up in preferences. A value saved through saveValue under a key held in
		// memory, such as SERVER_USER_NAME, is never read back here.
		if(mapLoginDetails.containsKey(keyName))
			strValue =  getMemoryStringValue(keyName);
		else
			strValue = app_preferences.getString(keyName, "");
		return strValue;
	}
	
	public static String getMemoryStringValue(String strkey)
	{
		String strValue = "";
		// A missing key or a null entry gives "" rather than null.
		if (mapLoginDetails.get(strkey) != null)
			strValue = (String) mapLoginDetails.get(strkey);
		return strValue;
	}
	
	public static void setMemoryStringValue(String strkey, String strValue)
	{
		// Adding a new key here makes getStringValue serve that key from memory from then on.
		mapLoginDetails.put(strkey, strValue);
	}
	
	public static long getMemoryLongValue(String strkey) {
		long strValue = 0;
		// Returns 0 for a missing key, a null entry, or an empty string. Otherwise the entry is
		// cast to Long.
		if (mapLoginDetails.get(strkey) != null
				&& !"".equals(mapLoginDetails.get(strkey)))
			strValue = (Long) mapLoginDetails.get(strkey);
		return strValue;

	}

	public static void removeMemoryValue(String strkey) {
		// Once removed, getStringValue falls back to preferences for this key.
		mapLoginDetails.remove(strkey);
	}

	/**
	 * fetch only integer value from shared preferences
	 */
	public static int getIntValue(Context context, String keyName) {
		SharedPreferences app_preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// An absent key yields 0, so a stored 0 cannot be told apart from no value.
		return app_preferences.getInt(keyName, 0);
	}

	/**
	 * fetch only long value from shared preferences
	 */
	public static long getLongValue(Context context, String keyName) {
		SharedPreferences app_preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// An absent key yields 0L.
		return app_preferences.getLong(keyName, 0);
	}

	/**
	 * fetch only boolean value from shared preferences
	 */
	public static boolean getBooleanValue(Context context, String keyName) {
		SharedPreferences app_preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// An absent key yields false.
		return app_preferences.getBoolean(keyName, false);
	}

	/**
	 * fetch a uri from shared preferences
	 */
	public static Uri getUriValue(Context context, String keyName) {
		SharedPreferences app_preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		String uriString = app_preferences.getString(keyName, "");
		// A missing key parses "" into an empty Uri rather than returning null.
		return Uri.parse(uriString);
	}

	/**
	 * fetch a string set from shared preferences
	 */
	public static Set<String> getStringSetValue(Context context, String keyName) {
		SharedPreferences app_preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns null when the key is absent, so callers must check for null.
		return app_preferences.getStringSet(keyName, null);
	}

	/**
	 * The token, the passwords and the login time go only into the static map and are not written
	 * to preferences, so they last only while the process lives. The context is used only to
	 * persist the server user name.
	 */
	public static void saveLoginDetails(Context context,String ping_fed_uname,String strPingFedPass,
			String serverUserName, String serverToken, long logged_in_time) {
mapLoginDetails.put(PING_FED_USER_NAME, ping_fed_uname);
mapLoginDetails.put(PING_FED_PASSWD, strPingFedPass);
mapLoginDetails.put(SERVER_USER_NAME, serverUserName);
mapLoginDetails.put(LOGIN_TOKEN, serverToken);
mapLoginDetails.put(LAST_LOGIN_TIME, logged_in_time);
// Persisted under GET_SERVER_USER_NAME rather than SERVER_USER_NAME, because getStringValue serves
// SERVER_USER_NAME from memory.
saveValue(context, SharedPrefsManager.GET_SERVER_USER_NAME, serverUserName);

	}
	
	public static void removeValue(Context context, String keyName) {
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = app_preferences.edit();
		// Only the preferences entry is removed; the memory map is untouched.
		editor.remove(keyName);
		editor.commit();
	}

	/**
	 * whether the given permission has not been asked for yet
	 */
	public static boolean shouldWeAsk(Context context, String permission) {
		SharedPreferences app_preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// The permission name itself is the key, and it defaults to true, so a permission never
		// passed to markAsAsked is reported as still to be asked.
		return app_preferences.getBoolean(permission, true);
	}

	/**
	 * remember that the given permission has been asked for
	 */
	public static void markAsAsked(Context context, String permission) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(context);
		// apply writes asynchronously, so a read straight after already sees false in memory, but
		// the write to disk may still be pending.
		sharedPref.edit().putBoolean(permission, false).apply();
	}
	
}
