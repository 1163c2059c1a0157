// Stand-in for the app's API server: comments on works, praises (likes), and collections with
// their folders.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Request;

class SocialRoutes {

    static final int TARGET_COMMENT = 2;
    static final int MSG_PRAISE = 1;
    static final int MSG_COMMENT = 2;
    static final int MSG_FOLLOW = 3;

    /**
     * The path the app's comment list request (CommentListParam) is sent to: the app names it by a
     * hidden string, kept here exactly as the app sends it.
     */
    static final String COMMENT_LIST_PATH = "EREHSwIfDAQLGhVfFxUVLQsMHQQHGgc3Qw==";

    private final ApiState state;

    SocialRoutes(ApiState state) {
        this.state = state;
    }

    void register(ApiServer server) {
        server.route("api/comment/addCommentV2", this::addComment);
        server.route("api/comment/delComment", this::deleteComment);
        server.route("api/comment/checkCommentPermission", this::checkCommentPermission);
        server.route("api/comment/getList", this::commentList);
        server.route(COMMENT_LIST_PATH, this::commentList);
        server.route("api/report/report", this::report);
        server.route("api/message/getMessageByTypeV4", this::messages);
        server.route("api/message/getNewMsgCountV2", this::newMessageCounts);
        server.route("api/message/updateNewMsgCount", this::readMessages);
        server.route("api/report/verifyReportPermission", this::verifyReport);
        server.route("api/praise/praise", r -> praise(r, true));
        server.route("api/praise/unPraise", r -> praise(r, false));
        server.route("api/praise/getPraiseList", this::praiseList);
        server.route("api/collect/collectV2", this::collect);
        server.route("api/collect/unCollect", this::unCollect);
        server.route("api/collect/getUserCollectsV3", this::userCollects);
        server.route("api/collect/batchUnCollect", this::batchUnCollect);
        server.route("api/collect/getFolders", this::folders);
        server.route("api/collect/saveFolder", this::saveFolder);
        server.route("api/collect/deleteFolder", this::deleteFolder);
        server.route("api/collect/getFolderDetailWithCollectList", this::folderDetail);
        server.route("api/collect/addCollectsToFolders", this::addCollectsToFolders);
        server.route("api/collect/removeCollectsFromFolder", this::removeCollectsFromFolder);
        server.route("api/collect/moveCollectsToFolders", this::moveCollectsToFolders);
        server.route("api/dictionary/getDictionaries", this::dictionaries);
        server.route("api/dictionary/getThemes", this::themes);
        // NetPresenter params: the paths are their url() as the app sends it (hidden, not decoded)
        server.route(CATCH_PEOPLE_PATH, this::catchPeople);
        server.route(CATCH_PEOPLE_RESULT_PATH, this::catchPeopleResult);
    }

    static final String CATCH_PEOPLE_PATH = "EREHSwIfDAQLGhVfExEVDQwxFQ4ZAhE=";
    static final String CATCH_PEOPLE_RESULT_PATH = "EREHSxEFAwUHBwlfAAUDAg0SGCwGARA=";
    private final java.util.Random random = new java.util.Random();

    /** DictionariesResult: {status, data: [{key, values, lastUpdateTime}]} for the asked keys the server has. */
    private JsonObject dictionaries(Request r) {
        JsonArray data = new JsonArray();
        synchronized (state) {
            for (String key : r.params.getOrDefault("keys", new ArrayList<>())) {
                JsonElement values = state.dictionary.get(key);
                if (values != null) {
                    JsonObject item = new JsonObject();
                    item.addProperty("key", key);
                    item.add("values", values);
                    item.addProperty("lastUpdateTime", ApiState.now());
                    data.add(item);
                }
            }
        }
        return ApiServer.ok(data);
    }

    /** ThemeResult: the dictionary's "themes" entry ({solidColorThemes, customThemes}) as the server is configured; none: empty lists. */
    private JsonObject themes(Request r) {
        synchronized (state) {
            JsonElement configured = state.dictionary.get("themes");
            JsonObject data = configured != null && configured.isJsonObject() ? configured.getAsJsonObject().deepCopy() : new JsonObject();
            if (!data.has("solidColorThemes")) {
                data.add("solidColorThemes", new JsonArray());
            }
            if (!data.has("customThemes")) {
                data.add("customThemes", new JsonArray());
            }
            data.addProperty("lastUpdateTime", ApiState.now());
            return ApiServer.ok(data);
        }
    }

