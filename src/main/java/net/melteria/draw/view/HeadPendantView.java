/*
 * Shows an avatar with a pendant frame over it and a certification badge, all in one FrameLayout
 * sized by HeadPendantSize. setData binds a user: it tags the pendant view with the user id, loads
 * the avatar and looks up the pendant URL in the dictionary's pendant table. When the table has no
 * URL for the pendant, it asks ResourceRefreshManager for a refresh, and onSuccess repeats the
 * lookup. Animated GIF or WebP pendants are limited to gifLoopCount loops, and when a GIF ends a
 * still frame, taken from the drawable or a shared cache, replaces it. Late image results are
 * shown only while the userId field still matches the pendant's tag.
 */
package net.melteria.draw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import net.melteria.draw.R;
import net.melteria.draw.common.Dictionary;
import net.melteria.draw.enums.HeadPendantSize;
import net.melteria.draw.model.PendantItem;
import net.melteria.draw.model.result.PendantTable;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.Md5Util;
import net.melteria.draw.utils.UriUtils;
import net.melteria.draw.utils.BackgroundExecutor;
import net.melteria.draw.utils.ScreenUtils;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import app.callback.SuccessListener;

import app.database.ResourceRefreshManager;

import app.state.AppState;

public class HeadPendantView extends FrameLayout implements SuccessListener {

    public HeadPendantView(@NonNull Context context) {
        super(context);
    }

    /**
     * Loop limit for animated pendants, overwritten by setData. A value of 0 or less skips both
     * the loop limit and the still-frame handling, so the drawable plays with its own loop
     * setting.
     */
    private int gifLoopCount = 3;

    private AppCompatImageView iv_head;
    private AppCompatImageView iv_pendant;
    private AppCompatImageView iv_vip;

