package net.melteria.draw.fragments;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.AudioManager;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.RequestBuilder;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yalantis.ucrop.util.EglUtils;
import java.util.ArrayList;
import java.util.List;
import net.melteria.draw.activities.ReplayActivity;
import net.melteria.draw.activities.WorkDetailNewActivity;
import net.melteria.draw.common.Dictionary;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.PaintVer;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.work.Picture;
import net.melteria.draw.model.result.work.TextWorkPic;
import net.melteria.draw.model.result.work.Work;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.theme.fragment.BaseFragment;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ImageUtils;
import net.melteria.draw.utils.NotchUtils;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.UpdateChecker;
import net.melteria.draw.view.CourseView;
import net.melteria.draw.view.BelmeVo;
import net.melteria.draw.view.MaskImageView;
import net.melteria.draw.view.RiskTipsView;
import net.melteria.draw.view.RiskWarn;
import net.melteria.draw.view.ScrollSubsamplingScaleImageView;
import net.melteria.draw.view.TagsView;
import net.melteria.draw.view.bubbleview.BubbleFrameLayout;
import net.melteria.draw.view.bubbleview.BubbleOffset;
import net.melteria.draw.view.bubbleview.BubblePopup;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;

import imaging.ImageLoader;

import app.state.AppState;

import app.crypto.StringCipher;

import options.GlideRequestOptions;

import statusbar.StatusBarUtils;

import target.ResourceTarget;

import transition.ImageTransition;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 作品详情界面
 */
public class WorkDetailFragment extends BaseFragment implements View.OnClickListener, ResultCallback<ResultBase>, EasyPermissions.PermissionCallbacks, ImageLoader.Listener, AudioManager.OnAudioFocusChangeListener {

    /**
     * Receives the end of loadCover. It is called once for each cover attempt: after the bitmap is
     * ready, after a load exception, or at once when there is nothing to load.
     */
    public interface Callback2 {
        void onFinish();
    }

    private View rootView;
    private View contentView;
    private View emptyView;
    private View barrierView;
    private View giftLayout;
    private View bottomBar;
    private SmartRefreshLayout refreshLayout;
    private EmptyRecyclerView commentRecyclerView;

    private MaskImageView coverImage;
    private MaskImageView imageView;

    private LinearLayout actionLayout;
    private ScrollSubsamplingScaleImageView scaleImageView;

    private TagsView tagsView;
    private BelmeVo belmeVo;
    private CourseView courseView;
    private OnekeyShare oneKeyShare;

    private WorkDetailNewActivity activity;
    private ImageView avatarImage;
    private ImageView badgeView;

    private Work work;
    private String dataSourcePath = null;
    private int pageIndex = 1;
    private int commentTotal = 0;
    private int replyTotal = 0;
    private RiskTipsView riskTipsView;

    private RiskWarn riskWarn;
    private RecyclerView extraRecyclerView;

    private Bitmap coverBitmap;

    private UpdateChecker permissionHelper = new UpdateChecker();
    private ArrayList<String> pendingPermissions = new ArrayList<>();
    private boolean hasMoreComments = true;
    private BubblePopup auditTipPopup;

