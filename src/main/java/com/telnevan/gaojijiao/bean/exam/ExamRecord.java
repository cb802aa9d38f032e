/*
 * Models one page of a user's exam attempts: a success flag, two view flags and a list of
 * RecordsBean entries. Each entry carries its score, URLs and a start time, and turns that time
 * into text through the one formatter held statically by the outer class.
 */
package com.telnevan.gaojijiao.bean.exam;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ExamRecord {

    /**
     * total : 5
     * records : [{"score":99,"scoreName":"百分制","continueExamUrl":null,"studentViewPaperUrl":"/exam/exam/viewExamByUes.htm?userExamSyncId=6-1-4id-0-12-6-5677&paperUrlSign=579854001&paperUrlTimestamp=1542253348&showType=2","submited":true,"suspendContinue":false,"viewResult":true,"viewScore":true,"beginTime":1539226492000,"examTitle":"期中测验"}]
     * success : true
     * viewResult : null
     * viewScore : null
     */

    public boolean success;
    public boolean viewResult;
    public boolean viewScore;
    public List<RecordsBean> records;

    /**
     * An inner, non-static class, so in plain Java each instance is tied to an enclosing
     * ExamRecord.
     */
    public class RecordsBean {

        /**
         * score : 99.0
         * scoreName : 百分制
         * continueExamUrl : null
         * studentViewPaperUrl : /exam/exam/viewExamByUes.htm?userExamSyncId=6-1-4id-0-12-6-5677&paperUrlSign=579854001&paperUrlTimestamp=1542253348&showType=2
         * submited : true
         * suspendContinue : false
         * viewResult : true
         * viewScore : true
         * beginTime : 1539226492000
         * examTitle : 期中测验
         */

        public double score;
        public String scoreName;
        public String continueExamUrl;

        public String studentViewPaperUrl;


        public boolean submited;
        public boolean suspendContinue;
        public boolean viewResult;
        public boolean viewScore;
        /**
         * Epoch milliseconds; 1539226492000 in the sample.
         */
        public long beginTime;
        public String examTitle;

        /**
         * Formats beginTime with the shared pattern in the JVM's default time zone, giving a value
         * such as "2018-10-11 03:34:52" in UTC.
         */
        public String getBeginTimeStr() {
            // Zero or a negative time is treated as unset, and null is returned instead of a 1970
            // date.
            if (beginTime > 0) {
                return sdf.format(new Date(beginTime));
            }
            return null;
        }
    }
    /**
     * A single static formatter that every RecordsBean's getBeginTimeStr uses.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
}
