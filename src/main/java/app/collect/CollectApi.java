package app.collect;

import android.text.TextUtils;

import com.tendcloud.tenddata.TalkingDataSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.R;
import net.melteria.draw.model.AddCollectsToFoldersModel;
import net.melteria.draw.model.BatchUnCollectModel;
import net.melteria.draw.model.CreateCollectionFolderModel;
import net.melteria.draw.model.MoveCollectsToFoldersModel;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.collect.CollectFolderCreateResult;
import net.melteria.draw.model.result.collect.CollectFolderModel;
import net.melteria.draw.model.result.collect.CollectResult;
import net.melteria.draw.model.result.collect.CollectWork;
import net.melteria.draw.model.RemoveCollectsFromFolderModel;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;


import app.event.EventDispatcher;
import app.crypto.StringCipher;
import app.database.ApiClient;
import app.event.CollectFolderEntry;
import app.labels.Labels;
import net.melteria.draw.utils.Logger;
import app.state.AppState;

import http.ApiCall;
import http.ApiCallback;

import retrofit2.Response;

public class CollectApi {

    public interface OperationCallback {
        void onFailure(String error);

        void onSuccess();
    }

    public interface CollectCallback {
        void onFailure();

        void onCollectChanged(boolean isCollect, int id);
    }

    public interface FolderListCallback {
        void onFailure(String error);

        void onFolderNamesLoaded(ArrayList<String> list);
    }





    /**
     *  Collect or uncollect a work
     */
    public static void collectWork(final boolean isUncollectOperation,
                                         int operator,
                                         final int subject,
                                         final int requestType,
                                         final int subjectType,
                                         final int scene,
                                         final CollectCallback callback) {
        ApiCall<CollectResult> apiCall;

        //Call interface
        if(isUncollectOperation){
            apiCall = ApiClient.getInstance().create(app.api.CollectApi.class).unCollect(operator,subject);
        }else {
            apiCall = ApiClient.getInstance().create(app.api.CollectApi.class).collect(operator,subject,requestType,subjectType,scene);
            Logger.logDebug(StringCipher.decrypt(""),
                    StringCipher.decrypt("") + requestType
                    + StringCipher.decrypt("") + subjectType
                    + StringCipher.decrypt("") + scene);
        }
        //Send interface request
        apiCall.enqueue(new ApiCallback<CollectResult>() {
            @Override
            public void onResponse(ApiCall<CollectResult> call, Response<CollectResult> response) {
                CollectResult resultBase = response.body();
                if(resultBase != null && resultBase.getStatus() == 1) {
                    if(!isUncollectOperation){
                        String label = Labels.getLabelForState(requestType,subjectType);
                        if(!TextUtils.isEmpty(label)){
                            Map<String,Object> map = new HashMap<>();
                            map.put(StringCipher.decrypt(""), label);
                            map.put(StringCipher.decrypt(""), Labels.getLabel(requestType));
                            map.put(StringCipher.decrypt(""), Labels.getCountLabel(subjectType));
                            TalkingDataSDK.onEvent(DrawApplication.getInstance(),
                                    StringCipher.decrypt(""), map);
                        }
                    }
                    if (null != callback) {
                        if(null != resultBase.getData()){
                            callback.onCollectChanged(!isUncollectOperation,resultBase.getData().getId());
                        }else{
                            callback.onCollectChanged(!isUncollectOperation,subject);
                        }

                        if(isUncollectOperation){
                            ToastHelper.showToast(StringCipher.decrypt(""),ToastHelper.ToastType.DEFAULT);
                        }

                    }
                } else {
                    String msg = resultBase == null ? "" : resultBase.getMsg();
                    if (null != callback){
                        callback.onFailure();
                    }
                    if(isUncollectOperation) {
                        ToastHelper.showToast(StringCipher.decrypt("") + msg, ToastHelper.ToastType.DEFAULT);
                    }else{
                        ToastHelper.showToast(StringCipher.decrypt("") + msg, ToastHelper.ToastType.DEFAULT);
                    }
                }
            }

            @Override
            public void onFailure(ApiCall<CollectResult> call, Throwable t) {

                if (null != callback){
                    callback.onFailure();
                }

                if(isUncollectOperation) {
                    ToastHelper.showToast(StringCipher
                            .decrypt("le74gtf4h/3YnPb/ldTQhtDEXEGBwcOH0/CW/suD3OGG0vKc3u6W/sQ="),
                            ToastHelper.ToastType.DEFAULT);
                }else{
                    ToastHelper.showToast(StringCipher
                            .decrypt("lvXYjPb/hM3fnNXVXFCJwdOH0+GP8dGGzeGX2vKM3u6H58s="),
                            ToastHelper.ToastType.DEFAULT);
                }
            }
        });
    }



