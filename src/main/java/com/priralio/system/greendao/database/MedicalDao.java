/*
 * Maps Medical objects to rows of the SQLite table MEDICAL for greenDAO's AbstractDao. Properties
 * describes each column's ordinal, Java type, property name and column name, and createTable and
 * dropTable manage the schema. bindValues writes an entity into a prepared statement, and readKey
 * and the two readEntity methods rebuild keys and entities from a cursor. All of these share one
 * column order: ordinal n is the n-th column in the CREATE statement, bind index n+1 in bindValues
 * and cursor position offset+n when reading, so adding or moving a column means changing all of
 * them together.
 */
package com.priralio.system.greendao.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "MEDICAL".
*/
public class MedicalDao extends AbstractDao<Medical, Long> {

    /**
     * The same table name is also written out, quoted, inside createTable and dropTable, so
     * renaming the table means editing those strings too.
     */
    public static final String TABLENAME = "MEDICAL";

    /**
     * Properties of entity Medical.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Id is the only property flagged as primary key and maps to the "_id" column; its boxed
         * Long type lets null mean the row has not been inserted yet.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Mid and Uid are primitive int, so they can never be null, which matches their INTEGER
         * NOT NULL columns.
         */
        public final static Property Mid = new Property(1, int.class, "Mid", false, "MID");
        public final static Property Uid = new Property(2, int.class, "Uid", false, "UID");
        public final static Property AddTime = new Property(3, String.class, "AddTime", false, "ADD_TIME");
        public final static Property UpdateTime = new Property(4, String.class, "UpdateTime", false, "UPDATE_TIME");
        public final static Property MedicalID = new Property(5, String.class, "MedicalID", false, "MEDICAL_ID");
        public final static Property AccountName = new Property(6, String.class, "AccountName", false, "ACCOUNT_NAME");
        public final static Property RemainSum = new Property(7, String.class, "RemainSum", false, "REMAIN_SUM");
        public final static Property Name = new Property(8, String.class, "Name", false, "NAME");
        public final static Property Phone = new Property(9, String.class, "Phone", false, "PHONE");
        public final static Property IDCard = new Property(10, String.class, "IDCard", false, "IDCARD");
        public final static Property City = new Property(11, String.class, "City", false, "CITY");
        public final static Property JobStatus = new Property(12, String.class, "jobStatus", false, "JOB_STATUS");
        public final static Property AccountStatus = new Property(13, String.class, "accountStatus", false, "ACCOUNT_STATUS");
        public final static Property InsuranceMethod = new Property(14, String.class, "insuranceMethod", false, "INSURANCE_METHOD");
        public final static Property PersonnelCategory = new Property(15, String.class, "personnelCategory", false, "PERSONNEL_CATEGORY");
        public final static Property RelationShip = new Property(16, String.class, "relationShip", false, "RELATION_SHIP");
        public final static Property FormOfFund = new Property(17, String.class, "formOfFund", false, "FORM_OF_FUND");
        public final static Property MCardStatus = new Property(18, String.class, "mCardStatus", false, "M_CARD_STATUS");
        public final static Property SCardStatus = new Property(19, String.class, "sCardStatus", false, "S_CARD_STATUS");
        public final static Property MedicalRecordNum = new Property(20, String.class, "medicalRecordNum", false, "MEDICAL_RECORD_NUM");
        public final static Property CurAccountBalance = new Property(21, String.class, "curAccountBalance", false, "CUR_ACCOUNT_BALANCE");
        public final static Property CalAccountBalance = new Property(22, String.class, "calAccountBalance", false, "CAL_ACCOUNT_BALANCE");
        public final static Property StatusInEmergency = new Property(23, String.class, "statusInEmergency", false, "STATUS_IN_EMERGENCY");
        public final static Property StatusInHospital = new Property(24, String.class, "statusInHospital", false, "STATUS_IN_HOSPITAL");
        public final static Property PersonalPayment = new Property(25, String.class, "personalPayment", false, "PERSONAL_PAYMENT");
        public final static Property CompanyPayment = new Property(26, String.class, "companyPayment", false, "COMPANY_PAYMENT");
        public final static Property AllPayment = new Property(27, String.class, "allPayment", false, "ALL_PAYMENT");
    }


    /**
     * The DaoConfig carries the table and column metadata that the base class uses to build its
     * statements.
     */
    public MedicalDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the other constructor, but also passes the owning DaoSession to the base class.
     */
    public MedicalDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With the flag set, calling this on a database that already has the table does nothing;
        // without it SQLite raises an error for the existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns appear in ordinal order. AUTOINCREMENT on _id stops SQLite from reusing ids of
        // deleted rows, and every other column is NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "'MEDICAL' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'MID' INTEGER NOT NULL ," + // 1: Mid
                "'UID' INTEGER NOT NULL ," + // 2: Uid
                "'ADD_TIME' TEXT NOT NULL ," + // 3: AddTime
                "'UPDATE_TIME' TEXT NOT NULL ," + // 4: UpdateTime
                "'MEDICAL_ID' TEXT NOT NULL ," + // 5: MedicalID
                "'ACCOUNT_NAME' TEXT NOT NULL ," + // 6: AccountName
                "'REMAIN_SUM' TEXT NOT NULL ," + // 7: RemainSum
                "'NAME' TEXT NOT NULL ," + // 8: Name
                "'PHONE' TEXT NOT NULL ," + // 9: Phone
                "'IDCARD' TEXT NOT NULL ," + // 10: IDCard
                "'CITY' TEXT NOT NULL ," + // 11: City
                "'JOB_STATUS' TEXT NOT NULL ," + // 12: jobStatus
                "'ACCOUNT_STATUS' TEXT NOT NULL ," + // 13: accountStatus
                "'INSURANCE_METHOD' TEXT NOT NULL ," + // 14: insuranceMethod
                "'PERSONNEL_CATEGORY' TEXT NOT NULL ," + // 15: personnelCategory
                "'RELATION_SHIP' TEXT NOT NULL ," + // 16: relationShip
                "'FORM_OF_FUND' TEXT NOT NULL ," + // 17: formOfFund
                "'M_CARD_STATUS' TEXT NOT NULL ," + // 18: mCardStatus
                "'S_CARD_STATUS' TEXT NOT NULL ," + // 19: sCardStatus
                "'MEDICAL_RECORD_NUM' TEXT NOT NULL ," + // 20: medicalRecordNum
                "'CUR_ACCOUNT_BALANCE' TEXT NOT NULL ," + // 21: curAccountBalance
                "'CAL_ACCOUNT_BALANCE' TEXT NOT NULL ," + // 22: calAccountBalance
                "'STATUS_IN_EMERGENCY' TEXT NOT NULL ," + // 23: statusInEmergency
                "'STATUS_IN_HOSPITAL' TEXT NOT NULL ," + // 24: statusInHospital
                "'PERSONAL_PAYMENT' TEXT NOT NULL ," + // 25: personalPayment
                "'COMPANY_PAYMENT' TEXT NOT NULL ," + // 26: companyPayment
                "'ALL_PAYMENT' TEXT NOT NULL );"); // 27: allPayment
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes SQLite raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MEDICAL'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Medical entity) {
        // The base class reuses one prepared statement across inserts, so old values must be
        // cleared first; otherwise an entity with a null id would keep the previous entity's id at
        // index 1 and collide with that row's key.
        stmt.clearBindings();
 
        // When id is null, parameter 1 is left as NULL and SQLite assigns the next row id to the
        // INTEGER PRIMARY KEY column.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Statement parameters are 1-based, so each bind index is the property ordinal plus one;
        // for example Mid, ordinal 1, binds at index 2.
        stmt.bindLong(2, entity.getMid());
        stmt.bindLong(3, entity.getUid());
        // Android's bindString throws IllegalArgumentException for a null value, so all 25 string
        // fields must be non-null before an insert or update; this matches their NOT NULL columns.
        stmt.bindString(4, entity.getAddTime());
        stmt.bindString(5, entity.getUpdateTime());
        stmt.bindString(6, entity.getMedicalID());
        stmt.bindString(7, entity.getAccountName());
        stmt.bindString(8, entity.getRemainSum());
        stmt.bindString(9, entity.getName());
        stmt.bindString(10, entity.getPhone());
        stmt.bindString(11, entity.getIDCard());
        stmt.bindString(12, entity.getCity());
        stmt.bindString(13, entity.getJobStatus());
        stmt.bindString(14, entity.getAccountStatus());
        stmt.bindString(15, entity.getInsuranceMethod());
        stmt.bindString(16, entity.getPersonnelCategory());
        stmt.bindString(17, entity.getRelationShip());
        stmt.bindString(18, entity.getFormOfFund());
        stmt.bindString(19, entity.getMCardStatus());
        stmt.bindString(20, entity.getSCardStatus());
        stmt.bindString(21, entity.getMedicalRecordNum());
        stmt.bindString(22, entity.getCurAccountBalance());
        stmt.bindString(23, entity.getCalAccountBalance());
        stmt.bindString(24, entity.getStatusInEmergency());
        stmt.bindString(25, entity.getStatusInHospital());
        stmt.bindString(26, entity.getPersonalPayment());
        stmt.bindString(27, entity.getCompanyPayment());
        // The last bind index, 28, equals the table's 28 columns, from _id at ordinal 0 to
        // ALL_PAYMENT at ordinal 27.
        stmt.bindString(28, entity.getAllPayment());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first of this entity's columns, at offset+0; the offset lets the
        // cursor hold other columns before it. The isNull check keeps a NULL key as null instead
        // of reading it as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Medical readEntity(Cursor cursor, int offset) {
        // Each value is read at offset plus its ordinal; with offset 5, for example, Name (ordinal
        // 8) comes from cursor column 13. Only id is null-checked because every other column is
        // NOT NULL; getString would return null for a NULL text column anyway.
        Medical entity = new Medical(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // Mid
            cursor.getInt(offset + 2), // Uid
            cursor.getString(offset + 3), // AddTime
            cursor.getString(offset + 4), // UpdateTime
            cursor.getString(offset + 5), // MedicalID
            cursor.getString(offset + 6), // AccountName
            cursor.getString(offset + 7), // RemainSum
            cursor.getString(offset + 8), // Name
            cursor.getString(offset + 9), // Phone
            cursor.getString(offset + 10), // IDCard
            cursor.getString(offset + 11), // City
            cursor.getString(offset + 12), // jobStatus
            cursor.getString(offset + 13), // accountStatus
            cursor.getString(offset + 14), // insuranceMethod
            cursor.getString(offset + 15), // personnelCategory
            cursor.getString(offset + 16), // relationShip
            cursor.getString(offset + 17), // formOfFund
            cursor.getString(offset + 18), // mCardStatus
            cursor.getString(offset + 19), // sCardStatus
            cursor.getString(offset + 20), // medicalRecordNum
            cursor.getString(offset + 21), // curAccountBalance
            cursor.getString(offset + 22), // calAccountBalance
            cursor.getString(offset + 23), // statusInEmergency
            cursor.getString(offset + 24), // statusInHospital
            cursor.getString(offset + 25), // personalPayment
            cursor.getString(offset + 26), // companyPayment
            cursor.getString(offset + 27) // allPayment
        );
        // A new instance is built from every column of the current cursor row; the cursor's
        // position is not changed here.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Medical entity, int offset) {
        // Fills an existing object in place instead of creating one, using the same offsets as the
        // constructor-based readEntity; a change to either mapping has to be copied to the other.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMid(cursor.getInt(offset + 1));
        entity.setUid(cursor.getInt(offset + 2));
        entity.setAddTime(cursor.getString(offset + 3));
        entity.setUpdateTime(cursor.getString(offset + 4));
        entity.setMedicalID(cursor.getString(offset + 5));
        entity.setAccountName(cursor.getString(offset + 6));
        entity.setRemainSum(cursor.getString(offset + 7));
        entity.setName(cursor.getString(offset + 8));
        entity.setPhone(cursor.getString(offset + 9));
        entity.setIDCard(cursor.getString(offset + 10));
        entity.setCity(cursor.getString(offset + 11));
        entity.setJobStatus(cursor.getString(offset + 12));
        entity.setAccountStatus(cursor.getString(offset + 13));
        entity.setInsuranceMethod(cursor.getString(offset + 14));
        entity.setPersonnelCategory(cursor.getString(offset + 15));
        entity.setRelationShip(cursor.getString(offset + 16));
        entity.setFormOfFund(cursor.getString(offset + 17));
        entity.setMCardStatus(cursor.getString(offset + 18));
        entity.setSCardStatus(cursor.getString(offset + 19));
        entity.setMedicalRecordNum(cursor.getString(offset + 20));
        entity.setCurAccountBalance(cursor.getString(offset + 21));
        entity.setCalAccountBalance(cursor.getString(offset + 22));
        entity.setStatusInEmergency(cursor.getString(offset + 23));
        entity.setStatusInHospital(cursor.getString(offset + 24));
        entity.setPersonalPayment(cursor.getString(offset + 25));
        entity.setCompanyPayment(cursor.getString(offset + 26));
        entity.setAllPayment(cursor.getString(offset + 27));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Medical entity, long rowId) {
        // rowId is the id SQLite generated for the insert. Storing it on the entity lets later
        // key-based updates and deletes find the row, and it is also returned, boxed, as the
        // entity's key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Medical entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class run update operations on Medical rows, which
        // bindValues supports by binding every column including the key.
        return true;
    }
    
}
