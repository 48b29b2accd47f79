/*
 * Sends game analytics events to AppsFlyer through a single enum instance. Each public event
 * method goes through the private trackEvent overloads. The one-value methods build a one-entry
 * map and use the SDK's application as the context. afPurchase instead builds a five-entry map and
 * uses its caller's context. Nothing is sent until setLog(true) is called, because isLog starts
 * false.
 */
package com.zaldenia.sdk;

import android.content.Context;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

/**
 * Game events, sent to AppsFlyer only while the init's event_status allows it (setLog).
 */
public enum SPGameEvent {
    SPEVENT;

    /**
     * This flag gates every event. All callers share it because the enum has only one instance.
     */
    private boolean isLog = false;

    public void setLog(boolean log) {
        isLog = log;
    }

    private void trackEvent(Context context, String eventName, Map<String, Object> values) {
        // While logging is off, an event is dropped rather than queued, so events sent before
        // setLog(true) are lost.
        if (isLog) AppsFlyerLib.getInstance().trackEvent(context, eventName, values);
    }

    private void trackEvent(String eventName, String key, String value) {
        Map<String, Object> values = new HashMap<>();
        values.put(key, value);
        trackEvent(SPGameSdk.GAME_SDK.getApplication(), eventName, values);
    }

    //等级达成
    public void afLevelAchieved(String level) {
        trackEvent(AFInAppEventType.LEVEL_ACHIEVED, AFInAppEventParameterName.LEVEL, level);
    }

    //教程完成
    public void afTurorialCompletion(String success) {
        trackEvent(AFInAppEventType.TUTORIAL_COMPLETION, AFInAppEventParameterName.SUCCESS, success);
    }

    //解锁成就
    public void afAchievementUnlocked(String success) {
        trackEvent(AFInAppEventType.ACHIEVEMENT_UNLOCKED, AFInAppEventParameterName.SUCCESS, success);
    }

    //订阅
    public void afSubscribe(String level) {
        trackEvent(AFInAppEventType.SUBSCRIBE, AFInAppEventParameterName.LEVEL, level);
    }

    //创建角色
    public void afCreaterole(String success) {
        // These custom event names are plain strings, unlike the AFInAppEventType constants used
        // by the methods above.
        trackEvent("af_createrole", AFInAppEventParameterName.SUCCESS, success);
    }

    //首次充值
    public void afFirstpay(String level) {
        trackEvent("af_firstpay", AFInAppEventParameterName.LEVEL, level);
    }

    //每日登陆
    public void afDailycheck(String success) {
        trackEvent("af_dailycheck", AFInAppEventParameterName.SUCCESS, success);
    }

    //购买
    public void afPurchase(Context context, String price, String goodsOrderID, String goodsName, String goodsID, String currencyType) {
        Map<String, Object> values = new HashMap<>();
        // Every value, including revenue, is passed on as the caller's string without conversion.
        values.put(AFInAppEventParameterName.REVENUE, price);
        values.put(AFInAppEventParameterName.ORDER_ID, goodsOrderID);
        values.put(AFInAppEventParameterName.CONTENT_TYPE, goodsName);
        values.put(AFInAppEventParameterName.CONTENT_ID, goodsID);
        values.put(AFInAppEventParameterName.CURRENCY, currencyType);
        trackEvent(context, AFInAppEventType.PURCHASE, values);
    }
}
