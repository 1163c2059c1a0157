package net.melteria.draw.activities;

import binding.ViewFinder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.github.clans.fab.FloatingActionButton;

import net.melteria.draw.R;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import app.crypto.StringCipher;

public class ReadAlbumActivity_ViewBinding implements Unbinder {
    private ReadAlbumActivity target;

    @UiThread
    public ReadAlbumActivity_ViewBinding(ReadAlbumActivity target, View source) {
        this.target = target;

        target.container = ViewFinder.findRequiredViewAsType(source, R.id.container, StringCipher.decrypt(""), FrameLayout.class);
        target.ivBack = ViewFinder.findRequiredViewAsType(source, R.id.iv_back, StringCipher.decrypt(""), ImageView.class);
        target.tvTitle = ViewFinder.findRequiredViewAsType(source, R.id.tv_title, StringCipher.decrypt(""), TextView.class);
        target.ivTanmu = ViewFinder.findRequiredViewAsType(source, R.id.iv_danmu, StringCipher.decrypt(""), ImageView.class);
        target.ivSendTanmu = ViewFinder.findRequiredViewAsType(source, R.id.iv_send_tanmu, StringCipher.decrypt(""), FloatingActionButton.class);
        target.ivSeek = ViewFinder.findRequiredViewAsType(source, R.id.iv_seek, StringCipher.decrypt(""), ImageView.class);
        target.tvSubscribe = ViewFinder.findRequiredViewAsType(source, R.id.tv_subscribe, StringCipher.decrypt(""), TextView.class);
        target.ivManager = ViewFinder.findRequiredViewAsType(source, R.id.iv_manager, StringCipher.decrypt(""), ImageView.class);
        target.view_no_data = ViewFinder.findRequiredViewAsType(source, R.id.view_no_data, StringCipher.decrypt(""), NoDataAndErrorDataView.class);
        target.iv_share = ViewFinder.findRequiredViewAsType(source, R.id.iv_share, StringCipher.decrypt(""), ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ReadAlbumActivity target = this.target;
        if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
        this.target = null;

        target.container = null;
        target.ivBack = null;
        target.tvTitle = null;
        target.ivTanmu = null;
        target.ivSendTanmu = null;
        target.ivSeek = null;
        target.tvSubscribe = null;
        target.ivManager = null;
        target.view_no_data = null;
        target.iv_share = null;
    }
}
