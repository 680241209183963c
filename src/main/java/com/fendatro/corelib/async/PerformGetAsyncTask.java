/*
 * Sends one GET request in the background and hands the resulting JsonResponse to a
 * ServiceCallListener, tagged with the call identifier. If showProgressDialog is set, a
 * non-cancelable dialog is shown in onPreExecute and dismissed in onPostExecute or onCancelled.
 * Both of those paths report to the caller, so the listener is called whether the task finishes or
 * is cancelled.
 */
package com.fendatro.corelib.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.fendatro.corelib.interfaces.ServiceCallListener;
import com.fendatro.corelib.webservices.HttpConnectionManager;
import com.fendatro.corelib.webservices.JsonResponse;

public class PerformGetAsyncTask extends AsyncTask<String, Integer, JsonResponse> {

    private ServiceCallListener caller;
    private Context context;
    private ProgressDialog pDialog = null;
    private HttpConnectionManager httpConnectionManager;
    /**
     * Also decides the second argument given to performGet, which is true exactly when no dialog
     * is shown.
     */
    private boolean showProgressDialog;
    private String dialogMessage;
    private String callIdentifier;

    /**
     * Constructor
     *
     * @param caller
     * @param activity
     * @param showProgressDialog
     * @param dialogMessage
     * @param callIdentifier
     */
    public PerformGetAsyncTask(ServiceCallListener caller, Context activity, boolean showProgressDialog, String dialogMessage, String callIdentifier) {
        this.caller = caller;
        this.context = activity;
        this.showProgressDialog = showProgressDialog;
        this.callIdentifier = callIdentifier;
        this.dialogMessage = dialogMessage;
        // The connection manager is built with the same identifier that is passed back to the
        // caller.
        this.httpConnectionManager = new HttpConnectionManager(this.context, this.callIdentifier);
    }

    /**
     * Pre execute
     */
    @Override
    public void onPreExecute() {
        // Any exception while creating or showing the dialog is printed and ignored, so the
        // request still runs without a dialog.
        try{
            if (showProgressDialog) {
                pDialog = new ProgressDialog(context);
                pDialog.setMessage(this.dialogMessage);
                pDialog.setCancelable(false);
                pDialog.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Do in background
     *
     * @param urls
     * @return JsonResponse
     */
    @Override
    protected JsonResponse doInBackground(String... urls) {
        // Only the first URL is used; calling execute with no arguments would throw
        // ArrayIndexOutOfBoundsException here.
        String urlToLoad = urls[0];
        JsonResponse result = this.httpConnectionManager.performGet(urlToLoad, !showProgressDialog);

        return result;
    }

    /**
     * On Progress update
     *
     * @param progress
     */
    @Override
    public void onProgressUpdate(Integer... progress) {
    }

    /**
     * Dismiss the dialog and deliver the response to the caller.
     *
     * @param response
     */
    @Override
    public void onPostExecute(JsonResponse response) {
        try{
            // The isShowing check skips dismissal when no dialog was created or it is already
            // gone.
            if(pDialog != null && pDialog.isShowing()){
                pDialog.dismiss();
            }

            // An exception thrown by the listener is caught and printed, not passed on.
            this.caller.onAsyncCompleteResponse(response, callIdentifier);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCancelled(final JsonResponse response) {
        try{
            if(pDialog != null && pDialog.isShowing()){
                pDialog.dismiss();
            }

            this.caller.onAsyncCompleteResponse(response, callIdentifier);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
