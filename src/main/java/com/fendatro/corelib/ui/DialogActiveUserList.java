/*
 * Shows a dialog listing users fetched from the server, so that one can be picked for a remove,
 * block or unblock action (ADD by default); the pick is then handed to VerifyPOSEKYCDialog.
 * showActiveUserListDialog derives the action from the module code, requests the list and builds
 * the spinner. The list reply arrives under "get_users_call" and fills the spinner, and
 * onItemSelected maps each shown name to a value through the static BaseLoginActivity.ACTIVE_USERS
 * map. The chosen value lives in a static field, so getSelectedUser can read it without an
 * instance.
 */
package com.fendatro.corelib.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.fendatro.corelib.activity.BaseLoginActivity;
import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.async.PerformPostAsyncTask;
import com.fendatro.corelib.interfaces.ServiceCallListener;
import com.fendatro.corelib.utils.AppConstants;
import com.fendatro.corelib.utils.CommonUtils;
import com.fendatro.corelib.utils.SharedPrefsManager;
import com.fendatro.corelib.webservices.JsonResponse;
import com.fendatro.corelib.webservices.WebServiceMethods;

import java.util.ArrayList;
import java.util.Arrays;

public class DialogActiveUserList implements ServiceCallListener,AdapterView.OnItemSelectedListener,View.OnClickListener{

    private Context mContext;
    private Dialog activeUserListDialog;
    private Spinner spinner;
    /**
     * Stays "ADD" unless the module code names one of the three agent actions. It is sent with
     * each list request and passed to the verification dialog.
     */
    private String action = "ADD";
    private String selectedModule;
    private ArrayList<String> activeUsers;
    private String pos_evd_num;
    /**
     * Static, so it is shared by every instance. showActiveUserListDialog clears it so that an
     * earlier pick does not carry over.
     */
    private static String selectedUser;


