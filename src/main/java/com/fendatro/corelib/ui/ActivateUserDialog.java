/*
 * Builds and shows a dialog that collects a 12-digit identifier and a fingerprint capture, then
 * posts them to the server to activate a retailer; the class is also the listener for the reply.
 * The constructor resets the shared biometric attempt counter, and showAcivateUserDialog inflates
 * the views and wires the listeners. The save button checks the terms checkbox, the attempt limit
 * and validation() before starting a PerformPostAsyncTask tagged "pos_activate_call";
 * onAsyncCompleteResponse branches on that tag. The fingerprint data is read from
 * SharedPrefsManager memory rather than from the view, and the identifier and EVD number pass
 * through static fields of BaseLoginActivity.
 */
package com.fendatro.corelib.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fendatro.corelib.activity.BaseLoginActivity;
import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.app.BaseApplication;
import com.fendatro.corelib.async.PerformPostAsyncTask;
import com.fendatro.corelib.interfaces.ServiceCallListener;
import com.fendatro.corelib.model.Analytics.EventEnum;
import com.fendatro.corelib.model.Analytics.FragmentEnum;
import com.fendatro.corelib.utils.AppConstants;
import com.fendatro.corelib.utils.CommonUtils;
import com.fendatro.corelib.utils.SharedPrefsManager;
import com.fendatro.corelib.webservices.Configuration;
import com.fendatro.corelib.webservices.JsonResponse;
import com.fendatro.corelib.webservices.WebServiceMethods;

import java.util.HashMap;

public class ActivateUserDialog implements ServiceCallListener {
    private Context mContext;
    /**
     * Mirrors the terms checkbox, and save goes ahead only while it is true. validation() unticks
     * the box when no fingerprint is captured, which fires the listener below and sets this back
     * to false.
     */
    Boolean clickable = false;
    private Dialog activateUserDialog;
    private EditText  et_aadhar_no_value;
    private RSysBiometric fingerPrint;
    private TextView tv_attempt;
    private RSysCheckBox checkBox;
    public ActivateUserDialog(Context context){
        this.mContext = context;
        // BIOMETRIC_ATTEMPTS is shared static state. Zeroing it here gives each new dialog a fresh
        // count, and the failure toasts print this counter.
        CommonUtils.BIOMETRIC_ATTEMPTS = 0;
    }

