/*
 * Shows two pages of course lists in a pager, with two text tabs above them and an indicator bar
 * that slides between the tabs. start() passes the wanted tab type in the intent. initData reads
 * that type, installs the adapter and a page listener, then posts the first tab selection. Tab
 * clicks move the pager. The pager listener slides the indicator during a drag and calls selectTab
 * to restyle the tabs once scrolling settles or stops. selectedType is shared state: selectTab
 * writes it, and onClick reads it to avoid moving to the page already shown.
 */
package net.melteria.draw.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Px;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import net.melteria.draw.R;
import net.melteria.draw.fragments.AllCollectedCourseFragment;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.ResourceHelper;

import theme.ThemeUtils;

import app.crypto.StringCipher;

public class CourseAllCollectedActivity extends BaseActivity implements View.OnClickListener {
	private TextView learnedTab;
	private TextView collectedTab;
	private ImageView backButton;
	private View indicatorView;
	private View collectBackground;
	
	// 6 selects the learned tab, 7 the collected tab
	private int selectedType = 0;
	private ViewPager viewPager;
	private CourseListAdapter pagerAdapter;
	private float lastOffset = 0;
	
	
	/**
	 * Only 7 opens the second page; initData maps a missing extra or -1 to 6.
	 */
	public static void start(Context context, int selectedType) {
		Intent intent = new Intent(context, CourseAllCollectedActivity.class);
		intent.putExtra(StringCipher.decrypt("BBgeAQ=="), selectedType);
		context.startActivity(intent);
	}
	
	/**
	 * Restyles both tabs: 6 styles the learned tab as selected, and any other value styles the
	 * collected tab. It also computes the left margin that centres the indicator under the chosen
	 * tab, measured relative to collectBackground. Example: tab left 40, tab width 100 and
	 * indicator width 20 give 40 + 50 - 10 = 80.
	 */
	private void selectTab(int type, boolean isUp) {
		int left;
		if (type == 6) {
			learnedTab.setTextColor(ThemeUtils.resolveContextAttr(mActivity, R.attr.name_text_color).data);
			collectedTab.setTextColor(ThemeUtils.resolveContextAttr(mActivity, R.attr.time_text_color).data);
			learnedTab.setTypeface(Typeface.create(learnedTab.getTypeface(), Typeface.BOLD));
			collectedTab.setTypeface(Typeface.create(learnedTab.getTypeface(), Typeface.NORMAL));
			left = DeviceUtils.getRelativeRect(learnedTab, collectBackground).left +
					learnedTab.getWidth() / 2 -
					indicatorView.getWidth() / 2;
			
		} else {
			learnedTab.setTextColor(ThemeUtils.resolveContextAttr(mActivity, R.attr.time_text_color).data);
			collectedTab.setTextColor(ThemeUtils.resolveContextAttr(mActivity, R.attr.name_text_color).data);
			learnedTab.setTypeface(Typeface.create(learnedTab.getTypeface(), Typeface.NORMAL));
			collectedTab.setTypeface(Typeface.create(learnedTab.getTypeface(), Typeface.BOLD));
			left = DeviceUtils.getRelativeRect(collectedTab, collectBackground).left +
					collectedTab.getWidth() / 2 -
					indicatorView.getWidth() / 2;
			
		}
		selectedType = type;
		// The margin is applied only when scrolling has stopped. While settling, the drag listener
		// has already been moving the indicator, so only the text styling changes.
		if (isUp) {
			indicatorView.clearAnimation();
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
			layoutParams.leftMargin = left;
			indicatorView.setLayoutParams(layoutParams);
		}
	}
	
	@Override
	protected void bindListener() {
		backButton.setOnClickListener(this);
		learnedTab.setOnClickListener(this);
		collectedTab.setOnClickListener(this);
	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		if (getIntent() != null) {
			selectedType = getIntent().getIntExtra(StringCipher.decrypt("BBgeAQ=="), 6);
		}
		if (selectedType == -1) {
			selectedType = 6;
		}
		pagerAdapter = new CourseListAdapter(getSupportFragmentManager());
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, @Px int positionOffsetPixels) {
				// Only fractional offsets that differ from the last callback move the indicator.
				// The indicator is interpolated between its centred position under learnedTab and
				// under collectedTab, both taken from getLeft in their parent. Example: start 80,
				// end 280 and offset 0.25 give 80 + 200 * 0.25 = 130.
				if (lastOffset != positionOffset && positionOffset > 0 && positionOffset < 1) {
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
					int left = learnedTab.getLeft() + learnedTab.getWidth() / 2 - indicatorView.getWidth() / 2;
					int offset = collectedTab.getLeft() + collectedTab.getWidth() / 2 - indicatorView.getWidth() / 2;
					offset -= left;
					// Snaps a nearly finished drag to 1, so the indicator lands exactly on the end
					// position.
					if (positionOffset > 0.999) {
						positionOffset = 1;
					}
					left = (int) (left + offset * positionOffset);
					layoutParams.leftMargin = left;
					indicatorView.setLayoutParams(layoutParams);
				}
				// Recorded even when the indicator did not move, so the next callback compares
				// against the real previous offset.
				lastOffset = positionOffset;
			}
			
			@Override
			public void onPageSelected(int position) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				// Page 0 maps to type 6 and any other page to 7. IDLE also repositions the
				// indicator, while SETTLING only restyles the tabs.
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					selectTab(viewPager.getCurrentItem() != 0 ? 7 : 6, true);
				}
				if (state == ViewPager.SCROLL_STATE_SETTLING) {
					selectTab(viewPager.getCurrentItem() != 0 ? 7 : 6, false);
				}
			}
		});
		viewPager.setAdapter(pagerAdapter);
		learnedTab.setText(ResourceHelper.getString(R.string.has_learned));
		// Posted so it runs after layout, when the tab and indicator widths that selectTab reads
		// are available.
		learnedTab.post(new Runnable() {
			@Override
			public void run() {
				if (selectedType == 7) {
					viewPager.setCurrentItem(1);
				} else {
					viewPager.setCurrentItem(0);
				}
				selectTab(selectedType, true);
			}
		});
	}
	
	@Override
	protected void initView() {
		backButton = (ImageView) findViewById(R.id.iv_back);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		collectBackground = findViewById(R.id.bg_collect);
		learnedTab = (TextView) findViewById(R.id.tv_learned);
		collectedTab = (TextView) findViewById(R.id.tv_collected);
		indicatorView = findViewById(R.id.indicator_view);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Back finishes the activity. A tab click moves the pager only when that tab is not
		// already selected, and the page listener then restyles the tabs.
		if (id != R.id.iv_back) {
			if (id != R.id.tv_collected) {
				if (id == R.id.tv_learned && selectedType != 6) {
					viewPager.setCurrentItem(0);
				}
			} else if (selectedType != 7) {
				viewPager.setCurrentItem(1);
			}
		} else {
			finish();
		}
	}
	@Override
	protected void setActiContentView() {
		setContentView(R.layout.activity_collected_course);
	}
	
	/**
	 * Supplies two pages, each an AllCollectedCourseFragment built with its position (0 or 1).
	 * destroyItem does not call super, so pages that scroll away are not detached.
	 */
	public class CourseListAdapter extends FragmentPagerAdapter {
		public CourseListAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}
		@Override
		public int getCount() {
			return 2;
		}
		
		@Override
		public Fragment getItem(int position) {
			return AllCollectedCourseFragment.newInstance(position);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return (AllCollectedCourseFragment) super.instantiateItem(container, position);
		}
		
		@Override
		public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
			
		}
	}
}
