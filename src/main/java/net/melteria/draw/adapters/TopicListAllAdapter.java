/*
 * Binds a list of topic beans into RecyclerView rows and handles taps on a row and on its action
 * button, in a mode fixed at construction. In mode 0 a row tap opens the topic's detail screen,
 * and the button posts a join or leave request through a presenter that reports back to this
 * adapter's onSuccess or onFail. In any other mode both taps toggle the topic in the host
 * activity's set of selected ids. pendingBean holds the topic whose request is in flight and
 * blocks further button taps until a callback clears it. Selection is read from the activity on
 * every bind, so rows follow the activity's set rather than the beans' own selected flag.
 */
package net.melteria.draw.adapters;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.activities.TopicDetailActivity;
import net.melteria.draw.activities.TopicListNewActivity;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.NetContract.Presenter;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.bean.TopicBean;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.topic.TopicJoinParam;
import net.melteria.draw.net.param.topic.TopicLeaveParam;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.NumberFormatUtils;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.PermissionDialogs;
import net.melteria.draw.view.MaskImageView;

import com.bumptech.glide.request.RequestOptions;

import app.state.RoundedRectTransform;

import app.event.TopicHolder;

import app.callback.TopicItemListener;

import theme.ThemeUtils;
import theme.DrawableFactory;

import app.crypto.StringCipher;

import app.collect.LoginGuard;
import app.collect.ConfirmDialog;

import org.greenrobot.eventbus.EventBus;

public class TopicListAllAdapter extends RecyclerView.Adapter implements View.OnClickListener, ResultCallback<ResultBase> {

    /**
     * Rows to show; null until setData or addData runs, and getItemCount treats null as empty.
     */
    private List<TopicBean.DataBean> dataList;
    private int mode; //0浏览模式，1选择模式
    private TopicItemListener listener;
    private TopicListNewActivity activity;
    /**
     * Built with this adapter as its callback, so every posted request ends in onSuccess or onFail
     * below.
     */
    private Presenter presenter;
    /**
     * Topic whose join or leave request is running; non-null blocks new button requests and tells
     * onSuccess which bean to update.
     */
    private TopicBean.DataBean pendingBean;
    private RequestOptions imageOptions;
    /**
     * Passed to the permission check when a topic is selected; changed only through
     * setRequireLogin.
     */
    private boolean requireLogin;
    /**
     * Colors and drawables are resolved once from the activity's theme here, so binding a row only
     * reuses them.
     */
    private int unsubscribedColor;
    private int subscribedColor;
    private Drawable subscribedBackground;
    private Drawable selectedBackground;
    private Drawable unselectedBackground;


    public TopicListAllAdapter(@NonNull TopicListNewActivity activity, int mode, TopicItemListener listener){
        this.activity = activity;
        this.mode = mode;
        this.listener = listener;
        this.presenter = new NetPresenter(this);
        // Cover images get rounded corners with radius 4.
        imageOptions = new RequestOptions()
                .transform(new RoundedRectTransform(4));
        unsubscribedColor = ThemeHelper.getAccentColor(activity);
        subscribedColor = ThemeUtils.resolveContextAttr(activity, R.attr.time_text_color).data;
        // All three button backgrounds share a 6.67dp corner radius; the unselected one is
        // transparent with a 1dp stroke in the tag color.
        subscribedBackground = DrawableFactory.solidRoundDrawable(
                ScreenUtils.dpToPx(6.67f),
                ThemeUtils.resolveContextAttr(activity, R.attr.tag_bg_color1).data);
        selectedBackground = DrawableFactory.solidRoundDrawable(
                ScreenUtils.dpToPx(6.67f),
                ThemeHelper.getAccentColor(activity));
        unselectedBackground = DrawableFactory.strokedRoundDrawable(
                ScreenUtils.dpToPx(6.67f),
                Color.TRANSPARENT,
                ScreenUtils.dpToPx(1.0f),
                ThemeUtils.resolveContextAttr(activity, R.attr.tag_bg_color1).data);
    }

