// Stand-in for the app's API server: sign-in (SMS code or password), registration, user info and
// follows.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.List;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Request;

class AccountRoutes {

    private final ApiState state;
    private final SecureRandom random = new SecureRandom();

    AccountRoutes(ApiState state) {
        this.state = state;
    }

    void register(ApiServer server) {
        server.route("api/login/smsCode", this::sendSmsCode);
        server.route("api/login/checkSmsCode", this::checkSmsCode);
        server.route("api/login/checkCodeAndLogin", this::checkCodeAndLogin);
        server.route("api/login/checkCodeAndRegistWithPwd", this::registerWithPassword);
        server.route("api/user/phoneLogin", this::phoneLogin);
        server.route("api/login/resetPassword", this::resetPassword);
        server.route("api/user/getPerson", this::getPerson);
        server.route("api/user/follow", r -> follow(r, true));
        server.route("api/user/unFollow", r -> follow(r, false));
        server.route("api/user/getFans", r -> userList(r, true));
        server.route("api/user/getAttention", r -> userList(r, false));
        server.route("api/dictionary/allV2", this::dictionary);
        server.route("api/black/black", r -> black(r, true));
        server.route("api/black/unBlack", r -> black(r, false));
        server.route("api/black/getAllBlackUsers", this::blackList);
        server.route("api/user/mask", this::mask);
        server.route("api/user/maskList", this::maskList);
        server.route("api/search/searchUser", this::searchUser);
    }

    private ApiState.User user(int id) throws ApiError {
        ApiState.User u = state.users.get(id);
        if (u == null) {
            throw new ApiError(0, "no such user: " + id);
        }
        return u;
    }

    /** Makes a code for the phone and keeps it; checkCodeAndLogin and the register call take it. */
    private JsonObject sendSmsCode(Request r) throws ApiError {
        String phone = r.requireText("phone");
        String code = String.format("%06d", random.nextInt(1000000));
        synchronized (state) {
            state.smsCodes.put(phone, code);
            state.smsCodeTimes.put(phone, System.currentTimeMillis());
        }
        return ApiServer.ok();
    }

    private void checkCode(String phone, String code) throws ApiError {
        String sent = state.sentCode(phone);
        if (sent == null || !sent.equals(code)) {
            throw new ApiError(0, "wrong verification code");
        }
    }

    private JsonObject checkSmsCode(Request r) throws ApiError {
        checkCode(r.requireText("phone"), r.requireText("code"));
        return ApiServer.ok();
    }

    /** Signs in with a code sent to the phone; a phone seen for the first time gets a new account. */
    private JsonObject checkCodeAndLogin(Request r) throws ApiError {
        String phone = r.requireText("phone");
        checkCode(phone, r.requireText("code"));
        synchronized (state) {
            state.smsCodes.remove(phone);
            ApiState.User u = state.userByPhone(phone);
            if (u == null) {
                u = state.newUser(phone, r.str("zone", "86"), null, null);
            }
            state.newToken(u);
            return ApiServer.ok(state.loginJson(u));
        }
    }

    private JsonObject registerWithPassword(Request r) throws ApiError {
        String phone = r.requireText("phone");
        String password = r.requireText("password");
        checkCode(phone, r.requireText("code"));
        synchronized (state) {
            if (state.userByPhone(phone) != null) {
                throw new ApiError(ApiState.STATUS_PHONE_REGISTERED, "this phone already has an account");
            }
            state.smsCodes.remove(phone);
            state.newUser(phone, r.str("zone", "86"), r.str("nick"), password);
        }
        return ApiServer.ok();
    }

    private JsonObject phoneLogin(Request r) throws ApiError {
        String phone = r.requireText("phone");
        String password = r.requireText("password");
        synchronized (state) {
            ApiState.User u = state.userByPhone(phone);
            if (u == null || u.password == null || !u.password.equals(password)) {
                throw new ApiError(0, "wrong phone or password");
            }
            state.newToken(u);
            return ApiServer.ok(state.loginJson(u));
        }
    }

    private JsonObject resetPassword(Request r) throws ApiError {
        String phone = r.requireText("phone");
        checkCode(phone, r.requireText("code"));
        synchronized (state) {
            ApiState.User u = state.userByPhone(phone);
            if (u == null) {
                throw new ApiError(0, "no account for this phone");
            }
            state.smsCodes.remove(phone);
            u.password = r.requireText("password");
        }
        return ApiServer.ok();
    }

    /** The user itself (no envelope: the app reads this answer as the user). */
    private JsonObject getPerson(Request r) throws ApiError {
        int userId = r.require("userId");
        int visitorId = r.integer("visitorId", userId);
        synchronized (state) {
            return state.userJson(user(userId), visitorId);
        }
    }

    private JsonObject follow(Request r, boolean follow) throws ApiError {
        int userId = r.require("userId");
        int attentionId = r.require("attentionId");
        synchronized (state) {
            user(userId);
            user(attentionId);
            if (userId == attentionId) {
                throw new ApiError(0, "cannot follow yourself");
            }
            if (follow && state.blocked(attentionId, userId)) {
                throw new ApiError(0, "this user has blocked you");
            }
            if (follow) {
                if (state.following.computeIfAbsent(userId, k -> new java.util.LinkedHashSet<>()).add(attentionId)) {
                    state.notify(attentionId, userId, SocialRoutes.MSG_FOLLOW, 0, 0, "");
                }
            } else if (state.following.containsKey(userId)) {
                state.following.get(userId).remove(attentionId);
            }
        }
        return ApiServer.ok();
    }

