/*
 * Shows the cached danmaku comments of one work on a DanmakuView, with consecutive items spaced by
 * a fixed interval. setWorkInfo and setDanmakuView must be called before start. start clears the
 * view, registers this object as its callback and prepares the view if a page is already cached.
 * When the view reports it is prepared, every cached item is laid out from time zero and playback
 * starts. Later pages from network replies are appended at the view's current time, and all items
 * go through the shared DanmuCache list, which also records the last loaded page.
 */
package net.melteria.draw.danmu;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import android.graphics.Color;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.ui.widget.DanmakuView;

import net.melteria.draw.PrefKeys;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.bean.DanmuBean;
import net.melteria.draw.net.bean.DanmuList;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.work.album.DanmuListParam;
import net.melteria.draw.utils.DimenUtils;

public class DanmuDisplay implements DrawHandler.Callback, ResultCallback<ResultBase> {
    static {
        // Registers the key string with PrefKeys once, when the class is loaded.
        PrefKeys.register("JCApOyUxLyQ7KyQ+MTItKw==");
    }
    private BaseDanmakuParser renderer;
    private NetContract.Presenter presenter;
    private DanmakuView danmakuView;
    private DanmakuContext context;
    private WorkInfo workInfo;
    /**
     * This is the same object the cache holds for workInfo's ID, so items added here or by
     * onSuccess are visible to both.
     */
    private DanmuList danmuList;

    // 弹幕间隔
    private int interval = 500;
    // 播放位置
    private long timeOffset = 0;
    // 当前页码
    private int pageNo = 1;
    // 当前作品ID
    private int currentWorkId = -1;

    public DanmuDisplay() {
        presenter = new NetPresenter(this);
        context = createContext();
        renderer = createRenderer();
    }

    /**
     * Every item is created as type 1, the type createContext limits to 3 lines. The tag under key
     * 1 pairs the source bean with the current work ID, so workInfo must be set.
     */
    private BaseDanmaku createDanmaku(long time, DanmuBean danmu) {
        BaseDanmaku item = context.mDanmakuFactory.createDanmaku(1, context);
        if (item != null) {
            item.text = danmu.getContent();
            item.padding = DimenUtils.dp2px(3.0F);
            item.setTime(time);
            item.textSize = DimenUtils.sp2px(14.0F);
            item.rotation = 45;
            item.textColor = Color.WHITE;
            item.userId = danmu.getUserId();
            item.setTag(1, new DanmuTag(danmu, workInfo.getWorkId()));
        }
        return item;
    }

    private void addDanmus(List<DanmuBean> danmus) {
        addDanmusAt(danmus, false);
    }

    /**
     * Example: on the first page, three items get times 0, 500 and 1000, and timeOffset ends at
     * 1500. On a later page with the view at 12000, they get 12000, 12500 and 13000.
     */
    private void addDanmusAt(List<DanmuBean> danmus, boolean isFirstPage) {
        if (isFirstPage) {
            timeOffset = 0;
        } else {
            timeOffset = danmakuView.getCurrentTime();
        }
        for (DanmuBean danmu : danmus) {
            danmakuView.addDanmaku(createDanmaku(timeOffset, danmu));
            timeOffset += interval;
        }
    }

    /**
     * If the view is not prepared, preparing it leads to prepared(), which shows the whole cached
     * list including this item, so it is not added twice.
     */
    public void addDanmu(DanmuBean danmu) {
        danmuList.getData().add(danmu);
        if (danmakuView.isPrepared()) {
            danmakuView.addDanmaku(createDanmaku(danmakuView.getCurrentTime(), danmu));
        } else {
            danmakuView.prepare(renderer, context);
        }
    }

    /**
     * presenter is nulled so a second call skips it, while the view is released on every call.
     */
    public void destroy() {
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
        danmakuView.release();
    }

    private DanmakuContext createContext() {
        Map<Integer, Integer> maxLinesPair = new HashMap<>();
        // Keyed by type 1, the only type createDanmaku creates, this allows at most 3 lines of
        // such items.
        maxLinesPair.put(1, 3);

        Map<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);

