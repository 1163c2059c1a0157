/*
 * Shows an album as a vertical RecyclerView list, with the album header at adapter position 0 and
 * its works after it, and drives each row's danmaku overlay from scroll and lifecycle events.
 * bindViews creates the list, layout manager and adapter. initData fills the adapter from the
 * fragment arguments, and initViews hooks the scroll listener; both dereference what bindViews
 * creates, so bindViews has to run first. Scrolling keeps currentPosition on the row under the
 * screen center, and addDanmu and getWorkInfo read it. Most danmaku start, pause, show and release
 * calls are skipped while danmuEnabled is false; that flag is read from a preference and later set
 * by setPaused.
 */
package net.melteria.draw.album.fragment;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.activities.ReadAlbumActivity;
import net.melteria.draw.album.adapter.ReadAlbumAdapter;
import net.melteria.draw.album.model.PaintAlbum;
import net.melteria.draw.album.model.PaintAlbumWork;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.net.bean.DanmuBean;
import net.melteria.draw.utils.AppPreferences;

import master.flame.danmaku.ui.widget.DanmakuView;

import app.state.AppState;

import app.danmu.WorkItem;
import app.danmu.WorkInfo;
import app.danmu.PositionListener;

import app.callback.AlbumWorkListener;

import app.crypto.StringCipher;

import util.common.DensityUtil;

public class ReadAlbumVerticalFragment extends ReadAlbumBaseFragment {


    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private PaintAlbum album;
    private List<PaintAlbumWork> works;
    private BaseUser user;
    private ReadAlbumAdapter adapter;
    /**
     * Receives -1 while the album header is the first visible row and 1 otherwise, on every scroll
     * callback; it may stay null.
     */
    private PositionListener pageListener;
    private boolean danmuEnabled;

    /**
     * The album, the work list and the user are packed into the arguments bundle that initData
     * reads back. The user goes under EXTRA_POSITION, so initData must read it with that same key.
     * The listener is held directly, and it also becomes the danmaku click listener when it
     * implements that interface.
     */
    public static ReadAlbumVerticalFragment newInstance(PaintAlbum album, ArrayList<PaintAlbumWork> source, BaseUser user, AlbumWorkListener listener) {
        ReadAlbumVerticalFragment fragment = new ReadAlbumVerticalFragment();
        Bundle args = new Bundle();
        args.putParcelable(ReadAlbumActivity.EXTRA_ALBUM, album);
        args.putParcelableArrayList(ReadAlbumActivity.EXTRA_SOURCE, source);
        args.putParcelable(ReadAlbumActivity.EXTRA_POSITION, user);
        fragment.setArguments(args);
        fragment.setPlayerListener(listener);
        if (listener instanceof DanmakuView.OnDanmakuClickListener) {
            fragment.setDanmuListener((DanmakuView.OnDanmakuClickListener) listener);
        }
        return fragment;
    }


    @Override
    protected void onThemeChanged(Resources.Theme theme, int theme_id) {

    }

    private void initDivider() {
        // Colour 0 is fully transparent in ARGB, so the divider only adds an empty gap of dp_12
        // between rows.
        HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration.Builder(getContext()).color(0).sizeResId(R.dimen.dp_12).build();
        recyclerView.addItemDecoration(decoration);
    }

    @Override
    public void setPositionListener(PositionListener listener) {
        this.pageListener = listener;
    }

    @Override
    public void addDanmu(DanmuBean danmuBean) {
        // Only the row at currentPosition gets the item; if that row has no laid-out view, the
        // danmaku is dropped.
        View view = layoutManager.findViewByPosition(currentPosition);
        if (view != null) {
            ReadAlbumAdapter.ViewHolder holder = (ReadAlbumAdapter.ViewHolder) recyclerView.getChildViewHolder(view);
            holder.addDanmu(danmuBean);
        }
    }

    @Override
    public WorkInfo getWorkInfo() {
        // Position 0 is the album header, so works are shifted by one: currentPosition 3 maps to
        // works.get(2), while position 0 reports a WorkItem built from the album id.
        return currentPosition > 0 ? works.get(currentPosition - 1) : new WorkItem(album.getId());
    }

    @Override
    public int getPosition() {
        return currentPosition;
    }

