// Stands in for the school server's live-class pages (courses, sessions, details, room entry, replay, sign-in, the
// web room) and fee pages (the order, the WeChat and Alipay orders, the fee notice).
package schoolserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import schoolserver.SchoolServer.Answer;
import schoolserver.SchoolServer.Req;

import static java.nio.charset.StandardCharsets.UTF_8;
import static schoolserver.SchoolServer.fail;
import static schoolserver.SchoolServer.list;
import static schoolserver.SchoolServer.md5;
import static schoolserver.SchoolServer.ok;

final class LiveFeeEndpoints {

    static void register(SchoolServer s) {
        s.on("/cnApp/DirectBroadcastList.aspx", r -> courses(s, r));
        s.on("/cnApp/DirectBroadcastDetail.aspx", r -> sessions(s, r));
        s.on("/cnApp/DirectBroadcastDetailInfo.aspx", r -> withSession(s, r, d -> ok(details(d, r))));
        s.on("/cnApp/DirectBroadcastEnter.aspx", r -> withSession(s, r, d -> enter(s, r, d)));
        s.on("/cnApp/DirectBroadcastPlay.aspx", r -> withSession(s, r, d -> replay(s, r, d)));
        s.on("/cnApp/SignFaceMatchInfo.aspx", r -> withSession(s, r, d -> sign(r, d)));
        s.open("/live/room.html", r -> {
            JSONObject d = session(s, r.param("id", ""));
            return d == null ? SchoolServer.notFound() : SchoolServer.html(SchoolServer.page(d.getString("DBName"),
                    "<h3>" + d.getString("DBName") + "</h3><p>" + d.getString("TeacherName") + " · " + d.getString("DBTime") + "</p>"));
        });
        s.on("/cnAPP/RegisterFeeList.aspx", r -> {
            JSONObject o = order(s, r);
            if (o == null) return fail("未查询到您的缴费信息");
            JSONObject b = new JSONObject(true);
            b.putAll(o);
            b.remove("student");
            b.remove("payOrders");
            b.put("StuName", r.student.getString("stuName"));
            b.put("PersonID", r.student.getString("personID"));
            return ok(b);
        });
        s.on("/cnAPP/RegisterFeeOrderByZFB.aspx", r -> payOrder(s, r, false));
        s.on("/cnAPP/RegisterFeeOrderByWX.aspx", r -> payOrder(s, r, true));
        s.open("/cnapp/FeeNotice.aspx", r -> {
            for (JSONObject o : list(s.area("fee").getJSONArray("orders"))) {
                if (o.getString("OrderNo").equals(r.param("no"))) return SchoolServer.html(SchoolServer.page("缴费通知",
                        "<h3>缴费通知</h3><p>" + o.getString("CourseName") + "：" + o.getString("OrderFee") + "元，"
                                + (o.getIntValue("FeeStatus") == 1 ? "已缴清" : "请尽快缴纳") + "</p>"));
            }
            return SchoolServer.notFound();
        });
    }

    interface SessionHandler {
        Answer handle(JSONObject session) throws Exception;
    }

    /** The class whose live courses are asked for: the given one, or the student's own when none is given. */
    private static String classOf(Req r) {
        String clid = r.param("clid", "");
        return clid.isEmpty() || clid.equals("0") ? r.student.getString("classid") : clid;
    }

    private static JSONObject course(SchoolServer s, String manageId) {
        for (JSONObject c : list(s.area("live").getJSONArray("courses"))) {
            if (c.getString("DBManageID").equals(manageId)) return c;
        }
        return null;
    }

    private static JSONObject session(SchoolServer s, String detailId) {
        for (JSONObject d : list(s.area("live").getJSONArray("sessions"))) {
            if (d.getString("DetailID").equals(detailId)) return d;
        }
        return null;
    }

