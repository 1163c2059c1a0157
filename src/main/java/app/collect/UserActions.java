package app.collect;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import net.melteria.draw.R;
import net.melteria.draw.activities.FollowAndFansActivity;
import net.melteria.draw.activities.UserCenterActivity;
import net.melteria.draw.model.CheckEqualsProfileRet;
import net.melteria.draw.model.JSModel;
import net.melteria.draw.model.result.BalanceResult;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.Wallet;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.utils.AliasManager;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.PermissionDialogs;

import app.util.DateUtils;
import app.util.FileUtils2;

import app.event.ToggleState;

import app.database.ApiClient;

import app.api.BlackApi;
import app.api.UserApi;
import app.api.WalletApi;

import app.state.AppState;
import app.state.ImageConstants;
import app.state.ResultCallback;

import app.crypto.StringCipher;

import org.greenrobot.eventbus.EventBus;

import http.ApiCall;
import http.ApiCallback;

import retrofit2.Response;

/**
 * 用户相关的静态工具方法：关注、打开用户中心与关注/粉丝列表、查询余额、拼接上传路径等。
 */
public class UserActions {

    public interface ActionCallback {
        int onSuccess();
        void onError(String msg);
    }

    public interface BalanceCallback {
        void onSuccess(Wallet wallet);
        void onFailure();
    }

    private static void followOrUnfollow(final int type, int userId, int targetUserId, ActionCallback callback, Context context) {
        AppState.currentUser.getTokeninfo().getToken();
        ApiCall<ResultBase> call;
        if (type == 1) { // 触发关注
            call = ApiClient.getInstance().create(UserApi.class).follow(userId, targetUserId);
        } else { // 触发取关
            call = ApiClient.getInstance().create(UserApi.class).unFollow(userId, targetUserId);
        }
        call.enqueue(new ApiCallback<ResultBase>() {
            @Override
            public void onResponse(ApiCall<ResultBase> call, Response<ResultBase> response) {
                ResultBase result = response.body();
                if (result != null && result.getStatus() == 1) {
                    if (type == 1) {
                        if (AppState.currentUser.getAttentionCount() == 0) {
                            EventBus.getDefault().post(new ToggleState(true));
                        }
                    } else {
                        AliasManager.getInstance().removeAlias(targetUserId);
                    }
                    if (callback != null) {
                        int countChanged = callback.onSuccess();
                        AppState.currentUser.setAttentionCount(AppState.currentUser.getAttentionCount() + countChanged);
                        EventBus.getDefault().post(AppState.currentUser);
                    }
                } else if (result != null && (result.getStatus() == ImageConstants.HTTP_FORBIDDEN || result.getStatus() == ImageConstants.HTTP_NOT_FOUND) && type
                == 1) {
                    PermissionDialogs.showVipMembershipDialog(context, result.getStatus(), result.getMsg(), ResourceHelper.getString(R.string.got_it), 26, null);
                } else {
                    String msg = result != null && !TextUtils.isEmpty(result.getMsg()) ? result.getMsg() : StringCipher.decrypt("");
                    if (callback != null) {
                        callback.onError(msg);
                    }
                }
            }

            @Override
            public void onFailure(ApiCall<ResultBase> call, Throwable t) {
                if (callback != null) {
                    callback.onError(StringCipher.decrypt(""));
                }
            }
        });
    }

