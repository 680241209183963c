/*
 * Database provider that adds nothing: onCreate returns the base result unchanged.
 */
package com.fendatro.icas.db;

import com.fendatro.corelib.db.BaseDatabaseProvider;

public class DatabaseProvider extends BaseDatabaseProvider {

    @Override
    public boolean onCreate() {
        return super.onCreate();
    }

}
