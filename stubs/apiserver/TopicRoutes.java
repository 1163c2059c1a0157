// Stand-in for the app's API server: topics (named circles a user creates, others join, and works
// are published into). The app's NetPresenter params send these to paths that are hidden strings,
// kept here exactly as the app sends them.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Request;

class TopicRoutes {

    static final String CREATE_PATH = "EREHSwcRAh0HGw9fERQF";
    static final String DETAIL_PATH = "EREHSwcRAh0HGw9fFBUVDw0N";
    static final String JOIN_PATH = "EREHSwcRAh0HGw9fEQMsCwkDFRM=";
    static final String LEAVE_PATH = "EREHSwcRAh0HGw9fHBUAGAE=";
    static final String LIST_PATH = "EREHSwcRAh0HGw9fAxUAHAcJ";
    static final String MINE_PATH = "EREHSwcRAh0HGw9fHQktBxcVJlM=";
    static final String WORKS_PATH = "EREHSwcRAh0HGw8HHwIKQQMEBC0AHQA3Qg==";
    static final String MEMBERS_PATH = "EREHSwcRAh0HGw9fHRUMDAETAw==";
    static final String TYPES_PATH = "EREHSwcRAh0HGw9fFxUVLQUVFRI=";
    static final String TYPE_TOPICS_PATH = "EREHSwcRAh0HGw9fFxUVLB0iERUMJxA=";
    static final String UPGRADE_PATH = "EREHSwcRAh0HGw9fBB8gCgkIHg==";
    static final String DOWNGRADE_PATH = "EREHSwcRAh0HGw9fBB8vARYMEQ0=";
    static final String REMOVE_PATH = "EREHSwcRAh0HGw9fFxUVIREV";
    static final String TRANSFER_PATH = "EREHSwcRAh0HGw9fBAIAABcHFRMqHBEABB8C";

    /** A member's level in a topic: 1 member, 2 admin, 3 its creator (0 or less: not in it). */
    static final int MEMBER = 1;
    static final int ADMIN = 2;
    static final int OWNER = 3;

    static class Topic {
        int id;
        int creator;
        String name;
        String description;
        String coverUrl;
        int range;
        String remark;
        String createTime;
        /** user id -> level */
        final Map<Integer, Integer> members = new LinkedHashMap<>();
    }

    private final ApiState state;
    private final Map<Integer, Topic> topics = new LinkedHashMap<>();
    /** The topic list's categories: {id, name}. The app sets no category on a topic, so every topic is in the first. */
    final List<String[]> types = new ArrayList<>(java.util.Collections.singletonList(new String[]{"1", "All"}));
    private int nextId = 1;

    TopicRoutes(ApiState state) {
        this.state = state;
    }

    void register(ApiServer server) {
        server.route(CREATE_PATH, this::create);
        server.route(DETAIL_PATH, this::detail);
        server.route(JOIN_PATH, r -> membership(r, true));
        server.route(LEAVE_PATH, r -> membership(r, false));
        server.route(LIST_PATH, this::list);
        server.route(MINE_PATH, this::mine);
        server.route(WORKS_PATH, this::works);
        server.route(MEMBERS_PATH, this::members);
        server.route(TYPES_PATH, this::types);
        server.route(TYPE_TOPICS_PATH, this::typeTopics);
        server.route(UPGRADE_PATH, r -> setLevel(r, "willBeAdminId", MEMBER, ADMIN));
        server.route(DOWNGRADE_PATH, r -> setLevel(r, "normalUserId", ADMIN, MEMBER));
        server.route(REMOVE_PATH, this::remove);
        server.route(TRANSFER_PATH, this::transfer);
        server.route("api/publish/getFactions", this::publishable);
        server.route("api/faction/getStatus", this::statuses);
    }

    /** TopicBean: the topics a work can be published into (every topic, most members first). */
    private JsonObject publishable(Request r) {
        synchronized (state) {
            List<Topic> all = new java.util.ArrayList<>(topics.values());
            all.sort((a, b) -> Integer.compare(b.members.size(), a.members.size()));
            JsonArray data = new JsonArray();
            for (Topic t : all) {
                data.add(json(t, r.integer("userId", 0)));
            }
            return ApiServer.ok(data);
        }
    }

    /** FacionStatusResult: for each asked topic {id, status (1 exists, 0 gone), level of the user in it}. */
    private JsonObject statuses(Request r) throws ApiError {
        int userId = r.require("userId");
        synchronized (state) {
            JsonArray data = new JsonArray();
            for (int id : r.integers("factionIds")) {
                Topic t = topics.get(id);
                JsonObject o = new JsonObject();
                o.addProperty("id", id);
                o.addProperty("status", t == null ? 0 : 1);
                o.addProperty("level", t == null ? -1 : t.members.getOrDefault(userId, -1));
                data.add(o);
            }
            return ApiServer.ok(data);
        }
    }

