// Stand-in for the app's API server: rating works (scores per key), the rating test that decides
// whether a user's ratings count, and recommendation votes.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Request;

class EvaluateRoutes {

    /** A test score this far from the work's score counts as wrong. */
    static final float TEST_TOLERANCE = 1.5f;
    /** Percent of right answers that gives the user's ratings weight (level 2 or better). */
    static final int TEST_PASS = 60;
    /** Percent of right answers for the best level (1). */
    static final int TEST_BEST = 90;

    private final ApiState state;
    /** work id -> (user id -> (key -> score)) */
    private final Map<Integer, Map<Integer, Map<String, Float>>> scores = new HashMap<>();
    /** user id -> last test result in percent */
    private final Map<Integer, Integer> testResults = new HashMap<>();
    /** "userId:workId" -> vote */
    private final Map<String, Integer> votes = new LinkedHashMap<>();

    EvaluateRoutes(ApiState state) {
        this.state = state;
    }

    void register(ApiServer server) {
        server.route("api/evaluate/score", this::score);
        server.route("api/evaluate/getList", this::list);
        server.route("api/evaluate/getTestList", this::testList);
        server.route("api/evaluate/submitTest", this::submitTest);
        server.route("api/evaluate/hasScoreWeight", this::hasScoreWeight);
        server.route("api/evaluate/vote", this::vote);
        server.route("api/evaluate/recommend", this::recommend);
        server.route("api/evaluate/editRecommend", this::editRecommend);
        server.route("api/recommend/cancelRecommend", this::cancelRecommend);
        server.route("api/evaluate/recovery", this::recovery);
    }

    private float meanOf(Map<String, Float> byKey) {
        float sum = 0;
        for (float v : byKey.values()) {
            sum += v;
        }
        return byKey.isEmpty() ? 0 : sum / byKey.size();
    }

    /** The work's score: the mean of the raters' means, leaving out one user (0 = none). */
    private float actual(int workId, int leaveOut) {
        Map<Integer, Map<String, Float>> byUser = scores.get(workId);
        float sum = 0;
        int n = 0;
        if (byUser != null) {
            for (Map.Entry<Integer, Map<String, Float>> e : byUser.entrySet()) {
                if (e.getKey() != leaveOut) {
                    sum += meanOf(e.getValue());
                    n++;
                }
            }
        }
        return n == 0 ? -1 : sum / n;
    }

    private JsonObject ratedWork(ApiState.Work w, int userId) {
        JsonObject o = state.workJson(w, userId);
        Map<Integer, Map<String, Float>> byUser = scores.get(w.id);
        Map<String, Float> mine = byUser == null ? null : byUser.get(userId);
        o.addProperty("scoreMine", mine == null ? 0 : Math.round(meanOf(mine)));
        float actual = actual(w.id, 0);
        o.addProperty("scoreActual", actual < 0 ? 0 : Math.round(actual));
        return o;
    }