    /**
     * LotteryBean: the author of a work draws up to limit of its comments at random (distinct 1: each
     * commenter once); data: the drawn users, each with the comment's content.
     */
    private JsonObject catchPeople(Request r) throws ApiError {
        int userId = r.require("userId");
        int targetType = r.integer("targetType", ApiState.TARGET_WORK);
        int workId = r.require("targetValue");
        int limit = Math.max(1, r.integer("limit", 1));
        boolean distinct = r.integer("distinct", 0) == 1;
        synchronized (state) {
            ApiState.Work w = work(workId);
            if (w.userId != userId) {
                throw new ApiError(0, "only the author can draw");
            }
            List<ApiState.Comment> pool = new ArrayList<>();
            for (ApiState.Comment c : state.comments.values()) {
                if (c.targetType == targetType && c.targetValue == workId && c.userId != userId) {
                    pool.add(c);
                }
            }
            java.util.Collections.shuffle(pool, random);
            JsonArray data = new JsonArray();
            java.util.Set<Integer> drawn = new java.util.HashSet<>();
            for (ApiState.Comment c : pool) {
                if (data.size() >= limit) {
                    break;
                }
                if (distinct && !drawn.add(c.userId)) {
                    continue;
                }
                JsonObject u = state.userJson(state.users.get(c.userId), userId);
                u.addProperty("content", c.content);
                data.add(u);
            }
            return ApiServer.ok(data);
        }
    }

    /** The author publishes a draw's result (title, tags): kept with the client reports. */
    private JsonObject catchPeopleResult(Request r) throws ApiError {
        int userId = r.require("userId");
        requireUser(userId);
        JsonObject entry = new JsonObject();
        entry.addProperty("userId", userId);
        entry.addProperty("title", r.str("title", ""));
        entry.addProperty("tags", r.str("tags", ""));
        entry.addProperty("status", r.integer("status", 0));
        state.clientReport("lotteryResult", entry);
        return ApiServer.ok();
    }

    private void requireUser(int userId) throws ApiError {
        if (!state.users.containsKey(userId)) {
            throw new ApiError(0, "no such user: " + userId);
        }
    }

    private ApiState.Work work(int workId) throws ApiError {
        ApiState.Work w = state.works.get(workId);
        if (w == null || w.deleted) {
            throw new ApiError(0, "this work does not exist");
        }
        return w;
    }

    // ---- comments

    /** A comment on a work (targetValue), or a reply when repliedId names a comment. */
    private JsonObject addComment(Request r) throws ApiError {
        int userId = r.require("userId");
        String content = r.str("content", "").trim();
        String imageInfo = r.str("imageInfo", "");
        if (content.isEmpty() && imageInfo.isEmpty()) {
            throw new ApiError(0, "the comment is empty");
        }
        long repliedId;
        try {
            repliedId = Long.parseLong(r.str("repliedId", "0"));
        } catch (NumberFormatException e) {
            throw new ApiError(0, "bad repliedId");
        }
        synchronized (state) {
            requireUser(userId);
            int targetType = r.integer("targetType", ApiState.TARGET_WORK);
            int targetValue = r.require("targetValue");
            if (repliedId > 0) {
                ApiState.Comment replied = state.comments.get(repliedId);
                if (replied == null) {
                    throw new ApiError(0, "the comment replied to does not exist");
                }
                targetType = replied.targetType;
                targetValue = replied.targetValue;
            }
            if (targetType == ApiState.TARGET_WORK) {
                work(targetValue);
            }
            ApiState.Comment c = state.newComment(userId);
            c.targetType = targetType;
            c.targetValue = targetValue;
            c.repliedId = repliedId;
            c.content = content;
            c.imageInfo = imageInfo;
            ApiState.Comment replied = state.comments.get(repliedId);
            ApiState.Work w = targetType == ApiState.TARGET_WORK ? state.works.get(targetValue) : null;
            int receiver = replied != null ? replied.userId : w != null ? w.userId : 0;
            state.notify(receiver, userId, MSG_COMMENT, w != null ? w.id : 0, c.id, content);
            return ApiServer.ok(state.commentJson(c, userId));
        }
    }

