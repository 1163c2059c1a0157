// Stand-in for the app's API server: the wallet (coin balance, the coin packages on sale, orders for
// them, withdrawals). Orders stay unpaid: only a test's own call (ApiState.markPaid) pays one.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Request;

class WalletRoutes {

    private final ApiState state;

    WalletRoutes(ApiState state) {
        this.state = state;
    }

    void register(ApiServer server) {
        server.route("api/wallet/getUserBalance", this::balance);
        server.route("api/wallet/info", this::packages);
        server.route("api/wallet/buyWorldCoin", this::buy);
        server.route("api/wallet/queryOrder", this::queryOrder);
        server.route("api/vip/info", this::vipPackages);
        server.route("api/vip/queryOrder", this::queryVipOrder);
        // NetPresenter params: the paths are their url() as the app sends it (hidden, not decoded)
        server.route(VIP_BY_THIRD_PATH, this::buyVip);
        server.route(VIP_BY_COINS_PATH, this::payVipWithCoins);
        server.route(PAY_PWD_RESET_PATH, this::setPayPassword);
        server.route(GIVE_GIFT_PATH, this::giveGift);
        server.route("api/gift/getWorkGifts", this::workGifts);
        server.route("api/gift/getGifts", this::receivedGifts);
        server.route("api/gift/getFreeGiftStatus", this::freeGiftStatus);
        server.route(GIFT_GIVERS_PATH, this::giftGivers);
        server.route(CASH_APPLY_PATH, this::cashApply);
        server.route(APPLY_LIST_PATH, this::applyList);
    }

    static final String CASH_APPLY_PATH = "EREHSwIREgFBFREAHAk=";
    static final String APPLY_LIST_PATH = "EREHSwIREgFBFREAHAktBxcVJlM=";

    /** CashApplyParam: withdraws amount of the gift income (wallet 1) to type, with the pay password (MD5, payPwd). */
    private JsonObject cashApply(Request r) throws ApiError {
        int userId = r.require("userId");
        int wallet = r.require("wallet");
        int amount = r.require("amount");
        synchronized (state) {
            if (!state.users.containsKey(userId)) {
                throw new ApiError(0, "no such user: " + userId);
            }
            if (wallet != 1) {
                throw new ApiError(0, "nothing to withdraw from this wallet");
            }
            pay(userId, r.str("payPwd"), 0); // the pay password only: a price of 0 takes no coins
            if (amount <= 0 || amount > AccountSettingsRoutes.giftMoney(state, userId)) {
                throw new ApiError(0, "not enough money to withdraw");
            }
            ApiState.Withdraw w = new ApiState.Withdraw();
            w.userId = userId;
            w.wallet = wallet;
            w.toType = r.integer("type", 0);
            w.amount = amount;
            state.withdraws.add(w);
            return ApiServer.ok();
        }
    }

    /** WithdrawHistoryBean (ApplyListParam): the user's withdrawals, newest first, 20 a page; no fees are taken here. */
    private JsonObject applyList(Request r) throws ApiError {
        int userId = r.require("userId");
        synchronized (state) {
            java.util.List<ApiState.Withdraw> mine = new java.util.ArrayList<>();
            for (ApiState.Withdraw w : state.withdraws) {
                if (w.userId == userId) {
                    mine.add(0, w);
                }
            }
            int from = (Math.max(1, r.integer("pageNo", 1)) - 1) * 20;
            JsonArray data = new JsonArray();
            for (int i = from; i < Math.min(mine.size(), from + 20); i++) {
                ApiState.Withdraw w = mine.get(i);
                JsonObject o = new JsonObject();
                o.addProperty("applyAmount", w.amount);
                o.addProperty("netAmount", w.amount);
                o.addProperty("feeAmount", 0);
                o.addProperty("taxAmount", 0);
                o.addProperty("toType", w.toType);
                o.addProperty("status", w.status);
                o.addProperty("createTime", w.createTime);
                o.addProperty("execTime", "");
                data.add(o);
            }
            return ApiServer.ok(data);
        }
    }

    static final String GIFT_GIVERS_PATH = "EREHSwIREgFBAwkfPB8XCykE";

