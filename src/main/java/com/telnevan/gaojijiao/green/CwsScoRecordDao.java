/*
 * Maps CwsScoRecord onto CWS_SCO_RECORD through FieldDao.
 */
package com.telnevan.gaojijiao.green;

import com.telnevan.gaojijiao.dao.cws.CwsScoRecord;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class CwsScoRecordDao extends FieldDao<CwsScoRecord> {
    public static final String TABLENAME = "CWS_SCO_RECORD";

    /**
     * Apart from USER_ID and SCO_ID, which are nullable TEXT, every column after the key is
     * INTEGER NOT NULL.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * MuId has ordinal 1, so unlike the other courseware tables MU_ID is the second column and
         * binds at parameter 2, ahead of USER_ID.
         */
        public final static Property MuId = new Property(1, long.class, "muId", false, "MU_ID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property CoursewareId = new Property(3, long.class, "coursewareId", false, "COURSEWARE_ID");
        public final static Property ScoId = new Property(4, String.class, "scoId", false, "SCO_ID");
        public final static Property CompleteStatic = new Property(5, int.class, "completeStatic", false, "COMPLETE_STATIC");
        public final static Property HasSync = new Property(6, int.class, "hasSync", false, "HAS_SYNC");
        public final static Property LearnDuration = new Property(7, long.class, "learnDuration", false, "LEARN_DURATION");
        public final static Property LastAccessTime = new Property(8, long.class, "lastAccessTime", false, "LAST_ACCESS_TIME");
    }

    public CwsScoRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, CwsScoRecord.class);
    }
}
