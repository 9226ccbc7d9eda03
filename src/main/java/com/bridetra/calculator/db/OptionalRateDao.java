/*
 * Maps OptionalRate entities to the OPTIONAL_RATE table for greenDAO. The columns are an integer
 * _id key, the text columns NAME, PRICE and CODE, and the integer columns SERIAL and IS_REFERENCE,
 * which are both NOT NULL. PRICE is kept as text, so whatever string the entity holds is written
 * and read back unchanged, with no numeric conversion. The three text fields may be null, while
 * serial and isReference are primitives that are bound on every write. bindValues, readKey and
 * readEntity must agree with createTable on column order. An entity inserted with no id receives
 * the row id that SQLite assigns.
 */
package com.bridetra.calculator.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.bridetra.calculator.db.model.OptionalRate;

/**
 * DAO for table "OPTIONAL_RATE".
*/
public class OptionalRateDao extends AbstractDao<OptionalRate, Long> {

    public static final String TABLENAME = "OPTIONAL_RATE";

    /**
     * Properties of entity OptionalRate.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinals match the cursor offsets, and the bind index is ordinal plus one. For
         * example, SERIAL is ordinal 4 and bind index 5.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        public final static Property price = new Property(2, String.class, "price", false, "PRICE");
        public final static Property code = new Property(3, String.class, "code", false, "CODE");
        public final static Property serial = new Property(4, int.class, "serial", false, "SERIAL");
        public final static Property isReference = new Property(5, int.class, "isReference", false, "IS_REFERENCE");
    }


    public OptionalRateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // onCreate passes false, so creating an existing table fails there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SERIAL and IS_REFERENCE are declared NOT NULL, which matches their primitive int fields.
        db.execSQL("CREATE TABLE " + constraint + "\"OPTIONAL_RATE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"PRICE\" TEXT," + // 2: price
                "\"CODE\" TEXT," + // 3: code
                "\"SERIAL\" INTEGER NOT NULL ," + // 4: serial
                "\"IS_REFERENCE\" INTEGER NOT NULL );"); // 5: isReference
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OptionalRate entity) {
        // Clearing makes a null text field leave its slot NULL, instead of keeping a value bound
        // for an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        // An unbound _id leaves the choice of row id to SQLite on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        // price is written as a string and is not parsed here, so a value such as "6.88" is stored
        // exactly as given.
        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(3, price);
        }
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(4, code);
        }
        // serial and isReference are primitive ints and are bound without null checks, which
        // satisfies their NOT NULL columns.
        stmt.bindLong(5, entity.getSerial());
        stmt.bindLong(6, entity.getIsReference());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OptionalRate entity) {
        // This repeats the DatabaseStatement overload for the Android statement type, and both
        // must change together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(3, price);
        }
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(4, code);
        }
        stmt.bindLong(5, entity.getSerial());
        stmt.bindLong(6, entity.getIsReference());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id gives null rather than the 0 that getLong would return.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public OptionalRate readEntity(Cursor cursor, int offset) {
        // The text columns are checked with isNull so NULL stays null. The two NOT NULL integer
        // columns are read directly.
        OptionalRate entity = new OptionalRate( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // price
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // code
            cursor.getInt(offset + 4), // serial
            cursor.getInt(offset + 5) // isReference
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OptionalRate entity, int offset) {
        // This refreshes an existing entity with the same offsets as the constructing overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPrice(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSerial(cursor.getInt(offset + 4));
        entity.setIsReference(cursor.getInt(offset + 5));
     }

    @Override
    protected final Long updateKeyAfterInsert(OptionalRate entity, long rowId) {
        // The assigned row id is written back, because _id is the table's INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(OptionalRate entity) {
        // getKey returns null for a null entity, while hasKey needs a non-null one.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OptionalRate entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets stored rates be updated.
        return true;
    }

}
