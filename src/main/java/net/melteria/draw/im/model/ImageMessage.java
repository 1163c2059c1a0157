/*
 * Builds the chat bubble for an image message wrapped around an IM SDK message. bindView picks a
 * path by send status: while sending or after a failed send it shows the local file at a thumbnail
 * size read from the file header. After a successful send it takes the URL and size of the type 1
 * image from the element's image list, or for the sender's own message without a URL the local
 * path, and hands them to loadImage. loadImage adds a bubble background and a MaskImageView to the
 * content layout and starts a Glide load whose listener keeps every argument, so
 * RetryClickListener can replay the call. After the revoke check, each path ends by hiding the
 * sending and error views and calling showStatus.
 */
package net.melteria.draw.im.model;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.File;

import net.melteria.draw.R;
import app.crypto.StringCipher;
import net.melteria.draw.common.AppGlobals;
import net.melteria.draw.common.RoundedCornersTransform;
import net.melteria.draw.im.adapter.ChatAdapter;
import util.common.DensityUtil;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ImageUtils;
import net.melteria.draw.utils.MultiFolderDiskLruCacheWrapper;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.view.ImageSourceLoader;
import net.melteria.draw.view.MaskImageView;

public class ImageMessage extends BaseChatMessage {

    static {
        StringCipher.decrypt("OQwPAwQ9BBodFQYV");
    }

    private int[] getImageSize(String imagePath){
        // inJustDecodeBounds makes decodeFile fill only outWidth and outHeight from the header,
        // with no pixel memory allocated.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        return calcThumbSize(options.outWidth, options.outHeight);
    }

    /**
     * Fixes the shorter side at 100dp and scales the longer side to keep the aspect ratio, with
     * integer division truncating. If dp2px(100) gives 200, a 400x200 image yields 400x200, and a
     * 300x600 image yields 200x400. A zero width or height returns null, which every caller treats
     * as no usable size.
     */
    private int[] calcThumbSize(int w, int h){
        int width = 0;
        int height = 0;
        if (w == 0 || h == 0) {
            return null;
        } else if (w > h) {
            height = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(100.0F);
            width = w * height / h;
        } else {
            width = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(100.0F);
            height = h * width / w;
        }
        return new int[]{width, height};
    }

