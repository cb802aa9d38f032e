// Stands in for the school server's study pages: teaching plan, class schedules with attendance sign-in, the score
// gate and scores, retake courses and the exam list of a retake.
package schoolserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import schoolserver.SchoolServer.Answer;
import schoolserver.SchoolServer.Req;

import static schoolserver.SchoolServer.fail;
import static schoolserver.SchoolServer.list;
import static schoolserver.SchoolServer.ok;

final class StudyEndpoints {

    static void register(SchoolServer s) {
        s.on("/cnApp/scoreQueryIsShow.aspx", r -> s.area("study").getJSONObject("scoreQuery").getBooleanValue("open")
                ? ok(null) : fail(s.area("study").getJSONObject("scoreQuery").getString("message")));
        s.on("/cnApp/scoreQuery.aspx", r -> ok(scores(s, r, r.param("term"))));
        s.on("/cnApp/planTeachPlan.aspx", r -> ok(plan(s, r)));
        s.on("/cnApp/teacherArr.aspx", r -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject c : rows(s, "schedules")) {
                if (c.getString("clid").equals(r.param("clid")) && c.getString("term").equals(r.param("term"))) l.add(c);
            }
            return ok(l);
        });
        s.on("/cnApp/CourseArranyList.aspx", r -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject a : rows(s, "arrangements")) {
                if (a.getString("ClassID").equals(r.param("classID")) && a.getString("term").equals(r.param("term"))) l.add(arrangement(a, r));
            }
            return ok(l);
        });
        s.on("/cnApp/CourseArranySignFaceMatch.aspx", r -> sign(s, r));
        s.on("/cnAPP/MyCourseBKNew.aspx", r -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject b : rows(s, "retakes")) {
                if (b.getString("student").equals(r.student.getString("username"))
                        && (r.param("clid", "").isEmpty() || b.getString("clid").equals(r.param("clid")))) {
                    JSONObject o = (JSONObject) b.clone();
                    o.remove("student");
                    o.remove("clid");
                    l.add(o);
                }
            }
            return ok(l);
        });
    }

    private static List<JSONObject> rows(SchoolServer s, String key) {
        return list(s.area("study").getJSONArray(key));
    }

    private static List<JSONObject> scores(SchoolServer s, Req r, String term) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : rows(s, "scores")) {
            if (c.getString("student").equals(r.student.getString("username")) && (term == null || c.getString("term").equals(term))) l.add(c);
        }
        return l;
    }

    /** The plan's groups of the class, each course with the student's score and the group's count of passed courses. */
    private static List<JSONObject> plan(SchoolServer s, Req r) {
        List<JSONObject> groups = new ArrayList<>();
        for (JSONObject g : rows(s, "plan")) {
            if (!g.getString("clid").equals(r.param("clid"))) continue;
            JSONArray courses = new JSONArray();
            int passed = 0;
            for (JSONObject c : list(g.getJSONArray("courseList"))) {
                JSONObject o = (JSONObject) c.clone();
                o.put("finalScore", "");
                for (JSONObject sc : scores(s, r, null)) {
                    if (sc.getString("termCourseName").equals(c.getString("termCourseName"))) o.put("finalScore", sc.getString("finalScore"));
                }
                if (!o.getString("finalScore").isEmpty() && Double.parseDouble(o.getString("finalScore")) >= 60) passed++;
                courses.add(o);
            }
            JSONObject o = new JSONObject(true);
            o.put("courseTypeName", g.getString("courseTypeName"));
            o.put("passCount", passed);
            o.put("courseList", courses);
            groups.add(o);
        }
        return groups;
    }

    private static JSONObject arrangement(JSONObject a, Req r) {
        JSONObject o = (JSONObject) a.clone();
        JSONObject signed = a.getJSONObject("signed");
        String me = r.student.getString("username"), at = signed.getString(me);
        o.remove("signed");
        o.remove("term");
        o.put("StudentID", me);
        o.put("PassNum", signed.size());
        o.put("CheckSignDate", at == null ? "" : at);
        o.put("IsCanSign", at == null && "进行中".equals(a.getString("ArrStatus")) ? 1 : 0);
        o.put("AskLStatus", at != null ? "已出勤" : "已结束".equals(a.getString("ArrStatus")) ? "未出勤" : "待签到");
        return o;
    }

    /** Attendance sign-in: 1 without a photo, 2 with a photo that becomes the student's, 3 with a photo compared with it. */
    private static Answer sign(SchoolServer s, Req r) {
        JSONObject a = null;
        for (JSONObject x : rows(s, "arrangements")) {
            if (x.getString("ArrangID").equals(r.param("ArrangID")) && x.getString("ClassID").equals(r.param("classID"))) a = x;
        }
        if (a == null) return fail("未找到该课程安排");
        JSONObject signed = a.getJSONObject("signed");
        String me = r.student.getString("username"), error = null;
        byte[] img;
        try {
            img = Base64.getMimeDecoder().decode(r.param("SourseImgBase64", ""));
        } catch (IllegalArgumentException e) {
            img = new byte[0];
        }
        int state = a.getIntValue("CollectState");
        if (signed.containsKey(me)) error = "您已签到,请勿重复签到";
        else if (!"进行中".equals(a.getString("ArrStatus"))) error = "不在签到时间内";
        else if (state != 1 && img.length == 0) error = "未检测到人脸,请重新拍照";
        else if (state == 3 && r.student.getString("photo").isEmpty()) error = "未找到您的照片,请先采集照片";
        if (error == null) {
            if (state == 2) r.student.put("photo", Base64.getEncoder().encodeToString(img));
            signed.put(me, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        }
        JSONObject d = new JSONObject(true);
        d.put("IsSuccess", error == null);
        d.put("CompareStr", error == null ? "签到成功" : error);
        return ok(d);
    }
}
