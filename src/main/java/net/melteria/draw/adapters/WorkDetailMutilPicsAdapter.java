/*
 * Binds a list of pictures into image rows as wide as the screen. Each row's height comes from the
 * picture's cover size or its original size. Bitmaps load through Glide, with the size capped by
 * the GL texture limit and a 9,000,000-pixel budget. setPictures marks every position for loading
 * in checkStates; onBindViewHolder starts one load, clears the mark, and the callback records the
 * shown path as a view tag. When the adapter is not locked, a finished bitmap may go to
 * ImageLoader.cacheBitmap with sourceId, and risk warnings that come back go to the listener from
 * setSource.
 */
package net.melteria.draw.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.yalantis.ucrop.util.EglUtils;

import java.util.ArrayList;
import java.util.HashMap;

import net.melteria.draw.R;
import net.melteria.draw.model.result.work.Picture;
import net.melteria.draw.theme.UiMode;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ImageUtils;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.view.MaskImageView;
import net.melteria.draw.view.WaterMarkViewTiny;

import imageloader.ImageLoader;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;


import app.state.AppState;

import theme.MaskVisibilitySetter;

import app.crypto.StringCipher;

public class WorkDetailMutilPicsAdapter extends RecyclerView.Adapter<WorkDetailMutilPicsAdapter.PicViewHolder>
        implements ImageLoader.Listener {
    private ArrayList<Picture> pictures;
    private View.OnClickListener clickListener;
    /**
     * Per-position flag where true means the next bind must start a load; setPictures sets it true
     * for every position, and it is set false as soon as a load begins.
     */
    private HashMap<Integer, Boolean> checkStates = new HashMap<>();
    private String label;
    private Context context;
    /**
     * Compared with the current user's id in the load callback, and caching happens only when the
     * two differ; setSource sets it together with sourceId and listener.
     */
    private int selectedId;
    private int sourceId;
    private ImageLoader.Listener listener;
    /**
     * Paths already handed to the cache, in both raw and Uri-path form, so each image is cached at
     * most once; it is created in bind if it is null.
     */
    private ArrayList<String> paths;
    /**
     * When true, loaded bitmaps are only displayed and never cached.
     */
    private boolean locked;

    /**
     * Callback from ImageLoader, passed on to the listener from setSource and dropped if none has
     * been set.
     */
    @Override
    public void showRiskWarn(int sourceId, boolean isChecked) {
        if (listener != null)
            listener.showRiskWarn(sourceId, isChecked);
    }

    /**
     * Marks positions 0 to size-1 of checkStates for loading again; it does not notify the
     * adapter, so views reload only on their next bind.
     */
    public void selectAll() {
        for (int i = 0; i < checkStates.size(); i++) {
            checkStates.put(i, true);
        }
    }

    class PicViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView picView;
        WaterMarkViewTiny watermarkView;
        MaskImageView maskView;
        /**
         * Path this holder is currently bound to; the Glide callback checks it so that a bitmap
         * finishing after the holder was recycled is dropped.
         */
        String boundPath;

        public PicViewHolder(@NonNull View itemView) {
            super(itemView);
            picView = itemView.findViewById(R.id.iv_pic);
            watermarkView = itemView.findViewById(R.id.watermarktiny);
            maskView = itemView.findViewById(R.id.preview_img_mask);
            MaskImageView imageMaskView = itemView.findViewById(R.id.preview_img_mask);
            // Sets the mask's visibility from the show_mask attribute of the translucent style
            // that matches the current theme; this is skipped when the adapter has no context.
            MaskVisibilitySetter setter = new MaskVisibilitySetter(imageMaskView, R.attr.show_mask);
            if(context!=null)
                setter.applyTheme(context.getTheme(), getThemeStyle(ThemeHelper.getCurrentThemeId()));
        }

        /**
         * Maps a UiMode ordinal to its translucent full-screen style; any id other than NIGHT,
         * DAY, PINK or BLUE gets the green style.
         */
        public int getThemeStyle(int currentThemeId) {
            if (currentThemeId == UiMode.NIGHT.ordinal()) {
                return R.style.AppThemeNight_FullScreen_Translucent;
            } else if (currentThemeId == UiMode.DAY.ordinal()) {
                return R.style.AppTheme_FullScreen_Translucent;
            } else if (currentThemeId == UiMode.PINK.ordinal()) {
                return R.style.AppThemePink_FullScreen_Translucent;
            } else if (currentThemeId == UiMode.BLUE.ordinal()) {
                return R.style.AppThemeBlue_FullScreen_Translucent;
            } else {
                return R.style.AppThemeGreen_FullScreen_Translucent;
            }
        }
    }

    public WorkDetailMutilPicsAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public void onBindViewHolder(@NonNull final PicViewHolder holder, final int position) {
        Picture picture = pictures.get(position);

        String path = null;

        if (paths == null) {
            paths = new ArrayList<>();
        }

        // radio is height divided by width and sets the row height; width and height start as a
        // square the width of the screen and are replaced by the cover size when both of its sides
        // are positive, otherwise by the picture size.
        float radio = 1.0f;
        int width = AppState.screenWidth;
        int height = width;
        if (picture.getCoverWidth() > 0 && picture.getCoverHeight() > 0) {
            radio = picture.getCoverHeight() * 1.0f / picture.getCoverWidth();
            width = picture.getCoverWidth();
            height = picture.getCoverHeight();
        } else if (picture.getWidth() > 0 && picture.getHeight() > 0) {
            radio = picture.getHeight() * 1.0f / picture.getWidth();
            width = picture.getWidth();
            height = picture.getHeight();
        }

        ImageUtils.calculateSize(width, height);

        RequestOptions options = new RequestOptions()
                .dontAnimate()
                .skipMemoryCache(false)
                .override(width, height);

        // Keep the height below the largest GL texture size
        int maxTextureSize = EglUtils.getMaxTextureSize();
        // Example: with a maximum texture of 4096, a 2000x8000 picture gets width 2000/8000*4095 =
        // 1023 and height 4095, keeping its aspect ratio.
        if (height > maxTextureSize - 1) {
            width = (int) (1.0f * width / height * (maxTextureSize - 1));
            height = maxTextureSize - 1;
            options = options.override(width, height);
        }

        // Scale down images above 9,000,000 pixels
        int limitSize = 9000 * 1000;
        int imgSize = width * height;
        // Scales both sides by the square root of the area ratio so the area lands at the limit;
        // 4000x3000 = 12,000,000 gives sqrt(0.75) ≈ 0.866 and an override of 3464x2598.
        if (imgSize > limitSize) {
            float oPercent = 1.0f * limitSize / imgSize;
            float percent = (float) Math.sqrt(oPercent);
            options = options.override((int) (width * percent), (int) (height * percent));
        }

        // Uses the watermarked path first and falls back to the plain image path when it is null
        // or empty.
        path = picture.getWmPath();
        if (TextUtils.isEmpty(path)) {
            path = picture.getImgPath();
        }
        boolean load = true;
        // A position missing from checkStates counts as needing a load.
        if (checkStates.get(position) != null) {
            load = Boolean.TRUE.equals(checkStates.get(position));
        }

        int w = AppState.screenWidth;
        int h = (int) (w * radio);
        ViewGroup.LayoutParams params = holder.picView.getLayoutParams();
        ViewGroup.LayoutParams itemParams = holder.itemView.getLayoutParams();
        final String imagePath = path;
        holder.boundPath = imagePath;
        // Loads when the position is flagged or when the path differs from the one already shown;
        // clearing the flag first means a later rebind of the same path on the same view skips the
        // request.
        if ((imagePath != null && !imagePath.equals(holder.picView.getTag(R.id.iv_pic))) || load) {
            checkStates.put(position, false);
            try {
                GlideUtil.with(context)
                        .asBitmap()
                        .load(path)
                        .apply(options)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                if (!TextUtils.equals(holder.boundPath, imagePath)) {
                                    return;
                                }
                                holder.picView.setTag(R.id.iv_pic, imagePath);
                                String imagePo = imagePath;
                                // imagePo is the path part of the parsed Uri and serves as a
                                // second key in paths; if parsing throws, it stays equal to
                                // imagePath.
                                try {
                                    Uri uri = Uri.parse(imagePath);
                                    if (uri != null) {
                                        imagePo = uri.getPath();
                                    }
                                } catch (Exception e) {

                                }

                                if (!locked) {
                                    // Caches only when selectedId is not the current user's id and
                                    // neither form of the path has been recorded yet.
                                    if (selectedId != AppState.currentUser.getId() &&
                                            !paths.contains(imagePath) && !paths.contains(imagePo)) {
                                        if (!paths.contains(imagePath))
                                            paths.add(imagePath);
                                        if (!paths.contains(imagePo))
                                            paths.add(imagePo);
                                        ImageLoader.cacheBitmap(sourceId, resource, WorkDetailMutilPicsAdapter.this);
                                    }
                                }
                                holder.picView.setImageBitmap(resource);
                            }
                        });
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
        }

        // The watermark text is a decrypted prefix followed by the label; with no label, the view
        // keeps its previous text.
        if (!TextUtils.isEmpty(label)) {
            holder.watermarkView.setText(StringCipher.decrypt("MA==") + label);
        }

        // The row and the image share the screen width w and the height w*radio; for example, a
        // width of 1080 and an 800x1200 cover give radio 1.5 and height 1620.
        itemParams.width = w;
        itemParams.height = h;
        holder.itemView.setLayoutParams(itemParams);
        params.width = w;
        params.height = h;
        holder.picView.setLayoutParams(params);
        // The default tag holds the position, kept apart from the path stored under the iv_pic
        // key.
        holder.picView.setTag(position);
        holder.picView.setOnClickListener(clickListener);
    }

    @NonNull
    @Override
    public PicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_work_detail_mutil_pic, parent, false);
        return new PicViewHolder(itemView);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Replaces the list and marks every position for loading; it does not call
     * notifyDataSetChanged itself.
     */
    public void setPictures(ArrayList<Picture> pictures) {
        this.pictures = pictures;
        checkStates.clear();
        if (pictures != null) {
            for (int i = 0; i < pictures.size(); i++) {
                checkStates.put(i, true);
            }
        }
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public int getItemCount() {
        return pictures == null ? 0 : pictures.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Until this is called, selectedId and sourceId are 0 and risk warnings are dropped.
     */
    public void setSource(int selectedId, int sourceId, ImageLoader.Listener listener) {
        this.selectedId = selectedId;
        this.sourceId = sourceId;
        this.listener = listener;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
