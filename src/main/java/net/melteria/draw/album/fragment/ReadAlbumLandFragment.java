package net.melteria.draw.album.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.ui.widget.DanmakuView;

import net.melteria.draw.R;
import net.melteria.draw.activities.ReadAlbumActivity;
import net.melteria.draw.activities.WorkDetailNewActivity;
import net.melteria.draw.album.model.PaintAlbum;
import net.melteria.draw.album.model.PaintAlbumWork;
import net.melteria.draw.album.ui.ScalePageTransformer;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.net.bean.DanmuBean;
import net.melteria.draw.utils.DateUtils;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.NumberFormatUtils;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.view.CircleCropTransform;

import com.bumptech.glide.request.RequestOptions;

import app.callback.AlbumWorkListener;

import app.state.RoundedRectTransform;
import app.state.AppState;

import app.danmu.DanmuPlayer;
import app.danmu.WorkInfo;
import app.danmu.PositionListener;
import app.danmu.WorkItem;

import app.share.AlbumBadgeRenderer;

import app.collect.UserActions;

import app.crypto.StringCipher;

import util.common.DensityUtil;

public class ReadAlbumLandFragment extends ReadAlbumBaseFragment {
    private   View     coverView;
    private   BaseUser user;
    private   PaintAlbum            album;
    private   List<PaintAlbumWork>  works;
    private   AlbumPagerAdapter     pagerAdapter;
    private   ViewPager             pager;
    private   Bitmap                watermark;
    private   PositionListener      pageListener;
    private   boolean               danmakuEnabled;
    private final int  pageCount = 3;
    private       List<View> pageViews;

    public ReadAlbumLandFragment() {
        pageViews = new ArrayList<>();
    }

