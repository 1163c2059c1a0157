package net.melteria.draw.activities;

import android.graphics.Bitmap;
import android.view.View;

class ShowSplashRunnable implements Runnable {
    final SplashImageTarget splashImageTarget;
    final Bitmap bitmap;

    ShowSplashRunnable(SplashImageTarget splashImageTarget, Bitmap bitmap) {
        this.splashImageTarget = splashImageTarget;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        SplashImageTarget target = splashImageTarget;
        target.activity.placeHotspot(target.screenWidth, target.screenHeight, bitmap.getWidth(), bitmap.getHeight(), target.result);
        if (target.result.getExtParam() != null && target.result.getExtParam().getDefaultShowSecond() > 0) {
            FlashActivity.countdownSeconds = target.result.getExtParam().getDefaultShowSecond();
        }
        target.activity.startCountdown();
        target.activity.skipText.setVisibility(View.VISIBLE);
    }
}
