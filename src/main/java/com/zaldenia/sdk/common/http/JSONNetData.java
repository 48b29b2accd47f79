/*
 * Builds the signed and encoded JSON body for API requests. getNetData adds an extra_params JSON
 * string of device, app and install details to the caller's map. It signs the map with getSign,
 * turns it into a Gson JsonObject, then replaces that with a single "v" field holding
 * DataUtils.encodeRequest's output. getNoTokenNetData adds a millisecond timestamp before doing
 * the same.
 */
package com.zaldenia.sdk.common.http;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.google.gson.JsonObject;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.manager.ConfigManager;
import com.zaldenia.sdk.common.util.ConvertMap;
import com.zaldenia.sdk.common.util.DeviceUniqueIdUtil;
import com.zaldenia.sdk.common.util.GaidTool;
import com.zaldenia.sdk.common.util.MD5Tool;
import com.zaldenia.sdk.common.util.SystemUtil;
import com.zaldenia.sdk.common.util.uuid.DeviceUuidFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备信息配置
 */

public class JSONNetData {
    public static JsonObject getNetData(Map<String, Object> data) {


        JsonObject jobj = new JsonObject();
        try {
            // A null map is replaced here, while a non-null map is changed in place, so the
            // caller's own map gains extra_params and sign.
            if(data==null){
                data=new HashMap<String,Object>();
            }
            Map<String, Object> extra_params = new HashMap<>();
            extra_params.put("package_name", SPGameSdk.GAME_SDK.getApplication().getApplicationContext().getPackageName());
            extra_params.put("advertising_id", GaidTool.getGaidStr(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            extra_params.put("uid", SPGameSdk.GAME_SDK.getSpGameSdkLogic().getUid(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            extra_params.put("android_id", ConfigManager.CONFIG_MANAGER.getApkInfo().getAndroidID());
            extra_params.put("package_version", ConfigManager.CONFIG_MANAGER.getApkInfo().getAppVersionCode() + "_" + ConfigManager.CONFIG_MANAGER.getApkInfo().getAppVersionName());
            extra_params.put("language", SystemUtil.getLocaleLanguage(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            extra_params.put("uuid", SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            extra_params.put("channeName", ConfigManager.CONFIG_MANAGER.getSdkParam().getmChanneName());
            extra_params.put("sdkVersion", ConfigManager.CONFIG_MANAGER.getSdkParam().getVersionName());
            extra_params.put("afuid", AppsFlyerLib.getInstance().getAppsFlyerUID(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            extra_params.put("referrer", AppsFlyerProperties.getInstance().getReferrer(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            extra_params.put("fcmtoken", SPGameSdk.GAME_SDK.getTokenLogic().getFcmToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            extra_params.put("deviceId", DeviceUniqueIdUtil.getDeviceUniqueId(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            extra_params.put("uuidFactory", DeviceUuidFactory.getUuid().toString());

            extra_params.put("serialNum", SystemUtil.getSerialnum());

            // extra_params is stored as a JSON string, not as a nested object, so the signature
            // covers that exact string.
            data.put("extra_params", HttpConfig.HttpConfig.getGson().toJson(extra_params));
            // The signature is computed before "sign" is added, so it is not part of its own
            // input.
            String sign = JSONNetData.getSign(data);
            data.put("sign", sign);
            String json = HttpConfig.HttpConfig.getGson().toJson(data);

            jobj=HttpConfig.HttpConfig.getGson().fromJson(json,JsonObject.class);
        } catch (Exception e) {
            // If any lookup above throws, jobj stays an empty JsonObject, and the encoding step
            // below still runs on it.
            e.printStackTrace();
        }
        try {
            // If encodeRequest throws, the reassignment never happens, and the unencoded object is
            // returned.
            String encode = DataUtils.encodeRequest(jobj);
            jobj=new JsonObject();
            jobj.addProperty("v",encode);
        } catch ( Exception e) {
            e.printStackTrace();
        }

        return jobj;
    }



    public static JsonObject getNoTokenNetData(Map<String, Object> data) {
        JsonObject jsonObject=new JsonObject();
        try {
            if(data==null){
                data=new HashMap<String,Object>();
            }
            // The timestamp is added before getNetData runs, so it is covered by the signature as
            // well.
            data.put("time", System.currentTimeMillis());
            jsonObject = getNetData(data);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }



    /**
     * Appends each entry as key=value& in the order ConvertMap.sortMap returns, then the app key,
     * and hashes the result with MD5Tool. For example, with entries a=1 and b=2 in that order and
     * app key K, the input is "a=1&b=2&K". A null value appends as "null".
     */
    public static String getSign(Map<String, Object> data) {
        List<Map.Entry<String, Object>> entryList = ConvertMap.sortMap(data);
        StringBuffer dataStr = new StringBuffer();
        for (Map.Entry<String, Object> entry : entryList) {
            dataStr.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        dataStr.append(ConfigManager.CONFIG_MANAGER.getSdkParam().getAppKey());
        return MD5Tool.getMD5Str(dataStr.toString());
    }
}