    /**
     * Must run before any server reply arrives, because onAsyncCompleteResponse dismisses
     * activateUserDialog and writes et_request_counter, and both are assigned here.
     */
    public void showAcivateUserDialog(){
        activateUserDialog = new Dialog(mContext);
        activateUserDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activateUserDialog.setContentView(R.layout.dialog_reset_pass_biometric);

        et_aadhar_no_value = (EditText) activateUserDialog.findViewById(R.id.et_aadhar_no_value);
        fingerPrint = (RSysBiometric) activateUserDialog.findViewById(R.id.bio_value);

        tv_attempt = (TextView) activateUserDialog.findViewById(R.id.tv_attempt);
        checkBox = (RSysCheckBox) activateUserDialog.findViewById(R.id.fingerCheckBox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    clickable = true;
                } else {
                    clickable = false;
                }
            }
        });
        // Declared further down the class; only the "pass_activate_call" branch of the response
        // handler writes to it.
        et_request_counter = (TextView) activateUserDialog.findViewById(R.id.request_counter);
        // When a non-empty POS_AADHAAR_NO is stored, the field is prefilled and locked, and the
        // memory key "auth_kyc_identifier" is set to "EKYC". Otherwise the user types the number
        // and that key is left unchanged.
        if (SharedPrefsManager.getStringValue(mContext,"POS_AADHAAR_NO")!=null && !"".equals(SharedPrefsManager.getStringValue(mContext,"POS_AADHAAR_NO"))) {
            et_aadhar_no_value.setText(SharedPrefsManager.getStringValue(mContext, "POS_AADHAAR_NO"));
            et_aadhar_no_value.setEnabled(false);
            SharedPrefsManager.setMemoryStringValue("auth_kyc_identifier", "EKYC");
        }
        Configuration config = new Configuration();
        config.isInVisible = false;
        // The tag is how the isInVisible setting reaches the fingerprint view.
        fingerPrint.setTag(config);

        Button btn_save    = (Button) activateUserDialog.findViewById(R.id.btn_save);
        Button btn_cancel   = (Button) activateUserDialog.findViewById(R.id.btn_cancel);

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in this order: terms accepted, then attempt limit, then field
                // validation. Reaching the limit shows an alert, clears the captured biometrics
                // and closes the dialog without posting anything.
                if (clickable == true) {
                    if (!CommonUtils.hasReachMaxBioAttempt()) {
                        if(validation()) {

                            // The number goes into the static POS_UID before the request is built.
                            // The same value is then used in the request body and, on success,
                            // passed to POSDetailDialog. The reply is routed back by the tag
                            // "pos_activate_call", and the URL is the active server URL plus
                            // REGISTER_RETAILER_EKYC.
                            BaseLoginActivity.POS_UID = et_aadhar_no_value.getText().toString();
                            new PerformPostAsyncTask(ActivateUserDialog.this, mContext, true, mContext.getString(R.string.please_wait_), "pos_activate_call", WebServiceMethods.createAcvtivatPOSWithBio(mContext, BaseLoginActivity.POS_EVD_NUM, BaseLoginActivity.POS_UID)).execute(CommonUtils.getCurrentActiveServerURL(mContext) + AppConstants.REGISTER_RETAILER_EKYC);

                        }
                    } else {
                        new DialogCreator(mContext).showAletDialog("Invalid Attempt", mContext.getString(R.string.reach_max_bio_attempt));
                        CommonUtils.removeBioMetricValues();
                        activateUserDialog.dismiss();
                    }
                }else {
                    Toast.makeText(mContext, "please agree to terms and conditions", Toast.LENGTH_LONG).show();
                }
                // Runs on every tap, whichever branch ran above. It clears the captured
                // fingerprint values and shows the unscanned image, so each further save needs a
                // fresh scan; an analytics event is also sent on each tap.
                CommonUtils.removeBioMetricValues();
                fingerPrint.setImageResource(R.drawable.biometric_image_unscanned);

                //Analytics
                BaseApplication.getInstance().trackEvent(EventEnum.getRetailerRegistrationeKYC);
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel also resets the attempt counter. A back press or outside touch (the
                // dialog is cancelable) only reaches the dismiss listener below, which clears the
                // biometric values but keeps the count.
                activateUserDialog.dismiss();
                CommonUtils.removeBioMetricValues();
                CommonUtils.resetBioAttempt();
            }
        });
        activateUserDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                CommonUtils.removeBioMetricValues();
            }
        });

        activateUserDialog.setCancelable(true);
        activateUserDialog.show();

        //Analytics
        BaseApplication.getInstance().trackScreenView(FragmentEnum.getRetailerRegistrationeKYC);

    }
    /**
     * Returns true only when the field holds exactly 12 characters and the memory value
     * "encodedEncryptedPIDXml" is non-empty. Each check shows its own toast, in order. For
     * example, 11 characters gives the 12-digit toast and false, while an empty field gives the
     * all-fields toast. The check counts characters; it does not test that they are digits.
     */
    protected boolean validation(){
        boolean validate = false;
        String posAdharStr = et_aadhar_no_value.getText().toString();
        String fingerPrintData = SharedPrefsManager.getMemoryStringValue("encodedEncryptedPIDXml");
        if((0 < posAdharStr.length())) {
            if (posAdharStr.length() == 12) {
                if (fingerPrintData != null && fingerPrintData.length() > 0) {
                    validate = true;
                } else {
                    checkBox.setChecked(false);
                    Toast.makeText(mContext, "Please provide Fingerprint", Toast.LENGTH_LONG).show();
                }
            } else
                Toast.makeText(mContext,"Please enter 12-digit Aadhaar number",Toast.LENGTH_LONG).show();
        }
        else
            Toast.makeText(mContext,mContext.getString(R.string.please_enter_all_fields),Toast.LENGTH_LONG).show();
        return validate;
    }
    private TextView et_request_counter;

    @Override
    public void onAsyncCompleteResponse(JsonResponse jsonResult, String requestType) {
        // Handles two tags; only "pos_activate_call" is sent from this class.
        switch (requestType){
            case "pos_activate_call":
                // On success the dialog closes and the server message is shown. The EVD value from
                // info is saved to persistent prefs, and the details open in POSDetailDialog with
                // VERIFY_RETAILER_EKYC.
                if(jsonResult!=null && jsonResult.result != null && jsonResult.result.equalsIgnoreCase("success")){
                    activateUserDialog.dismiss();
                    Toast.makeText(mContext,jsonResult.message,Toast.LENGTH_LONG).show();
                    // A null info is replaced with an empty map so that the get and put calls
                    // below do not throw. In that case EVD is saved as null.
                    HashMap<String,String> posDetailMap = jsonResult.info != null ? jsonResult.info : new HashMap<String,String>();
                    SharedPrefsManager.saveValue(mContext, "EVD", posDetailMap.get("EVD"));

                    if(posDetailMap != null && posDetailMap.size() > 0) {
                        new POSDetailDialog(mContext, BaseLoginActivity.POS_EVD_NUM, BaseLoginActivity.POS_UID, posDetailMap, AppConstants.VERIFY_RETAILER_EKYC).showPOSDetails();
                    }
                    else {
                        // An empty map gets an "Error" entry, so the details dialog still has one
                        // row to show.
                        posDetailMap.put("Error", "Unable to read data");
                        new POSDetailDialog(mContext, BaseLoginActivity.POS_EVD_NUM, BaseLoginActivity.POS_UID, posDetailMap, AppConstants.VERIFY_RETAILER_EKYC).showPOSDetails();
                    }

                    activateUserDialog.dismiss();
                    CommonUtils.removeBioMetricValues();
                }
                else if(jsonResult != null && jsonResult.result!=null && jsonResult.result.equalsIgnoreCase("failure")){

                    // On failure the dialog stays open for another try; this branch only reports
                    // the current counter and does not change it.
                    Toast.makeText(mContext, "Attempt " + CommonUtils.BIOMETRIC_ATTEMPTS + "of " + AppConstants.MAXIMUM_BIO_ATTEMPT + ", Authentication Failed", Toast.LENGTH_LONG).show();

                }
                else {
                    Toast.makeText(mContext,"Invalid Response.",Toast.LENGTH_LONG).show();
                }
                break;
            case "pass_activate_call":

                if(jsonResult!=null && jsonResult.result != null && jsonResult.result.equalsIgnoreCase("success")){
                    Toast.makeText(mContext,jsonResult.message,Toast.LENGTH_LONG).show();
                    activateUserDialog.dismiss();
                    // A successful password-style activation clears the attempt count.
                    CommonUtils.resetBioAttempt();
                }else if(jsonResult != null && jsonResult.result!=null && jsonResult.result.equalsIgnoreCase("failure")) {
                    // Below the limit, the "attempts/max" text is updated in the dialog. At the
                    // limit, the dialog closes, the count resets and the login activity is
                    // started. The failure toast after this runs in both cases.
                    if (!CommonUtils.hasReachMaxBioAttempt()) {
                        et_request_counter.setText(CommonUtils.getBioAttempt() + "/" + AppConstants.MAXIMUM_BIO_ATTEMPT);
                    } else {
                        Toast.makeText(mContext, mContext.getString(R.string.reach_max_bio_attempt), Toast.LENGTH_LONG).show();
                        activateUserDialog.dismiss();
                        CommonUtils.resetBioAttempt();
                        Intent intentLogin = new Intent(mContext, BaseLoginActivity.class);
                        mContext.startActivity(intentLogin);
                    }
                    Toast.makeText(mContext, "Attempt " + CommonUtils.BIOMETRIC_ATTEMPTS + "of " + AppConstants.MAXIMUM_BIO_ATTEMPT + ", Authentication Failed", Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(mContext,"Invalid Response.",Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
