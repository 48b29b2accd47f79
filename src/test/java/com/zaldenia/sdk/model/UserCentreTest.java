package com.zaldenia.sdk.model;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.brilalio.GameTest;
import com.google.gson.JsonObject;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.model.login.LoginActivity;
import com.zaldenia.sdk.model.user.UserActivity;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import sdkserver.ApiServer;

/** The game logs in as a guest and enters with a role; the float ball opens the user centre. */
public abstract class UserCentreTest extends GameTest {

    /** the guest's record on the stand-in server (one device, so the same guest in every test) */
    protected JsonObject loginGuest() throws Exception {
        game("{\"evtName\":\"login\"}");
        LoginActivity login = await(LoginActivity.class);
        until(() -> login.findViewById(R.id.sp_login_guest) != null);
        login.findViewById(R.id.sp_login_guest).performClick();
        until(() -> toGame().stream().anyMatch(m -> m.contains("\"login\"")));
        String login1 = toGame().stream().filter(m -> m.contains("\"login\"")).findFirst().get();
        game("{\"evtName\":\"submitRoleInfo\",\"dataType\":\"enterGame\",\"serverID\":\"s1\",\"serverName\":\"S1\","
                + "\"roleLevel\":\"1\",\"roleName\":\"Hero\",\"roleID\":\"r1\"}");
        return ApiServer.get().users.get(new JSONObject(login1).getString("uid"));
    }

    /** the user centre with the account's info loaded */
    protected UserActivity userCentre() {
        SPGameSdk.GAME_SDK.openUser(main);
        UserActivity user = await(UserActivity.class);
        until(() -> user.findViewById(R.id.sp_user_bind_guest).getVisibility() == View.VISIBLE);
        return user;
    }

    /** next(cls) once an activity has been started */
    protected <T extends Activity> T await(Class<T> cls) {
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next(cls);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }
}
