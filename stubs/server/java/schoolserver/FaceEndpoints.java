// Stands in for the school server's login face check: the capture is matched against the student's photo on file.
package schoolserver;

import com.alibaba.fastjson.JSONObject;

import static schoolserver.SchoolServer.ok;

final class FaceEndpoints {

    static void register(SchoolServer s) {
        s.on("/cnAPP/LoginFaceMatchInfo.aspx", r -> {
            boolean hasPhoto = !r.student.getString("photo").isEmpty(), matched = hasPhoto && AccountEndpoints.image(r) != null;
            if (matched) r.student.getJSONObject("startInfo").put("IsAlterFaceMatch", "0");
            JSONObject d = new JSONObject(true);
            d.put("IsSuccess", matched);
            d.put("CompareStr", !hasPhoto ? "未找到您的证件照,请联系学校" : matched ? "人脸比对成功" : "未检测到人脸,请重新检测");
            return ok(d);
        });
    }
}
