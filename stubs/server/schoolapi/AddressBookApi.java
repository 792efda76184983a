package schoolapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import schoolapi.SchoolServer.Req;

/**
 * Calls of the address book, class groups, teachers' cards and system notices. Teachers are "users";
 * "friends" holds each teacher's added friends (uid -> fid, with the nickname uid gave fid);
 * "classgroups" the IM group of each class; "systems" the schools' system notices.
 */
class AddressBookApi {
    static void routes(Map<String, Api.Call> r) {
        r.put("comm/commlist", AddressBookApi::commlist);
        r.put("comm/classgroup", AddressBookApi::classgroup);
        r.put("comm/searchcomm", AddressBookApi::searchcomm);
        r.put("comm/comminfo", AddressBookApi::comminfo);
        r.put("comm/addcomm", AddressBookApi::addcomm);
        r.put("comm/commnickname", AddressBookApi::commnickname);
        r.put("comm/classcomm", AddressBookApi::classcomm);
        r.put("system/systemlist", AddressBookApi::systemlist);
    }

    private static JsonObject friend(String uid, String fid) {
        for (JsonObject f : Db.where("friends", "uid", uid)) {
            if (Db.str(f, "fid").equals(fid)) {
                return f;
            }
        }
        return null;
    }

    /** A Group row: a teacher, named by the nickname given when there is one. */
    private static JsonObject group(JsonObject t, String name) {
        return Api.obj("id", Db.str(t, "id"), "login_name", Db.str(t, "login_name"), "username", name,
                "img", Db.str(t, "img"), "huanxin_id", Db.str(t, "huanxin_id"), "groups", Db.str(t, "groups"));
    }

