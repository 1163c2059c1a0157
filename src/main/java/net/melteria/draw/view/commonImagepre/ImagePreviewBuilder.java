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
import app.crypto.StringCipher;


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
            Log.w(TAG, StringCipher.decrypt(""));
            return;
        }
        Intent intent = new Intent(context, ImagePreviewActivity.class);

        intent.putExtra(StringCipher.decrypt(""), startPosition);

        ImagePreviewActivity.viewDataList = viewDataList;
        ImagePreviewActivity.imageDataList = imageDataList;

        intent.putExtra(StringCipher.decrypt(""), maxSize);
        intent.putExtra(StringCipher.decrypt(""), restoreStyle);
        intent.putExtra(StringCipher.decrypt(""), showIndicator);
        intent.putExtra(StringCipher.decrypt(""), useBitmapCache);
        intent.putExtra(StringCipher.decrypt(""), loop);
        intent.putExtra(StringCipher.decrypt(""), fullScreen);

        intent.putExtra(StringCipher.decrypt(""), animType.ordinal());
        intent.putExtra(StringCipher.decrypt(""), showType.ordinal());
        intent.putExtra(StringCipher.decrypt(""), currentPosition);
        intent.putExtra(StringCipher.decrypt(""), startId);
        intent.putExtra(StringCipher.decrypt(""), isAnim);

        if(selectedPositions != null){
            intent.putExtra(StringCipher.decrypt(""),selectedPositions);
        }
        intent.putExtra(StringCipher.decrypt(""),showCounter);
        intent.putExtra(StringCipher.decrypt(""),showBottomBar);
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
