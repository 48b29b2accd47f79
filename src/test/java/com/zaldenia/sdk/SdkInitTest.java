/*
 * Checks SDK initialization through exact log lines under the "PlatformMgr" tag. Each test changes
 * ApiServer's init behaviour (initFailures, or the notice fields in initData) and restores it in
 * finally so later tests see a working server. It also checks that requestPermissions reports
 * granted or denied to its listener.
 */
package com.zaldenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.brilalio.GameTest;
import com.brilalio.platform.PlatformMgr;
import com.zaldenia.sdk.model.dialog.NoticeDialog;
import com.zaldenia.sdk.model.listener.IRequestPermissions;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import sdkserver.ApiServer;

public class SdkInitTest extends GameTest {

    /**
     * Matches the whole message text, not a substring.
     */
    private static boolean logged(String msg) {
        return ShadowLog.getLogsForTag("PlatformMgr").stream().anyMatch(l -> l.msg.equals(msg));
    }

    @Test
    public void initSucceedsAndReportsSuccessInit() {
        // The test body makes no init call, so the success line must already have been logged
        // before it started.
        assertTrue(logged("SPGameSdk.successInit"));
        assertEquals("http://sdk-api.example/share", SPGameSdk.GAME_SDK.getInitBean().getShare_url());
    }

    @Test
    public void initAgainstAFailingServerRetriesThreeTimesThenFails() {
        ApiServer.get().initFailures = 5;
        try {
            PlatformMgr.getInstance().confirmInitSDK();
            // initFailures started at 5, so ending at 1 means four requests failed: the first and
            // three retries.
            until(() -> logged("SPGameSdk.failInit"));
            // one request and three retries were answered with HTTP 500; no fifth request followed
            assertEquals(1, ApiServer.get().initFailures);
        } finally {
            ApiServer.get().initFailures = 0;
        }
    }

    @Test
    public void closingABlockingInitNoticeFailsTheInit() {
        ApiServer.get().initData.addProperty("notice_status", 2);
        ApiServer.get().initData.addProperty("notice_url", "http://sdk-api.example/img/notice.png");
        try {
            // Drops the successInit line logged before the test, so the assertFalse below tests
            // only this init.
            ShadowLog.clear();
            PlatformMgr.getInstance().confirmInitSDK();
            // The notice is shown as an activity, so the test waits for an activity start before
            // taking the NoticeDialog.
            until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            NoticeDialog notice = next(NoticeDialog.class);
            // With notice_status 2 the init neither succeeds nor fails while the notice is open.
            // Closing it is what ends the init as failed.
            assertFalse(logged("SPGameSdk.successInit"));
            notice.findViewById(R.id.sp_notice_close).performClick();
            assertTrue(logged("SPGameSdk.failInit"));
        } finally {
            ApiServer.get().initData.addProperty("notice_status", 0);
            ApiServer.get().initData.addProperty("notice_url", "");
        }
    }

    @Test
    public void requestPermissionsReportsGrantedAndDenied() {
        List<String> results = new ArrayList<>();
        IRequestPermissions listener = new IRequestPermissions() {
            @Override
            public void grantedResult() {
                results.add("granted");
            }

            @Override
            public void deniedResult() {
                results.add("denied");
            }
        };
        // With nothing denied, the listener hears "granted" at once, inside this call.
        SPGameSdk.GAME_SDK.requestPermissions(main, listener);
        assertEquals(List.of("granted"), results);

        // Denying WRITE_EXTERNAL_STORAGE makes the SDK ask the system, so a permission request is
        // recorded.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SPGameSdk.GAME_SDK.requestPermissions(main, listener);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(9999, request.requestCode);
        // Both requested permissions are answered as denied, and the activity passes that on to
        // the listener as "denied".
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(List.of("granted", "denied"), results);
    }
}