    private int user(Request r) throws ApiError {
        int userId = r.require("userId");
        if (!state.users.containsKey(userId)) {
            throw new ApiError(0, "no such user: " + userId);
        }
        return userId;
    }

    private Topic topic(Request r) throws ApiError {
        Topic t = topics.get(r.require("factionId"));
        if (t == null) {
            throw new ApiError(0, "no such topic");
        }
        return t;
    }

    private JsonObject json(Topic t, int visitorId) {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("name", t.name);
        o.addProperty("description", t.description);
        o.addProperty("coverUrl", t.coverUrl);
        o.addProperty("creator", t.creator);
        o.addProperty("range", t.range);
        o.addProperty("remark", t.remark);
        o.addProperty("createTime", t.createTime);
        o.addProperty("status", 1);
        o.addProperty("memberCount", t.members.size());
        o.addProperty("level", t.members.getOrDefault(visitorId, -1));
        int works = 0;
        for (ApiState.Work w : state.works.values()) {
            if (!w.deleted && w.topicIds.contains(t.id)) {
                works++;
            }
        }
        o.addProperty("workCount", works);
        return o;
    }

    private JsonObject create(Request r) throws ApiError {
        String name = r.requireText("name").trim();
        synchronized (state) {
            int userId = user(r);
            for (Topic t : topics.values()) {
                if (t.name.equalsIgnoreCase(name)) {
                    throw new ApiError(0, "a topic with this name exists");
                }
            }
            Topic t = new Topic();
            t.id = nextId++;
            t.creator = userId;
            t.name = name;
            t.description = r.str("description", "");
            t.coverUrl = r.str("coverUrl", "");
            t.range = r.integer("range", 0);
            t.remark = r.str("remark", "");
            t.createTime = ApiState.now();
            t.members.put(userId, OWNER);
            topics.put(t.id, t);
            return ApiServer.ok(json(t, userId));
        }
    }

    private JsonObject detail(Request r) throws ApiError {
        synchronized (state) {
            return ApiServer.ok(json(topic(r), r.integer("userId", 0)));
        }
    }

    /** Joining makes the user a member; its creator cannot leave it. */
    private JsonObject membership(Request r, boolean join) throws ApiError {
        synchronized (state) {
            int userId = user(r);
            Topic t = topic(r);
            if (join) {
                t.members.putIfAbsent(userId, MEMBER);
            } else {
                if (t.creator == userId) {
                    throw new ApiError(0, "the creator cannot leave the topic");
                }
                t.members.remove(userId);
            }
        }
        return ApiServer.ok();
    }

