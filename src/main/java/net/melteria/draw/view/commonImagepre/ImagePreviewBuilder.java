package net.melteria.draw.view.commonImagepre;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import crypto.StringDecryptor;

public class ImagePreviewBuilder {
    private static Bitmap cachedBitmap;
    private final String TAG = this.getClass().getSimpleName();

    private ArrayList<ViewData> viewDataList;
    private ArrayList<ImageData> imageDataList;
    private RestoreStyle restoreStyle = RestoreStyle.DEFAULT;
    private boolean loop = true;
    private boolean fullScreen = true;
    private int currentPosition;
    private boolean showCounter;
    private boolean showBottomBar;
    private long startId = -1;

    private int startPosition = 0;

    private int maxSize = 49;
    private ArrayList<Integer> selectedPositions;
    private boolean showIndicator = true;

    private static Drawable placeholderDrawable = null;

    private boolean useBitmapCache = true;

    public static void setCachedBitmap(Bitmap bitmap){
        cachedBitmap = bitmap;
    }

    public static Bitmap getCachedBitmap(){
        return cachedBitmap;
    }

    public static ImagePreviewBuilder create() {
        return new ImagePreviewBuilder();
    }

    private ImagePreviewBuilder() {
        cachedBitmap = null;
        placeholderDrawable = null;
        useBitmapCache = true;
    }

    public ImagePreviewBuilder setStartPosition(int startPosition){
        this.startPosition = startPosition;
        return this;
    }

    public ImagePreviewBuilder fromView(View view){
        return captureView(view,0,0);
    }

    public ImagePreviewBuilder captureView(View view, float insetX, float insetY){
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        try {
            int width = (int) (bitmap.getWidth() - 2 * insetX);
            int height = (int) (bitmap.getHeight() - 2 * insetY);
            bitmap = Bitmap.createBitmap(bitmap, (int) insetX, (int) insetY, width, height);
        }catch (Exception ignored){}
        view.setDrawingCacheEnabled(false);
        cachedBitmap = bitmap;
        return this;
    }
    public ImagePreviewBuilder setMaxSize(int size){
        maxSize = size;
        return this;
    }

    public ImagePreviewBuilder setImageDataList(@NonNull ArrayList<ImageData> imageDataList) {
        this.imageDataList = imageDataList;
        return this;
    }

    public ImagePreviewBuilder setSelectedPositions(ArrayList<Integer> selectedPositions,int currentPosition) {
        this.selectedPositions = selectedPositions;
        this.currentPosition = currentPosition;
        return this;
    }

    public ImagePreviewBuilder setShowFlags(boolean showCounter,boolean showBottomBar){
        this.showCounter = showCounter;
        this.showBottomBar = showBottomBar;
        return this;
    }
    public ImagePreviewBuilder setRestoreStyle(RestoreStyle restoreStyle){
        this.restoreStyle = restoreStyle;
        return this;
    }
    public ImagePreviewBuilder setUseBitmapCache(boolean useBitmapCache){
        this.useBitmapCache = useBitmapCache;
        return this;
    }

    public void show(@NonNull Context context) {
        launch(context, ImagePreviewActivity.IMAGE_PREVIEW_ANIM_TYPE.DEFAULT, ImagePreviewActivity.ShowType.DEFAULT, true);
    }

    public ImagePreviewBuilder setStartId(long startId){
        this.startId = startId;
        return this;
    }

    public void showWithAnim(@NonNull Context context,ImagePreviewActivity.IMAGE_PREVIEW_ANIM_TYPE animType) {
        launch(context, animType, ImagePreviewActivity.ShowType.DEFAULT, true);
    }
    public void launch(@NonNull Context context, ImagePreviewActivity.IMAGE_PREVIEW_ANIM_TYPE animType, ImagePreviewActivity.ShowType showType,boolean isAnim) {
        if (imageDataList == null || imageDataList.size() == 0 ||
                viewDataList == null || viewDataList.size() == 0) {
            Log.w(TAG, StringDecryptor.decrypt(""));
            return;
        }
        Intent intent = new Intent(context, ImagePreviewActivity.class);

        intent.putExtra(StringDecryptor.decrypt(""), startPosition);

        ImagePreviewActivity.viewDataList = viewDataList;
        ImagePreviewActivity.imageDataList = imageDataList;

        intent.putExtra(StringDecryptor.decrypt(""), maxSize);
        intent.putExtra(StringDecryptor.decrypt(""), restoreStyle);
        intent.putExtra(StringDecryptor.decrypt(""), showIndicator);
        intent.putExtra(StringDecryptor.decrypt(""), useBitmapCache);
        intent.putExtra(StringDecryptor.decrypt(""), loop);
        intent.putExtra(StringDecryptor.decrypt(""), fullScreen);

        intent.putExtra(StringDecryptor.decrypt(""), animType.ordinal());
        intent.putExtra(StringDecryptor.decrypt(""), showType.ordinal());
        intent.putExtra(StringDecryptor.decrypt(""), currentPosition);
        intent.putExtra(StringDecryptor.decrypt(""), startId);
        intent.putExtra(StringDecryptor.decrypt(""), isAnim);

        if(selectedPositions != null){
            intent.putExtra(StringDecryptor.decrypt(""),selectedPositions);
        }
        intent.putExtra(StringDecryptor.decrypt(""),showCounter);
        intent.putExtra(StringDecryptor.decrypt(""),showBottomBar);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 30303);
        }else {
            context.startActivity(intent);
        }
    }



    public ImagePreviewBuilder setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    public ImagePreviewBuilder setLoop(boolean loop) {
        this.loop = loop;
        return this;
    }


    public ImagePreviewBuilder setViewDataList(@NonNull ArrayList<ViewData> viewDataList) {
        this.viewDataList = viewDataList;
        return this;
    }
}
