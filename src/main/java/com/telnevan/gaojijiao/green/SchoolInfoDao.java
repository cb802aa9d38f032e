/*
 * Maps SchoolInfo onto SCHOOL_INFO: a key, three nullable text columns and a non-null used flag.
 */
package com.telnevan.gaojijiao.green;

import com.telnevan.gaojijiao.dao.SchoolInfo;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class SchoolInfoDao extends FieldDao<SchoolInfo> {
    public static final String TABLENAME = "SCHOOL_INFO";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Cname = new Property(1, String.class, "cname", false, "CNAME");
        public final static Property Ename = new Property(2, String.class, "ename", false, "ENAME");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        /**
         * boolean becomes INTEGER NOT NULL; FieldDao binds true as 1 and reads any nonzero value
         * back as true.
         */
        public final static Property Used = new Property(4, boolean.class, "used", false, "USED");
    }

    public SchoolInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, SchoolInfo.class);
    }
}
