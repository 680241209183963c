/*
 * Robolectric test that the drawer's FAQ entry shows the faq_text string, looked up by name and
 * with newlines turned to spaces before the match, and that Back returns to the screen holding
 * gridview.
 */
package com.fendatro.corelib.fragements;

import static org.junit.Assert.assertTrue;

import com.fendatro.host.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpScreenFragmentTest {

    private AppDriver phone;

    @Before
    public void setUp() throws Exception {
        phone = new AppDriver().login("9876543210", "Ravi Sharma");
    }

    @After
    public void tearDown() {
        phone.stop();
    }

    @Test
    public void drawerFaqShowsTheHelpAndBackReturnsToTheModules() {
        phone.pick("navList", "FAQ");
        String help = phone.screen();
        assertTrue(help.contains(phone.app.getString(phone.app.getResources().getIdentifier("faq_text", "string", phone.app.getPackageName())).replace('\n', ' ')));
        phone.back();
        assertTrue(phone.screen().contains("gridview"));
    }
}
