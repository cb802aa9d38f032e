/*
 * Keeps school entries in a greenDAO table through the injected SchoolInfoDao, treating the pair
 * of Cname and Ename as a school's identity. addSchoolInfo upserts by that pair.
 * upSchoolInfoUsedState marks the matching rows as used and every other row as unused, and
 * loadUsedSchoolInfo reads back the first row that is marked.
 */
package com.telnevan.gaojijiao.model;

import com.telnevan.gaojijiao.base.BaseModel;
import com.telnevan.gaojijiao.dao.SchoolInfo;
import com.telnevan.gaojijiao.green.SchoolInfoDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class SchoolInfoModel extends BaseModel {
    private SchoolInfoDao mSchoolInfoDao;

    public SchoolInfoModel(SchoolInfoDao schoolInfoDao) {
        mSchoolInfoDao = schoolInfoDao;
    }

    public List<SchoolInfo> loadAll() {
        return mSchoolInfoDao.loadAll();
    }

    /**
     * Returns null when no row has Used true; if several rows do, it returns the first in the
     * query's result order.
     */
    public SchoolInfo loadUsedSchoolInfo() {
        List<SchoolInfo> list = mSchoolInfoDao.queryBuilder().where(SchoolInfoDao.Properties.Used.eq(true)).list();
        if (list == null || list.isEmpty()) {
            return null;
        } else {
            return list.get(0);
        }
    }

    /**
     * Example: with three rows matching both names, rows 1 and 2 are deleted and the passed object
     * takes row 0's id. update then overwrites row 0 with the new fields instead of inserting a
     * duplicate.
     */
    public void addSchoolInfo(SchoolInfo schoolInfo) {
        QueryBuilder<SchoolInfo> builder = mSchoolInfoDao.queryBuilder();
        WhereCondition condition = SchoolInfoDao.Properties.Cname.eq(schoolInfo.getCname());
        List<SchoolInfo> list = builder.where(condition, SchoolInfoDao.Properties.Ename.eq(schoolInfo.getEname())).list();
        if (list.isEmpty()) {
            mSchoolInfoDao.insert(schoolInfo);
        } else {
            if (list.size() > 1) {
                // keep only the first matching record
                for (int i = 1; i < list.size(); i++) {
                    mSchoolInfoDao.delete(list.get(i));
                }
                schoolInfo.setId(list.get(0).getId());
                mSchoolInfoDao.update(schoolInfo);
            } else {
                schoolInfo.setId(list.get(0).getId());
                mSchoolInfoDao.update(schoolInfo);
            }
        }
    }

    /**
     * Every row is written back, one update per row, even when its flag is unchanged. Names are
     * compared with equals, so case must match.
     */
    public void upSchoolInfoUsedState(SchoolInfo schoolInfo) {
        List<SchoolInfo> list = mSchoolInfoDao.loadAll();

        for (SchoolInfo si : list) {
            if (si.getEname().equals(schoolInfo.getEname()) && si.getCname().equals(schoolInfo.getCname())) {
                si.setUsed(true);
            } else {
                si.setUsed(false);
            }
            mSchoolInfoDao.update(si);
        }
    }

    public void removeAllSchoolInfo() {
        mSchoolInfoDao.deleteAll();
    }
}
