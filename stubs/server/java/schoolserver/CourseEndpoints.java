// Stands in for the school's course pages (semesters, courses, public courses, scores, courseware lists, study report)
// and the courseware server (/cws): module entry with its session, courseware pages, init, catalogs, records, videos,
// and the in-video quizzes: their pages, right answers (/exam-admin/remote/question/answer) and explanations.
package schoolserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import schoolserver.SchoolServer.Answer;
import schoolserver.SchoolServer.Req;

import static java.nio.charset.StandardCharsets.UTF_8;
import static schoolserver.SchoolServer.fail;
import static schoolserver.SchoolServer.html;
import static schoolserver.SchoolServer.json;
import static schoolserver.SchoolServer.list;
import static schoolserver.SchoolServer.ok;
import static schoolserver.SchoolServer.page;

final class CourseEndpoints {
    private static final String COOKIE = "CWSSESSIONID";

    /** What the courseware server remembers between calls: who entered which module, and the courseware opened last. */
    private static class Session {
        JSONObject student, module, courseware;
        int sequenceToken = 1;
    }

    private interface Opened {
        Answer handle(Session x) throws Exception;
    }

    private final SchoolServer s;
    private final Map<String, Session> sessions = new HashMap<>();

    private CourseEndpoints(SchoolServer s) {
        this.s = s;
    }

    static void register(SchoolServer s) {
        CourseEndpoints c = new CourseEndpoints(s);
        s.on("/semesters.aspx", c::semesters);
        s.on("/cnapp/courseNew.aspx", r -> c.major(r, r.param("clid")) == null ? fail("班级信息有误")
                : ok(c.rows(r, "courses", r.param("clid"), r.param("term"))));
        s.on("/cnApp/OpenCourse.aspx", r -> ok(c.rows(r, "publicCourses", r.param("clid"), null)));
        s.on("/cnApp/RefreshScore.aspx", c::refreshScore);
        s.on("/cnApp/CourseNewCWSAndMOOCInfo.aspx", c::cwsAndMooc);
        s.on("/cnapp/studyReport.aspx", c::studyReport);
        s.on("/cws/home/my/modules/entry", c::entry);
        s.open("/cws/home/my/modules/json/coursewares/mobile/code/*", c::coursewares);
        s.open("/cws/home/couresware/play/json/*", c::init);
        s.open("/cws/home/couresware/runtime/manifest/xml", r -> c.opened(r, x -> new Answer(200, "text/xml;charset=utf-8",
                c.manifest(x.courseware).getBytes(UTF_8))));
        s.open("/cws/home/couresware/runtime/sco/records", r -> c.opened(r, c::recordList));
        s.open("/cws/home/couresware/play/video/info/*", r -> c.opened(r, x -> c.videoInfo(x, r.wild.get(0))));
        s.open("/cws/home/couresware/runtime/node/record/init", r -> c.opened(r, x -> {
            JSONObject rec = c.record(x.student, x.courseware, r.param("_node"), true);
            if (rec == null) return fail("节点不存在");
            rec.put("accessCount", rec.getIntValue("accessCount") + 1);
            rec.put("lastAccessTime", System.currentTimeMillis());
            return json(new JSONObject());
        }));
        s.open("/cws/home/couresware/runtime/record/save", c::save);
        s.open("/cws/home/couresware/runtime/exit", r -> c.opened(r, x -> {
            x.courseware = null;
            return json(new JSONObject());
        }));
        s.open("/cws/content/*/**", r -> c.content(c.courseware(r.wild.get(0)), r.wild.get(1)));
        s.open("/cws/home/couresware/runtime/quiz/*", r -> c.withQuiz(r, c::quizPage));
        s.open("/exam-admin/remote/question/answer/*", r -> c.withQuiz(r, q -> json(new JSONObject(true)
                .fluentPut("success", true).fluentPut("psqId", q.getString("id")).fluentPut("answer", q.getString("answer")))));
        s.open("/exam-admin/remote/question/preview/*", r -> c.withQuiz(r, q -> html(page("答案解析", "<p>" + q.getString("question")
                + "</p><p>您的答案：" + r.param("answer", "") + "</p><p>正确答案：" + q.getString("answer") + "</p><p>"
                + (q.getString("answer").equals(r.param("answer")) ? "回答正确" : "回答错误") + "</p><p>解析：" + q.getString("explanation") + "</p>"))));
    }

