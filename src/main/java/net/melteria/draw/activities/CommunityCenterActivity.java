/*
 * Shows community-center entries: one opens work rating and one opens idea checking, and the
 * second is made visible only for users whose identity level is 101 or more. Both views are
 * injected through ButterKnife @BindView fields, and clicks on them are routed through onClick.
 */
package net.melteria.draw.activities;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import net.melteria.draw.R;
import net.melteria.draw.workRating.RatingWorkActivity;

import app.state.AppState;

public class CommunityCenterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled by CommunityCenterActivity_ViewBinding; both must be bound before bindListener
     * attaches listeners.
     */
    @BindView(R.id.recovery_workLayout)View recovery_workLayout;
    @BindView(R.id.recovery_check_idea_layout)View recovery_check_idea_layout;

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_community_center);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void bindListener() {
        recovery_workLayout.setOnClickListener(this);
        recovery_check_idea_layout.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        AppState.currentUser.getIdentityLevel();
        // Below 101 the idea-check entry keeps the visibility set in the layout.
        if (AppState.currentUser.getIdentityLevel() >= 101) {
            recovery_check_idea_layout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recovery_workLayout:
                RatingWorkActivity.launch(this, 1);
                break;

            case R.id.recovery_check_idea_layout:

                CheckIdeaActivity.launch(this);
                break;

            default:
                break;
        }

    }
}
