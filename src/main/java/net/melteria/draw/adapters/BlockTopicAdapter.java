/*
 * Lists topics with a rounded cover, a name and a block button whose text, colour and background
 * follow each topic's block flag. A tap on the cover or title opens TopicDetailActivity. A tap on
 * the button opens a confirmation dialog, and confirming reports the topic id through
 * IndexListener: onIndexSelected for a blocked topic and onIndexChanged otherwise. Each view
 * stores its topic as a tag under the R.id.img_head key, so the shared onClick can recover it. The
 * adapter neither changes the block flag nor refreshes itself; the listener's owner has to do
 * both.
 */
package net.melteria.draw.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.activities.TopicDetailActivity;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.net.bean.TopicBean;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ScreenUtils;

import com.bumptech.glide.request.RequestOptions;

import app.state.RoundedRectTransform;

import app.callback.IndexListener;

import theme.ThemeUtils;
import theme.DrawableFactory;

import app.crypto.StringCipher;

public class BlockTopicAdapter extends RecyclerView.Adapter<BlockTopicAdapter.ViewHolder> implements View.OnClickListener {

    private Context context;
    private List<TopicBean.DataBean> blocks;

    private IndexListener blockListener;
    private Drawable unblockBackground = null;
    private Drawable blockedBackground = null;
    /**
     * These initial values are replaced in the constructor by theme-based ones.
     */
    private int unblockTextColor = Color.parseColor(StringCipher.decrypt("U1FeXVE2Jw=="));
    private int blockedTextColor = ResourceHelper.getColor(R.color.normal_text_color);

    public BlockTopicAdapter(Context context, IndexListener indexListener) {
        this.context = context;
        this.blockListener = indexListener;

        // The unblocked state uses the accent colour for both its text and its outline; the
        // blocked state uses themed text on a solid themed fill.
        unblockTextColor = ThemeHelper.getAccentColor(context);
        blockedTextColor = ThemeUtils.resolveContextAttr(context, R.attr.block_topic_btn_text_color).data;

        // Drawn with a 5.33dp corner radius and a 1dp outline in the accent colour.
        unblockBackground = DrawableFactory.strokedRoundDrawable(
                ScreenUtils.dpToPx(5.33f),
                0,
                ScreenUtils.dpToPx(1.0f),
                unblockTextColor
        );

        blockedBackground = DrawableFactory.solidRoundDrawable(
                ScreenUtils.dpToPx(5.33f),
                ThemeUtils.resolveContextAttr(context, R.attr.block_topic_btn_bg_color).data
        );
    }

    public List<TopicBean.DataBean> getBlocks() {
        return blocks;
    }

    /**
     * A null argument adds nothing but still leaves a non-null list.
     */
    public void addBlocks(List<TopicBean.DataBean> blocks) {
        if (this.blocks == null) {
            this.blocks = new ArrayList<>();
        }
        if (blocks != null) {
            this.blocks.addAll(blocks);
        }
    }

    /**
     * Always leaves a non-null, empty list.
     */
    public void clearBlocks() {
        if (blocks == null) {
            blocks = new ArrayList<>();
        }

        blocks.clear();
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // blocks is read without a null check; this is reached only when getItemCount is above
        // zero, which needs a non-null list.
        TopicBean.DataBean userInfo = blocks.get(position);
        try {
            // The placeholder and the error image are the same default head, and corners are
            // rounded at 4dp. Disk caching is off, so covers are not read from the disk cache.
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.small_default_head)
                    .error(R.drawable.small_default_head);
            requestOptions = requestOptions.transform(new RoundedRectTransform(ScreenUtils.dpToPx(4f)));

            GlideUtil.withContext(context)
                    .load(userInfo.getCoverUrl())
                    .apply(requestOptions)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.avatarView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (userInfo.isBlock()) {
            holder.focusButton.setText(ResourceHelper.getString(R.string.blocked));
            holder.focusButton.setTextColor(blockedTextColor);
            holder.focusButton.setBackground(blockedBackground);
        } else {
            holder.focusButton.setText(ResourceHelper.getString(R.string.block));
            holder.focusButton.setTextColor(unblockTextColor);
            holder.focusButton.setBackground(unblockBackground);
        }

        // The name is shown after a decrypted prefix.
        holder.titleView.setText(StringCipher.decrypt("Uw==") + userInfo.getName());

        // All three views share the img_head tag key, so onClick reads the topic the same way
        // whichever view was tapped.
        holder.avatarView.setTag(R.id.img_head, userInfo);
        holder.focusButton.setTag(R.id.img_head, userInfo);
        holder.titleView.setTag(R.id.img_head, userInfo);


        holder.avatarView.setOnClickListener(this);
        holder.focusButton.setOnClickListener(this);
        holder.titleView.setOnClickListener(this);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mask_topic, parent, false);
        return new ViewHolder(itemView);
    }

    public void setBlocks(List<TopicBean.DataBean> blocks) {
        this.blocks = blocks;
    }

    @Override
    public int getItemCount() {
        return blocks == null ? 0 : blocks.size();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The button opens the block dialog; the cover and title open the topic detail page with 0
        // as the third argument.
        if (id == R.id.button_focus) {
            TopicBean.DataBean dataBean = (TopicBean.DataBean) v.getTag(R.id.img_head);
            showBlockConfirmDialog(dataBean);
        } else if (id == R.id.img_head || id == R.id.tv_title) {
            TopicBean.DataBean dataBean = (TopicBean.DataBean) v.getTag(R.id.img_head);
            TopicDetailActivity.launch(context, dataBean, 0);
        }
    }

    private void showBlockConfirmDialog(final TopicBean.DataBean dataBean) {
        String blockTip = ResourceHelper.getString(R.string.mask_topic_tip);
        // A blocked topic gets the unblock message. An unblocked topic that cannot be blocked gets
        // a toast and no dialog.
        if (dataBean.isBlock()) {
            blockTip = ResourceHelper.getString(R.string.un_black_topic_tip_search);
        } else {
            if (!dataBean.isCanBlock()) {
                ToastHelper.show(R.string.cant_block_topic);
                return;
            }
        }

        //弹出屏蔽或解除屏蔽
        new CommonDialog.Builder(this.context)
                .setMessage(blockTip)
                .setCancelButton(R.string.cancel, null)
                .setSureButton(R.string.sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // isBlock is read again when Sure is tapped, so the choice of callback
                        // follows the flag at that moment.
                        if (blockListener != null) {
                            if (dataBean.isBlock()) {
                                blockListener.onIndexSelected(dataBean.getId());
                            } else {
                                blockListener.onIndexChanged(dataBean.getId());
                            }
                        }
                    }
                })
                .create()
                .show();
    }

    public class ViewHolder extends WorkDetailViewHolder {

        public ImageView avatarView;
        public TextView titleView;
        public TextView focusButton;

        private ImageView blockIconView;

        public ViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.img_head);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            focusButton = (TextView) itemView.findViewById(R.id.button_focus);
            blockIconView = (ImageView) itemView.findViewById(R.id.iv_block);

            // This list always shows the block button and hides the block icon.
            focusButton.setVisibility(View.VISIBLE);
            blockIconView.setVisibility(View.GONE);
        }
    }
}
