// Stands in for the Q&A server (/qa/...): room entry, questions, answers, replies, attachments, classic marks and votes
// over the "qa" data; a room answers 403 until the student has entered it, room admins may mark, recommend and delete.
package schoolserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import schoolserver.SchoolServer.Answer;
import schoolserver.SchoolServer.Req;
import schoolserver.SchoolServer.Upload;

import static java.nio.charset.StandardCharsets.UTF_8;
import static schoolserver.SchoolServer.json;
import static schoolserver.SchoolServer.list;

final class QaEndpoints {
    private static final String Q = "/qa/home/room/question/";
    private final SchoolServer s;
    private final Set<String> entered = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int lastId = 5000;

    private QaEndpoints(SchoolServer s) {
        this.s = s;
    }

    static void register(SchoolServer s) {
        QaEndpoints qa = new QaEndpoints(s);
        s.on("/qa/home/room/entry", qa::entry);
        s.on("/qa/home/room/mobile/questions/code/*", qa::roomPage);
        s.on(Q + "new/sames/json", qa::similar);
        s.on(Q + "new/upload/file/form", r -> qa.upload(r, qa.room(r.param("_roomId"))));
        s.on(Q + "answer/upload/attachFileList/form", r -> qa.upload(r, qa.roomOf(qa.question(r.param("_questionId")))));
        s.on(Q + "new/save", qa::saveQuestion);
        s.on(Q + "*/json", qa::detail);
        s.on(Q + "*/appendquestions/list/*", qa::appended);
        s.on(Q + "updateclassic/*", qa::classic);
        s.on("/qa/home/room/questions/del/*", qa::deleteQuestion);
        s.on(Q + "answer/list/*", qa::answers);
        s.on(Q + "answer/save", qa::saveAnswer);
        s.on(Q + "answer/del/*", qa::deleteAnswer);
        s.on(Q + "answer/update2good/*", qa::good);
        s.on(Q + "answer/replys/count", qa::replyCount);
        s.on(Q + "answer/replys/list/*", qa::replies);
        s.on(Q + "answer/replys/save", qa::saveReply);
        s.on(Q + "answer/replys/del/*", qa::deleteReply);
        s.on(Q + "answer/vote/*", qa::vote);
        s.on(Q + "choice/users/*/*/json", qa::voters);
        s.on("/qa/home/room/attach/question/image/**", r -> qa.file(r.wild.get(0)) != null
                ? SchoolServer.bytes("application/octet-stream", qa.file(r.wild.get(0))) : SchoolServer.notFound());
    }

    private JSONObject qa() {
        return s.area("qa");
    }

    private JSONObject room(String id) {
        for (JSONObject room : list(qa().getJSONArray("rooms"))) {
            if (room.getString("roomId").equals(id) || room.getString("roomCode").equals(id)) return room;
        }
        return null;
    }

    private JSONObject question(String id) {
        for (JSONObject q : list(qa().getJSONArray("questions"))) {
            if (q.getString("id").equals(id)) return q;
        }
        return null;
    }

    private JSONObject roomOf(JSONObject q) {
        return q == null ? null : room(q.getString("roomId"));
    }

    /** The question that holds the answer with this id, or null. */
    private JSONObject questionOfAnswer(String answerId) {
        for (JSONObject q : list(qa().getJSONArray("questions"))) {
            if (find(q.getJSONArray("answers"), answerId) != null) return q;
        }
        return null;
    }

    private static JSONObject find(JSONArray items, String id) {
        for (JSONObject o : list(items)) {
            if (o.getString("id").equals(id)) return o;
        }
        return null;
    }

    private static String me(Req r) {
        return r.student.getString("username");
    }

    private boolean entered(Req r, JSONObject room) {
        return room != null && entered.contains(me(r) + "/" + room.getString("roomId"));
    }

    private static boolean admin(Req r, JSONObject room) {
        return room.getJSONArray("admins").contains(me(r));
    }

    private String alias(String user) {
        JSONObject st = s.student(user);
        if (st != null) return st.getString("stuName");
        for (JSONObject t : list(qa().getJSONArray("teachers"))) {
            if (t.getString("id").equals(user)) return t.getString("name");
        }
        return user;
    }

