/*
 * Bundles the app's authorization settings (app key, redirect URL and scope) with the package name
 * and signature hash, both read from the given context at construction. All four arguments are
 * null-checked before anything is read. Getters expose the values to BdSdkManager.init.
 */
package app.auth;

import belmeVo.CommonUtils;
import belmeVo.OauthLog;

import android.content.Context;

// 授权信息
public class AuthInfo {

	public String appKey = "";
	public String redirectUrl = "";
	public String scope = "";
	public String packageName = "";
	public String sign = "";
	public Context context;

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
		CommonUtils.checkNotNull(context, "AuthInfo Constructor params context is null");
		CommonUtils.checkNotNull(appKey, "AuthInfo Constructor params appKey is null");
		CommonUtils.checkNotNull(redirectUrl, "AuthInfo Constructor params redirectUrl is null");
		CommonUtils.checkNotNull(scope, "AuthInfo Constructor params scope is null");

		// Keeps the application context rather than the caller's, so a long-lived AuthInfo does
		// not hold an Activity.
		this.context = context.getApplicationContext();
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
		this.scope = scope;

		packageName = context.getPackageName();
		sign = CommonUtils.getSignatureHash(context, packageName);
	}

	public String getAppKey() {
		return appKey;
	}

	public Context getContext() {
		return context;
	}

	public String getSign() {
		return sign;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getScope() {
		return scope;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	/**
	 * Sets a static flag on OauthLog, so it affects logging globally; returns this for chaining.
	 */
	public AuthInfo setDebugMode(boolean debug) {
		OauthLog.debug = debug;
		return this;
	}
}
