/*
 * Builds and shows the app's dialogs from one Context: confirmation boxes that start configuration
 * or notification downloads, image previews, popup action menus, listing filters, scheduling and
 * tagging. Confirmations share one flow: a show method stores a label in callIdentifier, the OK or
 * Cancel listener switches on it, and downloads started there report to onAsyncCompleteResponse,
 * which forwards some labels to the caller given at construction. Menus store the selected rows
 * and action lists in fields that onItemClick reads when a row is tapped. Filter dialogs write the
 * user's choice into a map they are handed, then ask ListingActivity to filter.
 */
package com.fendatro.corelib.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.fendatro.corelib.activity.BaseActivity;
import com.fendatro.corelib.activity.ListingActivity;
import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.adapters.MenuActionListAdapter;
import com.fendatro.corelib.adapters.SelectionFilterDialogAdapter;
import com.fendatro.corelib.adapters.TabsItemListAdapter;
import com.fendatro.corelib.app.BaseApplication;
import com.fendatro.corelib.async.DownloadInitialDataAsync;
import com.fendatro.corelib.async.PerformPostAsyncTask;
import com.fendatro.corelib.db.BaseDatabaseProvider;
import com.fendatro.corelib.db.DatabaseManager;
import com.fendatro.corelib.fragements.ListingDetailFragement;
import com.fendatro.corelib.fragements.ListingFragement;
import com.fendatro.corelib.fragements.MainMenuFragment;
import com.fendatro.corelib.fragements.ModuleListingFragment;
import com.fendatro.corelib.interfaces.ServiceCallListener;
import com.fendatro.corelib.model.FilterOptionsData;
import com.fendatro.corelib.model.ListingItems;
import com.fendatro.corelib.utils.AppConstants;
import com.fendatro.corelib.utils.ApplicationMarkCompleteManager;
import com.fendatro.corelib.utils.CommonUtils;
import com.fendatro.corelib.utils.ScheduleOperationManager;
import com.fendatro.corelib.utils.SharedPrefsManager;
import com.fendatro.corelib.utils.UniqueIDGenerator;
import com.fendatro.corelib.webservices.Applications;
import com.fendatro.corelib.webservices.Columns;
import com.fendatro.corelib.webservices.JsonResponse;
import com.fendatro.corelib.webservices.Masters;
import com.fendatro.corelib.webservices.ScreenConfig;
import com.fendatro.corelib.webservices.WebServiceMethods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts both as the listener for the async calls it starts and as the row-click listener of its own
 * menu lists. Each show call overwrites the shared fields below, so the button and row handlers
 * act on whatever the latest show call on this instance stored.
 */
