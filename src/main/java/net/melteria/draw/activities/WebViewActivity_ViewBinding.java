package net.melteria.draw.activities;

import binding.ViewFinder;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import net.melteria.draw.R;
import net.melteria.draw.view.TopBar;

import app.crypto.StringCipher;

public class WebViewActivity_ViewBinding implements Unbinder {
    private WebViewActivity target;

    @UiThread
    public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
        this.target = target;

        target.webview = ViewFinder.findRequiredViewAsType(source, R.id.webview, StringCipher.decrypt(""), WebView.class);
        target.progressBar = ViewFinder.findRequiredViewAsType(source, R.id.progressBar, StringCipher.decrypt(""), ProgressBar.class);
        target.topBar = ViewFinder.findRequiredViewAsType(source, R.id.topbar, StringCipher.decrypt(""), TopBar.class);
        target.maskView = ViewFinder.findRequiredView(source, R.id.mask, StringCipher.decrypt(""));
    }

    @Override
    @CallSuper
    public void unbind() {
        WebViewActivity target = this.target;
        if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
        this.target = null;

        target.webview = null;
        target.progressBar = null;
        target.topBar = null;
        target.maskView = null;
    }
}
