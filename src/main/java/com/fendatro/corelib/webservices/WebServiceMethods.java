/*
 * Builds the JSON and form bodies this app sends to its server, and turns server replies into
 * model objects. Most builders fill a JsonLoginRequest with identity fields through
 * addBaseRequests and serialize it with Gson. Those fields are the stored user name, app version,
 * module id, device id, an encrypted token and GPS coordinates. Pre-login builders instead encrypt
 * the device id, a random salt and a password with Encryptor. Sync builders read applications from
 * DatabaseManager and nest them as application, tab, field and grid-row objects, recording the
 * synced application in preferences along the way. Several builders copy biometric values out of
 * SharedPrefsManager's in-memory store and then call CommonUtils.removeBioMetricValues.
 */
package com.fendatro.corelib.webservices;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.fendatro.corelib.custom.LocationProvider;
import com.fendatro.corelib.db.BaseDatabaseProvider;
import com.fendatro.corelib.db.DatabaseManager;
import com.fendatro.corelib.fragements.ModuleListingFragment;
import com.fendatro.corelib.model.Info;
import com.fendatro.corelib.model.TabsItem;
import com.fendatro.corelib.model.Track;
import com.fendatro.corelib.utils.AppConstants;
import com.fendatro.corelib.utils.CommonUtils;
import com.fendatro.corelib.utils.Encryptor;
import com.fendatro.corelib.utils.SharedPrefsManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @see - This class used as webservices helper class.
 * To manuplate all json parameters related to webservices
 *
 */
public class WebServiceMethods {

    /**
     * Single static, mutable JSON object shared by every caller in the process; keys added by one
     * caller are visible to all later readers.
     */
    public static JSONObject receiptRequestJsonObject = new JSONObject();
    /**
     * Holds the comma-joined adjustment descriptions from the most recent
     * createExtraDetailsRequest call, and stays empty until that method runs.
     */
    public static String extraDetail = "";

    /**
     * Joins five key=value pairs with '&', with a fixed validator_id between grant_type and
     * username. Values are concatenated exactly as given, with no URL encoding. Example: client_id
     * "c", grant_type "password", user "u" and password "p" give
     * client_id=c&grant_type=password&validator_id=...&username=u&password=p.
     */
    static public String createPingFedrateRequest(String client_id, String grant_type_value, String username, String password) {
        String strUrl = "client_id=" + client_id +
                "&grant_type=" + grant_type_value +
                "&validator_id=" + "VolvoAuthNG" +
                "&username=" + username +
                "&password=" + password;

        return strUrl;
    }

    /**
     * Stores the access token under "access_token" and passes expires_in to
     * CommonUtils.setExpireTime; userLoginData must be non-null or the field read throws.
     */
    static public void parseSavePingFedrateResponse(Context context, JsonResponse userLoginData) {
        SharedPrefsManager.saveValue(context, "access_token", userLoginData.access_token);
        CommonUtils.setExpireTime(context, userLoginData.expires_in);
    }

    /**
     * Copies the currently active server URL and token-server URL into preferences under
     * "server_url" and "ping_fed_server_url", so later reads see the values as of this call.
     */
    static public void saveServerURL(Context context) {
        SharedPrefsManager.saveValue(context, "server_url", CommonUtils.getCurrentActiveServerURL(context));
        SharedPrefsManager.saveValue(context, "ping_fed_server_url", CommonUtils.getCurrentActivePingFedURL(context));
    }

    /**
     * @param strUrl .
     * @return response.
     * @throws IOException .
     * @see This method will return the response body of the given url, or an empty string on error
     */
    public static String getStringResponceFromUrl(String strUrl)
            throws IOException {
        // Stays empty unless a response below 400 is read, so callers get "" both for error
        // statuses and for caught failures.
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);
            // Creating an http connection to communcate with url
            urlConnection = (HttpURLConnection) url.openConnection();

            // The header must be added before connect(), because HttpURLConnection rejects request
            // property changes once the connection is open.
            urlConnection
                    .addRequestProperty("User-Agent",
                            "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:25.0) Gecko/20100101 Firefox/25.0");
            // Connecting to url
            urlConnection.connect();

