/*
 * Shows a cancelable dialog that takes a number and a fingerprint scan, then posts a
 * change-agent-status request for selectedUser with the given action. If the in-memory
 * "server_user_name" is set, the number field is prefilled and locked. Action "ADD" posts to
 * AGENT_VERIFY, and any other action posts to AGENT_CHANGE_STATUS; both are tagged
 * "change_agent_status". Sending is gated, in order, by the agreement checkbox, the static attempt
 * counter in CommonUtils and validation(). onAsyncCompleteResponse handles the result; on success
 * it closes the dialog and shows a DialogCreator alert.
 */
package com.fendatro.corelib.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.async.PerformPostAsyncTask;
import com.fendatro.corelib.interfaces.ServiceCallListener;
import com.fendatro.corelib.utils.AppConstants;
import com.fendatro.corelib.utils.CommonUtils;
import com.fendatro.corelib.utils.SharedPrefsManager;
import com.fendatro.corelib.webservices.Configuration;
import com.fendatro.corelib.webservices.JsonResponse;
import com.fendatro.corelib.webservices.WebServiceMethods;

public class VerifyPOSEKYCDialog implements ServiceCallListener
{
    private Context mContext;
    private Dialog verifyPOSEKYCDialog;
    private EditText et_aadhar_no_value;
    private TextView et_request_counter, tv_attempt;
    private RSysBiometric fingerPrint;
    private static int activateCallCounter = 0;
    private String selectedUser;
    private String action;
    private RSysCheckBox checkBox;
    /**
     * Mirrors the checkbox state; while it is false the Verify button only shows a toast.
     */
    Boolean clickable = false;

    /**
     * Defaults the action to "ADD". Both constructors reset the static attempt counter shared
     * through CommonUtils.
     */
    public VerifyPOSEKYCDialog(Context context, String selectedUserId)
    {
        this.mContext = context;
        this.selectedUser = selectedUserId;
        this.action = "ADD";
        CommonUtils.BIOMETRIC_ATTEMPTS = 0;
    }

    /**
     * The action is compared to "ADD" ignoring case; any other value selects the status-change
     * endpoint.
     */
    public VerifyPOSEKYCDialog(Context context, String selectedUserId, String action)
    {
        this.mContext = context;
        this.selectedUser = selectedUserId;
        this.action = action;
        CommonUtils.BIOMETRIC_ATTEMPTS = 0;
    }