    /**
     * Membership is decided by the activity's selected ids. Deselecting happens at once, while
     * selecting runs only after the permission check calls onProceed. The listener gets action 0
     * with the new state, and a full refresh redraws the buttons from the activity's set.
     */
    private void toggleSelection(TopicBean.DataBean topic) {
        if (activity.getSelectedTopicIds().contains(topic.getId())) {
            topic.setSelected(false);
            if (listener != null) {
                listener.onTopicItemAction(topic, 0, false);
            }
            notifyDataSetChanged();
        } else {
            PermissionDialogs.checkTopicLevel(activity, topic, requireLogin, new PermissionDialogs.ProceedCallback() {
                @Override
                public void onProceed() {
                    topic.setSelected(true);
                    if (listener != null) {
                        listener.onTopicItemAction(topic, 0, true);
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * A null or empty list is ignored with no refresh; otherwise rows are appended, creating the
     * list on first use. Since setData keeps the caller's list, appending also grows that same
     * list.
     */
    public void addData(List<TopicBean.DataBean> list) {
        if (list != null && list.size() != 0){
            if (this.dataList == null) this.dataList = new ArrayList<>();
            this.dataList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the row's views; itemRoot is the inflated row, and onClick expects it to carry the id
     * ll_root.
     */
    public class TopicViewHolder extends RecyclerView.ViewHolder {

        public View itemRoot;
        public MaskImageView imageHead;
        public TextView titleView;
        public TextView membersView;
        public TextView worksView;
        public TextView descView;
        public TextView actionButton;
        public TextView levelView;

        public TopicViewHolder(@NonNull View itemView) {
            super(itemView);
            itemRoot = itemView;
            imageHead = itemView.findViewById(R.id.img_head);
            titleView = itemRoot.findViewById(R.id.tv_title);
            membersView = itemRoot.findViewById(R.id.tv_members);
            worksView = itemRoot.findViewById(R.id.tv_works);
            descView = itemRoot.findViewById(R.id.tv_desc);
            actionButton = itemRoot.findViewById(R.id.tv_btn);
            levelView = itemRoot.findViewById(R.id.tv_level);
        }
    }

    @Override
    public void onSuccess(IParam param, ResultBase data) {
        // Code 101005 sets the pending topic's level to 1 and code 101006 sets it to -1; either
        // way the rows redraw and the changed bean is posted on the event bus.
        if (param.code() == 101005){
            pendingBean.setLevel(1);
            notifyDataSetChanged();
            EventBus.getDefault().post(new TopicHolder(pendingBean));
            ToastHelper.showResource(R.string.operation_success);
        }else if (param.code() == 101006){
            pendingBean.setLevel(-1);
            notifyDataSetChanged();
            EventBus.getDefault().post(new TopicHolder(pendingBean));
            ToastHelper.showResource(R.string.operation_success);
        }

        // Cleared whatever the code was, so the buttons accept a new request again.
        pendingBean = null;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they follow the row slot, not the topic.
        return position;
    }

    public void setData(List<TopicBean.DataBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }


    public void setRequireLogin(boolean requireLogin) {
        this.requireLogin = requireLogin;
    }

    @Override
    public int getItemCount() {
        // The same as dataList.size() when non-null; null gives 0.
        return (dataList == null || dataList.size() == 0) ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only one row type exists; onCreateViewHolder ignores the value.
        return 2;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates TopicViewHolder.
        TopicViewHolder realHolder = (TopicViewHolder) holder;
        final TopicBean.DataBean data = dataList.get(position);
        if (data != null){
            try {
                // A Glide failure is only logged, and the rest of the row still binds.
                GlideUtil.with(activity)
                        .load(data.getCoverUrl())
                        .apply(imageOptions)
                        .into(realHolder.imageHead);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
            realHolder.titleView.setText(data.getName());
            // Counts go through formatTenThousands and then get a fixed decrypted suffix.
            realHolder.membersView.setText(NumberFormatUtils.formatTenThousands(data.getMemberCount()) + StringCipher.decrypt("lun+gfDo"));
            realHolder.worksView.setText(NumberFormatUtils.formatTenThousands(data.getWorkCount()) + StringCipher.decrypt("lNzygfLx"));
            realHolder.descView.setText(data.getDescription());
            // Browse mode: the button background is always the same, and a level above 0 marks the
            // topic as subscribed, choosing both the label and the color.
            if (mode == 0) {
                realHolder.actionButton.setBackground(subscribedBackground);
                if (data.getLevel() > 0) {
                    realHolder.actionButton.setText(ResourceHelper.getString(R.string.Subscribed));
                    realHolder.actionButton.setTextColor(subscribedColor);
                } else {
                    realHolder.actionButton.setText(StringCipher.decrypt("W0GGysOZ+ew="));
                    realHolder.actionButton.setTextColor(unsubscribedColor);
                }
                realHolder.levelView.setVisibility(View.GONE);
            } else {
                // Selection mode: the button shows filled in the accent color when the activity
                // holds this id, and outlined otherwise.
                if (activity.getSelectedTopicIds().contains(data.getId())) {
                    realHolder.actionButton.setText(StringCipher.decrypt("ldbcjeH5h+LH"));
                    realHolder.actionButton.setBackground(selectedBackground);
                    realHolder.actionButton.setTextColor(Color.WHITE);
                } else {
                    realHolder.actionButton.setText(StringCipher.decrypt("meHngurZ"));
                    realHolder.actionButton.setBackground(unselectedBackground);
                    realHolder.actionButton.setTextColor(subscribedColor);
                }

                // Display level requirement if exists
                if (data.getMinLimitLevel() > 0) {
                    // For example, a minimum level of 3 shows the decrypted prefix followed by
                    // "3".
                    String text = StringCipher.decrypt("l8zng9vXg+DJGBc=") + data.getMinLimitLevel();
                    realHolder.levelView.setText(text);
                    realHolder.levelView.setVisibility(View.VISIBLE);
                } else {
                    realHolder.levelView.setVisibility(View.GONE);
                }
            }
            // Both views carry the bean as a tag so onClick can recover it without a position
            // lookup, and both send clicks to this adapter.
            realHolder.actionButton.setTag(data);
            realHolder.actionButton.setOnClickListener(TopicListAllAdapter.this);
            realHolder.itemRoot.setTag(data);
            realHolder.itemRoot.setOnClickListener(TopicListAllAdapter.this);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_subscribed, parent, false);
        return new TopicViewHolder(view);
    }

    @Override
    public void onClick(View v) {
        // Dispatch depends on view ids, so the row layout's root must have the id ll_root and the
        // button the id tv_btn.
        switch (v.getId()){
            case R.id.ll_root:
                final TopicBean.DataBean data = (TopicBean.DataBean) v.getTag();
                if (mode == 0) {
                    // Only positive ids open the detail screen; other ids show a toast built from
                    // the unnormal_url string.
                    if (data.getId() > 0) {
                        Intent intent = new Intent(activity, TopicDetailActivity.class);
                        intent.putExtra(StringCipher.decrypt("GwQXOxUfEQAN"), data);
                        activity.startActivity(intent);
                    } else {
                        ToastHelper.showMessage(String.format(ResourceHelper.getString(R.string.unnormal_url), StringCipher.decrypt("l/XVjcPo")));
                    }
                } else {
                    toggleSelection(data);
                }
                break;
            case R.id.tv_btn:
                // Only one join or leave request may run at a time; a second tap shows a warning
                // and does nothing.
                if (pendingBean != null){
                    ToastHelper.showWithType(StringCipher.decrypt("mM7Zg8z5hNfrkNn6lMjhitzLlvLkisn9ld78h+b0jszg"), ToastHelper.ToastType.WARNING);
                    return;
                }
                final TopicBean.DataBean topic = (TopicBean.DataBean) v.getTag();
                if (mode == 0) {
                    //关注与取消关注
                    if (topic.getLevel() <= 0){
                        // When requireLogin returns true, no request is sent.
                        if (LoginGuard.requireLogin(activity)){
                            return;
                        }
                        // Set before posting so onSuccess knows which bean to update.
                        pendingBean = topic;
                        TopicJoinParam param = new TopicJoinParam(topic.getId());
                        presenter.post(param);
                    }else{
                        // Leaving needs confirmation, and the dialog is given the current level. A
                        // negative answer changes nothing and leaves pendingBean null.
                        ConfirmDialog.showConfirmDialog(activity, topic.getLevel(), new ConfirmDialog.ConfirmCallback() {
                            @Override
                            public void onPositive() {
                                pendingBean = topic;
                                TopicLeaveParam param = new TopicLeaveParam(topic.getId());
                                presenter.post(param);
                            }

                            @Override
                            public void onNegative() {

                            }
                        });
                    }
                } else {
                    // In selection mode the button acts the same as a row tap.
                    toggleSelection(topic);
                }
                break;
        }
    }

    @Override
    public void onFail(IParam param, ApiException exception) {
        // A failure shows the error message and clears the pending topic without changing its
        // level, so the row keeps its old state.
        ToastHelper.showWithType(exception.getErrorMessage(), ToastHelper.ToastType.ERROR);
        pendingBean = null;
    }
}