    public static void runWithConfirm(Context context, final int type, final int userId, final int targetUserId, final ActionCallback callback) {
        final Runnable actionRunnable = () -> followOrUnfollow(type, userId, targetUserId, callback, context);

        if (type > 0) {
            actionRunnable.run();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(StringCipher.decrypt(""));
            builder.setMessage(StringCipher.decrypt(""));
            builder.setPositiveButton(StringCipher.decrypt(""), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    actionRunnable.run();
                }
            });
            builder.setNegativeButton(StringCipher.decrypt(""), null);
            builder.show();
        }
    }

    public static void toggleLike(Context context, int type, int targetUserId, ActionCallback callback) {
        ApiCall<ResultBase> call;
        if (type == 0) {
            call = ApiClient.getInstance().create(BlackApi.class).block(AppState.currentUser.getId(), targetUserId);
        } else {
            call = ApiClient.getInstance().create(BlackApi.class).unblock(AppState.currentUser.getId(), targetUserId);
        }
        call.enqueue(new ApiCallback<ResultBase>() {
            @Override
            public void onResponse(ApiCall<ResultBase> call, Response<ResultBase> response) {
                ResultBase result = response.body();
                if (result != null && result.getStatus() == 1) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        String msg = StringCipher.decrypt("");
                        if (result != null && !TextUtils.isEmpty(result.getMsg())) {
                            msg = msg + StringCipher.decrypt("") + result.getMsg();
                        }
                        callback.onError(msg);
                    }
                }
            }

            @Override
            public void onFailure(ApiCall<ResultBase> call, Throwable t) {
                if (callback != null) {
                    callback.onError(StringCipher.decrypt(""));
                }
            }
        });
    }

    public static void updateRecord(Context context, int type, int targetUserId, ActionCallback callback) {
        ApiClient.getInstance().create(UserApi.class).maskUser(AppState.currentUser.getId(), type, targetUserId)
                .enqueue(new ApiCallback<ResultBase>() {
                    @Override
                    public void onResponse(ApiCall<ResultBase> call, Response<ResultBase> response) {
                        ResultBase result = response.body();
                        if (result != null && result.getStatus() == 1) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } else if (result != null && (result.getStatus() == ImageConstants.HTTP_FORBIDDEN || result.getStatus() == ImageConstants.HTTP_NOT_FOUND)) {
                            PermissionDialogs.showVipMembershipDialog(context, result.getStatus(), result.getMsg(), null, 32, null);
                        } else {
                            if (callback != null) {
                                String msg = StringCipher.decrypt("");
                                if (result != null && !TextUtils.isEmpty(result.getMsg())) {
                                    msg = msg + StringCipher.decrypt("") + result.getMsg();
                                }
                                callback.onError(msg);
                            }
                        }
                    }

                    @Override
                    public void onFailure(ApiCall<ResultBase> call, Throwable t) {
                        if (callback != null) {
                            callback.onError(StringCipher.decrypt(""));
                        }
                    }
                });
    }

    public static void openUserCenter(Context context, int userId, boolean isSelf) {
        if (userId <= 0) {
            ToastHelper.show(String.format(ResourceHelper.getString(R.string.unnormal_url), StringCipher.decrypt("")));
            return;
        }
        Intent intent = new Intent(context, UserCenterActivity.class);
        intent.putExtra(StringCipher.decrypt(""), userId);
        intent.putExtra(StringCipher.decrypt(""), isSelf);
        context.startActivity(intent);
    }

    public static void openUserCenter(Context context, int userId) {
        openUserCenter(context, userId, false);
    }

    public static void openFollowList(Activity activity, int userId, boolean isMine) {
        FollowAndFansActivity.start(activity, 0, userId, true, isMine);
    }

    public static void openFansList(Activity activity, int userId, boolean isMine) {
        FollowAndFansActivity.start(activity, 1, userId, isMine, true);
    }

    public static boolean isDateAfter(String value) {
        try {
            if (!TextUtils.isEmpty(value)) {
                Date date = DateUtils.parseDate(StringCipher.decrypt(""), value);
                Date compareDate = DateUtils.parseDate(StringCipher.decrypt(""), StringCipher.decrypt(""));
                if (date != null && compareDate != null) {
                    return date.after(compareDate);
                }
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isVerifiedUser(BaseUser user) {
        boolean result = false;
        if (user != null) {
            int level = user.getLevel();
            int faceStatus = user.getFaceStatus();
            boolean ageQualified = user.getAgeQualified() == 1;
            result = level >= 3 && faceStatus == 2 && ageQualified;
        }
        return result;
    }

    /**
     * 拼接上传路径
     */
    public static String buildUploadPath(JSModel.UploadV2Model model, String filePath, boolean isVideo) {
        String imgPath = StringCipher.decrypt("") + model.getFolderName() + StringCipher.decrypt("");
        String extension = model.getSuffix();
        int space = model.getSpace();
        if (StringCipher.decrypt("").equals(extension)) {
            if (isVideo) {
                extension = StringCipher.decrypt("");
            } else if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                try {
                    BitmapFactory.Options encodeInfo = new BitmapFactory.Options();
                    encodeInfo.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(filePath, encodeInfo);
                    String mimeType = encodeInfo.outMimeType;
                    if (TextUtils.isEmpty(mimeType)) {
                        int index = filePath.lastIndexOf(StringCipher.decrypt(""));
                        if (index >= 0 && index < filePath.length() - 1) {
                            String ext = filePath.substring(index + 1);
                            if (ext != null) {
                                if (ext.equals(StringCipher.decrypt(""))) {
                                    extension = StringCipher.decrypt("");
                                } else if (ext.equals(StringCipher.decrypt("")) || ext.equals(StringCipher.decrypt(""))) {
                                    extension = StringCipher.decrypt("");
                                }
                            }
                        }
                    } else {
                        if (mimeType.contains(StringCipher.decrypt(""))) {
                            extension = StringCipher.decrypt("");
                        } else if (mimeType.contains(StringCipher.decrypt("")) || mimeType.contains(StringCipher.decrypt(""))) {
                            extension = StringCipher.decrypt("");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (TextUtils.isEmpty(extension) || StringCipher.decrypt("").equals(extension)) {
                extension = StringCipher.decrypt("");
            }
        }
        switch (space) {
            case 1:
                imgPath += StringCipher.decrypt("") + AppState.currentUser.getId() + StringCipher.decrypt("") + System.currentTimeMillis() + extension;
                break;
            case 2:
                imgPath += StringCipher.decrypt("") + System.currentTimeMillis() + extension;
                break;
            case 3:
                SimpleDateFormat taskSimpleDateFormat = new SimpleDateFormat(StringCipher.decrypt(""));
                String taskUuid = UUID.randomUUID().toString();
                imgPath = StringCipher.decrypt("") + taskSimpleDateFormat.format(new Date()) + StringCipher.decrypt("") + taskUuid.replace(StringCipher.decrypt(""), "") + extension;
                break;
            case 4:
                SimpleDateFormat productSimpleDateFormat = new SimpleDateFormat(StringCipher.decrypt(""));
                String productUuid = UUID.randomUUID().toString();
                imgPath = StringCipher.decrypt("") + productSimpleDateFormat.format(new Date()) + StringCipher.decrypt("") + productUuid.replace(StringCipher.decrypt(""), "") + extension;
                break;
            case 5:
                imgPath = UploadPathProvider.getPath();
                break;
        }
        return imgPath;
    }

    /**
     * 获取用户余额
     *
     * @param callback 回调
     */
    public static void fetchWallet(int userId, BalanceCallback callback) {
        WalletApi walletApi = ApiClient.getInstance().create(WalletApi.class);
        walletApi.getUserBalance(userId).enqueue(new ApiCallback<BalanceResult>() {
            @Override
            public void onResponse(ApiCall<BalanceResult> call, Response<BalanceResult> response) {
                BalanceResult balanceResult = response.body();
                Wallet wallet = (balanceResult != null) ? balanceResult.getWallet() : null;
                if (wallet != null) {
                    // 余额获取成功
                    if (callback != null) {
                        callback.onSuccess(wallet);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }

            @Override
            public void onFailure(ApiCall<BalanceResult> call, Throwable t) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    public static String buildDefaultPath(int eventFile) {
        return buildPath(eventFile, null, false, 0);
    }

    /**
     * 按上传类型拼接上传路径
     */
    public static String buildPath(int eventFile, String filePath, boolean isVideo, int folder) {
        String extension = "";
        if (filePath != null) {
            if (new File(filePath).exists()) {
                try {
                    BitmapFactory.Options encodeInfo = new BitmapFactory.Options();
                    encodeInfo.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(filePath, encodeInfo);
                    String mimeType = encodeInfo.outMimeType;
                    // mime 类型为空时，按文件名后缀判断格式
                    if (TextUtils.isEmpty(mimeType)) {
                        int index = filePath.lastIndexOf(StringCipher.decrypt(""));
                        if (index >= 0 && index < filePath.length() - 1) {
                            String ext = filePath.substring(index + 1);
                            if (ext != null) {
                                if (ext.equals(StringCipher.decrypt(""))) {
                                    extension = StringCipher.decrypt("");
                                } else if (ext.equals(StringCipher.decrypt("")) || ext.equals(StringCipher.decrypt(""))) {
                                    extension = StringCipher.decrypt("");
                                }
                            }
                        }
                    } else {
                        if (mimeType.contains(StringCipher.decrypt(""))) {
                            extension = StringCipher.decrypt("");
                        } else if (mimeType.contains(StringCipher.decrypt("")) || mimeType.contains(StringCipher.decrypt(""))) {
                            extension = StringCipher.decrypt("");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        String typeDir = "";
        switch (eventFile) {
            case 1:
                typeDir = StringCipher.decrypt("");
                if (TextUtils.isEmpty(extension)) {
                    extension = StringCipher.decrypt("");
                }
                break;
            case 2:
                typeDir = StringCipher.decrypt("");
                if (TextUtils.isEmpty(extension)) {
                    extension = StringCipher.decrypt("");
                }
                break;
            case 3:
                typeDir = StringCipher.decrypt("");
                if (TextUtils.isEmpty(extension)) {
                    extension = StringCipher.decrypt("");
                }
                break;
            case 4:
                typeDir = StringCipher.decrypt("");
                extension = StringCipher.decrypt("");
                break;
            case 5:
                typeDir = StringCipher.decrypt("");
                if (TextUtils.isEmpty(extension)) {
                    extension = StringCipher.decrypt("");
                }
                break;
            case 6:
                typeDir = StringCipher.decrypt("");
                if (TextUtils.isEmpty(extension)) {
                    extension = StringCipher.decrypt("");
                }
                break;
            case 7:
                typeDir = StringCipher.decrypt("");
                if (TextUtils.isEmpty(extension)) {
                    extension = StringCipher.decrypt("");
                }
                break;
            case 8:
                typeDir = StringCipher.decrypt("");
                if (TextUtils.isEmpty(extension)) {
                    extension = StringCipher.decrypt("");
                }
                break;
            case 9:
                typeDir = StringCipher.decrypt("");
                extension = StringCipher.decrypt("");
                break;
            case 10:
            case 17:
                typeDir = StringCipher.decrypt("");
                if (TextUtils.isEmpty(extension)) {
                    extension = StringCipher.decrypt("");
                }
                break;
            case 11:
                typeDir = StringCipher.decrypt("");
                if (TextUtils.isEmpty(extension)) {
                    extension = StringCipher.decrypt("");
                }
                break;
            case 14:
                typeDir = StringCipher.decrypt("");
                if (TextUtils.isEmpty(extension)) {
                    extension = StringCipher.decrypt("");
                }
                break;
            case 15:
                typeDir = StringCipher.decrypt("");
                if (TextUtils.isEmpty(extension)) {
                    extension = StringCipher.decrypt("");
                }
                break;
            case 16:
                typeDir = StringCipher.decrypt("");
                extension = StringCipher.decrypt("");
                break;
            case 18:
                typeDir = StringCipher.decrypt("");
                if (TextUtils.isEmpty(extension)) {
                    extension = StringCipher.decrypt("");
                }
                break;
            case 22:
                typeDir = StringCipher.decrypt("");
                if (TextUtils.isEmpty(extension)) {
                    extension = StringCipher.decrypt("");
                }
                break;
            case 25:
                typeDir = StringCipher.decrypt("");
                if (TextUtils.isEmpty(extension)) {
                    extension = StringCipher.decrypt("");
                }
                break;
            case 27:
                typeDir = StringCipher.decrypt("");
                if (TextUtils.isEmpty(extension)) {
                    extension = StringCipher.decrypt("");
                }
                break;
            default:
                typeDir = "";
                break;
        }
        if (eventFile == 27) {
            // 按文件内容生成的名称命名，取不到时用秒级时间戳
            File file = new File(filePath == null ? "" : filePath);
            String fileMd5 = "";
            if (file.exists()) {
                fileMd5 = FileUtils2.getFileMd5(file);
            }
            if (TextUtils.isEmpty(fileMd5)) {
                fileMd5 = "" + (System.currentTimeMillis() / 1000);
            }
            return StringCipher.decrypt("") + typeDir + StringCipher.decrypt("") + AppState.currentUser.getId() + StringCipher.decrypt("") + fileMd5.toLowerCase() + extension;
        }
        switch (eventFile) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 8:
            case 11:
                return StringCipher.decrypt("") + typeDir + StringCipher.decrypt("") + AppState.currentUser.getId() + StringCipher.decrypt("") + System.currentTimeMillis() + extension;
            case 14:
                return StringCipher.decrypt("") + typeDir + StringCipher.decrypt("") + System.currentTimeMillis() / 1000 + extension;
            default:
                return StringCipher.decrypt("") + typeDir + StringCipher.decrypt("") + AppState.currentUser.getId() + StringCipher.decrypt("") + System.currentTimeMillis() + extension;
        }
    }

    public static void reportBatch(List<Integer> keys, List<String> values, final ResultCallback<ResultBase, String> callback) {
        UserApi api = ApiClient.getInstance().create(UserApi.class);
        api.upsertUserExt(AppState.currentUser.getId(), keys, values).enqueue(new ApiCallback<ResultBase>() {
            @Override
            public void onResponse(ApiCall<ResultBase> call, Response<ResultBase> response) {
                final ResultBase result = response.body();
                if (result != null && result.getStatus() == 1) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(result != null ? result.getMsg() : "");
                }
            }

            @Override
            public void onFailure(ApiCall<ResultBase> call, Throwable t) {
                callback.onFailure(t.getMessage());
            }
        });
    }

    public static void checkProfileEquals(int profileId, String coverId, final ResultCallback<ResultBase, String> callback) {
        UserApi api = ApiClient.getInstance().create(UserApi.class);
        api.checkEqualsUserExt(AppState.currentUser.getId(), profileId, coverId).enqueue(new ApiCallback<CheckEqualsProfileRet>() {
            @Override
            public void onResponse(ApiCall<CheckEqualsProfileRet> call, Response<CheckEqualsProfileRet> response) {
                final ResultBase result = response.body();
                if (result != null && result.getStatus() == 1) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure("");
                }
            }

            @Override
            public void onFailure(ApiCall<CheckEqualsProfileRet> call, Throwable t) {
                callback.onFailure(t.getMessage());
            }
        });
    }
}
