package net.melteria.draw.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tendcloud.tenddata.TalkingDataSDK;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.activities.AllSubscribedAlbumActivity;
import net.melteria.draw.activities.TopicListNewActivity;
import net.melteria.draw.album.model.PaintAlbum;
import net.melteria.draw.net.bean.TopicBean;
import net.melteria.draw.theme.ThemeSwitcher;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.view.MaskImageView;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NO_DATA_TYPE;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import com.bumptech.glide.request.RequestOptions;

import app.state.RoundedRectTransform;
import app.state.AppState;

import theme.UiModeListener;
import theme.ThemeUtils;
import theme.DrawableFactory;

import app.crypto.StringCipher;

public class ListSimpleAdapter extends BaseAdapter<TopicBean.DataBean, ListSimpleAdapter.ItemViewHolder> implements UiModeListener{
    private SubscribedAlbumAdapter albumAdapter;
    private VerticalDividerItemDecoration dividerDecoration;
    private List<PaintAlbum> albums = new ArrayList<>();
    private int viewMode=0;
    private RequestOptions imageOptions;
    private ThemeSwitcher.ThemeBuilder themeApplier;

    public ListSimpleAdapter(Context context,int mode) {
        super(context);
        viewMode=mode;
        imageOptions = new RequestOptions()
                .transform(new RoundedRectTransform(4));
        themeApplier = new ThemeSwitcher.ThemeBuilder((Activity) this.context);
    }
    private void openTopicList(View v) {
        TalkingDataSDK.onEvent(context, StringCipher.decrypt(""), 0, null);
        TopicListNewActivity.start(context, 0);
    }

    private void openSubscribedAlbums(View rootView) {
        AllSubscribedAlbumActivity.start(context, AppState.currentUser.getId());
    }

