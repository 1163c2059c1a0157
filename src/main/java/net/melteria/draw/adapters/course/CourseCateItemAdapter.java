/*
 * Shows course categories as image-and-name cells. Each cell tags its item view with its
 * CourseCateModel. The adapter is the shared click listener: on a click it opens that category and
 * then records a TalkingData event carrying the category name. setCategories swaps the data and
 * refreshes the view in one call.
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

import com.tendcloud.tenddata.TalkingDataSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.melteria.draw.R;
import net.melteria.draw.model.course.CourseCateModel;
import net.melteria.draw.utils.GlideUtil;

import com.bumptech.glide.request.RequestOptions;

import app.collect.CourseNavigator;

import app.state.RoundedRectTransform;

import app.crypto.StringCipher;

public class CourseCateItemAdapter extends RecyclerView.Adapter<CourseCateItemAdapter.ItemViewHolder>
implements View.OnClickListener {

    private Activity activity;
    private ArrayList<CourseCateModel> categories;
    /**
     * Shared cover options: an error drawable on failure and rounded corners on success.
     */
    RequestOptions imageOptions;

    public CourseCateItemAdapter(Activity activity) {
        this.activity = activity;
        imageOptions = new RequestOptions()
                .error(R.drawable.ic_img_load_error)
                .transform(new RoundedRectTransform(5));
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_course_cate, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // Reached only while categories is non-null, since getItemCount reports 0 until
        // setCategories supplies a list.
        CourseCateModel bean = categories.get(position);
        try {
            GlideUtil.with(activity)
                        .load(bean.getUrl())
                        .apply(imageOptions)
                        .into(holder.coverImage);
        } catch (GlideUtil.GlideException e) {
            // A failed image load leaves the cover as it is, but the name and tag are still set,
            // so the cell stays clickable.
            e.printStackTrace();
        }
        holder.nameText.setText(bean.getName());
        holder.itemView.setTag(bean);
    }

    /**
     * Unlike the course adapters' setters, this one calls notifyDataSetChanged itself.
     */
    public void setCategories(ArrayList<CourseCateModel> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public void onClick(View v) {
        // The id check makes sure only clicks on a category item view are handled, even though
        // this adapter is the listener.
        if (v.getId() == R.id.item_course_cate) {
            Object data = v.getTag();
            if (data instanceof CourseCateModel) {
                CourseCateModel cate = (CourseCateModel)data;
                // Navigation happens before analytics, so the category opens even if building the
                // event parameters fails afterwards.
                CourseNavigator.openCourseCate(activity, cate);

                Map<String, Object> paramsMap = new HashMap<>();
                // The same encrypted literal is decrypted both as the parameter key here and as
                // the event id below. The only value sent is the category name.
                paramsMap.put(StringCipher.decrypt("Ew4bFhIVPh0XBAQvExwIDQ8="), cate.getName());
                TalkingDataSDK.onEvent(activity, StringCipher.decrypt("Ew4bFhIVPh0XBAQvExwIDQ8="), 0.0, paramsMap);
            }
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverImage;
        private TextView nameText;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.iv_cover);
            nameText = itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(CourseCateItemAdapter.this);
        }
    }
}
