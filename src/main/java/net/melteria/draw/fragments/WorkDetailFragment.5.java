package net.melteria.draw.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import net.melteria.draw.R;
import net.melteria.draw.activities.LotteryActivity;
import net.melteria.draw.activities.MaskTopicByWorkDetailActivity;
import net.melteria.draw.activities.MemberSelectActivity;
import net.melteria.draw.activities.ReportActivity;
import net.melteria.draw.activities.WorkDetailNewActivity;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.ShareDetailResult;
import net.melteria.draw.model.result.work.Picture;
import net.melteria.draw.model.result.work.Work;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.theme.fragment.BaseFragment;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ImageFolderLoader;
import net.melteria.draw.utils.ImageUtils;
import net.melteria.draw.utils.LevelHelper;
import net.melteria.draw.utils.PermissionDialogs;
import net.melteria.draw.utils.PermissionUtils;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.AtTextView;
import net.melteria.draw.view.TagsView;

import loader.ImageLoader;

import app.state.AppState;
import app.state.ResourceKeys;
import app.event.CountFlag;
import app.collect.CollectApi;
import app.collect.LoginGuard;
import app.collect.PublishLauncher;

import bus.EventBus;

import app.crypto.StringCipher;

import request.GlideRequestOptions;
import target.ResourceTarget;
import transition.Transition;

import pub.devrel.easypermissions.EasyPermissions;

public class WorkDetailFragment extends BaseFragment implements View.OnClickListener, ResultCallback<ResultBase>, EasyPermissions.PermissionCallbacks, ImageLoader.LoadListener, AudioManager.OnAudioFocusChangeListener {
    private static final int RC_STORAGE = 10000;
    private WorkDetailNewActivity activity;
    private int topAction = 1;
    private TagsView tagsView;
    private LinearLayout actionLayout;
    private View rootView;
    private FrameLayout imageContainer;
    private AtTextView contentText;
    private OnekeyShare oneKeyShare;
    private Work work;
    private int loadState = 0;
    private int pendingCount = 0;
    private View dividerView;
    private TextView replayView;
    private View barrierView;
    private View emptyView;
    private View giftLayout;
    private View actionBarView;
    private Handler handler = new Handler();
    private View addToFolderBg;
    private View collectHintView;
    private View contentView;
    private FrameLayout bottomContainer;
    private TextView collectHintText;
    private View headerView;
    private int collectFromType = 0;
    private int commentPageSize = 2;
    private TextView commentButton;
    private TextView hotPointView;

