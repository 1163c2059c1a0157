// Stand-in for the app's API server: albums (a user's named sets of work pictures, in their own
// order, nested under a parent album or at the root).
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Request;

class AlbumRoutes {

    private final ApiState state;

    AlbumRoutes(ApiState state) {
        this.state = state;
    }

    void register(ApiServer server) {
        server.route("api/album/add", this::save);
        server.route("api/album/addWorksToOneAlbumV3", this::addWorks);
        server.route("api/album/deleteAlbumRef", this::deleteRefs);
        server.route("api/album/moveAlbumRef", this::moveRef);
        server.route("api/album/getWorkImgs", this::workImages);
        server.route("api/album/getWorksByAlbumIdWithUserInfo", this::albumWorks);
        server.route("api/album/moveAlbum2Root", this::moveToRoot);
        // NetPresenter params: the paths are their url() as the app sends it (hidden, not decoded)
        server.route(LIST_PATH, this::list);
        server.route(WORK_LIST_PATH, this::workList);
        server.route(SUBSCRIBE_PATH, r -> subscribe(r, true));
        server.route(UNSUBSCRIBE_PATH, r -> subscribe(r, false));
        server.route(SUBSCRIBED_PATH, this::subscribed);
        server.route(SUBSCRIBERS_PATH, this::subscribers);
        server.route(DELETE_PATH, this::delete);
        server.route(DELETED_LIST_PATH, this::deletedList);
        server.route(RECOVER_PATH, this::recover);
        server.route(TOP_PATH, this::top);
    }

    static final String LIST_PATH = "EREHSwAcAxwDWwYVBDwIHRA3Ql4=";
    static final String WORK_LIST_PATH = "EREHSwAcAxwDWwYVBCcOHA8SMhgoAhYUHTkUN1xb";
    static final String SUBSCRIBE_PATH = "EREHSwAcAxwDWxIFEgMCHA0DFQ==";
    static final String UNSUBSCRIBE_PATH = "EREHSwAcAxwDWxQeAwUDHQcTGQMM";
    static final String SUBSCRIBED_PATH = "EREHSwAcAxwDWwYVBCMUDBcCAggLCzgIAwQmUw==";
    static final String SUBSCRIBERS_PATH = "EREHSwAcAxwDWwYVBCMUDBcCAggLCwYtGQME";
    static final String DELETE_PATH = "EREHSwAcAxwDWwUVHBUVCyUNEhQE";
    static final String DELETED_LIST_PATH = "EREHSwAcAxwDWwYVBDQEAgEVFQUoAhYUHQM=";
    static final String RECOVER_PATH = "EREHSwAcAxwDWxMVEx8XCxYYNAQFCwAEFDEcAxsJ";
    static final String TOP_PATH = "EREHSwAcAxwDWxUfAA==";

