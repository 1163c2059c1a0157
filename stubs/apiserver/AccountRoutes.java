// Stand-in for the app's API server: sign-in (SMS code or password), the devices signed in,
// registration, user info and follows.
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
        server.route("api/user/updateProfile", this::updateProfile);
        server.route("api/user/takeAnAlias", this::takeAlias);
        server.route("api/user/getAliasMap", this::aliasMap);
        server.route("api/user/saveUserHeadBox", this::saveHeadBox);
        server.route("api/user/resetUserBackgroundUrl", this::resetBackground);
        server.route("api/user/getTips", this::riskTips);
        server.route("api/safe/info", this::securityInfo);
        server.route("api/ad/reportShow", this::adShown);
        server.route("api/log/uploadNetworkLog", this::networkLog);
        server.route("api/log/uploadDrawLog", r -> logBatch(r, "drawLog"));
        server.route("api/log/uploadBussinessLog", r -> logBatch(r, "businessLog"));
        server.route("api/log/uploadCommonTxtLog", r -> logBatch(r, "commonTxtLog"));
        server.route("api/log/upload", r -> logBatch(r, "log"));
        // NetPresenter params (security screens): paths are their url() as the app sends it
        server.route(SECURITY_INFO_PATH, this::securityInfo);
        server.route(CHANGE_PHONE_PATH, this::changePhone);
        server.route(UNBIND_THIRD_PATH, this::unbindThird);
        server.route(DEVICE_LIST_PATH, this::deviceList);
        server.route(DEVICE_DEL_PATH, this::deviceDelete);
    }

    /** Changes what is sent of userId's profile (sex; nick, avatar, addr, instruction, backgroundUrl); data: the user. */
    private JsonObject updateProfile(Request r) throws ApiError {
        synchronized (state) {
            ApiState.User u = user(r.require("userId"));
            String nick = r.str("nick");
            if (nick != null && nick.trim().isEmpty()) {
                throw new ApiError(0, "the nickname is empty");
            }
            u.nick = nick == null ? u.nick : nick.trim();
            u.sex = r.integer("sex", u.sex);
            u.avatar = r.str("avatar", u.avatar);
            u.addr = r.str("addr", u.addr);
            u.instruction = r.str("instruction", u.instruction);
            u.backgroundUrl = r.str("backgroundUrl", u.backgroundUrl);
            return ApiServer.ok(state.loginJson(u));
        }
    }

    /** userId gives attentionId an alias (remark name); an empty alias removes it. */
    private JsonObject takeAlias(Request r) throws ApiError {
        int userId = r.require("userId");
        int attentionId = r.require("attentionId");
        String alias = r.str("alias", "").trim();
        synchronized (state) {
            user(userId);
            user(attentionId);
            if (alias.isEmpty()) {
                state.aliases.remove(userId + ":" + attentionId);
            } else {
                state.aliases.put(userId + ":" + attentionId, alias);
            }
            state.aliasVersion++;
        }
        return ApiServer.ok();
    }

    /** AliasMapResult: {version, data: [{id, alias, attentionId, fansId, followStatus, maskState}]}. */
    private JsonObject aliasMap(Request r) throws ApiError {
        int userId = r.require("userId");
        synchronized (state) {
            user(userId);
            JsonArray data = new JsonArray();
            int id = 0;
            for (java.util.Map.Entry<String, String> e : state.aliases.entrySet()) {
                id++;
                String[] ids = e.getKey().split(":");
                if (Integer.parseInt(ids[0]) != userId) {
                    continue;
                }
                int other = Integer.parseInt(ids[1]);
                JsonObject item = new JsonObject();
                item.addProperty("id", id);
                item.addProperty("alias", e.getValue());
                item.addProperty("attentionId", other);
                item.addProperty("fansId", userId);
                item.addProperty("followStatus", state.followState(userId, other));
                Integer mask = state.masks.get(userId + ":" + other);
                item.addProperty("maskState", mask == null ? 0 : mask);
                data.add(item);
            }
            JsonObject o = ApiServer.ok(data);
            o.addProperty("version", String.valueOf(state.aliasVersion));
            return o;
        }
    }

    /** The head pendant the user wears (0: none). */
    private JsonObject saveHeadBox(Request r) throws ApiError {
        synchronized (state) {
            user(r.require("userId")).headBox = r.integer("headBoxId", 0);
        }
        return ApiServer.ok();
    }

    private JsonObject resetBackground(Request r) throws ApiError {
        synchronized (state) {
            user(r.require("userId")).backgroundUrl = "";
        }
        return ApiServer.ok();
    }

    /** UserRiskTipsResult: no risk control runs here, so no account is frozen and there are no tips. */
    private JsonObject riskTips(Request r) throws ApiError {
        synchronized (state) {
            user(r.require("userId"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("isFrost", 0);
        data.add("tips", new JsonArray());
        data.addProperty("allowChat", true);
        return ApiServer.ok(data);
    }

    /** A splash ad was shown (failReason 0) or could not be: recorded as the analytics stand-in. */
    private JsonObject adShown(Request r) throws ApiError {
        JsonObject entry = new JsonObject();
        entry.addProperty("adId", r.require("adId"));
        entry.addProperty("failReason", r.integer("failReason", 0));
        entry.addProperty("time", ApiState.now());
        state.clientReport("adShow", entry);
        return ApiServer.ok();
    }

    /** A batch of log entries (JSON array body), kept under its kind with the sender's userId. */
    private JsonObject logBatch(Request r, String kind) throws ApiError {
        if (r.json == null || !r.json.isJsonArray()) {
            throw new ApiError(0, "missing log entries");
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("userId", r.integer("userId", 0));
        entry.addProperty("type", r.integer("type", 0));
        entry.add("entries", r.json);
        state.clientReport(kind, entry);
        return ApiServer.ok();
    }

    private int nextNetworkLogId = 1;

    /** The network check's report: kept, answered with UploadResult {data: {requestId, ip, uploadTime}}. */
    private JsonObject networkLog(Request r) throws ApiError {
        logBatch(r, "networkLog");
        JsonObject data = new JsonObject();
        synchronized (state) {
            data.addProperty("requestId", "net-" + nextNetworkLogId++);
        }
        data.addProperty("ip", "127.0.0.1");
        data.addProperty("uploadTime", ApiState.now());
        return ApiServer.ok(data);
    }

    static final String SECURITY_INFO_PATH = "EREHSxIRBwxBHQ8WHw==";
    static final String CHANGE_PHONE_PATH = "EREHSxIRBwxBFggeFD4EGTQJHw8M";
    static final String UNBIND_THIRD_PATH = "EREHSxIRBwxBAQ8SGR4FOgwIAgU=";
    static final String DEVICE_LIST_PATH = "EREHSxIRBwxBEAQGGRMEIg0SBA==";
    static final String DEVICE_DEL_PATH = "EREHSxIRBwxBEAQcNBUXBwcE";

    /** TokenInfo.loginType of a sign-in with a phone (code or password): neither WeChat (1) nor QQ (2). */
    static final int LOGIN_PHONE = 0;

    /**
     * A sign-in with the phone (code or password), the only kind this server has: a new token, and
     * the device it came from (device, appVer, deviceId) joins the account's devices.
     */
    private void startSession(ApiState.User u, Request r) {
        state.newToken(u);
        u.loginType = LOGIN_PHONE;
        state.deviceSignedIn(u, r.str("deviceId", ""), r.str("device", ""), r.str("appVer", ""));
    }

    /** DevicesBean: {data: [{id, deviceId, device, appVer, createTime}]}, the devices signed in to userId. */
    private JsonObject deviceList(Request r) throws ApiError {
        int userId = r.require("userId");
        synchronized (state) {
            user(userId);
            JsonArray data = new JsonArray();
            for (ApiState.Device d : state.devices) {
                if (d.userId == userId) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", d.id);
                    item.addProperty("deviceId", d.deviceId);
                    item.addProperty("device", d.device);
                    item.addProperty("appVer", d.appVer);
                    item.addProperty("createTime", d.createTime);
                    data.add(item);
                }
            }
            return ApiServer.ok(data);
        }
    }

    /** Signs the device tokenId out of userId's account; deviceId is the device asking, which cannot remove itself. */
    private JsonObject deviceDelete(Request r) throws ApiError {
        int userId = r.require("userId");
        int tokenId = r.require("tokenId");
        String asking = r.str("deviceId", "");
        synchronized (state) {
            user(userId);
            for (ApiState.Device d : state.devices) {
                if (d.id == tokenId && d.userId == userId) {
                    if (d.deviceId.equals(asking)) {
                        throw new ApiError(0, "the device in use cannot remove itself");
                    }
                    state.devices.remove(d);
                    return ApiServer.ok();
                }
            }
        }
        throw new ApiError(0, "no such device: " + tokenId);
    }

    /** SecurityBean: {data: {phone, wx, faceStatus, faceOpen}}; no WeChat is ever bound here, no face check done. */
    private JsonObject securityInfo(Request r) throws ApiError {
        synchronized (state) {
            ApiState.User u = user(r.require("userId"));
            JsonObject data = new JsonObject();
            data.addProperty("phone", u.phone);
            data.addProperty("wx", "");
            data.addProperty("faceStatus", 0);
            data.addProperty("faceOpen", false);
            return ApiServer.ok(data);
        }
    }

    /** Moves the account to a new phone: codes sent to the old and the new phone; the new one must be free. */
    private JsonObject changePhone(Request r) throws ApiError {
        int userId = r.require("userId");
        String oldPhone = r.requireText("oldPhone");
        String newPhone = r.requireText("newPhone");
        checkCode(oldPhone, r.requireText("oldCode"));
        checkCode(newPhone, r.requireText("newCode"));
        synchronized (state) {
            ApiState.User u = user(userId);
            if (!oldPhone.equals(u.phone)) {
                throw new ApiError(0, "not the phone of this account");
            }
            if (state.userByPhone(newPhone) != null) {
                throw new ApiError(ApiState.STATUS_PHONE_REGISTERED, "this phone already has an account");
            }
            state.smsCodes.remove(oldPhone);
            state.smsCodes.remove(newPhone);
            u.phone = newPhone;
            u.zone = r.str("newZone", u.zone);
            return ApiServer.ok(state.loginJson(u));
        }
    }

    /** Third-party sign-in (type 3: WeChat) cannot be bound on this server, so there is none to unbind. */
    private JsonObject unbindThird(Request r) throws ApiError {
        synchronized (state) {
            user(r.require("userId"));
        }
        throw new ApiError(0, "no third-party account is bound");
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
            startSession(u, r);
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
            startSession(u, r);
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
            JsonObject person = state.userJson(user(userId), visitorId);
            // the profile's medal row (HHUser's medal, medalAllCount, medalGettedCount): the medals earned
            JsonObject medals = LevelRoutes.medalsOf(state, userId, 1);
            JsonArray earned = new JsonArray();
            for (com.google.gson.JsonElement m : medals.getAsJsonArray("medal")) {
                if (m.getAsJsonObject().get("isGetted").getAsBoolean()) {
                    earned.add(m);
                }
            }
            person.add("medal", earned);
            person.add("medalAllCount", medals.get("medalAllCount"));
            person.add("medalGettedCount", medals.get("medalGettedCount"));
            // the profile's gift row (HHUser's giftCount, gifts): all the gifts received, and page 1 of them as the gift list lists it
            JsonObject gifts = WalletRoutes.receivedGiftsOf(state, userId, 1, 20);
            person.add("giftCount", gifts.get("count"));
            person.add("gifts", gifts.get("gifts"));
            return person;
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
