/*
 * Shows a list of collected courses as cards with a cover, a name and a line combining level and
 * learner count. Callers fill the list through setCourses or addCourses. Each bound row stores its
 * CourseModel as the item view's tag. The adapter itself is the click listener for every row: it
 * reads that tag back and opens the course detail screen, or shows a toast when the course id is
 * not positive.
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
import net.melteria.draw.utils.ToastHelper;

import com.bumptech.glide.request.RequestOptions;

import app.collect.CourseNavigator;

import app.state.RoundedRectTransform;

import app.crypto.StringCipher;

public class CourseAllCollectedAdapter extends RecyclerView.Adapter<CourseAllCollectedAdapter.ItemViewHolder>
implements View.OnClickListener {

    private Activity activity;
    private ArrayList<CourseModel> courses;
    /**
     * Built once in the constructor and reused for every cover load: a failed load shows the error
     * drawable, and every image gets rounded corners.
     */
    RequestOptions imageOptions;

    public CourseAllCollectedAdapter(Activity activity) {
        this.activity = activity;
        imageOptions = new RequestOptions()
                .error(R.drawable.ic_img_load_error)
                .transform(new RoundedRectTransform(5));
    }

    /**
     * Replaces the list reference without calling notifyDataSetChanged, so the caller must refresh
     * the adapter afterwards.
     */
    public void setCourses(ArrayList<CourseModel> courses) {
        this.courses = courses;
    }

    /**
     * Appends only a non-null, non-empty batch and creates the backing list on first use. It
     * refreshes the whole list even when the batch was empty.
     */
    public void addCourses(ArrayList<CourseModel> courses) {
        if (courses != null && courses.size() > 0) {
            if (this.courses == null) {
                this.courses = new ArrayList<>();
            }
            this.courses.addAll(courses);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_course_all_collect, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // Assumes the list was set; getItemCount returns 0 while it is null, so binding is not
        // reached then.
        CourseModel course = courses.get(position);
        try {
            GlideUtil.with(activity)
                        .load(course.getCoverUrl())
                        .apply(imageOptions)
                        .into(holder.coverImage);

        } catch (GlideUtil.GlideException e) {
            // A Glide failure only skips the cover; the text fields below are still bound.
            e.printStackTrace();
        }
        holder.nameText.setText(course.getName());

        // Fills the type_and_count format string with the level name and the compact learner
        // count, in that order.
        holder.typeCountText.setText(String.format(ResourceHelper.getString(R.string.type_and_count), CourseUtils.getLevelName(course.getCourseLevel()), NumberFormatUtils.formatCompactCount(course.getLearnedCount())));

        // onClick reads this tag to know which course the tapped row holds.
        holder.itemView.setTag(course);
    }

    @Override
    public int getItemCount() {
        return courses == null ? 0 : courses.size();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_course_all_collect) {
            Object data = v.getTag();
            if (data instanceof CourseModel) {
                CourseModel course = (CourseModel)data;
                // Only positive ids open the detail screen. Zero or negative ids produce a toast
                // with the id placed between two decrypted text fragments.
                if (course.getId() >0) {
                CourseNavigator.openCourseDetailModel(activity,course,true);
                } else {
                    ToastHelper.show(StringCipher.decrypt("lv3EgujOhOHeHQVN")+course.getId()+StringCipher.decrypt("UIb04Ifl+I7G/w=="));
                }
            }
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverImage;
        private TextView nameText;

        private TextView typeCountText;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.iv_cover);
            nameText = itemView.findViewById(R.id.tv_name);
            typeCountText = itemView.findViewById(R.id.tv_type_count);
            // One listener, the adapter itself, serves all rows; it tells rows apart through their
            // view tags.
            itemView.setOnClickListener(CourseAllCollectedAdapter.this);
        }
    }
}
