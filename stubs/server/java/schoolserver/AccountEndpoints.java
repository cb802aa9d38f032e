// Stands in for the school server's account pages: login, start info, student info, password, phone check, photo,
// face checks, account deletion, notices and messages, the pages opened in a WebView, the logo, update files.
package schoolserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import schoolserver.SchoolServer.Answer;
import schoolserver.SchoolServer.Req;

import static java.nio.charset.StandardCharsets.UTF_8;
import static schoolserver.SchoolServer.fail;
import static schoolserver.SchoolServer.html;
import static schoolserver.SchoolServer.list;
import static schoolserver.SchoolServer.ok;
import static schoolserver.SchoolServer.page;

/**
 * Registers the account routes on a SchoolServer, and each handler turns a Req into an answer
 * through ok, fail, html or raw bytes. Handlers added with open never read r.student, while those
 * added with on change that student's JSON record in place, so a later request sees the new
 * password, phone, photo, read marks and face checks. Login checks the school ename and the
 * DES-decoded password, then returns a new token both in the body and as a cookie. Phone codes
 * wait in s.sms from sendCode until savePhone uses them. Several handlers refuse a request whose
 * MD5 signature does not match.
 */
final class AccountEndpoints {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(SchoolServer s) {
        s.open("/cnAPP/LoginNew.aspx", r -> login(s, r));
        s.on("/cnAPP/APPStartInfo.aspx", r -> r.student.containsKey("startInfo")
                ? ok(r.student.getJSONObject("startInfo")) : fail("未找到学生的学籍信息"));
        s.on("/cnAPP/GetStudentInfo.aspx", r -> ok(info(r.student)));
        s.on("/cnAPP/UpdatePassword.aspx", AccountEndpoints::updatePassword);
        s.on("/cnApp/PhoneSendMsgVerification.aspx", r -> sendCode(s, r));
        s.on("/cnApp/PhoneList.aspx", r -> savePhone(s, r));
        s.on("/cnAPP/SavePhoto.aspx", AccountEndpoints::savePhoto);
        s.on("/cnAPP/FaceMatchInfo.aspx", r -> faceMatch(s, r));
        s.on("/cnApp/ExamFaceConf.aspx", r -> r.student.getString("username").equals(r.param("student_id"))
                ? ok(faceConfig(s, r.student, r.param("termcourseID"))) : fail("二维码与当前登录的学生不符"));
        s.on("/cnApp/ExamFaceConfSuccess.aspx", AccountEndpoints::faceConfirmed);
        s.on("/cnAPP/AppCancel.aspx", r -> {
            r.student.put("cancelled", true);
            s.dropTokens(r.student.getString("username"));
            return ok("账号已注销", null);
        });
        s.on("/cnApp/MessageList.aspx", r -> messageList(s, r));
        s.on("/cnApp/MessageListWDCount.aspx", r -> {
            JSONObject n = new JSONObject();
            n.put("WDCount", messages(s, r).stream().filter(m -> !isRead(m, r)).count());
            return ok(n);
        });
        s.on("/cnApp/MessageUpdate.aspx", r -> messageRead(s, r));
        s.on("/cnApp/DirectBroadcastRemind.aspx", r -> ok(liveRemind(s, r)));
        s.on("/cnapp/information.aspx", r -> information(s, r));
        s.open("/cnapp/notice.aspx", r -> notice(s, r));
        s.open("/cnapp/messageDetail.aspx", r -> {
            for (JSONObject m : list(s.area("account").getJSONArray("messages"))) {
                if (m.getString("ID").equals(r.param("id"))) return html(page(m.getString("MessageTitle"),
                        "<h3>" + m.getString("MessageTitle") + "</h3><p>" + m.getString("sendTime") + "</p><p>" + m.getString("content") + "</p>"));
            }
            return SchoolServer.notFound();
        });
        s.open("/login/images/qrcode/*", r -> r.wild.get(0).equals(s.area("school").getString("ename") + "_logo.png")
                ? SchoolServer.bytes("image/png", logo(s.area("school").getString("ename"))) : SchoolServer.notFound());
        s.open("/gaojijiao/android/gjj.json", r -> SchoolServer.json(s.area("account").getJSONObject("update")));
        s.open("/android/app.json", r -> SchoolServer.json(s.area("account").getJSONObject("update")));
        s.open("/files/*", r -> {
            String text = s.area("account").getJSONObject("files").getString(r.wild.get(0));
            if (text == null) return SchoolServer.notFound();
            String type = URLConnection.guessContentTypeFromName(r.wild.get(0));
            return SchoolServer.bytes(type == null ? "application/octet-stream" : type, text.getBytes(UTF_8));
        });
        s.open("/photos/*", r -> {
            JSONObject st = s.student(r.wild.get(0).replace(".jpg", ""));
            return st == null || st.getString("photo").isEmpty() ? SchoolServer.notFound()
                    : SchoolServer.bytes("image/jpeg", Base64.getDecoder().decode(st.getString("photo")));
        });
    }

