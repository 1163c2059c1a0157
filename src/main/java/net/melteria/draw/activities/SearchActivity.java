package net.melteria.draw.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.fragments.SearchContentFragment;
import net.melteria.draw.fragments.SearchHistoryFragment;
import net.melteria.draw.fragments.SearchTopicFragment;
import net.melteria.draw.net.bean.TopicBean;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.WalletPayHelper;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.view.ClearEditText;

import app.event.LabelCount;
import app.event.TopicList;

import theme.ThemeUtils;

import ui.click.ClickHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.crypto.StringCipher;

import org.greenrobot.eventbus.ThreadMode;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    FrameLayout contentLayout;
    SearchHistoryFragment historyFragment;
    SearchContentFragment contentFragment;

    ClearEditText searchEditText;
    private int mode = 0;
    private boolean topicsLoaded;
    private ArrayList<TopicBean.DataBean> topics;
    private ImageView beginSearchButton, backButton;
    private View headView;
    private TextView completeButton;


    private void showHistoryFragment() {
        updateBeginSearchState();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();

        historyFragment = (SearchHistoryFragment) supportFragmentManager.findFragmentByTag(StringCipher.decrypt(""));
        contentFragment = (SearchContentFragment) supportFragmentManager.findFragmentByTag(StringCipher.decrypt(""));

        if (historyFragment == null) {
            historyFragment = new SearchHistoryFragment();
            fragmentTransaction.add(R.id.contentparent, historyFragment, StringCipher.decrypt(""));
        }
        fragmentTransaction.show(historyFragment);

        if (contentFragment != null) {
            fragmentTransaction.hide(contentFragment);
        }
        fragmentTransaction.commit();
    }

    private void clearSearchFocus() {
        InputMethodManager imm = (InputMethodManager) getSystemService(StringCipher.decrypt(""));
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        searchEditText.clearFocus();
        searchEditText.setFocusable(false);
        searchEditText.setFocusableInTouchMode(false);
    }

    private void updateBeginSearchState() {
        if (TextUtils.isEmpty(searchEditText.getText().toString())) {
            beginSearchButton.setEnabled(false);
        } else {
            beginSearchButton.setEnabled(true);
        }
    }

    private void performSearch() {
        String keyword = searchEditText.getText().toString();
        if (!TextUtils.isEmpty(keyword)) {
            historyFragment.addHistory(keyword);
            showSearchResults(keyword);
        } else {
            ToastHelper.showToast(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
        }
    }

    private void focusSearchInput() {
        searchEditText.setFocusable(true);
        searchEditText.setFocusableInTouchMode(true);
        searchEditText.requestFocus();
        searchEditText.findFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(StringCipher.decrypt(""));
        inputManager.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);
    }

    private void enableSearchInput(boolean moveCursorToEnd) {
        if (!searchEditText.isFocusable()) {
            focusSearchInput();
            if (moveCursorToEnd) {
                searchEditText.setSelection(searchEditText.getText().length());
            }
            showHistoryFragment();
        }
    }


    public static void launch(Context context, int mode, boolean b, ArrayList<TopicBean.DataBean> arrayList) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(StringCipher.decrypt(""), mode);
        intent.putExtra(StringCipher.decrypt(""), b);
        if (arrayList != null && arrayList.size() > 0)
            intent.putExtra(StringCipher.decrypt(""), arrayList);
        context.startActivity(intent);
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_search);
        EventBus.getDefault().register(this);

    }

    private void showSearchResults(String keyword) {
        clearSearchFocus();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();

        historyFragment = (SearchHistoryFragment) supportFragmentManager.findFragmentByTag(StringCipher.decrypt(""));
        contentFragment = (SearchContentFragment) supportFragmentManager.findFragmentByTag(StringCipher.decrypt(""));

        if (contentFragment == null) {
            contentFragment = new SearchContentFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(StringCipher.decrypt(""), mode);
            contentFragment.setArguments(bundle);
            fragmentTransaction.add(R.id.contentparent, contentFragment, StringCipher.decrypt(""));
        }
        fragmentTransaction.show(contentFragment);
        completeButton.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        if (historyFragment != null)
            fragmentTransaction.hide(historyFragment);

        fragmentTransaction.commit();
        contentFragment.refreshFragments();
        contentFragment.setKeyword(keyword);
        contentFragment.refreshCurrentPage();
    }

    private boolean handleEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            performSearch();
            return true;
        }
        return false;
    }

    @Override
    protected void bindListener() {
        beginSearchButton.setOnClickListener(new ClickHandler() {
            @Override
            public void onDebouncedClick(View view) {
                performSearch();
            }
        });
        backButton.setOnClickListener(this);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateBeginSearchState();
            }
        });
        searchEditText.setOnEditorActionListener((view, actionId, event) -> handleEditorAction(view, actionId, event));
        searchEditText.setOnClickListener(this);
        completeButton.setOnClickListener(this);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            mode = getIntent().getIntExtra(StringCipher.decrypt(""), 0);
            topics = getIntent().getParcelableArrayListExtra(StringCipher.decrypt(""));
            topicsLoaded = getIntent().getBooleanExtra(StringCipher.decrypt(""), false);

        }
        showHistoryFragment();
        focusSearchInput();
        if (mode == 1 && !topicsLoaded) {
            new WalletPayHelper(mActivity).checkFaceVerified(new WalletPayHelper.PayCallback() {
                @Override
                public void onSuccess() {
                    topicsLoaded = true;
                }

                @Override
                public void onError(int errorCode, String msg) {
                }
            });
        }
    }

    @Override
    protected void initView() {
        headView = findViewById(R.id.headView);
        contentLayout = (FrameLayout) findViewById(R.id.contentparent);
        beginSearchButton = (ImageView) findViewById(R.id.beginSearch);
        searchEditText = (ClearEditText) findViewById(R.id.search_edittext);
        GradientDrawable drawable = (GradientDrawable) searchEditText.getBackground();
        drawable.setColor(ThemeUtils.resolveContextAttr(this, R.attr.item_clor).data);
        searchEditText.setBackgroundDrawable(drawable);

        backButton = (ImageView) findViewById(R.id.search_back);
        completeButton = findViewById(R.id.tv_complete);
        int iconColor = ThemeUtils.resolveContextAttr(this, R.attr.topbar_icon_color).data;
        ThemeHelper.setViewNavBarColor(headView, ThemeUtils.resolveContextAttr(this, R.attr.top_bar_color).data);
        ThemeHelper.setImageTint(backButton, iconColor);
        ThemeHelper.setImageTint(beginSearchButton, iconColor);

    }

    public boolean isTopicsLoaded() {
        return topicsLoaded;
    }

    @Override
    public void onBackPressed() {
        if (contentFragment != null && contentFragment.isVisible()) {
            completeButton.setVisibility(View.GONE);
            enableSearchInput(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_back:
                if (contentFragment != null && contentFragment.isVisible()) {
                    enableSearchInput(true);
                    completeButton.setVisibility(View.GONE);
                } else {
                    clearSearchFocus();
                    finish();
                }
                return;
            case R.id.search_edittext:
                enableSearchInput(false);
                return;
            case R.id.tv_complete:
                hideSoftInput();
                if (contentFragment != null) {
                    SearchTopicFragment fragment = contentFragment.getTopicFragment();
                    if (fragment != null) {
                        ArrayList<TopicBean.DataBean> dataBeans = fragment.getTopicItems();
                        if (dataBeans == null || dataBeans.size() == 0) {
                            ToastHelper.showMessage(StringCipher.decrypt(""));
                        } else {
                            TopicList topicList = new TopicList();
                            topicList.setTopics(dataBeans);
                            topicList.setHasMore(true);
                            EventBus.getDefault().post(topicList);
                            finish();
                        }

                        return;
                    }
                }
                ToastHelper.showMessage(StringCipher.decrypt(""));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // count 1 searches for the label, count 2 removes it from the history
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchEvent(LabelCount event) {
        if (event.count == 1) {
            historyFragment.addHistory(event.label);
            searchEditText.setText(event.label);
            showSearchResults(event.label);
        } else if (event.count == 2) {
            historyFragment.removeHistory(event.label);
        }
    }
}
