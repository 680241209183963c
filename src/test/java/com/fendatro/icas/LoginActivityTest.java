/*
 * Each test drives the login flow through an AppDriver built in setUp, sets any preferences, build
 * tags or permissions it needs before launching, and then works the app by view id. It then checks
 * the current activity, the last toast, the screen text or the stored preferences. The stored
 * "EVD" number decides the path: tests that preset it refresh and pick a user instead of signing
 * in with a number and OTP. tearDown stops the driver after every test.
 */
package com.fendatro.icas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.fendatro.corelib.activity.R;

import com.fendatro.corelib.utils.CommonUtils;
import com.sun.net.httpserver.HttpServer;

import com.fendatro.host.AppDriver;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private AppDriver phone;

    @Before
    public void setUp() throws Exception {
        // The driver is built but not launched, so a test can change preferences, build tags or
        // permissions before the app starts.
        phone = new AppDriver();
    }

    @After
    public void tearDown() {
        phone.stop();
    }

    /** The start asks for the runtime permissions; refusing one ends the app. */
    @Test
    public void startAsksForPermissionsAndEndsWhenOneIsRefused() {
        phone.launch();
        assertTrue(phone.screen().contains(phone.app.getString(R.string.permissions_message)));
        phone.dialogButton(true);
        assertTrue(Arrays.asList(phone.permissionPrompt().requestedPermissions).contains("android.permission.CAMERA"));
        phone.permissions(false);
        assertEquals("These permissions are required", phone.toast());
        // An ended app may already be gone or only be finishing, so either counts.
        assertTrue(phone.current() == null || phone.current().isFinishing());
        // started again and allowed: the app goes on
        phone.launch();
        phone.dialogButton(true);
        phone.permissions(true);
        assertFalse(phone.current().isFinishing());
    }

    /** EVD, OTP, retailer eKYC with Aadhaar and fingerprint, POS details, login, main screen. */
    @Test
    public void firstLoginRegistersTheRetailerAndReachesTheModuleGrid() throws Exception {
        phone.launch();
        phone.type("edt_server_username", "9123456780");
        phone.click("btn_sign_in");
        phone.type("edt_otp_val", phone.server.otpSentTo("9123456780"));
        phone.click("btn_verify_otp");
        phone.type("et_aadhar_no_value", "890123456789");
        phone.click("fingerCheckBox");
        phone.click("bio_value");
        // The fingerprint image comes from the test resources and is handed to the app's pending
        // fingerprint request.
        phone.finger(IOUtils.toByteArray(getClass().getResourceAsStream("/finger.pgm")));
        phone.dialogButton(true);
        phone.click("btn_save");
        assertEquals("Gupta Mobiles", phone.<TextView>view("tv_evd_num_value").getText().toString());
        phone.click("btn_proceed");
        assertEquals("MobilActivity", phone.current().getClass().getSimpleName());
        assertTrue(phone.screen().contains("Customer On-boarding"));
        assertEquals("9123456780", PreferenceManager.getDefaultSharedPreferences(phone.app).getString("EVD", ""));
    }

    /** A phone built with test keys is taken for rooted: the app offers only its own uninstall. */
    @Test
    public void aRootedPhoneIsAskedToUninstallTheApp() {
        ShadowBuild.setTags("release-keys,test-keys");
        // The permissions are granted before launch so that the permission dialog does not appear
        // and the rooted-device dialog is the first one shown.
        shadowOf(phone.app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.SEND_SMS", "android.permission.CAMERA");
        phone.launch();
        assertTrue(phone.screen().contains("App doesn't support Rooted device"));
        phone.dialogButton(true);
        // The uninstall request is started for a result from the current activity, so it is read
        // from that activity's started intents.
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, shadowOf(phone.current()).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void returningRetailerPicksAUserAndReachesTheModuleGrid() {
        // commit writes synchronously, so the number is stored before launch reads it.
        PreferenceManager.getDefaultSharedPreferences(phone.app).edit().putString("EVD", "9876543210").commit();
        phone.launch();
        phone.click("btn_refresh_user");
        phone.pick("spin_select_user", 1);
        phone.click("btn_pos_proceed");
        System.out.println(phone.screen());
        assertEquals("MobilActivity", phone.current().getClass().getSimpleName());
        assertTrue(phone.screen().contains("Customer On-boarding"));
    }

    @Test
    public void aWrongOtpIsRefusedAndTheAgentStaysOnTheLoginScreen() {
        phone.launch();
        phone.type("edt_server_username", "9123456780");
        phone.click("btn_sign_in");
        String otp = phone.server.otpSentTo("9123456780");
        // This always types a wrong code: if the sent OTP is "000000" it types "111111", otherwise
        // "000000".
        phone.type("edt_otp_val", otp.equals("000000") ? "111111" : "000000");
        phone.click("btn_verify_otp");
        assertEquals("LoginActivity", phone.current().getClass().getSimpleName());
        assertEquals("Invalid OTP.", phone.toast());
        assertFalse(phone.screen().contains("et_aadhar_no_value"));
    }

    /** A login reply whose result is not sha256("success" + RV) of this request is refused. */
    @Test
    public void aLoginReplyThatFailsTheRvCheckIsRefused() throws Exception {
        // Port 0 lets the system choose a free port, which is read back through
        // getAddress().getPort().
        HttpServer forger = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        forger.createContext("/", exchange -> {
            // The result hashes "success" with the fixed text "forged", not with the RV of the
            // app's request, so the check must fail.
            byte[] body = ("{\"result\":\"" + CommonUtils.sha256("success" + "forged")
                    + "\",\"message\":\"Welcome\",\"user\":{\"userid\":\"234567890123\",\"token\":\"t\"}}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        forger.start();
        try {
            PreferenceManager.getDefaultSharedPreferences(phone.app).edit().putString("EVD", "9876543210").commit();
            phone.launch();
            phone.click("btn_refresh_user");
            phone.pick("spin_select_user", 1);
            PreferenceManager.getDefaultSharedPreferences(phone.app).edit()
                    .putString("server_url", "http://127.0.0.1:" + forger.getAddress().getPort()).commit();
            phone.click("btn_pos_proceed");
            assertEquals("LoginActivity", phone.current().getClass().getSimpleName());
            // The reply's message still appears as a toast, while the app stays on LoginActivity.
            assertEquals("Welcome", phone.toast());
        } finally {
            // The forger stops at once, even when an assertion fails, so its port is not left
            // open.
            forger.stop(0);
        }
    }
}