    /**
     * 显示分享菜单
     */
    private void showShareMenu(final ShareDetailResult.ShareDetailData data) {

        Activity activity = getActivity();
        if (work == null
                || data == null
                || activity == null
                || activity.isFinishing()
                || activity.isDestroyed())
            return;

            boolean allowSaveOrLink = work.getStatus() != 8 && work.getStatus() != 9;
            boolean showLink = allowSaveOrLink && (work.getPic() != null || work.getTargetType() == 6);
            oneKeyShare = new OnekeyShare();

        //关闭sso授权
        oneKeyShare.disableSSOWhenAuthorize();
        if (allowSaveOrLink) {
            Bitmap savePicIcon = ImageUtils.decodeResource(getContext(), R.drawable.save_to_photo1);
            String savePicText = StringCipher.decrypt("");
            View.OnClickListener savePicOnClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PermissionUtils.checkStoragePermission(getContext(), new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onPermissionGranted() {
                            //保存到相册
                            if (work.getUserId() == AppState.currentUser.getId()) {
                                //保存自己原图
                                String url = null;
                                Picture pic = work.getPic();
                                if (pic != null) {
                                    url = pic.getOrgPath();
                                    if (TextUtils.isEmpty(url))
                                        url = pic.getImgPath();
                                } else {
                                    ArrayList<Picture> multiImages = work.getMultiImages();
                                    if (multiImages != null && multiImages.size() > 0) {
                                        pic = multiImages.get(0);
                                        if (pic != null) {
                                            url = pic.getOrgPath();
                                            if (TextUtils.isEmpty(url))
                                                url = pic.getImgPath();
                                        }
                                    }
                                }
                                if (TextUtils.isEmpty(url)) {
                                    return;
                                }

                                showProgressDialog(false, true, ResourceHelper.getString(R.string.saving));
                                try {
                                    GlideRequestOptions options = new GlideRequestOptions()
                                            .dontAnimate();
                                    GlideUtil
                                            .with(getContext())
                                            .asBitmap()
                                            .apply(options)
                                            .load(url)
                                            .into(new ResourceTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                                    ImageFolderLoader.saveBitmapToAlbum(resource, false, 72, 100);
                                                    dismissProgressDialog();
                                                }
                                            });
                                } catch (GlideUtil.GlideException e) {
                                    dismissProgressDialog();
                                }
                            } else {
                                ImageFolderLoader.saveCachedToAlbum();
                            }
                        }

                        @Override
                        public void onPermissionDenied(String[] perms) {
                            PermissionDialogs.requestStoragePermission(WorkDetailFragment.this, StringCipher.decrypt(""), RC_STORAGE, null);
                        }
                    });

                }
            };
            oneKeyShare.setCustomerLogo(savePicIcon, savePicText, true, savePicOnClick);
            if (work.getPic() != null || work.getTargetType() == 6) {
                //设置分享时要复制到Clipboard的Text
                String shareUrl = String.format(ResourceKeys.SHARE_URL_FORMAT, work.getId() + "");
                //分享功能页面自定义按钮点击事件
                //点击复制链接
                Bitmap copyLinkIcon = ImageUtils.decodeResource(getContext(), R.mipmap.copy_link_url);
                String copyLinkText = StringCipher.decrypt("");
                View.OnClickListener copyLinkOnClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        copyToClipboard(shareUrl);
                    }
                };
                oneKeyShare.setCustomerLogo(copyLinkIcon, copyLinkText, copyLinkOnClick);
            }
            //复制内容
            Bitmap copyContentIcon = ImageUtils.decodeResource(getContext(), R.drawable.ic_share_copy);
            String copyContentText = StringCipher.decrypt("");
            View.OnClickListener copyContentOnClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    copyToClipboard(contentText.getText().toString());
                }
            };
            oneKeyShare.setCustomerLogo(copyContentIcon, copyContentText, copyContentOnClick);
            if (work.getTargetType() != 0 && isLaunchedFromMain()) {
                //点击选择成员
                Bitmap inviteBoilIcon = ImageUtils.decodeResource(getContext(), R.drawable.ic_work_share);
                String inviteBoilText = StringCipher.decrypt("");
                View.OnClickListener inviteBoilOnClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!LoginGuard.requireLogin(getActivity())) {
                            if (AppState.currentUser.getLevel() >= 2) {
                                Intent intent = new Intent(getContext(), MemberSelectActivity.class);
                                intent.putExtra(StringCipher.decrypt(""), work);
                                startActivity(intent);
                            } else {
                                //等级不足
                                LevelHelper.showLevelTooLow();
                            }
                        }
                    }
                };
                oneKeyShare.setCustomerLogo(inviteBoilIcon, inviteBoilText, true, inviteBoilOnClick);
            }

            if (AppState.currentUser.getId() == work.getUserId()) {
                //点击删除
                Bitmap deleteIcon = ImageUtils.decodeResource(getContext(), R.drawable.ic_share_delete);
                String deleteText = ResourceHelper.getString(R.string.delete);
                View.OnClickListener deleteOnClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteWork();
                    }
                };
                oneKeyShare.setCustomerLogo(deleteIcon, deleteText, deleteOnClick);
                //点击编辑作品
                Bitmap editIcon = ImageUtils.decodeResource(getContext(), R.drawable.ic_share_edit);
                String editText = StringCipher.decrypt("");
                View.OnClickListener editOnClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PublishLauncher.openPublishFromWork(getContext(), work);
                    }
                };
                oneKeyShare.setCustomerLogo(editIcon, editText, editOnClick);
                //摇奖
                Bitmap luckyIcon = ImageUtils.decodeResource(getContext(), R.drawable.ic_share_choujiang);
                String luckyText = StringCipher.decrypt("");
                View.OnClickListener luckyClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (work.getCommentCount() <= 0) {
                            ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
                        } else {
                            //摇奖
                            Intent intent = new Intent(getContext(), LotteryActivity.class);
                            intent.putExtra(StringCipher.decrypt(""), work.getId());
                            startActivity(intent);
                        }
                    }
                };
                oneKeyShare.setCustomerLogo(luckyIcon, luckyText, luckyClick);
            } else {
                //点击举报
                Bitmap reportIcon = ImageUtils.decodeResource(getContext(), R.drawable.ic_share_report);
                String reportText = StringCipher.decrypt("");
                View.OnClickListener reportOnClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!LoginGuard.requireLogin(getActivity())) {
                            if (checkReportAllowed()) {
                                ReportActivity.startReportDetailed(getContext(), 1, work.getUser().getNick(), work.getId(), "", true, false, work.getId());
                            }
                        }
                    }
                };
                oneKeyShare.setCustomerLogo(reportIcon, reportText, reportOnClick);
                //点击收藏
                Bitmap collectionIcon = ImageUtils.decodeResource(getContext(), R.drawable.ic_share_collection);
                String collectionText = StringCipher.decrypt(data.getIsCollect() == 0 ? "" : "");
                View.OnClickListener collectionOnClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (LoginGuard.requireLogin(getActivity()))
                            return;


                        CollectApi.collectWork(data.getIsCollect() == 1, AppState.currentUser.getId(), work.getId(), collectFromType, commentPageSize, work.isWork(), new CollectApi.CollectCallback() {
                            @Override
                            public void onCollectChanged(boolean collected, int folderId) {
                                data.setIsCollect(collected ? 1 : 0);
                                EventBus.getDefault().post(new CountFlag(folderId, collected));
                                if (collected) {
                                    //显示收藏结果界面
                                    addToFolderBg.setTag(folderId);
                                    handler.removeCallbacksAndMessages(null);
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            //5秒后收起
                                            collectHintView.setVisibility(View.GONE);
                                        }
                                    }, 5000);
                                    collectHintView.setVisibility(View.VISIBLE);
                                    addToFolderBg.setVisibility(View.VISIBLE);
                                    collectHintText.setText(ResourceHelper.getString(R.string.collect_success));
                                }
                            }

                            @Override
                            public void onFailure() {

                            }
                        });
                    }
                };
                oneKeyShare.setCustomerLogo(collectionIcon, collectionText, collectionOnClick);
                //点击推荐给粉丝
                if (AppState.currentUser.getLevel() >= 3) {
                    Bitmap sendToFansIcon = ImageUtils.decodeResource(getContext(), R.drawable.ic_share_to_fans);
                    String sendToFansText;
                    int color = 0;
                    if (data.isHasRecommended2Fans() && getContext() != null) {
                        sendToFansIcon = DeviceUtils.tintBitmap(sendToFansIcon, ThemeHelper.getAccentColor(getContext()));
                        color = ThemeHelper.getAccentColor(getContext());
                    }
                    View.OnClickListener sendToFansOnClick;
                    if (data.isHasRecommended2Fans()) {
                        sendToFansText = StringCipher.decrypt("");
                        sendToFansOnClick = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(!LoginGuard.requireLogin(getActivity())) {
                                    //判断时间
                                    TimeZone tz = TimeZone.getTimeZone(StringCipher.decrypt(""));
                                    long lastRelayTime = 0;
                                    SimpleDateFormat sdf = new SimpleDateFormat(StringCipher.decrypt(""), Locale.getDefault());
                                    sdf.setTimeZone(tz);
                                    try {
                                        Date d = sdf.parse(data.getRecommendTime());
                                        if (d != null) {
                                            lastRelayTime = d.getTime();
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    boolean canRecommend = Math.abs((Calendar.getInstance(tz).getTimeInMillis() - lastRelayTime) / 1000) <= 5 * 60;
                                    if (canRecommend) {
                                        new CommonDialog
                                                .Builder(getContext())
                                                .setMessage(R.string.revoke_share_hint)
                                                .setMessageGravity(Gravity.CENTER)
                                                .setCancelButton(R.string.cancel, null)
                                                .setSureButton(R.string.sure, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        revokeShare();
                                                    }
                                                })
                                                .create()
                                                .show();
                                    } else {
                                        new CommonDialog
                                                .Builder(getContext())
                                                .setMessage(R.string.cant_revoke_share_hint)
                                                .setMessageGravity(Gravity.CENTER)
                                                .setSureButton(R.string.ok, null)
                                                .create()
                                                .show();
                                    }
                                }
                            }
                        };
                    } else {
                        sendToFansText = StringCipher.decrypt("") + data.getLastShareCount();
                        sendToFansOnClick = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(!LoginGuard.requireLogin(getActivity())) {
                                    //判断是否还有推荐次数
                                    if (data.getLastShareCount() > 0) {
                                        showSendToFansDialog();
                                    } else {
                                        new CommonDialog
                                                .Builder(getContext())
                                                .setMessage(R.string.share_count_use_out)
                                                .setMessageGravity(Gravity.CENTER)
                                                .setSureButton(R.string.ok, null)
                                                .create()
                                                .show();
                                    }
                                }
                            }
                        };
                    }
                    oneKeyShare.setCustomerLogo(sendToFansIcon, sendToFansText, false, sendToFansOnClick, color);
                }
            }
            //点击屏蔽话题
            ArrayList factions = work.getFaction();
            if (factions != null && factions.size() > 0) {
                Bitmap mTopicIcon = ImageUtils.decodeResource(getContext(), R.mipmap.ic_block_topic);
                String mTopicText = StringCipher.decrypt("");
                View.OnClickListener topicOnClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!LoginGuard.requireLogin(getActivity())) {
                            MaskTopicByWorkDetailActivity
                                    .launch(getContext(), work.getId(),
                                            factions);
                        }
                    }
                };
                oneKeyShare.setCustomerLogo(mTopicIcon, mTopicText, topicOnClick);
            }
        } else {
            if (AppState.currentUser.getId() == work.getUserId()) {
                //点击删除
                Bitmap deleteIcon = ImageUtils.decodeResource(getContext(), R.drawable.ic_share_delete);
                String deleteText = ResourceHelper.getString(R.string.delete);
                View.OnClickListener deleteOnClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteWork();
                    }
                };
                oneKeyShare.setCustomerLogo(deleteIcon, deleteText, deleteOnClick);
            }
        }


        oneKeyShare.setImagePath(FileHelper.getImageDir());
        oneKeyShare.setWorkId(work.getId());
        oneKeyShare.show(getContext(), showLink, true);
    }

}
