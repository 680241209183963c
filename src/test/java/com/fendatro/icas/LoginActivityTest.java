package com.fendatro.icas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.fendatro.host.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private AppDriver phone;

    @Before
    public void setUp() throws Exception {
        phone = new AppDriver();
    }

    @After
    public void tearDown() {
        phone.stop();
    }

    @Test
    public void returningRetailerPicksAUserAndReachesTheModuleGrid() {
        PreferenceManager.getDefaultSharedPreferences(phone.app).edit().putString("EVD", "9876543210").commit();
        phone.launch();
        phone.click("btn_refresh_user");
        phone.pick("spin_select_user", 1);
        phone.click("btn_pos_proceed");
        System.out.println(phone.screen());
        assertEquals("MobilActivity", phone.current().getClass().getSimpleName());
        assertTrue(phone.screen().contains("Customer On-boarding"));
    }
}
