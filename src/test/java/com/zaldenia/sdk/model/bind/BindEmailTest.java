/*
 * A guest logs in and opens the user centre; its bind button opens UnbindEmailActivity. That
 * activity moves through three screens: choosing email, entering the address, then entering code
 * and password. The code is read from AccountApi.codes for that address. The first test checks the
 * server's record and the saved auto-login. The second walks back from the code screen to the
 * email screen and then to the choice screen.
 */
package com.zaldenia.sdk.model.bind;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.model.UserCentreTest;

import org.junit.Test;

import java.util.Map;

import sdkserver.AccountApi;

public class BindEmailTest extends UserCentreTest {

    @Test
    public void guestBindsAnEmailThroughTheThreeScreens() throws Exception {
        JsonObject user = loginGuest();
        // nanoTime makes the address unique, because the same guest record is reused and may
        // already carry an email from an earlier run.
        String email = "guest" + System.nanoTime() + "@example.com";
        click(userCentre(), R.id.sp_user_bind_guest);
        UnbindEmailActivity bind = await(UnbindEmailActivity.class);
        // Screens load later than the click, so each one is awaited before its views are used.
        until(() -> bind.findViewById(R.id.tourist_bind_email) != null);
        click(bind, R.id.tourist_bind_email);
        until(() -> bind.findViewById(R.id.email_input_edit) != null);
        ((EditText) bind.findViewById(R.id.email_input_edit)).setText(email);
        click(bind, R.id.email_input_send);
        until(() -> bind.findViewById(R.id.email_bind_code) != null);
        ((EditText) bind.findViewById(R.id.email_bind_code)).setText(AccountApi.codes.get(email));
        ((EditText) bind.findViewById(R.id.email_bind_password)).setText("secret1");
        // The activity finishing is the signal that the bind went through.
        click(bind, R.id.email_bind_submit);
        until(bind::isFinishing);

        // user is the server's live record, so the bind must have changed it in place.
        assertEquals(email, user.get("email").getAsString());
        Map<String, Object> saved = SPGameSdk.GAME_SDK.getAutoLoginLogic().autoLogin(main);   // next start logs in by email
        assertEquals(email, saved.get("username"));
        assertEquals("secret1", saved.get("password"));
        assertEquals("email", saved.get("login_type"));
    }

    @Test
    public void backFromTheCodeScreenReturnsToTheEmailScreen() throws Exception {
        loginGuest();
        click(userCentre(), R.id.sp_user_bind_guest);
        UnbindEmailActivity bind = await(UnbindEmailActivity.class);
        until(() -> bind.findViewById(R.id.tourist_bind_email) != null);
        click(bind, R.id.tourist_bind_email);
        until(() -> bind.findViewById(R.id.email_input_edit) != null);
        ((EditText) bind.findViewById(R.id.email_input_edit)).setText("back" + System.nanoTime() + "@example.com");
        click(bind, R.id.email_input_send);
        until(() -> bind.findViewById(R.id.email_bind_back) != null);
        click(bind, R.id.email_bind_back);
        // After back, the code screen's views are gone and the email screen's back button is
        // shown.
        until(() -> bind.findViewById(R.id.email_bind_back) == null && bind.findViewById(R.id.email_input_back) != null);
        click(bind, R.id.email_input_back);
        // A second back returns to the choice screen, with the email input gone.
        until(() -> bind.findViewById(R.id.tourist_bind_email) != null && bind.findViewById(R.id.email_input_edit) == null);
    }
}