    /** What DESUtil.encrypt sent: DES/ECB/PKCS5Padding, key "telnevan", Base64; null when it is not that. */
    static String des(String s) {
        try {
            Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec("telnevan".getBytes(UTF_8), "DES"));
            return new String(c.doFinal(Base64.getDecoder().decode(s.replace(' ', '+'))), UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Answer login(SchoolServer s, Req r) {
        if (!s.area("school").getString("ename").equals(r.param("ename"))) return fail("学校信息有误,请重新扫描学校二维码");
        JSONObject st = s.student(r.param("username"));
        String password = r.param("Password") == null ? null : des(r.param("Password"));
        if (st == null || !st.getString("password").equals(password)) return fail("用户名或密码错误");
        if (st.getBooleanValue("cancelled")) return fail("该账号已注销");
        JSONObject info = new JSONObject(true);
        info.put("loginType", st.getIntValue("logins") > 0 ? "1" : "0");
        st.put("logins", st.getIntValue("logins") + 1);
        info.put("stuName", st.getString("stuName"));
        String token = s.issueToken(st.getString("username"));
        info.put("token", token);
        info.put("showMsg", st.getString("showMsg"));
        // also a cookie: the courseware, exam and Q&A servers (this host) are called without the token parameter
        return ok("登录成功", info).header("Set-Cookie", "token=" + token + "; Path=/");
    }

    private static JSONObject info(JSONObject st) {
        JSONObject i = new JSONObject(true);
        i.put("showMsg", st.getString("personID").isEmpty() ? "未登记身份证号,请联系学校" : "");
        i.put("stuName", st.getString("stuName"));
        i.put("personID", st.getString("personID"));
        i.put("contactTel", st.getString("contactTel"));
        return i;
    }

    private static Answer updatePassword(Req r) {
        String old = des(r.param("oldPwd", "")), pwd = des(r.param("newPwd", ""));
        if (!r.student.getString("password").equals(old)) return fail("原密码错误");
        if (pwd == null || pwd.isEmpty() || !pwd.equals(des(r.param("newPwdN", "")))) return fail("两次输入的新密码不一致");
        if (pwd.equals(old)) return fail("新密码不能与原密码相同");
        r.student.put("password", pwd);
        r.student.put("showMsg", "");
        return ok("密码修改成功", null);
    }

    private static Answer sendCode(SchoolServer s, Req r) throws Exception {
        String mobile = r.param("mobile", "");
        String sign = SchoolServer.md5(r.param("token") + r.param("ename") + mobile + r.param("timeStamp") + "YOUR_SIGN_KEY");
        if (!sign.equalsIgnoreCase(r.param("MdValue", ""))) return fail("签名校验失败");
        if (!mobile.matches("1\\d{10}")) return fail("手机号格式不正确");
        s.sms.put(mobile, String.format("%06d", RANDOM.nextInt(1000000)));
        return ok("验证码已发送", null);
    }

    private static Answer savePhone(SchoolServer s, Req r) {
        String tel = r.param("contactTel", "");
        if (s.sms.get(tel) == null || !s.sms.get(tel).equals(r.param("yzm"))) return fail("验证码错误");
        s.sms.remove(tel);
        r.student.put("contactTel", tel);
        r.student.getJSONObject("startInfo").put("IsAlterPhone", "0");
        return ok("手机号验证成功", null);
    }

    static byte[] image(Req r) {
        try {
            byte[] b = Base64.getMimeDecoder().decode(r.param("SourseImgBase64", ""));
            return b.length == 0 ? null : b;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static Answer savePhoto(Req r) {
        byte[] img = image(r);
        if (img != null) r.student.put("photo", Base64.getEncoder().encodeToString(img));
        JSONObject b = new JSONObject(true);
        b.put("IsSuccess", img != null);
        b.put("AlterMsg", img != null ? "照片上传成功" : "照片格式不正确,请重新选择");
        return ok(b);
    }

    private static JSONObject faceConfig(SchoolServer s, JSONObject st, String ctid) {
        JSONObject f = new JSONObject(new LinkedHashMap<>(s.area("account").getJSONObject("faceConfig")));
        f.put("id", ctid);
        f.put("imageURL", s.baseUrl() + "/photos/" + st.getString("username") + ".jpg");
        return f;
    }

    private static Answer faceMatch(SchoolServer s, Req r) throws Exception {
        String type = r.param("faceType"), signed = "4".equals(type) ? type : type + r.param("ctid") + r.param("systemType")
                + r.param("photoType") + r.param("failTimes");
        if (!SchoolServer.md5(signed + r.param("SourseImgBase64") + r.param("timeStamp") + "MD5_KEY_PLACEHOLDER").equals(r.param("MdValue")))
            return fail("签名校验失败");
        boolean hasPhoto = !r.student.getString("photo").isEmpty(), matched = hasPhoto && image(r) != null;
        JSONObject d = new JSONObject(true);
        d.put("IsSuccess", matched);
        d.put("CompareStr", !hasPhoto ? "未找到您的照片,请先在\"我的\"页面上传照片" : matched ? "人脸比对成功" : "未检测到人脸,请重新拍照");
        d.put("IsShowContinue", !matched && r.intParam("failTimes", 0) + 1 >= s.area("account").getJSONObject("faceConfig").getIntValue("AlertTimes"));
        return ok(d);
    }

    private static Answer faceConfirmed(Req r) throws Exception {
        String sign = SchoolServer.md5(r.param("ksType") + r.param("student_id") + r.param("timeStamp") + r.param("termcourseID") + "SIGN_SALT_PLACEHOLDER");
        if (!sign.equalsIgnoreCase(r.param("sign", ""))) return fail("签名校验失败");
        if (!r.student.getString("username").equals(r.param("student_id"))) return fail("学生信息不符");
        if (r.student.getJSONArray("faceChecked") == null) r.student.put("faceChecked", new JSONArray());
        r.student.getJSONArray("faceChecked").add(r.param("termcourseID") + "/" + r.param("ksType"));
        return ok("人脸识别确认成功", null);
    }

    private static List<JSONObject> messages(SchoolServer s, Req r) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject m : list(s.area("account").getJSONArray("messages"))) {
            if (m.getString("clid").equals(r.param("clid"))) l.add(m);
        }
        return l;
    }

    private static boolean isRead(JSONObject m, Req r) {
        return m.getJSONArray("read").contains(r.student.getString("username"));
    }

    private static Answer messageList(SchoolServer s, Req r) {
        List<JSONObject> all = messages(s, r), page = new ArrayList<>();
        int size = Math.max(1, r.intParam("pagesize", 15)), from = (Math.max(1, r.intParam("pageindex", 1)) - 1) * size;
        for (JSONObject m : all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))) {
            JSONObject b = new JSONObject(true);
            for (String k : new String[]{"ID", "MessageTitle", "messageDetailID", "sendTime"}) b.put(k, m.get(k));
            b.put("status", isRead(m, r) ? "1" : "0");
            b.put("statusName", isRead(m, r) ? "已读" : "未读");
            b.put("url", "/cnapp/messageDetail.aspx?id=" + m.getString("ID"));
            page.add(b);
        }
        return ok(page);
    }

