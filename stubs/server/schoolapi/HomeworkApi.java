package schoolapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import schoolapi.SchoolServer.Req;
import schoolapi.SchoolServer.Upload;

/**
 * Calls of homework. A "homework" record: id, uid (the teacher), cid, students (ids), title, content,
 * time, img ([{img_name, img_path}]), read ([{student, time}]).
 */
class HomeworkApi {
    static final int PAGE_SIZE = 10;

    static void routes(Map<String, Api.Call> r) {
        r.put("homework/homeworkbase", HomeworkApi::list);
        r.put("homework/homeworkinfo", HomeworkApi::info);
        r.put("homework/homeworkcheck", HomeworkApi::check);
        r.put("homework/sendhomework", HomeworkApi::send);
    }

    /** uid, page (from 1) -> the teacher's homework, newest first, PAGE_SIZE a page (HomeWork). */
    static JsonObject list(Req r) {
        List<JsonObject> all = Db.where("homework", "uid", r.get("uid"));
        JsonObject u = Db.find("users", "id", r.get("uid"));
        int page = Integer.parseInt(r.get("page"));
        JsonArray data = new JsonArray();
        for (int i = all.size() - 1 - (page - 1) * PAGE_SIZE, n = 0; i >= 0 && n < PAGE_SIZE; i--, n++) {
            JsonObject h = all.get(i);
            JsonObject o = Api.obj("id", Db.str(h, "id"), "name", Db.str(u, "username"), "title", Db.str(h, "title"),
                    "content", Db.str(h, "content"), "time", Db.str(h, "time"));
            o.addProperty("status", h.getAsJsonArray("read").size() == h.getAsJsonArray("students").size() ? 1 : 0);
            o.add("img", h.get("img"));
            data.add(o);
        }
        return Api.ok(data.size() > 0 ? "获取成功" : "没有更多了", data);
    }

    /** uid, nid -> HomeWorkDetail, with the read and unread counts as strings. */
    static JsonObject info(Req r) {
        JsonObject h = Db.find("homework", "id", r.get("nid"));
        if (h == null) {
            return Api.fail("作业不存在");
        }
        int read = h.getAsJsonArray("read").size();
        JsonObject o = Api.obj("id", Db.str(h, "id"), "title", Db.str(h, "title"), "time", Db.str(h, "time"),
                "content", Db.str(h, "content"), "checked", String.valueOf(read),
                "uncheck", String.valueOf(h.getAsJsonArray("students").size() - read));
        o.add("img", h.get("img"));
        return Api.ok("获取成功", o);
    }

    /** nid -> NoticeCheck: the students who have read it (checked) and those who have not (uncheck). */
    static JsonObject check(Req r) {
        JsonObject h = Db.find("homework", "id", r.get("nid"));
        if (h == null) {
            return Api.fail("作业不存在");
        }
        return NoticeApi.readList(h, "read");
    }

    /** Multipart: uid, cid, student (comma-joined ids), title, content, is_receipt, img0..img3 -> new homework. */
    static JsonObject send(Req r) {
        if (r.get("student") == null || r.get("student").isEmpty() || r.get("title") == null || r.get("content") == null) {
            return Api.fail("参数不完整");
        }
        JsonObject h = Api.obj("uid", r.get("uid"), "cid", r.get("cid"), "title", r.get("title"),
                "content", r.get("content"), "time", Api.now());
        JsonArray students = new JsonArray(), img = new JsonArray();
        for (String s : r.get("student").split(",")) {
            students.add(s);
        }
        for (int i = 0; i < 4; i++) {
            for (Upload f : r.files.getOrDefault("img" + i, new ArrayList<>())) {
                String path = SchoolServer.save("homework", f);
                img.add(Api.obj("img_name", path.substring(path.lastIndexOf('/') + 1), "img_path", path));
            }
        }
        h.add("students", students);
        h.add("img", img);
        h.add("read", new JsonArray());
        Db.add("homework", h);
        return Api.ok("发布成功", null);
    }
}
