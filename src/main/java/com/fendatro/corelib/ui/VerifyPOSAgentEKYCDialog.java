/*
 * Shows a dialog that takes a 12-digit ID number and a fingerprint scan, then posts an agent eKYC
 * verification request. On success it stores the agent's details in static fields on
 * BaseLoginActivity and opens a POSDetailDialog. The Verify button acts only while the checkbox is
 * checked. Each press checks the static attempt counter in CommonUtils, then runs validation(),
 * then sends the request tagged "agent_ekyc_call". The task calls back into
 * onAsyncCompleteResponse, which picks its branch from that tag. Fingerprint data is read from the
 * in-memory SharedPrefsManager value "encodedEncryptedPIDXml".
 */
package com.fendatro.corelib.ui;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fendatro.corelib.activity.BaseLoginActivity;
import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.app.BaseApplication;
import com.fendatro.corelib.async.PerformPostAsyncTask;
import com.fendatro.corelib.fragements.ModuleListingFragment;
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

/**
 * Receives web-service results as a ServiceCallListener, and spinner selections as an item
 * listener that writes selectedUser.
 */
public class VerifyPOSAgentEKYCDialog  implements ServiceCallListener, AdapterView.OnItemSelectedListener
{
    private Context mContext;
    private Dialog posEKYCDialog;
    private EditText et_aadhar_no_value;
    private TextView et_request_counter, tv_attempt;
    private RSysBiometric fingerPrint;
    private String selectedUser;
    private RSysCheckBox checkBox;
    /**
     * Mirrors the checkbox state; the Verify button only shows a toast while this is false.
     */
    Boolean clickable = false;

    public VerifyPOSAgentEKYCDialog(Context context)
    {
        // The attempt counter is static on CommonUtils, so building this dialog restarts the count
        // for every screen that reads it.
        CommonUtils.BIOMETRIC_ATTEMPTS = 0;
        this.mContext = context;
    }

