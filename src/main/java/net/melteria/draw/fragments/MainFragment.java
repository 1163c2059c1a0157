package net.melteria.draw.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bravinex.filepicker.filepicker.FilePickerActivity;
import com.bravinex.filepicker.filepicker.model.FileEntity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tendcloud.tenddata.TalkingDataSDK;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.melteria.draw.R;
import net.melteria.draw.activities.CourseSquareActivity;
import net.melteria.draw.activities.DraftActivity;
import net.melteria.draw.activities.DrawIdeaActivity;
import net.melteria.draw.activities.MPRoomListActivity;
import net.melteria.draw.activities.MainActivity;
import net.melteria.draw.activities.PaintActivity;
import net.melteria.draw.activities.RecentDelDraftActivity;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.enums.NextStepType;
import net.melteria.draw.enums.VerifyLinkSource;
import net.melteria.draw.paint.DRAFT_OPT_TYPE;
import net.melteria.draw.paint.model.DrawInfo;
import net.melteria.draw.paint.model.PaintVariables;
import net.melteria.draw.theme.ThemeSwitcher;
import net.melteria.draw.theme.UiMode;
import net.melteria.draw.theme.fragment.BaseFragment;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.JsonUtils;
import net.melteria.draw.utils.PermissionDialogs;
import net.melteria.draw.utils.PermissionUtils;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.VipUtils;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.view.MaskImageView;
import net.melteria.draw.view.PopupHelper;
import net.melteria.draw.view.ScrollTrigger;

import picker.FilePickerConfig;

import util.common.DensityUtil;

import app.collect.LoginGuard;

import app.state.AppConstants;
import app.state.AppState;

import event.RefreshDrawIdeaTagEvent;

import app.database.DraftImporter;
import app.database.DeepLinkRouter;

import theme.DrawableFactory;
import theme.ThemeUtils;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.crypto.StringCipher;

public class MainFragment extends BaseFragment implements View.OnClickListener, ScrollTrigger {
    private static final int PERMISSION_REQUEST_CODE = 1111;
    private static final int PERMISSION_IMPORT_REQUEST_CODE = 1112;
    private static final int LOGIN_REQUEST_CODE = 1113;
    private static final int IMPORT_SAVE_DRAFT_CODE = 1110;
    private LocalDraft2Fragment localFragment;
    private CloudDraft2Fragment cloudFragment;
    private TextView localTab;
    private TextView cloudTab;
    private ImageView moreButton;
    private ViewPager viewPager;
    private View topRightOpt;
    public TextView selectAllText;
    public TextView cancelText;
    private View optLayout;
    private View shadowTop;
    private TextView exportDraftText;
    private TextView moveDraftText;
    private TextView renameDraftText;
    private TextView deleteDraftText;
    private TextView uploadDraftText;
    private TextView sendDraftText;
    private TextView moveDraftSureText;
    private View cloudOptLayout;
    private View cloudDeleteDraftView;
    private MainActivity activity;
    private View rootView;
    private ThemeSwitcher.ThemeBuilder themeBuilder;
    private SmartRefreshLayout refreshLayout;
    //绘制
    private View startDrawView;
    private View drawView;
    private View multiDrawView;//多人绘画
    private View courseView;
    private View belmeVo;
    private TextView titleText;
    private TextView drawText;
    private TextView tvNulti;
    private TextView courseText;
    private TextView drawIdeaText;
    private TextView drawIdeaTagText;

    private ImageView drawIcon;
    private ImageView courseIcon;
    //多人绘画
    private ImageView multiDrawIcon;
    private ImageView drawIdeaIcon;
    private View bannerParent;
    private List<String> linkUrls = new ArrayList<>();
    private List<String> bannerTitles = new ArrayList<>();
    private List<net.melteria.draw.model.result.Banner> banners;
    private Banner bannerView;
    private MaskImageView bannerMask;
    private int tabMode = 0;
    private NextStepType nextStepType = NextStepType.NONE;
    private ProgressDialog progressDialog;

