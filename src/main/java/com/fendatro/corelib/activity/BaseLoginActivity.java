/*
 * Runs the login screen for a retailer app in one of two modes, chosen in onCreate by whether an
 * EVD number is already stored. With no EVD, the user enters a 10-digit EVD and the screen asks
 * the server for an OTP, then verifies it. With a stored EVD, the screen fetches the active users
 * into a spinner and logs in the selected one. Every network call goes through
 * PerformPostAsyncTask with a string tag, and onAsyncCompleteResponse dispatches on that tag. The
 * static fields ACTIVE_USERS, POS_EVD_NUM and sendotp carry state between the request methods and
 * the response handler.
 */
package com.fendatro.corelib.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.gson.Gson;
import com.fendatro.corelib.app.BaseApplication;
import com.fendatro.corelib.async.PerformPostAsyncTask;
import com.fendatro.corelib.custom.RootUtil;
import com.fendatro.corelib.interfaces.ServiceCallListener;
import com.fendatro.corelib.model.Analytics.EventEnum;
import com.fendatro.corelib.model.Module.AppModule;
import com.fendatro.corelib.utils.AppConstants;
import com.fendatro.corelib.utils.CommonUtils;
import com.fendatro.corelib.utils.SharedPrefsManager;
import com.fendatro.corelib.webservices.JsonResponse;
import com.fendatro.corelib.webservices.Response;
import com.fendatro.corelib.webservices.WebServiceMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BaseLoginActivity extends BaseActivity implements
		View.OnClickListener, ServiceCallListener, AdapterView.OnItemSelectedListener {

	private EditText edt_ping_username, edt_ping_password, edt_server_username,
			edt_server_password, et_selectList_aadhaar_value;
	private Button btnGenerateOTP;
	private TextView tv_connectivity_msg;
	protected String ping_fed_uname, ping_fed_passwd, server_passwd, otp_value,
			pos_evd_num;
	private EditText edt_otp;
	private TextView tv_resent_otp;
	/**
	 * Static, so the list is shared by every instance and outlives the activity; getAllowedModules
	 * hands out this same list.
	 */
	protected static ArrayList<AppModule> _appModules = new ArrayList<AppModule>();
	private Context mContext = null;
	private Button btnVerifyOTP;
	/**
	 * Filled from the get_users_call response. Keys are display names and values begin with a
	 * 12-character UID, optionally followed by "#%#" and an EVD number.
	 */
	public static HashMap<String, String> ACTIVE_USERS = new HashMap<String, String>();
	public static HashMap<String, String> POS_DETAILS = new HashMap<String, String>();
	public static String POS_EVD_NUM = "", POS_UID = "", AGENT_NAME = "",
			AGENT_UID = "", AGENT_MOB = "", AGENT_ADD = "";
	/**
	 * Static and only ever set to false, by a non-success verify_retailer_call response; after
	 * that the sign-in button stops sending OTPs for the rest of the process.
	 */
	public static boolean sendotp = true;
	private List<String> activeUsers;
	private java.lang.String selectedUser;
	private Spinner spinner;

	/**
	 * Both buttons hold the user here: OK requests the listed permissions with request code 102,
	 * which onRequestPermissionsResult handles, and Cancel closes the whole task. mContext must
	 * already be set because the builder uses it.
	 */
	private void showPermissionsDialog(final List<String> permissionsList) {

		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage(R.string.permissions_message)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									String[] permArray = new String[permissionsList
											.size()];
									permArray = permissionsList
											.toArray(permArray);
									requestPermissions(permArray,
											102);
								}
							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									finishAndRemoveTask();
								}
							});
			builder.setCancelable(false);
			AlertDialog dialog = builder.create();
			dialog.show();
		} catch (Exception ex) {

			ex.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// A non-empty stored EVD selects the user-selection layout and starts a user-list refresh;
		// otherwise the EVD/OTP login layout is shown.
		String posEVD = SharedPrefsManager
				.getStringValue(this, "EVD");
		if (posEVD != null && posEVD.length() > 0) {
			setContentView(R.layout.pos_selection_list);
			initializePOSSelectListUI();
			if (CommonUtils.ifNetworkAvailable(BaseLoginActivity.this)) {
				PerformPostAsyncTask postFailedLoginAsyncTask = new PerformPostAsyncTask(
						BaseLoginActivity.this, BaseLoginActivity.this, true,
						"Refreshing user list ", "get_users_call",
						WebServiceMethods.createGetUsersRequest(this,
								SharedPrefsManager.getStringValue(this,
										"EVD")));
				postFailedLoginAsyncTask
						.execute(new String[] { CommonUtils
								.getCurrentActiveServerURL(this)
								+ AppConstants.GET_USERS });

			} else {
				Toast.makeText(
						this,
						getString(R.string.please_check_internet_connection_and_try_again),
						Toast.LENGTH_LONG).show();
			}
		} else {
			setContentView(R.layout.activity_login);
			initializeUI();
		}

		// Assigned here, before the permission check below, because showPermissionsDialog builds
		// its AlertDialog from mContext.
		mContext = this;
		SharedPrefsManager.initMemory();

		if (CommonUtils.isMarshmallowOrLater()) {
			final List<String> permissionsList = new ArrayList<String>();
			final String[] permissions = {
					"android.permission.READ_PHONE_STATE",
					"android.permission.READ_EXTERNAL_STORAGE",
					"android.permission.SEND_SMS",
					"android.permission.CAMERA", };

			// Only the permissions not yet granted are collected, so the dialog appears only when
			// at least one of the four is missing.
			for (int i = 0; i < permissions.length; i++)
				if (!CommonUtils.hasPermission(mContext, permissions[i]))
					permissionsList.add(permissions[i]);

			if (permissionsList.size() > 0)
				showPermissionsDialog(permissionsList);
		}

		WebServiceMethods.saveServerURL(this);

		// Starts the 4-second cycle: run sends a message, and handleMessage reposts run. The cycle
		// continues until onDestroy clears the handler.
		handler.postDelayed(run, 4000); // for 4 second

	}

	private void initializePOSSelectListUI() {
		spinner = (Spinner) findViewById(R.id.spin_select_user);
		et_selectList_aadhaar_value = (EditText) findViewById(R.id.et_selectList_aadhaar_value);
		spinner.setOnItemSelectedListener(this);
		Button btn_pos_proceed = (Button) findViewById(R.id.btn_pos_proceed);
		btn_pos_proceed.setOnClickListener(this);
		// Shows the in-memory server_user_name as the spinner prompt, and shows POS_NAME in tv_evd
		// when it is non-empty, falling back to the stored EVD.
		spinner.setPrompt(SharedPrefsManager
				.getMemoryStringValue("server_user_name"));
		et_selectList_aadhaar_value.setText(POS_UID);
		ImageButton btn_refresh_user = (ImageButton) findViewById(R.id.btn_refresh_user);
		TextView tv_evd = (TextView) findViewById(R.id.tv_evd);
		if (SharedPrefsManager.getStringValue(this, "POS_NAME") != null
				&& !"".equals(SharedPrefsManager.getStringValue(this,
						"POS_NAME"))) {
			tv_evd.setText(SharedPrefsManager.getStringValue(this,
					"POS_NAME"));
		} else {
			tv_evd.setText(SharedPrefsManager.getStringValue(this,
					"EVD"));
		}
		btn_refresh_user.setOnClickListener(this);
	}

	private void initializeUI() {
		edt_ping_username = (EditText) findViewById(R.id.edt_ping_username);
		edt_ping_password = (EditText) findViewById(R.id.edt_ping_password);
		edt_server_username = (EditText) findViewById(R.id.edt_server_username);
		edt_server_password = (EditText) findViewById(R.id.edt_server_password);
		edt_otp = (EditText) findViewById(R.id.edt_otp_val);
		tv_resent_otp = (TextView) findViewById(R.id.tv_resent_otp);
		btnGenerateOTP = (Button) findViewById(R.id.btn_sign_in);
		btnVerifyOTP = (Button) findViewById(R.id.btn_verify_otp);

		// Digits only in the EVD field
		edt_server_username.setKeyListener(DigitsKeyListener.getInstance(false,
				false));
		// The ping fields stay in the layout but are hidden, so onClick reads them as whatever
		// text they hold, normally empty.
		edt_ping_username.setVisibility(View.GONE);
		edt_ping_password.setVisibility(View.GONE);

		btnGenerateOTP.setOnClickListener(this);
		btnVerifyOTP.setOnClickListener(this);
		tv_resent_otp.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Passing null removes every pending run post and message, which stops the 4-second repost
		// cycle started in onCreate.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {

		int id = view.getId();

		if (id == R.id.btn_sign_in) {
			// The rooted-device check comes before any input is read, so a rooted device never
			// reaches the OTP request.
			RootUtil cu = new RootUtil(this);
			if ( cu.isDeviceRooted() ) {
				// device is rooted
				Toast.makeText(BaseLoginActivity.this, "Access denied on rooted device.", Toast.LENGTH_LONG)
						.show();
			}else {

				CommonUtils.hideKeyboard(BaseLoginActivity.this);
				ping_fed_uname = edt_ping_username.getText().toString();
				ping_fed_passwd = edt_ping_password.getText().toString();
				// The EVD must be exactly 10 characters. An empty field gets the "valid EVD"
				// message and any other length gets the "10 digit" message; only a 10-digit value
				// with a network connection goes on to sendOTPRequest, and only while sendotp is
				// true.
				pos_evd_num = edt_server_username.getText().toString()
						.toUpperCase();
				server_passwd = edt_server_password.getText().toString();
				if (pos_evd_num.length() > 0) {
					if (pos_evd_num.length() == 10) {
						if (CommonUtils
								.ifNetworkAvailable(BaseLoginActivity.this)) {

							if (sendotp) {
								sendOTPRequest(pos_evd_num);
							}

						} else {
							Toast.makeText(
									this,
									getString(R.string.please_check_internet_connection_and_try_again),
									Toast.LENGTH_LONG).show();

						}
					} else {
						Toast.makeText(BaseLoginActivity.this,
								"Please enter 10 digit EVD number",
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(BaseLoginActivity.this,
							"Please enter valid EVD number", Toast.LENGTH_LONG)
							.show();
				}
			}

		} else if (id == R.id.btn_verify_otp) {
			// An empty OTP shows a toast and records the getOTP analytics event; a non-empty one
			// is sent only when the network is available.
			otp_value = edt_otp.getText().toString();
			if (otp_value.length() > 0) {
				if (CommonUtils.ifNetworkAvailable(BaseLoginActivity.this)) {
					verifyOTPRequest();
				} else {
					Toast.makeText(
							this,
							getString(R.string.please_check_internet_connection_and_try_again),
							Toast.LENGTH_LONG).show();
				}

			} else {
				Toast.makeText(BaseLoginActivity.this, "Please Enter OTP",
						Toast.LENGTH_LONG).show();

				BaseApplication.getInstance().trackEvent(EventEnum.getOTP);

			}

		} else if (id == R.id.tv_resent_otp) {
			if (CommonUtils.ifNetworkAvailable(BaseLoginActivity.this)) {
				// Resends to pos_evd_num from the last sign-in tap and does not reread the field,
				// so the number may be null if sign-in was never tapped.
				sendOTPRequest(pos_evd_num);
			} else {
				Toast.makeText(
						this,
						getString(R.string.please_check_internet_connection_and_try_again),
						Toast.LENGTH_LONG).show();
			}
		} else if (id == R.id.btn_pos_proceed) {
			SharedPrefsManager.setMemoryStringValue("LOGGED_USER", selectedUser);
			// The first 12 characters of the stored value are sent as the user name and the stored
			// EVD as the password. A selection that is not a key of ACTIVE_USERS, such as the
			// placeholder row, gives null and shows the toast instead.
			String selectedUserToLogin = ACTIVE_USERS != null ? ACTIVE_USERS.get(selectedUser) : null; // uid and name
			if (selectedUserToLogin != null && !selectedUserToLogin.isEmpty()) {
				callPOSLoginApi(
						selectedUserToLogin.substring(0, 12),
						SharedPrefsManager.getStringValue(this, "EVD"));
			} else {
				Toast.makeText(this, "Please Select valid user to login ",
						Toast.LENGTH_LONG).show();
			}

		} else if (id == R.id.btn_refresh_user) {
			if (CommonUtils.ifNetworkAvailable(BaseLoginActivity.this)) {
				PerformPostAsyncTask postFailedLoginAsyncTask = new PerformPostAsyncTask(
						BaseLoginActivity.this, BaseLoginActivity.this, true,
						"Refreshing user list", "get_users_call",
						WebServiceMethods.createGetUsersRequest(this,
								SharedPrefsManager.getStringValue(this,
										"EVD")));
				postFailedLoginAsyncTask
						.execute(new String[] { CommonUtils
								.getCurrentActiveServerURL(this)
								+ AppConstants.GET_USERS });

			} else {
				Toast.makeText(
						this,
						getString(R.string.please_check_internet_connection_and_try_again),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onItemSelected(
			AdapterView<?> parent, 
			View view,
            int position,
            long id)
    {
        // The spinner item text is the ACTIVE_USERS key. For example, the value
        // "123456789012#%#9876543210" gives UID "123456789012", and in-memory EVD "9876543210".
        // The placeholder row has no entry, so it changes nothing.
        String  item = parent.getItemAtPosition(position).toString();
        selectedUser =  item;
    	String UID_EVD = ACTIVE_USERS != null ? ACTIVE_USERS.get(selectedUser) : null;
		if(UID_EVD !=null && !UID_EVD.isEmpty()){
			String uid = UID_EVD.substring(0, 12);
			// the POS EVD follows the last '#' when the value has the "#%#" separator
			if(UID_EVD.contains("#%#")){
				// Takes everything after the last '#'; a value without "#%#" leaves the in-memory
				// EVD unchanged.
				String evdNumber = UID_EVD.substring(UID_EVD.lastIndexOf("#")+1,UID_EVD.length());
				SharedPrefsManager.setMemoryStringValue("EVD", evdNumber);
			}

			et_selectList_aadhaar_value.setText(uid);
			SharedPrefsManager.setMemoryStringValue("LOGGED_USER", selectedUser);
		}
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
        Toast.makeText(parent.getContext(), "Nothing selected", Toast.LENGTH_LONG).show();
    }

    private boolean validation() {
		// True when pos_evd_num has any non-whitespace character; pos_evd_num must be non-null,
		// because it is dereferenced directly.
		if (pos_evd_num.toString().trim().length() > 0)
			return true;
		else
			return false;
	}
	
	public static ArrayList<AppModule> getAllowedModules() {
		return _appModules;
	}
	
	/**
	 * Ping Federate authentication of the user. This method performs the
	 * http async process
	 */
	private void callPingFederateLoginApi() {
		// Sends the hidden ping fields' values with fixed client/grant strings. A successful
		// "ping_federate_call" response then triggers callServerLoginApi.
		String request = WebServiceMethods.createPingFedrateRequest(
				"ClientName", "password", ping_fed_uname, ping_fed_passwd);
		PerformPostAsyncTask comelPingFederatePostAsyncTask = new PerformPostAsyncTask(
				BaseLoginActivity.this, BaseLoginActivity.this, true,
				getString(R.string.authenticating_), "ping_federate_call",
				request);
		comelPingFederatePostAsyncTask.execute(new String[] { AppConstants.PING_FEDARATE_URL });
	}
	
	/**
	 * Sends the login request to the application server. The result is
	 * delivered to onAsyncCompleteResponse.
	 */
	private void callServerLoginApi() {
		// Uses the spinner's selectedUser and the typed pos_evd_num, and shares the "login_call"
		// tag with callPOSLoginApi, so both are checked by the same hash comparison.
		String request = WebServiceMethods.createLoginRequest(this, selectedUser,
				pos_evd_num);
		PerformPostAsyncTask comelLoginAsyncTask = new PerformPostAsyncTask(
				BaseLoginActivity.this, BaseLoginActivity.this, true,
				getString(R.string.authenticating_), "login_call", request);
		comelLoginAsyncTask.execute(new String[] { CommonUtils
				.getCurrentActiveServerURL(this) + AppConstants.LOGIN_URL });
	}

	/**
	 * Sends the POS login request to the application server. The result is
	 * delivered to onAsyncCompleteResponse.
	 */
	public void callPOSLoginApi(String userName, String password) {
		// From the proceed button, userName receives the 12-character UID and password receives
		// the stored EVD. Only the endpoint, POS_LOGIN_URL, differs from callServerLoginApi.
		String request = WebServiceMethods.createLoginRequest(this, userName,
				password);
		PerformPostAsyncTask comelLoginAsyncTask = new PerformPostAsyncTask(this,
				BaseLoginActivity.this, true,
				getString(R.string.authenticating_), "login_call", request);
		comelLoginAsyncTask.execute(new String[] { CommonUtils
				.getCurrentActiveServerURL(this) + AppConstants.POS_LOGIN_URL });
	}

	/**
	 * This handler reposts the runnable every 4 seconds
	 */
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each message reschedules run 4000 ms later, and run sends the next message, so the
			// pair loops until removeCallbacksAndMessages(null) in onDestroy.
			postDelayed(run, 4000);
		}
	};

	Runnable run = new Runnable() {

		@Override
		public void run() {
			Message msg = new Message();
			msg.arg1 = 0;
			handler.sendMessage(msg);
		}
	};

	public void setConnectivityMessage() {
		// Both messages are built only as local strings; nothing here writes them to
		// tv_connectivity_msg.
		String wifiUnavailableMsg = getString(R.string.internet_connection_unavailable);
		wifiUnavailableMsg += ". "
				+ getString(R.string.login_through_local_database);
		if (CommonUtils.ifNetworkAvailable(this)) {
			String wifiAvailableMsg = getString(R.string.internet_connection_available);
			wifiAvailableMsg += ". "
					+ getString(R.string.login_through_server);
		}
	}

	private void displayLocationSettingsRequest(Context context) {
		final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
				.addApi(LocationServices.API).build();
		googleApiClient.connect();

		// Asks for high-accuracy location with a 10 s interval and a 5 s fastest interval.
		// setAlwaysShow makes the system offer the settings dialog whenever the settings do not
		// satisfy this request.
		LocationRequest locationRequest = LocationRequest.create();
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		locationRequest
				.setInterval(10000L);
		locationRequest
				.setFastestInterval(5000L);

		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
				.addLocationRequest(locationRequest);

		builder.setAlwaysShow(true);

		PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi
				.checkLocationSettings(googleApiClient, builder.build());
		result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

			@Override
			public void onResult(LocationSettingsResult result) {
				final Status status = result.getStatus();
				// The client is disconnected as soon as the result arrives, because it serves only
				// this one settings check.
				googleApiClient.disconnect();
				switch (status.getStatusCode()) {
				case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

					try {
						// Request code 103 marks the system's location-settings dialog result; any
						// other status code needs no action here.
						status.startResolutionForResult(BaseLoginActivity.this,
								103);
					} catch (Exception e) {
					}
					break;
				default:
					break;
				}
			}
		});

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		switch (requestCode) {
		// Code 102 is the one showPermissionsDialog uses. Any single denial closes the task, and a
		// granted fine-location permission goes on to the location-settings check.
		case 102: {

			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {

					Toast.makeText(BaseLoginActivity.this,
							"These permissions are required", Toast.LENGTH_LONG).show();
					finishAndRemoveTask();
				} else if (permissions[i]
						.equalsIgnoreCase("android.permission.ACCESS_FINE_LOCATION")) {

					displayLocationSettingsRequest(this);

				}

			}

			break;
		}

		default:
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
			break;
		}

	}

	/**
	 * Stores the EVD in POS_EVD_NUM and posts with the "verify_retailer_call" tag, so a
	 * non-success reply disables OTP sending through sendotp.
	 */
	public  void verifyReatiler(String evdNum ){
		POS_EVD_NUM = evdNum;

		String request = WebServiceMethods.createVerifyRetailerRequest(this, evdNum);
		PerformPostAsyncTask posGenerateOTPAsyncTask = new PerformPostAsyncTask(
				this, this, true, "Sending...", "verify_retailer_call", request);
		posGenerateOTPAsyncTask
				.execute(new String[]{CommonUtils.getCurrentActiveServerURL(this) + AppConstants.GENERATE_OTP});
	}

	/**
	 * Posts with the "generate_otp_call" tag, whose branch in onAsyncCompleteResponse does
	 * nothing, so a reply has no effect on this screen.
	 */
	public void sendOTPRequest(String evdNum) {
		POS_EVD_NUM = evdNum;

		String request = WebServiceMethods.createGenerateOTPRequest(this,
				evdNum);
		PerformPostAsyncTask posGenerateOTPAsyncTask = new PerformPostAsyncTask(
				this, this, true, "Sending...", "generate_otp_call", request);
		posGenerateOTPAsyncTask
				.execute(new String[] { CommonUtils.getCurrentActiveServerURL(this)
						+ AppConstants.GENERATE_OTP });
	}

    /**
     * Sends the entered OTP for verification.
     */
    private void verifyOTPRequest() {
        // Sends the typed OTP together with pos_evd_num from the last sign-in tap; the
        // "verify_otp_call" branch only logs the reply.
        String request = WebServiceMethods.createVerifyOTPRequest(this,
                otp_value, pos_evd_num);
        PerformPostAsyncTask posVerifyOTPAsyncTask = new PerformPostAsyncTask(
                BaseLoginActivity.this, BaseLoginActivity.this, true,
                getString(R.string.authenticating_), "verify_otp_call", request);
        posVerifyOTPAsyncTask.execute(new String[] { CommonUtils
                .getCurrentActiveServerURL(this) + AppConstants.VERIFY_OTP });
    }

	/**
	 * Callback method from the PerformPostAsyncTask to handle the JsonResponse
	 * parsed from the API response
	 * 
	 * @param jsonResult
	 * @param fromTag
	 */
	@Override
	public void onAsyncCompleteResponse(JsonResponse jsonResult, String fromTag) {

		switch (fromTag) {

		case "login_call":

				// RV is read and removed before the comparison, so each stored value checks only
				// one login reply. For example, with RV "42" the reply's result must equal
				// sha256("success42"), ignoring case.
				String strRvnumber = SharedPrefsManager.getMemoryStringValue("RV");

				SharedPrefsManager.removeMemoryValue("RV");

				String strEncryptedResult = CommonUtils.sha256("success" + strRvnumber);

				if ((jsonResult != null) && (jsonResult.result != null)
						&& ((jsonResult.result).equalsIgnoreCase(strEncryptedResult))) {
					// On a match, result is replaced with the plain "success", and the user id,
					// token and current time are saved along with the ping fields; UID is saved
					// only when the reply carries one.
					jsonResult.result = "success";

					SharedPrefsManager.saveLoginDetails(this, ping_fed_uname,
							ping_fed_passwd, jsonResult.user.userid,
							jsonResult.user.token, (System.currentTimeMillis()));
					if (jsonResult.user.uid != null)
						SharedPrefsManager.saveValue( mContext, "UID", jsonResult.user.uid );
				}


			break;
		case "ping_federate_call":

			// Without an error, the ping reply is stored and the server login follows; with an
			// error, only its description is shown.
			if (jsonResult != null) {
				if (jsonResult.error == null) {
					WebServiceMethods.parseSavePingFedrateResponse(this,
							jsonResult);
					callServerLoginApi();
				} else if (jsonResult != null && jsonResult.error_description != null ) {
					Toast.makeText(BaseLoginActivity.this,
							jsonResult.error_description, Toast.LENGTH_LONG).show();

				}
			}
			break;

		case "verify_otp_call":

			Log.i("verify_otp_call", "verify_otp_callResponse recieved");
			break;

		case "verify_retailer_call":

			Log.i("verify_retailer_call", "verify_retailer_callResponse recieved");
			if (jsonResult != null) {
				if (jsonResult.error == null) {

					// Any result other than "success", ignoring case, shows the server message and
					// sets sendotp to false. result must be non-null when error is null.
					if (!jsonResult.result.equalsIgnoreCase("success")) {
						Toast.makeText(BaseLoginActivity.this,
								jsonResult.message, Toast.LENGTH_LONG).show();
						sendotp = false;

					}

				}

			}
			break;

		case "generate_otp_call":

			break;

		case "get_users_call":

			Log.i("get_users_call", "get_users_callResponse received");

			if (jsonResult != null) {
				if (jsonResult.error == null) {
					if (jsonResult.result.equalsIgnoreCase("success")) {

						// Replaces the static map wholesale. With two or more users a placeholder
						// is put at index 0, so no real user is chosen until the spinner moves;
						// with exactly one user, that user is selected directly.
						ACTIVE_USERS = jsonResult.info;
						if (ACTIVE_USERS != null && ACTIVE_USERS.size() > 0) {
							activeUsers = new ArrayList<String>(
									ACTIVE_USERS.keySet());
							if(activeUsers.size()> 1)
								activeUsers.add(0,"--Select user name to login--");
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(
									this, android.R.layout.simple_spinner_item,
									activeUsers);
							adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spinner.setAdapter(adapter);
							selectedUser = activeUsers.get(0);
							et_selectList_aadhaar_value.setText(selectedUser);
						} else {
							// With an empty or missing user map, the spinner lists only the
							// in-memory server_user_name, which has no ACTIVE_USERS entry.
							spinner.setPrompt("No Active User");
							activeUsers = new ArrayList<String>();
							activeUsers.add(SharedPrefsManager.getMemoryStringValue("server_user_name"));
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(
									this, android.R.layout.simple_spinner_item,
									activeUsers);
							adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spinner.setAdapter(adapter);
							et_selectList_aadhaar_value.setText(selectedUser);
						}
					}
				} else if (jsonResult != null && jsonResult.error_description != null) {
					Toast.makeText(this,
							jsonResult.error_description, Toast.LENGTH_LONG).show();

				}
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Utility method to parse the JSON result to HashMap data type for further
	 * operations on the data results
	 * 
	 * @param jsonResult
	 * @return
	 */
	private HashMap<String, String> parseResponse(Response jsonResult) {
		// Round-trips info through Gson and org.json so that CommonUtils.jsonToMap can flatten it.
		// If the JSONObject cannot be built, the stack trace is printed and an empty map is
		// returned.
		String responseString = new Gson().toJson(jsonResult.info).toString();
		HashMap<String, String> responseMap = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			CommonUtils.jsonToMap(jsonObject, responseMap);
		} catch (Exception jsonException) {
			jsonException.printStackTrace();
		}
		return responseMap;
	}

	/**
	 * Goes through the same dialog and request code 102, so a fine-location grant leads to the
	 * location-settings check and any denial closes the task.
	 */
	public void requestLocationPermission() {
		final List<String> permissionsList = new ArrayList<String>();
		final String[] permissions = { "android.permission.ACCESS_FINE_LOCATION",
				"android.permission.ACCESS_COARSE_LOCATION", };
		permissionsList.add(permissions[0]);
		permissionsList.add(permissions[1]);
		showPermissionsDialog(permissionsList);
	}

	/**
	 * Uses the same dialog and request code 102 as the other permission requests, so a denial here
	 * also closes the task.
	 */
	public void requestUSBPermission()
	{
		final List<String> permissionsList = new ArrayList<String>();
		final String[] permissions = {"android.permission.USB_PERMISSION", };
		permissionsList.add(permissions[0]);
		showPermissionsDialog(permissionsList);
	}
}
