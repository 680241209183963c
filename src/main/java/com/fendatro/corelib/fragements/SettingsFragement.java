/*
 * Shows and edits the app's settings screen: server URLs, auto-sync and notification intervals
 * over mobile data and Wi-Fi, and image compression size. On start, initilizeUI fills each setting
 * from shared preferences, falling back to a database setting field and caching it back into
 * preferences, then wires the views and sets checkbox and seekbar states. setActiveWebURL then
 * writes the stored values into the seekbars and labels. Checkbox changes save a MANUAL/AUTO or
 * NO/YES type at once. Seekbar drags are snapped in onProgressChanged and saved on release, when
 * the matching background service is started. URL verification posts asynchronously and routes its
 * result back through onAsyncCompleteResponse by a string tag.
 */
package com.fendatro.corelib.fragements;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fendatro.corelib.activity.ListingActivity;
import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.async.PerformPostAsyncTask;
import com.fendatro.corelib.db.DatabaseManager;
import com.fendatro.corelib.interfaces.ServiceCallListener;
import com.fendatro.corelib.ui.DialogCreator;
import com.fendatro.corelib.utils.AppConstants;
import com.fendatro.corelib.utils.AutoSyncConfigOverDataService;
import com.fendatro.corelib.utils.AutoSyncConfigOverWifiService;
import com.fendatro.corelib.utils.CommonUtils;
import com.fendatro.corelib.utils.NotificationOverDataService;
import com.fendatro.corelib.utils.NotificationOverWifiService;
import com.fendatro.corelib.utils.SharedPrefsManager;
import com.fendatro.corelib.webservices.JsonResponse;
import com.fendatro.corelib.webservices.WebServiceMethods;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Acts as the listener for its own buttons, checkboxes and seekbars and for the async calls it
 * starts, so every callback below dispatches on view identity, view id or tag string.
 */
