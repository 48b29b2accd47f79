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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** openPhoto -> gallery -> crop -> saved -> uploaded to COS (the stand-in's local bucket) -> the game. */
public class PhotoTest extends GameTest {
    private File object;

    @Before
    public void freshCos() {
        ReflectionHelpers.setStaticField(SgCosMgr.class, "gSgCosMgr", null);
        object = new File(main.getFilesDir(), "cos/sanguo-image-YOUR_APPID/overseahead/head7.jpg");
    }

    /** The game opens the photo screen; the user picks a picture and the crop app writes it (or not). */
    private void pickAndCrop(boolean cropWritesPicture) throws Exception {
        game("{\"evtName\":\"openPhoto\",\"imgKey\":\"head7\"}");
        Intent toWebcam = shadowOf(main).peekNextStartedActivityForResult().intent;
        WebcamActivity w = next(WebcamActivity.class);
        ShadowActivity sw = shadowOf(w);
        Intent pick = sw.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        sw.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = sw.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        out.delete();
        if (cropWritesPicture) {
            try (FileOutputStream o = new FileOutputStream(out)) {
                Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
            }
        }
        sw.receiveResult(crop, Activity.RESULT_OK, null);
        assertTrue(w.isFinishing());
        shadowOf(main).receiveResult(toWebcam, sw.getResultCode(), sw.getResultIntent());
    }

    @Test
    public void pictureIsUploadedNamedToTheGameAndDeletedOnDelPhoto() throws Exception {
        game("{\"evtName\":\"signToNative\",\"id\":\"AKIDstand-in\",\"key\":\"secret\"}");
        pickAndCrop(true);
        until(() -> toGame().contains("{\"evtName\":\"getPhotoName\",\"imgKey\":\"head7.jpg\"}"));
        assertArrayEquals(Files.readAllBytes(new File(main.getCacheDir(), "sghead.jpg").toPath()),
                Files.readAllBytes(object.toPath()));

        game("{\"evtName\":\"delPhoto\",\"imgKey\":\"head7.jpg\"}");
        until(() -> !object.exists());
    }

    @Test
    public void failedCropAnswersOpenPhotoErr() throws Exception {
        game("{\"evtName\":\"signToNative\",\"id\":\"AKIDstand-in\",\"key\":\"secret\"}");
        pickAndCrop(false);
        until(() -> toGame().contains("{\"evtName\":\"openPhotoErr\"}"));
        assertFalse(object.exists());
    }

    @Test
    public void uploadBeforeSignToNativeAnswersNothing() throws Exception {
        pickAndCrop(true);
        until(() -> true);
        assertTrue(new File(main.getCacheDir(), "sghead.jpg").exists());
        assertTrue(toGame().isEmpty());
        assertFalse(object.getParentFile().exists());
    }
}
