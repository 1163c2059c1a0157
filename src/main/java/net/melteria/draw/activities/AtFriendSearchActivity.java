package net.melteria.draw.activities;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.melteria.draw.R;
import net.melteria.draw.fragments.SearchUserFragment;
import net.melteria.draw.utils.ToastHelper;

import app.event.RoomInfo;

import theme.ThemeUtils;

import ui.click.ClickHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.crypto.StringCipher;

import org.greenrobot.eventbus.ThreadMode;

public class AtFriendSearchActivity extends BaseActivity implements View.OnClickListener{
    FrameLayout contentLayout;
    SearchUserFragment searchFragment;
    private int showingType;
    private int extraId;
    EditText searchEditText;
    View backButton;
    View beginSearchButton;
    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_search);
        EventBus.getDefault().register(this);
        Intent intentfromExtra = getIntent();
        int type = intentfromExtra.getIntExtra(StringCipher.decrypt(""), 0);
        int typeid = intentfromExtra.getIntExtra(StringCipher.decrypt(""), 0);
        showingType = type;
        extraId = typeid;
    }

    @Override
    protected void bindListener() {
        beginSearchButton.setOnClickListener(new ClickHandler() {
            @Override
            public void onDebouncedClick(View view) {
                doSearch();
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
                updateSearchButton();
            }
        });
        searchEditText.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v,actionId,event));
        searchEditText.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        searchFragment = SearchUserFragment.newInstance(showingType, extraId, false);
        getSupportFragmentManager().beginTransaction().add(R.id.contentparent, searchFragment, StringCipher.decrypt("")).commit();
        showSoftKeyboard();
    }

    @Override
    protected void initView() {
        contentLayout = findViewById(R.id.contentparent);
        beginSearchButton = findViewById(R.id.beginSearch);
        searchEditText = findViewById(R.id.search_edittext);
        GradientDrawable drawable =((GradientDrawable)searchEditText.getBackground());
        TypedValue typedValue4 = ThemeUtils.resolveContextAttr(AtFriendSearchActivity.this,R.attr.item_clor);
        drawable.setColor(typedValue4.data);
        searchEditText.setBackgroundDrawable(drawable);
        backButton = findViewById(R.id.search_back);
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddAtUser(RoomInfo useraname) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_back:
                hideSoftKeyboard();
                this.finish();
                break;
            case R.id.search_edittext:
                focusSearchEdit(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onBackPressed(){
       super.onBackPressed();
    }


    private void doSearch() {
        String username = searchEditText.getText().toString();
        if (TextUtils.isEmpty(username)) {
            ToastHelper.showToast(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
            return;
        }

        performSearch(username);
    }

    /**
     * 搜索用户
     *
     * @param username username
     */
    private void performSearch(String username) {
        //隐藏键盘
        hideSoftKeyboard();
        searchFragment.clearResults();
        searchFragment.setKeyword(username);
        searchFragment.refreshIfNeeded();
    }
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event){
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            doSearch();
            return true;
        }
        return false;
    }
    private void showSoftKeyboard() {
        searchEditText.setFocusable(true);
        searchEditText.setFocusableInTouchMode(true);
        searchEditText.requestFocus();
        searchEditText.findFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(StringCipher.decrypt(""));
        inputMethodManager.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);
    }


    /**
     * 隐藏键盘
     *
     */
    private void hideSoftKeyboard() {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(StringCipher.decrypt(""));
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        searchEditText.clearFocus();
        searchEditText.setFocusable(false);
        searchEditText.setFocusableInTouchMode(false);
    }

    private void focusSearchEdit(boolean isNeedToast) {
        if (!searchEditText.isFocusable()) {
            showSoftKeyboard();
            if (isNeedToast) {
                searchEditText.setSelection(searchEditText.getText().length());
            }
        }
    }

    private void updateSearchButton(){
        if (TextUtils.isEmpty(searchEditText.getText().toString())){
            beginSearchButton.setEnabled(false);
            return;
        }
        beginSearchButton.setEnabled(true);
    }
}
