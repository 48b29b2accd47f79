/*
 * Runs the game's pay event through PurchasingActivity. PayApi.payState picks what the SDK opens,
 * testPay decides whether the Google Play flow is paid, and PayApi.playTokens decides whether the
 * server accepts the receipt. logIn signs in a guest before each test. pay() sends PAY and wraps
 * the SDK's purchase listener to record the callbacks called in reports. Tests then check reports,
 * the server's orders and the receipts kept on the device (stored). refusedReceipt sets up a
 * receipt kept on the device for resending.
 */
package com.zaldenia.sdk.model.purchasing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.TextUtils;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.brilalio.GameTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.model.listener.IPurchasingListener;
import com.zaldenia.sdk.model.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import sdkserver.ApiServer;
import sdkserver.PayApi;

/** The game's pay message through PurchasingActivity, Google Play (stand-in) and the stand-in pay server. */
public class PurchasingTest extends GameTest {
    /**
     * productId gem_60 is the SKU that tests pass to BillingClient.testPay.
     */
    private static final String PAY = "{\"evtName\":\"pay\",\"price\":\"0.99\",\"roleID\":\"r1\",\"roleName\":\"Ann\","
            + "\"roleLevel\":3,\"productId\":\"gem_60\",\"productName\":\"60 gems\",\"serverID\":\"s1\","
            + "\"serverName\":\"S1\",\"extension\":\"x\"}";
    /** what the SDK reported to the game's IPurchasingListener */
    private final List<String> reports = new ArrayList<>();

    @Before
    public void logIn() {
        // 2 is the default for each test; tests that need the payment chooser set 4 before calling
        // pay.
        PayApi.payState = 2;
        // Clearing orders lets onlyOrder check that this test made exactly one.
        PayApi.orders.clear();
        game("{\"evtName\":\"login\"}");
        next(LoginActivity.class).findViewById(R.id.sp_login_guest).performClick();
        // Waits for the login token so that the pay event is sent by a logged-in user.
        until(() -> !TextUtils.isEmpty(SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(main)));
    }

    @After
    public void billingClientAgain() {
        // Puts defray_key back to "1", since refusedReceiptIsResentByTheNextPurchase sets it to
        // "0" on the shared server.
        ApiServer.get().initData.addProperty("defray_key", "1");
    }

    @Test
    public void closingTheChooserReportsFail() throws Exception {
        PayApi.payState = 4;
        PurchasingActivity pa = pay();
        chooser(pa).getDialog().cancel();
        until(pa::isFinishing);
        assertEquals(List.of("fail"), reports);
        // Cancelling the chooser reports only fail and creates no order on the server.
        assertTrue(PayApi.orders.isEmpty());
    }

    @Test
    public void unpaidGooglePlayPurchaseFails() throws Exception {
        PurchasingActivity pa = pay();
        until(pa::isFinishing);
        assertEquals(List.of("fail"), reports);
        assertEquals("stand-in-google-play-key", SPGameSdk.GAME_SDK.getPurchasingLogic().getGPkey(main));
        assertEquals(0, stored().size());
        // Without testPay the flow ends cancelled, leaving one unpaid order and nothing kept on
        // the device.
        assertFalse(onlyOrder().get("paid").getAsBoolean());
    }

    @Test
    public void paidPurchaseUploadsItsReceipt() throws Exception {
        BillingClient.testPay("gem_60", "GPA.1001", "token-1001");
        // Adding the token to playTokens makes the server accept this receipt.
        PayApi.playTokens.add("token-1001");
        PurchasingActivity pa = pay();
        until(pa::isFinishing);
        assertEquals(List.of("success"), reports);
        assertTrue(onlyOrder().get("paid").getAsBoolean());
        assertEquals(0, stored().size());
    }