    /**
     * The app's dictionary: the configured entries (ApiState.dictionary) as static configs, and the
     * signed-in user's chat signature (issued by the chat service stand-in) as the "userSig" entry.
     */
    private JsonObject dictionary(Request r) {
        int userId = r.integer("userId", 0);
        JsonArray statics = new JsonArray();
        JsonArray dynamics = new JsonArray();
        synchronized (state) {
            for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : state.dictionary.entrySet()) {
                statics.add(dictItem(e.getKey(), e.getValue()));
            }
            ApiState.User u = state.users.get(userId);
            if (u != null) {
                String id = String.valueOf(u.id);
                com.tencent.imsdk.v2.LocalImServer.registerUser(id, u.nick, u.avatar);
                dynamics.add(dictItem("userSig", new com.google.gson.JsonPrimitive(
                        com.tencent.imsdk.v2.LocalImServer.issueUserSig(id))));
            }
        }
        JsonObject data = new JsonObject();
        data.add("staticConfigs", statics);
        data.add("dynamicsConfig", dynamics);
        return ApiServer.ok(data);
    }

    private static JsonObject dictItem(String key, com.google.gson.JsonElement values) {
        JsonObject item = new JsonObject();
        item.addProperty("key", key);
        item.add("values", values);
        item.addProperty("lastUpdateTime", ApiState.now());
        return item;
    }

    /** Blocking someone also ends the follows between the two. */
    private JsonObject black(Request r, boolean on) throws ApiError {
        int userId = r.require("userId");
        int blackId = r.require("blackId");
        synchronized (state) {
            user(userId);
            user(blackId);
            if (on) {
                state.blacks.computeIfAbsent(userId, k -> new java.util.LinkedHashSet<>()).add(blackId);
                if (state.following.containsKey(userId)) {
                    state.following.get(userId).remove(blackId);
                }
                if (state.following.containsKey(blackId)) {
                    state.following.get(blackId).remove(userId);
                }
            } else if (state.blacks.containsKey(userId)) {
                state.blacks.get(userId).remove(blackId);
            }
        }
        return ApiServer.ok();
    }

    private JsonObject page(List<Integer> ids, int pageNo, int pageSize, int visitorId) {
        JsonArray users = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(ids.size(), pageNo * pageSize); i++) {
            users.add(state.userJson(state.users.get(ids.get(i)), visitorId));
        }
        JsonObject o = ApiServer.ok();
        o.addProperty("count", ids.size());
        o.add("users", users);
        return o;
    }

    private JsonObject blackList(Request r) throws ApiError {
        int userId = r.require("userId");
        synchronized (state) {
            java.util.Set<Integer> set = state.blacks.get(userId);
            return page(set == null ? new java.util.ArrayList<>() : new java.util.ArrayList<>(set),
                    Math.max(1, r.integer("pageNo", 1)), 20, userId);
        }
    }

    /** action 0 clears the mark, 1 blocks the user's works from the feeds, 2 marks a special follow. */
    private JsonObject mask(Request r) throws ApiError {
        int userId = r.require("userId");
        int attentionId = r.require("attentionId");
        int action = r.require("action");
        synchronized (state) {
            user(userId);
            user(attentionId);
            if (action == 0) {
                state.masks.remove(userId + ":" + attentionId);
            } else if (action == 1 || action == 2) {
                state.masks.put(userId + ":" + attentionId, action);
            } else {
                throw new ApiError(0, "unknown action " + action);
            }
        }
        return ApiServer.ok();
    }

    private JsonObject maskList(Request r) throws ApiError {
        int userId = r.require("userId");
        int maskState = r.require("maskState");
        synchronized (state) {
            List<Integer> ids = new java.util.ArrayList<>();
            String prefix = userId + ":";
            for (java.util.Map.Entry<String, Integer> e : state.masks.entrySet()) {
                if (e.getKey().startsWith(prefix) && e.getValue() == maskState) {
                    ids.add(Integer.parseInt(e.getKey().substring(prefix.length())));
                }
            }
            return page(ids, Math.max(1, r.integer("pageNo", 1)), 20, userId);
        }
    }

    private JsonObject searchUser(Request r) throws ApiError {
        String content = r.requireText("content").toLowerCase();
        int visitorId = r.integer("userId", 0);
        synchronized (state) {
            List<Integer> ids = new java.util.ArrayList<>();
            for (ApiState.User u : state.users.values()) {
                if (u.nick != null && u.nick.toLowerCase().contains(content)) {
                    ids.add(u.id);
                }
            }
            return page(ids, Math.max(1, r.integer("pageNo", 1)), Math.max(1, r.integer("pageSize", 20)), visitorId);
        }
    }

    /** Fans or followed users of userId, a page at a time: {"count":n,"users":[...]}. */
    private JsonObject userList(Request r, boolean fans) throws ApiError {
        int userId = r.require("userId");
        int visitorId = r.integer("visitorId", userId);
        int pageNo = Math.max(1, r.integer("pageNo", 1));
        int pageSize = Math.max(1, r.integer("pageSize", 20));
        synchronized (state) {
            user(userId);
            List<Integer> ids = fans ? state.fansOf(userId) : state.attentionsOf(userId);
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
}