    /**
     * Creates the list when none was loaded. A null argument leaves both the list and the adapter
     * untouched; otherwise the whole adapter is rebound.
     */
    public void addWorks(ArrayList<PaintAlbumWork> worksList) {
        if (works == null) {
            works = new ArrayList<>();
        }
        if (worksList != null) {
            works.addAll(worksList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void seekTo(int position) {
        if (!danmuEnabled) {
            return;
        }
        // -1 means no single target, so every visible row is checked for playback instead.
        if (position == -1) {
            checkVisibleItems(true);
        } else {
            // Rows off screen have no view, so seeking to them does nothing.
            View view = layoutManager.findViewByPosition(position);
            if (view != null) {
                ReadAlbumAdapter.ViewHolder holder = (ReadAlbumAdapter.ViewHolder) recyclerView.getChildViewHolder(view);
                playHolder(holder);
            }
        }
    }

    @Override
    public void setSpeed(int speed) {
        // The argument is used as an adapter position: the list jumps there and currentPosition is
        // set directly, until the next onScrolled recomputes it.
        recyclerView.scrollToPosition(speed );
        currentPosition = speed;
    }

    @Override
    public void setPaused(boolean paused) {
        // The flag is stored first so that the gated calls inside refreshDanmuState see the new
        // value.
        this.danmuEnabled = paused;
        refreshDanmuState(paused);
    }

    private void refreshDanmuState(boolean paused){
        if (paused) {
            checkVisibleItems(true);
        }else {
            // Calls releaseDanmaku directly instead of releaseHolder, because releaseHolder
            // returns early once danmuEnabled is false. This covers every holder the adapter
            // tracks, visible or not.
            List<ReadAlbumAdapter.ViewHolder> holders = adapter.getHolders();
            for (ReadAlbumAdapter.ViewHolder holder : holders) {
                holder.releaseDanmaku();
            }
        }
    }

    public void pauseHolder(ReadAlbumAdapter.ViewHolder holder) {
        if (!danmuEnabled) {
            return;
        }
        if (holder != null) {
            holder.pauseDanmaku();
        }


    }

    public void updateAlbumInfo(PaintAlbum newAlbum) {
        // Only the two counts are copied into the existing album, and the header row at position 0
        // is rebound; with no album loaded nothing happens.
        if (album != null){
            album.setSubscribeCount(newAlbum.getSubscribeCount());
            album.setWorkCount(newAlbum.getWorkCount());
            adapter.notifyItemChanged(0);
        }
    }

    public void startHolder(ReadAlbumAdapter.ViewHolder holder) {
        if (!danmuEnabled) {
            return;
        }
        if (holder != null) {
            holder.resumeDanmaku();
        }
    }

    public void playHolder(ReadAlbumAdapter.ViewHolder holder) {
        if (!danmuEnabled) {
            return;
        }
        if (holder != null) {
            holder.showDanmaku();
        }
    }

    /**
     * With playing true, each visible row is resumed or shown; with false, each is paused. An
     * empty list reports -1 as both first and last, and the null view at -1 is skipped.
     */
    public void checkVisibleItems(boolean playing) {
        if (!danmuEnabled) {
            return;
        }
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        for (int i = first; i <= last; i++) {
            View view = layoutManager.findViewByPosition(i);
            if (view == null) {
                continue;
            }
            ReadAlbumAdapter.ViewHolder holder = (ReadAlbumAdapter.ViewHolder) recyclerView.getChildViewHolder(view);
            if (holder == null) {
                continue;
            }
            if (playing) {
                // A row whose danmaku already runs is resumed wherever it sits.
                if (holder.isDanmakuRunning()) {
                    //如果正在播放中
                    startHolder(holder);
                } else {
                    // A new show starts only when the row's top lies from 60dp above the list to
                    // 30dp short of its bottom. At 3px per dp in a 1920px list, that is y from
                    // -180 up to but not including 1830.
                    if (view.getY() >= -DensityUtil.dipToPx(60.0F) && view.getY() < recyclerView.getMeasuredHeight() - DensityUtil.dipToPx(30.0F)) {
                        playHolder(holder);
                    }
                }
            } else {
                pauseHolder(holder);
            }
        }

    }

    /**
     * Reused on every scroll callback, so updateVisibleHolders allocates no rect per frame;
     * visibleHolders is a scratch list emptied at the end of each pass.
     */
    private Rect visibleRect = new Rect();
    private List<ReadAlbumAdapter.ViewHolder> visibleHolders = new ArrayList<>();

    // Takes the item covering the screen center as the current position and releases holders that are no longer visible.
    private void updateVisibleHolders() {
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        List<ReadAlbumAdapter.ViewHolder> holders = adapter.getHolders();

        boolean newest = false;
        for (int i = first; i <= last; i++) {
            View view = layoutManager.findViewByPosition(i);
            if (view == null) {
                continue;
            }
            view.getGlobalVisibleRect(visibleRect);
            ReadAlbumAdapter.ViewHolder holder = (ReadAlbumAdapter.ViewHolder) recyclerView.getChildViewHolder(view);
            if (holder != null) {
                visibleHolders.add(holder);
            }

            // The global visible rect is in screen coordinates, matching the screen center taken
            // from AppState. Only the first row containing the center wins; if none does, the
            // first visible row is used.
            if (!newest && visibleRect.contains(AppState.screenWidth / 2, AppState.screenHeight / 2)) {
                currentPosition = i;
                newest = true;
            }
        }
        if (!newest){
            currentPosition = first;
        }

        // releaseHolder is gated, so nothing is released while danmaku is disabled.
        for (int i = 0; i < holders.size(); i++) {
            if (!visibleHolders.contains(holders.get(i))) {
                releaseHolder(holders.get(i));
            }
        }

        // Cleared so the next pass starts from an empty list and the contains checks only see this
        // pass's rows.
        visibleHolders.clear();
    }

    public void releaseHolder(ReadAlbumAdapter.ViewHolder holder) {
        if (!danmuEnabled) {
            return;
        }
        if (holder != null) {
            holder.releaseDanmaku();
        }
    }

    @Override
    protected void initViews() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Playback resumes when scrolling stops and
                // visible items pause while the list moves.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkVisibleItems(true);
                } else {
                    checkVisibleItems(false);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (pageListener != null) {
                    int position = layoutManager.findFirstVisibleItemPosition();
                    // Reports only whether the header is on top; updateVisibleHolders below then
                    // moves currentPosition to the centered row.
                    pageListener.onPositionChanged(position == 0 ? -1 : 1);
                }
                updateVisibleHolders();
            }
        });

