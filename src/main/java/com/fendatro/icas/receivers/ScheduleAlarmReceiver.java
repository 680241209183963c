/*
 * Handles a broadcast by opening a screen in a fresh task. It opens the login screen when the
 * utility says the app is not in the background, and the listing screen otherwise.
 */
package com.fendatro.icas.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fendatro.corelib.utils.CommonUtils;
import com.fendatro.icas.LoginActivity;
import com.fendatro.icas.MobilActivity;

public class ScheduleAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!CommonUtils.isApplicationSentToBackground(context)) {
			Intent inten = new Intent(context.getApplicationContext(),
					LoginActivity.class);
			// NEW_TASK lets a receiver context start an activity; CLEAR_TASK then wipes the old
			// task.
			inten.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(inten);
		} else {
			Intent inten = new Intent(context.getApplicationContext(),
					MobilActivity.class);
			inten.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(inten);
		}
	}

}