    private void updateTopOpt(DRAFT_OPT_TYPE optType) {
        if (optType == DRAFT_OPT_TYPE.SEND) {
            topRightOpt.setVisibility(View.GONE);
        } else {
            topRightOpt.setVisibility(View.VISIBLE);
        }
        moreButton.setVisibility(View.GONE);
    }

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    private void updateDraftOptions(DRAFT_OPT_TYPE type) {
        localFragment.setOptType(type, type != DRAFT_OPT_TYPE.MOVE);
        if (type != DRAFT_OPT_TYPE.UPLOAD && type != DRAFT_OPT_TYPE.MOVE) {
            selectAllText.setVisibility(View.VISIBLE);
        } else {
            selectAllText.setVisibility(View.GONE);
        }
        setTopSelectMode(true);
        setOptLayoutVisible(true);
        exportDraftText.setVisibility(View.GONE);
        moveDraftText.setVisibility(View.GONE);
        renameDraftText.setVisibility(View.GONE);
        deleteDraftText.setVisibility(View.GONE);
        uploadDraftText.setVisibility(View.GONE);
        sendDraftText.setVisibility(View.GONE);
        moveDraftSureText.setVisibility(View.GONE);
        updateSelectedCount(0);

        if (type == DRAFT_OPT_TYPE.MANAGE) {
            exportDraftText.setVisibility(View.VISIBLE);
            moveDraftText.setVisibility(View.VISIBLE);
            renameDraftText.setVisibility(View.VISIBLE);
            deleteDraftText.setVisibility(View.VISIBLE);
        } else if (type == DRAFT_OPT_TYPE.DELETE) {
            deleteDraftText.setVisibility(View.VISIBLE);
        } else if (type == DRAFT_OPT_TYPE.SEND) {
            sendDraftText.setVisibility(View.VISIBLE);
        } else if (type == DRAFT_OPT_TYPE.UPLOAD || type == DRAFT_OPT_TYPE.UPLOAD_NEW || type == DRAFT_OPT_TYPE.UPLOAD_MODIFIED) {
            uploadDraftText.setVisibility(View.VISIBLE);
            if (type == DRAFT_OPT_TYPE.UPLOAD) {
                selectAllText.setVisibility(View.GONE);
            }
        } else if (type == DRAFT_OPT_TYPE.MOVE) {
            selectAllText.setVisibility(View.GONE);
            moveDraftSureText.setVisibility(View.VISIBLE);
        }
    }