    /** Scores the work by each field (key -> value); answers each key's mean over all raters. */
    private JsonObject score(Request r) throws ApiError {
        int userId = r.require("userId");
        int workId = r.require("workId");
        Map<String, Float> given = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : r.params.entrySet()) {
            if (e.getKey().equals("userId") || e.getKey().equals("workId")) {
                continue;
            }
            try {
                given.put(e.getKey(), Float.parseFloat(e.getValue().get(0)));
            } catch (NumberFormatException ignored) {
                // not a score
            }
        }
        if (given.isEmpty()) {
            throw new ApiError(0, "no scores");
        }
        synchronized (state) {
            ApiState.Work w = state.works.get(workId);
            if (w == null || w.deleted) {
                throw new ApiError(0, "this work does not exist");
            }
            if (w.userId == userId) {
                throw new ApiError(0, "cannot rate your own work");
            }
            Map<Integer, Map<String, Float>> byUser = scores.computeIfAbsent(workId, k -> new LinkedHashMap<>());
            byUser.put(userId, given);
            JsonArray data = new JsonArray();
            for (String key : given.keySet()) {
                float sum = 0;
                int n = 0;
                for (Map<String, Float> each : byUser.values()) {
                    if (each.containsKey(key)) {
                        sum += each.get(key);
                        n++;
                    }
                }
                JsonObject item = new JsonObject();
                item.addProperty("key", key);
                item.addProperty("value", sum / n);
                data.add(item);
            }
            return ApiServer.ok(data);
        }
    }

    /** type 1: the works the user rated; otherwise the works left for the user to rate. */
    private JsonObject list(Request r) throws ApiError {
        int userId = r.require("userId");
        boolean rated = r.integer("type", 0) == 1;
        int pageNo = Math.max(1, r.integer("pageNo", 1));
        synchronized (state) {
            List<ApiState.Work> found = new ArrayList<>();
            for (ApiState.Work w : state.works.values()) {
                Map<Integer, Map<String, Float>> byUser = scores.get(w.id);
                boolean mine = byUser != null && byUser.containsKey(userId);
                if (!w.deleted && w.userId != userId && mine == rated) {
                    found.add(0, w);
                }
            }
            JsonArray data = new JsonArray();
            for (int i = (pageNo - 1) * 20; i < Math.min(found.size(), pageNo * 20); i++) {
                data.add(ratedWork(found.get(i), userId));
            }
            return ApiServer.ok(data);
        }
    }

    /** The test: works others have rated, which the user has not. */
    private JsonObject testList(Request r) throws ApiError {
        int userId = r.require("userId");
        synchronized (state) {
            JsonArray data = new JsonArray();
            for (ApiState.Work w : state.works.values()) {
                if (!w.deleted && w.userId != userId && actual(w.id, userId) >= 0) {
                    data.add(state.workJson(w, userId));
                }
            }
            return ApiServer.ok(data);
        }
    }

    private JsonObject submitTest(Request r) throws ApiError {
        int userId = r.require("userId");
        List<Integer> workIds = r.integers("workIds");
        List<String> given = r.params.get("score");
        if (workIds.isEmpty() || given == null || given.size() != workIds.size()) {
            throw new ApiError(0, "each work needs one score");
        }
        synchronized (state) {
            JsonArray wrong = new JsonArray();
            int right = 0;
            for (int i = 0; i < workIds.size(); i++) {
                ApiState.Work w = state.works.get(workIds.get(i));
                float actual = w == null ? -1 : actual(w.id, userId);
                if (actual < 0) {
                    throw new ApiError(0, "not a test work: " + workIds.get(i));
                }
                if (Math.abs(Float.parseFloat(given.get(i)) - actual) <= TEST_TOLERANCE) {
                    right++;
                } else {
                    JsonObject o = state.workJson(w, userId);
                    o.addProperty("scoreMine", Math.round(Float.parseFloat(given.get(i))));
                    o.addProperty("scoreActual", Math.round(actual));
                    wrong.add(o);
                }
            }
            int result = right * 100 / workIds.size();
            testResults.put(userId, result);
            JsonObject data = new JsonObject();
            // the level the app shows: 1 best (>= 90% right), 2 passed (>= 60%), 3 not passed
            data.addProperty("scoreResult", result >= TEST_BEST ? 1 : result >= TEST_PASS ? 2 : 3);
            data.add("errorScore", wrong);
            return ApiServer.ok(data);
        }
    }

    private JsonObject hasScoreWeight(Request r) throws ApiError {
        int userId = r.require("userId");
        synchronized (state) {
            Integer result = testResults.get(userId);
            return ApiServer.ok(new com.google.gson.JsonPrimitive(result != null && result >= TEST_PASS ? 1 : 0));
        }
    }

    private JsonObject vote(Request r) throws ApiError {
        int userId = r.require("userId");
        int workId = r.require("workId");
        synchronized (state) {
            ApiState.Work w = state.works.get(workId);
            if (w == null || w.deleted) {
                throw new ApiError(0, "this work does not exist");
            }
            votes.put(userId + ":" + workId, r.require("vote"));
        }
        return ApiServer.ok();
    }

    private ApiState.Work work(int workId) throws ApiError {
        ApiState.Work w = state.works.get(workId);
        if (w == null || w.deleted) {
            throw new ApiError(0, "this work does not exist");
        }
        return w;
    }

    private void knownType(int recommendType) throws ApiError {
        for (String[] t : state.recommendTypes) {
            if (Integer.parseInt(t[0]) == recommendType) {
                return;
            }
        }
        throw new ApiError(0, "no such recommendation type");
    }

    /** A rater whose ratings count (passed the rating test) recommends someone else's work into a feed type. */
    private JsonObject recommend(Request r) throws ApiError {
        int userId = r.require("userId");
        int type = r.require("recommendType");
        synchronized (state) {
            ApiState.Work w = work(r.require("workId"));
            if (w.userId == userId) {
                throw new ApiError(0, "you cannot recommend your own work");
            }
            Integer result = testResults.get(userId);
            if (result == null || result < TEST_PASS) {
                throw new ApiError(0, "pass the rating test first");
            }
            knownType(type);
            w.recommendType = type;
            w.unrecommended = false;
        }
        return ApiServer.ok();
    }

    /** The author chooses the feed type (and style) the work is recommended under. */
    private JsonObject editRecommend(Request r) throws ApiError {
        int userId = r.require("userId");
        int type = r.require("recommendType");
        synchronized (state) {
            ApiState.Work w = work(r.require("workId"));
            if (w.userId != userId) {
                throw new ApiError(0, "not your work");
            }
            knownType(type);
            w.recommendType = type;
            w.recommendStyle = r.integer("recommendStyle", w.recommendStyle);
            w.unrecommended = false;
        }
        return ApiServer.ok();
    }

    /** The author takes the work out of the recommended feed. */
    private JsonObject cancelRecommend(Request r) throws ApiError {
        int userId = r.require("userId");
        synchronized (state) {
            ApiState.Work w = work(r.require("workId"));
            if (w.userId != userId) {
                throw new ApiError(0, "not your work");
            }
            w.unrecommended = true;
        }
        return ApiServer.ok();
    }

    /** The author brings back a deleted work (one of api/evaluate/getRecoveryList). */
    private JsonObject recovery(Request r) throws ApiError {
        int userId = r.require("userId");
        synchronized (state) {
            ApiState.Work w = state.works.get(r.require("workId"));
            if (w == null || !w.deleted || w.userId != userId) {
                throw new ApiError(0, "no such deleted work of yours");
            }
            w.deleted = false;
        }
        return ApiServer.ok();
    }
}
