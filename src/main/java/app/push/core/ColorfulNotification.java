/*
 * Builds a notification whose custom RemoteViews layout shows an icon, a title, text, an optional
 * button, and a background that is a color, an image or neither. The setters only record values,
 * and only when the base class found a usable layout. prepareBuild applies those values in one
 * pass after the base prepareBuild. The color background takes priority over the image. Title and
 * content text colors are picked from isDarkColor so they contrast with the background. Without a
 * usable layout, the standard title, text and large icon are used instead.
 */
package app.push.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.xiaomi.push.service.OooO0O0_2;

import app.logging.LogUtil;

/**
 * Notification with a colorful custom layout: a background color or image and an optional button.
 *
 */
public class ColorfulNotification extends CustomLayoutNotification {

	private Bitmap backgroundBitmap;
	/**
	 * prepareBuild treats 0x1000000 as "not set" for this field and the other color fields, so a
	 * color is applied only after it has been parsed successfully.
	 */
	private int backgroundColor = 0x1000000;
	private PendingIntent buttonIntent;
	private CharSequence buttonText;
	private int buttonBgColor = 0x1000000;
	private int imageTextColor = 0x1000000;

	public ColorfulNotification(Context context, int id, String layoutName) {
		super(context, id, layoutName);
	}

	/**
	 * Create a round corner rect with a certain color.
	 *
	 * @param backgroundColor
	 *            : color of the rect
	 *
	 * @param width
	 *            : width of the rect
	 *
	 * @param height
	 *            : height of the rect
	 *
	 * @param cornerRadius
	 *            : corner radius
	 *
	 * @return Drawable of the rect
	 */
	private Drawable createRoundRect(int backgroundColor, int width, int height, float cornerRadius) {
		ShapeDrawable drawable = new ShapeDrawable();
		// All eight radii are equal, so every corner is rounded by cornerRadius. The null inset
		// and inner radii make the shape solid.
		drawable.setShape(new RoundRectShape(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius,
				cornerRadius, cornerRadius, cornerRadius, cornerRadius}, null, null));
		drawable.getPaint().setColor(backgroundColor);
		drawable.getPaint().setStyle(Paint.Style.FILL);
		drawable.setIntrinsicWidth(width);
		drawable.setIntrinsicHeight(height);
		return drawable;
	}

	/**
	 * Colorful style notification needs to display background image, background color, or both. Black or white foreground text color need
	 * to be used accordingly. In addition, more space between text and left edge of the background image is needed.
	 *
	 * @param rv
	 *            : remote view for notification
	 *
	 * @param containerId
	 *            : id of the notification container
	 *
	 * @param titleId
	 *            : id of the notification title
	 *
	 * @param contentId
	 *            : id of the notification content
	 *
	 * @param lightTextColor
	 *            : whether light text color (i.e. white) is used
	 */
	private void setColorfulTextColors(RemoteViews rv, int containerId, int titleId, int contentId, boolean lightTextColor) {
		// dpToPx(6) at density 2.0 is 6 × 2 + 0.5 = 12.5, truncated to 12 px of padding on the
		// left and right.
		if (Build.VERSION.SDK_INT >= 16) {
			int padding = dpToPx(6);
			rv.setViewPadding(containerId, padding, 0, padding, 0);
		}
		int textColor = lightTextColor ? Color.WHITE : Color.BLACK;
		rv.setTextColor(titleId, textColor);
		rv.setTextColor(contentId, textColor);
	}

	@Override
	public void prepareBuild() {
		if (isStyleEnabled()) {
			super.prepareBuild();
			Resources res = getContext().getResources();
			String packageName = getContext().getPackageName();

			int iconId = getResourceId(res, "icon", "id", packageName);
			// A large icon takes priority; otherwise setImageIcon supplies a loaded bitmap or a
			// resource.
			if (largeIcon == null) {
				setImageIcon(iconId);
			} else {
				getRemoteViews().setImageViewBitmap(iconId, largeIcon);
			}

			int titleId = getResourceId(res, "title", "id", packageName);
			int contentId = getResourceId(res, "content", "id", packageName);
			getRemoteViews().setTextViewText(titleId, contentTitle);
			getRemoteViews().setTextViewText(contentId, contentText);

			// The button is shown only when its text is non-empty. The click intent is attached to
			// the button's container.
			if (!TextUtils.isEmpty(buttonText)) {
				int buttonContainerId = getResourceId(res, "buttonContainer", "id", packageName);
				int buttonId = getResourceId(res, "button", "id", packageName);
				int buttonBgId = getResourceId(res, "buttonBg", "id", packageName);
				getRemoteViews().setViewVisibility(buttonContainerId, View.VISIBLE);
				getRemoteViews().setTextViewText(buttonId, buttonText);

				getRemoteViews().setOnClickPendingIntent(buttonContainerId, buttonIntent);
				if (buttonBgColor != 0x1000000) {
					// A pill shape, 70×29 dp with a radius of half the height; at density 3.0 that
					// is 210×87 px with a radius of 43.5. Button text is white on dark colors: for
					// example, #FF8800 has a luma of about 156, which is below 192.
					int width = dpToPx(70);
					int height = dpToPx(29);
					Drawable drawable = createRoundRect(buttonBgColor, width, height, height / 2f);
					getRemoteViews().setImageViewBitmap(buttonBgId, OooO0O0_2.OooOO0O(drawable));
					getRemoteViews().setTextColor(buttonId, isDarkColor(buttonBgColor) ? Color.WHITE : Color.BLACK);
				}
			}

			if (backgroundColor != 0x1000000) {
				int bgId = getResourceId(res, "bg", "id", packageName);
				Drawable drawable;
				// The background is a fixed 984×192 px, with 30 px corners when getMiuiVersion
				// reports 10 or more, and square corners otherwise.
				if (DeviceChecker.getMiuiVersion(getContext()) >= 10) {
					drawable = createRoundRect(backgroundColor, 984, 192, 30);
				} else {
					drawable = createRoundRect(backgroundColor, 984, 192, 0);
				}
				getRemoteViews().setImageViewBitmap(bgId, OooO0O0_2.OooOO0O(drawable));
				int containerId = getResourceId(res, "container", "id", packageName);
				setColorfulTextColors(getRemoteViews(), containerId, titleId, contentId, isDarkColor(backgroundColor));
			} else if (backgroundBitmap == null) {// use decorated custom view, and set background invisible
				// With neither a color nor an image, on API 24 and above the icon and bg views are
				// hidden and DecoratedCustomViewStyle is passed to setStyle through reflection. A
				// reflection failure is only logged.
				if (Build.VERSION.SDK_INT >= 24) {
					getRemoteViews().setViewVisibility(iconId, View.GONE);
					getRemoteViews().setViewVisibility(getResourceId(res, "bg", "id", packageName), View.GONE);
					try {
						Object decoratedStyle = ReflectUtils.loadClass(getContext(),
								"android.app.Notification$DecoratedCustomViewStyle").getConstructor().newInstance();
						LayerInfo.invokeMethod(this, "setStyle", decoratedStyle);
					} catch (Exception e) {
						LogUtil.logInfo("load class DecoratedCustomViewStyle failed");
					}
				}
			} else {
				int bgId = getResourceId(res, "bg", "id", packageName);
				if (DeviceChecker.getMiuiVersion(getContext()) >= 10) {
					// roundCorners recycles backgroundBitmap, so the original bitmap cannot be
					// drawn again after this call.
					getRemoteViews().setImageViewBitmap(bgId, roundCorners(backgroundBitmap, 30));
				} else {
					getRemoteViews().setImageViewBitmap(bgId, backgroundBitmap);
				}

				// if image text color is not set through setImageTextColor, set color from extras
				if (extras != null && imageTextColor == 0x1000000) {
					setImageTextColor(extras.get("notification_image_text_color"));
				}
				// Text is white when no image text color is set or the color is light. For
				// example, #202020 has a luma of 32, so it gives black text.
				boolean lightTextColor = imageTextColor == 0x1000000 || !isDarkColor(imageTextColor);
				int containerId = getResourceId(res, "container", "id", packageName);
				setColorfulTextColors(getRemoteViews(), containerId, titleId, contentId, lightTextColor);
			}
			// Added after the base prepareBuild, which put false under this same key.
			Bundle extras = new Bundle();
			extras.putBoolean("miui.customHeight", true);
			addExtrasCompat(extras);
			setCustomContentViewCompat(getRemoteViews());
		} else {
			// fall back to original method to display notification
			applyTitleAndContentLegacy();
		}
	}

	@Override
	protected String getLayoutName() {
		return "notification_colorful";
	}

	@Override
	protected boolean hasRequiredResources() {
		// Also called from the base constructor, before this class's fields exist. A resource id
		// of 0 counts as missing.
		if (!DeviceChecker.isSupportedDevice(getContext())) {
			return false;
		}
		Resources res = getContext().getResources();
		String packageName = getContext().getPackageName();
		int iconId = getResourceId(res, "icon", "id", packageName);
		int titleId = getResourceId(res, "title", "id", packageName);
		int contentId = getResourceId(res, "content", "id", packageName);
		return iconId != 0 && titleId != 0 && contentId != 0;
	}

	@Override
	protected String getCopyLayoutName() {
		return "notification_colorful_copy";
	}

	public ColorfulNotification setBackgroundImage(Bitmap image) {
		if (isStyleEnabled() && image != null) {
			// Accepts only a width of exactly 984 px and a height from 177 to 207 inclusive. For
			// example, 984×200 is kept, while 1080×200 is logged and any earlier image stays.
			if (image.getWidth() == 492 * 2 && image.getHeight() >= 177
					&& image.getHeight() <= 207) {
				this.backgroundBitmap = image;
			} else {
				LogUtil.logInfo("colorful notification bg image resolution error, must [984*177, 984*207]");
			}
		}
		return this;
	}

	public ColorfulNotification setBackgroundColor(String color) {
		if (isStyleEnabled() && !TextUtils.isEmpty(color)) {
			try {
				// A string that fails to parse is logged, and the earlier value is kept.
				backgroundColor = Color.parseColor(color);
			} catch (Exception e) {
				LogUtil.logInfo("parse colorful notification bg color error");
			}
		}
		return this;
	}

	public ColorfulNotification setButton(CharSequence text, PendingIntent intent) {
		if (isStyleEnabled()) {
			this.buttonText = text;
			this.buttonIntent = intent;
		}
		return this;
	}

	public ColorfulNotification setButtonBackgroundColor(String color) {
		if (isStyleEnabled() && !TextUtils.isEmpty(color)) {
			try {
				buttonBgColor = Color.parseColor(color);
			} catch (Exception e) {
				LogUtil.logInfo("parse colorful notification button bg color error");
			}
		}
		return this;
	}

	public ColorfulNotification setImageTextColor(String color) {
		if (isStyleEnabled() && !TextUtils.isEmpty(color)) {
			try {
				imageTextColor = Color.parseColor(color);
			} catch (Exception e) {
				LogUtil.logInfo("parse colorful notification image text color error");
			}
		}
		return this;
	}
}
