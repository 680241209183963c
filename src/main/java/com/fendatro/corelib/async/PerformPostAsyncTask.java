/*
 * Runs an HTTP POST off the UI thread and hands the JSON result to a listener on the UI thread.
 * The constructor stores the listener, context, call identifier and request object, and builds a
 * connection manager with the context and identifier. onPreExecute may show a non-cancellable
 * progress dialog, doInBackground posts to the first URL, and onPostExecute or onCancelled closes
 * the dialog and calls the listener. For the "doc_upload_call" identifier, the listener is passed
 * to the upload call instead, and neither callback notifies it.
 */
package com.fendatro.corelib.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.fendatro.corelib.interfaces.ServiceCallListener;
import com.fendatro.corelib.webservices.HttpConnectionManager;
import com.fendatro.corelib.webservices.JsonResponse;

/**
 * Execute post request with URL
 * 
 *
 */
public class PerformPostAsyncTask extends AsyncTask<String, Integer, JsonResponse> {
	/**
	 * Reference variables
	 */
	private ProgressDialog pDialog = null;
	private ServiceCallListener caller;
	private Context context;
	private HttpConnectionManager httpConnectionManager;
	private boolean showProgressDialog;
	private String callIdentifier,dialogMessage;
	private Object requstObject;

	/**
	 * Constructor
	 * 
	 * @param caller
	 * @param activity
	 * @param showProgressDialog
	 * @param dialogMessage
	 * @param callIdentifier
	 * @param requstObject
	 */
	public PerformPostAsyncTask(ServiceCallListener caller, Context activity,
			boolean showProgressDialog, String dialogMessage,
			String callIdentifier, Object requstObject) {
		this.caller = caller;
		this.context = activity;
		this.showProgressDialog = showProgressDialog;
		this.callIdentifier = callIdentifier;
		this.dialogMessage = dialogMessage;
		this.requstObject = requstObject;
		httpConnectionManager = new HttpConnectionManager(context,this.callIdentifier);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	public void onPreExecute() {
		try {
			if(showProgressDialog) {
				pDialog = new ProgressDialog(context);
				pDialog.setMessage(dialogMessage);
				pDialog.setCancelable(false);
				pDialog.show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	protected JsonResponse doInBackground(String... urls) {
		// Only the first URL is used, so executing with no arguments throws
		// ArrayIndexOutOfBoundsException.
		String url = urls[0];
		JsonResponse result = null;
		
		// The match ignores case, and a null identifier throws here. On the upload path the result
		// stays null.
		if(callIdentifier.equalsIgnoreCase("doc_upload_call")) {
			// The last argument is the negation of showProgressDialog: it is true only when this
			// task shows no dialog of its own.
			httpConnectionManager.performDocUpload(caller, url, requstObject, showProgressDialog?false:true);
		} else {
			result = httpConnectionManager.performPost(url, requstObject,showProgressDialog?false:true);		
		}
		
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onProgressUpdate(Progress[])
	 */
	@Override
	public void onProgressUpdate(Integer... progress) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onPostExecute(Result)
	 */
	@Override
	public void onPostExecute(JsonResponse result) {
		try {
			// pDialog stays null when no dialog was requested or when building it threw in
			// onPreExecute.
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
			// This skips uploads, matching doInBackground, which passed the listener to
			// performDocUpload.
			if(!callIdentifier.equalsIgnoreCase("doc_upload_call")) {
				caller.onAsyncCompleteResponse(result, callIdentifier);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onCancelled(Result)
	 */
	@Override
	protected void onCancelled(JsonResponse result) {
		try {
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
			if(!callIdentifier.equalsIgnoreCase("doc_upload_call")) {
				// On cancellation the listener still gets a callback, and the result may be null.
				caller.onAsyncCompleteResponse(result, callIdentifier);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
