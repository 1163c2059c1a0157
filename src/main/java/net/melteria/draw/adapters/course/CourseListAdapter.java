/*
 * Shows courses as grid cards with a cover sized to 16:9, a name, a level-and-learner-count line
 * and badges derived from pay type and course type. setCourses and addCourses change the data
 * without notifying, so callers refresh the adapter themselves. Each card tags its view with its
 * CourseModel. The adapter, as the shared click listener, reads that tag back to open the course
 * detail screen.
 */
package net.melteria.draw.adapters.course;

import android.app.Activity;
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
import net.melteria.draw.utils.CourseUtils;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.NumberFormatUtils;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ScreenUtils;

import com.bumptech.glide.request.RequestOptions;

import app.collect.CourseNavigator;

import app.state.RoundedRectTransform;
import app.state.AppState;

import theme.DrawableFactory;

public class CourseListAdapter extends RecyclerView.Adapter<CourseListAdapter.ItemViewHolder>
implements View.OnClickListener {

    private Activity activity;
    private ArrayList<CourseModel> courses;
    RequestOptions imageOptions;
    /**
     * Number of grid columns assumed by the cover width calculation in onBindViewHolder.
     */
    private int spanCount=2;
    public CourseListAdapter(Activity activity) {
        this.activity = activity;
        imageOptions = new RequestOptions()
                .error(R.drawable.ic_img_load_error)
                .transform(new RoundedRectTransform(5));
    }

    public void setCourses(ArrayList<CourseModel> courses) {
        this.courses = courses;
    }

    /**
     * Appends without refreshing and creates the list on first use. A null argument throws from
     * addAll.
     */
    public void addCourses(ArrayList<CourseModel> courses) {
        if (this.courses == null) {
            this.courses = new ArrayList<>();
        }
        this.courses.addAll(courses);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_course_list, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        CourseModel course = courses.get(position);
        try {
            GlideUtil.with(activity).load(course.getCoverUrl()).apply(imageOptions).into(holder.coverImage);
            // Subtracts spanCount+1 gaps of 12dp (two outer edges plus the gaps between columns)
            // and splits the rest evenly. With a screen width of 1080px and 12dp = 36px, (1080 -
            // 108) / 2 = 486px per card.
            int itemWidth=(AppState.screenWidth-ScreenUtils.dpToPx(12)*(spanCount+2-1))/spanCount;
            // Keeps a 16:9 cover: 486 × 9 / 16 = 273.375, truncated to 273.
            int height=(int)((float)itemWidth*9f/16f);
            // Sits inside the try, so if the Glide call throws, the height change is skipped as
            // well.
            holder.coverImage.getLayoutParams().height=height;
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
        holder.nameText.setText(course.getName());

        holder.typeCountText.setText(String.format(ResourceHelper.getString(R.string.type_and_count), CourseUtils.getLevelName(course.getCourseLevel()),NumberFormatUtils.formatCompactCount(course.getLearnedCount())));

        // A payType of 2 shows only the VIP-free badge; every other pay type shows only the free
        // badge.
        holder.vipFreeText.setVisibility(course.getPayType() == 2 ? View.VISIBLE : View.GONE);
        holder.freeText.setVisibility(course.getPayType() == 2 ? View.GONE : View.VISIBLE);
        // The tuwen badge is hidden only for type 1.
        holder.tuwenText.setVisibility(course.getType() == 1 ? View.GONE : View.VISIBLE);
        // Always hidden here, although its background is still prepared in the holder.
        holder.choicenessText.setVisibility(View.GONE);

        // onClick uses this tag to find the tapped course.
        holder.itemView.setTag(course);
    }

    @Override
    public int getItemCount() {
        return courses == null ? 0 : courses.size();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_course_list) {
            Object data = v.getTag();
            if (data instanceof CourseModel) {
                CourseModel course=(CourseModel)data;
                // Unlike the collected-courses adapter, this opens the detail screen without
                // checking the course id.
                CourseNavigator.openCourseDetailModel(activity,course,true);
            }
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverImage;
        private TextView nameText;

        private TextView typeCountText;

        private TextView choicenessText;
        private TextView vipFreeText;
        private TextView freeText;
        private TextView tuwenText;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.iv_cover);
            nameText = itemView.findViewById(R.id.tv_name);
            typeCountText = itemView.findViewById(R.id.tv_type_count);
            choicenessText = itemView.findViewById(R.id.tv_choiceness);
            vipFreeText = itemView.findViewById(R.id.tv_vip_free);
            freeText = itemView.findViewById(R.id.tv_free);
            tuwenText = itemView.findViewById(R.id.tv_tuwen);

            // Badge backgrounds are built once per holder with a 2.67dp corner radius. The free
            // and tuwen badges share the same colour.
            choicenessText.setBackground(DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(2.67f), ResourceHelper.getColor(R.color._FFB94C)));
            vipFreeText.setBackground(DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(2.67f), ResourceHelper.getColor(R.color.vip_free)));
            freeText.setBackground(DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(2.67f), ResourceHelper.getColor(R.color.free)));
            tuwenText.setBackground(DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(2.67f), ResourceHelper.getColor(R.color.free)));

            itemView.setOnClickListener(CourseListAdapter.this);
        }

    }
}
