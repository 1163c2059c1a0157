// Stand-in for the app's API server: drawing ideas (themes a user proposes for others to draw,
// which users subscribe to and publish works into). The app's NetPresenter params send these to
// paths that are hidden strings, kept here exactly as the app sends them. A new idea waits for
// review (status 0) until IdeaApi's api/idea/pass passes it (status 1); lists show passed ideas.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Request;

class IdeaRoutes {

    static final String CREATE_PATH = "EREHSwgUBAhBHQ8DFQIV";
    static final String LIST_PATH = "EREHSwgUBAhBEwQEPBkSGg==";
    static final String SEARCH_PATH = "EREHSwgUBAhBBwQRAhMJ";
    static final String DETAIL_PATH = "EREHSwgUBAhBEAQEERkN";
    static final String SUBSCRIBE_PATH = "EREHSwgUBAhBBxQSAxMTBwYE";
    static final String UNSUBSCRIBE_PATH = "EREHSwgUBAhBAQ8DBRISDRYIEgQ=";
    static final String DELETE_PATH = "EREHSwgUBAhBEAQc";
    static final String MEMBERS_PATH = "EREHSwgUBAhBGQQdEhUTHQ==";
    static final String UPGRADE_MEMBER_PATH = "EREHSwgUBAhBAA4xFB0IAA==";
    static final String WORKS_PATH = "EREHSwgUBAhBEwQEJx8TBSgIAxU=";

    static class Idea {
        int id;
        int userId;
        String name;
        String summary;
        String content;
        String coverUrl;
        int status;
        String createTime;
        int downloadCount;
        final Set<Integer> subscribers = new LinkedHashSet<>();
        /** The subscribers its author made admins (level 2). */
        final Set<Integer> admins = new LinkedHashSet<>();
    }

    private final ApiState state;
    private final Map<Integer, Idea> ideas = new LinkedHashMap<>();
    private int nextId = 1;

    IdeaRoutes(ApiState state) {
        this.state = state;
    }

    void register(ApiServer server) {
        server.route(CREATE_PATH, this::create);
        server.route(LIST_PATH, this::list);
        server.route(SEARCH_PATH, this::list);
        server.route(DETAIL_PATH, this::detail);
        server.route(SUBSCRIBE_PATH, r -> subscribe(r, true));
        server.route(UNSUBSCRIBE_PATH, r -> subscribe(r, false));
        server.route(DELETE_PATH, this::delete);
        server.route(MEMBERS_PATH, this::members);
        server.route(UPGRADE_MEMBER_PATH, this::upgradeMember);
        server.route(WORKS_PATH, this::works);
        server.route("api/idea/pass", this::pass);
        server.route("api/idea/incrDownload", this::download);
    }

    /**
     * The asking user. Some of the app's idea requests carry no userId field (the app sends the user
     * only as its token, under a hidden name): those are refused.
     */
    private int user(Request r) throws ApiError {
        int userId = r.integer("userId", 0);
        if (userId == 0) {
            throw new ApiError(0, "the request names no user");
        }
        if (!state.users.containsKey(userId)) {
            throw new ApiError(0, "no such user: " + userId);
        }
        return userId;
    }

    private Idea idea(Request r) throws ApiError {
        Idea i = ideas.get(r.require("ideaId"));
        if (i == null) {
            throw new ApiError(0, "no such idea");
        }
        return i;
    }

    private JsonObject json(Idea i) {
        JsonObject o = new JsonObject();
        o.addProperty("id", i.id);
        o.addProperty("userId", i.userId);
        o.addProperty("name", i.name);
        o.addProperty("summary", i.summary);
        o.addProperty("content", i.content);
        o.addProperty("coverUrl", i.coverUrl);
        o.addProperty("status", i.status);
        o.addProperty("createTime", i.createTime);
        o.addProperty("downloadCount", i.downloadCount);
        o.addProperty("subscriberCount", i.subscribers.size());
        ApiState.User u = state.users.get(i.userId);
        if (u != null) {
            o.add("user", state.userJson(u, i.userId));
        }
        return o;
    }

    private JsonObject create(Request r) throws ApiError {
        String name = r.requireText("name").trim();
        synchronized (state) {
            Idea i = new Idea();
            i.id = nextId++;
            i.userId = r.integer("userId", 0) == 0 ? 0 : user(r);
            i.name = name;
            i.summary = r.str("summary", "");
            i.content = r.str("content", "");
            i.coverUrl = r.str("coverUrl", "");
            i.createTime = ApiState.now();
            ideas.put(i.id, i);
        }
        return ApiServer.ok();
    }

