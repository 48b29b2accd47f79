/*
 * Exercises the points mall opened from the user centre: exchanging a gift against the server's
 * score and stock, the two first-visit tips, and an activity result that arrives with no share
 * started. Tests log in as a guest and move between screens with UserCentreTest's loginGuest,
 * userCentre, click and await. Gift data is read from ActivityApi.gifts. row and buy read laid-out
 * RecyclerView rows, so a test must wait for the row holder before using them.
 */
package com.zaldenia.sdk.model.pointsmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.model.UserCentreTest;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

import sdkserver.ActivityApi;

public class PointsMallTest extends UserCentreTest {

    @Test
    public void exchangesAGiftAndOffersInvitesWhenPointsAreShort() throws Exception {
        JsonObject user = loginGuest();
        user.addProperty("score", 120);
        click(userCentre(), R.id.sp_user_points);
        PointsMallProtActivity mall = await(PointsMallProtActivity.class);
        RecyclerView list = mall.findViewById(R.id.pointsmall_list);
        // Waiting for position 2 ensures rows 0 and 1, and their buy buttons, are laid out.
        until(() -> list.findViewHolderForAdapterPosition(2) != null);
        JsonObject gold = ActivityApi.gifts.get(0).getAsJsonObject();
        int stock = gold.get("gift_num").getAsInt();

        buy(list, 0).performClick();                         // Gold x100: 50 points
        until(() -> ((TextView) mall.findViewById(R.id.user_score)).getText().toString().equals("70"));
        // 120 - 50 = 70 points, both on screen and on the server.
        assertEquals(70, user.get("score").getAsInt());
        assertEquals(stock - 1, gold.get("gift_num").getAsInt());
        until(() -> ((TextView) row(list, 0).findViewById(R.id.goods_num)).getText().toString().equals("Left: " + (stock - 1)));

        buy(list, 1).performClick();                         // Diamond x10: 300 points, too many
        shadowOf(Looper.getMainLooper()).idle();
        // With 70 points the 300-point gift is not exchanged; the pointsInvite fragment shows
        // instead and the score stays 70.
        assertNotNull(mall.getSupportFragmentManager().findFragmentByTag("pointsInvite"));
        assertEquals(70, user.get("score").getAsInt());

        click(mall, R.id.pontsmall_detail);                  // the exchange is in the points detail
        ListView detail = await(PointsDetailActivity.class).findViewById(R.id.detail_list);
        until(() -> detail.getAdapter() != null);
        // The newest entry is last, so it must be the Gold exchange costing 50.
        String last = (String) detail.getAdapter().getItem(detail.getAdapter().getCount() - 1);
        assertTrue(last, last.startsWith("Gold x100") && last.contains("-50"));
    }

    @Test
    public void firstVisitShowsTheTwoTipsOnce() throws Exception {
        loginGuest();
        click(userCentre(), R.id.sp_user_points);
        PointsMallProtActivity mall = await(PointsMallProtActivity.class);
        View decor = mall.getWindow().getDecorView();
        // The first tip appears only after 600 ms, and the second tip after another 600 ms once
        // the first is closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        decor.findViewById(R.id.open_show_btm).performClick();
        assertNull(decor.findViewById(R.id.open_show_btm));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        decor.findViewById(R.id.open_close_tip).performClick();
        assertNull(decor.findViewById(R.id.open_close_tip));
        mall.finish();
        // On a second visit, after the same wait, no tip appears.
        click(userCentre(), R.id.sp_user_points);
        View again = await(PointsMallProtActivity.class).getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNull(again.findViewById(R.id.open_show_btm));
    }

    @Test
    public void aResultWithNoShareStartedLeavesTheMallOpen() throws Exception {
        loginGuest();
        click(userCentre(), R.id.sp_user_points);
        PointsMallProtActivity mall = await(PointsMallProtActivity.class);
        // as when the share's answer reaches the screen after it was rebuilt
        ReflectionHelpers.callInstanceMethod(mall, "onActivityResult", ClassParameter.from(int.class, 64207),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, new Intent()));
        assertFalse(mall.isFinishing());
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a row not laid out, so this throws
        // NullPointerException if called before the wait.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View buy(RecyclerView list, int position) {
        return row(list, position).findViewById(R.id.shop_buy);
    }
}
