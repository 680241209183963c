/*
 * Drives the work list of the on-boarding module through an AppDriver under Robolectric. Each test
 * starts logged in, with the configuration downloaded and two profile rows added by setUp. Helpers
 * read the list adapter's rows as one semicolon-joined string, open a Filter or Sort entry of the
 * right drawer, and tag or schedule a row by long press. The tests then check search, sort
 * direction and its stored key, each filter type, the retained-filter limit, refused schedules and
 * ranges, multi-select actions and the eKYC action. The adapter, search view and search item are
 * read as static fields of ListingFragement once the driver has settled.
 */
package com.fendatro.corelib.fragements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fendatro.corelib.model.ListingItems;
import com.fendatro.corelib.utils.AppConstants;
import com.fendatro.corelib.utils.SharedPrefsManager;
import com.fendatro.host.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ListingFragementTest {

    /**
     * Built anew in each setUp and stopped in tearDown; every helper and test acts through it.
     */
    private AppDriver phone;

    @Before
    public void setUp() throws Exception {
        // The steps run in order: log in, enter the on-boarding tile, download its configuration,
        // then add the two profiles through the form that configuration defines.
        phone = new AppDriver().login("9876543210", "Ravi Sharma");
        phone.pick("gridview", "Customer On-boarding");
        phone.downloadConfiguration();
        // The applicant whose name sorts first is added first, so the unsorted list and the
        // ascending name sort give the same row order, which several assertions expect.
        addApplicant("Asha Verma", "9845012345");
        addApplicant("Bala Krishnan", "9845099999");
    }

    @After
    public void tearDown() {
        phone.stop();
    }

    /** The work list's "Add New": a new profile with a name and a mobile number, then back to the list from the drawer. */
    private void addApplicant(String name, String mobile) {
        phone.menu("add_applicant");
        phone.pick("lv_menu_actions", "Customer Profile");
        // field finds a control by its form label and view id; the type argument only fixes the
        // returned view type.
        phone.type(phone.<TextView>field("Customer Name", "edt_value"), name);
        phone.type(phone.<TextView>field("Mobile Number", "edt_value"), mobile);
        // The helper ends back on the list, so the next call can open the add menu again.
        phone.click("rl_listing_container");
    }

    /**
     * Resolves a view id from its resource name in the app's package; getIdentifier returns 0 for
     * a name it does not know.
     */
    private int id(String name) {
        return phone.app.getResources().getIdentifier(name, "id", phone.app.getPackageName());
    }

    /** The names of the rows the list shows, in order. */
    private String rows() {
        StringBuilder out = new StringBuilder();
        // Walks the adapter's current items, so the result reflects any search, sort or filter in
        // force. Each row adds its first field's value and a ';': two rows give "A;B;", and an
        // empty list gives "".
        for (int i = 0; i < ListingFragement.adapter.getCount(); i++)
            out.append(ListingFragement.adapter.getItem(i).fields.get(0).fieldValue).append(';');
        return out.toString();
    }

    /** A Filter (group 0) or Sort (group 1) entry of the right drawer that the Actions item opens. */
    private void drawer(int group, String shortname) {
        // The Actions menu item opens the right drawer; the group is expanded so its children get
        // flat list positions.
        phone.menu("three_dots_item");
        ExpandableListView d = phone.view("right_drawer");
        d.expandGroup(group);
        // Children are matched on the shortname of their Columns entry, not on the text the drawer
        // shows.
        for (int c = 0; c < d.getExpandableListAdapter().getChildrenCount(group); c++)
            if (shortname.equals(((com.fendatro.corelib.webservices.Columns) d.getExpandableListAdapter().getChild(group, c)).shortname)) {
                // performItemClick works on flat positions, so the packed (group, child) position
                // is converted first.
                int flat = d.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, c));
                // A view is built for that position so the click reaches the list's item-click
                // listener as a tap would.
                d.performItemClick(d.getAdapter().getView(flat, null, d), flat, d.getItemIdAtPosition(flat));
                phone.settle();
                return;
            }
        // Reached only when no child of the group has that shortname, so a missing column fails
        // the test instead of clicking nothing.
        throw new IllegalArgumentException("no " + shortname);
    }

    @Test
    public void firstLoginPromptDownloadsEveryModuleAndAddedApplicantsAreRows() {
        // Every allowed module has profile screen rows, so the first download fetched all modules
        // and not only the chosen one.
        for (String module : AppConstants.ALLOWED_MODULES)
            assertTrue(module, SettingsFragementTest.screenRows(module, "CUSTOMER_PROFILE") > 0);
        // Rows appear in the order the profiles were added.
        assertEquals("Asha Verma;Bala Krishnan;", rows());
        String list = phone.screen();
        assertTrue(list.contains("9845099999"));
        // "Add New" is offered in the module chosen (app_id), not the last one downloaded
        assertTrue(org.robolectric.Shadows.shadowOf(phone.current()).getOptionsMenu().findItem(id("add_applicant")).isVisible());
    }

    @Test
    public void searchNarrowsTheRowsAndCollapsingShowsThemAll() {
        phone.menu("menu_search");
        // The query is set without submitting. The lowercase "bala" matches a capitalised name, so
        // the search ignores case.
        ListingFragement.mSearchView.setQuery("bala", false);
        phone.settle();
        assertEquals("Bala Krishnan;", rows());
        // Collapsing the search action view ends the search and both rows come back.
        ListingFragement.lSearchItem.collapseActionView();
        phone.settle();
        assertEquals("Asha Verma;Bala Krishnan;", rows());
    }

    @Test
    public void sortFlipsBetweenAscendingAndDescending() {
        // The first pick of a column sorts it ascending; a second pick of the same column flips it
        // to descending.
        drawer(1, "Name");
        assertEquals("Asha Verma;Bala Krishnan;", rows());
        drawer(1, "Name");
        assertEquals("Bala Krishnan;Asha Verma;", rows());
        // The sort choice is stored as "direction~key~type".
        assertEquals("desc~CUSTOMER_NAME~String", SharedPrefsManager.getStringValue(phone.app, "retain_sort_field"));
        // Choosing another column starts again ascending; the mobile numbers 9845012345 and
        // 9845099999 sort in the same order as the names.
        drawer(1, "Mobile");
        assertEquals("Asha Verma;Bala Krishnan;", rows());
    }

    /** Tags the row at the position with a new tag, through long press and the Tag item. */
    private void tag(int position, String tag) {
        // Long press puts the list into multi-select with this row selected.
        phone.longClick("lv_fendatro_app_listing", position);
        phone.menu("menu_tag");
        // The tag is created first and then ticked by its text before the selection is saved.
        phone.click("iv_add_tag");
        phone.type("et_tag", tag);
        phone.click("iv_ok");
        phone.click("cb_selector", tag);
        phone.click("btn_save");
        phone.pick("lv_fendatro_app_listing", position); // deselects it: the list leaves multi-select
    }

    /** Schedules the row at the position for a day days from today at noon, through long press and the Schedule item. */
    private void schedule(int position, int days) {
        phone.longClick("lv_fendatro_app_listing", position);
        phone.menu("menu_schedule");
        // Calendar months are zero-based, as DatePicker.updateDate expects, so the fields pass
        // straight through.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, days);
        phone.<DatePicker>view("dp_date").updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Only the hour is set; the minutes stay as the picker had them. Unlike tag, this helper
        // leaves the row selected.
        phone.<TimePicker>view("tp_time").setCurrentHour(12);
        phone.click("btn_save");
    }

    @Test
    public void filtersByEachType() {
        // Exact-value filter on the name column.
        drawer(0, "Name");
        phone.type("et_exact_value", "Bala Krishnan");
        phone.click("btn_filter");
        assertEquals("Bala Krishnan;", rows());
        // The banner shows each filter as " KEY (value)", with a leading space and the column key
        // rather than its shortname.
        assertEquals(" CUSTOMER_NAME (Bala Krishnan)", phone.<TextView>view("tv_filter_message").getText().toString());
        // Cancelling drops the filter and both rows come back.
        phone.click("ib_cancel");
        assertEquals("Asha Verma;Bala Krishnan;", rows());

        // Range filter: 9845000000 to 9845050000 keeps 9845012345 and drops 9845099999.
        drawer(0, "Mobile");
        phone.type("et_min_value", "9845000000");
        phone.type("et_max_value", "9845050000");
        phone.click("btn_filter");
        assertEquals("Asha Verma;", rows());
        phone.click("ib_cancel");

        // The second row is tagged, so the tag filter has exactly one match.
        tag(1, "VIP");
        drawer(0, "Tags");
        phone.click("cb_selector", "VIP");
        phone.click("btn_filter");
        assertEquals("Bala Krishnan;", rows());
        phone.click("ib_cancel");

        schedule(1, 3);
        // schedule leaves the row selected; picking it again leaves multi-select before the drawer
        // is opened.
        phone.pick("lv_fendatro_app_listing", 1);
        drawer(0, "Schedule");
        // Three days ahead lies outside both ticked days, so the scheduled row drops out.
        phone.<CheckBox>view("cb_today").setChecked(true);
        phone.<CheckBox>view("cb_tomorrow").setChecked(true);
        phone.<TimePicker>view("tp_from").setCurrentHour(0); // from the start of today: Asha's row dates from the setup
        phone.<TimePicker>view("tp_from").setCurrentMinute(0);
        phone.click("btn_filter");
        assertEquals("Asha Verma;", rows());
    }

    @Test
    public void filtersAreRetainedUpToThreeThenTheLimitDialogClearsThem() {
        // Only the second row carries the tag, so the name and tag filters both match it alone.
        tag(1, "VIP");
        drawer(0, "Name");
        phone.type("et_exact_value", "Bala Krishnan");
        phone.click("btn_filter");
        drawer(0, "Tags");
        phone.click("cb_selector", "VIP");
        phone.click("btn_filter");
        // Two different keys are filtered, and the count of retained filters is 2.
        assertEquals(2, SharedPrefsManager.getIntValue(phone.app, "retain_filter_count"));
        assertEquals("Bala Krishnan;", rows());
        // a filter on a key already retained is not applied again
        drawer(0, "Name");
        phone.type("et_exact_value", "Asha Verma");
        phone.click("btn_filter");
        // The second Name value neither replaced the first nor widened the result.
        assertEquals("Bala Krishnan;", rows());

        // The mobile range is the third retained key.
        drawer(0, "Mobile");
        phone.type("et_min_value", "9845000000");
        phone.type("et_max_value", "9845099999");
        phone.click("btn_filter");
        assertEquals(3, SharedPrefsManager.getIntValue(phone.app, "retain_filter_count"));
        // Each retained filter is stored under a numbered retain_filters key as
        // "key~value~kind~type~number"; the first is the exact Name filter, numbered 1.
        assertEquals("CUSTOMER_NAME~Bala Krishnan~EXACT~String~1", SharedPrefsManager.getStringValue(phone.app, "retain_filters1"));

        // With three filters retained, opening a fourth shows the limit message in place of a
        // filter form.
        drawer(0, "Name");
        // The expected text is looked up by resource name, so the check follows the app's own
        // string.
        assertTrue(phone.screen().contains(phone.app.getString(phone.app.getResources().getIdentifier("filter_retain_config_exceed", "string", phone.app.getPackageName()))));
        // Confirming the limit dialog clears every retained filter: the count is back to 0 and
        // both rows show again.
        phone.dialogButton(true);
        assertEquals(0, SharedPrefsManager.getIntValue(phone.app, "retain_filter_count"));
        assertEquals("Asha Verma;Bala Krishnan;", rows());
    }

    @Test
    public void aPastScheduleOrAHalfRangeIsRefused() {
        phone.longClick("lv_fendatro_app_listing", 0);
        phone.menu("menu_schedule");
        // Yesterday at the picker's current time is always before now, so saving must be refused.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        phone.<DatePicker>view("dp_date").updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        phone.click("btn_save");
        assertEquals(phone.app.getString(phone.app.getResources().getIdentifier("selection_should_be_after_current_time_", "string", phone.app.getPackageName())), phone.toast());
        // After the refusal the schedule dialog stays open; iv_close dismisses it and the pick
        // deselects the row.
        assertTrue(phone.dialog() != null);
        phone.click("iv_close");
        phone.pick("lv_fendatro_app_listing", 0);

        drawer(0, "Mobile");
        // Only the minimum of the range is typed.
        phone.type("et_min_value", "9845000000");
        phone.click("btn_filter");
        // The filter form is still on screen and nothing was retained, so a half range is not
        // applied.
        assertTrue(phone.screen().contains("et_max_value"));
        assertEquals(0, SharedPrefsManager.getIntValue(phone.app, "retain_filter_count"));
    }

    @Test
    public void longPressSelectsRowsForTagsSchedulesAndActions() {
        // Long press starts the selection; in that mode a plain pick adds a second row, giving "2
        // selected".
        phone.longClick("lv_fendatro_app_listing", 1);
        assertTrue(phone.screen().contains("1 selected"));
        phone.pick("lv_fendatro_app_listing", 0);
        assertTrue(phone.screen().contains("2 selected"));
        // The tag and the schedule below each apply to both selected rows at once.
        phone.menu("menu_tag");
        phone.click("iv_add_tag");
        phone.type("et_tag", "VIP");
        phone.click("iv_ok");
        phone.click("cb_selector", "VIP");
        phone.click("btn_save");
        phone.menu("menu_schedule");
        // Only the tomorrow box is ticked, and the check below compares the day alone, not the
        // time.
        phone.<CheckBox>view("cb_tomorrow").setChecked(true);
        phone.click("btn_save");
        for (ListingItems row : new ListingItems[]{ListingFragement.adapter.getItem(0), ListingFragement.adapter.getItem(1)}) {
            assertEquals("[VIP]", row.tags.toString());
            Calendar when = Calendar.getInstance();
            // The schedule is stored as epoch milliseconds in a string.
            when.setTimeInMillis(Long.parseLong(row.schedule));
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.add(Calendar.DATE, 1);
            // Comparing DAY_OF_YEAR also holds across a year end, since both sides come from
            // adding one day to today.
            assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), when.get(Calendar.DAY_OF_YEAR));
        }
        // profile rows offer no action: "Add Customer EKYC" is for add-customer applications
        phone.menu("three_dots_item");
        assertEquals(0, phone.<android.widget.ListView>view("lv_menu_actions").getCount());
    }

    /** A new connection opened from the "*" tile is a work-list row whose one action opens its customer eKYC search. */
    @Test
    public void addCustomerEkycOpensTheSearchScreenForTheSelectedApplication() {
        phone.back(); // leaving the list drops its applications
        // The new connection's form opens in the container; its arguments carry the Applicationid
        // it was given.
        phone.pick("gv_main_menu", "New Connection");
        String made = shown().getString("Applicationid");
        // iv_list goes to the work list, where the new application is the first row after the list
        // was left above.
        phone.click("iv_list");
        phone.longClick("lv_fendatro_app_listing", 0);
        phone.menu("three_dots_item");
        // Exactly one action is offered for this kind of row.
        assertEquals(1, phone.<android.widget.ListView>view("lv_menu_actions").getCount());
        phone.pick("lv_menu_actions", "Add Customer EKYC");
        // The same application id reaches the search screen, so the action hands the selected row
        // on.
        assertEquals("CAS_SEARCH_CUSTOMER", shown().getString("screentypeid"));
        assertEquals(made, shown().getString("Applicationid"));
        assertTrue(phone.screen().contains("Customer Authentication"));
    }

    /** The arguments of the screen the fragment container shows. */
    private android.os.Bundle shown() {
        // Needs the current activity to be a support FragmentActivity with a fragment in
        // fragment_container; if that fragment is null, getArguments throws.
        return ((android.support.v4.app.FragmentActivity) phone.current()).getSupportFragmentManager()
                .findFragmentById(id("fragment_container")).getArguments();
    }

    /** The State of each profile chosen in its form; the list-type filter offers the states the rows hold. */
    @Test
    @Config(qualifiers = "w360dp-h4000dp")
    public void filtersByAListedState() {
        for (int row = 0; row < 2; row++) { // Delhi, then Karnataka
            phone.pick("lv_fendatro_app_listing", row);
            // Spinner position 2 - row: 2 for the first row, 1 for the second.
            phone.pick(phone.field("State", "sp_single_selection_values"), 2 - row);
            phone.click("rl_listing_container");
        }
        // The State filter is list-type: its choices are the states the rows hold, two here.
        drawer(0, "State");
        assertEquals(2, phone.<android.widget.ListView>view("lv_selector_items").getCount());
        phone.click("cb_selector", "Karnataka");
        phone.click("btn_filter");
        assertEquals("Bala Krishnan;", rows());
        assertEquals(" PROFILE_STATE (Karnataka)", phone.<TextView>view("tv_filter_message").getText().toString());
    }
}
