/*
 * Declares schema version 1 and the six DAO classes that make up the database; createAllTables
 * turns each into a table through FieldDao, and the constructor registers each so sessions can be
 * built from their configs.
 */
package com.telnevan.gaojijiao.green;

import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

import java.util.Arrays;
import java.util.List;

/**
 * The greenDAO schema of the app: the school table and the courseware learning record tables.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;
    /**
     * Table creation and registration both walk this one list, so a DAO added here gets its table
     * and its config together; DaoSession still needs its own field for it.
     */
    private static final List<Class<? extends AbstractDao<?, ?>>> DAO_CLASSES = Arrays.<Class<? extends AbstractDao<?, ?>>>asList(
            SchoolInfoDao.class, CwsTimeRecordDao.class, CwsPlayRecordDao.class, CwsObjRecordDao.class,
            CwsScoRecordDao.class, CwsHtmlRecordDao.class);

    public static void createAllTables(Database db, boolean ifNotExists) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : DAO_CLASSES) {
            FieldDao.createTable(db, ifNotExists, daoClass);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(new StandardDatabase(db), SCHEMA_VERSION);
        for (Class<? extends AbstractDao<?, ?>> daoClass : DAO_CLASSES) {
            registerDaoClass(daoClass);
        }
    }

    @Override
    public DaoSession newSession() {
        // Session scope caches loaded entities by key, so within one session the same row comes
        // back as the same object.
        return newSession(IdentityScopeType.Session);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
