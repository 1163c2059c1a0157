/*
 * Shows one row per notice type with a badge of new notices, fetches the counts from the server in
 * initData and on every onResume, and marks a type read when its row is tapped or when its list
 * reports that it has loaded. Each count request gets a number from requestSeq. clearByType and
 * onMessageListLoaded store the current number in readAt, so an answer to a request sent before
 * the read cannot bring the cleared count back. showCounts is the one place that writes counts
 * into the badges and, when a user is signed in, posts the total on the EventBus.
 */
package net.melteria.draw.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.List;

import app.api.MessageApi;
import app.database.ApiClient;
import app.event.IntHolder;
import app.event.ScopedCount;
import app.state.AppState;

import http.ApiCall;
import http.ApiCallback;

import net.melteria.draw.R;
import net.melteria.draw.activities.MessageListActivity;
import net.melteria.draw.model.NewMsg;
import net.melteria.draw.theme.ThemeSwitcher;
import net.melteria.draw.theme.fragment.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

import util.common.DensityUtil;

/**
 * The notices page of the message tab: one row per notice type (comments, likes, follows, @,
 * gifts, recommendations, system) with its count of new notices; a row opens that type's list.
 * The total drives the dot on the page's title (ScopedCount type 1).
 */
public class MessageFragment extends BaseFragment {

    /** Notice types in the order of the rows, as MessageListActivity.messageType takes them. */
    static final int[] TYPES = {2, 1, 3, 4, 5, 8, 6};
    /**
     * Opaque ARGB background of every count badge.
     */
    private static final int BADGE_COLOR = 0xFFFF4D4F;

