/*
 * Supplies the pages of a ViewPager that previews a list of images, one inflated item_image_viewer
 * layout per entry. instantiateItem builds each page and calls loadImage. loadImage either decodes
 * the file itself with a resized Glide request, or downloads it and lets FileTarget and
 * CacheLookupTask bring the file back to displayFile. Live pages are kept in itemViews, each
 * tagged with its position, which getPhotoView and getItemPosition read. Still images end in the
 * SubsamplingScaleImageView at a start scale worked out from the screen size, and GIFs end in the
 * plain image view.
 */
package net.melteria.draw.view.commonImagepre;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.yalantis.ucrop.util.EglUtils;

import java.io.File;
import java.util.ArrayList;

import app.gif.GifUtils;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import net.melteria.draw.R;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ImageUtils;
import net.melteria.draw.utils.MultiFolderDiskLruCacheWrapper;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.view.WaterMarkView;
import net.melteria.draw.view.photoview.PlayerController;

public class ImagePreviewAdapter extends PagerAdapter {

    /**
     * A null list gives zero pages and makes instantiateItem return null.
     */
    private ArrayList<ImageData> items;
    private Context context;
    private int displayMode;
    private ImageLoader imageLoader;
    private PlayerController.TapListener tapListener;
    /**
     * Pages currently attached to the pager, added in instantiateItem and removed in destroyItem;
     * each is tagged with its Integer position.
     */
    private ArrayList<View> itemViews;
    /**
     * Position whose page should be rebuilt on the next data change; -1 means none.
     */
    private int currentPosition = -1;
    /**
     * Screen size in pixels, used to fit each still image at its start scale.
     */
    private int screenWidth, screenHeight;

