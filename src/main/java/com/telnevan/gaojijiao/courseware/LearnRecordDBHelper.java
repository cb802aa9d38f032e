/*
 * Keeps a learner's local courseware progress in a greenDAO database, in five tables: time, play,
 * objective, SCO and HTML records. Most save methods upsert: they query by user, courseware and
 * item keys, update the first match, or insert a new row when nothing matches. SCO and objective
 * rows carry a sync flag. Saves write NOT_SYNC, updateScoHasSync switches a SCO row to HAS_SYNC,
 * and the delete methods then purge rows already flagged synced. The singleton fetches its DAOs
 * once from the application's DaoSession, so that session must exist before the first getInstance
 * call.
 */
package com.telnevan.gaojijiao.courseware;

import android.content.Context;

import com.telnevan.gaojijiao.base.BaseApplication;
import com.telnevan.gaojijiao.bean.User;
import com.telnevan.gaojijiao.dao.cws.CwsHtmlRecord;
import com.telnevan.gaojijiao.dao.cws.CwsObjRecord;
import com.telnevan.gaojijiao.dao.cws.CwsPlayRecord;
import com.telnevan.gaojijiao.dao.cws.CwsScoRecord;
import com.telnevan.gaojijiao.dao.cws.CwsTimeRecord;
import com.telnevan.gaojijiao.green.CwsHtmlRecordDao;
import com.telnevan.gaojijiao.green.CwsObjRecordDao;
import com.telnevan.gaojijiao.green.CwsPlayRecordDao;
import com.telnevan.gaojijiao.green.CwsScoRecordDao;
import com.telnevan.gaojijiao.green.CwsTimeRecordDao;
import com.orhanobut.logger.Logger;

import java.util.List;

public class LearnRecordDBHelper {

    /**
     * Sync flag values. Sco records hold them as ints, and objective records store them as
     * strings ("0"/"1").
     */
    public static final int NOT_SYNC = 0;
    public static final int HAS_SYNC = 1;

    /**
     * DAO handles taken once in initGreenDao; every query and write in this class goes through
     * these fields, so they must be set before any other method runs.
     */
    private CwsObjRecordDao cwsObjRecordDao;
    private CwsHtmlRecordDao cwsHtmlRecordDao;
    private CwsPlayRecordDao cwsPlayRecordDao;
    private CwsScoRecordDao cwsScoRecordDao;
    private CwsTimeRecordDao cwsTimeRecordDao;

    private Context context;

    /**
     * Lazily created single instance shared by all callers of getInstance.
     */
    private static LearnRecordDBHelper INSTANCE;


    private LearnRecordDBHelper(Context context) {
        this.context = context;
        // Runs in the constructor because every public method dereferences the DAO fields, which
        // stay null until this call.
        initGreenDao();
    }

