/*
 * Opens the Facebook activities list with the fbFun event, as pager tabs in landscape or as a
 * RecyclerView in portrait. It checks how items split by type, that a like followed by claiming
 * its award raises the score by 10, and that a refused invite report reaches the IFBReslut failure
 * callback. button() reads the activity_btn text of a list item, whose state goes from Like to
 * Receive to Done.
 */
package com.zaldenia.sdk.model.fb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.model.UserCentreTest;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sdkserver.ApiServer;

public class FacebookActivitiesTest extends UserCentreTest {

    @Test
    @Config(qualifiers = "land")
    public void landscapeTabsSplitTheServersActivitiesByType() throws Exception {
        // Drops fb_activities from the shared guest record so no earlier test's progress shows up
        // in the list.
        loginGuest().remove("fb_activities");
        // Under the land qualifier, fbFun opens FBMainAcitivty rather than FBPortActivity.
        game("{\"evtName\":\"fbFun\"}");
        FBMainAcitivty fb = await(FBMainAcitivty.class);
        ViewPager pager = fb.findViewById(R.id.fb_viewpage_adapter);
        until(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());      // share tab first: two share activities
        click(fb, R.id.open_fblike);
        // The like tab shows one activity.
        assertEquals(1, pager.getAdapter().getCount());
        click(fb, R.id.open_fbinvite);
        assertEquals(1, pager.getAdapter().getCount());
        // Waits until the pager has laid out its single page before reading its button.
        until(() -> pager.getChildCount() == 1);
        assertEquals("Invite", ((TextView) pager.getChildAt(0).findViewById(R.id.activity_btn)).getText().toString());
    }

    @Test
    public void portraitListsAllActivities() throws Exception {
        loginGuest().remove("fb_activities");
        FBPortActivity fb = portList();
        RecyclerView list = fb.findViewById(R.id.facebook_fragment_list);
        // Portrait shows all four activities together, the like at position 2.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, fb.findViewById(R.id.close_facebook).getVisibility());
        assertEquals("Like", button(list, 2).getText().toString());
        // Tapping the background closes the list.
        fb.findViewById(R.id.facebook_bg_close).performClick();
        assertTrue(fb.isFinishing());
    }

    @Test
    public void likeThenAwardRefreshesTheList() throws Exception {
        JsonObject user = loginGuest();
        user.remove("fb_activities");
        // Recorded so the award can be checked as an increase of exactly 10.
        int score = user.get("score").getAsInt();
        FBPortActivity fb = portList();
        RecyclerView list = fb.findViewById(R.id.facebook_fragment_list);
        button(list, 2).performClick();                      // like: no page id, so the web page opens
        FBToolsWebActivity web = await(FBToolsWebActivity.class);
        web.finish();                                        // back from the page: the like is reported
        // Reporting the like turns its button to Receive, and claiming it turns the button to
        // Done.
        until(() -> button(list, 2).getText().toString().equals("Receive"));
        button(list, 2).performClick();
        until(() -> button(list, 2).getText().toString().equals("Done"));
        assertEquals(score + 10, user.get("score").getAsInt());
        // The share item at position 0 keeps its own state through the refresh.
        assertEquals("Share", button(list, 0).getText().toString());
    }

    @Test
    public void aRefusedInviteIsReportedAsAnInviteFailure() throws Exception {
        loginGuest();
        List<String> calls = new ArrayList<>();
        FBUrl fbUrl = new FBUrl();
        // A proxy records the name of each IFBReslut callback that is called and returns null.
        fbUrl.setIfbReslut((IFBReslut) Proxy.newProxyInstance(IFBReslut.class.getClassLoader(), new Class<?>[]{IFBReslut.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                }));
        ApiServer.get().users.clear();                       // the account is gone: the server refuses the report
        // Reports an invite award for one friend, using the current role.
        fbUrl.getFbPresertenr().saveInviteAwardData(main, Arrays.asList("friend1"), SPGameSdk.GAME_SDK.getRoleBean());
        until(() -> !calls.isEmpty());
        // Only the invite failure callback may run, exactly once.
        assertEquals(Arrays.asList("reslutFacebookInviteFail"), calls);
    }

    private FBPortActivity portList() {
        game("{\"evtName\":\"fbFun\"}");
        FBPortActivity fb = await(FBPortActivity.class);
        RecyclerView list = fb.findViewById(R.id.facebook_fragment_list);
        // Waits for position 2 to be bound as well, because button(list, 2) needs its view holder.
        until(() -> list.getAdapter().getItemCount() > 0 && list.findViewHolderForAdapterPosition(2) != null);
        return fb;
    }

    private static TextView button(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // this only works for items already on screen.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.activity_btn);
    }
}