    /**
     * Keyed by notice type. SparseIntArray.get returns 0 for a missing key, so a type absent from
     * the last answer reads as zero.
     */
    private final SparseIntArray counts = new SparseIntArray();
    /** Count requests sent so far, and per type the request number at which it was last read. */
    private int requestSeq;
    /**
     * Example: requests 1 and 2 are in flight when type 2 is read, so readAt[2] = 2. Answers to
     * requests 1 and 2 then skip type 2, and request 3 counts it again.
     */
    private final SparseIntArray readAt = new SparseIntArray();
    /**
     * Filled by initViews. showCounts skips any type that has no view here, so it is harmless
     * before the rows exist.
     */
    private final SparseArray<TextView> countViews = new SparseArray<>();
    private LinearLayout typeList;

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // A ScrollView takes a single child, so the rows go into typeList, which initViews fills.
        ScrollView root = new ScrollView(inflater.getContext());
        typeList = new LinearLayout(inflater.getContext());
        typeList.setOrientation(LinearLayout.VERTICAL);
        root.addView(typeList, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    protected void bindViews(View root) {
        // Puts the root under the theme switcher for the bg_color attribute.
        themeSwitcher = new ThemeSwitcher.ThemeBuilder(getActivity())
                .addViews(R.attr.bg_color, root)
                .build();
    }

    /** One row: the type's title on the left, its count of new notices on the right. */
    @Override
    protected void initViews() {
        Context context = typeList.getContext();
        int padding = DensityUtil.dp2px(context, 16);
        // Rows follow the order of TYPES. The count view is kept per type so that later updates
        // can find it.
        for (final int type : TYPES) {
            RelativeLayout row = new RelativeLayout(context);
            row.setPadding(padding, 0, padding, 0);
            TextView title = new TextView(context);
            title.setTextSize(15);
            title.setText(MessageListActivity.getTypeTitle(type));
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
            row.addView(title, titleParams);
            TextView count = new TextView(context);
            count.setTextSize(11);
            count.setTextColor(Color.WHITE);
            count.setBackgroundColor(BADGE_COLOR);
            count.setGravity(Gravity.CENTER);
            count.setMinWidth(DensityUtil.dp2px(context, 18));
            // Starts hidden. showCounts shows it only while the count is above zero.
            count.setVisibility(View.GONE);
            RelativeLayout.LayoutParams countParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            countParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            countParams.addRule(RelativeLayout.CENTER_VERTICAL);
            row.addView(count, countParams);
            countViews.put(type, count);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // type is the loop's final value, so each row opens its own type.
                    openList(type);
                }
            });
            // Full width and 56dp tall.
            typeList.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 56)));
        }
    }

    @Override
    protected void initData() {
        // Together with onResume, counts reload on first load and after returning from a list
        // screen.
        refreshCounts();
    }

    @Override
    protected void onThemeChanged(Resources.Theme theme, int themeId) {
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshCounts();
    }

    /**
     * Needs a current user with a positive id.
     */
    private static boolean signedIn() {
        return AppState.currentUser != null && AppState.currentUser.getId() > 0;
    }

    /** Asks the server for the new-notice counts of the signed-in user. */
    public void refreshCounts() {
        // Signed out: badges are emptied, and showCounts posts no total because signedIn is false.
        if (!signedIn()) {
            counts.clear();
            showCounts();
            return;
        }
        // Pre-increment, so the first request is 1. readAt's default of 0 therefore never blocks a
        // type that was never read.
        final int seq = ++requestSeq;
        ApiClient.getInstance()
                .create(MessageApi.class)
                .getNewMsgCount(AppState.currentUser.getId())
                .enqueue(new ApiCallback<List<NewMsg>>() {
                    @Override
                    public void onResponse(ApiCall<List<NewMsg>> call, Response<List<NewMsg>> response) {
                        List<NewMsg> list = response.body();
                        // A null body keeps the old counts. If the fragment is no longer added,
                        // the views are left alone.
                        if (list == null || !isAdded()) return;
                        // Counts are rebuilt on each answer, so a type missing from it drops to
                        // zero.
                        counts.clear();
                        for (NewMsg msg : list) {
                            // an answer asked for before the type was read does not bring its count back
                            if (readAt.get(msg.getMsgType(), 0) >= seq) continue;
                            // Entries of the same type add up and negative counts count as 0, e.g.
                            // (2,3), (2,-1), (2,4) gives 7.
                            counts.put(msg.getMsgType(), counts.get(msg.getMsgType()) + Math.max(0, msg.getCount()));
                        }
                        showCounts();
                    }

                    // On failure the badges keep their current counts.
                    @Override
                    public void onFailure(ApiCall<List<NewMsg>> call, Throwable t) {
                    }
                });
    }

    /**
     * Marks the notices of a type read (here and on the server) and returns how many were new.
     */
    public int clearByType(int type) {
        // Read before zeroing, so the caller gets the count from before the clear.
        int count = counts.get(type);
        // At zero nothing happens: no server call, readAt is unchanged, and 0 is returned.
        if (count > 0) {
            counts.put(type, 0);
            // Any answer to this request or an earlier one will skip this type.
            readAt.put(type, requestSeq);
            showCounts();
            // The server is told only when signed in, and its reply is ignored.
            if (signedIn()) {
                ApiClient.getInstance()
                        .create(MessageApi.class)
                        .updateNewMsgCount(AppState.currentUser.getId(), type, 0)
                        .enqueue(new ApiCallback<List<NewMsg>>() {
                            @Override
                            public void onResponse(ApiCall<List<NewMsg>> call, Response<List<NewMsg>> response) {
                            }

                            @Override
                            public void onFailure(ApiCall<List<NewMsg>> call, Throwable t) {
                            }
                        });
            }
        }
        return count;
    }

    public int getCount(int type) {
        return counts.get(type);
    }

    /**
     * Sums only the types in TYPES. A type that is in counts but not in TYPES, e.g. {2:3, 7:5},
     * adds nothing, so the total is 3.
     */
    public int getTotalCount() {
        int total = 0;
        for (int type : TYPES) {
            total += counts.get(type);
        }
        return total;
    }

    private void openList(int type) {
        // Does nothing once detached.
        if (getActivity() == null) return;
        // Cleared before the list opens, so the badge drops at once.
        clearByType(type);
        // Static field that the list screen reads to know its type. It must be set before
        // startActivity.
        MessageListActivity.messageType = type;
        startActivity(new Intent(getActivity(), MessageListActivity.class));
    }

    private void showCounts() {
        for (int type : TYPES) {
            TextView view = countViews.get(type);
            if (view == null) continue;
            int count = counts.get(type);
            // Above 99 the badge shows "99+", e.g. 150 → "99+".
            view.setText(count > 99 ? "99+" : String.valueOf(count));
            view.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
        if (signedIn()) {
            // Type 1 feeds the title dot with the new total.
            EventBus.getDefault().post(new ScopedCount(1, getTotalCount(), 0));
        }
    }

    /** A type's list has loaded (MessageListActivity posts its type): its notices are read. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageListLoaded(IntHolder event) {
        // The event's value is a notice type. Unlike clearByType, this path makes no server call.
        if (counts.get(event.getValue()) > 0) {
            counts.put(event.getValue(), 0);
            readAt.put(event.getValue(), requestSeq);
            showCounts();
        }
    }
}
