/*
 * Static helpers that read connection, Wi-Fi and package information from system services. The two
 * network checks share getActiveNetwork and differ only in the NetworkInfo flag they test. A
 * missing service or a failed lookup gives false or an empty string rather than an exception.
 */
package com.sysatia.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetworkUtil {

	private static NetworkInfo getActiveNetwork(Context context) {
		if (context == null) {
			return null;
		}
		// The application context ties the service lookup to the app instead of a possibly
		// short-lived Activity.
		ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return null;
		}
		// Null when there is no default network, which both checks read as not connected.
		return manager.getActiveNetworkInfo();
	}

	/**
	 * Whether the active network is connected, i.e. data can go through it now.
	 */
	public static boolean isConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * Whether there is an active network that is available (connected or about to be). Weaker
	 * than isConnected: a network still connecting counts.
	 */
	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isAvailable();
	}

	/**
	 * The Wi-Fi MAC address as WifiManager reports it, or "" when there is no Wi-Fi service or it
	 * gives none. Newer systems report the same fixed placeholder for every device.
	 */
	public static String getMacAddress(Context context) {
		try {
			// WIFI_SERVICE is taken from the application context because on some Android versions
			// one obtained through an Activity context keeps that Activity alive.
			WifiManager wifi = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			if (wifi == null) {
				return "";
			}
			WifiInfo info = wifi.getConnectionInfo();
			if (info == null || info.getMacAddress() == null) {
				return "";
			}
			return info.getMacAddress();
		} catch (RuntimeException e) {
			return "";
		}
	}

	/**
	 * The app's version name from its manifest, e.g. "1.0", or "" when it cannot be read.
	 */
	public static String getPackageNumber(Context context) {
		try {
			PackageManager manager = context.getPackageManager();
			// Flag 0 asks for the basic package info only; versionName is null when the manifest
			// sets none.
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			return info.versionName == null ? "" : info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