        DanmakuContext context = DanmakuContext.create();
        context.setDanmakuStyle(2, 3.0F);
        context.setCacheStuffer(new DanmuCacheStuffer(), null);
        context.setDuplicateMergingEnabled(false);
        context.setScrollSpeedFactor(1.8f);
        context.setScaleTextSize(1f);
        context.setMaximumLines(maxLinesPair);
        context.preventOverlapping(overlappingEnablePair);
        // At most 10 items may be visible on screen at once.
        context.setMaximumVisibleSizeInScreen(10);
        return context;
    }

    public boolean isPaused() {
        // A view that was never prepared is reported as not paused.
        if (danmakuView.isPrepared() && danmakuView.isPaused()) {
            return true;
        }
        return false;
    }

    public void resume() {
        if (danmakuView.isPaused()) {
            danmakuView.resume();
        }
    }

    public void pause() {
        if (danmakuView.isPrepared()) {
            danmakuView.pause();
        }
    }

    /**
     * This fetches nothing; it only compares the expected page with the page number already
     * cached. Example: after start, pageNo is 1. If page 1 is cached, the view is prepared and
     * pageNo becomes 2; if no page at or past pageNo is cached, onPlayEnd runs instead.
     */
    private void loadNextPage() {
        if (pageNo <= danmuList.getPageNo()) {
            // 首页时准备弹幕视图
            if (pageNo == 1) {
                danmakuView.prepare(renderer, context);
            }
            pageNo = danmuList.getPageNo() + 1;
        } else {
            onPlayEnd();
        }
    }

    private void onPlayEnd() {}

    private BaseDanmakuParser createRenderer() {
        // parse returns an empty set, so prepare starts with no items and prepared() supplies them
        // from the cache.
        BaseDanmakuParser renderer = new BaseDanmakuParser() {
            @Override
            protected IDanmakus parse() {
                return new Danmakus();
            }
        };
        return renderer;
    }

    @Override
    public void onSuccess(IParam param, ResultBase obj) {
        DanmuListParam listParam = (DanmuListParam) param;
        long workId = listParam.getWorkId();
        // The local pageNo is the page that was requested, and it shadows the field.
        int pageNo = listParam.getPageNo();
        // The list is looked up by the request's work ID, not workInfo, so a reply for another
        // work still updates that work's cache.
        DanmuList danmuList = DanmuCache.getInstance().getDanmuList(workId);
        danmuList.setLoading(false);
        switch (param.code()) {
            // Only this result code is handled; for any other code, clearing the loading flag is
            // the only change.
            case 107010:
                DanmuList data = (DanmuList) obj;
                List<DanmuBean> danmusList = data.getData();
                if (danmusList != null && !danmusList.isEmpty()) {
                    danmuList.addDanmu(danmusList);
                    if (workInfo.getWorkId() == workId) {
                        // On page 1, preparing makes prepared() show the whole cached list from
                        // time zero, which now includes these items. Later pages are appended at
                        // the current play time instead.
                        if (pageNo == 1) {
                            danmakuView.prepare(renderer, context);
                        } else {
                            addDanmus(danmusList);
                        }
                    }
                } else {
                    // An empty page marks the list as finished, but the page number is still
                    // recorded below.
                    danmuList.setLoadFinish(true);
                }
                danmuList.setPageNo(pageNo);
                if (workInfo.getWorkId() == workId) {
                    // The field advances only when the reply belongs to the work now on screen.
                    this.pageNo++;
                }
                break;
        }
    }

    @Override
    public void onError(IParam param, ApiException exception) {
        DanmuListParam listParam = (DanmuListParam) param;
        // Only the loading flag is cleared; the cached page number and data stay unchanged.
        DanmuList danmuList = DanmuCache.getInstance().getDanmuList(listParam.getWorkId());
        danmuList.setLoading(false);
    }

    @Override
    public void updateTimer(DanmakuTimer timer) {

    }

    @Override
    public void drawingFinished() {
        // 绘制完成后处理下一页
        loadNextPage();
    }

    @Override
    public void danmakuShown(BaseDanmaku danmaku) {

    }

    /**
     * The view calls this after prepare. Clearing first keeps items from an earlier preparation
     * from showing twice.
     */
    @Override
    public void prepared() {
        // 清除播放器中的所有弹幕
        danmakuView.removeAllDanmakus(true);
        // 取出已加载到缓存的弹幕列表，在播放器中展示
        addDanmusAt(danmuList.getData(), true);
        // 播放弹幕
        danmakuView.start();
    }

    /**
     * Must be called before start, addDanmu or prepared, all of which read danmuList.
     */
    public void setWorkInfo(WorkInfo workInfo) {
        this.workInfo = workInfo;
        // The list is fetched under the work's ID, so the view shows the same list that onSuccess
        // fills.
        danmuList = DanmuCache.getInstance().getDanmuList(workInfo.getWorkId());
    }

    public void setDanmakuView(DanmakuView danmakuView) {
        this.danmakuView = danmakuView;
    }

    /**
     * Setting currentWorkId to -1 makes the next start run again, even for the same work.
     * Detaching the callback stops prepared and drawingFinished from reaching this object.
     */
    public void reset() {
        if (currentWorkId == -1) return;
        currentWorkId = -1;
        danmakuView.removeAllDanmakus(true);
        danmakuView.setCallback(null);
        danmakuView.stop();
        // 隐藏弹幕
        danmakuView.hide();
    }

    public void start() {
        // Starting the same work twice without a reset in between does nothing.
        if (workInfo != null && workInfo.getWorkId() != currentWorkId) {
            currentWorkId = workInfo.getWorkId();
            pageNo = 1;
            timeOffset = 0;
            // 显示弹幕
            danmakuView.show();
            // Rewinding to 0 matches the times from zero that prepared gives the cached items.
            danmakuView.seekTo(0L);
            // 清除播放器中的所有弹幕
            danmakuView.removeAllDanmakus(true);
            // The callback is set before loadNextPage so that the prepared call triggered by
            // prepare reaches this object.
            danmakuView.setCallback(this);
            danmakuView.enableDanmakuDrawingCache(true);

            // 若第一页数据已在缓存中，则准备播放器展示
            loadNextPage();
        }
    }

}
