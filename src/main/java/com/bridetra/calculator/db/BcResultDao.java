/*
 * Maps BcResult entities to the BC_RESULT table for greenDAO. The table has an integer _id key and
 * three text columns: RESULT, TIME and NEWTIME. AbstractDao calls bindValues to fill insert and
 * update statements, and it calls readKey and readEntity to turn cursor rows back into entities.
 * The column order has to agree in four places: Properties ordinals, the createTable text, the
 * 1-based bind indexes and the cursor offsets. An entity saved with a null id gets the row id
 * SQLite assigns, and updateKeyAfterInsert writes that id back.
 */
package com.bridetra.calculator.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.bridetra.calculator.db.model.BcResult;

/**
 * DAO for table "BC_RESULT".
*/
public class BcResultDao extends AbstractDao<BcResult, Long> {

    public static final String TABLENAME = "BC_RESULT";

    /**
     * Properties of entity BcResult.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * An ordinal here is the cursor offset of the column, and it is one less than the bind
         * index used in bindValues.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property result = new Property(1, String.class, "result", false, "RESULT");
        public final static Property time = new Property(2, String.class, "time", false, "TIME");
        public final static Property newtime = new Property(3, String.class, "newtime", false, "NEWTIME");
    }


    public BcResultDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // DaoMaster.OpenHelper.onCreate passes false, so creating over an existing table fails
        // there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BC_RESULT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"RESULT\" TEXT," + // 1: result
                "\"TIME\" TEXT," + // 2: time
                "\"NEWTIME\" TEXT);"); // 3: newtime
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BcResult entity) {
        // Clearing first matters when a statement is reused. A null field then leaves its slot
        // NULL instead of holding the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // An unbound _id stays NULL. Because _id is an INTEGER PRIMARY KEY, SQLite then chooses
        // the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String result = entity.getResult();
        if (result != null) {
            stmt.bindString(2, result);
        }
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(3, time);
        }
        String newtime = entity.getNewtime();
        if (newtime != null) {
            stmt.bindString(4, newtime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BcResult entity) {
        // This overload repeats the DatabaseStatement version for the Android statement type, so a
        // column change must be made in both.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String result = entity.getResult();
        if (result != null) {
            stmt.bindString(2, result);
        }
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(3, time);
        }
        String newtime = entity.getNewtime();
        if (newtime != null) {
            stmt.bindString(4, newtime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL _id rather than 0, since getLong would read NULL as 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BcResult readEntity(Cursor cursor, int offset) {
        // Each nullable column is tested with isNull first, so NULL text comes back as null and
        // not as an empty value.
        BcResult entity = new BcResult( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // result
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // time
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // newtime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BcResult entity, int offset) {
        // This fills an existing entity in place, in the same column order as the constructing
        // overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setResult(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNewtime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    @Override
    protected final Long updateKeyAfterInsert(BcResult entity, long rowId) {
        // rowId is the new _id, because an INTEGER PRIMARY KEY column is the table's row id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BcResult entity) {
        // getKey returns null for a null entity, while hasKey below reads the id directly and
        // needs a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BcResult entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls on this entity type.
        return true;
    }

}