    /**
     * Create a folder
     */
    public static void createFolder(String name, String description, int folderId, int workId, final OperationCallback callback) {
        CreateCollectionFolderModel param = new CreateCollectionFolderModel();
        param.setFolderId(folderId);
        param.setUserId(AppState.currentUser.getId());
        param.setName(name);
        param.setCollectId(workId);
        param.setDescription(description);

        ApiCall<CollectFolderCreateResult> apiCall = ApiClient.getInstance()
                .create(app.api.CollectApi.class).saveFolder(param);
        apiCall.enqueue(new ApiCallback<CollectFolderCreateResult>() {
            @Override
            public void onResponse(ApiCall<CollectFolderCreateResult> call, Response<CollectFolderCreateResult> response) {
                CollectFolderCreateResult result = response.body();
                if(null != result && result.getStatus() == 1 && result.getData() != null){
                    int operatorId = (folderId == 0 ? 1 : 2);
                    //Notice that a collection folder has been created
                    EventDispatcher.getDefault().post(new CollectFolderEntry(operatorId, result.getData(), null));

                    if (null != callback){
                        callback.onSuccess();
                    }
                }else{
                    if (null != callback){
                        if(result != null && !TextUtils.isEmpty(result.getMsg())){
                            callback.onFailure(result.getMsg());
                        }else {
                            callback.onFailure(ResourceHelper.getString(R.string.create_fail));
                        }
                    }
                }
            }

            @Override
            public void onFailure(ApiCall<CollectFolderCreateResult> call, Throwable t) {
                if (null != callback){
                    callback.onFailure(t.getMessage());
                }
            }
        });
    }



    public static void addCollectsToFolders(ArrayList<Integer> collectIds, ArrayList<CollectFolderModel> folders, final FolderListCallback callback){
        ArrayList<Integer> folderIds = new ArrayList<>();
        final ArrayList<String> folderNames = new ArrayList<>();

        for(int i = 0; i < folders.size(); i++){
            CollectFolderModel item = folders.get(i);
            folderIds.add(item.getId());
            folderNames.add(item.getName());
        }

        AddCollectsToFoldersModel param = new AddCollectsToFoldersModel();
        param.setUserId(AppState.currentUser.getId());

        param.setCollectIds(collectIds);
        param.setFolderIds(folderIds);

        ApiCall<ResultBase> apiCall = ApiClient.getInstance().create(app.api.CollectApi.class).addCollectsToFolders(param);
        apiCall.enqueue(new ApiCallback<ResultBase>() {
            @Override
            public void onResponse(ApiCall<ResultBase> call, Response<ResultBase> response) {
                ResultBase resultBase = response.body();
                if(null != callback){
                    if(resultBase != null && resultBase.getStatus() == 1 ) {
                        callback.onFolderNamesLoaded(folderNames);
                    }else{
                        if(resultBase != null && !TextUtils.isEmpty(resultBase.getMsg())) {
                            callback.onFailure(resultBase.getMsg());
                        }else {
                            callback.onFailure(ResourceHelper.getString(R.string.operation_fail));
                        }
                    }
                }
            }

            @Override
            public void onFailure(ApiCall<ResultBase> call, Throwable t) {
                if (null != callback){
                    callback.onFailure(t.getMessage());
                }
            }
        });
    }


