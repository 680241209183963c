/*
 * Lets the user change their password through a modal dialog, posting the current, new and
 * confirmation passwords to the server. showResetPassDialog builds the dialog and binds the three
 * fields; it must run before validation or the response callback, which both use those fields and
 * the dialog. Save checks the fields and, if they are filled, starts PerformPostAsyncTask with
 * this object as listener and the tag "pass_reset_call". onAsyncCompleteResponse reports the
 * server's message in a toast and closes the dialog.
 */
package com.fendatro.corelib.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.async.PerformPostAsyncTask;
import com.fendatro.corelib.interfaces.ServiceCallListener;
import com.fendatro.corelib.utils.AppConstants;
import com.fendatro.corelib.utils.CommonUtils;
import com.fendatro.corelib.webservices.JsonResponse;
import com.fendatro.corelib.webservices.WebServiceMethods;

/**
 * Dialog Class to reset the user's password
 */
public class ResetPassDialog implements ServiceCallListener {
    private Context mContext;
    private Dialog resetPasswordDialog;

    private EditText et_confirm_pass_value, et_current_pass_value, et_new_pass_value;

    public ResetPassDialog(Context context) {
        this.mContext = context;
    }

    public void showResetPassDialog() {
        // A fresh Dialog is built on every call, rebinding the fields used by validation and the
        // callback.
        resetPasswordDialog = new Dialog(mContext);
        resetPasswordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        resetPasswordDialog.setContentView(R.layout.dialog_reset_pass);

        et_current_pass_value = (EditText) resetPasswordDialog.findViewById(R.id.et_current_pass_value);
        et_new_pass_value = (EditText) resetPasswordDialog.findViewById(R.id.et_new_pass_value);
        et_confirm_pass_value = (EditText) resetPasswordDialog.findViewById(R.id.et_confirm_pass_value);

        Button btn_save = (Button) resetPasswordDialog.findViewById(R.id.btn_save);
        Button btn_cancel = (Button) resetPasswordDialog.findViewById(R.id.btn_cancel);

        btn_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (validation()) {
                    // The request body comes from createResetPassUrl and goes to the active server
                    // URL plus the reset path; the tag routes the reply to the matching case in
                    // onAsyncCompleteResponse.
                    new PerformPostAsyncTask(ResetPassDialog.this,
                            mContext,
                            true,
                            mContext
                                    .getString(R.string.please_wait_),
                            "pass_reset_call",
                            WebServiceMethods.createResetPassUrl(mContext,
                                    et_current_pass_value.getText().toString(),
                                    et_new_pass_value.getText().toString(),
                                    et_confirm_pass_value.getText().toString())).execute(CommonUtils
                            .getCurrentActiveServerURL(mContext)
                            + AppConstants.PASS_RESET_URL);
                } else {
                    // The dialog stays open so the user can fill the missing fields.
                    Toast.makeText(mContext,
                            mContext.getString(R.string.please_enter_all_fields),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resetPasswordDialog.dismiss();

            }
        });

        // Back and outside touches do nothing, so only Cancel or a server reply closes the dialog.
        resetPasswordDialog.setCancelable(false);
        resetPasswordDialog.show();
    }

    protected boolean validation() {

        // Only checks that each field holds at least one character; text is not trimmed, so spaces
        // pass.
        return (et_current_pass_value.getText().toString().length() > 0
                && et_new_pass_value.getText().toString().length() > 0 && et_confirm_pass_value
                .getText().toString().length() > 0);
    }

    @Override
    public void onAsyncCompleteResponse(JsonResponse response, String tag) {
        switch (tag) {
            case "pass_reset_call":
                // Success and failure both show the server's message; a null response or any other
                // result shows a fixed text.
                if (response != null && response.result != null
                        && response.result.equalsIgnoreCase("success")) {
                    Toast.makeText(mContext,
                            response.message,
                            Toast.LENGTH_LONG).show();
                } else if (response != null && response.result != null
                        && response.result.equalsIgnoreCase("failure")) {
                    Toast.makeText(mContext,
                            response.message,
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mContext,
                            "Invalid Response.",
                            Toast.LENGTH_LONG).show();
                }
                // The dialog is closed after any reply with this tag, including failures, so a
                // retry reopens it.
                resetPasswordDialog.dismiss();
                break;

            default:
                break;
        }

    }

}
