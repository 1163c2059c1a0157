/*
 * Binds topic rows for a RecyclerView and handles their taps in one of two modes. In mode 0 each
 * row shows a follow button whose level drawable reflects the topic's level. Tapping that button
 * posts a join or leave request through a NetPresenter, which reports back to this adapter. In any
 * other mode each row shows a select button that adds or removes the topic from a selection held
 * in two parallel lists. The field pendingBean holds the topic whose request is in flight and
 * blocks further follow and select taps until onSuccess or onFail clears it; those callbacks
 * update that bean, rebind every row and post a TopicHolder event.
 */
package net.melteria.draw.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.activities.TopicDetailActivity;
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
import net.melteria.draw.view.ExpandableTextView;
import net.melteria.draw.view.MaskImageView;

import com.bumptech.glide.request.RequestOptions;

import app.state.RoundedRectTransform;

import app.event.TopicHolder;

import theme.ThemeUtils;
import theme.DrawableFactory;

import app.crypto.StringCipher;

import app.collect.ConfirmDialog;
import app.collect.LoginGuard;

import app.event.EventDispatcher;

public class ListAdapter
        extends BaseAdapter<TopicBean.DataBean, ListAdapter.ViewHolder>
        implements View.OnClickListener, ResultCallback<ResultBase> {

    private Activity activity;
    private NetContract.Presenter presenter;

    private TopicBean.DataBean pendingBean;
    private boolean selectMode;
    /**
     * selectedBeans and selectedIds are kept in step by toggleSelection. Binding reads only
     * selectedIds, while getSelectedBeans hands out selectedBeans.
     */
    private ArrayList<TopicBean.DataBean> selectedBeans = new ArrayList<>();
    private ArrayList<Integer> selectedIds = new ArrayList<>();

    /**
     * A value of 0 shows follow buttons and lets row taps open the topic detail screen. Any other
     * value shows select buttons, and row taps then do nothing.
     */
    private int viewMode;

    /**
     * Shared by every row's select button: focusedBackground is an accent-filled rounded rectangle
     * for selected topics, and unfocusedBackground is an outline 1dp wide for the rest.
     */
    private Drawable focusedBackground;
    private Drawable unfocusedBackground;

    private int primaryColor;
    private int timeTextColor;

    public ListAdapter(Activity activity, int mode) {
        super(activity, R.layout.item_topics);
        this.activity = activity;
        viewMode = mode;
        // Passing this adapter as the callback is what routes request results into onSuccess and
        // onFail.
        presenter = new NetPresenter(this);

        primaryColor = ThemeHelper.getAccentColor(context);
        timeTextColor = ThemeUtils.resolveContextAttr(context, R.attr.time_text_color).data;

        focusedBackground = DrawableFactory.solidRoundDrawable(
                ScreenUtils.dpToPx(6.67f), ThemeHelper.getAccentColor(activity));
        
        int unfocusedColor = ThemeUtils.resolveContextAttr(activity, R.attr.tag_bg_color1).data;
        
        unfocusedBackground = DrawableFactory.strokedRoundDrawable(
                ScreenUtils.dpToPx(6.67f),
                Color.TRANSPARENT,
                ScreenUtils.dpToPx(1f),
                unfocusedColor);
    }
	
	@Override
	protected ViewHolder createViewHolder(View root) {
		return new ViewHolder(root);
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {
		TopicBean.DataBean bean = items.get(position);
        if (bean == null) {
            return;
        }

		// An id of -2 marks the placeholder row: only the load-more view is shown, and none of the
		// topic bindings below run.
		if (bean.getId()== -2) {
			viewHolder.contentView.setVisibility(View.GONE);
			viewHolder.loadMoreView.setVisibility(View.VISIBLE);
		} else {
            viewHolder.contentView.setVisibility(View.VISIBLE);
            viewHolder.loadMoreView.setVisibility(View.GONE);

            try {
                RequestOptions options1 = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .transform(new RoundedRectTransform(3));

                // Clearing the tag and drawable keeps a recycled holder from showing the previous
                // topic's cover while the new one loads.
                viewHolder.headImage.setTag(null);
                viewHolder.headImage.setImageDrawable(null);

                GlideUtil.with(context).load(bean.getCoverUrl()).apply(options1).into(viewHolder.headImage);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }

			viewHolder.titleText.setText(StringCipher.decrypt("Uw==") + bean.getName());
			viewHolder.subTitleText.setText(
			        NumberFormatUtils.formatTenThousands(bean.getMemberCount()) + ResourceHelper.getString(R.string.my_follow)
            );
			// Each clickable view carries its bean as a tag, and onClick reads the tag back to
			// know which topic was tapped.
			viewHolder.contentRoot.setTag(bean);
            viewHolder.contentRoot.setOnClickListener(this);
            viewHolder.subTitleText.setTag(bean);
            viewHolder.subTitleText.setOnClickListener(this);

            if (viewMode == 0) {
                viewHolder.focusButton.setVisibility(View.VISIBLE);
                viewHolder.selectButton.setVisibility(View.GONE);
            } else {
                viewHolder.focusButton.setVisibility(View.GONE);
                viewHolder.selectButton.setVisibility(View.VISIBLE);

                // Selection is judged from selectedIds rather than the bean's own selected flag,
                // so a rebind after toggleSelection shows what the lists contain.
                if (selectedIds != null && selectedIds.contains(bean.getId())) {
                    viewHolder.selectButton.setText(StringCipher.decrypt("ldbcjeH5h+LH"));
                    viewHolder.selectButton.setBackground(focusedBackground);
                    viewHolder.selectButton.setTextColor(Color.WHITE);
                } else {
                    viewHolder.selectButton.setText(StringCipher.decrypt("meHngurZ"));
                    viewHolder.selectButton.setBackground(unfocusedBackground);
                    viewHolder.selectButton.setTextColor(timeTextColor);
                }
            }

            viewHolder.focusButton.setTag(bean);
            viewHolder.focusButton.setOnClickListener(this);
            viewHolder.selectButton.setTag(bean);
            viewHolder.selectButton.setOnClickListener(this);

			// The drawable is the one followLevelDrawable set in the holder. Level 0 shows for any
			// topic level of 0 or less, including the -1 set after leaving; level 1 shows for any
			// positive level.
			LevelListDrawable drawable = (LevelListDrawable) viewHolder.focusButton.getDrawable();
			if (bean.getLevel() <= 0) {
                drawable.setLevel(0);
			} else {
			    drawable.setLevel(1);
                if (viewMode == 0) {
                    viewHolder.focusButton.setVisibility(View.VISIBLE);
                }
			}
		}
	}

    public class ViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        private View contentRoot;
        public MaskImageView headImage;
        public TextView titleText;
        public ExpandableTextView subTitleText;
        public AppCompatImageView focusButton;
        public TextView selectButton;

        private View contentView;
        private View loadMoreView;

        /**
         * The view lookups run once per holder; the follow drawable and the default select label
         * are set here, and binding only updates them afterwards.
         */
        public ViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.contentRoot = rootView;
            contentView = rootView.findViewById(R.id.contentView);
            loadMoreView = this.rootView.findViewById(R.id.tv_loadmore);
            headImage = (MaskImageView) this.rootView.findViewById(R.id.img_head);
            titleText = (TextView) this.rootView.findViewById(R.id.tv_title);
            subTitleText = (ExpandableTextView) this.rootView.findViewById(R.id.tv_subTitle);
            // Limits the member-count line to a single line with an empty hint.
            subTitleText.setMaxLines(1);
            subTitleText.setHint("");

            focusButton = (AppCompatImageView) itemView.findViewById(R.id.button_focus);
            focusButton.setImageDrawable(DrawableFactory.followLevelDrawable(context));

            selectButton = (TextView) itemView.findViewById(R.id.tv_select_btn);
            selectButton.setText(StringCipher.decrypt("meHngurZ"));
        }
    }

    @Override
    public void onClick(View view) {
        // The view id selects the action. In modes other than 0, row and subtitle taps reach the
        // break without doing anything.
        switch (view.getId()) {
            case R.id.ll_root:
            case R.id.tv_subTitle:
                Intent intent = new Intent(context, TopicDetailActivity.class);
                TopicBean.DataBean bean1 = (TopicBean.DataBean) view.getTag();
                if (viewMode == 0) {
                    // A topic with an id of 0 or less gets an error toast instead of opening the
                    // detail screen.
                    if (bean1.getId() <= 0) {
                        ToastHelper.showMessage(
                                String.format(ResourceHelper.getString(R.string.unnormal_url), StringCipher.decrypt("l/XVjcPo")));
                        return;
                    }

                    intent.putExtra(StringCipher.decrypt("GwQXOxUfEQAN"), bean1);
                    context.startActivity(intent);
                }
                break;

            case R.id.button_focus:
                // Follow taps are ignored when viewMode is 1.
                if(viewMode == 1) {
                    return;
                }

                // Only one join or leave request may be in flight, so a tap while pendingBean is
                // set shows a warning and returns.
                if (pendingBean != null) {
                    ToastHelper.showToast(StringCipher.decrypt("mM7Zg8z5hNfrkNn6lMjhitzLlvLkisn9ld78h+b0jszg"), ToastHelper.ToastType.WARNING);
                    return;
                }

                final TopicBean.DataBean bean = (TopicBean.DataBean) view.getTag();

                // A level of 0 or less means not followed. Joining needs a login: when
                // requireLogin returns true the tap ends with no request. Otherwise the join is
                // posted at once. Leaving a followed topic first shows a confirmation dialog, and
                // pendingBean is set only on onPositive.
                if (bean.getLevel() <= 0) {
                    if (LoginGuard.requireLogin(activity)) {
                        break;
                    }
                    pendingBean = bean;
                    TopicJoinParam param = new TopicJoinParam(bean.getId());
                    presenter.post(param);
                } else {
                    ConfirmDialog.showConfirmDialog(context, bean.getLevel(),
                            new ConfirmDialog.ConfirmCallback() {

                                @Override
                                public void onPositive() {
                                    pendingBean = bean;
                                    TopicLeaveParam param = new TopicLeaveParam(bean.getId());
                                    presenter.post(param);
                                }

                                @Override
                                public void onNegative() {
                                    // Do nothing
                                }
                    });
                }
                break;

            case R.id.tv_select_btn:
                // The same in-flight guard as the follow button applies to selection.
                if (pendingBean != null) {
                    ToastHelper.showToast(StringCipher.decrypt("mM7Zg8z5hNfrkNn6lMjhitzLlvLkisn9ld78h+b0jszg"), ToastHelper.ToastType.WARNING);
                    return;
                }

                final TopicBean.DataBean bean2 = (TopicBean.DataBean) view.getTag();
                toggleSelection(bean2);
                break;
        }
    }

    @Override
    public void onSuccess(IParam param, ResultBase result) {
        // The request's code picks the outcome: 101005 sets the pending topic's level to 1, and
        // 101006 sets it to -1. Both cases rebind all rows and post a TopicHolder event for that
        // bean. With any other code, only pendingBean is cleared.
        if (param.code() == 101005) {
            pendingBean.setLevel(1);
            notifyDataSetChanged();
            TopicHolder event = new TopicHolder(pendingBean);
            EventDispatcher.getDefault().post(event);
        } else if (param.code() == 101006) {
            pendingBean.setLevel(-1);
            notifyDataSetChanged();

            TopicHolder event = new TopicHolder(pendingBean);
            EventDispatcher.getDefault().post(event);
        }
        pendingBean = null;
    }

    @Override
    public void onFail(IParam param, ApiException e) {
        // The topic's level stays unchanged, and clearing pendingBean lets the user tap again.
        ToastHelper.showToast(e.getErrorMessage(), ToastHelper.ToastType.ERROR);
        pendingBean = null;
    }

    /**
     * selectMode is not read during binding; it is only passed to checkTopicLevel when a topic is
     * about to be selected.
     */
    public void setSelectMode(boolean value) {
        selectMode = value;
    }
    
    private void toggleSelection(TopicBean.DataBean bean) {
        // Deselecting takes effect at once. Selecting goes through
        // PermissionDialogs.checkTopicLevel and changes the lists only in onProceed.
        if (selectedIds.contains(bean.getId())) {
            bean.setSelected(false);
            
            // The search matches by id, not by reference, so the stored bean is removed even when
            // a different DataBean instance with the same id was tapped.
            int removeBeanIdx = -1;
            for (int i = 0; i < selectedBeans.size(); ++i) {
                if (selectedBeans.get(i).getId() == bean.getId()) {
                    removeBeanIdx = i;
                    break;
                }
            }
            
            if (removeBeanIdx >= 0) {
                selectedBeans.remove(removeBeanIdx);
            }
            
            int removeIdIdx = -1;
            for (int i = 0; i < selectedIds.size(); ++i) {
                if (selectedIds.get(i) == bean.getId()) {
                    removeIdIdx = i;
                    break;
                }
            }
            
            if (removeIdIdx >= 0) {
                // removeIdIdx is an int, so this calls remove(int) and drops the entry at that
                // position, not an element equal to the value.
                selectedIds.remove(removeIdIdx);
            }
            
            notifyDataSetChanged();
        } else {
            PermissionDialogs.checkTopicLevel(context, bean, selectMode,
                new PermissionDialogs.ProceedCallback() {
                    @Override
                    public void onProceed() {
                        bean.setSelected(true);
                        selectedBeans.add(bean);
                        selectedIds.add(bean.getId());
                        notifyDataSetChanged();
                    }
                });
        }
    }

    /**
     * Returns the live list itself, so callers see later toggles, and any change they make alters
     * the adapter's selection.
     */
    public ArrayList<TopicBean.DataBean> getSelectedBeans() {
        return selectedBeans;
    }
}
