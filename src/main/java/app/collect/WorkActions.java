package app.collect;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tendcloud.tenddata.TalkingDataSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.R;
import net.melteria.draw.activities.WorkDetailNewActivity;
import net.melteria.draw.album.model.AlbumNetModel;
import net.melteria.draw.album.model.PaintAlbum;
import net.melteria.draw.model.course.CourseModel;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.album.AddWorkToAlbumResult;
import net.melteria.draw.model.result.work.Work;
import net.melteria.draw.model.result.work.WorkResult;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;

import app.event.AlbumList;

import app.database.ApiClient;

import app.api.CommentApi;
import app.api.WorkApi;
import app.api.AlbumApi;
import app.api.PraiseApi;

import app.state.AppState;

import app.crypto.StringCipher;

import org.greenrobot.eventbus.EventBus;

import net.melteria.draw.utils.Logger;

import http.ApiCall;
import http.ApiCallback;

import retrofit2.Response;

import app.labels.Labels;

/**
 * 作品相关操作：详情页跳转、点赞、加入专辑等。
 */
public class WorkActions {

    public interface ActionCallback {
        void onSuccess();

        void onFailure(String msg);
    }

    public interface WorkCallback<T> {
        void onSuccess(T data);

        void onFailure(String msg);
    }

    public static void startWorkDetail(Context context, Work work, int from, String transitionName, int workStyle, int collectId, boolean showAssignWork, int appPage) {
        if (work != null && work.getId() > 0) {
            Intent intent = new Intent(context, WorkDetailNewActivity.class);
            if (!TextUtils.isEmpty(transitionName)) {
                intent.putExtra(StringCipher.decrypt(""), transitionName);
            }
            if (AppState.pendingList == null) {
                AppState.pendingList = new ArrayList<>();
            }
            AppState.pendingList.clear();
            AppState.pendingList.add(work);
            intent.putExtra(StringCipher.decrypt(""), workStyle);
            intent.putExtra(StringCipher.decrypt(""), collectId);
            intent.putExtra(StringCipher.decrypt(""), showAssignWork);
            intent.putExtra(StringCipher.decrypt(""), appPage);
            context.startActivity(intent);
        } else {
            ToastHelper.show(String.format(ResourceHelper.getString(R.string.unnormal_url), StringCipher.decrypt("")));
        }
    }

    public static void requestCourseWork(int type, int worksDetailType, long workId, ActionCallback callback) {
        CommentApi api = ApiClient.getInstance().create(CommentApi.class);
        api.delComment(type, workId, worksDetailType).enqueue(new ApiCallback<ResultBase>() {
            @Override
            public void onFailure(ApiCall<ResultBase> call, Throwable t) {
                if (callback != null) {
                    callback.onFailure("");
                }
            }

            @Override
            public void onResponse(ApiCall<ResultBase> call, Response<ResultBase> response) {
                ResultBase resultBase = response.body();
                if (resultBase == null || resultBase.getStatus() != 1) {
                    if (callback != null) {
                        callback.onFailure(resultBase == null ? "" : resultBase.getMsg());
                    }
                } else if (callback != null) {
                    callback.onSuccess();
                }
            }
        });

    }

    public static void deleteWorkFromAlbum(int workId, List<Integer> albumIds, final ActionCallback callback) {
        List<Integer> workIds = new ArrayList<>();
        workIds.add(workId);

        deleteWorksFromAlbum(workIds, albumIds, callback);
    }