    /**
     * Must run before any click or response arrives, since it creates posEKYCDialog and every view
     * field; onAsyncCompleteResponse dismisses posEKYCDialog.
     */
    public void showPOSAgentEKYCDialog()
    {
        posEKYCDialog = new Dialog(mContext);
        posEKYCDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        posEKYCDialog.setContentView(R.layout.dialog_pos_agent_ekyc);

        et_aadhar_no_value = (EditText)posEKYCDialog.findViewById(R.id.et_dialog_pos_agent_aadhar_no_value);
        fingerPrint = (RSysBiometric) posEKYCDialog.findViewById(R.id.dialog_pos_agent_bio_value);
        tv_attempt = (TextView) posEKYCDialog.findViewById(R.id.tv_attempt);
        checkBox = (RSysCheckBox)posEKYCDialog.findViewById(R.id.fingerCheckBox);

        // The checkbox acts as the terms-agreement gate; validation() unchecks it when no
        // fingerprint is present, forcing a new agreement.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton cb, boolean on) {
                if (on) {
                    clickable=true;
                }
                else
                {
                    clickable=false;
                }
            }
        });

        et_request_counter = (TextView) posEKYCDialog.findViewById(R.id.dialog_pos_agent_request_counter);
        // Read when the dialog is built, before the user can type; onItemSelected overwrites it
        // later.
        selectedUser = et_aadhar_no_value.getText().toString();

        Configuration config = new Configuration();
        config.isInVisible = false;
        fingerPrint.setTag(config);

        Button btn_save = (Button)posEKYCDialog.findViewById(R.id.pos_agent_btn);


        btn_save.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Checks run in order: agreement, then attempt limit, then field validation. A
                // request goes out only when all three pass.
                if (clickable) {
                    if (!CommonUtils.hasReachMaxBioAttempt()) {

                        if (validation()) {
                            // Holds the typed number until the response arrives; on success it is
                            // replaced by the server's AGENTEKYC_UID.
                            BaseLoginActivity.AGENT_UID = et_aadhar_no_value.getText().toString();//UID

                            // The tag "agent_ekyc_call" routes the response to the matching case.
                            // The body combines the typed number with the stored "EVD" value.
                            PerformPostAsyncTask task = new PerformPostAsyncTask(VerifyPOSAgentEKYCDialog.this, mContext, true, mContext.getString(R.string.please_wait_), "agent_ekyc_call", WebServiceMethods.createVerifyAgentWithBio(mContext, et_aadhar_no_value.getText().toString(), SharedPrefsManager.getStringValue(mContext, "EVD")));
                            task.execute(new String[]{CommonUtils.getCurrentActiveServerURL(mContext) + AppConstants.AGENT_EKYC});

                            // Runs right after the task starts, without waiting for the response,
                            // so the view shows unscanned for the next attempt.
                            CommonUtils.removeBioMetricValues();
                            fingerPrint.setImageResource(R.drawable.biometric_image_unscanned);

                        }

                    } else {

                        // When the limit is reached, an alert is shown, the dialog closes and the
                        // counter is reset, so a reopened dialog starts from zero.
                        new DialogCreator(mContext).showAletDialog("Invalid Attempt", mContext.getString(R.string.reach_max_bio_attempt));
                        posEKYCDialog.dismiss();
                        CommonUtils.resetBioAttempt();
                    }
                }else{
                    Toast.makeText(mContext, "please agree to terms and conditions", Toast.LENGTH_LONG).show();
                }

                // The event is tracked on every press, whether or not a request was sent.
                BaseApplication.getInstance().trackEvent(EventEnum.getRegisterAgentVerify);
            }
        });

        // Back and outside touches cannot close this dialog; it closes only on success or when the
        // attempt limit is reached.
        posEKYCDialog.setCancelable(false);
        posEKYCDialog.show();

        BaseApplication.getInstance().trackScreenView(FragmentEnum.getRegisterAgent);
    }


    /**
     * Picks the endpoint from the selected module. "add_agent" (any case) uses GET_ADD_USERS with
     * the EVD value; any other module uses GET_MANGED_USERS with the module id. Both share the
     * "get_users_call" tag.
     */
    private void getUserList()
    {
        if(CommonUtils.ifNetworkAvailable(mContext)) {

            if(ModuleListingFragment.getSelectedModuleID().equalsIgnoreCase("add_agent"))
            {
                PerformPostAsyncTask task = new PerformPostAsyncTask(VerifyPOSAgentEKYCDialog.this, mContext, true, "Refreshing user list ", "get_users_call", WebServiceMethods.createGetUsersRequest(mContext, SharedPrefsManager.getStringValue(mContext, "EVD")));
                task.execute(new String[]{CommonUtils.getCurrentActiveServerURL(mContext) + AppConstants.GET_ADD_USERS});
            }
            else
            {
                PerformPostAsyncTask task = new PerformPostAsyncTask(VerifyPOSAgentEKYCDialog.this, mContext, true, "Refreshing user list ", "get_users_call", WebServiceMethods.createManagedAgentRequest(mContext, ModuleListingFragment.getSelectedModuleID()));
                task.execute(new String[]{CommonUtils.getCurrentActiveServerURL(mContext) + AppConstants.GET_MANGED_USERS});
            }

        }
        else {
            // With no network, only a toast is shown and no task starts.
            Toast.makeText(mContext, mContext.getString(R.string.please_check_internet_connection_and_try_again), Toast.LENGTH_LONG).show();
        }
    }



    @Override
    public void onAsyncCompleteResponse(JsonResponse result, String identifier)
    {
        switch (identifier)
        {
            case "agent_ekyc_call":
            {
                // Success needs a non-null result whose result text equals "success" in any case;
                // a null result falls to the "Invalid Response." branch.
                if(result != null &&result.result != null &&  result.result.equalsIgnoreCase("success"))
                {
                    posEKYCDialog.dismiss();
                    // The dialog is dismissed and the counter reset before the info map is
                    // checked, so an empty map ends with a closed dialog and a failure toast.
                    CommonUtils.resetBioAttempt();

                        HashMap<String, String> posDetails = result.info;
                        if(posDetails != null && posDetails.size() > 0)
                        {
                            BaseLoginActivity.AGENT_UID = posDetails.get("AGENTEKYC_UID");
                            BaseLoginActivity.AGENT_MOB = posDetails.get("AGENTEKYC_PHONE");
                            BaseLoginActivity.AGENT_NAME = posDetails.get("AGENTEKYC_NAME");
                            // The address is built by CommonUtils.getAddress from posDetails using
                            // the "AGENTEKYC" prefix.
                            BaseLoginActivity.AGENT_ADD = CommonUtils.getAddress("AGENTEKYC",posDetails);

                            // Defaults to an empty string when the map has no "UID" entry, so
                            // POSDetailDialog never gets null from this branch.
                            String uid="";
                            if(posDetails.get("UID")!=null)
                            {
                                uid=posDetails.get("UID");
                            }
                            Toast.makeText(mContext, "Agent Authenticated Successfull", Toast.LENGTH_LONG).show();

                            // Sets the in-memory marker before the detail dialog opens, so it is
                            // in place while that dialog runs.
                            SharedPrefsManager.setMemoryStringValue("auth_kyc_identifier", "AUTH");
                            POSDetailDialog posDetailDialog = new POSDetailDialog(mContext,
                                    SharedPrefsManager.getStringValue(mContext, "EVD"),
                                    uid,
                                    posDetails,
                                    AppConstants.VERIFY_AGENT_EKYC);

                            posDetailDialog.showPOSDetails();
                        }

                        else
                        {
                            Toast.makeText(mContext, "Agent Registration failed, please retry.", Toast.LENGTH_LONG).show();
                        }
                    }

                    else if(result != null &&result.result != null
                            &&  result.result.equalsIgnoreCase("failure"))
                    {
                        // Error code AGT007 shows the server's own message. Any other failure
                        // shows the counter, e.g. "Attempt 2of " followed by the maximum.
                        if(result.errorcode != null && result.errorcode.equals("AGT007"))
                        {
                            Toast.makeText(mContext, result.message, Toast.LENGTH_LONG).show();
                        }

                        else
                        {
                            Toast.makeText(mContext,"Attempt "+ CommonUtils.BIOMETRIC_ATTEMPTS + "of " + AppConstants.MAXIMUM_BIO_ATTEMPT +", Authentication Failed", Toast.LENGTH_LONG).show();
                        }
                    }

                    else
                    {
                        // Reached for a null result, a null result text, or any text other than
                        // success or failure.
                        Toast.makeText(mContext, "Invalid Response.", Toast.LENGTH_LONG).show();
                    }

                }

                break;

            case "get_users_call":
            {
                // Only logs and shows a toast; the response data is not read.
                Log.i("get_users_call", "get_users_callResponse recieved");
                Toast.makeText(mContext, "No implementation for get_users_call",Toast.LENGTH_LONG).show();
            }
                break;

            default:
                break;

        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // Stores the item's toString form, so the adapter's items decide what selectedUser holds.
        String item = parent.getItemAtPosition(position).toString();
        selectedUser = item;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
        Toast.makeText(parent.getContext(), "Nothing selected", Toast.LENGTH_LONG).show();
    }




    /**
     * True only when the number field holds 12 digits and in-memory fingerprint data exists. Every
     * false result shows a toast.
     */
    protected boolean validation()
    {
        boolean validationFlag = false;
        String aadharNo = et_aadhar_no_value.getText().toString();
        String fingerprintData = SharedPrefsManager.getMemoryStringValue("encodedEncryptedPIDXml");

        // Only the length is checked, not whether the characters are digits. For example, "12345"
        // (length 5) gets the 12-digit toast, and an empty field gets the fill-all-fields toast.
        if(aadharNo.length() != 12)
        {
            if(aadharNo.length() > 0)
            {
                Toast.makeText(mContext, "Please enter 12-digit Aadhaar number", Toast.LENGTH_LONG).show();
            }
            else {
                Toast.makeText(mContext, mContext.getString(R.string.please_enter_all_fields), Toast.LENGTH_LONG).show();
            }
        }

        else if(fingerprintData.length() <= 0 || fingerprintData == null)
        {
            checkBox.setChecked(false);
            Toast.makeText(mContext, "Please provide Fingerprint", Toast.LENGTH_LONG).show();
        }


        else
        {
            validationFlag = true;
        } return validationFlag;
    }
}