    /** WalletGiftBean (LoveMeParam): the users who gave the user gifts, each with the coins spent (costMoney), most first. */
    private JsonObject giftGivers(Request r) throws ApiError {
        int userId = r.require("userId");
        synchronized (state) {
            java.util.Map<Integer, Integer> spent = new java.util.LinkedHashMap<>();
            for (ApiState.Gift g : state.gifts) {
                if (g.receiverId == userId) {
                    spent.merge(g.senderId, state.giftPrice(g.giftId), Integer::sum);
                }
            }
            java.util.List<java.util.Map.Entry<Integer, Integer>> order = new java.util.ArrayList<>(spent.entrySet());
            order.sort((a, b) -> Integer.compare(b.getValue(), a.getValue()));
            int from = (Math.max(1, r.integer("pageNo", 1)) - 1) * 20;
            JsonArray data = new JsonArray();
            for (int i = from; i < Math.min(order.size(), from + 20); i++) {
                JsonObject user = state.userJson(state.users.get(order.get(i).getKey()), userId);
                user.addProperty("costMoney", order.get(i).getValue());
                data.add(user);
            }
            return ApiServer.ok(data);
        }
    }

    static final String PAY_PWD_RESET_PATH = "EREHSxIRBwxBBwQEIBEYPhMF";
    static final String GIVE_GIFT_PATH = "EREHSwYZBx1BEwgGFTcICBA3Qg==";

    /** Sets the pay password (MD5 as the app sends it) with a code sent to the account's own phone; data: the user. */
    private JsonObject setPayPassword(Request r) throws ApiError {
        int userId = r.require("userId");
        String phone = r.requireText("phone");
        String code = r.requireText("code");
        String pwd = r.requireText("pwd");
        synchronized (state) {
            ApiState.User u = state.users.get(userId);
            if (u == null) {
                throw new ApiError(0, "no such user: " + userId);
            }
            if (!phone.equals(u.phone)) {
                throw new ApiError(0, "not the phone of this account");
            }
            String sent = state.sentCode(phone);
            if (sent == null || !sent.equals(code)) {
                throw new ApiError(0, "wrong verification code");
            }
            state.smsCodes.remove(phone);
            state.payPasswords.put(userId, pwd);
            return ApiServer.ok(state.loginJson(u));
        }
    }

    /** Takes price coins from the user's balance after checking the pay password (refused 54: none set, 55: wrong, as the app reads them). */
    private void pay(int userId, String pwd, int price) throws ApiError {
        String set = state.payPasswords.get(userId);
        if (set == null) {
            throw new ApiError(54, "no pay password set");
        }
        if (!set.equals(pwd)) {
            throw new ApiError(55, "wrong pay password");
        }
        int balance = state.balances.getOrDefault(userId, 0);
        if (balance < price) {
            throw new ApiError(0, "not enough coins");
        }
        state.balances.put(userId, balance - price);
    }

    static final String VIP_BY_THIRD_PATH = "EREHSxcZEUYMARgmGQA1Bg0TFDdb";
    static final String VIP_BY_COINS_PATH = "EREHSxcZEUYMARgmGQA=";

    /** MemberPkgResult: {data: [{vipId, vipLevel, howManyMonth, worldCoinPrice, orgWorldCoinPrice, menuContent}]}. */
    private JsonObject vipPackages(Request r) {
        synchronized (state) {
            JsonArray arr = new JsonArray();
            for (int[] p : state.vipPackages) {
                JsonObject o = new JsonObject();
                o.addProperty("vipId", p[0]);
                o.addProperty("vipLevel", p[1]);
                o.addProperty("howManyMonth", p[2]);
                o.addProperty("worldCoinPrice", p[3]);
                o.addProperty("orgWorldCoinPrice", p[4]);
                o.addProperty("menuContent", p[2] + "");
                arr.add(o);
            }
            return ApiServer.ok(arr);
        }
    }

    /** The membership package vipId, asked for by an existing user; the caller holds the state's lock. */
    private int[] vipPackage(int userId, int vipId) throws ApiError {
        if (!state.users.containsKey(userId)) {
            throw new ApiError(0, "no such user: " + userId);
        }
        int[] pkg = null;
        for (int[] p : state.vipPackages) {
            if (p[0] == vipId) {
                pkg = p;
            }
        }
        if (pkg == null) {
            throw new ApiError(0, "no such package");
        }
        return pkg;
    }

    /** Who a membership is for: toUserId, or the buyer when it is -1 (MemberPayActivity: for oneself); an unknown user is refused. */
    private int receiver(int userId, Request r) throws ApiError {
        int toUserId = r.integer("toUserId", -1);
        if (toUserId == -1) {
            return userId;
        }
        if (!state.users.containsKey(toUserId)) {
            throw new ApiError(0, "no such user: " + toUserId);
        }
        return toUserId;
    }

