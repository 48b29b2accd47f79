/*
 * Drives the SDK's login flows from the game's side under Robolectric. Each test sends a JSON
 * event with game(), takes the activity that event opens with next() and works its views. It then
 * checks the messages the game received (toGame) and the users, tokens and codes held by ApiServer
 * and AccountApi. The helpers answer, account and loginSaved set up server accounts and saved
 * logins, so a test can start past the login screen. Accounts made here all use password secret1
 * and uid "t-" plus the email, which the assertions rely on.
 */
package com.zaldenia.sdk.model.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.brilalio.GameTest;
import com.google.gson.JsonObject;
import com.zaldenia.sdk.CodeType;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.model.auto.AutoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import sdkserver.AccountApi;
import sdkserver.ApiServer;

public class LoginTest extends GameTest {

    /** The first message named evt the game got after its first `from` messages, once it has arrived. */
    private JSONObject answer(int from, String evt) throws Exception {
        // Matching the quoted "evtName":"<evt>" pair means the event name must appear as that
        // key's value, not just anywhere in the message text.
        String name = "\"evtName\":\"" + evt + "\"";
        // Waiting first means the lookup below runs only once a matching message has arrived.
        // Skipping the first from messages lets a test that already got one login answer wait for
        // a newer one.
        until(() -> toGame().stream().skip(from).anyMatch(m -> m.contains(name)));
        return new JSONObject(toGame().stream().skip(from).filter(m -> m.contains(name)).findFirst().get());
    }

    /** An email account known to the server, with the password "secret1". */
    private static JsonObject account(String email) {
        JsonObject u = new JsonObject();
        u.addProperty("uid", "t-" + email);
        u.addProperty("email", email);
        u.addProperty("password", "secret1");
        // The object returned is the one stored on the server, so a caller can read the server's
        // later changes from it, as the password-reset test does with the new password.
        ApiServer.get().users.put("t-" + email, u);
        return u;
    }

    /** An account known to the server and saved on the device for auto-login; logs it in. */
    private JSONObject loginSaved(String email) throws Exception {
        // Marks the account as an email login, the same type passed to saveLogin below.
        account(email).addProperty("login_type", "email");
        SPGameSdk.GAME_SDK.getAutoLoginLogic().saveLogin(main, email, "secret1", "email");
        // Counting messages before sending the event lets answer skip older login answers, so a
        // second loginSaved in one test, as in the logout loop, reads its own answer.
        int from = toGame().size();
        game("{\"evtName\":\"login\"}");
        // With a login saved on the device, the login event opens AutoActivity rather than
        // LoginActivity.
        next(AutoActivity.class);
        return answer(from, "login");
    }

    @Test
    public void newPlayerRegistersOnTheLoginScreenAndTheGameGetsUidAndToken() throws Exception {
        game("{\"evtName\":\"login\"}");
        LoginActivity login = next(LoginActivity.class);
        login.findViewById(R.id.sp_login_register).performClick();
        // Idling the main looper runs the work queued by the click, so the register fields exist
        // before they are filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.sp_register_email)).setText("new@example.com");
        ((EditText) login.findViewById(R.id.sp_register_password)).setText("secret1");
        login.findViewById(R.id.sp_register_btn).performClick();

        JSONObject answer = answer(0, "login");
        assertTrue(answer.getBoolean("isSuccess"));
        // The token handed to the game must be one the server issued for this very uid.
        assertEquals(answer.getString("uid"), ApiServer.get().loginTokens.get(answer.getString("token")));
        assertEquals("new@example.com", ApiServer.get().users.get(answer.getString("uid")).get("email").getAsString());
        assertTrue(login.isFinishing());
        // Only after 600 ms of main-looper time is the float ball expected on the game's activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNotNull(main.findViewById(R.id.sp_float_ball));
        // the account is kept for the next auto-login
        assertEquals("new@example.com", SPGameSdk.GAME_SDK.getAutoLoginLogic().autoLogin(main).get("username"));
    }

