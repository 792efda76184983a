package schoolapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import schoolapi.SchoolServer.Req;
import schoolapi.SchoolServer.Upload;

/**
 * Calls of notices, and the class/student list that the recipient chooser reads. A "notices" record: id,
 * type (school, grade, class), sid, gid (grade notices), cid (class notices), uid (the sender, "0" the
 * school), title, content, is_receipt, time, img ([{id, path}]), students (recipient ids), reads (the
 * parents' reads: [{student, user, time}]) and readers (ids of teachers who have opened it).
 */
class NoticeApi {
    static final int PAGE_SIZE = 20;

    static void routes(Map<String, Api.Call> r) {
        r.put("notice/noticeuserbase", NoticeApi::list);
        r.put("notice/noticeuserinfo", NoticeApi::info);
        r.put("notice/noticecheck", NoticeApi::check);
        r.put("notice/sendnotice", NoticeApi::send);
        r.put("user/classstudents", NoticeApi::classStudents);
    }

    /** Whether the teacher gets the notice: the school's own, its grades', its classes' and the ones sent. */
    private static boolean mine(JsonObject u, JsonObject n) {
        if (!Db.str(n, "sid").equals(Db.str(u, "sid"))) {
            return false;
        } else if ("school".equals(Db.str(n, "type")) || Db.str(u, "id").equals(Db.str(n, "uid"))) {
            return true;
        }
        for (JsonElement cid : u.getAsJsonArray("classes")) {
            JsonObject c = Db.find("classes", "id", cid.getAsString());
            if (cid.getAsString().equals(Db.str(n, "cid")) || Db.str(c, "gid").equals(Db.str(n, "gid"))) {
                return true;
            }
        }
        return false;
    }

