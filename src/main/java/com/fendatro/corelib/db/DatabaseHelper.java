/*
 * Creates and upgrades the app's SQLCipher database of login, menu, configuration, application and
 * settings tables. Most tables are made once per offered module: each create method walks
 * RefData._offeredModules and puts the module id in front of a table name taken from a table
 * class. onCreate runs every create step, and onUpgrade runs it again after its column changes.
 * That rerun is harmless because createTable only issues CREATE TABLE IF NOT EXISTS, which leaves
 * existing tables and rows alone. The exception is Notifications, which is dropped and rebuilt
 * each time, so a rerun clears its rows.
 */
package com.fendatro.corelib.db;

import android.content.Context;

import com.fendatro.corelib.db.tables.ApplicationsTable;
import com.fendatro.corelib.db.tables.GlobalSettingsTable;
import com.fendatro.corelib.db.tables.GridConfigTable;
import com.fendatro.corelib.db.tables.ListConfigTable;
import com.fendatro.corelib.db.tables.MasterMetaDataTable;
import com.fendatro.corelib.db.tables.MastersTable;
import com.fendatro.corelib.db.tables.ReceiptConfigTable;
import com.fendatro.corelib.db.tables.ReceiptHistoryTable;
import com.fendatro.corelib.db.tables.ScreenConfigTable;
import com.fendatro.corelib.db.tables.SettingsOfflineTable;
import com.fendatro.corelib.db.tables.SystemSettingsTable;
import com.fendatro.corelib.db.tables.TabItemsTable;
import com.fendatro.corelib.db.tables.VersionConfigTable;
import com.fendatro.corelib.model.Module.AppModule;
import com.fendatro.corelib.refData.RefData;