    /** Passed ideas whose name holds the keyword, newest first: {data: {idea: [...], count}}. */
    private JsonObject list(Request r) {
        String keyword = r.str("keyword", "").toLowerCase();
        int pageNo = Math.max(1, r.integer("pageNo", 1));
        synchronized (state) {
            List<Idea> found = new ArrayList<>();
            for (Idea i : ideas.values()) {
                if (i.status == 1 && (keyword.isEmpty() || i.name.toLowerCase().contains(keyword))) {
                    found.add(0, i);
                }
            }
            JsonArray arr = new JsonArray();
            for (int k = (pageNo - 1) * 20; k < Math.min(found.size(), pageNo * 20); k++) {
                arr.add(json(found.get(k)));
            }
            JsonObject data = new JsonObject();
            data.add("idea", arr);
            data.addProperty("count", found.size());
            return ApiServer.ok(data);
        }
    }

    private JsonObject detail(Request r) throws ApiError {
        int userId = r.integer("userId", 0);
        synchronized (state) {
            Idea i = idea(r);
            JsonObject data = new JsonObject();
            data.add("idea", json(i));
            data.addProperty("isSubscribe", i.subscribers.contains(userId));
            data.addProperty("level", i.userId == userId ? 3 : i.subscribers.contains(userId) ? 1 : 0);
            return ApiServer.ok(data);
        }
    }

    private JsonObject subscribe(Request r, boolean on) throws ApiError {
        synchronized (state) {
            int userId = user(r);
            Idea i = idea(r);
            if (on) {
                i.subscribers.add(userId);
            } else {
                i.subscribers.remove(userId);
                i.admins.remove(userId);
            }
        }
        return ApiServer.ok();
    }

    private JsonObject delete(Request r) throws ApiError {
        synchronized (state) {
            int userId = user(r);
            Idea i = idea(r);
            if (i.userId != userId) {
                throw new ApiError(0, "not your idea");
            }
            ideas.remove(i.id);
        }
        return ApiServer.ok();
    }

    /** A review: status 1 passes the idea, another status refuses it. */
    private JsonObject pass(Request r) throws ApiError {
        synchronized (state) {
            user(r);
            idea(r).status = r.require("status");
        }
        return ApiServer.ok();
    }

    private JsonObject download(Request r) throws ApiError {
        synchronized (state) {
            idea(r).downloadCount++;
        }
        return ApiServer.ok();
    }

    /** DrawIdeaMemberResult: its author (level 3), then its subscribers (level 1), whose nick holds the keyword; 20 a page. */
    private JsonObject members(Request r) throws ApiError {
        String keyword = r.str("keyword", "").toLowerCase();
        int pageNo = Math.max(1, r.integer("pageNo", 1));
        int visitorId = r.integer("userId", 0);
        synchronized (state) {
            Idea i = idea(r);
            List<Integer> found = new ArrayList<>();
            if (i.userId != 0) {
                found.add(i.userId);
            }
            for (int id : i.subscribers) {
                if (id != i.userId) {
                    found.add(id);
                }
            }
            found.removeIf(id -> !state.users.containsKey(id) || !keyword.isEmpty()
                    && (state.users.get(id).nick == null || !state.users.get(id).nick.toLowerCase().contains(keyword)));
            JsonArray data = new JsonArray();
            for (int k = (pageNo - 1) * 20; k < Math.min(found.size(), pageNo * 20); k++) {
                int id = found.get(k);
                JsonObject o = new JsonObject();
                o.addProperty("userId", id);
                o.addProperty("level", id == i.userId ? 3 : i.admins.contains(id) ? 2 : 1);
                o.add("user", state.userJson(state.users.get(id), visitorId));
                data.add(o);
            }
            return ApiServer.ok(data);
        }
    }

    /** IdeaDetailWorkListParam: the works published into the idea, newest first; 20 a page. */
    private JsonObject works(Request r) throws ApiError {
        int pageNo = Math.max(1, r.integer("pageNo", 1));
        int visitorId = r.integer("userId", 0);
        synchronized (state) {
            Idea i = idea(r);
            List<ApiState.Work> found = new ArrayList<>();
            for (ApiState.Work w : state.works.values()) {
                if (!w.deleted && w.ideaIds.contains(i.id)) {
                    found.add(0, w);
                }
            }
            JsonArray data = new JsonArray();
            for (int k = (pageNo - 1) * 20; k < Math.min(found.size(), pageNo * 20); k++) {
                data.add(state.workJson(found.get(k), visitorId));
            }
            return ApiServer.ok(data);
        }
    }

    /** UpgradeMemberParam: the author makes a subscriber an admin (action 1) or a subscriber again (another action). */
    private JsonObject upgradeMember(Request r) throws ApiError {
        int target = r.require("toAdminId");
        synchronized (state) {
            int userId = user(r);
            Idea i = idea(r);
            if (i.userId != userId) {
                throw new ApiError(0, "not your idea");
            }
            if (!i.subscribers.contains(target) || target == i.userId) {
                throw new ApiError(0, "the user does not subscribe to the idea");
            }
            if (r.integer("action", 0) == 1) {
                i.admins.add(target);
            } else {
                i.admins.remove(target);
            }
        }
        return ApiServer.ok();
    }
}
