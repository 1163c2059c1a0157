package net.melteria.draw.album.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import net.melteria.draw.R;
import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.album.model.PaintAlbum;
import net.melteria.draw.album.ui.PaintAlbumOptsDialog;
import net.melteria.draw.fragments.CreateAlbumFragment;
import net.melteria.draw.theme.UiMode;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.view.NoScrollViewPager;

import theme.ThemeUtils;

import app.crypto.StringCipher;

/**
 * 画册的编辑创建页
 */

public class CreateAlbumActivity extends BaseActivity implements View.OnClickListener
        , CreateAlbumFragment.OnCoverClickListener {
    private CreateAlbumFragment groupFragment, albumFragment;

    private View topBar;

    private ImageView backButton;

    private NoScrollViewPager viewPager;

    private View titleBackground, indicatorView;

    private TextView albumTab, groupAlbumTab, editTitleView;

    private AlbumListAdapter pagerAdapter;

    private float lastPositionOffset = 0f;

    private int albumType;

    public static final String EXTRA_ALBUM_KEY = StringCipher.decrypt("");
    public static final String EXTRA_MODE_KEY = StringCipher.decrypt("");

    public static final String EXTRA_ALBUM_TYPE = StringCipher.decrypt("");

    public static int REQUEST_CREATE_ALBUM = 10; // 创建完成后， 回到PaintAlbumFragment 刷新数据
    public static int RESULT_ALBUM_CHANGED = 20;

    private PaintAlbum album;  // 编辑才有值

    private boolean editMode;  // for create or update

    private int initialTab, activeTab, selectedTab;

    public static void startWithAlbum(Context context, PaintAlbum album, int requestCode, int albumType) {
        Intent intent = new Intent(context, CreateAlbumActivity.class);
        if (album != null)
            intent.putExtra(PaintAlbumOptsDialog.ARG_ALBUM, album);

        intent.putExtra(StringCipher.decrypt(""), albumType);
        intent.putExtra(StringCipher.decrypt(""), true);

        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public static void startWithType(Context context, int requestCode, int type, int albumType) {
        Intent intent = new Intent(context, CreateAlbumActivity.class);
        intent.putExtra(EXTRA_ALBUM_TYPE, type);

        intent.putExtra(StringCipher.decrypt(""), albumType);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public CreateAlbumActivity() {
        album = null;
        editMode = false;
        activeTab = 1;
        selectedTab = 0;
        initialTab = 0;
    }

    @Override
    protected boolean isKeyboardStateListen() {
        return true;
    }

    @Override
    protected void setActiContentView() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(R.layout.activity_create_album);
    }

    private void selectTab(int tab, boolean updateIndicator) {
        int selected = ThemeHelper.getNavBarTitleColor(true,
                ThemeUtils.resolveContextAttr(mActivity, R.attr.topbar_textColor_sel).data);
        int normal = ThemeHelper.getNavBarTitleColor(false,
                ThemeUtils.resolveContextAttr(mActivity, R.attr.topbar_textColor_normal).data);

        int newPos = 0;
        if (tab == 0) {
            albumTab.setTextColor(selected);
            groupAlbumTab.setTextColor(normal);
            albumTab.setTypeface(Typeface.create(albumTab.getTypeface(), Typeface.BOLD));
            groupAlbumTab.setTypeface(Typeface.create(albumTab.getTypeface(), Typeface.NORMAL));

            int start = DeviceUtils.getRelativeRect(albumTab, titleBackground).left;

            newPos = start + albumTab.getWidth() / 2 - indicatorView.getWidth() / 2;
        } else {
            albumTab.setTextColor(normal);
            groupAlbumTab.setTextColor(selected);
            albumTab.setTypeface(Typeface.create(albumTab.getTypeface(), Typeface.NORMAL));
            groupAlbumTab.setTypeface(Typeface.create(albumTab.getTypeface(), Typeface.BOLD));

            int start = DeviceUtils.getRelativeRect(groupAlbumTab, titleBackground).left;
            newPos = start + groupAlbumTab.getWidth() / 2 - indicatorView.getWidth() / 2;
        }

        selectedTab = tab;
        if (updateIndicator) {
            indicatorView.clearAnimation();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
            params.leftMargin = newPos;
            indicatorView.setLayoutParams(params);
        }
    }

    @Override
    public void onCoverClick(int position) {
        activeTab = position;
    }

    @Override
    protected void bindListener() {
        backButton.setOnClickListener(this);
        albumTab.setOnClickListener(this);
        groupAlbumTab.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        album = getIntent().getParcelableExtra(PaintAlbumOptsDialog.ARG_ALBUM);
        albumType = getIntent().getIntExtra(EXTRA_ALBUM_TYPE, 1);

        initialTab = getIntent().getIntExtra(StringCipher.decrypt(""), 0);
        editMode = getIntent().getBooleanExtra(StringCipher.decrypt(""), false);

        pagerAdapter = new AlbumListAdapter(getSupportFragmentManager());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, @Px int positionOffsetPixels) {
                if (lastPositionOffset == positionOffset) {
                    return;
                }

                if (positionOffset > 0f && positionOffset < 1f) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
                    int normalPos = albumTab.getLeft() + albumTab.getWidth() / 2 - indicatorView.getWidth() / 2;
                    int delta = groupAlbumTab.getLeft() + groupAlbumTab.getWidth() / 2
                            - indicatorView.getWidth() / 2 - normalPos;

                    if (positionOffset > 0.999) {
                        positionOffset = 1f;
                    }

                    params.leftMargin = (int) (normalPos + delta * positionOffset);
                    indicatorView.setLayoutParams(params);
                }

                lastPositionOffset = positionOffset;
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    selectTab(viewPager.getCurrentItem(), true);
                } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    selectTab(viewPager.getCurrentItem(), false);
                }
            }
        });
        viewPager.setAdapter(pagerAdapter);

        albumTab.setText(ResourceHelper.getString(R.string.activity_paint_album));

        albumTab.post(new Runnable() {
            @Override
            public void run() {
                if (initialTab == 2) {
                    selectedTab = 1;
                    viewPager.setCurrentItem(1);
                } else {
                    selectedTab = 0;
                    viewPager.setCurrentItem(0);
                }

                selectTab(selectedTab, true);
            }
        });

        if (initialTab != 0 || editMode) {
            viewPager.setCanScroll(false);
        }

        if (editMode) {
            if (album == null) {
                ToastHelper.show(StringCipher.decrypt(""));
                return;
            }

            titleBackground.setVisibility(View.GONE);
            editTitleView.setVisibility(View.VISIBLE);

            editTitleView.setText(ResourceHelper.getString(album.getType() == 2
                    ? R.string.album_group_edit : R.string.album_edit));
        } else {
            titleBackground.setVisibility(View.VISIBLE);
            editTitleView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {
        topBar = findViewById(R.id.topBar);
        backButton = findViewById(R.id.iv_back);
        viewPager = findViewById(R.id.viewPager);
        titleBackground = findViewById(R.id.bg_title);
        indicatorView = findViewById(R.id.indicator_view);
        albumTab = findViewById(R.id.tv_album);
        groupAlbumTab = findViewById(R.id.tv_album_group);
        editTitleView = findViewById(R.id.tv_edit_title);

        ThemeHelper.setViewNavBarColor(topBar, ThemeUtils.resolveContextAttr(this,
                R.attr.top_bar_color).data);
        ThemeHelper.setImageTint(backButton, ThemeUtils.resolveContextAttr(this,
                R.attr.topbar_icon_color).data);

        int accentColor = ThemeHelper.getNavBarTitleIndicatorColor(ThemeUtils.resolveContextAttr(this,
                R.attr.colorAccent).data);
        int theme = ThemeHelper.getCurrentThemeId();
        if (theme >= UiMode.WHITE_INDICATOR_FIRST.ordinal() && theme <= UiMode.WHITE_INDICATOR_LAST.ordinal()) {
            accentColor = Color.WHITE;
        }

        indicatorView.setBackgroundColor(accentColor);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // the fragment whose cover was last clicked receives the result: 1 = album, 2 = group
        if (activeTab == 1 && albumFragment != null) {
            albumFragment.onActivityResult(requestCode, resultCode, data);
        }

        if (activeTab == 2 && groupFragment != null) {
            groupFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_album:
                if (initialTab == 0 && selectedTab != 0) {
                    viewPager.setCurrentItem(0);
                }
                break;
            case R.id.tv_album_group:
                if (initialTab == 0 && selectedTab != 1) {
                    viewPager.setCurrentItem(1);
                }
                break;
        }
    }


    public class AlbumListAdapter extends FragmentPagerAdapter {

        public AlbumListAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                albumFragment = CreateAlbumFragment.newInstance(
                        album, editMode, false, albumType);

                albumFragment.setCoverListener(CreateAlbumActivity.this);
                return albumFragment;
            } else {
                groupFragment = CreateAlbumFragment.newInstance(
                        album, editMode, true, albumType);

                groupFragment.setCoverListener(CreateAlbumActivity.this);
                return groupFragment;

            }
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            CreateAlbumFragment fragment = (CreateAlbumFragment) super.instantiateItem(container, position);
            fragment.setCoverListener(CreateAlbumActivity.this);
            if (position == 0) {
                albumFragment = fragment;
            } else {
                groupFragment = fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
