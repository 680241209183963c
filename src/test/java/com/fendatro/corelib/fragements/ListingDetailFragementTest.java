package com.fendatro.corelib.fragements;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.fendatro.host.AppDriver;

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
        phone = new AppDriver().loginWithConfiguration();
    }

    @After
    public void tearDown() {
        phone.stop();
    }

    @Test
    public void childTabsOfARepeatableTabAreAddedAndDeleted() {
        phone.pick("gridview", 0);
        phone.click("iv_list");
        phone.menu("add_applicant");
        phone.pick("lv_menu_actions", 0);
        // a swipe of the tab strip to its second tab
        phone.<ViewPager>view("pager").setCurrentItem(1);
        phone.settle();
        TabLayout children = phone.view("tabs_child");
        assertEquals(1, children.getTabCount());
        phone.type(phone.field("Member Title", "edt_value"), "Father");
        phone.type(phone.field("Member Name", "edt_value"), "Mohan Kumar");

        phone.click("iv_add_tab");
        assertEquals(2, children.getTabCount());
        assertEquals(1, children.getSelectedTabPosition());
        assertEquals("Father", children.getTabAt(0).getText().toString());
        phone.type(phone.field("Member Name", "edt_value"), "Lata Kumar");

        phone.click("iv_delete_tab");
        phone.dialogButton(true);
        assertEquals(1, children.getTabCount());
        assertEquals("Father", children.getTabAt(0).getText().toString());
    }
}
