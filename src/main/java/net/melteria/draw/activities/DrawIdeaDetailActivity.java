/*
 * Shows one drawing idea fetched by id and lets the viewer act on it. initView reads the id and
 * the checkPublish flag from the intent and builds the NetPresenter, and initData then calls
 * loadDetail, which uses that presenter. Every presenter reply returns through onSuccess, which
 * tells requests apart by their param class. The detail reply is stored in detail and drawn by
 * bindDetail, a subscribe change flips the stored flag and redraws, and a delete closes the
 * screen. Audits call IdeaApi directly and close the screen with RESULT_OK, while a successful
 * edit reloads the detail.
 */
package net.melteria.draw.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.melteria.draw.R;
import net.melteria.draw.fragments.DrawIdeaDetailInfoFragment;
import net.melteria.draw.fragments.DrawIdeaDetailWorkFragment;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.idea.DrawIdea;
import net.melteria.draw.model.result.idea.DrawIdeaDetailResult;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.idea.IdeaDelParam;
import net.melteria.draw.net.param.idea.IdeaDetailParam;
import net.melteria.draw.net.param.idea.IdeaSubscribeParam;
import net.melteria.draw.net.param.idea.IdeaUnSubscribeParam;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.MaskRImageView;

import app.api.IdeaApi;
import app.database.ApiClient;
import app.state.AppState;

import http.ApiCall;
import http.ApiCallback;

import retrofit2.Response;

/**
 * One drawing idea: cover, name, owner, keyword, counts, its description and the works drawn for
 * it (newest and hottest). Members subscribe or leave here; the owner edits or deletes it; an
 * auditor passes or refuses an idea waiting for review (opened with checkPublish).
 */
public class DrawIdeaDetailActivity extends BaseActivity implements ResultCallback<ResultBase>, View.OnClickListener {

    /**
     * Intent extra keys written by start and read back in initView, so both sides must use the
     * same constants.
     */
    private static final String EXTRA_IDEA_ID = "idea_id";
    private static final String EXTRA_CHECK = "idea_check";
    /**
     * Request code for the edit screen; onActivityResult reloads only when this code returns with
     * RESULT_OK.
     */
    private static final int REQUEST_EDIT = 3101;

    MaskRImageView pic_iv;
    TextView tv_name;
    TextView tv_works;
    TextView tv_members;
    TextView tv_owner;
    TextView tv_keyword;
    TextView keyword;
    AppCompatImageView iv_download;
    MagicIndicator magicIndicator;
    ViewPager viewPager;
    AppCompatImageView iv_edit;
    Button subscribe_btn;
    TextView textView_title;
    RelativeLayout iv_launch;
    TextView tv_time;
    TextView tv_dian;
    RelativeLayout top_view;
    LinearLayout works_layout;
    LinearLayout info_fragment;
    FrameLayout fragment;
    TextView tv_refuse;
    TextView tv_pass;
    TextView create_time;
    View work_member_view;
    RelativeLayout audit_bottom_view;
    ImageView iv_share;
    ImageView iv_owner_avatar;
    ImageView iv_delete;
    TextView tv_auditing;

    /**
     * ideaId and checkPublish come from the intent. detail stays null until the first detail
     * reply, and onClick ignores every click while it is null.
     */
    private int ideaId;
    private boolean checkPublish;
    private DrawIdeaDetailResult.DrawIdeaDetail detail;
    private NetContract.Presenter presenter;

