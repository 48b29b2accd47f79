/*
 * Reads country, language and serial number from the device's telephony service and configuration.
 */
package com.zaldenia.sdk.common.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 系统信息
 */
public class SystemUtil {
    /**
     * ISO 国家码（大写）：先取 SIM 卡的，没有时取系统语言设置的
     */
    public static String getCountryZipCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm.getSimCountryIso();
        // Falls back to the configured locale when there is no SIM country, for example on a
        // device without a SIM.
        if (TextUtils.isEmpty(country)) country = context.getResources().getConfiguration().locale.getCountry();
        // Upper-casing with Locale.US keeps the result independent of the device language; for
        // example, "us" becomes "US".
        return country.toUpperCase(Locale.US);
    }

    public static String getLocaleLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    @SuppressWarnings("deprecation")
    public static String getSerialnum() {
        return Build.SERIAL;
    }
}