            // Only status codes below 400 are read; for 400 and above the error stream is never
            // opened and data stays "".
            if (urlConnection.getResponseCode() < 400) {
                // Reading data from url
                iStream = urlConnection.getInputStream();

                // InputStreamReader without a charset argument decodes with the platform default
                // charset, which is UTF-8 on Android.
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        iStream));

                StringBuffer sb = new StringBuffer();

                String line = "";
                // readLine strips line terminators and nothing is appended between lines, so a
                // body "a\nb" comes back as "ab".
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }

                data = sb.toString();

                br.close();

            }
        } catch (Exception e) {
            // Any failure during URL parsing, connecting or reading is only logged, and the method
            // then returns whatever data holds, normally "".
            Log.d("Exception", e.toString());
        } finally {
            // Closing in finally releases the stream and the connection on both success and
            // failure; an IOException from close() here is what the throws clause lets escape.
            if (iStream != null)
                iStream.close();

            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return data;
    }

    /**
     * @param response Json response from server
     * @return JsonResponse response.
     * @see This method will return the root object of response.
     */
    public static JsonResponse parseJsonResponse(InputStream response) {
        // Stays null when parsing fails, so callers must null-check the result.
        JsonResponse jsonResponse = null;
        try {
            Gson gson = new Gson();
            JsonReader reader = new JsonReader(new InputStreamReader(response));
            // Lenient mode lets Gson accept loosely formed JSON, such as unquoted names or
            // single-quoted strings, instead of throwing.
            reader.setLenient(true);
            jsonResponse = gson.fromJson(reader, JsonResponse.class);
            // If Gson yields null, for example on an empty stream, this toString call throws; the
            // catch prints the error and the method still returns null.
            Log.i("Response", jsonResponse.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonResponse;

    }

    /**
     * String variant without lenient mode or logging; malformed JSON is caught and null is
     * returned, and Gson also returns null for null input.
     */
    public static JsonResponse parseJsonResponse(String response) {
        JsonResponse jsonResponse = null;
        try {
            Gson gson = new Gson();
            jsonResponse = gson.fromJson(response, JsonResponse.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonResponse;

    }


    /**
     * Removes the "grids" and "AMORT" members from the nested "response" object before mapping, so
     * AmortJsonResponse is built without them. Returns null on any parse failure.
     */
    public static AmortJsonResponse parseAmortJsonResponse(String response) {
        AmortJsonResponse jsonResponse = null;
        try {
            // contains is a plain substring test on the raw text. If "response" appears only
            // inside a value, getJSONObject below throws and the caught exception leaves the
            // result null.
            if (response != null && response.contains("response")) {
                JSONObject obj = new JSONObject(response);
                JSONObject respObj = obj.getJSONObject("response");
                if (respObj.has("grids"))
                    respObj.remove("grids");
                if (respObj.has("AMORT"))
                    respObj.remove("AMORT");
                // Re-serializing the pruned tree replaces the original text, so Gson only sees the
                // reduced object; when no pruning happened the original string is mapped
                // unchanged.
                response = obj.toString();
            }
            Gson gson = new Gson();
            jsonResponse = gson.fromJson(response, AmortJsonResponse.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonResponse;

    }


    /**
     * @param context
     * @return request json string.
     * @see This method builds the OTP verification request as a json string.
     */
    public static String createVerifyOTPRequest(Context context, String otp, String evdNum) {
        // Carries the EVD number and the entered OTP in Info, plus the standard identity fields.
        // On any exception the partly filled request is still serialized and returned.
        JsonLoginRequest request = new JsonLoginRequest();
        try {
            new Encryptor(context);
            Info froInfo = new Info();
            froInfo.EVD = evdNum;
            froInfo.OTP = otp;
            request.Info = froInfo;
            addBaseRequests(context, request);


            // Reads the location again after addBaseRequests; when a fix is available it
            // overwrites gpscordinates with "latitude,longitude", for example "12.97,77.59".
            LocationProvider locobj = new LocationProvider(context);
            Location myLocation = locobj.getLocation();
            if (myLocation != null) {
                request.gpscordinates = myLocation.getLatitude() + "," + myLocation.getLongitude();
            }
        } catch (Exception e) {
            showPasswordEncryaptionError(context);
            e.printStackTrace();

        }
        Gson objGson = new Gson();
        return objGson.toJson(request).toString();

    }

    /**
     * Fills the pre-login fields directly instead of calling addBaseRequests, so no token field is
     * set here. The device id and a fresh random value are encrypted, and the password is
     * encrypted with a newly generated client token. On any exception the request is still
     * serialized with the fields set before the failure.
     */
    public static String createLoginRequest(Context context, String userName, String passwd) {
        Encryptor encryptor = null;

        JsonLoginRequest request = new JsonLoginRequest();
        try {
            encryptor = new Encryptor(context);
            request.username = userName;
            request.appversion = CommonUtils.getAppVersion(context);

            // When the stored first-login flag is true, DatabaseManager adds version details to
            // the request before the remaining fields are filled.
            Boolean isFirstLogin = SharedPrefsManager.getBooleanValue(context, "isfirstlogin");
            if (isFirstLogin)
                DatabaseManager.setRequestVersionDetails(request, context);
            request.appid = SharedPrefsManager.getStringValue(context, "app_id");
            request.platform = "Android";
            // The same random value is kept in memory under "RV" and sent only in encrypted form
            // as salt, so the stored and sent values come from one call.
            String strRvNumber = CommonUtils.getSecureRandomNumber();
            String strDeviceID = CommonUtils.getDeviceID(context);
            request.devicename = CommonUtils.getDeviceName(context);
            // A null device id yields an empty deviceid string rather than an encryption attempt.
            String strEncryptedDeviceID = (strDeviceID == null) ? ""
                    : encryptor.getEncryptionOf(strDeviceID);

            SharedPrefsManager.setMemoryStringValue("RV", strRvNumber);
            request.deviceid = strEncryptedDeviceID;
            // Passing true forces a new client token, which getPasswordEncrypted stores in memory
            // under "client_token"; this runs before clienttoken is read on the next line.
            request.password = getPasswordEncrypted(true, context, passwd);
            request.clienttoken = SharedPrefsManager.getStringValue(context, "client_token");
            String strEncryptedRvNumber = encryptor.getEncryptionOf(strRvNumber);
            request.salt = strEncryptedRvNumber;

            LocationProvider locobj = new LocationProvider(context);
            Location myLocation = locobj.getLocation();
            if (myLocation != null) {
                request.gpscordinates = myLocation.getLatitude() + "," + myLocation.getLongitude();
            }
        } catch (Exception e) {
            showPasswordEncryaptionError(context);
            e.printStackTrace();

        }
        Gson objGson = new Gson();
        return objGson.toJson(request).toString();

    }

    /**
     * Returns passwd encrypted with a client token. With is_PassEncNeeded true, a new token is
     * always generated and kept in memory. With false, the stored "client_token" is reused, and a
     * new one is generated and kept only when the stored value is "". Exceptions from Encryptor
     * propagate to the caller.
     */
    public static String getPasswordEncrypted(boolean is_PassEncNeeded, Context context, String passwd) throws Exception {
        Encryptor encryptor = new Encryptor(context);
        String client_token = "";
        if (is_PassEncNeeded) {
            client_token = encryptor.getToken();
            SharedPrefsManager.setMemoryStringValue("client_token", client_token);
        } else {
            client_token = SharedPrefsManager.getStringValue(context, "client_token");
            if (client_token.equals("")) {
                client_token = encryptor.getToken();
                SharedPrefsManager.setMemoryStringValue("client_token", client_token);
            }
        }
        return encryptor.getEncryptionOf(passwd, client_token);

    }

    /**
     * Adds the stored EVD number and the device name, then the standard identity fields; no
     * password or salt is sent.
     */
    public static String createLogOffRequest(Context context) {

        JsonLoginRequest request = new JsonLoginRequest();
        request.evdNumber = SharedPrefsManager.getStringValue(context, "EVD");
        request.devicename = CommonUtils.getDeviceName(context);
        addBaseRequests(context, request);
        return new Gson().toJson(request).toString();

    }

    /**
     * Encrypts the stored "login_token" with the stored "client_token". Both are read from
     * preferences on every call, so the result reflects the latest saved pair. Throws when
     * Encryptor fails; addBaseRequests and the sync builders catch this.
     */
    public static String getToken(Context mContext) throws Exception {
        Encryptor encryptor = new Encryptor(mContext);
        String client_token = SharedPrefsManager.getStringValue(mContext, "client_token");
        return encryptor.getEncryptionOf(SharedPrefsManager.getStringValue(mContext, "login_token"), client_token);
    }

    /**
     * Same scheme as getToken but with the separate get_usercall keys. When no client token is
     * stored, a fresh one is generated for this call only and is not saved.
     */
    public static String getUserCallToken(Context mContext) throws Exception {
        Encryptor encryptor = new Encryptor(mContext);
        String client_token = SharedPrefsManager.getStringValue(mContext, "get_usercall_client_token");
        if (client_token.equals("")) {
            client_token = encryptor.getToken();
        }
        return encryptor.getEncryptionOf(SharedPrefsManager.getStringValue(mContext, "get_usercall_server_token"), client_token);
    }

    /**
     * Info.id carries the recipient address, while type and content pass through unchanged. Info
     * is attached after addBaseRequests, which does not touch it.
     */
    public static String createEmailRequest(Context context, String to_email, String type, String email_content) {

        JsonLoginRequest request = new JsonLoginRequest();

        Info info = new Info();
        info.id = to_email;
        info.type = type;
        info.content = email_content;

        addBaseRequests(context, request);

        request.Info = info;
        return new Gson().toJson(request).toString();
    }

    /**
     * Same shape as createEmailRequest, with the mobile number in Info.id.
     */
    public static String createGenerateOTPRequest(Context context, String to_mobile, String type, String sms_content) {

        JsonLoginRequest request = new JsonLoginRequest();

        Info info = new Info();
        info.id = to_mobile;
        info.type = type;
        info.content = sms_content;

        addBaseRequests(context, request);

        request.Info = info;
        return new Gson().toJson(request).toString();
    }

    /**
     * Returns true for every SIM state except absent, so an unknown, locked or not-ready SIM still
     * counts as supported.
     */
    public static boolean isSimSupport(Context context) {
        TelephonyManager TelephonyMgr =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return TelephonyMgr.getSimState() != TelephonyManager.SIM_STATE_ABSENT;
    }

    /**
     * Fills the identity fields shared by most requests. Errors from getToken or the location
     * lookup are swallowed. Fields assigned before the failure stay set; the rest, including token
     * and gpscordinates, stay at their defaults, and Gson's default settings leave null fields
     * out.
     */
    private static void addBaseRequests(Context context, JsonLoginRequest request) {
        try {
            request.username = SharedPrefsManager.getStringValue(context, "server_user_name");
            request.appversion = CommonUtils.getAppVersion(context);
            // An empty selected module id falls back to the fixed app id "FIELDVERI"; any other
            // value, including one of only spaces, is sent as is.
            if ("".equals(ModuleListingFragment.getSelectedModuleID()))
                request.appid = "FIELDVERI";
            else
                request.appid = ModuleListingFragment.getSelectedModuleID();
            request.platform = "Android";
            // The device id is sent in plain form here, whereas the pre-login builders encrypt it.
            request.deviceid = CommonUtils.getDeviceID(context);
            request.token = getToken(context);

            LocationProvider locobj = new LocationProvider(context);
            Location myLocation = locobj.getLocation();
            if (myLocation != null) {
                request.gpscordinates = myLocation.getLatitude() + "," + myLocation.getLongitude();
            }
        } catch (Exception e) {
            showPasswordEncryaptionError(context);
        }
    }

    /**
     * Each password goes through getPasswordEncrypted with false, which reuses the stored client
     * token and generates one only when the stored value is empty. An exception skips the
     * remaining fields, including those from addBaseRequests.
     */
    public static String createResetPassUrl(Context context, String oldPass, String newPass, String confirmpass) {
        JsonLoginRequest request = new JsonLoginRequest();
        try {
            request.oldpassword = getPasswordEncrypted(false, context, oldPass);
            request.newpassword = getPasswordEncrypted(false, context, newPass);
            request.confirmpass = getPasswordEncrypted(false, context, confirmpass);
            request.updateType = "ALL";
            addBaseRequests(context, request);

        } catch (Exception e) {
            e.printStackTrace();
            showPasswordEncryaptionError(context);

        }
        return new Gson().toJson(request).toString();

    }

    /**
     * Like createResetPassUrl but without an old password. The new and re-entered passwords are
     * encrypted, the re-entered one into confirmpassword, and uid and biometric are sent as given.
     */
    public static String createResetPassUrlWithBio(Context context, String newPassword, String reenterpassword, String uid, String biomatric) {
        JsonLoginRequest request = new JsonLoginRequest();
        try {

            request.newpassword = getPasswordEncrypted(false, context, newPassword);
            request.confirmpassword = getPasswordEncrypted(false, context, reenterpassword);
            request.uid = uid;
            request.biometric = biomatric;
            request.updateType = "ALL";
            addBaseRequests(context, request);

        } catch (Exception e) {
            e.printStackTrace();
            showPasswordEncryaptionError(context);

        }
        return new Gson().toJson(request).toString();

    }


    private static void showPasswordEncryaptionError(Context context) {
    }

    /**
     * Adds each optional part only when present: updateType when non-null, dataVersion when
     * non-empty, and evdNumber when the stored EVD is non-empty. Example: createRequest(ctx,
     * "ALL", "") sets updateType "ALL" and leaves dataVersion unset.
     */
    public static String createRequest(Context context, String updateType, String version) {
        JsonLoginRequest request = new JsonLoginRequest();

        if (updateType != null) {
            request.updateType = updateType;
        }

        if (version != null && !"".equalsIgnoreCase(version)) {
            request.dataVersion = version;
        }

        String evdNum = SharedPrefsManager.getStringValue(context, "EVD");
        if (!"".equalsIgnoreCase(evdNum)) {
            request.evdNumber = evdNum;
        }

        addBaseRequests(context, request);
        return new Gson().toJson(request).toString();
    }

    /**
     * The first try builds the authentication block; a failure there is printed and the partly
     * filled request is still used. Unlike addBaseRequests, appid is the selected module id with
     * no fallback, and evdNumber is included.
     */
    public static JSONObject createSyncRequestECAF(Context context, String application_id, String applicant_id, String screed_id) {
        JSONObject jRootObj = null;

        JsonLoginRequest request = new JsonLoginRequest();

        try {
            request.token = getToken(context);
            request.appversion = CommonUtils.getAppVersion(context);
            request.appid = ModuleListingFragment.getSelectedModuleID();
            request.username = SharedPrefsManager.getStringValue(context, "server_user_name");
            request.platform = "Android";
            request.deviceid = CommonUtils.getDeviceID(context);
            request.evdNumber = SharedPrefsManager.getStringValue(context, "EVD");
            LocationProvider locobj = new LocationProvider(context);
            Location myLocation = locobj.getLocation();
            if (myLocation != null) {
                request.gpscordinates = myLocation.getLatitude() + "," + myLocation.getLongitude();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        try {

            // Returns null when no matching incomplete application exists, so callers must handle
            // a null root. Only the first application in the list is serialized by getTabArray.
            ArrayList<Applications> completed_apps = DatabaseManager.getInCompletedApplicationId(context, application_id, applicant_id, screed_id);
            if (completed_apps != null && completed_apps.size() > 0) {
                jRootObj = new JSONObject();
                JSONArray applicationsArray = new JSONArray();

                JSONObject application_obj = getTabArray(context, completed_apps);
                applicationsArray.put(application_obj);
                Gson gson = new Gson();
                // The Gson output is reparsed into a JSONObject so that it nests as an object
                // rather than as a quoted string.
                jRootObj.put("authentication", new JSONObject(gson.toJson(request)));
                jRootObj.put("Applications", applicationsArray);
                jRootObj.put("track_record", getTrackingJSONObject(context));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jRootObj;
    }

    /**
     * Serializes the first completed application from the database. Returns null when none exists;
     * otherwise returns a root with authentication, a one-element Applications array and
     * track_record.
     */
    public static JSONObject createSyncRequest(Context context) {

        JSONObject jRootObj = null;

        JsonLoginRequest request = new JsonLoginRequest();

        try {
            request.token = getToken(context);
            request.appversion = CommonUtils.getAppVersion(context);
            request.appid = ModuleListingFragment.getSelectedModuleID();
            request.username = SharedPrefsManager.getStringValue(context, "server_user_name");
            request.platform = "Android";
            request.deviceid = CommonUtils.getDeviceID(context);
            request.evdNumber = SharedPrefsManager.getStringValue(context, "EVD");
            LocationProvider locobj = new LocationProvider(context);
            Location myLocation = locobj.getLocation();
            if (myLocation != null) {
                request.gpscordinates = myLocation.getLatitude() + "," + myLocation.getLongitude();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        try {
            ArrayList<Applications> completed_apps = DatabaseManager.getCompletedApplicationId(context);
            if (completed_apps != null && completed_apps.size() > 0) {
                jRootObj = new JSONObject();
                JSONArray applicationsArray = new JSONArray();

                JSONObject application_obj = getTabArray(context, completed_apps);
                applicationsArray.put(application_obj);
                Gson gson = new Gson();
                jRootObj.put("authentication", new JSONObject(gson.toJson(request)));
                jRootObj.put("Applications", applicationsArray);
                jRootObj.put("track_record", getTrackingJSONObject(context));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jRootObj;
    }


    /**
     * Same authentication block as the other sync builders, filtered to the given application,
     * applicant and screen ids.
     */
    public static JSONObject createSyncRequest(Context context, String application_id, String applicant_id, String screed_id) {
        JSONObject jRootObj = null;

        JsonLoginRequest request = new JsonLoginRequest();

        try {
            request.token = getToken(context);
            request.appversion = CommonUtils.getAppVersion(context);
            request.appid = ModuleListingFragment.getSelectedModuleID();
            request.username = SharedPrefsManager.getStringValue(context, "server_user_name");
            request.platform = "Android";
            request.deviceid = CommonUtils.getDeviceID(context);
            request.evdNumber = SharedPrefsManager.getStringValue(context, "EVD");
            LocationProvider locobj = new LocationProvider(context);
            Location myLocation = locobj.getLocation();
            if (myLocation != null) {
                request.gpscordinates = myLocation.getLatitude() + "," + myLocation.getLongitude();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        try {
            ArrayList<Applications> completed_apps = DatabaseManager.getCompletedApplications(context, application_id, applicant_id, screed_id);
            // The root is created before the emptiness check, so no matching application yields an
            // empty {} rather than the null the one-argument overload returns.
            jRootObj = new JSONObject();
            if (completed_apps != null && completed_apps.size() > 0) {

                JSONArray applicationsArray = new JSONArray();

                JSONObject application_obj = getTabArray(context, completed_apps);
                applicationsArray.put(application_obj);
                Gson gson = new Gson();
                jRootObj.put("authentication", new JSONObject(gson.toJson(request)));
                jRootObj.put("Applications", applicationsArray);
                jRootObj.put("track_record", getTrackingJSONObject(context));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jRootObj;
    }

    /**
     * Same layout as the four-argument createSyncRequest, but it reads applications through
     * getAllApplicationsForECAF and builds tabs with getTabArrayForECAF, which leaves out the
     * DECLARATION biometric fields. Returns {} when nothing matches.
     */
    public static JSONObject createSyncRequestForECAFApplication(Context context, String application_id, String applicant_id, String screed_id) {
        JSONObject jRootObj = null;

        JsonLoginRequest request = new JsonLoginRequest();

        try {
            request.token = getToken(context);
            request.appversion = CommonUtils.getAppVersion(context);
            request.appid = ModuleListingFragment.getSelectedModuleID();
            request.username = SharedPrefsManager.getStringValue(context, "server_user_name");
            request.platform = "Android";
            request.deviceid = CommonUtils.getDeviceID(context);
            request.evdNumber = SharedPrefsManager.getStringValue(context, "EVD");
            LocationProvider locobj = new LocationProvider(context);
            Location myLocation = locobj.getLocation();
            if (myLocation != null) {
                request.gpscordinates = myLocation.getLatitude() + "," + myLocation.getLongitude();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        try {

            ArrayList<Applications> completed_apps = DatabaseManager.getAllApplicationsForECAF(context, application_id, applicant_id, screed_id);


            jRootObj = new JSONObject();
            if (completed_apps != null && completed_apps.size() > 0) {

                JSONArray applicationsArray = new JSONArray();

                JSONObject application_obj = getTabArrayForECAF(context, completed_apps);
                applicationsArray.put(application_obj);
                Gson gson = new Gson();
                jRootObj.put("authentication", new JSONObject(gson.toJson(request)));
                jRootObj.put("Applications", applicationsArray);
                jRootObj.put("track_record", getTrackingJSONObject(context));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jRootObj;
    }

    /**
     * Turns every stored track record into {"date": ..., "track_records": ...}, keeping the
     * database order; an empty list gives [].
     */
    public static JSONArray getTrackingJSONObject(Context context) throws JSONException {
        ArrayList<Track> trackList = DatabaseManager.getAllTrackRecord(context);
        JSONArray jArray = new JSONArray();
        for (Track track : trackList) {
            JSONObject jTrackObject = new JSONObject();
            jTrackObject.put("date", track.date);
            jTrackObject.put("track_records", track.track_record);
            jArray.put(jTrackObject);
        }
        return jArray;
    }

    /**
     * Puts the authentication fields directly into the root object, then adds the document's ids,
     * path and grid position. application_id is the application number looked up from the
     * database, not doc.applicationId; the applicant and screen ids come straight from doc.
     */
    public static JSONObject createDocUploadRequest(Context context, Configuration doc) {
        JSONObject jRootObj = null;

        JsonLoginRequest request = new JsonLoginRequest();

        try {
            request.token = getToken(context);
            request.appversion = CommonUtils.getAppVersion(context);
            request.appid = ModuleListingFragment.getSelectedModuleID();
            request.username = SharedPrefsManager.getStringValue(context, "server_user_name");
            request.platform = "Android";
            request.deviceid = CommonUtils.getDeviceID(context);
            LocationProvider locobj = new LocationProvider(context);
            Location myLocation = locobj.getLocation();
            if (myLocation != null) {
                request.gpscordinates = myLocation.getLatitude() + "," + myLocation.getLongitude();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        try {
            String applNo=DatabaseManager.getApplNo(context,doc.applicationId,doc.applicantId,doc.screentypeid);
            Log.i("APPL_NO","======:- "+applNo);
            jRootObj = new JSONObject(new Gson().toJson(request));
            jRootObj.put("application_id", applNo);
            jRootObj.put("applicant_id", doc.applicantId);
            jRootObj.put("screentypeid", doc.screentypeid);
            jRootObj.put("doc_path", doc.itemvalue);
            jRootObj.put("doc_id", doc.id);
            jRootObj.put("tab_id", doc.tabid);
            jRootObj.put("subtabid", doc.childTabid);
            jRootObj.put("grid_id", doc.gridid);
            jRootObj.put("rowid", doc.grid_seq);
            // Info is whatever DatabaseManager.getDocInfo returns for the document's application,
            // applicant, tab, sub-tab, grid and row.
            jRootObj.put("Info", DatabaseManager.getDocInfo(context,doc.applicationId,doc.applicantId,doc.tabid,doc.childTabid,doc.gridid,doc.grid_seq));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jRootObj;
    }

    /**
     * Serializes only completed_apps.get(0), so callers check that the list is non-empty first.
     * Before collecting tabs it records the application, applicant and screen ids in preferences
     * and sets status "SyncInProgress" with an empty applicant id. That state is therefore set
     * even if building the tabs later throws.
     */
    private static JSONObject getTabArray(Context context, ArrayList<Applications> completed_apps) throws JSONException {
        JSONObject jObj = new JSONObject();
        jObj.put("application_id", completed_apps.get(0).Applicationid);
        jObj.put("screentypeid", completed_apps.get(0).screenid);
        jObj.put("unique_id", completed_apps.get(0).unique_id);
        jObj.put("mark_as_complete_loc", completed_apps.get(0).mark_as_complete_loc);

        JSONArray tabsArray = new JSONArray();

        ArrayList<String> getAllEditableTabList = DatabaseManager.getEditableTabList(context);
        ArrayList<Applications> getAllApplicants = DatabaseManager.getAllApplicantIds(context, completed_apps.get(0).Applicationid);
        SharedPrefsManager.saveValue(context, "sync_application_id", completed_apps.get(0).Applicationid);
        SharedPrefsManager.saveValue(context, "sync_applicant_id", completed_apps.get(0).applicantid);
        SharedPrefsManager.saveValue(context, "sync_screen_id", completed_apps.get(0).screenid);
        DatabaseManager.saveStatus(context, completed_apps.get(0).Applicationid, "", completed_apps.get(0).screenid, "SyncInProgress");
        // Produces one tab object per non-blank editable tab id, per applicant of the application,
        // per child tab. Example: 2 tab ids and 3 applicants with 2 child tabs each give 12
        // entries in tab_array.
        for (int i = 0; i < getAllEditableTabList.size(); i++) {
            String tab_id = getAllEditableTabList.get(i);
            // Blank or whitespace-only tab ids are skipped for every applicant.
            if (tab_id.trim().length() > 0) {
                for (int k = 0; k < getAllApplicants.size(); k++) {
                    ArrayList<String> childtabs = DatabaseManager.getChildTabsCount(context, tab_id, completed_apps.get(0).Applicationid, getAllApplicants.get(k).applicantid, getAllApplicants.get(k).screenid);

                    for (String value : childtabs) {
                        JSONObject tabObject = getTabWithAllFields(context, tab_id, value, completed_apps.get(0).Applicationid, getAllApplicants.get(k).applicantid, getAllApplicants.get(k).screenid);
                        tabsArray.put(tabObject);
                    }
                }
            }
        }
        jObj.put("tab_array", tabsArray);
        return jObj;
    }


    /**
     * Same traversal and same preference and status side effects as getTabArray, but each tab
     * comes from getTabWithAllFieldsForECAF.
     */
    private static JSONObject getTabArrayForECAF(Context context, ArrayList<Applications> completed_apps) throws JSONException {
        JSONObject jObj = new JSONObject();
        jObj.put("application_id", completed_apps.get(0).Applicationid);
        jObj.put("screentypeid", completed_apps.get(0).screenid);
        jObj.put("unique_id", completed_apps.get(0).unique_id);
        jObj.put("mark_as_complete_loc", completed_apps.get(0).mark_as_complete_loc);

        JSONArray tabsArray = new JSONArray();

        ArrayList<String> getAllEditableTabList = DatabaseManager.getEditableTabList(context);
        ArrayList<Applications> getAllApplicants = DatabaseManager.getAllApplicantIds(context, completed_apps.get(0).Applicationid);
        SharedPrefsManager.saveValue(context, "sync_application_id", completed_apps.get(0).Applicationid);
        SharedPrefsManager.saveValue(context, "sync_applicant_id", completed_apps.get(0).applicantid);
        SharedPrefsManager.saveValue(context, "sync_screen_id", completed_apps.get(0).screenid);
        DatabaseManager.saveStatus(context, completed_apps.get(0).Applicationid, "", completed_apps.get(0).screenid, "SyncInProgress");
        for (int i = 0; i < getAllEditableTabList.size(); i++) {
            String tab_id = getAllEditableTabList.get(i);
            if (tab_id.trim().length() > 0) {
                for (int k = 0; k < getAllApplicants.size(); k++) {
                    ArrayList<String> childtabs = DatabaseManager.getChildTabsCount(context, tab_id, completed_apps.get(0).Applicationid, getAllApplicants.get(k).applicantid, getAllApplicants.get(k).screenid);

                    for (String value : childtabs) {
                        JSONObject tabObject = getTabWithAllFieldsForECAF(context, tab_id, value, completed_apps.get(0).Applicationid, getAllApplicants.get(k).applicantid, getAllApplicants.get(k).screenid);
                        tabsArray.put(tabObject);
                    }
                }
            }
        }
        jObj.put("tab_array", tabsArray);
        return jObj;
    }

    /**
     * Builds {"applicant_id", "tab_id", optional "subtabid", "tab_fields": {"grids": [...],
     * "fields": {...}}}. The fields object holds only items outside any grid; grid rows come
     * separately from getGridsFromTab.
     */
    private static JSONObject getTabWithAllFields(Context context, String tab_id, String childTabid, String application_id, String applicant_id, String screenid) throws JSONException {
        JSONObject tabObject = new JSONObject();
        JSONObject tabFieldsObject = new JSONObject();
        JSONObject fieldsObject = new JSONObject();
        ArrayList<TabsItem> tabFieldItems = DatabaseManager.getTabFieldItems(context, tab_id, "" + childTabid, application_id, applicant_id, screenid);
        if (tabFieldItems != null && tabFieldItems.size() > 0) {
            for (TabsItem item : tabFieldItems) {
                // "CAS_ADD_RE_CUSTOMER".contains(screenid) tests the constant for screenid as a
                // substring, so it is true when screenid equals the constant or is any part of it.
                // The test runs for each item, so the two memory values are written again on every
                // item.
                if (("CAS_ADD_RE_CUSTOMER".contains(screenid)) && "AGENT_CUSTOMER_INFO".equals(tab_id)) {
                    fieldsObject.put("CUSTMOBILENO", SharedPrefsManager.getMemoryStringValue("CUSTMOBILENO"));
                    fieldsObject.put("ECAF", SharedPrefsManager.getMemoryStringValue("ECAF"));
                }
                // True when screenid is one of the three comma-joined ids or any substring of the
                // joined text. The seven biometric values are copied only when the encrypted PID
                // value in memory is non-empty, and removeBioMetricValues is called after all of
                // them are copied.
                if (("CAS_ADD_CUSTOMER,CAS_ADD_RE_CUSTOMER,CAS_ADD_SIMSWAP_CUSTOMER".contains(screenid)) && "DECLARATION".equals(tab_id)) {
                    if (SharedPrefsManager.getMemoryStringValue("encodedEncryptedPIDXml") != null &&
                            !"".equals(SharedPrefsManager.getMemoryStringValue("encodedEncryptedPIDXml"))) {

                        fieldsObject.put("ENCRYPTED_HMAC", SharedPrefsManager.getMemoryStringValue("encodedEncryptedHmac"));
                        fieldsObject.put("ENCRYPTED_SESSIONKEY", SharedPrefsManager.getMemoryStringValue("encryptedSessionKey"));
                        fieldsObject.put("ENCRYPTED_PIDXML", SharedPrefsManager.getMemoryStringValue("encodedEncryptedPIDXml"));
                        fieldsObject.put("ENCODED_HMAC", SharedPrefsManager.getMemoryStringValue("encodedHmac"));
                        fieldsObject.put("FP_TIMESTAMP", SharedPrefsManager.getMemoryStringValue("timeStamp"));
                        fieldsObject.put("udc", SharedPrefsManager.getMemoryStringValue("udc"));
                        fieldsObject.put("ci", SharedPrefsManager.getMemoryStringValue("ci"));
                        CommonUtils.removeBioMetricValues();
                    }
                }
                // Items with a grid id go out through getGridsFromTab instead. A null item_value
                // is sent as "", so the key is always present.
                if (item.gridid == null || item.gridid.equals("")) {
                    // Items with id DECALARATION_BIOMETRIC, compared case-insensitively, are never
                    // sent as plain fields.
                    if (!item.item_id.equalsIgnoreCase("DECALARATION_BIOMETRIC")) {
                        String fieldID = item.item_id;
                        fieldsObject.put(fieldID, item.item_value == null ? "" : item.item_value);
                    }
                }
            }
        }

        JSONArray gridsArray = getGridsFromTab(context, application_id, applicant_id, tab_id, "" + childTabid, screenid);

        tabFieldsObject.put("grids", gridsArray);
        tabFieldsObject.put("fields", fieldsObject);

        tabObject.put("applicant_id", applicant_id);
        tabObject.put("tab_id", tab_id);
        // parseInt throws NumberFormatException for a non-numeric childTabid. A negative id such
        // as "-1" leaves out subtabid, while "0" or higher is sent.
        if (Integer.parseInt(childTabid) >= 0)
            tabObject.put("subtabid", childTabid);
        tabObject.put("tab_fields", tabFieldsObject);

        return tabObject;

    }

    /**
     * Same as getTabWithAllFields without the DECLARATION biometric block; the AGENT_CUSTOMER_INFO
     * memory values are still added.
     */
    private static JSONObject getTabWithAllFieldsForECAF(Context context, String tab_id, String childTabid, String application_id, String applicant_id, String screenid) throws JSONException {
        JSONObject tabObject = new JSONObject();
        JSONObject tabFieldsObject = new JSONObject();
        JSONObject fieldsObject = new JSONObject();
        ArrayList<TabsItem> tabFieldItems = DatabaseManager.getTabFieldItems(context, tab_id, "" + childTabid, application_id, applicant_id, screenid);
        if (tabFieldItems != null && tabFieldItems.size() > 0) {
            for (TabsItem item : tabFieldItems) {
                if (("CAS_ADD_RE_CUSTOMER".contains(screenid)) && "AGENT_CUSTOMER_INFO".equals(tab_id)) {
                    fieldsObject.put("CUSTMOBILENO", SharedPrefsManager.getMemoryStringValue("CUSTMOBILENO"));
                    fieldsObject.put("ECAF", SharedPrefsManager.getMemoryStringValue("ECAF"));
                }

                if (item.gridid == null || item.gridid.equals("")) {
                    if (!item.item_id.equalsIgnoreCase("DECALARATION_BIOMETRIC")) {
                        String fieldID = item.item_id;
                        fieldsObject.put(fieldID, item.item_value == null ? "" : item.item_value);
                    }
                }
            }
        }

        JSONArray gridsArray = getGridsFromTab(context, application_id, applicant_id, tab_id, "" + childTabid, screenid);

        tabFieldsObject.put("grids", gridsArray);
        tabFieldsObject.put("fields", fieldsObject);

        tabObject.put("applicant_id", applicant_id);
        tabObject.put("tab_id", tab_id);
        if (Integer.parseInt(childTabid) >= 0)
            tabObject.put("subtabid", childTabid);
        tabObject.put("tab_fields", tabFieldsObject);

        return tabObject;

    }

    /**
     * Returns one {"grid_id", "grid_rows"} entry per non-blank grid id of the tab. A JSONException
     * stops the loop and returns the grids collected so far.
     */
    private static JSONArray getGridsFromTab(Context context, String application_id, String applicant_id, String tab_id, String childTabItem, String screenid) {
        JSONArray gridsJsonArray = new JSONArray();

        try {
            ArrayList<String> tabGridIds = DatabaseManager.getAllTabGridIds(context, tab_id, childTabItem, application_id, applicant_id);
            if (tabGridIds != null && tabGridIds.size() > 0) {
                for (String gridid : tabGridIds) {
                    if (gridid != null && gridid.trim().length() > 0) {
                        JSONObject gridObject = new JSONObject();
                        gridObject.put("grid_id", gridid);
                        // gridRange holds the first and last row sequence, both inclusive.
                        // Example: {1, 3} queries sequences "1", "2" and "3"; a range whose start
                        // exceeds its end produces no rows.
                        int[] gridRange = DatabaseManager.getTabGridRange(context, tab_id, childTabItem, gridid, application_id, applicant_id, screenid);
                        JSONArray gridRows = new JSONArray();
                        for (int i = gridRange[0]; i <= gridRange[1]; i++) {
                            ArrayList<TabsItem> items = DatabaseManager.getTabGridItemsWithSeq(context, tab_id, childTabItem, gridid, "" + i, application_id, applicant_id, screenid);
                            JSONObject gridRowObject = new JSONObject();
                            for (TabsItem tabsItem : items) {
                                String field_id = tabsItem.item_id;
                                String fieldValue = tabsItem.item_value;
                                // JSONObject.put with a null value removes the key, so a null
                                // item_value leaves that field out of the row.
                                gridRowObject.put(field_id, fieldValue);
                            }
                            // Sequences with no stored values are skipped. grid_rows can therefore
                            // be shorter than the range, and array positions need not match
                            // sequence numbers.
                            if (gridRowObject.length() > 0)
                                gridRows.put(gridRowObject);
                        }

                        gridObject.put("grid_rows", gridRows);
                        gridsJsonArray.put(gridObject);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return gridsJsonArray;

    }

    /**
     * Stores the screen being searched in memory under CURRENTLY_SEARCHING first, so that value is
     * set even if building the request fails. Unless a JSONException interrupts, the result has
     * authentication, Applications and an empty track_record array.
     */
    public static JSONObject createSearchRequest(Context mContext, String applicationid, String applicantid, String tab_id, String screentypeid) {
        JSONObject jObject = new JSONObject();
        JsonLoginRequest request = new JsonLoginRequest();
        try {
            SharedPrefsManager.setMemoryStringValue("CURRENTLY_SEARCHING", screentypeid);
            request.token = getToken(mContext);
            request.appversion = CommonUtils.getAppVersion(mContext);
            request.appid = ModuleListingFragment.getSelectedModuleID();
            request.username = SharedPrefsManager.getStringValue(mContext, "server_user_name");
            request.platform = "Android";
            request.deviceid = CommonUtils.getDeviceID(mContext);
            request.evdNumber = SharedPrefsManager.getStringValue(mContext, "EVD");
            request.Info = new Info();
            request.Info.fields = new HashMap<>();
            // A null or empty in-memory DEL_CIRCLE is sent as "".
            String delCircle = SharedPrefsManager.getMemoryStringValue("DEL_CIRCLE");
            if (delCircle == null || delCircle.length() <= 0)
                delCircle = "";
            request.Info.fields.put("DEL_CIRCLE", "" + delCircle);
            request.Info.fields.put("POS_CIRCLE", "" + SharedPrefsManager.getStringValue(mContext, "POS_CIRCLE"));
            LocationProvider locobj = new LocationProvider(mContext);
            Location myLocation = locobj.getLocation();
            if (myLocation != null) {
                request.gpscordinates = myLocation.getLatitude() + "," + myLocation.getLongitude();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        Gson gson = new Gson();
        try {
            jObject.put("authentication", new JSONObject(gson.toJson(request)));
            jObject.put("Applications", getTabFields(mContext, applicationid, applicantid, tab_id, screentypeid));
            jObject.put("track_record", new JSONArray());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jObject;

    }

    /**
     * Returns a one-element array holding an application with a single tab entry; JSONArray.put
     * returns the array itself. The tab's fields start as the map returned by the database, or,
     * when that is null, a minimal map with applicant_id and TYPE_SEARCH "SUMMARYVIEW".
     */
    private static JSONArray getTabFields(Context context, String applicationid, String applicantid, String tab_id, String screentypeid) throws JSONException {
        JSONArray application_array = new JSONArray();
        JSONObject application = new JSONObject();
        JSONArray tab_array = new JSONArray();
        JSONObject tab_fields = new JSONObject();
        HashMap<String, String> fields = DatabaseManager.getTabFieldItems(context, applicationid, applicantid, tab_id, screentypeid);


        // When the database has no fields, the minimal map is used and no biometric values are
        // added. Otherwise they are added, with POS_EVD_NUM, only when the encrypted PID value in
        // memory is non-empty, and removeBioMetricValues follows the copy.
        if (fields == null) {
            fields = new HashMap<>();
            fields.put("applicant_id", applicantid);
            fields.put("TYPE_SEARCH", "SUMMARYVIEW");
        } else if (SharedPrefsManager.getMemoryStringValue("encodedEncryptedPIDXml") != null &&
                !"".equals(SharedPrefsManager.getMemoryStringValue("encodedEncryptedPIDXml"))) {
            fields.put("POS_EVD_NUM", SharedPrefsManager.getStringValue(context,"EVD"));
            fields.put("ENCRYPTED_HMAC", SharedPrefsManager.getMemoryStringValue("encodedEncryptedHmac"));
            fields.put("ENCRYPTED_SESSIONKEY", SharedPrefsManager.getMemoryStringValue("encryptedSessionKey"));
            fields.put("ENCRYPTED_PIDXML", SharedPrefsManager.getMemoryStringValue("encodedEncryptedPIDXml"));
            fields.put("ENCODED_HMAC", SharedPrefsManager.getMemoryStringValue("encodedHmac"));
            fields.put("FP_TIMESTAMP", SharedPrefsManager.getMemoryStringValue("timeStamp"));
            fields.put("udc", SharedPrefsManager.getMemoryStringValue("udc"));
            fields.put("ci", SharedPrefsManager.getMemoryStringValue("ci"));
            CommonUtils.removeBioMetricValues();
        }
        Gson gson = new Gson();
        // Gson serializes the HashMap as a flat JSON object, which is reparsed so that grids can
        // sit alongside the field keys.
        JSONObject obj = new JSONObject(gson.toJson(fields));
        ArrayList<String> childtabs = DatabaseManager.getChildTabsCount(context, tab_id, applicationid, applicantid, screentypeid);
        for (String value : childtabs) {
            JSONArray gridsArray = getGridsFromTab(context, applicationid, applicantid, tab_id, "" + value, screentypeid);
            obj.put("grids", gridsArray);
        }
        tab_fields.put("tab_id", tab_id);
        tab_fields.put("screentypeid", screentypeid);
        tab_fields.put("applicant_id", applicantid);
        tab_fields.put("tab_fields", obj);
        tab_array.put(tab_fields);
        application.put("application_id", applicationid);
        // mark_as_complete_loc is sent as "" in every search request.
        application.put("mark_as_complete_loc", "");
        application.put("tab_array", tab_array);

        return application_array.put(application);
    }

    /**
     * Splits message into numbered chunks of at most 145 characters, each prefixed "<uniqeID>_<n>
     * ". Example: a 300-character message gives ceil(300/145) = 3 chunks, covering characters
     * 0–144, 145–289 and the last 10. Requires a non-empty message, since zero length gives a
     * zero-length array and the write at the last index throws.
     */
    private static String[] devideMessage(String message, String uniqeID) {
        ArrayList<String> list = new ArrayList<String>();
        int interval = 145;
        int arrayLength = (int) Math.ceil(((double) message.length() / (double) interval));
        String[] result = new String[arrayLength];

        int j = 0;
        int lastIndex = result.length - 1;
        // Every chunk but the last takes exactly interval characters; the final one takes the
        // remainder, so substring never runs past the end.
        for (int i = 0; i < lastIndex; i++) {
            result[i] = uniqeID + "_" + (i + 1) + " " + message.substring(j, j + interval);

            j += interval;
        } //Add the last bit
        result[lastIndex] = uniqeID + "_" + (lastIndex + 1) + " " + message.substring(j);

        return result;
    }

    /**
     * Builds {gridName: [rows]} for rows 0 through count inclusive, so a count of 2 gives three
     * row objects. Each row is tagged with its rowid even when no values are stored for it.
     */
    private static JSONObject getGridJsonObject(Context mContext, String gridName, String application_id, String applicant_id, String tab_id, String grid_id) throws JSONException {
        JSONObject gridRootObj = new JSONObject();
        JSONArray gridArray = new JSONArray();
        int count = DatabaseManager.getGridRowCount(mContext, tab_id, grid_id);
        for (int i = 0; i <= count; i++) {
            JSONObject gridFieldsObj = new JSONObject();
            gridFieldsObj.put("rowid", "" + i);
            ArrayList<TabsItem> list = DatabaseManager.getGridValues(mContext, application_id, applicant_id, tab_id, grid_id, i);
            for (TabsItem tabsItem : list) {
                gridFieldsObj.put(tabsItem.item_id, tabsItem.item_value);
            }
            gridArray.put(gridFieldsObj);
        }
        gridRootObj.put(gridName, gridArray);
        return gridRootObj;
    }

    /**
     * Same as the other overload but keyed by grid_id, with the row count taken from the grid id
     * alone.
     */
    private static JSONObject getGridJsonObject(Context mContext, String application_id, String applicant_id, String grid_id) throws JSONException {
        JSONObject gridRootObj = new JSONObject();
        JSONArray gridArray = new JSONArray();
        int count = DatabaseManager.getGridRowCount(mContext, grid_id);
        for (int i = 0; i <= count; i++) {
            JSONObject gridFieldsObj = new JSONObject();
            gridFieldsObj.put("rowid", "" + i);
            ArrayList<TabsItem> list = DatabaseManager.getGridValues(mContext, application_id, applicant_id, grid_id, i);
            for (TabsItem tabsItem : list) {
                gridFieldsObj.put(tabsItem.item_id, tabsItem.item_value);
            }
            gridArray.put(gridFieldsObj);
        }
        gridRootObj.put(grid_id, gridArray);
        return gridRootObj;
    }

    /**
     * Info carries the image id with the fixed type "getimage" and content "imageid", plus the
     * standard identity fields.
     */
    public static String createImageRequest(Context context, String image_id) {

        JsonLoginRequest request = new JsonLoginRequest();

        Info info = new Info();
        info.id = image_id;
        info.type = "getimage";
        info.content = "imageid";
        addBaseRequests(context, request);
        request.Info = info;
        return new Gson().toJson(request).toString();
    }

    /**
     * The image request JSON is Base64-encoded on a single line and appended to the download URL
     * path, with no URL encoding. On failure, the bare download URL is returned.
     */
    public static String getImageRequestUrl(Context context, String image_id) {
        String url = CommonUtils.getCurrentActiveServerURL(context) + AppConstants.IMAGE_DOWNLOAD_URL;
        try {
            byte[] data = (createImageRequest(context, image_id)).getBytes("UTF-8");
            // NO_WRAP keeps the Base64 text on one line. The standard alphabet can still produce
            // '+', '/' and '=' characters in the path.
            String base64 = Base64.encodeToString(data, Base64.NO_WRAP);
            url = url + base64;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }

    /**
     * Info has an empty fields map, serialized as "fields":{}, alongside the standard identity
     * fields.
     */
    public static String createDataPointRequest(Context context) {

        JsonLoginRequest request = new JsonLoginRequest();

        Info info = new Info();
        info.fields = new HashMap<String, String>();
        addBaseRequests(context, request);
        request.Info = info;
        return new Gson().toJson(request).toString();

    }

    /**
     * Serializes the first summary application through getTabArray, so it also writes the sync
     * preferences and the "SyncInProgress" status. Returns null when there are none. Unlike the
     * other sync builders, no evdNumber is set.
     */
    public static JSONObject createSummarySyncRequest(Context context) {
        JSONObject jRootObj = null;

        JsonLoginRequest request = new JsonLoginRequest();

        try {
            request.token = getToken(context);
            request.appversion = CommonUtils.getAppVersion(context);
            request.appid = ModuleListingFragment.getSelectedModuleID();
            request.username = SharedPrefsManager.getStringValue(context, "server_user_name");
            request.platform = "Android";
            request.deviceid = CommonUtils.getDeviceID(context);
            LocationProvider locobj = new LocationProvider(context);
            Location myLocation = locobj.getLocation();
            if (myLocation != null) {
                request.gpscordinates = myLocation.getLatitude() + "," + myLocation.getLongitude();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        ArrayList<Applications> completed_apps = DatabaseManager.getSummaryApps(context);
        if (completed_apps != null && completed_apps.size() > 0) {
            try {
                jRootObj = new JSONObject();
                JSONArray applicationsArray = new JSONArray();

                JSONObject application_obj = getTabArray(context, completed_apps);
                applicationsArray.put(application_obj);
                Gson gson = new Gson();
                jRootObj.put("authentication", new JSONObject(gson.toJson(request)));
                jRootObj.put("Applications", applicationsArray);
                jRootObj.put("track_record", getTrackingJSONObject(context));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jRootObj;
    }


    /**
     * Picks the adjustment grid from the stored receipt type and returns one object per grid row
     * with its amount and adjust-towards code. As side effects, it sets AppConstants.GRD_ITEM,
     * writes "gridvalue" and "adjustmentTowordsval" to default preferences, and sets extraDetail.
     * JSONException from put propagates.
     */
    public static JSONArray createExtraDetailsRequest(Context mContext, String applicationid, String applicantid, String rowno) throws JSONException {


        String receiptType = DatabaseManager.getFieldValue(mContext, applicationid, applicantid, "rcptype", "", "-1");

        // A receipt type outside the four cases leaves AppConstants.GRD_ITEM at its previous
        // value. A null type makes the string switch throw NullPointerException.
        switch (receiptType) {
            case "EMI":
                AppConstants.GRD_ITEM = "adjtoemi";
                break;
            case "EMIAUTO":
                AppConstants.GRD_ITEM = "adjtoemiauto";
                break;
            case "NON_EMI":
                AppConstants.GRD_ITEM = "adjtononemi";
                break;
            case "NON_EMIAUTO":
                AppConstants.GRD_ITEM = "adjtononemiauto";
                break;

        }
        SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = app_preferences.edit();
        // The edit is committed only by apply() at the end, so an exception thrown in the loop
        // leaves both preference values unsaved.
        editor.putString("gridvalue", AppConstants.GRD_ITEM);


        // Rows run from 0 through rows inclusive, so a count of 2 yields three entries.
        int rows = DatabaseManager.getGridRowCount(mContext, applicationid, applicantid, AppConstants.GRD_ITEM);

        JSONArray y = new JSONArray();
        StringBuffer adjustmentTowords = new StringBuffer();
        for (int i = 0; i <= rows; i++) {
            JSONObject x = new JSONObject();

            // Keys are derived from the grid id: for "adjtoemi" the amount key is "adjtoemiAmt"
            // and the code key is "adjtoemiAdjTwd".
            String value = DatabaseManager.getFieldValue(mContext, applicationid, applicantid, AppConstants.GRD_ITEM + "Amt", AppConstants.GRD_ITEM, "" + i);
            x.put(AppConstants.GRD_ITEM + "Amt", value);
            value = DatabaseManager.getFieldValue(mContext, applicationid, applicantid, AppConstants.GRD_ITEM + "AdjTwd", AppConstants.GRD_ITEM, "" + i);

            x.put(AppConstants.GRD_ITEM + "AdjTwd", value);
            String adjval = "";
            SQLiteDatabase  db = BaseDatabaseProvider.getEncryptedReadableDatabase();
            // Looks up the code's description through the master list configured for this grid
            // column, with parameters bound through ? placeholders. When several rows match, the
            // last one read wins.
            Cursor c = db.rawQuery("select m.description from GridConfigTable g ," +
                    "MastersTable m where " +
                    "g.gridid=? and " +
                    "g.colid =? and " +
                    "g.mastername=m.mastername and " +
                    "m.code=? ", new String[]{String.valueOf(AppConstants.GRD_ITEM),
                    AppConstants.GRD_ITEM + "AdjTwd", String.valueOf(value)});
            // No match leaves adjval as "", which still takes a slot in the joined text.
            if (c != null) {
                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    adjval = c.getString(0);
                }
                c.close();
            }
            // A comma is written before every entry except the first, so descriptions "A", "" and
            // "C" join to "A,,C".
            if (i > 0)
                adjustmentTowords = adjustmentTowords.append(",");
            adjustmentTowords = adjustmentTowords.append(adjval);


            // put(i, x) stores each row at the index of the loop counter.
            y.put(i, x);

        }

        editor.putString("adjustmentTowordsval", adjustmentTowords.toString());
        editor.apply();
        // extraDetail receives the same text saved under "adjustmentTowordsval".
        extraDetail = adjustmentTowords.toString();
        return y;

    }

    /**
     * Appends the current fix and time to comma-separated lists in the caller's info.fields, which
     * must be non-null. Example: a first call sets Latitude "12.1" and a second makes it
     * "12.1,12.3". Longitude and time grow in step, so the nth entries of all three belong
     * together. The caller's request and info are modified in place.
     */
    public static String createGeoLocationRequest(Context context, Location currentLocation, JsonLoginRequest request, Info info) {
        if (info.fields.get("Latitude") == null)
            info.fields.put("Latitude", "" + currentLocation.getLatitude());
        else
            info.fields.put("Latitude", info.fields.get("Latitude") + "," + currentLocation.getLatitude());

        if (info.fields.get("Longitude") == null)
            info.fields.put("Longitude", "" + currentLocation.getLongitude());
        else
            info.fields.put("Longitude", info.fields.get("Longitude") + "," + currentLocation.getLongitude());

        // The time is System.currentTimeMillis() at this call, not the location's own timestamp.
        if (info.fields.get("time") == null)
            info.fields.put("time", "" + System.currentTimeMillis());
        else
            info.fields.put("time", info.fields.get("time") + "," + System.currentTimeMillis());

        addBaseRequests(context, request);
        request.Info = info;
        return new Gson().toJson(request).toString();

    }

    /**
     * Takes the user name from "get_server_user_name" and uses the EVD number as the password,
     * encrypted with a freshly generated client token. Returns "" on any failure rather than a
     * partial request.
     */
    public static String createGetUsersRequest(Context context, String evdNum) {

        JsonLoginRequest request = new JsonLoginRequest();
        String strRequest = "";
        try {
            Encryptor encryptor = new Encryptor(context);

            Info info = new Info();
            info.EVD = evdNum;

            request.username = SharedPrefsManager.getStringValue(context, "get_server_user_name");
            request.appversion = CommonUtils.getAppVersion(context);
            request.appid = SharedPrefsManager.getStringValue(context, "app_id");
            request.platform = "Android";
            String strRvNumber = CommonUtils.getSecureRandomNumber();
            String strDeviceID = CommonUtils.getDeviceID(context);
            String strEncryptedDeviceID = (strDeviceID == null) ? ""
                    : encryptor.getEncryptionOf(strDeviceID);

            SharedPrefsManager.setMemoryStringValue("RV", strRvNumber);
            request.deviceid = strEncryptedDeviceID;
            request.password = getPasswordEncrypted(true, context, evdNum);
            String strEncryptedRvNumber = encryptor.getEncryptionOf(strRvNumber);
            request.salt = strEncryptedRvNumber;
            request.clienttoken = SharedPrefsManager.getStringValue(context, "client_token");
            LocationProvider locobj = new LocationProvider(context);
            Location myLocation = locobj.getLocation();
            if (myLocation != null) {
                request.gpscordinates = myLocation.getLatitude() + "," + myLocation.getLongitude();
            }

            request.Info = info;

            Gson objGson = new Gson();
            strRequest = objGson.toJson(request).toString();
        } catch (Exception e) {
            showPasswordEncryaptionError(context);
            e.printStackTrace();

        }

        return strRequest;

    }

    /**
     * Session-based variant: sends the EVD number and action in Info with the standard identity
     * fields instead of encrypted credentials.
     */
    public static String createGetUsersRequest(Context context, String evdNum, String action) {

        JsonLoginRequest request = new JsonLoginRequest();

        try {
            new Encryptor(context);

            Info info = new Info();
            info.EVD = evdNum;
            info.action = action;
            request.Info = info;
            addBaseRequests(context, request);
        } catch (Exception e) {
            showPasswordEncryaptionError(context);
            e.printStackTrace();

        }
        Gson objGson = new Gson();
        return objGson.toJson(request).toString();

    }

    /**
     * Sends the EVD number with app id, version, encrypted device id and location, but no user
     * name, password or salt. A random value is still generated and stored under "RV" without
     * being placed in the request.
     */
    public static String createVerifyRetailerRequest(Context context, String evdNum) {

        JsonLoginRequest request = new JsonLoginRequest();

        try {
            Encryptor encryptor = new Encryptor(context);

            Info info = new Info();
            info.EVD = evdNum;

            request.Info = info;
            request.appversion = CommonUtils.getAppVersion(context);
            request.appid = SharedPrefsManager.getStringValue(context, "app_id");
            request.platform = "Android";
            String strRvNumber = CommonUtils.getSecureRandomNumber();
            String strDeviceID = CommonUtils.getDeviceID(context);
            String strEncryptedDeviceID = (strDeviceID == null) ? ""
                    : encryptor.getEncryptionOf(strDeviceID);

            SharedPrefsManager.setMemoryStringValue("RV", strRvNumber);
            request.deviceid = strEncryptedDeviceID;
            LocationProvider locobj = new LocationProvider(context);
            Location myLocation = locobj.getLocation();
            if (myLocation != null) {
                request.gpscordinates = myLocation.getLatitude() + "," + myLocation.getLongitude();
            }


        } catch (Exception e) {
            showPasswordEncryaptionError(context);
            e.printStackTrace();

        }
        Gson objGson = new Gson();
        return objGson.toJson(request).toString();

    }

    /**
     * Like createLoginRequest, with the EVD number as both username and password and Info.EVD set;
     * returns "" if anything throws.
     */
    public static String createPreLoginGenerateOTPRequest(Context context, String evdNum) {
        Encryptor encryptor = null;

        JsonLoginRequest request = new JsonLoginRequest();
        String strRequest = "";
        try {
            encryptor = new Encryptor(context);

            Info info = new Info();
            info.EVD = evdNum;
            request.Info = info;

            request.username = evdNum;
            request.appversion = CommonUtils.getAppVersion(context);
            request.appid = SharedPrefsManager.getStringValue(context, "app_id");
            request.platform = "Android";
            String strRvNumber = CommonUtils.getSecureRandomNumber();
            String strDeviceID = CommonUtils.getDeviceID(context);

            String strEncryptedDeviceID = (strDeviceID == null) ? ""
                    : encryptor.getEncryptionOf(strDeviceID);

            SharedPrefsManager.setMemoryStringValue("RV", strRvNumber);
            request.deviceid = strEncryptedDeviceID;
            request.password = getPasswordEncrypted(true, context, evdNum);
            request.clienttoken = SharedPrefsManager.getStringValue(context, "client_token");
            String strEncryptedRvNumber = encryptor.getEncryptionOf(strRvNumber);
            request.salt = strEncryptedRvNumber;

            LocationProvider locobj = new LocationProvider(context);
            Location myLocation = locobj.getLocation();
            if (myLocation != null) {
                request.gpscordinates = myLocation.getLatitude() + "," + myLocation.getLongitude();
            }

            Gson objGson = new Gson();
            strRequest = objGson.toJson(request).toString();
        } catch (Exception e) {
            showPasswordEncryaptionError(context);
            e.printStackTrace();

        }
        return strRequest;

    }

    public static String createGenerateOTPRequest(Context context, String evdNum) {
        Encryptor encryptor = null;

        JsonLoginRequest request = new JsonLoginRequest();
        String strRequest = "";
        try {
            encryptor = new Encryptor(context);

            Info info = new Info();
            info.EVD = evdNum;

            // An empty selected module id takes the pre-login path with action "Y" and encrypted
            // credentials built here. Otherwise the request gets action "N" and the session fields
            // from addBaseRequests. Any exception returns "".
            if (ModuleListingFragment.getSelectedModuleID().length() <= 0) {
                // No module selected: build the request without a logged-in session
                info.action = "Y";

                request.username = evdNum;
                request.appversion = CommonUtils.getAppVersion(context);
                request.appid = SharedPrefsManager.getStringValue(context, "app_id");
                request.platform = "Android";
                String strRvNumber = CommonUtils.getSecureRandomNumber();
                String strDeviceID = CommonUtils.getDeviceID(context);
                request.devicename = CommonUtils.getDeviceName(context);

                String strEncryptedDeviceID = (strDeviceID == null) ? ""
                        : encryptor.getEncryptionOf(strDeviceID);

                SharedPrefsManager.setMemoryStringValue("RV", strRvNumber);
                request.deviceid = strEncryptedDeviceID;
                request.password = getPasswordEncrypted(true, context, evdNum);
                String strEncryptedRvNumber = encryptor.getEncryptionOf(strRvNumber);
                request.salt = strEncryptedRvNumber;
                request.clienttoken = SharedPrefsManager.getStringValue(context, "client_token");
                LocationProvider locobj = new LocationProvider(context);
                Location myLocation = locobj.getLocation();
                if (myLocation != null) {
                    request.gpscordinates = myLocation.getLatitude() + "," + myLocation.getLongitude();
                }
            } else {

                info.action = "N";
                addBaseRequests(context, request);
            }

            request.Info = info;

            Gson objGson = new Gson();
            strRequest = objGson.toJson(request).toString();
        } catch (Exception e) {
            showPasswordEncryaptionError(context);
            e.printStackTrace();

        }
        return strRequest;

    }

    /**
     * Sends the customer mobile number, EVD number and applicant id in Info.fields with action
     * "N"; returns "" when anything throws.
     */
    public static String createGenerateRVCRequest(Context context, String mobileNumber, String evdNum, String applicantId) {
        JsonLoginRequest request = new JsonLoginRequest();
        String strRequest = "";
        Info info;
        HashMap<String, String> fields = new HashMap<String, String>();
        try {
            new Encryptor(context);
            info = new Info();
            info.EVD = evdNum;
            info.action = "N";
            info.fields = new HashMap<String, String>();
            info.fields.put("CUSTMOBILENO", mobileNumber);
            info.fields.put("EVD", evdNum);
            info.fields.put("applicant_id", applicantId);
            addBaseRequests(context, request);
            request.Info = info;


            Gson objGson = new Gson();
            strRequest = objGson.toJson(request).toString();
        } catch (Exception e) {
            showPasswordEncryaptionError(context);
            e.printStackTrace();

        }
        return strRequest;

    }

    /**
     * The code is sent both as Info.OTP and as the RVC field. Location is read again after
     * addBaseRequests and, when available, replaces gpscordinates.
     */
    public static String createVerifyRVCRequest(Context context, String rvc, String mobileNumber, String evdNum, String applicantId) {
        JsonLoginRequest request = new JsonLoginRequest();
        Info info;
        try {
            new Encryptor(context);
            info = new Info();
            info.EVD = evdNum;
            info.OTP = rvc;
            info.fields = new HashMap<String, String>();
            info.fields.put("RVC", rvc);
            info.fields.put("CUSTMOBILENO", mobileNumber);
            info.fields.put("EVD", evdNum);
            info.fields.put("applicant_id", applicantId);
            request.Info = info;
            addBaseRequests(context, request);
            LocationProvider locobj = new LocationProvider(context);
            Location myLocation = locobj.getLocation();
            if (myLocation != null) {
                request.gpscordinates = myLocation.getLatitude() + "," + myLocation.getLongitude();
            }
        } catch (Exception e) {
            showPasswordEncryaptionError(context);
            e.printStackTrace();

        }
        Gson objGson = new Gson();
        return objGson.toJson(request).toString();

    }

    /**
     * Info carries the target, type, reference number and entered value as given, with nothing
     * encrypted.
     */
    public static String createVerifyOTPRequest(Context context, String to_mobile, String type, String enteredOtp, String refrenceNum) {

        JsonLoginRequest request = new JsonLoginRequest();

        Info info = new Info();
        info.id = to_mobile;
        info.type = type;
        info.refrenceNum = refrenceNum;
        info.enteredValue = enteredOtp;

        addBaseRequests(context, request);

        request.Info = info;
        return new Gson().toJson(request).toString();
    }

    /**
     * The biometric values are copied from memory into fields before removeBioMetricValues runs,
     * so the map keeps them whatever that call does to the stored values. pos is sent as UID and
     * uid as AGENT_UID.
     */
    public static String createChangeAgentStatus(String action, Context mContext, String uid, String pos, String applicantId) {
        JsonLoginRequest request = new JsonLoginRequest();

        HashMap<String, String> fields = new HashMap<String, String>();
        fields.put("EVD", SharedPrefsManager.getStringValue(mContext, "EVD"));
        fields.put("ACTION", action);
        fields.put("AGENT_UID", uid);
        fields.put("ENCRYPTED_HMAC", SharedPrefsManager.getMemoryStringValue("encodedEncryptedHmac"));
        fields.put("ENCRYPTED_SESSIONKEY", SharedPrefsManager.getMemoryStringValue("encryptedSessionKey"));
        fields.put("ENCRYPTED_PIDXML", SharedPrefsManager.getMemoryStringValue("encodedEncryptedPIDXml"));
        fields.put("ENCODED_HMAC", SharedPrefsManager.getMemoryStringValue("encodedHmac"));
        fields.put("FP_TIMESTAMP", SharedPrefsManager.getMemoryStringValue("timeStamp"));
        fields.put("udc", SharedPrefsManager.getMemoryStringValue("udc"));
        fields.put("UID", pos);
        fields.put("ci", SharedPrefsManager.getMemoryStringValue("ci"));
        fields.put("applicant_id", applicantId);

        CommonUtils.removeBioMetricValues();
        Info info = new Info();
        info.fields = fields;

        request.Info = info;
        addBaseRequests(mContext, request);
        return new Gson().toJson(request).toString();
    }

    /**
     * module is matched case-insensitively to BLOCK, UNBLOCK or DELETE; any other value sends the
     * fields without an ACTION key.
     */
    public static String createManagedAgentRequest(Context mContext, String module) {
        JsonLoginRequest request = new JsonLoginRequest();

        HashMap<String, String> fields = new HashMap<String, String>();
        fields.put("EVD", SharedPrefsManager.getStringValue(mContext, "EVD"));
        if (module.equalsIgnoreCase("Block_agent")) {
            fields.put("ACTION", "BLOCK");
        } else if (module.equalsIgnoreCase("unblock_agent")) {
            fields.put("ACTION", "UNBLOCK");
        } else if (module.equalsIgnoreCase("delete_agent")) {
            fields.put("ACTION", "DELETE");
        }


        Info info = new Info();
        info.fields = fields;

        request.Info = info;
        addBaseRequests(mContext, request);
        return new Gson().toJson(request).toString();
    }

    /**
     * Same biometric field set as createChangeAgentStatus minus ACTION and AGENT_UID, with the
     * applicant id taken from CommonUtils.getApplicantID.
     */
    public static String createVerifyAgentWithBio(Context mContext, String uid, String evd) {


        JsonLoginRequest request = new JsonLoginRequest();
        HashMap<String, String> fields = new HashMap<String, String>();
        fields.put("EVD", evd);
        fields.put("UID", uid);
        fields.put("applicant_id", CommonUtils.getApplicantID(mContext));
        fields.put("ENCRYPTED_HMAC", SharedPrefsManager.getMemoryStringValue("encodedEncryptedHmac"));
        fields.put("ENCRYPTED_SESSIONKEY", SharedPrefsManager.getMemoryStringValue("encryptedSessionKey"));
        fields.put("ENCRYPTED_PIDXML", SharedPrefsManager.getMemoryStringValue("encodedEncryptedPIDXml"));
        fields.put("ENCODED_HMAC", SharedPrefsManager.getMemoryStringValue("encodedHmac"));
        fields.put("FP_TIMESTAMP", SharedPrefsManager.getMemoryStringValue("timeStamp"));
        fields.put("udc", SharedPrefsManager.getMemoryStringValue("udc"));
        fields.put("ci", SharedPrefsManager.getMemoryStringValue("ci"));
        CommonUtils.removeBioMetricValues();
        Info info = new Info();
        info.fields = fields;

        request.Info = info;
        addBaseRequests(mContext, request);
        return new Gson().toJson(request).toString();


    }


    /**
     * The caller's map becomes Info.fields as is, so its entries at serialization time are sent;
     * evdNumber is the stored EVD.
     */
    public static String createValidateSUKRequest(Context context, HashMap<String, String> field){

        JsonLoginRequest request = new JsonLoginRequest();
        Info info = new Info();
        info.fields = field;
        request.Info = info;
        request.evdNumber = SharedPrefsManager.getStringValue(context,"EVD");
        addBaseRequests(context, request);
        return new Gson().toJson(request).toString();
    }

    /**
     * The biometric value arrives as a parameter and is sent under "biometric"; no memory values
     * are read or removed.
     */
    public static String createVerifyPOSWithBio(Context mContext, String uid, String biometric,
                                                String agentUID, String agentName, String agentMobile, String agentAddress) {

        JsonLoginRequest request = new JsonLoginRequest();

        HashMap<String, String> fields = new HashMap<String, String>();

        fields.put("EVD", SharedPrefsManager.getStringValue(mContext, "EVD"));
        fields.put("UID", uid);
        fields.put("AGENT_UID", agentUID);
        fields.put("AGENT_NAME", agentName);
        fields.put("AGENT_MOBILE", agentMobile);
        fields.put("AGENT_ADDRESS", agentAddress);
        fields.put("biometric", biometric);

        Info info = new Info();
        info.fields = fields;

        request.Info = info;
        addBaseRequests(mContext, request);
        return new Gson().toJson(request).toString();
    }


    /**
     * Same fields as createVerifyAgentWithBio; an exception is printed and the partly filled
     * request is still serialized.
     */
    public static String createAcvtivatPOSWithBio(Context mContext, String evdNum, String uid) {


        JsonLoginRequest request = new JsonLoginRequest();
        try {
            HashMap<String, String> fields = new HashMap<String, String>();
            fields.put("EVD", evdNum);
            fields.put("UID", uid);
            fields.put("applicant_id", CommonUtils.getApplicantID(mContext));
            fields.put("ENCRYPTED_HMAC", SharedPrefsManager.getMemoryStringValue("encodedEncryptedHmac"));
            fields.put("ENCRYPTED_SESSIONKEY", SharedPrefsManager.getMemoryStringValue("encryptedSessionKey"));
            fields.put("ENCRYPTED_PIDXML", SharedPrefsManager.getMemoryStringValue("encodedEncryptedPIDXml"));
            fields.put("ENCODED_HMAC", SharedPrefsManager.getMemoryStringValue("encodedHmac"));
            fields.put("FP_TIMESTAMP", SharedPrefsManager.getMemoryStringValue("timeStamp"));
            fields.put("udc", SharedPrefsManager.getMemoryStringValue("udc"));
            fields.put("ci", SharedPrefsManager.getMemoryStringValue("ci"));
            CommonUtils.removeBioMetricValues();
            Info info = new Info();
            info.fields = fields;

            request.Info = info;
            addBaseRequests(mContext, request);
        } catch (Exception e) {
            e.printStackTrace();
            showPasswordEncryaptionError(mContext);
        }

        return new Gson().toJson(request).toString();
    }


    /**
     * Sends only EVD and UID in the fields map, plus the standard identity fields.
     */
    public static String createRegisterRetailer(Context context, String evdNum, String uid) {

        JsonLoginRequest request = new JsonLoginRequest();
        try {
            HashMap<String, String> fields = new HashMap<String, String>();
            fields.put("EVD", evdNum);
            fields.put("UID", uid);

            Info info = new Info();
            info.fields = fields;

            request.Info = info;
            addBaseRequests(context, request);
        } catch (Exception e) {
            e.printStackTrace();
            showPasswordEncryaptionError(context);

        }

        return new Gson().toJson(request).toString();

    }


    /**
     * Same shape as createValidateSUKRequest: the caller's map as Info.fields plus the stored EVD
     * number.
     */
    public static String createLocalReferenceValid(Context context, HashMap<String, String> field){

        JsonLoginRequest request = new JsonLoginRequest();
        Info info = new Info();
        info.fields = field;
        request.Info = info;
        request.evdNumber = SharedPrefsManager.getStringValue(context,"EVD");
        addBaseRequests(context, request);
        return new Gson().toJson(request).toString();
    }
}
