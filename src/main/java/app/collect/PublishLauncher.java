package app.collect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.melteria.draw.activities.PublishActivity;
import net.melteria.draw.model.ShareCardModel;
import net.melteria.draw.model.course.CourseModelParcelable;
import net.melteria.draw.model.result.PublishResult;
import net.melteria.draw.model.result.idea.DrawIdea;
import net.melteria.draw.model.result.work.Work;
import net.melteria.draw.utils.ToastHelper;

import app.crypto.StringCipher;
import app.database.ApiClient;
import app.api.WorkApi;
import app.state.AppState;
import app.state.ImageConstants;

import http.ApiCall;
import http.ApiCallback;

import retrofit2.Response;

/**
 * 发布流程启动器：打开 PublishActivity、生成上传路径、提交作品。
 */
public class PublishLauncher {

    // ===================================================================
    // 提交结果回调
    // ===================================================================

    public interface SubmitCallback {
        void onSuccess(int type, String filePath, String extra);
        void onFailure(int type, String filePath, String extra);
        void onSpecialResult(int type, PublishResult result);
    }

    // ===================================================================
    // 草稿发布
    // ===================================================================

    public static void openPublishDraft(Activity context, String filePath, String description) {
        ShareCardModel shareCardModel = null;
        ImageConstants.shareCardModel = shareCardModel;
        Intent publishIntent = new Intent(context, PublishActivity.class);
        publishIntent.putExtra(StringCipher.decrypt(""), 1);
        publishIntent.putExtra(StringCipher.decrypt(""), 0);
        publishIntent.putExtra(StringCipher.decrypt(""), filePath);
        publishIntent.putExtra(StringCipher.decrypt(""), true);
        publishIntent.putExtra(StringCipher.decrypt(""), description);
        AppState.currentIdea = null;
        context.startActivityForResult(publishIntent, 10006);
    }

    // ===================================================================
    // 上传路径生成
    // ===================================================================

    /**
     * 生成带日期与当前用户 id 的分享文件名
     */
    public static String buildShareFileName() {
        SimpleDateFormat sdf = new SimpleDateFormat(StringCipher.decrypt(""));
        SimpleDateFormat sdf2 = new SimpleDateFormat(StringCipher.decrypt(""));
        String userId = String.valueOf(AppState.currentUser.getId());
        return StringCipher.decrypt("") + sdf.format(new Date()) + StringCipher.decrypt("")
                + (sdf2.format(new Date()) + StringCipher.decrypt("") + userId) + StringCipher.decrypt("");
    }

