package net.melteria.draw.adapters;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.tendcloud.tenddata.TalkingDataSDK;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.activities.TopicListActivity;
import net.melteria.draw.net.bean.TopicBean;
import net.melteria.draw.theme.ThemeSwitcher.ThemeBuilder;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.view.MaskImageView;

import com.bumptech.glide.request.RequestOptions;

import app.state.RoundedRectTransform;
import app.state.AppState;

import theme.UiModeListener;
import theme.DrawableFactory;
import theme.ThemeUtils;

import app.crypto.StringCipher;

public class SubscribedTopicAdapter extends RecyclerView.Adapter implements UiModeListener {
    private List<TopicBean.DataBean> topics;
    private Activity activity;
    private View.OnClickListener onItemClickListener;
    private ThemeBuilder themeController;
    private RequestOptions imageOptions;

    @Override
    public long getItemId(int position) {
        return position;
    }

    public SubscribedTopicAdapter(Activity activity) {
        this.activity = activity;
        themeController = new ThemeBuilder(activity);
        int radius = 4;
        imageOptions = new RequestOptions()
                .transform(new RoundedRectTransform(radius));
    }

    public void addTopics(List<TopicBean.DataBean> datas) {
        if (datas == null || datas.size() == 0) {
            return;
        }
        if (topics == null) {
            topics = new ArrayList<>();
        }
        topics.addAll(datas);
        notifyDataSetChanged();
    }

    // Inserts at index, or at the front when the list is new or the index is out of range.
    public void addTopic(TopicBean.DataBean topic, int index) {
        if (topics == null) {
            topics = new ArrayList<>();
            topics.add(0, topic);
        }else if (index >=0 && index < topics.size()){
            topics.add(index, topic);
        }else {
            topics.add(0, topic);
        }
    }


    public List<TopicBean.DataBean> getTopics(){
        return topics;
    }

    public void removeTopic(int index){
        if (topics != null && topics.size() >0 && index >= 0 && index < topics.size()){
            topics.remove(index);
        }
    }
    public void setOnItemClickListener(View.OnClickListener listener) {
        onItemClickListener = listener;
    }

