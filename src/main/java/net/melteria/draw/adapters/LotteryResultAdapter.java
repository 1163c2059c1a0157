package net.melteria.draw.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.melteria.draw.R;
import net.melteria.draw.enums.HeadPendantSize;
import net.melteria.draw.model.CommentImageInfo;
import net.melteria.draw.net.bean.LotteryBean;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.VipUtils;
import net.melteria.draw.view.AtTextView;
import net.melteria.draw.view.HeadPendantView;

import com.bumptech.glide.request.RequestOptions;

import app.state.RoundedRectTransform;

import app.crypto.StringCipher;

public class LotteryResultAdapter extends BaseAdapter<LotteryBean.DataBean, LotteryResultAdapter.ViewHolder> {
    private RequestOptions requestOptions = new RequestOptions()
            .error(R.drawable.ic_img_load_error).placeholder(R.drawable.ic_img_place_holder)
            .transform(new RoundedRectTransform(ScreenUtils.dpToPx(2)));
    private int imageSize = ScreenUtils.dpToPx(80);

    public LotteryResultAdapter(Context context) {
        super(context, R.layout.item_comment);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        LotteryBean.DataBean bean = items.get(position);
        viewHolder.textViewName.setText(bean.getNick());
        viewHolder.textViewTime.setText(bean.getCreateTime());
        viewHolder.textViewContent.setIsWorkComment(true);
        String content = bean.getContent();
        if (content != null && content.contains(StringCipher.decrypt(""))) {
            viewHolder.textViewContent.setGiftText(content);
            viewHolder.textViewContent.setVisibility(View.VISIBLE);
        } else {
            viewHolder.textViewContent.setAtText(content, true, false, false, false, true);
            viewHolder.textViewContent.setVisibility(TextUtils.isEmpty(content)?View.GONE: View.VISIBLE);
        }
        viewHolder.headPendantView.setData(bean, bean.getHeadBox(), HeadPendantSize.SMALL, true, false, 3);

        viewHolder.comment_head.setTag(bean);
        applyClickListener(viewHolder.comment_head);

        viewHolder.iv_comment_pic.setVisibility(View.GONE);
        if (bean.getImageInfo() != null) {
            CommentImageInfo info = bean.getImageInfo();
            int w = info.getWidth();
            int h = info.getHeight();
            ViewGroup.LayoutParams lp = viewHolder.iv_comment_pic.getLayoutParams();
            lp.width = imageSize;
            if (w > 0 && h > 0) {
                if (w > h) {
                    lp.height = imageSize * 3 / 4;
                } else {
                    lp.height = imageSize * 4 / 3;
                }
            } else {
                lp.height = imageSize * 4 / 3;
            }
            viewHolder.iv_comment_pic.setLayoutParams(lp);
            String previewUrl = info.getPreviewUrl();
            String url = TextUtils.isEmpty(previewUrl) ? info.getImageUrl() : previewUrl;
            try {
                viewHolder.iv_comment_pic.setTag(info);
                applyClickListener(viewHolder.iv_comment_pic);
                GlideUtil.with(context)
                        .load(url)
                        .apply(requestOptions)
                        .into(viewHolder.iv_comment_pic);
                viewHolder.iv_comment_pic.setVisibility(View.VISIBLE);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
        }
        VipUtils.setVipIconOnText(viewHolder.textViewName, bean.getVipId());
    }

    @Override
    protected ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.comment_head)
        View comment_head;
        @BindView(R.id.head_layout)
        HeadPendantView headPendantView;
        @BindView(R.id.textView_name)
        TextView textViewName;
        @BindView(R.id.textView_time)
        TextView textViewTime;
        @BindView(R.id.textView_content)
        AtTextView textViewContent;
        @BindView(R.id.iv_comment_pic)
        ImageView iv_comment_pic;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
