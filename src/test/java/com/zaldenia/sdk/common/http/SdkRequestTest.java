/*
 * Runs requests through CommonPresenter against ApiServer and records the callbacks in Reply. It
 * checks a signed init that succeeds and then fails when the server holds a different key, a 500
 * answer that is written to the crash folder and later uploaded and deleted, a connection closed
 * mid-reply, and DownloadUtil's download with progress and its failure cases.
 */
package com.zaldenia.sdk.common.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.Looper;

import com.brilalio.GameTest;
import com.zaldenia.sdk.CodeType;
import com.zaldenia.sdk.bean.InitBean;
import com.zaldenia.sdk.common.mvp.view.IView;
import com.zaldenia.sdk.common.util.crashreport.AppSettings;
import com.zaldenia.sdk.model.CommonPresenter;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sdkserver.ApiServer;

/**
 * The SDK's requests against the stand-in API server: signed round trip, error-log upload,
 * file download.
 */
public class SdkRequestTest extends GameTest {

    /** Records what the presenter hands back, and checks it arrives on the main thread. */
    static class Reply implements IView {
        /**
         * Holds the last callback's values. The polling helpers wait on completed, which
         * onCompleted sets.
         */
        int code;
        Object data;
        String msg;
        String tag;
        boolean completed;

        @Override
        public void onSuccueesData(int code, String msg, Object data, String tag) {
            // Fails the test if a success callback runs off the main looper. msg is left untouched
            // on success.
            assertTrue(Looper.getMainLooper().isCurrentThread());
            this.code = code;
            this.data = data;
            this.tag = tag;
        }

        @Override
        public void failData(int code, String msg, String tag) {
            this.code = code;
            this.msg = msg;
            this.tag = tag;
        }

        @Override
        public void onCompleted(String tag) {
            completed = true;
        }

        @Override
        public void dismissDialog() {
        }
    }

    private Reply init() {
        Reply reply = new Reply();
        // Posts the relative path "sdk/init" with tag "InitData" and parses the reply into
        // InitBean. It then waits for onCompleted, which follows both success and failure.
        new CommonPresenter(main, reply).request("sdk/init", null, "InitData", InitBean.class, true);
        until(() -> reply.completed);
        return reply;
    }

    @Test
    public void signedRequestIsAnsweredAndABadSignRefused() {
        Reply reply = init();
        assertEquals(200, reply.code);
        assertEquals("InitData", reply.tag);
        InitBean bean = (InitBean) reply.data;
        // The access token handed back must be one that the server issued.
        assertTrue(ApiServer.get().accessTokens.contains(bean.getAccess_token()));

        // the server holds another key for the app id: the same request's sign no longer matches
        String key = ApiServer.get().apps.getProperty("1001");
        // Changes the server's key for app id "1001" while the client keeps its own, so the same
        // request is signed with a key the server no longer holds.
        ApiServer.get().apps.setProperty("1001", "another-key");
        try {
            reply = init();
        } finally {
            // Restores the key even if the request throws, so later tests can still sign.
            ApiServer.get().apps.setProperty("1001", key);
        }
        assertEquals(70001, reply.code);
        // The code 70001 must map through CodeType.COMMON_TYPE to the sp_code_70001 string
        // resource.
        assertEquals(main.getString(com.zaldenia.sdk.R.string.sp_code_70001), CodeType.COMMON_TYPE.getCodeType(reply.code));
    }

    @Test
    public void httpErrorIsRecordedThenUploadedAndRemoved() {
        // Counts the existing logs so only this test's upload is checked.
        int logs = ApiServer.get().logs.size();
        // One failed answer makes the server's HTTP 500 reach the view as the code.
        ApiServer.get().initFailures = 1;
        Reply reply = init();
        assertEquals(500, reply.code);

        // The failure must leave exactly one file in the global crash folder.
        File[] files = new File(AppSettings.getGlobalCrashPath()).listFiles();
        assertEquals(1, files.length);
        new HttpUploadFileTool().uploadErrorFile();
        // The file is deleted only after the upload, so waiting for its removal means the server
        // holds the new log. That log names the failing URL.
        until(() -> !files[0].exists());
        assertEquals(logs + 1, ApiServer.get().logs.size());
        assertTrue(ApiServer.get().logs.get(logs).contains("http://sdk-api.example/sdk/init"));
    }

    @Test
    public void aDroppedConnectionReachesTheViewAsItsNetworkError() throws Exception {
        // Listens on loopback on a free port with a backlog of one.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket s = server.accept()) {           // reads the whole request, then hangs up
                    // The 300 ms read timeout ends the read loop even if the client keeps the
                    // connection open. The resulting exception is ignored and the socket closes
                    // without a reply.
                    s.setSoTimeout(300);
                    while (s.getInputStream().read(new byte[4096]) != -1) ;
                } catch (IOException e) {
                }
            }).start();
            Reply reply = new Reply();
            // A full URL is passed instead of a relative path, so the request goes to this socket
            // rather than the API server.
            String url = "http://" + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort() + "/sdk/init";
            new CommonPresenter(main, reply).request(url, null, "InitData", InitBean.class, true);
            until(() -> reply.completed);
            // A connection closed with no reply reaches failData as code -1, with the network
            // error text as msg.
            assertEquals(-1, reply.code);
            assertTrue(reply.msg, reply.msg.startsWith("unexpected end of stream"));
        }
    }

    @Test
    public void downloadSavesTheServedFileWithProgress() throws IOException {
        // External storage must be mounted for the download to have a place to save.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        List<Integer> progress = Collections.synchronizedList(new ArrayList<>());
        File saved = download("http://sdk-api.example/img/banner.png", "sdk-download", progress);

        // The file lands in external storage under saveDir, named after the last path segment of
        // the URL.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "sdk-download/banner.png"), saved);
        byte[] served;
        // Fetches the same URL directly so the saved bytes can be compared with what the server
        // sends.
        try (InputStream in = new URL("http://sdk-api.example/img/banner.png").openStream()) {
            served = in.readAllBytes();
        }
        assertArrayEquals(served, Files.readAllBytes(saved.toPath()));
        // More than two progress reports are expected, never decreasing, and ending at 100.
        assertTrue(progress.size() > 2);
        for (int i = 1; i < progress.size(); i++) assertFalse(progress.get(i) < progress.get(i - 1));
        assertEquals(100, (int) progress.get(progress.size() - 1));

        // an error page is no download, and neither is a save folder that can't be made
        assertEquals("failed", download("http://sdk-api.example/game.apk", "sdk-download", progress).getName());
        // banner.png already exists as a file, so no folder can be created beneath it and the
        // download fails.
        assertEquals("failed", download("http://sdk-api.example/img/banner.png", "sdk-download/banner.png/in", progress).getName());
    }

    /** the saved file, or "failed" */
    private static File download(String url, String saveDir, List<Integer> progress) {
        // A one-element array lets the anonymous listener set the result while the local stays
        // effectively final.
        File[] saved = new File[1];
        DownloadUtil.get().download(url, saveDir, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                saved[0] = file;
            }

            @Override
            public void onDownloading(int p) {
                progress.add(p);
            }

            @Override
            public void onDownloadFailed() {
                saved[0] = new File("failed");
            }
        });
        // Waits until either onDownloadSuccess or onDownloadFailed has run.
        until(() -> saved[0] != null);
        return saved[0];
    }
}
