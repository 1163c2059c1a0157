/*
 * Shows works one card at a time from a list that grows page by page, and turns each button press
 * into a score, a vote or a skip. loadWorks appends fetched works to both the works list and the
 * adapter, showCurrent draws the card at index current, and next moves it forward. Past the end, a
 * test submits all collected scores, while scoring asks for the next page. The busy flag keeps
 * requests one at a time and blocks clicks until a response arrives; failures show the error view
 * and leave the card in place.
 */
package net.melteria.draw.workRating;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.melteria.draw.R;
import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.model.RatingWorkResult;
import net.melteria.draw.model.result.RatingSubmitResult;
import net.melteria.draw.model.result.RatingTestWorkResult;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.work.Work;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.TopBar;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import app.api.EvaluateApi;
import app.database.ApiClient;
import app.state.AppState;

import http.ApiCall;
import http.ApiCallback;

import retrofit2.Response;

/**
 * Rates works one at a time. Type 1 is the rating test: the given scores are sent together at the
 * end and the result screen shows how the user did. Type 2 scores works for real, one request per
 * work. Works shown for revival are voted on with agree / against instead of scored.
 */
public class RatingWorkActivity extends BaseActivity implements View.OnClickListener {

    public static final int TYPE_TEST = 1;
    /**
     * The type is also passed as it is to getList and to the adapter.
     */
    public static final int TYPE_SCORE = 2;
    private static final String EXTRA_TYPE = "rating_type";
    /**
     * Index of the first card to show; negative values start at 0.
     */
    private static final String EXTRA_POSITION = "rating_position";

    /** The four score buttons, worst to best. */
    static final float[] SCORES = {1f, 2f, 3f, 4f};

    View content_layout;
    NoDataAndErrorDataView noDataAndErrorDataView;
    View badBtn;
    View sosoBtn;
    View excellentBtn;
    View perfectBtn;
    TopBar topBar;
    View fuhuoView;
    View dafenView;
    View agreeBtn;
    View againstView;

    /**
     * Read from the intent in initView; when absent, the activity runs the test.
     */
    private int type = TYPE_TEST;
    /**
     * The page requested by the next getList call. It moves only after a successful load, so a
     * retry asks for the same page; the test list takes no page.
     */
    private int pageNo = 1;
    private final ArrayList<Work> works = new ArrayList<>();
    /**
     * Index into works of the card on screen. Works are only appended, never removed, so indexes
     * stay valid.
     */
    private int current = 0;
    /**
     * Parallel lists used only by the test: entry i of scoredIds and of scoredValues belong to the
     * same work, in the order scored. Skipped works are not in them.
     */
    private final ArrayList<Integer> scoredIds = new ArrayList<>();
    private final ArrayList<Float> scoredValues = new ArrayList<>();
    private WorkRatingAdapter adapter;
    /**
     * True while a request is out; loadWorks returns early and onClick ignores clicks, so a double
     * tap cannot send two requests.
     */
    private boolean busy = false;

    public static void launch(Activity activity, int type) {
        launchWithType(activity, 0, type);
    }

