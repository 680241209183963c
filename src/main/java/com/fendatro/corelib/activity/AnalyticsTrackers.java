package com.fendatro.corelib.activity;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the app's Google Analytics trackers, one per target, each made on first use. The app
 * carries no analytics property id: the APP tracker is named after the app's package, and the
 * hits go to the Google Analytics stand-in, which logs them under that name.
 */
public final class AnalyticsTrackers {

	public enum Target {
		APP
	}

	private static AnalyticsTrackers sInstance;

	private final Map<Target, Tracker> mTrackers = new HashMap<Target, Tracker>();
	private final Context mContext;

	private AnalyticsTrackers(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * Called from the application's onCreate. A new application (a new process, or a new test)
	 * replaces the trackers of the previous one.
	 */
	public static synchronized void initialize(Context context) {
		sInstance = new AnalyticsTrackers(context);
	}

	public static synchronized AnalyticsTrackers getInstance() {
		if (sInstance == null) {
			throw new IllegalStateException("Call initialize() before getInstance()");
		}
		return sInstance;
	}

	public synchronized Tracker get(Target target) {
		Tracker tracker = mTrackers.get(target);
		if (tracker == null) {
			switch (target) {
				case APP:
					tracker = GoogleAnalytics.getInstance(mContext).newTracker(mContext.getPackageName());
					break;
				default:
					throw new IllegalArgumentException("Unhandled analytics target " + target);
			}
			mTrackers.put(target, tracker);
		}
		return tracker;
	}
}