        adapter.setClickListener(danmuListener);
        adapter.setOnItemLongClickListener(longClickListener);
    }

    @Override
    protected void initData() {
        Bundle args = getArguments();
        if (args != null) {
            album = args.getParcelable(ReadAlbumActivity.EXTRA_ALBUM);
            works = args.getParcelableArrayList(ReadAlbumActivity.EXTRA_SOURCE);
            user = args.getParcelable(ReadAlbumActivity.EXTRA_POSITION);
        }

        adapter.setItems(works);
        adapter.setAlbum(album);
        adapter.setUser(user);
        recyclerView.setAdapter(adapter);

        // Posted so the check runs after the RecyclerView has laid out its first rows; before
        // layout there are no visible positions and nothing would start.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                checkVisibleItems(true);
            }
        });

    }

    @Override
    protected void bindViews(View root) {
        currentPosition = 0;
        recyclerView = root.findViewById(R.id.recyclerView);
        initDivider();
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The key is kept encrypted and decrypted here; when the preference is unset, danmaku
        // starts enabled.
        danmuEnabled = AppPreferences.getBooleanByKey(StringCipher.decrypt("JCApOyUxLyQ7KyQ+MTItKw=="), true);
        adapter = new ReadAlbumAdapter(getContext());
        // Forwards selections and refreshes to playerListener, checked for null at each call since
        // none may have been set.
        adapter.setWorkListener(new AlbumWorkListener() {
            @Override
            public void onAlbumWorkSelected(PaintAlbumWork work) {
                if (playerListener != null) {
                    playerListener.onAlbumWorkSelected(work);
                }
            }

            @Override
            public void onAlbumRefresh() {
                if (playerListener != null) {
                    playerListener.onAlbumRefresh();
                }
            }
        });

    }


    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // The adapter exists only after bindViews, so a lazy load that arrives earlier skips the
        // refresh.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_read_album_vertical, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the fragment pauses the visible rows, and onResume resumes or shows them again;
        // both calls are gated by danmuEnabled.
        checkVisibleItems(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkVisibleItems(true);
    }
}
