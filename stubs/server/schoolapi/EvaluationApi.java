package schoolapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import schoolapi.SchoolServer.Req;

/** Calls of evaluations: "evaluations" hold uid (the teacher), cid, student (comma-joined ids), content, time. */
class EvaluationApi {
    static void routes(Map<String, Api.Call> r) {
        r.put("evaluate/sendevaluate", EvaluationApi::send);
        r.put("evaluate/evaluatelist", EvaluationApi::list);
    }

    /** uid, cid, student (comma-joined student ids), content -> one evaluation for those students. */
    static JsonObject send(Req r) {
        String student = r.get("student"), content = r.get("content");
        if (Db.find("users", "id", r.get("uid")) == null) {
            return Api.fail("用户不存在");
        } else if (student == null || student.isEmpty()) {
            return Api.fail("请选择接收人");
        } else if (content == null || content.isEmpty()) {
            return Api.fail("请输入内容");
        }
        for (String id : student.split(",")) {
            if (Db.find("students", "id", id) == null) {
                return Api.fail("学生不存在");
            }
        }
        Db.add("evaluations", Api.obj("uid", r.get("uid"), "cid", r.get("cid"), "student", student,
                "content", content, "time", Api.now()));
        return Api.ok("评价成功", null);
    }

    /** uid -> the teacher's evaluations, newest first (Evluation: id, time, student (names), content, teacher). */
    static JsonObject list(Req r) {
        JsonObject u = Db.find("users", "id", r.get("uid"));
        List<JsonObject> mine = Db.where("evaluations", "uid", r.get("uid"));
        if (u == null || mine.isEmpty()) {
            return Api.fail("暂无评价");
        }
        mine = new ArrayList<>(mine);
        mine.sort((a, b) -> Integer.parseInt(Db.str(b, "id")) - Integer.parseInt(Db.str(a, "id")));
        JsonArray data = new JsonArray();
        for (JsonObject e : mine) {
            List<String> names = new ArrayList<>();
            for (String id : Db.str(e, "student").split(",")) {
                names.add(Db.str(Db.find("students", "id", id), "name"));
            }
            data.add(Api.obj("id", Db.str(e, "id"), "time", Db.str(e, "time"), "student", String.join("、", names),
                    "content", Db.str(e, "content"), "teacher", Db.str(u, "username")));
        }
        return Api.ok("获取成功", data);
    }
}
