/*
 * Names the per-module version table along with its content provider path, token and columns;
 * getTableName prefixes the base name with the selected module ID and an underscore.
 */
package com.fendatro.corelib.db.tables;

import com.fendatro.corelib.fragements.ModuleListingFragment;

public class VersionConfigTable {

    public static final String TABLE_NAME = "VersionConfigTable";

    public static String getTableName() {
        String result = ModuleListingFragment.getSelectedModuleID() + "_" + TABLE_NAME;
        return result;
    }

    public static final String PATH = "Version_Config_Table";
    public static final int PATH_TOKEN = 210;

    public static class Cols {
        public static final String ITEM = "item";
        public static final String USER = "username";
        public static final String DATAVERSION = "dataVersion";
    }
}
