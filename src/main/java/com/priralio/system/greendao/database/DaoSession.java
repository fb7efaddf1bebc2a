/*
 * Builds one DAO per entity for a database session from the configs DaoMaster registered. Each
 * config is cloned before its identity scope is set, so sessions made from the same DaoMaster keep
 * separate entity caches. registerDao then links each entity class to its DAO so the session's
 * generic calls reach the right table.
 */
package com.priralio.system.greendao.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userDaoConfig;
    private final DaoConfig contactDaoConfig;
    private final DaoConfig fundDaoConfig;
    private final DaoConfig medicalDaoConfig;
    private final DaoConfig insuranceDaoConfig;

    private final UserDao userDao;
    private final ContactDao contactDao;
    private final FundDao fundDao;
    private final MedicalDao medicalDao;
    private final InsuranceDao insuranceDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // A DAO class missing from daoConfigMap makes get return null and this clone throw, so
        // every DAO used here must be registered in DaoMaster's constructor.
        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        contactDaoConfig = daoConfigMap.get(ContactDao.class).clone();
        contactDaoConfig.initIdentityScope(type);

        fundDaoConfig = daoConfigMap.get(FundDao.class).clone();
        fundDaoConfig.initIdentityScope(type);

        medicalDaoConfig = daoConfigMap.get(MedicalDao.class).clone();
        medicalDaoConfig.initIdentityScope(type);

        insuranceDaoConfig = daoConfigMap.get(InsuranceDao.class).clone();
        insuranceDaoConfig.initIdentityScope(type);

        // Each DAO is built on its own cloned config, which by now carries the session's identity
        // scope type.
        userDao = new UserDao(userDaoConfig, this);
        contactDao = new ContactDao(contactDaoConfig, this);
        fundDao = new FundDao(fundDaoConfig, this);
        medicalDao = new MedicalDao(medicalDaoConfig, this);
        insuranceDao = new InsuranceDao(insuranceDaoConfig, this);

        // Lets session-level methods take an entity, such as a Contact, and pick its DAO from the
        // entity's class.
        registerDao(User.class, userDao);
        registerDao(Contact.class, contactDao);
        registerDao(Fund.class, fundDao);
        registerDao(Medical.class, medicalDao);
        registerDao(Insurance.class, insuranceDao);
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public ContactDao getContactDao() {
        return contactDao;
    }

    public FundDao getFundDao() {
        return fundDao;
    }

    public MedicalDao getMedicalDao() {
        return medicalDao;
    }

}
