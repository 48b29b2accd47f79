/*
 * Stand-in for the SDK's account API (a game's account server, not part of this product): email,
 * Facebook and guest accounts, login tokens, verification codes, invite codes and role reports,
 * kept in memory in ApiServer.users / ApiServer.loginTokens.
 */
package sdkserver;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class AccountApi {
    /** email -> the last verification code sent to it (it is also logged; tests read it here). */
    public static final Map<String, String> codes = new ConcurrentHashMap<>();

    public static void register(ApiServer s) {
        s.on("user/login", r -> {
            String type = r.str("login_type");
            JsonObject u;
            if (type.equals("email")) {
                u = find(s, "email", r.str("email"));
                if (u == null || !u.get("password").getAsString().equals(r.str("password")))
                    return ApiServer.fail(70004, "wrong account or password");
            } else if (type.equals("facebook") || type.equals("guest")) {
                // A Facebook account is its facebook_id (the token is not checked here), a guest its device.
                String key = type.equals("guest") ? "device" : "facebook_id";
                if (r.str(key).isEmpty() || (type.equals("facebook") && r.str("facebook_token").isEmpty()))
                    return ApiServer.fail(70007, "missing " + key);
                u = find(s, key, r.str(key));
                if (u == null) (u = newUser(s, type)).addProperty(key, r.str(key));
            } else {
                return ApiServer.fail(70007, "bad login_type");
            }
            return login(s, u);
        });
        s.on("user/register", r -> {
            String email = r.str("email");
            if (!email.contains("@") || r.str("password").length() < 6) return ApiServer.fail(70007, "bad email or password");
            if (find(s, "email", email) != null) return ApiServer.fail(70005, "account exists");
            JsonObject u = newUser(s, "email");
            u.addProperty("email", email);
            u.addProperty("password", r.str("password"));
            return login(s, u);
        });
        s.on("user/sendCode", r -> {
            String email = r.str("email");
            if (!email.contains("@")) return ApiServer.fail(70007, "bad email");
            String code = String.format("%06d", new Random().nextInt(1000000));
            codes.put(email, code);
            System.out.println("sdkserver: verification code for " + email + " is " + code);
            return ApiServer.ok(new JsonObject());
        });
        s.on("user/resetPassword", r -> {
            String email = r.str("email");
            if (!r.str("code").equals(codes.get(email))) return ApiServer.fail(70006, "wrong verification code");
            JsonObject u = find(s, "email", email);
            if (u == null) return ApiServer.fail(70004, "no such account");
            if (r.str("password").length() < 6) return ApiServer.fail(70007, "bad password");
            u.addProperty("password", r.str("password"));
            codes.remove(email);
            return ApiServer.ok(new JsonObject());
        });
        s.on("user/bindEmail", r -> {
            JsonObject u = r.user();
            String email = r.str("email");
            if (u == null) return ApiServer.fail(70003, "not logged in");
            if (!r.str("code").equals(codes.get(email))) return ApiServer.fail(70006, "wrong verification code");
            JsonObject other = find(s, "email", email);
            if (other != null && other != u) return ApiServer.fail(70005, "account exists");
            u.addProperty("email", email);
            if (!r.str("password").isEmpty()) u.addProperty("password", r.str("password"));
            codes.remove(email);
            JsonObject data = new JsonObject();
            data.addProperty("email", email);
            return ApiServer.ok(data);
        });
        s.on("user/info", r -> {
            JsonObject u = r.user();
            if (u == null) return ApiServer.fail(70003, "not logged in");
            JsonObject data = new JsonObject();
            data.add("score", u.get("score"));
            data.add("friend", u.get("friends"));
            data.addProperty("notice_url", "http://sdk-api.example/img/points_rules.png");
            data.add("email", u.get("email"));
            data.add("login_type", u.get("login_type"));
            return ApiServer.ok(data);
        });
        s.on("user/logout", r -> {
            if (r.user() == null) return ApiServer.fail(70003, "not logged in");
            s.loginTokens.remove(r.str("login_token"));
            return ApiServer.ok(new JsonObject());
        });
        s.on("user/bindCode", r -> {
            JsonObject u = r.user();
            if (u == null) return ApiServer.fail(70003, "not logged in");
            JsonObject inviter = find(s, "invite_code", r.str("code"));
            // A player binds one code, never their own.
            if (inviter == null || inviter == u || !u.get("bound_code").getAsString().isEmpty())
                return ApiServer.fail(70009, "invite code invalid");
            u.addProperty("bound_code", r.str("code"));
            inviter.addProperty("friends", inviter.get("friends").getAsInt() + 1);
            inviter.addProperty("score", inviter.get("score").getAsInt() + 10);
            return ApiServer.ok(new JsonObject());
        });
        s.on("role/report", r -> {
            JsonObject u = r.user();
            if (u == null) return ApiServer.fail(70003, "not logged in");
            if (r.str("role_id").isEmpty() || r.str("server_id").isEmpty()) return ApiServer.fail(70007, "missing role_id or server_id");
            JsonObject role = new JsonObject();
            for (String key : new String[]{"role_id", "role_name", "role_level", "server_id", "server_name", "type"})
                role.addProperty(key, r.str(key));
            u.add("role", role);
            return ApiServer.ok(new JsonObject());
        });
    }



    private static JsonObject find(ApiServer s, String key, String value) {
        for (JsonObject u : s.users.values())
            if (!value.isEmpty() && u.has(key) && value.equals(u.get(key).getAsString())) return u;
        return null;
    }

    private static synchronized JsonObject newUser(ApiServer s, String loginType) {
        String uid = String.valueOf(200001 + s.users.size());
        JsonObject u = new JsonObject();
        for (String key : new String[]{"email", "password", "facebook_id", "device", "bound_code"}) u.addProperty(key, "");
        u.addProperty("uid", uid);
        u.addProperty("login_type", loginType);
        u.addProperty("score", 0);
        u.addProperty("friends", 0);
        u.addProperty("invite_code", "IV" + uid);
        s.users.put(uid, u);
        return u;
    }

    private static ApiServer.Reply login(ApiServer s, JsonObject u) {
        String token = s.newToken();
        s.loginTokens.put(token, u.get("uid").getAsString());
        JsonObject data = new JsonObject();
        data.add("uid", u.get("uid"));
        data.addProperty("token", token);
        data.add("login_type", u.get("login_type"));
        data.add("email", u.get("email"));
        return ApiServer.ok(data);
    }
}
