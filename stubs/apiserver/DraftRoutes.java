// Stand-in for the app's API server: cloud drafts (a user's drafts kept on the server by uuid, each
// sync a new version with its own log entry) and watermark pictures. The files themselves go to
// file storage; the server keeps their addresses.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Request;

class DraftRoutes {

    /** One sync of a draft: what CloudItem reads. */
    static class Version {
        int id;
        int draftId;
        int userId;
        String uuid;
        String name;
        String fileUrl;
        String coverUrl;
        int coverWidth;
        int coverHeight;
        int version;
        String createTime;
    }

    static class Draft {
        int id;
        int userId;
        String uuid;
        String createTime;
        final List<Version> versions = new ArrayList<>();
    }

    private final ApiState state;
    private final Map<Integer, Draft> drafts = new LinkedHashMap<>();
    private int nextDraftId = 1;
    private int nextVersionId = 1;

    DraftRoutes(ApiState state) {
        this.state = state;
    }

    void register(ApiServer server) {
        server.route("api/draft/syncDraft", this::sync);
        server.route("api/draft/getDraft", this::list);
        server.route("api/draft/delDraft", this::delete);
        server.route("api/draft/getLog", this::log);
        server.route("api/watermark/add", this::addWatermark);
        server.route("api/watermark/getList", this::watermarks);
        server.route("api/watermark/del", this::deleteWatermark);
    }

    /** A user's watermark pictures (uploaded to file storage; the server keeps the address and size). */
    static class Watermark {
        int id;
        int userId;
        String fileUrl;
        int width;
        int height;
        int type;
    }

    private final List<Watermark> watermarks = new ArrayList<>();
    private int nextWatermarkId = 1;

    private JsonObject addWatermark(Request r) throws ApiError {
        int userId = r.require("userId");
        String fileUrl = r.requireText("fileUrl");
        synchronized (state) {
            user(userId);
            Watermark w = new Watermark();
            w.id = nextWatermarkId++;
            w.userId = userId;
            w.fileUrl = fileUrl;
            w.width = r.integer("width", 0);
            w.height = r.integer("height", 0);
            w.type = r.integer("type", 0);
            watermarks.add(w);
        }
        return ApiServer.ok();
    }

    /** WaterMarkResult: {data: [{id, fileUrl, width, height, type}]}, newest first. */
    private JsonObject watermarks(Request r) throws ApiError {
        int userId = r.require("userId");
        synchronized (state) {
            user(userId);
            JsonArray data = new JsonArray();
            for (int i = watermarks.size() - 1; i >= 0; i--) {
                Watermark w = watermarks.get(i);
                if (w.userId == userId) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", w.id);
                    o.addProperty("fileUrl", w.fileUrl);
                    o.addProperty("width", w.width);
                    o.addProperty("height", w.height);
                    o.addProperty("type", w.type);
                    data.add(o);
                }
            }
            return ApiServer.ok(data);
        }
    }

    private JsonObject deleteWatermark(Request r) throws ApiError {
        int userId = r.require("userId");
        int id = r.require("waterMarkId");
        synchronized (state) {
            if (!watermarks.removeIf(w -> w.id == id && w.userId == userId)) {
                throw new ApiError(0, "no such watermark");
            }
        }
        return ApiServer.ok();
    }

    private void user(int userId) throws ApiError {
        if (!state.users.containsKey(userId)) {
            throw new ApiError(0, "no such user: " + userId);
        }
    }

    private JsonObject json(Draft d, Version v) {
        JsonObject o = new JsonObject();
        o.addProperty("id", v.id);
        o.addProperty("draftId", d.id);
        o.addProperty("userId", d.userId);
        o.addProperty("uuid", d.uuid);
        o.addProperty("name", v.name);
        o.addProperty("fileUrl", v.fileUrl);
        o.addProperty("coverUrl", v.coverUrl);
        o.addProperty("coverWidth", v.coverWidth);
        o.addProperty("coverHeight", v.coverHeight);
        o.addProperty("version", v.version);
        o.addProperty("syncCount", d.versions.size());
        o.addProperty("createTime", d.createTime);
        o.addProperty("updateTime", v.createTime);
        return o;
    }

    /** A draft's new version (a uuid seen first makes a new cloud draft); answers {draftId}. */
    private JsonObject sync(Request r) throws ApiError {
        int userId = r.require("userId");
        String uuid = r.requireText("uuid");
        String fileUrl = r.requireText("fileUrl");
        synchronized (state) {
            user(userId);
            Draft draft = null;
            for (Draft d : drafts.values()) {
                if (d.userId == userId && d.uuid.equals(uuid)) {
                    draft = d;
                }
            }
            if (draft == null) {
                draft = new Draft();
                draft.id = nextDraftId++;
                draft.userId = userId;
                draft.uuid = uuid;
                draft.createTime = ApiState.now();
                drafts.put(draft.id, draft);
            }
            Version v = new Version();
            v.id = nextVersionId++;
            v.draftId = draft.id;
            v.userId = userId;
            v.uuid = uuid;
            v.name = r.str("name", "");
            v.fileUrl = fileUrl;
            v.coverUrl = r.str("coverUrl", "");
            v.coverWidth = r.integer("coverWidth", 0);
            v.coverHeight = r.integer("coverHeight", 0);
            v.version = draft.versions.size() + 1;
            v.createTime = ApiState.now();
            draft.versions.add(v);
            JsonObject o = ApiServer.ok();
            o.addProperty("draftId", draft.id);
            return o;
        }
    }

    /** CloudDraftResult: {data: [the latest version of each of the user's drafts]}, last synced first. */
    private JsonObject list(Request r) throws ApiError {
        int userId = r.require("userId");
        synchronized (state) {
            user(userId);
            List<Draft> mine = new ArrayList<>();
            for (Draft d : drafts.values()) {
                if (d.userId == userId) {
                    mine.add(d);
                }
            }
            mine.sort((a, b) -> Integer.compare(b.versions.get(b.versions.size() - 1).id, a.versions.get(a.versions.size() - 1).id));
            JsonArray data = new JsonArray();
            for (Draft d : mine) {
                data.add(json(d, d.versions.get(d.versions.size() - 1)));
            }
            return ApiServer.ok(data);
        }
    }

    /** draftId[]: the user's own drafts go, with their versions; someone else's id is refused. */
    private JsonObject delete(Request r) throws ApiError {
        int userId = r.require("userId");
        List<Integer> ids = r.integers("draftId");
        synchronized (state) {
            user(userId);
            if (ids.isEmpty()) {
                throw new ApiError(0, "no draft given");
            }
            for (int id : ids) {
                Draft d = drafts.get(id);
                if (d == null || d.userId != userId) {
                    throw new ApiError(0, "no such draft: " + id);
                }
            }
            for (int id : ids) {
                drafts.remove(id);
            }
        }
        return ApiServer.ok();
    }

    /** CloudSyncLogsResult: {data: [every version of the draft]}, newest first. */
    private JsonObject log(Request r) throws ApiError {
        int userId = r.require("userId");
        synchronized (state) {
            Draft d = drafts.get(r.require("draftId"));
            if (d == null || d.userId != userId) {
                throw new ApiError(0, "no such draft");
            }
            JsonArray data = new JsonArray();
            for (int i = d.versions.size() - 1; i >= 0; i--) {
                data.add(json(d, d.versions.get(i)));
            }
            return ApiServer.ok(data);
        }
    }
}
