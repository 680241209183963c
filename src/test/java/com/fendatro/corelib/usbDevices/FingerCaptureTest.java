/*
 * Tests fingerprint capture through the RD service with ShadowUsbPermission in place. It covers an
 * attached reader setting the selected device type, the USB permission fallback that opens a
 * reader's own activity, readers whose service or SDK refuses their key, a blank finger giving no
 * PID block, a form fingerprint field carried by sync, and reader activities that find no device.
 * Each test gets a fresh driver, and firstLogin runs a new login up to the retailer's eKYC.
 * Results are read from SharedPrefsManager's in-memory values such as udc and
 * encodedEncryptedPIDXml.
 */
package com.fendatro.corelib.usbDevices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.preference.PreferenceManager;

import com.fendatro.corelib.utils.SharedPrefsManager;
import com.fendatro.host.AppDriver;
import com.fendatro.host.ShadowUsbPermission;
import com.zalmevex.pe.fingerscan.DeviceManager;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Fingerprint capture through the RD service: the dialogs, USB attach and the permission fallback. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowUsbPermission.class)
public class FingerCaptureTest {

    private AppDriver phone;
    private byte[] finger;

    @Before
    public void setUp() throws Exception {
        // Not logged in here: each test launches or logs in its own way.
        phone = new AppDriver();
        finger = IOUtils.toByteArray(getClass().getResourceAsStream("/finger.pgm"));
    }

    @After
    public void tearDown() {
        phone.stop();
    }

    /** First login up to ActivateUserDialog (the retailer's eKYC). */
    private void firstLogin() {
        phone.launch();
        phone.type("edt_server_username", "9876543210");
        phone.click("btn_sign_in");
        phone.type("edt_otp_val", phone.server.otpSentTo("9876543210"));
        phone.click("btn_verify_otp");
    }

    private String rdRequestPackage() {
        // Package of the activity started for a result, the RD service request; null when the
        // request names no package.
        return shadowOf(phone.current()).peekNextStartedActivityForResult().intent.getPackage();
    }

    @Test
    public void addingAnAgentCapturesTheAgentsThenTheRetailersFinger() {
        // The EVD number stored before launch is the one the final message names.
        PreferenceManager.getDefaultSharedPreferences(phone.app).edit().putString("EVD", "9876543210").commit();
        phone.launch();
        phone.click("btn_refresh_user");
        phone.pick("spin_select_user", 2);
        phone.click("btn_pos_proceed");
        // This grid tile asks for an OTP, which is entered next.
        phone.pick("gridview", 3);
        phone.type("edt_verify_otp_value", phone.server.otpSentTo("9876543210"));
        phone.click("btn_verify_otp");
        // VerifyPOSAgentEKYCDialog: the new agent's eKYC
        phone.type("et_dialog_pos_agent_aadhar_no_value", "567890123456");
        phone.click("dialog_pos_agent_bio_value");
        phone.finger(finger);
        // The neutral button closes the capture dialog.
        phone.dialogButton(DialogInterface.BUTTON_NEUTRAL);
        phone.click("fingerCheckBox");
        phone.click("pos_agent_btn");
        assertTrue(phone.screen().contains("Priya Nair"));
        phone.click("btn_proceed");
        // VerifyPOSEKYCDialog: the retailer confirms with a finger
        phone.click("pos_bio_value");
        phone.finger(finger);
        phone.dialogButton(DialogInterface.BUTTON_NEUTRAL);
        phone.click("fingerCheckBox");
        phone.click("btn_verify_pos_finger");
        assertTrue(phone.screen(), phone.screen().contains("Agent Priya Nair added to EVD 9876543210."));
    }

    @Test
    public void attachedReaderIsSelectedAndWithoutPermissionItsRdActivityCaptures() throws Exception {
        // With the last argument true the app sees the attach and selects the device type checked
        // next.
        phone.plugIn(0x2c0f, 0x1005, "MFS100", true);
        assertEquals(DeviceManager.DeviceType.MANTRA, DeviceManager.selectedDevice);
        firstLogin();
        phone.click("bio_value");
        assertEquals("com.mantra.rdservice", rdRequestPackage());
        phone.finger(finger); // "device not ready": the app asks for USB permission
        phone.usbPermission(true);
        // Granting permission opens the reader's own RD activity.
        assertEquals("MFS100DeviceRD", phone.current().getClass().getSimpleName());
        assertEquals("MFS100MFS100-11279", SharedPrefsManager.getMemoryStringValue("udc"));
        phone.finger(finger);
        assertTrue(phone.screen().contains("FingerPrint Captured successfully."));
        // A non-empty PID XML marks a successful capture.
        assertTrue(SharedPrefsManager.getMemoryStringValue("encodedEncryptedPIDXml").length() > 0);
    }

    @Test
    public void startekReadersRdServiceRefusesTheLicenceKey() throws Exception {
        // plugged in before the app ran: no device was selected, any RD service may answer
        phone.plugIn(3018, 33317, "FM220", false);
        firstLogin();
        phone.click("bio_value");
        assertEquals(null, rdRequestPackage());
        phone.finger(finger);
        phone.usbPermission(true);
        assertEquals("FM220DeviceRD", phone.current().getClass().getSimpleName());
        // The reader's activity repeats the request, now addressed to a package.
        assertEquals("com.acpl.registersdk", rdRequestPackage());
        phone.finger(finger);
        assertTrue(phone.screen(), phone.screen().contains("Error from RD"));
        assertTrue(phone.screen().contains("Licence key not accepted"));
        // The refusal leaves the PID XML empty.
        assertEquals("", SharedPrefsManager.getMemoryStringValue("encodedEncryptedPIDXml"));
    }

