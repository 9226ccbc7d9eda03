/*
 * Stores Currency entities in a one-column CURRENCY table whose text CODE is the primary key.
 * greenDAO uses bindValues to write that column and readKey or readEntity to read it back. The key
 * is the code itself and not a row id, so an entity needs a non-null code before it is inserted.
 */
package com.bridetra.calculator.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.bridetra.calculator.db.model.Currency;

/**
 * DAO for table "CURRENCY".
*/
public class CurrencyDao extends AbstractDao<Currency, String> {

    public static final String TABLENAME = "CURRENCY";

    /**
     * Properties of entity Currency.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is both the key and the only column.
         */
        public final static Property code = new Property(0, String.class, "code", true, "CODE");
    }


    public CurrencyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CODE is NOT NULL, so an insert with an unbound code fails the constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"CURRENCY\" (" + //
                "\"CODE\" TEXT PRIMARY KEY NOT NULL );"); // 0: code
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Currency entity) {
        stmt.clearBindings();

        String code = entity.getCode();
        // A null code is skipped and left unbound, which the NOT NULL column then rejects.
        if (code != null) {
            stmt.bindString(1, code);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Currency entity) {
        stmt.clearBindings();

        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(1, code);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read as a string from the same column as the entity's code.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Currency readEntity(Cursor cursor, int offset) {
        Currency entity = new Currency( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0) // code
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Currency entity, int offset) {
        entity.setCode(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
     }

    @Override
    protected final String updateKeyAfterInsert(Currency entity, long rowId) {
        // rowId is ignored, because the key is the code already set on the entity.
        return entity.getCode();
    }

    @Override
    public String getKey(Currency entity) {
        if(entity != null) {
            return entity.getCode();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Currency entity) {
        // An entity counts as keyed once its code is set.
        return entity.getCode() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
