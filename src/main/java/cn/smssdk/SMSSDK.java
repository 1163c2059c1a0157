/*
 * Static entry point that lazily creates one SmsCoreManager and forwards listener registration and
 * event requests to it. Initialization runs from the static block and is checked again by every
 * public call. When privacy is forbidden it returns false without marking itself done, so it is
 * tried again on the next call. A handshake that is not ready marks it done with failure, so later
 * calls return without effect. Requests are posted as numbered events: 2 to request a code, 8 to
 * submit one.
 */
package cn.smssdk;

import callback.SendInterceptor;
import callback.SmsEventHandler;

import common.ErrorLogger;
import common.HandshakeState;

import com.mob.MobSDK;

public class SMSSDK {

	public enum InitFlag {
		DEFAULT,
		@Deprecated
		WARNNING_READCONTACT,
		WARNNING_READCONTACT_DIALOG_MODE,
		DISABLE_CONTACT,
	}

	private static SmsCoreManager core;
	private static SMSSDK.InitFlag initFlag = SMSSDK.InitFlag.DEFAULT;
	private static volatile boolean initDone = false;
	private static volatile boolean initSucceeded = false;

	static {
		ErrorLogger.init();
		ensureInitialized();
	}

	private static boolean ensureInitialized() {
		if (!initDone) {
			synchronized (SMSSDK.class) {
				if (!initDone) {
					if (MobSDK.isForb()) {
						ErrorLogger.getInstance().d("[SMSSDK] %s", "Privacy not granted, stop init");
						return false;
					}
					if (!HandshakeState.isReady()) {
						initSucceeded = false;
					} else {
						Object lock = HandshakeState.getLock();
						synchronized (lock) {
							try {
								// Waits at most 5 seconds for a notify on the handshake lock;
								// initialization goes on whether it was notified, timed out or
								// interrupted.
								lock.wait(5000);
							} catch(InterruptedException e) {
								ErrorLogger.getInstance().e("[SMSSDK] %s", e.toString());
							}
							initSucceeded = true;
							ErrorLogger.getInstance().d("[SMSSDK] %s", "DH dhResponsed");
							core = new SmsCoreManager(initFlag);
							core.initTokenWithService();
							core.initTokenViaManager();
						}
					}

					initDone = true;
				}
			}
		}
		return initSucceeded;
	}

	public static void sendCode(String country, String phone) {
		// Template, sign and interceptor are all passed as null.
		sendCodeWithTemplate(null, country, phone);
	}

	public static void sendCodeWithTemplate(String tempId, String country,
											String phone) {
		sendCodeWithListener(country, phone, tempId, null);
	}

	public static void sendCodeWithListener(String country, String phone,
											String template, SendInterceptor veri) {
		requestVerificationCode(country, phone, null, template, veri);
	}

	public static void addEventListener(SmsEventHandler handler) {
		if (!ensureInitialized()) {
			return;
		}
		core.addEventListener(handler);
	}

	public static void requestVerificationCode(String country, String phone,
											   String sign, String template, SendInterceptor veri) {
		if (!ensureInitialized()) {
			return;
		}
		// Positional layout read by SmsCoreManager.requestVerificationCode; index 2 carries sign
		// and is passed to the service as its third argument.
		Object[] args = new Object[] {country, phone, sign, template, veri};
		core.runEventInBackground(2, args);
	}

	public static void submitVerificationCode(String country, String phone, String code) {
		if (!ensureInitialized()) {
			return;
		}
		// The order must match the indexes read in SmsCoreManager.submitVerificationCode.
		core.runEventInBackground(8, new Object[] {country, phone, code});
	}

	public static void removeEventListener(SmsEventHandler handler) {
		if (!ensureInitialized()) {
			return;
		}
		core.removeEventListener(handler);
	}
	
}
