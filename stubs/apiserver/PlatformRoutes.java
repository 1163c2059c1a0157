// Stand-in for the app's API server: the platform endpoints (crash/log upload, the app's update config,
// multiplayer rooms, each with its chat group in the chat stand-in: create, search, joined list, join/quit, info,
// history; courses: square with its banners and categories, detail, collect, collected and learned lists, works of a
// course). Course paths are hidden strings in the app; kept here exactly as
// the app sends them.
// ApiServer registers one and hands it out as platform(), where a run sets its data (courses, banners, categories,
// course works, the update config).
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.imsdk.v2.LocalImServer;

import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Request;

public class PlatformRoutes {

    /** One uploaded crash or log report. */
    public static final class CrashLog {
        public final int userId;
        public final String content;
        public final String versionName;
        public final String versionCode;
        public final String buildSymbol;

        CrashLog(int userId, String content, String versionName, String versionCode, String buildSymbol) {
            this.userId = userId;
            this.content = content;
            this.versionName = versionName;
            this.versionCode = versionCode;
            this.buildSymbol = buildSymbol;
        }
    }

    /** A multiplayer painting room. */
    public static final class Room {
        public final int id;
        public final int ownerId;
        final String name;
        final String nick;
        final String desc;
        final String pwd;
        final int userLimit;
        final int type;
        final int allowWatch;
        final int paintVersion;
        final int width;
        final int height;
        final int canvasType;
        final String createTime;
        /** The room's chat group, which the chat service keeps (a chat room: anyone may join). */
        final String groupId;
        final Set<Integer> members = new LinkedHashSet<Integer>();
        final Set<Integer> everJoined = new LinkedHashSet<Integer>();

        Room(int id, Request r) throws ApiError {
            this.id = id;
            this.ownerId = r.require("userId");
            this.name = r.requireText("name");
            this.nick = r.str("nick", "");
            this.desc = r.str("desc", "");
            this.pwd = r.str("pwd", "");
            this.userLimit = r.integer("userLimit", 2);
            this.type = r.integer("type", 0);
            this.allowWatch = r.integer("allowWatch", 1);
            this.paintVersion = r.integer("paintVersion", 6);
            this.width = r.integer("width", 1080);
            this.height = r.integer("height", 1920);
            this.canvasType = r.integer("canvasType", 0);
            this.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
            this.groupId = LocalImServer.createGroup(String.valueOf(ownerId), "ChatRoom", name, desc, "");
        }

        JsonObject item() {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("userId", ownerId);
            o.addProperty("createTime", createTime);
            o.addProperty("name", name);
            o.addProperty("nick", nick);
            o.addProperty("width", width);
            o.addProperty("height", height);
            o.addProperty("allowWatch", allowWatch);
            o.addProperty("paintVersion", paintVersion);
            o.addProperty("groupId", groupId);
            o.addProperty("currOwnerId", ownerId);
            o.addProperty("canvasType", canvasType);
            o.addProperty("userLimit", userLimit);
            o.addProperty("joinedUserCount", members.size());
            o.addProperty("type", type);
            o.addProperty("status", 1);
            return o;
        }
    }

    static final String COURSE_MAIN_PATH = "UEFOBREZTgoBARMDFV8IAAAECA==";
    static final String COURSE_DETAIL_PATH = "EREHSwIfFBsdEU4UFQQABwg=";
    static final String COURSE_COLLECT_PATH = "EREHSwIfFBsdEU4THxwNCwcV";
    static final String COURSE_UNCOLLECT_PATH = "EREHSwIfFBsdEU4FHhMOAggEExU=";
    static final String COURSE_COLLECTED_PATH = "EREHSwIfFBsdEU4XFQQiAQgNFQIdBxsPPBkDFQ==";
    static final String COURSE_LEARNED_PATH = "EREHSwIfFBsdEU4XFQQtCwUPFQUlBwcV";
    static final String COURSE_WORKS_PATH = "EREHSwIfFBsdEU4XFQQ1DxcKPAgaGg==";

    /** A published course and who collected or studied it. */
    public static final class Course {
        public final int id;
        final int authorId;
        final String name;
        final String description;
        final String coverUrl;
        final int payType;
        final List<String[]> videos;
        final Set<Integer> collectedBy = new LinkedHashSet<Integer>();
        final Set<Integer> learnedBy = new LinkedHashSet<Integer>();
        /** The works published into the course (work ids), oldest first. */
        final List<Integer> workIds = new ArrayList<Integer>();
        int cateId;
        int courseLevel;

        Course(int id, int authorId, String name, String description, String coverUrl, int payType, List<String[]> videos) {
            this.id = id;
            this.authorId = authorId;
            this.name = name;
            this.description = description;
            this.coverUrl = coverUrl;
            this.payType = payType;
            this.videos = videos;
        }

