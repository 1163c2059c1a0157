/*
 * Runs numbered SMS events on background threads and reports each outcome to registered listeners.
 * runEventInBackground calls beforeEvent, checks privacy authorization and dispatches by event
 * number. Events that need consent go through showAuthorizeDialog, whose ok or cancel runnable
 * ends in onEventResult. onEventResult turns failures into Throwables whose message is a JSON
 * object with status and detail, stores the result in SmsStateManager and calls afterEvent on each
 * listener. Result -1 marks success and 0 failure, and country data and rules are cached across
 * events.
 */
package cn.smssdk;

import callback.ScreenUtil;
import callback.SendInterceptor;
import callback.SmsEventHandler;

import state.SmsStateManager;

import config.PlayerController;

import service.SmsService;

import common.ClickGuard;
import common.ErrorLogger;
import common.EventNames;
import common.ImageLoadListener;
import common.RenderState;

import ui.AlertPage;

import component.ResourceUtils;
import component.TypeRegistry;

import android.text.TextUtils;

import cn.smssdk.wrapper.TokenVerifyException;

import com.mob.MobCommunicator;
import com.mob.MobSDK;
import com.mob.commons.ForbThrowable;
import com.mob.tools.FakeActivity;
import com.mob.tools.utils.ReflectHelper;
import com.mob.tools.utils.ResHelper;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsCoreManager {
	
	/**
	 * Every read or write synchronizes on this set itself; together with the contains checks, this
	 * keeps each handler registered once.
	 */
	private HashSet<SmsEventHandler> listeners = new HashSet<SmsEventHandler>();
	/**
	 * Zone-to-rule map built by loadCountryRules; it stays null until some entry has both a zone
	 * and a rule, and while it is null or empty callers reload.
	 */
	private HashMap<String, String> countryRules;
	private ArrayList<HashMap<String, Object>> countryData;
	private SmsService smsService;
	private PlayerController settings;

	public SmsCoreManager(SMSSDK.InitFlag flag) {
		ScreenUtil.init();
		smsService = SmsService.getInstance();
		settings = PlayerController.getInstance();
	}

	/**
	 * Wraps an explicit code and text into a Throwable whose message is JSON like
	 * {"status":619,"detail":"..."} with t as cause; t may be null.
	 */
	private static Throwable buildErrorThrowable(int error, String errMsg, Throwable t) {
        JSONObject res = new JSONObject();
        try {
            res.put("status", error);
            res.put("detail", errMsg);
        } catch(Throwable _t) {}
        return new Throwable(res.toString(), t);
    }
	// 事件结束后统一转换错误信息, 再通知所有监听者
	final void onEventResult(int event, int result, Object data) {
		if (RenderState.debugEnabled) {
			if (result == -1) {
				ErrorLogger.getInstance().d("[SMSSDK][%s][%s] %s", "SMSSDKCore", "throwResult",
						"afterEvent. event: " + EventNames.eventName(event)
								+ ", result: " + EventNames.resultName(result));
			} else {
				ErrorLogger.getInstance().e("[SMSSDK][%s][%s] %s", "SMSSDKCore", "throwResult",
						"afterEvent. event: " + EventNames.eventName(event)
								+ ", result: " + EventNames.resultName(result));
			}
		}
		// Non-Throwable data, such as a successful service return, reaches listeners unchanged;
		// only Throwables are rewritten below.
		Object outData = data;
		if (data != null && data instanceof Throwable) {
            // Example: status 603 with message m becomes a Throwable with message
            // {"status":603,"detail":m} that keeps the original as its cause.
            if (data instanceof TokenVerifyException) {
                TokenVerifyException t = (TokenVerifyException) data;
                int error = t.getStatus();
                String errMsg = t.getMessage();
                JSONObject res = new JSONObject();
                try {
                    res.put("status", error);
                    res.put("detail", errMsg);
                    Throwable throwable = new Throwable(res.toString(), t);
                    outData = throwable;
                } catch (JSONException e) {
                	ErrorLogger.getInstance().w(e);
                }
            } else if (data instanceof MobCommunicator.NetworkError) {
                // The message is read as JSON with error, status and httpStatus fields; an empty
                // message leaves the original NetworkError as outData.
                MobCommunicator.NetworkError t = (MobCommunicator.NetworkError) data;
                String errMsg = t.getMessage();
                if(!TextUtils.isEmpty(errMsg)) {
                    try {
                        JSONObject res = new JSONObject(errMsg);
                        String detail = res.optString("error");
                        int status = res.optInt("status");
                        int httpStatus = res.optInt("httpStatus");
                        // A non-200 httpStatus (a missing field reads as 0) uses the localized
                        // text for status when a smssdk_error_desc_<status> string exists;
                        // otherwise it gives 619 with the error field, or with the raw message if
                        // that is not JSON.
                        if(httpStatus != 200) {
                            int resId = ResHelper.getStringRes(MobSDK.getContext(), "smssdk_error_desc_" + status);
                            if(resId > 0) {
                                outData = buildResourceError(status, t);
                            } else {
                                outData = buildErrorThrowable(619, detail, t);
                            }
                        } else {
                            outData = buildErrorThrowable(619, detail, t);
                        }
                    } catch (Throwable e) {
                        outData = buildErrorThrowable(619, errMsg, t);
                    }
                }
            } else {
                Throwable t = (Throwable) data;
				String errMsg = t.getMessage();
				// Trace: {"status":612,"detail":"x"} already has detail, so outData stays the
				// original Throwable; this is how errors built by buildResourceError pass through.
				// {"status":450} gets the smssdk_error_desc_450 text if that string exists, while
				// {"status":520} falls outside both ranges and becomes 615.
				if(!TextUtils.isEmpty(errMsg)) {
                    try {
                        JSONObject res = new JSONObject(errMsg);
                        ErrorLogger.getInstance().e("[SMSSDK][%s][%s] %s", "SMSSDKCore", "throwResult",
                                "Throwable message: " + res);
                        int status = res.optInt("status");
                        String detail = res.optString("detail");
                        if(TextUtils.isEmpty(detail)) {
                            if((status >= 400 && status <= 500) || status >= 600) {
                                int resId = ResHelper.getStringRes(MobSDK.getContext(), "smssdk_error_desc_" + status);
                                if(resId > 0) {
                                    detail = MobSDK.getContext().getResources().getString(resId);
                                    JSONObject resNew = new JSONObject();
                                    resNew.put("status", status);
                                    resNew.put("detail", detail);
                                    Throwable throwableNew = new Throwable(resNew.toString(), t);
                                    outData = throwableNew;
                                }
                            }
                        }
                        if(TextUtils.isEmpty(detail)) {
                            outData = buildErrorThrowable(615, errMsg, t);
                        }
                    } catch (Throwable th) {
                        ErrorLogger.getInstance().d(th, "[SMSSDK] %s", new Object[0]);
                        // Reached when the message is not JSON: a timeout maps to the localized
                        // 616 text, and anything else to 615 with the raw message.
                        if(t instanceof SocketTimeoutException) {
                            outData = buildResourceError(616, t);
                        } else {
                            outData = buildErrorThrowable(615, errMsg, t);
                        }
                    }
				} else {
                    // With no message there is nothing to parse, so only the exception type
                    // chooses between 616 and 619.
                    if(t instanceof SocketTimeoutException) {
                        outData = buildResourceError(616, t);
                    } else {
                        outData = buildResourceError(619, t);
                    }
				}
				ErrorLogger.getInstance().w(t);
			}
		}
        ErrorLogger.getInstance().d("[SMSSDK][%s][%s] %s", "SMSSDKCore", "throwResult",
                "Data put into afterEvent: " + outData);
		SmsStateManager.getInstance().saveEventResult(event, outData);
		// Each listener runs under the set's lock with its throwable caught, so one failing
		// listener does not keep the others from being called.
		synchronized (listeners) {
			for (SmsEventHandler l : listeners) {
				try {
					l.afterEvent(event, result, outData);
				} catch (Throwable t) {
					ErrorLogger.getInstance().d(t, "[SMSSDK] %s", "Outer exception encountered");
				}
			}
		}
	}
	// 需要隐私协议授权才能执行的事件, 会弹出授权隐私协议dialog
	private void showAuthorizeDialog(int event, Runnable okAction, Runnable cancelAction) {
		// The dialog appears only when it is enabled and consent is not yet recorded; otherwise
		// the ok action runs at once on this thread and the cancel action is never run.
		if(ImageLoadListener.getInstance().isAuthorizeDialogEnabled() && !ImageLoadListener.getInstance().isAuthorized()) {
            ErrorLogger.getInstance().d(
                    "[SMSSDK][%s][%s] %s", "SMSSDKCore", "showDialog", "AlertPage.isShow(): " + AlertPage.isShow()
            );
            int res_id_msg = ResHelper.getStringRes(MobSDK.getContext(), "smssdk_authorize_msg_sms");
            String msg = ClickGuard.getString(res_id_msg);
            // With a dialog already showing, this event's actions are appended to it, so one
            // answer runs the queued actions of every waiting event.
            if(AlertPage.isShow()) {
                AlertPage.setMessage(msg);
                AlertPage.addActions(okAction, cancelAction);
            } else {
                FakeActivity dialog = new AlertPage();
                AlertPage.setMessage(msg);
                AlertPage.addActions(okAction, cancelAction);
                // DialogResultActivity carries this manager and event id, so a throw inside the
                // actions is reported for this event.
                dialog.showForResult(MobSDK.getContext(), null,
                    new DialogResultActivity(this, event));
            }
        } else {
            if(okAction != null) {
                okAction.run();
            }
        }
	}
	// 不支持的事件4, 返回结果为613
	private void handleUnsupportedEvent4(Object data) {
		// The data is ignored, and the event always fails with the localized 613 text.
		onEventResult(4, 0, buildResourceError(613, null));
	}

	/**
	 * Same JSON-message Throwable as buildErrorThrowable, but detail comes from the string
	 * resource smssdk_error_desc_<error>; for example, 613 reads smssdk_error_desc_613.
	 */
	private static Throwable buildResourceError(int error, Throwable t) {
        int resId = ResHelper.getStringRes(MobSDK.getContext(), "smssdk_error_desc_" + error);
        String detail = MobSDK.getContext().getResources().getString(resId);
        JSONObject res = new JSONObject();
        try {
            res.put("status", error);
            res.put("detail", detail);
        } catch(Throwable _t) {}
        return new Throwable(res.toString(), t);
    }
	// 事件分发
	private void dispatchEvent(int event, Object data) {
		// The start is marked before branching; events 4 to 7 are unsupported, and 9 starts
		// MobVerify.
		SmsStateManager.getInstance().onEventStart(event);
		switch (event) {
			case 1: {
				onLoadCountryRules();
				break;
			}
			case 3: {
				requestVerifyToken(data);
				break;
			}
			case 4: {
				handleUnsupportedEvent4(data);
				break;
			}
			case 5: {
				handleUnsupportedEvent5(data);
				break;
			}
			case 6: {
				handleUnsupportedEvent6();
				break;
			}
			case 7: {
				handleUnsupportedEvent7();
				break;
			}
			case 8: {
				submitVerificationCode(data);
				break;
			}
			case 9: {
    			onMobVerifyEvent();
    			break;
    		}
			case 2: {
				requestVerificationCode(data);
				break;
			}
		}
	}
	// 申请短信验证码
	private void requestVerificationCode(final Object data) {
		showAuthorizeDialog(2, new Runnable() {
			public void run() {
				Object rt = null;
				int event = 2;
				int r = 0;
				try {
					// Rules are loaded lazily before the send, and a load failure is reported as
					// this event's failure.
					if (countryRules == null || countryRules.size() <= 0) {
						loadCountryRules(); // Ensure country rules loaded
					}
					// Layout from SMSSDK.requestVerificationCode: country, phone, the value read
					// here as zone, template and interceptor.
					Object[] objs = (Object[]) data;
					String country = (String) objs[0];
					String phone = (String) objs[1];
					String zone = (String) objs[2];
					String template = (String) objs[3];
					// A leading plus is dropped, so "+86" becomes "86".
					if (country.startsWith("+")) {
						country = country.substring(1);
					}
					SendInterceptor veri = (SendInterceptor) objs[4];
					if (veri != null) {
						// An interceptor that returns true cancels the send, and the
						// UserInterruptException becomes the failure data.
						if (veri.intercept(country, phone)) {
							throw new UserInterruptException();
						}
					}
					rt = smsService.sendVerificationCode(country, phone, zone, template);
					// Set only after the service returns, so a throw leaves r at 0 with the
					// Throwable as the data.
					r = -1;
				} catch (Throwable t) {
					rt = t;
				}
				onEventResult(event, r, rt);
			}
		}, new Runnable() {
			@Override
			public void run() {
				// Declining consent fails the event with the localized 614 text.
				Throwable t = buildResourceError(614, null);
				onEventResult(2, 0, t);
			}
		});
	}
	// 提交短信验证码, 成功-1, 失败0
	private void submitVerificationCode(final Object data) {
		showAuthorizeDialog(8, new Runnable() {
			@Override
			public void run() {
				Object[] objs = (Object[]) data;
				String country = (String) objs[0];
				String phone = (String) objs[1];
				String code = (String) objs[2];
				// Here the "+" is stripped from both the country and the phone.
				if (country.startsWith("+")) {
					country = country.substring(1);
				}
				if (phone.startsWith("+")) {
					phone = phone.substring(1);
				}
				// Success reports -1 with null data; a throw reports 0 with the Throwable.
				int r = 0;
				Throwable error;

				try {
					if (countryRules == null || countryRules.size() <= 0) {
						loadCountryRules(); // Ensure country rules loaded
					}
					smsService.submitVerificationCode(country, phone, code);
					r = -1;
					error = null;
				} catch (Throwable t) {
					error = t;
				}
				onEventResult(8, r, error);
			}
		}, new Runnable() {
			@Override
			public void run() {
				Throwable t = buildResourceError(614, null);
				onEventResult(8,
						0, t);
			}
		});
	}
	// 检测是否已授权
	public static void checkPrivacyAuthorization() throws Throwable {
		// A forbidden state throws ForbThrowable. isAuth starts at 1, so a throwing MobSDK.isAuth
		// passes the check; values 1 and 2 pass, and any other value throws the localized 612
		// error.
		if (MobSDK.isForb()) {
			throw new ForbThrowable();
		} else {
			int isAuth = 1;
			try {
				isAuth = MobSDK.isAuth();
				ErrorLogger.getInstance().d("[SMSSDK][%s][%s] %s", "SMSSDKCore", "checkBusiness", "isAuth: " + isAuth);
			} catch (Throwable t) {
				ErrorLogger.getInstance().w("[SMSSDK][%s][%s] %s", "SMSSDKCore", "checkBusiness", "Not privacy version, do work!");
			}
			if(isAuth != 1 && isAuth != 2) {
				throw buildResourceError(612, null);
			}
		}
	}
	// 不支持的事件5, 返回613
	private void handleUnsupportedEvent5(Object data) {
		onEventResult(5, 0, buildResourceError(613, null));
	}
	// token获取
	private void requestVerifyToken(final Object data) {
		showAuthorizeDialog(3, new Runnable(){

			@Override
			public void run() {
				Object rt = null;
				int r = 0;
				try {
					if (countryRules == null || countryRules.size() <= 0) {
						loadCountryRules();
					}
					// Here the data must be a String[]: index 0 is used as the country with its
					// plus stripped, index 1 as the tag and index 2 as the zone.
					String[] args = (String[]) data;
					String appKey = args[0];
					String tag = args[1];
					String zone = args[2];
					String country = appKey;
					if (country.startsWith("+")) {
						country = country.substring(1);
					}
					rt = smsService.requestToken(zone, country, tag);
					r = -1;
				} catch (Throwable t) {
					rt = t;
				}
				onEventResult(3, r, rt);
			}
			
		}, new Runnable(){
			@Override
			public void run() {
				Throwable t = buildResourceError(614, null);
				onEventResult(3, 0, t);
			}
		});
	}
	// 不支持的事件6, 返回613
	private void handleUnsupportedEvent6() {
		onEventResult(6, 0, buildResourceError(613, null));
	}
	// 是否含有mobverify组件
	private boolean hasMobVerifyComponent() {
	    try {
            // The component counts as present when its class loads by name; any throwable counts
            // as absent.
            ReflectHelper.importClass("com.mob.mobverify.MobVerify");
            ErrorLogger.getInstance().d("has mobverify component");
            return true;
        } catch (Throwable t) {
            ErrorLogger.getInstance().d("no mobverify component");
	        return false;
        }
    }
	// mob verify事件
	private void onMobVerifyEvent() {
		startMobVerify();
	}
	// 获取国家号码规则, 成功-1, 失败0
	private void onLoadCountryRules() {
		Object rt = null;
		int r = 0;
		try {
			rt = loadCountryRules();

			r = -1;
		} catch (Throwable t) {
			rt = t;
		}
		onEventResult(1, r, rt);
	}
	// 不支持的事件7, 返回613
	private void handleUnsupportedEvent7() {
		onEventResult(7, 0, buildResourceError(613, null));
	}

	private ArrayList<HashMap<String, Object>> loadCountryRules() throws Throwable {
		// A refetch happens only when nothing is cached or the service reports expiry.
		if (countryData == null || smsService.isCountryDataExpired()) {
			countryData = smsService.getCountryData();
		}
		if (countryData != null) {
			for (HashMap<String, Object> o : countryData) {
				String country = (String) o.get("zone");
				String rule = (String) o.get("rule");
				// Entries missing a zone or a rule are skipped, and a repeated zone keeps the
				// later rule.
				if (!TextUtils.isEmpty(country) && !TextUtils.isEmpty(rule)) {
					if (countryRules == null) {
						countryRules = new HashMap<String, String>();
					}
					countryRules.put(country, rule);
				}
			}
		} else {
			ErrorLogger.getInstance().w("[SMSSDK][%s][%s] %s", "SMSSDKCore", "saveCountryRules",
							"WARNING: Get 'countryData' from server error!");
			// An empty list is cached instead of null, so the method never returns null and
			// refetches only after the service reports expiry.
			countryData = new ArrayList<HashMap<String, Object>>();
		}
		return countryData;
	}
	// 事件放子线程执行
	public void runEventInBackground(final int event, final Object data) {
		// Each event gets its own new thread, so there is no ordering between events.
		new Thread() {
			@Override
			public void run() {
				try {
					synchronized (listeners) {
						for (SmsEventHandler l : listeners) {
							// A throwing beforeEvent stops the loop and the event, which is then
							// reported as failed.
							l.beforeEvent(event, data);
						}
					}
					// The check comes after beforeEvent, so listeners see the start even when the
					// event then fails with 612 or ForbThrowable.
					checkPrivacyAuthorization();
					dispatchEvent(event, data);
				} catch (Throwable t) {
					onEventResult(event, 0, t);
				}
			}
		}.start();
	}
	// 增加事件监听, handler防重复
	public void addEventListener(SmsEventHandler handler) {
		synchronized (listeners) {
			// Null and already registered handlers are ignored, so onRegister runs once per
			// registration.
			if (null != handler && !listeners.contains(handler)) {
				listeners.add(handler);
				handler.onRegister();
			}
		}
	}
	// 初始化token
	public void initTokenWithService() {
		// Runs on a separate thread; a privacy refusal or any service failure is only logged at
		// debug level.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					checkPrivacyAuthorization();
					smsService.initToken();
				} catch(Throwable t) {
					ErrorLogger.getInstance().d("[SMSSDK] %s", "Privacy not granted, stop init token");
				}
			}
		}).start();
	}
	// 移除事件监听
	public void removeEventListener(SmsEventHandler handler) {
		synchronized (listeners) {
			if (null != handler && listeners.contains(handler)) {
				// onUnregister is called while the handler is still in the set.
				handler.onUnregister();
				listeners.remove(handler);
			}
		}
	}
	// 开始mob verify, 无mobverify组件返回617错误
	public void startMobVerify() {
		if(hasMobVerifyComponent()) {
		    // When the component is present, an empty ResourceUtils subclass is registered and
		    // nothing is reported from here.
		    TypeRegistry.register(new ResourceUtils<Object>() {
            });
		} else {
			// Without the component, the event fails with the localized 617 text.
			onEventResult(9, 0, buildResourceError(617, null));
		}
	}
	// 初始化token
	public void initTokenViaManager() {
		// Same pattern as initTokenWithService, but the token setup goes through SmsStateManager.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					checkPrivacyAuthorization();
					SmsStateManager.getInstance().initToken();
				} catch(Throwable t) {
					ErrorLogger.getInstance().d("[SMSSDK] %s", "Privacy not granted, stop init token");
				}
			}
		}).start();
	}
	
}