    @Test
    public void refusedReceiptIsResentByTheNextPurchase() throws Exception {
        ApiServer.get().initData.addProperty("defray_key", "0");  // the older path, GooglePayTools
        SPGameSdk.GAME_SDK.initData(main, "InitData");
        // Re-reads init data and waits until the SDK has stored defray_key "0".
        until(() -> "0".equals(SPGameSdk.GAME_SDK.getTokenLogic().getDefray_key(main)));
        refusedReceipt("GPA.2001", "token-2001");
        PayApi.playTokens.add("token-2001");
        // pay() runs once, when the method reference is made. Its own flow is unpaid, but it
        // resends the kept receipt, which reports makeUpsuccess.
        until(pay()::isFinishing);  // this purchase itself is not paid
        until(() -> reports.contains("makeUpsuccess"));
        assertEquals(0, stored().size());
    }

    @Test
    public void refusedReceiptIsResentOnRestart() throws Exception {
        refusedReceipt("GPA.3001", "token-3001");
        PayApi.playTokens.add("token-3001");
        // A restart alone resends the kept receipt, and the order becomes paid once the device
        // store is empty.
        main.onRestart();
        until(() -> stored().size() == 0);
        assertTrue(onlyOrder().get("paid").getAsBoolean());
    }

    @Test
    public void otherPaymentOpensThePayPage() throws Exception {
        PayApi.payState = 4;
        PurchasingActivity pa = pay();
        chooser(pa).getDialog().findViewById(R.id.open_other).performClick();
        until(() -> page(pa) != null && page(pa).getView() != null);
        // The page loads the pay page URL with the id of the single order made.
        assertEquals("http://sdk-api.example/pay/page?order=" + PayApi.orders.keySet().iterator().next(),
                shadowOf((WebView) page(pa).getView()).getLastLoadedUrl());
        assertFalse(pa.isFinishing());
        // Nothing is reported while the pay page is open.
        assertEquals(List.of(), reports);
    }

    /** The game's pay message, up to the PurchasingActivity that the pay state opens. */
    private PurchasingActivity pay() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStartedActivity() != null) ;
        game(PAY);
        until(() -> app.peekNextStartedActivity() != null);
        Field field = SPGameSdk.class.getDeclaredField("iPurchasingListener");
        field.setAccessible(true);
        Object listener = field.get(SPGameSdk.GAME_SDK);
        field.set(SPGameSdk.GAME_SDK, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IPurchasingListener.class},
                (p, m, a) -> reports.add(m.getName()) ? m.invoke(listener, a) : null));
        return next(PurchasingActivity.class);
    }

    /** A purchase paid on Google Play whose receipt the server refuses (Play has not confirmed its token). */
    private void refusedReceipt(String orderId, String token) throws Exception {
        BillingClient.testPay("gem_60", orderId, token);
        until(pay()::isFinishing);
        assertEquals(List.of("fail"), reports);
        // The refused receipt is kept on the device with the Google order id and the user's uid.
        JsonObject receipt = stored().get(0).getAsJsonObject();
        assertEquals(orderId, receipt.get("flow_order_id").getAsString());
        assertEquals(SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(main), receipt.get("uid").getAsString());
        // Cleared so the caller's checks see only reports from later purchases.
        reports.clear();
    }

    private static DialogFragment chooser(PurchasingActivity pa) {
        DialogFragment chooser = (DialogFragment) pa.getSupportFragmentManager().findFragmentByTag("purchasingDialog");
        // Fails here if the pay state did not open the chooser dialog.
        assertTrue(chooser.getDialog().isShowing());
        return chooser;
    }

    private static Fragment page(PurchasingActivity pa) {
        // The pay page fragment sits in the sp_main_content container.
        return pa.getSupportFragmentManager().findFragmentById(R.id.sp_main_content);
    }

    private JsonArray stored() {
        return SPGameSdk.GAME_SDK.getPurchasingLogic().getOrderLocalData();
    }

    private static JsonObject onlyOrder() {
        // Each test expects exactly one server order.
        assertEquals(1, PayApi.orders.size());
        return PayApi.orders.values().iterator().next();
    }
}