        JsonObject json(int userId) {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("userId", authorId);
            o.addProperty("name", name);
            o.addProperty("description", description);
            o.addProperty("coverUrl", coverUrl);
            o.addProperty("payType", payType);
            o.addProperty("type", videos.isEmpty() ? 0 : 1);
            o.addProperty("cateId", cateId);
            o.addProperty("courseLevel", courseLevel);
            o.addProperty("allowTry", payType == 1 ? 1 : 0);
            o.addProperty("status", 1);
            o.addProperty("collectCount", collectedBy.size());
            o.addProperty("learnedCount", learnedBy.size());
            o.addProperty("isCollect", collectedBy.contains(userId));
            o.addProperty("isLearned", learnedBy.contains(userId));
            JsonArray v = new JsonArray();
            for (String[] video : videos) {
                JsonObject item = new JsonObject();
                item.addProperty("url", video[0]);
                item.addProperty("chapter", video.length > 1 ? video[1] : "");
                v.add(item);
            }
            o.add("videoObj", v);
            return o;
        }
    }

    private final Map<Integer, Course> courses = new LinkedHashMap<Integer, Course>();
    /** The course square's banners and categories, in the order they were added. */
    private final List<JsonObject> courseBanners = new ArrayList<JsonObject>();
    private final List<JsonObject> courseCates = new ArrayList<JsonObject>();

    private final Map<Integer, Room> rooms = new LinkedHashMap<Integer, Room>();
    private int nextRoomId = 1000;
    private ApiServer server;

    private final List<CrashLog> crashLogs = Collections.synchronizedList(new ArrayList<CrashLog>());
    private volatile JsonObject updateConfig = new JsonObject();

    public void register(ApiServer server) {
        this.server = server;
        server.route("api/log/uploadCrashLog", this::uploadCrashLog);
        server.route("api/app/updateConfig", r -> updateConfig);
        server.route("room/create", this::createRoom);
        server.route("room/search", this::searchRooms);
        server.route("room/joinedRoom/list", this::joinedRooms);
        server.route("api/multipaint/getRoomHistory", this::roomHistory);
        server.route(COURSE_MAIN_PATH, this::courseSquare);
        server.route(COURSE_DETAIL_PATH, this::courseDetail);
        server.route(COURSE_COLLECT_PATH, r -> collectCourse(r, true));
        server.route(COURSE_UNCOLLECT_PATH, r -> collectCourse(r, false));
        server.route(COURSE_COLLECTED_PATH, r -> courseList(r, true));
        server.route(COURSE_LEARNED_PATH, r -> courseList(r, false));
        server.route(COURSE_WORKS_PATH, this::courseWorks);
        server.route("api/course/getByCateId", this::coursesOfCate);
        server.route("api/course/learn", this::learnCourse);
        synchronized (rooms) {
            for (Room room : rooms.values()) {
                registerRoom(room);
            }
        }
    }

    /** Publishes a course; videos are {url, chapter} pairs. payType 1 is free, 2 for members. */
    public void publishCourse(int id, int authorId, String name, String description, String coverUrl, int payType,
                              List<String[]> videos) {
        synchronized (courses) {
            courses.put(id, new Course(id, authorId, name, description, coverUrl, payType, videos));
        }
    }

    /** Publishes a course in a category (cateId) at a level (courseLevel, 0 = none). */
    public void publishCourse(int id, int authorId, String name, String description, String coverUrl, int payType,
                              List<String[]> videos, int cateId, int courseLevel) {
        publishCourse(id, authorId, name, description, coverUrl, payType, videos);
        synchronized (courses) {
            courses.get(id).cateId = cateId;
            courses.get(id).courseLevel = courseLevel;
        }
    }