    /** A membership order (for toUserId, or the buyer) paid through a third party: unpaid until the payment is. */
    private JsonObject buyVip(Request r) throws ApiError {
        int userId = r.require("userId");
        int vipId = r.require("vipId");
        synchronized (state) {
            vipPackage(userId, vipId);
            int toUserId = receiver(userId, r);
            ApiState.Order o = state.newOrder(userId, 0);
            o.vipId = vipId;
            o.toUserId = toUserId;
            JsonObject sign = new JsonObject();
            sign.addProperty("nonceStr", o.nonce);
            sign.addProperty("timeStamp", String.valueOf(o.createdAt / 1000));
            sign.addProperty("sign", "");
            JsonObject data = new JsonObject();
            data.addProperty("orderId", o.id);
            data.addProperty("data", "order-" + o.id);
            data.add("signData", sign);
            return ApiServer.ok(data);
        }
    }

    /** A membership (for toUserId, or the payer) paid with coins; MemberPayResult {data: {userId, vipId}}. */
    private JsonObject payVipWithCoins(Request r) throws ApiError {
        int userId = r.require("userId");
        int vipId = r.require("vipId");
        synchronized (state) {
            int[] pkg = vipPackage(userId, vipId);
            int toUserId = receiver(userId, r);
            pay(userId, r.str("pwd"), pkg[3]);
            ApiState.Order o = state.newOrder(userId, 0);
            o.vipId = vipId;
            o.toUserId = toUserId;
            o.paid = true;
            JsonObject data = new JsonObject();
            data.addProperty("userId", o.toUserId);
            data.addProperty("vipId", vipId);
            return ApiServer.ok(data);
        }
    }

    /** A gift to a work's author (targetType 1: work, 2: course), paid with coins; data: the coins left. */
    private JsonObject giveGift(Request r) throws ApiError {
        int userId = r.require("userId");
        int giftId = r.require("giftId");
        int workId = r.require("targetValue");
        synchronized (state) {
            if (!state.users.containsKey(userId)) {
                throw new ApiError(0, "no such user: " + userId);
            }
            int price = state.giftPrice(giftId);
            if (price < 0) {
                throw new ApiError(0, "no such gift");
            }
            ApiState.Work work = state.works.get(workId);
            if (work == null || work.deleted) {
                throw new ApiError(0, "no such work");
            }
            if (work.userId == userId) {
                throw new ApiError(0, "this is your own work");
            }
            pay(userId, r.str("pwd"), price);
            ApiState.Gift g = state.newGift();
            g.giftId = giftId;
            g.senderId = userId;
            g.receiverId = work.userId;
            g.targetType = r.integer("targetType", 1);
            g.workId = workId;
            g.words = r.str("words", "");
            return ApiServer.ok(new com.google.gson.JsonPrimitive(state.balances.getOrDefault(userId, 0)));
        }
    }

