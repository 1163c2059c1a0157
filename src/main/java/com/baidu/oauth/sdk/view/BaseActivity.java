/*
 * Hosts an OauthWebView under a title bar with a back button, and is meant to be subclassed.
 * initViews must run after setContentView with a layout that holds the title_back, title and
 * oauth_webview ids. It looks those views up and gives the web view a no-network page, a timeout
 * page with retry, a thin progress bar, and callbacks that update the title and close the screen.
 * Pause, resume and destroy are forwarded to the web view. The web view's finish callback and the
 * hardware back key both go through closeActivity, so a subclass override of it applies to both.
 */
package com.baidu.oauth.sdk.view;

import belmeVo.OauthLog;
import belmeVo.ResultUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.oauth.sdk.R;
import com.baidu.oauth.sdk.auth.OauthWebView;

/**
 * 负责处理基本的webView界面呈现，如果需要额外的webView的操作，可继承此Activity
 */
public class BaseActivity extends Activity {

    public View backButton;
    public TextView titleView;
    public OauthWebView webView;

    /**
     * Static accessor used by the anonymous title callback in initViews to reach the field of the
     * enclosing instance.
     */
    public static TextView getTitleView(BaseActivity baseActivity) {
        return baseActivity.titleView;
    }

    /**
     * 关闭Activity
     */
    public void closeActivity() {
        finish();
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void initViews() {
        //获得所有Views
        backButton  = findViewById(R.id.title_back);
        titleView   = (TextView) findViewById(R.id.title);
        webView     = (OauthWebView) findViewById(R.id.oauth_webview);

        // The on-screen back button asks the web view to handle back, while the hardware back key
        // in onBackPressed closes the whole screen.
        backButton.setOnClickListener(new BackClickListener());

        //设置自定义无网络View
        setupNoNetworkView();
        setupTimeoutView();

        initProgressBar();

        // Keeps the title bar in step with the page title the web view reports, overwriting any
        // text set earlier with setTitleText.
        webView.setWebViewTitleCallback(new OauthWebView.WebViewTitleCallback() {
            @Override
            public void onTitleChanged(String title) {
                getTitleView(BaseActivity.this).setText(title);
            }
        });

        webView.setOnFinishCallback(new OauthWebView.FinishCallback() {

            @Override
            public void onFinish() {
                BaseActivity.this.closeActivity();
            }
        });
    }

    /**
     * 设置无网络下自定义的view
     */
    private void setupNoNetworkView() {
        LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the web view, not this layout, decides where to show it.
        View failedLoadView = inflater.inflate(R.layout.layout_bd_oauth_sdk_network_unavailable, null);

        View.OnClickListener jumpToSettings = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent dialogIntent = new Intent(Settings.ACTION_SETTINGS);
                // NEW_TASK opens the system settings in their own task rather than on top of this
                // screen.
                dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                BaseActivity.this.startActivity(dialogIntent);
            }
        };
        failedLoadView.findViewById(R.id.btn_network_settings).setOnClickListener(jumpToSettings);
        webView.setNoNetworkView(failedLoadView);
    }

    private void setupTimeoutView() {
        LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View timeoutView = inflater.inflate(R.layout.layout_bd_oauth_sdk_loading_timeout, null);
        timeoutView.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Hides the timeout page before reloading so the reloaded content is not
                        // covered by it.
                        timeoutView.setVisibility(View.INVISIBLE);
                        BaseActivity.this.webView.reload();
                    }
                });
            }
        });
        webView.setTimeoutView(timeoutView);
    }

    private void initProgressBar() {
        try {
            // Builds a horizontal bar that fills the width, is 2dp tall and is placed at the
            // top-left corner (0, 0).
            ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
            AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.FILL_PARENT, ResultUtils.dpToPx(this, 2.0F), 0, 0);
            progressBar.setLayoutParams(layoutParams);
            webView.setProgressBar(progressBar);
        } catch (Throwable e) {
            // Any failure is only logged, so setup continues and the web view simply has no
            // progress bar.
            OauthLog.logThrowable(e);
        }
    }

    @Override
    public void onBackPressed() {
        // 按下物理返回键，关闭当前页面
        closeActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //释放webView资源
        webView.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onLifecycleEvent(OauthWebView.LifecycleEvents.ON_PAUSE);
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onLifecycleEvent(OauthWebView.LifecycleEvents.ON_RESUME);
    }

    public class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Lets the web view decide what back means, for example going back a page, instead of
            // closing the screen.
            BaseActivity.this.webView.handleBack();
        }
    }
}
