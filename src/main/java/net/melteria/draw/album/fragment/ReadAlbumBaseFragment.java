package net.melteria.draw.album.fragment;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import net.melteria.draw.net.bean.DanmuBean;
import net.melteria.draw.theme.fragment.BaseFragment;

import master.flame.danmaku.ui.widget.DanmakuView;

import app.danmu.WorkInfo;
import app.danmu.PositionListener;
import app.danmu.DanmuControl;

import app.callback.AlbumWorkListener;

public class ReadAlbumBaseFragment extends BaseFragment implements DanmuControl {

    protected AlbumWorkListener playerListener;
    protected DanmakuView.OnDanmakuClickListener danmuListener;
    protected View.OnLongClickListener longClickListener;
    protected int currentPosition = -1;


    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void bindViews(View rootView) {
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return null;
    }

    @Override
    protected void onThemeChanged(Resources.Theme theme, int theme_) {
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
    }

    public void setDanmuListener(DanmakuView.OnDanmakuClickListener danmuListener) {
        this.danmuListener = danmuListener;
    }

    public void setPlayerListener(AlbumWorkListener playerListener) {
        this.playerListener = playerListener;
    }


    @Override
    public void setPositionListener(PositionListener listener) {
    }

    @Override
    public void addDanmu(DanmuBean danmu) {

    }

    @Override
    public WorkInfo getWorkInfo() {
        return null;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public void seekTo(int progress) {

    }

    @Override
    public void setSpeed(int speed) {

    }

    @Override
    public void setPaused(boolean paused) {

    }
}