    public static void deleteWorksFromAlbum(List<Integer> workIds, List<Integer> albumIds, final ActionCallback callback) {
        ApiCall<ResultBase> apiCall = ApiClient.getInstance().create(WorkApi.class).deleteWorkBatch(AppState.currentUser.getId(), workIds, albumIds);
        apiCall.enqueue(new ApiCallback<ResultBase>() {
            @Override
            public void onFailure(ApiCall<ResultBase> call, Throwable t) {
                if (callback != null) {
                    callback.onFailure("");
                }
            }

            @Override
            public void onResponse(ApiCall<ResultBase> call, Response<ResultBase> response) {
                ResultBase baseResult = response.body();
                if (baseResult == null || baseResult.getStatus() != 1) {
                    if (callback != null) {
                        callback.onFailure(baseResult == null ? "" : baseResult.getMsg());
                    }
                } else if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public static void loadWork(int workId, String userId, boolean isAdmin, WorkCallback<Work> callback) {
        if (isAdmin) {
            loadWorkById(workId, callback);
        } else {
            loadWorkByKey(workId, userId, callback);
        }
    }

    public static void loadWorkById(int workId, final WorkCallback<Work> callback) {
        ApiCall<WorkResult> apiCall = ApiClient.getInstance().create(WorkApi.class).getWorkDetailAdmin(AppState.currentUser.getId(), workId);
        apiCall.enqueue(new ApiCallback<WorkResult>() {
            @Override
            public void onFailure(ApiCall<WorkResult> call, Throwable t) {
                callback.onFailure(null);
            }

            @Override
            public void onResponse(ApiCall<WorkResult> call, Response<WorkResult> response) {
                WorkResult workResult = response.body();
                if (workResult != null && workResult.getData() != null) {
                    callback.onSuccess(workResult.getData());
                } else {
                    callback.onFailure(StringCipher.decrypt(""));
                }
            }
        });
    }

    public static void loadWorkByKey(int workId, String userId, final WorkCallback<Work> callback) {
        ApiCall<WorkResult> apiCall = ApiClient.getInstance().create(WorkApi.class).getWorkDetail(AppState.currentUser.getId(), workId, userId);
        apiCall.enqueue(new ApiCallback<WorkResult>() {
            @Override
            public void onFailure(ApiCall<WorkResult> call, Throwable t) {
                callback.onFailure(null);
            }

            @Override
            public void onResponse(ApiCall<WorkResult> call, Response<WorkResult> response) {
                WorkResult workResult = response.body();
                if (workResult != null && workResult.getData() != null) {
                    callback.onSuccess(workResult.getData());
                } else {
                    callback.onFailure(StringCipher.decrypt(""));
                }
            }
        });

    }

    public static void openWorkDetail(Context context, Work work, int from, int appPage) {
        openWorkDetailWithTitle(context, work, from, null, appPage);
    }

    public static void openWorkDetailWithTitle(Context context, Work work, int from, String transitionName, int appPage) {
        startWorkDetail(context, work, from, transitionName, 0, 0, false, appPage);
    }

    public static void openWorkDetailList(Context context, int from, String transitionName, int workStyle, int collectId, ArrayList<Work> workList, int index, int appPage) {
        Intent intent = new Intent(context, WorkDetailNewActivity.class);
        if (!TextUtils.isEmpty(transitionName)) {
            intent.putExtra(StringCipher.decrypt(""), transitionName);
        }
        intent.putExtra(StringCipher.decrypt(""), workStyle);
        intent.putExtra(StringCipher.decrypt(""), collectId);
        if (workList != null) {
            if (AppState.pendingList == null) {
                AppState.pendingList = new ArrayList<>();
            }
            AppState.pendingList.clear();
            AppState.pendingList.addAll(workList);
        }
        intent.putExtra(StringCipher.decrypt(""), from);
        intent.putExtra(StringCipher.decrypt(""), index);
        intent.putExtra(StringCipher.decrypt(""), appPage);
        context.startActivity(intent);
    }

    public static void praiseCourse(CourseModel courseModel, int workStyle, int type, int classType, ActionCallback callback) {

        Work work = new Work();
        work.setIsLike(courseModel.isPraised() ? 1 : 0);
        work.setId(courseModel.getId());
        toggleWorkLike(work, 3, workStyle, type, classType, callback);

    }

    public static void toggleWorkLike(final Work work, int likeType, int workStyle, int type, int classType, final ActionCallback callback) {
        ApiCall<ResultBase> apiCall1;
        if (work.getIsLike() == 1) {
            apiCall1 = ApiClient.getInstance().create(PraiseApi.class).unPraise(AppState.currentUser.getId(), likeType, work.getId());
        } else {
            apiCall1 = ApiClient.getInstance().create(PraiseApi.class).praise(AppState.currentUser.getId(), likeType, work.getId(), workStyle, type, classType);
            Logger.logDebug(StringCipher.decrypt(""), StringCipher.decrypt("")
                    + workStyle + StringCipher.decrypt("") + type + StringCipher.decrypt("") + classType);
        }
        apiCall1.enqueue(new ApiCallback<ResultBase>() {
            @Override
            public void onResponse(ApiCall<ResultBase> call, Response<ResultBase> response) {
                ResultBase resultBase = response.body();
                if (resultBase != null && resultBase.getStatus() == 1) {
                    if (work.getIsLike() != 1) {
                        String platform = Labels.getLabelForState(workStyle, type);
                        if (!TextUtils.isEmpty(platform)) {
                            Map<String, Object> map = new HashMap<>();
                            map.put(StringCipher.decrypt(""), platform);
                            map.put(StringCipher.decrypt(""), Labels.getLabel(workStyle));
                            map.put(StringCipher.decrypt(""), Labels.getCountLabel(type));
                            TalkingDataSDK.onEvent(DrawApplication.getInstance(), StringCipher.decrypt(""), map);
                        }
                    }
                    if (callback != null)
                        callback.onSuccess();
                } else {
                    String msg = resultBase == null ? "" : resultBase.getMsg();
                    if (callback != null)
                        callback.onFailure(StringCipher.decrypt("") + msg);
                }
            }

            @Override
            public void onFailure(ApiCall<ResultBase> call, Throwable t) {
                if (callback != null)
                    callback.onFailure(StringCipher.decrypt(""));
            }
        });
    }

    public static void addWorksToAlbum(final ArrayList<PaintAlbum> paintAlbums, final int workId, ArrayList<Integer> idList, final ActionCallback callback) {
        if (paintAlbums == null || paintAlbums.size() == 0 || workId <= 0 || idList == null || idList.size() == 0)
            return;

        int userId = AppState.currentUser != null ? AppState.currentUser.getId() : -1;
        AlbumApi albumApi = ApiClient.getInstance().create(AlbumApi.class);

        List<AlbumNetModel> list = new ArrayList<>();

        for (int i : idList) {
            AlbumNetModel albumWork = new AlbumNetModel();
            albumWork.setWorkId(workId);
            albumWork.setImgId(i);
            albumWork.setType(1);
            list.add(albumWork);
        }

        albumApi.addWorksToAlbum(userId, paintAlbums.get(0).getId(), list).enqueue(
                new ApiCallback<AddWorkToAlbumResult>() {
                    @Override
                    public void onResponse(ApiCall<AddWorkToAlbumResult> call, Response<AddWorkToAlbumResult> response) {
                        ResultBase result1 = response.body();

                        if (result1 != null && 1 == result1.getStatus()) {
                            EventBus.getDefault().post(new AlbumList(paintAlbums, workId));
                            callback.onSuccess();
                        } else {
                            String showResult = ResourceHelper.getString(R.string.save_album_failed);
                            if (result1 != null && !TextUtils.isEmpty(result1.getMsg())) {
                                showResult += StringCipher.decrypt("") + result1.getMsg();
                            }
                            callback.onFailure(showResult);
                        }
                    }

                    @Override
                    public void onFailure(ApiCall<AddWorkToAlbumResult> call, Throwable t) {
                        callback.onFailure(ResourceHelper.getString(R.string.save_album_failed));
                    }
                }
        );
    }

    public static void likeWork(Work work, int workStyle, int startIndex, int appPage, final ActionCallback callback) {
        toggleWorkLike(work, 1, workStyle, startIndex, appPage, callback);
    }

    public static void favoriteWork(Work work, boolean isFavorite, final ActionCallback callback) {
        ApiCall<ResultBase> call = isFavorite ?
                ApiClient.getInstance().create(WorkApi.class).toTop(AppState.currentUser.getId(), work.getId()) :
                ApiClient.getInstance().create(WorkApi.class).cancelTop(AppState.currentUser.getId(), work.getId());

        call.enqueue(new ApiCallback<ResultBase>() {
            @Override
            public void onFailure(ApiCall<ResultBase> call, Throwable t) {
                if (callback != null)
                    callback.onFailure(StringCipher.decrypt(""));
            }

            @Override
            public void onResponse(ApiCall<ResultBase> call, Response<ResultBase> response) {
                ResultBase resultBase = response.body();
                if (resultBase != null && resultBase.getStatus() == 1) {
                    if (callback != null)
                        callback.onSuccess();
                } else {
                    String msg = resultBase == null ? "" : resultBase.getMsg();
                    if (callback != null)
                        callback.onFailure(StringCipher.decrypt("") + msg);
                }
            }
        });
    }
}
