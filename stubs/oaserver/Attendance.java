// Part of the OA server stand-in: attendance. The organisation's rule (office addresses, working-day
// slots, weekends off) and the punches recorded per user and day; every answer is computed from them.
// Results: "0" normal, "1" late, "2" early, "3" missing, "4" out of office, "1024" rest day.
package oaserver;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class Attendance implements OaServer.Route, Runnable {
    /**
     * Working-day slots in order: id, beforeTime, afterTime, isSameDay ("0": ends that day, else the
     * next). A clock-in is due until its slot ends, a clock-out until the next slot starts; the last
     * one until 6 hours after its end, at most until the next day's first slot.
     */
    public static final List<String[]> slots = new ArrayList<>();
    public static final Set<DayOfWeek> restDays = EnumSet.noneOf(DayOfWeek.class);
    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    /** Office addresses: id, name, lat, lng, radius (m). */
    private static final Object[][] ADDRESSES = {{"1", "总部大楼", 31.2304, 121.4737, 200.0}, {"2", "研发中心", 31.2252, 121.5440, 150.0}};

    private final OaServer server;
    /** By user, day and slot id ("" on a rest day), named as the rule beans name them. */
    private final Map<String, Map<String, Object>> records = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, byte[]> faces = new HashMap<>();
    private final List<Map<String, String>> appeals = new ArrayList<>();

    Attendance(OaServer server) {
        this.server = server;
        run();
        server.onReset(this);
        for (String path : new String[]{"quarter/attendance/punch/info.htm", "quarter/attendance/punch/history.htm",
                "quarter/attendance/punch/punch.htm", "base/file/upload.htm", "upload/",
                "quarter/attendance/face/compare.htm", "quarter/attendanceStatistics/askfor.HTML"}) {
            server.route(path, this);
        }
    }

    /**
     * Back to the seed: nothing recorded, slots 09:00-12:00 and 13:30-18:00, weekends off.
     */
    @Override
    public void run() {
        records.clear();
        files.clear();
        faces.clear();
        appeals.clear();
        slots.clear();
        slots.add(new String[]{"1", "09:00", "12:00", "0"});
        slots.add(new String[]{"2", "13:30", "18:00", "0"});
        restDays.clear();
        restDays.addAll(EnumSet.of(DayOfWeek.SATURDAY, DayOfWeek.SUNDAY));
    }

    @Override
    public OaServer.Reply handle(OaServer.Request request) {
        ZonedDateTime now = ZonedDateTime.now(ZONE);
        String path = request.param("path");
        switch (request.path.substring(request.path.lastIndexOf('/') + 1)) {
            case "info.htm":
                return server.ok(day(request.user, today(now), now));
            case "history.htm":
                return server.ok(day(request.user, LocalDate.parse(request.param("date"), DateTimeFormatter.ofPattern("y-M-d")), now));
            case "punch.htm":
                return punch(request, now);
            case "upload.htm":
                byte[] file = part(request, "file");
                if (file == null) {
                    return server.fail(1, "没有文件");
                }
                String name = (files.size() + 1) + ".jpg";
                files.put(name, file);
                return server.ok(Collections.singletonList(Collections.singletonMap("fileUrl", "/upload/" + name)));
            case "compare.htm":
                // the first face a user sends becomes theirs; later ones score against it
                byte[] face = files.get(path.substring(path.lastIndexOf('/') + 1));
                byte[] known = faces.putIfAbsent(request.user.id, face);
                return server.ok(known == null ? null : Collections.singletonMap("matchData", Collections.singletonMap("score", Arrays.equals(known, face) ? 100 : 0)));
            case "askfor.HTML":
                String html = "<html><head><meta charset=\"utf-8\"><title>考勤申诉</title></head><body><form method=\"post\">";
                for (Map.Entry<String, String> param : request.params.entrySet()) {
                    html += "<p>" + param.getKey() + "：" + param.getValue().replace("&", "&amp;").replace("<", "&lt;") + "</p>";
                }
                if ("POST".equals(request.method)) {
                    appeals.add(request.params);
                    html += "<p>申诉已提交</p>";
                }
                html += "<textarea name=\"reason\"></textarea><input type=\"submit\" value=\"提交\"></form></body></html>";
                return new OaServer.Reply("text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            default:
                file = files.get(request.path.substring("upload/".length()));
                return file == null ? server.fail(404, "文件不存在") : new OaServer.Reply("image/jpeg", file);
        }
    }

    private static ZonedDateTime at(LocalDate date, String time) {
        return date.atTime(LocalTime.parse(time)).atZone(ZONE);
    }

    /**
     * The day's slots as {start, end, close of the clock-out}; none on a rest day.
     */
    private static List<ZonedDateTime[]> times(LocalDate date) {
        List<ZonedDateTime[]> list = new ArrayList<>();
        for (int i = 0; !restDays.contains(date.getDayOfWeek()) && i < slots.size(); i++) {
            String[] slot = slots.get(i);
            list.add(new ZonedDateTime[]{at(date, slot[1]), at("0".equals(slot[3]) ? date : date.plusDays(1), slot[2]), null});
        }
        for (int i = 0; i < list.size(); i++) {
            ZonedDateTime last = list.get(i)[1].plusHours(6);
            ZonedDateTime next = i + 1 < list.size() ? list.get(i + 1)[0] : list.get(0)[0].plusDays(1);
            list.get(i)[2] = i + 1 < list.size() || next.isBefore(last) ? next : last;
        }
        return list;
    }

    /**
     * The attendance day: yesterday while its last clock-out is still due, else today.
     */
    private static LocalDate today(ZonedDateTime now) {
        List<ZonedDateTime[]> list = times(now.toLocalDate().minusDays(1));
        return list.isEmpty() || !now.isBefore(list.get(list.size() - 1)[2]) ? now.toLocalDate() : now.toLocalDate().minusDays(1);
    }

    /**
     * The user's SignOnRuleData for the day as of now.
     */
    private Map<String, Object> day(OaServer.User user, LocalDate date, ZonedDateTime now) {
        Map<String, Object> data = new HashMap<>();
        data.put("groupName", server.depts.get(user.currentDeptId).name);
        List<Map<String, Object>> addresses = new ArrayList<>();
        for (Object[] address : ADDRESSES) {
            Map<String, Object> bean = new HashMap<>();
            for (int i = 0; i < address.length; i++) {
                bean.put(new String[]{"addrId", "addrName", "addrLat", "addrLng", "addrRadius"}[i], address[i]);
            }
            addresses.add(bean);
        }
        data.put("addressList", addresses);
        data.put("yesterday", date.isBefore(now.toLocalDate()) ? "1" : "0");
        List<Map<String, Object>> rules = new ArrayList<>();
        List<ZonedDateTime[]> times = times(date);
        if (times.isEmpty()) {
            Map<String, Object> rule = record(user, date, "");
            rule.put("beforeResult", "1024");
            rule.put("afterResult", "1024");
            data.put("currentCheckBeforeOrAfter", rule.containsKey("punchBeforeTime") ? "1" : "0");
            rules.add(rule);
        }
        for (int i = 0; i < times.size(); i++) {
            String[] slot = slots.get(i);
            Map<String, Object> rule = record(user, date, slot[0]);
            rule.put("id", slot[0]);
            rule.put("beforeTime", slot[1]);
            rule.put("afterTime", slot[2]);
            rule.put("isSameDay", slot[3]);
            half(data, rule, slot[0], "0", now.isBefore(times.get(i)[1]));
            half(data, rule, slot[0], "1", now.isBefore(times.get(i)[2]));
            rules.add(rule);
        }
        data.put("attRule", rules);
        return data;
    }

    /**
     * An unpunched half is missing once closed, else the punch due if it is the first open one; a
     * punched clock-out still open may be updated.
     */
    private static void half(Map<String, Object> data, Map<String, Object> rule, String id, String half, boolean open) {
        boolean before = "0".equals(half);
        if (rule.containsKey(before ? "punchBeforeTime" : "punchAfterTime")) {
            if (open && !before) {
                data.put("updateCheckTimeId", id);
                data.put("updateCheckBeforeOrAfter", half);
            }
        } else if (!open) {
            rule.put(before ? "beforeResult" : "afterResult", "3");
        } else if (!data.containsKey("currentCheckTimeId")) {
            data.put("currentCheckTimeId", id);
            data.put("currentCheckBeforeOrAfter", half);
        }
    }

    private Map<String, Object> record(OaServer.User user, LocalDate date, String slotId) {
        Map<String, Object> record = records.get(user.id + " " + date + " " + slotId);
        return new HashMap<>(record == null ? Collections.<String, Object>emptyMap() : record);
    }

    private OaServer.Reply punch(OaServer.Request request, ZonedDateTime now) {
        LocalDate date = today(now);
        Map<String, Object> day = day(request.user, date, now);
        String id = request.param("timeId");
        String half = request.param("checkBeforeOrAfter");
        List<ZonedDateTime[]> times = times(date);
        int index = -1;
        for (int i = 0; i < times.size(); i++) {
            index = slots.get(i)[0].equals(id) ? i : index;
        }
        if (index < 0 && !times.isEmpty()) {
            return server.fail(1, "没有该班次");
        }
        if (!(Objects.equals(id, day.get("currentCheckTimeId")) && Objects.equals(half, day.get("currentCheckBeforeOrAfter"))
                || id != null && id.equals(day.get("updateCheckTimeId")) && "1".equals(half))) {
            return server.fail(2, "现在不是该卡的打卡时间");
        }
        boolean inner = "0".equals(request.param("punchType"));
        Object[] address = null;
        for (Object[] each : ADDRESSES) {
            address = each[0].equals(request.param("addressId")) ? each : address;
        }
        if (inner && (address == null || DistanceUtil.getDistance(new LatLng((Double) address[2], (Double) address[3]),
                new LatLng(Double.parseDouble(request.param("lat")), Double.parseDouble(request.param("lng")))) > (Double) address[4])) {
            return server.fail(3, "不在考勤范围内");
        }
        if (!inner && (request.param("comment") == null || request.param("punchAttachment") == null)) {
            return server.fail(4, "外勤打卡需填写备注并拍照");
        }
        String key = request.user.id + " " + date + " " + (index < 0 ? "" : id);
        if (!records.containsKey(key)) {
            records.put(key, new HashMap<String, Object>(Collections.singletonMap("attId", String.valueOf(records.size() + 1))));
        }
        boolean before = "0".equals(half);
        String prefix = before ? "before" : "after";
        Map<String, Object> record = records.get(key);
        record.put(before ? "punchBeforeTime" : "punchAfterTime", String.valueOf(now.toInstant().toEpochMilli()));
        record.put(prefix + "Result", index < 0 ? "1024" : !inner ? "4" : before ? (now.isAfter(times.get(index)[0]) ? "1" : "0")
                : (now.isBefore(times.get(index)[1]) ? "2" : "0"));
        record.put(prefix + "AddressName", request.param("addressName"));
        record.put(prefix + "PunchComment", request.param("comment"));
        record.put(prefix + "PunchAttachment", request.param("punchAttachment"));
        return server.ok(null);
    }

    /**
     * The bytes of a multipart form field.
     */
    private static byte[] part(OaServer.Request request, String field) {
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + request.contentType.substring(request.contentType.indexOf("boundary=") + 9);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head > 0 && part.substring(0, head).contains("name=\"" + field + "\"")) {
                return part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }
}