    private static Answer result(boolean success, String message) {
        JSONObject o = new JSONObject(true);
        o.put("success", success);
        o.put("message", message);
        return json(o);
    }

    private static Answer denied() {
        Answer a = result(false, "暂无权限进入答疑室");
        return new Answer(403, a.type, a.body);
    }

    private static <T> List<T> page(List<T> all, String page, int size) {
        int from = (Math.max(1, Integer.parseInt(page)) - 1) * size;
        return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
    }

    /** The list form that the app's Json2Entity reads: rows of id and name/value columns. */
    private static Answer rows(List<JSONObject> items, String... fields) {
        JSONArray body = new JSONArray();
        for (JSONObject item : items) {
            JSONArray columns = new JSONArray();
            for (String f : fields) {
                JSONObject c = new JSONObject(true);
                c.put("name", f);
                c.put("value", item.get(f) == null ? "" : String.valueOf(item.get(f)));
                columns.add(c);
            }
            JSONObject row = new JSONObject(true);
            row.put("id", item.getString("id"));
            row.put("columns", columns);
            body.add(row);
        }
        JSONObject o = new JSONObject(true);
        o.put("success", true);
        o.put("body", body);
        return json(o);
    }

    private int nextId() {
        return ++lastId;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private Answer entry(Req r) {
        JSONObject room = room(r.param("roomCode", ""));
        if (room == null) return SchoolServer.notFound();
        entered.add(me(r) + "/" + room.getString("roomId"));
        return SchoolServer.html(SchoolServer.page(room.getString("roomName"), "<h3>" + room.getString("roomName") + "</h3>"));
    }

    /** Questions of a room (follow-ups left out), newest first. */
    private List<JSONObject> roomQuestions(JSONObject room) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject q : list(qa().getJSONArray("questions"))) {
            if (q.getString("roomId").equals(room.getString("roomId")) && q.getString("parentId") == null) l.add(q);
        }
        l.sort(Comparator.comparingLong((JSONObject q) -> q.getLongValue("createTime")).reversed());
        return l;
    }

    private static int voters(JSONObject q) {
        Set<Object> users = new HashSet<>();
        if (q.getJSONObject("votes") != null) q.getJSONObject("votes").values().forEach(v -> users.addAll((JSONArray) v));
        return users.size();
    }

    private Answer roomPage(Req r) {
        JSONObject room = room(r.wild.get(0));
        if (!entered(r, room)) return denied();
        JSONArray rows = new JSONArray();
        for (JSONObject q : page(roomQuestions(room), r.param("page", "1"), r.intParam("pageCount", 10))) {
            JSONObject row = new JSONObject(true);
            row.put("questionId", q.getString("id"));
            row.put("type", q.getIntValue("type"));
            row.put("createTime", q.getLongValue("createTime"));
            row.put("questionAnswerNum", q.getIntValue("type") == 0 ? voters(q) : q.getJSONArray("answers").size());
            row.put("isClassic", q.getBooleanValue("isClassic"));
            row.put("questionTitle", q.getString("title"));
            rows.add(row);
        }
        JSONObject o = new JSONObject(true);
        o.put("success", true);
        for (String k : new String[]{"roomId", "roomCode", "roomName", "roomStatus", "questionBankId"}) o.put(k, room.get(k));
        o.put("questions", rows);
        return json(o);
    }

    private JSONObject brief(Req r, JSONObject q) {
        JSONObject b = new JSONObject(true);
        for (String k : new String[]{"id", "title", "createTime", "isClassic", "type"}) b.put(k, q.get(k));
        b.put("shortTitle", q.getString("title"));
        b.put("isAdmin", admin(r, roomOf(q)));
        b.put("isTeacher", false);
        return b;
    }

    /** Questions of the room that share two characters in a row with the keyword. */
    private Answer similar(Req r) {
        JSONObject room = room(r.param("_roomId", ""));
        if (!entered(r, room)) return denied();
        String kw = r.param("_keyword", "").trim();
        JSONArray found = new JSONArray();
        for (JSONObject q : roomQuestions(room)) {
            for (int i = 0; i + 2 <= kw.length(); i++) {
                if (q.getString("title").contains(kw.substring(i, i + 2))) {
                    found.add(brief(r, q));
                    break;
                }
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("success", true);
        o.put("questions", found);
        return json(o);
    }

    private Answer upload(Req r, JSONObject room) {
        if (!entered(r, room)) return denied();
        Upload file = r.files.get("file");
        if (file == null || file.bytes.length == 0) return result(false, "附件为空");
        if (!file.fileName.toLowerCase().matches(".+\\.(jpe?g|png|gif|bmp|webp|mp4|3gp|m4a|aac|amr|mp3|wav)")) {
            return result(false, "不支持的附件格式");
        }
        String tmp = "t" + nextId();
        files.put(tmp + "/" + file.fileName, file.bytes);
        JSONObject o = new JSONObject(true);
        o.put("success", true);
        o.put("fileName", file.fileName);
        o.put("field", "file");
        o.put("tmpFileName", tmp);
        return json(o);
    }

    /** An uploaded attachment, or one of the data's (text) files. */
    private byte[] file(String name) {
        String text = qa().getJSONObject("files").getString(name);
        return files.containsKey(name) ? files.get(name) : text == null ? null : text.getBytes(UTF_8);
    }

    /** A saved attachment named "tmp/name" as the uploads answered, or "" when none was named. */
    private String attachment(String name) {
        return name == null || name.isEmpty() ? "" : files.containsKey(name) ? name : null;
    }

    private Answer saveQuestion(Req r) {
        JSONObject room = room(r.param("_roomId", "")), parent = question(r.param("_pid", ""));
        if (!entered(r, room)) return denied();
        String title = r.param("title", "").trim(), file = attachment(r.param("file"));
        if (title.length() < 2 || title.length() > 200) return result(false, "问题标题长度应为2到200字");
        if (file == null) return result(false, "附件已失效,请重新上传");
        if (r.param("_pid") != null && (parent == null || !parent.getString("roomId").equals(room.getString("roomId")))) {
            return result(false, "原问题不存在");
        }
        JSONObject q = new JSONObject(true);
        q.put("id", String.valueOf(nextId()));
        q.put("roomId", room.getString("roomId"));
        if (parent != null) q.put("parentId", parent.getString("id"));
        q.put("type", 1);
        q.put("title", title);
        q.put("content", "");
        q.put("creatorId", me(r));
        q.put("createTime", System.currentTimeMillis());
        q.put("isClassic", false);
        q.put("file", file);
        q.put("answers", new JSONArray());
        qa().getJSONArray("questions").add(q);
        return result(true, "提交成功");
    }

    private Answer detail(Req r) {
        JSONObject q = question(r.wild.get(0)), room = roomOf(q);
        if (q == null) return result(false, "问题不存在");
        if (!entered(r, room)) return denied();
        JSONObject d = brief(r, q);
        for (String k : new String[]{"roomId", "content", "file", "multiSelect"}) d.put(k, q.get(k));
        d.put("fileName", q.getString("file").substring(q.getString("file").lastIndexOf('/') + 1));
        d.put("ownerUserid", alias(q.getString("creatorId")));
        d.put("answerNum", q.getJSONArray("answers").size());
        JSONObject o = new JSONObject(true);
        o.put("success", true);
        o.put("question", d);
        o.put("isCreater", me(r).equals(q.getString("creatorId")));
        o.put("userType", admin(r, room) ? 1 : 3);
        o.put("appendQuestionsCount", followUps(q).size());
        if (q.getString("parentId") != null) o.put("parentQuestion", brief(r, question(q.getString("parentId"))));
        o.put("remark", q.getJSONObject("remark"));
        if (q.getIntValue("type") == 0) {
            JSONArray choices = new JSONArray(), results = new JSONArray();
            int total = 0, i = 0;
            for (Object v : q.getJSONObject("votes").values()) total += ((JSONArray) v).size();
            for (JSONObject c : list(q.getJSONArray("choices"))) {
                JSONObject choice = new JSONObject(true), res = new JSONObject(true);
                int count = q.getJSONObject("votes").getJSONArray(c.getString("id")).size();
                choice.put("id", c.getString("id"));
                choice.put("content", c.getString("content"));
                choice.put("orderIndex", ++i);
                res.put("content", c.getString("content"));
                res.put("orderIndex", i);
                res.put("count", count);
                res.put("ratio", total == 0 ? 0 : count * 100 / total);
                choices.add(choice);
                results.add(res);
            }
            o.put("questionChoice", choices);
            o.put("voteResult", results);
            o.put("isVote", q.getJSONObject("votes").values().stream().anyMatch(v -> ((JSONArray) v).contains(me(r))));
        }
        return json(o);
    }

    private List<JSONObject> followUps(JSONObject q) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject f : list(qa().getJSONArray("questions"))) {
            if (q.getString("id").equals(f.getString("parentId"))) l.add(f);
        }
        return l;
    }

    private Answer appended(Req r) {
        JSONObject q = question(r.wild.get(0));
        if (!entered(r, roomOf(q))) return denied();
        JSONArray l = new JSONArray();
        for (JSONObject f : page(followUps(q), r.wild.get(1), r.intParam("pageCount", 50))) l.add(brief(r, f));
        JSONObject o = new JSONObject(true);
        o.put("success", true);
        o.put("appendQuestions", l);
        return json(o);
    }

    private Answer classic(Req r) {
        JSONObject q = question(r.wild.get(0));
        if (!entered(r, roomOf(q))) return denied();
        if (!admin(r, roomOf(q))) return result(false, "只有管理员可以设为精华");
        if (r.param("content", "").trim().isEmpty()) return result(false, "点评内容不能为空");
        JSONObject remark = new JSONObject(true);
        remark.put("content", r.param("content").trim());
        remark.put("accountAlias", alias(me(r)));
        remark.put("createTime", System.currentTimeMillis());
        q.put("remark", remark);
        q.put("isClassic", true);
        return result(true, "设置成功");
    }

    private Answer deleteQuestion(Req r) {
        JSONObject q = question(r.wild.get(0));
        if (!entered(r, roomOf(q))) return denied();
        if (!me(r).equals(q.getString("creatorId")) && !admin(r, roomOf(q))) return result(false, "只能删除自己的问题");
        qa().getJSONArray("questions").remove(q);
        return result(true, "删除成功");
    }

    private Answer answers(Req r) {
        JSONObject q = question(r.param("_questionId", ""));
        if (!entered(r, roomOf(q))) return denied();
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject a : page(list(q.getJSONArray("answers")), r.wild.get(0), r.intParam("pageCount", 50))) {
            JSONObject row = new JSONObject(a);
            row.put("creatorAlias", alias(a.getString("creatorId")));
            row.put("replyNum", a.getJSONArray("replies").size());
            l.add(row);
        }
        return rows(l, "content", "creatorAlias", "creatorId", "isGoodAnswer", "answerType", "createTime", "attachFileList", "stuFile", "replyNum");
    }

    private Answer saveAnswer(Req r) {
        JSONObject q = question(r.param("_questionId", ""));
        if (q == null) return result(false, "问题不存在");
        if (!entered(r, roomOf(q))) return denied();
        String content = r.param("content", "").trim(), stuFile = attachment(r.param("stuFile"));
        List<String> attach = r.params.getOrDefault("attachFileList", new ArrayList<>());
        if (content.isEmpty()) return result(false, "回答内容不能为空");
        if (stuFile == null || attach.stream().anyMatch(f -> attachment(f) == null)) return result(false, "附件已失效,请重新上传");
        JSONObject a = new JSONObject(true);
        a.put("id", String.valueOf(nextId()));
        a.put("content", content);
        a.put("creatorId", me(r));
        a.put("answerType", admin(r, roomOf(q)) ? 1 : 3);
        a.put("isGoodAnswer", false);
        a.put("createTime", now());
        a.put("attachFileList", String.join(",", attach));
        a.put("stuFile", stuFile);
        a.put("replies", new JSONArray());
        q.getJSONArray("answers").add(a);
        return result(true, "提交成功");
    }

    private Answer deleteAnswer(Req r) {
        JSONObject q = questionOfAnswer(r.wild.get(0));
        if (q == null) return result(false, "回答不存在");
        if (!entered(r, roomOf(q))) return denied();
        JSONObject a = find(q.getJSONArray("answers"), r.wild.get(0));
        if (!me(r).equals(a.getString("creatorId")) && !admin(r, roomOf(q))) return result(false, "只能删除自己的回答");
        q.getJSONArray("answers").remove(a);
        return result(true, "删除成功");
    }

    private Answer good(Req r) {
        JSONObject q = questionOfAnswer(r.wild.get(0));
        if (!entered(r, roomOf(q))) return denied();
        if (!admin(r, roomOf(q))) return result(false, "只有管理员可以推荐回答");
        find(q.getJSONArray("answers"), r.wild.get(0)).put("isGoodAnswer", true);
        return result(true, "推荐成功");
    }

    /** The replies of an answer, or null when the answer is gone or its room was not entered. */
    private JSONArray replyList(Req r, String answerId) {
        JSONObject q = questionOfAnswer(answerId);
        return entered(r, roomOf(q)) ? find(q.getJSONArray("answers"), answerId).getJSONArray("replies") : null;
    }

    private Answer replyCount(Req r) {
        JSONArray replies = replyList(r, r.param("_parentId", ""));
        if (replies == null) return denied();
        JSONObject o = new JSONObject(true);
        o.put("success", true);
        o.put("count", replies.size());
        return json(o);
    }

    private Answer replies(Req r) {
        JSONArray replies = replyList(r, r.param("_parentId", ""));
        if (replies == null) return denied();
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject reply : page(list(replies), r.wild.get(0), r.intParam("pageCount", 100))) {
            JSONObject row = new JSONObject(reply);
            row.put("creatorAlias", alias(reply.getString("creatorId")));
            l.add(row);
        }
        return rows(l, "creatorId", "creatorAlias", "replyAccountId", "replyAccountAlias", "content", "createTime");
    }

    /** A reply to an answer; without a named target it goes to the answer's author. */
    private Answer saveReply(Req r) {
        JSONArray replies = replyList(r, r.param("replyId", ""));
        if (replies == null) return denied();
        if (r.param("content", "").trim().isEmpty()) return result(false, "回复内容不能为空");
        String author = find(questionOfAnswer(r.param("replyId")).getJSONArray("answers"), r.param("replyId")).getString("creatorId");
        String target = r.param("replyAccountId", author);
        JSONObject reply = new JSONObject(true);
        reply.put("id", String.valueOf(nextId()));
        reply.put("creatorId", me(r));
        reply.put("replyAccountId", target);
        reply.put("replyAccountAlias", r.param("replyAccountAlias", alias(target)));
        reply.put("content", r.param("content").trim());
        reply.put("createTime", now());
        replies.add(reply);
        return result(true, "回复成功");
    }

    private Answer deleteReply(Req r) {
        for (JSONObject q : list(qa().getJSONArray("questions"))) {
            for (JSONObject a : list(q.getJSONArray("answers"))) {
                JSONObject reply = find(a.getJSONArray("replies"), r.wild.get(0));
                if (reply == null) continue;
                if (!entered(r, roomOf(q))) return denied();
                if (!me(r).equals(reply.getString("creatorId"))) return result(false, "只能删除自己的回复");
                a.getJSONArray("replies").remove(reply);
                return result(true, "删除成功");
            }
        }
        return result(false, "回复不存在");
    }

    private Answer vote(Req r) {
        JSONObject q = question(r.wild.get(0));
        if (!entered(r, roomOf(q))) return denied();
        JSONObject votes = q.getJSONObject("votes");
        String[] choices = r.param("_choices", "").split(",");
        if (votes.values().stream().anyMatch(v -> ((JSONArray) v).contains(me(r)))) return result(false, "您已投过票");
        if (choices.length > 1 && !q.getBooleanValue("multiSelect")) return result(false, "该投票只能选择一项");
        for (String c : choices) {
            if (!votes.containsKey(c)) return result(false, "投票选项不存在");
        }
        for (String c : choices) votes.getJSONArray(c).add(me(r));
        return result(true, "投票成功");
    }

    private Answer voters(Req r) {
        JSONObject q = question(r.wild.get(0));
        if (!entered(r, roomOf(q))) return denied();
        JSONArray users = q.getJSONObject("votes").getJSONArray(r.wild.get(1));
        if (users == null) return result(false, "投票选项不存在");
        JSONArray names = new JSONArray();
        for (Object u : users) names.add(alias((String) u));
        JSONObject o = new JSONObject(true);
        o.put("success", true);
        o.put("userInfo", names);
        return json(o);
    }
}
