/*
 * Robolectric tests of a case's tab wizard, each starting from a logged-in agent with the Customer
 * On-boarding configuration downloaded and location already allowed. Child tabs of a repeatable
 * tab are added and deleted. A new application must pass each gate in turn before it is submitted:
 * SIM validation, the agent's fingerprint, the mandatory fields and other-connection counts, then
 * the customer's fingerprint and declaration.
 */
package com.fendatro.corelib.fragements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Button;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.fendatro.host.AppDriver;

import org.apache.commons.io.IOUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class ListingDetailFragementTest {

    private AppDriver phone;

    @Before
    public void setUp() throws Exception {
        phone = new AppDriver();
        // the user allowed location: mark complete records where it happened
        shadowOf(phone.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Login runs after the grant, so the permissions are held from the first screen.
        phone.login("9876543210", "Ravi Sharma");
        phone.pick("gridview", "Customer On-boarding");
        phone.downloadConfiguration();
    }

    @After
    public void tearDown() {
        phone.stop();
    }

    @Test
    public void childTabsOfARepeatableTabAreAddedAndDeleted() {
        phone.menu("add_applicant");
        phone.pick("lv_menu_actions", 0);
        // a swipe of the tab strip to its second tab
        phone.<ViewPager>view("pager").setCurrentItem(1);
        phone.settle();
        TabLayout children = phone.view("tabs_child");
        // The repeatable tab starts with one child.
        assertEquals(1, children.getTabCount());
        phone.type(phone.field("Member Title", "edt_value"), "Father");
        phone.type(phone.field("Member Name", "edt_value"), "Mohan Kumar");

        phone.click("iv_add_tab");
        assertEquals(2, children.getTabCount());
        // The added child is selected, and the first is titled with its Member Title.
        assertEquals(1, children.getSelectedTabPosition());
        assertEquals("Father", children.getTabAt(0).getText().toString());
        // This name goes into the new child, which the delete below removes after confirmation.
        phone.type(phone.field("Member Name", "edt_value"), "Lata Kumar");

        phone.click("iv_delete_tab");
        phone.dialogButton(true);
        assertEquals(1, children.getTabCount());
        // Only the first child with its title is left.
        assertEquals("Father", children.getTabAt(0).getText().toString());
    }

    @Test
    public void newApplicationFromTheStarMenuPassesTheWizardGatesAndIsSubmitted() throws Exception {
        byte[] finger = IOUtils.toByteArray(getClass().getResourceAsStream("/finger.pgm"));
        phone.back();
        phone.pick("gv_main_menu", "New Connection");
        ViewPager tabs = phone.view("pager");
        Button next = phone.view("next_button");
        // the SIM details hold NEXT until the SIM is validated
        assertEquals(View.INVISIBLE, next.getVisibility());
        phone.pick(phone.field("Connection Type", "sp_single_selection_values"), 1);
        phone.type(phone.field("SIM Serial Number", "edt_value"), "000011");
        phone.clickText("Validate");
        // The pager and NEXT are looked up again after Validate before they are checked.
        tabs = phone.view("pager");
        next = phone.view("next_button");
        // A validated SIM jumps the pager to tab 3, where NEXT stays hidden until the agent
        // authenticates.
        assertEquals(3, tabs.getCurrentItem());
        assertEquals(View.INVISIBLE, next.getVisibility());
        phone.click("prev_button");
        // PREV goes straight back to tab 0 here, and NEXT from there returns to 3.
        assertEquals(0, tabs.getCurrentItem());
        assertEquals(View.VISIBLE, next.getVisibility());
        phone.click("next_button");
        assertEquals(3, tabs.getCurrentItem());

        // the agent authenticates with a finger
        phone.pick(phone.field("I have verified the customer in person", "sp_single_selection_values"), 1);
        phone.click(phone.field("Agent Fingerprint", "bio_value"));
        phone.finger(finger);
        phone.dialogButton(DialogInterface.BUTTON_NEUTRAL);
        phone.clickText("Submit");
        // The agent's name from login appears in the success toast.
        assertEquals("Ravi Sharma authenticated.", phone.toast());
        tabs = phone.view("pager");
        next = phone.view("next_button");
        assertEquals(View.VISIBLE, next.getVisibility());
        phone.click("next_button");

        // the application form, then its summary before the declaration; the summary waits for the mandatory fields
        phone.click("next_button");
        // NEXT without the mandatory fields is refused with a toast.
        assertEquals("All Mandatory fields not filled.", phone.toast());
        // The missing mandatory fields keep the pager on tab 4.
        assertEquals(4, tabs.getCurrentItem());
        phone.pick(phone.field("Tariff Plan", "sp_single_selection_values"), 1);
        phone.click(phone.field("ID Proof", "is_value"));
        phone.pick("lv_items", 1);
        phone.pick(phone.field("Permanent address as per Aadhaar", "sp_single_selection_values"), 1);
        // two other connections: the operator counts must add up to them
        phone.type(phone.field("Connections held by the customer", "edt_value"), "2");
        // 1 + 2 = 3 against 2 held fails; changing operator 2 to 1 makes 1 + 1 = 2 and NEXT moves
        // on.
        phone.type(phone.field("Connections with operator 1", "edt_value"), "1");
        phone.type(phone.field("Connections with operator 2", "edt_value"), "2");
        phone.click("next_button");
        assertEquals("Other connection count mismatch.", phone.toast());
        phone.type(phone.field("Connections with operator 2", "edt_value"), "1");
        phone.click("next_button");
        // OK on the summary reaches the declaration, where NEXT reads SUBMIT.
        phone.click("btnOk");
        assertEquals("SUBMIT", next.getText().toString());

        phone.click(phone.field("Customer Fingerprint", "bio_value"));
        phone.finger(finger);
        phone.dialogButton(DialogInterface.BUTTON_NEUTRAL);
        phone.click(phone.field("Agent has verified the customer's documents", "cb_value"));
        phone.click(phone.field("Customer accepts the declaration", "cb_value"));
        phone.click("next_button");
        // marked complete, then synced: the server took the application with the eCAF it issued
        assertTrue(phone.screen(), phone.screen().contains("Application ECAF00001001 submitted successfully."));
    }
}
