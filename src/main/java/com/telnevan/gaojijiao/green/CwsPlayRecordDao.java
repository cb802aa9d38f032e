/*
 * Maps CwsPlayRecord onto CWS_PLAY_RECORD through FieldDao; its ten properties give ten columns in
 * ordinal order.
 */
package com.telnevan.gaojijiao.green;

import com.telnevan.gaojijiao.dao.cws.CwsPlayRecord;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class CwsPlayRecordDao extends FieldDao<CwsPlayRecord> {
    public static final String TABLENAME = "CWS_PLAY_RECORD";

    /**
     * Only USER_ID, COURSEWARE_NAME and PLAYING_ITEM_ID are nullable TEXT; the int and long
     * properties become INTEGER NOT NULL.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property CoursewareId = new Property(2, long.class, "coursewareId", false, "COURSEWARE_ID");
        public final static Property CoursewareName = new Property(3, String.class, "coursewareName", false, "COURSEWARE_NAME");
        public final static Property CoursewareType = new Property(4, int.class, "coursewareType", false, "COURSEWARE_TYPE");
        public final static Property PlayingItemId = new Property(5, String.class, "playingItemId", false, "PLAYING_ITEM_ID");
        public final static Property MuId = new Property(6, long.class, "muId", false, "MU_ID");
        public final static Property ModuleFlag = new Property(7, int.class, "moduleFlag", false, "MODULE_FLAG");
        /**
         * Ordinal 8 binds at parameter 9, so a lastPlatingTime of 95 goes in through bindLong(9,
         * 95) and reads back from cursor column offset + 8.
         */
        public final static Property LastPlatingTime = new Property(8, int.class, "lastPlatingTime", false, "LAST_PLATING_TIME");
        public final static Property LastAccessTime = new Property(9, long.class, "lastAccessTime", false, "LAST_ACCESS_TIME");
    }

    /**
     * Passes the entity class so FieldDao can resolve its fields and construct new rows.
     */
    public CwsPlayRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, CwsPlayRecord.class);
    }
}
