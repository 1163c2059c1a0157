// Stand-in for the app's API server: publishing works, a work's details, a user's works, the home
// feed, the feed of followed users, work search and deleting works.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Request;

class WorkRoutes {

    /**
     * The path the app's home feed tab request (RecommendByTypeParam) is sent to: the app names it
     * by a hidden string, kept here exactly as the app sends it.
     */
    static final String RECOMMEND_BY_TYPE_PATH = "EREHSxYfEwJBEwQEIhUCAQkMFQ8NORsTGwMxDwoiABMVAAEaEjIJJBgeASgU";

    private final ApiState state;

    WorkRoutes(ApiState state) {
        this.state = state;
    }

    void register(ApiServer server) {
        server.route("api/publish/publishWork", this::publishWork);
        server.route("api/work/detailV2", this::detail);
        server.route("api/work/getUserWorks", r -> userWorks(r, "userId"));
        server.route("api/work/getUserWorksV2", r -> userWorks(r, "targetUserId"));
        server.route("api/work/getSpecialWorksV2", this::feed);
        server.route("api/work/getAttentionsWorks", this::attentionFeed);
        server.route("api/search/searchWork", this::search);
        server.route("api/work/delWorkBatch", this::deleteWorks);
        server.route("api/publish/publishMood", this::publishMood);
        server.route("api/work/getRecommendTypes", this::recommendTypes);
        server.route(RECOMMEND_BY_TYPE_PATH, this::recommendByType);
        server.route("api/publish/editWork", this::editWork);
        server.route("api/work/shareDetail", this::shareDetail);
        server.route("api/work/notifyShare", this::notifyShare);
        server.route("api/evaluate/getRecoveryList", this::recoveryList);
        server.route("api/work/toTop", r -> pin(r, true));
        server.route("api/work/noneTop", r -> pin(r, false));
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int number(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    /** Adds the ids of the array that o holds under name to into (none when o or the array is missing). */
    private static void ids(JsonObject o, String name, List<Integer> into) {
        if (o != null && o.has(name) && o.get(name).isJsonArray()) {
            for (JsonElement id : o.getAsJsonArray(name)) {
                into.add(id.getAsInt());
            }
        }
    }

    /** Body {"work":{title,realTitle,status,belongs:{factionIds,ideaIds},...},"images":[{imgPath,width,height,...}]}: a new work. */
    private JsonObject publishWork(Request r) throws ApiError {
        int userId = r.require("userId");
        JsonObject body = r.jsonObject();
        JsonObject work = body.has("work") && body.get("work").isJsonObject() ? body.getAsJsonObject("work") : null;
        if (work == null) {
            throw new ApiError(0, "missing work");
        }
        JsonObject image = null;
        if (body.has("images") && body.get("images").isJsonArray() && body.getAsJsonArray("images").size() > 0) {
            image = body.getAsJsonArray("images").get(0).getAsJsonObject();
        }
        synchronized (state) {
            if (!state.users.containsKey(userId)) {
                throw new ApiError(0, "no such user: " + userId);
            }
            ApiState.Work w = state.newWork(userId);
            w.title = text(work, "realTitle") != null ? text(work, "realTitle") : text(work, "title");
            w.content = text(work, "title");
            w.status = work.has("status") ? Math.max(1, number(work, "status")) : 1;
            w.recommendType = number(work, "recommendType");
            JsonObject belongs = work.has("belongs") && work.get("belongs").isJsonObject() ? work.getAsJsonObject("belongs") : null;
            ids(belongs, "factionIds", w.topicIds);
            ids(belongs, "ideaIds", w.ideaIds);
            if (image != null) {
                w.imgPath = text(image, "imgPath");
                w.width = number(image, "width");
                w.height = number(image, "height");
            }
            JsonObject data = new JsonObject();
            data.add("minLimitLevel", new JsonArray());
            data.add("needSubscribe", new JsonArray());
            return ApiServer.ok(data);
        }
    }

    private JsonObject recommendTypes(Request r) {
        synchronized (state) {
            JsonArray types = new JsonArray();
            int sequence = 1;
            for (String[] t : state.recommendTypes) {
                JsonObject o = new JsonObject();
                o.addProperty("id", Integer.parseInt(t[0]));
                o.addProperty("name", t[1]);
                o.addProperty("sequence", sequence++);
                o.addProperty("status", 1);
                types.add(o);
            }
            JsonObject o = ApiServer.ok();
            o.add("types", types);
            return o;
        }
    }

    /** One home feed tab: the works of a recommendation type, newest first. */
    private JsonObject recommendByType(Request r) throws ApiError {
        int typeId = r.require("typeId");
        int visitorId = r.integer("userId", 0);
        synchronized (state) {
            int first = state.recommendTypes.isEmpty() ? 0 : Integer.parseInt(state.recommendTypes.get(0)[0]);
            return page(newestFirst(w -> !w.unrecommended && (w.recommendType > 0 ? w.recommendType : first) == typeId),
                    Math.max(1, r.integer("pageNo", 1)), Math.max(1, r.integer("pageSize", 20)), visitorId);
        }
    }

    /** Body PublishMoodNetModel {userId,title,realTitle,tags,targetType,imagePath[],width[],height[]}. */
    private JsonObject publishMood(Request r) throws ApiError {
        JsonObject body = r.jsonObject();
        int userId = number(body, "userId");
        synchronized (state) {
            if (!state.users.containsKey(userId)) {
                throw new ApiError(0, "no such user: " + userId);
            }
            ApiState.Work w = state.newWork(userId);
            w.title = text(body, "realTitle") != null ? text(body, "realTitle") : text(body, "title");
            w.content = text(body, "title");
            w.tags = text(body, "tags");
            w.targetType = body.has("targetType") ? number(body, "targetType") : ApiState.TARGET_MOOD;
            if (body.has("imagePath") && body.get("imagePath").isJsonArray() && body.getAsJsonArray("imagePath").size() > 0) {
                w.imgPath = body.getAsJsonArray("imagePath").get(0).getAsString();
                w.width = firstNumber(body, "width");
                w.height = firstNumber(body, "height");
            }
            JsonObject data = new JsonObject();
            data.add("minLimitLevel", new JsonArray());
            data.add("needSubscribe", new JsonArray());
            return ApiServer.ok(data);
        }
    }

    private static int firstNumber(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && e.isJsonArray() && e.getAsJsonArray().size() > 0 ? e.getAsJsonArray().get(0).getAsInt() : 0;
    }

    private ApiState.Work ownWork(int userId, int workId) throws ApiError {
        ApiState.Work w = state.works.get(workId);
        if (w == null || w.deleted) {
            throw new ApiError(0, "this work does not exist");
        }
        if (w.userId != userId) {
            throw new ApiError(0, "not your work");
        }
        return w;
    }

    private JsonObject editWork(Request r) throws ApiError {
        int userId = r.require("userId");
        synchronized (state) {
            ApiState.Work w = ownWork(userId, r.require("workId"));
            if (r.str("title") != null) {
                w.content = r.str("title");
                w.title = r.str("title");
            }
            if (r.str("tags") != null) {
                w.tags = r.str("tags");
            }
            w.status = r.integer("status", w.status);
            JsonObject data = new JsonObject();
            data.add("minLimitLevel", new JsonArray());
            data.add("needSubscribe", new JsonArray());
            return ApiServer.ok(data);
        }
    }

    private JsonObject shareDetail(Request r) throws ApiError {
        int userId = r.integer("userId", 0);
        synchronized (state) {
            ApiState.Work w = state.works.get(r.require("workId"));
            if (w == null || w.deleted) {
                throw new ApiError(0, "this work does not exist");
            }
            JsonObject data = new JsonObject();
            data.addProperty("isCollect", state.collected(userId, w.id) ? 1 : 0);
            data.addProperty("lastShareCount", w.shareCount);
            data.addProperty("recommendTime", w.createTime);
            return ApiServer.ok(data);
        }
    }

    private JsonObject notifyShare(Request r) throws ApiError {
        synchronized (state) {
            ApiState.Work w = state.works.get(r.require("workId"));
            if (w == null || w.deleted) {
                throw new ApiError(0, "this work does not exist");
            }
            w.shareCount++;
        }
        return ApiServer.ok();
    }

    /** The user's deleted works, which can still be restored. */
    private JsonObject recoveryList(Request r) throws ApiError {
        int userId = r.require("userId");
        synchronized (state) {
            List<ApiState.Work> deleted = new ArrayList<>();
            for (ApiState.Work w : state.works.values()) {
                if (w.deleted && w.userId == userId) {
                    deleted.add(0, w);
                }
            }
            return page(deleted, Math.max(1, r.integer("pageNo", 1)), 20, userId);
        }
    }

    private JsonObject detail(Request r) throws ApiError {
        int visitorId = r.integer("visitorId", 0);
        int workId = r.require("workId");
        synchronized (state) {
            ApiState.Work w = state.works.get(workId);
            if (w == null || w.deleted) {
                throw new ApiError(0, "this work does not exist");
            }
            return ApiServer.ok(state.workJson(w, visitorId));
        }
    }

    /** {"count":n,"hasMore":b,"pageIndex":"next","works":[...]} for the given page of works. */
    private JsonObject page(List<ApiState.Work> all, int pageNo, int pageSize, int visitorId) {
        JsonArray works = new JsonArray();
        int from = (pageNo - 1) * pageSize;
        for (int i = from; i < Math.min(all.size(), from + pageSize); i++) {
            works.add(state.workJson(all.get(i), visitorId));
        }
        JsonObject o = ApiServer.ok();
        o.addProperty("count", all.size());
        o.addProperty("hasMore", from + pageSize < all.size());
        o.addProperty("pageIndex", String.valueOf(pageNo + 1));
        o.add("works", works);
        return o;
    }

    private List<ApiState.Work> newestFirst(java.util.function.Predicate<ApiState.Work> filter) {
        List<ApiState.Work> out = new ArrayList<>();
        for (ApiState.Work w : state.works.values()) {
            if (!w.deleted && filter.test(w)) {
                out.add(0, w);
            }
        }
        return out;
    }

    private JsonObject userWorks(Request r, String ownerParam) throws ApiError {
        int owner = r.require(ownerParam);
        int visitorId = r.integer("visitorId", r.integer("userId", 0));
        int targetType = r.integer("targetType", 0);
        synchronized (state) {
            List<ApiState.Work> works = newestFirst(w -> w.userId == owner && (targetType <= 0 || w.targetType == targetType));
            works.sort((a, b) -> Integer.compare(b.topSeq, a.topSeq));
            return page(works, Math.max(1, r.integer("pageNo", 1)), Math.max(1, r.integer("pageSize", 20)), visitorId);
        }
    }

    /** The author pins a work on top of their works (the last pinned first), or unpins it. */
    private JsonObject pin(Request r, boolean on) throws ApiError {
        int userId = r.require("userId");
        synchronized (state) {
            ApiState.Work work = state.works.get(r.require("workId"));
            if (work == null || work.deleted) {
                throw new ApiError(0, "no such work");
            }
            if (work.userId != userId) {
                throw new ApiError(0, "not your work");
            }
            int max = 0;
            for (ApiState.Work w : state.works.values()) {
                if (w.userId == userId) {
                    max = Math.max(max, w.topSeq);
                }
            }
            work.topSeq = on ? max + 1 : 0;
        }
        return ApiServer.ok();
    }

    /** The home feed: every published work, newest first; pageIndex is the page (from 1). */
    private JsonObject feed(Request r) {
        int visitorId = r.integer("userId", 0);
        synchronized (state) {
            return page(newestFirst(w -> true), Math.max(1, r.integer("pageIndex", 1)),
                    Math.max(1, r.integer("pageSize", 20)), visitorId);
        }
    }

    private JsonObject attentionFeed(Request r) throws ApiError {
        int userId = r.require("userId");
        synchronized (state) {
            List<Integer> followed = state.attentionsOf(userId);
            return page(newestFirst(w -> followed.contains(w.userId)), Math.max(1, r.integer("pageNo", 1)),
                    Math.max(1, r.integer("pageSize", 20)), userId);
        }
    }

    private JsonObject search(Request r) throws ApiError {
        String content = r.requireText("content").toLowerCase();
        int visitorId = r.integer("userId", 0);
        synchronized (state) {
            return page(newestFirst(w -> (w.title != null && w.title.toLowerCase().contains(content))
                            || (w.content != null && w.content.toLowerCase().contains(content))),
                    Math.max(1, r.integer("pageNo", 1)), Math.max(1, r.integer("pageSize", 20)), visitorId);
        }
    }

    private JsonObject deleteWorks(Request r) throws ApiError {
        int userId = r.require("userId");
        List<Integer> ids = r.integers("workIds");
        synchronized (state) {
            for (int id : ids) {
                ApiState.Work w = state.works.get(id);
                if (w == null || w.userId != userId) {
                    throw new ApiError(0, "not your work: " + id);
                }
            }
            for (int id : ids) {
                state.works.get(id).deleted = true;
            }
        }
        return ApiServer.ok();
    }
}