public class DialogCreator implements ServiceCallListener,
        AdapterView.OnItemClickListener {
    /**
     * Used as a plain Context for inflating and resources, and cast to ListingActivity,
     * BaseActivity or Activity by several handlers; those casts throw ClassCastException if the
     * instance was built from another kind of Context.
     */
    private Context mContext;
    /**
     * Receives the results that onAsyncCompleteResponse forwards for the download labels. The
     * one-argument constructor leaves it null.
     */
    private ServiceCallListener caller;
    /**
     * Holds the most recent image, menu or tabs dialog so their click handlers, onItemClick among
     * them, can dismiss it. The filter, schedule and tag dialogs keep their own local dialog and
     * do not touch this field.
     */
    private AlertDialog alertDialog;
    /**
     * Label set by each confirmation show method. onOkClickListener and onCancelClickListener
     * switch on it when a button is pressed, and it is also the label handed to the downloads they
     * start, so the result comes back under the same name.
     */
    private String callIdentifier;
    /**
     * All three are set by showMenuDialog. actions holds the row texts that onItemClick compares
     * against; phone and emaillist have one entry per selected item, in the same order as
     * selectedItemList, with "" where the item has no value.
     */
    private String[] actions, phone, emaillist;
    /**
     * Listing rows the menu was opened for. onItemClick converts them with getApplications, and
     * the validate_suk_call result reads its first entry, so that case needs a non-empty list set
     * by an earlier showMenuDialog.
     */
    private ArrayList<ListingItems> selectedItemList;
    /**
     * Screen choices of the add-new menu. onItemClick uses the tapped row position as an index
     * into it, but only when actions is null or empty.
     */
    private ArrayList<ScreenConfig> applicationActions;
    /**
     * Both this flag and addToList are set by showMenuDialog and passed unchanged to
     * ApplicationMarkCompleteManager when the Mark Complete row is chosen.
     */
    private boolean isfromDetail = false;
    private String addToList = null;

    /**
     * Sent only with the full-reset and update downloads. The three-argument constructor replaces
     * it with the given list itself.
     */
    private ArrayList<String> _modules = new ArrayList<>();


    /**
     * Leaves caller null, so no listener receives the download results that
     * onAsyncCompleteResponse forwards; the Schedule and Tag rows in onItemClick create helper
     * instances this way because those dialogs start no downloads.
     */
    public DialogCreator(Context mContext) {
        this.mContext = mContext;

    }

    /**
     * Keeps the empty default for _modules, so a full-reset or update download started from this
     * instance passes an empty module list.
     */
    public DialogCreator(Context mContext, ServiceCallListener caller) {
        this.mContext = mContext;
        this.caller = caller;

    }

    public DialogCreator(Context mContext, ServiceCallListener caller, ArrayList<String> pModules) {
        this.mContext = mContext;
        this.caller = caller;

        _modules = pModules;
    }

    /**
     * With isCancelButton true the user sees the reset confirmation text and a Cancel button. With
     * false the first-login text appears with OK only, and because showOkDialog makes the dialog
     * non-cancelable, OK is the one way out, which starts the full-reset download.
     */
    public void showConfigResetDialog(boolean isCancelButton) {
        callIdentifier = "full_reset_config_call";
        showOkDialog(
                "Download Configuration",
                isCancelButton ? mContext
                        .getString(R.string.are_you_sure_to_reset_all_configuration_data_)
                        : "This is the first login. The app needs to download basic configuration data.",
                isCancelButton);
    }

    /**
     * Same pattern under update_config_call: the title comes from a resource, the message switches
     * between a confirmation and a mandatory-update text, and OK starts a DownloadInitialDataAsync
     * with _modules whose result is forwarded to caller.
     */
    public void showConfigUpdateDialog(boolean isCancelButton) {
        callIdentifier = "update_config_call";
        showOkDialog(
                mContext.getString(R.string.update_config_data_confirmation),
                isCancelButton ? mContext
                        .getString(R.string.are_you_sure_to_update_configuration_data_)
                        : mContext
                        .getString(R.string.you_need_to_update_configuration_data_),
                isCancelButton);
    }



    /**
     * Shows a single-OK alert with pValue as the title and msg as the message.
     */
    public void showAlertAgentOperation(String pValue, String msg, String callIdentifier) {
        this.callIdentifier = callIdentifier;
        showAletDialog(pValue, msg);
    }

    /**
     * Labelled get_notifications_call; OK starts the four-argument DownloadInitialDataAsync, and
     * its result is forwarded to caller by onAsyncCompleteResponse under the same label.
     */
    public void showgetNotificatiosDialog(boolean isCancelButton) {
        callIdentifier = "get_notifications_call";
        showOkDialog(
                mContext.getString(R.string.get_notifications),
                isCancelButton ? mContext
                        .getString(R.string.are_you_sure_to_get_notifications_data_)
                        : mContext
                        .getString(R.string.you_need_to_get_notifications_data_),
                isCancelButton);
    }

    /**
     * Under application_sync_call, pressing OK returns ListingActivity to the main menu at the
     * position ModuleListingFragment reports as selected.
     */
    public void showSyncSuccessDialog(String msg, boolean isCancelButton) {
        callIdentifier = "application_sync_call";
        showOkDialog("Congratulation", msg, isCancelButton);
    }

    /**
     * Both message branches pick the same string resource, so isCancelButton only decides whether
     * Cancel appears. OK clears the retained filter preferences and then shows the listing
     * fragment.
     */
    public void showConfigFilterRetainDialog(boolean isCancelButton) {
        callIdentifier = "filter_retain_call";
        showOkDialog(mContext.getString(R.string.filter_retain),
                isCancelButton ? mContext.getString(R.string.filter_retain_config_exceed)
                        : mContext.getString(R.string.filter_retain_config_exceed),
                isCancelButton);
    }

    /**
     * Does nothing unless mContext is a BaseActivity. Posting through runOnUiThread lets a
     * background thread call this method, since the dialog itself is built on the UI thread. code
     * must not be null because equalsIgnoreCase is called on it; upgradeUrl is only read when OK
     * is pressed for a non-warning code.
     */
    public void showUpgradeDialog(String msg, String code, String upgradeUrl) {
        // The try surrounds only the posting of the Runnable; everything inside run() executes
        // later on the UI thread, outside this catch.
        try {
            if (mContext instanceof BaseActivity) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle(mContext.getString(R.string.update_available));
                        builder.setMessage(msg);
                        // A WARN_UPGRADE code, matched ignoring case, makes the dialog dismissable
                        // by back press or outside tap; any other code makes it non-cancelable so
                        // the user has to press OK.
                        if (code.equalsIgnoreCase("WARN_UPGRADE")) {
                            builder.setCancelable(true);
                        } else {
                            builder.setCancelable(false);
                        }
                        builder.setPositiveButton(
                                mContext.getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // The dialog is closed first; for a warning code nothing
                                        // else happens, so the user stays in the current activity.
                                        dialog.cancel();
                                        if (mContext instanceof BaseActivity) {
                                            // For any code other than WARN_UPGRADE, OK opens
                                            // upgradeUrl with an ACTION_VIEW intent, letting the
                                            // system pick a handler for the link, and then
                                            // finishes the current activity.
                                            if (!code.equalsIgnoreCase("WARN_UPGRADE")) {

                                                Intent i = new Intent(Intent.ACTION_VIEW);
                                                i.setData(Uri.parse(upgradeUrl));
                                                mContext.startActivity(i);
                                                ((BaseActivity) mContext).finish();
                                            }
                                        }

                                    }
                                });

                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a non-cancelable dialog, so back presses and outside taps don't close it and the user
     * has to go through onOkClickListener or onCancelClickListener. Both switch on callIdentifier,
     * which must already be set and non-null because a switch on a null String throws
     * NullPointerException.
     */
    public void showOkDialog(String title, String msg, boolean isCancelButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton(mContext.getString(R.string.ok), onOkClickListener);
        // Cancel appears only when isCancelButton is true; otherwise OK is the single button.
        if (isCancelButton) {
            builder.setNegativeButton(mContext.getString(R.string.cancel),
                    onCancelClickListener);
        }
        AlertDialog alert = builder.create();
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        alert.show();
        // Sends the message to BaseApplication's trackEvent once show() has returned, without
        // waiting for a button press.
        BaseApplication.getInstance().trackEvent("OK Button Clicked",
                msg, "");
    }

    /**
     * Builds the same dialog as showOkDialog, with the same listeners and the same isCancelButton
     * rule, but records no analytics event.
     */
    public void showOkCancelDialog(String title, String msg,
                                   boolean isCancelButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton(mContext.getString(R.string.ok), onOkClickListener);
        if (isCancelButton) {
            builder.setNegativeButton(mContext.getString(R.string.cancel),
                    onCancelClickListener);
        }
        AlertDialog alert = builder.create();
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        alert.show();
    }

    /**
     * Private copy of the same build, also without the analytics event; OK and Cancel still
     * dispatch on callIdentifier.
     */
    private void showOkDialog_reset(String title, String msg,
                                    boolean isCancelButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton(mContext.getString(R.string.ok), onOkClickListener);
        if (isCancelButton) {
            builder.setNegativeButton(mContext.getString(R.string.cancel),
                    onCancelClickListener);
        }
        AlertDialog alert = builder.create();
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        alert.show();
    }

    /**
     * Shows the given Bitmap in the dialog_image_viewer layout. The view lookups follow show(),
     * because the AlertDialog installs the inflated custom view when it is first shown; the close
     * icon dismisses the dialog through the alertDialog field.
     */
    public void showImageViewerDialog(Bitmap file, boolean isUrl) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout1 = inflater.inflate(R.layout.dialog_image_viewer, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(layout1);
        alertDialog = builder.create();
        alertDialog.setCancelable(true);
        alertDialog.show();
        ImageView iv_preview = (ImageView) alertDialog
                .findViewById(R.id.iv_preview);
        ImageView iv_close = (ImageView) alertDialog.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });

        try {

            // Any exception while setting the bitmap is printed and swallowed, leaving an empty
            // preview in an open dialog.
            iv_preview.setImageBitmap(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clearing FLAG_DIM_BEHIND after show keeps the screen behind the preview undimmed.
        alertDialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Same viewer for a path string; isUrl decides whether filePath is fetched from the server or
     * read from local storage.
     */
    public void showImageViewerDialog(String filePath, boolean isUrl) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout1 = inflater.inflate(R.layout.dialog_image_viewer, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(layout1);
        alertDialog = builder.create();
        alertDialog.setCancelable(true);
        alertDialog.show();
        ImageView iv_preview = (ImageView) alertDialog
                .findViewById(R.id.iv_preview);
        ImageView iv_close = (ImageView) alertDialog.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });

        try {
            // For a URL, WebServiceMethods.getImageRequestUrl turns filePath into a request URL
            // and BaseApplication.imageLoader loads it into the view. For a local path,
            // BitmapFactory.decodeFile returns null when the file cannot be decoded, and setting a
            // null bitmap leaves the preview empty.
            if (isUrl) {
                String url = WebServiceMethods.getImageRequestUrl(mContext,
                        filePath);
                BaseApplication.imageLoader.displayImage(url, iv_preview);
            } else {
                Bitmap bmp = BitmapFactory.decodeFile(filePath);
                iv_preview.setImageBitmap(bmp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        alertDialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Sets the alert_box_dialog label, whose OK case does nothing beyond the dialog closing
     * itself.
     */
    public void showAletDialog(String title, String msg) {
        callIdentifier = "alert_box_dialog";
        showOkDialog(title, msg, false);
    }

    /**
     * Shared Cancel handler for the confirmation dialogs. It closes the dialog, and only
     * FETCH_ALLOCATION_CALL gets further handling: a null response is passed to
     * onAsyncCompleteResponse, which forwards it to caller under that label, so the caller still
     * hears back even though no download ran.
     */
    DialogInterface.OnClickListener onCancelClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
            switch (callIdentifier) {
                case "FETCH_ALLOCATION_CALL":
                    onAsyncCompleteResponse(null, "FETCH_ALLOCATION_CALL");
                    break;
            }

        }
    };

    /**
     * Shared OK handler for the confirmation dialogs. It closes the dialog first and then
     * dispatches on callIdentifier; labels with no case here, such as one passed in from outside,
     * only close the dialog.
     */
    DialogInterface.OnClickListener onOkClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
            switch (callIdentifier) {
                case "full_reset_config_call":
                    // The full reset and the update pass _modules on to DownloadInitialDataAsync;
                    // the other download cases use the four-argument form. Each download reports
                    // back to this instance with callIdentifier as its label.
                    new DownloadInitialDataAsync(mContext,
                            DialogCreator.this, false, callIdentifier, _modules)
                            .execute();
                    break;
                case "update_config_call":
                    new DownloadInitialDataAsync(mContext,
                            DialogCreator.this, false, callIdentifier, _modules).execute();
                    break;
                case "get_notifications_call":
                    new DownloadInitialDataAsync(mContext,
                            DialogCreator.this, false,
                            callIdentifier).execute();
                    break;
                // Starts the four-argument download under FETCH_ALLOCATION_CALL; its result
                // reaches caller through the forwarding case in onAsyncCompleteResponse.
                case "FETCH_ALLOCATION_CALL":
                    new DownloadInitialDataAsync(mContext,
                            DialogCreator.this, false,
                            callIdentifier).execute();

                    break;
                // Retained filter preferences are cleared first, then ListingActivity is asked to
                // show its listing fragment.
                case "filter_retain_call":
                    clearFilterRetain();
                    ((ListingActivity) mContext).showListingFragement();
                    break;
                case "alert_box_dialog":

                    break;
                // Returns to the main menu at the module position ModuleListingFragment reports as
                // selected.
                case "application_sync_call":
                    ((ListingActivity) mContext)
                            .showMainMenuFragment(ModuleListingFragment
                                    .getSelectedModulePos());
                    break;
                // This case and change_agent_status both return to the main menu at the position
                // MainMenuFragment reports as selected.
                case "custumer_ekyc_call":
                    ((ListingActivity) mContext)
                            .showMainMenuFragment(MainMenuFragment
                                    .getSelectedMenuPos());
                    break;
                case "change_agent_status":
                    ((ListingActivity) mContext)
                            .showMainMenuFragment(MainMenuFragment
                                    .getSelectedMenuPos());
                    break;
            }
        }
    };

    /**
     * Removes the numbered keys retain_filters1 through retain_filtersN, where N is
     * AppConstants.FILTER_RETAIN_COUNT, and then the count and sort-field keys. With a count of 3
     * the loop removes retain_filters1, retain_filters2 and retain_filters3; it starts at 1, so no
     * key ending in 0 is touched.
     */
    private void clearFilterRetain() {
        for (int j = 1; j <= AppConstants.FILTER_RETAIN_COUNT; j++) {
            SharedPrefsManager.removeValue(mContext, "retain_filters" + j);
        }
        SharedPrefsManager.removeValue(mContext, "retain_filter_count");
        SharedPrefsManager.removeValue(mContext, "retain_sort_field");
    }

    // Responses of the async calls started from this dialog creator
    @Override
    public void onAsyncCompleteResponse(JsonResponse response, String label) {
        // The four download labels pass straight through to caller, which must be non-null for
        // them, null responses included. sync_Summary_Call and validate_suk_call are handled here,
        // and any other label is ignored.
        switch (label) {
            case "full_reset_config_call":
                caller.onAsyncCompleteResponse(response, label);
                break;
            case "update_config_call":
                caller.onAsyncCompleteResponse(response, label);
                break;

            case "get_notifications_call":
                caller.onAsyncCompleteResponse(response, label);
                break;
            case "FETCH_ALLOCATION_CALL":
                caller.onAsyncCompleteResponse(response, label);
                break;
            case "sync_Summary_Call":
                // The summary dialog appears whenever the response and its result are non-null,
                // whatever the result value is; its Ok button has no listener and only closes the
                // dialog.
                if (response != null && response.result != null) {
                    AlertDialog.Builder summaryDialog = new AlertDialog.Builder(mContext);
                    summaryDialog.setMessage(response.message);
                    summaryDialog.setPositiveButton("Ok", null);
                    summaryDialog.setCancelable(false);
                    summaryDialog.show();

                }

                break;
            case "validate_suk_call":
                // A null response or result does nothing, not even a toast. Only a result equal to
                // success, ignoring case, stores data and opens the detail screen.
                if (response != null && response.result != null) {
                    if (response.result.equalsIgnoreCase("success")) {


                        // Reads four values from response.info and stores each as a tab item in
                        // the PROVIDER_INFO section of the first selected item's application,
                        // applicant and screen, in the order MSISDN, ESN, PRODUCT, ECAF. A key
                        // missing from info gives null, and that null is passed on to
                        // saveTabItemData.
                        String MSISDN = response.info.get("MSISDN");
                        String ESN = response.info.get("ESN");
                        String PRODUCT = response.info.get("PRODUCT");
                        String ECAF_NO = response.info.get("ECAF");

                        DatabaseManager.saveTabItemData(mContext, "MSISDN", MSISDN, selectedItemList.get(0).application_id, selectedItemList.get(0).applicant_id, "PROVIDER_INFO", "-1", selectedItemList.get(0).screen_id, "", "-1", BaseDatabaseProvider.getUri("TAB_ITEMS"), "");

                        DatabaseManager.saveTabItemData(mContext, "ESN", ESN, selectedItemList.get(0).application_id, selectedItemList.get(0).applicant_id, "PROVIDER_INFO", "-1", selectedItemList.get(0).screen_id, "", "-1", BaseDatabaseProvider.getUri("TAB_ITEMS"), "");

                        DatabaseManager.saveTabItemData(mContext, "PRODUCT", PRODUCT, selectedItemList.get(0).application_id, selectedItemList.get(0).applicant_id, "PROVIDER_INFO", "-1", selectedItemList.get(0).screen_id, "", "-1", BaseDatabaseProvider.getUri("TAB_ITEMS"), "");

                        DatabaseManager.saveTabItemData(mContext, "ECAF", ECAF_NO, selectedItemList.get(0).application_id, selectedItemList.get(0).applicant_id, "PROVIDER_INFO", "-1", selectedItemList.get(0).screen_id, "", "-1", BaseDatabaseProvider.getUri("TAB_ITEMS"), "");

                        try {
                            SharedPrefsManager.getStringValue(mContext, "server_user_name");
                            // Builds a ListingItems carrying the first selected item's ids so the
                            // detail fragment receives both the plain string arguments and the
                            // serializable current_item.
                            ListingItems item = new ListingItems();
                            item.application_id = selectedItemList.get(0).application_id;
                            item.applicant_id = selectedItemList.get(0).applicant_id;
                            item.screen_id = selectedItemList.get(0).screen_id;
                            final Fragment fragment = new ListingDetailFragement();
                            Bundle bundle = new Bundle();
                            bundle.putString("Applicationid", item.application_id);
                            bundle.putString("applicant_id", item.applicant_id);
                            bundle.putString("screentypeid", item.screen_id);
                            // Opens the detail screen on tab "1"; any exception while building or
                            // adding the fragment is printed and swallowed.
                            bundle.putString("current_tab", "1");
                            bundle.putSerializable("current_item", item);
                            fragment.setArguments(bundle);
                            ((ListingActivity) mContext).addFragement(fragment);

                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }

                    // The server message is toasted for every non-null result, success or not.
                    Toast.makeText(mContext, response.message, Toast.LENGTH_LONG).show();
                }

                break;
        }
    }

    /**
     * Sends a summary sync request when the network is available and shows a toast when it is not.
     * Any exception while building or starting the request is printed and swallowed.
     */
    public void syncSummaryApp() {
        try {
            if (CommonUtils.ifNetworkAvailable(mContext)) {
                // loadInBackground is called directly, so the request JSON is built on the calling
                // thread rather than through a LoaderManager.
                JSONObject request = new GetSummarySyncJson(mContext)
                        .loadInBackground();
                // A null request sends nothing and shows no message.
                if (request != null) {
                    // Posts the JSON to the active server URL followed by
                    // AppConstants.SYNC_APPLICATIONS_URL, with the syncing text for the progress
                    // display; the response returns through onAsyncCompleteResponse under
                    // sync_Summary_Call.
                    new PerformPostAsyncTask(this, mContext, false, mContext
                            .getString(R.string.syncing), "sync_Summary_Call",
                            request.toString()).execute(CommonUtils
                            .getCurrentActiveServerURL(mContext)
                            + AppConstants.SYNC_APPLICATIONS_URL);
                }
            } else
                Toast.makeText(
                        mContext,
                        mContext.getString(R.string.please_check_internet_connection_and_try_again),
                        Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Both the action menu and the add-new menu use this listener. A non-empty actions array takes
     * precedence, and the tapped row's text is compared with exact, case-sensitive strings; a text
     * that matches none of them does nothing but the final dismiss. Otherwise a non-empty
     * applicationActions makes the row create a new application for that screen type.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        if (actions != null && actions.length > 0) {


            // Call, SMS and Email hand CommonUtils.contact the phone or emaillist array, which
            // holds one entry per selected item in selectedItemList order.
            if (actions[position].equals("Call")) {
                CommonUtils.contact(mContext, phone, CommonUtils.CONTACT.CALL, selectedItemList);

            } else if (actions[position].equals("Add Customer EKYC")) {
                //ADD CUSTOMER EKYC MENU ITEM
                Date date = new Date();
                // Draws a ten-character alphanumeric id and keeps drawing while
                // DatabaseManager.isApplicationIDAvaliable returns true for it.
                String application_id = UniqueIDGenerator.getAlphaNumeric(10);

                while (DatabaseManager.isApplicationIDAvaliable(mContext, application_id)) {
                    application_id = UniqueIDGenerator.getAlphaNumeric(10);
                }

                // The applicant id is the unique id string with the current time in milliseconds
                // appended; for example, "ab12" and 1234567 give "ab12" followed by "1234567".
                String applicant_id = UniqueIDGenerator.getUniqueID()
                        + System.currentTimeMillis();
                // Only the first selected item is used. Its screen id picks the search screen: the
                // three CAS_ADD screens map to their matching CAS_SEARCH screens, and any other
                // screen id leaves _screen as "" for the new application.
                ArrayList<Applications> currentApplications = getApplications(selectedItemList);
                String s = currentApplications.get(0).Applicationid;
                String _screen = "";
                switch (currentApplications.get(0).screenid) {
                    case "CAS_ADD_CUSTOMER":
                        _screen = "CAS_SEARCH_CUSTOMER";
                        break;
                    case "CAS_ADD_RE_CUSTOMER":
                        _screen = "CAS_SEARCH_RE_CUSTOMER";
                        break;
                    case "CAS_ADD_SIMSWAP_CUSTOMER":
                        _screen = "CAS_SEARCH_SIMSWAP_CUSTOMER";
                        break;
                }
                ArrayList<Applications> applications = DatabaseManager
                        .createNewApplication(mContext, application_id, applicant_id, date.getTime(), "InComplete", _screen, SharedPrefsManager.getStringValue(mContext, "server_user_name"));
                if (applications.size() > 0) {

                    Applications application = applications.get(0);
                    ListingItems item = new ListingItems();
                    // The detail screen is opened with the first selected application's own ids,
                    // not the newly created ones, together with the mapped search screen and the
                    // new application's status.
                    item.application_id = currentApplications.get(0).Applicationid;
                    item.applicant_id = currentApplications.get(0).applicantid;
                    item.status = application.status;
                    item.screen_id = _screen;
                    final Fragment fragment = new ListingDetailFragement();
                    Bundle bundle = new Bundle();
                    bundle.putString("Applicationid", item.application_id);
                    bundle.putString("applicant_id", item.applicant_id);
                    bundle.putString("screentypeid", item.screen_id);
                    bundle.putSerializable("current_item", item);
                    fragment.setArguments(bundle);
                    ((ListingActivity) mContext).addFragement(fragment);

                }


            } else if (actions[position].equals("Save Summary")) {
                syncSummaryApp();

            } else if (actions[position].equals("SMS")) {
                CommonUtils.contact(mContext, phone, CommonUtils.CONTACT.SMS, selectedItemList);
            } else if (actions[position].equals("Email")) {
                CommonUtils.contact(mContext, emaillist, CommonUtils.CONTACT.EMAIL, selectedItemList);
            } else if (actions[position].equals("Mark Complete")) {
                // Mark Complete runs only for a non-null, non-empty selection; the manager gets
                // addToList and isfromDetail as they were stored by showMenuDialog.
                if (selectedItemList != null && selectedItemList.size() > 0) {
                    ApplicationMarkCompleteManager applicationMarkCompleteManager = new ApplicationMarkCompleteManager(mContext, addToList, true, isfromDetail);
                    applicationMarkCompleteManager.markCompleteApplications(selectedItemList);
                }
            } else if (actions[position].equals("Schedule")) {
                // Schedule and Tag open their dialogs from a fresh DialogCreator that has no
                // caller; both require at least one converted application.
                ArrayList<Applications> _sel_apps = getApplications(selectedItemList);
                if (_sel_apps.size() > 0) {
                    DialogCreator dialogCreator = new DialogCreator(mContext);
                    dialogCreator.createScheduleDialog(_sel_apps);
                }
            } else if (actions[position].equals("Tag")) {
                ArrayList<Applications> _sel_apps = getApplications(selectedItemList);
                if (_sel_apps.size() > 0) {
                    DialogCreator dialogCreator = new DialogCreator(mContext);
                    dialogCreator.showAddTagDialog(_sel_apps);
                }
            } else if (actions[position].equals("Convert to AppEntry")) {
                ArrayList<Applications> _sel_apps = getApplications(selectedItemList);
                if (_sel_apps.size() > 0) {
                    // Converts the selected applications through DatabaseManager, passing "" for
                    // its two string arguments.
                    DatabaseManager.convertApplications(mContext, "", "", _sel_apps);
                }
            } else if (actions[position].equals("Delete")) {
                ArrayList<Applications> _sel_apps = getApplications(selectedItemList);
                if (_sel_apps.size() > 0) {
                    // Delete asks for confirmation in a separate dialog before anything is
                    // removed.
                    deleteApplications(_sel_apps);
                }
            }
        } else if (applicationActions != null && applicationActions.size() > 0) {
            // Add-new path: the same id generation as the EKYC row, but the new application takes
            // its screen type from the tapped ScreenConfig and the detail screen opens with the
            // new application's own ids.
            Date date = new Date();
            String application_id = UniqueIDGenerator.getAlphaNumeric(10);

            while (DatabaseManager.isApplicationIDAvaliable(mContext, application_id)) {
                application_id = UniqueIDGenerator.getAlphaNumeric(10);
            }

            String applicant_id = UniqueIDGenerator.getUniqueID()
                    + System.currentTimeMillis();

            ArrayList<Applications> applications = DatabaseManager
                    .createNewApplication(mContext, application_id, applicant_id, date.getTime(), "InComplete", applicationActions.get(position).screentypeid, SharedPrefsManager.getStringValue(mContext, "server_user_name"));
            if (applications.size() > 0) {

                Applications application = applications.get(0);
                ListingItems item = new ListingItems();
                item.application_id = application.Applicationid;
                item.applicant_id = application.applicantid;
                item.status = application.status;
                item.screen_id = application.screenid;
                final Fragment fragment = new ListingDetailFragement();
                Bundle bundle = new Bundle();
                bundle.putString("Applicationid", item.application_id);
                bundle.putString("applicant_id", item.applicant_id);
                bundle.putString("screentypeid", item.screen_id);
                bundle.putSerializable("current_item", item);
                fragment.setArguments(bundle);
                ((ListingActivity) mContext).addFragement(fragment);

            }
        }
        // Runs after every branch, including unmatched row texts, so the menu closes on any tap.
        alertDialog.dismiss();

    }

    /**
     * Shows a non-cancelable confirmation. OK deletes the given applications, waits one second on
     * the current thread, shows the listing fragment, deselects every row in ListingFragement's
     * static adapter and refreshes the list; an interruption of the wait skips those three steps
     * and only prints the exception. Cancel only closes the dialog.
     */
    private void deleteApplications(final ArrayList<Applications> _sel_apps) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.alert));
        builder.setMessage(mContext
                .getString(R.string.are_you_sure_you_want_to_delete_this_application));
        builder.setCancelable(false);
        builder.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                DatabaseManager.deleteApplications(mContext, _sel_apps);
                try {
                    Thread.sleep(1000);
                    ((ListingActivity) mContext).showListingFragement();
                    ListingFragement.adapter.deselectAllItems();
                    ListingFragement.getInstanse().refressList(mContext);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Copies the id, applicant id, screen id and schedule of each listing row into a new
     * Applications object, keeping the order. An empty list gives an empty result; a null list
     * throws when the loop starts.
     */
    private ArrayList<Applications> getApplications(ArrayList<ListingItems> selectedItemList) {
        ArrayList<Applications> applications = new ArrayList<>();
        for (ListingItems listingItems : selectedItemList) {
            Applications app = new Applications();
            app.Applicationid = listingItems.application_id;
            app.applicantid = listingItems.applicant_id;
            app.screenid = listingItems.screen_id;
            app.schedule = listingItems.schedule;
            applications.add(app);
        }
        return applications;
    }

    // For menu dialog
    @SuppressLint("InflateParams")
    public void showMenuDialog(int refHeight, String[] actions,
                               ArrayList<ListingItems> selectedItems, boolean isFromDetail, String addToList) {
        // Stores the mark-complete options, the action texts, the selected rows and their phone
        // and email arrays before any row can be tapped, because onItemClick reads all of them.
        // The dialog is pinned to the top end of the window.
        this.isfromDetail = isFromDetail;
        this.addToList = addToList;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout1 = inflater.inflate(R.layout.dialog_menu, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(layout1);
        alertDialog = builder.create();
        alertDialog.setCancelable(true);
        alertDialog.show();
        TextView tv_dialog_title = (TextView) alertDialog.findViewById(R.id.tv_dialog_title);
        ListView lv_menu_actions = (ListView) alertDialog
                .findViewById(R.id.lv_menu_actions);
        this.actions = actions;
        lv_menu_actions.setAdapter(new MenuActionListAdapter(mContext, actions));
        phone = getPhoneList(selectedItems);
        emaillist = getEmailList(selectedItems);
        this.selectedItemList = selectedItems;
        lv_menu_actions.setOnItemClickListener(this);
        // Passing 0 for both specs measures the title unconstrained, so it reports its natural
        // size; the popup is then made 2.5 times that width. For example, a title measured at 120
        // px wide gives a 300 px wide menu.
        tv_dialog_title.measure(0, 0);
        int height = tv_dialog_title.getMeasuredHeight();
        int width = tv_dialog_title.getMeasuredWidth();
        WindowManager.LayoutParams wmlp = alertDialog.getWindow().getAttributes();
        wmlp.gravity = Gravity.TOP | Gravity.END;
        // The vertical offset is three quarters of refHeight: a refHeight of 200 px places the
        // menu 150 px below the top, and the cast drops any fraction, so 201 px gives 150 px as
        // well.
        wmlp.y = (int) (0.75 * refHeight);
        wmlp.width = (int) (width * 2.5);
        alertDialog.getWindow().setAttributes(wmlp);
        alertDialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    // For tabs dialog
    @SuppressLint("InflateParams")
    public void showTabsDialog(final ListingDetailFragement listingDetailFragement, int refHeight, int position, ArrayList<ScreenConfig> list) {
        // Lists the given tabs with the current position marked by TabsItemListAdapter; tapping a
        // row tells the fragment to switch tabs and closes the popup. The dialog sits at the top
        // centre, offset by three quarters of refHeight, and keeps its default width.
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout1 = inflater.inflate(R.layout.dialog_tabs, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(layout1);
        alertDialog = builder.create();
        alertDialog.setCancelable(true);
        alertDialog.show();
        ListView lv_menu_actions = (ListView) alertDialog.findViewById(R.id.lv_tab_items);
        lv_menu_actions.setAdapter(new TabsItemListAdapter(mContext, list, position));
        lv_menu_actions.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This position is the tapped row and shadows the method parameter, so the
                // fragment receives the row index, which matches the index in list.
                listingDetailFragement.setTabPosition(position);
                alertDialog.dismiss();
            }
        });
        WindowManager.LayoutParams wmlp = alertDialog.getWindow().getAttributes();
        wmlp.gravity = Gravity.TOP
                | Gravity.CENTER;
        wmlp.y = (int) (0.75 * refHeight);
        alertDialog.getWindow().setAttributes(wmlp);
        alertDialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    // For menu dialog
    @SuppressLint("InflateParams")
    public void showApplicatonMenuDialog(int refHeight, ArrayList<ScreenConfig> actions) {
        // Shows the add-new menu with one row per ScreenConfig. It sets applicationActions but
        // leaves actions as it was, and onItemClick checks actions first, so these rows create
        // applications only while actions is null or empty on this instance.
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout1 = inflater.inflate(R.layout.dialog_menu, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(layout1);
        alertDialog = builder.create();
        alertDialog.setCancelable(true);
        alertDialog.show();
        TextView tv_dialog_title = (TextView) alertDialog.findViewById(R.id.tv_dialog_title);
        tv_dialog_title.setText(mContext.getString(R.string.add_new));
        ListView lv_menu_actions = (ListView) alertDialog
                .findViewById(R.id.lv_menu_actions);
        applicationActions = actions;
        // Row labels are each ScreenConfig's screen text, built in list order so a tapped position
        // indexes the same entry in applicationActions.
        String[] list = new String[actions.size()];
        for (int i = 0; i < actions.size(); i++) {
            list[i] = actions.get(i).screen;
        }
        lv_menu_actions.setAdapter(new MenuActionListAdapter(mContext, list));
        lv_menu_actions.setOnItemClickListener(this);
        tv_dialog_title.measure(0, 0);
        int height = tv_dialog_title.getMeasuredHeight();
        int width = tv_dialog_title.getMeasuredWidth();
        // Positioned and sized the same way as showMenuDialog: top end gravity, offset of three
        // quarters of refHeight, width 2.5 times the title's natural width.
        WindowManager.LayoutParams wmlp = alertDialog.getWindow().getAttributes();
        wmlp.gravity = Gravity.TOP | Gravity.END;
        wmlp.y = (int) (0.75 * refHeight);
        wmlp.width = (int) (width * 2.5);
        alertDialog.getWindow().setAttributes(wmlp);
        alertDialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Asks for a minimum and a maximum for one column and writes them into filters as a RANGE
     * filter. The title prefers the column's shortname and falls back to fieldname when shortname
     * is null or blank after trimming. The close icon just dismisses.
     */
    @SuppressLint("InflateParams")
    public void showMaxMinFilterDialog(final Columns column,
                                       final Map<String, ArrayList<String>> filters) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout1 = inflater.inflate(R.layout.dialog_max_min_filter, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(layout1);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(true);
        alertDialog.show();
        final Button btn_filter = (Button) alertDialog.findViewById(R.id.btn_filter);
        final ImageView iv_close = (ImageView) alertDialog.findViewById(R.id.iv_close);
        final TextView tv_dialog_title = (TextView) alertDialog.findViewById(R.id.tv_dialog_title);
        final EditText et_min_value = (EditText) alertDialog.findViewById(R.id.et_min_value);
        final EditText et_max_value = (EditText) alertDialog.findViewById(R.id.et_max_value);
        String shortname = column.shortname;
        String name = column.fieldname;
        shortname = ((shortname == null || shortname.trim().length() <= 0) ? name
                : shortname);
        tv_dialog_title.setText(shortname);
        final String title = shortname;
        btn_filter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both fields must contain text; if either is empty the button does nothing and
                // the dialog stays open. The values are not parsed here, so any text is passed on.
                if (!TextUtils.isEmpty(et_min_value.getText())
                        && !TextUtils.isEmpty(et_max_value.getText())) {
                    // Earlier entries in the shared map are removed first, so only this column's
                    // range remains when the filter is applied.
                    filters.clear();
                    ArrayList<FilterOptionsData> _sel_options = new ArrayList<>();
                    FilterOptionsData minOptionData = new FilterOptionsData();
                    minOptionData.fieldId = column.fieldid;
                    minOptionData.fieldValue = et_min_value.getText().toString();


                    _sel_options.add(minOptionData);


                    FilterOptionsData maxOptionData = new FilterOptionsData();
                    maxOptionData.fieldId = column.fieldid;
                    maxOptionData.fieldValue = et_max_value.getText().toString();


                    _sel_options.add(maxOptionData);

                    ArrayList<String> fieldValues = new ArrayList<>();
                    for (int i = 0; i < _sel_options.size(); i++) {
                        FilterOptionsData option = _sel_options.get(i);
                        fieldValues.add(option.fieldValue);
                    }
                    // The map gets the column's field id mapped to a two-element list, minimum
                    // first: entering 10 and 50 gives fieldid to ["10", "50"].
                    filters.put(_sel_options.get(0).fieldId, fieldValues);
                    ((ListingActivity) mContext).filterList(ListingActivity.FILTER_TYPE.RANGE, column.datatype, false, title);
                    alertDialog.dismiss();
                }
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Exact-match variant: one text value, stored under the column's field id as a one-element
     * list and applied as an EXACT filter. An empty field leaves the dialog open and the map
     * untouched.
     */
    @SuppressLint("InflateParams")
    public void showExactFilterDialog(final Columns column,
                                      final Map<String, ArrayList<String>> filters) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout1 = inflater.inflate(R.layout.dialog_exact_filter, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(layout1);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(true);
        alertDialog.show();
        final Button btn_filter = (Button) alertDialog.findViewById(R.id.btn_filter);
        final ImageView iv_close = (ImageView) alertDialog.findViewById(R.id.iv_close);
        final TextView tv_dialog_title = (TextView) alertDialog.findViewById(R.id.tv_dialog_title);
        final EditText et_exact_value = (EditText) alertDialog.findViewById(R.id.et_exact_value);
        String shortname = column.shortname;
        String name = column.fieldname;
        shortname = ((shortname == null || shortname.trim().length() <= 0) ? name
                : shortname);
        tv_dialog_title.setText(shortname);
        final String title = shortname;
        btn_filter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!TextUtils.isEmpty(et_exact_value.getText())) {
                    filters.clear();
                    ArrayList<FilterOptionsData> _sel_options = new ArrayList<>();
                    FilterOptionsData minOptionData = new FilterOptionsData();
                    minOptionData.fieldId = column.fieldid;
                    minOptionData.fieldValue = et_exact_value.getText().toString();


                    _sel_options.add(minOptionData);


                    ArrayList<String> fieldValues = new ArrayList<>();
                    for (int i = 0; i < _sel_options.size(); i++) {
                        FilterOptionsData option = _sel_options.get(i);
                        fieldValues.add(option.fieldValue);
                    }
                    filters.put(_sel_options.get(0).fieldId, fieldValues);
                    ((ListingActivity) mContext).filterList(ListingActivity.FILTER_TYPE.EXACT, column.datatype, false, title);
                    alertDialog.dismiss();
                }
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Loads the possible values for the column from DatabaseManager.getFiltersData and lets the
     * user pick several; applying them replaces the map's contents with one entry and triggers a
     * VALUE filter.
     */
    @SuppressLint("InflateParams")
    public void showSelectionFilterDialog(final Columns column,
                                          final Map<String, ArrayList<String>> filters) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout1 = inflater.inflate(R.layout.dialog_selector_filter, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(layout1);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(true);
        alertDialog.show();
        final ArrayList<FilterOptionsData> items = DatabaseManager
                .getFiltersData(mContext, column.fieldid);
        final ListView lv_selector_items = (ListView) alertDialog.findViewById(R.id.lv_selector_items);
        final Button btn_filter = (Button) alertDialog.findViewById(R.id.btn_filter);
        final ImageView iv_close = (ImageView) alertDialog.findViewById(R.id.iv_close);
        final TextView tv_dialog_title = (TextView) alertDialog.findViewById(R.id.tv_dialog_title);
        final SelectionFilterDialogAdapter adapter = new SelectionFilterDialogAdapter(
                (Activity) mContext, items);
        lv_selector_items.setAdapter(adapter);
        // With more than three options the list height is set to three times the first row's
        // measured height, so about three rows show and the rest scroll; a 48 px row gives 144 px.
        // With three or fewer the layout's own height stays.
        if (items.size() > 3) {
            View listItem = adapter.getView(0, null, lv_selector_items);
            listItem.measure(0, 0);
            ViewGroup.LayoutParams params = lv_selector_items.getLayoutParams();
            params.height = listItem.getMeasuredHeight() * 3;
            lv_selector_items.setLayoutParams(params);
        }
        String shortname = column.shortname;
        String name = column.fieldname;
        shortname = ((shortname == null || shortname.trim().length() <= 0) ? name
                : shortname);
        tv_dialog_title.setText(shortname);
        final String title = shortname;
        btn_filter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayList<FilterOptionsData> _sel_options = adapter
                        .getSelectedFilterOptions();
                // Nothing happens when no option is selected; the dialog stays open.
                if (_sel_options != null && _sel_options.size() > 0) {
                    filters.clear();
                    ArrayList<String> fieldValues = new ArrayList<>();
                    boolean isMasterValue = false;
                    for (int i = 0; i < _sel_options.size(); i++) {
                        FilterOptionsData option = _sel_options.get(i);
                        // An option with a non-empty masterName contributes that name instead of
                        // its fieldValue, and one such option is enough to mark the whole filter
                        // as a master value for ListingActivity.
                        if (option.masterName != null
                                && option.masterName.length() > 0) {
                            fieldValues.add(option.masterName);
                            isMasterValue = true;
                        } else {
                            fieldValues.add(option.fieldValue);

                        }
                    }
                    // The map key comes from the first selected option's fieldId; all options here
                    // were loaded for the same column.
                    filters.put(_sel_options.get(0).fieldId, fieldValues);
                    ((ListingActivity) mContext).filterList(
                            ListingActivity.FILTER_TYPE.VALUE, column.datatype,
                            isMasterValue, title);
                    alertDialog.dismiss();
                }
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Tag filter: the options are the TAG entries from DatabaseManager.getTagsFromMaster, new tags
     * can be added in place, and applying the selection triggers a TAG filter with the chosen tag
     * values.
     */
    @SuppressLint("InflateParams")
    public void showTagFilterDialog(final Columns column,
                                    final Map<String, ArrayList<String>> filters) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout1 = inflater.inflate(R.layout.dialog_tag_filter, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(layout1);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(true);
        alertDialog.show();
        final ArrayList<FilterOptionsData> items = DatabaseManager
                .getTagsFromMaster(mContext);
        final ListView lv_selector_items = (ListView) alertDialog.findViewById(R.id.lv_selector_items);
        final Button btn_filter = (Button) alertDialog.findViewById(R.id.btn_filter);
        final ImageView iv_close = (ImageView) alertDialog.findViewById(R.id.iv_close);
        final TextView tv_dialog_title = (TextView) alertDialog.findViewById(R.id.tv_dialog_title);
        final ImageView iv_add_tag = (ImageView) alertDialog.findViewById(R.id.iv_add_tag);
        final ImageView iv_ok = (ImageView) alertDialog.findViewById(R.id.iv_ok);
        final ImageView iv_cancel = (ImageView) alertDialog.findViewById(R.id.iv_cancel);
        final LinearLayout ll_tag_input = (LinearLayout) alertDialog.findViewById(R.id.ll_tag_input);
        final EditText et_tag = (EditText) alertDialog.findViewById(R.id.et_tag);
        final SelectionFilterDialogAdapter adapter = new SelectionFilterDialogAdapter(
                (Activity) mContext, items);
        lv_selector_items.setAdapter(adapter);
        if (items.size() > 3) {
            View listItem = adapter.getView(0, null, lv_selector_items);
            listItem.measure(0, 0);
            ViewGroup.LayoutParams params = lv_selector_items.getLayoutParams();
            params.height = listItem.getMeasuredHeight() * 3;
            lv_selector_items.setLayoutParams(params);
        }
        String shortname = column.shortname;
        String name = column.fieldname;
        shortname = ((shortname == null || shortname.trim().length() <= 0) ? name
                : shortname);
        tv_dialog_title.setText(shortname);
        final String title = shortname;

        iv_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new tag is saved as a Masters row named TAG with the trimmed text as both code
                // and description. The same list object given to the adapter is then refilled from
                // the database before notifyDataSetChanged, so the new tag shows up. Blank input
                // is ignored.
                if (!TextUtils.isEmpty(et_tag.getText().toString().trim())) {
                    Masters master = new Masters();
                    master.mastername = "TAG";
                    master.code = et_tag.getText().toString().trim();
                    master.description = et_tag.getText().toString().trim();
                    DatabaseManager.saveMasters(mContext, master, BaseDatabaseProvider.getUri("MASTERS"));
                    items.clear();
                    items.addAll(DatabaseManager.getTagsFromMaster(mContext));
                    adapter.notifyDataSetChanged();
                    et_tag.setText("");
                    ll_tag_input.setVisibility(View.GONE);
                }
            }
        });
        // Cancel clears the input and hides the input row without saving.
        iv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                et_tag.setText("");
                ll_tag_input.setVisibility(View.GONE);
            }
        });
        iv_add_tag.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The add icon toggles the input row between shown and hidden.
                if (ll_tag_input.getVisibility() == View.VISIBLE)
                    ll_tag_input.setVisibility(View.GONE);
                else
                    ll_tag_input.setVisibility(View.VISIBLE);
            }
        });
        btn_filter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayList<FilterOptionsData> _sel_options = adapter
                        .getSelectedFilterOptions();
                // Only fieldValue is used for tags; with no selection the button does nothing and
                // the dialog stays open.
                if (_sel_options != null && _sel_options.size() > 0) {
                    filters.clear();
                    ArrayList<String> fieldValues = new ArrayList<>();
                    for (int i = 0; i < _sel_options.size(); i++) {
                        FilterOptionsData option = _sel_options.get(i);
                        fieldValues.add(option.fieldValue);
                    }
                    filters.put(_sel_options.get(0).fieldId, fieldValues);
                    ((ListingActivity) mContext).filterList(
                            ListingActivity.FILTER_TYPE.TAG, column.datatype,
                            false, title);
                    alertDialog.dismiss();
                }
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Builds a from–to time window for the column and applies it as a SCHEDULE filter. The Today
     * and Tomorrow boxes replace the from date picker with a time picker for today, and the to
     * date picker with a time picker for tomorrow.
     */
    @SuppressLint({"InflateParams", "SimpleDateFormat"})
    public void showScheduleFilterDialog(final Columns column,
                                         final Map<String, ArrayList<String>> filters) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout1 = inflater.inflate(R.layout.dialog_schedule_filter, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(layout1);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(true);
        alertDialog.show();
        final Button btn_filter = (Button) alertDialog.findViewById(R.id.btn_filter);
        final ImageView iv_close = (ImageView) alertDialog.findViewById(R.id.iv_close);
        final TextView tv_dialog_title = (TextView) alertDialog.findViewById(R.id.tv_dialog_title);
        final DatePicker dp_to = (DatePicker) alertDialog.findViewById(R.id.dp_to);
        final DatePicker dp_from = (DatePicker) alertDialog.findViewById(R.id.dp_from);
        final TimePicker tp_from = (TimePicker) alertDialog.findViewById(R.id.tp_from);
        final TimePicker tp_to = (TimePicker) alertDialog.findViewById(R.id.tp_to);
        final CheckBox cb_today = (CheckBox) alertDialog.findViewById(R.id.cb_today);
        final CheckBox cb_tomorrow = (CheckBox) alertDialog.findViewById(R.id.cb_tomorrow);

        // Checkbox labels use the pattern EE ddMMM, a short weekday followed by day and short
        // month, prefixed with Today or Tomorrow.
        GregorianCalendar today = new GregorianCalendar();
        SimpleDateFormat format = new SimpleDateFormat("EE ddMMM");
        String text = format.format(today.getTime());
        text = "Today: " + text;
        cb_today.setText(text);

        // gc is set one day ahead when the dialog opens and is reused later as the to calendar
        // when Tomorrow is checked.
        GregorianCalendar gc = new GregorianCalendar();
        gc.add(Calendar.DATE, 1);
        SimpleDateFormat fmt = new SimpleDateFormat("EE ddMMM");

        fmt.setCalendar(gc);
        String dateFormatted = fmt.format(gc.getTime());
        text = "Tomorrow: " + dateFormatted;
        cb_tomorrow.setText(text);

        cb_today.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Checking Today swaps the from date picker for the from time picker and sets the
                // to date picker to today's date.
                if (isChecked) {


                    tp_from.setVisibility(View.VISIBLE);
                    dp_from.setVisibility(View.GONE);
                    if (dp_to != null)
                        dp_to.init(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), null);

                } else {

                    tp_from.setVisibility(View.GONE);
                    dp_from.setVisibility(View.VISIBLE);
                }
            }
        });
        cb_tomorrow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Checking Tomorrow swaps the to date picker for the to time picker and sets the
                // from date picker to tomorrow's date.
                if (isChecked) {
                    tp_to.setVisibility(View.VISIBLE);
                    dp_to.setVisibility(View.GONE);
                    if (dp_from != null)
                        dp_from.init(gc.get(Calendar.YEAR), gc.get(Calendar.MONTH), gc.get(Calendar.DAY_OF_MONTH), null);

                } else {

                    tp_to.setVisibility(View.GONE);
                    dp_to.setVisibility(View.VISIBLE);
                }
            }
        });
        String shortname = column.shortname;
        String name = column.fieldname;
        shortname = ((shortname == null || shortname.trim().length() <= 0) ? name
                : shortname);
        tv_dialog_title.setText(shortname);
        final String title = shortname;
        btn_filter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Calendar calFrom = null, calTo = null;
                // Today checked: the start is the current date with the from time picker's time
                // applied by CommonUtils.getTimeFromTimePicker.
                if (cb_today.isChecked()) {
                    calFrom = Calendar.getInstance();
                    calFrom = CommonUtils.getTimeFromTimePicker(calFrom, tp_from);
                }
                // Tomorrow checked: the end is the tomorrow calendar from dialog opening with the
                // to time picker's time applied.
                if (cb_tomorrow.isChecked()) {
                    calTo = gc;
                    calTo = CommonUtils.getTimeFromTimePicker(calTo, tp_to);
                }
                // Unchecked boxes fall back to whole days: the end takes the to picker's date at
                // 23:59 and the start takes the from picker's date at 00:01. For example, picking
                // the 3rd and the 7th with both boxes clear gives a window from the 3rd 00:01 to
                // the 7th 23:59.
                if (!cb_tomorrow.isChecked()) {
                    calTo = Calendar.getInstance();
                    calTo = CommonUtils.getDateFromDatePicker(calTo, dp_to);
                    calTo.set(Calendar.HOUR_OF_DAY, 23);
                    calTo.set(Calendar.MINUTE, 59);
                }

                if (!cb_today.isChecked()) {
                    calFrom = Calendar.getInstance();
                    calFrom = CommonUtils.getDateFromDatePicker(calFrom, dp_from);
                    calFrom.set(Calendar.HOUR_OF_DAY, 0);
                    calFrom.set(Calendar.MINUTE, 1);
                }
                // The map is replaced with one entry: the column's field id mapped to
                // [startMillis, endMillis] as decimal strings, start first. Unlike the other
                // filters it applies without checking the input.
                filters.clear();
                ArrayList<FilterOptionsData> _sel_options = new ArrayList<>();
                FilterOptionsData minOptionData = new FilterOptionsData();
                minOptionData.fieldId = column.fieldid;
                minOptionData.fieldValue = "" + calFrom.getTimeInMillis();


                _sel_options.add(minOptionData);


                FilterOptionsData maxOptionData = new FilterOptionsData();
                maxOptionData.fieldId = column.fieldid;
                maxOptionData.fieldValue = "" + calTo.getTimeInMillis();


                _sel_options.add(maxOptionData);

                ArrayList<String> fieldValues = new ArrayList<>();
                for (int i = 0; i < _sel_options.size(); i++) {
                    FilterOptionsData option = _sel_options.get(i);
                    fieldValues.add(option.fieldValue);
                }
                filters.put(column.fieldid, fieldValues);
                ((ListingActivity) mContext).filterList(ListingActivity.FILTER_TYPE.SCHEDULE,
                        column.datatype, false, title);
                alertDialog.dismiss();
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Same layout and the same window rules as showScheduleFilterDialog; the only difference is
     * that the result is applied as a RANGE filter, so a date column is filtered on the
     * millisecond bounds.
     */
    @SuppressLint({"InflateParams", "SimpleDateFormat"})
    public void showListDateFilterDialog(final Columns column,
                                         final Map<String, ArrayList<String>> filters) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout1 = inflater.inflate(R.layout.dialog_schedule_filter, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(layout1);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(true);
        alertDialog.show();
        final Button btn_filter = (Button) alertDialog.findViewById(R.id.btn_filter);
        final ImageView iv_close = (ImageView) alertDialog.findViewById(R.id.iv_close);
        final TextView tv_dialog_title = (TextView) alertDialog.findViewById(R.id.tv_dialog_title);
        final DatePicker dp_to = (DatePicker) alertDialog.findViewById(R.id.dp_to);
        final DatePicker dp_from = (DatePicker) alertDialog.findViewById(R.id.dp_from);
        final TimePicker tp_from = (TimePicker) alertDialog.findViewById(R.id.tp_from);
        final TimePicker tp_to = (TimePicker) alertDialog.findViewById(R.id.tp_to);
        final CheckBox cb_today = (CheckBox) alertDialog.findViewById(R.id.cb_today);
        final CheckBox cb_tomorrow = (CheckBox) alertDialog.findViewById(R.id.cb_tomorrow);

        GregorianCalendar today = new GregorianCalendar();
        SimpleDateFormat format = new SimpleDateFormat("EE ddMMM");
        String text = format.format(today.getTime());
        text = "Today: " + text;
        cb_today.setText(text);

        GregorianCalendar gc = new GregorianCalendar();
        gc.add(Calendar.DATE, 1);
        SimpleDateFormat fmt = new SimpleDateFormat("EE ddMMM");

        fmt.setCalendar(gc);
        String dateFormatted = fmt.format(gc.getTime());
        text = "Tomorrow: " + dateFormatted;
        cb_tomorrow.setText(text);

        cb_today.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {


                    tp_from.setVisibility(View.VISIBLE);
                    dp_from.setVisibility(View.GONE);
                    if (dp_to != null)
                        dp_to.init(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), null);

                } else {

                    tp_from.setVisibility(View.GONE);
                    dp_from.setVisibility(View.VISIBLE);
                }
            }
        });
        cb_tomorrow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    tp_to.setVisibility(View.VISIBLE);
                    dp_to.setVisibility(View.GONE);
                    if (dp_from != null)
                        dp_from.init(gc.get(Calendar.YEAR), gc.get(Calendar.MONTH), gc.get(Calendar.DAY_OF_MONTH), null);

                } else {

                    tp_to.setVisibility(View.GONE);
                    dp_to.setVisibility(View.VISIBLE);
                }
            }
        });
        String shortname = column.shortname;
        String name = column.fieldname;
        shortname = ((shortname == null || shortname.trim().length() <= 0) ? name
                : shortname);
        tv_dialog_title.setText(shortname);
        final String title = shortname;
        // Builds the start and end exactly as the schedule filter does, then stores them as
        // [startMillis, endMillis] under the column's field id.
        btn_filter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Calendar calFrom = null, calTo = null;
                if (cb_today.isChecked()) {
                    calFrom = Calendar.getInstance();
                    calFrom = CommonUtils.getTimeFromTimePicker(calFrom, tp_from);
                }
                if (cb_tomorrow.isChecked()) {
                    calTo = gc;
                    calTo = CommonUtils.getTimeFromTimePicker(calTo, tp_to);
                }
                if (!cb_tomorrow.isChecked()) {
                    calTo = Calendar.getInstance();
                    calTo = CommonUtils.getDateFromDatePicker(calTo, dp_to);
                    calTo.set(Calendar.HOUR_OF_DAY, 23);
                    calTo.set(Calendar.MINUTE, 59);
                }

                if (!cb_today.isChecked()) {
                    calFrom = Calendar.getInstance();
                    calFrom = CommonUtils.getDateFromDatePicker(calFrom, dp_from);
                    calFrom.set(Calendar.HOUR_OF_DAY, 0);
                    calFrom.set(Calendar.MINUTE, 1);
                }
                filters.clear();
                ArrayList<FilterOptionsData> _sel_options = new ArrayList<>();
                FilterOptionsData minOptionData = new FilterOptionsData();
                minOptionData.fieldId = column.fieldid;
                minOptionData.fieldValue = "" + calFrom.getTimeInMillis();


                _sel_options.add(minOptionData);


                FilterOptionsData maxOptionData = new FilterOptionsData();
                maxOptionData.fieldId = column.fieldid;
                maxOptionData.fieldValue = "" + calTo.getTimeInMillis();


                _sel_options.add(maxOptionData);

                ArrayList<String> fieldValues = new ArrayList<>();
                for (int i = 0; i < _sel_options.size(); i++) {
                    FilterOptionsData option = _sel_options.get(i);
                    fieldValues.add(option.fieldValue);
                }
                filters.put(column.fieldid, fieldValues);
                ((ListingActivity) mContext).filterList(ListingActivity.FILTER_TYPE.RANGE,
                        column.datatype, false, title);
                alertDialog.dismiss();
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Returns one phone string per selected item, at the same index, with "" for a null phone_no
     * so CommonUtils.contact receives no null entries.
     */
    private String[] getPhoneList(ArrayList<ListingItems> selectedItems) {
        String[] phonelist = new String[selectedItems.size()];
        for (int i = 0; i < selectedItems.size(); i++) {
            phonelist[i] = selectedItems.get(i).phone_no == null ? "" : selectedItems.get(i).phone_no;
        }
        return phonelist;
    }

    /**
     * Email counterpart of getPhoneList, also index-aligned with the selection and using "" for a
     * null email.
     */
    private String[] getEmailList(ArrayList<ListingItems> selectedItems) {
        String[] emaillist = new String[selectedItems.size()];
        for (int i = 0; i < selectedItems.size(); i++) {
            emaillist[i] = (selectedItems.get(i).email == null) ? "" : selectedItems.get(i).email;
        }
        return emaillist;
    }

    /**
     * Lets the user pick a schedule time for the given applications and saves it for each one
     * whose computed time lies in the future. Today and Tomorrow exclude each other and hide the
     * date picker; with neither checked, the date picker supplies the day and the time picker the
     * time in every case.
     */
    @SuppressLint({"InflateParams", "SimpleDateFormat"})
    public void createScheduleDialog(final ArrayList<Applications> applications) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout1 = inflater.inflate(R.layout.dialog_schedule, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(layout1);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(true);
        alertDialog.show();
        final Button btn_save = (Button) alertDialog.findViewById(R.id.btn_save);
        final ImageView iv_close = (ImageView) alertDialog.findViewById(R.id.iv_close);
        final DatePicker dp_date = (DatePicker) alertDialog.findViewById(R.id.dp_date);
        final TimePicker tp_time = (TimePicker) alertDialog.findViewById(R.id.tp_time);
        final CheckBox cb_today = (CheckBox) alertDialog.findViewById(R.id.cb_today);
        final CheckBox cb_tomorrow = (CheckBox) alertDialog.findViewById(R.id.cb_tomorrow);
        final TextView tv_date = (TextView) alertDialog.findViewById(R.id.textView_date);

        // With exactly one application its current schedule preloads the pickers; schedule has to
        // hold a millisecond count, since Long.parseLong throws on null or non-numeric text.
        if (applications.size() == 1) {
            Calendar tempCalendar = Calendar.getInstance();
            tempCalendar.setTimeInMillis(Long.parseLong(applications.get(0).schedule));
            tp_time.setCurrentHour(tempCalendar.get(Calendar.HOUR_OF_DAY));
            tp_time.setCurrentMinute(tempCalendar.get(Calendar.MINUTE));
            dp_date.updateDate(tempCalendar.get(Calendar.YEAR), tempCalendar.get(Calendar.MONTH), tempCalendar.get(Calendar.DAY_OF_MONTH));
        }

        SimpleDateFormat format = new SimpleDateFormat("EE ddMMM");
        String text = format.format(new Date());
        text = "Today: " + text;
        cb_today.setText(text);

        GregorianCalendar gc = new GregorianCalendar();
        gc.add(Calendar.DATE, 1);
        SimpleDateFormat fmt = new SimpleDateFormat("EE ddMMM");

        fmt.setCalendar(gc);
        String dateFormatted = fmt.format(gc.getTime());
        text = "Tomorrow: " + dateFormatted;
        cb_tomorrow.setText(text);

        // Checking one day box unchecks the other, so at most one is checked when Save is pressed.
        cb_today.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    cb_tomorrow.setChecked(false);
                    dp_date.setVisibility(View.GONE);
                    tv_date.setVisibility(View.GONE);
                } else {
                    dp_date.setVisibility(View.VISIBLE);
                    tv_date.setVisibility(View.VISIBLE);
                }
            }
        });
        cb_tomorrow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    cb_today.setChecked(false);

                    dp_date.setVisibility(View.GONE);
                    tv_date.setVisibility(View.GONE);
                } else {
                    dp_date.setVisibility(View.VISIBLE);
                    tv_date.setVisibility(View.VISIBLE);

                }
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (applications.size() > 0) {

                    ScheduleOperationManager SOM = ScheduleOperationManager.getInstance(mContext);
                    for (Applications application : applications) {
                        // Today uses the current date and Tomorrow the calendar set one day ahead
                        // at dialog opening, each with the picked time; otherwise both picked date
                        // and time are applied.
                        Calendar cal = null;
                        if (cb_today.isChecked()) {
                            cal = Calendar.getInstance();
                            cal = CommonUtils.getTimeFromTimePicker(cal, tp_time);

                        } else if (cb_tomorrow.isChecked()) {
                            cal = gc;
                            cal = CommonUtils.getTimeFromTimePicker(cal, tp_time);
                        } else {

                            cal = Calendar.getInstance();
                            cal = CommonUtils.getDateFromDatePicker(cal, dp_date);
                            cal = CommonUtils.getTimeFromTimePicker(cal, tp_time);

                        }
                        // Only a time later than now is saved, as a millisecond string in
                        // application.date, through DatabaseManager.saveSchedule and
                        // ScheduleOperationManager. An earlier time shows a toast once per
                        // application and leaves the dialog open, while the current listing is
                        // reset after the loop either way.
                        Calendar curr = Calendar.getInstance();
                        curr.setTimeInMillis(System.currentTimeMillis());
                        if (cal.getTimeInMillis() > curr.getTimeInMillis()) {
                            application.date = "" + cal.getTimeInMillis();
                            DatabaseManager.saveSchedule(mContext, application);
                            SOM.updateScheduleOfSelectedItem(application, cal);
                            alertDialog.dismiss();
                        } else
                            Toast.makeText(mContext,
                                    mContext.getString(R.string.selection_should_be_after_current_time_), Toast.LENGTH_SHORT).show();
                    }
                    ((ListingActivity) mContext).resetCurrentListing(applications);

                }
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Lets the user choose tags for the given applications. With exactly one application its
     * current tags are pre-selected; with several, the list starts unselected. Saving replaces
     * each application's tags with the chosen set.
     */
    @SuppressLint("InflateParams")
    public void showAddTagDialog(final ArrayList<Applications> applications) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout1 = inflater.inflate(R.layout.dialog_add_tag, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(layout1);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(true);
        alertDialog.show();
        final ArrayList<FilterOptionsData> items = DatabaseManager.getTagsFromMaster(mContext);
        final ListView lv_selector_items = (ListView) alertDialog
                .findViewById(R.id.lv_selector_items);
        final Button btn_save = (Button) alertDialog
                .findViewById(R.id.btn_save);
        final ImageView iv_close = (ImageView) alertDialog
                .findViewById(R.id.iv_close);
        final ImageView iv_add_tag = (ImageView) alertDialog.findViewById(R.id.iv_add_tag);
        final ImageView iv_ok = (ImageView) alertDialog.findViewById(R.id.iv_ok);
        final ImageView iv_cancel = (ImageView) alertDialog.findViewById(R.id.iv_cancel);
        final LinearLayout ll_tag_input = (LinearLayout) alertDialog.findViewById(R.id.ll_tag_input);
        final EditText et_tag = (EditText) alertDialog.findViewById(R.id.et_tag);
        // An option is pre-selected when its fieldValue equals one of the application's tags
        // exactly.
        if (applications.size() == 1) {
            ArrayList<String> currentTags = DatabaseManager.getTagForApplication(mContext, applications.get(0));
            for (String currentTag : currentTags) {
                for (FilterOptionsData item : items) {
                    if (item.fieldValue.equals(currentTag))
                        item.isSelected = true;
                }
            }
        }
        final SelectionFilterDialogAdapter adapter = new SelectionFilterDialogAdapter(
                (Activity) mContext, items);
        lv_selector_items.setAdapter(adapter);

        if (items.size() > 3) {
            View listItem = adapter.getView(0, null, lv_selector_items);
            listItem.measure(0, 0);
            ViewGroup.LayoutParams params = lv_selector_items.getLayoutParams();
            params.height = listItem.getMeasuredHeight() * 3;
            lv_selector_items.setLayoutParams(params);
        }

        // Adding a tag saves it as a TAG master row, refills the adapter's list from the database
        // and, for a single application, marks its saved tags on the reloaded entries again before
        // the adapter is notified.
        iv_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(et_tag.getText().toString().trim())) {
                    Masters master = new Masters();
                    master.mastername = "TAG";
                    master.code = et_tag.getText().toString().trim();
                    master.description = et_tag.getText().toString().trim();
                    DatabaseManager.saveMasters(mContext, master, BaseDatabaseProvider.getUri("MASTERS"));
                    items.clear();
                    items.addAll(DatabaseManager.getTagsFromMaster(mContext));
                    if (applications.size() == 1) {
                        ArrayList<String> currentTags = DatabaseManager.getTagForApplication(mContext, applications.get(0));
                        for (String currentTag : currentTags) {
                            for (FilterOptionsData item : items) {
                                if (item.fieldValue.equals(currentTag))
                                    item.isSelected = true;
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    et_tag.setText("");
                    ll_tag_input.setVisibility(View.GONE);
                }
            }
        });
        iv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                et_tag.setText("");
                ll_tag_input.setVisibility(View.GONE);
                // Cancelling the input also hides the soft keyboard opened for the tag field.
                CommonUtils.hideKeyboard(mContext);
            }
        });
        iv_add_tag.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hiding the input row drops the keyboard; showing it moves focus to the text
                // field.
                if (ll_tag_input.getVisibility() == View.VISIBLE) {
                    ll_tag_input.setVisibility(View.GONE);
                    CommonUtils.hideKeyboard(mContext);
                } else {
                    ll_tag_input.setVisibility(View.VISIBLE);
                    et_tag.requestFocus();
                }
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For each application the stored tags are cleared first, then every selected
                // option is saved one at a time by setting application.tag and calling
                // saveTagsToTabItems; an empty selection leaves the application with no tags.
                ArrayList<FilterOptionsData> selection = adapter.getSelectedFilterOptions();
                if (applications.size() > 0) {
                    for (Applications application : applications) {
                        DatabaseManager.clearTagsFromTabItems(mContext, application);
                        for (FilterOptionsData filterOptionsData : selection
                        ) {
                            application.tag = filterOptionsData.fieldValue;
                            DatabaseManager.saveTagsToTabItems(mContext, application);
                        }
                    }
                    // The dialog closes and the listing is reset only when there is at least one
                    // application.
                    alertDialog.dismiss();
                    ((ListingActivity) mContext).resetCurrentListing(applications);
                }
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Loader used by syncSummaryApp, which calls loadInBackground directly instead of running it
     * through a LoaderManager. It keeps the Context it was built with and passes it to
     * WebServiceMethods.createSummarySyncRequest.
     */
    class GetSummarySyncJson extends AsyncTaskLoader<JSONObject> {
        Context context;

        public GetSummarySyncJson(Context context) {
            super(context);
            this.context = context;
        }


        @Override
        public JSONObject loadInBackground() {
            return WebServiceMethods.createSummarySyncRequest(context);
        }

    }

}
