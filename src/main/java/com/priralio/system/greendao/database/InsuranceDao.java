/*
 * Maps Insurance objects to the SQLite table INSURANCE through greenDAO's AbstractDao, keyed by a
 * Long _id. Properties fixes the ordinal and column name of all 22 fields, and createTable and
 * dropTable issue the schema SQL. bindValues writes an entity into a compiled statement, and the
 * readEntity overloads rebuild or refresh an entity from a cursor row. Every column except _id is
 * NOT NULL, so binding and reading assume non-null values throughout. updateKeyAfterInsert and
 * getKey tie the generated row id to the entity for later updates and deletes.
 */
package com.priralio.system.greendao.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "INSURANCE".
*/
public class InsuranceDao extends AbstractDao<Insurance, Long> {

    /**
     * Must match the table name written into the SQL of createTable and dropTable.
     */
    public static final String TABLENAME = "INSURANCE";

    /**
     * Properties of entity Insurance.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key. Each ordinal is the column's cursor offset and, plus one, its bind
         * index; for example, ImagesUrl at 21 binds at 22.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, int.class, "Uid", false, "UID");
        public final static Property BXGSid = new Property(2, String.class, "BXGSid", false, "BXGSID");
        public final static Property BPid = new Property(3, int.class, "BPid", false, "BPID");
        public final static Property Applicant = new Property(4, String.class, "Applicant", false, "APPLICANT");
        public final static Property AType = new Property(5, String.class, "AType", false, "ATYPE");
        public final static Property AIDCard = new Property(6, String.class, "AIDCard", false, "AIDCARD");
        public final static Property APhone = new Property(7, String.class, "APhone", false, "APHONE");
        public final static Property BInsured = new Property(8, String.class, "BInsured", false, "BINSURED");
        public final static Property BType = new Property(9, String.class, "BType", false, "BTYPE");
        public final static Property BIDCard = new Property(10, String.class, "BIDCard", false, "BIDCARD");
        public final static Property BPhone = new Property(11, String.class, "BPhone", false, "BPHONE");
        public final static Property StartDate = new Property(12, String.class, "StartDate", false, "START_DATE");
        public final static Property EndDate = new Property(13, String.class, "EndDate", false, "END_DATE");
        public final static Property Status = new Property(14, String.class, "Status", false, "STATUS");
        public final static Property AddTime = new Property(15, String.class, "AddTime", false, "ADD_TIME");
        public final static Property Name = new Property(16, String.class, "Name", false, "NAME");
        public final static Property Company = new Property(17, String.class, "Company", false, "COMPANY");
        public final static Property SecurityMoney = new Property(18, String.class, "SecurityMoney", false, "SECURITY_MONEY");
        public final static Property Note = new Property(19, String.class, "Note", false, "NOTE");
        public final static Property ImgID = new Property(20, String.class, "ImgID", false, "IMG_ID");
        /**
         * The only field name here that starts in lower case; its column is still the upper-case
         * IMAGES_URL.
         */
        public final static Property ImagesUrl = new Property(21, String.class, "imagesUrl", false, "IMAGES_URL");
    };


    public InsuranceDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Session-aware form that hands the DaoSession to AbstractDao along with the config.
     */
    public InsuranceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true this yields CREATE TABLE IF NOT EXISTS 'INSURANCE' (...), which
        // changes nothing on an existing table. With false, SQLite fails if the table is already
        // there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // UID and BPID are the only INTEGER columns besides _id, and the rest are TEXT. All are
        // NOT NULL, so even an empty note must be stored as a string rather than null.
        db.execSQL("CREATE TABLE " + constraint + "'INSURANCE' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'UID' INTEGER NOT NULL ," + // 1: Uid
                "'BXGSID' TEXT NOT NULL ," + // 2: BXGSid
                "'BPID' INTEGER NOT NULL ," + // 3: BPid
                "'APPLICANT' TEXT NOT NULL ," + // 4: Applicant
                "'ATYPE' TEXT NOT NULL ," + // 5: AType
                "'AIDCARD' TEXT NOT NULL ," + // 6: AIDCard
                "'APHONE' TEXT NOT NULL ," + // 7: APhone
                "'BINSURED' TEXT NOT NULL ," + // 8: BInsured
                "'BTYPE' TEXT NOT NULL ," + // 9: BType
                "'BIDCARD' TEXT NOT NULL ," + // 10: BIDCard
                "'BPHONE' TEXT NOT NULL ," + // 11: BPhone
                "'START_DATE' TEXT NOT NULL ," + // 12: StartDate
                "'END_DATE' TEXT NOT NULL ," + // 13: EndDate
                "'STATUS' TEXT NOT NULL ," + // 14: Status
                "'ADD_TIME' TEXT NOT NULL ," + // 15: AddTime
                "'NAME' TEXT NOT NULL ," + // 16: Name
                "'COMPANY' TEXT NOT NULL ," + // 17: Company
                "'SECURITY_MONEY' TEXT NOT NULL ," + // 18: SecurityMoney
                "'NOTE' TEXT NOT NULL ," + // 19: Note
                "'IMG_ID' TEXT NOT NULL ," + // 20: ImgID
                "'IMAGES_URL' TEXT NOT NULL );"); // 21: imagesUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false this is DROP TABLE 'INSURANCE', which fails when the table is
        // absent; with true that case is skipped. Either way all stored rows are removed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'INSURANCE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Insurance entity) {
        // Clears values left from any earlier use of the statement, so a null id below really
        // reaches SQLite as NULL.
        stmt.clearBindings();
 
        // With id null, index 1 stays NULL and AUTOINCREMENT assigns the key; with an id set, that
        // key is written.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // There are no nullable columns, so every value is bound unconditionally. Because
        // Android's bindString throws IllegalArgumentException on null, each String getter below
        // must return non-null text.
        stmt.bindLong(2, entity.getUid());
        stmt.bindString(3, entity.getBXGSid());
        // BPid is an int widened to long, and it lands at index 4 because its ordinal is 3.
        stmt.bindLong(4, entity.getBPid());
        stmt.bindString(5, entity.getApplicant());
        stmt.bindString(6, entity.getAType());
        stmt.bindString(7, entity.getAIDCard());
        stmt.bindString(8, entity.getAPhone());
        stmt.bindString(9, entity.getBInsured());
        stmt.bindString(10, entity.getBType());
        stmt.bindString(11, entity.getBIDCard());
        stmt.bindString(12, entity.getBPhone());
        stmt.bindString(13, entity.getStartDate());
        stmt.bindString(14, entity.getEndDate());
        stmt.bindString(15, entity.getStatus());
        stmt.bindString(16, entity.getAddTime());
        stmt.bindString(17, entity.getName());
        stmt.bindString(18, entity.getCompany());
        stmt.bindString(19, entity.getSecurityMoney());
        stmt.bindString(20, entity.getNote());
        stmt.bindString(21, entity.getImgID());
        stmt.bindString(22, entity.getImagesUrl());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks where this entity's columns begin in the row; the key is the first of them
        // and is returned as null when it holds NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Insurance readEntity(Cursor cursor, int offset) {
        // Values go by position into Insurance's full constructor in ordinal order. Only id is
        // null-checked because the schema forbids NULL in every other column.
        Insurance entity = new Insurance( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // Uid
            cursor.getString(offset + 2), // BXGSid
            cursor.getInt(offset + 3), // BPid
            cursor.getString(offset + 4), // Applicant
            cursor.getString(offset + 5), // AType
            cursor.getString(offset + 6), // AIDCard
            cursor.getString(offset + 7), // APhone
            cursor.getString(offset + 8), // BInsured
            cursor.getString(offset + 9), // BType
            cursor.getString(offset + 10), // BIDCard
            cursor.getString(offset + 11), // BPhone
            cursor.getString(offset + 12), // StartDate
            cursor.getString(offset + 13), // EndDate
            cursor.getString(offset + 14), // Status
            cursor.getString(offset + 15), // AddTime
            cursor.getString(offset + 16), // Name
            cursor.getString(offset + 17), // Company
            cursor.getString(offset + 18), // SecurityMoney
            cursor.getString(offset + 19), // Note
            cursor.getString(offset + 20), // ImgID
            cursor.getString(offset + 21) // imagesUrl
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Insurance entity, int offset) {
        // Refreshes an existing object through its setters using the same offsets as the overload
        // above. A column added to one overload must be added to both.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.getInt(offset + 1));
        entity.setBXGSid(cursor.getString(offset + 2));
        entity.setBPid(cursor.getInt(offset + 3));
        entity.setApplicant(cursor.getString(offset + 4));
        entity.setAType(cursor.getString(offset + 5));
        entity.setAIDCard(cursor.getString(offset + 6));
        entity.setAPhone(cursor.getString(offset + 7));
        entity.setBInsured(cursor.getString(offset + 8));
        entity.setBType(cursor.getString(offset + 9));
        entity.setBIDCard(cursor.getString(offset + 10));
        entity.setBPhone(cursor.getString(offset + 11));
        entity.setStartDate(cursor.getString(offset + 12));
        entity.setEndDate(cursor.getString(offset + 13));
        entity.setStatus(cursor.getString(offset + 14));
        entity.setAddTime(cursor.getString(offset + 15));
        entity.setName(cursor.getString(offset + 16));
        entity.setCompany(cursor.getString(offset + 17));
        entity.setSecurityMoney(cursor.getString(offset + 18));
        entity.setNote(cursor.getString(offset + 19));
        entity.setImgID(cursor.getString(offset + 20));
        entity.setImagesUrl(cursor.getString(offset + 21));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Insurance entity, long rowId) {
        // Stores the generated row id on the entity so later updates and deletes can find it.
        // Since _id aliases the rowid, rowId is the stored key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Insurance entity) {
        // Gives null both for a null entity and for one never inserted, whose id is still null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
     }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao modify Insurance objects in place, as the setter-based
        // readEntity does.
        return true;
    }
    
}
