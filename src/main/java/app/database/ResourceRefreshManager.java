package app.database;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.melteria.draw.common.Dictionary;
import net.melteria.draw.model.DictDataItem;
import net.melteria.draw.model.PendantItem;
import net.melteria.draw.model.result.DictionariesResult;
import net.melteria.draw.model.result.PendantTable;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.JsonUtils;

import app.api.UserApi;

import app.callback.SuccessListener;

import app.crypto.StringCipher;

import http.ApiCall;

import http.ApiCallback;

import app.state.ImageConstants;

import retrofit2.Response;

public class ResourceRefreshManager {

    // 单例操作
    private static volatile ResourceRefreshManager instance;

    public static ResourceRefreshManager getInstance() {
        if (instance == null) {
            synchronized (ResourceRefreshManager.class) {
                if (instance == null) {
                    instance = new ResourceRefreshManager();
                }
            }
        }
        return instance;
    }

    private ArrayList<WeakReference<SuccessListener>> listeners = new ArrayList<>();

    private boolean requesting;

    /**
     * 请求刷新资源
     */
    public void requestRefresh(SuccessListener listener) {

        // 列表中保存的是弱引用，需要比较引用的对象
        boolean registered = false;
        for (WeakReference<SuccessListener> reference : listeners) {
            if (reference != null && reference.get() == listener) {
                registered = true;
                break;
            }
        }
        if (!registered) {
            if (listeners.size() >= 20) {
                listeners.remove(0);
            }
            listeners.add(new WeakReference<>(listener));
        }

        if (requesting) { // 在请求过程中，不接受新的请求
            return;
        }

        long duration = System.currentTimeMillis() - ImageConstants.lastFetchTime;
        if (duration < 60 * 60 * 1000) { // 1小时内不重复请求
            return;
        }

        requesting = true;
        ImageConstants.lastFetchTime = System.currentTimeMillis();

        ArrayList<String> keys = new ArrayList<>();
        keys.add(StringCipher.decrypt(""));

        ApiClient.getInstance().createService(UserApi.class)
                .getDictionaries(keys).enqueue(new ApiCallback<DictionariesResult>() {
            @Override
            public void onFailure(ApiCall<DictionariesResult> call, Throwable t) {
                listeners.clear();
                requesting = false;
            }

            @Override
            public void onResponse(ApiCall<DictionariesResult> call, Response<DictionariesResult> response) {

                DictionariesResult result = response.body();
                if (result != null && result.getStatus() == 1) {
                    List<DictDataItem> items = result.getData();

                    if (items != null) {
                        for (DictDataItem item : items) {
                            if (item == null) continue;
                            String key = item.getKey();

                            if (StringCipher.decrypt("").equals(key)) {

                                if (item.getValues() != null) {
                                    try {
                                        PendantTable table = new PendantTable();
                                        LinkedHashMap<Integer, PendantItem> map = new LinkedHashMap<>();
                                        table.setMap(map);

                                        ArrayList<PendantItem> pendantItemArrayList = new ArrayList<>();
                                        ArrayList<Object> values = (ArrayList<Object>) item.getValues();
                                        for (int i = 0; i < values.size(); i++) {
                                            PendantItem pi = new PendantItem();
                                            HashMap hp = (HashMap) values.get(i);
                                            if (hp.containsKey(StringCipher.decrypt(""))) {
                                                pi.setId(Integer.parseInt("" + hp.get(StringCipher.decrypt(""))));
                                            }
                                            if (hp.containsKey(StringCipher.decrypt(""))) {
                                                pi.setName("" + hp.get(StringCipher.decrypt("")));
                                            }
                                            if (hp.containsKey(StringCipher.decrypt(""))) {
                                                pi.setImageUrl("" + hp.get(StringCipher.decrypt("")));
                                            }
                                            if (hp.containsKey(StringCipher.decrypt(""))) {
                                                pi.setMinLevel(Integer.parseInt("" + hp.get(StringCipher.decrypt(""))));
                                            }
                                            if (hp.containsKey(StringCipher.decrypt(""))) {
                                                pi.setMinVipLevel(Integer.parseInt("" + hp.get(StringCipher.decrypt(""))));
                                            }

                                            // 存到本地缓存
                                            map.put(pi.getId(), pi);
                                            pendantItemArrayList.add(pi);
                                        }


                                        String json = JsonUtils.toJson(pendantItemArrayList);

                                        AppPreferences.setStringByKey(StringCipher.decrypt(""), "" + json);
                                        table.setLastUpdateTime(item.getLastUpdateTime());
                                        Dictionary.instance.saveTable(table);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                   AppPreferences.setStringByKey(StringCipher.decrypt(""), "");
                                }
                            }
                        }
                    }
                }

                for (int i = 0; i < listeners.size(); i++) {
                    WeakReference<SuccessListener> reference = listeners.get(i);
                    if (reference == null) continue;

                    SuccessListener listener1 = reference.get();
                    if (listener1 == null) continue;

                    listener1.onSuccess();
                }

                listeners.clear();
                requesting = false;
            }
        });
    }
}