    public HeadPendantView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadPendantView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public HeadPendantView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are looked up by id first, so a layout that declares them keeps its own views.
        iv_head = (AppCompatImageView) findViewById(R.id.iv_head);
        iv_pendant = (AppCompatImageView) findViewById(R.id.iv_pendant);
        iv_vip = (AppCompatImageView) findViewById(R.id.iv_vip);
        if (iv_head == null) {
            // A layout that gives this view no children gets them: the avatar in the centre, the
            // pendant frame over it, the certification badge at the bottom end.
            iv_head = new AppCompatImageView(getContext());
            iv_head.setId(R.id.iv_head);
            addView(iv_head, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
            iv_pendant = new AppCompatImageView(getContext());
            iv_pendant.setId(R.id.iv_pendant);
            addView(iv_pendant, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            iv_vip = new AppCompatImageView(getContext());
            iv_vip.setId(R.id.iv_vip);
            iv_vip.setVisibility(View.GONE);
            addView(iv_vip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        }
    }

    /**
     * Shared by every avatar load in setData; the default head drawable shows while an image
     * loads.
     */
    private RequestOptions mHeadRequestOptions = new RequestOptions()
            .placeholder(R.drawable.small_default_head)
            .circleCrop().transform(new CircleCropTransform());


    private void loadHeadPendant(String url) {
        // An empty URL clears the pendant instead of loading one, so the avatar shows alone.
        if (TextUtils.isEmpty(url)) {
            iv_pendant.setImageBitmap(null);
            return;
        }
        realLoadHeadPendant(url);
    }

    private void realLoadHeadPendant(String url) {
        try {
            GlideUtil.with(getContext())
                    .load(url)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // ignore results that arrive after the view was rebound to another user
                            if (userId <= 0 || !(iv_pendant.getTag() instanceof Integer) || userId != (int) iv_pendant.getTag()) {
                                // Returning true tells Glide the result is handled, so a stale or
                                // userless result leaves iv_pendant untouched.
                                return true;
                            }
                            // Loop and still-frame handling applies only to a positive loop count
                            // and an animated drawable; any other drawable goes straight to the
                            // view below.
                            if (gifLoopCount > 0) {
                                if (drawable instanceof GifDrawable || drawable instanceof WebpDrawable) {
                                    Bitmap bitmap = null;
                                    String imageCacheKey = null;
                                    if (drawable instanceof GifDrawable) {
                                        GifDrawable gifDrawable = (GifDrawable) drawable;
                                        if (null != url) {
                                            // The cache key is the MD5 of the URL after
                                            // UriUtils.cleanUrl, so URLs that clean to the same
                                            // string share one cached frame.
                                            imageCacheKey = Md5Util.md5(UriUtils.cleanUrl(url));
                                            if (AppState.bitmapCache.containsKey(imageCacheKey)) {
                                                bitmap = AppState.bitmapCache.get(imageCacheKey);
                                                if (null != bitmap) {
                                                    // The threshold is the 110 dp that setData gives the
                                                    // view at its default size. A cached frame narrower
                                                    // or shorter than that is redrawn from this GIF, and
                                                    // the new frame replaces the cached one when it is
                                                    // wider.
                                                    int minWidth = ScreenUtils.dpToPx(90 + 20);
                                                    if (bitmap.getWidth() < minWidth || bitmap.getHeight() < minWidth) {
                                                        Bitmap tmp = createBitmap(null, gifDrawable);
                                                        if (null == tmp || tmp.getWidth() > bitmap.getWidth()) {
                                                            bitmap = tmp;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        if (null == bitmap) {
                                            // With no usable cached frame, the GIF's current frame
                                            // is drawn into a new bitmap now, before the animation
                                            // starts.
                                            bitmap = createBitmap(bitmap, gifDrawable);
                                        }
                                        // Callbacks from an earlier bind of this drawable are
                                        // removed first, so only this end handler runs.
                                        gifDrawable.clearAnimationCallbacks();
                                        Bitmap finalBitmap = bitmap;
                                        String finalImageCacheKey = imageCacheKey;
                                        // after the last loop, show a static frame and cache it
                                        gifDrawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                                            @Override
                                            public void onAnimationEnd(Drawable drawable) {
                                                super.onAnimationEnd(drawable);
                                                if (null != finalBitmap) {
                                                    // The tag check keeps one user's frame off a view
                                                    // that has been rebound to another user.
                                                    if (userId == (int) iv_pendant.getTag()) {
                                                        iv_pendant.setImageBitmap(finalBitmap);
                                                    }
                                                    // The shared cache takes new frames only while it
                                                    // holds fewer than 5 entries.
                                                    if (AppState.bitmapCache.size() < 5 && null != finalImageCacheKey) {
                                                        AppState.bitmapCache.put(finalImageCacheKey, finalBitmap);
                                                    }
                                                }
                                                gifDrawable.clearAnimationCallbacks();
                                            }
                                        });
                                        // The loop count is set after the callback is registered;
                                        // the drawable itself is started further down.
                                        gifDrawable.setLoopCount(gifLoopCount);
                                    } else {
                                        // WebP pendants get the loop limit, and their end callback
                                        // only calls the base method, so no still frame replaces
                                        // them.
                                        WebpDrawable webpDrawable = (WebpDrawable) drawable;
                                        webpDrawable.setLoopCount(gifLoopCount);
                                        webpDrawable.clearAnimationCallbacks();
                                        webpDrawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                                            @Override
                                            public void onAnimationEnd(Drawable drawable) {
                                                super.onAnimationEnd(drawable);
                                            }
                                        });
                                    }
                                }
                            }
                            // Because this listener returns true, this line is what puts the
                            // drawable into iv_pendant; animated drawables are then started
                            // explicitly.
                            iv_pendant.setImageDrawable(drawable);
                            if (drawable instanceof WebpDrawable) {
                                ((WebpDrawable) drawable).start();
                            } else if (drawable instanceof GifDrawable) {
                                ((GifDrawable) drawable).start();
                            }
                            return true;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false leaves the failure to Glide's own handling on
                            // iv_pendant.
                            return false;
                        }

                    })
                    .into(iv_pendant);
        } catch (GlideUtil.GlideException e) {
            // GlideUtil.with throws its own checked exception; it is only logged, and the pendant
            // stays as it was.
            e.printStackTrace();
        }
    }

    private Bitmap createBitmap(Bitmap bitmap, GifDrawable gifDrawable) {
        // Draws the GIF's current frame at its intrinsic size into a new bitmap that replaces the
        // bitmap argument. A 200×200 frame takes 80,000 bytes in RGB_565 and 160,000 bytes in
        // ARGB_8888, so RGB_565 is kept for opaque drawables and ARGB_8888 used for any
        // transparency.
        int width = gifDrawable.getIntrinsicWidth();
        int height = gifDrawable.getIntrinsicHeight();
        Bitmap.Config config = Bitmap.Config.RGB_565;
        if (gifDrawable.getOpacity() != PixelFormat.OPAQUE) {
            config = Bitmap.Config.ARGB_8888;
        }
        bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        gifDrawable.setBounds(0, 0, width, height);
        gifDrawable.draw(canvas);
        return bitmap;
    }

    /**
     * Mirrors the pendant view's tag; 0 means no user, and any result that arrives for 0 is
     * dropped.
     */
    private int userId;
    /**
     * Kept so that onSuccess can repeat the pendant lookup after a refresh.
     */
    private int headPendantId;

    public void setData(BaseUser user, int pendantId, HeadPendantSize size, boolean showVIP, int gifLoopCount) {
        // Shortcut that always shows the pendant.
        setData(user, pendantId, size, showVIP, true, gifLoopCount);
    }