    private void showDraftMoreMenu() {
        View moreMenuView = LayoutInflater.from(activity).inflate(R.layout.draft_more_layout, null);
        final PopupHelper popupWindow = new PopupHelper.PopupBuilder(activity)
                .setContentView(moreMenuView).setDimBackground(false).setDimAlpha(1.0F).setFocusable(true)
                .setOutsideTouchable(true).setTouchOutsideDismiss(true).build()
                .showAsDropDown(moreButton, 0, 0);
        View importDraftMenu = moreMenuView.findViewById(R.id.import_draft);
        View uploadMenu = moreMenuView.findViewById(R.id.upload_draft);
        View createFolderMenu = moreMenuView.findViewById(R.id.create_folder);
        View createDraftMenu = moreMenuView.findViewById(R.id.create_draft);
        View selectMenu = moreMenuView.findViewById(R.id.select_draft);
        View sortMenu = moreMenuView.findViewById(R.id.draft_sort);
        View recentDelMenu = moreMenuView.findViewById(R.id.recent_del);
        View saveInfoMenu = moreMenuView.findViewById(R.id.save_info);
        View v1 = moreMenuView.findViewById(R.id.view_divider1);
        View v2 = moreMenuView.findViewById(R.id.view_divider2);
        View v3 = moreMenuView.findViewById(R.id.view_divider3);
        View v4 = moreMenuView.findViewById(R.id.view_divider4);
        View v5 = moreMenuView.findViewById(R.id.view_divider5);
        View v6 = moreMenuView.findViewById(R.id.view_divider6);
        View v7 = moreMenuView.findViewById(R.id.view_divider7);
        int visibility = isLocalTabSelected() ? View.VISIBLE : View.GONE;
        importDraftMenu.setVisibility(visibility);
        uploadMenu.setVisibility(visibility);
        createFolderMenu.setVisibility(visibility);
        createDraftMenu.setVisibility(visibility);
        sortMenu.setVisibility(visibility);
        recentDelMenu.setVisibility(visibility);
        saveInfoMenu.setVisibility(visibility);
        v1.setVisibility(visibility);
        v2.setVisibility(visibility);
        v3.setVisibility(visibility);
        v4.setVisibility(visibility);
        v5.setVisibility(visibility);
        v6.setVisibility(visibility);
        v7.setVisibility(visibility);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                switch (v.getId()) {
                    case R.id.import_draft:
                        if (isLocalTabSelected()) {
                            PermissionUtils.requestStoragePermissions(activity, new PermissionUtils.PermissionCallback() {
                                @Override
                                public void onPermissionGranted() {
                                    openFilePicker();
                                }

                                @Override
                                public void onPermissionDenied(String[] permissions) {
                                    String rational = StringCipher.decrypt("");
                                    PermissionDialogs.requestStoragePermission(activity, rational, PERMISSION_IMPORT_REQUEST_CODE, null);
                                }
                            });
                        }
                        break;
                    case R.id.create_folder:
                        if (isLocalTabSelected() && localFragment != null) {
                            localFragment.showCreateFolderDialog();
                        }
                        break;
                    case R.id.create_draft:
                        if (isLocalTabSelected() && localFragment != null) {
                            PaintVariables paintVariables = new PaintVariables();
                            paintVariables.setLoadMode(1).setFixDraft(false)
                                    .setParentFolderId(getParentFolderId()).setActiveId(-1).setActiveName("");
                            PaintActivity.start(activity, null, paintVariables);
                        }
                        break;
                    case R.id.select_draft:
                        enterSelectMode();
                        break;
                    case R.id.draft_sort:
                        if (isLocalTabSelected() && localFragment != null) {
                            int sort = AppPreferences.getIntByKey(StringCipher.decrypt(""), DraftActivity.DRAFT_SORT_TYPE.TIME.ordinal());
                            CommonDialog.Builder builder = new CommonDialog.Builder(activity);
                            View view = LayoutInflater.from(activity).inflate(R.layout.draft_sort_layout, null);
                            final View sortTimeView = view.findViewById(R.id.sort_time_view);
                            final View sortSizeView = view.findViewById(R.id.sort_size_view);
                            final View sortNameView = view.findViewById(R.id.sort_name_view);
                            final View sortTimeSelected = view.findViewById(R.id.sort_time_iv);
                            final View sortSizeSelected = view.findViewById(R.id.sort_size_iv);
                            final View sortNameSelected = view.findViewById(R.id.sort_name_iv);
                            sortTimeSelected.setVisibility(View.GONE);
                            sortSizeSelected.setVisibility(View.GONE);
                            sortNameSelected.setVisibility(View.GONE);

                            if (sort == DraftActivity.DRAFT_SORT_TYPE.TIME.ordinal()) {
                                sortTimeSelected.setVisibility(View.VISIBLE);
                            } else if (sort == DraftActivity.DRAFT_SORT_TYPE.SIZE.ordinal()) {
                                sortSizeSelected.setVisibility(View.VISIBLE);
                            } else {
                                sortNameSelected.setVisibility(View.VISIBLE);
                            }
                            final CommonDialog sortDialog = builder.setMessageView(view).setCanceledOnTouchOutside(true)
                                    .setCancelable(true).setContentPadded(false).setLayoutMode(DensityUtil.dpToPx(40.0F))
                                    .create();
                            sortDialog.show();
                            View.OnClickListener listener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    int sort = AppPreferences.getIntByKey(StringCipher.decrypt(""), DraftActivity.DRAFT_SORT_TYPE.TIME.ordinal());
                                    DraftActivity.DRAFT_SORT_TYPE newSort;
                                    switch (v.getId()) {
                                        case R.id.sort_size_view:
                                            newSort = DraftActivity.DRAFT_SORT_TYPE.SIZE;
                                            break;
                                        case R.id.sort_name_view:
                                            newSort = DraftActivity.DRAFT_SORT_TYPE.NAME;
                                            break;
                                        case R.id.sort_time_view:
                                        default:
                                            newSort = DraftActivity.DRAFT_SORT_TYPE.TIME;
                                            break;
                                    }
                                    if (newSort.ordinal() != sort) {
                                        AppPreferences.setIntByKey(StringCipher.decrypt(""), newSort.ordinal());
                                        sortTimeSelected.setVisibility(View.GONE);
                                        sortSizeSelected.setVisibility(View.GONE);
                                        sortNameSelected.setVisibility(View.GONE);
                                        if (newSort == DraftActivity.DRAFT_SORT_TYPE.TIME) {
                                            sortTimeSelected.setVisibility(View.VISIBLE);
                                        } else if (newSort == DraftActivity.DRAFT_SORT_TYPE.SIZE) {
                                            sortSizeSelected.setVisibility(View.VISIBLE);
                                        } else {
                                            sortNameSelected.setVisibility(View.VISIBLE);
                                        }
                                        localFragment.sortDrafts(newSort, true, true);
                                    }
                                    sortDialog.dismiss();
                                }
                            };
                            sortTimeView.setOnClickListener(listener);
                            sortSizeView.setOnClickListener(listener);
                            sortNameView.setOnClickListener(listener);
                        }
                        break;
                    case R.id.upload_draft:
                        if (LoginGuard.requireLogin(getActivity())) {
                            return;
                        }
                        if (!VipUtils.isVip()) {
                            VipUtils.showVipPrompt(activity, 13);
                            return;
                        }
                        if (isLocalTabSelected() && localFragment != null) {
                            updateTopOpt(DRAFT_OPT_TYPE.UPLOAD);
                            updateDraftOptions(DRAFT_OPT_TYPE.UPLOAD);
                        }
                        break;
                    case R.id.recent_del:
                        RecentDelDraftActivity.start4(activity);
                        break;
                    case R.id.save_info:
                        String memoryInfo = ResourceHelper.getString(R.string.draft_storage_size);
                        DeviceUtils.StorageInfo storageInfo = AppState.storageInfo;
                        memoryInfo = String.format(memoryInfo, storageInfo.description, FileHelper.formatSize(storageInfo.usedBytes));
                        new CommonDialog.Builder(activity).setMessage(memoryInfo).setMiddleButton(R.string.got_it, null).create().show();
                        break;
                }
            }
        };
        importDraftMenu.setOnClickListener(clickListener);
        uploadMenu.setOnClickListener(clickListener);
        createFolderMenu.setOnClickListener(clickListener);
        createDraftMenu.setOnClickListener(clickListener);
        selectMenu.setOnClickListener(clickListener);
        sortMenu.setOnClickListener(clickListener);
        recentDelMenu.setOnClickListener(clickListener);
        saveInfoMenu.setOnClickListener(clickListener);
    }

    private void refreshCurrentDraftList() {
        if (isLocalTabSelected() && localFragment != null) {
            localFragment.clearSelection();
        } else if (!isLocalTabSelected() && cloudFragment != null) {
            cloudFragment.resetOptType();
        }
    }

    private void setTopSelectMode(boolean topSelectMode) {
        if (!topSelectMode) {
            selectAllText.setText(ResourceHelper.getString(R.string.select_all));
            selectAllText.setSelected(false);
            optLayout.setVisibility(View.GONE);
            cloudOptLayout.setVisibility(View.GONE);
        }
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setTabBarHidden(topSelectMode);
        }
    }

    private void importDraftFile(String source) {
        String targetPath = FileHelper.getDraftDir();
        if (targetPath == null) {
            return;
        }
        progressDialog = PermissionDialogs.showProgressDialog(activity, new PermissionDialogs.ProgressDialogOptions()
                .message(StringCipher.decrypt("")).cancelable(false).canceledOnTouchOutside(false));
        final String parentId = getParentFolderId();
        DraftImporter.importDrafts(true, null, source, targetPath, new DraftImporter.ExportListener() {
            @Override
            public void onResult(final List<DrawInfo> drawInfos, List<String> paths, final int code, final String msg) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            ToastHelper.show(String.format(ResourceHelper.getString(R.string.import_draft_success),
                                    drawInfos.size()), ToastHelper.ToastType.SUCCESS);
                        } else {
                            String message = String.format(ResourceHelper.getString(R.string.import_draft_fail_info),
                                    drawInfos.size(), code, msg);
                            new AlertDialog.Builder(activity).setCancelable(false).setTitle(ResourceHelper.getString(R.string.hint))
                                    .setMessage(message).setPositiveButton(ResourceHelper.getString(R.string.ok),
                                    (dialogInterface, i) -> dialogInterface.dismiss()).create().show();
                        }
                        if (localFragment != null) {
                            localFragment.setDrafts(drawInfos);
                        }
                    }
                });
            }

            @Override
            public void onComplete() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
            }
        }, true, parentId, true);
    }

    private void handleNextStep(final int step, final List<String> deniedPermissions) {
        if (step == NextStepType.NEW_DRAW.ordinal()) {//新建--draw_view
            PaintVariables paintVariables = new PaintVariables();
            paintVariables.setLoadMode(1).setFixDraft(false).setActiveId(-1).setActiveName("");
            PaintActivity.start(activity, null, paintVariables);
        } else if (step == NextStepType.MULTI_DRAW.ordinal()) {//多人绘画
            if (AppState.currentUser.hasLogin()) {
                Intent intent = new Intent(activity, MPRoomListActivity.class);
                activity.startActivity(intent);
            } else {
                LoginGuard.requireLogin(getActivity());
            }
        } else if (step == NextStepType.COURSE.ordinal()) { //课程
            CourseSquareActivity.launch(getActivity());
        } else if (step == NextStepType.MORE.ordinal()) {//打开更多
            showDraftMoreMenu();
        } else if (step == NextStepType.DRAW_IDEA.ordinal()) {
            if (AppState.currentUser.hasLogin()) {
                DrawIdeaActivity.start(getActivity(), StringCipher.decrypt(""));
            } else {
                LoginGuard.requireLogin(getActivity());
            }
        } else if (step == NextStepType.LOCAL_DRAFT.ordinal()) {
            if (localFragment != null) {
                localFragment.onPermissionsGranted(step, deniedPermissions);
            }
        }
    }

    private boolean isLocalTabSelected() {
        return viewPager.getCurrentItem() == 0;
    }

    private void updateTabTitleStyles() {
        if (viewPager.getCurrentItem() == 0) {
            localTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            cloudTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            localTab.setTextColor(ThemeUtils.resolveContextAttr(getActivity(), R.attr.title_selected_color).data);
            cloudTab.setTextColor(ThemeUtils.resolveContextAttr(getActivity(), R.attr.title_selected_color).data);
        } else {
            localTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            cloudTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            localTab.setTextColor(ThemeUtils.resolveContextAttr(getActivity(), R.attr.title_selected_color).data);
            cloudTab.setTextColor(ThemeUtils.resolveContextAttr(getActivity(), R.attr.title_selected_color).data);
        }
    }

    private void updateOptBackground() {
        Drawable drawable = DrawableFactory
                .solidRoundDrawable(ScreenUtils.dpToPx(8.0F), ThemeUtils.resolveContextAttr(activity, R.attr.item_clor).data);
        if (startDrawView != null) {
            startDrawView.setBackground(drawable);
            drawView.setBackground(null);
            multiDrawView.setBackground(null);
            courseView.setBackground(null);
            belmeVo.setBackground(null);
            drawView.setBackgroundColor(ResourceHelper.getColor(R.color.transparent));
            multiDrawView.setBackgroundColor(ResourceHelper.getColor(R.color.transparent));
            courseView.setBackgroundColor(ResourceHelper.getColor(R.color.transparent));
            belmeVo.setBackgroundColor(ResourceHelper.getColor(R.color.transparent));
        } else {
            drawView.setBackground(drawable);
            multiDrawView.setBackground(drawable);
            courseView.setBackground(drawable);
            belmeVo.setBackground(drawable);
        }
    }

    private void updateUiModeSelection(int value, boolean fromBuilder) {
        boolean isDarkMode = fromBuilder ? value == UiMode.DARK.ordinal() : value == activity.getThemeIdByUiMode(UiMode.DARK.ordinal());
        if (isDarkMode) {
            drawIcon.setSelected(true);
            multiDrawIcon.setSelected(true);
            courseIcon.setSelected(true);
            drawIdeaIcon.setSelected(true);
        } else {
            drawIcon.setSelected(false);
            multiDrawIcon.setSelected(false);
            courseIcon.setSelected(false);
            drawIdeaIcon.setSelected(false);
        }
    }

    private void updateBannerHeight() {
        int height = (int) ((AppState.screenWidth - ScreenUtils.dpToPx(20.0F)) * 0.375F);
        ViewGroup.LayoutParams layoutParams = bannerView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.height = height;
        bannerView.setLayoutParams(layoutParams);
    }

    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (requestCode == PERMISSION_REQUEST_CODE || requestCode == PERMISSION_IMPORT_REQUEST_CODE) {
            String strMsg = ResourceHelper.getString(R.string.sd_write_permission_rational);
            PermissionDialogs.requestPermissions(activity, perms, strMsg);
        }
    }

    @Override
    protected void initViews() {
        drawView.setOnClickListener(this);
        multiDrawView.setOnClickListener(this);
        belmeVo.setOnClickListener(this);
        courseView.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        localTab.setOnClickListener(this);
        cloudTab.setOnClickListener(this);
        selectAllText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        exportDraftText.setOnClickListener(this);
        moveDraftText.setOnClickListener(this);
        renameDraftText.setOnClickListener(this);
        deleteDraftText.setOnClickListener(this);
        uploadDraftText.setOnClickListener(this);
        sendDraftText.setOnClickListener(this);
        moveDraftSureText.setOnClickListener(this);
        cloudOptLayout.setOnClickListener(this);
        cloudDeleteDraftView.setOnClickListener(this);
        bannerView.setOnBannerListener(new OnBannerListener<String>() {
            @Override
            public void OnBannerClick(String url, int position) {
                if (linkUrls.size() > 0 && position < linkUrls.size()) {
                    Map<String, Object> map = new HashMap<>();
                    map.put(StringCipher.decrypt(""), bannerTitles.get(position));
                    TalkingDataSDK.onEvent(activity, StringCipher.decrypt(""), 0.0, map);
                    if (!TextUtils.isEmpty(linkUrls.get(position))) {
                        boolean opened = DeepLinkRouter.openLinkFromString(activity, linkUrls.get(position), bannerTitles.get(position), VerifyLinkSource.BANNER);
                        if (!opened) {
                            ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
                        }
                    }
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateTabTitleStyles();
                refreshCurrentDraftList();
                setTopSelectMode(false);
                moreButton.setVisibility(View.VISIBLE);
                topRightOpt.setVisibility(View.GONE);
                if (localFragment != null) {
                    localFragment.refreshIfChanged();
                }
                if (cloudFragment != null) {
                    cloudFragment.refreshIfNeeded();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initData() {
        loadBanners(AppConstants.bannersLoaded);
        viewPager.setAdapter(new MainPagerAdapter(getChildFragmentManager()));
    }

    @Override
    protected void bindViews(View view) {
        activity = (MainActivity) getActivity();
        rootView = view;
        themeBuilder = new ThemeSwitcher.ThemeBuilder(getActivity());
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        localTab = (TextView) view.findViewById(R.id.tv_local);
        cloudTab = (TextView) view.findViewById(R.id.tv_cloud);
        moreButton = (ImageView) view.findViewById(R.id.iv_more);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        topRightOpt = view.findViewById(R.id.top_right_opt);
        selectAllText = (TextView) view.findViewById(R.id.top_sel_all);
        cancelText = (TextView) view.findViewById(R.id.top_cancel);
        cloudOptLayout = view.findViewById(R.id.cloud_opt_layout);
        cloudDeleteDraftView = view.findViewById(R.id.cloud_delete_draft);

        optLayout = view.findViewById(R.id.opt_layout);
        shadowTop = view.findViewById(R.id.shadow_top);
        exportDraftText = (TextView) view.findViewById(R.id.export_draft);
        moveDraftText = (TextView) view.findViewById(R.id.move_draft_to);
        renameDraftText = (TextView) view.findViewById(R.id.rename_draft);
        deleteDraftText = (TextView) view.findViewById(R.id.delete_draft);
        uploadDraftText = (TextView) view.findViewById(R.id.upload_draft);
        sendDraftText = (TextView) view.findViewById(R.id.send_draft);
        moveDraftSureText = (TextView) view.findViewById(R.id.move_draft_sure);
        bannerParent = view.findViewById(R.id.banner_parent);
        bannerView = (Banner) view.findViewById(R.id.banner_view);
        bannerMask = (MaskImageView) view.findViewById(R.id.banner_mask);

        if (DeviceUtils.isTablet(activity)) {
            ViewStub viewStub = (ViewStub) view.findViewById(R.id.header_pad_viewstub);
            View headView = viewStub.inflate();
            startDrawView = headView.findViewById(R.id.start_draw_view);
            drawView = headView.findViewById(R.id.draw_view);
            multiDrawView = headView.findViewById(R.id.multi_draw_view);
            courseView = headView.findViewById(R.id.course_view);
            belmeVo = headView.findViewById(R.id.draw_idea_view);
            titleText = (TextView) headView.findViewById(R.id.tv_title);
            drawText = (TextView) headView.findViewById(R.id.tv_draw);
            tvNulti = (TextView) headView.findViewById(R.id.tv_nulti_draw);
            courseText = (TextView) headView.findViewById(R.id.tv_course);
            drawIdeaText = (TextView) headView.findViewById(R.id.tv_draw_idea);
            drawIdeaTagText = (TextView) headView.findViewById(R.id.tv_draw_idea_tag);
            drawIcon = (ImageView) headView.findViewById(R.id.iv_draw);
            multiDrawIcon = (ImageView) headView.findViewById(R.id.iv_multi_draw);
            courseIcon = (ImageView) headView.findViewById(R.id.iv_course);
            drawIdeaIcon = (ImageView) headView.findViewById(R.id.iv_draw_idea);
        } else {
            ViewStub viewStub = (ViewStub) view.findViewById(R.id.header_phone_viewstub);
            View headView = viewStub.inflate();
            drawView = headView.findViewById(R.id.draw_view);
            multiDrawView = headView.findViewById(R.id.multi_draw_view);
            courseView = headView.findViewById(R.id.course_view);
            belmeVo = headView.findViewById(R.id.draw_idea_view);
            titleText = (TextView) headView.findViewById(R.id.tv_title);
            drawText = (TextView) headView.findViewById(R.id.tv_draw);
            tvNulti = (TextView) headView.findViewById(R.id.tv_nulti_draw);
            courseText = (TextView) headView.findViewById(R.id.tv_course);
            drawIdeaText = (TextView) headView.findViewById(R.id.tv_draw_idea);
            drawIdeaTagText = (TextView) headView.findViewById(R.id.tv_draw_idea_tag);
            drawIcon = (ImageView) headView.findViewById(R.id.iv_draw);
            multiDrawIcon = (ImageView) headView.findViewById(R.id.iv_multi_draw);
            courseIcon = (ImageView) headView.findViewById(R.id.iv_course);
            drawIdeaIcon = (ImageView) headView.findViewById(R.id.iv_draw_idea);
        }
        bannerView.setLoopTime(5000);
        drawIdeaTagText.setVisibility(AppState.isInitialized ? View.VISIBLE : View.GONE);
        themeBuilder.addView(optLayout, R.attr.tabbar_bg_color)
                .addViews(R.attr.bg_color, refreshLayout, view)
                .addTextViews(R.attr.name_text_color, titleText, drawText, tvNulti, courseText, drawIdeaText)
                .addTextViews(R.attr.item_text_color, exportDraftText, moveDraftText, renameDraftText,
                        deleteDraftText, uploadDraftText, sendDraftText, moveDraftSureText)
                .addTextViews(R.attr.main_opt_title_color, selectAllText, cancelText)
                .addMaskImageView(bannerMask)
                .addViewsAlt(R.attr.setting_arrow_color, moreButton);
        updateUiModeSelection(getThemeIdForMode(ThemeHelper.getCurrentThemeId()), true);
        updateOptBackground();
        refreshLayout.setPadding(0, getStatusBarHeight(), 0, 0);
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        loadBanners(false);
        refreshLayout.setPadding(0, getStatusBarHeight(), 0, 0);
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        refreshLayout.setPadding(0, getStatusBarHeight(), 0, 0);
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    protected void onThemeChanged(Resources.Theme theme, int uiMode) {
        if (themeBuilder != null) {
            themeBuilder.build().applyUiMode(uiMode);
        }
        exitSelectMode();
        updateTabTitleStyles();
        updateUiModeSelection(uiMode, false);
        updateOptBackground();
        refreshLayout.setPadding(0, getStatusBarHeight(), 0, 0);
    }

    public void setOptLayoutVisible(boolean isOptState) {
        if (optLayout != null) {
            optLayout.setVisibility(isOptState ? View.VISIBLE : View.GONE);
            shadowTop.setVisibility(isOptState ? View.VISIBLE : View.GONE);
        }
    }

    public void enterSelectMode() {
        if (isLocalTabSelected() && localFragment != null) {
            updateTopOpt(DRAFT_OPT_TYPE.MANAGE);
            updateDraftOptions(DRAFT_OPT_TYPE.MANAGE);
        } else if (!isLocalTabSelected() && cloudFragment != null) {
            if (!AppState.currentUser.hasLogin()) {
                new CommonDialog.Builder(getActivity()).setMessage(R.string.no_login_goto_login).setCancelButton(R.string.cancel, null)
                        .setSureButton(R.string.go_to_login, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                LoginGuard.requireLoginForResult(getActivity(), LOGIN_REQUEST_CODE);
                            }
                        }).create().show();
            } else {
                updateTopOpt(DRAFT_OPT_TYPE.DELETE);
                cloudFragment.setOptType(DRAFT_OPT_TYPE.DELETE);
            }
        }
    }

    public void setCloudOptVisible(boolean visible) {
        if (cloudOptLayout != null) {
            setTopSelectMode(visible);
            cloudOptLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            shadowTop.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void onRequestResult(int requestCode, @NonNull List<String> perms) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (isLocalTabSelected() && localFragment != null) {
                localFragment.initCurStorage();
            }
        } else if (requestCode == PERMISSION_IMPORT_REQUEST_CODE) {
            openFilePicker();
        } else {
            handleNextStep(requestCode, perms);//重新权限返回
        }
    }

    public void openFilePicker() {
        FilePickerConfig.getInstance().getOptions().setMaxCount(1);
        Intent intent = new Intent(activity, FilePickerActivity.class);
        startActivityForResult(intent, IMPORT_SAVE_DRAFT_CODE);
    }

    @Override
    public void onTrigger() {

    }

    public void onRetry() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_more:
            case R.id.draw_view:
            case R.id.multi_draw_view:
            case R.id.course_view:
            case R.id.draw_idea_view:
                String errorHint = StringCipher.decrypt("");
                if (view.getId() == R.id.draw_view) {
                    TalkingDataSDK.onEvent(activity, StringCipher.decrypt(""), 0.0, null);
                    nextStepType = NextStepType.NEW_DRAW;
                } else if (view.getId() == R.id.multi_draw_view) {
                    TalkingDataSDK.onEvent(activity, StringCipher.decrypt(""), 0.0, null);
                    nextStepType = NextStepType.MULTI_DRAW;
                    errorHint = StringCipher.decrypt("");
                } else if (view.getId() == R.id.course_view) {
                    TalkingDataSDK.onEvent(activity, StringCipher.decrypt(""), 0.0, null);
                    nextStepType = NextStepType.COURSE;
                    errorHint = StringCipher.decrypt("");
                } else if (view.getId() == R.id.iv_more) {
                    nextStepType = NextStepType.MORE;
                    errorHint = StringCipher.decrypt("");
                } else if (view.getId() == R.id.draw_idea_view) {
                    Map<String, Object> params = new HashMap<>();
                    params.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
                    TalkingDataSDK.onEvent(activity, StringCipher.decrypt(""), 0.0, params);
                    errorHint = StringCipher.decrypt("");
                    nextStepType = NextStepType.DRAW_IDEA;
                }
                final String rational = errorHint;
                PermissionUtils.requestStoragePermissions(getContext(), new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        handleNextStep(nextStepType.ordinal(), Arrays.asList(PermissionUtils.storagePermissions));
                    }

                    @Override
                    public void onPermissionDenied(String[] permissions) {
                        PermissionDialogs.requestStoragePermission(getActivity(), rational, nextStepType.ordinal(), null);
                    }
                });
                break;
            case R.id.top_sel_all:
                boolean selected = view.isSelected();
                boolean selectAll = true;
                if (isLocalTabSelected() && localFragment != null) {
                    selectAll = localFragment.getLastPosition() != 0;
                    if (selectAll) {
                        localFragment.setSelectable(selected);
                    }
                } else if (!isLocalTabSelected() && cloudFragment != null) {
                    selectAll = cloudFragment.getDraftCount() != 0;
                    if (selectAll) {
                        cloudFragment.setAllChecked(selected);
                    }
                }
                if (selectAll) {
                    selectAllText.setText(selected ? ResourceHelper.getString(R.string.select_all) : ResourceHelper.getString(R.string.cancel_select_all));
                    selectAllText.setSelected(!selected);
                } else {
                    ToastHelper.showRes(R.string.no_data, ToastHelper.ToastType.WARNING);
                }
                break;
            case R.id.top_cancel:
                exitSelectMode();
                break;
            case R.id.export_draft:
            case R.id.move_draft_to:
            case R.id.rename_draft:
            case R.id.delete_draft:
            case R.id.upload_draft:
            case R.id.send_draft:
            case R.id.move_draft_sure:
                if (view.getId() == R.id.move_draft_to) {
                    updateDraftOptions(DRAFT_OPT_TYPE.MOVE);
                } else {
                    exitSelectMode();
                }
                if (localFragment != null) {
                    localFragment.onActionClick(view);
                }
                break;
            case R.id.tv_cloud:
                viewPager.setCurrentItem(1, true);
                break;
            case R.id.tv_local:
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.cloud_delete_draft:
                if (cloudFragment != null) {
                    cloudFragment.confirmDeleteSelected();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshDrawIdeaTag(RefreshDrawIdeaTagEvent event) {
        if (drawIdeaTagText != null) {
            drawIdeaTagText.setVisibility(View.VISIBLE);
        }
    }

    public void refreshCloudDrafts() {
        if (cloudFragment != null) {
            cloudFragment.loadPendingLogin();
        }
    }

    public void exitSelectMode() {
        refreshCurrentDraftList();
        topRightOpt.setVisibility(View.GONE);
        moreButton.setVisibility(View.VISIBLE);
        setTopSelectMode(false);
    }

    public boolean handleBackPressed() {
        if (isLocalTabSelected() && localFragment != null) {
            return localFragment.onBackPressed();
        }
        return false;
    }

    public void updateSelectedCount(int count) {
        boolean enable = count == 1;
        int color = ThemeUtils.resolveContextAttr(getActivity(),
                enable ? R.attr.item_text_color : R.attr.time_text_color).data;
        renameDraftText.setTextColor(color);
        renameDraftText.setEnabled(enable);

        boolean canTapOther = count > 0;
        color = ThemeUtils.resolveContextAttr(getActivity(), canTapOther ? R.attr.item_text_color : R.attr.time_text_color).data;
        exportDraftText.setTextColor(color);
        moveDraftText.setTextColor(color);
        deleteDraftText.setTextColor(color);
        uploadDraftText.setTextColor(color);
        sendDraftText.setTextColor(color);
        exportDraftText.setEnabled(canTapOther);
        moveDraftText.setEnabled(canTapOther);
        deleteDraftText.setEnabled(canTapOther);
        uploadDraftText.setEnabled(canTapOther);
        sendDraftText.setEnabled(canTapOther);

        String countTip = "";
        if (count > 0) {
            countTip = StringCipher.decrypt("") + count + StringCipher.decrypt("");
        }
        String uploadTip = ResourceHelper.getString(R.string.upload) + countTip;
        uploadDraftText.setText(uploadTip);
        String sendTip = ResourceHelper.getString(R.string.send) + countTip;
        sendDraftText.setText(sendTip);
    }

    public void updateSelectAllText(boolean selected) {
        selectAllText.setText(selected ? ResourceHelper.getString(R.string.cancel_select_all)
                : ResourceHelper.getString(R.string.select_all));
        selectAllText.setSelected(selected);
    }

    public void loadBanners(boolean reloadFromNetOnly) {
        if (bannerView == null) {
            return;
        }
        if (reloadFromNetOnly) {
            if (AppState.bannerList != null && AppState.bannerList.size() > 0) {
                banners = AppState.bannerList;
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < banners.size(); i++) {
                    net.melteria.draw.model.result.Banner banner = banners.get(i);
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put(StringCipher.decrypt(""), banner.getId());
                        jsonObject.put(StringCipher.decrypt(""), banner.getLinkUrl());
                        jsonObject.put(StringCipher.decrypt(""), banner.getName());
                        jsonObject.put(StringCipher.decrypt(""), banner.getPicUrl());
                        jsonObject.put(StringCipher.decrypt(""), banner.getTypeId());
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                JsonUtils.writeJson(FileHelper.getBannerCachePath(), jsonArray.toString());
            }
        } else {
            if (banners == null || banners.size() == 0) {
                String localJson = JsonUtils.readJson(FileHelper.getBannerCachePath(), String.class);
                if (!TextUtils.isEmpty(localJson)) {
                    banners = JsonUtils.parseList(localJson, net.melteria.draw.model.result.Banner.class);
                }
            }
        }
        if (banners != null && banners.size() > 0) {
            updateBannerHeight();
        }
        if (banners != null && banners.size() > 0) {
            List<String> bannerImags = new ArrayList<>();
            bannerTitles.clear();
            linkUrls.clear();
            for (int j = 0; j < banners.size(); j++) {
                net.melteria.draw.model.result.Banner model = banners.get(j);
                bannerImags.add(model.getPicUrl());
                bannerTitles.add(model.getName());
                linkUrls.add(model.getLinkUrl());
            }
            bannerView.setAdapter(new BannerImageAdapter<String>(bannerImags) {
                @Override
                public void onBindView(BannerImageHolder holder, String url, int position, int size) {
                    try {
                        GlideUtil.with(holder.imageView).load(url).into(holder.imageView);
                    } catch (GlideUtil.GlideException e) {
                        e.printStackTrace();
                    }
                }
            });
            bannerView.start();
            bannerParent.setVisibility(View.VISIBLE);
        } else {
            bannerParent.setVisibility(View.GONE);
        }
    }

    public String getParentFolderId() {
        return localFragment == null ? "" : localFragment.getCurrentFolderId();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == IMPORT_SAVE_DRAFT_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<FileEntity> filePaths = FilePickerConfig.getInstance().selectedFiles;
                boolean importFlag = false;
                if (filePaths.size() > 0) {
                    FileEntity microFile = filePaths.get(0);
                    String filePath = microFile.getPath();
                    if (filePath != null) {
                        importDraftFile(filePath);
                        importFlag = true;
                    }
                }
                if (!importFlag) {
                    String errorMsg = ResourceHelper.getString(R.string.file_path_error);
                    ToastHelper.show(errorMsg, ToastHelper.ToastType.ERROR);
                }
                FilePickerConfig.getInstance().selectedFiles.clear();
            }
        } else if (requestCode == LOGIN_REQUEST_CODE) {
            if (!isLocalTabSelected() && cloudFragment != null) {
                cloudFragment.initData();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private class MainPagerAdapter extends FragmentPagerAdapter {
        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return LocalDraft2Fragment.newInstance(tabMode, 0);
            } else if (position == 1) {
                return CloudDraft2Fragment.newInstance();
            }
            return null;
        }

        @Override
        public int getCount() {
            if (tabMode > 0) {
                return 1;
            }
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (position == 0) {
                localFragment = (LocalDraft2Fragment) super.instantiateItem(container, position);
                localFragment.setMainFragment(MainFragment.this);
                return localFragment;
            } else if (position == 1) {
                cloudFragment = (CloudDraft2Fragment) super.instantiateItem(container, position);
                cloudFragment.setMainFragment(MainFragment.this);
                return cloudFragment;
            }
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }
}
