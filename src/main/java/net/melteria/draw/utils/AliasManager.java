package net.melteria.draw.utils;

import android.text.TextUtils;

import java.util.ArrayList;

import net.melteria.draw.model.result.AliasMapItem;
import net.melteria.draw.model.result.AliasMapResult;
import net.melteria.draw.model.result.user.HHUser;


import app.database.ApiClient;

import app.api.UserApi;

import http.ApiCall;
import http.ApiCallback;

import retrofit2.Response;
import app.crypto.StringCipher;

public class AliasManager {

    private static volatile AliasManager instance;
    private AliasMapResult aliasMap;
    private boolean fetching;
    private final String placeholder = "";
    private boolean loaded = true;
    private int loadedUserId = -1;

    private AliasManager() {
    }

    private void fetchAliases(final int version) {
        if (fetching) {
            return;
        }
        fetching = true;
        loaded = false;
        final int userId = UserInfo.currentUser.getId();
        ApiClient.getInstance()
                .create(UserApi.class)
                .getAliasMap(userId, version)
                .enqueue(new ApiCallback<AliasMapResult>() {
                    @Override
                    public void onResponse(ApiCall<AliasMapResult> call, Response<AliasMapResult> response) {
                        // Ignore the result if the logged-in user changed meanwhile
                        if (response.body() != null && userId == UserInfo.currentUser.getId()) {
                            AliasMapResult result = response.body();
                            if (result.getStatus() == 1) {
                                aliasMap = result;
                                if (aliasMap.getData() == null) {
                                    aliasMap.setData(new ArrayList<AliasMapItem>());
                                }
                                loaded = true;
                                loadedUserId = userId;
                                saveIfChanged();
                            }
                        }
                        fetching = false;
                    }

                    @Override
                    public void onFailure(ApiCall<AliasMapResult> call, Throwable t) {
                        fetching = false;
                    }
                });
    }

    public static AliasManager getInstance() {
        if (instance == null) {
            synchronized (AliasManager.class) {
                if (instance == null) {
                    instance = new AliasManager();
                }
            }
        }
        return instance;
    }

    private void ensureLoaded() {
        if (aliasMap == null || loadedUserId != UserInfo.currentUser.getId()) {
            aliasMap = JsonUtils.readJson(FileHelper.getAliasMapPath(), AliasMapResult.class);
            if (aliasMap == null) {
                aliasMap = new AliasMapResult();
                aliasMap.setVersion(StringCipher.decrypt("XVA="));
                aliasMap.setData(new ArrayList<AliasMapItem>());
            }
            loadedUserId = UserInfo.currentUser.getId();
        }
    }

    private boolean saveIfChanged() {
        if (aliasMap != null && !StringCipher.decrypt("XVA=").equals(aliasMap.getVersion())) {
            return JsonUtils.writeJson(FileHelper.getAliasMapPath(), aliasMap);
        }
        return false;
    }

    public String getAliasOrDefault(String attentionUserId, String defaultValue) {
        try {
            return resolveAlias(Integer.parseInt(attentionUserId), defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue == null ? placeholder : defaultValue;
    }

    public String getAliasById(int attentionUserId) {
        return resolveAlias(attentionUserId, placeholder);
    }

    public String resolveAlias(int attentionUserId, String defaultValue) {
        if (attentionUserId > 0 && attentionUserId == UserInfo.currentUser.getId()) {
            if (!TextUtils.isEmpty(defaultValue)) {
                return defaultValue;
            }
        }
        if (!AppPreferences.isPrivacyAgreed()) {
            return defaultValue == null ? placeholder : defaultValue;
        }
        ensureLoaded();
        ArrayList<AliasMapItem> items = aliasMap.getData();
        for (int i = 0; i < items.size(); i++) {
            AliasMapItem item = items.get(i);
            if (item == null) continue;
            if (attentionUserId == item.getAttentionId()) {
                String alias = item.getAlias();
                if (!TextUtils.isEmpty(alias)) {
                    return alias;
                }
            }
        }
        if (attentionUserId >= 0 && !TextUtils.isEmpty(defaultValue)) {
            return defaultValue;
        }
        return placeholder;
    }

    public void removeAlias(int attentionUserId) {
        if (!AppPreferences.isPrivacyAgreed()) return;
        ensureLoaded();
        int pos = -1;
        ArrayList<AliasMapItem> items = aliasMap.getData();
        for (int i = 0; i < items.size(); i++) {
            AliasMapItem item = items.get(i);
            if (item == null) continue;
            if (attentionUserId == item.getAttentionId()) {
                pos = i;
            }
        }
        if (pos >= 0 && pos < items.size()) {
            items.remove(pos);
        }
        saveIfChanged();
    }

    public boolean setAlias(int attentionUserId, String alias, String version) {
        if (!AppPreferences.isPrivacyAgreed()) return false;
        ensureLoaded();
        boolean add = true;
        boolean remove = false;
        int pos = 0;
        ArrayList<AliasMapItem> items = aliasMap.getData();
        for (int i = 0; i < items.size(); i++) {
            AliasMapItem item = items.get(i);
            if (item == null) continue;
            if (attentionUserId == item.getAttentionId()) {
                add = false;
                if (TextUtils.isEmpty(alias)) {
                    pos = i;
                    remove = true;
                } else {
                    item.setAlias(alias);
                }
                break;
            }
        }
        if (remove) {
            items.remove(pos);
        }
        if (add) {
            AliasMapItem item = new AliasMapItem();
            item.setAttentionId(attentionUserId);
            item.setAlias(alias);
            item.setFansId(UserInfo.currentUser.getId());
            items.add(item);
        }
        return saveIfChanged();
    }

    public void syncAliasesFromProfile() {
        if (!AppPreferences.isPrivacyAgreed()) return;
        if (!UserInfo.currentUser.hasLogin()) return;
        ensureLoaded();
        boolean sync = false;
        String aliasVersion = aliasMap.getVersion();
        if (UserInfo.currentUser != null) {
            if (StringCipher.decrypt("XVA=").equals(aliasVersion)) {
                // Local map still has the initial version: always fetch
                sync = true;
            } else {
                ArrayList<HHUser.UserPrivateItem> privateItems = UserInfo.currentUser.getProfile();
                if (privateItems != null) {
                    for (int i = 0; i < privateItems.size(); i++) {
                        HHUser.UserPrivateItem item = privateItems.get(i);
                        if (item == null) continue;
                        if (10 == item.getType()) {
                            if (item.getVal() != null && !item.getVal().equals(aliasVersion)) {
                                sync = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        if (sync) {
            int version = 0;
            try {
                version = Integer.parseInt(aliasVersion);
            } catch (NumberFormatException e) {
            }
            fetchAliases(version);
        }
    }

}