    /** The comment's author or the work's author may delete it; its replies go with it. */
    private JsonObject deleteComment(Request r) throws ApiError {
        int userId = r.require("userId");
        long comId = Long.parseLong(r.requireText("comId"));
        synchronized (state) {
            ApiState.Comment c = state.comments.get(comId);
            if (c == null) {
                throw new ApiError(0, "this comment does not exist");
            }
            ApiState.Work w = c.targetType == ApiState.TARGET_WORK ? state.works.get(c.targetValue) : null;
            if (c.userId != userId && (w == null || w.userId != userId)) {
                throw new ApiError(0, "not allowed to delete this comment");
            }
            Iterator<ApiState.Comment> it = state.comments.values().iterator();
            while (it.hasNext()) {
                ApiState.Comment each = it.next();
                if (each.id == comId || each.repliedId == comId) {
                    it.remove();
                }
            }
        }
        return ApiServer.ok();
    }

    private JsonObject checkCommentPermission(Request r) throws ApiError {
        int userId = r.require("userId");
        int authorId = r.require("authorId");
        synchronized (state) {
            requireUser(userId);
            requireUser(authorId);
            if (state.blocked(authorId, userId)) {
                throw new ApiError(0, "the author has blocked you");
            }
        }
        return ApiServer.ok();
    }

    /** Top-level comments of a target, newest first, each with its replies. */
    private JsonObject commentList(Request r) throws ApiError {
        int visitorId = r.integer("userId", 0);
        int targetType = r.integer("targetType", ApiState.TARGET_WORK);
        int targetValue = r.require("targetValue");
        int pageNo = Math.max(1, r.integer("pageNo", 1));
        int pageSize = Math.max(1, r.integer("pageSize", 20));
        synchronized (state) {
            List<ApiState.Comment> floors = new ArrayList<>();
            for (ApiState.Comment c : state.comments.values()) {
                if (c.targetType == targetType && c.targetValue == targetValue && c.repliedId == 0) {
                    floors.add(0, c);
                }
            }
            JsonArray comments = new JsonArray();
            for (int i = (pageNo - 1) * pageSize; i < Math.min(floors.size(), pageNo * pageSize); i++) {
                comments.add(state.commentJson(floors.get(i), visitorId));
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", state.commentCount(targetType, targetValue));
            data.addProperty("mainFloorCount", floors.size());
            data.addProperty("praiseCount", state.praiseCount(targetType, targetValue));
            data.addProperty("giftCount", 0);
            data.add("comments", comments);
            return ApiServer.ok(data);
        }
    }

    // ---- messages

    /** The user's notices of one type, newest first; reading them marks them read. */
    private JsonObject messages(Request r) throws ApiError {
        int userId = r.require("userId");
        int type = r.require("messageType");
        int pageNo = Math.max(1, r.integer("pageNo", 1));
        int pageSize = Math.max(1, r.integer("pageSize", 20));
        synchronized (state) {
            List<ApiState.Message> mine = new ArrayList<>();
            for (ApiState.Message m : state.messages) {
                if (m.receiveId == userId && m.messageType == type) {
                    mine.add(0, m);
                }
            }
            JsonArray arr = new JsonArray();
            for (int i = (pageNo - 1) * pageSize; i < Math.min(mine.size(), pageNo * pageSize); i++) {
                arr.add(state.messageJson(mine.get(i)));
                mine.get(i).read = true;
            }
            JsonObject o = ApiServer.ok();
            o.addProperty("count", mine.size());
            o.addProperty("hasMore", pageNo * pageSize < mine.size());
            o.addProperty("pageIndex", String.valueOf(pageNo + 1));
            o.add("message", arr);
            return o;
        }
    }

    /** [{msgType, count}] of unread notices (the app reads this list itself, with no envelope). */
    private JsonArray unreadCounts(int userId) {
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (int type : new int[]{MSG_PRAISE, MSG_COMMENT, MSG_FOLLOW}) {
            counts.put(type, 0);
        }
        for (ApiState.Message m : state.messages) {
            if (m.receiveId == userId && !m.read) {
                counts.merge(m.messageType, 1, Integer::sum);
            }
        }
        JsonArray arr = new JsonArray();
        for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("msgType", e.getKey());
            o.addProperty("count", e.getValue());
            arr.add(o);
        }
        return arr;
    }

