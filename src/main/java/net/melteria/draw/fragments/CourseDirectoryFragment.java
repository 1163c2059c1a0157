/*
 * Shows a course's video list under a total-count header and sends taps on a video row to the
 * hosting CourseDetailActivity's seekTo. setCourse stores the course and the activity. For a
 * non-null course it also updates the header and passes the course to the adapter, and that step
 * uses the bound views and the adapter, so it must come after bindViews and initData. refresh and
 * scrollToTop let the host redraw the list or return to its start.
 */
package net.melteria.draw.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import net.melteria.draw.R;
import net.melteria.draw.activities.CourseDetailActivity;
import net.melteria.draw.adapters.course.CourseDirectoryItemAdapter;
import net.melteria.draw.model.course.CourseModel;
import net.melteria.draw.model.course.VideoItemModel;
import net.melteria.draw.theme.fragment.BaseFragment;
import net.melteria.draw.utils.ResourceHelper;

public class CourseDirectoryFragment extends BaseFragment implements View.OnClickListener {

    private CourseDetailActivity activity;
    private RecyclerView recyclerView;
    private TextView courseCountView;
    private CourseDirectoryItemAdapter adapter;
    private CourseModel course;

    public static CourseDirectoryFragment newInstance(){
        CourseDirectoryFragment fragment = new CourseDirectoryFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void updateCount() {
        // The count is the size of getVideoObj, or 0 when that list is null.
        courseCountView.setText(String.format(ResourceHelper.getString(R.string.all_video_count), course.getVideoObj() != null ? course.getVideoObj().size() : 0));
        adapter.setCourse(course);
    }

    @Override
    protected void onThemeChanged(Resources.Theme theme, int themeIndex) {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // The fragment is passed in as the third argument, and its onClick below handles row taps.
        adapter = new CourseDirectoryItemAdapter(getContext(), false, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void bindViews(View rootView) {
        courseCountView = rootView.findViewById(R.id.tv_course_count);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerView.ItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(getContext())
                .colorResId(R.color.transparent).sizeResId(R.dimen.dp_8).build();
        recyclerView.addItemDecoration(itemDecoration);
    }

    public void refresh() {
        // The adapter is null until initData runs, so an earlier call does nothing.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_course_directory, container, false);
    }

    public void setCourse(CourseDetailActivity activity, CourseModel course) {
        this.course = course;
        this.activity = activity;
        if (course != null) {
            updateCount();
        }
    }

    public void scrollToTop() {
        try {
            if (recyclerView != null) {
                // Scrolls only when the list has items; any exception is printed and swallowed.
                if(recyclerView.getAdapter()!=null && recyclerView.getAdapter().getItemCount() > 0) {
                    recyclerView.scrollToPosition(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.layout_course_video_item) {
            if (view.getTag() instanceof VideoItemModel) {
                final VideoItemModel videoItemModel = (VideoItemModel) view.getTag();
                // The position is read from a tag keyed by the row layout id; if that tag is
                // missing, the unboxing cast throws.
                final int position = (Integer) view.getTag(R.id.layout_course_video_item);
                if (activity != null) {
                    // Taps are ignored while no activity has been set; after a seek every row is
                    // rebound.
                    activity.seekTo(position);
                    adapter.notifyDataSetChanged();
                }

            }
        }
    }
}
