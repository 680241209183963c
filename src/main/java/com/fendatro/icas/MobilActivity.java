/*
 * Extends a listing screen with drawer-click and async-response handling. Any drawer item except
 * the empty string shows its own label as a long toast, and the drawers then close. A successful
 * "log_off_call" response shows its message and replaces this screen with the login screen.
 */
package com.fendatro.icas;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.fendatro.corelib.activity.ListingActivity;
import com.fendatro.corelib.webservices.JsonResponse;

public class MobilActivity extends ListingActivity {

    private Context _context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stored for the toast built in the drawer handler.
        _context = this;
    }

    /**
     * Called when an item in the navigation drawer is selected.
     */
    @Override
    public void onNavigationDrawerItemClicked(String navMenuItem) {
        switch (navMenuItem) {
            case "":
                break;

            default:
                Toast.makeText(_context, navMenuItem, Toast.LENGTH_LONG).show();
                break;
        }
        // Runs for every item, including the empty one, so a click always closes the drawers.
        closeDrawers();
    }

    @Override
    public void onAsyncCompleteResponse(JsonResponse response, String _name) {
        // Base handling runs for every call name; only the logout call gets the steps below.
        super.onAsyncCompleteResponse(response, _name);
        if (_name.equalsIgnoreCase("log_off_call")) {
            if (response != null && response.result != null && response.result.equalsIgnoreCase("success")) {
                Toast.makeText(this, response.message, Toast.LENGTH_LONG).show();
                Intent i = new Intent(this, LoginActivity.class);
                startActivity(i);
                // Finishing removes this screen, so Back does not return to it after logging off.
                this.finish();
            }
            else {
                // A null response, or one with no error description, ends with no message.
                if (response != null && response.error_description != null) {
                    Toast.makeText(this, response.error_description, Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
