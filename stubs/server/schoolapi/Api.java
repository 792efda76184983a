package schoolapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import schoolapi.SchoolServer.Req;

/**
 * The API's calls, one method each, found in ROUTES by lower-case "module/action" (the script,
 * api_teacher.php or api_default.php, is in Req.script). Each returns the envelope
 * {"status":1|0,"info":"...","data":...} shaped as the app's header/ and body/ classes.
 */
class Api {
    interface Call {
        JsonObject run(Req r);
    }

    static final Map<String, Call> ROUTES = new HashMap<>();
    private static final Random random = new Random();

    static {
        ROUTES.put("setting/getset", Api::getset);
        ROUTES.put("user/login", Api::login);
        ROUTES.put("user/idcode", Api::idcode);
        ROUTES.put("user/backpass", Api::backpass);
        ROUTES.put("user/register", Api::register);
        HomeApi.routes(ROUTES);
        AddressBookApi.routes(ROUTES);
        NoticeApi.routes(ROUTES);
        HomeworkApi.routes(ROUTES);
        ClassToolsApi.routes(ROUTES);
        EvaluationApi.routes(ROUTES);
        MeApi.routes(ROUTES);
    }

    static JsonObject ok(String info, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("info", info);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    static JsonObject fail(String info) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("info", info);
        o.add("data", JsonNull.INSTANCE);
        return o;
    }

    /** A small object from key/value pairs. */
    static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        return o;
    }

    static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** ConfigInfo: version, version_path, newinfo. */
    static JsonObject getset(Req r) {
        return ok("获取成功", Db.obj("config"));
    }

    /** login_name, login_pass -> User. */
    static JsonObject login(Req r) {
        JsonObject u = Db.find("users", "login_name", r.get("login_name"));
        if (u == null || !Db.str(u, "login_pass").equals(r.get("login_pass"))) {
            return fail("用户名或密码错误");
        }
        return ok("登录成功", user(u));
    }

    /** The User body: profile, IM account, classes (cid, cname), their grades (gid, gname), school (sid, sname). */
    static JsonObject user(JsonObject u) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "login_name", "username", "img", "huanxin_id", "huanxin_pass"}) {
            o.add(k, u.get(k));
        }
        JsonArray classes = new JsonArray(), grades = new JsonArray();
        Set<String> gids = new HashSet<>();
        for (JsonElement cid : u.getAsJsonArray("classes")) {
            JsonObject c = Db.find("classes", "id", cid.getAsString());
            classes.add(obj("cid", Db.str(c, "id"), "cname", Db.str(c, "name")));
            if (gids.add(Db.str(c, "gid"))) {
                JsonObject g = Db.find("grades", "id", Db.str(c, "gid"));
                grades.add(obj("gid", Db.str(g, "id"), "gname", Db.str(g, "name")));
            }
        }
        o.add("classes", classes);
        o.add("grade", grades);
        JsonObject s = Db.find("schools", "id", Db.str(u, "sid"));
        o.add("school", s == null ? new JsonObject() : obj("sid", Db.str(s, "id"), "sname", Db.str(s, "name")));
        o.addProperty("time", now());
        return o;
    }

    /**
     * phone -> sends a 6-digit code (read back with SchoolServer.lastCode). Under api_default.php
     * (forgot password) the phone must have an account, under api_teacher.php (register) it must not.
     */
    static JsonObject idcode(Req r) {
        String phone = r.get("phone");
        boolean known = Db.find("users", "login_name", phone) != null;
        if (phone == null || !phone.matches("1\\d{10}")) {
            return fail("手机号码格式不正确");
        } else if (r.script.startsWith("api_default") && !known) {
            return fail("该手机号未注册");
        } else if (!r.script.startsWith("api_default") && known) {
            return fail("该手机号已注册");
        }
        SchoolServer.setCode(phone, String.format("%06d", random.nextInt(1000000)));
        return ok("验证码已发送，请注意查收", null);
    }

    /** Whether id_code is the code last sent to login_name; a matching code is used up. */
    private static boolean useCode(Req r) {
        String code = SchoolServer.lastCode(r.get("login_name"));
        if (code == null || !code.equals(r.get("id_code"))) {
            return false;
        }
        SchoolServer.setCode(r.get("login_name"), null);
        return true;
    }

    /** id_code, login_name, new_pass, type -> sets the password. */
    static JsonObject backpass(Req r) {
        JsonObject u = Db.find("users", "login_name", r.get("login_name"));
        if (u == null) {
            return fail("该手机号未注册");
        } else if (!useCode(r)) {
            return fail("验证码错误");
        }
        u.addProperty("login_pass", r.get("new_pass"));
        return ok("密码重置成功，请登录", null);
    }

    /** id_code, login_name, login_pass, type -> a new teacher account with no school or classes yet. */
    static JsonObject register(Req r) {
        String phone = r.get("login_name");
        if (Db.find("users", "login_name", phone) != null) {
            return fail("该手机号已注册");
        } else if (!useCode(r)) {
            return fail("验证码错误");
        }
        JsonObject u = obj("login_name", phone, "login_pass", r.get("login_pass"), "username", phone, "img", "",
                "huanxin_id", "t" + phone, "huanxin_pass", UUID.randomUUID().toString().substring(0, 8));
        u.add("classes", new JsonArray());
        Db.add("users", u);
        return ok("注册成功，请登录", null);
    }
}
