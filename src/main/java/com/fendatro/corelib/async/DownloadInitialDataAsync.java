/*
 * Downloads configuration, master data, allocations or notifications from the server in the
 * background and stores them through DatabaseManager, with the work chosen by the callIdentifier
 * string given at construction. The two config calls loop over the given modules and switch the
 * globally selected module before each one, and onPostExecute restores the earlier selection. Each
 * fetch sends its requests first, then setMaxProgress adds the response sizes to maxProgress, and
 * then the save methods run with this task as their progress listener, whose increaseProgress
 * drives the dialog. The progress dialog exists only when inBackGround is false, and onPostExecute
 * tells the listener the work is done, passing a null response.
 */
package com.fendatro.corelib.async;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.db.BaseDatabaseProvider;
import com.fendatro.corelib.db.DatabaseManager;
import com.fendatro.corelib.fragements.ModuleListingFragment;
import com.fendatro.corelib.interfaces.DownloadProgressListener;
import com.fendatro.corelib.interfaces.ServiceCallListener;
import com.fendatro.corelib.utils.AppConstants;
import com.fendatro.corelib.utils.CommonUtils;
import com.fendatro.corelib.utils.SharedPrefsManager;
import com.fendatro.corelib.webservices.Gridconfig;
import com.fendatro.corelib.webservices.HttpConnectionManager;
import com.fendatro.corelib.webservices.JsonResponse;
import com.fendatro.corelib.webservices.WebServiceMethods;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the DownloadProgressListener handed to every DatabaseManager save and reset call below,
 * so those calls advance this task's progress.
 */
public class DownloadInitialDataAsync extends AsyncTask<String, Integer, String> implements DownloadProgressListener {

    /**
     * Receives onAsyncCompleteResponse with a null response and the call identifier once the
     * background work has finished.
     */
    private ServiceCallListener serviceCallListener;
    private Context context;
    /**
     * When true, no dialog is created and pDialog stays null, so every dialog call is guarded by
     * this flag or by a null check.
     */
    private boolean inBackGround;
    /**
     * Counts increaseProgress calls and is reset at the start of each module in the module loops.
     */
    private int currentProgress = 0;
    /**
     * Starts at 1 and grows, because each setMaxProgress call adds response sizes to it. For
     * example, 1 plus 10 master metadata plus 5 masters gives 16. It is reset to 1 at the start of
     * each module in the module loops.
     */
    private int maxProgress = 1;
    /**
     * Built in both constructors from the context and callIdentifier, and used for every POST this
     * task makes.
     */
    private HttpConnectionManager httpConnectionManager;
    private String callIdentifier;

    /**
     * Stays an empty list with the first constructor, so the two config calls then loop zero times
     * and do no module work.
     */
    private ArrayList<String> _modules = new ArrayList<String>();
    private ProgressDialog pDialog;
    /**
     * Holds the module selected when the overloaded constructor ran; onPostExecute puts it back
     * after the loops have changed the selection.
     */
    String _prevSelectedModuleId = "";

    private static final String TAG = "DownloadInitialDataAsync";

    public static ArrayList<Gridconfig> lstLocalGrids = null;

    /**
     * Constructor
     *
     * @param context
     * @param serviceCallListener
     * @param inBackGround
     * @param callIdentifier
     */
    public DownloadInitialDataAsync(Context context, ServiceCallListener serviceCallListener, boolean inBackGround, String callIdentifier) {
        this.serviceCallListener = serviceCallListener;
        this.context = context;
        this.inBackGround = inBackGround;
        this.callIdentifier = callIdentifier;
        // A null callIdentifier would make the string switch in doInBackground throw
        // NullPointerException, so callers must pass a non-null value.
        this.httpConnectionManager = new HttpConnectionManager(this.context, callIdentifier);

        // The dialog is shown as soon as the task is constructed, before execute is called.
        createProgressDialog(context);
    }

    /**
     * Constructor overloaded
     *
     * @param context
     * @param serviceCallListener
     * @param inBackGround
     * @param callIdentifier
     * @param pModules
     */
    public DownloadInitialDataAsync(Context context, ServiceCallListener serviceCallListener, boolean inBackGround, String callIdentifier, ArrayList<String> pModules) {
        this.serviceCallListener = serviceCallListener;
        this.context = context;
        this.inBackGround = inBackGround;
        this.callIdentifier = callIdentifier;
        // The caller's list is kept as given, not copied.
        this._modules = pModules;
        this.httpConnectionManager = new HttpConnectionManager(this.context, callIdentifier);
        // Reads the current selection before any loop changes it, so it can be restored later.
        _prevSelectedModuleId = ModuleListingFragment.getSelectedModuleID();

        createProgressDialog(context);
    }


