/*
 * Maps User objects to the USER table: one row per user with a Uid and seven int version fields.
 * Properties, the CREATE TABLE columns, bindValues and both readEntity methods follow the same
 * order, position n being cursor offset n and statement index n + 1, so a new column must be added
 * to all of them together. DaoMaster creates, drops and registers it with the other DAOs, and
 * DaoSession builds it for each session.
 */
package com.priralio.system.greendao.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "USER": one row per user with the data versions of each category.
*/
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 8 match the columns of createTable; only Id is the primary key and may be
         * null in Java.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, int.class, "Uid", false, "UID");
        public final static Property M_version = new Property(2, int.class, "M_version", false, "M_VERSION");
        public final static Property P_version = new Property(3, int.class, "P_version", false, "P_VERSION");
        public final static Property F_version = new Property(4, int.class, "F_version", false, "F_VERSION");
        public final static Property H_version = new Property(5, int.class, "H_version", false, "H_VERSION");
        public final static Property I_version = new Property(6, int.class, "I_version", false, "I_VERSION");
        public final static Property N_version = new Property(7, int.class, "N_version", false, "N_VERSION");
        public final static Property C_version = new Property(8, int.class, "C_version", false, "C_VERSION");
    };


    public UserDao(DaoConfig config) {
        super(config);
    }
    
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Every column but _id is NOT NULL, which fits the int fields of User: they can never hold
        // null.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'USER' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'UID' INTEGER NOT NULL ," + // 1: Uid
                "'M_VERSION' INTEGER NOT NULL ," + // 2: M_version
                "'P_VERSION' INTEGER NOT NULL ," + // 3: P_version
                "'F_VERSION' INTEGER NOT NULL ," + // 4: F_version
                "'H_VERSION' INTEGER NOT NULL ," + // 5: H_version
                "'I_VERSION' INTEGER NOT NULL ," + // 6: I_version
                "'N_VERSION' INTEGER NOT NULL ," + // 7: N_version
                "'C_VERSION' INTEGER NOT NULL );"); // 8: C_version
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, User entity) {
        // Clearing stops a reused statement from keeping a previous user's id when this entity's
        // id is null.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id unbound so SQLite's AUTOINCREMENT assigns the next row id, which
        // updateKeyAfterInsert then writes back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // All eight ints are always bound since a Java int has no null case; M_version, ordinal 2,
        // goes to index 3.
        stmt.bindLong(2, entity.getUid());
        stmt.bindLong(3, entity.getM_version());
        stmt.bindLong(4, entity.getP_version());
        stmt.bindLong(5, entity.getF_version());
        stmt.bindLong(6, entity.getH_version());
        stmt.bindLong(7, entity.getI_version());
        stmt.bindLong(8, entity.getN_version());
        stmt.bindLong(9, entity.getC_version());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public User readEntity(Cursor cursor, int offset) {
        // getInt on these NOT NULL columns needs no isNull check; only _id is tested.
        User entity = new User( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // Uid
            cursor.getInt(offset + 2), // M_version
            cursor.getInt(offset + 3), // P_version
            cursor.getInt(offset + 4), // F_version
            cursor.getInt(offset + 5), // H_version
            cursor.getInt(offset + 6), // I_version
            cursor.getInt(offset + 7), // N_version
            cursor.getInt(offset + 8) // C_version
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Sets each field on the given object instead of making a new one, so a User already held
        // elsewhere sees the fresh values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.getInt(offset + 1));
        entity.setM_version(cursor.getInt(offset + 2));
        entity.setP_version(cursor.getInt(offset + 3));
        entity.setF_version(cursor.getInt(offset + 4));
        entity.setH_version(cursor.getInt(offset + 5));
        entity.setI_version(cursor.getInt(offset + 6));
        entity.setN_version(cursor.getInt(offset + 7));
        entity.setC_version(cursor.getInt(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(User entity, long rowId) {
        // After this the object carries its key, so later update or delete calls find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(User entity) {
        // A null entity gives a null key instead of throwing.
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