    /**
     * Pass checkPublish true only when the screen should offer pass and refuse, because initView
     * shows the audit bar from this flag and loadDetail sends it to the server.
     */
    public static void start(Context context, int ideaId, boolean checkPublish) {
        Intent intent = new Intent(context, DrawIdeaDetailActivity.class);
        intent.putExtra(EXTRA_IDEA_ID, ideaId);
        intent.putExtra(EXTRA_CHECK, checkPublish);
        context.startActivity(intent);
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_draw_idea_detail);
    }

    @Override
    protected void initView() {
        // A missing extra gives id 0 and checkPublish false, so the audit bar stays hidden.
        ideaId = getIntent().getIntExtra(EXTRA_IDEA_ID, 0);
        checkPublish = getIntent().getBooleanExtra(EXTRA_CHECK, false);
        // The presenter reports to this activity's onSuccess and onFail, so it has to exist before
        // loadDetail runs in initData.
        presenter = new NetPresenter(this);
        audit_bottom_view.setVisibility(checkPublish ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadDetail();
    }

    @Override
    protected void bindListener() {
        subscribe_btn.setOnClickListener(this);
        iv_edit.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        work_member_view.setOnClickListener(this);
        tv_pass.setOnClickListener(this);
        tv_refuse.setOnClickListener(this);
    }

    private void loadDetail() {
        // The second argument is 1 when the idea is opened for review and 0 otherwise.
        presenter.get(new IdeaDetailParam(ideaId, checkPublish ? 1 : 0));
    }

    private boolean isOwner() {
        // True only when a detail with an idea is loaded and the idea's user id equals the
        // signed-in user's id, so before the first reply it is false.
        return detail != null && detail.getIdea() != null && detail.getIdea().getUserId() == AppState.currentUser.getId();
    }

    /**
     * Runs after each detail load and after each subscribe change, so every step here must be safe
     * to repeat.
     */
    private void bindDetail() {
        DrawIdea idea = detail.getIdea();
        if (idea == null) {
            return;
        }
        tv_name.setText(idea.getShowName());
        textView_title.setText(idea.getName());
        tv_works.setText(String.valueOf(idea.getWorkCount()));
        tv_members.setText(String.valueOf(idea.getMemberCount()));
        tv_owner.setText(idea.getUser() == null ? "" : idea.getUser().getNick());
        keyword.setText(idea.getSummary());
        create_time.setText(idea.getCreateTime());
        // The range shows only when an end time exists; with start A and end B the field reads "A
        // - B", and with no end it is cleared.
        tv_time.setText(TextUtils.isEmpty(idea.getActiveEndTime()) ? "" : idea.getActiveStartTime() + " - " + idea.getActiveEndTime());
        // Image load failures are only logged, so the texts set above stay on screen.
        try {
            GlideUtil.with(this).load(idea.getCoverUrl()).into(pic_iv);
            if (idea.getUser() != null) {
                GlideUtil.with(this).load(idea.getUser().getAvatar()).into(iv_owner_avatar);
            }
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
        // The owner sees edit and delete instead of subscribe, and everyone else sees only
        // subscribe, whose selected state and label follow the subscribe flag.
        boolean owner = isOwner();
        iv_edit.setVisibility(owner ? View.VISIBLE : View.GONE);
        iv_delete.setVisibility(owner ? View.VISIBLE : View.GONE);
        subscribe_btn.setVisibility(owner ? View.GONE : View.VISIBLE);
        subscribe_btn.setSelected(detail.isSubscribe());
        subscribe_btn.setText(detail.isSubscribe() ? R.string.idea_unsubscribe : R.string.idea_subscribe);
        tv_auditing.setVisibility(idea.getStatus() == 0 ? View.VISIBLE : View.GONE);

        // Replaced on each bind with the full content, or the short content when the full one is
        // empty. commitAllowingStateLoss lets a late reply commit after state has been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment, DrawIdeaDetailInfoFragment.newInstance(
                        TextUtils.isEmpty(idea.getFullContent()) ? idea.getContent() : idea.getFullContent()))
                .commitAllowingStateLoss();
        // The pager is set only once, so a rebind after subscribing or editing keeps the existing
        // work tabs.
        if (viewPager.getAdapter() == null) {
            viewPager.setAdapter(new WorksPagerAdapter(getSupportFragmentManager(), idea.getId()));
        }
    }

    @Override
    public void onClick(View v) {
        // Every branch below reads detail, so clicks that arrive before the reply are dropped.
        if (detail == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.subscribe_btn) {
            // Subscribed users send the unsubscribe param and others send the subscribe one. The
            // stored flag changes only in onSuccess after the server answers status 1.
            presenter.post(detail.isSubscribe() ? new IdeaUnSubscribeParam(ideaId) : new IdeaSubscribeParam(ideaId));
        } else if (id == R.id.iv_edit) {
            // The edit screen reports back under REQUEST_EDIT, which triggers a reload in
            // onActivityResult.
            CreateDrawIdeaActivity.launchEdit(this, detail, REQUEST_EDIT);
        } else if (id == R.id.iv_delete) {
            presenter.post(new IdeaDelParam(ideaId));
        } else if (id == R.id.work_member_view) {
            DrawIdeaDetail2Activity.start(this, detail);
        } else if (id == R.id.tv_pass) {
            audit(1);
        } else if (id == R.id.tv_refuse) {
            audit(2);
        }
    }

    /** An auditor's decision: 1 passes the idea, 2 refuses it. */
    private void audit(int status) {
        DrawIdea idea = detail.getIdea();
        // Sends the signed-in user's id, the idea id, the decision and the idea's user update
        // time, which is empty when there is no idea.
        ApiClient.getInstance().getService(IdeaApi.class)
                .passIdea(AppState.currentUser.getId(), ideaId, status, 0, "", idea == null ? "" : idea.getUserUpdateTime())
                .enqueue(new ApiCallback<ResultBase>() {
                    @Override
                    public void onResponse(ApiCall<ResultBase> call, Response<ResultBase> response) {
                        ResultBase result = response.body();
                        // Status 1 means the decision was accepted, so the caller gets RESULT_OK
                        // and the screen closes. A null body shows nothing.
                        if (result != null && result.getStatus() == 1) {
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else if (result != null) {
                            ToastHelper.show(result.getMsg(), ToastHelper.ToastType.ERROR);
                        }
                    }

                    @Override
                    public void onFailure(ApiCall<ResultBase> call, Throwable t) {
                        ToastHelper.show(getString(R.string.network_error), ToastHelper.ToastType.ERROR);
                    }
                });
    }

    @Override
    public void onSuccess(IParam param, ResultBase result) {
        if (param instanceof IdeaDetailParam) {
            // A detail reply without data leaves the screen as it was.
            if (result instanceof DrawIdeaDetailResult && ((DrawIdeaDetailResult) result).getData() != null) {
                detail = ((DrawIdeaDetailResult) result).getData();
                bindDetail();
            }
        } else if (param instanceof IdeaSubscribeParam || param instanceof IdeaUnSubscribeParam) {
            if (result.getStatus() == 1) {
                // The flag is set from whichever param succeeded, so the button label flips
                // without reloading the detail.
                detail.setSubscribe(param instanceof IdeaSubscribeParam);
                bindDetail();
            } else {
                ToastHelper.show(result.getMsg(), ToastHelper.ToastType.ERROR);
            }
        } else if (param instanceof IdeaDelParam) {
            if (result.getStatus() == 1) {
                // A deleted idea closes the screen without setting a result.
                finish();
            } else {
                ToastHelper.show(result.getMsg(), ToastHelper.ToastType.ERROR);
            }
        }
    }

    @Override
    public void onFail(IParam param, ApiException exception) {
        // A null exception shows an empty toast instead of throwing.
        ToastHelper.show(exception == null ? "" : exception.getErrorMessage(), ToastHelper.ToastType.ERROR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT && resultCode == Activity.RESULT_OK) {
            loadDetail();
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is created in initView, so the null check covers a destroy that happens
        // before that point.
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroy();
    }

    /** The idea's works, newest first (sort 0) and hottest first (sort 1). */
    private static class WorksPagerAdapter extends FragmentPagerAdapter {
        private final int ideaId;

        WorksPagerAdapter(FragmentManager fm, int ideaId) {
            // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible works tab is resumed.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.ideaId = ideaId;
        }

        @Override
        public Fragment getItem(int position) {
            // The position doubles as the sort, 0 for newest and 1 for hottest, matching the two
            // pages that getCount reports.
            return DrawIdeaDetailWorkFragment.newInstance(position, ideaId);
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
