/*
 * Serves zip patches from an HttpServer bound to game-res.example on a free port, looking each
 * path up in patches and logging it in requests. update() sends updateZip with patchUrl pointing
 * at that server. codes() waits until the last message is one of the given final ones, then
 * reduces each message to "code" or "code:params". The tests check a resumed download, extraction
 * in version order, removal of the zips, and a failed size check.
 */
package com.brilalio.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.brilalio.GameTest;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** updateZip downloads patches from the game's resource host (a local server here). */
public class UpdateZipTest extends GameTest {
    /**
     * Response bodies keyed by request path, e.g. "/patch/2/t2/patch-2.zip".
     */
    private final Map<String, byte[]> patches = new HashMap<>();
    /**
     * Each request is recorded as "path range", where range prints as "null" when the client sent
     * no Range header.
     */
    private final List<String> requests = new ArrayList<>();
    private HttpServer http;
    private File dir;

    @Before
    public void serve() throws IOException {
        // The host name is resolved to bind the server, and port 0 lets the system pick a free
        // port.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("game-res.example"), 0), 0);
        http.createContext("/", ex -> {
            byte[] body = patches.get(ex.getRequestURI().getPath());
            String range = ex.getRequestHeaders().getFirst("Range");
            requests.add(ex.getRequestURI().getPath() + " " + range);
            // Keeps only the digits of the Range header, so "bytes=10-" gives 10. The server then
            // answers 206 with body.length-10 bytes starting at offset 10.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            ex.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
            ex.getResponseBody().write(body, from, body.length - from);
            ex.close();
        });
        http.start();
        // The normal branch's resource folder, where partial downloads sit and patches are
        // extracted.
        dir = new File(main.getFilesDir(), "normal/http/game-res.example/sgh5/formal/mini/");
    }

    @After
    public void stop() {
        http.stop(0);
    }

    /**
     * Arguments alternate entry name and entry text. ("a","x","b","y") gives a zip with entries a
     * and b.
     */
    private static byte[] zip(String... nameText) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(b)) {
            for (int i = 0; i < nameText.length; i += 2) {
                z.putNextEntry(new ZipEntry(nameText[i]));
                z.write(nameText[i + 1].getBytes());
            }
        }
        return b.toByteArray();
    }

    private void update(String info) {
        // Patch files are then fetched as patchUrl + version/time/patch-version.zip, as the
        // asserted request paths show.
        game("{\"evtName\":\"updateZip\",\"patchUrl\":\"http://game-res.example:" + http.getAddress().getPort()
                + "/patch/\",\"updateInfo\":[" + info + "]}");
    }

    /** "code" (":params") of each updateZip message, once the last one is final. */
    private List<String> codes(String... last) throws Exception {
        until(() -> !toGame().isEmpty() && Arrays.asList(last).contains(toGame().get(toGame().size() - 1)));
        List<String> out = new ArrayList<>();
        for (String m : toGame()) {
            JSONObject o = new JSONObject(m);
            // {"code":8,"params":"2"} becomes "8:2", and {"code":9} becomes "9".
            out.add(o.getInt("code") + (o.has("params") ? ":" + o.getString("params") : ""));
        }
        return out;
    }

    @Test
    public void twoPatchesOneResumedAreUnzippedInOrder() throws Exception {
        byte[] p2 = zip("js/main.js", "v2", "js/old.js", "old");
        byte[] p3 = zip("js/main.js", "v3");
        patches.put("/patch/2/t2/patch-2.zip", p2);
        patches.put("/patch/3/t3/patch-3.zip", p3);
        dir.mkdirs();
        // The first 10 bytes of patch 2 are saved as game2.zip, a partial download, so the client
        // must resume with bytes=10-.
        Files.write(new File(dir, "game2.zip").toPath(), Arrays.copyOf(p2, 10));

        update("{\"version\":\"2\",\"time\":\"t2\",\"size\":" + p2.length + "},{\"version\":\"3\",\"time\":\"t3\",\"size\":" + p3.length + "}");
        List<String> codes = codes("{\"evtName\":\"updateZip\",\"code\":9}", "{\"evtName\":\"updateZip\",\"code\":5}");
        // Patch 3 has no partial file on disk, so it is fetched whole with no Range header.
        assertEquals(Arrays.asList("/patch/2/t2/patch-2.zip bytes=10-", "/patch/3/t3/patch-3.zip null"), requests);
        // The first message is code 3 with params 10, the byte count already on disk. The number
        // of code-3 messages varies, so they are removed before the sequence is compared.
        assertEquals("3:10", codes.get(0));
        codes.removeIf(c -> c.startsWith("3:"));
        // Code 8 names each patch version after it is handled, in order 2 then 3, and 9 ends the
        // run.
        assertEquals(Arrays.asList("6", "7", "7", "8:2", "7", "8:3", "9"), codes);
        // main.js holds v3 while old.js from patch 2 survives. Patches are therefore extracted one
        // after another over the same folder without clearing it.
        assertEquals("v3", new String(Files.readAllBytes(new File(dir, "js/main.js").toPath())));
        assertEquals("old", new String(Files.readAllBytes(new File(dir, "js/old.js").toPath())));
        assertFalse(new File(dir, "game2.zip").exists() || new File(dir, "game3.zip").exists());
    }

    @Test
    public void sizeMismatchReportsOneAndDropsTheFile() throws Exception {
        byte[] p4 = zip("js/main.js", "v4");
        patches.put("/patch/4/t4/patch-4.zip", p4);
        // Declares 5 more bytes than the server sends, so the downloaded size cannot match.
        update("{\"version\":\"4\",\"time\":\"t4\",\"size\":" + (p4.length + 5) + "}");
        // Waits for either final code. The last one must be 1, and the bad file must not remain on
        // disk.
        List<String> codes = codes("{\"evtName\":\"updateZip\",\"code\":1}", "{\"evtName\":\"updateZip\",\"code\":9}");
        assertEquals("1", codes.get(codes.size() - 1));
        assertFalse(new File(dir, "game4.zip").exists());
    }
}
