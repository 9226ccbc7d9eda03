/*
 * Opens the named database through DevOpenHelper and sends every schema upgrade to
 * DbMigrations.migrate with the old and new version numbers.
 */
package com.bridetra.calculator.db.helper;

import android.content.Context;

import com.bridetra.calculator.db.DevOpenHelper;

import org.greenrobot.greendao.database.Database;

public class DbOpenHelper extends DevOpenHelper{

    public DbOpenHelper(Context context, String name){
        super(context, name);
    }

    // Called on schema upgrade
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion){
        // super.onUpgrade is not called, so only DbMigrations decides what happens to existing
        // tables.
        DbMigrations.migrate(db, oldVersion, newVersion);
    }
}
