package net.melteria.draw.activities;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import com.tendcloud.tenddata.TalkingDataSDK;

import java.util.HashMap;
import java.util.Map;

import net.melteria.draw.model.result.FirstScreenResult;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.JsonUtils;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

import net.melteria.draw.utils.Logger;

import app.crypto.StringCipher;

class SplashImageTarget extends SimpleTarget<Bitmap> {

    final FlashActivity activity;
    final long startTime;
    final FirstScreenResult result;
    final String dateKey;
    final int screenWidth;
    final int screenHeight;
    final String imagePath;

    SplashImageTarget(FlashActivity activity, long startTime, FirstScreenResult result, String dateKey, int screenWidth, int screenHeight, String imagePath) {
        this.activity = activity;
        this.startTime = startTime;
        this.result = result;
        this.dateKey = dateKey;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.imagePath = imagePath;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
        if (activity.isInvalid()) return;

        Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + (System.currentTimeMillis() - startTime));
        activity.showLogo = true;
        activity.skipText.setVisibility(View.VISIBLE);
        Map<String, Object> recommendAccountData = new HashMap<>();
        recommendAccountData.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
        TalkingDataSDK.onEvent(activity, StringCipher.decrypt(""), 0, recommendAccountData);
        activity.flashImage.setImageBitmap(resource);
        activity.reportAdShow(result, 1);
        int showTime = 0;
        if (activity.adShowCounts.containsKey(dateKey)) {
            Integer count = activity.adShowCounts.get(dateKey);
            if (count != null) {
                showTime = count;
            }
        }
        activity.adShowCounts.put(dateKey, showTime + 1);
        activity.adSaveModel.setTotalShowCount(activity.adSaveModel.getTotalShowCount() + 1);
        String jsonData = JsonUtils.toJson(activity.adSaveModel);
        AppPreferences.setStringByKey(StringCipher.decrypt(""), jsonData);
        Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + jsonData);
        activity.runOnUiThread(new ShowSplashRunnable(this, resource));
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        if (activity.isInvalid()) return;

        Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + (System.currentTimeMillis() - startTime));
        FileHelper.deleteFile(imagePath);
        activity.finishSplash();
    }

}