    @Override
    protected String doInBackground(String... params) {

        // Unknown identifiers fall through to default and do nothing, yet onPostExecute still runs
        // and reports completion.
        switch (this.callIdentifier) {
            case "full_reset_config_call":
                try {
                    //Run for each selected module
                    DatabaseManager.clearGlobalConfigCache(context);

                    for (String mModule : _modules) {
                        // Progress is reset for every module, so the dialog counts up from zero
                        // for each one rather than across all modules together.
                        maxProgress = 1;
                        currentProgress = 0;
                        if (!inBackGround) {
                            pDialog.setProgress(0);
                            pDialog.setMax(maxProgress);
                        }

                        // Update app Id
                        ModuleListingFragment.setSelectedModuleID(mModule);

                        if (context instanceof Activity) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }

                        // The module ID is also stored under the in-memory key app_id, and only in
                        // the full reset loop.
                        SharedPrefsManager.setMemoryStringValue("app_id", mModule);

                        // Perform reset for all configurations and master data metadata
                        try {
                            // Each module's reset has its own try block, so an exception in one
                            // module skips only that module and the loop continues with the next.
                            performFullReset();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    // An exception outside a module's reset ends the loop for the modules not yet
                    // processed, yet onPostExecute still reports completion to the listener.
                    e.printStackTrace();
                }
                break;

            // Fetches changes since the stored versions for each module, then fetches the global
            // masters once after the loop.
            case "update_config_call":
                try {
                    //Run for each selected module
                    for (String mModule : _modules) {
                        maxProgress = 1;
                        currentProgress = 0;
                        if (!inBackGround) {
                            pDialog.setProgress(0);
                            pDialog.setMax(maxProgress);
                        }

                        // Update app Id
                        ModuleListingFragment.setSelectedModuleID(mModule);

                        //Update Message
                        if (context instanceof Activity) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                // The message update is posted to the UI thread; mModule is
                                // captured per iteration, so each posted message names the module
                                // that was current when it was posted.
                                @Override
                                public void run() {
                                    // The null check matters in background mode, where no dialog
                                    // was ever created.
                                    if (pDialog != null) {
                                        pDialog.setMessage("Updating " + mModule + " Configuration...");
                                    }
                                }
                            });
                        }

                        // Perform update for all configurations
                        try {
                            performUpdateConfig();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Runs once after all modules have been processed, with update type UPDATE and
                    // version "0".
                    saveGlobalconfigurations("UPDATE", "0");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // This call does not touch _modules or the module selection, and maxProgress starts
            // from its initial value of 1.
            case "get_notifications_call":
                try {
                    performGetNotifications();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Refreshes allocations only, with no setMaxProgress call, so the dialog maximum stays
            // at its current value.
            case "single_fetch_call":
                try {
                    singleCaseRefresh();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case "FETCH_ALLOCATION_CALL":
                try {
                    // Passes false for isRemoveAlloc.
                    fetchAllocations(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

        return null;
    }

    /**
     * Fetch all allocations from server and save them.
     *
     * @param isRemoveAlloc
     */
    private void fetchAllocations(Boolean isRemoveAlloc) {

        // Stays null when allocations are not enabled for the selected module; both setMaxProgress
        // and the save step accept a null response.
        JsonResponse allocationResponseResponse = null;

        // The allocation request is sent only when ALLOCATION_CALL maps the currently selected
        // module ID to true.
        if(AppConstants.ALLOCATION_CALL.get(ModuleListingFragment.getSelectedModuleID())){
            allocationResponseResponse = httpConnectionManager.performPost(CommonUtils.getCurrentActiveServerURL(context) + AppConstants.GET_ALL_ALLOCATIONS_URL, WebServiceMethods.createRequest(context, "ALL", ""), true);
        }

        // Only the fourth argument is counted here, so the maximum becomes 1 plus the number of
        // applications returned.
        setMaxProgress(null, null, null, allocationResponseResponse);

        // Saves the applications, passing the response's fullsync flag and true to
        // saveTableItemsList.
        if (allocationResponseResponse != null && allocationResponseResponse.response != null) {DatabaseManager.saveTableItemsList(context, allocationResponseResponse.response.applications, BaseDatabaseProvider.getUri("TAB_ITEMS"), this, allocationResponseResponse.response.fullsync, true);
        }
    }

    /**
     * Perform get notifications
     */
    private void performGetNotifications() {
        // The request is built with null for both the update type and the version.
        JsonResponse getNotifications = httpConnectionManager.performPost(CommonUtils.getCurrentActiveServerURL(context) + AppConstants.GET_ALL_NOTIFICATIONS, WebServiceMethods.createRequest(context, null, null), true);

        // For example, with 4 notifications returned and maxProgress still at 1, the maximum
        // becomes 5.
        setMaxProgress(getNotifications);

        if (getNotifications != null && getNotifications.response != null) {
            DatabaseManager.saveNotifications(context, getNotifications.response.notifications, BaseDatabaseProvider.getUri("NOTIFICATIONS"), this);
        }
    }

    /**
     * Perform an update for all configurations from server.
     */
    private void performUpdateConfig() {
        JsonResponse allMastersResponse, allScreenConfigResponse, allListScreenConfigResponse;

        HashMap<String, String> hm;
        hm = new HashMap();

        // The map created on the line above is replaced, and the masterConfig, screenConfig and
        // listConfig entries supply the versions sent with each UPDATE request. A missing key
        // sends null.
        hm = DatabaseManager.getVersionDetails(context);

        // All requests run one after another before anything is saved, so the dialog maximum is
        // set once and covers every item the saves will report.
        allMastersResponse = httpConnectionManager.performPost(CommonUtils.getCurrentActiveServerURL(context) + AppConstants.GET_ALL_MASTERS_URL, WebServiceMethods.createRequest(context, "UPDATE", hm.get("masterConfig")), true);
        allScreenConfigResponse = httpConnectionManager.performPost(CommonUtils.getCurrentActiveServerURL(context) + AppConstants.GET_ALL_SCREEN_CONFIG_URL, WebServiceMethods.createRequest(context, "UPDATE", hm.get("screenConfig")), true);
        allListScreenConfigResponse = httpConnectionManager.performPost(CommonUtils.getCurrentActiveServerURL(context) + AppConstants.GET_LIST_CONFIG_URL, WebServiceMethods.createRequest(context, "UPDATE", hm.get("listConfig")), true);

        JsonResponse allocationResponseResponse = null;

        if(AppConstants.ALLOCATION_CALL.get(ModuleListingFragment.getSelectedModuleID())){
            allocationResponseResponse = httpConnectionManager.performPost(CommonUtils.getCurrentActiveServerURL(context) + AppConstants.GET_ALL_ALLOCATIONS_URL, WebServiceMethods.createRequest(context, "ALL", ""), true);
        }

        setMaxProgress(allMastersResponse, allScreenConfigResponse, allListScreenConfigResponse, allocationResponseResponse);

        // Each response is saved on its own, so a failed or empty response skips only its own
        // tables. In the full reset, by contrast, the config tables are reset only when all three
        // responses arrived.
        if (allMastersResponse != null && allMastersResponse.response != null) {
            // Master metadata is saved before the masters.
            DatabaseManager.saveMasterDataList(context, allMastersResponse.response.MasterMetaData, BaseDatabaseProvider.getUri("MASTER_METADATA"), this);
            DatabaseManager.saveMastersList(context, allMastersResponse.response.Masters, BaseDatabaseProvider.getUri("MASTERS"), this);
        }

        if (allScreenConfigResponse != null && allScreenConfigResponse.response != null) {
            DatabaseManager.saveGridConfigList(context, allScreenConfigResponse.response.gridconfig, BaseDatabaseProvider.getUri("GRID_CONFIG"), this);
            DatabaseManager.saveScreenConfigList(context, allScreenConfigResponse.response.ScreenConfig, BaseDatabaseProvider.getUri("SCREEN_CONFIG"), this);
            DatabaseManager.saveSystemSettingsList(context, allScreenConfigResponse.response.systemsettings, BaseDatabaseProvider.getUri("SYSTEM_SETTINGS"), this);
            DatabaseManager.saveReceiptConfigList(context, allScreenConfigResponse.response.receiptconfig, BaseDatabaseProvider.getUri("RECEIPT_CONFIG"), this);
        }

        // The list response is saved from lisconfig, the same field whose columns are counted in
        // setMaxProgress.
        if (allListScreenConfigResponse != null && allListScreenConfigResponse.response != null) {DatabaseManager.saveAllListConfig(context, allListScreenConfigResponse.response.lisconfig, BaseDatabaseProvider.getUri("LIST_CONFIG"), this);
        }

        // Allocations are merged through saveTableItemsList here, while the full reset clears them
        // and bulk-inserts instead.
        if (allocationResponseResponse != null && allocationResponseResponse.response != null) {
            DatabaseManager.saveTableItemsList(context, allocationResponseResponse.response.applications, BaseDatabaseProvider.getUri("TAB_ITEMS"), this, allocationResponseResponse.response.fullsync, true);
        }

    }


    /**
     * Public, and unlike the other fetches it does not call setMaxProgress.
     */
    public void singleCaseRefresh() {
        JsonResponse allocationResponseResponse = null;

        if(AppConstants.ALLOCATION_CALL.get(ModuleListingFragment.getSelectedModuleID())){
            allocationResponseResponse = httpConnectionManager.performPost(CommonUtils.getCurrentActiveServerURL(context) + AppConstants.GET_ALL_ALLOCATIONS_URL, WebServiceMethods.createRequest(context, "ALL", ""), true);
        }

        if (allocationResponseResponse != null && allocationResponseResponse.response != null) {
            DatabaseManager.saveTableItemsList(context, allocationResponseResponse.response.applications, BaseDatabaseProvider.getUri("TAB_ITEMS"), this, allocationResponseResponse.response.fullsync, true);
        }
    }

    /**
     * Perform a full reset for all configurations from server.
     */
    private void performFullReset() {
        JsonResponse allMastersResponse, allScreenConfigResponse, allListScreenConfigResponse;

        HashMap<String, String> hm;
        hm = new HashMap();
        // Sending version "0" with the ALL type asks for the complete data for every config group.
        hm.put("masterConfig", "0");
        hm.put("listConfig", "0");
        hm.put("screenConfig", "0");

        allMastersResponse = httpConnectionManager.performPost(CommonUtils.getCurrentActiveServerURL(context) + AppConstants.GET_ALL_MASTERS_URL, WebServiceMethods.createRequest(context, "ALL", hm.get("masterConfig")), true);
        allScreenConfigResponse = httpConnectionManager.performPost(CommonUtils.getCurrentActiveServerURL(context) + AppConstants.GET_ALL_SCREEN_CONFIG_URL, WebServiceMethods.createRequest(context, "ALL", hm.get("screenConfig")), true);
        allListScreenConfigResponse = httpConnectionManager.performPost(CommonUtils.getCurrentActiveServerURL(context) + AppConstants.GET_LIST_CONFIG_URL, WebServiceMethods.createRequest(context, "ALL", hm.get("listConfig")), true);

        JsonResponse allocationResponseResponse = null;

        if(AppConstants.ALLOCATION_CALL.get(ModuleListingFragment.getSelectedModuleID())){
            allocationResponseResponse = httpConnectionManager.performPost(CommonUtils.getCurrentActiveServerURL(context) + AppConstants.GET_ALL_ALLOCATIONS_URL, WebServiceMethods.createRequest(context, "ALL", ""), true);
        }

        setMaxProgress(allMastersResponse, allScreenConfigResponse, allListScreenConfigResponse, allocationResponseResponse);

        // The stored configuration is cleared and reset only when all three config responses and
        // their bodies are present; if any one is missing, all existing config data is left as it
        // was.
        if (allMastersResponse != null && allMastersResponse.response != null
                && allScreenConfigResponse != null && allScreenConfigResponse.response != null
                && allListScreenConfigResponse != null && allListScreenConfigResponse.response != null) {

            // The cache is cleared before the reset calls, so they write into an empty config
            // cache.
            DatabaseManager.clearConfigCache(context);

            // Each group's version is saved under the same key that getVersionDetails later reads
            // for UPDATE requests.
            DatabaseManager.saveVersionConfig(context, allMastersResponse.response.versionconfig, "masterConfig", this);
            DatabaseManager.resetMasterDataList(context, allMastersResponse.response.MasterMetaData, BaseDatabaseProvider.getUri("MASTER_METADATA"), this);
            DatabaseManager.resetMastersList(context, allMastersResponse.response.Masters, BaseDatabaseProvider.getUri("MASTERS"), this);

            DatabaseManager.saveVersionConfig(context, allScreenConfigResponse.response.versionconfig, "screenConfig", this);
            DatabaseManager.resetGridConfigList(context, allScreenConfigResponse.response.gridconfig, BaseDatabaseProvider.getUri("GRID_CONFIG"), this);
            DatabaseManager.resetScreenConfigList(context, allScreenConfigResponse.response.ScreenConfig, BaseDatabaseProvider.getUri("SCREEN_CONFIG"), this);
            DatabaseManager.saveSystemSettingsList(context, allScreenConfigResponse.response.systemsettings, BaseDatabaseProvider.getUri("SYSTEM_SETTINGS"), this);
            DatabaseManager.resetReceiptConfigList(context, allScreenConfigResponse.response.receiptconfig, BaseDatabaseProvider.getUri("RECEIPT_CONFIG"), this);

            DatabaseManager.saveVersionConfig(context, allListScreenConfigResponse.response.versionconfig, "listConfig", this);
            DatabaseManager.resetAllListConfig(context, allListScreenConfigResponse.response.lisconfig, BaseDatabaseProvider.getUri("LIST_CONFIG"), this);
        }

        // Allocations are handled apart from the config check: the application cache is cleared
        // and refilled only when the allocation response arrived.
        if (allocationResponseResponse != null && allocationResponseResponse.response != null) {
            DatabaseManager.clearApplicationCache(context);
            DatabaseManager.bulkInsertAppList(context, allocationResponseResponse.response.applications, BaseDatabaseProvider.getUri("TAB_ITEMS"), this, true);
        }

        // Set to true whether or not any response succeeded.
        SharedPrefsManager.saveValue(context, "isfirstlogin", true);

        if (allScreenConfigResponse != null && allScreenConfigResponse.response != null) {

            // When system settings are present, their cache is cleared and the list is saved
            // again, then the response's releaseversion is recorded as release_version for the
            // user.
            if (allScreenConfigResponse.response.systemsettings != null) {
                DatabaseManager.clearSystemSettingsCache(context);
                DatabaseManager.saveSystemSettingsList(context, allScreenConfigResponse.response.systemsettings, BaseDatabaseProvider.getUri("SYSTEM_SETTINGS"), this);
                DatabaseManager.updateVersionDetailsForUser(context, "release_version", allScreenConfigResponse.releaseversion);
            }
        }

    }

    /**
     * Set max progress
     *
     * @param getNotifications
     */
    private void setMaxProgress(JsonResponse getNotifications) {

        // Adds to the current maxProgress rather than replacing it, so the dialog maximum stays at
        // least 1 even when no notifications come back.
        if (getNotifications != null && getNotifications.response != null) {
            if (getNotifications.response.notifications != null) {
                maxProgress = maxProgress + getNotifications.response.notifications.size();
            }
        }

        // Only the maximum changes here; the current progress is left as it is.
        if (!inBackGround)
            pDialog.setMax(maxProgress);
    }

    /**
     * Set Max progress
     *
     * @param allMastersResponse
     * @param allScreenConfigResponse
     * @param allListScreenConfigResponse
     * @param allUsers
     */
    private void setMaxProgress(JsonResponse allMastersResponse, JsonResponse allScreenConfigResponse, JsonResponse allListScreenConfigResponse, JsonResponse allUsers) {

        // Each list present in a response adds its size; null responses or lists add nothing. For
        // example, starting at 1 with 10 metadata, 5 masters, 3 grid, 2 screen, 4 settings, 1
        // receipt, 6 list columns and 20 applications gives 52.
        if (allMastersResponse != null && allMastersResponse.response != null) {
            if (allMastersResponse.response.MasterMetaData != null) {
                maxProgress = maxProgress + allMastersResponse.response.MasterMetaData.size();
            }
            if (allMastersResponse.response.Masters != null) {
                maxProgress = maxProgress + allMastersResponse.response.Masters.size();
            }
        }

        if (allScreenConfigResponse != null && allScreenConfigResponse.response != null) {
            if (allScreenConfigResponse.response.gridconfig != null) {
                maxProgress = maxProgress + allScreenConfigResponse.response.gridconfig.size();
            }
            if (allScreenConfigResponse.response.ScreenConfig != null) {
                maxProgress = maxProgress + allScreenConfigResponse.response.ScreenConfig.size();
            }
            if (allScreenConfigResponse.response.systemsettings != null) {
                maxProgress = maxProgress + allScreenConfigResponse.response.systemsettings.size();
            }
            if (allScreenConfigResponse.response.receiptconfig != null) {
                maxProgress = maxProgress + allScreenConfigResponse.response.receiptconfig.size();
            }
        }

        if (allListScreenConfigResponse != null && allListScreenConfigResponse.response != null) {
            // For list config, the number of columns is counted, not the number of list entries.
            if (allListScreenConfigResponse.response.lisconfig != null && allListScreenConfigResponse.response.lisconfig.columns != null) {
                maxProgress = maxProgress + allListScreenConfigResponse.response.lisconfig.columns.size();
            }
        }

        // The fourth parameter receives the allocation response at every call site that passes
        // one, and its applications are counted.
        if (allUsers != null && allUsers.response != null) {
            if (allUsers.response.applications != null) {
                maxProgress = maxProgress + allUsers.response.applications.size();
            }
        }

        if (!inBackGround)
            pDialog.setMax(maxProgress);

    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The selection is restored only when modules were given; with the first constructor the
        // list is empty and _prevSelectedModuleId stays unused.
        if (!_modules.isEmpty())
            ModuleListingFragment.setSelectedModuleID(_prevSelectedModuleId);
        // The listener always receives a null response; the data itself was stored through
        // DatabaseManager.
        this.serviceCallListener.onAsyncCompleteResponse(null, callIdentifier);
        if (!inBackGround) {
            // The bar is filled to the maximum before the dialog is dismissed.
            pDialog.setProgress(maxProgress);
            pDialog.dismiss();
        }
    }


    @Override
    protected void onProgressUpdate(Integer... progress) {
        // progress[0] is the counter value published by increaseProgress.
        if (!inBackGround)
            pDialog.setProgress(progress[0]);
        super.onProgressUpdate(progress);
    }

    /**
     * Create progress dialog
     *
     * @param context
     */
    private void createProgressDialog(Context context) {
        // In background mode no dialog is created, so pDialog remains null.
        if (!inBackGround) {
            pDialog = new ProgressDialog(context);
            // The message starts as the resetting string; the update call later replaces it per
            // module.
            pDialog.setMessage(context.getString(R.string.resetting));
            pDialog.setIndeterminate(false);
            pDialog.setProgress(0);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(false);
            pDialog.show();
        }
    }

    private int _maxProgress = 0;
    private int _currentProgress = 0;

    @Override
    public void increaseProgress() {
        // Increments the count kept for the current module and publishes it, which AsyncTask
        // passes on to onProgressUpdate on the UI thread.
        currentProgress++;
        publishProgress(currentProgress);
    }

    /**
     * Fetch and save the global master configurations.
     *
     * @param updateType
     * @param versionNo
     */
    private void saveGlobalconfigurations(String updateType, String versionNo) {
        JsonResponse allMastersResponse, allSystemsSettings = null;

        // Fetches the masters with the given update type and version, under whichever module was
        // selected last in the update loop.
        allMastersResponse = httpConnectionManager.performPost(CommonUtils.getCurrentActiveServerURL(context) + AppConstants.GET_ALL_MASTERS_URL, WebServiceMethods.createRequest(context, updateType, versionNo), true);

        // The masters' metadata and masters counts are added to whatever the final module left in
        // maxProgress.
        setMaxProgress(allMastersResponse, allSystemsSettings, null, null);

        if (allMastersResponse != null && allMastersResponse.response != null) {
            // Uses the same save order as performUpdateConfig: metadata first, then the masters.
            DatabaseManager.saveMasterDataList(context, allMastersResponse.response.MasterMetaData, BaseDatabaseProvider.getUri("MASTER_METADATA"), this);
            DatabaseManager.saveMastersList(context, allMastersResponse.response.Masters, BaseDatabaseProvider.getUri("MASTERS"), this);
        }

        if (allSystemsSettings != null && allSystemsSettings.response != null) {
            DatabaseManager.saveSystemSettingsList(context, allSystemsSettings.response.systemsettings, BaseDatabaseProvider.getUri("SYSTEM_SETTINGS"), this);
        }
    }

}
