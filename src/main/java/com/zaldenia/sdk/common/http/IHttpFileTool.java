/*
 * A Retrofit interface for a multipart POST to "log/up", relative to the base URL, that sends a
 * text part named description and one prebuilt file part.
 */
package com.zaldenia.sdk.common.http;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * 文件的上传网络接口
 */

public interface IHttpFileTool  {

    @Multipart
    @POST("log/up")

    Call<ResponseBody> upload(@Part("description") RequestBody description,
                              @Part MultipartBody.Part file);

}
