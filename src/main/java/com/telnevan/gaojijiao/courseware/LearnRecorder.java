/*
 * Records how a user studies each item of a courseware in the player. tick is called once a second
 * while playing and gathers watched segments and study seconds. save merges them into the local
 * database, works out completion and then calls sync, which posts unsent records to the server.
 * start must be given an item before tick or save do anything, and each save clears the in-memory
 * state so the next tick opens a fresh segment.
 */
package com.telnevan.gaojijiao.courseware;

import com.telnevan.gaojijiao.base.BaseApplication;
import com.telnevan.gaojijiao.bean.User;
import com.telnevan.gaojijiao.bean.my_study.cws.Courseware;
import com.telnevan.gaojijiao.bean.my_study.cws.SaveRecord;
import com.telnevan.gaojijiao.dao.cws.CwsPlayRecord;
import com.telnevan.gaojijiao.dao.cws.CwsScoRecord;
import com.telnevan.gaojijiao.dao.cws.CwsTimeRecord;
import com.telnevan.gaojijiao.okhttp.JsonCallback;
import com.telnevan.gaojijiao.utils.NetUtils;
import com.telnevan.gaojijiao.utils.ParamsUtil;
import com.telnevan.gaojijiao.utils.Urls;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 播放器的学习记录：播放时每秒 tick 一次（位置以秒计），每分钟及暂停、切换、退出时存到本地，
 * 联网时把未同步的记录上传到课件服务器
 */
public class LearnRecorder {
    /**
     * Number of ticks, about one minute of playback, between automatic saves.
     */
    private static final int SAVE_INTERVAL = 60;
    private final Courseware courseware;
    private final String userId;
    private final String firstItemId;
    private int firstPosition;
    private int sequenceToken;
    private String scoId;
    private int learnSeconds;
    /**
     * Parallel lists: starts[i] and ends[i] bound the i-th watched segment in seconds, and ends is
     * one entry shorter while a segment is open.
     */
    private final ArrayList<Integer> starts = new ArrayList<>();
    private final ArrayList<Integer> ends = new ArrayList<>();
    /**
     * -1 means no segment is open, either before the first tick or right after a save.
     */
    private int lastPosition = -1;

    /**
     * firstItemId/firstPosition：进入播放器时要打开的条目和它的续播位置（秒）
     */
    public LearnRecorder(Courseware courseware, String firstItemId, int firstPosition) {
        this.courseware = courseware;
        this.firstItemId = firstItemId;
        this.firstPosition = firstPosition;
        userId = ((User) BaseApplication.getInstance().getUserData()).id;
    }

    /**
     * 条目的续播位置（秒）：进入时的条目用传入的位置，之后切换的条目用本地播放记录
     */
    public int startPosition(String scoId) {
        if (scoId.equals(firstItemId) && firstPosition >= 0) {
            int position = firstPosition;
            // Cleared after first use, so reopening the first item later reads the database like
            // any other item.
            firstPosition = -1;
            return position;
        }
        CwsPlayRecord record = LearnRecordDBHelper.getInstance()
                .queryItemPlayRecord(userId, String.valueOf(courseware.tenantCoursewareId), scoId);
        // With no stored record, the item starts at 0.
        return record == null ? 0 : record.getLastPlatingTime();
    }

    public void setSequenceToken(int sequenceToken) {
        this.sequenceToken = sequenceToken;
    }

