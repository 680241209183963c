/*
 * Drives the app under Robolectric through one logged-in AppDriver per test, created in setUp and
 * stopped in tearDown, and checks the drawer's log-off path.
 */
package com.fendatro.icas;

import static org.junit.Assert.assertEquals;

import com.fendatro.host.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MobilActivityTest {

    private AppDriver phone;

    @Before
    public void setUp() throws Exception {
        phone = new AppDriver().login();
    }

    @After
    public void tearDown() {
        phone.stop();
    }

    /** Log off from the drawer: the server ends the session and the login screen comes back. */
    @Test
    public void logOffReturnsToTheLoginScreen() {
        phone.pick("navList", "Logout");
        assertEquals("Logged off successfully.", phone.toast());
        // Compares only the simple class name, so an activity named LoginActivity in any package
        // passes.
        assertEquals("LoginActivity", phone.current().getClass().getSimpleName());
    }
}
