// Stand-in for the app's API server: cloud drafts (a user's drafts kept on the server by uuid, each
// sync a new version with its own log entry), watermark pictures, and the cloud desk (a user's
// files by category, in ordered folders, within a storage allowance). The files themselves go to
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
        server.route("api/cloud/hasSame", this::hasSame);
        server.route("api/cloud/uploadFile", r -> upload(r, false));
        server.route("api/cloud/uploadProduct", r -> upload(r, true));
        server.route("api/cloud/del", this::deleteCloudItems);
        server.route("api/cloud/rename", this::renameCloudItem);
        // NetPresenter params: the paths are their url() as the app sends it (hidden, not decoded)
        server.route(CLOUD_INFO_PATH, this::cloudInfo);
        server.route(CREATE_FOLDER_PATH, this::createFolder);
        server.route(FOLDER_LIST_PATH, this::folderList);
        server.route(FILE_LIST_PATH, this::fileList);
        server.route(CLOUD_SEARCH_PATH, this::searchFiles);
        server.route(MOVE_FILE_PATH, this::moveFile);
        server.route(MOVE_FOLDER_PATH, this::moveFolder);
    }

    static final String CLOUD_INFO_PATH = "EREHSwIcDhwKWwgeFh8=";
    static final String CREATE_FOLDER_PATH = "EREHSwIcDhwKWwICFREVCyIOHAUMHA==";
    static final String FOLDER_LIST_PATH = "EREHSwIcDhwKWwYVBDYOAgAEAi0AHQA=";
    static final String FILE_LIST_PATH = "EREHSwIcDhwKWwYVBDYIAgES";
    static final String CLOUD_SEARCH_PATH = "EREHSwIcDhwKWxIVEQICBg==";
    static final String MOVE_FILE_PATH = "EREHSwIcDhwKWwwfBhU=";
    static final String MOVE_FOLDER_PATH = "EREHSwIcDhwKWwwfBhUnAQgFFRM=";
    /** The cloud desk's allowance per user, in bytes, as this server is configured. */
    static final long CLOUD_CAPACITY = 1L << 30;

    static class CloudFolder {
        int id;
        int userId;
        int cate;
        String name;
        String createTime;
        /** the files, in their order */
        final List<CloudFile> files = new ArrayList<>();
    }

    static class CloudFile {
        int id;
        int userId;
        int cate;
        int folderId;
        String fileName;
        long fileSize;
        String md5;
        String fileUrl;
        String coverUrl;
        int coverWidth;
        int coverHeight;
        String extParam;
        String createTime;
    }

    /** the folders of every user, in their order */
    private final List<CloudFolder> cloudFolders = new ArrayList<>();
    private int nextCloudFolderId = 1;
    private int nextCloudFileId = 1;

    private long usedBytes(int userId, int cate) {
        long used = 0;
        for (CloudFolder f : cloudFolders) {
            if (f.userId == userId && (cate < 0 || f.cate == cate)) {
                for (CloudFile file : f.files) {
                    used += file.fileSize;
                }
            }
        }
        return used;
    }

    private CloudFolder ownFolder(int userId, int folderId) throws ApiError {
        for (CloudFolder f : cloudFolders) {
            if (f.id == folderId && f.userId == userId) {
                return f;
            }
        }
        throw new ApiError(0, "no such folder");
    }

    private CloudFolder folderOfFile(int userId, int fileId) throws ApiError {
        for (CloudFolder f : cloudFolders) {
            if (f.userId == userId) {
                for (CloudFile file : f.files) {
                    if (file.id == fileId) {
                        return f;
                    }
                }
            }
        }
        throw new ApiError(0, "no such file");
    }

    private static JsonObject fileJson(CloudFile f) {
        JsonObject o = new JsonObject();
        o.addProperty("id", f.id);
        o.addProperty("fileId", f.id);
        o.addProperty("userId", f.userId);
        o.addProperty("cate", f.cate);
        o.addProperty("folderId", f.folderId);
        o.addProperty("fileName", f.fileName);
        o.addProperty("fileSize", f.fileSize);
        o.addProperty("md5", f.md5);
        o.addProperty("fileUrl", f.fileUrl);
        o.addProperty("coverUrl", f.coverUrl);
        o.addProperty("thumbImageUrl", f.coverUrl);
        o.addProperty("previewImageUrl", f.coverUrl);
        o.addProperty("coverWidth", f.coverWidth);
        o.addProperty("coverHeight", f.coverHeight);
        o.addProperty("extParam", f.extParam);
        o.addProperty("createTime", f.createTime);
        o.addProperty("status", 1);
        return o;
    }

    private static JsonArray filePage(List<CloudFile> files, int pageNo, int pageSize) {
        JsonArray out = new JsonArray();
        int size = Math.max(1, pageSize);
        int from = (Math.max(1, pageNo) - 1) * size;
        for (int i = from; i < Math.min(files.size(), from + size); i++) {
            out.add(fileJson(files.get(i)));
        }
        return out;
    }

    /** CloudDeskInfoResult: {data: {description, maxSize, usedSize: [{cate, fileSize}]}}. */
    private JsonObject cloudInfo(Request r) throws ApiError {
        int userId = r.require("userId");
        synchronized (state) {
            user(userId);
            java.util.Map<Integer, Long> byCate = new java.util.TreeMap<>();
            for (CloudFolder f : cloudFolders) {
                if (f.userId == userId) {
                    byCate.merge(f.cate, usedBytes(userId, f.cate), (a, b) -> a);
                }
            }
            JsonArray used = new JsonArray();
            for (java.util.Map.Entry<Integer, Long> e : byCate.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("cate", e.getKey());
                o.addProperty("fileSize", e.getValue());
                used.add(o);
            }
            JsonObject data = new JsonObject();
            data.addProperty("description", "");
            data.addProperty("maxSize", CLOUD_CAPACITY);
            data.add("usedSize", used);
            return ApiServer.ok(data);
        }
    }

    /** A new folder of a category; data: its id. */
    private JsonObject createFolder(Request r) throws ApiError {
        int userId = r.require("userId");
        String name = r.requireText("name").trim();
        synchronized (state) {
            user(userId);
            int cate = r.integer("cate", 0);
            for (CloudFolder f : cloudFolders) {
                if (f.userId == userId && f.cate == cate && f.name.equals(name)) {
                    throw new ApiError(0, "a folder of that name exists");
                }
            }
            CloudFolder f = new CloudFolder();
            f.id = nextCloudFolderId++;
            f.userId = userId;
            f.cate = cate;
            f.name = name;
            f.createTime = ApiState.now();
            cloudFolders.add(f);
            return ApiServer.ok(new com.google.gson.JsonPrimitive(f.id));
        }
    }

    /** CloudGetFolderListResult: the user's folders of a category in order, each with its first rootPageSize files (none with onlyFolder 1). */
    private JsonObject folderList(Request r) throws ApiError {
        int userId = r.require("userId");
        int cate = r.integer("cate", 0);
        boolean onlyFolder = r.integer("onlyFolder", 0) == 1;
        int rootPageSize = r.integer("rootPageSize", 20);
        synchronized (state) {
            List<CloudFolder> mine = new ArrayList<>();
            for (CloudFolder f : cloudFolders) {
                if (f.userId == userId && f.cate == cate) {
                    mine.add(f);
                }
            }
            int size = Math.max(1, r.integer("pageSize", 20));
            int from = (Math.max(1, r.integer("pageNo", 1)) - 1) * size;
            JsonArray data = new JsonArray();
            for (int i = from; i < Math.min(mine.size(), from + size); i++) {
                CloudFolder f = mine.get(i);
                JsonObject o = new JsonObject();
                o.addProperty("id", f.id);
                o.addProperty("orderId", i);
                o.addProperty("orderSeq", i);
                o.addProperty("name", f.name);
                o.addProperty("cate", f.cate);
                o.addProperty("userId", f.userId);
                o.addProperty("fileCount", f.files.size());
                long bytes = 0;
                for (CloudFile file : f.files) {
                    bytes += file.fileSize;
                }
                o.addProperty("fileSize", bytes);
                o.addProperty("createTime", f.createTime);
                o.addProperty("status", 1);
                if (!onlyFolder) {
                    o.add("files", filePage(f.files, 1, rootPageSize));
                    o.addProperty("hasMore", f.files.size() > rootPageSize);
                }
                data.add(o);
            }
            return ApiServer.ok(data);
        }
    }

    /** CloudGetFileListResult: one page of a folder's files. */
    private JsonObject fileList(Request r) throws ApiError {
        int userId = r.require("userId");
        synchronized (state) {
            CloudFolder f = ownFolder(userId, r.require("folderId"));
            return ApiServer.ok(filePage(f.files, r.integer("pageNo", 1), r.integer("pageSize", 20)));
        }
    }

    /** CloudSearchResult: the user's files of a category whose name contains keyword, {data, hasMore}. */
    private JsonObject searchFiles(Request r) throws ApiError {
        int userId = r.require("userId");
        int cate = r.integer("cate", 0);
        String keyword = r.str("keyword", "");
        synchronized (state) {
            List<CloudFile> found = new ArrayList<>();
            for (CloudFolder f : cloudFolders) {
                if (f.userId == userId && f.cate == cate) {
                    for (CloudFile file : f.files) {
                        if (file.fileName != null && file.fileName.contains(keyword)) {
                            found.add(file);
                        }
                    }
                }
            }
            int pageNo = r.integer("pageNo", 1);
            int pageSize = Math.max(1, r.integer("pageSize", 20));
            JsonObject o = ApiServer.ok(filePage(found, pageNo, pageSize));
            o.addProperty("hasMore", Math.max(1, pageNo) * pageSize < found.size());
            return o;
        }
    }

    /** The file moves into folderId, between prevId and nextId (0: an end). */
    private JsonObject moveFile(Request r) throws ApiError {
        int userId = r.require("userId");
        int id = r.require("id");
        synchronized (state) {
            CloudFolder from = folderOfFile(userId, id);
            CloudFolder to = ownFolder(userId, r.require("folderId"));
            CloudFile moving = null;
            for (CloudFile file : from.files) {
                if (file.id == id) {
                    moving = file;
                }
            }
            from.files.remove(moving);
            moving.folderId = to.id;
            int prevId = r.integer("prevId", 0);
            int nextId = r.integer("nextId", 0);
            int at = prevId == 0 && nextId == 0 ? to.files.size() : prevId == 0 ? 0 : to.files.size();
            for (int i = 0; i < to.files.size(); i++) {
                if (prevId != 0 && to.files.get(i).id == prevId) {
                    at = i + 1;
                } else if (prevId == 0 && to.files.get(i).id == nextId) {
                    at = i;
                }
            }
            to.files.add(at, moving);
        }
        return ApiServer.ok();
    }

    /** The folder moves between prevFolderId and nextFolderId (0: an end) among the user's folders. */
    private JsonObject moveFolder(Request r) throws ApiError {
        int userId = r.require("userId");
        synchronized (state) {
            CloudFolder moving = ownFolder(userId, r.require("folderId"));
            int prevId = r.integer("prevFolderId", 0);
            int nextId = r.integer("nextFolderId", 0);
            cloudFolders.remove(moving);
            int at = cloudFolders.size();
            for (int i = 0; i < cloudFolders.size(); i++) {
                CloudFolder f = cloudFolders.get(i);
                if (prevId != 0 && f.id == prevId) {
                    at = i + 1;
                } else if (prevId == 0 && f.id == nextId) {
                    at = i;
                }
            }
            cloudFolders.add(at, moving);
        }
        return ApiServer.ok();
    }

    /** CloudHasSameResult: {data: {file (the user's file of the same md5 and size, if any), freeSize}}. */
    private JsonObject hasSame(Request r) throws ApiError {
        int userId = r.require("userId");
        String md5 = r.requireText("md5");
        long size = Long.parseLong(r.str("fileSize", "0"));
        synchronized (state) {
            user(userId);
            JsonObject data = new JsonObject();
            for (CloudFolder f : cloudFolders) {
                if (f.userId == userId) {
                    for (CloudFile file : f.files) {
                        if (md5.equals(file.md5) && file.fileSize == size && !data.has("file")) {
                            data.add("file", fileJson(file));
                        }
                    }
                }
            }
            data.addProperty("freeSize", CLOUD_CAPACITY - usedBytes(userId, -1));
            return ApiServer.ok(data);
        }
    }

    /** A file stored in file storage joins one of the user's folders, within the allowance. */
    private JsonObject upload(Request r, boolean idOnly) throws ApiError {
        int userId = r.require("userId");
        String fileUrl = r.requireText("fileUrl");
        long size = Long.parseLong(r.str("fileSize", "0"));
        synchronized (state) {
            user(userId);
            CloudFolder folder = ownFolder(userId, r.require("folderId"));
            if (usedBytes(userId, -1) + size > CLOUD_CAPACITY) {
                throw new ApiError(0, "not enough cloud space");
            }
            CloudFile f = new CloudFile();
            f.id = nextCloudFileId++;
            f.userId = userId;
            f.cate = r.integer("cate", folder.cate);
            f.folderId = folder.id;
            f.fileName = r.str("fileName", "");
            f.fileSize = size;
            f.md5 = r.str("md5", "");
            f.fileUrl = fileUrl;
            f.coverUrl = r.str("coverUrl", "");
            f.coverWidth = r.integer("coverWidth", 0);
            f.coverHeight = r.integer("coverHeight", 0);
            f.extParam = r.str("extParam", "");
            f.createTime = ApiState.now();
            folder.files.add(f);
            if (idOnly) {
                return ApiServer.ok(new com.google.gson.JsonPrimitive(f.id));
            }
            JsonObject data = new JsonObject();
            data.addProperty("id", f.id);
            data.addProperty("fileUrl", f.fileUrl);
            data.addProperty("coverUrl", f.coverUrl);
            return ApiServer.ok(data);
        }
    }

    /** type 1: folders (with their files), type 2: files; only the user's own. */
    private JsonObject deleteCloudItems(Request r) throws ApiError {
        int userId = r.require("userId");
        int type = r.require("type");
        List<Integer> ids = r.integers("ids");
        synchronized (state) {
            if (ids.isEmpty()) {
                throw new ApiError(0, "nothing to delete");
            }
            for (int id : ids) {
                if (type == 1) {
                    cloudFolders.remove(ownFolder(userId, id));
                } else {
                    CloudFolder f = folderOfFile(userId, id);
                    f.files.removeIf(file -> file.id == id);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("freeSize", CLOUD_CAPACITY - usedBytes(userId, -1));
            return ApiServer.ok(data);
        }
    }

    /** type 1: a folder, type 2: a file gets a new name. */
    private JsonObject renameCloudItem(Request r) throws ApiError {
        int userId = r.require("userId");
        int id = r.require("id");
        String name = r.requireText("name").trim();
        synchronized (state) {
            if (r.require("type") == 1) {
                ownFolder(userId, id).name = name;
            } else {
                for (CloudFile file : folderOfFile(userId, id).files) {
                    if (file.id == id) {
                        file.fileName = name;
                    }
                }
            }
        }
        return ApiServer.ok();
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