    @Override
    public void onBindViewHolder(ItemViewHolder viewHolder, int position) {
        if (getItemViewType(position) == 1) {
            HeaderViewHolder holder = ((HeaderViewHolder) viewHolder); 
            holder.nameText.setText(ResourceHelper.getString(R.string.topics));
            holder.showAllText.setTextColor(ThemeHelper.getAccentColor(context));
            holder.showAllText.setText(ResourceHelper.getString(R.string.All_drawing_topic));
            holder.showAllText.setOnClickListener(v -> openTopicList(v));
        } else if (getItemViewType(position) == 0) {
            HeaderViewHolder holder = ((HeaderViewHolder) viewHolder);
            holder.nameText.setText(ResourceHelper.getString(R.string.activity_paint_album));
            holder.showAllText.setTextColor(ThemeHelper.getAccentColor(context));
            holder.showAllText.setText(StringCipher.decrypt("")+ResourceHelper.getString(R.string.All_subscription));
            holder.showAllText.setOnClickListener(v -> openSubscribedAlbums(v));
        } else {
            viewHolder.bind(position);
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1 || viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_simple_header, parent, false);
            return new HeaderViewHolder(view);
        }
        if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_simple, parent, false);
            return new TopicViewHolder(view);
        }else if(viewType ==2){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_subscribed, parent, false);
            final EmptyRecyclerView albumRecyclerView = (EmptyRecyclerView) view.findViewById(R.id.rv_album);
            NoDataAndErrorDataView viewById = view.findViewById(R.id.view_no_data);
            albumRecyclerView.setEmptyView(viewById);
            albumRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            albumAdapter = new SubscribedAlbumAdapter(context, false,0);
            albumAdapter.setItems(albums);
            albumRecyclerView.setAdapter(albumAdapter);
            if (dividerDecoration != null) {
                albumRecyclerView.removeItemDecoration(dividerDecoration);
            }
            dividerDecoration = new VerticalDividerItemDecoration.Builder(context)
                    .color(Color.TRANSPARENT)
                    .size(ScreenUtils.dpToPx(11))
                    .build();
            albumRecyclerView.addItemDecoration(dividerDecoration);
            return new AlbumViewHolder(view);
        }
        return null;
    }
    public void setAlbums(List<PaintAlbum> albums) {
        this.albums.clear();
        if (albums != null) {
            this.albums.addAll(albums);
        }
        notifyDataSetChanged();
        if(albumAdapter != null){
            albumAdapter.setItems(this.albums);
            albumAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public int getItemCount() {
        if(viewMode ==0){
            if(items!=null && items.size()!=0){
               return super.getItemCount()+3;
            }
            return 4;
        }
        return super.getItemCount();
    }
    // In mode 0 the list starts with the album header, the album row and the topic header.
    @Override
    public int getItemViewType(int position) {
        if(viewMode ==0){
            if(position ==0)
                return 0;
            if(position ==1)
                return 2;
            if(position ==2)
                return 1;
        }
        return 3;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected ItemViewHolder createViewHolder(View view) {
        return null;
    }
    @Override
    public void onUiModeChange(Resources.Theme theme, int mode) {
        if (themeApplier != null) {
            themeApplier.build().applyUiMode(mode);
            if(albumAdapter !=null){
                albumAdapter.onUiModeChange(theme, mode);
            }
        }
    }

    abstract class ItemViewHolder extends RecyclerView.ViewHolder {
        protected abstract void bind(int position);
        ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class HeaderViewHolder extends ItemViewHolder {
        private View rootView;
        private TextView nameText;
        private TextView showAllText;
        private View noDataView;
        private AppCompatImageView noDataIcon;
        private TextView tipsText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            itemView.setLongClickable(true);
            nameText = itemView.findViewById(R.id.textView_name);
            showAllText = itemView.findViewById(R.id.textView_show_all);
            noDataView = itemView.findViewById(R.id.view_no_data);
            noDataIcon = itemView.findViewById(R.id.imageView_no_data);
            tipsText = itemView.findViewById(R.id.textView_tips);
            themeApplier.addView(itemView, R.attr.item_clor);
            themeApplier.addView(noDataView, R.attr.item_clor);
            themeApplier.addViewsAlt(R.attr.no_data_icon_color, noDataIcon);
            themeApplier.addTextView(nameText, R.attr.item_text_color);
            themeApplier.addTextView(tipsText, R.attr.time_text_color);
        }
        @Override
        protected void bind(final int index) {

        }
    }

    public class AlbumViewHolder extends ItemViewHolder {
        public View rootView;
        public MaskImageView headImage;
        public TextView titleText;
        public TextView descText;
        public TextView updateText;
        private View divider;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            headImage = rootView.findViewById(R.id.img_head);
            titleText = rootView.findViewById(R.id.tv_title);
            descText = rootView.findViewById(R.id.tv_desc);
            updateText = rootView.findViewById(R.id.tv_update);
            divider = rootView.findViewById(R.id.divider);
            themeApplier.addView(itemView, R.attr.item_clor);
            themeApplier.addView(divider, R.attr.bg_color);
            themeApplier.addMaskImageView(headImage);
            themeApplier.addTextView(titleText, R.attr.bold_text_color);
            themeApplier.addTextView(descText, R.attr.time_text_color);
            themeApplier.addTextView(updateText, R.attr.item_text_color);
        }

        @Override
        protected void bind(final int index) {
            albumAdapter.notifyDataSetChanged();
        }
    }

    public class TopicViewHolder extends ItemViewHolder {
        public View rootView;
        public View divider;
        public MaskImageView headImage;
        public TextView titleText;
        public TextView roleText;
        public RelativeLayout dataView;
        public NoDataAndErrorDataView noDataView;
        public AppCompatImageView topIcon;
        public TextView countText;
        public TextView auditStatusText;

        public TopicViewHolder(final View itemView) {
            super(itemView);
            rootView = itemView;
            divider = itemView.findViewById(R.id.divider);
            headImage = rootView.findViewById(R.id.img_head);
            titleText = rootView.findViewById(R.id.tv_title);
            roleText = rootView.findViewById(R.id.textView_role);
            dataView = rootView.findViewById(R.id.data_view);
            noDataView = rootView.findViewById(R.id.view_no_data);
            topIcon = rootView.findViewById(R.id.iv_top);
            countText = rootView.findViewById(R.id.textView_count);
            auditStatusText = rootView.findViewById(R.id.tv_audit_status);
            noDataView.showType(NO_DATA_TYPE.NO_DATA);
            themeApplier.addView(rootView, R.attr.item_clor);
            themeApplier.addView(divider, R.attr.all_line_gray);
            themeApplier.addTextView(titleText, R.attr.item_text_color);
            themeApplier.addMaskImageView(headImage);
            View imageView11 = rootView.findViewById(R.id.imageView11);
            themeApplier.addViewsAlt(R.attr.setting_arrow_color, imageView11)
                    .addViewsOfKind(R.attr.colorAccent,countText);
        }

        private void onItemClick(TopicBean.DataBean topic, View v) {
            if (topic.getUnreadCount() > 0) {
                topic.setUnreadCount(0);
            }
            TalkingDataSDK.onEvent(context, StringCipher.decrypt(""), 0, null);
            if (clickListener != null) {
                clickListener.onClick(itemView);
            }
        }
        @Override
        protected void bind(final int index) {
            auditStatusText.setVisibility(View.GONE);
            int position=(viewMode==0)?index-3:index;
            if (items != null && items.size() != 0) {
                final TopicBean.DataBean topic = items.get(position);
                if (topic != null) {
                    dataView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                    ViewGroup.LayoutParams lp = rootView.getLayoutParams();
                    if (lp == null) {
                        lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    lp.width = AppState.screenWidth;
                    lp.height = ScreenUtils.dpToPx(60);
                    rootView.setPadding(0, 0, 0, 0);
                    rootView.setLayoutParams(lp);
                    try {
                        GlideUtil.with(context).load(topic.getCoverUrl()).apply(imageOptions).into(headImage);
                    } catch (GlideUtil.GlideException e) {
                        e.printStackTrace();
                    }
                    titleText.setText(StringCipher.decrypt("")+topic.getName());
                    if (topic.getLevel() == 3) {
                        roleText.setVisibility(View.VISIBLE);
                        int data = ThemeUtils.resolveContextAttr(context, R.attr.topic_creator_color).data;
                        roleText.setBackgroundColor(data);
                        roleText.setText(R.string.topic_member_creator);
                        if (themeApplier != null) {
                            themeApplier.addView(roleText, R.attr.topic_creator_color);
                        }
                    } else if (topic.getLevel() == 2) {
                        roleText.setVisibility(View.VISIBLE);
                        int data = ThemeUtils.resolveContextAttr(context, R.attr.topic_manager_color).data;
                        roleText.setBackgroundColor(data);
                        roleText.setText(R.string.topic_member_manager);
                        if (themeApplier != null) {
                            themeApplier.addView(roleText, R.attr.topic_manager_color);
                        }
                    } else {
                        roleText.setVisibility(View.GONE);
                    }
                    if (topic.isIsToped()) {
                        topIcon.setVisibility(View.VISIBLE);
                        topIcon.setImageDrawable(ThemeUtils.tintDrawable(context, R.drawable.ic_top, ThemeHelper.getAccentColor(context)));
                    } else {
                        topIcon.setVisibility(View.GONE);
                    }
                    if (topic.getUnreadCount() > 0 && viewMode!=1) {
                        countText.setVisibility(View.VISIBLE);
                        countText.setBackground(DrawableFactory.roundedBackground(context));
                        if (topic.getUnreadCount() >= 99) {
                            countText.setText(StringCipher.decrypt(""));
                        } else {
                            countText.setText("" + topic.getUnreadCount());
                        }
                    } else {
                        countText.setVisibility(View.GONE);
                    }
                    itemView.setTag(topic);
                    itemView.setOnClickListener(v -> onItemClick(topic, v));
                    itemView.setLongClickable(true);
                    if (topic.getStatus() ==3) {
                        auditStatusText.setText(StringCipher.decrypt(""));
                        auditStatusText.setBackgroundColor(Color.parseColor(StringCipher.decrypt("")));
                        auditStatusText.setVisibility(View.VISIBLE);
                        countText.setVisibility(View.GONE);
                    } else if(topic.getStatus() ==4) {
                        auditStatusText.setText(StringCipher.decrypt(""));
                        auditStatusText.setBackgroundColor(Color.parseColor(StringCipher.decrypt("")));
                        auditStatusText.setVisibility(View.VISIBLE);
                        countText.setVisibility(View.GONE);
                    }
                    float v = AppState.screenWidth - ScreenUtils.dpToPx(105);
                    if (roleText.getVisibility() == View.VISIBLE) {
                        v = v - roleText.getPaint().measureText(roleText.getText().toString()) - ScreenUtils.dpToPx(10);
                    }
                    if (topIcon.getVisibility() == View.VISIBLE) {
                        v = v - ScreenUtils.dpToPx(20);
                    }
                    if (countText.getVisibility() == View.VISIBLE) {
                        v = v - countText.getPaint().measureText(countText.getText().toString()) - ScreenUtils.dpToPx(15);
                    }
                    if (auditStatusText.getVisibility() == View.VISIBLE) {
                        v = v - auditStatusText.getPaint().measureText(auditStatusText.getText().toString()) - ScreenUtils.dpToPx(17);
                    }
                    if (v > 0) {
                        float min=Math.min(titleText.getPaint().measureText(titleText.getText().toString()),v);
                        titleText.getLayoutParams().width = (int) min;
                    }
                }
            } else {
                dataView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams lp = rootView.getLayoutParams();
                if (lp == null) {
                    lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                lp.width = AppState.screenWidth;
                lp.height = ScreenUtils.dpToPx(160);
                rootView.setPadding(0, ScreenUtils.dpToPx(30), 0, 0);
                rootView.setLayoutParams(lp);
            }
        }
    }
}
