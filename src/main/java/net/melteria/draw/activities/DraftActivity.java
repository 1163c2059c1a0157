package net.melteria.draw.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import net.melteria.draw.R;
import net.melteria.draw.fragments.LocalDraftFragment;
import net.melteria.draw.model.course.CourseModelParcelable;

/**
 * The local draft list: hosts {@link LocalDraftFragment}, and the select-all bar its select mode shows.
 * The type says what the list is opened for (0 browse, 1 send, 2 pick, 7 course work...), as the fragment reads it.
 */
public class DraftActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_TYPE = "draft_type";
    public static final String EXTRA_MAX_CHOOSE = "draft_max_choose";
    public static final String EXTRA_NEED_VIP = "draft_need_vip";
    public static final String EXTRA_COURSE = "draft_course";

    /** Orders the local draft list. */
    public enum DRAFT_SORT_TYPE {
        BY_MODIFY_TIME, BY_NAME, MANUAL, NONE, TIME, NAME, SIZE
    }

    public View headerActionView;
    private TextView selectAllView;
    private boolean allSelected;
    private LocalDraftFragment localDraftFragment;

    public static void start(Activity activity, int type) {
        start(activity, type, 0);
    }

    public static void start(Context context, int type, int maxChooseCount) {
        Intent intent = new Intent(context, DraftActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_MAX_CHOOSE, maxChooseCount);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, int type, int requestCode, boolean needVip, CourseModelParcelable course) {
        Intent intent = new Intent(activity, DraftActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_NEED_VIP, needVip);
        intent.putExtra(EXTRA_COURSE, course);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_draft_list);
    }

    @Override
    protected void initView() {
        headerActionView = findViewById(R.id.draft_header_action);
        selectAllView = findViewById(R.id.draft_select_all);
        selectAllView.setText(R.string.select_all);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        int type = intent.getIntExtra(EXTRA_TYPE, 0);
        int maxChoose = intent.getIntExtra(EXTRA_MAX_CHOOSE, 0);
        CourseModelParcelable course = intent.getParcelableExtra(EXTRA_COURSE);
        Fragment existing = getSupportFragmentManager().findFragmentById(R.id.draft_fragment_container);
        if (existing instanceof LocalDraftFragment) {
            localDraftFragment = (LocalDraftFragment) existing;
        } else {
            localDraftFragment = LocalDraftFragment.newInstance(type, maxChoose, type, course != null, course, false, 0, false);
            getSupportFragmentManager().beginTransaction().add(R.id.draft_fragment_container, localDraftFragment).commitNow();
        }
    }

    @Override
    protected void bindListener() {
        selectAllView.setOnClickListener(this);
        findViewById(R.id.draft_select_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.draft_select_all) {
            allSelected = !allSelected;
            localDraftFragment.setAllSelected(allSelected);
            updateSelectAllState(allSelected);
        } else if (v.getId() == R.id.draft_select_done) {
            localDraftFragment.clearSelection();
        }
    }

    public void enterSelectMode() {
        allSelected = false;
        updateSelectAllState(false);
        headerActionView.setVisibility(View.VISIBLE);
    }

    public void exitSelectMode() {
        headerActionView.setVisibility(View.GONE);
    }

    public void exitOptMode() {
        headerActionView.setVisibility(View.GONE);
    }

    public void updateSelectAllState(boolean selectedAll) {
        allSelected = selectedAll;
        selectAllView.setText(selectedAll ? R.string.cancel_select_all : R.string.select_all);
    }

    @Override
    public void onBackPressed() {
        if (headerActionView != null && headerActionView.getVisibility() == View.VISIBLE) {
            localDraftFragment.clearSelection();
            return;
        }
        super.onBackPressed();
    }
}