    public DialogActiveUserList(Context context,String module){
        this.mContext           = context;
        this.selectedModule     = module;
    }
    public void showActiveUserListDialog(){
        selectedUser = null;
        if ("REMOVE_AGENT".equalsIgnoreCase(selectedModule)) {
             action = "DELETE";
        } else if("BLOCK_AGENT".equalsIgnoreCase(selectedModule)){
             action = "BLOCK";
        }else if("UNBLOCK_AGENT".equalsIgnoreCase(selectedModule)){
             action = "UNBLOCK";
        }

        // The request starts before the dialog and spinner exist. The response handler uses
        // spinner, so it relies on the reply arriving after spinner is assigned below.
        getUsersList();

        activeUserListDialog = new Dialog(mContext);
        activeUserListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activeUserListDialog.setContentView(R.layout.dialog_active_users);

        spinner = (Spinner)  activeUserListDialog.findViewById(R.id.spin_select_user_active);
        spinner.setOnItemSelectedListener(this);
        spinner.setPrompt("");

        Button btn_proceed = (Button) activeUserListDialog.findViewById(R.id.btn_pos_proceed_active);
        btn_proceed.setOnClickListener(this);

        ImageButton btn_refresh = (ImageButton) activeUserListDialog.findViewById(R.id.btn_refresh_user_active);
        btn_refresh.setOnClickListener(this);

        activeUserListDialog.setCancelable(true);
        activeUserListDialog.show();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_refresh_user_active) {
            getUsersList();
        } else if (viewId == R.id.btn_pos_proceed_active) {

                // Proceed needs a module and a non-empty selection. It sets "auth_kyc_identifier"
                // to "AUTH" before opening the verification dialog, then closes this one.
                if(selectedModule != null) {

                        if(selectedUser!=null && ! "".equals(selectedUser)){

                            SharedPrefsManager.setMemoryStringValue("auth_kyc_identifier", "AUTH");

                            new VerifyPOSEKYCDialog(mContext,selectedUser,action).showVerifyPOSEKYCDialog();
                            activeUserListDialog.dismiss();
                        }else {
                            Toast.makeText(mContext, "No User Selected", Toast.LENGTH_LONG).show();
                        }

                }

        }

    }

    @Override
    public void onAsyncCompleteResponse(JsonResponse jsonResult, String requestType) {

        switch (requestType){

            case "change_agent_status":

                // Shows the server message; this class never sends this tag itself.
                Toast.makeText(mContext, jsonResult.message,Toast.LENGTH_LONG).show();
                break;

            case "get_users_call":

                // The spinner changes only when there is no error and the result is "success". A
                // non-success result with no error leaves the spinner as it was. An error with a
                // description is shown as a toast.
                if(jsonResult!=null && jsonResult.error == null) {
                    if (jsonResult.result.equalsIgnoreCase("success")){

                        // The reply replaces the shared map: its keys are the names shown, and its
                        // values are what a selection stores.
                        BaseLoginActivity.ACTIVE_USERS = jsonResult.info;
                        if(BaseLoginActivity.ACTIVE_USERS != null && BaseLoginActivity.ACTIVE_USERS.size() >0) {

                            activeUsers = new ArrayList<String>(BaseLoginActivity.ACTIVE_USERS.keySet());

                            // A placeholder is added only when there is more than one user. For
                            // keys {A, B} the list becomes ["--Select User--", A, B]; the
                            // placeholder is not a key, so it maps to null and Proceed reports "No
                            // User Selected". For a single key {A}, the list is [A] and A is the
                            // first item.
                            if(activeUsers.size()>1) {
                                activeUsers.add(0, "--Select User--");
                            }

                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mContext,
                                    android.R.layout.simple_spinner_item, activeUsers);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinner.setEnabled(true);
                            spinner.setAdapter(dataAdapter);
                        }
                        else {
                            // With no users, the spinner shows one "No Active users" entry and is
                            // disabled. That label is not a key, so a selection of it maps to
                            // null.
                            spinner.setPrompt("No Active User");

                            ArrayList<String> noActiveUser = new ArrayList<String>(Arrays.asList("No Active users"));
                            ArrayAdapter<String> noactiveUserLst = new ArrayAdapter<String>(mContext,
                                    android.R.layout.simple_spinner_item, noActiveUser);
                            noactiveUserLst.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinner.setAdapter(noactiveUserLst);
                            spinner.setEnabled(false);
                        }
                    }
                }else if (jsonResult != null && jsonResult.error_description != null) {
                    Toast.makeText(mContext, jsonResult.error_description, Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Looks up the shown text in ACTIVE_USERS. Placeholder labels, or a null map, leave
        // selectedUser null.
        String selectedUserName = parent.getItemAtPosition(position).toString();
        selectedUser = BaseLoginActivity.ACTIVE_USERS != null ? BaseLoginActivity.ACTIVE_USERS.get(selectedUserName) : null;

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        Toast.makeText(parent.getContext(), "Nothing selected",Toast.LENGTH_LONG).show();
    }

    private void getUsersList(){
        // Without a network only a toast is shown, and the spinner keeps its previous contents.
        // The request carries the stored "EVD" value and the current action.
        if(CommonUtils.ifNetworkAvailable(mContext)) {
            new PerformPostAsyncTask(DialogActiveUserList.this, mContext, true, "Refreshing user list", "get_users_call", WebServiceMethods.createGetUsersRequest(mContext, SharedPrefsManager.getStringValue(mContext, "EVD"), action)).execute(CommonUtils.getCurrentActiveServerURL(mContext) + AppConstants.GET_MANGED_USERS);
        }else {
            Toast.makeText(mContext, mContext.getString(R.string.please_check_internet_connection_and_try_again), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the last pick made in any instance. It is null from the moment a dialog is shown
     * until a user is selected.
     */
    public static String getSelectedUser(){
        return selectedUser;
    }
}