    private interface QuizHandler {
        Answer handle(JSONObject quiz) throws Exception;
    }

    /** The in-video quiz named by the path's last part. */
    private Answer withQuiz(Req r, QuizHandler h) throws Exception {
        for (JSONObject q : list(course().getJSONArray("quizzes"))) {
            if (q.getString("id").equals(r.wild.get(0))) return h.handle(q);
        }
        return SchoolServer.notFound();
    }

    /** A quiz's page: its question and choices (boxes when the answer has several), and the script that hands the chosen ones to the app. */
    private Answer quizPage(JSONObject q) {
        String type = q.getString("answer").contains(",") ? "checkbox" : "radio";
        StringBuilder b = new StringBuilder("<p>").append(q.getString("question")).append("</p>");
        List<Object> choices = q.getJSONArray("choices");
        for (int i = 0; i < choices.size(); i++) {
            b.append("<label><input type='").append(type).append("' name='q' value='").append((char) ('A' + i)).append("'>")
                    .append((char) ('A' + i)).append(". ").append(choices.get(i)).append("</label><br>");
        }
        b.append("<script>function getQTypeAndUserAnswer(){var a=[],l=document.querySelectorAll('input:checked');")
                .append("for(var i=0;i<l.length;i++)a.push(l[i].value);")
                .append("_RTE.setQTypeAndUserAnswer(JSON.stringify({qType:'").append(type).append("',answer:a.join(',')}));}</script>");
        return html(page("随堂测验", b.toString()));
    }

    private JSONObject course() {
        return s.area("course");
    }

    private String user(JSONObject student) {
        return student.getString("username");
    }

    private JSONObject major(Req r, String classid) {
        for (JSONObject m : list(course().getJSONArray("majors"))) {
            if (m.getString("classid").equals(classid) && m.getJSONArray("students").contains(user(r.student))) return m;
        }
        return null;
    }

    private Answer semesters(Req r) {
        JSONArray majors = new JSONArray();
        for (JSONObject m : list(course().getJSONArray("majors"))) {
            if (!m.getJSONArray("students").contains(user(r.student))) continue;
            JSONObject copy = new JSONObject(new HashMap<>(m));
            copy.remove("students");
            majors.add(copy);
        }
        JSONObject o = new JSONObject(true);
        o.put("majors", majors);
        o.put("classid", r.student.getIntValue("classid"));
        return ok(o);
    }

    /** The courses of a class (and term): the student's own score, the courseware address with the student's ticket. */
    private JSONArray rows(Req r, String key, String classid, String term) {
        JSONArray rows = new JSONArray();
        if (major(r, classid) == null) return rows;
        for (JSONObject c : list(course().getJSONArray(key))) {
            if (!c.getString("classid").equals(classid) || term != null && !c.getString("semesterid").equals(term)) continue;
            JSONObject row = new JSONObject(new HashMap<>(c));
            Integer score = scores(r.student).getInteger(c.getString("id"));
            if (score != null) row.put("score", score);
            if (!c.getString("cUrl").isEmpty()) row.put("cUrl", c.getString("cUrl") + "&token=" + r.param("token"));
            rows.add(row);
        }
        return rows;
    }

    private JSONObject scores(JSONObject student) {
        JSONObject all = course().getJSONObject("scores");
        if (!all.containsKey(user(student))) all.put(user(student), new JSONObject());
        return all.getJSONObject(user(student));
    }

    private JSONObject findCourse(Req r, String key, String id, String classid) {
        for (JSONObject c : list(course().getJSONArray(key))) {
            if (c.getString("id").equals(id) && major(r, c.getString("classid")) != null
                    && (classid == null || c.getString("classid").equals(classid))) return c;
        }
        return null;
    }