    public static void launchWithType(Activity activity, int position, int type) {
        Intent intent = new Intent(activity, RatingWorkActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_POSITION, position);
        activity.startActivity(intent);
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_rating_work);
    }

    @Override
    protected void initView() {
        type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_TEST);
        current = Math.max(0, getIntent().getIntExtra(EXTRA_POSITION, 0));
        // The adapter gets the content area's current size and this activity as its click
        // listener.
        adapter = new WorkRatingAdapter(this, content_layout.getWidth(), content_layout.getHeight(), this, type);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadWorks();
    }

    @Override
    protected void bindListener() {
        badBtn.setOnClickListener(this);
        sosoBtn.setOnClickListener(this);
        excellentBtn.setOnClickListener(this);
        perfectBtn.setOnClickListener(this);
        agreeBtn.setOnClickListener(this);
        againstView.setOnClickListener(this);
        // A retry repeats the same request because pageNo has not moved.
        noDataAndErrorDataView.setRetryHandler(() -> loadWorks());
    }

    private void loadWorks() {
        if (busy) {
            return;
        }
        busy = true;
        EvaluateApi api = ApiClient.getInstance().getService(EvaluateApi.class);
        int userId = AppState.currentUser.getId();
        // Test mode always asks for the test list; the other types fetch page pageNo.
        ApiCall<RatingWorkResult> call = type == TYPE_TEST ? api.getTestList(userId) : api.getList(userId, type, pageNo);
        call.enqueue(new ApiCallback<RatingWorkResult>() {
            @Override
            public void onResponse(ApiCall<RatingWorkResult> call, Response<RatingWorkResult> response) {
                busy = false;
                RatingWorkResult result = response.body();
                // A status other than 1 counts as failure, as it does in every request here.
                if (result == null || result.getStatus() != 1) {
                    showError(result);
                    return;
                }
                if (result.getData() != null) {
                    works.addAll(result.getData());
                    adapter.addWorks(result.getData());
                }
                // The page advances even when data is null; showCurrent then finds current past
                // the end and shows the empty view.
                pageNo++;
                showCurrent();
            }

            @Override
            public void onFailure(ApiCall<RatingWorkResult> call, Throwable t) {
                busy = false;
                showError(null);
            }
        });
    }

    private void showError(ResultBase result) {
        // The toast appears only when the server sent a message. The error view is shown in every
        // case, including network failures, where result is null.
        if (result != null && !TextUtils.isEmpty(result.getMsg())) {
            ToastHelper.show(result.getMsg(), ToastHelper.ToastType.ERROR);
        }
        noDataAndErrorDataView.setVisibility(View.VISIBLE);
    }

    /** Puts the current work's card in the content area, or says there is nothing left. */
    private void showCurrent() {
        ViewGroup container = (ViewGroup) content_layout;
        // Only one card is on screen at a time, and the adapter is asked for a fresh view each
        // time, with no view to reuse.
        container.removeAllViews();
        if (current >= works.size()) {
            noDataAndErrorDataView.setVisibility(View.VISIBLE);
            dafenView.setVisibility(View.GONE);
            fuhuoView.setVisibility(View.GONE);
            return;
        }
        noDataAndErrorDataView.setVisibility(View.GONE);
        container.addView(adapter.getView(current, null, container));
        Work work = works.get(current);
        // A work already taken off recommendation is voted back (revival), others are scored.
        boolean revival = work.getRecommend() != null && work.getRecommend().getRecommendState() == 8;
        // A work without recommendation data does not count as revival, so it is scored.
        fuhuoView.setVisibility(revival ? View.VISIBLE : View.GONE);
        dafenView.setVisibility(revival ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Past the last card there is no work to act on; while busy, the previous answer is still
        // being sent.
        if (current >= works.size() || busy) {
            return;
        }
        int id = v.getId();
        if (id == R.id.bad) {
            score(SCORES[0]);
        } else if (id == R.id.soso) {
            score(SCORES[1]);
        } else if (id == R.id.excellent) {
            score(SCORES[2]);
        } else if (id == R.id.perfect) {
            score(SCORES[3]);
        } else if (id == R.id.agree) {
            vote(1);
        } else if (id == R.id.against) {
            vote(0);
        } else {
            // the card's skip button
            next();
        }
    }

    private void score(float value) {
        final Work work = works.get(current);
        // A test answer is only stored and is sent later in submitTest; it cannot fail here, so
        // the card advances at once.
        if (type == TYPE_TEST) {
            scoredIds.add(work.getId());
            scoredValues.add(value);
            next();
            return;
        }
        // A real score moves to the next card only after the server accepts it. On failure,
        // current stays the same and the same work can be scored again.
        busy = true;
        Map<String, Float> scores = new HashMap<>();
        // Sent as a one-entry map under the key score; the excellent button, for example, sends
        // 3.0.
        scores.put("score", value);
        ApiClient.getInstance().getService(EvaluateApi.class).score(AppState.currentUser.getId(), work.getId(), scores)
                .enqueue(new ApiCallback<RatingSubmitResult>() {
                    @Override
                    public void onResponse(ApiCall<RatingSubmitResult> call, Response<RatingSubmitResult> response) {
                        busy = false;
                        RatingSubmitResult result = response.body();
                        if (result == null || result.getStatus() != 1) {
                            showError(result);
                            return;
                        }
                        next();
                    }

                    @Override
                    public void onFailure(ApiCall<RatingSubmitResult> call, Throwable t) {
                        busy = false;
                        showError(null);
                    }
                });
    }

    private void vote(int agree) {
        final Work work = works.get(current);
        busy = true;
        // agree is 1 for the agree button and 0 for the against button.
        ApiClient.getInstance().getService(EvaluateApi.class).vote(AppState.currentUser.getId(), agree, work.getId())
                .enqueue(new ApiCallback<ResultBase>() {
                    @Override
                    public void onResponse(ApiCall<ResultBase> call, Response<ResultBase> response) {
                        busy = false;
                        ResultBase result = response.body();
                        if (result == null || result.getStatus() != 1) {
                            showError(result);
                            return;
                        }
                        next();
                    }

                    @Override
                    public void onFailure(ApiCall<ResultBase> call, Throwable t) {
                        busy = false;
                        showError(null);
                    }
                });
    }

    /**
     * Example: 10 works are loaded and current is 9; next makes it 10. A test then submits.
     * Otherwise loadWorks appends the next page, and showCurrent shows index 10, the first new
     * work, or the empty view if the page was empty.
     */
    private void next() {
        current++;
        if (current < works.size()) {
            showCurrent();
        } else if (type == TYPE_TEST) {
            submitTest();
        } else {
            loadWorks();
        }
    }

    /** Sends every test score at once; the result screen shows the level reached and the misses. */
    private void submitTest() {
        // A test in which every work was skipped has nothing to send, so the screen just closes.
        if (scoredIds.isEmpty()) {
            finish();
            return;
        }
        busy = true;
        ApiClient.getInstance().getService(EvaluateApi.class).submitTest(AppState.currentUser.getId(), scoredIds, scoredValues)
                .enqueue(new ApiCallback<RatingTestWorkResult>() {
                    @Override
                    public void onResponse(ApiCall<RatingTestWorkResult> call, Response<RatingTestWorkResult> response) {
                        busy = false;
                        RatingTestWorkResult result = response.body();
                        if (result == null || result.getStatus() != 1 || result.getData() == null) {
                            showError(result);
                            return;
                        }
                        // Missed works are copied into a new list, or an empty one when absent,
                        // and passed to the result screen with the ids and values that were sent.
                        List<Work> missed = result.getData().getErrorScore();
                        RatingTestResultActivity.start(RatingWorkActivity.this, result.getData().getScoreResult(),
                                missed == null ? new ArrayList<Work>() : new ArrayList<>(missed), scoredIds, scoredValues);
                        // This screen closes once the result screen has started, so it is not kept
                        // behind that screen.
                        finish();
                    }

                    @Override
                    public void onFailure(ApiCall<RatingTestWorkResult> call, Throwable t) {
                        busy = false;
                        showError(null);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The adapter is null if initView never ran; release is called before the activity is torn
        // down.
        if (adapter != null) {
            adapter.release();
        }
        super.onDestroy();
    }
}