    /** uid, page (from 1) -> the teacher's notices, newest first, PAGE_SIZE a page; status "0" unread. */
    static JsonObject list(Req r) {
        JsonObject u = Db.find("users", "id", r.get("uid"));
        if (u == null) {
            return Api.fail("用户不存在");
        }
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : Db.list("notices")) {
            if (mine(u, e.getAsJsonObject())) {
                all.add(e.getAsJsonObject());
            }
        }
        all.sort(Comparator.comparing((JsonObject n) -> Long.parseLong(Db.str(n, "time")))
                .thenComparing(n -> Integer.parseInt(Db.str(n, "id"))).reversed());
        JsonArray data = new JsonArray();
        for (int i = (Integer.parseInt(r.get("page")) - 1) * PAGE_SIZE; i < all.size() && data.size() < PAGE_SIZE; i++) {
            JsonObject n = all.get(i);
            JsonObject o = Api.obj("id", Db.str(n, "id"), "type", Db.str(n, "type"), "title", Db.str(n, "title"),
                    "content", Db.str(n, "content"), "is_receipt", Db.str(n, "is_receipt"), "time", Db.str(n, "time"),
                    "status", n.getAsJsonArray("readers").contains(u.get("id")) ? "1" : "0");
            o.add("img", n.get("img"));
            data.add(o);
        }
        return Api.ok(data.size() > 0 ? "获取成功" : "没有更多了", data);
    }

    /** uid, nid -> NoticeDetail with the read and unread counts as strings; the teacher has now read it. */
    static JsonObject info(Req r) {
        JsonObject n = Db.find("notices", "id", r.get("nid"));
        if (n == null) {
            return Api.fail("通知不存在");
        }
        if (r.get("uid") != null && !n.getAsJsonArray("readers").contains(new JsonPrimitive(r.get("uid")))) {
            n.getAsJsonArray("readers").add(r.get("uid"));
        }
        int read = n.getAsJsonArray("reads").size();
        JsonObject o = Api.obj("id", Db.str(n, "id"), "type", Db.str(n, "type"), "title", Db.str(n, "title"),
                "time", Db.str(n, "time"), "content", Db.str(n, "content"), "is_receipt", Db.str(n, "is_receipt"),
                "checked", String.valueOf(read), "uncheck", String.valueOf(n.getAsJsonArray("students").size() - read));
        o.add("img", n.get("img"));
        return Api.ok("获取成功", o);
    }

    /** nid -> NoticeCheck: the recipients whose parents have read it (checked) and the others (uncheck). */
    static JsonObject check(Req r) {
        JsonObject n = Db.find("notices", "id", r.get("nid"));
        if (n == null) {
            return Api.fail("通知不存在");
        }
        return readList(n, "reads");
    }

    /**
     * NoticeCheck of a homework or notice record: its students (recipients), checked when one of its
     * reads ({student, time}, and the reading parent as user for notices) names them.
     */
    static JsonObject readList(JsonObject n, String reads) {
        JsonArray checked = new JsonArray(), uncheck = new JsonArray();
        for (JsonElement sid : n.getAsJsonArray("students")) {
            JsonObject s = Db.find("students", "id", sid.getAsString()), read = null;
            for (JsonElement e : n.getAsJsonArray(reads)) {
                if (sid.getAsString().equals(Db.str(e.getAsJsonObject(), "student"))) {
                    read = e.getAsJsonObject();
                }
            }
            JsonObject o = Api.obj("id", Db.str(s, "id"), "student", Db.str(s, "id"), "name", Db.str(s, "name"),
                    "img", Db.str(s, "img"), "check_time", read == null ? "" : Db.str(read, "time"));
            if (read != null && read.has("user")) {
                o.addProperty("user", Db.str(read, "user"));
                o.addProperty("role", "家长");
            }
            (read == null ? uncheck : checked).add(o);
        }
        JsonObject data = new JsonObject();
        data.add("checked", checked);
        data.add("uncheck", uncheck);
        return Api.ok("获取成功", data);
    }

    /** Multipart: uid, cid, student (comma-joined ids), title, content, is_receipt, is_sms, img0..img3 -> a class notice. */
    static JsonObject send(Req r) {
        JsonObject u = Db.find("users", "id", r.get("uid"));
        if (u == null || r.get("student") == null || r.get("student").isEmpty() || r.get("title") == null
                || r.get("content") == null) {
            return Api.fail("参数不完整");
        }
        JsonObject n = Api.obj("sid", Db.str(u, "sid"), "uid", r.get("uid"), "type", "class", "cid", r.get("cid"),
                "title", r.get("title"), "content", r.get("content"), "is_receipt", r.get("is_receipt"),
                "is_sms", r.get("is_sms"), "time", Api.now());
        JsonArray students = new JsonArray(), img = new JsonArray(), readers = new JsonArray();
        for (String s : r.get("student").split(",")) {
            students.add(s);
        }
        for (int i = 0; i < 4; i++) {
            for (Upload f : r.files.getOrDefault("img" + i, new ArrayList<>())) {
                img.add(Api.obj("id", String.valueOf(img.size() + 1), "path", SchoolServer.save("notice", f)));
            }
        }
        readers.add(r.get("uid"));
        n.add("img", img);
        n.add("students", students);
        n.add("reads", new JsonArray());
        n.add("readers", readers);
        Db.add("notices", n);
        return Api.ok("发布成功", null);
    }

    /** A student as a StudentList row. */
    static JsonObject student(JsonObject s) {
        return Api.obj("id", Db.str(s, "id"), "name", Db.str(s, "name"), "s_name", Db.str(s, "name"),
                "img", Db.str(s, "img"), "cid", Db.str(s, "cid"));
    }

    /** uid -> NewClass per class of the teacher: classes (name), list (one inner list of its StudentList). */
    static JsonObject classStudents(Req r) {
        JsonObject u = Db.find("users", "id", r.get("uid"));
        if (u == null) {
            return Api.fail("用户不存在");
        }
        JsonArray data = new JsonArray();
        for (JsonElement cid : u.getAsJsonArray("classes")) {
            JsonObject c = Db.find("classes", "id", cid.getAsString()), o = new JsonObject();
            JsonArray students = new JsonArray(), list = new JsonArray();
            for (JsonObject s : Db.where("students", "cid", cid.getAsString())) {
                students.add(student(s));
            }
            list.add(students);
            o.addProperty("classes", Db.str(c, "name"));
            o.addProperty("isCheck", false);
            o.add("list", list);
            data.add(o);
        }
        return Api.ok("获取成功", data);
    }
}
