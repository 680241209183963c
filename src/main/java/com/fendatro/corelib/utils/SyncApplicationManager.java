/*
 * Uploads locally completed applications to the server and reacts to each reply. A
 * syncCompletedApplications overload builds a JSON request, either through CommonUtils.GetSyncJson
 * or for one application, and posts it with PerformPostAsyncTask, with this object as the
 * listener. onAsyncCompleteResponse handles the "application_sync_call" reply: it saves statuses
 * or errors, then posts each attached document as its own "doc_upload_call". Document replies are
 * counted until all have returned, and then setStatusAfterDocUpload records the outcome. The ids
 * of the application being synced are read from the SharedPrefsManager keys SYNC_APPLICATION_ID,
 * SYNC_APPLICANT_ID and SYNC_SCREN_ID. syncNextCompletedApp continues the batch chain or finishes
 * a single-application run.
 */
package com.fendatro.corelib.utils;

import android.content.Context;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.fendatro.corelib.activity.ListingActivity;
import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.async.DownloadInitialDataAsync;
import com.fendatro.corelib.async.PerformPostAsyncTask;
import com.fendatro.corelib.db.BaseDatabaseProvider;
import com.fendatro.corelib.db.DatabaseManager;
import com.fendatro.corelib.fragements.ListingFragement;
import com.fendatro.corelib.interfaces.ServiceCallListener;
import com.fendatro.corelib.interfaces.SyncListener;
import com.fendatro.corelib.ui.DialogCreator;
import com.fendatro.corelib.webservices.Configuration;
import com.fendatro.corelib.webservices.Details;
import com.fendatro.corelib.webservices.Errors;
import com.fendatro.corelib.webservices.JsonResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class SyncApplicationManager implements ServiceCallListener  {
	/**
	 * syncedDocCount counts document replies and docCount is the number of uploads started;
	 * setStatusAfterDocUpload acts only when the two are equal.
	 */
	private int syncedDocCount = 0;
	private int docCount = 0;
	/**
	 * Set once any document reply fails or is null; it is reset only when a new set of uploads
	 * starts.
	 */
	private boolean docSyncFailed = false;
	private SyncListener mSyncListener = null;
	private final Context mContext;
	/**
	 * Null means batch mode. Only the single-application overload sets it, and
	 * syncNextCompletedApp branches on it.
	 */
	private String application_id=null;
	/**
	 * Set true once a request has been posted. The branch that handles an empty request finishes
	 * the run only while this is false.
	 */
	private boolean isCompletedAppAvaliable=false;
	private String TAG="SyncApplicationManager";
	private TextView tv_sync_status;
	/**
	 * Set true when a request is posted, and never reset to false; it gates every later list
	 * refresh.
	 */
	private boolean isRefressList=false;
	/**
	 * "0" suppresses the list refresh and, in single-application mode, switches to the listing
	 * fragment after a completed sync instead.
	 */
	private String addtolist = "";

	
	

	/**
	 * Without a listener, every OnSyncComplete notification below is skipped.
	 */
	public SyncApplicationManager(Context context) {
		super();
		this.mContext = context;
		syncedDocCount = 0;
		docCount = 0;
		docSyncFailed = false;
	}

	public SyncApplicationManager(Context context,
			SyncListener listener) {
		super();
		this.mContext = context;
		syncedDocCount = 0;
		docCount = 0;
		docSyncFailed = false;
		this.mSyncListener = listener;
	}
	
	public void syncCompletedApplications(boolean isrefresslist,TextView tv_sync_status){
		Log.d("syncCompletedApp", "syncCompletedApplications Start");
		// Offline, only a toast is shown; nothing is queued for later.
		if(CommonUtils.ifNetworkAvailable(mContext))
		{
			CommonUtils.GetSyncJson getSyncJson = new CommonUtils.GetSyncJson(mContext);
			// loadInBackground is called directly, so the request is built on the calling thread
			// before anything is posted.
			JSONObject request = getSyncJson.loadInBackground();
			this.tv_sync_status=tv_sync_status;
			if(request!=null){
				isRefressList=true;
				isCompletedAppAvaliable=true;
				PerformPostAsyncTask syncTask = new PerformPostAsyncTask(
						this, mContext,false, mContext
								.getString(R.string.syncing),
						"application_sync_call", request.toString());
				syncTask
						.execute(CommonUtils.getCurrentActiveServerURL(mContext)
								+ AppConstants.SYNC_APPLICATIONS_URL);
			}else if(!isCompletedAppAvaliable)
			{
				isCompletedAppAvaliable=false;
				if(mSyncListener!=null)
					mSyncListener.OnSyncComplete();
					DatabaseManager.clearTrack(mContext);
					Log.i(TAG, "TrackClear");
			}
			// The refresh happens whenever any request has been posted during this object's
			// lifetime, not just in this call.
			if(isRefressList)
				ListingFragement.getInstanse().refressList(ListingActivity.objSyncHelperActivity);
		}
		else
		{
			Toast.makeText(mContext,
					mContext.getString(R.string.please_check_internet_connection_and_try_again), Toast.LENGTH_LONG).show();
		}
	}
	
	
	
	public void syncCompletedApplications(String applicationid, String applicantid,
			String screenid,String addtolist,boolean isrefresslist,TextView tv_sync_status){
		Log.d("syncCompletedApp", "syncCompletedApplications for one app Start");
		if(CommonUtils.ifNetworkAvailable(mContext))
		{
			CommonUtils.GetSingleAppSyncJson getSingleAppSyncJson = new CommonUtils.GetSingleAppSyncJson(mContext,applicationid,applicantid,screenid);
			JSONObject request = getSingleAppSyncJson.loadInBackground();
			this.tv_sync_status=tv_sync_status;
			this.application_id=applicationid;
			this.addtolist = addtolist;
			String callingURL;
			// The screen id selects the endpoint, and any unknown id falls back to the standard
			// sync URL.
			if("CAS_ADD_CUSTOMER".equals(screenid))
			{
				callingURL = AppConstants.SYNC_APPLICATIONS_URL;
			}
			else if("CAS_ADD_RE_CUSTOMER".equals(screenid))
			{
				callingURL = AppConstants.REVERI_SYNC_APPLICATIONS_URL;
			}
			else if("CAS_ADD_SIMSWAP_CUSTOMER".equals(screenid))
			{
				callingURL = AppConstants.SIM_SWAP_SYNC_APPLICATION_URL;
			}
			else
			{
				callingURL = AppConstants.SYNC_APPLICATIONS_URL;
			}
			if(request!=null){
				isRefressList=true;
				isCompletedAppAvaliable=true;
				PerformPostAsyncTask syncTask = new PerformPostAsyncTask(
						this, mContext, false, mContext
								.getString(R.string.syncing),
						"application_sync_call", request.toString());
				syncTask
						.execute(CommonUtils.getCurrentActiveServerURL(mContext)
								+ callingURL);
			}else if(!isCompletedAppAvaliable)
			{
				isCompletedAppAvaliable=false;
				if(mSyncListener!=null)
					mSyncListener.OnSyncComplete();
					DatabaseManager.clearTrack(mContext);
					Log.i(TAG, "TrackClear");
			}
		}
		else
		{
			Toast.makeText(mContext,
					mContext.getString(R.string.please_check_internet_connection_and_try_again), Toast.LENGTH_LONG).show();
		}
		// This checks the addtolist parameter, so it runs even offline, when the field was not
		// updated.
		if(!addtolist.equals("0")){
			if(isRefressList)
				ListingFragement.getInstanse().refressList(ListingActivity.objSyncHelperActivity);
		}
	}
	
	/**
	 * The application id is also a preference key; both that entry and the database row are
	 * removed.
	 */
	private void deleteApp(String appId) {
		SharedPrefsManager.removeValue(mContext, appId);
		DatabaseManager.deleteApplication(mContext, appId);
		if(!addtolist.equals("0")) {
			if(isRefressList)
				ListingFragement.getInstanse().refressList(ListingActivity.objSyncHelperActivity);
		}
	}

	
	
	/**
	 * Acts only once every started upload has replied. For example, with docCount 3 the first two
	 * replies do nothing and the third triggers the branch. A failure in any of the three sends
	 * the run to the SyncError branch.
	 */
	private void setStatusAfterDocUpload() {
		if (!this.docSyncFailed
				&& this.syncedDocCount == this.docCount) {
			this.syncedDocCount = 0;
			DatabaseManager.saveStatus(mContext, SharedPrefsManager
					.getStringValue(mContext, SharedPrefsManager.SYNC_APPLICATION_ID), "",SharedPrefsManager
					.getStringValue(mContext, SharedPrefsManager.SYNC_SCREN_ID)  , "sync_completed");
			
			deleteDocs(SharedPrefsManager
					.getStringValue(mContext, SharedPrefsManager.SYNC_APPLICATION_ID));
			// true clears the tracking data when the run finishes; the failure branch below passes
			// false to keep it.
			syncNextCompletedApp(true);
			if(addtolist.equals("0")){
				// The cast requires the context to be a ListingActivity.
				if(application_id!=null){
				((ListingActivity)mContext).showListingFragement();
				}
			}
		} else if (this.syncedDocCount == this.docCount) {
			this.syncedDocCount = 0;
			DatabaseManager.saveStatus(mContext, SharedPrefsManager
					.getStringValue(mContext, SharedPrefsManager.SYNC_APPLICATION_ID), "",  SharedPrefsManager
							.getStringValue(mContext, SharedPrefsManager.SYNC_SCREN_ID),  
					"SyncError");
			String screenId = SharedPrefsManager
					.getStringValue(mContext, SharedPrefsManager.SYNC_SCREN_ID);
			String tabIdFromScreen = DatabaseManager
					.getFirstTabIdFromScreen(mContext, screenId);
			// A generic document error is recorded against the first tab of the screen, with "-1"
			// as the sub tab and grid number.
			DatabaseManager.saveTabItemError(
					mContext,
					tabIdFromScreen,
					SharedPrefsManager.getStringValue(mContext,
							SharedPrefsManager.SYNC_APPLICATION_ID),
							SharedPrefsManager.getStringValue(
									mContext, SharedPrefsManager.SYNC_APPLICANT_ID),
					tabIdFromScreen, "-1", screenId, null,"-1",
					this.mContext.getString(R.string.error_in_syncing_documents), BaseDatabaseProvider.getUri("TAB_ITEMS"));
			syncNextCompletedApp(false);
			if(addtolist.equals("0")){
				if(application_id!=null){
				((ListingActivity)mContext).showListingFragement();
				}
			}
		}
	}

	/**
	 * Each Errors entry becomes a tab item error. A non-blank field name replaces the tab id, and
	 * non-blank ids in the detail replace those taken from preferences. Each detail without errors
	 * shows the server message as a toast, as does a reply with no details at all.
	 */
	private void saveErrors(JsonResponse object) {

		if (object.details != null) {
			for (Details detail : object.details) {
				if (detail != null && detail.errors != null
						&& detail.errors.size() > 0) {

					for (Errors error : detail.errors) {
						String tabId = error.tabid;
						String subTabId = error.tabid;
						String applicantId = SharedPrefsManager
								.getStringValue(mContext,
										SharedPrefsManager.SYNC_APPLICANT_ID);
						String applicationId = SharedPrefsManager.getStringValue(mContext,
								SharedPrefsManager.SYNC_APPLICATION_ID);
						if (error.fieldname != null
								&& error.fieldname.trim().length() > 0) {
							tabId = error.fieldname;
						}
						if (detail.applicantId != null
								&& detail.applicantId.trim().length() > 0) {
							applicantId = detail.applicantId;
						}

						if (detail.applicationId != null
								&& detail.applicationId.trim().length() > 0) {
							applicationId = detail.applicationId;
						}
						// The screen type is looked up per error from the database, not taken from
						// SYNC_SCREN_ID.
						String screenId = DatabaseManager.getApplicationScreenType(mContext, applicationId, applicantId);
						DatabaseManager.saveTabItemError(mContext, tabId,
								applicationId, applicantId, subTabId,
								error.subtabid, screenId, error.gridId, error.gridNum, error.errortext,
								BaseDatabaseProvider.getUri("TAB_ITEMS"));
					}

				} else {
					Toast.makeText(mContext, object.message, Toast.LENGTH_LONG)
							.show();
				}
			}
		} else {
			Toast.makeText(mContext, object.message, Toast.LENGTH_LONG).show();
		}
	}

	
	
	/**
	 * The documents are deleted before the application itself.
	 */
	private void deleteDocs(String appid) {
		DatabaseManager.deleteDocuments(mContext, appid);
		deleteApp(appid);
	}

	private void setUpdatedStatus() {
		if (this.tv_sync_status != null) {
			this.tv_sync_status
					.setText(CommonUtils.getLastSyncTime(this.mContext));
		}
	}

	@Override
	public void onAsyncCompleteResponse(JsonResponse object,String label) {
		// A result other than success or failure on the application call matches neither branch
		// below and does nothing.
		switch (label) {
		case "application_sync_call":
			if (object != null && object.result != null) {
				if (object.result.equalsIgnoreCase("success")) {
					String applicationId="";
					String applicantId="";
					String mobileNo = "";
					String IMSI= "";
					String IMEI= "";
					String ICCID= "";
					String MSISDN= "";
					String ORDERNO= "";
					if (object.details != null && object.details.size()>0){
						// The ids come from the first detail when present; otherwise they come
						// from the preference keys for the current sync.
						applicationId = object.details.get(0).applid;
						applicantId = object.details.get(0).applno;
						mobileNo = object.details.get(0).mobileno;
						IMSI = object.details.get(0).imsi;
						IMEI = object.details.get(0).imei;
						ICCID = object.details.get(0).iccid;
						MSISDN = object.details.get(0).msisdn;
						ORDERNO = object.details.get(0).orderno;
					}
					else{
						applicationId = SharedPrefsManager.getStringValue(
								mContext, SharedPrefsManager.SYNC_APPLICATION_ID);
						applicantId = SharedPrefsManager.getStringValue(
								mContext, SharedPrefsManager.SYNC_APPLICANT_ID);
					}
					String screenId = SharedPrefsManager.getStringValue(mContext, SharedPrefsManager.SYNC_SCREN_ID);
					if (object.details != null) {
						// Called once per detail, each time with the same application id but with
						// that detail's applno.
						for (Details detailObj : object.details) {
							DatabaseManager.saveApplNo(mContext, applicationId,
									applicantId, screenId,detailObj.applno);
						}
					}
					ArrayList<Configuration> uri_docList = DatabaseManager.getAddedDocuments(mContext, applicationId);
					// With documents attached, the application status is not saved here. All
					// uploads start at once, with the counters reset first, and the outcome is
					// recorded by setStatusAfterDocUpload when the last reply arrives.
					if(uri_docList!=null && uri_docList.size()>0){
						docCount = uri_docList.size();
						syncedDocCount=0;
						docSyncFailed=false;
						for(Configuration confObject:uri_docList){
							PerformPostAsyncTask syncTask = new PerformPostAsyncTask(
									this, mContext,false, null,
									"doc_upload_call", confObject);
							syncTask.execute(CommonUtils
									.getCurrentActiveServerURL(mContext)
									+ AppConstants.DOC_UPLOAD_URL);
						}
						// The completion time is stamped when the uploads start, not when they
						// finish.
						SharedPrefsManager.saveValue(mContext, SharedPrefsManager.SYNC_COMPLETED_TIME, System.currentTimeMillis());
						setUpdatedStatus();
					}
					else{
						DatabaseManager.saveStatus(mContext, applicationId,
								"", "", "sync_completed");
						DatabaseManager.saveTimeStamp(mContext, applicationId,
                                "", screenId, "syncdate");
						String msg="";
						if(object.message!=null){
							msg = object.message;	
						}
						
						// This is a substring test against the comma-joined list, so the dialog
						// shows for these three screen ids.
						if("CAS_ADD_CUSTOMER,CAS_ADD_RE_CUSTOMER,CAS_ADD_SIMSWAP_CUSTOMER".contains(screenId))
						{
						new DialogCreator(mContext,this).showSyncSuccessDialog(msg,false);
						}
						SharedPrefsManager.saveValue(mContext,
								SharedPrefsManager.SYNC_COMPLETED_TIME, System.currentTimeMillis());
						setUpdatedStatus();	
						deleteApp(applicationId);
						((ListingActivity)mContext).showListingFragement();
						// After a successful sync, fresh allocation data is downloaded alongside
						// continuing the chain.
						new DownloadInitialDataAsync(mContext, this, false, 
								"FETCH_ALLOCATION_CALL").execute();
						syncNextCompletedApp(true);
						if(addtolist.equals("0")){
							if(application_id!=null){
							((ListingActivity)mContext).showListingFragement();
							}
						}
					}
					
				} else if (object.result.equalsIgnoreCase("failure")) {
					
					// On failure the status and timestamp are saved, the server errors are stored,
					// and the chain continues without clearing the tracking data.
					String applicationId="";
					String applicantId="";
					if (object.details != null && object.details.size()>0){
						applicationId = object.details.get(0).applid;
						applicantId = object.details.get(0).applno;
					}
					else{
						applicationId = SharedPrefsManager.getStringValue(
								mContext, SharedPrefsManager.SYNC_APPLICATION_ID);
						applicantId = SharedPrefsManager.getStringValue(
								mContext, SharedPrefsManager.SYNC_APPLICANT_ID);
					}
					
					DatabaseManager.saveStatus(mContext, applicationId,
							"", SharedPrefsManager.getStringValue(mContext, SharedPrefsManager.SYNC_SCREN_ID)
							, "SyncError");
					DatabaseManager.saveTimeStamp(mContext, applicationId, "", 
							SharedPrefsManager.getStringValue(mContext, SharedPrefsManager.SYNC_SCREN_ID)
							, "syncdate");
					saveErrors(object);
					syncNextCompletedApp(false);
					SharedPrefsManager.saveValue(mContext,
							SharedPrefsManager.SYNC_COMPLETED_TIME, System.currentTimeMillis());
					setUpdatedStatus();	
				}
			} else {
				// A null reply or a null result records a generic error and notifies the listener.
				// syncNextCompletedApp is not called, so a batch chain stops here.
				String parnetId = "";
				String applId = "";
				if (object != null && object.details != null && object.details.size()>0){
					parnetId = object.details.get(0).applid;
					applId = object.details.get(0).applno;
				}
				else{
					parnetId = SharedPrefsManager.getStringValue(
							mContext, SharedPrefsManager.SYNC_APPLICATION_ID);
					applId = SharedPrefsManager.getStringValue(
							mContext, SharedPrefsManager.SYNC_APPLICANT_ID);
				}
				DatabaseManager.saveStatus(mContext, parnetId,
						"", SharedPrefsManager.getStringValue(mContext, SharedPrefsManager.SYNC_SCREN_ID), "SyncError");
				DatabaseManager.saveTimeStamp(mContext, parnetId, "", SharedPrefsManager.getStringValue(mContext, SharedPrefsManager.SYNC_SCREN_ID), "syncdate");
				String screenId = SharedPrefsManager
						.getStringValue(mContext, SharedPrefsManager.SYNC_SCREN_ID);
				String tabIdFromScreen = DatabaseManager
						.getFirstTabIdFromScreen(mContext, screenId);
				DatabaseManager.saveTabItemError(
						mContext,
						tabIdFromScreen,
						parnetId, applId,
						tabIdFromScreen, "-1", screenId, null,"-1",
						this.mContext.getString(R.string.error_while_syncing), BaseDatabaseProvider.getUri("TAB_ITEMS"));
				if(mSyncListener!=null)
				 mSyncListener.OnSyncComplete();
				
				if(!addtolist.equals("0")){
					if(isRefressList)
						ListingFragement.getInstanse().refressList(ListingActivity.objSyncHelperActivity);
				}
				
				
			}
			break;
		case "doc_upload_call":
			// Every reply is counted before its result is checked, including a null one. A reply
			// whose result is neither success nor failure is counted but does not trigger the
			// completion check.
			syncedDocCount++;
			if(object!=null && object.result!=null) {
				if(object.result.equalsIgnoreCase("success")) {
					setStatusAfterDocUpload();
				}
				else if(object.result.equalsIgnoreCase("failure")) {
					docSyncFailed = true;
					setStatusAfterDocUpload();
				}
			}
			else {
				docSyncFailed = true;
				setStatusAfterDocUpload();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * In batch mode, the flag is reset and the batch sync runs again, so the next pending
	 * application is posted, or the run ends when none remains. In single-application mode, it
	 * notifies the listener, optionally clears tracking and refreshes the list.
	 */
	private void syncNextCompletedApp(boolean clearTrack) {
		if(application_id==null){
			isCompletedAppAvaliable=false;
			syncCompletedApplications(isRefressList,tv_sync_status);
		}else{
			if(mSyncListener!=null)
				mSyncListener.OnSyncComplete();
			if(clearTrack){
				DatabaseManager.clearTrack(mContext);
			}
			if(!addtolist.equals("0")){
				if(isRefressList)
					ListingFragement.getInstanse().refressList(ListingActivity.objSyncHelperActivity);
			}
			
			
		}
		
	}
	
	

}