    public ImagePreviewAdapter(ArrayList<ImageData> items, Context context, int mode, PlayerController.TapListener listener, ImageLoader imageLoader,int screenWidth,int screenHeight) {
        this.items = items;
        this.context = context;
        this.displayMode = mode;
        this.tapListener = listener;
        this.imageLoader = imageLoader;
        this.itemViews = new ArrayList<>();
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Marks one page as stale and makes the pager re-query positions, so only that page is
     * destroyed and instantiated again.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        notifyDataSetChanged();
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        if (items == null)
            return null;
        // Inflated without a parent; the view is added to the container only after loading has
        // started.
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_image_viewer, null);
        // The position tag is how getPhotoView and getItemPosition later match this page.
        convertView.setTag(position);
        itemViews.add(convertView);
        final AppCompatImageView photoView = (AppCompatImageView) convertView.findViewById(R.id.photo_iv);
        final SubsamplingScaleImageView photoVi = (SubsamplingScaleImageView) convertView.findViewById(R.id.photoVi_item_imgViewer);
        // These limits are only defaults; once a bitmap is decoded, loadImage and displayFile
        // replace them with limits based on the image and the screen.
        photoVi.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
        photoVi.setMinScale(0.75f);
        photoVi.setMaxScale(2.0f);
        // Single taps are reported only once confirmed, so the first tap of a double tap does not
        // fire the listener; the coordinates passed are always zero.
        GestureDetector tapGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null)
                    tapListener.onPhotoTap(photoVi, 0, 0);
                return true;
            }
        });
        // The same listener serves both views; when the detector does not consume an event, the
        // view's own touch handling still runs, so zoom and pan keep working.
        View.OnTouchListener listener = (v, event) -> {
            return tapGesture.onTouchEvent(event);
        };
        photoVi.setOnTouchListener(listener);
        photoView.setOnTouchListener(listener);
        final View proView = convertView.findViewById(R.id.proBar_item_imgViewer);
        ImageData item = items.get(position);
        WaterMarkView waterVi = convertView.findViewById(R.id.watermarkview);
        // A non-null localPath takes priority over the remote path.
        loadImage(item, position, item.localPath != null ? item.localPath : item.path, photoVi, photoView, proView, waterVi, item.author, item.decodeDirectly, item.showProgress);
        container.addView(convertView);
        return convertView;
    }

    public SubsamplingScaleImageView getPhotoView(int position) {
        for (View view : itemViews) {
            // The Integer cast holds because instantiateItem tags every page with its position;
            // the first match wins, and null means that page is not live.
            if (((Integer) view.getTag()) == position) {
                return view.findViewById(R.id.photoVi_item_imgViewer);
            }
        }
        return null;
    }


    public void setTapListener(PlayerController.TapListener tapListener) {
        this.tapListener = tapListener;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Answers POSITION_NONE once for the page matching currentPosition and resets it to -1, so
        // a later data change does not rebuild it again. For example, after setCurrentPosition(3)
        // only the page tagged 3 is dropped and re-created, and every other page gets
        // PagerAdapter's default answer.
        if (((Integer) ((View) object).getTag()) == currentPosition) {
            currentPosition = -1;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Keeps itemViews limited to live pages, so getPhotoView cannot return a detached view.
        itemViews.remove(object);
        container.removeView((View) object);
    }

    /**
     * 加载图片
     * 区分 gif 和 普通图片
     *
     * @param data          ImageData 对象
     * @param path          图片路径
     * @param photoVi       图片
     * @param photoView     显示gif的控件
     * @param decodeDirectly 是否直接解码图片文件
     * @param showProgress  为true时以图片路径作为缓存签名
     */
    @SuppressLint("CheckResult")
    private void loadImage(ImageData data, int position, String path, final SubsamplingScaleImageView photoVi, final AppCompatImageView photoView, View progressBar, WaterMarkView watermarkView, String author, boolean decodeDirectly, boolean showProgress) {
        // There are two routes. With decodeDirectly the file is drawn now with a resized request
        // that skips both caches. Otherwise the file is downloaded first and then drawn by
        // displayFile.
        try {
            if (decodeDirectly) {
                progressBar.setVisibility(View.GONE);
                RequestOptions options = null;
                int mode = displayMode;
                if (!TextUtils.isEmpty(author)) {
                    watermarkView.setAppName(ResourceHelper.getString(R.string.xm_app_name));
                    watermarkView.setAutherName(author);
                    watermarkView.setAlpha(0.5f);
                    watermarkView.setVisibility(View.VISIBLE);

                } else {
                    watermarkView.setVisibility(View.GONE);
                }
                // If the size can't be read (either side zero or less), loading stops here with
                // nothing shown and the progress bar already hidden.
                int[] size = ImageUtils.getImageSize(path);
                int w = size[0];
                int h = size[1];
                if (w <= 0 || h <= 0) {
                    return;
                }
                // Caps the decode at about 2000×2000 pixels and keeps the aspect ratio. For
                // example, 4000×3000 is 12,000,000 pixels, so rate = sqrt(4,000,000/12,000,000) ≈
                // 0.577, giving 2309×1732.
                int maxPix = w * h;
                if (maxPix > 2000 * 2000) {
                    float rate = (float) Math.sqrt(2000 * 2000 / (float) maxPix);
                    w = (int) (w * rate);
                    h = (int) (h * rate);
                }
                // Only the height is checked against the GPU texture limit, and the width follows
                // the same ratio. For example, with a limit of 4096, 632×6324 becomes 4095 tall
                // and (int)(0.0999×4095) = 409 wide.
                int maxTextureSize = EglUtils.getMaxTextureSize();
                if (h > maxTextureSize) {
                    float rate = 1.0f * w / h;
                    h = maxTextureSize - 1;
                    w = (int) (rate * h);
                }
                // Neither the memory nor the disk cache is used on this route, so every new
                // instantiation of the page decodes the file again.
                options = new RequestOptions().override(w, h)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE);

                // gif 图
                File file = new File(path);
                //手动判断是否为gif
                boolean isGif = GifUtils.isGifFile(file);
                // GIFs go to the plain image view, and their request errors are only logged; still
                // images go to the subsampling view.
                if (isGif) {
                    try {
                        GlideUtil.with(context).asGif().load(file).apply(options).into(photoView);
                    }catch (GlideUtil.GlideException e) {
                        e.printStackTrace();
                    }
                    photoView.setVisibility(View.VISIBLE);
                    photoVi.setVisibility(View.GONE);
                } else {
                    GlideUtil.with(context).asBitmap().load(path).apply(options).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            int w = bitmap.getWidth();
                            int h = bitmap.getHeight();
                            float startScale;
                            // The start scale depends on shape. NORMAL fits the whole image on
                            // screen, WIDE fits its width, and any other type fits its height; the
                            // last two never enlarge past 1. For example, NORMAL 2000×1000 on a
                            // 1080×1920 screen gives min(0.54, 1.92) = 0.54, with zoom allowed
                            // from 0.54 to 1.62.
                            ImageUtils.LongImgType type = ImageUtils.getLongImgType(w, h);
                            if (type == ImageUtils.LongImgType.NORMAL) {
                                startScale = Math.min(screenWidth * 1.0f / w, screenHeight * 1.0f / h);
                            } else if (type == ImageUtils.LongImgType.WIDE) {
                                startScale = Math.min(screenWidth * 1.0f / w, 1);
                            } else {
                                startScale = Math.min(screenHeight * 1.0f / h, 1);
                            }
                            photoVi.setMaxScale(3 * startScale);
                            photoVi.setMinScale(startScale);
                            photoVi.setImage(ImageSource.bitmap(bitmap), new ImageViewState(startScale, new PointF(0, 0), 0));
                        }
                    });
                    // The views switch at once, before the bitmap callback arrives.
                    photoVi.setVisibility(View.VISIBLE);
                    photoView.setVisibility(View.GONE);
                }
            } else {
                watermarkView.setVisibility(View.GONE);
                // DATA keeps the downloaded source bytes on disk, while the memory cache is
                // skipped.
                RequestOptions fileOptions = new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.DATA);
                RequestBuilder<Drawable> request = GlideUtil.with(context).load(path).apply(fileOptions);
                // With showProgress the request is keyed by a CacheKey built from the path, so it
                // is cached under its own signature.
                if (showProgress) {
                    request.signature(new MultiFolderDiskLruCacheWrapper.CacheKey(path));
                }
                // Download-only: FileTarget receives the file and calls displayFile, or on failure
                // looks it up in the disk cache through CacheLookupTask.
                request.downloadOnly(new FileTarget(this, data, position, photoVi, photoView, progressBar, watermarkView, author, fileOptions,path));
            }
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a downloaded or found file on its page. It hides the progress view, shows the
     * watermark when there is an author, sets the zoom limits and decodes into the matching view.
     * When isChach is false, a CacheKey signature is added to the decode request.
     */
    final void displayFile(File file, ImageData data, int position, final SubsamplingScaleImageView photoVi, final AppCompatImageView photoView, View proView, WaterMarkView waterVi, String author, RequestOptions options, boolean isChach) {
        proView.setVisibility(View.GONE);
        //关掉进度条，显示加载到的图片和水印
        if (!TextUtils.isEmpty(author)) {
            waterVi.setAppName(ResourceHelper.getString(R.string.xm_app_name));
            waterVi.setAutherName(author);
            waterVi.setAlpha(0.5f);
            waterVi.setVisibility(View.VISIBLE);
        } else {
            waterVi.setVisibility(View.GONE);
        }
        // Stays 1.0 when the file's size can't be read; the zoom limits and options are then left
        // unchanged.
        float startScale = 1.0f;
        //计算图片大小
        int[] size = ImageUtils.getImageSize(file.getPath());
        if (size[0] > 0 && size[1] > 0) {
            int w = size[0];
            int h = size[1];
            // Caps the image at about 3000×3000 pixels, a looser cap than the direct route uses.
            // For example, 6000×4000 is 24,000,000 pixels, so rate = sqrt(9,000,000/24,000,000) ≈
            // 0.612, giving 3674×2449. As NORMAL on a 1080×2340 screen, that gives a start scale
            // of min(0.294, 0.955) = 0.294.
            int maxPix = w * h;
            if (maxPix > 3000 * 3000) {
                float rate = (float) Math.sqrt(3000 * 3000 / (float) maxPix);
                w = (int) (w * rate);
                h = (int) (h * rate);
                if (options != null) {
                    options = options.override(w, h);
                }
            }
            ImageUtils.LongImgType type = ImageUtils.getLongImgType(w, h);
            if (type == ImageUtils.LongImgType.NORMAL) {
                startScale = Math.min(screenWidth * 1.0f / w, screenHeight * 1.0f / h);
            } else if (type == ImageUtils.LongImgType.WIDE) {
                startScale = Math.min(screenWidth * 1.0f / w, 1);
            } else {
                startScale = Math.min(screenHeight * 1.0f / h, 1);
            }
            // The zoom limits use the pixel-capped size; the texture clamp below changes only the
            // decode size, not the start scale.
            photoVi.setMaxScale(3 * startScale);
            photoVi.setMinScale(startScale);
            int maxTextureSize = EglUtils.getMaxTextureSize();
            if (h > maxTextureSize) {
                float rate = 1.0f * w / h;
                h = maxTextureSize - 1;
                w = (int) (rate * h);
                if (options != null) {
                    options = options.override(w, h);
                }
            }
        }
        final float finalStartScale = startScale;
        //手动判断是否为gif
        File tempFile = new File(file.getPath());
        boolean isGif = GifUtils.isGifFile(tempFile);
        if (isGif) {
            //gif
            data.isGif = true;
            try {
                RequestBuilder<GifDrawable> request = GlideUtil.with(context).asGif();
                if (!isChach) {
                    // The GIF signature uses the file's own path, while the still-image route
                    // below uses data.path.
                    request.signature(new MultiFolderDiskLruCacheWrapper.CacheKey(file.getPath()));
                }
                request.load(tempFile).apply(options).into(photoView);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
            photoView.setVisibility(View.VISIBLE);
            photoVi.setVisibility(View.GONE);
        } else {
            try {
                //非gif
                RequestBuilder<Bitmap> request = GlideUtil.with(context).asBitmap();
                if (!isChach) {
                    request.signature(new MultiFolderDiskLruCacheWrapper.CacheKey(data.path));
                }
                // Unlike the direct route, the views switch only when the bitmap arrives; if the
                // decode fails, they are left as they were.
                request.load(file).apply(options).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The decoded bitmap opens at the start scale computed above, with
                        // PointF(0,0) as the center of the view state.
                        photoVi.setImage(ImageSource.bitmap(resource), new ImageViewState(finalStartScale, new PointF(0, 0), 0));
                        photoVi.setVisibility(View.VISIBLE);
                        photoView.setVisibility(View.GONE);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }

    public interface ImageLoader {
    }

}