    /**
     * 回到列表顶部并从第一页重新加载
     */
    private void refreshComments() {
        // Nothing is reset when the list is null, so pageIndex, the no-more-data flag and
        // hasMoreComments all keep their old values.
        RecyclerView recyclerView = this.commentRecyclerView;
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
            pageIndex = 1;
            // The footer's no-more-data flag is cleared together with hasMoreComments, so the
            // first page can turn on load-more again.
            refreshLayout.setNoMoreData(false);
            hasMoreComments = true;
            loadComments();
        }
    }

    private void openReplay() {
        // Replay needs a picture with a file path and a user. Each missing part ends here with an
        // error toast, before any version check.
        if (work == null || work.getPic() == null || TextUtils.isEmpty(work.getPic().getFilePath())) {
            ToastHelper.showToast(StringCipher.decrypt("lvTeguzehdHMkcXBn8ztiPPBltL8iNnClcjIhPX6h+TfhtL1"), ToastHelper.ToastType.ERROR);
            return;
        }

        if (work.getUser() == null) {
            ToastHelper.showToast(StringCipher.decrypt("l/XGgunHhdbPkuDfmP7Wi+v3lcXYhsDEn8zx"), ToastHelper.ToastType.ERROR);
            return;
        }

        Dictionary dictionary = Dictionary.INSTANCE;
        PaintVer paintVer = dictionary.getPaintVer();
        // Works whose paint version is 32 or lower always open replay directly, whatever the
        // dictionary's PaintVer holds.
        if (32 >= work.getPic().getPaintVer()) {
            ReplayActivity.startReplay(getContext(), work.getPic(), work.getUser(), false, work.getIsMultiPaint(), work.getUser().getVipId() > 0, String.valueOf(work.getId()), work.getNoScreenshot());
        } else if (paintVer != null && paintVer.getPaint_data_ver() > 0 && !TextUtils.isEmpty(paintVer.getTips()) && work.getPic().getPaintVer() > paintVer.getPaint_data_ver()) {
            new CommonDialog.Builder(getContext())
                    .setMessage(dictionary.getPaintVer().getTips())
                    .setSureButton(net.melteria.draw.R.string.got_it, null)
                    .create().show();
        } else {
            // The AlertDialog builder needs a context. When the fragment is detached, the update
            // prompt is skipped with no feedback.
            if (getContext() == null) return;
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setCancelable(true);
            builder.setTitle(StringCipher.decrypt("lu7+g8XK"));
            builder.setMessage(StringCipher.decrypt("luvfgsz5jtXinf3wmNbgi+nml9vOi/zRluzwh/jUhvnpj/LYh/n9mOLTjMbyhvXlkszUlM39i/fglfr3iODfmM/3hsbvgvDjjuDEhOzYldHfge/LhOTpk9vXleD2gdj+"));
            builder.setPositiveButton(StringCipher.decrypt("l8DAgc/q"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The checker is set to force the update and to disallow ignoring it before
                    // checkUpdate runs. Both flags must be set first.
                    permissionHelper.setForceUpdate(true);
                    permissionHelper.setAllowIgnore(false);
                    permissionHelper.checkUpdate(getActivity());
                }
            });

            builder.setNegativeButton(StringCipher.decrypt("le74gtf4"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    private void showAuditTip(View view) {
        // Any popup still showing is closed first, so only one audit tip exists at a time.
        dismissTipPopup();

        BubbleFrameLayout layout = (BubbleFrameLayout) LayoutInflater.from(getContext()).inflate(net.melteria.draw.R.layout.layout_audit_tip, null);
        TextView tvTips = layout.findViewById(net.melteria.draw.R.id.tv_tips);

        tvTips.setText(ResourceHelper.getString(net.melteria.draw.R.string.recommend_finish_tips));
        auditTipPopup = new BubblePopup(layout, layout);

        // 设置提示框的宽度
        int width = ScreenUtils.dpToPx(200.0F);
        int height = ScreenUtils.dpToPx(250.0F);
        // A height of 0 is passed and the computed height is not used, so the popup's height
        // follows its content at a width of 200dp.
        auditTipPopup.setSize(width, 0);

        boolean hasNotch = NotchUtils.hasNotch(getContext());
        int[] notchSize = NotchUtils.getNotchSize(getContext());

        // A notch size of 0 is replaced by the status bar height before the threshold test.
        if (notchSize[1] == 0) {
            notchSize[1] = StatusBarUtils.getStatusBarHeight(getContext());
        }

        // The height becomes the vertical offset only when the device reports a notch and the
        // value is above 60 px. In every other case the offset is 0.
        if (hasNotch && notchSize[1] > 60) {
            notchSize[1] = notchSize[1];
        } else {
            notchSize[1] = 0;
        }

        BubbleOffset offset = new BubbleOffset(0, 1);
        auditTipPopup.show(view, offset, 0, notchSize[1]);
    }

    private void loadCover(boolean showBitmap, final Callback2 callback) {
        // With no work loaded, the callback still runs once, so a caller waiting on it is never
        // left hanging.
        if (this.work == null) {
            if (callback != null) {
                callback.onFinish();
            }
            return;
        }
        Picture work_pic = this.work.getPic();
        List<TextWorkPic> text_pics = this.work.getPics();
        int source;
        String cover;
        int w;
        int h;
        int w1;
        int h2;
        // For target type 6 with images, the first image is the cover. Its watermarked path is
        // used when present, and the raw path otherwise.
        if (this.work.getTargetType() == 6 && this.work.getMultiImages() != null && this.work.getMultiImages().size() > 0) {
            Picture firstImage = this.work.getMultiImages().get(0);

            cover = firstImage.getWmPath();
            if (cover == null) {
                cover = firstImage.getImgPath();
            }

            // A missing or non-positive size falls back to a 300x300 square, so the ratio below is
            // 1.
            if (firstImage.getWidth() <= 0 || firstImage.getHeight() <= 0) {
                w = 300;
                h = w;
            } else {
                w = firstImage.getWidth();
                h = firstImage.getHeight();
            }

            source = 0;
        } else {
            if (work_pic == null) {
                // Type 6 without images, or with no picture and no text pictures, leaves w and h
                // at 0 and cover null. The empty-view branch handles that case.
                if (text_pics == null || text_pics.isEmpty() || this.work.getTargetType() == 6) {
                    w = 0;
                    h = 0;
                    cover = null;
                    source = 0;
                } else {
                    TextWorkPic textPic = text_pics.get(0);

                    cover = textPic.getImgPath();
                    w = textPic.getWidth();
                    h = textPic.getHeight();
                    source = 1;
                }
            } else {
                cover = work_pic.getWmPath();

                if (work_pic.getCoverWidth() > 0 && work_pic.getCoverHeight() > 0) {
                    w = work_pic.getCoverWidth();
                    h = work_pic.getCoverHeight();
                } else {
                    w = work_pic.getWidth();
                    h = work_pic.getHeight();
                }

                // A video path set here later stops the static cover from being shown in
                // imageView.
                this.dataSourcePath = work_pic.getVideoPath();
                source = 0;
            }
        }

        w1 = AppState.screenWidth;
        // The cover is scaled to the screen width and keeps its aspect ratio. For example, a 1080
        // px screen with a 600x900 cover gives 1080 / 600 * 900 = 1620. When w is 0 the float
        // division gives infinity or NaN, and the int cast turns that into Integer.MAX_VALUE or 0.
        h2 = (int) (1.0f * w1 / w * h);

        if (this.work.getTargetType() != 6) {
            ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
            lp.width = w1;
            lp.height = h2;
        }

        if (extraRecyclerView.getVisibility() == View.VISIBLE) {
            if (this.work.getMultiImages() != null && this.work.getMultiImages().size() > 0) {
                int extrePadding = 0;

                for (int i = 0; i < this.work.getMultiImages().size(); i++) {
                    Picture img = this.work.getMultiImages().get(i);

                    if (img.getCoverWidth() > 0 && img.getCoverHeight() > 0) {
                        // Each image's height at full screen width is summed. Cover dimensions are
                        // used first, then the raw size, and a full screen width when neither is
                        // known.
                        extrePadding = (int) ((float) extrePadding + 1.0f * img.getCoverHeight() / img.getCoverWidth() * AppState.screenWidth);
                    } else if (img.getWidth() > 0 && img.getHeight() > 0) {
                        extrePadding = (int) ((float) extrePadding + 1.0f * img.getHeight() / img.getWidth() * AppState.screenWidth);
                    } else {
                        extrePadding += AppState.screenWidth;
                    }
                }


                // An 8dp gap is added between neighbouring images, n - 1 gaps for n images. For
                // example, three images of 1000 px each with an 8dp gap of 24 px give 3000 + 2 *
                // 24 = 3048.
                int maxHeight = extrePadding + ScreenUtils.dpToPx(8.0F) * (this.work.getMultiImages().size() - 1);

                ViewGroup.LayoutParams lpx = emptyView.getLayoutParams();
                lpx.width = AppState.screenWidth;
                // The empty view and the list both get the summed height minus 2 px. They are kept
                // the same height.
                lpx.height = maxHeight - 2;

                ViewGroup.LayoutParams lpxx = extraRecyclerView.getLayoutParams();
                lpxx.width = w1;
                lpxx.height = maxHeight - 2;
            }
        }

        if (imageView.getVisibility() == View.VISIBLE) {
            ViewGroup.LayoutParams lpx = imageView.getLayoutParams();
            lpx.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lpx.height = ViewGroup.LayoutParams.MATCH_PARENT;
            imageView.setLayoutParams(lpx);
        }

        if (scaleImageView.getVisibility() == View.VISIBLE) {
            ViewGroup.LayoutParams lpx = scaleImageView.getLayoutParams();
            lpx.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lpx.height = ViewGroup.LayoutParams.MATCH_PARENT;
            scaleImageView.setLayoutParams(lpx);
        }

        if (showBitmap) {
            if (!TextUtils.isEmpty(cover)) {
                final ImageUtils.LongImgType finalType = ImageUtils.getLongImgType(w, h);
                // Only covers from source 0 are forced to the computed view size. Text-work
                // pictures load at their natural size.
                com.bumptech.glide.request.OooO00o_2 requestOptions = new GlideRequestOptions().withDefaults();
                if (source == 0) {
                    requestOptions = ((GlideRequestOptions) requestOptions).override(w1, h2);
                }
                // Normal and short images go to the plain imageView. Long images use the
                // subsampling view, which lets the user pan over them.
                if (finalType == ImageUtils.LongImgType.NORMAL || finalType == ImageUtils.LongImgType.SHORT) {
                    try {
                        final String finalCover = cover;
                        GlideUtil.fromFragment(this)
                                .asBitmap()
                                .load(cover)
                                .apply(requestOptions)
                                .into(new ResourceTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable ImageTransition<? super Bitmap> transition) {
                                        // Only images by other users are submitted to ImageLoader.
                                        // pendingPermissions keeps each cover URL from being
                                        // submitted twice, and nothing is submitted while the risk
                                        // warning is visible.
                                        if (work.getUser() != null && work.getUser().getId() != AppState.currentUser.getId()) {
                                            if (riskWarn.getVisibility() != View.VISIBLE && !pendingPermissions.contains(finalCover)) {
                                                pendingPermissions.add(finalCover);
                                                ImageLoader.submit(work.getId(), resource, WorkDetailFragment.this);
                                            }
                                        }

                                        if (TextUtils.isEmpty(dataSourcePath) && work.getTargetType() != 6) {
                                            imageView.setImageBitmap(resource);
                                            imageView.setVisibility(View.VISIBLE);
                                        }
                                        // coverBitmap is set only when a callback was passed, so
                                        // loads without a callback leave it unchanged.
                                        if (callback != null) {
                                            coverBitmap = resource;
                                            callback.onFinish();
                                        }
                                    }
                                });
                    } catch (GlideUtil.GlideException e) {
                        e.printStackTrace();

                        if (callback != null) {
                            callback.onFinish();
                        }
                    }
                    // Without a callback, visibility is switched at once rather than after the
                    // bitmap arrives. Type 6 keeps its own layout.
                    if (callback == null && work.getTargetType() != 6) {
                        imageView.setVisibility(View.VISIBLE);
                        scaleImageView.setVisibility(View.GONE);
                        coverImage.setVisibility(View.GONE);
                    }
                } else {
                    try {
                        final String finalCover1 = cover;
                        final int finalWidth = w;
                        final int finalHeight = h;
                        // 调整太大的拉伸图
                        int MAX_TEXTURE_SIZE = EglUtils.getMaxTextureSize();
                        // Heights above the GPU's maximum texture size are clamped to one below
                        // that limit, and the width is scaled by the same ratio. For example, a
                        // limit of 4096 and a 1080x8000 view become 4095 high and (int)(1080 /
                        // 8000 * 4095) = 552 wide.
                        if (h2 > MAX_TEXTURE_SIZE) {
                            int limitedHeight = MAX_TEXTURE_SIZE - 1;
                            w1 = (int) (1.0f * w1 / h2 * limitedHeight);
                            h2 = limitedHeight;
                            requestOptions = ((GlideRequestOptions) requestOptions).override(w1, h2);
                        }
                        final int viewWidth = w1;
                        final int viewHeight = h2;
                        RequestBuilder<Bitmap> builder = GlideUtil.fromContext(getContext())
                                .asBitmap()
                                .load(cover)
                                .apply(requestOptions);
                        builder.into(new ResourceTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resourceBmp, @Nullable ImageTransition<? super Bitmap> transition) {
                                        // The scale view gets a copy, so it does not share the
                                        // bitmap that was handed to ImageLoader and stored in
                                        // coverBitmap.
                                        Bitmap copyBmp = Bitmap.createBitmap(resourceBmp);
                                        if (work.getUser() != null && work.getUser().getId() != AppState.currentUser.getId()) {
                                            if (riskWarn.getVisibility() != View.VISIBLE && !pendingPermissions.contains(finalCover1)) {
                                                pendingPermissions.add(finalCover1);
                                                ImageLoader.submit(work.getId(), resourceBmp, WorkDetailFragment.this);
                                            }
                                        }

                                        if (callback != null) {
                                            coverBitmap = resourceBmp;
                                            callback.onFinish();
                                        }

                                        // A previously loaded image is recycled first, so the
                                        // check below always passes and the new bitmap replaces
                                        // the old one.
                                        if (scaleImageView.isImageLoaded()) {
                                            scaleImageView.recycle();
                                        }
                                        if (!scaleImageView.isImageLoaded()) {
                                            int imgWidth = copyBmp.getWidth();
                                            // Non-positive bitmap dimensions fall back to the size
                                            // the server reported.
                                            if (imgWidth <= 0) imgWidth = finalWidth;
                                            int imgHeight = copyBmp.getHeight();
                                            if (imgHeight <= 0) imgHeight = finalHeight;
                                            // 竖向长图按宽度适配，其余按高度适配
                                            float minScaleX = finalType == ImageUtils.LongImgType.VERTICAL ? Math.min(1f * viewWidth / imgWidth, 1) : Math.min(1f * viewHeight / imgHeight, 1);
                                            scaleImageView.setImage(ImageSource.bitmap(copyBmp), new ImageViewState(minScaleX, new PointF(0, 0), 0));
                                        }
                                    }
                                });
                    } catch (GlideUtil.GlideException e) {
                        e.printStackTrace();

                        if (callback != null) {
                            callback.onFinish();
                        }
                    }
                    // In the long-image path, visibility is switched whether or not a callback was
                    // passed, except for type 6.
                    if (work.getTargetType() != 6) {
                        imageView.setVisibility(View.GONE);
                        scaleImageView.setVisibility(View.VISIBLE);
                        coverImage.setVisibility(View.VISIBLE);
                    }
                }

                if (w > 0 && h > 0) {
                    if (finalType == ImageUtils.LongImgType.NORMAL) {
                        badgeView.setVisibility(View.GONE);
                    } else {
                        badgeView.setVisibility(View.GONE);
                    }
                } else {
                    badgeView.setVisibility(View.GONE);
                }

                emptyView.setVisibility(View.VISIBLE);
            } else {
                // An empty cover hides the placeholder and still runs the callback, so waiting
                // callers finish.
                emptyView.setVisibility(View.GONE);

                if (callback != null) {
                    callback.onFinish();
                }
            }
        }
    }

    private void scheduleTipDismiss() {
        // The 50 ms delay lets pending work run before what = 1033 is handled.
        Message message = new Message();
        message.what = 1033;
        messageHandler.sendMessageDelayed(message, 50L);
    }

}
