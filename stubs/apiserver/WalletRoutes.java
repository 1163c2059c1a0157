// Stand-in for the app's API server: the wallet (coin balance, the coin packages on sale, orders for
// them). Orders stay unpaid: only a test's own call (ApiState.markPaid) pays one.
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
    }

    private JsonObject balance(Request r) throws ApiError {
        int userId = r.require("userId");
        synchronized (state) {
            ApiState.User u = state.users.get(userId);
            if (u == null) {
                throw new ApiError(0, "no such user: " + userId);
            }
            JsonObject wallet = new JsonObject();
            wallet.addProperty("userId", String.valueOf(userId));
            wallet.addProperty("balance", state.balances.getOrDefault(userId, 0));
            wallet.addProperty("isPhoneSeted", u.phone != null);
            wallet.addProperty("isPayPwdSeted", false);
            return ApiServer.ok(wallet);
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
