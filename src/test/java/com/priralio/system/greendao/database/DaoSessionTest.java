package com.priralio.system.greendao.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DaoSessionTest {

    private DaoSession openSession() {
        DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "test_db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster.createAllTables(db, true);
        return new DaoMaster(db).newSession();
    }

    @Test
    public void storesUsersWithTheirVersionsAndFindsThemByUid() {
        DaoSession session = openSession();
        DBHelper.insertUser(session, new User(7L, 7, 1, 2, 3, 4, 5, 6, 8));
        DBHelper.insertUser(session, new User(9L, 9, 1, 1, 1, 0, 1, 1, 1));

        // same Uid again: the row is updated, not added
        User changed = new User(7L, 7, 10, 20, 30, 40, 50, 60, 80);
        DBHelper.insertUser(session, changed);

        DaoSession fresh = new DaoMaster(session.getDatabase()).newSession();
        List<User> all = fresh.getUserDao().loadAll();
        assertEquals(2, all.size());
        User read = DBHelper.getUserByUid(fresh, 7);
        assertEquals(10, read.getM_version());
        assertEquals(20, read.getP_version());
        assertEquals(30, read.getF_version());
        assertEquals(40, read.getH_version());
        assertEquals(50, read.getI_version());
        assertEquals(60, read.getN_version());
        assertEquals(80, read.getC_version());
    }

    @Test
    public void contactsKeepTheServerIdThroughInsertUpdateAndDelete() {
        DaoSession session = openSession();
        Contact contact = new Contact(31L, 7, "李四", "1990-01-01", "13800000000", "110101199001011234", "1",
                "", "", "男");
        assertEquals(31L, session.getContactDao().insert(contact));

        Contact edited = new Contact(31L, 7, "李四", "1990-01-01", "13900000000", "110101199001011234", "1",
                "", "", "男");
        session.getContactDao().update(edited);
        DaoSession fresh = new DaoMaster(session.getDatabase()).newSession();
        assertEquals("13900000000", fresh.getContactDao().load(31L).getPhone());

        fresh.getContactDao().delete(edited);
        assertTrue(fresh.getContactDao().loadAll().isEmpty());
    }
}
