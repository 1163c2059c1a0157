/*
 * Chat-list item for an image message that binds its picture into the holder's message layout,
 * scaled so the short side is 100 dp. Sent messages load the thumbnail URL through loadImage,
 * whose ImageLoadListener, ErrorImageRunnable and LocalFileLoadRunnable handle failure, retry and
 * the cache fallback. The sender's own sent messages that have no URL use the local file path
 * instead. Messages still sending or failed decode the local file's bounds and load the file
 * directly. Every path ends by hiding the leave-message and risk views and binding the status
 * view.
 */
package net.melteria.draw.im.model;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.File;

import app.state.AppState;
import app.state.RoundedRectTransform;
import app.crypto.StringCipher;
import util.common.DensityUtil;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.model.GlideUrl;
import net.melteria.draw.R;
import net.melteria.draw.im.adapter.ChatAdapter;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ImageUtils;
import net.melteria.draw.utils.MultiFolderDiskLruCacheWrapper;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.view.MaskImageView;

public class ImageMessageItem extends BaseChatMessage {
    private static final String TAG = StringCipher.decrypt("OQwPAwQ9BBodFQYV");

    public ImageMessageItem(V2TIMMessage v2TIMMessage) {
        super();
        message = v2TIMMessage;
    }

    public ImageMessageItem(String imagePath) {
        this(imagePath, false);
    }

    public ImageMessageItem(String imagePath, boolean isFromChatFragment) {
        message = V2TIMManager.getMessageManager().createImageMessage(imagePath);
    }

