/*
 * Downloads a URL into a folder on external storage and reports progress, success or failure
 * through an OnDownloadListener. get() hands out one shared instance, and that instance keeps a
 * single OkHttpClient and the Call of the latest download(). The request runs on OkHttp's own
 * thread. onResponse makes the save folder, names the file after the last URL path segment, copies
 * the body in 2048-byte chunks and closes both streams in finally.
 */
package com.zaldenia.sdk.common.http;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载工具
 */

public class DownloadUtil {
    /**
     * Created on the first get() call and kept for the rest of the process.
     */
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;
    /**
     * Holds only the call from the most recent download(), so each new download replaces it and
     * clear() can no longer reach the earlier one.
     */
    private Call call;

    public static DownloadUtil get(){
        if(downloadUtil==null){
            downloadUtil=new DownloadUtil();
        }
        return downloadUtil;
    }

    private DownloadUtil(){
        okHttpClient=new OkHttpClient();
    }




    /**
     * Cancelling an enqueued call makes OkHttp report onFailure, or makes the read in onResponse
     * throw, so the listener gets onDownloadFailed in either case.
     */
    public void clear(){
        if(call!=null){
            call.cancel();
        }
    }



    public void download(final String url, final String saveDir, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();////创建Request 想服务器请求数据
        call = okHttpClient.newCall(request);
        // Both callbacks run on OkHttp's dispatcher thread, not the main thread, so every listener
        // method is called from there.
        call.enqueue(new Callback() {/////执行请求


            @Override
            public void onFailure(Call call, IOException e) {
                // 下载失败
                listener.onDownloadFailed();
            }


            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    // An error page is not the file asked for.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    // 储存下载文件的目录
                    String savePath = makeSaveDir(saveDir);
                    // contentLength() is -1 when the server sends no length, which is why progress
                    // is only reported when total is above zero.
                    long total = response.body().contentLength();
                    File file = new File(savePath, getNameFromUrl(url));
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Float math keeps the division from truncating to zero. For example, with
                        // 512 bytes read of 2048, 512 / 2048 * 100 gives 25.
                        int progress = (int) (sum * 1.0f / total * 100);
                        // 下载中
                        // With no content length (-1) there is no progress to tell.
                        if (total > 0) listener.onDownloading(progress);
                    }
                    fos.flush();
                    // 下载完成
                    listener.onDownloadSuccess(file);
                } catch (Exception e) {
                    // An error status, a save folder that can't be made, or any exception while
                    // reading or writing reports failure, and the finally block still closes both
                    // streams.
                    listener.onDownloadFailed();
                } finally {
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }


        });
    }

    /**
     * 在外部存储中创建下载目录，返回其绝对路径；外部存储不可用时返回null
     */
    private String makeSaveDir(String saveDir) throws IOException {
        // 下载位置
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // mkdirs() returns false when the folder already exists, or when it cannot be made.
            // createNewFile() then returns false for an existing folder, or throws an IOException
            // that onResponse turns into onDownloadFailed.
            File downloadFile = new File(Environment.getExternalStorageDirectory(), saveDir);
            if (!downloadFile.mkdirs()) {
                downloadFile.createNewFile();
            }
            String savePath = downloadFile.getAbsolutePath();
            Log.e("savePath",savePath);
            return savePath;
        }
        return null;
    }



    /**
     * 从下载连接中解析出文件名
     */
    private String getNameFromUrl(String url) {
        // lastIndexOf returns -1 when there is no '/', so the whole URL becomes the name, while a
        // URL that ends in '/' gives an empty name.
        return url.substring(url.lastIndexOf("/") + 1);
    }


    /**
     * Callbacks arrive on OkHttp's background thread, so an implementation that updates UI has to
     * post to the main thread itself.
     */
    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(File file);

        /**
         * 下载进度
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed();
    }
}
