// Stand-in for the app's API server: the account endpoints beyond sign-in — the SMS provider's
// hand-off of the codes it sends, the user's extra settings (youth-mode password, privacy
// switches), the wallet's payment history, the gift income, cancelling an unregistration and the face check's daily
// limit (WalletRoutes has the balance).
// Register with `new AccountSettingsRoutes(state).register(server)` (ApiServer's constructor does it once net adds the line).
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Request;

public class AccountSettingsRoutes {

    private final ApiState state;
    /** user id -> (setting type -> value); type 16 is the youth-mode password (MD5), 17/72 the youth mode. */
    private final Map<Integer, Map<Integer, String>> settings = new HashMap<>();

    public AccountSettingsRoutes(ApiState state) {
        this.state = state;
    }

    public void register(ApiServer server) {
        server.route("api/stub/smsCode", this::smsCodeSent);
        server.route("api/user/upsertUserExt", this::upsertSettings);
        server.route("api/user/checkEqualsUserExt", this::checkSetting);
        server.route("api/user/getOtherProfiles", this::settingsOf);
        server.route("api/wallet/getPayItems", this::payItems);
        server.route("api/login/cancelUnregist", this::cancelUnregister);
        server.route(CHECK_MONEY_PATH, this::giftIncome);
        server.route("api/face_id/checkFaceIdLimit", this::faceCheckLimit);
    }

    /** Whether the user may start a face check today: no face check is done here, so none has used up the limit. */
    private JsonObject faceCheckLimit(Request r) throws ApiError {
        requireUser(r.require("userId"));
        return ApiServer.ok();
    }

    static final String CHECK_MONEY_PATH = "EREHSwIREgFBFwkVExssAQoECQ==";
    /** Coins of received gifts per unit of withdrawable money, as this server is configured. */
    static final int WORLD_COIN_RATE = 10;

    /** The gift income's money: coins of the gifts received / rate, less what was asked to be withdrawn from it. */
    static float giftMoney(ApiState state, int userId) {
        synchronized (state) {
            int coins = 0;
            for (ApiState.Gift g : state.gifts) {
                if (g.receiverId == userId) {
                    coins += state.giftPrice(g.giftId);
                }
            }
            float money = (float) coins / WORLD_COIN_RATE;
            for (ApiState.Withdraw w : state.withdraws) {
                if (w.userId == userId && w.wallet == 1) {
                    money -= w.amount;
                }
            }
            return money;
        }
    }

    /** CheckMoneyBean (gift income): the money left to withdraw; no real name (no face check passes here). */
    private JsonObject giftIncome(Request r) throws ApiError {
        int userId = r.require("userId");
        requireUser(userId);
        JsonObject data = new JsonObject();
        synchronized (state) {
            ApiState.User u = state.users.get(userId);
            data.addProperty("isPhoneSeted", u.phone != null && !u.phone.isEmpty());
            data.addProperty("isPayPwdSeted", state.payPasswords.containsKey(userId));
        }
        data.addProperty("money", giftMoney(state, userId));
        data.addProperty("realName", "");
        data.addProperty("rmbRate", 1f);
        data.addProperty("worldCoinRate", WORLD_COIN_RATE);
        data.addProperty("isWxBinded", false);
        return ApiServer.ok(data);
    }

    /** The SMS provider sent code to phone: sign-in and registration take it from now on. */
    private JsonObject smsCodeSent(Request r) throws ApiError {
        String phone = r.requireText("phone");
        String code = r.requireText("code");
        synchronized (state) {
            state.smsCodes.put(phone, code);
            state.smsCodeTimes.put(phone, System.currentTimeMillis());
        }
        return ApiServer.ok();
    }

    private void requireUser(int userId) throws ApiError {
        synchronized (state) {
            if (!state.users.containsKey(userId)) {
                throw new ApiError(0, "no such user: " + userId);
            }
        }
    }

    /** Sets type[i] to val[i] for the user. */
    private synchronized JsonObject upsertSettings(Request r) throws ApiError {
        int userId = r.require("userId");
        requireUser(userId);
        List<Integer> types = r.integers("type[]");
        List<String> values = r.params.get("val[]");
        if (values == null || types.size() != values.size()) {
            throw new ApiError(0, "type[] and val[] must pair up");
        }
        Map<Integer, String> mine = settings.computeIfAbsent(userId, k -> new HashMap<>());
        for (int i = 0; i < types.size(); i++) {
            mine.put(types.get(i), values.get(i));
        }
        return ApiServer.ok();
    }

    /** data: [{type, val}] for each asked type[] the user has set. */
    private synchronized JsonObject settingsOf(Request r) throws ApiError {
        int userId = r.require("userId");
        requireUser(userId);
        Map<Integer, String> mine = settings.get(userId);
        JsonArray items = new JsonArray();
        for (int type : r.integers("type[]")) {
            if (mine != null && mine.containsKey(type)) {
                JsonObject item = new JsonObject();
                item.addProperty("type", type);
                item.addProperty("val", mine.get(type));
                items.add(item);
            }
        }
        return ApiServer.ok(items);
    }

    /** {count, items}: the wallet's coins in and out: gifts given (-price), then paid coin orders (+coins), newest first. */
    private JsonObject payItems(Request r) throws ApiError {
        int userId = r.require("userId");
        requireUser(userId);
        List<JsonObject> all = new ArrayList<>();
        synchronized (state) {
            for (ApiState.Order o : state.orders.values()) {
                if (o.paid && o.vipId == 0 && o.userId == userId) {
                    all.add(0, payItem(o.id, userId, o.coins, "coins bought",
                            new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date(o.createdAt))));
                }
            }
            for (ApiState.Gift g : state.gifts) {
                if (g.senderId == userId) {
                    all.add(0, payItem(g.id, userId, -state.giftPrice(g.giftId), "gift given", g.createTime));
                }
            }
        }
        int size = Math.max(1, r.integer("pageSize", 20));
        int from = (Math.max(1, r.integer("pageNo", 1)) - 1) * size;
        JsonArray items = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            items.add(all.get(i));
        }
        JsonObject o = ApiServer.ok();
        o.addProperty("count", all.size());
        o.add("items", items);
        return o;
    }

    private static JsonObject payItem(int id, int userId, int coins, String description, String time) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("userId", userId);
        item.addProperty("targetValue", coins);
        item.addProperty("description", description);
        item.addProperty("createTime", time);
        return item;
    }

    /** Unregistering is asked for on the web page (ApiState.askUnregister); cancelling a pending one keeps the account. */
    private JsonObject cancelUnregister(Request r) throws ApiError {
        int userId = r.require("userId");
        requireUser(userId);
        synchronized (state) {
            ApiState.User u = state.users.get(userId);
            if (u.unregistTime == null) {
                throw new ApiError(0, "no unregistration is pending");
            }
            u.unregistTime = null;
        }
        return ApiServer.ok();
    }

    /** data: whether the user's setting of that type equals val (false when it was never set). */
    private synchronized JsonObject checkSetting(Request r) throws ApiError {
        int userId = r.require("userId");
        requireUser(userId);
        int type = r.require("type");
        String value = r.str("val", "");
        Map<Integer, String> mine = settings.get(userId);
        boolean equal = mine != null && mine.containsKey(type) && mine.get(type).equals(value);
        return ApiServer.ok(new JsonPrimitive(equal));
    }
}