    private JsonArray newMessageCounts(Request r) throws ApiError {
        int userId = r.require("userId");
        synchronized (state) {
            return unreadCounts(userId);
        }
    }

    /** Marks the user's notices of msgType read, leaving `count` of the newest unread. */
    private JsonArray readMessages(Request r) throws ApiError {
        int userId = r.require("userId");
        int type = r.require("msgType");
        int keep = Math.max(0, r.integer("count", 0));
        synchronized (state) {
            for (int i = state.messages.size() - 1; i >= 0; i--) {
                ApiState.Message m = state.messages.get(i);
                if (m.receiveId == userId && m.messageType == type && !m.read) {
                    if (keep > 0) {
                        keep--;
                    } else {
                        m.read = true;
                    }
                }
            }
            return unreadCounts(userId);
        }
    }

    // ---- reports

    private JsonObject report(Request r) throws ApiError {
        int userId = r.require("userId");
        String key = userId + ":" + r.require("targetType") + ":" + r.require("targetValue");
        synchronized (state) {
            requireUser(userId);
            if (state.reports.containsKey(key)) {
                throw new ApiError(0, "already reported");
            }
            state.reports.put(key, r.integer("reasonType", 0));
        }
        return ApiServer.ok();
    }

    private JsonObject verifyReport(Request r) throws ApiError {
        int userId = r.require("userId");
        String key = userId + ":" + r.require("targetType") + ":" + r.require("targetValue");
        synchronized (state) {
            requireUser(userId);
            if (state.reports.containsKey(key)) {
                throw new ApiError(0, "already reported");
            }
        }
        return ApiServer.ok();
    }

    // ---- praises

    private JsonObject praise(Request r, boolean on) throws ApiError {
        int userId = r.require("userId");
        int targetType = r.require("targetType");
        int targetValue = r.require("targetValue");
        synchronized (state) {
            requireUser(userId);
            if (targetType == ApiState.TARGET_WORK) {
                work(targetValue);
            }
            String key = userId + ":" + targetType + ":" + targetValue;
            if (on && !state.praises.add(key)) {
                throw new ApiError(0, "already praised");
            }
            if (on && targetType == ApiState.TARGET_WORK) {
                state.notify(state.works.get(targetValue).userId, userId, MSG_PRAISE, targetValue, 0, "");
            }
            if (!on && !state.praises.remove(key)) {
                throw new ApiError(0, "not praised");
            }
        }
        return ApiServer.ok();
    }

    private JsonObject praiseList(Request r) throws ApiError {
        int targetType = r.require("targetType");
        int targetValue = r.require("targetValue");
        int visitorId = r.integer("visitorId", 0);
        int pageNo = Math.max(1, r.integer("pageNo", 1));
        int pageSize = Math.max(1, r.integer("pageSize", 20));
        synchronized (state) {
            String suffix = ":" + targetType + ":" + targetValue;
            List<Integer> ids = new ArrayList<>();
            for (String p : state.praises) {
                if (p.endsWith(suffix)) {
                    ids.add(Integer.parseInt(p.substring(0, p.indexOf(':'))));
                }
            }
            JsonArray users = new JsonArray();
            for (int i = (pageNo - 1) * pageSize; i < Math.min(ids.size(), pageNo * pageSize); i++) {
                users.add(state.userJson(state.users.get(ids.get(i)), visitorId));
            }
            JsonObject o = ApiServer.ok();
            o.addProperty("count", ids.size());
            o.add("users", users);
            return o;
        }
    }

    // ---- collections

