package schoolapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import schoolapi.SchoolServer.Req;
import schoolapi.SchoolServer.Upload;

/** Calls of the teacher's own screens: personal info, password, settings, feedback, favourites and children. */
class MeApi {
    static void routes(Map<String, Api.Call> r) {
        r.put("user/changeuserinfo", MeApi::changeuserinfo);
        r.put("user/changepass", MeApi::changepass);
        r.put("setting/getaboutus", r2 -> Api.ok("获取成功", Db.obj("aboutus")));
        r.put("setting/usersuggest", MeApi::usersuggest);
        r.put("likeimg/likeimglist", MeApi::likeimglist);
        r.put("user/usergetstudents", MeApi::usergetstudents);
        r.put("user/defaultstudent", MeApi::defaultstudent);
        r.put("user/userremovestudents", MeApi::userremovestudents);
        r.put("user/userbindstudents", MeApi::userbindstudents);
        r.put("user/getarea", r2 -> Api.ok("获取成功", Db.list("areas")));
        r.put("user/areagetschool", r2 -> Api.ok("获取成功", named("schools", "aid", r2.get("area"))));
        r.put("user/schoolgetgrade", r2 -> Api.ok("获取成功", named("grades", "sid", r2.get("school"))));
        r.put("user/gradegetclass", r2 -> Api.ok("获取成功", named("classes", "gid", r2.get("grade"))));
    }

    /** Records of a kind whose key is value, as {id, name} (Area, School, Grade, Class). */
    private static JsonArray named(String kind, String key, String value) {
        JsonArray a = new JsonArray();
        for (JsonObject o : Db.where(kind, key, value)) {
            a.add(Api.obj("id", Db.str(o, "id"), "name", Db.str(o, "name")));
        }
        return a;
    }

    /** uid, head (a picture) -> the user's new head picture. */
    static JsonObject changeuserinfo(Req r) {
        JsonObject u = Db.find("users", "id", r.get("uid"));
        List<Upload> head = r.files.get("head");
        if (u == null || head == null) {
            return Api.fail("修改失败");
        }
        u.addProperty("img", SchoolServer.save("head", head.get(0)));
        return Api.ok("头像修改成功", null);
    }

    /** uid, login_pass (the old one), new_pass. */
    static JsonObject changepass(Req r) {
        JsonObject u = Db.find("users", "id", r.get("uid"));
        if (u == null || !Db.str(u, "login_pass").equals(r.get("login_pass"))) {
            return Api.fail("旧密码错误");
        }
        u.addProperty("login_pass", r.get("new_pass"));
        return Api.ok("密码修改成功", null);
    }

    /** uid, content -> kept in "suggestions". */
    static JsonObject usersuggest(Req r) {
        String content = r.get("content");
        if (content == null || content.trim().isEmpty()) {
            return Api.fail("请输入您的意见");
        }
        Db.add("suggestions", Api.obj("uid", r.get("uid"), "content", content, "time", Api.now()));
        return Api.ok("提交成功，感谢您的意见", null);
    }

    /** uid, page (from 1) -> the user's favourite pictures (Collect: id, title, path, time), one group per day, newest first, 20 days a page. */
    static JsonObject likeimglist(Req r) {
        List<JsonObject> likes = Db.where("likeimgs", "uid", r.get("uid"));
        likes.sort((a, b) -> Long.compare(Long.parseLong(Db.str(b, "time")), Long.parseLong(Db.str(a, "time"))));
        Map<String, JsonArray> days = new LinkedHashMap<>();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        for (JsonObject o : likes) {
            String d = day.format(new Date(Long.parseLong(Db.str(o, "time")) * 1000));
            days.computeIfAbsent(d, k -> new JsonArray()).add(Api.obj("id", Db.str(o, "id"), "title", Db.str(o, "title"),
                    "path", Db.str(o, "path"), "time", Db.str(o, "time")));
        }
        JsonArray groups = new JsonArray();
        int page = r.get("page") == null ? 1 : Integer.parseInt(r.get("page"));
        days.values().stream().skip((page - 1) * 20L).limit(20).forEach(groups::add);
        return Api.ok("获取成功", groups);
    }

    /** uid -> the children bound to the user (Students; status "2" while the school has not approved the binding). */
    static JsonObject usergetstudents(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject b : Db.where("children", "uid", r.get("uid"))) {
            JsonObject s = Db.find("students", "id", Db.str(b, "student"));
            JsonObject c = Db.find("classes", "id", Db.str(s, "cid"));
            a.add(Api.obj("id", Db.str(s, "id"), "name", Db.str(s, "name"), "sex", Db.str(s, "sex"), "birth", Db.str(s, "birth"),
                    "grade", Db.str(Db.find("grades", "id", Db.str(c, "gid")), "name"), "classes", Db.str(c, "name"),
                    "school", Db.str(Db.find("schools", "id", Db.str(c, "sid")), "name"), "status", Db.str(b, "status")));
        }
        return Api.ok("获取成功", a);
    }

    private static List<JsonObject> bindings(Req r, String student) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject b : Db.where("children", "uid", r.get("uid"))) {
            if (Db.str(b, "student").equals(student)) {
                found.add(b);
            }
        }
        return found;
    }

    /** uid, sid (a bound child) -> that child becomes the default one. */
    static JsonObject defaultstudent(Req r) {
        if (bindings(r, r.get("sid")).isEmpty()) {
            return Api.fail("没有绑定这个孩子");
        }
        for (JsonObject b : Db.where("children", "uid", r.get("uid"))) {
            b.addProperty("default", Db.str(b, "student").equals(r.get("sid")) ? "1" : "0");
        }
        return Api.ok("设置成功", null);
    }

    /** uid, student -> the binding removed; replies with the user's info. */
    static JsonObject userremovestudents(Req r) {
        List<JsonObject> found = bindings(r, r.get("student"));
        if (found.isEmpty()) {
            return Api.fail("没有绑定这个孩子");
        }
        for (JsonObject b : found) {
            Db.list("children").remove(b);
        }
        JsonObject info = HomeApi.userinfo(r);
        info.addProperty("info", "删除成功");
        return info;
    }

    /** uid, school, grade, class, student (a name), role, phone -> a binding awaiting approval (status "2"). */
    static JsonObject userbindstudents(Req r) {
        JsonObject c = Db.find("classes", "id", r.get("class"));
        if (c == null || !Db.str(c, "gid").equals(r.get("grade")) || !Db.str(c, "sid").equals(r.get("school"))) {
            return Api.fail("班级不存在");
        }
        JsonObject s = null;
        for (JsonObject o : Db.where("students", "cid", Db.str(c, "id"))) {
            if (Db.str(o, "name").equals(r.get("student"))) {
                s = o;
            }
        }
        if (s == null) {
            return Api.fail("该班级没有这个学生");
        } else if (!bindings(r, Db.str(s, "id")).isEmpty()) {
            return Api.fail("已绑定这个孩子");
        }
        Db.add("children", Api.obj("uid", r.get("uid"), "student", Db.str(s, "id"), "role", r.get("role"),
                "phone", r.get("phone"), "status", "2", "default", "0"));
        return Api.ok("提交成功，请等待学校审核", null);
    }
}
