/*
 * Maps CwsObjRecord onto CWS_OBJ_RECORD through FieldDao, which uses the Properties below for
 * columns, statement parameters and entity fields alike.
 */
package com.telnevan.gaojijiao.green;

import com.telnevan.gaojijiao.dao.cws.CwsObjRecord;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class CwsObjRecordDao extends FieldDao<CwsObjRecord> {
    public static final String TABLENAME = "CWS_OBJ_RECORD";

    /**
     * Every property after the key is a String, so the table gets eight nullable TEXT columns
     * after "_id"; COURSEWARE_ID and HAS_SYNC are therefore TEXT here, while other courseware
     * tables store them as INTEGER.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property CoursewareId = new Property(2, String.class, "coursewareId", false, "COURSEWARE_ID");
        public final static Property ObjId = new Property(3, String.class, "objId", false, "OBJ_ID");
        public final static Property ScoId = new Property(4, String.class, "scoId", false, "SCO_ID");
        public final static Property Score = new Property(5, String.class, "score", false, "SCORE");
        public final static Property MuId = new Property(6, String.class, "muId", false, "MU_ID");
        public final static Property HasSync = new Property(7, String.class, "hasSync", false, "HAS_SYNC");
        public final static Property MasterStatus = new Property(8, String.class, "masterStatus", false, "MASTER_STATUS");
    }

    /**
     * Fails with DaoException if any property name has no matching field declared on CwsObjRecord.
     */
    public CwsObjRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, CwsObjRecord.class);
    }
}