    private static Answer messageRead(SchoolServer s, Req r) {
        String id = r.param("messageid", "");
        int n = 0;
        for (JSONObject m : messages(s, r)) {
            if (id.isEmpty() || m.getString("ID").equals(id)) {
                n++;
                if (!isRead(m, r)) m.getJSONArray("read").add(r.student.getString("username"));
            }
        }
        return n == 0 ? fail("通知不存在") : ok("已标记为已读", null);
    }

    private static JSONObject liveRemind(SchoolServer s, Req r) {
        JSONObject info = r.student.getJSONObject("startInfo");
        if (info == null || info.getIntValue("IsOpenZB") == 0) return null;
        JSONObject live = s.area("live"), found = null, course = null;
        for (JSONObject c : list(live.getJSONArray("courses"))) {
            if (!c.getString("classId").equals(r.param("clid"))) continue;
            for (JSONObject d : list(live.getJSONArray("sessions"))) {
                if (d.getString("DBManageID").equals(c.getString("DBManageID")) && d.getIntValue("DBStatus") < 2
                        && (found == null || d.getIntValue("DBStatus") > found.getIntValue("DBStatus"))) {
                    found = d;
                    course = c;
                }
            }
        }
        if (found == null) return null;
        JSONObject b = new JSONObject(true);
        for (String k : new String[]{"DetailID", "DBManageID", "DBName", "DBTime", "DBStatus", "TeacherName"}) b.put(k, found.get(k));
        for (String k : new String[]{"DBType", "TermCourseName", "TermCourse_id"}) b.put(k, course.get(k));
        b.put("ClassId", course.getString("classId"));
        b.put("Student_id", r.student.getString("username"));
        return b;
    }

