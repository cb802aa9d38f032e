/*
 * Holds the app's server endpoints: relative paths under a per-school base URL, and absolute URLs
 * built from three switchable server roots. The getBaseUrlPath methods join a relative path to the
 * school URL from BaseApplication, optionally adding token and ename query parameters.
 * changeServerUrl and changeExamServerUrl cut class-data URLs down to scheme, host and port with
 * getDomain and store them in the roots. They then call change(), which rebuilds every derived
 * absolute URL; these mutable statics are state shared across the app. getForServerUrl maps a URL
 * on the fixed SERVER root to that module's security-check endpoint.
 */
package com.telnevan.gaojijiao.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.telnevan.gaojijiao.base.BaseApplication;
import com.telnevan.gaojijiao.bean.ClassData;

public class Urls {

    /**
     * Relative paths with no host. The getBaseUrlPath family below prefixes them with the school
     * base URL, and its token variants append a query string that starts with "?".
     */
    public static final String URL_APP_START_INFO = "/cnAPP/APPStartInfo.aspx";

    public static String URL_LOGIN = "/cnAPP/LoginNew.aspx";
    public static final String URL_CLASS_SIGN = "/cnApp/CourseArranySignFaceMatch.aspx";
    public static String URL_SCHOOL_LOGO = "/login/images/qrcode/?_logo.png";
    public static final String URL_NEW_EXAM_LIST = "/cnAPP/ExamListNew.aspx";
    public static final String URL_NEW_OPEN_EXAM = "/cnAPP/ExamStatusFlagNew";
    public static final String URL_RETAKE = "/cnAPP/MyCourseBKNew.aspx";
    public static final String URL_RETURN_COURSE = "/cnAPP/ReturnCourseBK.aspx";
    public static final String URL_FEE_LIST = "/cnAPP/RegisterFeeList.aspx";
    public static final String URL_PAY_WX = "/cnAPP/RegisterFeeOrderByWX.aspx";
    public static final String URL_PAY_ALI = "/cnAPP/RegisterFeeOrderByZFB.aspx";
    public static final String URL_FACE_MATCH = "/cnAPP/FaceMatchInfo.aspx";
    public static final String URL_SAVE_PHOTO = "/cnAPP/SavePhoto.aspx";
    public static final String URL_CHANGE_PASS_WORD = "/cnAPP/UpdatePassword.aspx";
    public static final String URL_GetStudentInfo = "/cnAPP/GetStudentInfo.aspx";

    public static final String URL_LIVE_LIST = "/cnApp/DirectBroadcastDetail.aspx";
    public static final String URL_LIVE_DETAILS = "/cnApp/DirectBroadcastDetailInfo.aspx";
    public static final String URL_LIVE_DATA = "/cnApp/DirectBroadcastEnter.aspx";
    public static final String URL_LIVE_SIGN = "/cnApp/SignFaceMatchInfo.aspx";
    public static final String URL_LIVE_CLASS_LIST = "/cnApp/DirectBroadcastList.aspx";
    public static final String URL_GET_PUBLIC_CLASS_LIST = "/cnApp/OpenCourse.aspx";
    public static final String URL_LIVE_ALERT = "/cnApp/DirectBroadcastRemind.aspx";
    public static final String URL_LIVE_LOGOUT = "/cnAPP/AppCancel.aspx";
    public static final String URL_LIVE_VIDEO_DATA = "/cnApp/DirectBroadcastPlay.aspx";

    // 云学院页面地址
    public static final String URL_NEW_PLAYER_CENTER_LIST = "/cnAPP/CourseNewCWSInfo.aspx";
    public static final String URL_NEW_PLAYER_CENTER_LIST_NEW = "/cnApp/CourseNewCWSAndMOOCInfo.aspx";
    public static final String URL_NEW_PLAYER_LIST = "/cnAPP/CourseNewDetailInfo.aspx";

    public static String URL_CLASS_SCHEDULE = "/cnApp/teacherArr.aspx"; //课表
    public static String URL_NEW_CLASS_SCHEDULE = "/cnApp/CourseArranyList.aspx";
    public static String URL_COURSE_LIST = "/cnapp/courseNew.aspx";
    public static String URL_STUDY_REPORT = "/cnapp/studyReport.aspx";
    public static String URL_SCORE_QUERY = "/cnApp/scoreQuery.aspx";
    public static String URL_SCOREQUERYISSHOW = "/cnApp/scoreQueryIsShow.aspx";
    public static String URL_STUDENT_INFO = "/cnapp/information.aspx";
    public static String URL_EDU_PLAN = "/cnApp/planTeachPlan.aspx";
    public static String URL_REFRESH_COURSE_SCORE = "/cnApp/RefreshScore.aspx";
    public static String URL_GET_MESSAGE_NUM = "/cnApp/MessageListWDCount.aspx";
    public static String URL_MESSAGE_LIST = "/cnApp/MessageList.aspx";
    public static String URL_SET_MESSAGE_READ = "/cnApp/MessageUpdate.aspx";
    public static String URL_CLASS_SEMESTER = "/semesters.aspx";



