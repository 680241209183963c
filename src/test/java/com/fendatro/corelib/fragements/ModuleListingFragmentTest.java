/*
 * Drives the module grid from login. It checks which tiles the grid shows, that a module tile
 * opens the main menu and sets the selected module id, and that a main-menu item leads through the
 * sub menu to a detail screen. shown returns the fragment in the container so each step can assert
 * its type.
 */
package com.fendatro.corelib.fragements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.GridView;

import com.fendatro.host.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModuleListingFragmentTest {

    private AppDriver phone;

    @Before
    public void setUp() throws Exception {
        phone = new AppDriver().login("9876543210", "Ravi Sharma");
    }

    @After
    public void tearDown() {
        phone.stop();
    }

    /**
     * findFragmentById returns null when the container is empty, which makes the instanceof checks
     * fail.
     */
    private Object shown() {
        return ((FragmentActivity) phone.current()).getSupportFragmentManager().findFragmentById(phone.app.getResources()
                .getIdentifier("fragment_container", "id", phone.app.getPackageName()));
    }

    @Test
    public void moduleTileOpensItsMainMenuAndASubMenuOpensItsScreen() {
        String grid = phone.screen();
        // the QUOTATION module is shown as its four agent tiles
        assertTrue(grid.contains("Register Agent"));
        assertFalse(grid.contains("Manage Agents"));
        // The grid holds seven tiles, counting the four agent tiles; "Manage Agents" is not among
        // them.
        assertEquals(7, phone.<GridView>view("gridview").getCount());

        phone.pick("gridview", "Customer On-boarding");
        assertTrue(shown() instanceof MainMenuFragment);
        // Picking the tile sets the module id that getSelectedModuleID reads back statically.
        assertEquals("APPENTRY", ModuleListingFragment.getSelectedModuleID());
        phone.downloadConfiguration();
        // Back after the download returns to the same main menu.
        phone.back();
        assertTrue(shown() instanceof MainMenuFragment);

        phone.pick("gv_main_menu", "Search");
        assertTrue(shown() instanceof SubMenuFragment);
        assertTrue(phone.screen().contains("Customer On-boarding"));
        // The sub menu lists the module's screens by name; this one opens a
        // ListingDetailFragement.
        phone.pick("lv_sub_menu", "Customer eKYC");
        assertTrue(shown() instanceof ListingDetailFragement);
        assertTrue(phone.screen().contains("Customer Authentication"));
    }
}
