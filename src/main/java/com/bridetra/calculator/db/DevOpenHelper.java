package com.bridetra.calculator.db;

import android.content.Context;

/**
 * Creates all tables on a new database; what an upgrade does is left to subclasses.
 */
public class DevOpenHelper extends DaoMaster.OpenHelper {
    public DevOpenHelper(Context context, String name) {
        super(context, name);
    }
}