    /**
     * Cancel the collection of the given works
     */
    public static void uncollectWorks(ArrayList<CollectWork> selected, final OperationCallback callback) {

        ArrayList<Integer> uncollectIds = new ArrayList<>();
        for(CollectWork item: selected){
            uncollectIds.add(item.getId());
        }

        BatchUnCollectModel param = new BatchUnCollectModel();
        param.setUserId(AppState.currentUser.getId());
        param.setCollectIds(uncollectIds);

        ApiCall<ResultBase> apiCall = ApiClient.getInstance().create(app.api.CollectApi.class).batchUnCollect(param);
        apiCall.enqueue(new ApiCallback<ResultBase>() {
            @Override
            public void onResponse(ApiCall<ResultBase> call, Response<ResultBase> response) {
                ResultBase resultBase = response.body();
                if(null != resultBase && resultBase.getStatus() == 1){
                    if (null != callback){
                        callback.onSuccess();
                    }
                }else{
                    if(null != callback) {
                        if(resultBase != null && !TextUtils.isEmpty(resultBase.getMsg())){
                            callback.onFailure(resultBase.getMsg());
                        }else {
                            callback.onFailure(ResourceHelper.getString(R.string.operation_fail));
                        }
                    }
                }
            }

            @Override
            public void onFailure(ApiCall<ResultBase> call, Throwable t) {
                if (null != callback){
                    callback.onFailure(t.getMessage());
                }
            }
        });
    }



    /**
     * Delete works from the collection folder
     */
    public static void removeCollectsFromFolder(int folderId, ArrayList<Integer> ids, final OperationCallback callback) {
        RemoveCollectsFromFolderModel param = new RemoveCollectsFromFolderModel();
        param.setUserId(AppState.currentUser.getId());
        param.setFolderId(folderId);
        param.setCollectIds(ids);
        ApiCall<ResultBase> apiCall = ApiClient.getInstance().create(app.api.CollectApi.class).removeCollectsFromFolder(param);
        apiCall.enqueue(new ApiCallback<ResultBase>() {
            @Override
            public void onResponse(ApiCall<ResultBase> call, Response<ResultBase> response) {
                ResultBase resultBase = response.body();
                if(null != resultBase && resultBase.getStatus() == 1){
                    if (null != callback){
                        callback.onSuccess();
                    }
                }else{
                    if (null != callback){
                        if(null != resultBase && !TextUtils.isEmpty(resultBase.getMsg())){
                            callback.onFailure(resultBase.getMsg());
                        }else {
                            callback.onFailure(ResourceHelper.getString(R.string.operation_fail));
                        }
                    }
                }
            }

            @Override
            public void onFailure(ApiCall<ResultBase> call, Throwable t) {
                if (null != callback){
                    callback.onFailure(t.getMessage());
                }
            }
        });
    }

    /**
     * Move the works to the chosen collection folders
     */
    public static void moveCollectsToFolders(int fromFolderId, ArrayList<Integer> selected, ArrayList<Integer> chosen, final OperationCallback callback) {
        MoveCollectsToFoldersModel param = new MoveCollectsToFoldersModel();
        param.setUserId(AppState.currentUser.getId());
        param.setFromFolderId(fromFolderId);
        param.setCollectIds(selected);
        param.setToFolderIds(chosen);

        ApiCall<ResultBase> apiCall = ApiClient.getInstance().create(app.api.CollectApi.class).moveCollectsToFolders(param);
        apiCall.enqueue(new ApiCallback<ResultBase>() {
            @Override
            public void onResponse(ApiCall<ResultBase> call, Response<ResultBase> response) {
                ResultBase resultBase = response.body();
                if(null != resultBase && resultBase.getStatus() == 1){
                    if (null != callback){
                        callback.onSuccess();
                    }
                }else{
                    if (null != callback){
                        if(null != resultBase && !TextUtils.isEmpty(resultBase.getMsg())){
                            callback.onFailure(resultBase.getMsg());
                        }else {
                            callback.onFailure(ResourceHelper.getString(R.string.operation_fail));
                        }
                    }
                }
            }

            @Override
            public void onFailure(ApiCall<ResultBase> call, Throwable t) {
                if (null != callback){
                    callback.onFailure(t.getMessage());
                }
            }
        });
    }
}
