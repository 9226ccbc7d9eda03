/*
 * Maps DeductionItem entities to the DEDUCTION_ITEM table for greenDAO. The columns are an integer
 * _id key, a text NAME, an integer AMOUNT and a CHECKED flag. AMOUNT and CHECKED are NOT NULL and
 * map to primitive fields, so they are bound on every write and read without null checks. The
 * boolean is stored as 1 or 0 and read back as true when the stored value is nonzero. Column order
 * must match across Properties, createTable, the bind indexes and the cursor offsets.
 */
package com.bridetra.calculator.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.bridetra.calculator.db.model.DeductionItem;

/**
 * DAO for table "DEDUCTION_ITEM".
*/
public class DeductionItemDao extends AbstractDao<DeductionItem, Long> {

    public static final String TABLENAME = "DEDUCTION_ITEM";

    /**
     * Properties of entity DeductionItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinals match the cursor offsets, and the bind index is ordinal plus one.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        public final static Property amount = new Property(2, int.class, "amount", false, "AMOUNT");
        public final static Property checked = new Property(3, boolean.class, "checked", false, "CHECKED");
    }


    public DeductionItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // onCreate passes false, so this form is used only on a new database.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DEDUCTION_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"AMOUNT\" INTEGER NOT NULL ," + // 2: amount
                "\"CHECKED\" INTEGER NOT NULL );"); // 3: checked
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeductionItem entity) {
        // Clearing resets slots that a reused statement may still hold from the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        // An unbound _id lets SQLite choose the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        // amount is a primitive int, so it is bound without a null check to satisfy NOT NULL.
        stmt.bindLong(3, entity.getAmount());
        // true is stored as 1 and false as 0. For example, a checked item writes 1 to CHECKED.
        stmt.bindLong(4, entity.getChecked() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DeductionItem entity) {
        // This mirrors the DatabaseStatement overload for the Android statement type, so changes
        // must be made in both.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getAmount());
        stmt.bindLong(4, entity.getChecked() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id gives null rather than the 0 that getLong would return.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DeductionItem readEntity(Cursor cursor, int offset) {
        // AMOUNT and CHECKED are read without isNull because their columns are NOT NULL. CHECKED
        // becomes true for any nonzero value, so a stored 1 reads back as true.
        DeductionItem entity = new DeductionItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getInt(offset + 2), // amount
            cursor.getShort(offset + 3) != 0 // checked
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DeductionItem entity, int offset) {
        // This refreshes an existing entity, using the same offsets and conversions as the
        // constructing overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAmount(cursor.getInt(offset + 2));
        entity.setChecked(cursor.getShort(offset + 3) != 0);
     }

    @Override
    protected final Long updateKeyAfterInsert(DeductionItem entity, long rowId) {
        // The new row id becomes the entity's id, because _id is the table's INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DeductionItem entity) {
        // getKey returns null for a null entity. hasKey reads the id directly.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeductionItem entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows updates of stored items.
        return true;
    }

}
