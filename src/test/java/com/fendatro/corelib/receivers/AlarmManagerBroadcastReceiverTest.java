/*
 * Checks that scheduling a work-list row sets an alarm ahead of its due time, and that firing the
 * alarm posts a notification. setUp logs in with configuration and enters the first module. The
 * test fills an application, schedules it for tomorrow 10:00, reads the next alarm from the shadow
 * AlarmManager, sends its PendingIntent and reads the first notification posted.
 */
package com.fendatro.corelib.receivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.fendatro.host.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AlarmManagerBroadcastReceiverTest {

    private AppDriver phone;

    @Before
    public void setUp() throws Exception {
        phone = new AppDriver().loginWithConfiguration();
        phone.pick("gridview", 0);
    }

    @After
    public void tearDown() {
        phone.stop();
    }

    /** A schedule set from the work list for tomorrow 10:00 raises its reminder 30 minutes before (the reminder setting). */
    @Test
    public void aScheduleRaisesItsReminder() throws Exception {
        // The first main-menu item's form is filled, so the list has a row to schedule.
        phone.pick("gv_main_menu", 0);
        phone.fillApplication("89910000000000000011");
        phone.click("iv_list");
        phone.longClick("lv_fendatro_app_listing", 0);
        phone.menu("menu_schedule");
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DATE, 1);
        when.set(Calendar.HOUR_OF_DAY, 10);
        when.set(Calendar.MINUTE, 0);
        when.set(Calendar.SECOND, 0);
        // Seconds and milliseconds are zeroed so the expected time matches a picker that sets only
        // hour and minute.
        when.set(Calendar.MILLISECOND, 0);
        phone.<DatePicker>view("dp_date").updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        phone.<TimePicker>view("tp_time").setCurrentHour(10);
        phone.<TimePicker>view("tp_time").setCurrentMinute(0);
        phone.click("btn_save");

        ShadowAlarmManager alarms = shadowOf((AlarmManager) phone.app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm reminder = alarms.getNextScheduledAlarm();
        // Due time minus 30 * 60000 ms = 1,800,000 ms; the long literal keeps the product a long.
        assertEquals(when.getTimeInMillis() - 30 * 60000L, reminder.triggerAtTime);
        // Sending the PendingIntent delivers it as the alarm would.
        reminder.operation.send();
        phone.settle();
        Notification shown = shadowOf((NotificationManager) phone.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // The text gives the due time in 12-hour form.
        assertEquals("New due at 10:00 AM", shadowOf(shown).getContentText().toString());
    }
}
