package com.bridetra.calculator.db.helper;

import org.greenrobot.greendao.database.Database;

public class DbMigrations{
    /**
     * Both version numbers are ignored, so every upgrade path takes this same route.
     */
    public static void migrate(Database db, int oldVersion, int newVersion){
        // No migration steps are performed.
    }
}
