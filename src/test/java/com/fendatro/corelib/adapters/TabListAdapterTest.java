/*
 * Robolectric tests of the form and grid widgets of an application's tabs, each starting from a
 * logged-in agent with the Customer On-boarding configuration downloaded. Tests fill fields
 * through AppDriver, then read back what the database holds for the case whose ids sit in the open
 * fragment's arguments, and reopen the case to see the form rebuilt from it. Others walk grid
 * rows, eKYC with a fingerprint image from the test resources, SIM checks, SIM swap and
 * re-verification codes, asserting on toasts, pager positions and NEXT's visibility.
 */
package com.fendatro.corelib.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.db.DatabaseManager;
import com.fendatro.corelib.ui.RSysIndexSelect;
import com.fendatro.corelib.ui.RSysMultiSelect;
import com.fendatro.corelib.webservices.Configuration;
import com.fendatro.host.AppDriver;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class TabListAdapterTest {

    private AppDriver phone;

    @Before
    public void setUp() throws Exception {
        phone = new AppDriver().login("9876543210", "Ravi Sharma");
        phone.pick("gridview", "Customer On-boarding");
        phone.downloadConfiguration();
    }

    @After
    public void tearDown() {
        phone.stop();
    }

    /**
     * The case shown now: the arguments of the fragment in fragment_container, read for
     * Applicationid, applicant_id and screentypeid.
     */
    private Bundle openCase() {
        return ((AppCompatActivity) phone.current()).getSupportFragmentManager().findFragmentById(R.id.fragment_container).getArguments();
    }

    /**
     * Every CUSTOMER_PROFILE field saved on the PROFILE tab for the case whose ids the bundle
     * holds, keyed by field id.
     */
    private HashMap<String, String> saved(Bundle ids) {
        return DatabaseManager.getTabFieldItems(phone.app, ids.getString("Applicationid"), ids.getString("applicant_id"), "PROFILE", "CUSTOMER_PROFILE");
    }

    @Test
    public void everyFieldTypeOfAnAddedApplicantIsSavedAndReloaded() throws Exception {
        phone.menu("add_applicant");
        phone.pick("lv_menu_actions", 0);
        Bundle ids = openCase();
        assertEquals("OPEN", phone.<TextView>field("Profile Status", "tv_value").getText().toString());

        phone.type(phone.field("Customer Name", "edt_value"), "Ravi Kumar");
        phone.type(phone.field("Mobile Number", "edt_value"), "9876500011");
        phone.type(phone.field("Account PIN", "edt_value"), "1234");
        // the decimal point deleted: a whole part past its 6 digits gives the earlier whole part
        phone.type(phone.field("Monthly Spend", "edt_value"), "12345.67");
        phone.type(phone.field("Monthly Spend", "edt_value"), "1234567");
        assertEquals("12345", phone.<TextView>field("Monthly Spend", "edt_value").getText().toString());
        phone.type(phone.field("Monthly Spend", "edt_value"), "250.5");
        // Opening the date picker and confirming it keeps the picker's date, which is read back as
        // the expected value.
        phone.click(phone.field("Date of Birth", "edt_value"));
        phone.dialogButton(true);
        String today = phone.<TextView>field("Date of Birth", "edt_value").getText().toString();
        // dependent dropdowns: the districts follow the state
        phone.pick(phone.field("State", "sp_single_selection_values"), 1);
        // Picking a state refills the District adapter, so its count is checked before a district
        // is picked.
        assertEquals(3, phone.<Spinner>field("District", "sp_single_selection_values").getAdapter().getCount());
        phone.pick(phone.field("District", "sp_single_selection_values"), 2);
        phone.click(phone.field("ID Proof", "is_value"));
        phone.pick("lv_items", 2);
        phone.click(phone.field("Services", "ms_value"));
        ListView services = phone.view("lv_items");
        // Items 0 and 3 are ticked through their checkboxes; they are saved as the codes DATA,VAS
        // but shown as the labels Mobile Data,Value Added Services.
        services.getAdapter().getView(0, null, services).findViewById(R.id.cb_select).performClick();
        services.getAdapter().getView(3, null, services).findViewById(R.id.cb_select).performClick();
        phone.click("btn_ok");
        phone.click(phone.field("SMS Alerts", "cb_value"));
        phone.type(phone.field("Alert Number", "edt_value"), "9876500012");

        // the document: a photo taken with the phone's camera app
        byte[] photo = "JPEG of the ID".getBytes("UTF-8");
        phone.click(phone.field("ID Document", "btn_value"));
        phone.dialogButton(true);
        // Any bytes serve as the photo, since only the saved file's length is compared with them.
        phone.camera(photo);

        // Read from the database rather than the form, so each assertion checks the stored value,
        // which is a code where the widget shows a label.
        HashMap<String, String> saved = saved(ids);
        assertEquals("Ravi Kumar", saved.get("CUSTOMER_NAME"));
        assertEquals("9876500011", saved.get("CUSTMOBILENO"));
        assertEquals("1234", saved.get("CUSTOMER_PIN"));
        assertEquals("250.5", saved.get("MONTHLY_SPEND"));
        assertEquals(today, saved.get("CUSTOMER_DOB"));
        assertEquals("KA", saved.get("PROFILE_STATE"));
        assertEquals("MYS", saved.get("PROFILE_DISTRICT"));
        assertEquals("PAN", saved.get("ID_PROOF"));
        assertEquals("DATA,VAS", saved.get("SERVICES"));
        assertEquals("Y", saved.get("SMS_ALERTS"));
        assertEquals("9876500012", saved.get("ALERT_MOBILE"));
        // The photo lives in a file whose path is the stored value; its size must equal the bytes
        // handed to the camera.
        assertEquals(photo.length, new File(saved.get("ID_DOCUMENT")).length());

        // the link opens the terms page
        phone.clickText("Terms and Conditions");
        // Tapping the link text opens a dialog, closed with its positive button.
        assertTrue(phone.dialog() != null);
        phone.dialogButton(true);

        // leave for the work list and open the case again: the form shows what was saved
        phone.click("iv_list");
        // Position 0 of the work list is the case just filled; opening it rebuilds the form from
        // the saved values.
        phone.pick("lv_fendatro_app_listing", 0);
        assertEquals("Ravi Kumar", phone.<TextView>field("Customer Name", "edt_value").getText().toString());
        assertEquals(today, phone.<TextView>field("Date of Birth", "edt_value").getText().toString());
        // The spinner's selected row shows the district's label through its tv_error text view.
        assertEquals("Mysuru", ((TextView) phone.<Spinner>field("District", "sp_single_selection_values").getSelectedView().findViewById(R.id.tv_error)).getText().toString());
        assertEquals("PAN Card", phone.<TextView>field("ID Proof", "is_value").getText().toString());
        assertEquals("Mobile Data,Value Added Services", phone.<TextView>field("Services", "ms_value").getText().toString());
        assertTrue(phone.<android.widget.CheckBox>field("SMS Alerts", "cb_value").isChecked());
        // The document button shows the name of the saved file.
        assertEquals(new File(saved.get("ID_DOCUMENT")).getName(), phone.<TextView>field("ID Document", "btn_value").getText().toString());
    }

    /** Selects bound again, as a recycled grid cell is: the earlier binding's watcher saves nothing to the new one, and a stored multi-select value binds. */
    @Test
    public void selectsBoundAgainSaveNothingOfTheirEarlierBinding() {
        phone.menu("add_applicant");
        phone.pick("lv_menu_actions", 0);
        Bundle ids = openCase();
        RSysIndexSelect idProof = phone.field("ID Proof", "is_value");
        phone.click(idProof);
        phone.pick("lv_items", 2);
        // A second Configuration with the same case, tab and options, but field id OTHER_PROOF and
        // an empty value, is bound in its place, as a recycled cell would be.
        Configuration chosen = (Configuration) idProof.getTag();
        Configuration other = new Configuration();
        other.id = "OTHER_PROOF";
        other.applicationId = chosen.applicationId;
        other.applicantId = chosen.applicantId;
        other.tabid = chosen.tabid;
        other.childTabid = chosen.childTabid;
        other.screentypeid = chosen.screentypeid;
        other.masterOptions = chosen.masterOptions;
        other.value = "";
        idProof.setTag(other);
        // Rebinding must not make the old selection's watcher write PAN under OTHER_PROOF, and
        // ID_PROOF keeps PAN.
        assertEquals("PAN", saved(ids).get("ID_PROOF"));
        assertEquals(null, saved(ids).get("OTHER_PROOF"));

        RSysMultiSelect services = phone.field("Services", "ms_value");
        ((Configuration) services.getTag()).value = "Mobile Data";
        // The stored value is set and the same tag is rebound, and the widget must show that value
        // as its text.
        services.setTag(services.getTag());
        assertEquals("Mobile Data", services.getText().toString());
    }

    /** The view of a grid cell: the column's widget in the grid's recycler position (a row, the summary, or the add button). */
    private View cell(String grid, String recycler, int position, int column) {
        // Scrolled to first and settled because a RecyclerView creates view holders only for
        // laid-out positions, and findViewHolderForAdapterPosition gives null for others.
        RecyclerView rows = phone.field(grid, recycler);
        rows.scrollToPosition(position);
        phone.settle();
        // The widget is the second child of the column's container.
        return ((ViewGroup) ((ViewGroup) rows.findViewHolderForAdapterPosition(position).itemView).getChildAt(column)).getChildAt(1);
    }

    /** A grid button: the grid redraws itself 100 ms later. */
    private void tap(View button) {
        phone.click(button);
        // 200 ms covers the 100 ms redraw delay with room to spare.
        phone.advance(200);
    }

    @Test
    public void gridRowsAreAddedDeletedAndSummed() {
        phone.menu("add_applicant");
        phone.pick("lv_menu_actions", 0);
        Bundle ids = openCase();
        // Payments: one recycler position per row, then the summary, then the add button
        phone.type((TextView) cell("Payments", "rv_values", 0, 2), "100.50");
        // Position 2 is the add button while one row exists; after the add, rows take 0 and 1, the
        // summary 2 and the add button 3.
        tap(cell("Payments", "rv_values", 2, 0));
        phone.type((TextView) cell("Payments", "rv_values", 1, 2), "200");
        // Adding again shifts the summary to 3 and the add button to 4.
        tap(cell("Payments", "rv_values", 3, 0));
        phone.type((TextView) cell("Payments", "rv_values", 2, 2), "50");
        // Column 3 of the summary row is tapped before the total is read: 100.50 + 200 + 50 =
        // 350.50, shown with two decimals.
        tap(cell("Payments", "rv_values", 3, 3));
        assertEquals("350.50", ((TextView) cell("Payments", "rv_values", 3, 2)).getText().toString());

        // Column 3 of a row asks for confirmation and deletes it; the 200 and 50 rows move up to 0
        // and 1 and the summary to 2, so the total becomes 250.00.
        tap(cell("Payments", "rv_values", 0, 3));
        phone.dialogButton(true);
        phone.advance(200);
        tap(cell("Payments", "rv_values", 2, 3));
        assertEquals("250.00", ((TextView) cell("Payments", "rv_values", 2, 2)).getText().toString());
    }

    /** From the work list: "*" of the module's main menu creates an application; its action "Add Customer EKYC" opens the customer's eKYC. */
    private void customerEkycOfANewApplication(String newScreen) {
        // Back from the module's work list to its main menu, where the named screen creates the
        // application.
        phone.back();
        phone.pick("gv_main_menu", newScreen);
        phone.click("rl_listing_container");
        phone.longClick("lv_fendatro_app_listing", 0);
        phone.menu("three_dots_item");
        phone.pick("lv_menu_actions", "Add Customer EKYC");
    }

    private void ekyc(String aadhaar) throws Exception {
        phone.type(phone.field("Aadhaar Number", "edt_value"), aadhaar);
        phone.click(phone.field("Customer Fingerprint", "bio_value"));
        // The fingerprint image comes from finger.pgm on the test classpath, and the capture
        // dialog is answered with its neutral button.
        phone.finger(IOUtils.toByteArray(getClass().getResourceAsStream("/finger.pgm")));
        phone.dialogButton(DialogInterface.BUTTON_NEUTRAL);
        phone.click(phone.field("Customer consents to Aadhaar eKYC", "cb_value"));
        phone.clickText("Submit");
    }

    @Test
    public void onlineSearchOpensTheApplicationAndAnOutstationCustomerValidatesALocalReference() throws Exception {
        customerEkycOfANewApplication("New Connection");
        Bundle ids = openCase();
        ekyc("890123456789");
        phone.dialogButton(true); // an outstation customer: continue
        // the eKYC result is saved into the application, which opens
        assertEquals("Imran Khan", DatabaseManager.getFieldValue(phone.app, ids.getString("Applicationid"), ids.getString("applicant_id"), "CAS_ADD_CUSTOMER", "CUSTOMER_NAME"));
        assertEquals("CAS_ADD_CUSTOMER", openCase().getString("screentypeid"));
        // the agent's photo: a tap shows it large
        phone.click(phone.field("Agent Photo", "iv_value"));
        assertTrue(phone.dialog().findViewById(R.id.iv_preview) != null);
        phone.click("iv_close");

        phone.pick(phone.field("Connection Type", "sp_single_selection_values"), 1);
        phone.type(phone.field("SIM Serial Number", "edt_value"), "000012");
        phone.clickText("Validate");
        phone.click("prev_button"); // an outstation customer steps back one tab at a time
        // Back one tab to 2, where NEXT stays hidden until the reference is validated.
        assertEquals(2, phone.<ViewPager>view("pager").getCurrentItem());
        assertEquals(View.INVISIBLE, phone.view("next_button").getVisibility());
        phone.type(phone.field("Reference Name", "edt_value"), "Priya Nair");
        phone.type(phone.field("Reference Mobile Number", "edt_value"), "9000000101");
        phone.type(phone.field("Retailer Contact Number", "edt_value"), "9876500001");
        phone.pick(phone.field("State", "sp_single_selection_values"), 1);
        phone.pick(phone.field("District", "sp_single_selection_values"), 1);
        phone.type(phone.field("Pin Code", "edt_value"), "560001");
        phone.clickText("Validate");
        // Validation keeps the pager on tab 2 but shows NEXT.
        assertEquals(2, phone.<ViewPager>view("pager").getCurrentItem());
        assertEquals(View.VISIBLE, phone.view("next_button").getVisibility());
    }

    @Test
    public void simSwapRaisesAnSrfForTheCustomersConnection() throws Exception {
        // Two backs leave the module for the module grid, where the Sim Swap module is picked.
        phone.back();
        phone.back();
        phone.pick("gridview", "Sim Swap");
        phone.click("rl_listing_container");
        customerEkycOfANewApplication("Sim Replacement");
        ekyc("567890123456");
        phone.click("next_button");
        phone.pick(phone.field("Reason", "sp_single_selection_values"), 2);
        phone.type(phone.field("New SIM Serial Number", "edt_value"), "000013");
        phone.clickText("VALIDATE");
        // The toast is passed as the message so a failure shows what was said; only its SRF prefix
        // is fixed.
        assertTrue(phone.toast(), phone.toast().startsWith("SIM replacement request SRF"));
        assertEquals(1, phone.<ViewPager>view("pager").getCurrentItem());
        assertEquals(View.VISIBLE, phone.view("next_button").getVisibility());
        // The SRF number also fills the SRF Number field.
        assertTrue(phone.<TextView>field("SRF Number", "tv_value").getText().toString().startsWith("SRF"));
    }

    @Test
    public void reverificationCodeIsGeneratedAndVerified() {
        phone.back();
        phone.back();
        phone.pick("gridview", "Re-Verification");
        phone.pick("gv_main_menu", "Search");
        phone.pick("lv_sub_menu", "Re-Verification");
        phone.type(phone.field("Customer Mobile Number", "edt_value"), "9000000101");
        phone.clickText("GET RVC");
        // The OTP typed is the code phone.server reports for the number, so the check needs no
        // fixed value.
        phone.type("edt_verify_otp_value", phone.server.rvcSentTo("9000000101"));
        phone.click("btn_verify_otp");
        assertEquals("Re-verification code verified.", phone.toast());
        assertEquals(1, phone.<ViewPager>view("pager").getCurrentItem());
    }

    @Test
    public void simCheckIsNotSentForAnEmptyMandatoryFieldABadSerialOrUnequalMobileNumbers() {
        phone.back();
        phone.pick("gv_main_menu", "New Connection");
        phone.clickText("Validate");
        assertTrue(ShadowToast.showedToast("All mandatory fields not filled."));

        phone.pick(phone.field("Connection Type", "sp_single_selection_values"), 2); // port in
        phone.type(phone.field("SIM Serial Number", "edt_value"), "0011");
        phone.type(phone.field("Existing Mobile Number", "edt_value"), "9812345678");
        phone.type(phone.field("Confirm Existing Mobile Number", "edt_value"), "9812345679");
        phone.type(phone.field("Unique Porting Code", "edt_value"), "AB12CD34");
        phone.click(phone.field("UPC Generation Date", "edt_value"));
        phone.dialogButton(true);
        // Clears earlier toasts so showedToast below sees only what the second Validate shows.
        ShadowToast.reset();
        phone.clickText("Validate");
        // A four-digit serial is refused with the SUK toast, and the mandatory-fields toast must
        // not appear again.
        assertEquals("Please provide complete and valid SUK details", phone.toast());
        assertFalse(ShadowToast.showedToast("All mandatory fields not filled."));

        phone.type(phone.field("SIM Serial Number", "edt_value"), "000011");
        // With a six-digit serial the check moves on to the mobile numbers, which differ in their
        // last digit, 8 against 9.
        phone.clickText("Validate");
        assertTrue(ShadowToast.showedToast("Existing Mobile No & Confirm mobile Number should be same."));
        // No check passed, so NEXT stays hidden.
        assertEquals(View.INVISIBLE, phone.view("next_button").getVisibility());
    }
}
