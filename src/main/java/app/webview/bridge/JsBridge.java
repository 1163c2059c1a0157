package app.webview.bridge;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.R;
import net.melteria.draw.activities.LevelActivity;
import net.melteria.draw.activities.ReportActivity;
import net.melteria.draw.activities.VipCenterActivity;
import net.melteria.draw.activities.WebViewActivity;
import net.melteria.draw.model.FileInfo;
import net.melteria.draw.model.JSModel;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.net.bean.CheckMoneyBean;
import net.melteria.draw.net.param.ParamUtil;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.JsonUtils;
import net.melteria.draw.utils.ChatPermissions;
import net.melteria.draw.utils.AppPreferences;

import app.crypto.StringCipher;
import app.log.Logger;
import app.util.AppVersion;
import app.state.AppState;
import app.state.ResourceKeys;
import app.state.ApiRequests;
import app.event.Triple;
import app.event.TextHolder;
import app.database.ApiClient;
import app.callback.ValueListener;
import resource.BrushManager;
import app.api.UserApi;
import org.greenrobot.eventbus.EventBus;
import app.collect.UserActions;
import http.ApiCall;
import http.ApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class JsBridge {

    public static final String marker = StringCipher.decrypt("");
    private static ArrayList<String> cachedStrings = new ArrayList<>();

    public static void runJavascript(final WebView webView, final String script) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(script, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                } else {
                    webView.loadUrl(script);
                }
            }
        };
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            Context context = webView.getContext();
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!activity.isDestroyed() && !activity.isFinishing()) {
                    activity.runOnUiThread(runnable);
                }
            }
        }
    }

    public static ArrayList<String> getCachedStrings() {
        if (cachedStrings.size() == 0) {
            cachedStrings.add(StringCipher.decrypt(""));
            cachedStrings.add(StringCipher.decrypt(""));
            cachedStrings.add(StringCipher.decrypt(""));
            cachedStrings.add(StringCipher.decrypt(""));
            cachedStrings.add(StringCipher.decrypt(""));
            cachedStrings.add(StringCipher.decrypt(""));
            cachedStrings.add(StringCipher.decrypt(""));
            cachedStrings.add(StringCipher.decrypt(""));
            cachedStrings.add(StringCipher.decrypt(""));
            cachedStrings.add(StringCipher.decrypt(""));
            cachedStrings.add(StringCipher.decrypt(""));
            cachedStrings.add(StringCipher.decrypt(""));
            cachedStrings.add(StringCipher.decrypt(""));
        }
        return cachedStrings;
    }

    private WebViewActivity activity;
    private WebView webView;

    private ArrayList<String> allowedHosts = new ArrayList<>();

    public JsBridge(WebViewActivity activity, WebView web) {
        this.activity = activity;
        this.webView = web;
        allowedHosts.add(app.state.AppSession.AppConstants.stringKey48);
        allowedHosts.add(app.state.AppSession.AppConstants.stringKey49);
        allowedHosts.add(app.state.AppSession.AppConstants.stringKey50);
    }

    // Bridge calls are only served while the page comes from one of the allowed hosts.
    private boolean isAllowedHost(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        for (String item : allowedHosts) {
            if (item == null) {
                continue;
            }
            String allowed = item.toLowerCase(Locale.ROOT);
            if (allowed.startsWith(".")) {
                allowed = allowed.substring(1);
            }
            if (allowed.isEmpty()) {
                continue;
            }
            if (host.equals(allowed) || host.endsWith("." + allowed)) {
                return true;
            }
        }
        return false;
    }


    public boolean lacksMarker(String cmd) {
        return !cmd.contains(ResourceKeys.marker);
    }
    public boolean hasMarker(String cmd) {
        return cmd.contains(ResourceKeys.marker);
    }


    @JavascriptInterface
    public void bindPhone() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAllowedHost(activity.getCurrentUrl())) {
                    return;
                }
                activity.openBindPhone();
            }
        });
    }

    @JavascriptInterface
    public void callService() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAllowedHost(activity.getCurrentUrl())) {
                    return;
                }
                activity.openRealNameLink();
            }
        });
    }

    @JavascriptInterface
    public void cashOut(final String json) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAllowedHost(activity.getCurrentUrl())) {
                    return;
                }
                JSModel.EarnMoney earnMoney = JsonUtils.parseObject(JSModel.EarnMoney.class, json);
                if (earnMoney != null) {
                    CheckMoneyBean.DataBean bean = new CheckMoneyBean.DataBean();
                    bean.setIsPayPwdSeted(earnMoney.isIsPayPwdSeted());
                    bean.setIsPhoneSeted(earnMoney.isIsPhoneSeted());
                    bean.setIsWxBinded(earnMoney.isIsWxBinded());
                    bean.setmoney(earnMoney.getCashableMoney());
                    bean.setRealName(earnMoney.getRealName());
                    bean.setRmbRate(earnMoney.getRmbRate());
                    bean.setWorldCoinRate(earnMoney.getWorldCoinRate());
                    activity.openWithdraw(bean);
                }
            }
        });
    }

    @JavascriptInterface
    public void checkAPPInstall(final String json) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAllowedHost(activity.getCurrentUrl())) {
                    return;
                }
                activity.refreshRealNameStatus(json);
            }
        });
    }

    @JavascriptInterface
    public void checkTemplateSize(final String json) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAllowedHost(activity.getCurrentUrl())) {
                    return;
                }
                if (json != null) {
                    ArrayList<JSModel.CheckTemplateSizeItem> items = JsonUtils.parseList(json, JSModel.CheckTemplateSizeItem.class);
                    if (items != null) {
                        activity.checkTemplateRam(items);
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void checkWx() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAllowedHost(activity.getCurrentUrl())) {
                    return;
                }
                activity.refreshPayStatus();
            }
        });
    }

    @JavascriptInterface
    public void clearWebCache() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAllowedHost(activity.getCurrentUrl())) {
                    return;
                }
                activity.clearWebCache();
            }
        });
    }

    @JavascriptInterface
    public void donwLoadPreOrderTemplate(final String json) {
        final JSModel.InstallBrushOrTemplates templates = JsonUtils.parseObject(JSModel.InstallBrushOrTemplates.class, json);
        Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + json);
        if (templates == null || templates.getFileUrls() == null || templates.getFileUrls().size() <= 0) {
            ToastHelper.show(StringCipher.decrypt(""));
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAllowedHost(activity.getCurrentUrl())) {
                    return;
                }
                activity.installBrushesOrTemplates(templates, 4);
            }
        });
    }

    @JavascriptInterface
    public void downLoadPreOrderPics(final String json) {
        final JSModel.InstallBrushOrTemplates templates = JsonUtils.parseObject(JSModel.InstallBrushOrTemplates.class, json);
        Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + json);
        if (templates == null || templates.getFileUrls() == null || templates.getFileUrls().size() <= 0) {
            ToastHelper.show(StringCipher.decrypt(""));
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAllowedHost(activity.getCurrentUrl())) {
                    return;
                }
                activity.installBrushesOrTemplates(templates, 5);
            }
        });
    }

    @JavascriptInterface
    public void downloadPics(final String json) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAllowedHost(activity.getCurrentUrl())) {
                    return;
                }
                JSModel.InstallBrushOrTemplates templates = JsonUtils.parseObject(JSModel.InstallBrushOrTemplates.class, json);
                if (templates != null) {
                    activity.installBrushesOrTemplates(templates, 2);
                }
            }
        });
    }

    @JavascriptInterface
    public void downloadPsd(final String json) {
        final JSModel.DownloadPsdModel psd = JsonUtils.parseObject(JSModel.DownloadPsdModel.class, json);
        Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + json);
        if(psd == null || psd.getFileUrls() == null || psd.getFileUrls().size() <= 0){
            ToastHelper.show(StringCipher.decrypt(""));
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAllowedHost(activity.getCurrentUrl())) {
                    return;
                }
                activity.downloadPsdFiles(psd);
            }
        });
    }

    @JavascriptInterface
    public void exchangeSueecss() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAllowedHost(activity.getCurrentUrl())) {
                    return;
                }
                activity.postRefreshEvent();
            }
        });
    }

    @JavascriptInterface
    public void exitWeb() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAllowedHost(activity.getCurrentUrl())) {
                    return;
                }
                activity.finishOrGoHome();
            }
        });
    }

    @JavascriptInterface
    public void faceVerify() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAllowedHost(activity.getCurrentUrl())) {
                    return;
                }
                activity.openFaceVerify();
            }
        });
    }

    @JavascriptInterface
    public void feedbackSubmitted(final String json) {
        final JSModel.FeedbackSubmittedModel feedback = JsonUtils.parseObject(JSModel.FeedbackSubmittedModel.class, json);
        if (feedback != null && feedback.getMessageId() != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isAllowedHost(activity.getCurrentUrl())) {
                        return;
                    }
                    EventBus.getDefault().post(new TextHolder(feedback.getMessageId()));
                }
            });
        }
    }

    @JavascriptInterface
    public void finishWebPage() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAllowedHost(activity.getCurrentUrl())) {
                    return;
                }
                activity.finish();
            }
        });
    }

    @JavascriptInterface
    public void getUserInfo() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAllowedHost(activity.getCurrentUrl())) {
                    return;
                }
                HashMap<String, String> params = ParamUtil.getCommonParams();
                if (params == null) {
                    params = new HashMap<>();
                }
                if (app.state.AppSession.AppState.currentUser != null) {
                    params.put(StringCipher.decrypt(""), app.state.AppSession.AppState.currentUser.getAvatar());
                    params.put(StringCipher.decrypt(""), app.state.AppSession.AppState.currentUser.getNick());
                    params.put(StringCipher.decrypt(""), String.valueOf(app.state.AppSession.AppState.currentUser.getId()));
                }
                String model = app.util.FileUtils2.AppInfo.getDeviceModel() + StringCipher.decrypt("") + app.util.FileUtils2.AppInfo.getOsVersion();
                params.put(StringCipher.decrypt(""), model);
                params.put(StringCipher.decrypt(""), app.state.AppSession.AppState.shareText);

                String token = "";
                if (app.state.AppSession.AppState.currentUser != null) {
                    if (app.state.AppSession.AppState.currentUser.getTokeninfo() != null) {
                        token = app.state.AppSession.AppState.currentUser.getTokeninfo().getToken();
                    }
                }
                params.put(StringCipher.decrypt(""), token);

                JSONObject jsonObject = new JSONObject(params);
                String script = String.format(StringCipher.decrypt(""), jsonObject.toString());
                runJavascript(webView, script);
            }
        });
    }

    @JavascriptInterface
    public void getVerInfo() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAllowedHost(activity.getCurrentUrl())) {
                    return;
                }
                JSModel.JSVerInfo info = new JSModel.JSVerInfo();
                info.setVerCode(AppVersion.getVersionCode(DrawApplication.getInstance()));
                info.setVerName(AppVersion.getVersionName(DrawApplication.getInstance()));
                String script = String.format(StringCipher.decrypt(""), JsonUtils.toJson(info));
                runJavascript(webView, script);
            }
        });
    }

    @JavascriptInterface
    public void gotoUserCenter(final String userId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAllowedHost(activity.getCurrentUrl())) {
                    return;
                }
                if (userId != null) {
                    try {
                        UserActions.openUserCenter(activity, Integer.parseInt(userId));
                    } catch (NumberFormatException ex) {

                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void gotoUserLevelPage(String json) {
        Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + json);
        final JSModel.UserModel userModel = JsonUtils.parseObject(JSModel.UserModel.class, json);
        if (userModel == null || userModel.getUser() == null) {
            return;
        }
        final JSModel.UserModel.User user = userModel.getUser();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAllowedHost(activity.getCurrentUrl())) {
                    return;
                }
                LevelActivity.start(activity, user.getId(), user.getLevel(), user.getNick(), user.getAvatar());
            }
        });
    }

    @JavascriptInterface
    public void handleImage(final int type, final String json) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAllowedHost(activity.getCurrentUrl())) {
                    return;
                }
                JSModel.CommodityShare share = JsonUtils.parseObject(JSModel.CommodityShare.class, json);
                if (share != null) {
                    activity.saveShareImage(type, share);
                }
            }
        });
    }

    @JavascriptInterface
    public void ingoreRisk() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAllowedHost(activity.getCurrentUrl())) {
                    return;
                }
                activity.finishWithOk();
            }
        });
    }

    @JavascriptInterface
    public void installBrush(final String json) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAllowedHost(activity.getCurrentUrl())) {
                    return;
                }
                final JSModel.InstallBrushOrTemplate obj = JsonUtils.parseObject(JSModel.InstallBrushOrTemplate.class, json);
                if (obj != null) {
                    boolean isInstalled = AppPreferences.getBooleanByKey(StringCipher.decrypt(""), false);
                    if (isInstalled) {
                        activity.downloadBrushOrTemplate(obj, 0);
                    } else {
                        BrushManager.getInstance().importLocalPackages(1, new ValueListener() {
                            @Override
                            public void onValue(int value) {
                                if (!activity.isFinishing()) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            activity.dismissBaseLoadingDialog();
                                            activity.downloadBrushOrTemplate(obj, 0);
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void installNewBrush(final String json) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAllowedHost(activity.getCurrentUrl())) {
                    return;
                }
                JSModel.InstallBrushOrTemplates templates = JsonUtils.parseObject(JSModel.InstallBrushOrTemplates.class, json);
                if (templates != null) {
                    activity.installBrushesOrTemplates(templates, 1);
                }
            }
        });
    }

    @JavascriptInterface
    public void installNewTemplate(final String json) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAllowedHost(activity.getCurrentUrl())) {
                    return;
                }
                JSModel.InstallBrushOrTemplates templates = JsonUtils.parseObject(JSModel.InstallBrushOrTemplates.class, json);
                if (templates != null) {
                    activity.installBrushesOrTemplates(templates, 3);
                }
            }
        });
    }

    @JavascriptInterface
    public void installTemplate(final String json) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAllowedHost(activity.getCurrentUrl())) {
                    return;
                }
                JSModel.InstallBrushOrTemplate obj = JsonUtils.parseObject(JSModel.InstallBrushOrTemplate.class, json);

                if (obj != null) {
                    activity.downloadBrushOrTemplate(obj, 1);
                }
            }
        });
    }

    @JavascriptInterface
    public void jsUserCancelCompleted(final int type) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAllowedHost(activity.getCurrentUrl())) {
                    return;
                }
                activity.handleSettingResult(type);
            }
        });
    }

    @JavascriptInterface
    public void leaveMessage(final String json) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAllowedHost(activity.getCurrentUrl())) {
                    return;
                }
                final JSModel.LeaveMessageModel leaveMessage = new JSModel.LeaveMessageModel();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                boolean canExec = false;
                if (jsonObject != null) {
                    Iterator<String> iterator = jsonObject.keys();
                    ArrayList<String> keys = new ArrayList<>();
                    while (iterator.hasNext()) {
                        keys.add(iterator.next());
                    }

                    leaveMessage.setRiskTip(keys.contains(StringCipher.decrypt("")) ? jsonObject.optString(StringCipher.decrypt("")) : "");
                    if (keys.contains(StringCipher.decrypt("")))
                        leaveMessage.setIgnoreUserLevel(jsonObject.optBoolean(StringCipher.decrypt("")));
                    if (keys.size() > 0 && keys.contains(StringCipher.decrypt(""))) {
                        int userId = jsonObject.optInt(StringCipher.decrypt(""));
                        if (userId > 0) {
                            leaveMessage.setToUserId(userId);
                            leaveMessage.setLeaveTime(System.currentTimeMillis());
                            canExec = true;
                            if (keys.contains(StringCipher.decrypt(""))) {
                                JSONObject itemTraod = jsonObject.optJSONObject(StringCipher.decrypt(""));
                                if (itemTraod != null && itemTraod.toString() != null && !itemTraod.toString().isEmpty()) {
                                    JSModel.ProductInfoModel model = JsonUtils.parseObject(JSModel.ProductInfoModel.class, itemTraod.toString());
                                    leaveMessage.setProduct(model);
                                }
                            }
                        }
                    }
                }

                if (!canExec) {
                    ToastHelper.showTyped((ResourceHelper.getString(R.string.get_product_detail_error)), ToastHelper.ToastType.ERROR);
                } else {
                    ApiClient.getInstance().create(UserApi.class).getPersonBasic(leaveMessage.getToUserId(), AppState.currentUser.getId(), 0).enqueue(new ApiCallback<LoginUser>() {
                        @Override
                        public void onFailure(ApiCall<LoginUser> call, Throwable t) {
                            ToastHelper.show(ResourceHelper.getString(R.string.im_get_user_profile_fail) + t.getMessage());
                        }

                        @Override
                        public void onResponse(ApiCall<LoginUser> call, Response<LoginUser> response) {
                            LoginUser to_user = response.body();
                            if (to_user != null) {
                                if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                                    return;
                                }
                                if (ChatPermissions.canChat(activity, to_user, true, leaveMessage.isIgnoreUserLevel())) {
                                    activity.openLeaveMessage(leaveMessage);
                                }
                            } else {
                                ToastHelper.show(ResourceHelper.getString(R.string.im_get_user_profile_fail));
                            }
                        }
                    });
                }
            }
        });
    }


    @JavascriptInterface
    public void login() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAllowedHost(activity.getCurrentUrl())) {
                    return;
                }
                if (activity != null) {
                    activity.openLoginForResult();
                }
            }
        });
    }

    @JavascriptInterface
    public void openVip(final int type) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAllowedHost(activity.getCurrentUrl())) {
                    return;
                }
                VipCenterActivity.launch(activity, type, 20004);
            }
        });
    }

    @JavascriptInterface
    public void payment(final String json) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAllowedHost(activity.getCurrentUrl())) {
                    return;
                }
                JSModel.CommodityOrder commodityOrder = JsonUtils.parseObject(JSModel.CommodityOrder.class, json);
                if (commodityOrder != null) {
                    activity.payOrder(commodityOrder);
                }
            }
        });
    }

    @JavascriptInterface
    public void postEvent(final int type, final String content) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAllowedHost(activity.getCurrentUrl())) {
                    return;
                }
                if (type == 1) {
                    JSModel.BuyProductToCloudModel model = JsonUtils.parseObject(JSModel.BuyProductToCloudModel.class, content);
                    if (model != null) {
                        EventBus.getDefault().post(new Triple(model.getHasBrush(), model.getHasPic(), model.getHasDraft()));
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void queryBrushes(final String json) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAllowedHost(activity.getCurrentUrl())) {
                    return;
                }
                JSModel.QueryBrushes queryBrushes = JsonUtils.parseObject(JSModel.QueryBrushes.class, json);
                if (queryBrushes != null) {
                    activity.filterBrushesAndSend(queryBrushes);
                }
            }
        });
    }

    @JavascriptInterface
    public void queryTemplates(final String json) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAllowedHost(activity.getCurrentUrl())) {
                    return;
                }
                JSModel.QueryTemplates queryTemplates = JsonUtils.parseObject(JSModel.QueryTemplates.class, json);
                if (queryTemplates != null) {
                    activity.filterTemplatesAndSend(queryTemplates);
                }
            }
        });
    }

    @JavascriptInterface
    public void refreshUserInfoV2(final int level) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAllowedHost(activity.getCurrentUrl())) {
                    return;
                }
                activity.setLevelAndRefresh(level);
            }
        });
    }

    @JavascriptInterface
    public void report(String json) {
        Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + json);
        final JSModel.ReportModel reportModel = JsonUtils.parseObject(JSModel.ReportModel.class, json);
        if (reportModel != null) {
              activity.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                      if (!isAllowedHost(activity.getCurrentUrl())) {
                          return;
                      }
                      int targetType = reportModel.getTargetType();
                      int targetValue = reportModel.getTargetValue();
                      String reportUserNick = reportModel.getReportUserNick();
                      ReportActivity.startReportDetailed(activity, targetType, reportUserNick, targetValue, "", true, false, 0L);
                  }
              });
        } else {
            ToastHelper.show(StringCipher.decrypt(""));
        }
    }

    @JavascriptInterface
    public void selectBrushV2(String json) {
        final JSModel.UploadV2Model uploadV2Model = JsonUtils.parseObject(JSModel.UploadV2Model.class, json);
        Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + json);
        if (uploadV2Model != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isAllowedHost(activity.getCurrentUrl())) {
                        return;
                    }
                    if (uploadV2Model.getCoverModel() != null) {
                        activity.chooseBrushes(uploadV2Model);
                    } else {
                        activity.chooseTemplates(uploadV2Model);
                    }
                }
            });
        } else {
            ToastHelper.show(StringCipher.decrypt(""));
        }
    }

    @JavascriptInterface
    public void selectMember() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAllowedHost(activity.getCurrentUrl())) {
                    return;
                }
                activity.openAtFriend();
            }
        });
    }

    @JavascriptInterface
    public void selectTemplateV2(String json) {
        final JSModel.UploadV2Model uploadV2Model = JsonUtils.parseObject(JSModel.UploadV2Model.class, json);
        Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + json);
        if (uploadV2Model != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isAllowedHost(activity.getCurrentUrl())) {
                        return;
                    }
                    if (uploadV2Model.getCoverModel() != null) {
                        activity.chooseDraftImage(uploadV2Model);
                    } else {
                        activity.chooseDraftPsd(uploadV2Model);
                    }
                }
            });
        } else {
            ToastHelper.show(StringCipher.decrypt(""));
        }
    }

    @JavascriptInterface
    public void selectWork(final int type) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAllowedHost(activity.getCurrentUrl())) {
                    return;
                }
                if (activity != null) {
                    activity.openAllWorks(type);
                }
            }
        });
    }

    @JavascriptInterface
    public void share(final int type, final String json) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAllowedHost(activity.getCurrentUrl())) {
                    return;
                }
                JSModel.CommodityShare share = JsonUtils.parseObject(JSModel.CommodityShare.class, json);
                if (share != null) {
                    activity.shareCommodityWithType(type, share);
                }
            }
        });
    }

    @JavascriptInterface
    public void shareProduct(final String json) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAllowedHost(activity.getCurrentUrl())) {
                    return;
                }
                JSModel.CommodityShare share = JsonUtils.parseObject(JSModel.CommodityShare.class, json);
                if (share != null) {
                    activity.shareCommodityWithType(0, share);
                }
            }
        });
    }

    @JavascriptInterface
    public void shareV2(final String json) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAllowedHost(activity.getCurrentUrl())) {
                    return;
                }
                JSModel.CommodityShare share = JsonUtils.parseObject(JSModel.CommodityShare.class, json);
                if (share != null) {
                    activity.shareProductDetail(share.getContentType(), share);
                }
            }
        });
    }

    @JavascriptInterface
    public void templateInstallAndOpen(final String json) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAllowedHost(activity.getCurrentUrl())) {
                    return;
                }
                if (activity != null) {
                    activity.importDraftFromGallery(json);
                }
            }
        });
    }

    @JavascriptInterface
    public void uploadCrashLog() {
        uploadCrashLog(true);
    }

    @JavascriptInterface
    public void uploadCrashLogV2(String json) {
        final JSModel.UploadV2Model uploadV2Model = JsonUtils.parseObject(JSModel.UploadV2Model.class, json);
        Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + json);
        if (uploadV2Model != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isAllowedHost(activity.getCurrentUrl())) {
                        return;
                    }
                    activity.uploadDraftDirectory(uploadV2Model);
                }
            });
        }
    }

    @JavascriptInterface
    public void uploadImgV2(String json) {
        final JSModel.UploadV2Model uploadV2Model = JsonUtils.parseObject(JSModel.UploadV2Model.class, json);
        Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + json);
        if (uploadV2Model != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isAllowedHost(activity.getCurrentUrl())) {
                        return;
                    }
                    activity.selectImageForUpload(uploadV2Model);
                }
            });
        } else {
            ToastHelper.show(StringCipher.decrypt(""));
        }
    }

    @JavascriptInterface
    public void uploadMutiImgV2(String json) {
        final JSModel.UploadV2Model uploadV2Model = JsonUtils.parseObject(JSModel.UploadV2Model.class, json);
        Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + json);
        if (uploadV2Model != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isAllowedHost(activity.getCurrentUrl())) {
                        return;
                    }
                    if (uploadV2Model.getCoverModel() != null) {
                        activity.pickLocalImages(uploadV2Model);
                    } else {
                        activity.selectImageForUpload(uploadV2Model);
                    }
                }
            });
        } else {
            ToastHelper.show(StringCipher.decrypt(""));
        }
    }

    @JavascriptInterface
    public void uploadPsd(String json) {
        final JSModel.UploadV2Model uploadV2Model = JsonUtils.parseObject(JSModel.UploadV2Model.class, json);
        Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + json);
        if (uploadV2Model != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isAllowedHost(activity.getCurrentUrl())) {
                        return;
                    }
                    activity.pickPsdFile(uploadV2Model);
                }
            });
        } else {
            ToastHelper.show(StringCipher.decrypt(""));
        }
    }

    @JavascriptInterface
    public void uploadVideo(String json) {
        Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + json);
        final JSModel.UploadV2Model videoModel = JsonUtils.parseObject(JSModel.UploadV2Model.class, json);
        if (videoModel != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isAllowedHost(activity.getCurrentUrl())) {
                        return;
                    }
                    activity.pickVideo(videoModel);
                }
            });
        } else {
            ToastHelper.show(StringCipher.decrypt(""));
        }
    }

    @JavascriptInterface
    public void writeWebLog(String log) {
        if (!isAllowedHost(activity.getCurrentUrl())) {
            return;
        }

        SimpleDateFormat sp = new SimpleDateFormat(StringCipher.decrypt(""), Locale.CHINA);
        long time = System.currentTimeMillis();
        String date = sp.format(new Date(time));
        String directoryPath = FileHelper.getLogDirectory();
        if (!TextUtils.isEmpty(directoryPath)) {
            File directory = new File(directoryPath);
            if (directory.exists()) {
                if (directory.isDirectory()) {
                    File[] files = directory.listFiles();
                    // Keep the log folder small: once it holds 10 files, drop the first one in sort order.
                    if (files != null && files.length >= 10) {
                        ArrayList<FileInfo> fileInfos = new ArrayList<>();
                        for (int i = 0; i < files.length; i++) {
                            File file = files[i];
                            FileInfo fileInfo = new FileInfo();
                            fileInfo.name = file.getName();
                            fileInfo.path = file.getPath();
                            fileInfo.lastModified = file.lastModified();
                            fileInfos.add(fileInfo);
                        }
                        Collections.sort(fileInfos, new ApiRequests.FileInfoComparator());
                        String path = fileInfos.get(0).getPath();
                        File deleteFile = new File(path);
                        if (deleteFile.exists()) {
                            deleteFile.delete();
                        }
                    }
                }
            }
        }
        JsonUtils.writeJson(directoryPath + File.separator + date, log);
    }

    @JavascriptInterface
    public void uploadCrashLog(boolean ignoreCapacity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAllowedHost(activity.getCurrentUrl())) {
                    return;
                }
                activity.uploadDraftDirectory(null);
            }
        });
    }
}