    /** One page of albums as PaintAlbumResult reads it: {data: [album], hasMore}. */
    private JsonObject page(List<ApiState.Album> all, int pageNo, int pageSize, int visitorId) {
        int size = pageSize > 0 ? pageSize : 20;
        int from = (Math.max(1, pageNo) - 1) * size;
        JsonArray data = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            data.add(state.albumJson(all.get(i), visitorId));
        }
        JsonObject o = ApiServer.ok(data);
        o.addProperty("hasMore", from + size < all.size());
        return o;
    }

    /** A user's albums under parentId (0: the root), those on top first (last topped first), then newest first. */
    private JsonObject list(Request r) throws ApiError {
        int userId = r.require("userId");
        int parentId = r.integer("parentId", 0);
        synchronized (state) {
            List<ApiState.Album> all = new ArrayList<>();
            for (ApiState.Album a : state.albums.values()) {
                if (a.userId == userId && a.parentId == parentId && a.deletedAt == null) {
                    all.add(0, a);
                }
            }
            all.sort((x, y) -> Integer.compare(y.topSeq, x.topSeq));
            return page(all, r.integer("pageNo", 1), r.integer("pageSize", 20), userId);
        }
    }

    /** PaintAlbumWorkResult: {data: {album, works (one page), user, isSubscribed}}. */
    private JsonObject workList(Request r) throws ApiError {
        int userId = r.require("userId");
        synchronized (state) {
            ApiState.Album a = state.albums.get(r.require("albumId"));
            if (a == null || a.deletedAt != null) {
                throw new ApiError(0, "no such album");
            }
            int size = Math.max(1, r.integer("pageSize", 20));
            int from = (Math.max(1, r.integer("pageNo", 1)) - 1) * size;
            JsonArray works = new JsonArray();
            for (int i = from; i < Math.min(a.refs.size(), from + size); i++) {
                works.add(state.albumRefJson(a.refs.get(i)));
            }
            JsonObject data = new JsonObject();
            data.add("album", state.albumJson(a, userId));
            data.add("works", works);
            data.add("user", state.userJson(state.users.get(a.userId), userId));
            data.addProperty("isSubscribed", a.subscribers.contains(userId));
            return ApiServer.ok(data);
        }
    }

    /** A user subscribes to (or leaves) someone else's album. */
    private JsonObject subscribe(Request r, boolean on) throws ApiError {
        int userId = r.require("userId");
        synchronized (state) {
            if (!state.users.containsKey(userId)) {
                throw new ApiError(0, "no such user: " + userId);
            }
            ApiState.Album a = state.albums.get(r.require("albumId"));
            if (a == null || a.deletedAt != null) {
                throw new ApiError(0, "no such album");
            }
            if (on) {
                if (a.userId == userId) {
                    throw new ApiError(0, "this is your own album");
                }
                if (!a.subscribers.add(userId)) {
                    throw new ApiError(0, "already subscribed");
                }
            } else if (!a.subscribers.remove(userId)) {
                throw new ApiError(0, "not subscribed");
            }
        }
        return ApiServer.ok();
    }

    /** AlbumSubscribedBean: {data: [album]}, the albums the user subscribes to, last subscribed first. */
    private JsonObject subscribed(Request r) throws ApiError {
        int userId = r.require("userId");
        synchronized (state) {
            List<ApiState.Album> all = new ArrayList<>();
            for (ApiState.Album a : state.albums.values()) {
                if (a.subscribers.contains(userId) && a.deletedAt == null) {
                    all.add(0, a);
                }
            }
            return page(all, r.integer("pageNo", 1), 20, userId);
        }
    }

    /** AlbumSubscriberListResult: {data: [user]}. */
    private JsonObject subscribers(Request r) throws ApiError {
        int userId = r.require("userId");
        synchronized (state) {
            ApiState.Album a = state.albums.get(r.require("albumId"));
            if (a == null) {
                throw new ApiError(0, "no such album");
            }
            List<Integer> ids = new ArrayList<>(a.subscribers);
            int from = (Math.max(1, r.integer("pageNo", 1)) - 1) * 20;
            JsonArray data = new JsonArray();
            for (int i = from; i < Math.min(ids.size(), from + 20); i++) {
                data.add(state.userJson(state.users.get(ids.get(i)), userId));
            }
            JsonObject o = ApiServer.ok(data);
            o.addProperty("hasMore", from + 20 < ids.size());
            return o;
        }
    }

    private JsonObject delete(Request r) throws ApiError {
        synchronized (state) {
            ApiState.Album a = own(r.require("userId"), r.require("albumId"));
            if (a.deletedAt != null) {
                throw new ApiError(0, "already deleted");
            }
            a.deletedAt = ApiState.now();
        }
        return ApiServer.ok();
    }

    /** The user's deleted albums whose name contains keyword: {data: [album], hasMore}. */
    private JsonObject deletedList(Request r) throws ApiError {
        int userId = r.require("userId");
        String keyword = r.str("keyword", "");
        synchronized (state) {
            List<ApiState.Album> all = new ArrayList<>();
            for (ApiState.Album a : state.albums.values()) {
                if (a.userId == userId && a.deletedAt != null && (a.name == null || a.name.contains(keyword))) {
                    all.add(0, a);
                }
            }
            return page(all, r.integer("pageNo", 1), r.integer("pageSize", 20), userId);
        }
    }

    private JsonObject recover(Request r) throws ApiError {
        synchronized (state) {
            ApiState.Album a = own(r.require("userId"), r.require("albumId"));
            if (a.deletedAt == null) {
                throw new ApiError(0, "not deleted");
            }
            a.deletedAt = null;
        }
        return ApiServer.ok();
    }

    /** action is the album's current state (1: not on top, 2: on top), which the server toggles; on top goes after those already there. */
    private JsonObject top(Request r) throws ApiError {
        int userId = r.require("userId");
        synchronized (state) {
            ApiState.Album a = own(userId, r.require("albumId"));
            if (r.integer("action", 1) == 1) {
                int max = 0;
                for (ApiState.Album b : state.albums.values()) {
                    if (b.userId == userId) {
                        max = Math.max(max, b.topSeq);
                    }
                }
                a.topSeq = max + 1;
            } else {
                a.topSeq = 0;
            }
        }
        return ApiServer.ok();
    }

    private ApiState.Album own(int userId, int albumId) throws ApiError {
        ApiState.Album a = state.albums.get(albumId);
        if (a == null) {
            throw new ApiError(0, "no such album");
        }
        if (a.userId != userId) {
            throw new ApiError(0, "not your album");
        }
        return a;
    }

    private static int number(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A new album (albumId 0) or changes to one; data: the album's id. */
    private JsonObject save(Request r) throws ApiError {
        int userId = r.require("userId");
        String name = r.requireText("albumName");
        synchronized (state) {
            if (!state.users.containsKey(userId)) {
                throw new ApiError(0, "no such user: " + userId);
            }
            int albumId = r.integer("albumId", 0);
            ApiState.Album a = albumId > 0 ? own(userId, albumId) : state.newAlbum(userId);
            a.name = name;
            a.introduction = r.str("introduction", a.introduction);
            a.scanMode = r.integer("scanMode", a.scanMode);
            a.theme = r.integer("theme", a.theme);
            a.status = r.integer("status", a.status);
            a.picUrl = r.str("picUrl", a.picUrl);
            a.type = r.integer("type", a.type);
            a.parentId = r.integer("parentId", a.parentId);
            a.prohibitSnapshot = r.integer("prohibitSnapshot", a.prohibitSnapshot);
            return ApiServer.ok(new JsonPrimitive(a.id));
        }
    }

    /** Body [{workId, imgPath, width, height, type, imgId}]: appended to the album; data: the new entries. */
    private JsonObject addWorks(Request r) throws ApiError {
        int userId = r.require("userId");
        if (r.json == null || !r.json.isJsonArray()) {
            throw new ApiError(0, "missing works");
        }
        synchronized (state) {
            ApiState.Album a = own(userId, r.require("albumId"));
            JsonArray added = new JsonArray();
            for (JsonElement e : r.json.getAsJsonArray()) {
                JsonObject w = e.getAsJsonObject();
                ApiState.AlbumRef ref = state.newAlbumRef();
                ref.workId = number(w, "workId");
                ref.imgPath = text(w, "imgPath");
                ref.width = number(w, "width");
                ref.height = number(w, "height");
                ref.type = w.has("type") ? number(w, "type") : 1;
                ref.imgId = number(w, "imgId");
                a.refs.add(ref);
                added.add(state.albumRefJson(ref));
            }
            return ApiServer.ok(added);
        }
    }

    /** Body {albumId, refId: [...]}: those entries leave the album. */
    private JsonObject deleteRefs(Request r) throws ApiError {
        int userId = r.require("userId");
        JsonObject body = r.jsonObject();
        List<Integer> ids = new ArrayList<>();
        if (body.has("refId") && body.get("refId").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("refId")) {
                ids.add(e.getAsInt());
            }
        }
        synchronized (state) {
            ApiState.Album a = own(userId, number(body, "albumId"));
            a.refs.removeIf(ref -> ids.contains(ref.id));
        }
        return ApiServer.ok();
    }

    /** Body {albumId, refId, prevId, nextId}: the entry moves between prevId and nextId (0: an end). */
    private JsonObject moveRef(Request r) throws ApiError {
        int userId = r.require("userId");
        JsonObject body = r.jsonObject();
        synchronized (state) {
            ApiState.Album a = own(userId, number(body, "albumId"));
            int refId = number(body, "refId");
            ApiState.AlbumRef moving = null;
            for (ApiState.AlbumRef ref : a.refs) {
                if (ref.id == refId) {
                    moving = ref;
                }
            }
            if (moving == null) {
                throw new ApiError(0, "no such entry in the album");
            }
            a.refs.remove(moving);
            int prevId = number(body, "prevId");
            int nextId = number(body, "nextId");
            int at = prevId == 0 ? 0 : a.refs.size();
            for (int i = 0; i < a.refs.size(); i++) {
                if (a.refs.get(i).id == prevId) {
                    at = i + 1;
                } else if (prevId == 0 && a.refs.get(i).id == nextId) {
                    at = i;
                }
            }
            a.refs.add(at, moving);
        }
        return ApiServer.ok();
    }

    /** The user's work pictures to choose from: {data: [{id, workId, imgPath, width, height}], hasMore}. */
    private JsonObject workImages(Request r) throws ApiError {
        int userId = r.require("userId");
        int pageNo = Math.max(1, r.integer("pageNo", 1));
        synchronized (state) {
            List<ApiState.Work> mine = new ArrayList<>();
            for (ApiState.Work w : state.works.values()) {
                if (w.userId == userId && !w.deleted && w.imgPath != null) {
                    mine.add(0, w);
                }
            }
            JsonArray data = new JsonArray();
            for (int i = (pageNo - 1) * 20; i < Math.min(mine.size(), pageNo * 20); i++) {
                ApiState.Work w = mine.get(i);
                JsonObject pic = new JsonObject();
                pic.addProperty("id", w.id);
                pic.addProperty("workId", w.id);
                pic.addProperty("imgPath", w.imgPath);
                pic.addProperty("width", w.width);
                pic.addProperty("height", w.height);
                data.add(pic);
            }
            JsonObject o = ApiServer.ok(data);
            o.addProperty("hasMore", pageNo * 20 < mine.size());
            return o;
        }
    }

    /** {data: {album, works, user, isSubscribed}} */
    private JsonObject albumWorks(Request r) throws ApiError {
        int userId = r.require("userId");
        synchronized (state) {
            ApiState.Album a = state.albums.get(r.require("albumId"));
            if (a == null) {
                throw new ApiError(0, "no such album");
            }
            JsonArray works = new JsonArray();
            for (ApiState.AlbumRef ref : a.refs) {
                works.add(state.albumRefJson(ref));
            }
            JsonObject data = new JsonObject();
            data.add("album", state.albumJson(a, userId));
            data.add("works", works);
            data.add("user", state.userJson(state.users.get(a.userId), userId));
            data.addProperty("isSubscribed", a.subscribers.contains(userId));
            return ApiServer.ok(data);
        }
    }

    private JsonObject moveToRoot(Request r) throws ApiError {
        int userId = r.require("userId");
        synchronized (state) {
            List<ApiState.Album> moving = new ArrayList<>();
            for (int albumId : r.integers("albumId")) {
                moving.add(own(userId, albumId));
            }
            for (ApiState.Album a : moving) {
                a.parentId = 0;
            }
        }
        return ApiServer.ok();
    }
}
