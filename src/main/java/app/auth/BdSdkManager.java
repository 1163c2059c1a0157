/*
 * Process-wide holder for a single AuthInfo. init stores it once, and later calls return early,
 * ignoring their argument, even null. getAuthInfo calls checkInitialized, which throws
 * RuntimeException until init has succeeded, so init must run first.
 */
package app.auth;

import belmeVo.StatReporter;
import hostActivity.ModuleLoader;

import android.content.Context;
import android.text.TextUtils;

public class BdSdkManager {

	public static BdSdkManager instance = new BdSdkManager();

	public boolean initialized = false;
	public AuthInfo authInfo;

	public static void init(AuthInfo info) {
		if (instance.initialized) {
			return;
		}
		// Only the app key and redirect URL are checked for emptiness; an empty scope is accepted.
		if (info == null || TextUtils.isEmpty(info.getAppKey())
				|| TextUtils.isEmpty(info.getRedirectUrl())) {
			throw new RuntimeException("please set right app info (appKey,redirect");
		}
		instance.authInfo = info;
		instance.initialized = true;

		// Reached only on the first successful init, so the event is reported once per process.
		StatReporter.reportEvent("bdoauth_init");
	}

	public static AuthInfo getAuthInfo() {
		checkInitialized();
		return instance.authInfo;
	}

	// 预加载模块
	public static void preloadModules(Context pCtx) {
		new ModuleLoader().preload(pCtx, "");
		new ModuleLoader().prefetch(pCtx, "");
		new ModuleLoader().warmUp(pCtx, "");
	}

	public static void checkInitialized() {
		if (!instance.initialized) {
			throw new RuntimeException(
					"bd sdk was not initall! please use: BdSdk.init() in your app Application or "
							+ "your main Activity. when you want to use bd sdk function, make sure call BdSdk.init() before this function");
		}
	}

}
