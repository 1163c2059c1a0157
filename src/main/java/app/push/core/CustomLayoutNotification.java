/*
 * Redirects the builder's title, text, large icon and action setters into fields, which subclasses
 * then place into a RemoteViews layout inflated by the constructor. The constructor picks the copy
 * layout when an already-posted notification with the same id was marked as not using it.
 * prepareBuild records that choice in the "mipush.customCopyLayout" extra, so successive posts for
 * one id alternate between the two layouts. useCustomLayout is set once, during construction.
 */
package app.push.core;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.xiaomi.push.g;
import com.xiaomi.push.service.OooO0O0_2;
import com.xiaomi.push.service.OooOOO0_2;
import com.xiaomi.push.service.OooOOO_2;

import app.logging.LogUtil;

import java.util.List;
import java.util.Map;

/**
 * This notification should be used if custom layout is used. Currently
 * ColorfulNotification shares the same logic to CustomLayoutNotification,
 * almost all functions are implemented here.
 *
 */
public abstract class CustomLayoutNotification extends CompatNotificationBuilder {
	private RemoteViews remoteViews;
	private String resourceName;
	/**
	 * Stays 0 when the constructor without an id is used.
	 */
	private int notificationId;
	private boolean useCustomLayout;
	private boolean customCopyActive;

	protected CharSequence contentTitle;
	protected CharSequence contentText;
	protected Bitmap largeIcon;
	protected Map<String, String> extras;

	public CustomLayoutNotification(Context context, int id, String layoutName) {
		super(context);
		this.resourceName = layoutName;
		this.notificationId = id;
		// Calls the subclass's layout-name and hasRequiredResources overrides before the
		// subclass's field initializers run, so those overrides must not depend on subclass
		// fields.
		inflateLayout();
	}

	public CustomLayoutNotification(Context context, String layoutName) {
		super(context);
		this.resourceName = layoutName;
		inflateLayout();
	}

	private Bitmap loadBackgroundBitmap() {
		return OooO0O0_2.OooOO0O(g.OooO0OO(getContext(), resourceName));
	}

	private void inflateLayout() {
		int rootId = getResourceId(getContext().getResources(), getLayoutResName(), "layout", getContext().getPackageName());
		// When the layout is missing, remoteViews stays null and useCustomLayout stays false, so
		// subclasses take their non-custom path.
		if (rootId != 0) {
			remoteViews = new RemoteViews(getContext().getPackageName(), rootId);
			useCustomLayout = hasRequiredResources();
		} else {
			LogUtil.logInfo("create RemoteViews failed, no such layout resource was found");
		}
	}

	private String getLayoutResName() {
		// Records the choice here so that prepareBuild can later write it to the extras.
		customCopyActive = needsCustomCopy();
		return customCopyActive ? getCopyLayoutName() : getLayoutName();
	}

	private void applyTitleAndContent() {
		if (Build.VERSION.SDK_INT >= 11) {
			super.setContentTitle(contentTitle);
			super.setContentText(contentText);
		}
	}

	private boolean hasCustomTitle() {
		return extras != null && Boolean.parseBoolean(extras.get("custom_builder_set_title"));
	}

	private boolean hasResourceName() {
		return !TextUtils.isEmpty(getCopyLayoutName()) && !TextUtils.isEmpty(resourceName);
	}

	/**
	 * True when the posted notification with the same id was built without the copy layout
	 * ("mipush.customCopyLayout" extra set to false).
	 */
	private boolean isCustomCopyLayoutActive() {
		if (Build.VERSION.SDK_INT < 20) {
			return false;
		}
		List<StatusBarNotification> list = OooOOO0_2.OooO0Oo(getContext(), resourceName).OooOOo0();
		if (list != null && !list.isEmpty()) {
			for (StatusBarNotification notification : list) {
				if (notification.getId() == notificationId) {
					Notification n = notification.getNotification();
					if (n == null) {
						return false;
					} else {
						// A missing extra counts as true, so only a notification explicitly marked
						// false leads to the copy layout. The first notification matching the id
						// decides.
						return !n.extras.getBoolean("mipush.customCopyLayout", true);
					}
				}
			}
		}
		return false;
	}

	private boolean needsCustomCopy() {
		return hasResourceName() && isCustomCopyLayoutActive();
	}