    /**
     * The first call builds the helper around the application instance; every later call returns
     * that same object.
     */
    public static LearnRecordDBHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LearnRecordDBHelper(BaseApplication.getInstance());
        }
        return INSTANCE;
    }

    private void initGreenDao() {
        cwsHtmlRecordDao = BaseApplication.getInstance().getDaoSession().getCwsHtmlRecordDao();
        cwsObjRecordDao = BaseApplication.getInstance().getDaoSession().getCwsObjRecordDao();
        cwsPlayRecordDao = BaseApplication.getInstance().getDaoSession().getCwsPlayRecordDao();
        cwsScoRecordDao = BaseApplication.getInstance().getDaoSession().getCwsScoRecordDao();
        cwsTimeRecordDao = BaseApplication.getInstance().getDaoSession().getCwsTimeRecordDao();
    }

    /**
     * Each where call adds an AND condition, so a row must match all four values exactly; the
     * result is a list, possibly empty, never filtered further.
     */
    public List<CwsTimeRecord> queryTimeRecords(String userId, long coursewareId, String scoId, int moduleFlag) {
        return cwsTimeRecordDao.queryBuilder()
                .where(CwsTimeRecordDao.Properties.UserId.eq(userId))
                .where(CwsTimeRecordDao.Properties.CoursewareId.eq(coursewareId))
                .where(CwsTimeRecordDao.Properties.ScoId.eq(scoId))
                .where(CwsTimeRecordDao.Properties.ModuleFlag.eq(moduleFlag))
                .build()
                .list();
    }

    /**
     * Upsert keyed on user, courseware, scoId and moduleFlag. If rows exist, only the first one is
     * changed, and its key fields stay as they are. Example: saving totalTime 300 for an existing
     * key overwrites the old total rather than adding to it.
     */
    public void saveTimeRecord(String userId, long coursewareId, String scoId, String timeSpan, int totalTime, int lastPlayTime, int moduleFlag) {

        List<CwsTimeRecord> list = queryTimeRecords(userId, coursewareId, scoId, moduleFlag);

        if (list != null && list.size() > 0) {
            CwsTimeRecord cwsTimeRecord = list.get(0);
            cwsTimeRecord.setTimeSpan(timeSpan);
            cwsTimeRecord.setTotalTime(totalTime);
            cwsTimeRecord.setLastPlayingTime(lastPlayTime);
            cwsTimeRecordDao.update(cwsTimeRecord);
        } else {
            CwsTimeRecord cwsTimeRecord = new CwsTimeRecord();
            cwsTimeRecord.setUserId(userId);
            cwsTimeRecord.setCoursewareId(coursewareId);
            cwsTimeRecord.setScoId(scoId);
            cwsTimeRecord.setTimeSpan(timeSpan);
            cwsTimeRecord.setTotalTime(totalTime);
            cwsTimeRecord.setLastPlayingTime(lastPlayTime);
            cwsTimeRecord.setModuleFlag(moduleFlag);
            cwsTimeRecordDao.insert(cwsTimeRecord);
        }
    }

    /**
     * Returns the first row matching all four keys, or null when the query finds none.
     */
    public CwsTimeRecord getItemTimeRecord(String userId, long coursewareId, String scoId, int moduleFlag) {

        List<CwsTimeRecord> list = queryTimeRecords(userId, coursewareId, scoId, moduleFlag);

        if (list != null && list.size() > 0) {
            return list.get(0);
        }

        return null;
    }


    //cws  timeRecord====================

    public CwsTimeRecord listNotSyncTimeRecord(String userId, long coursewareId, String scoId) {
        // Passes NOT_SYNC as the moduleFlag argument, so it returns the first time record whose
        // module flag equals 0 for this user, courseware and scoId, or null.
        List<CwsTimeRecord> list = queryTimeRecords(userId, coursewareId, scoId, NOT_SYNC);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Every time record of the user, across all courseware and module flags.
     */
    public List<CwsTimeRecord> listAllTimeRecord(String userId) {
        return cwsTimeRecordDao.queryBuilder()
                .where(CwsTimeRecordDao.Properties.UserId.eq(userId))
                .build()
                .list();
    }

    /**
     * Looks the row up by primary key first and returns quietly when no row has that id, so a
     * stale id causes no error.
     */
    public void deleteItemTimeRecord(long id) {
        CwsTimeRecord cwsTimeRecord = cwsTimeRecordDao.queryBuilder()
                .where(CwsTimeRecordDao.Properties.Id.eq(id))
                .build()
                .unique();

        if (cwsTimeRecord == null) return;

        cwsTimeRecordDao.delete(cwsTimeRecord);
    }
    //play record ============================

    public CwsPlayRecord queryItemPlayRecord(String userId, String coursewareId, String playingItemId) {
        // greenDAO's unique() returns null when nothing matches and throws when more than one row
        // matches, so this lookup expects at most one play record per user, courseware and item.
        return cwsPlayRecordDao.queryBuilder()
                .where(CwsPlayRecordDao.Properties.UserId.eq(userId))
                .where(CwsPlayRecordDao.Properties.CoursewareId.eq(coursewareId))
                .where(CwsPlayRecordDao.Properties.PlayingItemId.eq(playingItemId))
                .build()
                .unique();
    }

    public void savePlayRecord(String userId, long coursewareId, String cwsName, int cwsType, String playingItemId, long muId, int moduleFlag, int lastPlayingTime) {
        // The courseware id is turned into text for the lookup, for example 42 becomes "42".
        CwsPlayRecord cwsPlayRecord = queryItemPlayRecord(userId, String.valueOf(coursewareId), playingItemId);
        // One timestamp serves both branches, so an updated or inserted row gets the same
        // access-time format.
        long time = System.currentTimeMillis();
        // An existing row keeps its name, type, muId and module flag; only the playing position
        // and the access time change.
        if (cwsPlayRecord != null) {
            cwsPlayRecord.setLastPlatingTime(lastPlayingTime);
            cwsPlayRecord.setLastAccessTime(time);
            cwsPlayRecordDao.update(cwsPlayRecord);
        } else {
            CwsPlayRecord cwsPlayRecordNew = new CwsPlayRecord();
            cwsPlayRecordNew.setUserId(userId);
            cwsPlayRecordNew.setCoursewareId(coursewareId);
            cwsPlayRecordNew.setCoursewareName(cwsName);
            cwsPlayRecordNew.setCoursewareType(cwsType);
            cwsPlayRecordNew.setPlayingItemId(playingItemId);
            cwsPlayRecordNew.setMuId(muId);
            cwsPlayRecordNew.setModuleFlag(moduleFlag);
            cwsPlayRecordNew.setLastPlatingTime(lastPlayingTime);
            cwsPlayRecordNew.setLastAccessTime(time);
            cwsPlayRecordDao.insert(cwsPlayRecordNew);
        }
    }

    /**
     * Newest play record of the user across all courseware, ordered by last access time. limit(1)
     * keeps unique() from seeing more than one row, and the result is null when the user has none.
     */
    public CwsPlayRecord latestUpdateTime(String userId) {
        return cwsPlayRecordDao.queryBuilder()
                .where(CwsPlayRecordDao.Properties.UserId.eq(userId))
                .orderDesc(CwsPlayRecordDao.Properties.LastAccessTime)
                .limit(1)
                .build()
                .unique();
    }

    /**
     * Same ordering restricted to one courseware; the first element of the descending list is the
     * most recently accessed row, or null when the list is empty.
     */
    public CwsPlayRecord latestUpdateTime(String userId, long cwsId) {
        List<CwsPlayRecord> list = cwsPlayRecordDao.queryBuilder()
                .where(CwsPlayRecordDao.Properties.UserId.eq(userId))
                .where(CwsPlayRecordDao.Properties.CoursewareId.eq(cwsId))
                .orderDesc(CwsPlayRecordDao.Properties.LastAccessTime)
                .build()
                .list();

        if (list != null && list.size() > 0) {
            return list.get(0);
        }

        return null;
    }

    //objective record ===========================================================================
    private List<CwsObjRecord> queryObjRecord(String userId, long coursewareId, String objId) {

        // Matches on user, courseware and objective id only, with no scoId condition; used by
        // saveObjectiveScore.
        return cwsObjRecordDao.queryBuilder()
                .where(CwsObjRecordDao.Properties.UserId.eq(userId))
                .where(CwsObjRecordDao.Properties.CoursewareId.eq(coursewareId))
                .where(CwsObjRecordDao.Properties.ObjId.eq(objId))
                .build()
                .list();

    }

    /**
     * Upsert of an objective score, with every value stored as text: score 85 becomes "85" and
     * muId 7 becomes "7". Both branches set the flag to "0", so the row counts as unsynced again
     * after each save.
     */
    public void saveObjectiveScore(String userId, long coursewareId, String objId, int score, long muId) {
        List<CwsObjRecord> list = queryObjRecord(userId, coursewareId, objId);

        if (list != null && list.size() > 0) {
            CwsObjRecord cwsObjRecord = list.get(0);
            cwsObjRecord.setHasSync(NOT_SYNC + "");
            cwsObjRecord.setScore(score + "");
            cwsObjRecord.setMuId(muId + "");
            cwsObjRecordDao.update(cwsObjRecord);
        } else {
            CwsObjRecord cwsObjRecord = new CwsObjRecord();
            cwsObjRecord.setHasSync(NOT_SYNC + "");
            cwsObjRecord.setUserId(userId);
            cwsObjRecord.setCoursewareId(coursewareId + "");
            cwsObjRecord.setObjId(objId);
            cwsObjRecord.setScore(score + "");
            cwsObjRecord.setMuId(muId + "");
            cwsObjRecordDao.insert(cwsObjRecord);
        }
    }

    /**
     * @description 保存客观题练习情况
     */
    public void saveObjectiveMasterStatus(String userId, long coursewareId, String scoId, String objId, long muId, int isMastered) {
        // Unlike queryObjRecord, this lookup also requires the scoId to match.
        List<CwsObjRecord> list = cwsObjRecordDao.queryBuilder()
                .where(CwsObjRecordDao.Properties.UserId.eq(userId))
                .where(CwsObjRecordDao.Properties.CoursewareId.eq(coursewareId))
                .where(CwsObjRecordDao.Properties.ScoId.eq(scoId))
                .where(CwsObjRecordDao.Properties.ObjId.eq(objId))
                .build()
                .list();

        if (list != null && list.size() > 0) {
            // An existing row gets only the sync flag and the mastery value; its score and muId
            // are kept.
            CwsObjRecord cwsObjRecord = list.get(0);
            cwsObjRecord.setHasSync(NOT_SYNC + "");
            cwsObjRecord.setMasterStatus(isMastered + "");
            cwsObjRecordDao.update(cwsObjRecord);
        } else {
            CwsObjRecord cwsObjRecord = new CwsObjRecord();
            cwsObjRecord.setMuId(muId + "");
            cwsObjRecord.setUserId(userId);
            cwsObjRecord.setCoursewareId(coursewareId + "");
            cwsObjRecord.setObjId(objId);
            cwsObjRecord.setScoId(scoId);
            // A row first created through mastery starts with score "0" until saveObjectiveScore
            // writes one.
            cwsObjRecord.setScore("0");
            cwsObjRecord.setHasSync(NOT_SYNC + "");
            cwsObjRecord.setMasterStatus(isMastered + "");
            cwsObjRecordDao.insert(cwsObjRecord);
        }
    }

    /**
     * Purges synced rows for all users and all courseware, first from the objective table, then
     * from the SCO table, deleting each row one at a time.
     */
    public void deleteHasSyncData() {
        List<CwsObjRecord> objRecords = cwsObjRecordDao.queryBuilder()
                .where(CwsObjRecordDao.Properties.HasSync.eq(HAS_SYNC))
                .build()
                .list();
        if (objRecords != null) {
            for (CwsObjRecord record : objRecords) {
                cwsObjRecordDao.delete(record);
            }
        }

        List<CwsScoRecord> scoRecords = cwsScoRecordDao.queryBuilder()
                .where(CwsScoRecordDao.Properties.HasSync.eq(HAS_SYNC))
                .build()
                .list();

        if (scoRecords != null) {
            for (CwsScoRecord record : scoRecords) {
                cwsScoRecordDao.delete(record);
            }
        }

    }

    /**
     * Lists objectives whose master status equals 1 for one courseware, user and SCO, meaning
     * those saved with isMastered set to 1.
     */
    public List<CwsObjRecord> listObjectiveComplete(long coursewareId, String userId, String sco_id) {
        return cwsObjRecordDao.queryBuilder()
                .where(CwsObjRecordDao.Properties.CoursewareId.eq(coursewareId))
                .where(CwsObjRecordDao.Properties.UserId.eq(userId))
                .where(CwsObjRecordDao.Properties.ScoId.eq(sco_id))
                .where(CwsObjRecordDao.Properties.MasterStatus.eq(1))
                .build()
                .list();
    }

    /**
     * Deletes by primary key directly, without first checking that the row exists.
     */
    public void delObjectiveRecord(Long id) {
        cwsObjRecordDao.deleteByKey(id);
    }

    /**
     * Adds learning time to the SCO row that is waiting for sync, or starts a new one.
     */
    public void saveScoLearnDuration(String userId, long muId, long coursewareId, String scoId, long time, int complete) {

        Logger.i("scoId = " + scoId);

        // Only rows still flagged NOT_SYNC match, so time goes onto the pending row. When the only
        // rows for this key are synced ones, a fresh row is inserted beside them.
        List<CwsScoRecord> list = cwsScoRecordDao.queryBuilder()
                .where(CwsScoRecordDao.Properties.UserId.eq(userId))
                .where(CwsScoRecordDao.Properties.CoursewareId.eq(coursewareId))
                .where(CwsScoRecordDao.Properties.ScoId.eq(scoId))
                .where(CwsScoRecordDao.Properties.HasSync.eq(NOT_SYNC))
                .build()
                .list();

        if (list != null && list.size() > 0) {
            CwsScoRecord scoRecord = list.get(0);
            int hasSync = scoRecord.getHasSync();
            long learnDuration = scoRecord.getLearnDuration();
            scoRecord.setHasSync(NOT_SYNC);
            scoRecord.setLastAccessTime(System.currentTimeMillis());
            if (hasSync == HAS_SYNC) {
                scoRecord.setLearnDuration(time);
            } else {
                // Adds the new time to the stored total; for example, a stored 120 plus a time of
                // 30 gives 150.
                scoRecord.setLearnDuration(learnDuration + time);
            }
            cwsScoRecordDao.update(scoRecord);
        } else {
            CwsScoRecord scoRecord = new CwsScoRecord();
            scoRecord.setMuId(muId);
            scoRecord.setUserId(userId);
            scoRecord.setCoursewareId(coursewareId);
            scoRecord.setScoId(scoId);
            // The complete argument is written only when a new row is inserted; the update branch
            // leaves completion as it was.
            scoRecord.setCompleteStatic(complete);
            scoRecord.setHasSync(NOT_SYNC);
            scoRecord.setLearnDuration(time);
            scoRecord.setLastAccessTime(System.currentTimeMillis());
            cwsScoRecordDao.insert(scoRecord);
        }

    }

    /**
     * Flags one SCO row as synced by primary key, which makes it eligible for the delete methods;
     * a missing id is ignored.
     */
    public void updateScoHasSync(Long id) {
        CwsScoRecord scoRecord = cwsScoRecordDao.queryBuilder()
                .where(CwsScoRecordDao.Properties.Id.eq(id))
                .build()
                .unique();

        if (scoRecord != null) {
            scoRecord.setHasSync(HAS_SYNC);
            cwsScoRecordDao.update(scoRecord);
        }

    }

    public void saveScoCompleteStatus(long muId, String userId, long coursewareId, String scoId, int completeStatic) {

        // A completion value of zero or less is ignored, so only a positive status is ever
        // recorded.
        if (completeStatic <= 0) return;

        // No sync condition here, so the first row for the key is used whether it is synced or
        // not.
        List<CwsScoRecord> list = cwsScoRecordDao.queryBuilder()
                .where(CwsScoRecordDao.Properties.UserId.eq(userId))
                .where(CwsScoRecordDao.Properties.CoursewareId.eq(coursewareId))
                .where(CwsScoRecordDao.Properties.ScoId.eq(scoId))
                .build()
                .list();

        if (list != null && list.size() > 0) {

            CwsScoRecord scoRecord = list.get(0);
            long id = scoRecord.getId();
            int hasSync = scoRecord.getHasSync();
            int oldComplete = scoRecord.getCompleteStatic();
            // Once completion is nonzero it is never overwritten. If the old value is 0 and the
            // new one is 1, the row is updated; if the old value is 1 and the new one is 2, the
            // method returns with the row unchanged.
            if (oldComplete != 0) return;

            scoRecord.setHasSync(NOT_SYNC);
            scoRecord.setLastAccessTime(System.currentTimeMillis());
            scoRecord.setCompleteStatic(completeStatic);
            // A row that was already synced is reopened as unsynced with its duration reset to 0,
            // so the earlier synced time is not counted again.
            if (hasSync == HAS_SYNC) {
                scoRecord.setLearnDuration(0l);
            }
            cwsScoRecordDao.update(scoRecord);

        } else {
            CwsScoRecord scoRecord = new CwsScoRecord();
            scoRecord.setMuId(muId);
            scoRecord.setUserId(userId);
            scoRecord.setCoursewareId(coursewareId);
            scoRecord.setScoId(scoId);
            scoRecord.setCompleteStatic(completeStatic);
            scoRecord.setHasSync(NOT_SYNC);
            // A row created only to record completion starts with zero learning time.
            scoRecord.setLearnDuration(0l);
            scoRecord.setLastAccessTime(System.currentTimeMillis());
            cwsScoRecordDao.insert(scoRecord);
        }

    }

    /**
     * Every SCO row of the user still waiting for sync, across all courseware.
     */
    public List<CwsScoRecord> listNotSyncScoRecords(String userId) {
        return cwsScoRecordDao.queryBuilder()
                .where(CwsScoRecordDao.Properties.UserId.eq(userId))
                .where(CwsScoRecordDao.Properties.HasSync.eq(NOT_SYNC))
                .build()
                .list();
    }

    /**
     * First unsynced SCO row for one user, courseware and scoId, or null when there is none.
     */
    public CwsScoRecord listNotSyncScoRecord(String userId, long coursewareId, String scoId) {
        List<CwsScoRecord> list = cwsScoRecordDao.queryBuilder()
                .where(CwsScoRecordDao.Properties.UserId.eq(userId))
                .where(CwsScoRecordDao.Properties.HasSync.eq(NOT_SYNC))
                .where(CwsScoRecordDao.Properties.CoursewareId.eq(coursewareId))
                .where(CwsScoRecordDao.Properties.ScoId.eq(scoId))
                .build()
                .list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Returns every SCO row of the user for one courseware, whatever the state of its sync flag.
     */
    public List<CwsScoRecord> listAllSyncScoRecords(String userId, long coursewareId) {
        return cwsScoRecordDao.queryBuilder()
                .where(CwsScoRecordDao.Properties.UserId.eq(userId))
                .where(CwsScoRecordDao.Properties.CoursewareId.eq(coursewareId))
                .build()
                .list();
    }

    /**
     * Unsynced SCO rows for one user and courseware.
     */
    public List<CwsScoRecord> listNotSyncScoRecords(String userId, long coursewareId) {
        return cwsScoRecordDao.queryBuilder()
                .where(CwsScoRecordDao.Properties.UserId.eq(userId))
                .where(CwsScoRecordDao.Properties.CoursewareId.eq(coursewareId))
                .where(CwsScoRecordDao.Properties.HasSync.eq(NOT_SYNC))
                .build()
                .list();
    }

    /**
     * Removes only the synced SCO rows of one user and courseware, leaving unsynced rows in place.
     */
    public void delHasSyncScoRecord(String userId, long coursewareId) {
        List<CwsScoRecord> list = cwsScoRecordDao.queryBuilder()
                .where(CwsScoRecordDao.Properties.UserId.eq(userId))
                .where(CwsScoRecordDao.Properties.CoursewareId.eq(coursewareId))
                .where(CwsScoRecordDao.Properties.HasSync.eq(HAS_SYNC))
                .build()
                .list();

        if (list != null) {
            for (CwsScoRecord record : list) {
                cwsScoRecordDao.delete(record);
            }
        }
    }

    //html courseware record======================
    public void saveHtmlReacordStatus(int coursewareId, String scoId, long startTime, long finishTime) {

        // The user id comes from the application's current user data rather than from a parameter,
        // so a user must be set before this call.
        String userId = ((User) BaseApplication.getInstance().getUserData()).id;

        // unique() throws if several rows share this user, courseware and scoId, so this upsert
        // relies on there being at most one.
        CwsHtmlRecord record = cwsHtmlRecordDao.queryBuilder()
                .where(CwsHtmlRecordDao.Properties.UserId.eq(userId))
                .where(CwsHtmlRecordDao.Properties.CoursewareId.eq(coursewareId))
                .where(CwsHtmlRecordDao.Properties.ScoId.eq(scoId))
                .build()
                .unique();

        // On update, both times are replaced with the new values, not merged with the stored ones.
        if (record != null) {
            record.setStartTime((int) startTime);
            record.setFinishTime((int) finishTime);
            cwsHtmlRecordDao.update(record);
        } else {
            record = new CwsHtmlRecord();
            record.setUserId(userId);
            record.setCoursewareId(coursewareId);
            record.setScoId(scoId);
            record.setStartTime((int) startTime);
            record.setFinishTime((int) finishTime);
            cwsHtmlRecordDao.insert(record);
        }
    }

    /**
     * All HTML records of the current user, taken from the application's user data.
     */
    public List<CwsHtmlRecord> listHtmlRecords() {
        String userId = ((User) BaseApplication.getInstance().getUserData()).id;
        return cwsHtmlRecordDao.queryBuilder()
                .where(CwsHtmlRecordDao.Properties.UserId.eq(userId))
                .build()
                .list();
    }

    /**
     * Deletes by primary key without looking the row up first.
     */
    public void deleteHtmlItemRecord(long id) {
        cwsHtmlRecordDao.deleteByKey(id);
    }
}
