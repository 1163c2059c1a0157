package app.collect;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.R;
import net.melteria.draw.common.Dictionary;
import net.melteria.draw.model.result.AutoGetGiftResult;
import net.melteria.draw.model.result.DictionaryResult;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.ResourceHelper;

import app.api.GiftApi;
import app.api.UserApi;
import app.database.ApiClient;
import app.state.AppConstants;
import app.state.AppState;
import app.util.AppVersion;
import net.melteria.draw.utils.DeviceUtils;

import http.ApiCall;
import http.ApiCallback;

import retrofit2.Response;

/**
 * Loads the dictionary and the login gift
 */
public class StartupDataLoader extends CallbackHub{

    private static StartupDataLoader instance;
    public static StartupDataLoader getInstance(){
        if (null == StartupDataLoader.instance){
            synchronized (StartupDataLoader.class){
                if(null == instance){
                    instance = new StartupDataLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Obtain the gift for the logged-in user
     */
    public void loadGift(ResultCallback callback) {
        if (!AppState.currentUser.hasLogin()) {
            return;
        }
        AppConstants.refreshPending = false;
        int userId = AppState.currentUser.getId();
        ApiClient.getInstance().create(GiftApi.class).getFreeGiftByLogin(userId).enqueue(new ApiCallback<AutoGetGiftResult>() {
            @Override
            public void onResponse(ApiCall<AutoGetGiftResult> call, Response<AutoGetGiftResult> response) {
                AutoGetGiftResult resultBase = response.body();
                if (resultBase != null && resultBase.getStatus() == 1) {
                    AppConstants.giftItem = resultBase.getData();
                    if (null != callback){
                        callback.onSuccess(null);
                    }
                }
            }

            @Override
            public void onFailure(ApiCall<AutoGetGiftResult> call, Throwable t) { }
        });
    }

    /**
     * Obtain the dictionary
     */
    public void loadDictionary(final ResultCallback callback) {

        addCallback(callback);

        if(loading){
            return;
        }

        loading = true;


        AppConstants.refreshPending = false;
        int userId = AppState.currentUser.getId();
        String version = AppVersion.getVersionName(DrawApplication.getInstance());
        long timestamp = System.currentTimeMillis() / 1000;
        String shareDescription = AppState.shareText;
        String deviceName = AppPreferences.getStoredLabel();
        int registerState = (DeviceUtils.isRegistered(DrawApplication.getInstance()) ? 1 : 0);

        ApiClient.getInstance().create(UserApi.class).getDictionaryAll(userId, version, shareDescription, timestamp, deviceName,registerState)
                .enqueue(new ApiCallback<DictionaryResult>() {
            @Override
            public void onResponse(ApiCall<DictionaryResult> call, Response<DictionaryResult> response) {
                if (null != response.body()) {
                    AppConstants.dictionaryLoaded = true;

                    DictionaryResult item = response.body();
                    Dictionary.INSTANCE.update(item);
                    notifySuccess(Dictionary.INSTANCE.getContent());
                }
                else{
                    notifyFailure(ResourceHelper.getString(R.string.server_error));
                }
                reset();
            }

            @Override
            public void onFailure(ApiCall<DictionaryResult> call, Throwable t) {
                notifyFailure(null);
                reset();
            }
        });

    }
}