    /**
     * imgWidth and imgHeight are raw image dimensions, and they are scaled again here by
     * calcThumbSize. For another user's message the view width is capped so the bubble fits beside
     * the avatar area; the height is not rescaled.
     */
    final void loadImage(V2TIMImageElem imgElem, int imgWidth, int imgHeight, String imgPath,
                          ChatAdapter.ViewHolder holder, Context context, RequestOptions options){
        final int[] size = calcThumbSize(imgWidth, imgHeight);
        if(size == null){
            return;
        }
        RelativeLayout layout = getContentLayout(holder);
        int w = size[0];
        int h = size[1];
        if(!timMessage.isSelf()){
            // With a 1080px screen at density 3, the cap is 1080 - 390 - 63 = 627px.
            int phoneWidth = AppGlobals.screenWidth - DensityUtil.dp2px(130) - DensityUtil.dp2px(21);
            if(w > phoneWidth){
                w = phoneWidth;
            }
        }

        MaskImageView img = new MaskImageView(context);
        img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        View view = new View(context);
        view.setBackgroundResource(R.drawable.bg_bubble_other);
        // Adding the background first keeps it under the image and at index 0, which the click
        // listener relies on.
        layout.addView(view, new RelativeLayout.LayoutParams(w, h));
        layout.addView(img, new RelativeLayout.LayoutParams(w, h));
        try {
            ImageSourceLoader.ImageSource imageSource = new ImageSourceLoader.ImageSource(imgPath);
            RequestBuilder<Drawable> reqBuilder = (RequestBuilder<Drawable>) GlideUtil.with(context)
                    .load(imageSource)
                    .signature(new MultiFolderDiskLruCacheWrapper.CacheKey(imgPath));
            // The Glide override uses the uncapped thumbnail size, while the views use the capped
            // width; CENTER_INSIDE fits the result inside the view.
            reqBuilder.apply(options.override(size[0], size[1]))
                    .listener(new ImageLoadListener(this, context, options, img, holder, imgElem, imgWidth, imgHeight, imgPath, size))
                    .into(img);

        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
    }

    /**
     * If loadImage returned before adding views, the layout has fewer than two children and a
     * click forwards nothing.
     */
    private void setImageClickListener(ChatAdapter.ViewHolder holder){
        RelativeLayout relativeLayout = getContentLayout(holder);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(contentClickListener != null){
                    ViewGroup viewGroup = (ViewGroup)view;
                    if(viewGroup.getChildCount() > 1){
                        // child 0 is the bubble background, child 1 the image
                        ImageView iv = (ImageView)viewGroup.getChildAt(1);
                        contentClickListener.onClick(iv);
                    }
                }
            }
        });
    }

    @Override
    public SpannableStringBuilder getSummary(float maxLength, boolean latest) {
        String desc = getDesc();
        if (desc != null) {
            return new SpannableStringBuilder(desc);
        }
        return new SpannableStringBuilder(ResourceHelper.getString(R.string.summary_image));
    }

    public ImageMessage(String imagePath){
        this(imagePath, false);
    }

    public ImageMessage(String imagePath, boolean original){
        timMessage = V2TIMManager.getMessageManager().createImageMessage(imagePath);
    }

    public ImageMessage(V2TIMMessage message){
        this.timMessage = message;
    }

    @Override
    public void bindView(final ChatAdapter.ViewHolder holder, Context context, final View.OnClickListener listener) {
        // Clears first, so a recycled holder never shows views left from an earlier message.
        clearContent(holder);
        if(checkRevoke(holder)){
            return;
        }

        V2TIMImageElem imageElem = timMessage.getImageElem();

        // DATA caches the fetched source bytes on disk, so later binds at other sizes decode again
        // without fetching again.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(R.drawable.ic_img_place_holder)
                .error(R.drawable.ic_img_load_error);
        options = options.transform(new RoundedCornersTransform(5));

        int status = timMessage.getStatus();

        if(status == V2TIMMessage.V2TIM_MSG_STATUS_SENDING ||
                status == V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL){
            //sending or send failed: show the local file
            clearContent(holder);
            int[] size = getImageSize(imageElem.getPath());
            if(size != null){
                int width = size[0];
                int height = size[1];
                final MaskImageView img = new MaskImageView(context);
                getContentLayout(holder).addView(img, width, height);
                try {
                    ((RequestBuilder<Drawable>)
                            GlideUtil.with(context)
                                    .load(new File(imageElem.getPath()))
                                    .signature(new MultiFolderDiskLruCacheWrapper.CacheKey(imageElem.getPath()))
                    ).apply(options).into(img);
                } catch (GlideUtil.GlideException e) {
                    e.printStackTrace();
                }
            }
            holder.sendingView.setVisibility(View.GONE);
            holder.errorView.setVisibility(View.GONE);
            showStatus(holder, listener);
            return;
        } else if(status != V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC){
            holder.sendingView.setVisibility(View.GONE);
            holder.errorView.setVisibility(View.GONE);
            showStatus(holder, listener);
            return;
        }

        //download image and show
        String imgUrl = null;
        String imgPath = null;
        long w1 = 0, h1 = 0, w2 = 0, h2 = 0;
        // Type 0 entries give a fallback size, and type 1 entries give the URL and the preferred
        // size; if several entries share a type, the last one wins. For example, type 0 at 200x100
        // and type 1 with a URL but 0x0 gives 200x100 with the type 1 URL.
        if (imageElem.getImageList() != null) {
            for (V2TIMImageElem.V2TIMImage timImage : imageElem.getImageList()) {
                if (timImage.getType() == 0) {
                    w1 = timImage.getWidth();
                    h1 = timImage.getHeight();
                }
                if (timImage.getType() == 1) {
                    imgUrl = timImage.getUrl();
                    w2 = timImage.getWidth();
                    h2 = timImage.getHeight();
                }
            }
            if(w2 == 0 || h2 == 0){
                w2 = w1;
                h2 = h1;
            }
        }

        // With no URL, only the sender's own message can show an image, taken from its local path;
        // other messages get status only.
        if(TextUtils.isEmpty(imgUrl)){
            //no image uri
            imgPath = imageElem.getPath();
            if(timMessage.isSelf() && !TextUtils.isEmpty(imgPath)){
                int[] size = ImageUtils.getImageBounds(imgPath);
                // A zero dimension from the file bounds is replaced by 200, so a partly unreadable
                // file still gets a square-ish placeholder size.
                size[0] = size[0] == 0 ? 200 : size[0];
                size[1] = size[1] == 0 ? 200 : size[1];
                if((size = calcThumbSize(size[0], size[1])) == null){
                    //no usable size
                    holder.sendingView.setVisibility(View.GONE);
                    holder.errorView.setVisibility(View.GONE);
                    showStatus(holder, listener);
                    return;
                }
                loadImage(imageElem, size[0], size[1], imgPath, holder, context, options);
                setImageClickListener(holder);
            }
            holder.sendingView.setVisibility(View.GONE);
            holder.errorView.setVisibility(View.GONE);
            showStatus(holder, listener);
            return;
        }

        // The URL serves as both the Glide source and the cache signature key, so the same URL
        // hits the same cache entry.
        imgPath = imgUrl;
        loadImage(imageElem, (int)w2, (int)h2, imgPath, holder, context, options);
        setImageClickListener(holder);
        holder.sendingView.setVisibility(View.GONE);
        holder.errorView.setVisibility(View.GONE);
        showStatus(holder, listener);
    }
}