    /** GiftResult: {count, gifts: [{id, giftId, senderId, receiverId, workId, words, createTime, user (the sender)}]}, newest first; the caller holds the state's lock. */
    private static JsonObject giftPage(ApiState state, java.util.function.Predicate<ApiState.Gift> filter, int pageNo, int pageSize, int visitorId) {
        java.util.List<ApiState.Gift> all = new java.util.ArrayList<>();
        for (ApiState.Gift g : state.gifts) {
            if (filter.test(g)) {
                all.add(0, g);
            }
        }
        int size = Math.max(1, pageSize);
        int from = (Math.max(1, pageNo) - 1) * size;
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            ApiState.Gift g = all.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("id", g.id);
            o.addProperty("giftId", g.giftId);
            o.addProperty("senderId", g.senderId);
            o.addProperty("receiverId", g.receiverId);
            o.addProperty("workId", g.workId);
            o.addProperty("words", g.words);
            o.addProperty("createTime", g.createTime);
            o.add("user", state.userJson(state.users.get(g.senderId), visitorId));
            list.add(o);
        }
        JsonObject answer = ApiServer.ok();
        answer.addProperty("count", all.size());
        answer.add("gifts", list);
        return answer;
    }

    private JsonObject workGifts(Request r) throws ApiError {
        int workId = r.require("targetValue");
        int targetType = r.integer("targetType", 1);
        synchronized (state) {
            return giftPage(state, g -> g.workId == workId && g.targetType == targetType, r.integer("pageNo", 1), r.integer("pageSize", 20), 0);
        }
    }

    private JsonObject receivedGifts(Request r) throws ApiError {
        return receivedGiftsOf(state, r.require("userId"), r.integer("pageNo", 1), r.integer("pageSize", 20));
    }

    /** The GiftResult of the gifts the user received; the profile (getPerson) shows page 1's. */
    static JsonObject receivedGiftsOf(ApiState state, int userId, int pageNo, int pageSize) {
        synchronized (state) {
            return giftPage(state, g -> g.receiverId == userId, pageNo, pageSize, userId);
        }
    }

    /** VipQueryOrderResult: {data: {id, userId, toUserId, vipId, status (2 paid, 0 not yet: MemberPayActivity.queryOrder), amount}}. */
    private JsonObject queryVipOrder(Request r) throws ApiError {
        int userId = r.require("userId");
        int orderId = r.require("orderId");
        synchronized (state) {
            ApiState.Order o = state.orders.get(orderId);
            if (o == null || o.userId != userId || o.vipId == 0) {
                throw new ApiError(0, "no such order");
            }
            JsonObject order = new JsonObject();
            order.addProperty("id", o.id);
            order.addProperty("userId", o.userId);
            order.addProperty("toUserId", o.toUserId);
            order.addProperty("vipId", o.vipId);
            order.addProperty("status", o.paid ? 2 : 0);
            for (int[] p : state.vipPackages) {
                if (p[0] == o.vipId) {
                    order.addProperty("amount", p[3]);
                }
            }
            return ApiServer.ok(order);
        }
    }

    private JsonObject balance(Request r) throws ApiError {
        synchronized (state) {
            return ApiServer.ok(wallet(r.require("userId")));
        }
    }

    /** Wallet: the user's balance and whether a phone and a pay password are set; the caller holds the state's lock. */
    private JsonObject wallet(int userId) throws ApiError {
        ApiState.User u = state.users.get(userId);
        if (u == null) {
            throw new ApiError(0, "no such user: " + userId);
        }
        JsonObject wallet = new JsonObject();
        wallet.addProperty("userId", String.valueOf(userId));
        wallet.addProperty("balance", state.balances.getOrDefault(userId, 0));
        wallet.addProperty("isPhoneSeted", u.phone != null);
        wallet.addProperty("isPayPwdSeted", state.payPasswords.containsKey(userId));
        return wallet;
    }

    /** Free gifts (price 0) one may give a day, as this server is configured. */
    static final int FREE_GIFTS_A_DAY = 3;

    /** FreeGiftStatusResult (the gift panel): the free gifts the sender has left today, and its wallet. */
    private JsonObject freeGiftStatus(Request r) throws ApiError {
        int userId = r.require("senderId");
        synchronized (state) {
            String today = ApiState.now().substring(0, 10);
            int given = 0;
            for (ApiState.Gift g : state.gifts) {
                if (g.senderId == userId && state.giftPrice(g.giftId) == 0 && g.createTime.startsWith(today)) {
                    given++;
                }
            }
            JsonObject answer = ApiServer.ok();
            answer.addProperty("todayLastCount", Math.max(0, FREE_GIFTS_A_DAY - given));
            answer.add("wallet", wallet(userId));
            return answer;
        }
    }

    private JsonObject packages(Request r) {
        synchronized (state) {
            JsonArray arr = new JsonArray();
            for (int[] p : state.coinPackages) {
                JsonObject o = new JsonObject();
                o.addProperty("packageId", p[0]);
                o.addProperty("rmbPrice", p[1]);
                o.addProperty("worldCoinPrice", p[2]);
                arr.add(o);
            }
            return ApiServer.ok(arr);
        }
    }

    /** An order for a package (or customCoin coins); it is paid only when the payment is. */
    private JsonObject buy(Request r) throws ApiError {
        int userId = r.require("userId");
        int packageId = r.integer("packageId", 0);
        synchronized (state) {
            if (!state.users.containsKey(userId)) {
                throw new ApiError(0, "no such user: " + userId);
            }
            int coins = r.integer("customCoin", 0);
            for (int[] p : state.coinPackages) {
                if (p[0] == packageId) {
                    coins = p[2];
                }
            }
            if (coins <= 0) {
                throw new ApiError(0, "no such package");
            }
            ApiState.Order o = state.newOrder(userId, coins);
            JsonObject sign = new JsonObject();
            sign.addProperty("nonceStr", o.nonce);
            sign.addProperty("timeStamp", String.valueOf(o.createdAt / 1000));
            sign.addProperty("sign", "");
            JsonObject data = new JsonObject();
            data.addProperty("orderId", o.id);
            data.addProperty("data", "order-" + o.id);
            data.add("signData", sign);
            return ApiServer.ok(data);
        }
    }

    /** status 1 once the order is paid (its coins are then in the balance), 0 before. */
    private JsonObject queryOrder(Request r) throws ApiError {
        int userId = r.require("userId");
        int orderId = r.require("orderId");
        synchronized (state) {
            ApiState.Order o = state.orders.get(orderId);
            if (o == null || o.userId != userId) {
                throw new ApiError(0, "no such order");
            }
            JsonObject order = new JsonObject();
            order.addProperty("orderId", String.valueOf(o.id));
            order.addProperty("status", o.paid ? 1 : 0);
            order.addProperty("nonce", o.nonce);
            return ApiServer.ok(order);
        }
    }
}
