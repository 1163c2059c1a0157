/*
 * Gates topic creation behind a rules checkbox. initView looks up the three views, bindListener
 * attaches this activity as their click handler, and onClick either refuses the start press,
 * records the feature flag and finishes with RESULT_OK, or opens the rules page in a WebView. The
 * caller learns that the rules were accepted only through the result code, because no data Intent
 * is set.
 */
package net.melteria.draw.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;

import net.melteria.draw.R;
import net.melteria.draw.enums.VerifyLinkSource;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.ToastHelper;

import app.crypto.StringCipher;

import app.state.ResourceKeys;

/**
 * 创建话题提示页面Activity
 * 用于显示话题创建相关的提示信息和社区规则
 */
public class CreateTopicTipsActivity extends BaseActivity implements View.OnClickListener {

    // 规则复选框，用于用户确认是否已阅读并同意社区规则
    private AppCompatCheckBox ruleCheckBox;
    // 开始话题按钮，用户确认无误后可以开始创建话题
    private View startTopicButton;
    // 规则文本视图，点击后可以查看社区规则详情
    private View rulesTextView;

    @Override
    protected void setActiContentView() {
        // 设置Activity的布局文件
        setContentView(R.layout.activity_create_topic_tips);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * Both view fields are assigned in initView, so that must have run before this, or
     * setOnClickListener would be called on null.
     */
    @Override
    protected void bindListener() {
        startTopicButton.setOnClickListener(this);
        rulesTextView.setOnClickListener(this);
    }

    @Override
    //初始化view
    protected void initView() {
        // 初始化规则复选框
        ruleCheckBox = findViewById(R.id.checkBox_rule);
        // 初始化开始话题按钮
        startTopicButton = findViewById(R.id.start_topic);
        // 初始化规则文本视图
        rulesTextView = findViewById(R.id.textView_rule);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 处理点击事件
     */
    @Override
    public void onClick(View v) {
        // 根据点击的view ID执行相应操作
        switch (v.getId()) {
            case R.id.start_topic:
                //判断是否同意规则
                if (!ruleCheckBox.isChecked()) {
                    //未勾选时提示阅读社区规则
                    ToastHelper.showToast(R.string.read_community_rule, ToastHelper.ToastType.WARNING);
                    // Returning here leaves the activity open with no result set, so the user can
                    // tick the box and press start again.
                    return;
                }
                // The preference is written before setResult and finish, so it is already recorded
                // whenever the caller receives RESULT_OK.
                AppPreferences.setFeatureOn(true);
                setResult(RESULT_OK);
                finish();
                break;
            // Opening the rules page does not tick the checkbox; the user still has to check it
            // after coming back.
            case R.id.textView_rule:
                //打开规则
                WebViewActivity.startWithContext(this, StringCipher.decrypt("l8XQge3KicjikNnKmNflhuji"),
                        ResourceKeys.RULES_URL, VerifyLinkSource.DEFAULT);
                break;
        }
    }
}
