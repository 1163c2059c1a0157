/*
 * Builds a notification whose custom layout shows a full-width banner bitmap with the app icon and
 * title drawn over it. Callers set the banner and, optionally, a title color before the build.
 * prepareBuild then fills the remote views. When the style is off or no valid banner was set, it
 * falls back to the plain title and content instead. hasRequiredResources requires a supported
 * device at version code 9 or above, plus nonzero bg, icon and title view ids in this package. The
 * large icon is discarded.
 */
package app.push.core;

import android.app.Notification;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import app.logging.LogUtil;

import java.util.Map;

public class ColorfulBannerNotification extends CustomLayoutNotification {

    private Bitmap bannerImage;
    /**
     * 0x01000000 marks the title color as unset; prepareBuild reads a color from the extras only
     * while the field still holds this value.
     */
    private int textColor = 0x01000000;

    public ColorfulBannerNotification(Context context, String channelId) {
        super(context, channelId);
    }

    @Override
    protected String getLayoutName() {
        return "notification_banner";
    }

    @Override
    protected String getCopyLayoutName() {
        return null;
    }

    /**
     * Ignores the bitmap, so this layout never gets a large icon; setLargeIcon is routed here as
     * well.
     */
    @Override
    public CustomLayoutNotification setLargeIconBitmap(Bitmap bitmap) {
        return this;
    }

    @Override
    public Notification.Builder setLargeIcon(Bitmap bitmap) {
        return this.setLargeIconBitmap(bitmap);
    }

    @Override
    public void prepareBuild() {
        if (!isStyleEnabled() || null == bannerImage) {
            applyTitleAndContentLegacy();
            return;
        }

        super.prepareBuild();

        Resources resources = getContext().getResources();
        String miuiVersionPackageName = getContext().getPackageName();

        final int contentId = getResourceId(resources, "bg", "id", miuiVersionPackageName);
        // On version code 10 and above the banner is drawn with corners rounded at radius 30;
        // lower versions show the bitmap unchanged.
        if (DeviceChecker.getVersionCode(getContext()) >= 10) {
            getRemoteViews().setImageViewBitmap(contentId, roundCorners(bannerImage, 30f));
        } else {
            getRemoteViews().setImageViewBitmap(contentId, bannerImage);
        }

        int iconId = getResourceId(resources, "icon", "id", miuiVersionPackageName);
        setImageIcon(iconId);

        int titleId = getResourceId(resources, "title", "id", miuiVersionPackageName);
        getRemoteViews().setTextViewText(titleId, contentTitle);

        // The extras color applies only if setTextColor has not already stored a parsable color.
        if (null != extras && textColor == 0x01000000) {
            setTextColor(extras.get("notification_image_text_color"));
        }

        // An unset color gives white title text (0xffffffff); a set color that isDarkColor reports
        // as dark gives black (0xff000000); any other set color gives white.
        int fontColor = (0x01000000 != textColor && isDarkColor(textColor)) ? 0xff000000 : 0xffffffff;
        getRemoteViews().setTextColor(titleId, fontColor);

        setCustomContentViewCompat(getRemoteViews());

        // This local Bundle shadows the extras field read above and carries only the custom-height
        // flag.
        Bundle extras = new Bundle();
        extras.putBoolean("miui.customHeight", true);
        addExtrasCompat(extras);
    }

    @Override
    protected boolean hasRequiredResources() {
        if (!DeviceChecker.isSupported(getContext())) {
            return false;
        }

        Resources resources = getContext().getResources();
        String packageName = getContext().getPackageName();
        int contentId = getResourceId(getContext().getResources(), "bg", "id", getContext().getPackageName());
        int iconId = getResourceId(resources, "icon", "id", packageName);
        int titleId = getResourceId(resources, "title", "id", packageName);

        return contentId != 0 &&
                iconId != 0 &&
                titleId != 0 &&
                (DeviceChecker.getVersionCode(getContext()) >= 9);
    }

    public ColorfulBannerNotification setBannerImage(Bitmap bitmap) {
        if (!isStyleEnabled() || null == bitmap) {
            return this;
        }

        // Width must be exactly 984 and height between 184 and 1678 inclusive. A 984x400 bitmap is
        // kept; a 1080x400 bitmap is only logged, and any banner set earlier stays.
        if (bitmap.getWidth() == 984 &&
                (184 <= bitmap.getHeight() && bitmap.getHeight() <= 1678)) {
            bannerImage = bitmap;
        } else {
            LogUtil.logInfo("colorful notification banner image resolution error, must belong to [984*184, 984*1678]");
        }

        return this;
    }

    public ColorfulBannerNotification setTextColor(String str) {
        if (!isStyleEnabled() || TextUtils.isEmpty(str)) {
            return this;
        }

        // An unparsable string makes Color.parseColor throw; the failure is logged and the
        // previous color is kept.
        try {
            textColor = Color.parseColor(str);
        } catch (Exception e) {
            LogUtil.logInfo("parse banner notification image text color error");
        }
        return this;
    }

}
