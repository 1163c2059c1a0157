/*
 * Drives a DanmakuView for one work at a time, feeding it items from the shared DanmuCache.
 * setDanmakuView and setWorkInfo must come before show. show resets the view for the new work and
 * calls checkNextPage, which prepares the view when the cache already holds page 1. The view's
 * prepared callback clears it, loads every cached item from time 0, spaced timeStep ms apart, and
 * starts playback. List results arrive in onSuccess, which stores pages in the cache and then
 * either prepares the view or appends items, but only while that result's work is still the
 * current one.
 */
package app.danmu;

import java.util.HashMap;
import java.util.List;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.ui.widget.DanmakuView;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.bean.DanmuBean;
import net.melteria.draw.net.bean.DanmuList;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.work.album.DanmuListParam;
import net.melteria.draw.utils.ScreenUtils;

import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

import master.flame.danmaku.controller.DrawHandler;

import master.flame.danmaku.danmaku.model.android.Danmakus;

import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import app.crypto.StringCipher;

public class DanmuPlayer implements ResultCallback<ResultBase>, DrawHandler.Callback {

  public static final String TAG = StringCipher.decrypt("JCApOyUxLyQ7KyQ+MTItKw==");
  private DanmakuView danmakuView;
  private DanmakuContext danmakuContext;
  private BaseDanmakuParser drawerProvider;
  private WorkInfo workInfo;
  /**
   * Milliseconds between the start times of consecutive items in a loaded batch.
   */
  private int timeStep = 500;
  private long playTime = 0;
  /**
   * Next page this player expects for the current work; show resets it to 1.
   */
  private int nextPage = 1;
  private DanmuList danmuList;
  /**
   * Id of the work on screen, -1 while hidden; show and hide use it to skip repeated calls.
   */
  private int lastWorkId = -1;
  private NetContract.Presenter presenter = new NetPresenter(this);

  public DanmuPlayer() {
    danmakuContext = createDanmakuContext();
    drawerProvider = createDrawerProvider();
  }

  private void appendDanmu(List<DanmuBean> danmuList) {
    loadDanmu(danmuList, false);
  }

  /**
   * Gives each bean its own start time so items enter one after another. A fresh load starts at 0
   * and an append starts at the view's current time; with timeStep 500, three beans get 0, 500 and
   * 1000 ms.
   */
  private void loadDanmu(List<DanmuBean> danmuList, boolean fromBeginning) {
    if (fromBeginning) {
      playTime = 0;
    } else {
      playTime = danmakuView.getCurrentTime();
    }
    for (DanmuBean bean : danmuList) {
      danmakuView.addDanmaku(createDanmakuItem(playTime, bean));
      playTime += timeStep;
    }
  }

  /**
   * Compares the next wanted page with the page number the cache has stored. With nextPage 1 and
   * cached pageNo 2, the view is prepared from the cache and nextPage becomes 3. If the cache's
   * page is below nextPage, nothing is prepared.
   */
  private void checkNextPage() {
    if (nextPage <= danmuList.getPageNo()) {
      if (nextPage == 1) {
        danmakuView.prepare(drawerProvider, danmakuContext);
      }
      nextPage = danmuList.getPageNo() + 1;
      return;
    }

    resetState();
  }

  private void resetState() {

  }

  /**
   * Limits are keyed by danmaku type: type 1, which createDanmakuItem uses, is held to 3 lines,
   * and overlap prevention is set for types 1 and 5. At most 10 items show at once, and DanmuStyle
   * draws them.
   */
  private DanmakuContext createDanmakuContext() {
    HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
    maxLinesPair.put(1, 3);
    HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
    overlappingEnablePair.put(1, true);
    overlappingEnablePair.put(5, true);
    DanmakuContext config = DanmakuContext.create();
    config.setDanmakuStyle(2, 3.0f)
        .setCacheStuffer(new DanmuStyle(), null)
        .setDuplicateMergingEnabled(false)
        .setScrollSpeedFactor(1.8f)
        .setScaleTextSize(1.0f)
        .setMaximumLines(maxLinesPair)
        .preventOverlapping(overlappingEnablePair)
        .setMaximumVisibleSizeInScreen(10);

    return config;
  }

  /**
   * The parser yields an empty Danmakus set, so the view starts empty and gets its items only
   * after prepared fires.
   */
  private BaseDanmakuParser createDrawerProvider() {
    return new BaseDanmakuParser() {

      @Override
      protected IDanmakus parse() {
        return new Danmakus();
      }
    };
  }

  /**
   * Builds a type-1 item timed at the given ms. Tag 1 carries a DanmuEntry with the bean and the
   * current work id, which DanmuOptionsDialog reads, so workInfo must already be set. A null from
   * the factory is passed back to the caller.
   */
  private BaseDanmaku createDanmakuItem(long time, DanmuBean bean) {
    BaseDanmaku danmuItem = danmakuContext.mDanmakuFactory.createDanmaku(1, danmakuContext);
    if (danmuItem != null) {
      danmuItem.text = bean.getContent();
      danmuItem.padding = ScreenUtils.dpToPx(3);
      danmuItem.setTime(time);
      danmuItem.textSize = ScreenUtils.spToPx(14);
      danmuItem.rotation = 45f;
      danmuItem.textColor = -1;
      danmuItem.userId = bean.getUserId();
      danmuItem.setTag(1,
          new DanmuEntry(bean, workInfo.getWorkId()));
    }
    return danmuItem;
  }