    public void removeTopicById(int topicId) {
        if (topics != null && topics.size() >0) {
            int removeIndex = -1;
            for (int i=0; i<topics.size(); i++){
                if (topics.get(i).getId() == topicId) {
                    removeIndex = i;
                    break;
                }
            }
            removeTopic(removeIndex);

        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText, showAllText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.textView_name);
            showAllText = itemView.findViewById(R.id.textView_show_all);
        }

    }

    public void setTopics(List<TopicBean.DataBean> topics) {
        this.topics = topics;
        notifyDataSetChanged();
    }

    public class TopicViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public MaskImageView avatar;
        public TextView titleText, roleText, unreadCountText, auditStatusText;
        public RelativeLayout dataView;
        private ImageView arrowIcon;
        public AppCompatImageView topIcon;

        public TopicViewHolder(@NonNull View itemView) {
            super(itemView);
            root = itemView;
            avatar = (MaskImageView) itemView.findViewById(R.id.img_head);
            titleText = root.findViewById(R.id.tv_title);
            roleText = root.findViewById(R.id.textView_role);
            dataView = root.findViewById(R.id.data_view);
            topIcon = root.findViewById(R.id.iv_top);
            unreadCountText = root.findViewById(R.id.textView_count);
            auditStatusText = root.findViewById(R.id.tv_audit_status);
            arrowIcon = root.findViewById(R.id.imageView11);

            unreadCountText.setBackground(DrawableFactory.roundedBackground(activity));
            if (themeController != null) {
                themeController.addViews(R.attr.item_clor, root)
                        .addMaskImageView(avatar)
                        .addTextViews(R.attr.item_text_color, titleText)
                        .addViewsAlt(R.attr.setting_arrow_color, arrowIcon);
            }
        }
    }

    // One extra row at the end for the bottom tab spacer.
    @Override
    public int getItemCount() {
        return (topics == null || topics.size() == 0) ? 0 : (1 + topics.size());
    }

    @Override
    public int getItemViewType(int position) {
        if (topics != null && topics.size() != 0) {
            int size = topics.size();
            if (position == size) return 3;
        }
        return 2;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            HeaderViewHolder hvh = (HeaderViewHolder) holder;
            hvh.nameText.setText(ResourceHelper.getString(R.string.Subscribed));
            hvh.showAllText.setText(ResourceHelper.getString(R.string.All_drawing_topic));

            hvh.showAllText.setOnClickListener(v -> onHeaderClick(v));

        } else if (getItemViewType(position) == 2) {
            final TopicViewHolder th = (TopicViewHolder) holder;
            th.auditStatusText.setVisibility(View.GONE);

            final TopicBean.DataBean bean = topics.get(position);

            if (bean != null) {
                try {
                    GlideUtil.with(activity)
                            .load(bean.getCoverUrl())
                            .apply(imageOptions)
                            .into(th.avatar);
                } catch (GlideUtil.GlideException e) {
                    e.printStackTrace();
                }

                th.titleText.setText(StringCipher.decrypt("") + bean.getName());
                if (bean.getLevel() == 3) {
                    th.roleText.setVisibility(View.VISIBLE);
                    int creatorColor = ThemeUtils.resolveContextAttr(activity, R.attr.topic_creator_color).data;
                    th.roleText.setBackgroundColor(creatorColor);

                    th.roleText.setText(R.string.topic_member_creator);
                    if (themeController != null) themeController.addView(th.roleText, R.attr.topic_creator_color);
                } else if (bean.getLevel() == 2) {
                    th.roleText.setVisibility(View.VISIBLE);
                    int managerColor = ThemeUtils.resolveContextAttr(activity, R.attr.topic_manager_color).data;
                    th.roleText.setBackgroundColor(managerColor);

                    th.roleText.setText(R.string.topic_member_manager);
                    if (themeController != null) themeController.addView(th.roleText, R.attr.topic_manager_color);
                } else {
                    th.roleText.setVisibility(View.GONE);
                }

                if (bean.isIsToped()) {
                    th.topIcon.setVisibility(View.VISIBLE);
                } else {
                    th.topIcon.setVisibility(View.GONE);
                }

                if (bean.getUnreadCount() <= 0){
                    th.unreadCountText.setVisibility(View.GONE);
                }else {
                    th.unreadCountText.setVisibility(View.VISIBLE);
                    if (bean.getUnreadCount() >=99) {
                        th.unreadCountText.setText(StringCipher.decrypt(""));
                    }else {
                        th.unreadCountText.setText("" + bean.getUnreadCount());
                    }
                }
                th.itemView.setTag(bean);
                th.itemView.setOnClickListener(v -> onTopicClick(bean, th,v));

                th.unreadCountText.setBackground(DrawableFactory.roundedBackground(activity));

                th.itemView.setLongClickable(true);

                //添加审核状态  更改unreadcountText
                if (bean.getStatus() == 3) {
                    th.auditStatusText.setText(StringCipher.decrypt(""));
                    th.auditStatusText.setBackgroundColor(Color.parseColor(StringCipher.decrypt("")));
                    th.auditStatusText.setVisibility(View.VISIBLE);
                    th.unreadCountText.setVisibility(View.GONE);
                } else if (bean.getStatus() == 4) {
                    th.auditStatusText.setText(StringCipher.decrypt(""));
                    th.auditStatusText.setBackgroundColor(Color.parseColor(StringCipher.decrypt("")));
                    th.auditStatusText.setVisibility(View.VISIBLE);
                    th.unreadCountText.setVisibility(View.GONE);
                }

                float maxWidth = AppState.screenWidth - ScreenUtils.dpToPx(105);
                if (th.roleText.getVisibility() == View.VISIBLE) {
                    maxWidth = maxWidth - th.roleText.getPaint().measureText(th.roleText.getText().toString()) - ScreenUtils.dpToPx(10);
                }
                if (th.topIcon.getVisibility() == View.VISIBLE) {
                    maxWidth = maxWidth - ScreenUtils.dpToPx(20);
                }

                if (th.unreadCountText.getVisibility() == View.VISIBLE) {
                    maxWidth = maxWidth - th.unreadCountText.getPaint().measureText(th.unreadCountText.getText().toString()) - ScreenUtils.dpToPx(15);
                }
                if (th.auditStatusText.getVisibility() == View.VISIBLE) {
                    maxWidth = maxWidth - th.auditStatusText.getPaint().measureText(th.auditStatusText.getText().toString()) - ScreenUtils.dpToPx(17);
                }

                if (maxWidth > 0.0f) {
                    if (th.titleText.getPaint().measureText(th.titleText.getText().toString()) > maxWidth) {
                        th.titleText.getLayoutParams().width = (int)maxWidth;
                    }
                }
            }

        }else if(getItemViewType(position) == 3) {
            EmptyViewHolder evh = (EmptyViewHolder) holder;
            ThemeHelper.adjustBottomBarHeight(evh.itemView);
        }

    }

    private void onTopicClick(TopicBean.DataBean bean, TopicViewHolder th, View v) {
        if (bean.getUnreadCount() > 0){
            bean.setUnreadCount(0);
            th.unreadCountText.setVisibility(View.GONE);
        }
        TalkingDataSDK.onEvent(v.getContext(), StringCipher.decrypt(""), 0, null);
        if (onItemClickListener != null) {
            onItemClickListener.onClick(th.itemView);
        }
    }

    private void onHeaderClick(View v) {
        TalkingDataSDK.onEvent(v.getContext(), StringCipher.decrypt(""), 0, null);
        TopicListActivity.start(activity, 0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == 1) {
            View headerView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_topic_simple_header, viewGroup, false);
            return new HeaderViewHolder(headerView);
        }else if(viewType == 3){
            View footerView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bottom_tab_height_view, viewGroup, false);
            return new EmptyViewHolder(footerView);
        }

        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_topic_simple, viewGroup, false);
        return new TopicViewHolder(itemView);
    }

    @Override
    public void onUiModeChange(Resources.Theme theme, int uiMode) {
        if (themeController != null) {
            themeController.build().applyUiMode(uiMode);
        }
        notifyDataSetChanged();
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