    public void showVerifyPOSEKYCDialog()
    {
        verifyPOSEKYCDialog = new Dialog(mContext);
        verifyPOSEKYCDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        verifyPOSEKYCDialog.setContentView(R.layout.dialog_custumer_ekyc);

        et_aadhar_no_value = (EditText)verifyPOSEKYCDialog.findViewById(R.id.et_pos_number);
        fingerPrint = (RSysBiometric) verifyPOSEKYCDialog.findViewById(R.id.pos_bio_value);
        tv_attempt = (TextView) verifyPOSEKYCDialog.findViewById(R.id.tv_attempt);
        checkBox = (RSysCheckBox)verifyPOSEKYCDialog.findViewById(R.id.fingerCheckBox);

        // Unchecking the box, which validation() also does when no fingerprint is present, blocks
        // the next press until the user agrees again.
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
        et_request_counter = (TextView) verifyPOSEKYCDialog.findViewById(R.id.request_counter_pos);


        // When a server user name is held in memory, it is shown and the field locked. The request
        // reads the name from the field.
        if(SharedPrefsManager.getMemoryStringValue("server_user_name").length()>0)
        {
            et_aadhar_no_value.setText(SharedPrefsManager.getMemoryStringValue("server_user_name"));
            et_aadhar_no_value.setEnabled(false);
        }

        Configuration config = new Configuration();
        config.isInVisible = false;
        fingerPrint.setTag(config);

        Button btn_save = (Button)verifyPOSEKYCDialog.findViewById(R.id.btn_verify_pos_finger);
        btn_save.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Checks run in order: agreement, then attempt limit, then validation(). A request
                // goes out only when all three pass.
                if(clickable) {

                    if (!CommonUtils.hasReachMaxBioAttempt()) {

                        if (validation()) {
                            // For example, action "add" matches "ADD" ignoring case, so it takes
                            // the else branch and sends the literal "ADD" to AGENT_VERIFY. Any
                            // other action is passed through unchanged.
                            if (!"ADD".equalsIgnoreCase(action)) {
                                new PerformPostAsyncTask(VerifyPOSEKYCDialog.this, mContext, true, mContext.getString(R.string.please_wait_),
                                        "change_agent_status", WebServiceMethods.createChangeAgentStatus(action, mContext, selectedUser, et_aadhar_no_value.getText().toString(), ""))
                                        .execute(new String[]{CommonUtils.getCurrentActiveServerURL(mContext) + AppConstants.AGENT_CHANGE_STATUS});
                            } else {
                                new PerformPostAsyncTask(VerifyPOSEKYCDialog.this, mContext, true, mContext.getString(R.string.please_wait_),
                                        "change_agent_status", WebServiceMethods.createChangeAgentStatus("ADD", mContext, selectedUser, et_aadhar_no_value.getText().toString(), ""))
                                        .execute(new String[]{CommonUtils.getCurrentActiveServerURL(mContext) + AppConstants.AGENT_VERIFY});
                            }
                            // Runs as soon as the task starts, not after the response, so the
                            // fingerprint view resets for the next attempt.
                            CommonUtils.removeBioMetricValues();
                            fingerPrint.setImageResource(R.drawable.biometric_image_unscanned);
                        }
                    } else {
                        // When the limit is reached, an alert is shown, the dialog closes and the
                        // counter is reset, so a reopened dialog starts from zero.
                        new DialogCreator(mContext).showAletDialog("Invalid Attempt", mContext.getString(R.string.reach_max_bio_attempt));
                        verifyPOSEKYCDialog.dismiss();
                        CommonUtils.resetBioAttempt();

                    }
                }else{
                    Toast.makeText(mContext, "please agree to terms and conditions", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Unlike the agent eKYC dialog, this one can be closed with back or an outside touch.
        verifyPOSEKYCDialog.setCancelable(true);
        verifyPOSEKYCDialog.show();
    }



    @Override
    public void onAsyncCompleteResponse(JsonResponse result, String identifier)
    {
        switch (identifier)
        {
            case "custumer_ekyc_call":
            {
                // Success needs a non-null result whose result text equals "success" in any case;
                // this branch also resets the attempt counter.
                if(result != null &&result.result != null && result.result.equalsIgnoreCase("success"))
                {
                    Toast.makeText(mContext, result.message, Toast.LENGTH_LONG).show();

                    verifyPOSEKYCDialog.dismiss();
                    CommonUtils.resetBioAttempt();
                    new DialogCreator(mContext).showAlertAgentOperation("", result.message, "custumer_ekyc_call");
                }

                else if(result != null &&result.result != null
                        &&  result.result.equalsIgnoreCase("failure"))
                {
                    // Shows the current static counter, e.g. "Attempt 1of " followed by the
                    // maximum; the dialog stays open for a retry.
                    Toast.makeText(mContext,"Attempt "+ CommonUtils.BIOMETRIC_ATTEMPTS + "of " + AppConstants.MAXIMUM_BIO_ATTEMPT +", Authentication Failed", Toast.LENGTH_LONG).show();
                }

                else
                {
                    Toast.makeText(mContext, "Invalid Response.", Toast.LENGTH_LONG).show();
                }

            }
            break;


            case "change_agent_status":
            {
                // On success the dialog closes and an alert repeats the server message; the
                // attempt counter is not reset in this branch.
                if(result != null && result.result != null && result.result.equalsIgnoreCase("success"))
                {
                    Toast.makeText(mContext, result.message, Toast.LENGTH_LONG).show();
                    verifyPOSEKYCDialog.dismiss();
                    new DialogCreator(mContext).showAlertAgentOperation("", result.message, "change_agent_status");
                }
                else if(result != null &&result.result != null && result.result.equalsIgnoreCase("failure"))
                {
                    Toast.makeText(mContext,"Attempt "+ CommonUtils.BIOMETRIC_ATTEMPTS + "of " + AppConstants.MAXIMUM_BIO_ATTEMPT +", Authentication Failed", Toast.LENGTH_LONG).show();
                }

                else
                {
                    // Covers a null result, a null result text, or any text other than success or
                    // failure.
                    Toast.makeText(mContext, "Invalid Response.", Toast.LENGTH_LONG).show();

                }


            }
            break;


            default:
                break;

        }
    }

    protected boolean validation()
    {
        boolean validationFlag = false;
        String aadharNo = et_aadhar_no_value.getText().toString();
        String fingerPrintData = SharedPrefsManager.getMemoryStringValue("encodedEncryptedPIDXml");

        // Only an empty field fails here, and it always gets the 12-digit toast. Any non-empty
        // text passes this check, e.g. "12345".
        if(aadharNo.length() <= 0)
        {
            if(aadharNo.length() != 12)
            {
                Toast.makeText(mContext, "Please enter 12-digit Aadhaar number", Toast.LENGTH_LONG).show();
            }
            else {
                Toast.makeText(mContext, mContext.getString(R.string.please_enter_all_fields), Toast.LENGTH_LONG).show();
            }
        }

        else if(fingerPrintData.length() <= 0)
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
