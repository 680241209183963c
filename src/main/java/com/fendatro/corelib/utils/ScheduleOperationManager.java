/*
 * Holds one process-wide instance that sets a one-time reminder alarm for an application record.
 * It reads the reminder interval, the applicant's full name and the record id through
 * DatabaseManager, and hands them to AlarmManagerBroadcastReceiver.
 */
package com.fendatro.corelib.utils;

import android.content.Context;
import android.util.Log;

import com.fendatro.corelib.db.DatabaseManager;
import com.fendatro.corelib.receivers.AlarmManagerBroadcastReceiver;
import com.fendatro.corelib.webservices.Applications;

import java.util.ArrayList;
import java.util.Calendar;

public class ScheduleOperationManager {
	
	private Context context;
	private static ScheduleOperationManager schedular;
	
	private AlarmManagerBroadcastReceiver alarm;
	

	private ScheduleOperationManager(Context contex) {
		this.context = contex;
		alarm = new AlarmManagerBroadcastReceiver();
	}
	
	/**
	 * Synchronized so that two first calls build only one instance. The context from the first
	 * call is kept, and later calls' contexts are ignored.
	 */
	public static synchronized ScheduleOperationManager getInstance(Context contex) {
		if(schedular == null) {
			schedular = new ScheduleOperationManager(contex);
		}
		
		return schedular;
	}
	
	public void updateScheduleOfSelectedItem(Applications app, Calendar date) {
		String alarmDiff = DatabaseManager.getReminderInterval(context);
		String appName = CommonUtils.getAppName(context);
		char character = (char) appName.charAt(0);
		ArrayList<Applications> apps = DatabaseManager.getApplications(context, app.Applicationid , app.applicantid , app.screenid);
		String fn = DatabaseManager.getApplicantFullName(context, app.Applicationid, app.applicantid, app.screenid);

		// Only the first matching record is used; when none match, no alarm is set.
		if(apps.size() > 0) {
			// alarm id: char code of the app name's first letter followed by the record id
			String idTxt = (int)character + apps.get(0)._id;
				Log.e("idTxt", date.toString());
				// For example, an app name starting with 'A' (65) and a record id of 12 give
				// "6512", which becomes 6512. If the joined digits go past the int range, parseInt
				// throws NumberFormatException.
				int id = Integer.parseInt(idTxt);
				alarm.setOnetimeTimer(context, fn, id , date.getTimeInMillis(), alarmDiff);
		}

	}
}
