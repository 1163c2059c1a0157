/*
 * Reports connection state through ConnectivityManager. getNetworkType maps the active network to
 * a small integer code. isNetworkAvailable checks only the active network. isNetworkConnected
 * scans every network for one in CONNECTED state. With showToast set, getNetworkType also passes a
 * message for the result to ToastUtils: makeText for no network, and log methods for the other
 * cases.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import ui.ToastUtils;

public class NetworkUtils {

	private static NetworkInfo getActiveNetworkInfo2(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	/**
	 * Named codes for the cases that are not a mobile generation; mobile subtypes return 2, 3 or 4
	 * as literals.
	 */
	private static final int UNKNOWN_TYPE = 5;
	private static final int WIFI_TYPE = 1;
	public static final int NON_NETWORK = -1;

	/**
	 * @return -1 无网络，1 wifi，2 2G，3 3G，4 4G，5 未知网络
	 */
	public static int getNetworkType(Context ctx, boolean showToast) {

		ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		int type = NON_NETWORK;
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		// A network that is still connecting counts as present here, so the result can be nonzero
		// before data can flow.
		if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
			type = NON_NETWORK;
			if (showToast) {
				ToastUtils.makeText(ctx, "当前无网络连接").show();
			}
		} else {
			// Only mobile and Wi-Fi are told apart; any other connection type, such as Ethernet,
			// returns 5.
			switch (networkInfo.getType()) {
				case ConnectivityManager.TYPE_MOBILE:
					// The mobile subtype picks the generation. For example, HSPAP gives 3, EDGE
					// gives 2, and LTE gives 4. IWLAN is also grouped with 4.
					switch (networkInfo.getSubtype()) {
						case TelephonyManager.NETWORK_TYPE_UMTS:
                        /* 3g */
						case TelephonyManager.NETWORK_TYPE_HSDPA:
                        /* 3.5g */
						case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        /* 3g */
						case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        /* 3g */
						case TelephonyManager.NETWORK_TYPE_EHRPD:
                        /* 3g */
						case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        /* 3g */
						case TelephonyManager.NETWORK_TYPE_HSPA:
                        /* 3g */
						case TelephonyManager.NETWORK_TYPE_HSPAP:
                        /* 3g */
						case TelephonyManager.NETWORK_TYPE_HSUPA:
                        /* 3g */
						case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                        /* 3g */
							type = 3;
							if (showToast) {
								ToastUtils.logMobile("切换到3G环境下");
							}
							break;
						case TelephonyManager.NETWORK_TYPE_GPRS:
                        /* 2.5g */
						case TelephonyManager.NETWORK_TYPE_EDGE:
                        /* 2.75g */
						case TelephonyManager.NETWORK_TYPE_CDMA:
                        /* 2g */
						case TelephonyManager.NETWORK_TYPE_1xRTT:
                        /* 2g */
						case TelephonyManager.NETWORK_TYPE_IDEN:
                        /* 2g */
						case TelephonyManager.NETWORK_TYPE_GSM:
                        /* 2g */
							type = 2;
							if (showToast) {
								ToastUtils.logMobile("切换到2G环境下");
							}
							break;
						case TelephonyManager.NETWORK_TYPE_LTE:
                        /* 4g */
						case TelephonyManager.NETWORK_TYPE_IWLAN:
                        /* < 4g */
							type = 4;
							if (showToast) {
								ToastUtils.logMobile("切换到4G环境下");
							}
							break;
						default:
							type = UNKNOWN_TYPE;
							// An unlisted subtype stays 5 unless its name equals one of the three
							// listed names, ignoring case; in that case it becomes 3. The message
							// sent still goes through logNetwork, even after it is counted as 3.
							String subtypeName = networkInfo.getSubtypeName();
                        /*
                     * 中国移动 联通 电信 三种3G制式
                     */
							if (subtypeName.equalsIgnoreCase("TD-SCDMA") || subtypeName.equalsIgnoreCase("WCDMA") || subtypeName.equalsIgnoreCase("CDMA2000")) {
								type = 3;
							}
							if (showToast) {
								ToastUtils.logNetwork("未知网络");
							}
							break;
					}
					break;
				case ConnectivityManager.TYPE_WIFI:
					type = WIFI_TYPE;
					if (showToast) {
						ToastUtils.logWifi("切换到wifi环境下");
					}
					break;
				default:
					type = UNKNOWN_TYPE;
					if (showToast) {
						ToastUtils.logNetwork("未知网络");
					}
					break;
			}
		}
		return type;
	}

	public static boolean isNetworkAvailable(Context ctx) {

		NetworkInfo networkInfo = getActiveNetworkInfo2(ctx);
		// isAvailable only says that a connection is possible, not that one is up; getNetworkType
		// and isNetworkConnected look at the actual state.
		return networkInfo != null && networkInfo.isAvailable();
	}

	public static boolean isNetworkConnected(Context context) {
		boolean result = false;
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			// Returns true as soon as any network, not only the active one, is CONNECTED. Unlike
			// getNetworkType, a network that is still connecting does not count.
			NetworkInfo[] infos = manager.getAllNetworkInfo();
			if (infos != null) {
				for (int i = 0; i < infos.length; i++) {
					if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}
}
