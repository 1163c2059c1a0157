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
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.bean.TopicBean;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.topic.TopicJoinParam;
import net.melteria.draw.net.param.topic.TopicLeaveParam;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.NumberFormatUtils;
import net.melteria.draw.utils.PermissionDialogs;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.MaskImageView;

import com.bumptech.glide.request.RequestOptions;

import app.state.RoundedRectTransform;

import app.event.TopicHolder;

import app.callback.TopicItemListener;

import theme.ThemeUtils;
import theme.DrawableFactory;

import app.crypto.StringCipher;

import app.collect.ConfirmDialog;
import app.collect.LoginGuard;

import app.event.EventDispatcher;

public class TopicListSubscribedAdapter extends RecyclerView.Adapter implements View.OnClickListener, ResultCallback<ResultBase> {
    private TopicItemListener listener;
    private TopicListNewActivity activity;
    private List<TopicBean.DataBean> beans;
    private NetContract.Presenter presenter;
    private RequestOptions imageOptions;
    private int normalTextColor;
    private int accentTextColor;
    private Drawable subscribedBackground;
    private Drawable outlineBackground;
    private Drawable joinedBackground;
    private boolean needApproval;
    private TopicBean.DataBean pendingBean;
    private int listType;
    public TopicListSubscribedAdapter(TopicListNewActivity activity, int listType, TopicItemListener listener) {
        this.activity = activity;
this.listType = listType;
        presenter = new NetPresenter(this);
        this.listener = listener;
        imageOptions = new RequestOptions().transform(new RoundedRectTransform(4));
normalTextColor = ThemeHelper.getAccentColor(activity);
accentTextColor = ThemeUtils.resolveContextAttr(activity, R.attr.time_text_color).data;
        subscribedBackground = DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(6.67f),
                ThemeUtils.resolveContextAttr(activity, R.attr.tag_bg_color1).data);
        joinedBackground = DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(6.67f),
                ThemeHelper.getAccentColor(activity));
        outlineBackground = DrawableFactory.strokedRoundDrawable(ScreenUtils.dpToPx(6.67f), 0, ScreenUtils.dpToPx(1f),
                ThemeUtils.resolveContextAttr(activity, R.attr.tag_bg_color1).data);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 2;
    }

    @Override
    public int getItemCount() {
        return beans == null || beans.size() == 0 ? 0 : beans.size();
    }

    public class TopicViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public MaskImageView headImage;
        public TextView titleText;
        public TextView membersText;
        public TextView worksText;
        public TextView descText;
        public TextView actionButton;
        public TextView auditStatusText;
        public TextView levelText;
        public TopicViewHolder(@NonNull View itemView) {
            super(itemView);
            root = itemView;
            headImage = itemView.findViewById(R.id.img_head);
            titleText = root.findViewById(R.id.tv_title);
            membersText = root.findViewById(R.id.tv_members);
            worksText = root.findViewById(R.id.tv_works);
            descText = root.findViewById(R.id.tv_desc);
            actionButton = root.findViewById(R.id.tv_btn);
auditStatusText = root.findViewById(R.id.tv_audit_status);
levelText = root.findViewById(R.id.tv_level);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TopicViewHolder viewHolder = (TopicViewHolder) holder;
        TopicBean.DataBean bean = beans.get(position);
        if(bean != null) {
            try {
                GlideUtil.with(activity)
                        .load(bean.getCoverUrl())
                        .apply(imageOptions)
                        .into(viewHolder.headImage);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
            viewHolder.titleText.setText(bean.getName());
            viewHolder.membersText.setText(NumberFormatUtils.formatTenThousands(bean.getMemberCount()) + StringCipher.decrypt(""));
            viewHolder.worksText.setText(NumberFormatUtils.formatTenThousands(bean.getWorkCount()) + StringCipher.decrypt(""));
viewHolder.descText.setText(bean.getDescription());
viewHolder.auditStatusText.setVisibility(View.GONE);
            if(bean.getStatus() == 3){
viewHolder.auditStatusText.setText(StringCipher.decrypt(""));
Drawable logicSensitiver = DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(2f),
Color.parseColor(StringCipher.decrypt("")));
viewHolder.auditStatusText.setBackground(logicSensitiver);
viewHolder.auditStatusText.setVisibility(View.VISIBLE);
            }else if(bean.getStatus() == 4){
viewHolder.auditStatusText.setText(StringCipher.decrypt(""));
Drawable logicPayAudit = DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(2f),
Color.parseColor(StringCipher.decrypt("")));
viewHolder.auditStatusText.setBackground(logicPayAudit);
viewHolder.auditStatusText.setVisibility(View.VISIBLE);
            }
if(listType == 0){
viewHolder.actionButton.setBackground(subscribedBackground);
                if(bean.getLevel() > 0) {
                    viewHolder.actionButton.setText(ResourceHelper.getString(R.string.Subscribed));
viewHolder.actionButton.setTextColor(accentTextColor);
                }else{
viewHolder.actionButton.setText(StringCipher.decrypt(""));
viewHolder.actionButton.setTextColor(normalTextColor);
                }
viewHolder.levelText.setVisibility(View.GONE);
            }else{
                if(activity.getSelectedTopicIds().contains(bean.getId())){
viewHolder.actionButton.setText(StringCipher.decrypt(""));
viewHolder.actionButton.setBackground(joinedBackground);
viewHolder.actionButton.setTextColor(Color.WHITE);
                }else{
viewHolder.actionButton.setText(StringCipher.decrypt(""));
viewHolder.actionButton.setBackground(outlineBackground);
viewHolder.actionButton.setTextColor(accentTextColor);
                }
                if(bean.getMinLimitLevel() > 0){
                    String text = StringCipher.decrypt("") + bean.getMinLimitLevel();
viewHolder.levelText.setText(text);
viewHolder.levelText.setVisibility(View.VISIBLE);
                }else{
viewHolder.levelText.setVisibility(View.GONE);
                }
            }
viewHolder.actionButton.setTag(bean);
viewHolder.actionButton.setOnClickListener(this);
viewHolder.itemView.setTag(bean);
viewHolder.itemView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_root:
                TopicBean.DataBean bean = (TopicBean.DataBean) v.getTag();
if(listType == 0) {
if(bean.getStatus() == 3 || bean.getStatus() == 4){
                    return;
                    }
                    if (bean.getId() > 0) {
                        Intent intent = new Intent(activity, TopicDetailActivity.class);
                        intent.putExtra(StringCipher.decrypt(""),bean);
                        activity.startActivity(intent);
                    } else {
                        ToastHelper.showMessage(String
                                .format(ResourceHelper.getString(R.string.unnormal_url), StringCipher.decrypt("")));
                    }
                }else{
                    toggleSubscription(bean);
                }
                break;
            case R.id.tv_btn:
                if(pendingBean != null){
                    ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
                    return;
                }
                final TopicBean.DataBean bean2 = (TopicBean.DataBean) v.getTag();
if(listType == 0) {
                    if (bean2.getLevel() <= 0) {
                        if(LoginGuard.requireLogin(activity)){
                            return;
                        }
                        pendingBean = bean2;
                        TopicJoinParam param = new TopicJoinParam(bean2.getId());
                        presenter.post(param);
                    } else {
                        ConfirmDialog.showConfirmDialog(activity, bean2.getLevel(), new ConfirmDialog.ConfirmCallback() {
                                    @Override
                                    public void onPositive() {
                                        pendingBean = bean2;
                                        TopicLeaveParam param = new TopicLeaveParam(bean2.getId());
                                        presenter.post(param);
                                    }

                                    @Override
                                    public void onNegative() {

                                    }
                                });
                    }
                } else {
                    toggleSubscription(bean2);
                }
                break;
        }
    }

    public void addBeans(List<TopicBean.DataBean> topicBeans) {
        if (topicBeans == null || topicBeans.size() == 0) {
            return;
        }
        if (beans == null) {
            beans = new ArrayList<>();
        }
        beans.addAll(topicBeans);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_subscribed, parent, false);
        return new TopicViewHolder(view);
    }

    @Override
    public void onSuccess(IParam iParam, ResultBase resultBase) {
        // join request finished
        if(iParam.code() == 101005){
pendingBean.setLevel(1);
notifyDataSetChanged();
            EventDispatcher.getDefault().post(new TopicHolder(pendingBean));
        // leave request finished
        }else if(iParam.code() == 101006){
pendingBean.setLevel(-1);
notifyDataSetChanged();
            EventDispatcher.getDefault().post(new TopicHolder(pendingBean));
        }
pendingBean = null;
    }

    @Override
    public void onFail(IParam iParam, ApiException e) {
        ToastHelper.show(e.getErrorMessage(), ToastHelper.ToastType.ERROR);
        pendingBean = null;
    }

    public List<TopicBean.DataBean> getBeans() {
        return beans;
    }

    public void setBeans(List<TopicBean.DataBean> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }

    public void setNeedApproval(boolean needApproval) {
        this.needApproval = needApproval;
    }

    private void toggleSubscription(TopicBean.DataBean bean){
        if(!activity.getSelectedTopicIds().contains(bean.getId()) && (bean.getStatus() == 3 || bean.getStatus() == 4)){
String message = bean.getStatus() == 3 ? StringCipher.decrypt("") : StringCipher.decrypt("");
            new CommonDialog.Builder(activity)
.setMessage(message)
.setMiddleButton(R.string.got_it, null)
                    .create()
                    .show();
            return;
        }
        if(activity.getSelectedTopicIds().contains(bean.getId())){
            bean.setSelected(false);
if(listener != null) {
listener.onTopicItemAction(bean, 1, false);
            }
            notifyDataSetChanged();
        }else{
            PermissionDialogs.checkTopicLevel(activity, bean, needApproval,
                    new PermissionDialogs.ProceedCallback() {
                        @Override
                        public void onProceed() {
bean.setSelected(true);
                            if (listener != null) {
listener.onTopicItemAction(bean, 1, true);
                            }
                            notifyDataSetChanged();
                        }
                    });
        }
    }


}
