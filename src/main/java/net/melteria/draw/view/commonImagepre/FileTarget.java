/*
 * Receives the result of a Glide download-only request for one pager page and carries every view
 * and option needed to draw that page. A downloaded file goes straight to
 * ImagePreviewAdapter.displayFile as a cache hit. A failed download instead schedules a
 * CacheLookupTask, which reads these same fields to retry from the disk cache.
 */
package net.melteria.draw.view.commonImagepre;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;

import net.melteria.draw.view.WaterMarkView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.RequestOptions;

class FileTarget extends SimpleTarget<File> {

    final ImagePreviewAdapter adapter;
    final ImageData data;
    final int position;
    final SubsamplingScaleImageView subsamplingView;
    final AppCompatImageView imageView;
    final View progressView;
    final WaterMarkView watermarkView;
    final String author;
    final RequestOptions options;
    /**
     * The URL or path the request was made for; CacheLookupTask tries it as its first disk-cache
     * key.
     */
    final String path;

    FileTarget(ImagePreviewAdapter adapter, ImageData data, int position, SubsamplingScaleImageView subsamplingView, AppCompatImageView imageView, View progressView, WaterMarkView watermarkView, String author, RequestOptions options,String path) {
        this.adapter = adapter;
        this.data = data;
        this.position = position;
        this.subsamplingView = subsamplingView;
        this.imageView = imageView;
        this.progressView = progressView;
        this.watermarkView = watermarkView;
        this.author = author;
        this.options = options;
        this.path = path;
    }

    @Override
    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
        // Passes true as the cache flag, so displayFile adds no signature to the follow-up decode
        // request.
        adapter.displayFile(resource, data, position, subsamplingView, imageView, progressView, watermarkView, author, options, true);
    }

    /**
     * The Handler is bound to the calling thread's looper, so this callback returns before the
     * disk lookups and the display run on that thread.
     */
    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        //延后到下一次消息循环再查询磁盘缓存
        new Handler().post(new CacheLookupTask(this));
    }
}