    /** Adds a banner to the course square: its picture, title and the link a tap opens. */
    public void addCourseBanner(int id, String name, String picUrl, String clickUrl) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.addProperty("picUrl", picUrl);
        o.addProperty("clickUrl", clickUrl);
        synchronized (courses) {
            courseBanners.add(o);
        }
    }

    /** Adds a category to the course square (its courses are those published with its cateId). */
    public void addCourseCate(int id, String name, String url) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.addProperty("url", url);
        synchronized (courses) {
            courseCates.add(o);
        }
    }

    /** Puts a published work (one the server keeps) into a course's works. */
    public void addCourseWork(int courseId, int workId) {
        synchronized (courses) {
            courses.get(courseId).workIds.add(workId);
        }
    }

    /** The works of a course that the server still has, newest first, 20 a page. */
    private JsonElement courseWorks(Request r) throws ApiError {
        int userId = r.integer("userId", 0);
        List<Integer> ids;
        synchronized (courses) {
            ids = new ArrayList<Integer>(course(r).workIds);
        }
        Collections.reverse(ids);
        ApiState state = server.state();
        List<JsonObject> found = new ArrayList<JsonObject>();
        synchronized (state) {
            for (int id : ids) {
                ApiState.Work w = state.works.get(id);
                if (w != null && !w.deleted) {
                    found.add(state.workJson(w, userId));
                }
            }
        }
        return ApiServer.ok(page(found, r.integer("pageNo", 1), 20));
    }

    /** The courses of one category, newest first, 20 a page; courseLevel[] (when sent) keeps those levels only. */
    private JsonElement coursesOfCate(Request r) throws ApiError {
        int userId = r.integer("userId", 0);
        int cateId = r.require("cateId");
        List<Integer> levels = r.integers("courseLevel[]");
        List<JsonObject> found = new ArrayList<JsonObject>();
        synchronized (courses) {
            List<Course> all = new ArrayList<Course>(courses.values());
            Collections.reverse(all);
            for (Course c : all) {
                if (c.cateId == cateId && (levels.isEmpty() || levels.contains(c.courseLevel))) {
                    found.add(c.json(userId));
                }
            }
        }
        return ApiServer.ok(page(found, r.integer("pageNo", 1), 20));
    }

    private JsonElement learnCourse(Request r) throws ApiError {
        int userId = r.require("userId");
        synchronized (courses) {
            course(r).learnedBy.add(userId);
        }
        return ApiServer.ok();
    }

    private Course course(Request r) throws ApiError {
        Course c = courses.get(r.require("courseId"));
        if (c == null) {
            throw new ApiError(0, "no such course");
        }
        return c;
    }

    private JsonElement courseSquare(Request r) {
        int userId = r.integer("userId", 0);
        JsonArray collection = new JsonArray();
        JsonArray learned = new JsonArray();
        JsonArray banners = new JsonArray();
        JsonArray cates = new JsonArray();
        List<JsonObject> all = new ArrayList<JsonObject>();
        synchronized (courses) {
            courseBanners.forEach(banners::add);
            courseCates.forEach(cates::add);
            for (Course c : courses.values()) {
                all.add(c.json(userId));
                if (c.collectedBy.contains(userId)) {
                    collection.add(c.json(userId));
                }
                if (c.learnedBy.contains(userId)) {
                    learned.add(c.json(userId));
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("collection", collection);
        data.add("learned", learned);
        data.add("recommend", page(all, r.integer("pageNo", 1), 20));
        data.add("banners", banners);
        data.add("cates", cates);
        return ApiServer.ok(data);
    }

    /** The target types of a course's praises and comments, as the app sends them. */
    static final int COURSE_PRAISE_TARGET = 3, COURSE_COMMENT_TARGET = 4;

    /** Opening a course counts as studying it; the detail tells its praises and comments. */
    private JsonElement courseDetail(Request r) throws ApiError {
        int userId = r.integer("userId", 0);
        synchronized (courses) {
            Course c = course(r);
            c.learnedBy.add(userId);
            JsonObject o = c.json(userId);
            o.addProperty("praiseCount", server.state().praiseCount(COURSE_PRAISE_TARGET, c.id));
            o.addProperty("isPraised", server.state().praised(userId, COURSE_PRAISE_TARGET, c.id));
            o.addProperty("commentCount", server.state().commentCount(COURSE_COMMENT_TARGET, c.id));
            return ApiServer.ok(o);
        }
    }

    private JsonElement collectCourse(Request r, boolean collect) throws ApiError {
        int userId = r.require("userId");
        synchronized (courses) {
            Course c = course(r);
            if (collect) {
                c.collectedBy.add(userId);
            } else {
                c.collectedBy.remove(userId);
            }
        }
        return ApiServer.ok();
    }

    private JsonElement courseList(Request r, boolean collected) {
        int userId = r.integer("userId", 0);
        List<JsonObject> found = new ArrayList<JsonObject>();
        synchronized (courses) {
            for (Course c : courses.values()) {
                if (collected ? c.collectedBy.contains(userId) : c.learnedBy.contains(userId)) {
                    found.add(c.json(userId));
                }
            }
        }
        return ApiServer.ok(page(found, r.integer("pageNo", 1), 20));
    }

    public List<Room> rooms() {
        synchronized (rooms) {
            return new ArrayList<Room>(rooms.values());
        }
    }

    /** The routes whose path holds the room id. */
    private void registerRoom(final Room room) {
        server.route("room/" + room.id + "/info", r -> roomInfo(room));
        server.route("room/" + room.id + "/join", r -> joinRoom(room, r));
        server.route("room/" + room.id + "/quit", r -> quitRoom(room, r));
    }

    /** The room server's statuses for create and join, as the app reads them: 0 in, 51 back in (already a member); others refuse. */
    static final int ROOM_JOINED = 0, ROOM_REJOINED = 51, ROOM_REFUSED = 2;

    private JsonElement createRoom(Request r) throws ApiError {
        Room room;
        synchronized (rooms) {
            room = new Room(nextRoomId++, r);
            room.members.add(room.ownerId);
            room.everJoined.add(room.ownerId);
            rooms.put(room.id, room);
        }
        registerRoom(room);
        return ApiServer.answer(ROOM_JOINED, "", joined(room));
    }

    /**
     * The room's chat group and the address of its drawing socket, at the room's path on this server (which serves no
     * socket: the room's canvas opens, and its drawing is not shared).
     */
    private JsonObject joined(Room room) {
        JsonObject data = new JsonObject();
        data.addProperty("groupId", room.groupId);
        data.addProperty("roomId", room.id);
        data.addProperty("serverAddress", "ws://127.0.0.1:" + server.port() + "/room/" + room.id + "/socket");
        return data;
    }

    private JsonElement joinRoom(Room room, Request r) throws ApiError {
        int userId = r.require("userId");
        boolean back;
        synchronized (rooms) {
            if (!room.pwd.isEmpty() && !room.pwd.equals(r.str("pwd", ""))) {
                throw new ApiError(ROOM_REFUSED, "wrong room password");
            }
            if (!room.members.contains(userId) && room.members.size() >= room.userLimit) {
                throw new ApiError(ROOM_REFUSED, "the room is full");
            }
            back = !room.members.add(userId);
            room.everJoined.add(userId);
        }
        return ApiServer.answer(back ? ROOM_REJOINED : ROOM_JOINED, "", joined(room));
    }

    private JsonElement quitRoom(Room room, Request r) throws ApiError {
        int userId = r.require("userId");
        synchronized (rooms) {
            room.members.remove(userId);
        }
        return ApiServer.ok();
    }

    private JsonElement roomInfo(Room room) {
        JsonObject data = new JsonObject();
        data.addProperty("canvasType", room.canvasType);
        data.addProperty("groupId", room.groupId);
        data.addProperty("height", room.height);
        data.addProperty("paintVersion", room.paintVersion);
        data.addProperty("width", room.width);
        return ApiServer.ok(data);
    }

    private JsonElement searchRooms(Request r) {
        String keyword = r.str("keyword", "");
        List<JsonObject> found = new ArrayList<JsonObject>();
        synchronized (rooms) {
            for (Room room : rooms.values()) {
                if (keyword.isEmpty() || room.name.contains(keyword) || String.valueOf(room.id).equals(keyword)) {
                    found.add(room.item());
                }
            }
        }
        return ApiServer.ok(page(found, r.integer("pageNo", 1), r.integer("pageSize", 20)));
    }

    private JsonElement joinedRooms(Request r) throws ApiError {
        int userId = r.require("userId");
        List<JsonObject> found = new ArrayList<JsonObject>();
        synchronized (rooms) {
            for (Room room : rooms.values()) {
                if (room.members.contains(userId)) {
                    found.add(room.item());
                }
            }
        }
        return ApiServer.ok(page(found, r.integer("pageNo", 1), r.integer("pageSize", 20)));
    }

    private JsonElement roomHistory(Request r) throws ApiError {
        int userId = r.require("userId");
        List<JsonObject> found = new ArrayList<JsonObject>();
        synchronized (rooms) {
            List<Room> all = new ArrayList<Room>(rooms.values());
            Collections.reverse(all);
            for (Room room : all) {
                if (room.everJoined.contains(userId)) {
                    found.add(room.item());
                }
            }
        }
        return ApiServer.ok(page(found, r.integer("pageNo", 1), 20));
    }

    private static JsonArray page(List<JsonObject> items, int pageNo, int pageSize) {
        JsonArray out = new JsonArray();
        int from = Math.max(0, (pageNo - 1) * pageSize);
        for (int i = from; i < items.size() && i < from + pageSize; i++) {
            out.add(items.get(i));
        }
        return out;
    }

    /** Publishes a new version: what the app's update check gets from now on. */
    public void publishVersion(int versionCode, String versionName, String url, String content, boolean force,
                               boolean showIgnore) {
        JsonObject o = new JsonObject();
        o.addProperty("update_force", force);
        o.addProperty("update_url", url);
        o.addProperty("update_content", content);
        o.addProperty("update_ver_code", versionCode);
        o.addProperty("update_ver_name", versionName);
        o.addProperty("update_show_ignore", showIgnore);
        updateConfig = o;
    }

    public List<CrashLog> crashLogs() {
        synchronized (crashLogs) {
            return new ArrayList<CrashLog>(crashLogs);
        }
    }

    private JsonElement uploadCrashLog(Request r) throws ApiError {
        String content = r.requireText("content");
        crashLogs.add(new CrashLog(r.integer("userId", 0), content, r.str("crashVersionName"),
                r.str("crashVersionCode"), r.str("buildSymbol")));
        return ApiServer.ok();
    }
}