    /** The course score: its share of the total for the courseware items the student has completed. */
    private Answer refreshScore(Req r) {
        JSONObject c = findCourse(r, "courses", r.param("tcid"), r.param("clid"));
        if (c == null) return fail("课程不存在");
        int total = 0, done = 0;
        for (JSONObject cw : moduleCoursewares(moduleOf(c))) {
            total += cw.getJSONArray("catalog").size();
            done += completed(r.student, cw);
        }
        int score = total == 0 ? c.getIntValue("score") : Math.round(c.getIntValue("totalScore") * done / (float) total);
        scores(r.student).put(c.getString("id"), score);
        JSONObject o = new JSONObject(true);
        o.put("tcid", c.getString("id"));
        o.put("totalScore", score);
        return ok(o);
    }

    private JSONObject moduleOf(JSONObject course) {
        for (JSONObject m : list(course().getJSONArray("modules"))) {
            if (m.getString("courseId").equals(course.getString("id"))) return m;
        }
        return null;
    }

    private List<JSONObject> moduleCoursewares(JSONObject module) {
        List<JSONObject> l = new ArrayList<>();
        if (module != null) for (Object id : module.getJSONArray("coursewares")) l.add(courseware(String.valueOf(id)));
        return l;
    }

    private JSONObject courseware(String id) {
        for (JSONObject cw : list(course().getJSONArray("coursewares"))) {
            if (cw.getString("coursewareId").equals(id)) return cw;
        }
        return null;
    }

    /** The MOOC and outside-player list of a course: minutes learned, the web page or the player's chapter. */
    private Answer cwsAndMooc(Req r) {
        JSONObject c = findCourse(r, "1".equals(r.param("showType")) ? "publicCourses" : "courses", r.param("clid"), r.param("classID"));
        if (c == null) return fail("课程不存在");
        JSONArray rows = new JSONArray();
        for (JSONObject cw : moduleCoursewares(moduleOf(c))) {
            JSONObject row = item(r.student, cw);
            row.put("learnDuration", learned(r.student, cw) / 60);
            if ("MOOC".equals(cw.getString("coursewareType"))) {
                JSONObject mooc = new JSONObject();
                mooc.put("coursewareHtmlUrl", URLEncoder.encode(contentUrl(cw, "index.html"), UTF_8));
                row.put("mooc_param", mooc);
            } else if (!cw.getJSONArray("catalog").isEmpty()) {
                JSONObject chapter = new JSONObject();
                chapter.put("title", cw.getString("coursewareName"));
                row.put("cws_param", chapter);
            }
            rows.add(row);
        }
        return ok(rows);
    }

    /** A courseware row as both lists show it; learnDuration in seconds. */
    private JSONObject item(JSONObject student, JSONObject cw) {
        JSONObject o = new JSONObject(true);
        o.put("tenantCoursewareId", cw.getIntValue("coursewareId"));
        o.put("coursewareId", cw.getIntValue("coursewareId"));
        o.put("tenantCoursewareName", cw.getString("coursewareName"));
        o.put("coursewareName", cw.getString("coursewareName"));
        o.put("teacherName", cw.getString("teacherName"));
        o.put("coursewareType", cw.getString("coursewareType"));
        o.put("learnDuration", learned(student, cw));
        int minutes = 0;
        for (JSONObject i : list(cw.getJSONArray("catalog"))) minutes += i.getIntValue("duration");
        o.put("learnTime", String.valueOf(minutes / 60));
        o.put("completedObjectivesNum", completed(student, cw));
        o.put("TotalLeafResCount", cw.getJSONArray("catalog").size());
        JSONObject face = new JSONObject();
        if (cw.containsKey("faceConfig")) face.putAll(cw.getJSONObject("faceConfig"));
        if (face.getIntValue("face_db") != 0) face.put("imageURL", s.baseUrl() + "/photos/" + user(student) + ".jpg");
        o.put("faceConfig", face);
        if ("4".equals(cw.getString("coursewareType"))) o.put("coursewareInnerHtmlUrl", contentUrl(cw, "index.html"));
        return o;
    }

    private String contentUrl(JSONObject cw, String path) {
        return s.baseUrl() + "/cws/content/" + cw.getString("coursewareId") + "/" + path;
    }

