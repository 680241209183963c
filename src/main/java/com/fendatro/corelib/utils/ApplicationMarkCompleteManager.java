/*
 * Marks selected applications as complete on a background task, running each one through a fixed
 * chain of checks before saving its status. markCompleteApplications starts MarkCompleteAsync,
 * whose doInBackground runs the regex, mandatory, connection-count, declaration and product checks
 * in that order. It then requires a value held in memory before calling markStatusComplete. Check
 * failures show up either as toasts posted to the UI thread or as progress messages in the shared
 * progress dialog. Completion saves the status, clears errors, broadcasts a location request and,
 * when addToList is "0", starts a sync on the UI thread; onPostExecute may then show the listing
 * before dismissing the dialog.
 */
package com.fendatro.corelib.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.fendatro.corelib.activity.ListingActivity;
import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.db.BaseDatabaseProvider;
import com.fendatro.corelib.db.DatabaseManager;
import com.fendatro.corelib.interfaces.ProgressListener;
import com.fendatro.corelib.model.ListingItems;
import com.fendatro.corelib.receivers.LocationReceiver;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Expects its context to be a ListingActivity: the checks cast it to Activity to post toasts, and
 * makeStatusComplete and onPostExecute cast it to ListingActivity, so any other context fails with
 * ClassCastException on those paths.
 */
public class ApplicationMarkCompleteManager {

    private final Context mContext;
    /**
     * Created in the task's onPreExecute and updated from onProgressUpdate; it lives on the
     * manager so it stays reachable until onPostExecute dismisses it.
     */
    private ProgressDialog pDialog;
    /**
     * "0" means each item is synced right after completion, the loop stops after the first
     * completed item and onPostExecute never shows the listing; any other value skips the
     * immediate sync, lets the loop go on after a successful completion and allows the listing to
     * be shown.
     */
    private String addToList = "0";
    private boolean isShowListiong = false, isfromDetail = false;
    /**
     * Set only on the OTP path of doInBackground; onPostExecute checks whether it is still null
     * when choosing its success condition.
     */
    private OtpHandler otpHandler = null;

    public ApplicationMarkCompleteManager(Context context, String addToList, boolean showListing, boolean isfromDetail) {
        mContext = context;
        this.addToList = "0";
        // Gates the call to showListingFragement in onPostExecute.
        this.isShowListiong = showListing;
        this.isfromDetail = isfromDetail;
    }

    /**
     * The list travels as the task's single varargs element and is read back as
     * selectedItemList[0]; an AsyncTask instance can run only once, so a new one is made on every
     * call.
     */
    public void markCompleteApplications(ArrayList<ListingItems> selectedItemList) {
        MarkCompleteAsync markCompleteAsync = new MarkCompleteAsync();
        markCompleteAsync.execute(selectedItemList);
    }

    /**
     * Saves the status as Completed when no receipt config exists, or when isPaymentDetailsFilled
     * reports false for the recpayments screen; otherwise nothing is saved and false is returned.
     * The caller's loop uses the result to decide whether to move on to the next item.
     */
    public boolean markStatusComplete(Context mContext, String addToList, ListingItems listingItem, String applicantName, ProgressListener listener) {
        boolean returnBoolean = true;

        if (!DatabaseManager.isReceiptConfigAvaliable(mContext)) {
            makeStatusComplete(mContext, addToList, listingItem);
        } else if (!DatabaseManager.isPaymentDetailsFilled(mContext, listingItem.application_id,
                listingItem.applicant_id, listingItem.screen_id, "recpayments")) {
            makeStatusComplete(mContext, addToList, listingItem);
        } else {
            returnBoolean = false;
        }

        return returnBoolean;
    }


    /**
     * Runs before the mandatory check in doInBackground, so a regex failure skips the
     * default-value insertion and error clearing done there.
     */
    public boolean checkALLRegexFields(Context mContext, String application_id, String applicant_id, String screen_id) {
        return DatabaseManager.isRegexFieldsFilled(mContext, application_id, applicant_id, screen_id);
    }

