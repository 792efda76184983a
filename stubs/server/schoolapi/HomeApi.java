package schoolapi;

import com.google.gson.JsonObject;

import java.util.Map;

/** Calls of the home screen and the more tab. */
class HomeApi {
    static void routes(Map<String, Api.Call> r) {
        r.put("user/userinfo", HomeApi::userinfo);
    }

    /** uid -> Personal: id, login_name, username, img, classes (cid, cname), school (its name), time. */
    static JsonObject userinfo(SchoolServer.Req r) {
        JsonObject u = Db.find("users", "id", r.get("uid"));
        if (u == null) {
            return Api.fail("用户不存在");
        }
        JsonObject user = Api.user(u), o = new JsonObject();
        for (String k : new String[]{"id", "login_name", "username", "img", "classes", "time"}) {
            o.add(k, user.get(k));
        }
        JsonObject s = Db.find("schools", "id", Db.str(u, "sid"));
        o.addProperty("school", s == null ? null : Db.str(s, "name"));
        return Api.ok("获取成功", o);
    }
}
