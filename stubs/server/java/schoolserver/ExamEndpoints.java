// Stands in for the school's exam list and entry pages (/cnAPP) and the exam server (/exam-admin): attempts, papers
// as HTML, saved answers, submission scored from the paper's answers, scores, records, results, wrong-answer review.
package schoolserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import schoolserver.SchoolServer.Answer;
import schoolserver.SchoolServer.Req;

import static schoolserver.SchoolServer.html;
import static schoolserver.SchoolServer.json;
import static schoolserver.SchoolServer.list;
import static schoolserver.SchoolServer.ok;
import static schoolserver.SchoolServer.page;

final class ExamEndpoints {

    static void register(SchoolServer s) {
        s.on("/cnAPP/ExamListNew.aspx", r -> examList(s, r));
        s.on("/cnAPP/ExamStatusFlagNew.aspx", r -> {
            JSONObject exam = exam(s, r.param("examId"));
            String block = exam == null ? "考试不存在" : startBlock(s, exam, r.student);
            return json(reply(block == null, "message", block, context(s) + "/home/my/exam/start/json/" + r.param("examId") + "?token=" + r.param("token")));
        });
        s.on("/cnAPP/ExamRecordFlagNew.aspx", r -> {
            JSONObject exam = exam(s, r.param("examId"));
            return json(reply(exam != null, "message", "考试不存在", context(s) + "/home/my/exam/records/json/" + r.param("examId") + "?token=" + r.param("token")));
        });
        s.on("/cnAPP/ExamErrorReview.aspx", r -> errorReview(s, r));
        s.on("/exam-admin/home/my/exam/start/json/*", r -> start(s, r).header("Set-Cookie", "token=" + r.param("token") + "; Path=/"));
        s.on("/exam-admin/home/my/exam/records/json/*", r -> records(s, r).header("Set-Cookie", "token=" + r.param("token") + "; Path=/"));
        s.on("/exam-admin/student/exam/paper/json/*", r -> withAttempt(s, r, a -> a.getBooleanValue("submitted")
                ? reply(false, "errMsg", "试卷已提交", null) : info(s, a)));
        s.on("/exam-admin/student/exam/result/json/*", r -> withAttempt(s, r, a -> canSeeResult(s, a) ? info(s, a)
                : reply(false, "errMsg", "不能查看试卷", null)));
        s.on("/exam-admin/student/exam/paper/html/*", r -> withAttempt(s, r.wild.get(0).replace(".html", ""), r,
                a -> html(paperHtml(paper(s, a)))));
        s.on("/exam-admin/student/exam/answers/json/*", r -> withAttempt(s, r, a -> answers(s, a)));
        s.on("/exam-admin/student/exam/paper/answers/json/*", r -> withAttempt(s, r, a -> rightAnswers(s, a)));
        s.on("/exam-admin/student/exam/answer/*", r -> withAttempt(s, r, a -> saveAnswer(s, a, r)));
        s.on("/exam-admin/student/exam/submit/*", r -> withAttempt(s, r, a -> submit(s, a)));
        s.on("/exam-admin/student/exam/finished/json/*", r -> withAttempt(s, r, a -> {
            if (!a.getBooleanValue("submitted")) return reply(false, "errMsg", "试卷未提交", null);
            JSONObject o = info(s, a);
            o.put("scoreUrl", "/student/exam/score/json/" + a.getString("userExamId"));
            o.put("resultUrl", "/student/exam/result/json/" + a.getString("userExamId"));
            return o;
        }));
        s.on("/exam-admin/student/exam/score/json/*", r -> withAttempt(s, r, a -> {
            if (!a.getBooleanValue("submitted") || exam(s, a.getString("examId")).getBooleanValue("scoreSecret"))
                return reply(false, "errMsg", "成绩未公布", null);
            JSONObject o = reply(true, "errMsg", "", null);
            o.put("userExam", new JSONObject().fluentPut("score", a.getIntValue("score")));
            return o;
        }));
    }