    private JsonObject collect(Request r) throws ApiError {
        int userId = r.require("userId");
        int workId = r.require("workId");
        synchronized (state) {
            requireUser(userId);
            work(workId);
            if (state.collected(userId, workId)) {
                throw new ApiError(0, "already collected");
            }
            state.collect(userId, workId);
            return ApiServer.ok(state.collectJson(userId, workId, userId));
        }
    }

    private void removeCollect(int userId, int collectId) {
        LinkedHashMap<Integer, Integer> mine = state.collects.get(userId);
        if (mine != null) {
            mine.values().remove(collectId);
        }
        for (ApiState.Folder f : state.folders.values()) {
            if (f.userId == userId) {
                f.collectIds.remove(collectId);
            }
        }
    }

    private JsonObject unCollect(Request r) throws ApiError {
        int userId = r.require("userId");
        int workId = r.require("workId");
        synchronized (state) {
            if (!state.collected(userId, workId)) {
                throw new ApiError(0, "not collected");
            }
            JsonObject data = state.collectJson(userId, workId, userId);
            removeCollect(userId, state.collects.get(userId).get(workId));
            return ApiServer.ok(data);
        }
    }

    private List<Integer> ints(JsonObject body, String name) {
        List<Integer> out = new ArrayList<>();
        JsonElement e = body.get(name);
        if (e != null && e.isJsonArray()) {
            for (JsonElement each : e.getAsJsonArray()) {
                out.add(each.getAsInt());
            }
        }
        return out;
    }

    private static int number(JsonObject body, String name) {
        JsonElement e = body.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private JsonObject batchUnCollect(Request r) throws ApiError {
        JsonObject body = r.jsonObject();
        int userId = number(body, "userId");
        synchronized (state) {
            for (int collectId : ints(body, "collectIds")) {
                removeCollect(userId, collectId);
            }
        }
        return ApiServer.ok();
    }

    /** The user's collects newest first, all of them or those in one folder (folderId > 0). */
    private List<Map.Entry<Integer, Integer>> collectsOf(int userId, int folderId) {
        List<Map.Entry<Integer, Integer>> out = new ArrayList<>();
        LinkedHashMap<Integer, Integer> mine = state.collects.get(userId);
        ApiState.Folder folder = state.folders.get(folderId);
        if (mine != null) {
            for (Map.Entry<Integer, Integer> e : mine.entrySet()) {
                if (folderId <= 0 || (folder != null && folder.collectIds.contains(e.getValue()))) {
                    out.add(0, e);
                }
            }
        }
        return out;
    }

    private JsonArray collectPage(int userId, List<Map.Entry<Integer, Integer>> list, int pageNo, int pageSize) {
        JsonArray arr = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(list.size(), pageNo * pageSize); i++) {
            arr.add(state.collectJson(userId, list.get(i).getKey(), userId));
        }
        return arr;
    }

    /** The user's collects newest first; with a folderId, those not in that folder yet (the ones that can be added to it). */
    private JsonObject userCollects(Request r) throws ApiError {
        int userId = r.require("userId");
        int pageIndex = Math.max(1, r.integer("pageIndex", 1));
        int pageSize = Math.max(1, r.integer("pageSize", 20));
        synchronized (state) {
            List<Map.Entry<Integer, Integer>> list = collectsOf(userId, 0);
            ApiState.Folder folder = state.folders.get(r.integer("folderId", 0));
            if (folder != null) {
                list.removeIf(e -> folder.collectIds.contains(e.getValue()));
            }
            JsonObject o = ApiServer.ok();
            o.addProperty("count", list.size());
            o.addProperty("pageIndex", pageIndex + 1);
            o.addProperty("hasMore", pageIndex * pageSize < list.size());
            o.add("collectedList", collectPage(userId, list, pageIndex, pageSize));
            return o;
        }
    }

    private ApiState.Folder ownFolder(int userId, int folderId) throws ApiError {
        ApiState.Folder f = state.folders.get(folderId);
        if (f == null || f.userId != userId) {
            throw new ApiError(0, "no such folder");
        }
        return f;
    }

