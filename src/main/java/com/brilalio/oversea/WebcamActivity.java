/*
 * Obtains a square picture and reports the outcome to the activity that started it. The "useType"
 * extra chooses camera capture or gallery pick, and either picture is then passed to the system
 * crop activity. The crop's output file is decoded and saved into the cache directory. Each
 * outcome that reaches finishCamera returns result ppResCode with a "codeType" extra. Control
 * moves through onActivityResult with request codes 1 (camera), 2 (gallery) and 3 (crop).
 */
package com.brilalio.oversea;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.brilalio.platform.PfDefine;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WebcamActivity extends Activity {

    private static final int REQ_CODE_PICK_PHOTO = 2;
    private static final int REQ_CODE_TAKE_PHOTO = 1;
    /**
     * savePhoto joins filepath and filename to form the saved file's path inside getCacheDir().
     */
    private String filepath = null;
    private String filename = null;
    /**
     * Width and height in pixels requested from the crop activity, while aspectX and aspectY keep
     * the frame at 1:1.
     */
    private int size = 400;
    private static final String IMAGE_MIME_TYPE = "image/*";
    /**
     * Set by crop and read in the crop-result branch, so it holds the crop output only after crop
     * has run in this instance.
     */
    private Uri uritempFile = null;
    private String Tag = "Unity";
    private static final int REQ_CODE_CROP_RESULT = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        filepath = getCacheDir().getAbsolutePath();
        filename = "/sghead.jpg";

        Intent intent = getIntent();
        String lUseType = intent.getStringExtra("useType");
        // An unrecognised useType ends at once with code 2. If takePhoto throws, the activity
        // finishes without setting a result.
        if (lUseType.equals("TakePhoto")) {
            try {
                takePhoto();
            } catch (Exception e) {
                sendMessage("模拟器不支持该功能");
                Log.e(Tag, "拍照功能出错了：" + e.getMessage());
                finish();
            }
        } else if (lUseType.equals("openPic")) {
            openPhotoGallery();
        } else {
            finishCamera(2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On any other result the activity finishes without setResult, so the caller gets
        // RESULT_CANCELED rather than ppResCode.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQ_CODE_TAKE_PHOTO:
                    try {
                        // The camera wrote into temp.jpg, which now becomes the crop input. A null
                        // uri from GetUri makes crop throw, and the catch then reports ppUnClip.
                        crop(GetUri(Environment.getExternalStorageDirectory() + "/temp.jpg"));
                    } catch (Exception e) {
                        sendMessage("当前机器似乎没有安装照片剪裁组件，无法处理照片");
                        finishCamera(PfDefine.ppUnClip);
                    }
                    break;
                // The picked picture is sent to cropping.
                case REQ_CODE_PICK_PHOTO:
                    if (data == null) {
                        finishCamera(PfDefine.pppNull);
                        return;
                    }
                    try {
                        // A null gallery uri or any other exception from crop is reported as
                        // ppUnClip.
                        crop(data.getData());
                    } catch (Exception e) {
                        finishCamera(PfDefine.ppUnClip);
                    }
                    break;
                case REQ_CODE_CROP_RESULT:
                    // 获取返回数据
                    Bitmap bmp = null;
                    int crop_result_type = PfDefine.ppSuccess;
                    // The crop output is read back from uritempFile. A null bitmap makes savePhoto
                    // fail, so unreadable output and a failed write both end as ppSaveFail.
                    try (InputStream in = getContentResolver().openInputStream(uritempFile)) {
                        bmp = BitmapFactory.decodeStream(in);
                        savePhoto(bmp);
                    } catch (Exception e) {
                        crop_result_type = PfDefine.ppSaveFail;
                    }
                    finishCamera(crop_result_type);
                    break;
                default:
                    finishCamera(5);
                    break;
            }
        } else {
            sendMessage("WebcamActivity收到未知的resultCode: " + resultCode);
            finish();
        }
    }

    public void takePhoto() {

        checkCameraPermission();

        // 用于保存调用相机拍照后所生成的文件
        Uri imageUri = GetUri(Environment.getExternalStorageDirectory() + "/temp.jpg");

        // 指定调用相机拍照后照片的储存路径
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, REQ_CODE_TAKE_PHOTO);
    }

    public Uri GetUri(String path) {
        Uri imageUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // SDK 24 及以上不使用 file:// 方式，返回 null
            new File(path);
        } else {
            // SDK 24 以下采用 file:// 方式
            imageUri = Uri.fromFile(new File(path));
        }
        return imageUri;
    }

    public void openPhotoGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_MIME_TYPE);
        startActivityForResult(intent, REQ_CODE_PICK_PHOTO);
    }

    private void crop(Uri uri) {
        // 裁剪图片意图；uri 为空时在此抛出异常
        uri.toString();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 裁剪框的比例，1：1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪后输出图片的尺寸大小
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);

        uritempFile = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/temp.jpg"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());// 图片格式
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQ_CODE_CROP_RESULT);
    }

    /**
     * Writes the bitmap as PNG to filepath + filename, replacing any earlier file; the quality of
     * 100 has no effect on lossless PNG. Any failure is posted to crash reporting and rethrown as
     * IOException, which the caller turns into ppSaveFail.
     */
    private void savePhoto(Bitmap photo) throws IOException {
        FileOutputStream outputStream = null;
        try {
            //判断是否有文件夹没有的话就会生成一个
            File dir = new File(filepath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            outputStream = new FileOutputStream(filepath + filename);
            photo.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
        } catch (Exception e) {
            String lErrorString = "savePhoto error";
            CrashReport.postCatchedException(new Throwable(lErrorString));
            throw new IOException(lErrorString, e);
        } finally {
            if (outputStream != null) {
                // The finally block also runs after the rethrow, so the stream is closed on both
                // paths.
                outputStream.close();
            }
        }
    }

    /**
     * 检查相机权限
     */
    public void checkCameraPermission() {
        String[] permissions = {Manifest.permission.CAMERA};
        checkPermissions(permissions, 815);
    }

    public boolean checkPermissions(String[] needRequestPermissonList, int request) {
        return false;
    }

    /**
     * MainActivity reads result ppResCode and the "codeType" extra.
     */
    private void finishCamera(int codeType) {
        // The intent only carries the extra. setResult delivers it to whichever activity started
        // this one, with ppResCode as the result code.
        Intent resultIntent = new Intent(this, MainActivity.class);
        resultIntent.putExtra("codeType", codeType);
        setResult(PfDefine.ppResCode, resultIntent);
        finish();
    }

    private void sendMessage(String message) {
    }

}
