package net.melteria.draw.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.melteria.draw.R;
import net.melteria.draw.fragments.FansFragment;

/**
 * 屏蔽管理
 */

public class MaskActivity extends BaseActivity implements View.OnClickListener {

    private View userView;
    private View topicView;
    private View blockView;

    public static void launch(Context context) {
        Intent intent = new Intent(context, MaskActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void bindListener() {
        userView.setOnClickListener(this);
        topicView.setOnClickListener(this);
        blockView.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        blockView = findViewById(R.id.layout_mask_block);
        userView = findViewById(R.id.layout_mask_user);
        topicView = findViewById(R.id.layout_mask_topic);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_mask_user:
                BlackListActivity.start(this, FansFragment.SHOWING_TYPE.USER);
                break;
            case R.id.layout_mask_topic:
                MaskTopicActivity.launch(this);
                break;
            case R.id.layout_mask_block:
                BlackListActivity.start(this, FansFragment.SHOWING_TYPE.BLOCK);
                break;
            default:
                break;
        }
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_mask);
    }

}
