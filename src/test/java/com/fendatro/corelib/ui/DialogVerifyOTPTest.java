/*
 * Drives the agent tiles from the module grid. Each flow enters a tile and types the OTP that the
 * driver's server sent to the login number. It then either takes a new agent's Aadhaar number and
 * fingerprint or picks a user from the managed list, and ends with the retailer's fingerprint
 * confirmation, whose toast confirm returns. The finger image is read from the test resources in
 * setUp and fed to every capture.
 */
package com.fendatro.corelib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendatro.host.AppDriver;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The QUOTATION module's agent tiles: OTP, then the agent's eKYC or the managed-user list, then the retailer's fingerprint. */
@RunWith(RobolectricTestRunner.class)
public class DialogVerifyOTPTest {

    private AppDriver phone;
    /**
     * Raw bytes of the test fingerprint image, loaded in setUp.
     */
    private byte[] finger;

    @Before
    public void setUp() throws Exception {
        phone = new AppDriver().login("9876543210", "Ravi Sharma");
        finger = IOUtils.toByteArray(getClass().getResourceAsStream("/finger.pgm"));
    }

    @After
    public void tearDown() {
        phone.stop();
    }

    /** Ticks the terms, captures a finger through the RD service and confirms its "captured" message. */
    private void capture(String field) {
        // The terms box is ticked before the capture field is clicked.
        phone.click("fingerCheckBox");
        phone.click(field);
        phone.finger(finger);
        phone.dialogButton(true);
    }

    private void otp(String tile) {
        phone.pick("gridview", tile);
        // The OTP is read back from the server for the login number.
        phone.type("edt_verify_otp_value", phone.server.otpSentTo("9876543210"));
        phone.click("btn_verify_otp");
    }

    /** The retailer confirms with Aadhaar (filled in) and fingerprint; the server's answer is shown. */
    private String confirm() {
        assertEquals("234567890123", phone.<android.widget.TextView>view("et_pos_number").getText().toString());
        capture("pos_bio_value");
        phone.click("btn_verify_pos_finger");
        // The toast is read before its dialog is dismissed.
        String shown = phone.toast();
        phone.dialogButton(true);
        return shown;
    }

    @Test
    public void registerAgentTakesTheAgentsEkycAndTheRetailersFingerprint() {
        phone.pick("gridview", 0); // a module's menu and its drawer first, then back to the module grid
        phone.target("navList");
        phone.back();
        otp("Register Agent");
        phone.type("et_dialog_pos_agent_aadhar_no_value", "789012345678");
        capture("dialog_pos_agent_bio_value");
        phone.click("pos_agent_btn");
        // The eKYC answer shows the agent's name on the next step.
        assertTrue(phone.screen().contains("Lakshmi Iyer"));
        phone.click("btn_proceed");
        assertEquals("Agent Lakshmi Iyer added to EVD 9876543210.", confirm());
    }

    @Test
    public void blockUnblockAndRemoveAnAgentFromTheManagedUserList() {
        otp("Block Agent");
        // The agent is chosen by name from the active-user spinner; each toast names the agent and
        // the action done.
        phone.pick("spin_select_user_active", "Anita Rao");
        phone.click("btn_pos_proceed_active");
        assertEquals("Agent Anita Rao blocked.", confirm());

        otp("Unblock Agent");
        phone.pick("spin_select_user_active", "Mohan Das");
        phone.click("btn_pos_proceed_active");
        assertEquals("Agent Mohan Das unblocked.", confirm());

        otp("Remove Agent");
        phone.pick("spin_select_user_active", "Anita Rao");
        phone.click("btn_pos_proceed_active");
        assertEquals("Agent Anita Rao removed.", confirm());
    }

    @Test
    public void aWrongOtpIsRefusedAndTheDialogStays() {
        phone.pick("gridview", "Register Agent");
        String otp = phone.server.otpSentTo("9876543210");
        // Types a code that always differs from the one sent: 111111 if the real one is 000000,
        // else 000000.
        phone.type("edt_verify_otp_value", otp.equals("000000") ? "111111" : "000000");
        phone.click("btn_verify_otp");
        assertEquals("Invalid OTP.", phone.toast());
        // The OTP field is still on screen and the Aadhaar step was never reached.
        assertTrue(phone.screen().contains("edt_verify_otp_value"));
        assertFalse(phone.screen().contains("et_dialog_pos_agent_aadhar_no_value"));
    }
}