    public void setData(BaseUser user, int pendantId, HeadPendantSize size, boolean showVIP, boolean showPendant, int gifLoopCount) {
        // The field and the tag are written before any load starts, so callbacks from a previous
        // bind see a mismatch and drop their results.
        if (null != user) {
            userId = user.getId();
            iv_pendant.setTag(user.getId());
        } else {
            userId = 0;
            iv_pendant.setTag(0);
        }
        this.gifLoopCount = gifLoopCount;

        this.headPendantId = pendantId;
        //头像
        try {
            // A null user loads an empty string rather than null into the avatar.
            GlideUtil.with(getContext()).load(user == null ? "" : user.getAvatar()).apply(mHeadRequestOptions).into(iv_head);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }

        String url = "";
        if (showPendant) {
            //头像框
            PendantTable pendantTable = Dictionary.pendants.getPendantTable();
            if (null != pendantTable) {
                PendantItem pendantItem = pendantTable.getItemById(pendantId);
                if (null != pendantItem) {
                    url = pendantItem.getImageUrl();
                }
            }
            // A refresh is requested only when a real pendant id is set but no URL was found. This
            // view is passed as the SuccessListener whose onSuccess repeats the lookup.
            if (TextUtils.isEmpty(url) && pendantId > 0) {
                ResourceRefreshManager.getInstance().requestRefresh(this);
            }
        }

        // The URL is empty when showPendant is false or the lookup failed, and an empty URL clears
        // the pendant.
        loadHeadPendant(url);

        //大V标识
        iv_vip.setVisibility(View.GONE);
        // The badge shows only for a positive certification value when showVIP is set. A value of
        // 1 sets the selected state; any other positive value leaves it unselected.
        if (null != user && user.getCertificationSig() > 0 && showVIP) {
            iv_vip.setVisibility(View.VISIBLE);
            iv_vip.setSelected(user.getCertificationSig() == 1);
        }
        // The defaults are the large size: 110 dp overall, an 80 dp avatar, 17 dp badge margins
        // and a 20 dp badge. SMALL and MEDIUM override all four values, and any other size keeps
        // the defaults.
        int widthAndHeight = ScreenUtils.dpToPx(110);
        int iv_head_LayoutParams = ScreenUtils.dpToPx(80);
        int marginEndAndBottom = ScreenUtils.dpToPx(17);
        int lp_v_width = ScreenUtils.dpToPx(20);
        if (size == HeadPendantSize.SMALL) {
            widthAndHeight = ScreenUtils.dpToPx(46);
            iv_head_LayoutParams = ScreenUtils.dpToPx(34);
            marginEndAndBottom = ScreenUtils.dpToPx(4);
            lp_v_width = ScreenUtils.dpToPx(16);
        } else if (size == HeadPendantSize.MEDIUM) {
            widthAndHeight = ScreenUtils.dpToPx(41);
            iv_head_LayoutParams = ScreenUtils.dpToPx(30);
            marginEndAndBottom = ScreenUtils.dpToPx(3);
            lp_v_width = ScreenUtils.dpToPx(14);
        }
        // The sizes are written into the existing params objects without a null check, so setData
        // must run on a view that already has layout params, for example one inflated into a
        // parent.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = widthAndHeight;
        layoutParams.height = widthAndHeight;

        layoutParams = iv_head.getLayoutParams();
        layoutParams.width = iv_head_LayoutParams;
        layoutParams.height = iv_head_LayoutParams;

        FrameLayout.LayoutParams lp = (LayoutParams) iv_vip.getLayoutParams();
        // rightMargin and bottomMargin pair with the BOTTOM|END gravity given to the badge in
        // onFinishInflate.
        lp.rightMargin = marginEndAndBottom;
        lp.bottomMargin = marginEndAndBottom;
        lp.width = lp_v_width;
        lp.height = lp_v_width;
    }

    /**
     * Repeats the table lookup from setData with the stored pendant id but requests no further
     * refresh, so a second miss clears the pendant.
     */
    @Override
    public void onSuccess() {
        //头像框
        String url = "";
        PendantTable pendantTable = Dictionary.pendants.getPendantTable();
        if (null != pendantTable) {
            PendantItem pendantItem = pendantTable.getItemById(headPendantId);
            if (null != pendantItem) {
                url = pendantItem.getImageUrl();
            }
        }
        loadHeadPendant(url);
    }

    private void saveWebDrawable(String url, ByteBuffer byteBuffer) {
        // Writes the buffer's remaining bytes, one at a time, to a file at the path passed as url,
        // advancing the buffer to its limit; an IOException is only logged.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(url);
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    while (byteBuffer.hasRemaining()) {
                        fileOutputStream.write(byteBuffer.get());
                    }
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        // On the main thread the write is handed to BackgroundExecutor; on any other thread it
        // runs inline.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            BackgroundExecutor.INSTANCE.execute(runnable);
        } else {
            runnable.run();
        }
    }
}
