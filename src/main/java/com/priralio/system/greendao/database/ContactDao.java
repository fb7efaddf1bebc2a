/*
 * Maps Contact objects to rows of the CONTACT table for greenDAO. Properties fixes each field's
 * position and column, and createTable and dropTable manage the table. bindValues writes an entity
 * into an insert or update statement, and the readEntity methods turn a cursor row back into a
 * Contact. A field's position is its cursor offset and one less than its statement index, so
 * Properties, the CREATE TABLE column order, bindValues and readEntity must change together.
 * DaoMaster creates the table and DaoSession builds this DAO for each session.
 */
package com.priralio.system.greendao.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CONTACT".
*/
public class ContactDao extends AbstractDao<Contact, Long> {

    public static final String TABLENAME = "CONTACT";

    /**
     * Properties of entity Contact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 9 follow the column order of createTable; only Id is flagged as primary
         * key, and it is the only column whose Java type may be null.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, int.class, "Uid", false, "UID");
        public final static Property Name = new Property(2, String.class, "Name", false, "NAME");
        public final static Property BirthDate = new Property(3, String.class, "BirthDate", false, "BIRTH_DATE");
        public final static Property Phone = new Property(4, String.class, "Phone", false, "PHONE");
        public final static Property IDCard = new Property(5, String.class, "IDCard", false, "IDCARD");
        public final static Property CardType = new Property(6, String.class, "cardType", false, "CARD_TYPE");
        public final static Property AddTime = new Property(7, String.class, "AddTime", false, "ADD_TIME");
        public final static Property UpdateTime = new Property(8, String.class, "UpdateTime", false, "UPDATE_TIME");
        public final static Property Sex = new Property(9, String.class, "sex", false, "SEX");
    };


    public ContactDao(DaoConfig config) {
        super(config);
    }
    
    public ContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS 'CONTACT' (...), so
        // calling it when the table already exists does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CONTACT' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'UID' INTEGER NOT NULL ," + // 1: Uid
                "'NAME' TEXT ," + // 2: Name
                "'BIRTH_DATE' TEXT ," + // 3: BirthDate
                "'PHONE' TEXT ," + // 4: Phone
                "'IDCARD' TEXT ," + // 5: IDCard
                "'CARD_TYPE' TEXT ," + // 6: cardType
                "'ADD_TIME' TEXT ," + // 7: AddTime
                "'UPDATE_TIME' TEXT ," + // 8: UpdateTime
                "'SEX' TEXT );"); // 9: sex
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONTACT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Contact entity) {
        // The statement is reused between entities and null fields are skipped below, so without
        // clearing, a null Name would keep the previous contact's name instead of being written as
        // NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves the key unbound so SQLite's AUTOINCREMENT picks one; a set id, such as
        // the one taken from the add-contact reply, is written as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Statement indices start at 1 and are ordinal plus one: Phone has ordinal 4, so it binds
        // at index 5 and is read back from offset + 4. Uid is a NOT NULL int and is always bound.
        stmt.bindLong(2, entity.getUid());
        bindString(stmt, 3, entity.getName());
        bindString(stmt, 4, entity.getBirthDate());
        bindString(stmt, 5, entity.getPhone());
        bindString(stmt, 6, entity.getIDCard());
        bindString(stmt, 7, entity.getCardType());
        bindString(stmt, 8, entity.getAddTime());
        bindString(stmt, 9, entity.getUpdateTime());
        bindString(stmt, 10, entity.getSex());
    }

    /** Nullable columns stay unbound (NULL) when the value is absent. */
    private static void bindString(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the key sits at offset +
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Contact readEntity(Cursor cursor, int offset) {
        Contact entity = new Contact( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // Uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // BirthDate
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Phone
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // IDCard
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // cardType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // AddTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // UpdateTime
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // sex
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Contact entity, int offset) {
        // Reads into a fresh Contact, then copies the id and, through refresh, every other field,
        // so an instance the caller already holds is updated in place rather than replaced.
        Contact read = readEntity(cursor, offset);
        entity.setId(read.getId());
        entity.refresh(read);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Contact entity, long rowId) {
        // Stores the row id SQLite assigned, so the caller's object and later updates or deletes
        // use the same key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Contact entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
