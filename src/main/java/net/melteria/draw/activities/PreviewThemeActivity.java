/*
 * Shows a preview of one theme passed in by the launching intent and lets the user apply it,
 * revert it or go and get the membership it needs. initData reads the theme and then sizes the
 * previews. It shows them either as up to two side-by-side images in padView or as a swipeable
 * ViewPager, and sets the apply button. The button's text and colour come with an applyState code
 * that applyTheme later dispatches on. Window resizes and UI-mode events rerun the sizing and the
 * button logic. The class stays registered on the default EventBus from content setup until
 * onDestroy.
 */
package net.melteria.draw.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ruffian.library.widget.RTextView;

import net.melteria.draw.R;
import net.melteria.draw.model.theme.CustomThemeConfig;
import net.melteria.draw.model.theme.ThemeModel;
import net.melteria.draw.theme.ThemeSwitcher;
import net.melteria.draw.theme.UiMode;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.JsonUtils;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ToastHelper;

import com.bumptech.glide.request.RequestOptions;

import app.util.AppInfo;

import app.state.RoundedRectTransform;
import app.state.AppState;

import app.callback.CustomThemeListener;

import theme.ThemeUtils;

import app.draw.theme.ThemeConfig;

import app.crypto.StringCipher;

import org.greenrobot.eventbus.EventBus;

/**
 * 主题预览
 */
public class PreviewThemeActivity extends BaseActivity implements View.OnClickListener {

	private View headView;
	private ImageView backView;
	private TextView themeNameView;
	private TextView vipTypeView;
	private RTextView applyButton;
	private ViewPager viewPager;
	private View padView;
	private ImageView previewOne;
	private ImageView previewTwo;

	private PreviewPagerAdapter pagerAdapter;
	/**
	 * Request code shared by every VipCenterActivity launch here; onActivityResult only refreshes
	 * the button when a result carries this code.
	 */
	private final int requestCode = 12334;

	private ThemeModel selectedTheme;
	private ThemeModel currentTheme;
	/**
	 * Set by updateApplyButton: 1 apply, 3 already in use (revert), 4 needs membership, 5 needs
	 * yearly membership, -1 when the theme's level matches none of these.
	 */
	private int applyState = 1; // 应用按钮状态

	private ThemeSwitcher.ThemeBuilder themeBinder;

	private int previewWidth;
	private int previewHeight;
	/**
	 * Width-to-height ratio of a preview; a 1000 px tall preview becomes (int)584.79 = 584 px
	 * wide.
	 */
	private float previewRatio = 0.5847953f;
	private RequestOptions cornerTransform = new RequestOptions().transform(new RoundedRectTransform(ScreenUtils.dpToPx(10)));
	private RequestOptions pageTransform = new RequestOptions().transform(new RoundedRectTransform(ScreenUtils.dpToPx(10)));

	public static void start(Context context, ThemeModel themeModel) {
		Intent intent = new Intent(context, PreviewThemeActivity.class);
		// The extra key must match the one initData reads, or the activity shows an error and
		// finishes.
		intent.putExtra(StringCipher.decrypt("BAkLCQQ9Dg0LGA=="), themeModel);
		context.startActivity(intent);
	}