    /**
     * 开始记录一个条目，并通知服务器切换了节点
     */
    public void start(String scoId) {
        this.scoId = scoId;
        if (NetUtils.isConnected()) {
            // The server's reply is ignored; when offline, no notice is sent and none is queued.
            OkGo.get(String.format(Urls.URL_NODE_RECORD, scoId)).execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                }
            });
        }
    }

    /**
     * 播放中每秒调用一次；位置跳动（拖动进度）时另起一段观看片段
     */
    public void tick(int position, int duration) {
        if (scoId == null) return;
        // Counts playing ticks, not distinct positions, so watching a part again still adds study
        // time.
        learnSeconds++;
        // A segment continues while each tick moves forward by at most 2 seconds. With
        // lastPosition 10, position 12 continues the segment, while 13 or 9 closes it at 10 and
        // opens a new one at the new position.
        if (lastPosition < 0 || position < lastPosition || position > lastPosition + 2) {
            if (lastPosition >= 0) ends.add(lastPosition);
            starts.add(position);
        }
        lastPosition = position;
        if (learnSeconds >= SAVE_INTERVAL) save(position, duration);
    }

    /**
     * 存本地记录：学习时长、观看片段、最后播放位置；观看过时长的九成（无时长时学过即算）记为完成
     */
    public void save(int position, int duration) {
        if (scoId == null) return;
        LearnRecordDBHelper db = LearnRecordDBHelper.getInstance();
        long coursewareId = courseware.tenantCoursewareId;
        if (lastPosition >= 0) {
            // Closes the open segment before merging it with the stored unsynced span.
            ends.add(lastPosition);
            CwsTimeRecord old = db.getItemTimeRecord(userId, coursewareId, scoId, LearnRecordDBHelper.NOT_SYNC);
            String timeSpan = LearnTimeCulation.getTimeSpan(old == null ? null : old.getTimeSpan(), starts, ends);
            int covered = LearnTimeCulation.getVideoPlayTime(timeSpan);
            db.saveTimeRecord(userId, coursewareId, scoId, timeSpan, covered, position, LearnRecordDBHelper.NOT_SYNC);
            // With duration 100, covered 90 gives 900 >= 900 and counts as complete; covered 89
            // does not.
            int complete = (duration > 0 ? covered * 10 >= duration * 9 : covered > 0) ? 1 : 0;
            if (learnSeconds > 0) {
                db.saveScoLearnDuration(userId, courseware.moduleUserId, coursewareId, scoId, learnSeconds, complete);
            }
            db.saveScoCompleteStatus(courseware.moduleUserId, userId, coursewareId, scoId, complete);
        }
        // Runs even when no segment is open, so the resume position is stored even without new
        // ticks.
        db.savePlayRecord(userId, coursewareId, courseware.tenantCoursewareName, ParamsUtil.getInt(courseware.coursewareType),
                scoId, courseware.moduleUserId, 0, position);
        learnSeconds = 0;
        starts.clear();
        ends.clear();
        lastPosition = -1;
        sync();
    }

    /**
     * 上传本课件未同步的学习记录：发送时即标为已同步，之后的时长记到新记录里；上传失败的时长记回未同步记录
     */
    public void sync() {
        if (!NetUtils.isConnected()) return;
        for (final CwsScoRecord record : LearnRecordDBHelper.getInstance().listNotSyncScoRecords(userId, courseware.tenantCoursewareId)) {
            LearnRecordDBHelper.getInstance().updateScoHasSync(record.getId());
            OkGo.post(Urls.URL_SAVE_RECORD)
                    .params("coursewareId", courseware.tenantCoursewareId)
                    .params("scoId", record.getScoId())
                    .params("learnDuration", record.getLearnDuration())
                    .params("completionStatus", record.getCompleteStatic())
                    .params("sequenceToken", sequenceToken)
                    .execute(new JsonCallback<SaveRecord>() {
                        @Override
                        public void onSuccess(SaveRecord saveRecord, Call call, Response response) {
                            if (saveRecord != null && saveRecord.success) {
                                // Each success stores the server's token, but every post in one
                                // loop is built with the token held when the loop ran.
                                sequenceToken = saveRecord.sequenceToken;
                            } else {
                                unsent(record);
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            unsent(record);
                        }
                    });
        }
    }

    private void unsent(CwsScoRecord record) {
        // Writes the lost duration and status back as unsynced, so a later sync retries them.
        LearnRecordDBHelper.getInstance().saveScoLearnDuration(userId, courseware.moduleUserId, courseware.tenantCoursewareId,
                record.getScoId(), record.getLearnDuration(), record.getCompleteStatic());
    }
}
