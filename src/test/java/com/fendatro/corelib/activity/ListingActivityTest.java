/*
 * Robolectric tests that drive the app through AppDriver. Each starts from a logged-in agent whose
 * Customer On-boarding configuration is downloaded and whose first main-menu entry is open.
 * Barcode and QR scans are answered as the scanner app would, and their values must land in the
 * form fields. The Summary View must pull submitted applications into the local database and the
 * work list.
 */
package com.fendatro.corelib.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fendatro.corelib.db.DatabaseManager;

import com.fendatro.host.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class ListingActivityTest {

    private AppDriver phone;

    @Before
    public void setUp() throws Exception {
        phone = new AppDriver().login("9876543210", "Ravi Sharma");
        phone.pick("gridview", "Customer On-boarding");
        phone.downloadConfiguration();
        phone.back();
        phone.pick("gv_main_menu", 0);
    }

    @After
    public void tearDown() {
        phone.stop();
    }

    /** Answers the scan request as the scanner app does. */
    private void scanned(String contents, String format) {
        // Checks the scan went out as the ZXing SCAN action before a result is handed back to the
        // activity that asked for it.
        assertEquals("com.google.zxing.client.android.SCAN", shadowOf(phone.current()).peekNextStartedActivityForResult().intent.getAction());
        phone.answer(new Intent().putExtra("SCAN_RESULT", contents).putExtra("SCAN_RESULT_FORMAT", format));
    }

    @Test
    public void simBarcodeScanFillsTheSerialThatTheSimCheckUses() {
        phone.pick(phone.field("Connection Type", "sp_single_selection_values"), 1);
        phone.click(phone.field("SIM Serial Number", "ib_scannbutton"));
        scanned("89910000000000000012", "CODE_128");
        // The 20-character scan 89910000000000000012 is shown as its last six characters, 000012.
        assertEquals("000012", phone.<TextView>field("SIM Serial Number", "edt_value").getText().toString());

        phone.clickText("Validate");
        // Validating with only the scanned serial must succeed, so the check reads the value the
        // scan filled in.
        assertEquals("SIM validated. eCAF ECAF00001001 generated.", phone.toast());
    }

    @Test
    public void aadhaarQrScanFillsTheCustomerAadhaarNumber() {
        // the new application in the work list, then its action "Add Customer EKYC"
        phone.click("iv_list");
        phone.longClick("lv_fendatro_app_listing", 0);
        phone.menu("three_dots_item");
        phone.pick("lv_menu_actions", 0);
        phone.click(phone.field("Aadhaar Number", "ib_scannbutton"));
        scanned("<?xml version=\"1.0\" encoding=\"UTF-8\"?><PrintLetterBarcodeData uid=\"567890123456\" name=\"Priya Nair\" gender=\"F\" yob=\"1992\" pc=\"560001\"/>", "QR_CODE");
        // Only the uid attribute of the scanned PrintLetterBarcodeData element is expected in the
        // field.
        assertEquals("567890123456", phone.<TextView>field("Aadhaar Number", "edt_value").getText().toString());
    }

    @Test
    public void summaryViewBringsTheAgentsSubmittedApplicationsIntoTheWorkList() {
        phone.pick("navList", "Summary View");
        assertEquals("2", phone.<TextView>field("Applications submitted", "tv_value").getText().toString());
        // The customer of a submitted application is stored locally under its application and
        // applicant ids.
        assertEquals("Priya Nair", DatabaseManager.getTabFieldItems(phone.app, "SEEDAPP101", "SEEDAPPLICANT101", "AGENT_CUSTOMER_INFO", "CAS_ADD_CUSTOMER").get("CUSTOMER_NAME"));
        phone.click("rl_listing_container");
        // the new application, the two the server holds for this EVD, and the summary (the app files each entry of the answer as an application)
        assertEquals(4, phone.<ListView>view("lv_fendatro_app_listing").getCount());
    }
}
