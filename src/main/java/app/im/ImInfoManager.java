package app.im;

import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

public class ImInfoManager {

    private static volatile ImInfoManager instance;
    private List<RefreshListener> listeners;

    public static ImInfoManager getInstance() {
        if (instance == null) {
            synchronized (ImInfoManager.class) {
                if (instance == null) {
                    instance = new ImInfoManager();
                }
            }
        }
        return instance;
    }

    public void fetchUserInfo(String userID, UserInfoCallback callback) {
        ArrayList<String> userIDList = new ArrayList<>();
        userIDList.add(userID);
        fetchUsersInfo(userIDList, callback);
    }

    public void notifyListeners() {
        if (listeners != null) {
            for (RefreshListener listener : listeners) {
                if (listener != null) {
                    try {
                        listener.onRefresh();
                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    public void release() {
        clearListeners();
        instance = null;
    }

    public void fetchGroupInfo(String groupID, GroupInfoCallback callback) {
        List<String> groupIDList = new ArrayList<>();
        groupIDList.add(groupID);
        V2TIMManager.getGroupManager().getGroupsInfo(groupIDList, new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfoResult> v2TIMGroupInfoResults) {
                if (callback != null) {
                    callback.onResult(v2TIMGroupInfoResults, -1, null);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onResult(null, errorCode, errorMsg);
                }
            }
        });

    }

    public void addListener(RefreshListener refreshListener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (refreshListener != null && !listeners.contains(refreshListener)){
            listeners.add(refreshListener);
        }
    }

    /**
     * 批量获取用户资料
     */
    public void fetchUsersInfo(ArrayList<String> userIDList, UserInfoCallback callback) {
        V2TIMManager.getInstance().getUsersInfo(userIDList, new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMUserFullInfo> v2TIMUserFullInfos) {
                if (callback != null) {
                    callback.onSuccess(v2TIMUserFullInfos);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        });

    }

    public void clearListeners() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    public void removeListener(RefreshListener refreshListener) {
        if (listeners != null && refreshListener != null){
            listeners.remove(refreshListener);
        }
    }

    public interface RefreshListener {
        void onRefresh();
    }

    public interface GroupInfoCallback {
        void onResult(List<V2TIMGroupInfoResult> v2TIMGroupInfoResults, int errorCode, String errorMsg);
    }

    public interface UserInfoCallback {
        void onError(int errorCode, String errorMsg);

        void onSuccess(List<V2TIMUserFullInfo> v2TIMUserFullInfoResults);
    }
}