	protected final RemoteViews getRemoteViews() {
		return remoteViews;
	}

	protected int dpToPx(float dp) {
		Resources res = getContext().getResources();
		// Rounds to the nearest pixel: 29 dp at density 2.75 is 79.75, plus 0.5 gives 80 px.
		return (int) ((dp * res.getDisplayMetrics().density) + 0.5f);
	}

	@Override
	protected void prepareBuild() {
		super.prepareBuild();
		Bundle extras = new Bundle();
		if (hasResourceName()) {
			extras.putBoolean("mipush.customCopyLayout", customCopyActive);
		} else {
			extras.putBoolean("mipush.customCopyLayout", false);
		}
		extras.putBoolean("miui.customHeight", false);
		addExtrasCompat(extras);

		// Title and text reach the underlying builder only when "custom_builder_set_title" is
		// "true" or the OooOOO_2 check returns false.
		if (hasCustomTitle() || !OooOOO_2.OooO0o(getContext().getContentResolver())) {
			applyTitleAndContent();
		}
	}

	/**
	 * Returns a copy of the bitmap with rounded corners; the source bitmap is recycled.
	 */
	protected Bitmap roundCorners(Bitmap src, float cornerRadius) {
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());
		canvas.drawRoundRect(new RectF(rect), cornerRadius, cornerRadius, paint);
		// The opaque rounded rectangle acts as a mask. SRC_IN keeps source pixels only inside it,
		// which clears the corners.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(src, rect, rect, paint);

		if (!src.isRecycled()) {
			src.recycle();
		}
		return out;
	}

	protected abstract String getLayoutName();

	public CustomLayoutNotification addButton(int id, CharSequence text, PendingIntent intent) {
		// Ignores its arguments, so actions passed through addAction are not attached by this
		// class.
		return this;
	}

	public CustomLayoutNotification addActionCompat(Notification.Action action) {
		return this;
	}

	public CustomLayoutNotification setTitleText(CharSequence title) {
		this.contentTitle = title;
		return this;
	}

	public CustomLayoutNotification setLargeIconBitmap(Bitmap icon) {
		this.largeIcon = icon;
		return this;
	}

	public CustomLayoutNotification setExtras(Map<String, String> extras) {
		this.extras = extras;
		return this;
	}

	protected void setImageIcon(int id) {
		Bitmap bitmap = loadBackgroundBitmap();
		// Without a bitmap, a non-zero resource id is used instead. With neither, the view keeps
		// its layout default.
		if (bitmap != null) {
			getRemoteViews().setImageViewBitmap(id, bitmap);
		} else {
			int iconId = g.OooOO0(getContext(), resourceName);
			if (iconId != 0) {
				getRemoteViews().setImageViewResource(id, iconId);
			}
		}
	}

	protected final boolean isDarkColor(int color) {
		// Alpha is ignored. For example, pure green gives 149.7, which is below 192 and so counts
		// as dark.
		double luma = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
		return luma < 192;
	}

	protected abstract boolean hasRequiredResources();

	protected abstract String getCopyLayoutName();

	protected final void applyTitleAndContentLegacy() {
		if (Build.VERSION.SDK_INT >= 11) {
			super.setContentTitle(contentTitle);
			super.setContentText(contentText);
			if (largeIcon != null) {
				super.setLargeIcon(largeIcon);
			}
		}
	}

	public CustomLayoutNotification setContentTextValue(CharSequence text) {
		this.contentText = text;
		return this;
	}

	protected final boolean isStyleEnabled() {
		return useCustomLayout;
	}

	@Override
	public Notification.Builder addAction(int icon, CharSequence title, PendingIntent intent) {
		return addButton(icon, title, intent);
	}

	@Override
	public Notification.Builder addAction(Notification.Action action) {
		return addActionCompat(action);
	}

	@Override
	public Notification.Builder setContentText(CharSequence text) {
		// Because these overrides redirect to fields, the builder's own setters are reached only
		// through the applyTitleAndContent methods.
		return setContentTextValue(text);
	}

	@Override
	public Notification.Builder setContentTitle(CharSequence title) {
		return setTitleText(title);
	}

	@Override
	public Notification.Builder setLargeIcon(Bitmap b) {
		return setLargeIconBitmap(b);
	}
}
