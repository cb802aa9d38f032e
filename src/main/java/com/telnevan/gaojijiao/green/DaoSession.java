/*
 * Builds, for one DaoMaster database, a FieldDao-based DAO per table and registers each under its
 * entity class so the session's generic calls can find it. Each DAO gets a copy of the master's
 * config with a fresh identity scope of the requested type, so sessions keep separate entity
 * caches over the same database.
 */
package com.telnevan.gaojijiao.green;

import com.telnevan.gaojijiao.dao.SchoolInfo;
import com.telnevan.gaojijiao.dao.cws.CwsHtmlRecord;
import com.telnevan.gaojijiao.dao.cws.CwsObjRecord;
import com.telnevan.gaojijiao.dao.cws.CwsPlayRecord;
import com.telnevan.gaojijiao.dao.cws.CwsScoRecord;
import com.telnevan.gaojijiao.dao.cws.CwsTimeRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * One DAO per table over a DaoMaster's database, sharing one identity scope type.
 */
public class DaoSession extends AbstractDaoSession {
    /**
     * Created once in the constructor and handed out by the getters below for the life of the
     * session.
     */
    private final SchoolInfoDao schoolInfoDao;
    private final CwsTimeRecordDao cwsTimeRecordDao;
    private final CwsPlayRecordDao cwsPlayRecordDao;
    private final CwsObjRecordDao cwsObjRecordDao;
    private final CwsScoRecordDao cwsScoRecordDao;
    private final CwsHtmlRecordDao cwsHtmlRecordDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Building each DAO runs FieldDao's field lookup, so a Properties name that matches no
        // entity field makes this constructor throw DaoException.
        schoolInfoDao = new SchoolInfoDao(config(daoConfigMap, SchoolInfoDao.class, type), this);
        cwsTimeRecordDao = new CwsTimeRecordDao(config(daoConfigMap, CwsTimeRecordDao.class, type), this);
        cwsPlayRecordDao = new CwsPlayRecordDao(config(daoConfigMap, CwsPlayRecordDao.class, type), this);
        cwsObjRecordDao = new CwsObjRecordDao(config(daoConfigMap, CwsObjRecordDao.class, type), this);
        cwsScoRecordDao = new CwsScoRecordDao(config(daoConfigMap, CwsScoRecordDao.class, type), this);
        cwsHtmlRecordDao = new CwsHtmlRecordDao(config(daoConfigMap, CwsHtmlRecordDao.class, type), this);
        // The entity-to-DAO map lets AbstractDaoSession methods such as insert(entity) pick the
        // DAO from the entity's class.
        registerDao(SchoolInfo.class, schoolInfoDao);
        registerDao(CwsTimeRecord.class, cwsTimeRecordDao);
        registerDao(CwsPlayRecord.class, cwsPlayRecordDao);
        registerDao(CwsObjRecord.class, cwsObjRecordDao);
        registerDao(CwsScoRecord.class, cwsScoRecordDao);
        registerDao(CwsHtmlRecord.class, cwsHtmlRecordDao);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap, Class<?> daoClass,
                                    IdentityScopeType type) {
        // The class must be in DaoMaster's DAO_CLASSES, or get returns null and clone throws
        // NullPointerException; cloning keeps the master's config free of this session's identity
        // scope.
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        config.initIdentityScope(type);
        return config;
    }

    public SchoolInfoDao getSchoolInfoDao() {
        return schoolInfoDao;
    }

    public CwsTimeRecordDao getCwsTimeRecordDao() {
        return cwsTimeRecordDao;
    }

    public CwsPlayRecordDao getCwsPlayRecordDao() {
        return cwsPlayRecordDao;
    }

    public CwsObjRecordDao getCwsObjRecordDao() {
        return cwsObjRecordDao;
    }

    public CwsScoRecordDao getCwsScoRecordDao() {
        return cwsScoRecordDao;
    }

    public CwsHtmlRecordDao getCwsHtmlRecordDao() {
        return cwsHtmlRecordDao;
    }
}
