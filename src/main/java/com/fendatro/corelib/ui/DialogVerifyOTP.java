/*
 * Shows a dialog where the user enters a one-time code, and sends generate-OTP and verify-OTP
 * requests through PerformPostAsyncTask. Each request carries a tag string, and
 * onAsyncCompleteResponse switches on that tag to decide what follows: a login save, POS detail
 * storage or the next dialog. Static fields hold the newest instance and its input field so that
 * the static setOtp can fill in a code from elsewhere. Call showOTPDialog after construction,
 * because verifyOtpDialog and the input field stay null until it runs.
 */
package com.fendatro.corelib.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fendatro.corelib.activity.BaseLoginActivity;
import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.async.PerformPostAsyncTask;
import com.fendatro.corelib.fragements.ModuleListingFragment;
import com.fendatro.corelib.interfaces.ServiceCallListener;
import com.fendatro.corelib.utils.AppConstants;
import com.fendatro.corelib.utils.CommonUtils;
import com.fendatro.corelib.utils.SharedPrefsManager;
import com.fendatro.corelib.webservices.JsonResponse;
import com.fendatro.corelib.webservices.WebServiceMethods;

/**
 * Every async task created here passes this instance as the listener, so all results come back
 * through onAsyncCompleteResponse.
 */
public class DialogVerifyOTP implements ServiceCallListener {

    private Dialog verifyOtpDialog;
    private Context mContext;
    /**
     * The input field is shared by all instances. It is assigned in showOTPDialog and set to null
     * on dismiss or after a successful register_retailer_call, and setOtp writes into it.
     */
    private static EditText edt_otp_value;
    /**
     * The field is static, and the constructor assigns it through this. Each new instance
     * therefore changes the branch that every existing instance takes in showOTPDialog and in
     * verify_otp_call.
     */
    public  static Boolean isRegisterCall = true;
    private String pos_evd_num;
    private Boolean isResendCall;

    private String ping_fed_uname,ping_fed_passwd;
    private String selectedModule;
    private static DialogVerifyOTP otpDialog;

    public DialogVerifyOTP(Context context, String pos_evd, Boolean isRegsiterCall, String mSelectedModule){
        this.isRegisterCall = isRegsiterCall;
        this.pos_evd_num = pos_evd;
        mContext = context;
        this.selectedModule = mSelectedModule;
        // The static reference points to the most recently built instance until its dialog is
        // dismissed, so setOtp fills that instance's field only.
        otpDialog = this;
    }

    /**
     * For a non-register flow, the OTP request goes out before the dialog is built. That request
     * uses the stored "EVD" preference, not pos_evd_num, and its reply arrives later under the
     * generate_otp_call tag.
     */
    public void showOTPDialog() {

        if(!isRegisterCall) {
            PerformPostAsyncTask asyncTask =
                    new PerformPostAsyncTask(this, mContext,
                            true, "", "generate_otp_call", WebServiceMethods.createGenerateOTPRequest(mContext,
                            SharedPrefsManager.getStringValue(mContext, "EVD")));
            asyncTask.execute(CommonUtils.getCurrentActiveServerURL(mContext) + AppConstants.GENERATE_OTP);

        }
        // A new Dialog is built on every call and replaces any earlier reference, so a second call
        // leaves the first dialog showing but no longer tracked.
        verifyOtpDialog = new Dialog(mContext);
        verifyOtpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        verifyOtpDialog.setContentView(R.layout.dialog_verify_otp);

        // Assigning the static field here redirects setOtp to this dialog's input.
        edt_otp_value = (EditText)verifyOtpDialog.findViewById(R.id.edt_verify_otp_value);
        final TextView resentOTPLink = (TextView)verifyOtpDialog.findViewById(R.id.tv_otp_resend);

        Button btn_save = (Button) verifyOtpDialog.findViewById(R.id.btn_verify_otp);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empty text is rejected; a single space has length 1 and is sent as a code.
                if (edt_otp_value.getText().toString().length() > 0) {
                    if (CommonUtils.ifNetworkAvailable(mContext)) {

                        // The request pairs the typed code with pos_evd_num and is tagged
                        // verify_otp_call, so the reply reaches that case below.
                        String request = WebServiceMethods.createVerifyOTPRequest(mContext,edt_otp_value.getText().toString(),pos_evd_num);

                        PerformPostAsyncTask async = new PerformPostAsyncTask(DialogVerifyOTP.this,
                                mContext, true, "Verifying OTP", "verify_otp_call",request);
                        async.execute(CommonUtils.getCurrentActiveServerURL(mContext) + AppConstants.VERIFY_OTP);

                    } else {
                        Toast.makeText(mContext, "Please Check Internet Connection", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(mContext, "Please Enter OTP", Toast.LENGTH_LONG).show();
                }
            }
        });

        resentOTPLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is cleared so that the code from the earlier request cannot be
                // submitted against the new one.
                isResendCall = true;
                edt_otp_value.setText("");
                // The resend path builds its request from pos_evd_num, unlike the first request in
                // showOTPDialog.
                callResendOTPRequestAPI();
            }
        });

        verifyOtpDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The static references are cleared only if they still point at this instance, so
                // dismissing an older dialog does not break setOtp for a newer one.
                if (otpDialog == DialogVerifyOTP.this) {
                    otpDialog = null;
                    edt_otp_value = null;
                }
            }
        });
        // Back-press and outside taps close the dialog, and any close runs the dismiss listener
        // above, which resets the static references.
        verifyOtpDialog.setCancelable(true);
        verifyOtpDialog.show();

    }

    private void callResendOTPRequestAPI() {

        String request = WebServiceMethods.createGenerateOTPRequest(mContext,pos_evd_num);

        PerformPostAsyncTask asyncTask =
                new PerformPostAsyncTask(this, mContext,
                        true, mContext.getString(R.string.authenticating_), "generate_otp_call", request);
        asyncTask.execute(CommonUtils.getCurrentActiveServerURL(mContext) + AppConstants.GENERATE_OTP);
    }

    @Override
    public void onAsyncCompleteResponse(JsonResponse response, String callerClassName) {

        switch (callerClassName) {

            // On a "success" result, compared case-insensitively, the OTP dialog closes, the
            // static references are cleared and ActivateUserDialog opens.
            case "register_retailer_call":
                Toast.makeText(mContext, response.message, Toast.LENGTH_LONG).show();
                if(response != null) {
                    if (response.result != null) {
                        if (response.result.equalsIgnoreCase("success")) {

                            verifyOtpDialog.dismiss();
                            otpDialog = null;
                            edt_otp_value = null;
                            if (response.result.equalsIgnoreCase("success")) {
                                new ActivateUserDialog(mContext).showAcivateUserDialog();
                            }
                        }
                    }
                }
                break;

            // On failure only a toast appears and the dialog stays open so the user can retry. On
            // success the next step depends on isRegisterCall and then on selectedModule.
            case "verify_otp_call":
                if (response != null) {
                    if (response.result.equalsIgnoreCase("success")) {
                        Toast.makeText(mContext, response.message, Toast.LENGTH_LONG).show();

                        if(isRegisterCall){

                            // POS_DETAILS is replaced by the response's info map. POSNAME and UID
                            // are kept in memory only, while CIRCLE is written to persistent
                            // preferences.
                            BaseLoginActivity.POS_DETAILS = response.info;
                            SharedPrefsManager.setMemoryStringValue("POS_NAME", BaseLoginActivity.POS_DETAILS.get("POSNAME"));
                            SharedPrefsManager.setMemoryStringValue("POS_AADHAAR_NO",BaseLoginActivity.POS_DETAILS.get("UID"));
                            SharedPrefsManager.saveValue(mContext,"POS_CIRCLE",BaseLoginActivity.POS_DETAILS.get("CIRCLE"));
                            new ActivateUserDialog(mContext).showAcivateUserDialog();
                        }else {
                            // "ADD_AGENT", in any letter case, leads to the EKYC dialog with
                            // identifier "EKYC". Every other module leads to the active user list
                            // with "AUTH".
                            if (selectedModule.equalsIgnoreCase("ADD_AGENT")) {
                                SharedPrefsManager.setMemoryStringValue("auth_kyc_identifier","EKYC");
                                new VerifyPOSAgentEKYCDialog(mContext).showPOSAgentEKYCDialog();
                            }else {
                                SharedPrefsManager.setMemoryStringValue("auth_kyc_identifier","AUTH");
                                new DialogActiveUserList(mContext, selectedModule).showActiveUserListDialog();
                            }
                        }
                        // The OTP dialog closes only after the next dialog has been opened.
                        verifyOtpDialog.dismiss();
                    } else {
                        Toast.makeText(mContext, response.message, Toast.LENGTH_LONG).show();
                    }
                }
                break;

            case "generate_otp_call":

                // When a module ID is selected, the reply is only shown as a toast. Otherwise it
                // is checked as a login reply.
                if(ModuleListingFragment.getSelectedModuleID().length() > 0) {
                    if (response != null) {
                        Toast.makeText(mContext, response.message, Toast.LENGTH_LONG).show();
                    }
                }else {
                    String strRvnumber = SharedPrefsManager.getMemoryStringValue("RV");
                    // The RV value is removed as soon as it is read, so each stored value is
                    // checked against one reply only.
                    SharedPrefsManager.removeMemoryValue("RV");

                    // A valid result is the SHA-256 of "success" followed by the stored RV value
                    String strEncryptedResult = CommonUtils.sha256("success" + strRvnumber);

                    String token = "";
                    String userName = "";
                    String channelType = "";

                    // A null response or a null result gives a generic toast, and no login details
                    // are saved.
                    if (response != null && response.result != null) {

                        if (response.result.equalsIgnoreCase(strEncryptedResult)) {
                            Toast.makeText(mContext, response.message, Toast.LENGTH_LONG).show();

                            // The info map is preferred. If it is null or empty, the token and
                            // user ID come from response.user, and channelType stays "", so an
                            // empty string is saved under "Chanel_Type".
                            if (response.info != null && !response.info.isEmpty()) {
                                token = response.info.get("ServerToken");
                                userName = response.info.get("RegisterUID");
                                channelType = response.info.get("ChannelType");
                            } else {
                                token = response.user.token;
                                userName = response.user.userid;
                            }

                            SharedPrefsManager.saveValue(mContext, "Chanel_Type", channelType);

                            // The current time in milliseconds is stored with the login details as
                            // the moment they were saved.
                            SharedPrefsManager.saveLoginDetails(mContext, ping_fed_uname, ping_fed_passwd, userName,
                                    token, System.currentTimeMillis());
                        } else {
                            Toast.makeText(mContext, response.message, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(mContext, "Invalid response please try again", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    /**
     * The code is written only while a dialog is live. After a dismiss, or before showOTPDialog
     * runs, the call does nothing.
     */
    public static void setOtp(String otp) {
        if(otpDialog != null && edt_otp_value != null) {
            edt_otp_value.setText(otp);
        }
    }
}