    private static List<JSONObject> sessionsOf(SchoolServer s, String manageId) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject d : list(s.area("live").getJSONArray("sessions"))) {
            if (d.getString("DBManageID").equals(manageId)) l.add(d);
        }
        return l;
    }

    /** What the student watched of a session: live minutes ("live", present once entered), replay minutes, replays. */
    private static JSONObject watched(JSONObject d, Req r) {
        return d.getJSONObject("watch").getJSONObject(r.student.getString("username"));
    }

    private static Answer withSession(SchoolServer s, Req r, SessionHandler h) throws Exception {
        JSONObject d = session(s, r.param("DetailID", ""));
        if (d == null) return fail("直播不存在");
        if (!r.student.getString("username").equals(r.param("Student_id"))) return fail("学生信息不符");
        return h.handle(d);
    }

    private static Answer courses(SchoolServer s, Req r) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : list(s.area("live").getJSONArray("courses"))) {
            if (!c.getString("classId").equals(classOf(r))) continue;
            JSONObject b = new JSONObject(true);
            for (String k : new String[]{"DBManageID", "DBType", "Term", "TermCourseName", "TermCourse_id"}) b.put(k, c.get(k));
            int join = 0, play = 0;
            String next = "";
            for (JSONObject d : sessionsOf(s, c.getString("DBManageID"))) {
                JSONObject w = watched(d, r);
                if (w != null && w.containsKey("live")) join++;
                if (w != null && w.getIntValue("plays") > 0) play++;
                if (next.isEmpty() && d.getIntValue("DBStatus") < 2) next = d.getString("DBTime");
            }
            b.put("DBJoinNum", String.valueOf(join));
            b.put("DBPlayNum", play);
            b.put("DBTotalNum", sessionsOf(s, c.getString("DBManageID")).size());
            b.put("DBNextTime", next);
            b.put("StuName", r.student.getString("stuName"));
            b.put("Student_id", r.student.getString("username"));
            l.add(b);
        }
        return ok(l);
    }

    private static Answer sessions(SchoolServer s, Req r) {
        JSONObject c = course(s, r.param("DBManageID", ""));
        if (c == null || !c.getString("classId").equals(classOf(r)) || !c.getString("DBType").equals(r.param("DBType")))
            return fail("直播课程不存在");
        boolean pastOnly = "1".equals(r.param("SelectType"));
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject d : sessionsOf(s, c.getString("DBManageID"))) {
            if (pastOnly && d.getIntValue("DBStatus") != 2) continue;
            JSONObject b = new JSONObject(true);
            for (String k : new String[]{"DetailID", "DBManageID", "DBName", "DBTime", "DBStatus", "TeacherName", "PlayMessage",
                    "FaceTag", "ShowSignButton", "SignAddress", "SignArea", "Latitude", "Longitude"}) b.put(k, d.get(k));
            for (String k : new String[]{"DBType", "TermCourseName", "TermCourse_id"}) b.put(k, c.get(k));
            b.put("ClassId", c.getString("classId"));
            b.put("Student_id", r.student.getString("username"));
            b.put("JoinStatus", watched(d, r) == null ? 0 : 1);
            b.put("SignStatus", d.getJSONArray("signed").contains(r.student.getString("username")) ? 1 : 0);
            b.put("SignMessge", signMessage(d));
            l.add(b);
        }
        return ok(l);
    }

    private static String signMessage(JSONObject d) {
        return d.getIntValue("DBStatus") == 0 ? "直播尚未开始,暂不能签到" : d.getIntValue("DBStatus") == 2 ? "直播已结束,签到已关闭" : "";
    }

    private static JSONObject details(JSONObject d, Req r) {
        JSONObject w = watched(d, r), b = new JSONObject(true);
        for (String k : new String[]{"DetailID", "DBName", "DBTime", "TeacherName", "DBTotalTime", "DBMemo"}) b.put(k, d.get(k));
        b.put("DBType", r.param("DBType"));
        b.put("DBLearnTime", w == null ? "0" : w.getIntValue("live") + "");
        b.put("PlayLearnTime", w == null ? "0" : w.getIntValue("replay") + "");
        b.put("PlayLearnCount", w == null ? "0" : w.getIntValue("plays") + "");
        return b;
    }

    /** Marks the student as having watched the session, live or by replay. */
    private static void watch(JSONObject d, Req r, String key) {
        JSONObject w = watched(d, r);
        if (w == null) d.getJSONObject("watch").put(r.student.getString("username"), w = new JSONObject(true));
        w.put(key, w.getIntValue(key) + (key.equals("plays") ? 1 : 0));
    }

    private static String webRoom(JSONObject d) {
        String url = d.getString("ClassInAddress");
        return url.isEmpty() ? "" : URLEncoder.encode(url, UTF_8);
    }

    private static Answer enter(SchoolServer s, Req r, JSONObject d) throws Exception {
        if (d.getIntValue("DBStatus") != 1) return fail(d.getIntValue("DBStatus") == 0 ? "直播尚未开始" : "直播已结束,请观看回放");
        watch(d, r, "live");
        JSONObject b = new JSONObject(true);
        b.put("ClassInAddress", webRoom(d));
        if (b.getString("ClassInAddress").isEmpty()) {
            String domain = s.area("live").getString("domain"), user = r.student.getString("username");
            b.put("Room_id", d.getLongValue("Room_id"));
            b.put("Private_domain", domain);
            b.put("User_name", r.student.getString("stuName"));
            b.put("User_number", user);
            b.put("User_avatar", r.student.getString("photo").isEmpty() ? "" : s.baseUrl() + "/photos/" + user + ".jpg");
            b.put("User_role", "0");
            b.put("Sign", md5(d.getLongValue("Room_id") + user + "0" + domain));
        }
        return ok(b);
    }

    private static Answer replay(SchoolServer s, Req r, JSONObject d) throws Exception {
        JSONObject b = new JSONObject(true);
        b.put("ClassInAddress", webRoom(d));
        b.put("PlayMessage", d.getIntValue("DBStatus") != 2 ? "直播尚未结束,暂无回放" : d.getString("PlayMessage"));
        if (b.getString("PlayMessage").isEmpty()) {
            watch(d, r, "plays");
            String domain = s.area("live").getString("domain"), user = r.student.getString("username");
            b.put("Private_domain", domain);
            b.put("ClassID", d.getString("Room_id"));
            b.put("SessionID", d.getString("DetailID"));
            b.put("Token", md5(d.getString("Room_id") + d.getString("DetailID") + domain));
            b.put("User_name", r.student.getString("stuName"));
            b.put("User_number", user);
        }
        return ok(b);
    }

    private static Answer sign(Req r, JSONObject d) {
        JSONArray signed = d.getJSONArray("signed");
        String user = r.student.getString("username"), why = signMessage(d);
        if (d.getIntValue("ShowSignButton") != 1) why = "本次直播无需签到";
        else if (signed.contains(user)) why = "您已签到,无需重复签到";
        else if (d.getIntValue("FaceTag") != 0 && r.param("SourseImgBase64", "").isEmpty()) why = "未获取到人脸照片,请重新拍照";
        else if (d.getIntValue("FaceTag") != 0 && r.student.getString("photo").isEmpty()) why = "未找到您的照片,请先在\"我的\"页面上传照片";
        if (why.isEmpty()) signed.add(user);
        JSONObject b = new JSONObject(true);
        b.put("IsSuccess", why.isEmpty());
        b.put("CompareStr", why.isEmpty() ? "签到成功" : why);
        return ok(b);
    }

    private static JSONObject order(SchoolServer s, Req r) {
        for (JSONObject o : list(s.area("fee").getJSONArray("orders"))) {
            if (o.getString("student").equals(r.student.getString("username"))) return o;
        }
        return null;
    }

    /** A payment order for the student's unpaid fee: Alipay's order string, or WeChat's pay request as JSON text. */
    private static Answer payOrder(SchoolServer s, Req r, boolean wx) throws Exception {
        JSONObject o = order(s, r);
        if (o == null) return fail("未查询到您的缴费信息");
        if (o.getIntValue("FeeStatus") == 1) return fail("该订单已缴费");
        if (o.getIntValue("PayType") == (wx ? 1 : 2)) return fail(wx ? "该订单不支持微信支付" : "该订单不支持支付宝支付");
        String trade = o.getString("OrderNo") + "-" + (o.getIntValue("payOrders") + 1), nonce = UUID.randomUUID().toString().replace("-", "");
        o.put("payOrders", o.getIntValue("payOrders") + 1);
        String data;
        if (wx) {
            JSONObject p = new JSONObject(true);
            p.put("partnerid", s.area("fee").getString("wxPartner"));
            // The prepay id here is built locally from the trade number, unlike WeChat Pay, where
            // it is returned by WeChat's unified order call.
            p.put("prepayid", "wx" + md5(trade).substring(0, 24));
            p.put("noncestr", nonce);
            p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            p.put("package", "Sign=WXPay");
            // The sign here is an upper-cased MD5 of four fields joined with no separators, unlike
            // WeChat Pay, which signs all the sorted key=value pairs with the merchant's API key
            // appended.
            p.put("sign", md5(p.getString("partnerid") + p.getString("prepayid") + nonce + p.getString("timestamp")).toUpperCase());
            data = p.toJSONString();
        } else {
            data = "out_trade_no=" + trade + "&total_amount=" + String.format("%.2f", o.getFloatValue("OrderFee"))
                    + "&subject=" + URLEncoder.encode(o.getString("CourseName"), UTF_8) + "&nonce=" + nonce;
            // The sign here is an MD5 of the query string itself, unlike Alipay, whose order
            // strings carry a signature made with the merchant's RSA private key and name the sign
            // type.
            data += "&sign=" + md5(data);
        }
        return ok("下单成功", data);
    }
}
