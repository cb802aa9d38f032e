/*
 * Maps CwsHtmlRecord onto the CWS_HTML_RECORD table; all reading, binding and table creation comes
 * from FieldDao working off the Properties below.
 */
package com.telnevan.gaojijiao.green;

import com.telnevan.gaojijiao.dao.cws.CwsHtmlRecord;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class CwsHtmlRecordDao extends FieldDao<CwsHtmlRecord> {
    public static final String TABLENAME = "CWS_HTML_RECORD";

    /**
     * With ifNotExists false these give CREATE TABLE "CWS_HTML_RECORD" ("_id" INTEGER PRIMARY
     * KEY,"USER_ID" TEXT,"COURSEWARE_ID" INTEGER NOT NULL,"SCO_ID" TEXT,"START_TIME" INTEGER NOT
     * NULL,"FINISH_TIME" INTEGER NOT NULL);
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property CoursewareId = new Property(2, int.class, "coursewareId", false, "COURSEWARE_ID");
        public final static Property ScoId = new Property(3, String.class, "scoId", false, "SCO_ID");
        public final static Property StartTime = new Property(4, int.class, "startTime", false, "START_TIME");
        public final static Property FinishTime = new Property(5, int.class, "finishTime", false, "FINISH_TIME");
    }

    public CwsHtmlRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, CwsHtmlRecord.class);
    }
}