    public static final String URL_UPDATE = "https://update.example/android/update.json";
    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";


    public static String CWS_SERVER = "https://server.example";
    public static String EXAM_SERVER = "https://server.example";
    public static String QA_SERVER = "https://server.example";
    /**
     * Fixed root that getForServerUrl tests against; switching the roots above does not touch it.
     */
    public static final String SERVER = "https://server.example";

    //考试模块
    public static String URL_EXAM_MODULE = EXAM_SERVER + "/exam-admin/home/module/exams/mobile/code/%code";//考试首页
    public static String URL_EXAM = EXAM_SERVER + "/exam-admin/home/my/exam/start/json/";//开始考试
    public static String URL_EXAM_RECORD = EXAM_SERVER + "/exam-admin/home/my/exam/view/result/json/";//考试记录
    public static String URL_EXAM_RESTART = EXAM_SERVER + "/exam-admin/home/my/exam/restart/json/";//考试重试

    //教学互动
    public static String URL_QA_IMAGE = QA_SERVER + "/qa/home/room/attach/question/image/";//教学互动图片
    public static String URL_QA_Q_SAVE = QA_SERVER + "/qa/home/room/question/new/save?";//教学互动提交问题
    public static String URL_QA_A_SAVE = QA_SERVER + "/qa/home/room/question/answer/save?";//教学互动提交回复
    public static String URL_QA_MODULE = QA_SERVER + "/qa/home/room/mobile/questions/code/%code?page=%d&pageCount=%p";//全部问题


    public static String URL_INIT_COURSEWARE = CWS_SERVER + "/cws/home/couresware/play/json/%s?credit=true";//获取单个课件信息
    public static String URL_COURESWARE_CATALOG = CWS_SERVER + "/cws/home/couresware/runtime/manifest/xml";//获取课件目录
    public static String URL_GET_TOKEN = CWS_SERVER + "/cws/home/couresware/runtime/auth/token";//获取token
    public static String URL_VIDEO_INFO = CWS_SERVER + "/cws/home/couresware/play/video/info/%s";//获取视频信息
    public static String URL_RECORDS = CWS_SERVER + "/cws/home/couresware/runtime/sco/records";//获取课程学习记录
    public static String URL_GET_RECORD = CWS_SERVER + "/cws/home/couresware/runtime/node/record/init?_node=";//获取记录
    public static String URL_SAVE_RECORD = CWS_SERVER + "/cws/home/couresware/runtime/record/save";//保存记录
    public static String URL_COURSEWARES = CWS_SERVER + "/cws/home/my/modules/json/coursewares/mobile/code/%s?page=%d&pageCount=%d";//获取所有课件
    public static String URL_COURSEWARE_RECORD = CWS_SERVER + "/cws/home/couresware/runtime/record/init";//获取当前节点的课程记录
    public static String URL_NODE_RECORD = CWS_SERVER + "/cws/home/couresware/runtime/node/record/init?_node=%s";//当前课件切换节点
    public static String URL_EXIT_COURSEWARE = CWS_SERVER +  "/cws/home/couresware/runtime/exit";//退出课件


    /**
     * Appended to a module prefix to form that module's security-check endpoint.
     */
    private static final String SECURITY_CHECK = "/cas_security_check";


    /**
     * Tests the module prefixes in order and returns the first match's check endpoint; for
     * example, SERVER + "/cws/home/x" yields SERVER + "/cws/cas_security_check". A URL on any
     * other host, including the switched roots, comes back unchanged.
     */
    public static String getForServerUrl(String url) {
        if (url.startsWith(SERVER + "/lms")) {
            return SERVER + "/lms" + SECURITY_CHECK;
        }else if (url.startsWith(SERVER + "/cas")) {
            return SERVER + "/cas" + SECURITY_CHECK;
        }else if (url.startsWith(SERVER + "/exam-admin")) {
            return SERVER + "/exam-admin" + SECURITY_CHECK;
        }else if (url.startsWith(SERVER + "/cws")) {
            return SERVER + "/cws" + SECURITY_CHECK;
        }else if (url.startsWith(SERVER + "/cms")) {
            return SERVER + "/cms" + SECURITY_CHECK;
        }else if (url.startsWith(SERVER + "/qa")) {
            return SERVER + "/qa" + SECURITY_CHECK;
        }else if (url.startsWith(SERVER + "/disk")) {
            return SERVER + "/disk" + SECURITY_CHECK;
        }else if (url.startsWith(SERVER + "/sale")) {
            return SERVER + "/sale" + SECURITY_CHECK;
        }

        return url;
    }

    public static String getBaseUrlPath(String url) {
        return BaseApplication.getInstance().getSchoolInfo().getUrl() + url + "?token="
                + GaoJiJaoSharedPreferences.getValue("token")
                + "&ename=" + BaseApplication.getInstance().getSchoolInfo().getEname();
    }

    /**
     * Same join and the same assumption that school info exists, with only the ename parameter.
     */
    public static String getBaseUrlPathNoTooken(String url) {
        return BaseApplication.getInstance().getSchoolInfo().getUrl() + url + "?ename=" + BaseApplication.getInstance().getSchoolInfo().getEname();
    }

