/*
 * Static helpers that report device, network and storage details, many of them read through an
 * Activity saved by init. Methods that use that Activity need init to run first, while the network
 * checks return false and the permission requests do nothing before init. getIMEI keeps a random
 * eight-digit id both in memory and in a JSON file under the app's files directory, so the same id
 * is returned after a restart.
 */
package com.brilalio.sylib;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.core.app.ActivityCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONObject;

/**用于获取设备信息，例如手机类型、操作系统版本等
 */
@SuppressWarnings("WeakerAccess")
public class DeviceInfo {
	/**
	 * Shared by every method that needs resources, files or permissions; set only by init.
	 */
	private static Activity gContext;
	private static ConnectivityManager gConnManager;
	public static void init(Activity _context)
	{
		gContext = _context;
		// Stays null until init, which makes both network checks return false.
		gConnManager = (ConnectivityManager)_context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
	/**
	 * Returns an empty string when there is no WifiManager or when the platform reports no MAC
	 * address, never null.
	 */
	public static String getMacAddress() {
		WifiManager wifiMan = (WifiManager)gContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifiMan == null)
		{
			return "";
		}
		WifiInfo wifiInfo = wifiMan.getConnectionInfo();
		String macAddress = wifiInfo.getMacAddress();
		if(macAddress == null) macAddress = "";
		return macAddress;
	}

	/**
	 * In-memory copy of the id, filled on a successful file read or when a new id is generated, so
	 * later calls skip the file.
	 */
	private static String gSGImei = null;

	public static String getIMEI() {
		if (gSGImei != null) {
			return gSGImei;
		}
		// The default is returned only when the file exists, cannot be read and cannot be deleted;
		// every other path assigns a real id.
		String imei = "osaddefulat";
		String saveFile = getAppInsidePath() + "sguseinfo.json";
		File file = new File(saveFile);
		if (file.exists()) {
			try {
				FileInputStream fi = new FileInputStream(file);
				InputStreamReader isr = new InputStreamReader(fi);
				BufferedReader br = new BufferedReader(isr);
				String text = "";
				String readline = "";
				// Lines are joined with no separator, which is harmless for the single-line JSON
				// that this method writes.
				while ((readline = br.readLine()) != null) {
					text += readline;
				}
				br.close();
				isr.close();
				fi.close();
				JSONObject obj = new JSONObject(text);
				// getString throws when the key is missing, which sends a malformed file to the
				// catch block.
				imei = obj.getString("sgimei");
				gSGImei = imei;
			} catch (Exception e) {
				e.printStackTrace();
				// An unreadable id file is replaced by a new id, not answered with the default.
				if (file.delete()) return getIMEI();
			}
		} else {
			// Math.random is in [0,1), so the factor is in [1,10), giving ids from 10000000 to
			// 99999999; for example 0.5 gives 5.5 * 10000000 = 55000000.
			int randomId = (int) ((Math.random() * 9 + 1) * (10 * 1000 * 1000));
			imei = Integer.toString(randomId);
			// The id is cached before the write, so a failed write still gives a stable id for
			// this process, but a new id on the next start.
			gSGImei = imei;
			try {
				FileWriter fw = new FileWriter(file);
				JSONObject obj = new JSONObject();
				obj.put("sgimei", imei);
				fw.write(obj.toString());
				fw.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return imei;
	}

	public static String getAndroidId() {
		return Settings.Secure.getString(gContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	public static String getVersion() {
		return Build.VERSION.RELEASE;
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	@SuppressWarnings("ConstantConditions")
	public static String getAssetPaths(String basePath) {
		try {
			String[] datas = gContext.getAssets().list(basePath);
			return TextUtils.join(",", datas);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static boolean isLocalWiFiAvailable() {
		if (gConnManager==null) return false;
		NetworkInfo localNetworkInfo = gConnManager.getActiveNetworkInfo();
		return localNetworkInfo != null && localNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
	}
	
	/**
	 * Wi-Fi is checked first, then a mobile active network; any other network type, or an
	 * exception in the second query, gives false.
	 */
	public static boolean isInternetConnectionAvailable() {
		if (gConnManager==null) return false;
		if (isLocalWiFiAvailable())
			return true;

		try {
			NetworkInfo localNetworkInfo = gConnManager.getActiveNetworkInfo();
			if(localNetworkInfo != null && localNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
				return true;
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	public static int getInternetConnectionStatus() {
		if (isLocalWiFiAvailable())
			return 1;   // Wifi
		else if (isInternetConnectionAvailable())
			return 2;    // 移动网络
		else
			return 0;    // 无网络
	}

	public static String getInternetConnectionName() {
		if (isLocalWiFiAvailable())
			return "WIFI";   // Wifi
		else if (isInternetConnectionAvailable())
			return "GPRS";    // 移动网络
		else
			return "unknow";    // 无网络
	}

	public static String getHostIpAddress() {
		WifiManager wifiMan = (WifiManager)gContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMan.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();

		return ( ipAddress & 0xFF)                  + "." +
				((ipAddress >>>= 8) & 0xFF) + "." +
				((ipAddress >>>= 8) & 0xFF) + "." +
				( ipAddress >>>= 8 );
	}
	
	@SuppressWarnings("deprecation")
	public static String getStageSize() {
		// Result has the form "width*height" in pixels, for example "1080*1920".
		DisplayMetrics localDisplayMetrics = gContext.getResources().getDisplayMetrics();
		return localDisplayMetrics.widthPixels + "*" + localDisplayMetrics.heightPixels;
	}

	/**
	 * Picks the "normal" or "taste" subdirectory of the files directory, always ending in a slash
	 * so callers can append a file name.
	 */
	public static String getWritablePath(boolean bNormalBranch) {
		String internalPath = gContext.getFilesDir().getAbsolutePath();
		if (bNormalBranch) {
			return internalPath+"/normal/";
		}
		else
		{
			return internalPath+"/taste/";
		}
	}

	public static String getAppInsidePath() {
		return gContext.getFilesDir().getAbsolutePath() + "/";
	}

	/**
	 * Returns the same fixed string whatever the device's network state.
	 */
	public static String getTelephoneNet() {
		return "\u6d77\u5916\u7f51\u7edc";
	}

	public static String getFileDirByUrl(String url) {
		return url.substring(0, url.lastIndexOf('/') + 1).replaceFirst("://", "/").replace(":", "#0A");
	}

	/**
	 * Does nothing before init; both request methods use request code 1, so their results cannot
	 * be told apart by code.
	 */
	public static void reqPermission(String permission) {
		if(gContext==null) return;
		String[] pers = new String[1];
		pers[0]=permission;
		ActivityCompat.requestPermissions(gContext, pers, 1);
	}

	public static void reqPermissions(String[] permissions) {
		if(gContext==null || permissions==null) return;
		ActivityCompat.requestPermissions(gContext, permissions, 1);
	}
}
