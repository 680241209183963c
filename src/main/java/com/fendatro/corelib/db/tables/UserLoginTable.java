/*
 * Holds the name, content provider path and column names of the login table; unlike the module
 * tables, its name is a fixed constant with no module prefix, so every module uses the same table.
 */
package com.fendatro.corelib.db.tables;

/**
 * Defines all the database configuration for User login table - includes
 * table name and column names
 * 
 */
public class UserLoginTable {
    public static final String TABLE_NAME = "UserLoginTable";

    /*
     * content provider data
     */
    public static final String PATH = "USER_LOGIN_TABLE";

    /**
     * Column names for each login record; ID follows Android's _id convention for a row key.
     */
    public static class Cols {
        public static final String ID = "_id";
        public static final String USER_NAME = "username";
        public static final String LOGINTOKEN = "login_token";
        public static final String CLIENTTOKEN = "client_token";
        public static final String LASTLOGINTIME = "last_login_time";
        public static final String RELEASEVERSION = "release_version";
        public static final String LAST_SYNCED_ON = "last_synced_on";
        public static final String LOGIN_ATTEMPTS = "login_attempts";
        public static final String PINGFEDUSER = "ping_fed_user";
        public static final String PINGFEDPASS = "ping_fed_pass";
        public static final String SERVERPASS = "password";
    }
}