    public static String getBaseUrlPathNoAll(String url) {
        if (BaseApplication.getInstance().getSchoolInfo() == null) {
            return "http://";
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return BaseApplication.getInstance().getSchoolInfo().getUrl() + url;
    }

    /**
     * 按班级数据切换课件、考试、答疑服务器地址
     */
    public static void changeServerUrl(ClassData classData) {

        // The cws root always comes from cUrl; the exam root prefers eUrl and falls back to aUrl
        // only when eUrl is null or empty.
        CWS_SERVER = getDomain(classData.cUrl);
        if (TextUtils.isEmpty(classData.eUrl)) {
            EXAM_SERVER = getDomain(classData.aUrl);
        } else {
            EXAM_SERVER = getDomain(classData.eUrl);
        }
        QA_SERVER = getDomain(classData.sUrl);

        // Must follow the assignments: change() reads the new roots to rebuild the derived URLs,
        // which would otherwise still point at the old servers.
        change();
    }

    /**
     * 切换考试服务器地址
     */
    public static void changeExamServerUrl(String eUrl) {

        // Only the exam root changes, but change() rebuilds every derived URL from the current
        // roots, so the cws and qa ones come out as they were.
        EXAM_SERVER = getDomain(eUrl);

        change();
    }

    /**
     * 地址是否在学校自己的主机上:令牌和 android 接口只交给它
     */
    public static boolean isSchoolHost(String url) {
        // Compares hosts only, so a different scheme or port on the same host still counts as the
        // school's host.
        return TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(BaseApplication.getInstance().getSchoolInfo().getUrl()).getHost());
    }

    public static String getDomain(String processUrl){
        String scheme = "";
        String host = "";
        String allUrl = "";
        int port=0;

        // Empty input, or anything not beginning with "http", yields the empty string. A root set
        // from that turns the derived URLs into bare paths such as
        // "/cws/home/couresware/runtime/exit".
        if (TextUtils.isEmpty(processUrl) || !processUrl.startsWith("http")) {
            return allUrl;
        }
        try {
            Uri uri = Uri.parse(processUrl);
            scheme = uri.getScheme();
            host = uri.getHost();
            port = uri.getPort();

            allUrl = scheme + "://" + host ;
            if (port>0){
                allUrl = allUrl + ":" + port;
            }
            return allUrl;
        } catch (Exception e) {
            return "https://server.example";
        }
    }

    /**
     * Rebuilds all the derived exam, qa and cws URLs from the current roots; call it after any
     * root changes.
     */
    public static void change() {
        URL_EXAM_MODULE = EXAM_SERVER + "/exam-admin/home/module/exams/mobile/code/%code";//考试首页
        URL_EXAM = EXAM_SERVER + "/exam-admin/home/my/exam/start/json/";//开始考试
        URL_EXAM_RECORD = EXAM_SERVER + "/exam-admin/home/my/exam/view/result/json/";//考试记录
        URL_EXAM_RESTART = EXAM_SERVER + "/exam-admin/home/my/exam/restart/json/";//考试重试

        URL_QA_IMAGE = QA_SERVER + "/qa/home/room/attach/question/image/";//教学互动图片
        URL_QA_Q_SAVE = QA_SERVER + "/qa/home/room/question/new/save?";//教学互动提交问题
        URL_QA_A_SAVE = QA_SERVER + "/qa/home/room/question/answer/save?";//教学互动提交回复
        URL_QA_MODULE = QA_SERVER + "/qa/home/room/mobile/questions/code/%code?page=%d&pageCount=%p";//全部问题


        URL_INIT_COURSEWARE = CWS_SERVER + "/cws/home/couresware/play/json/%s?credit=true";//获取单个课件信息
        URL_COURESWARE_CATALOG = CWS_SERVER + "/cws/home/couresware/runtime/manifest/xml";//获取课件目录
        URL_GET_TOKEN = CWS_SERVER + "/cws/home/couresware/runtime/auth/token";//获取token
        URL_VIDEO_INFO = CWS_SERVER + "/cws/home/couresware/play/video/info/%s";//获取视频信息
        URL_RECORDS = CWS_SERVER + "/cws/home/couresware/runtime/sco/records";//获取课程学习记录
        URL_GET_RECORD = CWS_SERVER + "/cws/home/couresware/runtime/node/record/init?_node=";//获取记录
        URL_SAVE_RECORD = CWS_SERVER + "/cws/home/couresware/runtime/record/save";//保存记录
        URL_COURSEWARES = CWS_SERVER + "/cws/home/my/modules/json/coursewares/mobile/code/%s?page=%d&pageCount=%d";//获取所有课件
        URL_COURSEWARE_RECORD = CWS_SERVER + "/cws/home/couresware/runtime/record/init";//获取当前节点的课程记录
        URL_NODE_RECORD = CWS_SERVER + "/cws/home/couresware/runtime/node/record/init?_node=%s";//当前课件切换节点
        URL_EXIT_COURSEWARE = CWS_SERVER +  "/cws/home/couresware/runtime/exit";//退出课件
    }
}
