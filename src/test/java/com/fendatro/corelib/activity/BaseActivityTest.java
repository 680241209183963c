package com.fendatro.corelib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fendatro.corelib.custom.ExitActivity;
import com.fendatro.host.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    private AppDriver phone;

    @Before
    public void setUp() throws Exception {
        phone = new AppDriver().login();
    }

    @After
    public void tearDown() {
        phone.stop();
    }

    private static void assertEndsTheApp(Intent intent) {
        assertEquals(ExitActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /** The status of a process exit within the time given, or -1. */
    private static int exitWithin(Duration time) {
        final int[] exit = {-1};
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() { // the process exit, seen and stopped
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            shadowOf(Looper.getMainLooper()).idleFor(time);
        } finally {
            System.setSecurityManager(before);
        }
        return exit[0];
    }

    /** Twenty minutes in the background end the app: its task is cleared and the process exits. */
    @Test
    public void twentyMinutesInTheBackgroundEndTheApp() {
        phone.home();
        assertEquals(-1, exitWithin(Duration.ofMinutes(19)));
        assertEquals(0, exitWithin(Duration.ofMinutes(1)));
        assertEndsTheApp(shadowOf(phone.app).getNextStartedActivity());
    }

    /** After a long time in the app, a few minutes in the background leave it running. */
    @Test
    public void aShortTimeInTheBackgroundAfterLongUseKeepsTheApp() {
        assertEquals(-1, exitWithin(Duration.ofMinutes(15)));
        phone.home();
        assertEquals(-1, exitWithin(Duration.ofMinutes(6)));
    }

    /** Back on the module grid asks to exit; OK ends the app. */
    @Test
    public void theExitDialogEndsTheApp() {
        phone.back();
        ((android.app.AlertDialog) phone.dialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEndsTheApp(shadowOf(phone.app).getNextStartedActivity());
    }
}
