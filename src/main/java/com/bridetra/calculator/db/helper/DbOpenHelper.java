package com.bridetra.calculator.db.helper;

import android.content.Context;

import com.bridetra.calculator.db.DevOpenHelper;

import org.greenrobot.greendao.a.a;

/**
 * Every schema upgrade goes to DbMigrations, and the inherited upgrade is not called.
 */
public class DbOpenHelper extends DevOpenHelper{

    public DbOpenHelper(Context context, String name){
        super(context, name);
    }

    // Called on schema upgrade
    @Override
    public void a(a db, int oldVersion, int newVersion){
        DbMigrations.migrate(db, oldVersion, newVersion);
    }
}