    /**
     * 生成上传目标路径：目录由 type 决定，扩展名优先取自文件的实际格式
     */
    public static String buildUploadPath(int type, String filePath, boolean flag) {
        String dirName    = "";
        String ext;
        String fileExt    = "";

        if (filePath != null && new File(filePath).exists()) {
            try {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, opts);
                String mime = opts.outMimeType;
                if (TextUtils.isEmpty(mime)) {
                    // 无法解析图片格式时按文件后缀判断
                    int dotIdx = filePath.lastIndexOf(StringCipher.decrypt(""));
                    if (dotIdx >= 0 && dotIdx < filePath.length() - 1) {
                        String ext2 = filePath.substring(dotIdx + 1);
                        if (ext2 != null) {
                            if (ext2.equals(StringCipher.decrypt("")))      fileExt = StringCipher.decrypt("");
                            else if (ext2.equals(StringCipher.decrypt(""))
                                     || ext2.equals(StringCipher.decrypt("")))  fileExt = StringCipher.decrypt("");
                        }
                    }
                } else {
                    if (mime.contains(StringCipher.decrypt("")))            fileExt = StringCipher.decrypt("");
                    else if (mime.contains(StringCipher.decrypt(""))
                             || mime.contains(StringCipher.decrypt("")))   fileExt = StringCipher.decrypt("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        switch (type) {
            case 201:
                dirName = StringCipher.decrypt("");
                if (TextUtils.isEmpty(fileExt)) ext = StringCipher.decrypt("");
                else ext = fileExt;
                break;
            case 202:
                dirName = StringCipher.decrypt("");
                ext = StringCipher.decrypt("");
                break;
            case 203:
                dirName = StringCipher.decrypt("");
                if (TextUtils.isEmpty(fileExt)) ext = StringCipher.decrypt("");
                else ext = fileExt;
                break;
            case 204:
                dirName = StringCipher.decrypt("");
                ext = StringCipher.decrypt("");
                break;
            default:
                ext = fileExt;
                break;
        }
        return StringCipher.decrypt("") + dirName + StringCipher.decrypt("")
               + AppState.currentUser.getId()
               + StringCipher.decrypt("") + System.currentTimeMillis() + ext;
    }

    // ===================================================================
    // 编辑已有作品
    // ===================================================================

    public static void openPublishForWork(Context context, Work work) {
        Intent publishIntent = new Intent(context, PublishActivity.class);
        int fileType = work.getTargetType() != 1
                ? work.getTargetType() == 2 ? 2
                : work.getTargetType() == 6 && work.getMultiImages() != null && work.getMultiImages().size() > 0 ? 4 : 0
                : 1;
        // 带分享卡片的作品按分享卡片类型发布
        ImageConstants.shareCardModel = work.getCard();
        int publishType = ImageConstants.shareCardModel != null ? 5 : fileType;
        publishIntent.putExtra(StringCipher.decrypt(""), publishType);
        publishIntent.putExtra(StringCipher.decrypt(""), 2);
        publishIntent.putExtra(StringCipher.decrypt(""), work);
        AppState.currentIdea = null;
        ((Activity) context).startActivityForResult(publishIntent, 10003);
    }

    // ===================================================================
    // 新建发布
    // ===================================================================

    public static void openPublishNew(Context context) {
        startPublishWithDefaults(context, 0, "", "", "", 0, 0, 0,
                false, false, -1, null, -1, -1,
                StringCipher.decrypt(""), 0, null, null);
    }

    public static void openPublishWithText(Context context, String text) {
        startPublishWithDefaults(context, 1, text, "", "", 0, 1, 1,
                false, false, -1, null, -1, -1,
                StringCipher.decrypt(""), 0, null, null);
    }

    public static void openPublishFromTemplate(Context context, String text) {
        startPublishActivity(context, 3, text, "", "", 0, 0, 0,
                false, false, -1, null, -1, -1,
                StringCipher.decrypt(""), 0, null, true, false, null, null);
    }

    // ===================================================================
    // 分享卡片发布
    // ===================================================================

    public static void openPublishFromShareCard(Activity context, ShareCardModel shareCardModel, int flag) {
        ImageConstants.shareCardModel = shareCardModel;
        Intent publishIntent = new Intent(context, PublishActivity.class);
        publishIntent.putExtra(StringCipher.decrypt(""), flag);
        publishIntent.putExtra(StringCipher.decrypt(""), 5);
        publishIntent.putExtra(StringCipher.decrypt(""), true);
        AppState.currentIdea = null;
        context.startActivityForResult(publishIntent, 10006);
    }

    // ===================================================================
    // 类型 2 发布
    // ===================================================================

    public static void openPublishEdit(Context context, String filePath, String text2, String description,
                                       int width, int height, int imageType, boolean fromCard,
                                       int ideaId, String ideaName, int becomeTo, int becomeToIndex,
                                       String bundleKey, int isOriginal, DrawIdea idea, boolean extraFlag,
                                       CourseModelParcelable courseModel, String extraText) {
        startPublishActivity(context, 2, filePath, text2, description, width, height, imageType,
                false, fromCard, ideaId, ideaName, becomeTo, becomeToIndex, bundleKey, isOriginal,
                idea, false, extraFlag, courseModel, extraText);
    }

    /**
     * 打开 PublishActivity；editMode 与 startDirectly 都为 false 时等待返回结果
     */
    private static void startPublishActivity(Context context, int fileType, String filePath,
                                              String text2, String description, int width, int height,
                                              int imageType, boolean editMode, boolean fromCard,
                                              int ideaId, String ideaName, int becomeTo, int becomeToIndex,
                                              String bundleKey, int isOriginal, DrawIdea idea,
                                              boolean startDirectly, boolean extraFlag,
                                              CourseModelParcelable courseModel, String extraText) {
        ImageConstants.shareCardModel = null;
        AppState.currentIdea = null;
        Intent publishIntent = new Intent(context, PublishActivity.class);
        publishIntent.putExtra(StringCipher.decrypt(""), 1);
        publishIntent.putExtra(StringCipher.decrypt(""), fileType);
        publishIntent.putExtra(StringCipher.decrypt(""), filePath);
        publishIntent.putExtra(StringCipher.decrypt(""), text2);
        publishIntent.putExtra(StringCipher.decrypt(""), description);
        publishIntent.putExtra(StringCipher.decrypt(""), width);
        publishIntent.putExtra(StringCipher.decrypt(""), isOriginal);
        publishIntent.putExtra(StringCipher.decrypt(""), height);
        publishIntent.putExtra(StringCipher.decrypt(""), imageType);
        publishIntent.putExtra(StringCipher.decrypt(""), editMode);
        publishIntent.putExtra(StringCipher.decrypt(""), fromCard);
        publishIntent.putExtra(StringCipher.decrypt(""), ideaId);
        publishIntent.putExtra(StringCipher.decrypt(""), ideaName);
        publishIntent.putExtra(StringCipher.decrypt(""), becomeTo);
        publishIntent.putExtra(StringCipher.decrypt(""), becomeToIndex);
        publishIntent.putExtra(StringCipher.decrypt(""), bundleKey);
        publishIntent.putExtra(StringCipher.decrypt(""), extraFlag);
        if (idea != null) {
            AppState.currentIdea = idea;
        } else if (ideaId > 0 || !TextUtils.isEmpty(ideaName)) {
            DrawIdea ideaModel = new DrawIdea();
            ideaModel.setId(ideaId);
            ideaModel.setName(ideaName);
            AppState.currentIdea = ideaModel;
        }
        if (courseModel != null) {
            publishIntent.putExtra(StringCipher.decrypt(""), courseModel);
        }
        if (!TextUtils.isEmpty(extraText)) {
            publishIntent.putExtra(StringCipher.decrypt(""), extraText);
        }
        if (!editMode && !startDirectly) {
            ((Activity) context).startActivityForResult(publishIntent, 10001);
        } else {
            context.startActivity(publishIntent);
        }
    }

    private static void startPublishWithDefaults(Context context, int fileType, String filePath,
                                                  String text2, String description, int width, int height,
                                                  int imageType, boolean editMode, boolean fromCard,
                                                  int ideaId, String ideaName, int becomeTo, int becomeToIndex,
                                                  String bundleKey, int isOriginal, DrawIdea idea,
                                                  CourseModelParcelable courseModel) {
        startPublishActivity(context, fileType, filePath, text2, description, width, height,
                imageType, editMode, fromCard, ideaId, ideaName, becomeTo, becomeToIndex,
                bundleKey, isOriginal, idea, false, false, courseModel, null);
    }

    // ===================================================================
    // 提交作品
    // ===================================================================

    public static void submitWork(int type, int workId, String title, String description,
                                   List<Integer> workUserId, List<Integer> targetUserIds,
                                   int becomeWorkId, boolean checked, int becomeWorkType,
                                   List<String> becomeTo, List<Integer> ideaIds, List<Integer> fileIds,
                                   int originalType, SubmitCallback callback) {
        ApiClient.getInstance().create(WorkApi.class)
                .editWork(type, workId, title, description, workUserId, targetUserIds,
                        becomeWorkId, checked ? 1 : 0, becomeWorkType,
                        becomeTo, ideaIds, fileIds, originalType)
                .enqueue(new ApiCallback<PublishResult>() {
                    @Override
                    public void onFailure(ApiCall<PublishResult> apiCall, Throwable th) {
                        if (callback != null) callback.onFailure(workId, title, description);
                        ToastHelper.show(StringCipher.decrypt(""),
                                ToastHelper.ToastType.NORMAL);
                    }

                    @Override
                    public void onResponse(ApiCall<PublishResult> apiCall, Response<PublishResult> response) {
                        PublishResult result = response.body();
                        if (result == null || result.getStatus() != 1) {
                            if (result != null && result.getStatus() == 61) {
                                if (callback != null) callback.onSpecialResult(workId, result);
                            } else {
                                String msg = result == null ? "" : result.getMsg();
                                if (callback != null) callback.onFailure(workId, title, description);
                                ToastHelper.show(StringCipher.decrypt("")
                                        + (TextUtils.isEmpty(msg) ? "" : StringCipher.decrypt("") + msg),
                                        ToastHelper.ToastType.NORMAL);
                            }
                        } else {
                            if (callback != null) {
                                callback.onSuccess(workId, title, description);
                                ToastHelper.show(StringCipher.decrypt(""),
                                        ToastHelper.ToastType.NORMAL);
                            }
                        }
                    }
                });
    }

}
