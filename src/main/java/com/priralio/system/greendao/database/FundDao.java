/*
 * Maps Fund objects to and from the SQLite table FUND through greenDAO's AbstractDao, using a Long
 * primary key. Properties fixes each field's ordinal and column name, and createTable and
 * dropTable issue the schema SQL. bindValues writes an entity into a compiled statement, and the
 * readEntity overloads read one cursor row back in the same ordinal order. After an insert,
 * updateKeyAfterInsert stores the generated row id on the entity, and getKey returns it for later
 * updates and deletes. The column order in createTable, the bind indexes and the cursor offsets
 * must all stay aligned with the Properties ordinals.
 */
package com.priralio.system.greendao.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "FUND".
*/
public class FundDao extends AbstractDao<Fund, Long> {

    /**
     * Same name as the table created and dropped below, so the constant and the SQL strings must
     * change together.
     */
    public static final String TABLENAME = "FUND";

    /**
     * Properties of entity Fund.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes an ordinal, a Java type, a field name, a primary-key flag and a
         * column name. The ordinal is the column's position, so Id at 0 is read from cursor offset
         * + 0 and bound at statement index 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Gid = new Property(1, int.class, "Gid", false, "GID");
        public final static Property Uid = new Property(2, int.class, "Uid", false, "UID");
        public final static Property FundID = new Property(3, String.class, "FundID", false, "FUND_ID");
        public final static Property Name = new Property(4, String.class, "Name", false, "NAME");
        public final static Property AccountName = new Property(5, String.class, "AccountName", false, "ACCOUNT_NAME");
        public final static Property City = new Property(6, String.class, "City", false, "CITY");
        public final static Property RemainSum = new Property(7, String.class, "RemainSum", false, "REMAIN_SUM");
        public final static Property IDCard = new Property(8, String.class, "IDCard", false, "IDCARD");
        public final static Property Phone = new Property(9, String.class, "Phone", false, "PHONE");
        public final static Property AddTime = new Property(10, String.class, "AddTime", false, "ADD_TIME");
        public final static Property UpdateTime = new Property(11, String.class, "UpdateTime", false, "UPDATE_TIME");
        /**
         * From OpenDate on, the Java field names begin in lower case, as in openDate, while the
         * column names keep the upper-case underscore form, as in OPEN_DATE.
         */
        public final static Property OpenDate = new Property(12, String.class, "openDate", false, "OPEN_DATE");
        public final static Property Company = new Property(13, String.class, "company", false, "COMPANY");
        public final static Property LastMonth = new Property(14, String.class, "lastMonth", false, "LAST_MONTH");
        public final static Property MonthlyPayment = new Property(15, String.class, "monthlyPayment", false, "MONTHLY_PAYMENT");
        public final static Property AccountStatus = new Property(16, String.class, "accountStatus", false, "ACCOUNT_STATUS");
        public final static Property NowStatus = new Property(17, String.class, "nowStatus", false, "NOW_STATUS");
        public final static Property TimeLimit = new Property(18, String.class, "timeLimit", false, "TIME_LIMIT");
        public final static Property Total = new Property(19, String.class, "total", false, "TOTAL");
        public final static Property Balance = new Property(20, String.class, "balance", false, "BALANCE");
        public final static Property LastBackTime = new Property(21, String.class, "lastBackTime", false, "LAST_BACK_TIME");
        public final static Property Bank = new Property(22, String.class, "bank", false, "BANK");
        /**
         * Ordinals 23 to 25 are the only nullable columns besides _id, so bindValues and
         * readEntity null-check these three and no others.
         */
        public final static Property FundLoanAccount = new Property(23, String.class, "fundLoanAccount", false, "FUND_LOAN_ACCOUNT");
        public final static Property LoanOpenDate = new Property(24, String.class, "loanOpenDate", false, "LOAN_OPEN_DATE");
        public final static Property ReturnStyle = new Property(25, String.class, "returnStyle", false, "RETURN_STYLE");
    };


    public FundDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Session-aware form that passes the DaoSession on to AbstractDao together with the config.
     */
    public FundDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the SQL reads CREATE TABLE IF NOT EXISTS 'FUND' (...), so a call
        // on an existing table changes nothing. With false, SQLite raises an error if FUND already
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except _id and the last three is NOT NULL, so any insert must supply values
        // for ordinals 1 to 22. _id is an INTEGER PRIMARY KEY and so aliases the SQLite rowid,
        // which is why the row id returned by an insert serves directly as the key.
        db.execSQL("CREATE TABLE " + constraint + "'FUND' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'GID' INTEGER NOT NULL ," + // 1: Gid
                "'UID' INTEGER NOT NULL ," + // 2: Uid
                "'FUND_ID' TEXT NOT NULL ," + // 3: FundID
                "'NAME' TEXT NOT NULL ," + // 4: Name
                "'ACCOUNT_NAME' TEXT NOT NULL ," + // 5: AccountName
                "'CITY' TEXT NOT NULL ," + // 6: City
                "'REMAIN_SUM' TEXT NOT NULL ," + // 7: RemainSum
                "'IDCARD' TEXT NOT NULL ," + // 8: IDCard
                "'PHONE' TEXT NOT NULL ," + // 9: Phone
                "'ADD_TIME' TEXT NOT NULL ," + // 10: AddTime
                "'UPDATE_TIME' TEXT NOT NULL ," + // 11: UpdateTime
                "'OPEN_DATE' TEXT NOT NULL ," + // 12: openDate
                "'COMPANY' TEXT NOT NULL ," + // 13: company
                "'LAST_MONTH' TEXT NOT NULL ," + // 14: lastMonth
                "'MONTHLY_PAYMENT' TEXT NOT NULL ," + // 15: monthlyPayment
                "'ACCOUNT_STATUS' TEXT NOT NULL ," + // 16: accountStatus
                "'NOW_STATUS' TEXT NOT NULL ," + // 17: nowStatus
                "'TIME_LIMIT' TEXT NOT NULL ," + // 18: timeLimit
                "'TOTAL' TEXT NOT NULL ," + // 19: total
                "'BALANCE' TEXT NOT NULL ," + // 20: balance
                "'LAST_BACK_TIME' TEXT NOT NULL ," + // 21: lastBackTime
                "'BANK' TEXT NOT NULL ," + // 22: bank
                "'FUND_LOAN_ACCOUNT' TEXT ," + // 23: fundLoanAccount
                "'LOAN_OPEN_DATE' TEXT ," + // 24: loanOpenDate
                "'RETURN_STYLE' TEXT );"); // 25: returnStyle
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false this becomes DROP TABLE 'FUND', which fails if the table is missing;
        // with true the drop does nothing in that case. Either way every stored Fund row is lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FUND'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Fund entity) {
        // Clearing first matters because the id and the three optional fields below are bound only
        // when present. If the statement is reused, a value left over from the previous entity
        // would otherwise be written into this row.
        stmt.clearBindings();
 
        // A null id leaves index 1 unbound, so SQLite receives NULL and AUTOINCREMENT assigns the
        // next id. A set id writes the row under that exact key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // SQLite parameter indexes are 1-based, so each bind index is the property ordinal plus
        // one. For example, Gid (ordinal 1) binds at 2 and Bank (ordinal 22) binds at 23. Int
        // values widen to long for bindLong.
        stmt.bindLong(2, entity.getGid());
        stmt.bindLong(3, entity.getUid());
        // Android's bindString rejects null with an IllegalArgumentException, so every getter from
        // here through getBank must return non-null text, matching the NOT NULL columns.
        stmt.bindString(4, entity.getFundID());
        stmt.bindString(5, entity.getName());
        stmt.bindString(6, entity.getAccountName());
        stmt.bindString(7, entity.getCity());
        stmt.bindString(8, entity.getRemainSum());
        stmt.bindString(9, entity.getIDCard());
        stmt.bindString(10, entity.getPhone());
        stmt.bindString(11, entity.getAddTime());
        stmt.bindString(12, entity.getUpdateTime());
        stmt.bindString(13, entity.getOpenDate());
        stmt.bindString(14, entity.getCompany());
        stmt.bindString(15, entity.getLastMonth());
        stmt.bindString(16, entity.getMonthlyPayment());
        stmt.bindString(17, entity.getAccountStatus());
        stmt.bindString(18, entity.getNowStatus());
        stmt.bindString(19, entity.getTimeLimit());
        stmt.bindString(20, entity.getTotal());
        stmt.bindString(21, entity.getBalance());
        stmt.bindString(22, entity.getLastBackTime());
        stmt.bindString(23, entity.getBank());
 
        // These columns are nullable; leave them unbound (NULL) when absent
        String fundLoanAccount = entity.getFundLoanAccount();
        if (fundLoanAccount != null) {
            stmt.bindString(24, fundLoanAccount);
        }
 
        String loanOpenDate = entity.getLoanOpenDate();
        if (loanOpenDate != null) {
            stmt.bindString(25, loanOpenDate);
        }
 
        String returnStyle = entity.getReturnStyle();
        if (returnStyle != null) {
            stmt.bindString(26, returnStyle);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, which is non-zero when
        // they follow other columns. The key is the first of these columns and comes back as null
        // when it holds NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Fund readEntity(Cursor cursor, int offset) {
        // Arguments follow the Properties ordinals and must match the parameter order of Fund's
        // full constructor. Only id and the three optional columns are checked with isNull; the
        // rest are read directly because the schema forbids NULL there.
        Fund entity = new Fund( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // Gid
            cursor.getInt(offset + 2), // Uid
            cursor.getString(offset + 3), // FundID
            cursor.getString(offset + 4), // Name
            cursor.getString(offset + 5), // AccountName
            cursor.getString(offset + 6), // City
            cursor.getString(offset + 7), // RemainSum
            cursor.getString(offset + 8), // IDCard
            cursor.getString(offset + 9), // Phone
            cursor.getString(offset + 10), // AddTime
            cursor.getString(offset + 11), // UpdateTime
            cursor.getString(offset + 12), // openDate
            cursor.getString(offset + 13), // company
            cursor.getString(offset + 14), // lastMonth
            cursor.getString(offset + 15), // monthlyPayment
            cursor.getString(offset + 16), // accountStatus
            cursor.getString(offset + 17), // nowStatus
            cursor.getString(offset + 18), // timeLimit
            cursor.getString(offset + 19), // total
            cursor.getString(offset + 20), // balance
            cursor.getString(offset + 21), // lastBackTime
            cursor.getString(offset + 22), // bank
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // fundLoanAccount
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // loanOpenDate
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25) // returnStyle
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Fund entity, int offset) {
        // Refreshes an existing Fund in place through its setters, reading the same offsets as the
        // constructor-based overload. When a column is added, both overloads must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGid(cursor.getInt(offset + 1));
        entity.setUid(cursor.getInt(offset + 2));
        entity.setFundID(cursor.getString(offset + 3));
        entity.setName(cursor.getString(offset + 4));
        entity.setAccountName(cursor.getString(offset + 5));
        entity.setCity(cursor.getString(offset + 6));
        entity.setRemainSum(cursor.getString(offset + 7));
        entity.setIDCard(cursor.getString(offset + 8));
        entity.setPhone(cursor.getString(offset + 9));
        entity.setAddTime(cursor.getString(offset + 10));
        entity.setUpdateTime(cursor.getString(offset + 11));
        entity.setOpenDate(cursor.getString(offset + 12));
        entity.setCompany(cursor.getString(offset + 13));
        entity.setLastMonth(cursor.getString(offset + 14));
        entity.setMonthlyPayment(cursor.getString(offset + 15));
        entity.setAccountStatus(cursor.getString(offset + 16));
        entity.setNowStatus(cursor.getString(offset + 17));
        entity.setTimeLimit(cursor.getString(offset + 18));
        entity.setTotal(cursor.getString(offset + 19));
        entity.setBalance(cursor.getString(offset + 20));
        entity.setLastBackTime(cursor.getString(offset + 21));
        entity.setBank(cursor.getString(offset + 22));
        entity.setFundLoanAccount(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setLoanOpenDate(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setReturnStyle(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Fund entity, long rowId) {
        // Writes the generated row id back so the same object can later be updated or deleted by
        // key. Because _id aliases the rowid, rowId equals the stored _id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Fund entity) {
        // Returns null both for a null entity and for one not yet inserted, whose id is still
        // null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
     }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that Fund objects can be changed in place, which the
        // setter-based readEntity relies on.
        return true;
    }
    
}
