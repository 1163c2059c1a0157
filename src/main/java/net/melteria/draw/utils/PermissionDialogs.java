package net.melteria.draw.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.R;
import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.activities.FaceVerifyActivity;
import net.melteria.draw.activities.LevelActivity;
import net.melteria.draw.activities.MainActivity;
import net.melteria.draw.activities.VipCenterActivity;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.net.bean.TopicBean;
import net.melteria.draw.paint.model.BrushPackage;
import net.melteria.draw.theme.UiMode;
import net.melteria.draw.view.BaseBottomSheetDialog;
import net.melteria.draw.view.CanvasRateView;
import net.melteria.draw.view.PopupHelper;

import util.common.DensityUtil;

import app.state.AppConstants;
import app.state.ImageConstants;
import net.melteria.draw.utils.UserInfo;

import app.database.ActivityStackManager;
import app.database.DraftDao;
import app.database.LocalDataStore;

import app.crypto.StringCipher;
import resource.BrushManager;
import app.callback.DrawInfoListener;
import app.im.ImInfoManager;
import app.im.LoginManager;
import app.config3.DataStatisticManager;
import app.event.EventDispatcher;
import app.draw.theme.ThemeConfig;
import theme.DrawableFactory;
import theme.ThemeUtils;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class PermissionDialogs {
    public static void checkTopicLevel(final Context context, final TopicBean.DataBean dataBean, boolean force, final ProceedCallback proceedCallback) {
        final LoginUser currentUser = UserInfo.currentUser;
        CommonDialog.Builder builder = new CommonDialog.Builder(context)
                .setCanceledOnTouchOutside(false)
                .setCancelable(false);

        if (currentUser.getLevel() < dataBean.getMinLimitLevel() && !force) {
            builder.setCancelButton(R.string.cancel, null)
                    .setMessage(String.format(ResourceHelper.getString(R.string.cant_select_topic_tips), dataBean.getMinLimitLevel()))
                    .setSureButton(ResourceHelper.getString(R.string.go_to_update),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String nick = "";
                                    if (currentUser.getNick() != null && !currentUser.getNick().isEmpty()) {
                                        nick = currentUser.getNick();
                                    } else {
                                        nick = currentUser.getRealName();
                                    }
                                    LevelActivity.start(context, currentUser.getId(), currentUser.getLevel(),
                                            nick, currentUser.getAvatar());
                                }
                            });
            CommonDialog dialog = builder.create();
            dialog.show();
        } else {
            if (dataBean.getNeedSubsribe() == 1 && dataBean.getLevel() < 1) {
                builder.setMessage(ResourceHelper.getString(R.string.level_toast_needsubscribe))
                        .setSureButton(ResourceHelper.getString(R.string.sure), (View.OnClickListener) null)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .create()
                        .show();
            } else if (dataBean.getLevel() == 0) {
                builder.setMessage(ResourceHelper.getString(R.string.level_toast_from_setting))
                        .setSureButton(ResourceHelper.getString(R.string.got_it), (View.OnClickListener) null)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .create()
                        .show();
            } else {
                if (proceedCallback != null) {
                    proceedCallback.onProceed();
                }
            }
        }

    }

    public static boolean hasPermissions(Activity activity) {
        ArrayList<String> permissionList = new ArrayList<>();
        if (PermissionUtils.permissionGroup != null) {
            for (String item : PermissionUtils.permissionGroup) {
                if (!TextUtils.isEmpty(item)) {
                    permissionList.add(item);
                }
            }
        }
        return EasyPermissions.somePermissionPermanentlyDenied(activity, permissionList);
    }

    public static void requestPermissions(Activity activity, List<String> perms, String desc) {
        requestPermissions(activity, perms, desc, null);
    }

    public static void requestPermissions(Activity activity, List<String> perms, String cancelDesc, Runnable denied) {
        if (EasyPermissions.somePermissionPermanentlyDenied(activity, perms)) {
            new AppSettingsDialog.Builder(activity)
                    .setTitle(ResourceHelper.getString(R.string.permission_request))
                    .setRationale(cancelDesc)
                    .build()
                    .show();
        } else {
            if (denied != null) {
                denied.run();
            } else {
                ToastHelper.showToast(ResourceHelper.getString(R.string.request_permission_fail), ToastHelper.ToastType.NORMAL);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    private static void requestManageStoragePermission(Activity activity) {
        if (!Environment.isExternalStorageManager()) {
            Intent intent = new Intent(StringCipher.decrypt(""));
            intent.addCategory(StringCipher.decrypt(""));
            intent.setData(Uri.parse(StringCipher.decrypt("") + DrawApplication.getInstance().getPackageName()));
            if(activity != null) {
                activity.startActivityForResult(intent, 654);
            }
        }
    }

    public static boolean needsStoragePermission(Activity activity) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return !Environment.isExternalStorageManager();
        } else {
            ArrayList<String> permissionList = new ArrayList<>();
            for (String item : PermissionUtils.storagePermissions) {
                if (!TextUtils.isEmpty(item)) {
                    permissionList.add(item);
                }
            }
            return EasyPermissions.somePermissionPermanentlyDenied(activity, permissionList);
        }
    }

    public static boolean needsStoragePermission(Fragment fragment) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return !Environment.isExternalStorageManager();
        } else {
            ArrayList<String> permissionList = new ArrayList<>();
            for (String item : PermissionUtils.storagePermissions) {
                if (!TextUtils.isEmpty(item)) {
                    permissionList.add(item);
                }
            }
            return EasyPermissions.somePermissionPermanentlyDenied(fragment, permissionList);
        }
    }

    public static boolean hasPermissions(Fragment fragment) {
        ArrayList<String> permissionList = new ArrayList<>();
        if (PermissionUtils.permissionGroup != null) {
            for (String item : PermissionUtils.permissionGroup) {
                if (!TextUtils.isEmpty(item)) {
                    permissionList.add(item);
                }
            }
        }
        return EasyPermissions.somePermissionPermanentlyDenied(fragment, permissionList);
    }

    private static void logoutAndRestart(Activity activity) {

        DataStatisticManager.getInstance().uploadStatistics(true);
        DraftDao.getInstance().saveLoginUserInfo(UserInfo.currentUser, 0);
        try {
            LocalDataStore.getInstance().cancelNotifications();
        } catch (Exception e) {

        }
        int themeId = ThemeHelper.getCurrentThemeId();

        UserInfo.wallet = null;

        UserInfo.currentUser.loginOut();

        OneKeyLoginHelper.preVerify();
        LoginManager.getInstance().logout();
        ImInfoManager.getInstance().release();
        AppPreferences.setIntByKey(UserInfo.currentUser.getId() + StringCipher.decrypt(""),
                -1);
        AppPreferences.setLoggedOut(false);
        AppConstants.sessionFlag = false;
        int newThemeId = ThemeHelper.getCurrentThemeId();
        if(themeId != newThemeId && newThemeId <= UiMode.values().length - 1 && newThemeId >= 0) {
            EventDispatcher.getInstance().post(new ThemeConfig(ThemeHelper.createThemeModel(newThemeId)));
        }
        AppPreferences.setStringByKey(StringCipher.decrypt(""), "");
        ThemeHelper.resetTheme();
        Stack<Activity> atackList = ActivityStackManager.getInstance().activityStack;
        if (atackList != null) {
            for (int i = 0; i < atackList.size(); i++) {
                Activity activity1 = atackList.get(i);
                if (activity1 instanceof MainActivity) {
                    ((MainActivity) activity1).clearAllMessage();
                    break;
                }
            }
        }
        final Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(StringCipher.decrypt(""), true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(StringCipher.decrypt(""), true);
        activity.startActivity(intent);
    }

    public static void showChangePhoneSuccessDialog(final Activity activity, String phoneNumber) {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        final CommonDialog dialog = new CommonDialog.Builder(activity)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setMessage(String.format(ResourceHelper.getString(R.string.change_phone_success_tips), phoneNumber))
                .setMiddleButton(R.string.go_to_login, (view) -> {
                    PermissionDialogs.logoutAndRestart(activity);
                })
                .create();
        dialog.show();
    }

    public static void showChooseHeadDialog(Activity activity, final ImagePickerHelper listener, boolean chooseVisible) {
        final BaseBottomSheetDialog sheet = new BaseBottomSheetDialog(activity);
        View rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_choose_head, null);
        if (chooseVisible) {
            rootView.findViewById(R.id.textView_camera).setVisibility(View.GONE);
            rootView.findViewById(R.id.line1).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.textView_camera).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (PermissionUtils.ensurePermission(activity)) {
                        listener.openCamera();
                    }
                    sheet.dismiss();
                }
            });
        }

        rootView.findViewById(R.id.textView_picture).setOnClickListener(view -> {

            PermissionUtils.requestPermissions(activity, new PermissionUtils.PermissionCallback() {
                @Override
                public void onPermissionDenied(String[] permissions) {
                    PermissionDialogs.requestStoragePermission(activity, "", 1, null);
                }

                @Override
                public void onPermissionGranted() {
                    listener.startLocalImagePicker();
                }

            });
            sheet.dismiss();
        });

        rootView.findViewById(R.id.textView_cancel).setOnClickListener(view -> {
            sheet.dismiss();
        });
        sheet.setContentView(rootView);
        sheet.show();
    }

    public static void showChooseHeadDialog(Activity activity, final ImagePickerHelper listener) {
        showChooseHeadDialog(activity, listener, false);
    }

    public interface HeadChooseListener {
        void onCameraClick();

        void onPictureClick();
    }

    public static void showHeadChooser(Activity activity, final HeadChooseListener listener) {
        final BaseBottomSheetDialog sheet = new BaseBottomSheetDialog(activity);
        View rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_choose_head, null);
        rootView.findViewById(R.id.textView_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCameraClick();
                }
                sheet.dismiss();
            }
        });

        rootView.findViewById(R.id.textView_picture).setOnClickListener(view -> {
            if (listener != null) {
                listener.onPictureClick();
            }
            sheet.dismiss();
        });

        rootView.findViewById(R.id.textView_cancel).setOnClickListener(view -> {
            sheet.dismiss();
        });
        sheet.setContentView(rootView);
        sheet.show();
    }

    public static void showVipMembershipDialog(final Context context, final int type, final String msgContent,
                                               String cancelText, final int level, final View.OnClickListener listener) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        new CommonDialog.Builder(context)
                .setMessage(msgContent)
                .setCancelButton(TextUtils.isEmpty(cancelText) ? ResourceHelper.getString(R.string.cancel) : cancelText, (View.OnClickListener) null)
                .setCancelable(false)
                .setSureButton(ResourceHelper.getString(type == ImageConstants.HTTP_FORBIDDEN ? R.string.open_up_membership : R.string.renewal_membership),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                VipCenterActivity.launch(context, level);
                                if (listener != null) {
                                    listener.onClick(null);
                                }
                            }
                        })
                .create()
                .show();
    }

    public static void showBrushPackageDialog(final Context context, final BrushPackageListener listener, final int mode,
                                              String deaultName, boolean isInstallBrush) {

        List<BrushPackage> brushGrapList = new ArrayList<>();
        BrushManager brushManager = BrushManager.getInstance();
        if (brushManager.countUserPackages() == 0) {
            if (!TextUtils.isEmpty(deaultName)) {
                if (deaultName.length() > 16) {
                    deaultName = deaultName.substring(0, 16);
                }
                BrushPackage brushPackage = brushManager.createPackage(deaultName);
                if (listener != null) {
                    listener.onBrushSelected(brushPackage);
                }
            } else {
                BrushPackage brushPackage = brushManager.createPackage(StringCipher.decrypt(""));
                if (listener != null) {
                    listener.onBrushSelected(brushPackage);
                }
            }
            brushGrapList = brushManager.getUserPackages();
        } else {
            brushGrapList = brushManager.getUserPackages();
            if (mode == 2) {
                String macGroupName = StringCipher.decrypt("");
                if (!TextUtils.isEmpty(deaultName)) {
                    if (deaultName.length() > 16) {
                        deaultName = deaultName.substring(0, 16);
                    }
                    macGroupName = deaultName;
                }
                BrushPackage brushPackage = new BrushPackage();
                brushPackage.setExpandBrush(false);
                brushPackage.setExpandSmear(false);
                brushPackage.setExpandEraser(false);
                brushPackage.setBuildin(false);
                brushPackage.setFolderName("");
                brushPackage.setId(IdGenerator.generate());
                brushPackage.setName(macGroupName);
                brushPackage.setVersion(-10); //用这个字段判断是否是默认不存在的数据
                brushGrapList.add(0, brushPackage);
            }

        }
        if (brushGrapList.isEmpty()) {
            return;
        }
        final ArrayList<BrushPackage> brushes = (ArrayList<BrushPackage>) brushGrapList;
        View mCreateLayoutView = LayoutInflater.from(context).inflate(R.layout.create_brush_dialog_layout, null);
        final View groupLayout = mCreateLayoutView.findViewById(R.id.group_choose_layout);
        groupLayout.setBackground(DrawableFactory.strokedRoundDrawable(DensityUtil.dpToPx(6.0F),
                ThemeUtils.resolveContextAttr(context, R.attr.replied_comment_bg).data, 1,
                ThemeUtils.resolveContextAttr(context, R.attr.dialog_line).data));
        final TextView groupNameTv = (TextView) mCreateLayoutView.findViewById(R.id.group_name_tv);
        final CheckBox userCurBrushCb = (CheckBox) mCreateLayoutView.findViewById(R.id.use_curbrush_cb);
        if (mode == 2) {
            userCurBrushCb.setVisibility(View.GONE);
            TextView titleTv = (TextView) mCreateLayoutView.findViewById(R.id.title_tv);
            String title = StringCipher.decrypt("");
            if (isInstallBrush) {
                title = ResourceHelper.getString(R.string.install_brushs);
            }
            titleTv.setText(title);
        }
        final CommonDialog dialog = new CommonDialog.Builder(context)
                .setMessageView(mCreateLayoutView)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setSureButton(R.string.sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BrushPackage brushPackage = (BrushPackage) groupNameTv.getTag();
                        if (listener != null && brushPackage != null) {
                            boolean needDownload = false;
                            if (mode == 2 && brushPackage.getVersion() == -10) {
                                int size = brushManager.getPackages().size();
                                brushPackage = brushManager.createPackage(brushPackage.getName());
                                if (brushManager.getPackages().size() == size + 1) {
                                    needDownload = true;
                                }
                                listener.onBrushSelected(brushPackage);
                            }
                            listener.onBrushConfirmed(brushPackage, needDownload, userCurBrushCb.isChecked());
                        }
                    }
                })
                .setCancelButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .create();
        dialog.show();
        groupNameTv.setText(brushes.get(0).getName());
        groupNameTv.setTag(brushes.get(0));
        groupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View contentView = LayoutInflater.from(context).inflate(R.layout.mp_players_dialog_layout, null);

                final PopupHelper popupHelper = new PopupHelper.PopupBuilder(context)
                        .setContentView(contentView)
                        .setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        .build();
                popupHelper.getPopupWindow().setClippingEnabled(false);
                popupHelper.showAsDropDown(groupLayout);

                RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
                ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
                layoutParams.height = DensityUtil.dpToPx(250.0F);
                layoutParams.width = DensityUtil.dpToPx(150.0F);
                recyclerView.setLayoutParams(layoutParams);

                recyclerView.setLayoutManager(new LinearLayoutManager(context));

                recyclerView.setAdapter(new RecyclerView.Adapter<CanvasRateView.PresetItemViewHolder>() {
                    @Override
                    public void onBindViewHolder(@NonNull CanvasRateView.PresetItemViewHolder holder, int position) {
                        BrushPackage brushPackage = brushes.get(position);
                        holder.sizeText.setText(brushPackage.getName());
                        holder.sizeText.setTag(brushPackage);
                    }

                    @NonNull
                    @Override
                    public CanvasRateView.PresetItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                        View view = LayoutInflater.from(context).inflate(R.layout.item_brush_group_name, parent, false);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupHelper.dismiss();
                                BrushPackage brushPackage = (BrushPackage) v.getTag();
                                groupNameTv.setText(brushPackage.getName());
                                groupNameTv.setTag(brushPackage);
                            }
                        });
                        return new CanvasRateView.PresetItemViewHolder(view);
                    }

                    @Override
                    public int getItemCount() {
                        return brushes.size();
                    }
                });
            }
        });
    }

    public interface ProceedCallback {
        void onProceed();
    }


    public interface BrushPackageListener {
        /**
         * 画笔包创建完之后回调
         *
         * @param brush 被选中的画笔包。
         */
        void onBrushSelected(BrushPackage brush);

        /**
         * 用户在画笔包列表上确认
         *
         * @param brush     被选中的画笔包。
         * @param createNew 是否创建了新的自定义画笔包
         */
        void onBrushConfirmed(BrushPackage brush, boolean createNew, boolean useLastBrush);

        void onCancel();
    }

    public static void showBrushPackageDialog(final Context context, final BrushPackageListener listener, final int mode, String deaultName) {
        showBrushPackageDialog(context, listener, mode, deaultName, false);
    }


    public static void showCreateImGroupDialog(final Context context) {
        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        View mCreateLayoutView = LayoutInflater.from(context).inflate(R.layout.create_im_group_dialog_layout, null);
        builder.setMessageView(mCreateLayoutView)
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .setCancelButton(R.string.got_it, null);
        int vipId = UserInfo.currentUser.getVipId();
        if (vipId < 3) {
            builder.setSureButton(R.string.open_up_membership, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VipCenterActivity.launch(context, 12);
                }
            });
        }
        CommonDialog dialog = builder.create();
        dialog.show();

    }

    public interface PermissionCallback {
        default void onPermissionDenied() {
        }

        /** The permission dialog closed (either button). */
        default void onDismiss() {
        }
    }

    public static void requestCameraPermission(final Activity activity, String desc, int requestCode, PermissionCallback callback) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showPermissionTopAlert(PermissionUtils.permissionGroup);
        }
        //需要显示弹窗
        if (AppPreferences.isCameraTipEnabled() && hasPermissions(activity)) {
            String content = activity.getResources().getString(R.string.permission_camera_tips_content);
            CommonDialog dialog = new CommonDialog.Builder(activity)
                    .setTitle(R.string.permission_request)
                    .setMessage(content)
                    .setCancelButton(R.string.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ToastHelper.showToast(R.string.permission_authorize_fail);
                            if (callback != null) {
                                callback.onPermissionDenied();
                            }
                        }
                    })
                    .setSureButton(R.string.permission_request_allow, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openAppSettings(activity, false);
                        }
                    })
                    .create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).hidePermissionAlert();
                    }
                }
            });
            dialog.show();
        } else { //不需要显示弹窗，直接请求权限
            PermissionUtils.requestPermissionsForActivity(activity, "",
                    requestCode, PermissionUtils.permissionGroup);

        }
    }

    public static void showFaceVerifyDialog(final Activity activity, int errorCode, String msgContent,
                                            final View.OnClickListener listener) {
        final CommonDialog.Builder builder = new CommonDialog.Builder(activity)
                .setMessage(msgContent);
        if (errorCode == 69) {
            builder.setCancelButton(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
        } else {
            builder.setMiddleButton(R.string.sure, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
        }
        if (errorCode == 69) {
            builder.setSureButton(R.string.goto_face_verify, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                    FaceVerifyActivity.start(activity, 1, false);
                }
            });
        }
        builder.create().show();
    }


    /**
     * @param downloadType   0:模板;1:画笔;2:图片
     */
    public static void showCloudDownloadResult(Activity activity, int downloadType, int packageCount, int successCount,
                                               String failMsg, boolean isDetailMsg, final View.OnClickListener clickListener) {
        String prefix = StringCipher.decrypt("");
        String suffix = "";
        if (downloadType == 1) {
            suffix = ResourceHelper.getString(R.string.storage_space_brush);//画笔
            prefix = StringCipher.decrypt("");
        } else if (downloadType == 2) {
            suffix = ResourceHelper.getString(R.string.tupian);//图片
        } else {
            prefix = ResourceHelper.getString(R.string.im_import_draft);
            suffix = ResourceHelper.getString(R.string.muban); //模版
        }
        StringBuilder result = new StringBuilder();
        if (successCount == packageCount) {
            result.append(String.format(ResourceHelper.getString(R.string.cloud_download_success_count),
                    (prefix + packageCount), suffix));
        } else {
            result.append(String.format(ResourceHelper.getString(R.string.cloud_download_success_fail_count),
                    (prefix + successCount), suffix, (packageCount - successCount)));
        }
        if (downloadType == 1) {

        } else if (downloadType == 2) {
            result.append("\n");
            result.append(String.format(ResourceHelper.getString(R.string.save_pic_to_pos), FileHelper.getSavePath()));
        }
        String detailMsg = "";
        int pos = -1;
        int end = -1;
        if (!TextUtils.isEmpty(failMsg)) {
            if (isDetailMsg) {
                detailMsg = StringCipher.decrypt("");
                result.append("\n").append(detailMsg).append(failMsg);
                pos = result.indexOf(detailMsg);
                end = pos + detailMsg.length();
            } else {
                result.append(failMsg);
            }
        }
        SpannableString style = new SpannableString(result.toString());
        if (pos >= 0 && end > pos && end < result.length()) {
            style.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), pos, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        CommonDialog.Builder builder = new CommonDialog.Builder(activity)
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .setMessage(style);
        if (TextUtils.isEmpty(failMsg)) {
            if (downloadType == 5) {
                View view = new View(activity);
                view.setTag(2);
                clickListener.onClick(view);
            } else {
                builder.setMiddleButton(R.string.sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null) {
                            view.setTag(2);
                            clickListener.onClick(view);
                        }
                    }
                });
                builder.create().show();
            }
            return;

        }
        builder.setCancelButton(R.string.copy_errormsg, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 将文本内容放到系统剪贴板里。

                        ClipboardManager cm = (ClipboardManager) DrawApplication.getInstance()
                                .getSystemService(StringCipher.decrypt(""));
                        cm.setPrimaryClip(ClipData.newPlainText(StringCipher.decrypt(""), result.toString()));
                        ToastHelper.showToast(ResourceHelper.getString(R.string.copy_to_clipboard), ToastHelper.ToastType.NORMAL);
                        if (clickListener != null) {
                            view.setTag(2);
                            clickListener.onClick(view);
                        }
                    }
                })
                .setSureButton(R.string.sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null) {
                            view.setTag(2);
                            clickListener.onClick(view);
                        }
                    }
                });
        CommonDialog dialog = builder.create();
        dialog.show();
    }

    public interface CommentOrderListener {
        void onTimeDescClick();

        void onHotClick();

        void onTimeClick();
    }

    public static void showOpenCloudDraftDialog(Context context, DrawInfoListener listener) {
        CommonDialog.Builder builder = new CommonDialog.Builder(context)
                .setMessage(R.string.open_clouddraft_and_closecurrentdraft)
                .setCancelButton(R.string.cancel, null)
                .setSureButton(R.string.open, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onDrawInfo(null);
                        }
                    }
                });
        builder.create().show();
    }

    public static void showCommentOrderPopup(Context context, int order, View anchor, CommentOrderListener listener) {
        View popupView = LayoutInflater.from(context).inflate(R.layout.dialog_comment_order, null);
        PopupHelper popupHelper = new PopupHelper.PopupBuilder(context)
                .setContentView(popupView)
                .setSize(DeviceUtils.dpToPx(140.0F), DeviceUtils.dpToPx(110.0F))
                .build();

        TextView time_tv = (TextView) popupView.findViewById(R.id.tv_time);
        TextView timeDesc_tv = (TextView) popupView.findViewById(R.id.tv_time_desc);
        TextView hot_tv = (TextView) popupView.findViewById(R.id.tv_hot);

        View.OnClickListener dialogClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.equals(time_tv)) {
                    if (listener != null) {
                        listener.onTimeClick();
                    }
                } else if (v.equals(timeDesc_tv)) {
                    if (listener != null) {
                        listener.onTimeDescClick();
                    }
                } else {
                    if (listener != null) {
                        listener.onHotClick();
                    }
                }
                popupHelper.dismiss();
            }
        };

        time_tv.setOnClickListener(dialogClickListener);
        timeDesc_tv.setOnClickListener(dialogClickListener);
        hot_tv.setOnClickListener(dialogClickListener);

        // 标记当前选中的排序方式
        if (order == 1) {
            time_tv.setText(time_tv.getText() + StringCipher.decrypt(""));
        } else if (order == 2) {
            hot_tv.setText(hot_tv.getText() + StringCipher.decrypt(""));
        } else if (order == 3) {
            timeDesc_tv.setText(timeDesc_tv.getText() + StringCipher.decrypt(""));
        }

        popupHelper.showAsDropDown(anchor);
    }

    private static boolean needsRecordPermission(Activity activity) {
        ArrayList<String> permissionList = new ArrayList<>();
        if (PermissionUtils.otherPermissionGroup != null) {
            for (String item : PermissionUtils.otherPermissionGroup) {
                if (!TextUtils.isEmpty(item)) {
                    permissionList.add(item);
                }
            }
        }
        return EasyPermissions.somePermissionPermanentlyDenied(activity, permissionList);
    }

    public static void requestRecordPermission(final Activity activity, String desc, int requestCode, PermissionCallback callback) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showPermissionTopAlert(PermissionUtils.otherPermissionGroup);
        }
        if (AppPreferences.isRecordTipEnabled() && needsRecordPermission(activity)) {
            String content = activity.getResources().getString(R.string.permission_record_tips_content);
            CommonDialog dialog = new CommonDialog.Builder(activity)
                    .setTitle(R.string.permission_request)
                    .setMessage(content)
                    .setCancelButton(R.string.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ToastHelper.showToast(R.string.permission_authorize_fail);
                            if (callback != null) {
                                callback.onPermissionDenied();
                            }
                        }
                    })
                    .setSureButton(R.string.permission_request_allow, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openAppSettings(activity, false);
                        }
                    })
                    .create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).hidePermissionAlert();
                    }
                }
            });
            dialog.show();
        } else { //不需要显示弹窗，直接请求权限
            PermissionUtils.requestPermissionsForActivity(activity, "",
                    requestCode, PermissionUtils.otherPermissionGroup);

        }
    }

    public static void requestStoragePermission(Activity activity, String desc, int requestCode, PermissionCallback callback) {
        requestStoragePermission(activity, desc, "", "", requestCode, callback);
    }

    /** The picture picker's names for the same storage / camera permission dialogs. */
    public static void showPermissionDialog(Activity activity, String desc, int requestCode, PermissionCallback callback) {
        requestStoragePermission(activity, desc, requestCode, callback);
    }

    public static void showStoragePermissionDialog(Activity activity, String desc, int requestCode, PermissionCallback callback) {
        requestStoragePermission(activity, desc, requestCode, callback);
    }

    public static void showCameraPermissionDialog(Activity activity, String desc, int requestCode, PermissionCallback callback) {
        requestCameraPermission(activity, desc, requestCode, callback);
    }

    public static void requestCameraPermission(Fragment fragment, String desc, int requestCode, PermissionCallback callback) {
        if (fragment.getActivity() instanceof BaseActivity) {
            ((BaseActivity) fragment.getActivity()).showPermissionTopAlert(PermissionUtils.permissionGroup);
        }
        if (AppPreferences.isCameraTipEnabled() && hasPermissions(fragment)) {
            String content = fragment.getResources().getString(R.string.permission_camera_tips_content);
            CommonDialog dialog = new CommonDialog.Builder(fragment.getContext())
                    .setTitle(R.string.permission_request)
                    .setMessage(content)
                    .setCancelButton(R.string.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ToastHelper.showToast(R.string.permission_authorize_fail);
                            if (callback != null) {
                                callback.onPermissionDenied();
                            }
                        }
                    })
                    .setSureButton(R.string.permission_request_allow, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openAppSettings(fragment, false);
                        }
                    })
                    .create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (fragment.getActivity() instanceof BaseActivity) {
                        ((BaseActivity) fragment.getActivity()).hidePermissionAlert();
                    }
                }
            });
            dialog.show();
        } else { //不需要显示弹窗，直接请求权限
            PermissionUtils.requestPermissionsForFragment(fragment, "",
                    requestCode, PermissionUtils.permissionGroup);

        }
    }

    public static void requestStoragePermission(Activity activity, String tips, String topAlertTip, String title,
                                                int requestCode, PermissionCallback callback) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showPermissionTopAlert(PermissionUtils.storagePermissions, topAlertTip);
        }
        boolean isTip = AppPreferences.isStorageTipEnabled();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            isTip = true;
        }
        if (isTip && needsStoragePermission(activity)) {
            if (TextUtils.isEmpty(title)) {
                title = activity.getResources().getString(R.string.permission_sd_tips_content);
            }
            CommonDialog dialog = new CommonDialog.Builder(activity)
                    .setTitle(R.string.permission_request)
                    .setMessage(title)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setCancelButton(R.string.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppPreferences.setHintShown(true);
                            AppPreferences.setRecentFlag(true);
                            ToastHelper.showToast(R.string.permission_authorize_fail);
                            if (callback != null) {
                                callback.onPermissionDenied();
                            }
                        }
                    })
                    .setSureButton(R.string.permission_request_allow, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openAppSettings(activity, true);
                        }
                    })
                    .create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).hidePermissionAlert();
                    }
                    if (callback != null) {
                        callback.onDismiss();
                    }
                }
            });
            dialog.show();
        } else { //不需要显示弹窗，直接请求权限
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                PermissionDialogs.requestManageStoragePermission(activity);
            } else {
                PermissionUtils.requestPermissionsForActivity(activity, "",
                        requestCode, PermissionUtils.storagePermissions);
            }

        }
    }

    public static class ProgressDialogOptions {
        boolean cancelable;
        boolean canceledOnTouchOutside;
        String message;

        public ProgressDialogOptions cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public ProgressDialogOptions canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public ProgressDialogOptions message(String message) {
            this.message = message;
            return this;
        }
    }

    public static ProgressDialog showProgressDialog(final Context context, ProgressDialogOptions options) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(options.message);
        progressDialog.setCancelable(options.cancelable);
        progressDialog.setCanceledOnTouchOutside(options.canceledOnTouchOutside);
        progressDialog.show();
        return progressDialog;
    }

    public static void requestStoragePermission(Fragment fragment, String desc, int requestCode, PermissionCallback callback) {
        if (fragment.getActivity() instanceof BaseActivity) {
            ((BaseActivity) fragment.getActivity()).showPermissionTopAlert(PermissionUtils.storagePermissions);
        }
        boolean isTip = AppPreferences.isStorageTipEnabled();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            isTip = true;
        }
        if (isTip && needsStoragePermission(fragment)) {
            String content = fragment.getResources().getString(R.string.permission_sd_tips_content);
            CommonDialog dialog = new CommonDialog.Builder(fragment.getContext())
                    .setTitle(R.string.permission_request)
                    .setMessage(content).setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setCancelButton(R.string.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppPreferences.setHintShown(true);
                            AppPreferences.setRecentFlag(true);
                            if (callback != null) {
                                callback.onPermissionDenied();
                            }
                        }
                    })
                    .setSureButton(R.string.permission_request_allow, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openAppSettings(fragment, true);
                        }
                    })
                    .create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (fragment.getActivity() instanceof BaseActivity) {
                        ((BaseActivity) fragment.getActivity()).hidePermissionAlert();
                    }
                }
            });
            dialog.show();
        } else { //不需要显示弹窗，直接请求权限
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                PermissionDialogs.requestManageStoragePermission(fragment.getActivity());
            } else {
                PermissionUtils.requestPermissionsForFragment(fragment, "",
                        requestCode, PermissionUtils.storagePermissions);
            }
        }
    }

    /**
     * 给用户显示上传结果，失败时可复制错误信息
     */
    public static void showUploadResult(Activity activity, int uploadType, int packageCount, int successCount,
                                        String failMsg, final View.OnClickListener clickListener) {
        String suffix = "";
        if (uploadType == 1) {
            suffix = ResourceHelper.getString(R.string.storage_space_brush);//画笔
        } else if (uploadType == 2) {
            suffix = ResourceHelper.getString(R.string.tupian);//图片
        } else {
            suffix = ResourceHelper.getString(R.string.muban); //模版
        }
        StringBuilder result = new StringBuilder();
        if (successCount == packageCount) {
            result.append(String.format(ResourceHelper.getString(R.string.upload_success),
                    packageCount, suffix));
        } else {
            result.append(String.format(ResourceHelper.getString(R.string.cloud_upload_success_fail_count),
                    successCount, suffix, (packageCount - successCount)));
        }
        if (!TextUtils.isEmpty(failMsg)) {
            result.append(failMsg);
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        CommonDialog.Builder builder = new CommonDialog.Builder(activity)
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .setMessage(result.toString());
        if (!TextUtils.isEmpty(failMsg)) {
            builder.setCancelButton(R.string.copy_errormsg, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 将文本内容放到系统剪贴板里。
                    ClipboardManager cm = (ClipboardManager) DrawApplication.getInstance()
                            .getSystemService(StringCipher.decrypt(""));
                    cm.setPrimaryClip(ClipData.newPlainText(StringCipher.decrypt(""), result.toString()));
                    ToastHelper.showToast(ResourceHelper.getString(R.string.copy_to_clipboard), ToastHelper.ToastType.NORMAL);
                    if (clickListener != null) {
                        view.setTag(1);
                        clickListener.onClick(view);
                    }
                }
            })
                    .setSureButton(R.string.sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (clickListener != null) {
                                view.setTag(1);
                                clickListener.onClick(view);
                            }
                        }
                    });
        } else {
            builder.setMiddleButton(R.string.sure, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        view.setTag(1);
                        clickListener.onClick(view);
                    }
                }
            });
        }
        CommonDialog dialog = builder.create();
        dialog.show();
    }

    public static void showVipHint(final Context context, String hintWord, final int openType) {
        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        View mCreateLayoutView = LayoutInflater.from(context).inflate(R.layout.vip_hint_layout, null);
        TextView hintWordTv = (TextView) mCreateLayoutView.findViewById(R.id.hint_word_tv);
        hintWordTv.setText(hintWord);
        builder.setMessageView(mCreateLayoutView)
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .setCancelButton(R.string.got_it, null)
                .setSureButton(R.string.open_up_membership, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        VipCenterActivity.launch(context, openType);
                    }
                });
        CommonDialog dialog = builder.create();
        dialog.show();
    }

    public static void showWorkFilterPopup(Context context, int status, View anchor, final View.OnClickListener listener) {
        View popupView = LayoutInflater.from(context).inflate(R.layout.dialog_work_filter, null);
        final PopupHelper popupHelper = new PopupHelper.PopupBuilder(context)
                .setContentView(popupView)
                .setSize(ScreenUtils.dpToPx(130.0F), ScreenUtils.dpToPx(150.0F))
                .build();

        TextView filterAll = (TextView) popupView.findViewById(R.id.tv_filter_all);
        TextView filterWork = (TextView) popupView.findViewById(R.id.tv_filter_work);
        TextView filterShuoShuo = (TextView) popupView.findViewById(R.id.tv_filter_shuoshuo);

        ImageView iv_ok1 = (ImageView) popupView.findViewById(R.id.iv_ok1);
        ImageView iv_ok2 = (ImageView) popupView.findViewById(R.id.iv_ok2);
        ImageView iv_ok3 = (ImageView) popupView.findViewById(R.id.iv_ok3);

        View.OnClickListener dialogClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                popupHelper.dismiss();
            }
        };

        filterAll.setOnClickListener(dialogClickListener);
        filterWork.setOnClickListener(dialogClickListener);
        filterShuoShuo.setOnClickListener(dialogClickListener);
        if (status == 1) {
            filterAll.setTextColor(Color.parseColor(StringCipher.decrypt("")));
            iv_ok1.setVisibility(View.VISIBLE);
        } else if (status == 2) {
            filterWork.setTextColor(Color.parseColor(StringCipher.decrypt("")));
            iv_ok2.setVisibility(View.VISIBLE);
        } else if (status == 3) {
            filterShuoShuo.setTextColor(Color.parseColor(StringCipher.decrypt("")));
            iv_ok3.setVisibility(View.VISIBLE);
        }
        popupHelper.showAsDropDown(anchor);
    }

    private static void openAppSettings(Object object, boolean needManageStoragePermisson) {
        AppConstants.settingsOpened = true;
        Activity activity = null;
        if (object instanceof Activity) {
            activity = (Activity) object;
        } else if (object instanceof Fragment) {
            activity = ((Fragment) object).getActivity();
        }
        if (activity != null) {
            if (needManageStoragePermisson && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                PermissionDialogs.requestManageStoragePermission(activity);
            } else {
                AppConstants.settingsOpened = true;
                Intent intent = new Intent(StringCipher.decrypt(""));
                Uri uri = Uri.fromParts(StringCipher.decrypt(""), activity.getPackageName(), null);
                intent.setData(uri);
                int reqCode = 655;
                if (needManageStoragePermisson) {
                    reqCode = 654;
                }
                activity.startActivityForResult(intent, reqCode);
            }
        }
    }
}