public class SettingsFragement extends Fragment implements ServiceCallListener,
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		SeekBar.OnSeekBarChangeListener {

	/**
	 * Set in onAttach and cast to ListingActivity throughout, so the host activity must be a
	 * ListingActivity.
	 */
	private Context mContext;
	private CheckBox ct_over_data, ct_over_wifi, ct_notification_data,
			ct_notification_wifi, ct_no_compression;
	private TextView tv_data_interval, tv_wifi_interval,
			tv_notification_data_interval, tv_notification_wifi_interval,
			tv_compression, tv_ping_fed_url;
	private SeekBar sb_data_interval, sb_wifi_interval,
			sb_notification_data_interval, sb_notification_wifi_interval,
			sb_compression;
	/**
	 * Snapped seekbar value before the final step rounding; only used inside onProgressChanged.
	 */
	private int finalProgress = 0;
	/**
	 * Granularity of the first rounding in onProgressChanged; its half (integer 5) is added before
	 * dividing so the value rounds to the nearest ten.
	 */
	private int smoothnessFactor = 10;
	/**
	 * Last snapped value of whichever seekbar moved; shared between onProgressChanged, which sets
	 * it, and onStopTrackingTouch, which saves it.
	 */
	private int intervalData = 0;
	private Button btn_save_server_url, btn_save_federate_url,
			btn_clear_and_update_config, btn_reset_data, btn_get_notification,
			btn_clear_notification;
	private EditText et_server_url, et_federate_url;
	private LinearLayout ll_ping_fed_url;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for toasts, preference and database access and view lookups, all of which run after
		// attach.
		mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parent = inflater.inflate(R.layout.fragement_settings, container,
				false);
		return parent;
	}

	/**
	 * Setup runs here rather than in onCreateView because the views are looked up through the
	 * activity, not the inflated parent view.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must precede setActiveWebURL, which uses the fields this assigns.
		initilizeUI();
		setActiveWebURL();
	}

	@Override
	public void onClick(View v) {
		// Views are matched by reference against the fields assigned in initilizeUI.
		if (v == btn_save_server_url) {
			// getURL already toasts for empty or malformed input and returns null, so this branch
			// can show a second toast.
			String urlString = getURL(et_server_url.getText().toString());
			if (urlString != null && urlString.length() > 0) {
				callServerVerifierApi(urlString);
			} else {
				Toast.makeText(mContext,
						mContext.getString(R.string.please_check_entered_url),
						Toast.LENGTH_LONG).show();
			}
		} else if (v == btn_clear_notification) {
			// A toast is shown only when at least one row was cleared; zero gives no feedback.
			int res = DatabaseManager
					.clearNotificationCache(mContext);
			if (res > 0) {
				Toast.makeText(
						mContext,
						mContext.getString(R.string.notification_cleared_successfully),
						Toast.LENGTH_LONG).show();
			}
		} else if (v == btn_get_notification) {
			if (CommonUtils.ifNetworkAvailable(mContext)) {
				// The dialog is given this fragment as listener, so its result returns through
				// onAsyncCompleteResponse.
				new DialogCreator(mContext, this)
						.showgetNotificatiosDialog(true);
			} else {
				Toast.makeText(
						mContext,
						mContext.getString(R.string.please_check_internet_connection_and_try_again),
						Toast.LENGTH_LONG).show();
			}
		} else if (v == btn_reset_data) {
			if (CommonUtils.ifNetworkAvailable(mContext)) {
				new DialogCreator(mContext, this,
						AppConstants.ALLOWED_MODULES).showConfigResetDialog(true);
			} else {
				Toast.makeText(
						mContext,
						mContext.getString(R.string.please_check_internet_connection_and_try_again),
						Toast.LENGTH_LONG).show();
			}
		} else if (v == btn_save_federate_url) {
			String urlString = getURL(et_federate_url.getText().toString());
			if (urlString != null && urlString.length() > 0) {
				callPingFedServerVerifierApi(urlString);
			} else {
				Toast.makeText(mContext,
						mContext.getString(R.string.please_check_entered_url),
						Toast.LENGTH_LONG).show();
			}
		} else if (v == btn_clear_and_update_config) {
			if (CommonUtils.ifNetworkAvailable(mContext)) {
				new DialogCreator(mContext, this, AppConstants.ALLOWED_MODULES).showConfigUpdateDialog(true);
			} else {
				Toast.makeText(
						mContext,
						mContext.getString(R.string.please_check_internet_connection_and_try_again),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fendatro.corelib.interfaces.ServiceCallListener#onAsyncCompleteResponse
	 * (com.fendatro.corelib.webservices.JsonResponse, java.lang.String)
	 */
	@Override
	public void onAsyncCompleteResponse(JsonResponse response, String fromMethod) {
		// fromMethod is the tag string given to the async task; the two verifier tags come from
		// this class, the others from calls started through DialogCreator with this listener. An
		// unknown tag is ignored.
		switch (fromMethod) {
		case "update_config_call":
			Toast.makeText(mContext,
					mContext.getString(R.string.successfully_data_updated),
					Toast.LENGTH_LONG).show();
			break;
		case "full_reset_config_call":
			Toast.makeText(mContext,
					mContext.getString(R.string.successfully_data_reseted),
					Toast.LENGTH_LONG).show();
			break;
		case "get_notifications_call":
			// No feedback is given for fetched notifications.
			break;
		case "server_verifier":
			handleServerVerifireResponse(response);
			break;
		case "ping_fed_server_verifier_call":
			handlePingFedServerVerifireResponse(response);
			break;
		}
	}

	/**
	 * Each setting is read in the same pattern: preferences first, and only if the string is null
	 * or empty, or the int is 0, the database setting field is read and saved into preferences.
	 * Later opens then read the cached value.
	 */
	private void initilizeUI() {
		// These flags only disable controls at the end of this method; the views stay visible.
		// Only the sync group is left usable.
		boolean hideUrlsettings = true;// hide server url option
		boolean hideSyncsettings = false;// hide sync option
		boolean hideNotificationsetting = true;// hide notification option
		boolean hideImagesizesetting = true;// hide image option
		// get previous saved data
		String ct_over_wifi_type = SharedPrefsManager.getStringValue(mContext,
				"sync_on_wifi_type");
		if (ct_over_wifi_type == null || ct_over_wifi_type.equals("")) {
			ct_over_wifi_type = DatabaseManager.getSettingFieldValue(mContext,
					"autoSyncOverWiFi");
			SharedPrefsManager.saveValue(mContext, "sync_on_wifi_type",
					ct_over_wifi_type);
		}
		String ct_over_data_type = SharedPrefsManager.getStringValue(mContext,
				"sync_on_mobile_data_type");
		if (ct_over_data_type == null || ct_over_data_type.equals("")) {
			ct_over_data_type = DatabaseManager.getSettingFieldValue(mContext,
					"autoSyncOverData");
			SharedPrefsManager.saveValue(mContext,
					"sync_on_mobile_data_type", ct_over_data_type);
		}
		int intervalOverWifi = SharedPrefsManager.getIntValue(mContext,
				"auto_sync_over_wifi");
		// Zero means unset here, so a stored interval of 0 always triggers a fresh database
		// lookup.
		if (intervalOverWifi == 0) {
			String syncIntervalOverWiFi = DatabaseManager
					.getSettingFieldValue(mContext, "syncIntervalOverWiFi");
			// The value is trimmed before parsing, so " 30 " becomes 30; an empty field leaves the
			// interval at 0 and nothing is cached.
			if (syncIntervalOverWiFi != null && !syncIntervalOverWiFi.isEmpty()
					&& !"".equals(syncIntervalOverWiFi)) {
				intervalOverWifi = Integer
						.parseInt(
						syncIntervalOverWiFi.trim());
				SharedPrefsManager.saveValue(mContext,
						"auto_sync_over_wifi", intervalOverWifi);
			}
		}
		int intervalOverData = SharedPrefsManager.getIntValue(mContext,
				"auto_sync_over_mobile_data");
		if (intervalOverData == 0) {
			String syncIntervalOverData = DatabaseManager
					.getSettingFieldValue(mContext, "syncIntervalOverData");
			if (syncIntervalOverData != null
					&& !syncIntervalOverData.isEmpty()
					&& !"".equals(syncIntervalOverData)) {
				intervalOverData = Integer
						.parseInt(syncIntervalOverData.trim());
				SharedPrefsManager.saveValue(mContext,
						"auto_sync_over_mobile_data", intervalOverData);
			}
		}
		String ct_notification_wifi_type = SharedPrefsManager.getStringValue(
				mContext, "sync_notifications_on_wifi_type");
		if (ct_notification_wifi_type == null
				|| ct_notification_wifi_type.equals("")) {
			ct_notification_wifi_type = DatabaseManager.getSettingFieldValue(
					mContext, "autoNotificationOverWiFi");
			SharedPrefsManager.saveValue(mContext,
					"sync_notifications_on_wifi_type",
					ct_notification_wifi_type);
		}
		String ct_notification_data_type = SharedPrefsManager.getStringValue(
				mContext, "sync_notifications_on_mobile_data_type");
		if (ct_notification_data_type == null
				|| ct_notification_data_type.equals("")) {
			ct_notification_data_type = DatabaseManager.getSettingFieldValue(
					mContext, "autoNotificationOverData");
			SharedPrefsManager.saveValue(mContext,
					"sync_notifications_on_mobile_data_type",
					ct_notification_data_type);
		}
		int intervalNotifyWifi = SharedPrefsManager.getIntValue(mContext,
				"get_notifications_over_wifi");
		if (intervalNotifyWifi == 0) {
			String notificationIntervalOverWiFi = DatabaseManager
					.getSettingFieldValue(mContext,
							"notificationIntervalOverWiFi");
			if (notificationIntervalOverWiFi != null
					&& !notificationIntervalOverWiFi.isEmpty()
					&& !"".equals(notificationIntervalOverWiFi)) {
				intervalNotifyWifi = Integer
						.parseInt(
						notificationIntervalOverWiFi.trim());
				SharedPrefsManager.saveValue(mContext,
						"get_notifications_over_wifi", intervalNotifyWifi);
			}
		}
		int intervalNotifyData = SharedPrefsManager.getIntValue(mContext,
				"get_notifications_over_mobile_data");
		if (intervalNotifyData == 0) {
			String notificationIntervalOverData = DatabaseManager
					.getSettingFieldValue(mContext,
							"notificationIntervalOverData");
			if (notificationIntervalOverData != null
					&& !notificationIntervalOverData.isEmpty()
					&& !"".equals(notificationIntervalOverData)) {
				intervalNotifyData = Integer
						.parseInt(notificationIntervalOverData.trim());
				SharedPrefsManager.saveValue(mContext,
						"get_notifications_over_mobile_data",
						intervalNotifyData);
			}
		}
		String ct_no_compressioni_type = SharedPrefsManager.getStringValue(
				mContext, "compression_type");
		if (ct_no_compressioni_type == null
				|| ct_no_compressioni_type.equals("")) {
			ct_no_compressioni_type = DatabaseManager.getSettingFieldValue(
					mContext, "autoImageCompression");
			SharedPrefsManager.saveValue(mContext, "compression_type",
					ct_no_compressioni_type);
		}
		int imageCompressionSize = SharedPrefsManager.getIntValue(mContext,
				"compressed_image_size");
		if (imageCompressionSize == 0) {
			String imageCompressionSize1 = DatabaseManager
					.getSettingFieldValue(mContext, "imageCompressionSize");
			if (imageCompressionSize1 != null
					&& !imageCompressionSize1.isEmpty()
					&& !"".equals(imageCompressionSize1)) {
				imageCompressionSize = Integer.parseInt(imageCompressionSize1
						.trim());
				SharedPrefsManager.saveValue(mContext,
						"compressed_image_size", imageCompressionSize);
			}
		}
		// All lookups go through the host activity, so these ids must resolve in its view
		// hierarchy once the fragment's layout is attached.
		et_server_url = (EditText) ((ListingActivity) mContext)
				.findViewById(R.id.et_server_url);
		et_federate_url = (EditText) ((ListingActivity) mContext)
				.findViewById(R.id.et_federate_url);
		tv_ping_fed_url = (TextView) ((ListingActivity) mContext)
				.findViewById(R.id.tv_ping_fed_url);
		ll_ping_fed_url = (LinearLayout) ((ListingActivity) mContext)
				.findViewById(R.id.ll_ping_fed_url);

		btn_save_server_url = (Button) ((ListingActivity) mContext)
				.findViewById(R.id.btn_save_server_url);
		btn_save_federate_url = (Button) ((ListingActivity) mContext)
				.findViewById(R.id.btn_save_federate_url);
		// For Sync setting...
		ct_over_data = (CheckBox) ((ListingActivity) mContext)
				.findViewById(R.id.ct_over_data);
		ct_over_wifi = (CheckBox) ((ListingActivity) mContext)
				.findViewById(R.id.ct_over_wifi);
		sb_data_interval = (SeekBar) ((ListingActivity) mContext)
				.findViewById(R.id.sb_data_interval);
		sb_wifi_interval = (SeekBar) ((ListingActivity) mContext)
				.findViewById(R.id.sb_wifi_interval);
		tv_data_interval = (TextView) ((ListingActivity) mContext)
				.findViewById(R.id.tv_data_interval);
		tv_wifi_interval = (TextView) ((ListingActivity) mContext)
				.findViewById(R.id.tv_wifi_interval);
		btn_clear_and_update_config = (Button) ((ListingActivity) mContext)
				.findViewById(R.id.btn_clear_and_update_config);
		btn_reset_data = (Button) ((ListingActivity) mContext)
				.findViewById(R.id.btn_reset_data);
		// For Notification setting...
		ct_notification_data = (CheckBox) ((ListingActivity) mContext)
				.findViewById(R.id.ct_notification_data);
		ct_notification_wifi = (CheckBox) ((ListingActivity) mContext)
				.findViewById(R.id.ct_notification_wifi);
		sb_notification_data_interval = (SeekBar) ((ListingActivity) mContext)
				.findViewById(R.id.sb_notification_data_interval);
		sb_notification_wifi_interval = (SeekBar) ((ListingActivity) mContext)
				.findViewById(R.id.sb_notification_wifi_interval);
		tv_notification_data_interval = (TextView) ((ListingActivity) mContext)
				.findViewById(R.id.tv_notification_data_interval);
		tv_notification_wifi_interval = (TextView) ((ListingActivity) mContext)
				.findViewById(R.id.tv_notification_wifi_interval);
		btn_get_notification = (Button) ((ListingActivity) mContext)
				.findViewById(R.id.btn_get_notification);
		btn_clear_notification = (Button) ((ListingActivity) mContext)
				.findViewById(R.id.btn_clear_notification);
		// For Image setting...
		ct_no_compression = (CheckBox) ((ListingActivity) mContext)
				.findViewById(R.id.ct_no_compression);
		sb_compression = (SeekBar) ((ListingActivity) mContext)
				.findViewById(R.id.sb_compression);
		tv_compression = (TextView) ((ListingActivity) mContext)
				.findViewById(R.id.tv_compression);

		// Listeners are registered before the checked states below are set, so setChecked can run
		// onCheckedChanged and write the MANUAL/AUTO type back to preferences if the state
		// changes.
		btn_save_server_url.setOnClickListener(this);
		btn_save_federate_url.setOnClickListener(this);
		btn_clear_and_update_config.setOnClickListener(this);
		btn_reset_data.setOnClickListener(this);
		btn_get_notification.setOnClickListener(this);
		btn_clear_notification.setOnClickListener(this);

		ct_over_data.setOnCheckedChangeListener(this);
		ct_over_wifi.setOnCheckedChangeListener(this);
		ct_notification_data.setOnCheckedChangeListener(this);
		ct_notification_wifi.setOnCheckedChangeListener(this);
		ct_no_compression.setOnCheckedChangeListener(this);

		sb_data_interval.setOnSeekBarChangeListener(this);
		sb_wifi_interval.setOnSeekBarChangeListener(this);
		sb_notification_data_interval.setOnSeekBarChangeListener(this);
		sb_notification_wifi_interval.setOnSeekBarChangeListener(this);
		sb_compression.setOnSeekBarChangeListener(this);
		// An empty type is treated like MANUAL: the checkbox means manual sync, so it is ticked
		// and the interval bar disabled. Any other value, e.g. AUTO, unticks it and enables the
		// bar.
		if (CommonUtils.SYNC.MANUAL.toString().equals(ct_over_data_type)
				|| ct_over_data_type.equals("")) {
			ct_over_data.setChecked(true);
			sb_data_interval.setEnabled(false);
		} else {
			ct_over_data.setChecked(false);
			sb_data_interval.setEnabled(true);
		}
		if (CommonUtils.SYNC.MANUAL.toString().equals(ct_over_wifi_type)
				|| ct_over_wifi_type.equals("")) {
			ct_over_wifi.setChecked(true);
			sb_wifi_interval.setEnabled(false);
		} else {
			ct_over_wifi.setChecked(false);
			sb_wifi_interval.setEnabled(true);
		}
		if (CommonUtils.SYNC.MANUAL.toString().equals(ct_notification_data_type)
				|| ct_notification_data_type.equals("")) {
			ct_notification_data.setChecked(true);
			sb_notification_data_interval.setEnabled(false);
		} else {
			ct_notification_data.setChecked(false);
			sb_notification_data_interval.setEnabled(true);
		}
		if (CommonUtils.SYNC.MANUAL.toString().equals(ct_notification_wifi_type)
				|| ct_notification_wifi_type.equals("")) {
			ct_notification_wifi.setChecked(true);
			sb_notification_wifi_interval.setEnabled(false);
		} else {
			ct_notification_wifi.setChecked(false);
			sb_notification_wifi_interval.setEnabled(true);
		}
		// For compression a ticked box means no compression and the size bar is disabled.
		if (CommonUtils.COMPRESSION.NO.toString().equals(ct_no_compressioni_type)
				|| ct_no_compressioni_type.equals("")) {
			ct_no_compression.setChecked(true);
			sb_compression.setEnabled(false);
		} else {
			ct_no_compression.setChecked(false);
			sb_compression.setEnabled(true);
		}
		// disable the hidden settings
		if (hideUrlsettings) {
			et_server_url.setEnabled(false);
			et_federate_url.setEnabled(false);
			tv_ping_fed_url.setEnabled(false);
			ll_ping_fed_url.setEnabled(false);
			btn_save_server_url.setEnabled(false);
			btn_save_federate_url.setEnabled(false);
		}
		if (hideSyncsettings) {
			ct_over_data.setEnabled(false);
			ct_over_wifi.setEnabled(false);
			sb_data_interval.setEnabled(false);
			sb_wifi_interval.setEnabled(false);
			tv_data_interval.setEnabled(false);
			tv_wifi_interval.setEnabled(false);
			btn_clear_and_update_config.setEnabled(false);
			btn_reset_data.setEnabled(false);
		}
		if (hideNotificationsetting) {
			ct_notification_data.setEnabled(false);
			ct_notification_wifi.setEnabled(false);
			sb_notification_data_interval.setEnabled(false);
			sb_notification_wifi_interval.setEnabled(false);
			tv_notification_data_interval.setEnabled(false);
			tv_notification_wifi_interval.setEnabled(false);
			btn_get_notification.setEnabled(false);
			btn_clear_notification.setEnabled(false);
		}
		if (hideImagesizesetting) {
			ct_no_compression.setEnabled(false);
			sb_compression.setEnabled(false);
			tv_compression.setEnabled(false);
		}
		((ListingActivity) mContext).setActionBarSubTitle(SharedPrefsManager
				.getStringValue(mContext, "server_user_name"));
	}

	/**
	 * show server url and other saved value
	 */
	private void setActiveWebURL() {
		// The active server URL is looked up twice; a null result shows an empty field.
		et_server_url
				.setText(CommonUtils.getCurrentActiveServerURL(mContext) == null ? ""
						: CommonUtils.getCurrentActiveServerURL(mContext));
		Log.d("Response", String.valueOf(SharedPrefsManager.getIntValue(
				mContext, "auto_sync_over_mobile_data")));
		// setProgress runs onProgressChanged, which writes a snapped label; the setText right
		// after replaces it with the raw stored value, e.g. stored 40 shows "40 Minute" though the
		// snapped label would be 30.
		sb_data_interval.setProgress(SharedPrefsManager.getIntValue(mContext,
				"auto_sync_over_mobile_data"));
		tv_data_interval
				.setText(SharedPrefsManager.getIntValue(mContext,
						"auto_sync_over_mobile_data")
						+ " Minute");
		sb_wifi_interval.setProgress(SharedPrefsManager.getIntValue(mContext,
				"auto_sync_over_wifi"));
		tv_wifi_interval.setText(SharedPrefsManager.getIntValue(mContext,
				"auto_sync_over_wifi")
				+ " Minute");
		sb_notification_data_interval.setProgress(SharedPrefsManager
				.getIntValue(mContext, "get_notifications_over_mobile_data"));
		tv_notification_data_interval.setText(SharedPrefsManager.getIntValue(
				mContext, "get_notifications_over_mobile_data") + " Minute");
		sb_notification_wifi_interval.setProgress(SharedPrefsManager
				.getIntValue(mContext, "get_notifications_over_wifi"));
		tv_notification_wifi_interval.setText(SharedPrefsManager.getIntValue(
				mContext, "get_notifications_over_wifi") + " Minute");
		sb_compression.setProgress(SharedPrefsManager.getIntValue(mContext,
				"compressed_image_size"));
		tv_compression.setText(SharedPrefsManager.getIntValue(mContext,
				"compressed_image_size") + " KB");
		// The federated URL row is always hidden on this screen.
		tv_ping_fed_url.setVisibility(View.GONE);
		ll_ping_fed_url.setVisibility(View.GONE);
	}

	/**
	 * refine URL string
	 * 
	 * @param urlString
	 *            : String
	 * @return URL : returns URL on success
	 */
	private String getURL(String urlString) {
		URL url = null;
		if (!urlString.isEmpty()) {
			try {
				url = new URL(urlString);
			} catch (MalformedURLException e) {
				Toast.makeText(mContext,
						mContext.getString(R.string.bad_url_entered),
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(mContext,
					mContext.getString(R.string.no_url_entered),
					Toast.LENGTH_LONG).show();
		}
		return url == null ? null : url.toString();
	}

	/**
	 * call server server verifier api
	 * 
	 * @param urlString
	 *            : String
	 */
	private void callServerVerifierApi(String urlString) {
		// Offline input only shows a toast; no request is queued.
		if (CommonUtils.ifNetworkAvailable(mContext)) {
			String serverUrl = urlString + AppConstants.SERVER_VERIFY_URL;
			String mRequestBody = WebServiceMethods.createRequest(mContext,
					"ALL", null);
			PerformPostAsyncTask performPostAsyncTask = new PerformPostAsyncTask(
					this, mContext, true, getString(R.string.verifying),
					"server_verifier", mRequestBody);
			performPostAsyncTask.execute(serverUrl);
		} else {
			Toast.makeText(
					mContext,
					mContext.getString(R.string.please_check_internet_connection_and_try_again),
					Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * call server verifier api
	 * 
	 * @param urlString
	 *            : String
	 */
	private void callPingFedServerVerifierApi(String urlString) {
		if (CommonUtils.ifNetworkAvailable(mContext)) {
			String serverUrl = urlString + AppConstants.SERVER_VERIFY_URL;
			String mRequestBody = WebServiceMethods.createRequest(mContext,
					"ALL", null);
			PerformPostAsyncTask performPostAsyncTask = new PerformPostAsyncTask(
					this, mContext, true, getString(R.string.verifying),
					"ping_fed_server_verifier_call", mRequestBody);
			performPostAsyncTask.execute(serverUrl);
		} else {
			Toast.makeText(
					mContext,
					mContext.getString(R.string.please_check_internet_connection_and_try_again),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * handle server verification api response
	 * 
	 * @param response
	 *            : JsonResponse
	 */
	private void handlePingFedServerVerifireResponse(JsonResponse response) {
		if (response != null) {
			if (response.result.equalsIgnoreCase("success")) {
				// The field text is saved as typed, not the normalized form getURL produced.
				SharedPrefsManager.saveValue(mContext, "ping_fed_server_url",
						et_federate_url.getText().toString());
				Toast.makeText(mContext, response.message, Toast.LENGTH_LONG)
						.show();
			} else if (response.result.equalsIgnoreCase("failure")) {
				Toast.makeText(mContext, response.message, Toast.LENGTH_LONG)
						.show();
			}
		} else {
			Toast.makeText(mContext,
					mContext.getString(R.string.no_response),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * handle server verification api response
	 * 
	 * @param response
	 *            : JsonResponse
	 */
	private void handleServerVerifireResponse(JsonResponse response) {
		if (response != null) {
			if (response.result.equalsIgnoreCase("success")) {
				SharedPrefsManager.saveValue(mContext, "server_url",
						et_server_url.getText().toString());
				Toast.makeText(mContext, response.message, Toast.LENGTH_LONG)
						.show();
			} else if (response.result.equalsIgnoreCase("failure")) {
				Toast.makeText(mContext, response.message, Toast.LENGTH_LONG)
						.show();
			}
		} else {
			Toast.makeText(mContext,
					mContext.getString(R.string.no_response),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean isChecked) {
		final int id = view.getId();
		if (isChecked && R.id.ct_over_data == id) {
			// Save setting and disable it
			SharedPrefsManager.saveValue(mContext, "sync_on_mobile_data_type",
					CommonUtils.SYNC.MANUAL.toString());
			sb_data_interval.setEnabled(false);
		} else if (!isChecked && R.id.ct_over_data == id) {
			// Save setting and enable it
			SharedPrefsManager.saveValue(mContext, "sync_on_mobile_data_type",
					CommonUtils.SYNC.AUTO.toString());
			sb_data_interval.setEnabled(true);
		}
		if (isChecked && R.id.ct_over_wifi == id) {
			// Save setting and disable it
			SharedPrefsManager.saveValue(mContext, "sync_on_wifi_type",
					CommonUtils.SYNC.MANUAL.toString());
			sb_wifi_interval.setEnabled(false);
		} else if (!isChecked && R.id.ct_over_wifi == id) {
			// Save setting and enable it
			SharedPrefsManager.saveValue(mContext, "sync_on_wifi_type",
					CommonUtils.SYNC.AUTO.toString());
			sb_wifi_interval.setEnabled(true);
		}
		if (isChecked && R.id.ct_notification_data == id) {
			// Save setting and disable it
			SharedPrefsManager.saveValue(mContext,
					"sync_notifications_on_mobile_data_type",
					CommonUtils.SYNC.MANUAL.toString());
			sb_notification_data_interval.setEnabled(false);
		} else if (!isChecked && R.id.ct_notification_data == id) {
			// Save setting and enable it
			SharedPrefsManager.saveValue(mContext,
					"sync_notifications_on_mobile_data_type",
					CommonUtils.SYNC.AUTO.toString());
			sb_notification_data_interval.setEnabled(true);
		}
		if (isChecked && R.id.ct_notification_wifi == id) {
			// Save setting and disable it
			SharedPrefsManager.saveValue(mContext,
					"sync_notifications_on_wifi_type",
					CommonUtils.SYNC.MANUAL.toString());
			sb_notification_wifi_interval.setEnabled(false);
		} else if (!isChecked && R.id.ct_notification_wifi == id) {
			// Save setting and enable it
			SharedPrefsManager.saveValue(mContext,
					"sync_notifications_on_wifi_type",
					CommonUtils.SYNC.AUTO.toString());
			sb_notification_wifi_interval.setEnabled(true);
		}
		if (isChecked && R.id.ct_no_compression == id) {
			// Save setting and disable it
			SharedPrefsManager.saveValue(mContext, "compression_type",
					CommonUtils.COMPRESSION.NO.toString());
			sb_compression.setEnabled(false);
		} else if (!isChecked && R.id.ct_no_compression == id) {
			// Save setting and enable it
			SharedPrefsManager.saveValue(mContext, "compression_type",
					CommonUtils.COMPRESSION.YES.toString());
			sb_compression.setEnabled(true);
		}
	}

	/**
	 * monitor on start tracking of seekbar
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		onProgressChanged(seekBar, seekBar.getProgress(), true);

	}

	/**
	 * monitor on progressChanged of seekbar
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Math.round rounds half up, so progress 0 gives 0.5 → 1 → 10, which floors to 0 minutes;
		// finalProgress is never 0 for non-negative progress.
		finalProgress = Math.round(((float) seekBar.getProgress()
				+ smoothnessFactor / 2) / smoothnessFactor)
				* smoothnessFactor;
		final int id = seekBar.getId();
		// A seekbar whose id matches none of the five leaves intervalData unchanged.
		if (finalProgress > 0) {
			if (R.id.sb_data_interval == id) {
				finalProgress = finalProgress / 15;
				finalProgress = finalProgress * 15;
				intervalData = finalProgress;
				tv_data_interval.setText(intervalData + " Minute");
			}
			if (R.id.sb_wifi_interval == id) {
				finalProgress = finalProgress / 15;
				finalProgress = finalProgress * 15;
				intervalData = finalProgress;
				tv_wifi_interval.setText(intervalData + " Minute");
			}
			if (R.id.sb_notification_data_interval == id) {
				finalProgress = finalProgress / 15;
				finalProgress = finalProgress * 15;
				intervalData = finalProgress;
				tv_notification_data_interval.setText(intervalData + " Minute");
			}
			if (R.id.sb_notification_wifi_interval == id) {
				finalProgress = finalProgress / 15;
				finalProgress = finalProgress * 15;
				intervalData = finalProgress;
				tv_notification_wifi_interval.setText(intervalData + " Minute");
			}
			if (R.id.sb_compression == id) {
				finalProgress = finalProgress / 100;
				finalProgress = finalProgress * 100;
				intervalData = finalProgress;
				tv_compression.setText(intervalData + " KB");
			}

		}
	}

	/**
	 * Snaps the bar to the last computed value, then saves it and starts the matching service when
	 * it is above 0. A value of 0, e.g. a drag to 5 minutes, is not saved and the bar is left at
	 * 0.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		final int id = seekBar.getId();
		// setProgress runs onProgressChanged again; snapped values map to themselves, e.g. 30 → 40
		// → 30 and 400 → 410 → 400, so intervalData is stable.
		seekBar.setProgress(intervalData);
		if (intervalData > 0) {
			Intent intent;
			if (R.id.sb_data_interval == id) {
				// The service is started after the value is saved, so it can read the new
				// interval.
				SharedPrefsManager.saveValue(mContext, "auto_sync_over_mobile_data", intervalData);
				intent = new Intent(mContext,
						AutoSyncConfigOverDataService.class);
				mContext.startService(intent);
			}
			if (R.id.sb_wifi_interval == id) {
				SharedPrefsManager.saveValue(mContext, "auto_sync_over_wifi", intervalData);
				intent = new Intent(mContext,
						AutoSyncConfigOverWifiService.class);
				mContext.startService(intent);
			}
			if (R.id.sb_notification_data_interval == id) {
				SharedPrefsManager
						.saveValue(
								mContext,
								"get_notifications_over_mobile_data",
								intervalData);
				Intent notificationServiceIntent = new Intent(mContext,
						NotificationOverDataService.class);
				mContext.startService(notificationServiceIntent);
			}
			if (R.id.sb_notification_wifi_interval == id) {
				SharedPrefsManager.saveValue(mContext,
						"get_notifications_over_wifi", intervalData);
				Intent notificationServiceIntent = new Intent(mContext,
						NotificationOverWifiService.class);
				mContext.startService(notificationServiceIntent);
			}
			// Compression size is only saved; no service is started for it.
			if (R.id.sb_compression == id) {
				SharedPrefsManager.saveValue(mContext, "compressed_image_size", intervalData);
			}

		}
	}

}