	@Override
	protected void setActiContentView() {
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_preview_theme);
	}

	@Override
	protected void initView() {
		headView = findViewById(R.id.head_view);
		backView = findViewById(R.id.iv_back);
		themeNameView = findViewById(R.id.tv_theme_name);
		vipTypeView = findViewById(R.id.tv_vip_type);
		applyButton = findViewById(R.id.tv_apply);
		padView = findViewById(R.id.pad_view);
		previewOne = findViewById(R.id.iv_one);
		previewTwo = findViewById(R.id.iv_two);
		viewPager = findViewById(R.id.viewPager);
		viewPager.setPageTransformer(false, new ScalePageTransformer2());
		themeBinder = new ThemeSwitcher.ThemeBuilder(this)
				.addViewsById(R.attr.item_clor, R.id.rootView)
				.addTextViewsById(R.attr.name_text_color, R.id.tv_theme_name);
		// Grows the header by the status bar height so the bar content sits below it.
		headView.getLayoutParams().height = ResourceHelper.getDimensionPixelSize(R.dimen.top_bar_height) + getStatusBarHeight();

		if (AppPreferences.isUserSettingOn()) {
			ThemeUtils.tintImageView(backView, Color.WHITE);
			setStatusBarDarkMode(false);
		} else {
			ThemeUtils.tintImageView(backView, ResourceHelper.getColor(R.color.name_text_color));
			setStatusBarDarkMode(true);
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (intent != null) {
			selectedTheme = intent.getParcelableExtra(StringCipher.decrypt("BAkLCQQ9Dg0LGA=="));
		}
		// With no theme there is nothing to preview, so the screen closes; the later calls all
		// dereference selectedTheme.
		if (selectedTheme == null) {
			ToastHelper.showToast(R.string.error);
			finish();
		} else {
			// The current theme must be read before updateApplyButton, which compares its id with
			// the selected one.
			currentTheme = ThemeHelper.getCurrentTheme();
			updateThemeInfo();
			updateLayoutSize();
			updateApplyButton();

			pagerAdapter = new PreviewPagerAdapter();
			viewPager.setAdapter(pagerAdapter);
		}
	}

	@Override
	protected void bindListener() {
		applyButton.setOnClickListener(this);
		backView.setOnClickListener(this);
	}

	private void updateLayoutSize() {
		// This branch shows the two-image pad layout and hides the pager; the else branch does the
		// reverse.
		if (DeviceUtils.isNotTablet()) {
			// Height is the screen height minus the top bar and fixed 100 dp and 34 dp margins;
			// the width then follows from previewRatio.
			previewHeight = AppState.screenHeight - ScreenUtils.dpToPx(100) -
					ResourceHelper.getDimensionPixelSize(R.dimen.top_bar_height) - ScreenUtils.dpToPx(34);
			previewWidth = (int) (previewHeight * previewRatio);

			// 两张并排超出屏幕宽度时，按宽度缩小尺寸
			if (AppInfo.isTablet(this)) {
				// Two previews plus three 20 dp gaps; if that is wider than the screen, the width
				// is recomputed from the space left and the height is rederived with an extra 20
				// dp.
				int maxWidth = previewWidth * 2 + ScreenUtils.dpToPx(20) * 3;
				if (maxWidth > AppState.screenWidth) {
					previewWidth = (AppState.screenWidth - ScreenUtils.dpToPx(20) * 3) / 2;
					previewHeight = (int) (previewWidth / previewRatio) + ScreenUtils.dpToPx(20);
				}
			}
			viewPager.setVisibility(View.GONE);
			padView.setVisibility(View.VISIBLE);
			loadPreviewImages();
		} else {
			// Pager pages take the screen width minus 60 dp on each side. If the derived height is
			// taller than the space left, height is clamped and width rederived, e.g. a 584 px
			// width gives (int)998.6 = 998 px height.
			previewWidth = AppState.screenWidth - ScreenUtils.dpToPx(60) * 2;
			previewHeight = (int) (previewWidth / previewRatio);

			if (previewHeight > AppState.screenHeight - ScreenUtils.dpToPx(100) -
					ResourceHelper.getDimensionPixelSize(R.dimen.top_bar_height) - ScreenUtils.dpToPx(34)) {
				previewHeight = AppState.screenHeight - ScreenUtils.dpToPx(100) -
						ResourceHelper.getDimensionPixelSize(R.dimen.top_bar_height) - ScreenUtils.dpToPx(34);
				previewWidth = (int) (previewHeight * previewRatio);
			}

			viewPager.setVisibility(View.VISIBLE);
			padView.setVisibility(View.GONE);
		}
	}

	private void updateApplyButton() {
		int color = ThemeHelper.getAccentColor(this);
		applyButton.getHelper().setBackgroundColorNormal(color);
		applyButton.setTextColor(Color.WHITE);
		// Starts at -1 so that a theme level other than 0, 1 or 2 falls through to the error toast
		// in applyTheme.
		applyState = -1;

		if (selectedTheme != null) {
			if (selectedTheme.getId() == currentTheme.getId()) { // 当前正在使用
				// Keeps the accent's RGB and sets alpha to 0x66, e.g. 0xFFFF4081 becomes
				// 0x66FF4081, to dim the button for the theme in use.
				applyButton.getHelper().setBackgroundColorNormal((color & 0x00ffffff) | 0x66000000);
				applyButton.setText(ResourceHelper.getString(R.string.pendant_cancel_apply));
				applyState = 3;
			} else if (selectedTheme.getMinVipLevel() == 0) { //免费
				applyButton.setText(ResourceHelper.getString(R.string.pendant_apply));
				applyState = 1;
			} else if (selectedTheme.getMinVipLevel() == 1) { // vip 付费
				int vipId = AppState.currentUser.getVipId();
				if (vipId == 0) {
					applyButton.setText(ResourceHelper.getString(R.string.open_up_membership));
					applyState = 4;
				} else {
					applyButton.setText(ResourceHelper.getString(R.string.pendant_apply));
					applyState = 1;
				}
			} else if (selectedTheme.getMinVipLevel() == 2) { // 年卡
				int vipType = AppState.currentUser.getVipId();
				// Yearly-tier themes need a vip id above 2; ids 0 to 2 get the yearly-membership
				// prompt.
				if (vipType <= 2) {
					applyButton.setText(ResourceHelper.getString(R.string.pendant_open_year_vip));
					applyState = 5;
				} else {
					applyButton.setText(ResourceHelper.getString(R.string.pendant_apply));
					applyState = 1;
				}
			}
		} else {
			applyButton.setText(ResourceHelper.getString(R.string.pendant_apply));
			applyState = 1;
		}

	}

	private void loadPreviewImages() {
		// Both images start hidden, so a theme with zero or one preview image leaves the unused
		// slots invisible.
		previewOne.setVisibility(View.GONE);
		previewTwo.setVisibility(View.GONE);
		int count = selectedTheme.getPreviewImages().size();
		if (count > 0) {
			try {
				GlideUtil.with(mActivity).load(selectedTheme.getPreviewImages().get(0))
						.apply(cornerTransform).into(previewOne);
			} catch (GlideUtil.GlideException e) {
				e.printStackTrace();
			}
			// The view is shown and sized even if the Glide call threw, so the slot keeps its
			// space.
			previewOne.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams layoutParams = previewOne.getLayoutParams();
			layoutParams.width = previewWidth;
			layoutParams.height = previewHeight;
		}

		if (count > 1) {
			try {
				GlideUtil.with(mActivity).load(selectedTheme.getPreviewImages().get(1))
						.apply(cornerTransform).into(previewTwo);
			} catch (GlideUtil.GlideException e) {
				e.printStackTrace();
			}
			previewTwo.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams layoutParams = previewTwo.getLayoutParams();
			layoutParams.width = previewWidth;
			layoutParams.height = previewHeight;
		}
	}

	// 刷新头部主题信息
	private void updateThemeInfo() {
		// Free themes use the theme's time text colour; paid tiers use the accent colour. Other
		// levels leave the label as it was.
		int titleColor = ThemeUtils.resolveContextAttr(this, R.attr.time_text_color).data;
		int pinkColor = ThemeHelper.getAccentColor(this);
		themeNameView.setText(selectedTheme.getName());
		if (selectedTheme.getMinVipLevel() == 0) {
			vipTypeView.setText(ResourceHelper.getString(R.string.free));
			vipTypeView.setTextColor(titleColor);
		} else if (selectedTheme.getMinVipLevel() == 1) {
			vipTypeView.setText(ResourceHelper.getString(R.string.pendant_vip));
			vipTypeView.setTextColor(pinkColor);
		} else if (selectedTheme.getMinVipLevel() == 2) {
			vipTypeView.setText(ResourceHelper.getString(R.string.pendant_year_vip));
			vipTypeView.setTextColor(pinkColor);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == this.requestCode) {
			// A successful membership purchase may unlock the theme, so the button state is
			// recomputed.
			updateApplyButton();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_apply:
				// The membership check is redone against the current user here, so a stale
				// applyState cannot apply a paid theme. The vipType of 0 or 2 passed on mirrors
				// states 4 and 5.
				boolean joinVip = false;
				int vipType = 0;
				if (selectedTheme.getMinVipLevel() == 1) { // vip 付费
					int currentVipType = AppState.currentUser.getVipId();
					if (currentVipType == 0) {
						joinVip = true;
						vipType = 0;
					}
				} else if (selectedTheme.getMinVipLevel() == 2) { // 年卡
					int currentVipType = AppState.currentUser.getVipId();
					if (currentVipType <= 2) {
						joinVip = true;
						vipType = 2;
					}
				}
				if (joinVip) {
					VipCenterActivity.launchForResult(mActivity, 10, this.requestCode, vipType);
				} else {
					applyTheme();
				}
				break;
		}
	}


	// 应用主题
	private void applyTheme() {
		if (applyState == 1) {
			showBaseLoadingDialog(false, false, ResourceHelper.getString(R.string.theme_info_loading));
			ThemeHelper.downloadTheme(selectedTheme, new CustomThemeListener() {
				@Override
				public void onError() {
					dismissBaseLoadingDialog();
					ToastHelper.showToast(ResourceHelper.getString(R.string.theme_info_load_fail));
				}

				@Override
				public void onCustomThemeSaved(CustomThemeConfig customTheme) {
					// The download can finish after the screen closes; views are not touched then.
					if (isFinishing() || isDestroyed()) return;
					dismissBaseLoadingDialog();
					// 之前使用的是自定义主题时，保存白昼主题作为原主题
					if (currentTheme.isCustomTheme()) {
						AppPreferences.setUserValue(JsonUtils.toJson(ThemeHelper.createThemeModel(UiMode.LIGHT.ordinal())));
					} else {
						AppPreferences.setUserValue(JsonUtils.toJson(currentTheme));
					}

					if (currentTheme.getId() == UiMode.DARK.ordinal()) {
						AppPreferences.setUserOn(true);
					}
					// Applies the theme, then notifies subscribers through the event, which also
					// reaches this activity's onUiModeChange.
					ThemeHelper.applyThemeModel(selectedTheme);
					EventBus.getDefault().post(new ThemeConfig(selectedTheme));
					// Updating currentTheme first makes updateApplyButton see the ids as equal and
					// switch to the revert state.
					currentTheme = selectedTheme;
					updateApplyButton();
					ToastHelper.showToast(R.string.theme_switch_success);
				}
			});
		} else if (applyState == 3) { //取消应用，变回原来的主题
			// Restores the theme stored when this one was applied, falling back to the light theme
			// when nothing parsable is stored.
			String value = AppPreferences.getStoredUserValue();
			ThemeModel save = null;
			if (!TextUtils.isEmpty(value)) {
				save = JsonUtils.parseObject(ThemeModel.class, value);
			}
			if (save == null) {
				save = ThemeHelper.createThemeModel(UiMode.LIGHT.ordinal());
			}
			currentTheme = save;
			ThemeHelper.applyThemeModel(save);
			EventBus.getDefault().post(new ThemeConfig(save));
			updateApplyButton();
		} else if (applyState == 4) {
			VipCenterActivity.launchForResult(this, 10, this.requestCode, 0);
		} else if (applyState == 5) {
			VipCenterActivity.launchForResult(this, 10, this.requestCode, 2);
		} else {
			ToastHelper.showToast(R.string.error);
		}
	}

	@Override
	protected void onWinSizeChanged() {
		super.onWinSizeChanged();
		updateLayoutSize();
		// A new adapter makes the pager rebuild its pages with the recomputed preview size.
		pagerAdapter = new PreviewPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
	}

	class PreviewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// A null image list counts as zero pages.
			return selectedTheme.getPreviewImages() == null ? 0 : selectedTheme.getPreviewImages().size();
		}

		@Override
		public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
			return view == object;
		}

		@NonNull
		@Override
		public Object instantiateItem(@NonNull ViewGroup container, int position) {
			ImageView imageView = new AppCompatImageView(mActivity);
			try {
				// Reassigned on each page so the Glide request uses the size from the last
				// updateLayoutSize.
				pageTransform = pageTransform.override(previewWidth, previewHeight);

				GlideUtil.with(mActivity).load(selectedTheme.getPreviewImages().get(position))
						.apply(pageTransform).into(imageView);
			} catch (GlideUtil.GlideException e) {
				e.printStackTrace();
			}

			container.addView(imageView);
			// Starts at the same scale the transformer gives off-centre pages, so a new page does
			// not jump before its first transform.
			imageView.setScaleX(0.95f);
			imageView.setScaleY(0.88f);
			return imageView;
		}

		@Override
		public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
			if (object instanceof View) {
				container.removeView((View) object);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onUiModeChange(ThemeConfig themeConfig) {
		super.onUiModeChange(themeConfig);
		if (themeBinder != null)
			themeBinder.build().applyUiMode(themeConfig.getTheme().getId());
		updateThemeInfo();
		updateApplyButton();
	}

	class ScalePageTransformer2 implements ViewPager.PageTransformer {
		@Override
		public void transformPage(@NonNull View view, float position) {
			if (position < -1 || position > 1) {
				view.setScaleX(0.95f);
				view.setScaleY(0.88f);
			} else if (position <= 1) {
				// Only height shrinks with distance from centre: position 0 gives 1.0, 0.5 gives
				// 0.94 and ±1 gives 0.88. Width stays at 0.95.
				float scaleFactor = 1 - Math.abs(position) * 0.12f;
				view.setScaleY(scaleFactor);
				view.setScaleX(0.95f);
			}
		}
	}
}