    @Test
    public void csd200CapturesDirectlyAndTheServerReadsItsPidBlock() throws Exception {
        // The property names the image file used as the placed finger; clearing it in finally
        // keeps it out of later tests in the same JVM.
        System.setProperty("mmmfpscan.finger", getClass().getResource("/finger.pgm").getPath());
        try {
            phone.plugIn(0x1e25, 0x2140, "CSD200", true);
            firstLogin();
            phone.click("bio_value");
            phone.finger(finger); // the RD service has no USB permission
            phone.usbPermission(true); // CSD200 captures the placed finger and finishes
            assertEquals("CSD200CSD200-7717", SharedPrefsManager.getMemoryStringValue("udc"));
            assertTrue(SharedPrefsManager.getMemoryStringValue("encryptedSessionKey").length() > 0);
            phone.click("fingerCheckBox");
            phone.click("btn_save");
            assertTrue(phone.screen(), phone.screen().contains("Retailer Ravi Sharma registered for EVD 9876543210."));
        } finally {
            System.clearProperty("mmmfpscan.finger");
        }
    }

    /** A finger with no minutiae: CSD200 finishes with no PID block. */
    @Test
    public void csd200FinishesWithoutAPidBlockWhenNoMinutiaeAreFound() throws Exception {
        java.io.File blank = java.io.File.createTempFile("blank", ".pgm");
        // Binary PGM header: width 16, height 16, maximum grey 255.
        org.apache.commons.io.FileUtils.writeByteArrayToFile(blank, "P5 16 16 255\n".getBytes("US-ASCII")); // finger.pgm's size, all black
        // The 16 * 16 = 256 zero bytes appended after the header are the black pixels.
        org.apache.commons.io.FileUtils.writeByteArrayToFile(blank, new byte[16 * 16], true);
        System.setProperty("mmmfpscan.finger", blank.getPath());
        SharedPrefsManager.setMemoryStringValue("encryptedSessionKey", ""); // left by another capture
        try {
            phone.plugIn(0x1e25, 0x2140, "CSD200", true);
            firstLogin();
            phone.click("bio_value");
            phone.finger(finger);
            phone.usbPermission(true);
            // With no PID block the flow returns to LoginActivity.
            assertTrue(phone.current() instanceof com.fendatro.icas.LoginActivity);
            assertEquals("", SharedPrefsManager.getMemoryStringValue("encryptedSessionKey"));
        } finally {
            System.clearProperty("mmmfpscan.finger");
        }
    }

    @Test
    public void fm220SdkRefusesTheDeviceKey() throws Exception {
        // The returned UsbDevice goes into the attach intent's extra.
        android.hardware.usb.UsbDevice fm220 = phone.plugIn(3018, 33317, "FM220", true);
        // Android opens the activity whose filter lists the attached device
        phone.start(new android.content.Intent(android.hardware.usb.UsbManager.ACTION_USB_DEVICE_ATTACHED)
                .setClass(phone.app, FM220Device.class).putExtra(android.hardware.usb.UsbManager.EXTRA_DEVICE, fm220));
        phone.usbPermission(true);
        // The SDK's refusal shows in the message label.
        assertEquals("Error :-Invalid device key", phone.<android.widget.TextView>view("lblMessage").getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h4000dp")
    public void formFingerprintFieldCapturesAndTheSyncCarriesIt() {
        // Logs in with configuration on this test's driver, not through firstLogin.
        phone.loginWithConfiguration();
        phone.pick("gridview", 0);
        phone.pick("gv_main_menu", 0);
        // The first two returned ids are used below to look up the application's status.
        String[] ids = phone.fillApplication("89910000000000000011");
        // Page 5 of the form holds the fingerprint field.
        phone.<android.support.v4.view.ViewPager>view("pager").setCurrentItem(5);
        phone.settle();
        phone.click(phone.field("Customer Fingerprint", "bio_value"));
        phone.finger(finger);
        assertTrue(phone.screen(), phone.screen().contains("FingerPrint Captured successfully."));
        phone.dialogButton(DialogInterface.BUTTON_NEUTRAL);
        phone.menu("markcompleteandsync");
        // the server checked the PID block and took the application
        assertEquals("", com.fendatro.corelib.db.DatabaseManager.getStatus(phone.app, ids[0], ids[1], "CAS_ADD_CUSTOMER"));
    }

    /** SecuGen and Morpho open on their SDKs, which find no reader: they keep their prompt and capture nothing. */
    @Test
    public void secuGenAndMorphoFindNoReader() {
        // Each activity starts with no reader attached; it stays current, keeps its first prompt
        // and leaves the PID XML empty.
        for (Class<?> activity : new Class<?>[]{SecuGenHamsterPRO20.class, Morpho.class}) {
            phone.start(new android.content.Intent(phone.app, activity));
            assertEquals(activity, phone.current().getClass());
            assertEquals("Place your finger on the scanner", phone.<android.widget.TextView>view("lblMessage").getText().toString());
            assertEquals("", SharedPrefsManager.getMemoryStringValue("encodedEncryptedPIDXml"));
        }
    }
}
