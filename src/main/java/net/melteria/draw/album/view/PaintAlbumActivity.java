package net.melteria.draw.album.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import net.melteria.draw.R;
import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.album.fragment.PaintAlbumFragment;

import app.state.AppState;

public class PaintAlbumActivity extends BaseActivity implements View.OnClickListener {
    private FragmentManager fragmentManager;//frag管理者
    private FragmentTransaction transaction;//处理事物

    private PaintAlbumFragment albumFragment;//创建的我的画册fragment

    public PaintAlbumActivity() {
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_works);
    }

    @Override
    protected void initView() {
        transaction = fragmentManager.beginTransaction();

        albumFragment = PaintAlbumFragment.newInstance(1,
                AppState.currentUser.getId(), AppState.currentUser.getId());

        transaction.add(R.id.mainContent, albumFragment);
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CreateAlbumActivity.REQUEST_CREATE_ALBUM
                && resultCode == CreateAlbumActivity.RESULT_ALBUM_CHANGED) {
            if (albumFragment != null) {
                albumFragment.refreshData();
            }
        }
    }

    @Override
    protected void bindListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onWinSizeChanged() {
        super.onWinSizeChanged();

        if (albumFragment != null && albumFragment.isAdded()) {
            albumFragment.onLazyLoad();
        }
    }
}