  /**
   * An unprepared view counts as not paused.
   */
  public boolean isPaused() {
    if (danmakuView.isPrepared()) {
      return danmakuView.isPaused();
    }
    return false;
  }

  /**
   * Adds the bean to the cached list first, so the reload in prepared includes it. If the view is
   * not prepared yet, preparing it leads to prepared, which loads the whole list with this bean in
   * it.
   */
  public void addDanmu(DanmuBean bean) {
    danmuList.getData().add(bean);
    if (danmakuView.isPrepared()) {
      danmakuView.addDanmaku(createDanmakuItem(danmakuView.getCurrentTime(), bean));
    } else {
      danmakuView.prepare(drawerProvider, danmakuContext);
    }
  }

  /**
   * The presenter is destroyed once and nulled, so a second release skips it.
   */
  public void release() {
    if (presenter != null) {
      presenter.destroy();
      presenter = null;
    }
    danmakuView.release();
  }

  /**
   * The loading flag is cleared for the request's own work, which may no longer be the current
   * one. Pages are processed only when param.code() equals 107010; any other code only clears the
   * flag.
   */
  @Override
  public void onSuccess(IParam param, ResultBase result) {
    DanmuListParam danmuListParam = (DanmuListParam) param;
    long workId = danmuListParam.getWorkId();
    int pageNo = danmuListParam.getPageNo();
    DanmuList list = DanmuCache.getInstance().getDanmuList(workId);
    list.setLoading(false);
    if (107010 == param.code()) {
      List<DanmuBean> danmuList = ((DanmuList) result).getData();
      //更新缓存并展示
      if (danmuList == null || danmuList.isEmpty()) {
        list.setLoadFinish(true);
      } else {
        list.addDanmu(danmuList);
        if (workInfo.getWorkId() == workId) {
          // Page 1 prepares the view, whose prepared callback replays all cached items from 0;
          // later pages are appended at the current time.
          if (pageNo == 1) {
            danmakuView.prepare(drawerProvider, danmakuContext);
          } else {
            appendDanmu(danmuList);
          }
        }
      }
      list.setPageNo(pageNo);
      // nextPage advances only for the current work, so a late reply for an earlier work leaves
      // the counter alone.
      if (workInfo.getWorkId() == workId) {
        nextPage++;
      }
    }
  }

  public void pause() {
    if (danmakuView.isPrepared()) {
      danmakuView.pause();
    }
  }

  /**
   * Must come before show and before any item is built. Later results for this work and addDanmu
   * add to the cached list fetched here.
   */
  public void setWorkInfo(WorkInfo workInfo) {
    this.workInfo = workInfo;
    // Reads the cache entry for the given work's id.
    danmuList = DanmuCache.getInstance().getDanmuList(workInfo.getWorkId());
  }


  public void resume() {
    if (danmakuView.isPaused()) {
      danmakuView.resume();
    }
  }

  public void setDanmakuView(DanmakuView danmakuView) {
    this.danmakuView = danmakuView;
  }

  /**
   * Returns early when no work is set or the same work is already shown. Otherwise it resets
   * paging and time, clears the view and registers this player as callback before checkNextPage,
   * so that prepared reaches it.
   */
  public void show() {
    if (workInfo == null || workInfo.getWorkId() == lastWorkId) {
      return;
    }
    lastWorkId = workInfo.getWorkId();
    nextPage = 1;
    playTime = 0;
    danmakuView.show();
    danmakuView.seekTo(0L);
    danmakuView.removeAllDanmakus(true);
    danmakuView.setCallback(this);
    // 启用弹幕绘制缓存
    danmakuView.enableDanmakuDrawingCache(true);
    checkNextPage();
  }

  /**
   * Acts only after a show; clearing lastWorkId lets the next show for the same work run again.
   */
  public void hide() {
    if (lastWorkId == -1) {
      return;
    }
    lastWorkId = -1;
    danmakuView.removeAllDanmakus(true);
    danmakuView.setCallback(null);
    danmakuView.stop();
    danmakuView.hide();
  }

  @Override
  public void updateTimer(DanmakuTimer timer) {

  }

  /**
   * After each drawing pass, checks again whether the cache holds a page at or beyond nextPage.
   */
  @Override
  public void drawingFinished() {
    checkNextPage();
  }

  @Override
  public void danmakuShown(BaseDanmaku danmakuItem) {

  }

  /**
   * A failure only clears the loading flag; nextPage and the view are left as they were.
   */
  @Override
  public void onFail(IParam param, ApiException e) {
    DanmuListParam danmuListParam = (DanmuListParam) param;
    DanmuList list = DanmuCache.getInstance().getDanmuList(danmuListParam.getWorkId());
    list.setLoading(false);
  }

  /**
   * Runs once the view is ready: it clears leftovers, replays the whole cached list from time 0
   * and then starts playback.
   */
  @Override
  public void prepared() {
    danmakuView.removeAllDanmakus(true);
    loadDanmu(danmuList.getData(), true);
    danmakuView.start();
  }
}
