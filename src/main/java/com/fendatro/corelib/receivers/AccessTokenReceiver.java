/*
 * Refreshes an access token whenever the broadcast arrives and the network is available. It reads
 * the stored credentials through SharedPrefsManager, builds a token request and posts it
 * asynchronously to PING_FEDARATE_URL. The label sent with the request routes the reply back
 * through onAsyncCompleteResponse, which passes it to WebServiceMethods for parsing and saving.
 */
package com.fendatro.corelib.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fendatro.corelib.async.PerformPostAsyncTask;
import com.fendatro.corelib.interfaces.ServiceCallListener;
import com.fendatro.corelib.utils.AppConstants;
import com.fendatro.corelib.utils.CommonUtils;
import com.fendatro.corelib.utils.SharedPrefsManager;
import com.fendatro.corelib.webservices.JsonResponse;
import com.fendatro.corelib.webservices.WebServiceMethods;

public class AccessTokenReceiver extends BroadcastReceiver implements
        ServiceCallListener {
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The context is kept in a field because the async callback needs it later to save the
        // response. A second broadcast overwrites it.
        this.context = context;
        if (CommonUtils.ifNetworkAvailable(context)) {
            callPingFederateApi();
        }
    }

    private void callPingFederateApi() {
        String strPingFedUsername = SharedPrefsManager
                .getMemoryStringValue("ping_fed_uname");
        String strPingFedPassword = SharedPrefsManager
                .getMemoryStringValue("ping_fed_passwd");
        String request = WebServiceMethods.createPingFedrateRequest("ClientName", "password", strPingFedUsername, strPingFedPassword);
        new PerformPostAsyncTask(this, context, false, null, "ping_federate_call",
                request).execute(AppConstants.PING_FEDARATE_URL);
    }

    @Override
    public void onAsyncCompleteResponse(JsonResponse response, String label) {
        switch (label) {
            case "ping_federate_call":
                WebServiceMethods.parseSavePingFedrateResponse(context, response);
                break;
        }
    }

}
