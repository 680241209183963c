/*
 * Names the Notifications table and its columns; unlike the module-scoped tables, its public
 * TABLE_NAME is used as it stands, with no prefix.
 */
package com.fendatro.corelib.db.tables;

import android.provider.BaseColumns;

public class NotificationsTable {
	public static final String PATH = "NOTIFICATIONS_TABLE";
	public static final String TABLE_NAME = "Notifications";
	
	public static class Cols {
		public static final String ID = BaseColumns._ID;
		public static final String APP_ID = "appid";
		public static final String NOTIFICATION_ID = "notificationId";
		public static final String NOTIFICATION_TEXT = "notificationtext";
		public static final String NOTIFICATION_APPLICTION_ID = "applicationId";
		public static final String NOTIFICATION_STATUS = "status";
	}
}
