/*
 * Stand-in for the SDK's pay API (a game's pay server, not part of this product): pay/state,
 * pay/order, pay/googleReceipt and the third-party pay page (GET pay/page?order=ID). Orders are kept
 * in memory. Nothing is paid here: a receipt passes only with a purchase token that Google Play would
 * confirm, and no Google Play is reached, so only a test can confirm one (playTokens); the pay page
 * shows an order unpaid until it is paid (its "paid" flag, which only a passed receipt or a test sets).
 */
package sdkserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PayApi {
    /** pay/state's answer: 2 Google Play, 3 third-party page, 4 the player chooses. */
    public static volatile int payState = 2;
    /** sdk_order_id -> order (the pay/order parameters, uid, paid). */
    public static final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
    /** Tests only: purchase tokens Google Play would confirm. */
    public static final Set<String> playTokens = ConcurrentHashMap.newKeySet();
    /** purchase token -> the sdk_order_id it paid. */
    private static final Map<String, String> usedTokens = new ConcurrentHashMap<>();

    public static void register(ApiServer s) {
        s.on("pay/state", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("state", payState);
            return ApiServer.ok(data);
        });
        s.on("pay/order", r -> {
            if (r.uid() == null) return ApiServer.fail(70003, "not logged in");
            String goodsId = r.str("goods_id");
            if (goodsId.isEmpty()) return ApiServer.fail(70007, "missing goods_id");
            String id = s.newToken();
            JsonObject order = r.params.deepCopy();
            order.addProperty("uid", r.uid());
            order.addProperty("paid", false);
            orders.put(id, order);
            JsonObject goods = new JsonObject();
            goods.add(goodsId, new JsonObject());
            goods.getAsJsonObject(goodsId).addProperty("subscribe", "inapp");
            JsonObject data = new JsonObject();
            data.addProperty("sdk_order_id", id);
            data.addProperty("key", "stand-in-google-play-key");
            data.addProperty("third_party_link", r.str("state").equals("3") ? "http://sdk-api.example/pay/page?order=" + id : "");
            data.add("goods_list", goods);
            return ApiServer.ok(data);
        });
        s.on("pay/googleReceipt", r -> {
            JsonObject order = orders.get(r.str("sdk_order_id"));
            String token = r.str("token");
            if (order == null || !order.get("goods_id").getAsString().equals(r.str("product_id"))
                    || !playTokens.contains(token) || !usedTokens.getOrDefault(token, r.str("sdk_order_id")).equals(r.str("sdk_order_id"))) {
                return ApiServer.fail(70008, "order or receipt invalid");
            }
            usedTokens.put(token, r.str("sdk_order_id"));
            order.addProperty("paid", true);
            JsonObject data = new JsonObject();
            data.addProperty("flow_order_id", r.str("flow_order_id"));
            return ApiServer.ok(data);
        });
        s.on("pay/page", r -> {
            JsonObject order = orders.get(r.str("order"));
            String page = order == null ? "<p>No such order</p>" : "<h1>" + r.str("order") + "</h1><p>"
                    + order.get("goods_name").getAsString() + " " + order.get("amount").getAsString() + "</p><p id=\"state\">"
                    + (order.get("paid").getAsBoolean() ? "paid" : "unpaid") + "</p>";
            return new ApiServer.Reply(order == null ? 404 : 200, "text/html; charset=utf-8",
                    ("<html><body>" + page + "</body></html>").getBytes(StandardCharsets.UTF_8));
        });
    }
}
