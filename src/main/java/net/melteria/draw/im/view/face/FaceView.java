package net.melteria.draw.im.view.face;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.melteria.draw.R;
import net.melteria.draw.comment.CommentFaceLoader;
import net.melteria.draw.model.CommentFaceModel;
import net.melteria.draw.utils.GlideUtil;

import util.common.DensityUtil;


import app.config2.ErrorCodes;

import app.crypto.StringCipher;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import widget.navigator.NavigatorAdapter;
import widget.navigator.PagerIndicator;

public class FaceView extends RelativeLayout {


    public void resetStatus(){}

    ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private CommonNavigator mCommonNavigator;
    private AppCompatActivity activity;
    private List<Fragment> mFragments;
    private Context mContext;

    public FaceView(Context context) {
        this(context, null);
    }

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        activity = (AppCompatActivity) context;
        LayoutInflater.from(context).inflate(R.layout.emoji, this, true);
        initView();
        initData();
    }

    private void initData() {
        mFragments = new ArrayList<>();
        for (int i = 0; i < ErrorCodes.storageDirs.length; i++) {
            mFragments.add(EmojiFragment.newInstance(i));
        }
        if (ErrorCodes.enabled) {
            mFragments.add(EmojiFragment.newInstance(ErrorCodes.storageDirs.length));
        }
        mCommonNavigator = new CommonNavigator(getContext());
        mCommonNavigator.setAdapter(new NavigatorAdapter() {

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public EmojiPagerView getTitleView(final Context context, final int index) {
                EmojiPagerView imageView = new EmojiPagerView(context);
                if (index == 2) {
                    imageView.setPadding(DensityUtil.dpToPx(15f), 5, DensityUtil.dpToPx(15f), 5);
                } else {
                    int padding = DensityUtil.dpToPx(context, 15.0);
                    imageView.setPadding(padding, 10, padding, 10);
                }
                try {
                    if (index < ErrorCodes.storageDirs.length) {
                        int id = (index * 1000) + 1;
                        if (index == 3) {
                            // the comment faces tab uses the first remote face as its icon
                            ArrayList<CommentFaceModel> comments = CommentFaceLoader.getInstance().getFaceList();
                            if (comments != null && comments.size() > 0) {
                                CommentFaceModel model = comments.get(0);
                                ArrayList<CommentFaceModel.FaceItem> list = model.getEmojiList();
                                if (list != null && list.size() > 0) {
                                    id = list.get(0).getId();
                                }
                            }
                        }
                        String path = StringCipher.decrypt("") + ErrorCodes.storageDirs[index] + File.separator + id + StringCipher.decrypt("");
                        GlideUtil.with(getContext()).load(path).into(imageView);
                    } else if (index == ErrorCodes.storageDirs.length) {
                        if (ErrorCodes.enabled) {

                        }
                    }
                } catch (GlideUtil.GlideException e) {
                    e.printStackTrace();
                }
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return imageView;
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                return null;
            }
        });
        magicIndicator.setNavigator(mCommonNavigator);
        PagerAdapter pageAdapter = new PagerAdapter(activity.getSupportFragmentManager(), mFragments);
        viewPager.setAdapter(pageAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
        ViewPagerHelper.bind(magicIndicator, viewPager);

        viewPager.setCurrentItem(0);
    }

    private void initView() {
        viewPager = findViewById(R.id.viewPager);
        magicIndicator = findViewById(R.id.magic_indicator);
    }

    public void setListener(EmojiFragment.EmojiListener listener) {
        for (Fragment fragment : mFragments) {
            ((EmojiFragment) fragment).setListener(listener);
        }
    }
}
