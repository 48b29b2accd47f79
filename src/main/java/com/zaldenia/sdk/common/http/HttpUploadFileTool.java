/*
 * Uploads log files to the record server in two ways. upload() sends one file as a multipart part
 * through Retrofit and IHttpFileTool, deletes it after a JSON reply whose code is 200, and tells
 * the optional IHttpUploadFileTool listener the outcome. uploadErrorFile() lists the crash folder
 * from AppSettings and passes each file to postUpRequest. postUpRequest starts a thread that posts
 * the file with the shared client from CreateClient, then deletes it after code 200 or after a
 * network failure.
 */
package com.zaldenia.sdk.common.http;

import android.text.TextUtils;
import android.util.Log;

import com.zaldenia.sdk.common.manager.ConfigManager;
import com.zaldenia.sdk.common.util.FileUtil;
import com.zaldenia.sdk.common.util.LogUtil;
import com.zaldenia.sdk.common.util.crashreport.AppSettings;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpUploadFileTool {


    /**
     * An optional listener: every callback checks it for null, so it must be set with
     * setiHttpUploadFileTool before upload() for any results to arrive.
     */
    private IHttpUploadFileTool iHttpUploadFileTool;


    public void upload(String uploadFileFilePath, String uploadFileMsg) {
//uploadFileFilePath文件路径
//uploadFileMsg表单字段名

        String boundary = "----WebKitFormBoundary7MA4YWxkTrZu0gW";
        MediaType mediaType = MediaType.parse("multipart/form-data; boundary=" + boundary);
        String Encodingtype = "Content-Disposition: form-data; name=\"file\"; filename=\"[object Object]\"\r\nContent-Type: false\r\n";
        // This fixed text, which includes a form field named by uploadFileMsg with the value
        // "demoTest", travels as the "description" part of IHttpFileTool.upload.
        String text = "-----011000010111000001101001\r\n" +
                Encodingtype + "\r\n" +
                "\r\n-----011000010111000001101001\r\nContent-Disposition: form-data; name=\"" + uploadFileMsg + "\"\r\n" + "\r\n" +
                "demoTest\r\n-----011000010111000001101001--";

        RequestBody body = RequestBody.create(mediaType, text);


        //定义一个请求体的部分，包括文件的路径，键，值。
        File file = new File(uploadFileFilePath);
        // OkHttp reads the file only when the request is written, so the file has to still exist
        // at send time.
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), file);

        LogUtil.e("uploadFileFilePath=" + file.getAbsolutePath());


        // The part is named "log" and carries the file's name. Its headers are then rebuilt to add
        // game, app and SDK version values, which sit on this part, not on the HTTP request.
        MultipartBody.Part part =
                MultipartBody.Part.createFormData("log", file.getName(), fileBody);

        //Okhttp的链式构建http头部
        part = MultipartBody.Part.create(part.headers().newBuilder()
                .add("gameId",ConfigManager.CONFIG_MANAGER.getSdkParam().getGameId())
                .add("appId",ConfigManager.CONFIG_MANAGER.getSdkParam().getmAppID())
                .add("sdkVersion",ConfigManager.CONFIG_MANAGER.getSdkParam().getVersionName())
                .build(), fileBody);






        //发送请求

        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(HttpConfig.HttpConfig.getUploadFileUrl())
                .client(getOkHttpClient())
                .build();
        // A new Retrofit is built on every call, using HttpConfig's upload URL as its base.
        // Retrofit rejects a null base URL, so that URL must be set first.
        IHttpFileTool request = retrofit.create(IHttpFileTool.class);

        // The "log/up" path from IHttpFileTool is resolved against the upload base URL.
        Call<ResponseBody> responseCall = request.upload(body, part);

        // On Android, Retrofit runs these callbacks on the main thread by default.
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Only a JSON code of 200 deletes the local file and reports success. Other
                    // codes report failure, and an empty body calls neither method. A null body (an
                    // HTTP error) or text that is not JSON reports failure too.
                    String json = response.body().string();

                    if (!TextUtils.isEmpty(json)) {
                        final JSONObject jsonObject = new JSONObject(json);


                        LogUtil.e("jsonObject" + jsonObject);

                        LogUtil.e("jsonObject" + uploadFileFilePath);

                        int status = jsonObject.getInt("code");
                        if (status == 200) {
                            //上传成功之后我们把sd里面的失败文件删掉
                            FileUtil.removeFileFromSDCard(uploadFileFilePath);
                            if (iHttpUploadFileTool != null)
                                iHttpUploadFileTool.uploadFileSuccess(status + "");
                        } else {
                            if (iHttpUploadFileTool != null)
                                iHttpUploadFileTool.uploadFileFail();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (iHttpUploadFileTool != null)
                        iHttpUploadFileTool.uploadFileFail();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network error or a cancelled call leaves the local file in place and only
                // tells the listener of the failure.
                Log.e("UPLOAD", "onResponse: " + t);
                //上传失败


                if (iHttpUploadFileTool != null)
                    iHttpUploadFileTool.uploadFileFail();

            }
        });


    }

    /**
     * Builds a new client on every call. HeaderTool needs every request to have a body with a
     * content type, which the multipart POST from upload() provides.
     */
    public static OkHttpClient getOkHttpClient() {

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .proxy(Proxy.NO_PROXY)
                .retryOnConnectionFailure(false)
                .addNetworkInterceptor(new HeaderTool())
                .build();
        return okHttpClient;
    }


    public interface IHttpUploadFileTool {
        void uploadFileSuccess(String status);

        void uploadFileFail();
    }

    public void setiHttpUploadFileTool(IHttpUploadFileTool iHttpUploadFileTool) {
        this.iHttpUploadFileTool = iHttpUploadFileTool;
    }

    //上传错误日志文件
    private boolean isUploading = false;
    /**
     * Returns at once when the crash folder is missing or cannot be listed. Each non-null entry
     * gets its own thread and upload to a fixed URL, so the uploads run in parallel and this
     * method does not wait for them.
     */
    public void uploadErrorFile() {
        String errorPath = AppSettings.getGlobalCrashPath();
        File root = new File(errorPath);
        if (!root.exists()) return;
        if (!isUploading) {
            isUploading = true;
        }
        File[] files = root.listFiles();
        if (files == null) return;
        for (int i = 0; i < files.length; i++) {
            if (files[i] != null) {
                String url = "http://record.primary-host.example/log/up";
                postUpRequest(url, files[i]);
            }
            // With an empty directory the loop never runs, so isUploading stays true.
            if ((files.length - 1) == i) {
                isUploading = false;
            }
        }
    }


    /**
     * The lock covers only creating and starting the thread, not the upload itself, which runs on
     * that thread and then on OkHttp's dispatcher.
     */
    public void postUpRequest(final String upUrl, final File upFilePathAndName) {

        synchronized (this) {
            new Thread() {
                @Override
                public void run() {
                    // Unlike upload(), this sends the file as application/octet-stream inside a
                    // form part named "log".
                    RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream")
                            , upFilePathAndName);

                    MultipartBody.Builder requestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM);

                    requestBody.addFormDataPart("log", upFilePathAndName.getName(), fileBody);

                    //创建RequestBody
                    RequestBody body = requestBody.build();
                    //创建请求Request
                    Request request = new Request.Builder()
                            .url(upUrl)
                            .post(body)
                            .addHeader("Content-Type", "application/x-www-form-urlencoded")
                            .addHeader("appId", ConfigManager.CONFIG_MANAGER.getSdkParam().getmAppID())
                            .addHeader("gameId",ConfigManager.CONFIG_MANAGER.getSdkParam().getGameId())
                            .addHeader("sdkVersion",ConfigManager.CONFIG_MANAGER.getSdkParam().getVersionName())
                            .build();
                    //创建callclien并上传
                    CreateClient().newCall(request).enqueue(new okhttp3.Callback() {
                        // A network failure also deletes the local file, so a later
                        // uploadErrorFile() will not send it again.
                        @Override
                        public void onFailure(@NotNull okhttp3.Call call, @NotNull IOException e) {
                            LogUtil.e("sdfsdfsdfsdfd");
                            //移除本地文件
                            FileUtil.removeFileFromSDCard(upFilePathAndName.getPath());
                        }

                        @Override
                        public void onResponse(@NotNull okhttp3.Call call, @NotNull okhttp3.Response response) throws IOException {


                            LogUtil.e("sdfsdfsdfsdfd");

                            try {
                                // A reply whose code is not 200, an empty body or text that is not
                                // JSON leaves the file on disk, so the next uploadErrorFile()
                                // picks it up again.
                                String json = response.body().string();

                                if (!TextUtils.isEmpty(json)) {
                                    final JSONObject jsonObject = new JSONObject(json);


                                    LogUtil.e("jsonObject" + jsonObject);

                                    LogUtil.e("jsonObject" + upFilePathAndName.getName());

                                    int status = jsonObject.getInt("code");
                                    if (status == 200) {
                                        //上传成功之后我们把sd里面的失败文件删掉
                                        FileUtil.removeFileFromSDCard(upFilePathAndName.getPath());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            }.start();
        }
    }

    /**
     * The shared client is built by CreateClient on first use, with 10-second timeouts, no retry
     * and no interceptor, so only the headers set on the request itself are sent.
     */
    private static OkHttpClient mOkHttpClient = null;//声明一个 OkHttpClient 的对象

    private static final int READ_TIME = 10;

    private static final int CONNECT_TIME = 10;

    private static final int WRITE_TIME = 10;

    private static final boolean IS_RETRY = false;

    //创建一个单例的OkHttpclient
    @SuppressWarnings("deprecation")
    public static OkHttpClient CreateClient() {
        if (mOkHttpClient == null) {
            //创建okhttpClient,并设置超时时间
            return mOkHttpClient = new OkHttpClient.Builder()
                    .retryOnConnectionFailure(IS_RETRY)
                    .connectTimeout(CONNECT_TIME, TimeUnit.SECONDS)
                    .readTimeout(READ_TIME, TimeUnit.SECONDS)
                    .writeTimeout(WRITE_TIME, TimeUnit.SECONDS)
                    .build();
        } else {
            return mOkHttpClient;
        }
    }


}
