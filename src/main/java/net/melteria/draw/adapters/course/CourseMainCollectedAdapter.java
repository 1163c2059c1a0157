package net.melteria.draw.adapters.course;

import android.app.Activity;
import android.graphics.Color;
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
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ScreenUtils;

import com.bumptech.glide.request.RequestOptions;

import app.collect.CourseNavigator;

import app.state.RoundedRectTransform;
import app.state.AppState;

import theme.ThemeUtils;
import theme.DrawableFactory;

public class CourseMainCollectedAdapter extends RecyclerView.Adapter<CourseMainCollectedAdapter.ItemViewHolder> implements View.OnClickListener {

    private ArrayList<CourseModel> models;
    private Activity activity;
    private int sourceType = 6;

    RequestOptions errorOptions = new RequestOptions().error(R.drawable.ic_img_load_error).transform(new RoundedRectTransform(5));

    public CourseMainCollectedAdapter(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View itemView = LayoutInflater.from(activity).inflate(R.layout.item_course_no_data, parent, false);
            return new ItemViewHolder(itemView, viewType);
        }
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_course_main_collect, parent, false);
        return new ItemViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        CourseModel courseModel = models.get(position);
        if (courseModel.getId() != -3) {
            if (courseModel.getId() > 0) {
                try {
                    GlideUtil.with(activity)
                            .load(courseModel.getCoverUrl())
                            .apply(errorOptions)
                            .into(holder.coverImage);
                } catch (GlideUtil.GlideException e) {
                    e.printStackTrace();
                }
                holder.nameText.setText(courseModel.getName());
                holder.nameText.setVisibility(View.VISIBLE);
                holder.coverImage.setVisibility(View.VISIBLE);
                holder.lookAllText.setVisibility(View.GONE);
                holder.coverParent.setBackgroundColor(Color.TRANSPARENT);
            } else {
                holder.nameText.setVisibility(View.GONE);
                holder.coverImage.setVisibility(View.GONE);
                holder.lookAllText.setVisibility(View.VISIBLE);
                holder.coverParent.setBackground(DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(5), ThemeUtils.resolveContextAttr(activity, R.attr.bg_color).data));
            }
        }
        holder.itemView.setTag(courseModel);
    }

    public void setData(int sourceType, ArrayList<CourseModel> models) {
        this.sourceType = sourceType;
        this.models = models;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (models == null) {
            return 0;
        }
        return models.size();
    }

    @Override
    public int getItemViewType(int position) {
        // id -3 marks the empty placeholder item
        if (models.get(position).getId() == -3) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_course_collect && v.getTag() instanceof CourseModel) {
            if (((CourseModel) v.getTag()).getId() <= 0) {
                CourseNavigator.openAllCollected(activity, sourceType);
            } else {
                CourseNavigator.openCourseDetailModel(activity, (CourseModel) v.getTag(), true);
            }
        }
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private View coverParent;

        private ImageView coverImage;

        private TextView nameText;

        private TextView lookAllText;

        public ItemViewHolder(@NonNull View itemView, int type) {
            super(itemView);
            if (type == 1) {
                coverParent = itemView.findViewById(R.id.cover_parent);
                coverImage = itemView.findViewById(R.id.iv_cover);
                nameText = itemView.findViewById(R.id.tv_name);
                lookAllText = itemView.findViewById(R.id.tv_look_all);
                // On wide screens size the item to a quarter of the screen width with a 16:9 cover
                if (ResourceHelper.getDimensionPixelSize(R.dimen.dp_126) < AppState.screenWidth * 1.0f / 4) {
                    int coverHeight = (int) (AppState.screenWidth * 1.0f / 4 * 9 / 16);
                    ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                    if (layoutParams == null) layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.width = AppState.screenWidth / 4;
                    layoutParams.height = coverHeight + ScreenUtils.dpToPx(30);
                    itemView.setLayoutParams(layoutParams);

                    ViewGroup.LayoutParams params = coverParent.getLayoutParams();
                    if (params == null) params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.width = layoutParams.width;
                    params.height = coverHeight;
                    coverParent.setLayoutParams(params);
                }
                itemView.setOnClickListener(CourseMainCollectedAdapter.this);
            } else {
                if (ResourceHelper.getDimensionPixelSize(R.dimen.dp_126) < AppState.screenWidth * 1.0f / 4) {
                    ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                    if (layoutParams == null) layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.height = (int) (AppState.screenWidth * 1.0f / 4 * 9 / 16) + ScreenUtils.dpToPx(30);
                    itemView.setLayoutParams(layoutParams);
                }
            }
        }
    }
}