    private JsonObject page(List<Topic> found, int pageNo, int pageSize, int visitorId) {
        JsonArray data = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(found.size(), pageNo * pageSize); i++) {
            data.add(json(found.get(i), visitorId));
        }
        JsonObject o = ApiServer.ok(data);
        o.addProperty("hasMore", pageNo * pageSize < found.size());
        return o;
    }

    /** Topics whose name holds the keyword (all without one), most members first. */
    private JsonObject list(Request r) {
        String keyword = r.str("keyword", "").toLowerCase();
        synchronized (state) {
            List<Topic> found = new ArrayList<>();
            for (Topic t : topics.values()) {
                if (keyword.isEmpty() || t.name.toLowerCase().contains(keyword)) {
                    found.add(t);
                }
            }
            found.sort((a, b) -> b.members.size() - a.members.size());
            return page(found, Math.max(1, r.integer("pageNo", 1)), 20, r.integer("userId", 0));
        }
    }

    /** The topics targetUserId is in. */
    private JsonObject mine(Request r) throws ApiError {
        int target = r.integer("targetUserId", r.require("userId"));
        synchronized (state) {
            List<Topic> found = new ArrayList<>();
            for (Topic t : topics.values()) {
                if (t.members.containsKey(target)) {
                    found.add(t);
                }
            }
            return page(found, Math.max(1, r.integer("pageNo", 1)), Math.max(1, r.integer("pageSize", 20)),
                    r.integer("userId", 0));
        }
    }

    /** The works published into a topic, newest first. */
    private JsonObject works(Request r) throws ApiError {
        int visitorId = r.integer("userId", 0);
        int pageNo = Math.max(1, r.integer("pageNo", 1));
        synchronized (state) {
            Topic t = topic(r);
            List<ApiState.Work> found = new ArrayList<>();
            for (ApiState.Work w : state.works.values()) {
                if (!w.deleted && w.topicIds.contains(t.id)) {
                    found.add(0, w);
                }
            }
            JsonArray arr = new JsonArray();
            for (int i = (pageNo - 1) * 20; i < Math.min(found.size(), pageNo * 20); i++) {
                arr.add(state.workJson(found.get(i), visitorId));
            }
            JsonObject o = ApiServer.ok();
            o.addProperty("count", found.size());
            o.addProperty("hasMore", pageNo * 20 < found.size());
            o.addProperty("pageIndex", String.valueOf(pageNo + 1));
            o.add("works", arr);
            return o;
        }
    }

    /** TopicMemberBean: a topic's members whose nick holds the keyword, creator first, then in join order; 20 a page. */
    private JsonObject members(Request r) throws ApiError {
        String keyword = r.str("keyword", "").toLowerCase();
        int pageNo = Math.max(1, r.integer("pageNo", 1));
        int visitorId = r.integer("userId", 0);
        synchronized (state) {
            Topic t = topic(r);
            List<Map.Entry<Integer, Integer>> found = new ArrayList<>();
            for (Map.Entry<Integer, Integer> m : t.members.entrySet()) {
                ApiState.User u = state.users.get(m.getKey());
                if (u != null && (keyword.isEmpty() || (u.nick != null && u.nick.toLowerCase().contains(keyword)))) {
                    found.add(m);
                }
            }
            found.sort((a, b) -> b.getValue() - a.getValue());
            JsonArray data = new JsonArray();
            for (int i = (pageNo - 1) * 20; i < Math.min(found.size(), pageNo * 20); i++) {
                JsonObject o = new JsonObject();
                o.addProperty("id", i + 1);
                o.addProperty("factionId", t.id);
                o.addProperty("memberId", found.get(i).getKey());
                o.addProperty("level", found.get(i).getValue());
                o.add("user", state.userJson(state.users.get(found.get(i).getKey()), visitorId));
                data.add(o);
            }
            return ApiServer.ok(data);
        }
    }

    /** TopicTypeListResult: the categories with how many topics each holds. */
    private JsonObject types(Request r) {
        synchronized (state) {
            JsonArray data = new JsonArray();
            for (int k = 0; k < types.size(); k++) {
                JsonObject o = new JsonObject();
                o.addProperty("id", Integer.parseInt(types.get(k)[0]));
                o.addProperty("name", types.get(k)[1]);
                o.addProperty("orderSeq", k + 1);
                o.addProperty("status", 1);
                o.addProperty("factionCount", k == 0 ? topics.size() : 0);
                data.add(o);
            }
            return ApiServer.ok(data);
        }
    }

    /** TopicWorkListResult: one page (20) of a category's topics, most members first. */
    private JsonObject typeTopics(Request r) throws ApiError {
        int cateId = r.require("cateId");
        int pageNo = Math.max(1, r.integer("pageNo", 1));
        synchronized (state) {
            List<Topic> found = new ArrayList<>();
            if (!types.isEmpty() && Integer.parseInt(types.get(0)[0]) == cateId) {
                found.addAll(topics.values());
            }
            found.sort((a, b) -> b.members.size() - a.members.size());
            JsonArray data = new JsonArray();
            for (int i = (pageNo - 1) * 20; i < Math.min(found.size(), pageNo * 20); i++) {
                data.add(json(found.get(i), r.integer("userId", 0)));
            }
            return ApiServer.ok(data);
        }
    }

    /** The level of the asking user in the topic; below the wanted level the request is refused. */
    private int actor(Request r, Topic t, int atLeast) throws ApiError {
        int level = t.members.getOrDefault(user(r), 0);
        if (level < atLeast) {
            throw new ApiError(0, "not allowed");
        }
        return level;
    }

    /** The creator makes a member an admin (upgrade) or an admin a member again (downgrade). */
    private JsonObject setLevel(Request r, String targetField, int from, int to) throws ApiError {
        int target = r.require(targetField);
        synchronized (state) {
            Topic t = topic(r);
            actor(r, t, OWNER);
            if (t.members.getOrDefault(target, 0) != from) {
                throw new ApiError(0, "the user is not at that level in the topic");
            }
            t.members.put(target, to);
        }
        return ApiServer.ok();
    }

    /** The creator or an admin takes a member of a lower level out of the topic. */
    private JsonObject remove(Request r) throws ApiError {
        int target = r.require("outUserId");
        synchronized (state) {
            Topic t = topic(r);
            int level = actor(r, t, ADMIN);
            int targetLevel = t.members.getOrDefault(target, 0);
            if (targetLevel <= 0 || targetLevel >= level) {
                throw new ApiError(0, "the user cannot be removed");
            }
            t.members.remove(target);
        }
        return ApiServer.ok();
    }

    /** The creator hands the topic over to one of its members and stays in it as a member. */
    private JsonObject transfer(Request r) throws ApiError {
        int target = r.require("creatorId");
        synchronized (state) {
            Topic t = topic(r);
            actor(r, t, OWNER);
            if (t.members.getOrDefault(target, 0) <= 0 || target == t.creator) {
                throw new ApiError(0, "the user is not a member of the topic");
            }
            t.members.put(t.creator, MEMBER);
            t.members.put(target, OWNER);
            t.creator = target;
        }
        return ApiServer.ok();
    }
}
