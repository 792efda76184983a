package schoolapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import schoolapi.SchoolServer.Req;

/**
 * Calls of the class tools: the teacher's classes, attendance, timetable, payments and scores. Seed times are
 * local "yyyy-MM-dd HH:mm" (the device's time zone, as the app's calendar and DateUtil) and go out as Unix seconds.
 * "attendance": a student's card record (in_out 1 in, 2 out; status 1 on time, 2 late, 3 left early);
 * "timetables": a class's lessons a day (sum) and its titles lesson by lesson, Monday to Friday, a cell's id
 * being "cid-index"; "subjects": the subjects a lesson can take; "payments": a student's payment;
 * "exams": a class's exam with its subjects and each student's scores in their order.
 */
class ClassToolsApi {
    static final int DAYS = 5, EXAMS_PAGE = 5;

    static void routes(Map<String, Api.Call> r) {
        r.put("user/teacherclass", ClassToolsApi::teacherclass);
        r.put("attendance/checkstudents", ClassToolsApi::checkstudents);
        r.put("schedule/schedulelist", ClassToolsApi::schedulelist);
        r.put("schedule/classlist", ClassToolsApi::classlist);
        r.put("schedule/editschedule", ClassToolsApi::editschedule);
        r.put("recharge/rechargelist", ClassToolsApi::rechargelist);
        r.put("achievement/achievementlist", ClassToolsApi::achievementlist);
        r.put("user/studentlist", ClassToolsApi::studentlist);
    }

    /** cid -> the class's students (StudentList), as one group in a list of groups. */
    static JsonObject studentlist(Req r) {
        JsonArray students = new JsonArray(), data = new JsonArray();
        for (JsonObject s : Db.where("students", "cid", r.get("cid"))) {
            students.add(NoticeApi.student(s));
        }
        data.add(students);
        return students.size() == 0 ? Api.fail("暂无学生") : Api.ok("获取成功", data);
    }

    static long secs(String local) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(local).getTime() / 1000;
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    static String day(long secs) {
        return new SimpleDateFormat("yyyy-MM-dd").format(secs * 1000);
    }

    /** uid -> Class list: id, name, grade and school names. */
    static JsonObject teacherclass(Req r) {
        JsonObject u = Db.find("users", "id", r.get("uid"));
        JsonArray a = new JsonArray();
        for (JsonElement cid : u == null ? new JsonArray() : u.getAsJsonArray("classes")) {
            JsonObject c = Db.find("classes", "id", cid.getAsString());
            a.add(Api.obj("id", Db.str(c, "id"), "name", Db.str(c, "name"),
                    "grade", Db.str(Db.find("grades", "id", Db.str(c, "gid")), "name"),
                    "school", Db.str(Db.find("schools", "id", Db.str(c, "sid")), "name")));
        }
        return a.size() == 0 ? Api.fail("暂无班级") : Api.ok("获取成功", a);
    }

    /**
     * cid, times -> Kaoqin for the day of times: late and pre (left early) counts, and in day each student's
     * in and out record (c_time empty when the card was not used).
     */
    static JsonObject checkstudents(Req r) {
        String date = day(Long.parseLong(r.get("times")));
        int late = 0, pre = 0;
        JsonArray days = new JsonArray();
        for (JsonObject s : Db.where("students", "cid", r.get("cid"))) {
            JsonArray check = new JsonArray();
            for (String io : new String[]{"1", "2"}) {
                JsonObject rec = Api.obj("id", "", "student", Db.str(s, "id"), "sname", Db.str(s, "name"), "c_time", "",
                        "number", Db.str(s, "number"), "status", "0", "in_out", io);
                for (JsonObject a : Db.where("attendance", "student", Db.str(s, "id"))) {
                    if (io.equals(Db.str(a, "in_out")) && Db.str(a, "time").startsWith(date)) {
                        rec.addProperty("id", Db.str(a, "id"));
                        rec.addProperty("c_time", String.valueOf(secs(Db.str(a, "time"))));
                        rec.addProperty("status", Db.str(a, "status"));
                        late += "2".equals(Db.str(a, "status")) ? 1 : 0;
                        pre += "3".equals(Db.str(a, "status")) ? 1 : 0;
                    }
                }
                check.add(rec);
            }
            JsonObject d = new JsonObject();
            d.addProperty("sets", check.size());
            d.add("check", check);
            days.add(d);
        }
        JsonObject o = new JsonObject();
        o.addProperty("late", late);
        o.addProperty("pre", pre);
        o.add("day", days);
        return Api.ok("获取成功", o);
    }