import java.text.MessageFormat;
import java.util.Iterator;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Opening the database through this SQLCipher helper needs a passphrase. The helper calls onCreate
 * for a new file, and onUpgrade when the stored version is below CURRENT_DB_VERSION.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Same text as the trigger name written into the SQL of createDeleteApplicationTrigger and
     * dropTrigger.
     */
    private static final String DELETE_APPLICATION = "delete_application";
    /**
     * Raising this makes the helper call onUpgrade with newVersion set to the new value. onUpgrade
     * has a case only for 5, so any other value falls to default and just reruns onCreate.
     */
    private static final int CURRENT_DB_VERSION = 5;
    /**
     * File name in the app's database directory. Changing it starts a new empty database instead
     * of upgrading the existing one.
     */
    private static final String DB_NAME = "rsystemscore.db";

    /**
     * A null cursor factory means the library's default cursors. Nothing is opened here; the file
     * is created or upgraded on the first call that gets the database.
     */
    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, CURRENT_DB_VERSION);
    }

    /**
     * Runs for a new database file and again at the end of every upgrade. Order matters where SQL
     * refers to other tables: the delete trigger names the per-module applications and tab items
     * tables, so both are created before it.
     */
    public void onCreate(SQLiteDatabase db) {
        createUserLoginTable(db);
        createAllowedModulesTable(db);
        createAllowedMenuesTable(db);
        createAllowedSubMenuTable(db);

        createMasterMetaDataTable(db);
        createMastersTable(db);
        createGridConfigTable(db);
        createReceiptConfigTable(db);
        createScreenConfigTable(db);
        createGlobalSettingsTable(db);
        createSystemSettingsTable(db);
        createListConfigTable(db);
        createTabItemsTable(db);
        createApplicationsTable(db);
        createNotificationsTable(db);

        // Must come after createApplicationsTable. SQLite rejects CREATE TRIGGER on a table that
        // does not exist yet, and that exception would abort the rest of onCreate.
        createDeleteApplicationTrigger(db);

        createVersionConfigTable(db);
        createReceiptHistoryTable(db);
        createSettingsOfflineTable(db);
        createResetLogTable(db);
    }

    /**
     * Called with the stored version and CURRENT_DB_VERSION. The switch reads only newVersion and
     * never oldVersion, so with newVersion 5 a file at version 3 goes through the same steps as
     * one at version 4.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch(newVersion) {
            case 5:
                try {
                    // CREATE TABLE IF NOT EXISTS leaves existing screen config tables with their
                    // old columns, so the action column is added here. A failed ALTER, such as on
                    // a missing table, skips only that table, not the other ALTERs or the onCreate below.
                    alterTable(db, "APPENTRY_SCREENCONFIGTABLE", "action", "VARCHAR");
                    alterTable(db, "FIELDVERI_SCREENCONFIGTABLE", "action", "VARCHAR");
                    alterTable(db, "QUOTATION_SCREENCONFIGTABLE", "action", "VARCHAR");
                    alterTable(db, "COLLECTION_SCREENCONFIGTABLE", "action", "VARCHAR");
                } catch (Exception e) {}
            // Case 5 has no break, so after its ALTERs control falls into default. onCreate then
            // adds any table still missing, such as tables for modules offered since the file was
            // made.
            default:
                onCreate(db);
        }
    }

    /**
     * Adds a column only when isFieldExist does not find it, so running the upgrade twice does not
     * fail on a duplicate column. dataTypeAndDefaultValue is pasted after the column name as
     * given; for example "VARCHAR" gives ALTER TABLE T ADD COLUMN action VARCHAR. A failed ALTER
     * is swallowed, so callers get no sign of it.
     */
    private void alterTable(SQLiteDatabase db, String tableName, String newColumn, String dataTypeAndDefaultValue) {
        boolean isColumnExist = this.isFieldExist(db, tableName, newColumn);
        if(!isColumnExist) {
            try {
                db.execSQL("ALTER TABLE  " + tableName + "  ADD COLUMN " + newColumn + " " + dataTypeAndDefaultValue);
            } catch (Exception e) {
                ;
            }
        }

    }

    /**
     * Returns true only if the table can be queried and its result has a column with exactly that
     * name. A missing table or any other query error yields false rather than an exception.
     */
    public boolean isFieldExist(SQLiteDatabase db, String tableName, String fieldName) {
        boolean isExist = false;
        Cursor res = null;
        try {

            // LIMIT 1 keeps the read small. The column names come from the prepared statement
            // rather than from the rows, so even an empty table reports its columns.
            res = db.rawQuery("Select * from " + tableName + " limit 1", null);
            // getColumnIndex gives -1 when no result column has this name, and that is the only
            // case treated as absent.
            int columnIndex = res.getColumnIndex(fieldName);
            if(columnIndex != -1) {
                isExist = true;
            }
        } catch (Exception e) {
            ;
        } finally {
            // res is still null when rawQuery threw, so only a cursor that was actually opened
            // gets closed. A failure while closing is ignored so that the found flag is still
            // returned.
            if(res != null) {
                try {
                    res.close();
                } catch (Exception e) {
                    ;
                }
            }

        }

        return isExist;
    }

    /**
     * For each offered module, adds a trigger that runs after a row is deleted from that module's
     * applications table and removes the tab items rows of the same module that belong to the
     * deleted application.
     */
    private void createDeleteApplicationTrigger(SQLiteDatabase db) {
        Iterator moduleIterator = RefData._offeredModules.iterator();

        while(moduleIterator.hasNext()) {
            AppModule mModule = (AppModule)moduleIterator.next();
            // Rows are matched against the deleted row (old.) on three pairs: applicationid to
            // application_id, applicantid to applicant_id, and user_name to created_by_user_id. A
            // tab item whose user_name differs from the application's creator is kept.
            String DELETE_APPLICATION_TRIGGER = "CREATE TRIGGER IF NOT EXISTS delete_application AFTER DELETE ON " + mModule.get_moduleId() + ApplicationsTable.getTableName() + " FOR EACH ROW BEGIN DELETE FROM " + mModule.get_moduleId() + TabItemsTable.getTableName() + " WHERE applicationid=old.application_id and applicantid=old.applicant_id and user_name=old.created_by_user_id; END";
            // IF NOT EXISTS makes the statement a no-op when a trigger of this name is already
            // present, so rerunning onCreate during an upgrade does not throw here.
            db.execSQL(DELETE_APPLICATION_TRIGGER);
        }

    }

    /**
     * A single shared table, not one per module. The ModuleId and UserId columns let rows for
     * several modules and users sit side by side.
     */
    private void createAllowedModulesTable(SQLiteDatabase db) {
        StringBuilder mAllowedModulesTableFields = new StringBuilder();
        mAllowedModulesTableFields.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                                  .append("ModuleId").append(" VARCHAR, ")
                                  .append("ModuleName").append(" VARCHAR, ")
                                  .append("TextColor").append(" VARCHAR, ")
                                  .append("TopColor").append(" VARCHAR, ")
                                  .append("BottomColor").append(" VARCHAR, ")
                                  .append("ImageId").append(" VARCHAR, ")
                                  .append("UserId").append(" VARCHAR ");

        createTable(db, "AllowedModules", mAllowedModulesTableFields.toString());
    }

    /**
     * Same layout as AllowedModules, plus MenuId, MenuName and MenuType. A menu row is tied to its
     * module through ModuleId.
     */
    private void createAllowedMenuesTable(SQLiteDatabase db) {
        StringBuilder mAllowedMenuesTableFields = new StringBuilder();
        mAllowedMenuesTableFields.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                                 .append("ModuleId").append(" VARCHAR, ")
                                 .append("MenuId").append(" VARCHAR, ")
                                 .append("MenuName").append(" VARCHAR, ")
                                 .append("MenuType").append(" VARCHAR, ")
                                 .append("TextColor").append(" VARCHAR, ")
                                 .append("TopColor").append(" VARCHAR, ")
                                 .append("BottomColor").append(" VARCHAR, ")
                                 .append("ImageId").append(" VARCHAR, ")
                                 .append("UserId").append(" VARCHAR ");

        createTable(db, "AllowedMenues", mAllowedMenuesTableFields.toString());
    }

    /**
     * Adds SubMenuId under a ModuleId and MenuId pair, so a submenu row is placed by both of those
     * ids.
     */
    private void createAllowedSubMenuTable(SQLiteDatabase db) {
        StringBuilder mAllowedSubMenuTableFields = new StringBuilder();
        mAllowedSubMenuTableFields.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                                  .append("ModuleId").append(" VARCHAR, ")
                                  .append("MenuId").append(" VARCHAR, ")
                                  .append("SubMenuId").append(" VARCHAR, ")
                                  .append("SubMenuName").append(" VARCHAR, ")
                                  .append("TextColor").append(" VARCHAR, ")
                                  .append("TopColor").append(" VARCHAR, ")
                                  .append("BottomColor").append(" VARCHAR, ")
                                  .append("ImageId").append(" VARCHAR, ")
                                  .append("UserId").append(" VARCHAR ");

        createTable(db, "AllowedSubMenu", mAllowedSubMenuTableFields.toString());
    }

    /**
     * The drop runs every time onCreate runs, including at the end of each upgrade. Stored
     * notifications are lost at that point and the table comes back empty.
     */
    private void createNotificationsTable(SQLiteDatabase db) {
        try {
            // Throwable is caught so that a failed drop still lets the create below run. DROP
            // TABLE IF EXISTS does not itself fail on a missing table.
            this.dropTable(db, "Notifications");
        } catch (Throwable e) {
            ;
        }
        StringBuilder userLoginTableFields = new StringBuilder();
        userLoginTableFields.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ").append("appid").append(" VARCHAR, ").append("notificationId").append(" VARCHAR, ")
                .append("notificationtext").append(" VARCHAR, ").append("applicationId").append(" VARCHAR, ").append("status").append(" VARCHAR");

        this.createTable(db, "Notifications", userLoginTableFields.toString());
    }

    /**
     * A single shared table, not one per module. last_synced_on is declared LONG, a type name that
     * gives SQLite numeric affinity.
     */
    private void createUserLoginTable(SQLiteDatabase db) {
        StringBuilder userLoginTableFields = new StringBuilder();
        userLoginTableFields.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                                  .append("username").append(" VARCHAR, ")
                                  .append("last_synced_on").append(" LONG, ")
                                  .append("login_attempts").append(" INTEGER, ")
                                  .append("password").append(" VARCHAR, ")
                                  .append("ping_fed_user").append(" VARCHAR, ")
                                  .append("login_token").append(" VARCHAR, ")
                                  .append("client_token").append(" VARCHAR, ")
                                  .append("release_version").append(" VARCHAR, ")
                                  .append("last_login_time").append(" VARCHAR, ")
                                  .append("ping_fed_pass").append(" VARCHAR");

        this.createTable(db, "UserLoginTable", userLoginTableFields.toString());
    }

    /**
     * Each offered module gets a table named by its module id followed by MasterMetaDataTable's
     * name. Each row holds a mastername and the master it depends on.
     */
    private void createMasterMetaDataTable(SQLiteDatabase db) {
        Iterator moduleIterator = RefData._offeredModules.iterator();

        while(moduleIterator.hasNext()) {
            AppModule mModule = (AppModule)moduleIterator.next();
            StringBuilder masterMetaDataTableFields = new StringBuilder();
            masterMetaDataTableFields.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                                     .append("mastername").append(" VARCHAR, ")
                                     .append("dependson").append(" VARCHAR");

            String mTableName = mModule.get_moduleId() + MasterMetaDataTable.getTableName();
            this.createTable(db, mTableName, masterMetaDataTableFields.toString());
        }

    }

    /**
     * Per-module master lists. Each row holds a code and description under a mastername, plus a
     * parentcode pointing to a parent entry and an operation value.
     */
    private void createMastersTable(SQLiteDatabase db) {
        Iterator moduleIterator = RefData._offeredModules.iterator();

        while(moduleIterator.hasNext()) {
            AppModule mModule = (AppModule)moduleIterator.next();
            StringBuilder mastersTableFields = new StringBuilder();
            mastersTableFields.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                                   .append("mastername").append(" VARCHAR, ")
                                   .append("code").append(" VARCHAR, ")
                                   .append("description").append(" VARCHAR, ")
                                   .append("parentcode").append(" VARCHAR, ")
                                   .append("operation").append(" VARCHAR");

            String mTableName = mModule.get_moduleId() + MastersTable.getTableName();
            this.createTable(db, mTableName, mastersTableFields.toString());
        }

    }

    /**
     * Per-module grid layout rows. Each row pairs grid-level fields (gridid, colcount, editable)
     * with column-level ones such as col_number, colid, datatype, length, mandatory and regexval.
     */
    private void createGridConfigTable(SQLiteDatabase db) {
        Iterator moduleIterator = RefData._offeredModules.iterator();

        while(moduleIterator.hasNext()) {
            AppModule mModule = (AppModule)moduleIterator.next();
            StringBuilder gridConfigTableFields = new StringBuilder();
            gridConfigTableFields.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                                 .append("gridid").append(" VARCHAR, ")
                                 .append("colcount").append(" INTEGER, ")
                                 .append("editable").append(" VARCHAR, ")
                                 .append("col_number").append(" INTEGER, ")
                                 .append("colid").append(" VARCHAR, ")
                                 .append("desc").append(" VARCHAR, ")
                                 .append("datatype").append(" VARCHAR, ")
                                 .append("length").append(" VARCHAR, ")
                                 .append("mandatory").append(" VARCHAR, ")
                                 .append("regexval").append(" VARCHAR, ")
                                 .append("mastername").append(" VARCHAR, ")
                                 .append("linkedfield").append(" VARCHAR, ")
                                 .append("linkedfieldvalue").append(" VARCHAR, ")
                                 .append("summarytype").append(" VARCHAR, ")
                                 .append("readonly").append(" VARCHAR");

            String mTableName = mModule.get_moduleId() + GridConfigTable.getTableName();
            this.createTable(db, mTableName, gridConfigTableFields.toString());
        }

    }

    /**
     * The action column is part of the create statement, so new files have it from the start.
     * Existing screen config tables get it only through the ALTERs in onUpgrade.
     */
    private void createScreenConfigTable(SQLiteDatabase db) {
        Iterator moduleIterator = RefData._offeredModules.iterator();

        while(moduleIterator.hasNext()) {
            AppModule mModule = (AppModule)moduleIterator.next();
            StringBuilder screenConfigTableFields = new StringBuilder();
            screenConfigTableFields.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                                   .append("screen").append(" VARCHAR, ")
                                   .append("screentypeid").append(" VARCHAR, ")
                                   .append("recordtype").append(" VARCHAR, ")
                                   .append("screenname").append(" VARCHAR, ")
                                   .append("version").append(" VARCHAR, ")
                                   .append("tabname").append(" VARCHAR, ")
                                   .append("repeatable").append(" VARCHAR, ")
                                   .append("sectionname").append(" VARCHAR, ")
                                   .append("separator").append(" VARCHAR, ")
                                   .append("id").append(" VARCHAR, ")
                                   .append("gridid").append(" VARCHAR, ")
                                   .append("tabid").append(" VARCHAR, ")
                                   .append("section_id").append(" VARCHAR, ")
                                   .append("name").append(" VARCHAR, ")
                                   .append("linkedfield").append(" VARCHAR, ")
                                   .append("linkedfieldvalue").append(" VARCHAR, ")
                                   .append("datatype").append(" VARCHAR, ")
                                   .append("length").append(" VARCHAR, ")
                                   .append("master").append(" VARCHAR, ")
                                   .append("mandatory").append(" VARCHAR, ")
                                   .append("regexval").append(" VARCHAR, ")
                                   .append("validation").append(" VARCHAR, ")
                                   .append("defaultvalue").append(" VARCHAR, ")
                                   .append("collapsible").append(" VARCHAR, ")
                                   .append("showsummary").append(" VARCHAR, ")
                                   .append("readonly").append(" VARCHAR, ")
                                   .append("action").append(" VARCHAR");


            // For the ALTERs in onUpgrade to reach an existing table, the table names hard-coded
            // there must equal the names built on this line.
            String mTableName = mModule.get_moduleId() + ScreenConfigTable.getTableName();
            this.createTable(db, mTableName, screenConfigTableFields.toString());
        }

    }

    /**
     * Drops only the table named ListConfigTable.getTableName(), with no module prefix. The
     * prefixed per-module tables are then created with IF NOT EXISTS, so their existing rows are
     * kept.
     */
    private void createListConfigTable(SQLiteDatabase db) {
        try {
            this.dropTable(db, ListConfigTable.getTableName());
        } catch (Throwable e) {
            ;
        }

        Iterator moduleIterator = RefData._offeredModules.iterator();

        while(moduleIterator.hasNext()) {
            AppModule mModule = (AppModule)moduleIterator.next();
            StringBuilder listConfigTableFields = new StringBuilder();
            listConfigTableFields.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                                 .append("downloadurl").append(" VARCHAR, ")
                                 .append("tagenabled").append(" VARCHAR, ")
                                 .append("sched_enabled").append(" VARCHAR, ")
                                 .append("defaulttype").append(" VARCHAR, ")
                                 .append("defaultsort").append(" VARCHAR, ")
                                 .append("addlsortfields").append(" VARCHAR, ")
                                 .append("fieldid").append(" VARCHAR, ")
                                 .append("fieldname").append(" VARCHAR, ")
                                 .append("tabid").append(" VARCHAR, ")
                                 .append("gridid").append(" VARCHAR, ")
                                 .append("gridrowno").append(" INTEGER, ")
                                 .append("shortname").append(" VARCHAR, ")
                                 .append("maxwidth").append(" VARCHAR, ")
                                 .append("newlinebefore").append(" VARCHAR, ")
                                 .append("showlabel").append(" VARCHAR, ")
                                 .append("addtofilter").append(" VARCHAR, ")
                                 .append("addtosearch").append(" VARCHAR, ")
                                 .append("filtertype").append(" VARCHAR, ")
                                 .append("datatype").append(" VARCHAR, ")
                                 .append("isbold").append(" VARCHAR, ")
                                 .append("addtosort").append(" VARCHAR");

            String mTableName = mModule.get_moduleId() + ListConfigTable.getTableName();
            this.createTable(db, mTableName, listConfigTableFields.toString());
        }

    }

    /**
     * Per-module receipt layout. Each row holds a label, the field it shows and that field's type.
     */
    private void createReceiptConfigTable(SQLiteDatabase db) {
        Iterator moduleIterator = RefData._offeredModules.iterator();

        while(moduleIterator.hasNext()) {
            AppModule mModule = (AppModule)moduleIterator.next();
            StringBuilder receiptConfigTableFields = new StringBuilder();
            receiptConfigTableFields.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                                    .append("label").append(" VARCHAR, ")
                                    .append("field").append(" VARCHAR, ")
                                    .append("fieldtype").append(" VARCHAR");

            String mTableName = mModule.get_moduleId() + ReceiptConfigTable.getTableName();
            this.createTable(db, mTableName, receiptConfigTableFields.toString());
        }

    }

    /**
     * SystemSettingsTable has the same columns, but this table is one shared table rather than one
     * per module.
     */
    private void createGlobalSettingsTable(SQLiteDatabase db) {
        StringBuilder mGlobalSettingsTableFields = new StringBuilder();
        mGlobalSettingsTableFields.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                                  .append("name").append(" VARCHAR, ")
                                  .append("value").append(" VARCHAR, ")
                                  .append("date").append(" VARCHAR, ")
                                  .append("uname").append(" VARCHAR");

        this.createTable(db, GlobalSettingsTable.getTableName(), mGlobalSettingsTableFields.toString());
    }

    /**
     * Same name, value, date and uname columns as the global settings, but here each offered
     * module gets its own table.
     */
    private void createSystemSettingsTable(SQLiteDatabase db) {
        Iterator moduleIterator = RefData._offeredModules.iterator();

        while(moduleIterator.hasNext()) {
            AppModule mModule = (AppModule)moduleIterator.next();
            StringBuilder systemSettingsTableFields = new StringBuilder();
            systemSettingsTableFields.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                                     .append("name").append(" VARCHAR, ")
                                     .append("value").append(" VARCHAR, ")
                                     .append("date").append(" VARCHAR, ")
                                     .append("uname").append(" VARCHAR");

            String mTableName = mModule.get_moduleId() + SystemSettingsTable.getTableName();
            this.createTable(db, mTableName, systemSettingsTableFields.toString());
        }

    }

    /**
     * Per-module rows for the items entered on an application's screens and tabs. Deleting an
     * application clears its rows here through the delete trigger.
     */
    private void createTabItemsTable(SQLiteDatabase db) {
        Iterator moduleIterator = RefData._offeredModules.iterator();

        while(moduleIterator.hasNext()) {
            AppModule mModule = (AppModule)moduleIterator.next();
            StringBuilder tabItemsTableFields = new StringBuilder();
            // grid_seq defaults to -1 rather than NULL because SQLite treats NULLs in a UNIQUE
            // constraint as distinct, so rows that leave a key column NULL never conflict. With
            // the default, rows inserted without grid_seq still compare on it. is_visible defaults
            // to 1.
            tabItemsTableFields.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                               .append("applicationid").append(" VARCHAR, ")
                               .append("applicantid").append(" VARCHAR, ")
                               .append("screenid").append(" VARCHAR, ")
                               .append("user_name").append(" VARCHAR, ")
                               .append("tabid").append(" VARCHAR, ")
                               .append("gridid").append(" VARCHAR, ")
                               .append("grid_seq").append(" INTEGER DEFAULT -1, ")
                               .append("item_id").append(" VARCHAR, ")
                               .append("item_value").append(" VARCHAR, ")
                               .append("child_tabid").append(" INTEGER, ")
                               .append("item_type").append(" VARCHAR, ")
                               .append("error").append(" VARCHAR, ")
                               .append("is_visible").append(" INTEGER NOT NULL DEFAULT 1, ")
                               .append("UNIQUE (applicationid,applicantid,screenid,user_name,tabid,child_tabid,gridid,grid_seq,child_tabid,item_id)");

            String mTableName = mModule.get_moduleId() + TabItemsTable.getTableName();
            this.createTable(db, mTableName, tabItemsTableFields.toString());
        }

    }

    /**
     * Per-module applications list. Deleting a row here fires the module's delete trigger, which
     * clears the matching tab items.
     */
    private void createApplicationsTable(SQLiteDatabase db) {
        Iterator moduleIterator = RefData._offeredModules.iterator();

        while(moduleIterator.hasNext()) {
            AppModule mModule = (AppModule)moduleIterator.next();
            StringBuilder applicationTableFields = new StringBuilder();
            // When an insert leaves them out, status starts as 'InComplete' and is_downloaded as
            // 0. lat and lng are stored as text, and mark_as_complete_loc as a BLOB.
            applicationTableFields.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                                  .append("unique_id").append(" VARCHAR, ")
                                  .append("application_id").append(" VARCHAR, ")
                                  .append("applicant_id").append(" VARCHAR, ")
                                  .append("applno").append(" VARCHAR, ")
                                  .append("date").append(" VARCHAR, ")
                                  .append("allocationdate").append(" VARCHAR, ")
                                  .append("syncdate").append(" VARCHAR, ")
                                  .append("status").append(" VARCHAR NOT NULL DEFAULT 'InComplete', ")
                                  .append("invalid_data_fields_count").append(" VARCHAR, ")
                                  .append("application_type_id").append(" VARCHAR, ")
                                  .append("app_level_error").append(" VARCHAR, ")
                                  .append("created_by_user_id").append(" VARCHAR, ")
                                  .append("tag").append(" VARCHAR, ")
                                  .append("mark_as_complete_loc").append(" BLOB, ")
                                  .append("address").append(" VARCHAR, ")
                                  .append("lat").append(" VARCHAR, ")
                                  .append("lng").append(" VARCHAR, ")
                                  .append("seq").append(" VARCHAR, ")
                                  .append("is_downloaded").append(" INTEGER DEFAULT 0, ")
                                  .append("notification_count").append(" INTEGER");

            String mTableName = mModule.get_moduleId() + ApplicationsTable.getTableName();

            this.createTable(db, mTableName, applicationTableFields.toString());


        }

    }

    /**
     * Removes the delete_application trigger by name; IF EXISTS makes this a no-op when it is
     * absent. Without the trigger, deleting an application no longer clears its tab items.
     */
    private void dropTrigger(SQLiteDatabase db) {
        String query = "DROP TRIGGER IF EXISTS delete_application";
        db.execSQL(query);
    }

    /**
     * The name is placed into the SQL without quoting, so it must be a plain SQL identifier.
     */
    public void dropTable(SQLiteDatabase db, String name) {
        String query = MessageFormat.format("DROP TABLE IF EXISTS {0}", name);
        db.execSQL(query);
    }

    /**
     * The field list goes in as a MessageFormat argument, not as pattern text, so quotes inside
     * it, such as the 'InComplete' default, reach SQLite unchanged. Only the fixed pattern is
     * parsed for quotes and braces.
     */
    public void createTable(SQLiteDatabase db, String name, String field) {
        String query = MessageFormat.format("CREATE TABLE IF NOT EXISTS {0} ({1})", name, field);
        db.execSQL(query);
    }

    /**
     * Creates one shared VersionConfigTable and, with the same columns, one table per offered
     * module. These tables have no _id column, only SQLite's built-in rowid.
     */
    private void createVersionConfigTable(SQLiteDatabase db) {
        StringBuilder versionConfigTable = new StringBuilder();
        versionConfigTable.append("username").append(" VARCHAR, ")
                .append("item").append(" VARCHAR, ")
                .append("dataVersion").append(" VARCHAR");

        this.createTable(db, "VersionConfigTable", versionConfigTable.toString());
        // The same field text is passed here, so the shared and per-module tables always have
        // identical columns.
        createModuleTables(db, VersionConfigTable.getTableName(), versionConfigTable.toString());
    }

    /**
     * Has the tab items columns plus receitpno, recepflag and accountno, one table per module. It
     * has no UNIQUE clause, so repeated rows for the same item are accepted.
     */
    private void createReceiptHistoryTable(SQLiteDatabase db) {
        StringBuilder receiptHistoryTableFields = new StringBuilder();
        receiptHistoryTableFields.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                                 .append("receitpno").append(" VARCHAR, ")
                                 .append("recepflag").append(" VARCHAR, ")
                                 .append("accountno").append(" VARCHAR, ")
                                 .append("applicationid").append(" VARCHAR, ")
                                 .append("applicantid").append(" VARCHAR, ")
                                 .append("screenid").append(" VARCHAR, ")
                                 .append("user_name").append(" VARCHAR, ")
                                 .append("tabid").append(" VARCHAR, ")
                                 .append("child_tabid").append(" INTEGER, ")
                                 .append("gridid").append(" VARCHAR, ")
                                 .append("grid_seq").append(" INTEGER DEFAULT -1, ")
                                 .append("item_id").append(" VARCHAR, ")
                                 .append("item_value").append(" VARCHAR, ")
                                 .append("item_type").append(" VARCHAR, ")
                                 .append("error").append(" VARCHAR, ")
                                 .append("is_visible").append(" INTEGER NOT NULL DEFAULT 1");

        createModuleTables(db, ReceiptHistoryTable.getTableName(), receiptHistoryTableFields.toString());
    }

    /**
     * Per-module table whose value, status, count and camount columns are all VARCHAR. count and
     * camount therefore compare and sort as text, so '10' sorts before '9'.
     */
    private void createSettingsOfflineTable(SQLiteDatabase db) {
        StringBuilder settingsOfflineTableFields = new StringBuilder();
        settingsOfflineTableFields.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                                  .append("value").append(" VARCHAR, ")
                                  .append("status").append(" VARCHAR, ")
                                  .append("count").append(" VARCHAR, ")
                                  .append("camount").append(" VARCHAR");

        createModuleTables(db, SettingsOfflineTable.getTableName(), settingsOfflineTableFields.toString());
    }

    /**
     * One shared table; the module goes in module_id.
     */
    private void createResetLogTable(SQLiteDatabase db) {
        // There is no _id column, so rows have only SQLite's rowid. time_stamp is INTEGER, so
        // numeric values sort in time order.
        StringBuilder resetLogTableFields = new StringBuilder();
        resetLogTableFields.append("action_name").append(" VARCHAR, ")
                           .append("time_stamp").append(" INTEGER, ")
                           .append("module_id").append(" VARCHAR, ")
                           .append("user_id").append(" VARCHAR, ")
                           .append("status").append(" VARCHAR");

        this.createTable(db, "RESETLOGTABLE", resetLogTableFields.toString());
    }

    /**
     * One table per offered module, named as the module id followed by pTableName.
     */
    private void createModuleTables(SQLiteDatabase db, String pTableName, String fields) {
        // With no offered modules the loop does nothing, and none of these tables exist until
        // onCreate runs again with modules present.
        Iterator moduleIterator = RefData._offeredModules.iterator();

        while(moduleIterator.hasNext()) {
            AppModule mModule = (AppModule)moduleIterator.next();
            this.createTable(db, mModule.get_moduleId() + pTableName, fields);
        }
    }


    /**
     * These are the same patterns that dropTable and createTable format inline, with {0} as the
     * table name and {1} as the field list. Editing these constants does not change those methods.
     */
    public static final String KEY_DROP_TABLE = "DROP TABLE IF EXISTS {0}";
    public static final String KEY_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS {0} ({1})";
}
