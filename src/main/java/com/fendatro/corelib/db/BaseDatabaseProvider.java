package com.fendatro.corelib.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.fendatro.corelib.db.tables.ApplicationsTable;
import com.fendatro.corelib.db.tables.GlobalSettingsTable;
import com.fendatro.corelib.db.tables.GridConfigTable;
import com.fendatro.corelib.db.tables.ListConfigTable;
import com.fendatro.corelib.db.tables.MasterMetaDataTable;
import com.fendatro.corelib.db.tables.MastersTable;
import com.fendatro.corelib.db.tables.NotificationsTable;
import com.fendatro.corelib.db.tables.ReceiptConfigTable;
import com.fendatro.corelib.db.tables.ReceiptHistoryTable;
import com.fendatro.corelib.db.tables.ScreenConfigTable;
import com.fendatro.corelib.db.tables.SystemSettingsTable;
import com.fendatro.corelib.db.tables.TabItemsTable;
import com.fendatro.corelib.db.tables.UserLoginTable;
import com.fendatro.corelib.fragements.ModuleListingFragment;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The app's one database, shared by the provider and by the code that queries it directly. A uri
 * names its table by its only path segment: one of the keys of getUri, resolved when each call is
 * made (the per-module tables follow the selected module), or a table name as it is.
 */
public class BaseDatabaseProvider extends ContentProvider {

    public static final String AUTHORITY = "com.fendatro.icas";
    /**
     * SQLCipher opens a database with an empty password unencrypted.
     */
    private static final String PASSWORD = "";

    private static DatabaseHelper mDatabaseHelper;

    /**
     * Runs once per process. The database is opened (and created or upgraded) here with no module
     * selected: DatabaseHelper names each module's tables as the module id followed by the table
     * class's name, which itself starts with the selected module.
     */
    @Override
    public boolean onCreate() {
        String selectedModuleId = ModuleListingFragment.getSelectedModuleID();
        ModuleListingFragment.setSelectedModuleID("");
        try {
            SQLiteDatabase.loadLibs(getContext());
            mDatabaseHelper = new DatabaseHelper(getContext());
            getEncryptedReadableDatabase();
        } finally {
            ModuleListingFragment.setSelectedModuleID(selectedModuleId);
        }
        return true;
    }

    public static Uri getUri(String key) {
        return Uri.parse("content://" + AUTHORITY + "/" + key);
    }

    /**
     * The writable handle; the helper keeps it open and reopens it after a close.
     */
    public static SQLiteDatabase getEncryptedReadableDatabase() {
        return mDatabaseHelper.getWritableDatabase(PASSWORD);
    }

    public static void beginTransaction() {
        getEncryptedReadableDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getEncryptedReadableDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getEncryptedReadableDatabase().endTransaction();
    }

    private static String getTableName(Uri uri) {
        String key = uri.getLastPathSegment();
        switch (key) {
            case "TAB_ITEMS": return TabItemsTable.getTableName();
            case "APPLICATIONS": return ApplicationsTable.getTableName();
            case "SCREEN_CONFIG": return ScreenConfigTable.getTableName();
            case "GRID_CONFIG": return GridConfigTable.getTableName();
            case "LIST_CONFIG": return ListConfigTable.getTableName();
            case "MASTERS": return MastersTable.getTableName();
            case "MASTER_METADATA": return MasterMetaDataTable.getTableName();
            case "RECEIPT_CONFIG": return ReceiptConfigTable.getTableName();
            case "RECEIPT_HISTORY": return ReceiptHistoryTable.getTableName();
            case "SYSTEM_SETTINGS": return SystemSettingsTable.getTableName();
            case "GLOBAL_SETTINGS": return GlobalSettingsTable.getTableName();
            case "NOTIFICATIONS": return NotificationsTable.TABLE_NAME;
            case "LOGIN": return UserLoginTable.TABLE_NAME;
            default: return key;
        }
    }

    /**
     * Projection, selection and sort order go into the SQL as given, so "DISTINCT x",
     * "max(grid_seq) AS count" and "_id LIMIT 1" work.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return getEncryptedReadableDatabase().query(getTableName(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + getTableName(uri);
    }

    /**
     * Returns null when the row was not inserted (for example a UNIQUE conflict).
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = getEncryptedReadableDatabase().insert(getTableName(uri), null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    /**
     * All rows in one transaction; returns how many were inserted.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db = getEncryptedReadableDatabase();
        String table = getTableName(uri);
        int count = 0;
        db.beginTransaction();
        try {
            for (ContentValues cv : values) {
                if (db.insert(table, null, cv) >= 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return getEncryptedReadableDatabase().update(getTableName(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return getEncryptedReadableDatabase().delete(getTableName(uri), selection, selectionArgs);
    }
}
