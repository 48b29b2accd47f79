/*
 * A logged-in guest opens dialogs from the user centre. Entering an invite code binds it on the
 * server: an empty submit keeps the dialog open, and a valid one raises the inviter's friend
 * count. Logging out tells the game with a logout message and clears the saved login token.
 */
package com.zaldenia.sdk.model.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.model.UserCentreTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import sdkserver.ApiServer;

public class UserDialogsTest extends UserCentreTest {

    @Test
    public void inviteCodeBindsAndAnEmptyOneIsRefused() throws Exception {
        JsonObject user = loginGuest();
        // Clears bound_code so an earlier test's binding on the shared guest cannot block this
        // one.
        user.addProperty("bound_code", "");
        JsonObject inviter = new JsonObject();
        inviter.addProperty("invite_code", "IVFRIEND");
        inviter.addProperty("friends", 0);
        inviter.addProperty("score", 0);
        // An inviter record owning code IVFRIEND, starting with zero friends and zero score.
        ApiServer.get().users.put("inviter", inviter);
        click(userCentre(), R.id.sp_user_invite);
        InviteDialogActivity invite = await(InviteDialogActivity.class);

        click(invite, R.id.tv_submit);
        // An empty code is refused with a toast whose text is checked exactly, and the dialog
        // stays open.
        assertEquals("null", ShadowToast.getTextOfLatestToast());
        assertFalse(invite.isFinishing());

        ((EditText) invite.findViewById(R.id.dialog_invitecode)).setText("IVFRIEND");
        click(invite, R.id.tv_submit);
        until(invite::isFinishing);
        assertEquals("IVFRIEND", user.get("bound_code").getAsString());
        // Binding adds exactly one friend to the inviter's record.
        assertEquals(1, inviter.get("friends").getAsInt());
    }

    @Test
    public void logoutScreenLogsOutAndTellsTheGame() throws Exception {
        loginGuest();
        click(userCentre(), R.id.sp_user_logout);
        LoginTokenDialog logout = await(LoginTokenDialog.class);
        click(logout, R.id.login_out);
        // The game must receive exactly this message, and the saved login token must be empty
        // afterwards.
        until(() -> toGame().contains("{\"evtName\":\"logout\"}"));
        assertTrue(TextUtils.isEmpty(SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(main)));
        assertTrue(logout.isFinishing());
    }
}
