/*
 * Runs the photo flow end to end on top of the game GameTest started: the page asks for a photo,
 * WebcamActivity picks and crops it, and MainActivity uploads the result to local bucket storage
 * and reports to the page. pickAndCrop plays the system's part by answering each started activity.
 * The tests vary whether the page signed first and what the crop produced.
 */
package com.brilalio.oversea;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.brilalio.GameTest;
import com.brilalio.sylib.SgCosMgr;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/** openPhoto -> gallery -> crop -> saved -> uploaded to COS (the stand-in's local bucket) -> the game. */
public class PhotoTest extends GameTest {
    private File object;

    @Before
    public void freshCos() {
        // Clears the static SgCosMgr instance so no upload client from an earlier test carries
        // over into this one.
        ReflectionHelpers.setStaticField(SgCosMgr.class, "gSgCosMgr", null);
        // Where the upload of key head7 is expected to land under the app's files directory.
        object = new File(main.getFilesDir(), "cos/sanguo-image-YOUR_APPID/overseahead/head7.jpg");
    }

    /** The game opens the photo screen; the user picks a picture and the crop app writes these bytes (null: nothing). */
    private void pickAndCrop(byte[] cropOutput) throws Exception {
        game("{\"evtName\":\"openPhoto\",\"imgKey\":\"head7\"}");
        // The request MainActivity made is kept so the webcam's result can be delivered back to it
        // at the end.
        Intent toWebcam = shadowOf(main).peekNextStartedActivityForResult().intent;
        WebcamActivity w = next(WebcamActivity.class);
        ShadowActivity sw = shadowOf(w);
        Intent pick = sw.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick is answered with a gallery content URI, after which WebcamActivity asks for a
        // crop.
        sw.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = sw.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop writes to the file named in EXTRA_OUTPUT; deleting it first makes null mean no
        // output at all, even when an earlier call left a file there.
        File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        out.delete();
        if (cropOutput != null) Files.write(out.toPath(), cropOutput);
        sw.receiveResult(crop, Activity.RESULT_OK, null);
        assertTrue(w.isFinishing());
        // Hands WebcamActivity's result to MainActivity, as the system would once the webcam
        // finished.
        shadowOf(main).receiveResult(toWebcam, sw.getResultCode(), sw.getResultIntent());
    }

    @Test
    public void pictureIsUploadedNamedToTheGameAndDeletedOnDelPhoto() throws Exception {
        // Without this signToNative message nothing is uploaded, as the last test shows.
        game("{\"evtName\":\"signToNative\",\"id\":\"AKIDstand-in\",\"key\":\"secret\"}");
        pickAndCrop(jpeg());
        // The page gets the stored name: imgKey head7 plus ".jpg".
        until(() -> toGame().contains("{\"evtName\":\"getPhotoName\",\"imgKey\":\"head7.jpg\"}"));
        // The uploaded object holds exactly the cropped file MainActivity saved as sghead.jpg in
        // its cache.
        assertArrayEquals(Files.readAllBytes(new File(main.getCacheDir(), "sghead.jpg").toPath()),
                Files.readAllBytes(object.toPath()));

        game("{\"evtName\":\"delPhoto\",\"imgKey\":\"head7.jpg\"}");
        until(() -> !object.exists());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)                  // real decoding: bytes that are no picture give no bitmap
    public void failedCropAnswersOpenPhotoErr() throws Exception {
        game("{\"evtName\":\"signToNative\",\"id\":\"AKIDstand-in\",\"key\":\"secret\"}");
        // First round: the crop writes no file, which answers openPhotoErr.
        pickAndCrop(null);
        until(() -> toGame().contains("{\"evtName\":\"openPhotoErr\"}"));
        pickAndCrop("not a picture".getBytes());            // written, but no image can be read from it
        until(() -> toGame().stream().filter(m -> m.contains("openPhotoErr")).count() == 2);
        assertFalse(toGame().stream().anyMatch(m -> m.contains("getPhotoName")));
        assertFalse(object.exists());
    }

    @Test
    public void cameraPhotoWithNoFileUriEndsAsCropFailed() {
        // Started directly with useType TakePhoto, so its first request goes to the camera.
        WebcamActivity w = Robolectric.buildActivity(WebcamActivity.class,
                new Intent(main, WebcamActivity.class).putExtra("useType", "TakePhoto")).setup().get();
        ShadowActivity sw = shadowOf(w);
        Intent camera = sw.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A camera result with no data intent gives no file URI to crop.
        sw.receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(w.isFinishing());
        // The failure comes back as result code 101 with codeType 4.
        assertEquals(101, sw.getResultCode());
        assertEquals(4, sw.getResultIntent().getIntExtra("codeType", 0));
    }

    private static byte[] jpeg() {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        // A blank 40 by 40 bitmap compressed at quality 90 makes a small JPEG that decodes.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        return o.toByteArray();
    }

    @Test
    public void uploadBeforeSignToNativeAnswersNothing() throws Exception {
        pickAndCrop(jpeg());
        until(() -> true);
        // The cropped file is still saved, but without signing nothing is sent to the game and
        // nothing reaches the bucket.
        assertTrue(new File(main.getCacheDir(), "sghead.jpg").exists());
        assertTrue(toGame().isEmpty());
        assertFalse(object.getParentFile().exists());
    }
}