    interface AttemptHandler {
        Object handle(JSONObject attempt) throws Exception;
    }

    private static String context(SchoolServer s) {
        return s.baseUrl() + "/exam-admin";
    }

    private static JSONObject reply(boolean success, String messageKey, String message, String url) {
        JSONObject o = new JSONObject(true);
        o.put("success", success);
        o.put(messageKey, success ? "" : message);
        if (url != null && success) o.put("url", url);
        return o;
    }

    private static JSONObject exam(SchoolServer s, String examId) {
        for (JSONObject e : list(s.area("exam").getJSONArray("exams"))) {
            if (e.getString("examId").equals(examId)) return e;
        }
        return null;
    }

    private static List<JSONObject> attempts(SchoolServer s, JSONObject exam, JSONObject student) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject a : list(s.area("exam").getJSONArray("attempts"))) {
            if (a.getString("examId").equals(exam.getString("examId")) && a.getString("username").equals(student.getString("username"))) l.add(a);
        }
        return l;
    }

    private static int restTimes(SchoolServer s, JSONObject exam, JSONObject student) {
        return Math.max(0, exam.getIntValue("maxTimes") - attempts(s, exam, student).size());
    }

    private static String examMessage(JSONObject exam) {
        long open = exam.getLongValue("openTime");
        return open > System.currentTimeMillis() ? "考试尚未开放，开放时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(open) : "";
    }

    /** Why this student may not start the exam now, or null. */
    private static String startBlock(SchoolServer s, JSONObject exam, JSONObject student) {
        if (!examMessage(exam).isEmpty()) return examMessage(exam);
        if (unfinished(s, exam, student) == null && restTimes(s, exam, student) == 0) return "考试次数已用完";
        return null;
    }

    private static JSONObject unfinished(SchoolServer s, JSONObject exam, JSONObject student) {
        for (JSONObject a : attempts(s, exam, student)) {
            if (!a.getBooleanValue("submitted") && leftTime(s, a) != 0) return a;
        }
        return null;
    }

    /** The row of the exam list for this student. */
    private static JSONObject row(SchoolServer s, Req r, JSONObject exam) {
        String q = "?examId=" + exam.getString("examId") + "&token=" + r.param("token");
        JSONObject o = new JSONObject(true);
        for (String k : Arrays.asList("examName", "StartName", "RecordName", "ShowMessage", "examRecordMessage", "faceConfig", "faceConfigRecord")) o.put(k, exam.get(k));
        o.put("restExamTimes", restTimes(s, exam, r.student));
        o.put("examMessage", examMessage(exam));
        boolean done = attempts(s, exam, r.student).stream().anyMatch(a -> a.getBooleanValue("submitted"));
        o.put("ErrorUrl", done ? "/cnAPP/ExamErrorReview.aspx" + q : "");
        o.put("stu_study", s.baseUrl() + "/cnAPP/ExamStatusFlagNew.aspx" + q);
        o.put("test_url", s.baseUrl() + "/cnAPP/ExamRecordFlagNew.aspx" + q);
        return o;
    }

    private static Answer examList(SchoolServer s, Req r) {
        String clid = r.param("clid", "");
        if (!clid.isEmpty() && !clid.equals(r.student.getString("classid"))) return SchoolServer.fail("班级信息有误");
        JSONArray rows = new JSONArray();
        for (JSONObject e : list(s.area("exam").getJSONArray("exams"))) {
            if (e.getString("termCourseID").equals(r.param("termCourseID")) && e.getString("ksType").equals(r.param("ksType"))) rows.add(row(s, r, e));
        }
        return ok(rows);
    }

    private static Answer start(SchoolServer s, Req r) {
        JSONObject exam = exam(s, r.wild.get(0));
        String block = exam == null ? "考试不存在" : startBlock(s, exam, r.student);
        if (block != null) return json(reply(false, "errMsg", block, null));
        JSONObject a = unfinished(s, exam, r.student);
        if (a == null) {
            JSONArray all = s.area("exam").getJSONArray("attempts");
            a = new JSONObject(true);
            a.put("userExamId", exam.getString("examId") + "-" + (all.size() + 1));
            a.put("examId", exam.getIntValue("examId"));
            a.put("username", r.student.getString("username"));
            a.put("beginTime", System.currentTimeMillis());
            a.put("submitted", false);
            a.put("answers", new JSONObject(true));
            all.add(a);
        }
        return json(reply(true, "errMsg", null, context(s) + "/student/exam/paper/json/" + a.getString("userExamId")));
    }

    private static Answer records(SchoolServer s, Req r) {
        JSONObject exam = exam(s, r.wild.get(0));
        if (exam == null) return json(reply(false, "errMsg", "考试不存在", null));
        JSONArray records = new JSONArray();
        for (JSONObject a : attempts(s, exam, r.student)) {
            String ue = a.getString("userExamId");
            boolean done = a.getBooleanValue("submitted"), score = done && !exam.getBooleanValue("scoreSecret");
            JSONObject o = new JSONObject(true);
            o.put("score", done ? a.getIntValue("score") : 0);
            o.put("scoreName", !score ? "" : a.getIntValue("score") < 0 ? "待批改" : a.getString("score"));
            o.put("continueExamUrl", done ? null : context(s) + "/student/exam/paper/json/" + ue);
            o.put("studentViewPaperUrl", context(s) + "/student/exam/result/json/" + ue);
            o.put("submited", done);
            o.put("suspendContinue", !done && leftTime(s, a) != 0);
            o.put("viewResult", canSeeResult(s, a));
            o.put("viewScore", score);
            o.put("beginTime", a.getLongValue("beginTime"));
            o.put("examTitle", exam.getString("examName"));
            records.add(0, o);
        }
        JSONObject o = reply(true, "errMsg", null, null);
        o.put("viewResult", exam.getBooleanValue("allowSeeResult"));
        o.put("viewScore", !exam.getBooleanValue("scoreSecret"));
        o.put("records", records);
        return json(o);
    }

    private static Answer withAttempt(SchoolServer s, Req r, AttemptHandler h) throws Exception {
        return withAttempt(s, r.wild.get(0), r, h);
    }

    private static Answer withAttempt(SchoolServer s, String ue, Req r, AttemptHandler h) throws Exception {
        for (JSONObject a : list(s.area("exam").getJSONArray("attempts"))) {
            if (a.getString("userExamId").equals(ue) && a.getString("username").equals(r.student.getString("username"))) {
                Object o = h.handle(a);
                return o instanceof Answer ? (Answer) o : json(o);
            }
        }
        return json(reply(false, "errMsg", "考试记录不存在", null));
    }

    /** Milliseconds left of a timed attempt (0 when over), or -1 when the exam has no time limit. */
    private static long leftTime(SchoolServer s, JSONObject a) {
        long limit = exam(s, a.getString("examId")).getLongValue("limitTime") * 60000;
        return limit <= 0 ? -1 : Math.max(0, limit - (System.currentTimeMillis() - a.getLongValue("beginTime")));
    }

    private static boolean canSeeResult(SchoolServer s, JSONObject a) {
        return a.getBooleanValue("submitted") && exam(s, a.getString("examId")).getBooleanValue("allowSeeResult");
    }

    /** The exam information of an attempt: the exam server's address, the paper page and the attempt. */
    private static JSONObject info(SchoolServer s, JSONObject a) {
        JSONObject exam = exam(s, a.getString("examId"));
        JSONObject ue = new JSONObject(true);
        ue.put("userExamId", a.getString("userExamId"));
        ue.put("examId", exam.getIntValue("examId"));
        ue.put("paperId", exam.getIntValue("paperId"));
        ue.put("startTime", a.getLongValue("beginTime"));
        ue.put("beginTime", a.getLongValue("beginTime"));
        ue.put("limitTime", exam.getIntValue("limitTime"));
        ue.put("leftTime", Math.max(0, leftTime(s, a)));
        ue.put("submit", a.getBooleanValue("submitted"));
        ue.put("submitTime", a.getLongValue("submitTime"));
        ue.put("score", a.getIntValue("score"));
        ue.put("scoreSecret", exam.getBooleanValue("scoreSecret"));
        ue.put("allowSeeResult", exam.getBooleanValue("allowSeeResult"));
        ue.put("suspendContinue", !a.getBooleanValue("submitted"));
        JSONObject o = reply(true, "errMsg", null, context(s) + "/student/exam/paper/html/" + a.getString("userExamId") + ".html");
        o.put("context", context(s));
        o.put("userExam", ue);
        return o;
    }

    private static JSONObject paper(SchoolServer s, JSONObject a) {
        String id = exam(s, a.getString("examId")).getString("paperId");
        for (JSONObject p : list(s.area("exam").getJSONArray("papers"))) {
            if (p.getString("paperId").equals(id)) return p;
        }
        return null;
    }

    /** The questions that take an answer: simple ones and the parts of composite ones. */
    private static List<JSONObject> leaves(JSONObject paper) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject g : list(paper.getJSONArray("groups"))) {
            for (JSONObject q : list(g.getJSONArray("questions"))) {
                if (q.containsKey("subs")) l.addAll(list(q.getJSONArray("subs")));
                else l.add(q);
            }
        }
        return l;
    }

    private static String norm(String answer) {
        String[] parts = answer == null ? new String[0] : answer.replace(" ", "").split(",");
        Arrays.sort(parts);
        return String.join(",", parts);
    }

    /** Right (true), wrong (false) or waiting for a teacher (null: a written answer). */
    private static Boolean right(JSONObject q, String answer) {
        return q.getString("type").equals("text") ? null : norm(q.getString("answer")).equals(norm(answer));
    }

    private static String paperHtml(JSONObject paper) {
        StringBuilder b = new StringBuilder();
        int n = 0;
        for (JSONObject g : list(paper.getJSONArray("groups"))) {
            b.append("<div class=\"ui-question-group\"><div class=\"ui-question-group-title\">").append(g.getString("title")).append("</div>");
            for (JSONObject q : list(g.getJSONArray("questions"))) {
                n++;
                if (!q.containsKey("subs")) {
                    question(b, q, "ui-question-independency", n + ".");
                    continue;
                }
                b.append("<div class=\"ui-question ui-question-independency ui-question-4\" id=\"q_").append(q.getString("id"))
                        .append("\"><div class=\"ui-question-title\"><span class=\"ui-question-serial-no\">").append(n).append(".</span>")
                        .append(q.getString("content")).append("</div>");
                int i = 0;
                for (JSONObject sub : list(q.getJSONArray("subs"))) question(b, sub, "ui-question-sub", n + "." + ++i);
                b.append("</div>");
            }
            b.append("</div>");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + paper.getString("title")
                + "</title></head><body><div class=\"ui-paper-wrapper\">" + b + "</div></body></html>";
    }

    private static void question(StringBuilder b, JSONObject q, String kind, String serial) {
        String id = q.getString("id");
        b.append("<div class=\"ui-question ").append(kind).append("\" id=\"q_").append(id).append("\"><div class=\"ui-question-title\">")
                .append("<span class=\"ui-question-serial-no\">").append(serial).append("</span>").append(q.getString("content")).append("</div>");
        if (q.getString("type").equals("text")) {
            b.append("<textarea class=\"ui-question-textarea\" name=\"q_").append(id).append("\"></textarea>");
        } else {
            String input = q.getString("type").equals("multiple") ? "checkbox" : "radio";
            JSONArray choices = q.getJSONArray("choices");
            for (int i = 0; i < choices.size(); i++) {
                char c = (char) ('A' + i);
                b.append("<label class=\"ui-question-option\"><input type=\"").append(input).append("\" name=\"q_").append(id)
                        .append("\" value=\"").append(c).append("\">").append(c).append(". ").append(choices.getString(i)).append("</label>");
            }
        }
        b.append("</div>");
    }

    private static JSONObject answers(SchoolServer s, JSONObject a) {
        JSONArray l = new JSONArray();
        JSONObject given = a.getJSONObject("answers");
        for (JSONObject q : leaves(paper(s, a))) {
            String answer = given.getString(q.getString("id"));
            if (answer == null) continue;
            JSONObject o = new JSONObject(true);
            o.put("questionId", q.getLongValue("id"));
            o.put("answer", answer);
            o.put("submited", a.getBooleanValue("submitted"));
            if (a.getBooleanValue("submitted")) {
                Boolean right = right(q, answer);
                o.put("right", right);
                o.put("score", Boolean.TRUE.equals(right) ? q.getFloatValue("score") : 0f);
            }
            l.add(o);
        }
        return reply(true, "errMsg", null, null).fluentPut("answers", l);
    }

    private static JSONObject rightAnswers(SchoolServer s, JSONObject a) {
        if (!canSeeResult(s, a)) return reply(false, "errMsg", "不能查看答案", null);
        JSONArray l = new JSONArray();
        for (JSONObject q : leaves(paper(s, a))) {
            l.add(new JSONObject(true).fluentPut("questionId", q.getLongValue("id")).fluentPut("answer", q.getString("answer")));
        }
        return reply(true, "errMsg", null, null).fluentPut("answers", l);
    }

    private static JSONObject saveAnswer(SchoolServer s, JSONObject a, Req r) {
        if (a.getBooleanValue("submitted")) return reply(false, "errMsg", "试卷已提交，不能再作答", null);
        if (leftTime(s, a) == 0) return reply(false, "errMsg", "考试时间已到", null);
        String qid = r.param("questionId", "");
        if (leaves(paper(s, a)).stream().noneMatch(q -> q.getString("id").equals(qid))) return reply(false, "errMsg", "题目不存在", null);
        String answer = r.param("answer", "");
        if (answer.isEmpty()) a.getJSONObject("answers").remove(qid);
        else a.getJSONObject("answers").put(qid, answer);
        return reply(true, "errMsg", null, null);
    }

    private static JSONObject submit(SchoolServer s, JSONObject a) {
        if (a.getBooleanValue("submitted")) return reply(false, "errMsg", "试卷已提交", null);
        int score = 0;
        boolean marking = false;
        for (JSONObject q : leaves(paper(s, a))) {
            Boolean right = right(q, a.getJSONObject("answers").getString(q.getString("id")));
            if (right == null) marking = true;
            else if (right) score += q.getIntValue("score");
        }
        a.put("submitted", true);
        a.put("submitTime", System.currentTimeMillis());
        a.put("score", marking ? -1 : score);
        return reply(true, "errMsg", null, null);
    }

    /** The wrong-answer review page: the questions of the student's last submitted attempt that were not right. */
    private static Answer errorReview(SchoolServer s, Req r) {
        JSONObject exam = exam(s, r.param("examId", ""));
        JSONObject last = null;
        if (exam != null) for (JSONObject a : attempts(s, exam, r.student)) if (a.getBooleanValue("submitted")) last = a;
        if (last == null) return html(page("错题复习", "<p>暂无错题</p>"));
        StringBuilder b = new StringBuilder("<h3>" + exam.getString("examName") + "</h3>");
        for (JSONObject q : leaves(paper(s, last))) {
            String answer = last.getJSONObject("answers").getString(q.getString("id"));
            if (Boolean.FALSE.equals(right(q, answer))) {
                b.append("<div class=\"wrong\"><p>").append(q.getString("content")).append("</p><p>你的答案：")
                        .append(answer == null ? "未作答" : answer).append("　正确答案：").append(q.getString("answer")).append("</p></div>");
            }
        }
        return html(page("错题复习", b.toString()));
    }
}