    private static Answer information(SchoolServer s, Req r) {
        JSONObject st = r.student;
        String className = "";
        for (JSONObject m : list(s.area("course").getJSONArray("majors"))) {
            if (m.getIntValue("classid") == st.getIntValue("classid")) className = m.getString("name");
        }
        String photo = st.getString("photo").isEmpty() ? "<p>尚未上传照片</p>"
                : "<img src='" + s.baseUrl() + "/photos/" + st.getString("username") + ".jpg' width='120'>";
        return html(page("个人信息", "<h3>" + st.getString("stuName") + "</h3><p>学号：" + st.getString("username")
                + "</p><p>身份证号：" + st.getString("personID") + "</p><p>手机号：" + st.getString("contactTel")
                + "</p><p>班级：" + className + "</p>" + photo
                + "<script>var face = " + faceConfig(s, st, "").toJSONString() + ";</script>"
                + "<p><button onclick='android.UploadPhoto()'>上传照片</button> "
                + "<button onclick='android.SimulatePhoto(JSON.stringify(face))'>模拟拍照识别</button> "
                + "<button onclick='android.ScanningPhoto()'>扫码人脸识别</button></p>"));
    }

    private static Answer notice(SchoolServer s, Req r) {
        for (JSONObject n : list(s.area("account").getJSONArray("notices"))) {
            if (!n.getString("id").equals(r.param("id"))) continue;
            String file = n.getString("file") == null ? ""
                    : "<p>附件：<a href='" + s.baseUrl() + "/files/" + n.getString("file") + "'>" + n.getString("file") + "</a></p>";
            String go = n.getString("pageName") == null ? ""
                    : "<button onclick='android.openPage(" + n.getIntValue("page") + ")'>" + n.getString("pageName") + "</button> ";
            return html(page(n.getString("title"), "<h3>" + n.getString("title") + "</h3><p>" + n.getString("content") + "</p>"
                    + file + "<p>" + go + "<button onclick='android.closeWindow()'>我已阅读</button></p>"));
        }
        return SchoolServer.notFound();
    }

    /** The school logo: a round badge in a colour of the school's own. */
    private static byte[] logo(String ename) throws Exception {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0x1565C0 ^ (ename.hashCode() & 0x3F3F3F)));
        g.fillOval(0, 0, 96, 96);
        g.setColor(Color.WHITE);
        g.fillRect(26, 30, 20, 36);
        g.fillRect(50, 30, 20, 36);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
