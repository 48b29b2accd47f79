/*
 * Sends SDK API calls and hands the results back to an IView. Each endpoint method fixes a path, a
 * tag and a result type, then calls request. request adds saved tokens, builds the body with
 * JSONNetData and posts it on an io thread through Retrofit and RxJava. Every callback is posted
 * to the main thread through one Handler. The view gets onSuccueesData for any reply, non-200
 * codes included, failData for a transport or HTTP error, and onCompleted at the end.
 */
package com.zaldenia.sdk.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.bean.PurchasingBean;
import com.zaldenia.sdk.bean.ShopInfoBean;
import com.zaldenia.sdk.common.http.HttpClientTools;
import com.zaldenia.sdk.common.http.HttpConfig;
import com.zaldenia.sdk.common.http.IHttpJsonTool;
import com.zaldenia.sdk.common.http.JSONNetData;
import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;
import com.zaldenia.sdk.common.mvp.view.IView;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import retrofit2.HttpException;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * SDK 接口请求：签名、编码后发到 API 服务器，结果在主线程交给 view
 */
public class CommonPresenter extends BasePresenter<IView> {
    private final Context context;
    /**
     * Subscriber callbacks arrive on an io thread, but views update widgets, which Android allows
     * only on the main thread, so every callback is posted through this handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public CommonPresenter(Context context, IView view) {
        super(view);
        this.context = context;
    }

    /**
     * Posts {"v": encoded signed params} to path. Unless noToken, "access_token" and the
     * "login_token" are added when saved. The reply {"code","msg","data"} goes to
     * view.onSuccueesData(code, msg, data, tag) with data parsed as type (null or JsonObject type:
     * the "data" JsonObject, empty if absent); a transport or HTTP failure goes to failData(-1 or the HTTP
     * code, message, tag). onCompleted(tag) always follows. All on the main thread.
     */
    public void request(String path, Map<String, Object> params, final String tag, final Type type, boolean noToken) {
        // A null map is replaced so token entries can still be added; a map passed in by the
        // caller is changed in place.
        if (params == null) params = new HashMap<>();
        JsonObject body;
        if (noToken) {
            body = JSONNetData.getNoTokenNetData(params);
        } else {
            String accessToken = SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(context);
            // Empty tokens are left out rather than sent as blank values.
            if (!TextUtils.isEmpty(accessToken)) params.put("access_token", accessToken);
            String token = SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(context);
            if (!TextUtils.isEmpty(token)) params.put("login_token", token);
            body = JSONNetData.getNetData(params);
        }
        // A Retrofit api for the server URL is built on each call. No observeOn is used, so the
        // callbacks below switch to the main thread by hand.
        HttpClientTools.createJsonApi(HttpConfig.HttpConfig.getApiServerUrl(), IHttpJsonTool.class)
                .post(path, body)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<JsonObject>() {
                    @Override
                    public void onNext(final JsonObject reply) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                JsonElement data = reply.get("data");
                                Object obj;
                                // Callers that pass no type get a JsonObject even when data is
                                // missing or not an object, so they can read fields from it
                                // without checking for null.
                                if (type == null || type == JsonObject.class) {
                                    obj = data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
                                } else {
                                    // With a class such as ShopInfoBean, Gson maps data into that
                                    // class; a missing data element gives null.
                                    obj = HttpConfig.HttpConfig.getGson().fromJson(data, type);
                                }
                                String msg = reply.has("msg") ? reply.get("msg").getAsString() : "";
                                // The code is passed on unchecked, so non-200 replies arrive here
                                // too, and each screen decides what they mean.
                                view.onSuccueesData(reply.get("code").getAsInt(), msg, obj, tag);
                            }
                        });
                    }

                    @Override
                    public void onError(final Throwable e) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // HttpException carries the HTTP status, for example 500; any
                                // other error, such as a timeout, becomes -1. onCompleted is
                                // called here as well, because RxJava does not call onCompleted
                                // after onError.
                                view.failData(e instanceof HttpException ? ((HttpException) e).code() : -1, e.getMessage(), tag);
                                view.onCompleted(tag);
                            }
                        });
                    }

                    @Override
                    public void onCompleted() {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Posted after the onNext runnable from the same thread, so the
                                // view sees the data before completion.
                                view.onCompleted(tag);
                            }
                        });
                    }
                });
    }

    /**
     * Tags let a view that issues several requests tell the replies apart.
     */
    public void bindCode(Map<String, Object> map) {
        request("user/bindCode", map, "bindCode", null, false);
    }

    /**
     * login and sendCode take their tag from the caller, so one screen can use them for different
     * purposes, such as autoLogin.
     */
    public void login(Map<String, Object> map, String tag) {
        request("user/login", map, tag, null, false);
    }

    public void register(Map<String, Object> map) {
        request("user/register", map, "register", null, false);
    }

    public void sendCode(Map<String, Object> map, String tag) {
        request("user/sendCode", map, tag, null, false);
    }

    public void resetPassword(Map<String, Object> map) {
        request("user/resetPassword", map, "resetPassword", null, false);
    }

    public void bindEmail(Map<String, Object> map) {
        request("user/bindEmail", map, "bindEmail", null, false);
    }

    public void userInfo(Map<String, Object> map) {
        request("user/info", map, "userInfo", null, false);
    }

    public void shopInfo(Map<String, Object> map) {
        // Only shopInfo and pay ask for a typed result; the other endpoints deliver a JsonObject.
        request("mall/shopInfo", map, "shopInfo", ShopInfoBean.class, false);
    }

    public void exchangeGoods(Map<String, Object> map) {
        request("mall/exchange", map, "exchangeGoods", null, false);
    }

    public void pointsDetail(Map<String, Object> map) {
        request("mall/pointsDetail", map, "pointsDetail", null, false);
    }

    public void inviterDetail(Map<String, Object> map) {
        request("mall/inviterDetail", map, "inviterDetail", null, false);
    }

    public void pay(Map<String, Object> map) {
        // The tag here is payResult, not the method name.
        request("pay/order", map, "payResult", PurchasingBean.class, false);
    }

    public void googlePlayReceipt(Map<String, Object> map, String tag) {
        request("pay/googleReceipt", map, tag, null, false);
    }
}