    private int learned(JSONObject student, JSONObject cw) {
        int seconds = 0;
        for (Object rec : records(student, cw)) seconds += ((JSONObject) rec).getIntValue("learnDuration");
        return seconds;
    }

    private int completed(JSONObject student, JSONObject cw) {
        int n = 0;
        for (Object rec : records(student, cw)) n += ((JSONObject) rec).getIntValue("completionStatus") == 1 ? 1 : 0;
        return n;
    }

    private Answer studyReport(Req r) {
        JSONObject c = findCourse(r, "courses", r.param("id"), r.param("clid"));
        if (c == null) return html(page("学习报告", "<p>没有找到该课程</p>"));
        StringBuilder b = new StringBuilder("<h3>" + c.getString("name") + "</h3><table>");
        for (JSONObject cw : moduleCoursewares(moduleOf(c))) {
            b.append("<tr><td>").append(cw.getString("coursewareName")).append("</td><td>已学").append(learned(r.student, cw) / 60)
                    .append("分钟</td><td>").append(completed(r.student, cw)).append('/').append(cw.getJSONArray("catalog").size()).append("</td></tr>");
        }
        return html(page("学习报告", b.append("</table>").toString()));
    }

    /** Enters a module with the student's ticket and opens a courseware-server session (a cookie). */
    private Answer entry(Req r) {
        JSONObject module = null;
        for (JSONObject m : list(course().getJSONArray("modules"))) {
            if (m.getString("moduleCode").equals(r.param("moduleCode"))
                    && (findCourse(r, "courses", m.getString("courseId"), null) != null
                    || findCourse(r, "publicCourses", m.getString("courseId"), null) != null)) module = m;
        }
        if (module == null) return new Answer(403, "text/plain", "no such module".getBytes(UTF_8));
        Session x = new Session();
        x.student = r.student;
        x.module = module;
        String id = UUID.randomUUID().toString();
        sessions.put(id, x);
        return html(page(module.getString("moduleName"), "<h3>" + module.getString("moduleName") + "</h3>"))
                .header("Set-Cookie", COOKIE + "=" + id + "; Path=/cws");
    }

    private Session session(Req r) {
        return sessions.get(r.cookies.get(COOKIE));
    }

    private Answer coursewares(Req r) {
        Session x = session(r);
        if (x == null || !x.module.getString("moduleCode").equals(r.wild.get(0))) return fail("请先进入课程");
        int size = r.intParam("pageCount", 5), from = (r.intParam("page", 1) - 1) * size;
        List<JSONObject> all = moduleCoursewares(x.module);
        JSONArray page = new JSONArray();
        for (int i = Math.max(0, from); i < Math.min(all.size(), from + size); i++) page.add(item(x.student, all.get(i)));
        JSONObject o = new JSONObject(true);
        o.put("success", true);
        o.put("moduleUserId", moduleUserId(x));
        o.put("coursewares", page);
        return json(o);
    }

    private int moduleUserId(Session x) {
        return course().getJSONArray("modules").indexOf(x.module) * 100 + s.area("account").getJSONArray("students").indexOf(x.student) + 1;
    }

    /** Opens a courseware of the entered module: later calls of this session are about it. */
    private Answer init(Req r) {
        Session x = session(r);
        if (x == null) return fail("请先进入课程");
        JSONObject cw = courseware(r.wild.get(0));
        if (cw == null || !x.module.getJSONArray("coursewares").contains(cw.getIntValue("coursewareId"))) return fail("课件不存在");
        x.courseware = cw;
        JSONObject ctx = new JSONObject(true);
        ctx.put("coursewareId", cw.getIntValue("coursewareId"));
        ctx.put("coursewareName", cw.getString("coursewareName"));
        ctx.put("teacherName", cw.getString("teacherName"));
        ctx.put("moduleId", course().getJSONArray("modules").indexOf(x.module) + 1);
        ctx.put("baseServiceUrl", contentUrl(cw, ""));
        ctx.put("sequenceToken", x.sequenceToken);
        ctx.put("learnTime", learned(x.student, cw) / 60);
        ctx.put("mobile", true);
        JSONObject o = new JSONObject(true);
        o.put("success", true);
        o.put("ctx", ctx);
        return json(o);
    }