    /**
     * Has side effects before it answers: default values are written and stored errors are cleared
     * for the screen, then the mandatory check runs against the data as it stands after those
     * writes.
     */
    public boolean checkAllMandatoryFilleds(Context mContext, String application_id, String applicant_id, String screen_id) {

        DatabaseManager.insertDefaultValues(mContext, application_id, applicant_id, screen_id);
        DatabaseManager.clearAllErrors(mContext, application_id, applicant_id, screen_id);

        return DatabaseManager.isMandatoryFieldsFilled(mContext, application_id, applicant_id, screen_id);
    }

    /**
     * Passes only when both AGENT_DECLARATION_YESNO and DECALARATION_YESNO hold "Y" in any letter
     * case. The agent field is checked first, so when both are missing only the agent toast
     * appears. Toasts go through runOnUiThread because this runs inside doInBackground.
     */
    public boolean validateAgree(final Context mContext, String application_id, String applicant_id, String screen_id) {

        String agentDeclarationYesNo = DatabaseManager.getFieldValue(mContext, application_id, applicant_id, screen_id, "AGENT_DECLARATION_YESNO");
        String customerDeclarationYesNo = DatabaseManager.getFieldValue(mContext, application_id, applicant_id, screen_id, "DECALARATION_YESNO");

        boolean validAgree = false;
        if (agentDeclarationYesNo != null && "Y".equalsIgnoreCase(agentDeclarationYesNo)) {
            if (customerDeclarationYesNo != null && "Y".equalsIgnoreCase(customerDeclarationYesNo)) {
                validAgree = true;
            } else {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "Customer declaration required", Toast.LENGTH_LONG).show();
                    }
                });
            }
        } else {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "Agent declaration required.", Toast.LENGTH_LONG).show();
                }
            });

        }
        return validAgree;
    }

    public boolean validateTotalConnectionCount(final Context mContext, String application_id, String applicant_id, String screen_id) {

        boolean validConnCount = false;

        // A null or empty screen_id, or any screen other than the three named ones, returns false
        // with no toast.
        if (screen_id != null && !screen_id.isEmpty()) {

            if (screen_id.equalsIgnoreCase("CAS_ADD_CUSTOMER") || screen_id.equalsIgnoreCase("CAS_ADD_RE_CUSTOMER")) {

                String op1ConnCount = DatabaseManager.getFieldValue(mContext, application_id, applicant_id, screen_id, "CUSTOMER_CONNS_OP1_COUNT");
                String op2ConnCount = DatabaseManager.getFieldValue(mContext, application_id, applicant_id, screen_id, "CUSTOMER_CONNS_OP2_COUNT");
                String totalConnCount = DatabaseManager.getFieldValue(mContext, application_id, applicant_id, screen_id, "CUSTOMER_CONNS_TOTAL");

                // A missing or empty total returns false without a toast.
                if (totalConnCount != null && !totalConnCount.isEmpty()) {

                    // A total from 1 to 8 needs both operator counts, and they must add up to it:
                    // total 3 with op1 1 and op2 2 passes, while op1 2 and op2 2 gives the
                    // mismatch toast. A value that is not an integer makes Integer.parseInt throw
                    // NumberFormatException out of this method.
                    if (Integer.parseInt(totalConnCount) > 0 && Integer.parseInt(totalConnCount) < 9) {

                        if (op1ConnCount != null && !op1ConnCount.isEmpty() && op2ConnCount != null && !op2ConnCount.isEmpty()) {

                            int userTotalCount = Integer.parseInt(op1ConnCount) + Integer.parseInt(op2ConnCount);
                            if (userTotalCount == Integer.parseInt(totalConnCount)) {
                                validConnCount = true;
                            } else if (userTotalCount != Integer.parseInt(totalConnCount)) {
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(mContext, "Other connection count mismatch.", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        } else {
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mContext, "Please provide other connection count.", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    } else {
                        // Outside 1 to 8 only 0 passes, and it does so without reading the
                        // operator counts; 9 and above, and negatives such as -1, get the
                        // less-than-9 toast.
                        if (Integer.parseInt(totalConnCount) == 0) {
                            validConnCount = true;
                        } else {
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mContext, "Total number of other connection should be less than 9", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                }
            } else if (screen_id.equalsIgnoreCase("CAS_ADD_SIMSWAP_CUSTOMER")) {
                // SIM swap screens skip the count rules and pass.
                validConnCount = true;
            }
        }
        return validConnCount;
    }

    /**
     * Only CAS_ADD_CUSTOMER is checked against the product lists kept in SYSTEM_SETTINGS; SIM swap
     * and re-customer screens pass, and an empty or unknown screen_id fails without a toast.
     */
    public boolean validateProduct(final Context mContext, String application_id, String applicant_id, String screen_id) {

        boolean validProduct = false;

        if (screen_id != null && !screen_id.isEmpty()) {

            if (screen_id.equalsIgnoreCase("CAS_ADD_CUSTOMER")) {

                ArrayList<String> PRODUCT_VALIDATION_MEID = null;
                ArrayList<String> PRODUCT_VALIDATION_EMAILMOBILE = null;

                String productValue = DatabaseManager.getFieldValue(mContext, application_id, applicant_id, screen_id, "PRODUCT");
                String email = DatabaseManager.getFieldValue(mContext, application_id, applicant_id, screen_id, "CUSTOMER_EMAIL_ID");
                String mobile = DatabaseManager.getFieldValue(mContext, application_id, applicant_id, screen_id, "CUSTOMER_ALTERNATE_NO");
                String meid = DatabaseManager.getFieldValue(mContext, application_id, applicant_id, screen_id, "MEID");

                String meidProduct = getMEIDProduct(mContext);
                String emailMobileProduct = getEmailMobileProduct(mContext);

                // Settings are comma-separated and already uppercased by their getters. Entries
                // are not trimmed, so "A, B" yields " B", which will not match an uppercased
                // product "B".
                if (meidProduct != null && !meidProduct.isEmpty()) {
                    PRODUCT_VALIDATION_MEID = new ArrayList<>(Arrays.asList(meidProduct.split(",")));
                }
                if (emailMobileProduct != null && !emailMobileProduct.isEmpty()) {
                    PRODUCT_VALIDATION_EMAILMOBILE = new ArrayList<>(Arrays.asList(emailMobileProduct.split(",")));
                }

                // The rules form an else-if chain. A product in the MEID list with an empty MEID
                // fails with the ESN toast; if the MEID is present, the product goes on to the
                // email/mobile test. Example: setting "P1,P2", product "p1" and an empty MEID give
                // the ESN toast.
                if (productValue != null && !productValue.isEmpty() && PRODUCT_VALIDATION_MEID != null && PRODUCT_VALIDATION_MEID.contains(productValue.toUpperCase()) && (meid == null || meid.isEmpty())) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, "ESN is required for this product", Toast.LENGTH_LONG).show();
                        }
                    });
                } else if (productValue != null && !productValue.isEmpty() && PRODUCT_VALIDATION_EMAILMOBILE != null && PRODUCT_VALIDATION_EMAILMOBILE.contains(productValue.toUpperCase())) {
                    // Both the alternate number and the email must be non-empty; one missing value
                    // fails the item.
                    if (email == null || email.isEmpty() || mobile == null || mobile.isEmpty()) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, "Alternate Mobile no & Email id is required for this product", Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        validProduct = true;
                    }
                } else {
                    // A null or empty product, or one in neither list, passes.
                    validProduct = true;
                }

            } else if (screen_id.equalsIgnoreCase("CAS_ADD_SIMSWAP_CUSTOMER") || screen_id.equalsIgnoreCase("CAS_ADD_RE_CUSTOMER")) {
                validProduct = true;
            }
        }
        return validProduct;
    }

    /**
     * Reads the productMEID row of SYSTEM_SETTINGS through the content provider and returns the
     * first row's value uppercased, or null when no row matches.
     */
    public static String getMEIDProduct(Context context) {

        String whereCondition = "name= 'productMEID'";
        String configQuery;
        Cursor cursor;
        configQuery = whereCondition;
        String meidProduct = null;

        Uri uri = BaseDatabaseProvider.getUri("SYSTEM_SETTINGS");
        cursor = context.getContentResolver().query(uri, new String[]{"value"}, configQuery, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            meidProduct = cursor.getString(cursor.getColumnIndex("value")).toUpperCase();
        }
        if (cursor != null)
            cursor.close();

        return meidProduct;
    }

    /**
     * Same lookup as getMEIDProduct, for the productEmailMobile row.
     */
    public static String getEmailMobileProduct(Context context) {

        String whereCondition = "name= 'productEmailMobile'";
        String configQuery;
        Cursor cursor;
        configQuery = whereCondition;
        String emailMobileProduct = null;

        Uri uri = BaseDatabaseProvider.getUri("SYSTEM_SETTINGS");
        cursor = context.getContentResolver().query(uri, new String[]{"value"}, configQuery, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            emailMobileProduct = cursor.getString(cursor.getColumnIndex("value")).toUpperCase();
        }
        if (cursor != null)
            cursor.close();

        return emailMobileProduct;
    }

    /**
     * Status is saved and errors are cleared before the location broadcast. The sync for "0" mode
     * is posted to the UI thread because this method is reached from doInBackground, and it covers
     * only this one item.
     */
    private void makeStatusComplete(Context mContext, String addToList, ListingItems listingItems) {
        DatabaseManager.saveStatus(mContext, listingItems.application_id, listingItems.applicant_id, listingItems.screen_id, "Completed");
        DatabaseManager.clearAllErrors(mContext, listingItems.application_id, listingItems.applicant_id, listingItems.screen_id);
        saveLocation(listingItems);

        if (addToList != null && addToList.equals("0")) {
            ((ListingActivity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SyncApplicationManager syncApplicationManager = new SyncApplicationManager(mContext);
                    syncApplicationManager.syncCompletedApplications(listingItems.application_id, listingItems.applicant_id, listingItems.screen_id, addToList, true, null);
                }
            });
        }
    }

    /**
     * Uses the manager's own mContext, not the context parameter of makeStatusComplete. The
     * broadcast carries the mark_as_complete_loc flag and the item's three ids to
     * LocationReceiver.
     */
    private void saveLocation(ListingItems listingItems) {
        // fetch the location and save them
        Intent i = new Intent(mContext, LocationReceiver.class);
        i.putExtra("mark_as_complete_loc", true);
        i.putExtra("Applicationid", listingItems.application_id);
        i.putExtra("applicant_id", listingItems.applicant_id);
        i.putExtra("screentypeid", listingItems.screen_id);
        mContext.sendBroadcast(i);
    }

    /**
     * isSuccessfulComplete starts true and turns false once any item is already complete or fails
     * a check; nothing sets it back. Implements ProgressListener so it can be handed to the OTP
     * handler and markStatusComplete as the message sink.
     */
    public class MarkCompleteAsync extends AsyncTask<ArrayList<ListingItems>, String, ListingItems> implements ProgressListener {

        /**
         * Overwritten by each item that passes every check, so it holds the last such item reached
         * before the loop ended, or null if none did.
         */
        private ListingItems firstItem = null;
        private boolean isSuccessfulComplete = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage("Marking as complete.....");
            pDialog.setIndeterminate(false);
            // Non-cancelable, so the dialog stays up while items are processed and until
            // onPostExecute closes it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected ListingItems doInBackground(ArrayList<ListingItems>... selectedItemList) {

            // A null or empty list returns null without touching isSuccessfulComplete, so
            // onPostExecute treats it as a success.
            if (selectedItemList[0] != null && selectedItemList[0].size() > 0) {

                for (ListingItems selectedItemDB : selectedItemList[0]) {

                    String applicantName = DatabaseManager.getApplicantFullName(mContext, selectedItemDB.application_id, selectedItemDB.applicant_id, selectedItemDB.screen_id);
                    // Name used in messages: a blank name falls back to application_id, and the
                    // value "New" becomes an empty string.
                    if (applicantName.equals("")) {
                        applicantName = selectedItemDB.application_id;
                    } else if (applicantName.equals("New")) {
                        applicantName = "";
                    }

                    String status = DatabaseManager.getStatus(mContext, selectedItemDB.application_id, selectedItemDB.applicant_id, selectedItemDB.screen_id);

                    // Items already Completed or sync_completed are reported and counted as a
                    // failure, and the loop goes on to the next item.
                    if (!(status.equals("Completed") || status.equals("sync_completed"))) {

                        // Check for MANDATORY check and REGULAR EXPRESSION check
                        if (checkALLRegexFields(mContext, selectedItemDB.application_id, selectedItemDB.applicant_id, selectedItemDB.screen_id)) {

                            // Failures in this chain set isSuccessfulComplete to false and move on
                            // to the next item. Only the mandatory and in-memory value failures
                            // publish a message; the other checks rely on their own toasts, and a
                            // regex failure shows nothing here.
                            if (checkAllMandatoryFilleds(mContext, selectedItemDB.application_id, selectedItemDB.applicant_id, selectedItemDB.screen_id)) {

                                // Validate connection count
                                if (validateTotalConnectionCount(mContext, selectedItemDB.application_id, selectedItemDB.applicant_id, selectedItemDB.screen_id)) {

                                    // Validate agree field
                                    if (validateAgree(mContext, selectedItemDB.application_id, selectedItemDB.applicant_id, selectedItemDB.screen_id)) {

                                        // Validate Product
                                        if (validateProduct(mContext, selectedItemDB.application_id, selectedItemDB.applicant_id, selectedItemDB.screen_id)) {

                                            // Completion also needs a non-empty
                                            // encodedEncryptedPIDXml value in memory; without it
                                            // the item fails with the provied_biometric message.
                                            if (SharedPrefsManager.getMemoryStringValue("encodedEncryptedPIDXml") != null && !"".equals(SharedPrefsManager.getMemoryStringValue("encodedEncryptedPIDXml"))) {

                                                firstItem = selectedItemDB;

                                                // OTP signing is switched off
                                                if ("NO".equalsIgnoreCase("YES") && "".contains(selectedItemDB.screen_id)) {

                                                    otpHandler = new OtpHandler(mContext);
                                                    otpHandler.signWithOTPAndMarkComplete(mContext, ApplicationMarkCompleteManager.this, addToList, selectedItemDB, applicantName, this);
                                                    break;

                                                } else {
                                                    // The loop continues only when the status was saved
                                                    // and addToList is not "0". In "0" mode it stops
                                                    // after the first item that reaches this point, and
                                                    // in any mode it stops when markStatusComplete
                                                    // returns false.
                                                    boolean isCompleted = markStatusComplete(mContext, addToList, selectedItemDB, applicantName, this);
                                                    if (!(isCompleted && (addToList == null || !addToList.equals("0")))) {
                                                        break;
                                                    }
                                                }

                                            } else {
                                                publishProgress(applicantName + mContext.getString(R.string.provied_biometric));
                                                isSuccessfulComplete = false;
                                            }

                                        } else {
                                            isSuccessfulComplete = false;
                                        }
                                    } else {
                                        isSuccessfulComplete = false;
                                    }
                                } else {
                                    isSuccessfulComplete = false;
                                }
                            } else {
                                publishProgress(applicantName + " All Mandatory fields not filled.");
                                isSuccessfulComplete = false;
                            }
                        } else {
                            isSuccessfulComplete = false;
                        }
                    } else {
                        publishProgress(applicantName + "  Already completed.");
                        isSuccessfulComplete = false;
                    }
                }
            }
            return firstItem;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Every non-null message replaces the dialog text. Messages containing "OTP sent" or
            // "OTP failed" open information dialogs, and all other messages show as toasts.
            if (values[0] != null) {
                pDialog.setMessage(values[0].toString());
                if (values[0].toString().contains("OTP sent")) {
                    CommonUtils.showInformationDialog(mContext, "OTP_SENT_SUCCESSFULLY", "OTP has been sent to customer. Please enter it in the loan application to be able to mark it as complete");
                } else if (values[0].toString().contains("OTP failed")) {
                    CommonUtils.showInformationDialog(mContext, "OTP Missing or Incorrect !", "You must enter the OTP sent to customer to mark this application as complete.");
                } else {
                    Toast.makeText(mContext, values[0].toString(), Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        protected void onPostExecute(ListingItems result) {
            super.onPostExecute(result);

            // Navigation needs every item to have passed and addToList not to be "0". The first
            // branch also needs no OTP handler and isShowListiong. The second needs the static
            // OtpHandler.isSuccessfulComplete flag, whether or not a handler exists.
            if (otpHandler == null && isShowListiong && isSuccessfulComplete) {

                if (!addToList.equals("0")) {
                    ((ListingActivity) mContext).showListingFragement();
                }
            } else if (isSuccessfulComplete && OtpHandler.isSuccessfulComplete) {

                if (!addToList.equals("0")) {
                    ((ListingActivity) mContext).showListingFragement();
                }
            }
            // Dismissed after any navigation, whatever the outcome.
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }

        @Override
        public void increaseProgress(String message) {
            publishProgress(message);
        }
    }
}