    /** cid -> ScheduleInfo: the class's name, lessons a day and its cells lesson by lesson, Monday to Friday. */
    static JsonObject schedulelist(Req r) {
        JsonObject t = Db.find("timetables", "cid", r.get("cid"));
        if (t == null) {
            return Api.fail("该班级暂无课程表");
        }
        JsonArray titles = t.getAsJsonArray("titles"), cells = new JsonArray();
        for (int i = 0; i < titles.size(); i++) {
            cells.add(Api.obj("id", r.get("cid") + "-" + i, "title", titles.get(i).getAsString(),
                    "sorderd", String.valueOf(i / DAYS + 1), "summary", "", "day", String.valueOf(i % DAYS + 1)));
        }
        JsonObject o = Api.obj("sum", Db.str(t, "sum"), "sname", Db.str(Db.find("classes", "id", r.get("cid")), "name"));
        o.add("classes", cells);
        return Api.ok("获取成功", o);
    }

    /** -> the subjects a lesson can take. */
    static JsonObject classlist(Req r) {
        return Api.ok("获取成功", Db.list("subjects"));
    }

    /** nid (a cell's id), title -> the cell takes that subject. */
    static JsonObject editschedule(Req r) {
        String[] nid = String.valueOf(r.get("nid")).split("-");
        JsonObject t = Db.find("timetables", "cid", nid[0]);
        JsonArray titles = t == null || nid.length != 2 ? null : t.getAsJsonArray("titles");
        int i = titles == null ? -1 : Integer.parseInt(nid[1]);
        if (i < 0 || i >= titles.size()) {
            return Api.fail("课程不存在");
        }
        titles.set(i, new JsonPrimitive(r.get("title")));
        return Api.ok("修改成功", null);
    }

    /**
     * cid, optional s_time and e_time (days' starts, Unix seconds) -> PayInfo: the class's payments, newest first,
     * from the start day through the end day, and their sum.
     */
    static JsonObject rechargelist(Req r) {
        long from = r.get("s_time") == null ? Long.MIN_VALUE : Long.parseLong(r.get("s_time"));
        long to = r.get("e_time") == null ? Long.MAX_VALUE : Long.parseLong(r.get("e_time")) + 86400;
        List<JsonObject> rows = new ArrayList<>();
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject s : Db.where("students", "cid", r.get("cid"))) {
            for (JsonObject p : Db.where("payments", "student", Db.str(s, "id"))) {
                long t = secs(Db.str(p, "time"));
                if (t >= from && t < to) {
                    rows.add(Api.obj("id", Db.str(p, "id"), "student", Db.str(s, "name"), "time", String.valueOf(t),
                            "money", Db.str(p, "money")));
                    sum = sum.add(new BigDecimal(Db.str(p, "money")));
                }
            }
        }
        if (rows.isEmpty()) {
            return Api.fail("暂无数据");
        }
        rows.sort(Comparator.comparing((JsonObject p) -> Long.parseLong(Db.str(p, "time"))).reversed());
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        JsonObject o = new JsonObject();
        o.add("student", a);
        o.addProperty("sum", sum.toPlainString());
        return Api.ok("获取成功", o);
    }

    /**
     * sid, page -> Achevement list, EXAMS_PAGE a page, newest first: the exams of the student's class, each
     * with obj the student's subjects, scores and sort (rank in the class), or null when the student has none.
     */
    static JsonObject achievementlist(Req r) {
        JsonObject s = Db.find("students", "id", r.get("sid"));
        if (s == null) {
            return Api.fail("学生不存在");
        }
        List<JsonObject> exams = Db.where("exams", "cid", Db.str(s, "cid"));
        exams.sort(Comparator.comparing((JsonObject e) -> secs(Db.str(e, "time"))).reversed());
        int page = Integer.parseInt(r.get("page"));
        JsonArray a = new JsonArray();
        for (JsonObject e : exams.subList(Math.min(exams.size(), (page - 1) * EXAMS_PAGE), Math.min(exams.size(), page * EXAMS_PAGE))) {
            JsonObject scores = e.getAsJsonObject("scores");
            JsonArray subjects = e.getAsJsonArray("subjects"), mine = scores.getAsJsonArray(Db.str(s, "id"));
            JsonObject x = Api.obj("id", Db.str(e, "id"), "title", Db.str(e, "title"), "time", String.valueOf(secs(Db.str(e, "time"))));
            JsonArray obj = new JsonArray();
            for (int i = 0; mine != null && i < subjects.size(); i++) {
                BigDecimal score = mine.get(i).getAsBigDecimal();
                int sort = 1;
                for (Map.Entry<String, JsonElement> other : scores.entrySet()) {
                    sort += other.getValue().getAsJsonArray().get(i).getAsBigDecimal().compareTo(score) > 0 ? 1 : 0;
                }
                obj.add(Api.obj("sort", String.valueOf(sort), "subject", subjects.get(i).getAsString(), "score", mine.get(i).getAsString()));
            }
            x.add("obj", mine == null ? JsonNull.INSTANCE : obj);
            a.add(x);
        }
        return a.size() == 0 ? Api.fail("暂无更多数据") : Api.ok("获取成功", a);
    }
}