    private Answer opened(Req r, Opened h) throws Exception {
        Session x = session(r);
        if (x == null || x.courseware == null) return new Answer(403, "text/plain", "no courseware opened".getBytes(UTF_8));
        return h.handle(x);
    }

    private JSONArray records(JSONObject student, JSONObject cw) {
        JSONArray l = new JSONArray();
        for (JSONObject rec : list(course().getJSONArray("records"))) {
            if (rec.getString("student").equals(user(student)) && rec.getString("coursewareId").equals(cw.getString("coursewareId"))) l.add(rec);
        }
        return l;
    }

    /** The opened courseware's records as the app reads them: a numeric account, the learned time in minutes. */
    private Answer recordList(Session x) {
        JSONArray l = new JSONArray();
        for (Object rec : records(x.student, x.courseware)) {
            JSONObject copy = new JSONObject(new HashMap<>((JSONObject) rec));
            copy.remove("student");
            copy.put("accountId", s.area("account").getJSONArray("students").indexOf(x.student) + 1);
            copy.put("formatLearnDuration", copy.getIntValue("learnDuration") / 60 + "分钟");
            l.add(copy);
        }
        JSONObject o = new JSONObject();
        o.put("records", l);
        return json(o);
    }

    /** The student's record of one catalog item; a new one when asked to and the item exists. */
    private JSONObject record(JSONObject student, JSONObject cw, String scoId, boolean create) {
        for (Object o : records(student, cw)) {
            if (((JSONObject) o).getString("scoId").equals(scoId)) return (JSONObject) o;
        }
        boolean known = false;
        for (JSONObject i : list(cw.getJSONArray("catalog"))) known |= i.getString("id").equals(scoId);
        if (!create || !known) return null;
        JSONObject rec = new JSONObject(true);
        rec.put("id", UUID.randomUUID().toString());
        rec.put("coursewareId", cw.getString("coursewareId"));
        rec.put("scoId", scoId);
        rec.put("student", user(student));
        rec.put("learnDuration", 0);
        rec.put("completionStatus", 0);
        rec.put("accessCount", 0);
        course().getJSONArray("records").add(rec);
        return rec;
    }

    /** Adds the learned seconds to an item's record (also after exit: the call names its courseware); a completion stays. */
    private Answer save(Req r) {
        Session x = session(r);
        JSONObject cw = courseware(r.param("coursewareId", ""));
        JSONObject rec = x == null || cw == null || !x.module.getJSONArray("coursewares").contains(cw.getIntValue("coursewareId")) ? null
                : record(x.student, cw, r.param("scoId"), true);
        if (rec == null) return fail("节点不存在");
        rec.put("learnDuration", rec.getIntValue("learnDuration") + Math.max(0, r.intParam("learnDuration", 0)));
        rec.put("completionStatus", Math.max(rec.getIntValue("completionStatus"), r.intParam("completionStatus", 0)));
        rec.put("lastAccessTime", System.currentTimeMillis());
        JSONObject o = new JSONObject(true);
        o.put("success", true);
        o.put("sequenceToken", ++x.sequenceToken);
        return json(o);
    }

    private Answer videoInfo(Session x, String mediaId) {
        JSONObject o = new JSONObject();
        for (JSONObject i : list(x.courseware.getJSONArray("catalog"))) {
            if (!mediaId.equals(i.getString("mediaId"))) continue;
            JSONObject url = new JSONObject(true);
            url.put("url", s.baseUrl() + "/cws/media/" + mediaId + ".mp4");
            url.put("userId", user(x.student));
            url.put("video", true);
            o.put("url", url);
        }
        return json(o);
    }

