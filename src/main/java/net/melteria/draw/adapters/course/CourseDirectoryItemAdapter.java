/*
 * Lists a course's videos as numbered rows showing the chapter title, the duration, a trial-view
 * label and a lock icon. setCourse must run before any row is bound, because binding reads both
 * the course and the current user in AppState to decide which of the label and the lock to show.
 * The disabled flag is fixed at construction. Holders apply the grey disabled styling once, and
 * binding only picks each row's title colour. Clicks go to the caller's listener, which can read
 * the video model and its position from the row's tags.
 */
package net.melteria.draw.adapters.course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.model.course.CourseModel;
import net.melteria.draw.model.course.VideoItemModel;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.CourseUtils;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ScreenUtils;

import app.util.DateUtils;

import app.state.AppState;

import theme.ThemeUtils;
import theme.DrawableFactory;

public class CourseDirectoryItemAdapter extends RecyclerView.Adapter<CourseDirectoryItemAdapter.ViewHolder> {

    private Context context;
    private ArrayList<VideoItemModel> videos;
    /**
     * Passed in once and never changed, so the styling applied in each ViewHolder constructor
     * stays valid for every later bind.
     */
    private boolean isDisabled;
    private View.OnClickListener itemClickListener;
    /**
     * Null until setCourse; onBindViewHolder dereferences it without a check.
     */
    private CourseModel course;

    public CourseDirectoryItemAdapter(Context context, boolean isDisabled, View.OnClickListener onClickListener) {
        this.context = context;
        this.isDisabled = isDisabled;
        itemClickListener = onClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_course_dict, parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VideoItemModel videoItemModel = videos.get(position);
        // Row numbers are 1-based: the row at position 0 shows "1".
        holder.numberText.setText("" + (position + 1));
        // Decides the trial label and lock per row. For example, with payType 2, a non-VIP user
        // and allowTry 1, position 0 shows the trial label and every later row shows the lock. Any
        // payType other than 1 or 2 always locks, unless the course belongs to the current user.
        if (course.getPayType() == 1 || course.getUserId() == AppState.currentUser.getId()) {//免费课程或自己的课程
            holder.testLookText.setVisibility(View.GONE);
            holder.lockIcon.setVisibility(View.GONE);
        } else if (course.getPayType() == 2) {
            if (AppState.currentUser.getVipId() > 0) {//VIP用户
                holder.testLookText.setVisibility(View.GONE);
                holder.lockIcon.setVisibility(View.GONE);
            } else if (course.getAllowTry() == 1) {//允许试看
                if (position == 0) {
                    holder.testLookText.setVisibility(View.VISIBLE);
                    holder.lockIcon.setVisibility(View.GONE);
                } else {
                    holder.testLookText.setVisibility(View.GONE);
                    holder.lockIcon.setVisibility(View.VISIBLE);
                }
            } else {//不允许试看
                holder.testLookText.setVisibility(View.GONE);
                holder.lockIcon.setVisibility(View.VISIBLE);
            }
        } else {//不允许试看
            holder.testLookText.setVisibility(View.GONE);
            holder.lockIcon.setVisibility(View.VISIBLE);
        }

        // The current-level colour wins over the disabled colour, so the current row stays
        // highlighted even in a disabled list.
        if (CourseUtils.isCurrentLevel(position)) {
            holder.titleText.setTextColor(ThemeHelper.getAccentColor(context));
        } else {
            if (isDisabled) {
                holder.titleText.setTextColor(ResourceHelper.getColor(R.color.line));
            } else {
                // Resolves the theme attribute on each bind, so enabled titles follow the active
                // theme.
                holder.titleText.setTextColor(ThemeUtils.resolveContextAttr(context,R.attr.name_text_color).data);
            }
        }

        holder.titleText.setText(videoItemModel.getChapter());

        // The time is widened to long before multiplying by 1000, so large values cannot overflow
        // int; 90 becomes 90000.
        holder.durationText.setText(DateUtils.formatDuration(videoItemModel.getTime() * 1000L));

        holder.itemView.setTag(videoItemModel);
        // A second, keyed tag stores the position, so the shared click listener can get both the
        // VideoItemModel and its index from the view.
        holder.itemView.setTag(R.id.layout_course_video_item, position);
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    public void setCourse(CourseModel course) {
        this.course = course;
        // videos comes from the course, so a course whose video list is null yields an empty
        // adapter.
        this.videos = course.getVideoObj();
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView numberText;
        private TextView testLookText;
        private ImageView lockIcon;
        private TextView titleText;
        private TextView durationText;
        private View divider;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            numberText = itemView.findViewById(R.id.tv_no);
            testLookText = itemView.findViewById(R.id.tv_test_look);
            lockIcon = itemView.findViewById(R.id.iv_lock);
            titleText = itemView.findViewById(R.id.tv_video_title);
            durationText = itemView.findViewById(R.id.tv_duration);
            divider = itemView.findViewById(R.id.line);
            // Disabled holders hide the divider, grey out the text and lock tint, and get a
            // rounded translucent background. The title colour set here is overwritten on each
            // bind.
            if (isDisabled) {
                divider.setVisibility(View.GONE);
                int disableTxtColor = ResourceHelper.getColor(R.color.recommend_btn_txt_disable);
                numberText.setTextColor(disableTxtColor);
                ThemeUtils.tintImageView(lockIcon, disableTxtColor);
                titleText.setTextColor(ResourceHelper.getColor(R.color.line));
                durationText.setTextColor(disableTxtColor);
                itemView.setBackground(DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(6.67f), ResourceHelper.getColor(R.color.black_07)));
            }

            // The trial label background uses the theme accent colour. It is built per holder, not
            // per bind.
            testLookText.setBackground(DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(2.67f), ThemeHelper.getAccentColor(context)));

            // itemClickListener was stored by the adapter constructor, so it is available when
            // holders are created.
            itemView.setOnClickListener(itemClickListener);
        }
    }
}