    private JsonObject folders(Request r) throws ApiError {
        int userId = r.require("userId");
        int pageNo = Math.max(1, r.integer("pageNo", 1));
        int pageSize = Math.max(1, r.integer("pageSize", 20));
        synchronized (state) {
            List<ApiState.Folder> mine = new ArrayList<>();
            for (ApiState.Folder f : state.folders.values()) {
                if (f.userId == userId) {
                    mine.add(f);
                }
            }
            JsonArray arr = new JsonArray();
            for (int i = (pageNo - 1) * pageSize; i < Math.min(mine.size(), pageNo * pageSize); i++) {
                arr.add(state.folderJson(mine.get(i)));
            }
            JsonObject o = ApiServer.ok(arr);
            o.addProperty("hasMore", pageNo * pageSize < mine.size());
            return o;
        }
    }

    /** Creates a folder (folderId 0) or renames one; a collectId given goes into the folder. */
    private JsonObject saveFolder(Request r) throws ApiError {
        JsonObject body = r.jsonObject();
        int userId = number(body, "userId");
        String name = body.has("name") && !body.get("name").isJsonNull() ? body.get("name").getAsString().trim() : "";
        if (name.isEmpty()) {
            throw new ApiError(0, "the folder needs a name");
        }
        synchronized (state) {
            requireUser(userId);
            int folderId = number(body, "folderId");
            ApiState.Folder f = folderId > 0 ? ownFolder(userId, folderId) : state.newFolder(userId);
            f.name = name;
            if (body.has("description") && !body.get("description").isJsonNull()) {
                f.description = body.get("description").getAsString();
            }
            int collectId = number(body, "collectId");
            if (collectId > 0) {
                f.collectIds.add(collectId);
            }
            return ApiServer.ok(state.folderJson(f));
        }
    }

    private JsonObject deleteFolder(Request r) throws ApiError {
        JsonObject body = r.jsonObject();
        synchronized (state) {
            ownFolder(number(body, "userId"), number(body, "folderId"));
            state.folders.remove(number(body, "folderId"));
        }
        return ApiServer.ok();
    }

    private JsonObject folderDetail(Request r) throws ApiError {
        int userId = r.require("userId");
        int folderId = r.require("folderId");
        int pageIndex = Math.max(1, r.integer("pageIndex", 1));
        int pageSize = Math.max(1, r.integer("pageSize", 20));
        synchronized (state) {
            ApiState.Folder f = ownFolder(userId, folderId);
            List<Map.Entry<Integer, Integer>> list = collectsOf(userId, folderId);
            JsonObject data = new JsonObject();
            data.add("folder", state.folderJson(f));
            data.add("collectedList", collectPage(userId, list, pageIndex, pageSize));
            JsonObject o = ApiServer.ok(data);
            o.addProperty("hasMore", pageIndex * pageSize < list.size());
            o.addProperty("pageIndex", pageIndex + 1);
            return o;
        }
    }

    private JsonObject addCollectsToFolders(Request r) throws ApiError {
        JsonObject body = r.jsonObject();
        int userId = number(body, "userId");
        synchronized (state) {
            for (int folderId : ints(body, "folderIds")) {
                ownFolder(userId, folderId).collectIds.addAll(ints(body, "collectIds"));
            }
        }
        return ApiServer.ok();
    }

    private JsonObject removeCollectsFromFolder(Request r) throws ApiError {
        JsonObject body = r.jsonObject();
        synchronized (state) {
            ownFolder(number(body, "userId"), number(body, "folderId")).collectIds.removeAll(ints(body, "collectIds"));
        }
        return ApiServer.ok();
    }

    private JsonObject moveCollectsToFolders(Request r) throws ApiError {
        JsonObject body = r.jsonObject();
        int userId = number(body, "userId");
        List<Integer> collectIds = ints(body, "collectIds");
        synchronized (state) {
            List<ApiState.Folder> targets = new ArrayList<>();
            for (int folderId : ints(body, "toFolderIds")) {
                targets.add(ownFolder(userId, folderId));
            }
            ownFolder(userId, number(body, "fromFolderId")).collectIds.removeAll(collectIds);
            for (ApiState.Folder f : targets) {
                f.collectIds.addAll(collectIds);
            }
        }
        return ApiServer.ok();
    }
}