    /** uid -> NewAddressBook: groupes ("我的好友", then the school's other teachers by their group), classes (id, name, grade). */
    static JsonObject commlist(Req r) {
        JsonObject u = Db.find("users", "id", r.get("uid"));
        if (u == null) {
            return Api.fail("用户不存在");
        }
        JsonArray friends = new JsonArray();
        for (JsonObject f : Db.where("friends", "uid", Db.str(u, "id"))) {
            JsonObject t = Db.find("users", "id", Db.str(f, "fid"));
            String nick = Db.str(f, "nickname");
            friends.add(group(t, nick == null || nick.isEmpty() ? Db.str(t, "username") : nick));
        }
        Map<String, JsonArray> byGroup = new LinkedHashMap<>();
        byGroup.put("我的好友", friends);
        for (JsonObject t : Db.where("users", "sid", Db.str(u, "sid"))) {
            if (t != u && Db.str(t, "groups") != null) {
                byGroup.computeIfAbsent(Db.str(t, "groups"), k -> new JsonArray()).add(group(t, Db.str(t, "username")));
            }
        }
        JsonArray groupes = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byGroup.entrySet()) {
            JsonObject g = new JsonObject();
            g.addProperty("gp", e.getKey());
            g.add("data", e.getValue());
            groupes.add(g);
        }
        JsonArray classes = new JsonArray();
        for (JsonElement cid : u.getAsJsonArray("classes")) {
            JsonObject c = Db.find("classes", "id", cid.getAsString());
            JsonObject g = Db.find("grades", "id", Db.str(c, "gid"));
            classes.add(Api.obj("id", Db.str(c, "id"), "name", Db.str(c, "name"), "grade", Db.str(g, "name")));
        }
        JsonObject o = new JsonObject();
        o.add("groupes", groupes);
        o.add("classes", classes);
        return Api.ok("获取成功", o);
    }

    /** cid -> GroupId: the class's IM group (group_id, name). */
    static JsonObject classgroup(Req r) {
        JsonObject g = Db.find("classgroups", "cid", r.get("cid"));
        return g == null ? Api.fail("该班级暂无群聊") : Api.ok("获取成功", Api.obj("group_id", Db.str(g, "group_id"), "name", Db.str(g, "name")));
    }

    /** uid, key -> SearchInfo list: the other teachers whose name or phone contains key. */
    static JsonObject searchcomm(Req r) {
        String key = r.get("key") == null ? "" : r.get("key").trim();
        if (key.isEmpty()) {
            return Api.fail("请输入搜索关键字");
        }
        JsonArray a = new JsonArray();
        for (JsonElement e : Db.list("users")) {
            JsonObject t = e.getAsJsonObject();
            if (!Db.str(t, "id").equals(r.get("uid"))
                    && (Db.str(t, "username").contains(key) || Db.str(t, "login_name").contains(key))) {
                a.add(Api.obj("id", Db.str(t, "id"), "type", "teacher", "img", Db.str(t, "img"), "username", Db.str(t, "username")));
            }
        }
        return Api.ok("搜索成功", a);
    }

    /**
     * uid, fid -> TeacherDetail: fid's card, its classes' names (null for none) and the nickname uid gave it.
     * is_friend is 0 once fid is uid's friend (or is uid), else 1: the card offers "加为好友" when it is not 0.
     */
    static JsonObject comminfo(Req r) {
        String uid = r.get("uid"), fid = r.get("fid");
        JsonObject t = Db.find("users", "id", fid);
        if (t == null) {
            return Api.fail("该教师不存在");
        }
        JsonObject f = friend(uid, fid);
        JsonObject o = Api.obj("id", fid, "username", Db.str(t, "username"), "huanxin_id", Db.str(t, "huanxin_id"),
                "img", Db.str(t, "img"), "nickname", f == null ? "" : Db.str(f, "nickname"));
        o.addProperty("is_friend", f != null || fid.equals(uid) ? 0 : 1);
        JsonArray classes = new JsonArray();
        for (JsonElement cid : t.getAsJsonArray("classes")) {
            classes.add(Db.str(Db.find("classes", "id", cid.getAsString()), "name"));
        }
        if (classes.size() > 0) {
            o.add("classes", classes);
        }
        return Api.ok("获取成功", o);
    }

    /** uid, fid -> adds fid to uid's friends. */
    static JsonObject addcomm(Req r) {
        String uid = r.get("uid"), fid = r.get("fid");
        if (Db.find("users", "id", fid) == null) {
            return Api.fail("该教师不存在");
        } else if (fid.equals(uid)) {
            return Api.fail("不能添加自己为好友");
        } else if (friend(uid, fid) != null) {
            return Api.fail("对方已是您的好友");
        }
        Db.add("friends", Api.obj("uid", uid, "fid", fid, "nickname", ""));
        return Api.ok("添加好友成功", null);
    }

    /** uid, fid, name -> the nickname uid gives its friend fid. */
    static JsonObject commnickname(Req r) {
        JsonObject f = friend(r.get("uid"), r.get("fid"));
        if (f == null) {
            return Api.fail("请先添加好友");
        }
        f.addProperty("nickname", r.get("name"));
        return Api.ok("备注修改成功", null);
    }

    /** A ClassGroup row of class cid: a parent, or a teacher (friend 1 when uid's friend). */
    private static JsonObject member(JsonObject m, String uid, String cid, boolean teacher) {
        JsonObject o = Api.obj("id", Db.str(m, "id"), "cid", cid, "sid", Db.str(Db.find("classes", "id", cid), "sid"),
                "username", Db.str(m, "username"), "img", Db.str(m, "img"), "tel", Db.str(m, teacher ? "login_name" : "tel"),
                "huanxin_id", Db.str(m, "huanxin_id"));
        o.addProperty("friend", teacher && friend(uid, Db.str(m, "id")) != null ? 1 : 0);
        return o;
    }

    /**
     * uid, cid -> ClassGroup lists, one per class (class cid, or else all of uid's classes): the parents of
     * its students and its other teachers.
     */
    static JsonObject classcomm(Req r) {
        String uid = r.get("uid");
        JsonObject u = Db.find("users", "id", uid);
        if (u == null) {
            return Api.fail("用户不存在");
        }
        List<String> cids = new ArrayList<>();
        if (r.get("cid") != null) {
            cids.add(r.get("cid"));
        } else {
            u.getAsJsonArray("classes").forEach(c -> cids.add(c.getAsString()));
        }
        JsonArray lists = new JsonArray();
        for (String cid : cids) {
            JsonArray a = new JsonArray();
            for (JsonElement e : Db.list("parents")) {
                JsonObject p = e.getAsJsonObject();
                for (JsonElement sid : p.getAsJsonArray("students")) {
                    JsonObject s = Db.find("students", "id", sid.getAsString());
                    if (s != null && cid.equals(Db.str(s, "cid"))) {
                        a.add(member(p, uid, cid, false));
                        break;
                    }
                }
            }
            for (JsonElement e : Db.list("users")) {
                JsonObject t = e.getAsJsonObject();
                if (t != u && t.getAsJsonArray("classes").contains(new JsonPrimitive(cid))) {
                    a.add(member(t, uid, cid, true));
                }
            }
            lists.add(a);
        }
        return Api.ok("获取成功", lists);
    }

    /** uid -> SystemInfo list: the system notices of uid's school, newest first. */
    static JsonObject systemlist(Req r) {
        JsonObject u = Db.find("users", "id", r.get("uid"));
        if (u == null) {
            return Api.fail("用户不存在");
        }
        List<JsonObject> l = Db.where("systems", "sid", Db.str(u, "sid"));
        l.sort((a, b) -> Long.compare(Long.parseLong(Db.str(b, "time")), Long.parseLong(Db.str(a, "time"))));
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return Api.ok("获取成功", a);
    }
}
