// Stand-in for the app's API server: a user's level (from the works, likes and fans the server
// keeps) and the medals the user has earned with them.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Request;

class LevelRoutes {

    /** The paths of TodayLevelInfoParam, LevelQueueInfoParam and MedalListParam: hidden strings, kept exactly as the app sends them. */
    static final String TODAY_LEVEL_PATH = "EREHSw0VFwwCWwgeFh8=";
    static final String LEVEL_QUEUE_PATH = "EREHSw0VFwwCWxAFFQUEJwoHHw==";
    static final String MEDAL_LIST_PATH = "EREHSxQDBBtBEwQEPRUFDwgS";

    private final ApiState state;

    LevelRoutes(ApiState state) {
        this.state = state;
    }

    void register(ApiServer server) {
        server.route(TODAY_LEVEL_PATH, this::todayLevel);
        server.route(LEVEL_QUEUE_PATH, this::levelQueue);
        server.route(MEDAL_LIST_PATH, this::medals);
    }

    /** TodayLevelInfoBean: {exp, levelInfo: {level, minExp}} of the asked user. */
    private JsonObject todayLevel(Request r) throws ApiError {
        int userId = r.require("userId");
        synchronized (state) {
            if (!state.users.containsKey(userId)) {
                throw new ApiError(0, "no such user");
            }
            int level = state.level(userId);
            JsonObject info = new JsonObject();
            info.addProperty("level", level);
            info.addProperty("minExp", state.levelExp[level]);
            JsonObject data = new JsonObject();
            data.addProperty("exp", state.exp(userId));
            data.add("levelInfo", info);
            return ApiServer.ok(data);
        }
    }

    /** LevelQueueInfoBean: {myIndex, runIndex}: the user's place in the level recount queue (from 1; 0: not queued) and how many have been run. */
    private JsonObject levelQueue(Request r) throws ApiError {
        int userId = r.require("userId");
        JsonObject data = new JsonObject();
        synchronized (state) {
            data.addProperty("myIndex", state.levelQueue.indexOf(userId) + 1);
            data.addProperty("runIndex", state.levelQueueRun);
        }
        return ApiServer.ok(data);
    }

    /**
     * MedalResult: {medal, medalAllCount, medalGettedCount}: per medal group the highest level the user
     * has earned (or its first level, not earned); all on page 1.
     */
    private JsonObject medals(Request r) throws ApiError {
        return ApiServer.ok(medalsOf(state, r.require("userId"), r.integer("pageNo", 1)));
    }

    /** The MedalResult data of the user; the profile (getPerson) shows the earned ones of page 1. */
    static JsonObject medalsOf(ApiState state, int userId, int pageNo) {
        JsonArray medal = new JsonArray();
        int all = 0, got = 0;
        synchronized (state) {
            for (int[] g : state.medalGroups) {
                int count = state.medalCount(userId, g[1]);
                int level = 0;
                for (int l = 1; l < g.length - 1; l++) {
                    all++;
                    if (count >= g[l + 1]) {
                        level = l;
                        got++;
                    }
                }
                if (pageNo > 1) {
                    continue;
                }
                JsonObject m = new JsonObject();
                m.addProperty("fullId", g[0] + "_" + Math.max(level, 1));
                m.addProperty("group", g[0]);
                m.addProperty("level", Math.max(level, 1));
                m.addProperty("isGetted", level > 0);
                medal.add(m);
            }
        }
        JsonObject data = new JsonObject();
        data.add("medal", medal);
        data.addProperty("medalAllCount", all);
        data.addProperty("medalGettedCount", got);
        return data;
    }
}