    /**
     * Clicking the message layout forwards its second child (index 1) to clickListener. In
     * loadImage that child is the MaskImageView, because the bubble background is added first.
     * With fewer than two children a click does nothing.
     */
    private void bindItemClick(final ChatAdapter.ViewHolder viewHolder) {
        bindMessageLayout(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    ViewGroup viewGroup = (ViewGroup) v;
                    if (viewGroup.getChildCount() > 1) {
                        ImageView imageView = (ImageView) viewGroup.getChildAt(1);
                        clickListener.onClick(imageView);
                    }
                }
            }
        });
    }

    /**
     * Scales the size so the shorter side becomes 100 dp and the other keeps the aspect ratio,
     * using integer division. Example at density 2: w=400, h=200 gives targetHeight 200 px and
     * targetWidth 400*200/200 = 400. Square images take the portrait branch. Returns null when
     * either side is 0.
     */
    private int[] computeScaledSize(int w, int h) {
        if (w == 0 || h == 0) return null;
        int targetWidth, targetHeight;
        if (w > h) {
            // 宽图
            targetHeight = DensityUtil.dpToPx(100.0F);
            targetWidth = (w * targetHeight / h);
        } else {
            // 竖图
            targetWidth = DensityUtil.dpToPx(100.0F);
            targetHeight = (h * targetWidth / w);
        }
        return new int[]{targetWidth, targetHeight};
    }

    @Override
    public SpannableStringBuilder getSummary(float cellAddingSize, boolean isOutgoing) {
        // A revoked message is summarized as its revoke text; any other message gets the generic
        // image string.
        String revokedContent = getRevokeText();
        if (revokedContent != null) {
            return new SpannableStringBuilder(revokedContent);
        }
        return new SpannableStringBuilder(ResourceHelper.getString(R.string.summary_image));
    }

    @Override
    public void bindContent(ChatAdapter.ViewHolder viewHolder, Context context, View.OnClickListener clickListener) {
        resetItemViews(viewHolder);
        if (applyRevokedState(viewHolder)) return;
        final V2TIMImageElem imageElem = message.getImageElem();
        int w = 0;
        int h = 0;
        // Sets placeholder and error drawables, caches only the source data on disk (DATA), and
        // applies a rounded transform. The same options object is handed on to the retry and
        // cache-fallback paths.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(R.drawable.ic_img_place_holder)
                .error(R.drawable.ic_img_load_error);
        options = options.transform(new RoundedRectTransform(5));

        // Only the sent, sending and failed statuses draw an image; any other status goes straight
        // to the shared tail.
        switch (message.getStatus()) {
            case V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC:
                // This is the local file path. It is used only for the sender's own messages when
                // no thumbnail URL exists.
                String path = imageElem.getPath();
                String localUrl = null;
                int originWidth = 0;
                int originHeight = 0;

                if (imageElem.getImageList() != null) {
                    for (V2TIMImageElem.V2TIMImage image : imageElem.getImageList()) {
                        // The thumbnail supplies the URL and its size; the original only supplies a
                        // fallback size. If several entries share a type, the last one wins.
                        if (image.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB) {
                            localUrl = image.getUrl();
                            w = image.getWidth();
                            h = image.getHeight();
                        }
                        if (image.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN) {
                            originWidth = image.getWidth();
                            originHeight = image.getHeight();
                        }
                    }
                }

                // A thumbnail URL takes priority. If both its size and the original's size are 0,
                // loadImage returns without adding any views.
                if (!TextUtils.isEmpty(localUrl)) {
                    // 缺少尺寸时使用类型0图片的尺寸
                    if (w == 0 || h == 0) {
                        w = originWidth;
                        h = originHeight;
                    }
                    loadImage(imageElem, w, h, localUrl, viewHolder, context, options);
                    bindItemClick(viewHolder);
                } else if (message.isSelf() && !TextUtils.isEmpty(path)) {
                    //发送端直接读取原图
                    int[] size = ImageUtils.getImageSize(path);
                    int bw = size[0];
                    int bh = size[1];
                    // A missing dimension falls back to 200, so computeScaledSize never returns
                    // null here. For example, 0x0 becomes 200x200 and then a square 100 dp box.
                    if (bw == 0) bw = 200;
                    if (bh == 0) bh = 200;


                    int[] targetSize = computeScaledSize(bw, bh);
                    if (targetSize != null) {
                        w = targetSize[0];
                        h = targetSize[1];
                        // w and h are already scaled, and loadImage scales them again. Since the
                        // short side is already 100 dp, the result is the same up to integer
                        // rounding.
                        loadImage(imageElem, w, h, path, viewHolder, context, options);
                        bindItemClick(viewHolder);
                    }
                }

                // Returning here skips the shared tail below, which repeats these same three
                // steps.
                viewHolder.leaveMsgView.setVisibility(View.GONE);
                viewHolder.riskWarn.setVisibility(View.GONE);
                bindStatusView(viewHolder, clickListener);
                return;
            case V2TIMMessage.V2TIM_MSG_STATUS_SENDING:
            case V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL:
                resetItemViews(viewHolder);
                String imagePath = imageElem.getPath();
                int[] size = decodeImageSize(imagePath);
                if (size != null) {
                    w = size[0];
                    h = size[1];
                    // Unlike loadImage, no bubble background view is added and bindItemClick is
                    // not attached, so a pending or failed image is not clickable through the
                    // layout.
                    MaskImageView imageView = new MaskImageView(context);
                    bindMessageLayout(viewHolder).addView(imageView, w, h);
                    try {
                        ((com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable>) GlideUtil.with(context)
                                .load(new File(imageElem.getPath()))
                                .signature(new MultiFolderDiskLruCacheWrapper.PathSignature(imageElem.getPath())))
                                .apply(options)
                                .into(imageView);
                    } catch (GlideUtil.GlideException e) {
                        e.printStackTrace();
                    }
                }
                // Falls through to the shared tail, which other statuses also reach with no image
                // added.
                break;
        }
        viewHolder.leaveMsgView.setVisibility(View.GONE);
        viewHolder.riskWarn.setVisibility(View.GONE);
        bindStatusView(viewHolder, clickListener);
    }

    /**
     * Decodes only the image bounds, without allocating pixels, then scales them through
     * computeScaledSize.
     */
    private int[] decodeImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return computeScaledSize(options.outWidth, options.outHeight);
    }

    /**
     * Builds the bubble and image views at the scaled size and starts a Glide load of the URL with
     * an ImageLoadListener. ErrorRetryClickListener calls it again with the original arguments,
     * and each call adds a new pair of views to the layout.
     */
    final void loadImage(
            V2TIMImageElem imageElem,
            int w,
            int h,
            String path,
            ChatAdapter.ViewHolder viewHolder,
            Context context,
            RequestOptions options
    ) {
        int[] targetSize = computeScaledSize(w, h);
        // Zero width or height means nothing is drawn and no listener is attached.
        if (targetSize == null) return;

        // 加载圆角消息背景bg
        RelativeLayout messageBgLy = bindMessageLayout(viewHolder); //消息体加载位置

        int bgWidth = targetSize[0];
        int bgHeight = targetSize[1];
        View msgBgView = null;

        // For incoming messages, the bubble width is capped at the screen width minus 151 dp (130
        // + 21). Example: a 1080 px screen at density 3 gives a cap of 1080 - 453 = 627 px. The
        // Glide override still uses the uncapped targetSize, and the height is never reduced.
        if (!message.isSelf() && bgWidth >
                (AppState.screenWidth - ScreenUtils.dpToPx(130.0F)
                        - ScreenUtils.dpToPx(21.0F))) {
            bgWidth = AppState.screenWidth - ScreenUtils.dpToPx(130.0F)
                    - ScreenUtils.dpToPx(21.0F);
        }

        MaskImageView imageView = new MaskImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // The background view is added before the image, so the image draws on top and sits at
        // child index 1, which bindItemClick relies on.
        msgBgView = new View(context);
        msgBgView.setBackgroundResource(R.drawable.bg_bubble_other);
        messageBgLy.addView(msgBgView,
                new RelativeLayout.LayoutParams(bgWidth, bgHeight));
        messageBgLy.addView(imageView,
                new RelativeLayout.LayoutParams(bgWidth, bgHeight));

        try {
            // This path-based signature matches the one LocalFileLoadRunnable adds when its cache
            // file was found with needResetKey false.
            GlideUrl imageUrl = new GlideUrl(path);
            ((com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable>) GlideUtil.with(context)
                    .load(imageUrl)
                    .signature(new MultiFolderDiskLruCacheWrapper
                            .PathSignature(path)))
                    .apply(options.override(targetSize[0], targetSize[1]))
                    .listener(new ImageLoadListener(
                            ImageMessageItem.this, context, options, imageView, viewHolder, imageElem, w, h, path, targetSize
                    ))
                    .into(imageView);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
    }


}
