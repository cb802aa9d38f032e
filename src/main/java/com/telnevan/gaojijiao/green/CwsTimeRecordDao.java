/*
 * Maps CwsTimeRecord onto CWS_TIME_RECORD through FieldDao.
 */
package com.telnevan.gaojijiao.green;

import com.telnevan.gaojijiao.dao.cws.CwsTimeRecord;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class CwsTimeRecordDao extends FieldDao<CwsTimeRecord> {
    public static final String TABLENAME = "CWS_TIME_RECORD";

    /**
     * With offset 0, readEntity takes TIME_SPAN from cursor column 4 and TOTAL_TIME from column 5;
     * USER_ID, SCO_ID and TIME_SPAN are nullable TEXT, and the int and long columns are INTEGER
     * NOT NULL.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property CoursewareId = new Property(2, long.class, "coursewareId", false, "COURSEWARE_ID");
        public final static Property ScoId = new Property(3, String.class, "scoId", false, "SCO_ID");
        public final static Property TimeSpan = new Property(4, String.class, "timeSpan", false, "TIME_SPAN");
        public final static Property TotalTime = new Property(5, int.class, "totalTime", false, "TOTAL_TIME");
        public final static Property LastPlayingTime = new Property(6, int.class, "lastPlayingTime", false, "LAST_PLAYING_TIME");
        public final static Property ModuleFlag = new Property(7, int.class, "moduleFlag", false, "MODULE_FLAG");
    }

    public CwsTimeRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, CwsTimeRecord.class);
    }
}