    @Test
    public void wrongPasswordIsRefusedOnScreen() {
        // The account's password is secret1, so the secret2 typed below is wrong.
        account("wrong@example.com");
        game("{\"evtName\":\"login\"}");
        LoginActivity login = next(LoginActivity.class);
        ((EditText) login.findViewById(R.id.sp_login_email)).setText("wrong@example.com");
        ((EditText) login.findViewById(R.id.sp_login_password)).setText("secret2");
        login.findViewById(R.id.sp_login_btn).performClick();

        // The expected toast text comes from CodeType for code 70004 rather than being written out
        // here.
        String refused = CodeType.COMMON_TYPE.getCodeType(70004);
        until(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // A refused attempt sends the game no login message at all, not even a failed one.
        assertTrue(toGame().stream().noneMatch(m -> m.contains("\"evtName\":\"login\"")));
    }

    @Test
    public void savedAccountLogsInAutomatically() throws Exception {
        JSONObject answer = loginSaved("auto@example.com");
        assertEquals("t-auto@example.com", answer.getString("uid"));
        assertEquals("t-auto@example.com", SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(main));
    }

    @Test
    public void logoutAndSwitchAccountAnswerLogout() throws Exception {
        // Each event gets a fresh saved login. Both must answer with a bare logout message, drop
        // the token from the server and leave the stored login token empty.
        for (String event : new String[]{"logout", "switchAccount"}) {
            String token = loginSaved("out@example.com").getString("token");
            int from = toGame().size();
            game("{\"evtName\":\"" + event + "\"}");
            // Comparing the whole string means the logout answer carries no other fields.
            assertEquals("{\"evtName\":\"logout\"}", answer(from, "logout").toString());
            assertFalse(ApiServer.get().loginTokens.containsKey(token));
            assertEquals("", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(main));
        }
    }

    @Test
    public void enterGameReportsTheRole() throws Exception {
        loginSaved("role@example.com");
        game("{\"evtName\":\"submitRoleInfo\",\"dataType\":\"enterGame\",\"serverID\":\"s1\",\"serverName\":\"S1\","
                + "\"roleLevel\":\"3\",\"roleName\":\"Hero\",\"roleID\":\"r1\"}");
        // Keeps the server's user object, so the wait below sees the role once the report arrives.
        JsonObject user = ApiServer.get().users.get("t-role@example.com");
        until(() -> user.has("role"));
        assertEquals("r1", user.getAsJsonObject("role").get("role_id").getAsString());
        // The enterGame dataType is expected to reach the server as role type "1".
        assertEquals("1", user.getAsJsonObject("role").get("type").getAsString());
    }

    @Test
    public void guestLoginBindsTheCopiedInviteCode() throws Exception {
        JsonObject inviter = new JsonObject();
        inviter.addProperty("uid", "t-inviter");
        inviter.addProperty("invite_code", "IVT1");
        inviter.addProperty("friends", 0);
        inviter.addProperty("score", 0);
        // An inviter with code IVT1 and no friends, so binding shows as friends going from 0 to 1.
        ApiServer.get().users.put("t-inviter", inviter);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The invite code IVT1 sits inside the copied text, and guest login is expected to find it
        // there.
        clipboard.setPrimaryClip(ClipData.newPlainText("invite", "SPGame&IVT1&join"));
        game("{\"evtName\":\"login\"}");
        next(LoginActivity.class).findViewById(R.id.sp_login_guest).performClick();

        JsonObject guest = ApiServer.get().users.get(answer(0, "login").getString("uid"));
        assertEquals("guest", guest.get("login_type").getAsString());
        until(() -> "IVT1".equals(guest.get("bound_code").getAsString()));
        assertEquals(1, inviter.get("friends").getAsInt());
        // Once the code is bound, the clipboard is expected to be emptied.
        until(() -> clipboard.getPrimaryClip().getItemAt(0).getText().length() == 0);
    }

    @Test
    public void refusedAutoLoginOpensTheLoginScreen() {
        // No server account is added for this email, so the saved auto-login is refused.
        SPGameSdk.GAME_SDK.getAutoLoginLogic().saveLogin(main, "gone@example.com", "secret1", "email");
        game("{\"evtName\":\"login\"}");
        next(AutoActivity.class);
        // AutoActivity starts the login screen only after the refusal comes back, so the test
        // waits for a started activity before taking it.
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertNotNull(next(LoginActivity.class));
    }

    @Test
    public void savedEmailPickedFromTheDropdownAfterForgetFillsTheEmailField() {
        SPGameSdk.GAME_SDK.getAutoLoginLogic().saveLogin(main, "kept@example.com", "secret1", "email");
        // Logging out keeps the email in the history dropdown, which the steps below depend on.
        SPGameSdk.GAME_SDK.getAutoLoginLogic().logOut(main);
        game("{\"evtName\":\"login\"}");
        LoginActivity login = next(LoginActivity.class);
        login.findViewById(R.id.sp_login_history).performClick();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Opens and closes the dropdown once, then visits the forget screen and comes back, before
        // picking from the dropdown again.
        app.getLatestPopupWindow().dismiss();
        login.findViewById(R.id.sp_login_forget).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        login.findViewById(R.id.sp_forget_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        login.findViewById(R.id.sp_login_history).performClick();
        // The popup's list is found by the id list_view_like_gift inside its content view.
        ListView list = app.getLatestPopupWindow().getContentView().findViewById(R.id.list_view_like_gift);
        shadowOf(list).performItemClick(0);
        assertEquals("kept@example.com", ((EditText) login.findViewById(R.id.sp_login_email)).getText().toString());
    }

    @Test
    public void forgottenPasswordIsResetWithTheEmailedCode() {
        JsonObject u = account("forget@example.com");
        game("{\"evtName\":\"login\"}");
        LoginActivity login = next(LoginActivity.class);
        login.findViewById(R.id.sp_login_forget).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.sp_forget_email)).setText("forget@example.com");
        login.findViewById(R.id.sp_forget_send).performClick();
        // The reset-code field exists only once the send request has been answered.
        until(() -> login.findViewById(R.id.sp_reset_code) != null);
        ((EditText) login.findViewById(R.id.sp_reset_code)).setText(AccountApi.codes.get("forget@example.com"));
        ((EditText) login.findViewById(R.id.sp_reset_password)).setText("secret2");
        login.findViewById(R.id.sp_reset_btn).performClick();

        // The login button coming back shows that the reset returned to the login screen.
        until(() -> login.findViewById(R.id.sp_login_btn) != null);
        assertEquals("secret2", u.get("password").getAsString());
    }
}