    public static ReadAlbumLandFragment newInstance(PaintAlbum album, ArrayList<PaintAlbumWork> works, BaseUser user,
            AlbumWorkListener callback) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ReadAlbumActivity.EXTRA_ALBUM, album);
        bundle.putParcelableArrayList(ReadAlbumActivity.EXTRA_SOURCE, works);
        bundle.putParcelable(ReadAlbumActivity.EXTRA_POSITION, user);
        ReadAlbumLandFragment fragment = new ReadAlbumLandFragment();
        fragment.setArguments(bundle);
        fragment.setPlayerListener(callback);
        if (callback instanceof DanmakuView.OnDanmakuClickListener) {
            fragment.setDanmuListener((DanmakuView.OnDanmakuClickListener) callback);
        }
        return fragment;
    }

    @Override
    protected void initViews() {

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (currentPosition != position) {
                    DanmuPlayer lastHolder = getDanmakuHolder(currentPosition);
                    if (lastHolder != null)
                        lastHolder.hide();

                    currentPosition = position;


                    setDanmakuPlaying(true);

                    if (null != pageListener) {
                        pageListener.onPositionChanged(currentPosition);
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    setDanmakuPlaying(true);
                } else {
                    setDanmakuPlaying(false);
                }
            }


        });

    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            album = bundle.getParcelable(ReadAlbumActivity.EXTRA_ALBUM);
            works = bundle.getParcelableArrayList(ReadAlbumActivity.EXTRA_SOURCE);
            user = bundle.getParcelable(ReadAlbumActivity.EXTRA_POSITION);


            pagerAdapter = new AlbumPagerAdapter(pageViews);
            pager.setAdapter(pagerAdapter);


            initPages();

            bindHeader();
        }
        danmakuEnabled = AppPreferences.getBooleanByKey(StringCipher.decrypt(""), true);
    }

    @Override
    protected void bindViews(View view) {
        pager = view.findViewById(R.id.viewPager);
        pager.setPageTransformer(false, new ScalePageTransformer());
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        if (pagerAdapter != null) {
            pagerAdapter.refreshWorkItems();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_read_album_land, container, false);
    }

    private void initPages() {
        pageViews.clear();

        coverView = LayoutInflater.from(getContext()).inflate(R.layout.item_read_album_cover_land, null);
        coverView.setTag(R.id.iv_work, new WorkItem(album.getId())); //no work, for danmaku

        setupDanmaku(coverView);

        for (int i = 0; i < pageCount; i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_read_album_land, null);
            pageViews.add(view);
        }

        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void setPositionListener(PositionListener listener) {
        this.pageListener = listener;
    }

    @Override
    public void addDanmu(DanmuBean item) {
        int index = pager.getCurrentItem() % pageCount;
        View page = pager.getCurrentItem() == 0 ? coverView : pageViews.get(index);
        DanmuPlayer holder = (DanmuPlayer) page.getTag(R.id.dmkView);
        if (holder != null) {
            holder.addDanmu(item);
        }
    }

    private void updateDanmakuState(boolean isLand) {
        if (isLand) {
            setDanmakuPlaying(true);

        } else {
            DanmuPlayer holder = (DanmuPlayer) coverView.getTag(R.id.dmkView);
            if (holder != null)
                holder.hide();

            for (int i = 0; i < pageViews.size(); i++) {
                holder = (DanmuPlayer) pageViews.get(i).getTag(R.id.dmkView);
                if (holder != null) {
                    holder.hide();
                }
            }
        }
    }

    public void setDanmakuPlaying(boolean isPlayer) {
        DanmuPlayer holder = getCurrentDanmakuHolder();
        if (holder == null) {
            return;
        }
        if (isPlayer) {
            if (holder.isPaused()) {
                holder.resume();
            } else {
                holder.show();
            }
        } else {
            holder.pause();
        }
    }

    private void setupDanmaku(View view) {
        DanmakuView dmkView = (DanmakuView) view.findViewById(R.id.dmkView);
        dmkView.removeAllDanmakus(true);
        dmkView.setOnDanmakuClickListener(danmuListener, DensityUtil.dpToPx(20.0F), 0.0F);

        DanmuPlayer player = (DanmuPlayer) view.getTag(R.id.dmkView);
        if (player == null) {
            player = new DanmuPlayer();
        }

        player.setWorkInfo((WorkInfo) view.getTag(R.id.iv_work));
        player.setDanmakuView(dmkView);
        view.setTag(R.id.dmkView, player);
    }

    private void bindHeader() {
        ImageView sampleIv = (ImageView) coverView.findViewById(R.id.iv_work);
        try {
            RequestOptions opts = new RequestOptions()
                    .transform(new RoundedRectTransform(8));

            GlideUtil.with(getContext()).load(album.getPicUrl()).apply(opts).into(sampleIv);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
        int w = AppState.screenWidth - 2 * ScreenUtils.dpToPx(12f);
        int h = (int) (w * 483f / 335);
        if (h > AppState.screenHeight - ScreenUtils.dpToPx(200)) {
            h = AppState.screenHeight - ScreenUtils.dpToPx(200);
        }
        sampleIv.getLayoutParams().height = h;


        ImageView headIv = (ImageView) coverView.findViewById(R.id.iv_head);
        headIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserActions.openUserCenter(getContext(), album.getUserId());
            }
        });

        if (user == null) {
            return;
        }

        try {
            RequestOptions opts = new RequestOptions().circleCrop()
                    .transform(new CircleCropTransform());

            GlideUtil.with(getContext()).load(user.getAvatar()).apply(opts).into(headIv);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }

        TextView nameTv = (TextView) coverView.findViewById(R.id.tv_name);
        TextView titleTv = (TextView) coverView.findViewById(R.id.tv_title);
        TextView descTv = (TextView) coverView.findViewById(R.id.tv_desc);
        TextView infoTv = (TextView) coverView.findViewById(R.id.tv_info);
        TextView subCountTv = (TextView) coverView.findViewById(R.id.tv_subcribeCount);
        nameTv.setText(user.getNick());
        titleTv.setText(album.getAlbumName());
        descTv.setText(album.getIntroduction());
        String info = DateUtils.formatDefault(album.getLastUpdateTime())
                + StringCipher.decrypt("") + album.getWorkCount() + StringCipher.decrypt("");
        infoTv.setText(info + "");
        if (user.getId() == AppState.currentUser.getId()) {
            subCountTv.setText("    " + NumberFormatUtils.formatTenThousands(album.getSubscribeCount()) + StringCipher.decrypt(""));
            subCountTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (playerListener != null)
                        playerListener.onAlbumRefresh();
                }
            });
            subCountTv.setVisibility(View.VISIBLE);
        } else {
            subCountTv.setVisibility(View.GONE);
        }
    }

    public void appendWorks(ArrayList<PaintAlbumWork> newWorks) {
        if (works == null) {
            works = new ArrayList<>();
        }

        if (newWorks != null) {
            works.addAll(newWorks);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    void bindWorkItem(PaintAlbumWork work, ImageView pic, final TextView status) {
        int screenWidth = AppState.screenWidth - ScreenUtils.dpToPx(30);
        int screenHeight = AppState.screenHeight - ScreenUtils.dpToPx(148);

        float coverWidth = work.getCoverWidth();//cover size
        float coverHeight = work.getCoverHeight();
        if (coverWidth == 0 || coverHeight == 0)//not cover, show origin
        {
            coverWidth = work.getWidth();
            coverHeight = work.getHeight();
        }

        String path = work.getImgPath();
        ViewGroup.LayoutParams params = pic.getLayoutParams();
        params.width = screenWidth;
        if (coverWidth <= 0 || coverHeight <= 0) {
            params.height = 300;
        } else {
            params.height = (int) (screenWidth / coverWidth * coverHeight);
        }
        if (params.height > screenHeight) {
            params.width = (int) (screenHeight / (float) params.height * screenWidth);
            params.height = screenHeight;
        }
        pic.setLayoutParams(params);

        try {
            RequestOptions options = new RequestOptions();
            GlideUtil.with(getContext())
                    .load(path)
                    .apply(options)
                    .into(pic);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }

        int offset = Math.max(screenWidth - params.width, 0) / 2;
        bindAuditStatus(work, status, offset);
    }

    public void updateAlbumInfo(PaintAlbum info) {
        if (album != null) {
            album.setSubscribeCount(info.getSubscribeCount());
            album.setWorkCount(info.getWorkCount());
            bindHeader();
        }
    }

    public void pauseDanmaku() {
        DanmuPlayer holder = getCurrentDanmakuHolder();
        if (holder != null) {
            holder.pause();
        }
    }

    public void resumeDanmaku() {
        DanmuPlayer holder = getCurrentDanmakuHolder();
        if (holder != null) {
            holder.resume();
        }
    }

    void bindAuditStatus(PaintAlbumWork work, TextView status, int offset) {
        status.setVisibility(View.GONE);
        if (user == null) {
            return;
        }

        if (user.getId() == AppState.currentUser.getId()) {
            RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) status.getLayoutParams());
            layoutParams.setMargins(0, 0, offset, 0);
            status.setLayoutParams(layoutParams);
            if (work.getStatus() == 3) {
                status.setText(StringCipher.decrypt(""));
                status.setVisibility(View.VISIBLE);
                status.setBackgroundColor(Color.parseColor(StringCipher.decrypt("")));
            } else if (work.getStatus() == 4) {
                status.setText(StringCipher.decrypt(""));
                status.setVisibility(View.VISIBLE);
                status.setBackgroundColor(Color.parseColor(StringCipher.decrypt("")));
            }
        }
    }

    @Override
    protected void onThemeChanged(Resources.Theme theme, int themeId) {
    }

    @Override
    public void seekTo(int offset) {
        DanmuPlayer holder = getCurrentDanmakuHolder();
        if (holder != null) {
            holder.show();
        }
    }

    @Override
    public void setSpeed(int pos) {
        currentPosition = pos;
        pager.setCurrentItem(currentPosition, false);
    }

    @Override
    public void setPaused(boolean isPaused) {
        danmakuEnabled = isPaused;
        updateDanmakuState(isPaused); //control danmaku
    }

    @Override
    public WorkInfo getWorkInfo() {

        if (currentPosition > 0) {
            return (PaintAlbumWork) pageViews.get(currentPosition % pageCount).getTag(R.id.iv_work);
        }

        return new WorkItem(album.getId());
    }

    @Override
    public int getPosition() {
        return currentPosition;
    }


    private DanmuPlayer getCurrentDanmakuHolder() {
        if (currentPosition < 0)
            currentPosition = pager.getCurrentItem();

        return getDanmakuHolder(currentPosition);
    }

    private DanmuPlayer getDanmakuHolder(int pos) {
        if (!danmakuEnabled || pageViews.isEmpty())
            return null;


        if (pos < 0) {
            return null;
        }

        if (pos == 0) {
            return (DanmuPlayer) coverView.getTag(R.id.dmkView);
        }

        return (DanmuPlayer) pageViews.get(pos % pageCount).getTag(R.id.dmkView);
    }

    class AlbumPagerAdapter extends PagerAdapter {
        private List<View> views;

        public AlbumPagerAdapter(List<View> list) {
            views = list;
        }

        public void refreshWorkItems() {
            for (View view : views) {
                PaintAlbumWork work = (PaintAlbumWork) view.getTag(R.id.iv_work);
                if (work != null) {
                    ImageView pic = (ImageView) view.findViewById(R.id.iv_work);
                    TextView status = (TextView) view.findViewById(R.id.tv_audit_status);
                    bindWorkItem(work, pic, status);

                }
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return works == null ? 1 : (works.size() + 1);
        }


        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view;
            if (position == 0) { //cover
                view = coverView;
                container.addView(view);
            } else {
                view = this.views.get(position % pageCount);
                if (view.getParent() == null) {
                    container.addView(view);
                }

                final PaintAlbumWork work = works.get(position - 1);
                view.setTag(R.id.iv_work, work);

                setupDanmaku(view); //danmaku

                ImageView pic = (ImageView) view.findViewById(R.id.iv_work);
                TextView status = (TextView) view.findViewById(R.id.tv_audit_status);
                bindWorkItem(work, pic, status);

                final DanmakuView dmkView = (DanmakuView) view.findViewById(R.id.dmkView);
                dmkView.setTag(R.id.iv_work, work);  //store workItem

                ImageView icon = (ImageView) view.findViewById(R.id.iv_link);
                pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (playerListener != null)
                            playerListener.onAlbumWorkSelected(work);
                    }
                });
                if (1 == work.getType()) {
                    icon.setVisibility(View.VISIBLE);
                    icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(work.getImgPath()) && work.getId() > 0) {
                                if (work.getWorkId() <= 0) {
                                    ToastHelper.show(String.format(ResourceHelper
                                            .getString(R.string.unnormal_url), StringCipher.decrypt("")));
                                } else {
                                    Intent intent = new Intent(getContext(), WorkDetailNewActivity.class);
                                    intent.putExtra(StringCipher.decrypt(""), "");
                                    intent.putExtra(StringCipher.decrypt(""), work.getWorkId() + "");
                                    intent.putExtra(StringCipher.decrypt(""), 12);
                                    startActivity(intent);
                                }
                            }
                        }
                    });
                } else {
                    icon.setVisibility(View.GONE);
                }
                pic.setTag(work);
                pic.setOnLongClickListener(longClickListener);
                if (null == watermark) {
                    watermark = AlbumBadgeRenderer.createAlbumBadge(album);
                }
                ImageView watermarkIv = (ImageView) view.findViewById(R.id.iv_waterMark);
                watermarkIv.setImageBitmap(watermark);
            }
            view.setScaleX(0.98f);
            view.setScaleY(0.88f);

            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

            if (position == 0) {
                View view = (View) object;
                DanmakuView dmkView = (DanmakuView) view.findViewById(R.id.dmkView);
                dmkView.removeAllDanmakus(true);
                dmkView.hide();
                container.removeView(view);
            }
        }

    }


    @Override
    public void onResume() {
        super.onResume();

        resumeDanmaku();
    }

    @Override
    public void onPause() {
        super.onPause();

        pauseDanmaku();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        for (int i = 0; i < pageViews.size(); i++) {
            DanmuPlayer holder = (DanmuPlayer) pageViews.get(i).getTag(R.id.dmkView);
            if (holder != null) {
                holder.release();
            }
        }

        if (coverView != null) {//cover
            DanmuPlayer holder = (DanmuPlayer) coverView.getTag(R.id.dmkView);
            if (holder != null) {
                holder.release();
            }
        }
    }


}
