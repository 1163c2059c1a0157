package net.melteria.draw.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.melteria.draw.R;
import net.melteria.draw.activities.WorkDetailNewActivity;
import net.melteria.draw.model.result.work.Picture;
import net.melteria.draw.model.result.work.Work;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.LevelFormatter;
import net.melteria.draw.utils.UriUtils;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.view.MaskImageView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.bumptech.glide.request.RequestOptions;

import app.state.AppState;

import app.crypto.StringCipher;

public class RatingResultAdapter extends RecyclerView.Adapter<RatingResultAdapter.MyViewHolder>{

    private Context context;
    private List<Work> works;

    Map<Integer, Float> scoreMap;//我的评分Map

    private boolean mineMode = false;

    public void setMineMode(boolean mineMode) {
        this.mineMode = mineMode;
    }

    public RatingResultAdapter(Context context) {
        this.context = context;
    }

    /**
     * 追加更多作品
     */
    public void appendWorks(List<Work> additionalWorks) {
        if (additionalWorks == null) {
            additionalWorks = new ArrayList<>();
        }
        if (works == null) {
            works = new ArrayList<>();
        }
        works.addAll(additionalWorks);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_rating_result, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder sampleViewHolder, int position) {
        Work work = works.get(position);

        // 显示评分
        if (mineMode) {
            sampleViewHolder.currentScore.setText(StringCipher.decrypt("") + LevelFormatter.levelToText(work.getScoreMine()));
            sampleViewHolder.averageScore.setVisibility(View.GONE);
        } else {
            if(scoreMap != null){
                float scoreMine = scoreMap.get(work.getId());
                sampleViewHolder.currentScore.setText(StringCipher.decrypt("") + LevelFormatter.levelToText(scoreMine));
            } else {
                sampleViewHolder.currentScore.setText("");
            }
            sampleViewHolder.averageScore.setText(StringCipher.decrypt("") + LevelFormatter.levelToText(work.getScoreActual()));
            sampleViewHolder.averageScore.setVisibility(View.VISIBLE);
        }

        Picture pic = work.getPic();

        if (pic != null) {
            try {
                String imgPath;
                if (pic.getImgPath().contains(StringCipher.decrypt(""))) {
                    imgPath = pic.getImgPath();
                } else {
                    imgPath = UriUtils.appendParameter(pic.getImgPath(), StringCipher.decrypt(""));
                }

                final RequestOptions requestOptions = new RequestOptions()
                        .transform(new RoundedCorners(ScreenUtils.dpToPx(6f)));

                GlideUtil.with(context)
                        .load(imgPath)
                        .apply(requestOptions)
                        .into(sampleViewHolder.picView);

            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }

            //处理图片宽高
            int picHeight = pic.getHeight();
            int picWidth = pic.getWidth();
            int maxWidth = (AppState.screenWidth - ScreenUtils.dpToPx(33f)) / 2;
            int w = maxWidth;
            int h = (int) Math.min(picHeight / ((picWidth * 1.0f) / (w * 1.0f)), w * 2.0f);
            ViewGroup.LayoutParams picParam;
            if (sampleViewHolder.picView.getLayoutParams() == null) {
                picParam = new RelativeLayout.LayoutParams(w, h);
            } else {
                picParam = sampleViewHolder.picView.getLayoutParams();
                picParam.width = w;
                picParam.height = h;
            }
            sampleViewHolder.picView.setLayoutParams(picParam);
        }

        int height = 0;
        height += ScreenUtils.dpToPx(16f);
        if (sampleViewHolder.averageScore.getVisibility() == View.VISIBLE) {
            sampleViewHolder.averageScore.measure(0, 0);
            height += sampleViewHolder.averageScore.getMeasuredHeight();//得到高度
            height += ScreenUtils.dpToPx(4f);
        }
        sampleViewHolder.currentScore.measure(0, 0);//强制计算高度
        height += sampleViewHolder.currentScore.getMeasuredHeight();//得到高度
        height += ScreenUtils.dpToPx(4f);

        RelativeLayout.LayoutParams bottomParam = (RelativeLayout.LayoutParams) sampleViewHolder.bottomView.getLayoutParams();
        if(bottomParam == null){
            bottomParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        bottomParam.height = height;
        sampleViewHolder.bottomView.setLayoutParams(bottomParam);

        sampleViewHolder.picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mineMode) {
                    //我的作品，跳转到作品详情
                    if (work.getId() <= 0) {
                        ToastHelper.show(String.format(ResourceHelper.getString(R.string.unnormal_url), StringCipher.decrypt("")));
                        return;
                    }
                    Intent intent = new Intent(context, WorkDetailNewActivity.class);
                    intent.putExtra(StringCipher.decrypt(""), work.getId() + "");
                    intent.putExtra(StringCipher.decrypt(""), 14);
                    context.startActivity(intent);
                }
            }
        });
    }

    public void setWorks(List<Work> works) {
        this.works = works;
        notifyDataSetChanged();
    }

    public void setScoreMap(Map<Integer, Float> scoreMap) {
        this.scoreMap = scoreMap;
    }

    @Override
    public int getItemCount() {
        return works != null ? works.size() : 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        MaskImageView picView;
        RelativeLayout bgView;
        RelativeLayout bottomView;//评分区域
        TextView currentScore;//我的评分
        TextView averageScore;//平均值

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            picView = itemView.findViewById(R.id.picIv);
            bgView = itemView.findViewById(R.id.bg_view);
            bottomView = itemView.findViewById(R.id.bottom_view);

            currentScore = itemView.findViewById(R.id.current_score);
            averageScore = itemView.findViewById(R.id.average_score);
        }
    }
}