    /** The catalog as the app's parser reads it: video items with their tags, HTML pages, or FLV organizations. */
    private String manifest(JSONObject cw) {
        String id = cw.getString("coursewareId");
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><manifest>");
        List<JSONObject> items = list(cw.getJSONArray("catalog"));
        switch (cw.getString("coursewareType")) {
            case "3":
                b.append("<item id=\"").append(id).append("\" title=\"").append(cw.getString("coursewareName")).append("\">");
                for (JSONObject i : items) {
                    b.append("<item id=\"").append(i.getString("id")).append("\" video-entry=\"").append(i.getString("mediaId"))
                            .append("\" title=\"").append(i.getString("title")).append("\">");
                    for (JSONObject t : list(i.getJSONArray("tags"))) {
                        b.append("<tag id=\"").append(t.getString("id")).append("\" time=\"").append(t.getString("time"))
                                .append("\" title=\"").append(t.getString("title")).append("\" visible=\"true\"")
                                .append(t.containsKey("quiz") ? " quiz=\"" + t.getString("quiz") + "\"" : "").append("/>");
                    }
                    b.append("</item>");
                }
                b.append("</item>");
                break;
            case "1":
                b.append("<organizations xmlns:adlcp=\"http://www.adlnet.org/xsd/adlcp_rootv1p2\"><organization>");
                for (JSONObject i : items) {
                    b.append("<item identifier=\"").append(i.getString("id")).append("\" identifierref=\"R").append(i.getString("id"))
                            .append("\"><title>").append(i.getString("title")).append("</title></item>");
                }
                b.append("</organization></organizations><resources>");
                for (JSONObject i : items) {
                    b.append("<resource identifier=\"R").append(i.getString("id")).append("\" type=\"webcontent\" adlcp:scormType=\"sco\" href=\"")
                            .append(i.getString("id")).append(".xml\"><file href=\"").append(i.getString("id")).append(".xml\"/></resource>");
                }
                b.append("</resources>");
                break;
            default:
                b.append("<config security=\"false\"/><title>").append(cw.getString("coursewareName")).append("</title>");
                for (JSONObject i : items) {
                    b.append("<item id=\"").append(i.getString("id")).append("\" href=\"").append(i.getString("id")).append(".html?0&amp;")
                            .append(i.getString("duration")).append("\"><orderLabel>").append(items.indexOf(i) + 1)
                            .append("</orderLabel><title>").append(i.getString("title")).append("</title></item>");
                }
        }
        return b.append("</manifest>").toString();
    }

    /** A courseware's files: item pages, FLV cue points and their slides, the whole courseware's page. */
    private Answer content(JSONObject cw, String path) {
        if (cw == null) return SchoolServer.notFound();
        List<JSONObject> items = list(cw.getJSONArray("catalog"));
        if (path.equals("index.html")) {
            StringBuilder b = new StringBuilder("<h2>" + cw.getString("coursewareName") + "</h2>");
            for (JSONObject i : items) b.append("<h3>").append(i.getString("title")).append("</h3><p>").append(i.getString("content")).append("</p>");
            return html(page(cw.getString("coursewareName"), b.toString()));
        }
        for (JSONObject i : items) {
            String id = i.getString("id");
            if (path.equals(id + ".html")) return html(page(i.getString("title"), "<h3>" + i.getString("title") + "</h3><p>" + i.getString("content") + "</p>"));
            JSONArray slides = i.getJSONArray("slides");
            if (slides == null) continue;
            if (path.equals(id + ".xml")) {
                StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><FLVCoreCuePoints><Video default=\"a\"><Mode code=\"a\" res=\"")
                        .append(id).append("_a.flv\"/></Video>");
                for (int n = 0; n < slides.size(); n++) {
                    b.append("<CuePoint><Time>").append(n * i.getIntValue("duration") * 1000L / slides.size()).append("</Time><Name>p")
                            .append(n + 1).append("</Name><Type>event</Type><Parameters><Name>url</Name><Value>").append(id).append("/p")
                            .append(n + 1).append(".html</Value></Parameters></CuePoint>");
                }
                return new Answer(200, "text/xml;charset=utf-8", b.append("</FLVCoreCuePoints>").toString().getBytes(UTF_8));
            }
            for (int n = 0; n < slides.size(); n++) {
                if (path.equals(id + "/p" + (n + 1) + ".html")) return html(page(i.getString("title"), "<h3>" + slides.getString(n) + "</h3>"));
            }
        }
        return SchoolServer.notFound();
    }
}
