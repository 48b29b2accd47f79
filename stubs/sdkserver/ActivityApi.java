/*
 * Stand-in for the SDK's activity API (a game's points-mall and Facebook-activity server, not part of
 * this product): gifts with a stock, exchanges paid with the account's "score", and per account the
 * Facebook activities (type 1 share, 2 like, 3 invite; status 0 to do, 1 reward waiting, 2 done), the
 * friends invited and a points log, kept in memory in the ApiServer.users records.
 */
package sdkserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ActivityApi {
    /** points given by a Facebook activity's reward */
    static final int AWARD = 10;
    /** the mall's gifts (need_score, gift_num = stock) */
    public static final JsonArray gifts = new JsonArray();

    public static void register(ApiServer s) {
        gifts.add(gift(1, "Gold x100", 50, 20));
        gifts.add(gift(2, "Diamond x10", 300, 5));
        gifts.add(gift(3, "Golden frame", 100, 0));
        s.on("mall/shopInfo", r -> {
            JsonObject data = new JsonObject();
            data.add("goods_list", gifts);
            return ApiServer.ok(data);
        });
        s.on("mall/exchange", r -> {
            JsonObject u = r.user();
            if (u == null) return ApiServer.fail(70003, "not logged in");
            JsonObject gift = find(gifts, "gift_id", r.str("gift_id"));
            int num = r.params.has("num") ? r.params.get("num").getAsInt() : 0;
            if (gift == null || num < 1) return ApiServer.fail(70007, "bad gift_id or num");
            synchronized (gifts) {
                int cost = gift.get("need_score").getAsInt() * num;
                if (u.get("score").getAsInt() < cost) return ApiServer.fail(70010, "not enough points");
                if (gift.get("gift_num").getAsInt() < num) return ApiServer.fail(70012, "gift sold out");
                gift.addProperty("gift_num", gift.get("gift_num").getAsInt() - num);
                addScore(u, -cost, gift.get("gift_name").getAsString());
            }
            JsonObject data = new JsonObject();
            data.add("remain_score", u.get("score"));
            return ApiServer.ok(data);
        });
        s.on("mall/pointsDetail", r -> list(r, "points_log"));
        s.on("mall/inviterDetail", r -> list(r, "invited"));
        s.on("fb/activityList", r -> {
            JsonObject u = r.user();
            return u == null ? ApiServer.fail(70003, "not logged in") : ApiServer.ok(activities(u));
        });
        s.on("fb/share", r -> done(r, "1"));
        s.on("fb/likes", r -> done(r, "2"));
        s.on("fb/invite", r -> {
            JsonObject u = r.user();
            if (u == null) return ApiServer.fail(70003, "not logged in");
            JsonArray invited = array(u, "invited");
            for (String friend : r.str("recipients").split(",")) {
                if (!friend.isEmpty() && find(invited, "name", friend) == null) invited.add(record("name", friend));
            }
            u.addProperty("friends", invited.size());
            // Any friend invited makes the invite activities' reward waiting.
            for (JsonElement a : activities(u)) {
                JsonObject activity = a.getAsJsonObject();
                if (invited.size() > 0 && activity.get("type").getAsString().equals("3") && activity.get("status").getAsInt() == 0)
                    activity.addProperty("status", 1);
            }
            JsonObject data = new JsonObject();
            data.addProperty("invite_num", invited.size());
            return ApiServer.ok(data);
        });
        s.on("fb/award", r -> {
            JsonObject u = r.user();
            if (u == null) return ApiServer.fail(70003, "not logged in");
            JsonObject activity = find(activities(u), "id", r.str("activity_id"));
            if (activity == null || activity.get("status").getAsInt() != 1) return ApiServer.fail(70007, "no reward waiting");
            activity.addProperty("status", 2);
            addScore(u, AWARD, "Facebook activity " + activity.get("id").getAsInt());
            JsonObject data = new JsonObject();
            data.add("activity_id", activity.get("id"));
            return ApiServer.ok(data);
        });
    }

    /** share (type 1) or like (type 2) reported: state 1 recorded; finish 2 when it made the reward wait */
    private static ApiServer.Reply done(ApiServer.Req r, String type) {
        JsonObject u = r.user();
        if (u == null) return ApiServer.fail(70003, "not logged in");
        JsonObject activity = find(activities(u), "id", r.str("activity_id"));
        int finish = 1;
        if (activity != null && activity.get("type").getAsString().equals(type) && activity.get("status").getAsInt() == 0) {
            activity.addProperty("status", 1);
            finish = 2;
        }
        JsonObject data = new JsonObject();
        data.addProperty("state", 1);
        data.addProperty("finish", finish);
        data.addProperty("activity_id", activity == null ? 0 : activity.get("id").getAsInt());
        return ApiServer.ok(data);
    }

    /** the account's activities, made on first use: two shares, a like (no Facebook page id, so a web page), an invite */
    private static synchronized JsonArray activities(JsonObject u) {
        if (!u.has("fb_activities")) {
            JsonArray list = new JsonArray();
            list.add(activity(1, "1", "http://sdk-api.example/share", "fb_share"));
            list.add(activity(2, "1", "http://sdk-api.example/share?event=2", "fb_share_event"));
            list.add(activity(3, "2", "http://sdk-api.example/fb/page", "fb_like"));
            list.add(activity(4, "3", "Join me in the game!", "fb_invite"));
            u.add("fb_activities", list);
        }
        return u.getAsJsonArray("fb_activities");
    }

    private static JsonObject activity(int id, String type, String shareUrl, String img) {
        JsonObject a = new JsonObject();
        a.addProperty("id", id);
        a.addProperty("type", type);
        a.addProperty("status", 0);
        a.addProperty("share_url", shareUrl);
        a.addProperty("fb_link", "");
        a.addProperty("img_url", "http://sdk-api.example/img/" + img + ".png");
        return a;
    }

    private static JsonObject gift(int id, String name, int needScore, int num) {
        JsonObject g = new JsonObject();
        g.addProperty("gift_id", id);
        g.addProperty("gift_name", name);
        g.addProperty("need_score", needScore);
        g.addProperty("gift_num", num);
        g.addProperty("show_num", 1);
        return g;
    }

    private static void addScore(JsonObject u, int score, String desc) {
        u.addProperty("score", u.get("score").getAsInt() + score);
        JsonObject entry = record("desc", desc);
        entry.addProperty("score", (score > 0 ? "+" : "") + score);
        array(u, "points_log").add(entry);
    }

    /** {key: value, "time": now} */
    private static JsonObject record(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        o.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        return o;
    }

    private static ApiServer.Reply list(ApiServer.Req r, String key) {
        JsonObject u = r.user();
        if (u == null) return ApiServer.fail(70003, "not logged in");
        JsonObject data = new JsonObject();
        data.add("list", array(u, key));
        return ApiServer.ok(data);
    }

    private static synchronized JsonArray array(JsonObject u, String key) {
        if (!u.has(key)) u.add(key, new JsonArray());
        return u.getAsJsonArray(key);
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

}
