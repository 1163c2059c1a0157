/*
 * Shows draw ideas in a RecyclerView in one of two row styles, and reports taps and long presses
 * on an idea to a single OnIdeaActionListener. The subscribeMode flag picks the layout and holder
 * class when rows are created. onBindViewHolder then fills whichever holder it receives from the
 * shared ideas list. Each bound row stores its DrawIdea as a view tag, and onClick and onLongClick
 * read that tag back instead of looking up a position. Only removeIdea notifies the RecyclerView,
 * so callers must call a notify method after addIdeas, addIdeaAtTop or setIdeas.
 */
package net.melteria.draw.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.model.result.idea.DrawIdea;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.NumberFormatUtils;
import net.melteria.draw.view.MaskImageView;

import com.bumptech.glide.request.RequestOptions;

import app.collect.UserActions;

import app.state.RoundedRectTransform;

import app.crypto.StringCipher;

/**
 * 绘图创意列表适配器
 */
public class DrawIdeaItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Backing list, created lazily by the add methods; while it is null, getItemCount reports zero
     * rows.
     */
    private List<DrawIdea> ideas;
    private OnIdeaActionListener actionListener;
    /**
     * Value 2 hides the work and member counts in the standard row; any other value shows them.
     */
    private int viewMode = 1;
    /**
     * Read only in onCreateViewHolder, so it has to be set before rows are created for the
     * subscribe layout to be used.
     */
    private boolean subscribeMode = false;//是否是订阅列表样式

    public Context context;
    public DrawIdeaItemAdapter(Context context){
        this.context = context;
    }

    /**
     * When the list exists, index must lie in 0..size-1 or List.remove throws; the whole list is
     * rebound rather than just the removed row.
     */
    public void removeIdea(int index) {
        if(ideas != null){
            ideas.remove(index);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends in order to the existing list; callers must notify the adapter afterwards for the
     * new rows to appear.
     */
    public void addIdeas(List<DrawIdea> ideas) {
        if(this.ideas == null){
            this.ideas = new ArrayList<>();
        }
        this.ideas.addAll(ideas);
    }

    public void addIdeaAtTop(DrawIdea idea){
        if(this.ideas == null){
            this.ideas = new ArrayList<>();
        }
        // Both branches put the idea at the front: on an empty list, add and add(0, ...) give the
        // same one-element list.
        if(this.ideas.size() > 0){
            this.ideas.add(0,idea);
        }else {
            this.ideas.add(idea);
        }
    }

    public List<DrawIdea> getIdeas() {
        // When the list exists, the live backing list is returned; the fallback empty list is not
        // stored, so adding to it does not change the adapter.
        return ideas == null ? new ArrayList<>(): ideas;
    }

    /**
     * Keeps the caller's list itself, so changes the caller makes to it later show up on the next
     * bind.
     */
    public void setIdeas(List<DrawIdea> ideas){
        this.ideas = ideas;
    }

    public void setOnIdeaActionListener(OnIdeaActionListener actionListener){
        this.actionListener = actionListener;
    }

    public void setSubscribeMode(boolean subscribeMode){
        this.subscribeMode = subscribeMode;
    }

    public void setViewMode(int viewMode){
        this.viewMode = viewMode;
    }

    @Override
    public int getItemCount() {
        return ideas == null ? 0 : ideas.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder baseHolder, int position) {
        // A null entry is skipped, so none of the listeners below are attached to that row.
        DrawIdea idea = ideas.get(position);
        if(idea == null) return;

        if(baseHolder instanceof DrawIdeaItemAdapter.ViewHolder) {
            DrawIdeaItemAdapter.ViewHolder holder = (DrawIdeaItemAdapter.ViewHolder) baseHolder;
            Context context = holder.itemView.getContext();
            try {
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .transform(new RoundedRectTransform(6));
                GlideUtil.with(context).load(idea.getCoverUrl()).apply(options).into(holder.headImage);
            } catch (GlideUtil.GlideException e) {
                // A Glide failure is only logged; the text fields below are still bound.
                e.printStackTrace();
            }
            holder.titleText.setText(idea.getName());
            holder.subTitleText.setText(idea.getContent().trim());
            // Setting VISIBLE again in the other branch matters because holders are recycled
            // between ideas and may come back hidden.
            if(viewMode == 2){
                holder.worksText.setVisibility(View.GONE);
                holder.membersText.setVisibility(View.GONE);
            }else {
                holder.worksText.setVisibility(View.VISIBLE);
                holder.membersText.setVisibility(View.VISIBLE);

                // Each count passes through formatTenThousands and then gets a fixed decrypted
                // suffix.
                holder.worksText.setText(NumberFormatUtils.formatTenThousands(idea.getWorkCount()) + StringCipher.decrypt("lNzygfLx"));
                holder.membersText.setText(NumberFormatUtils.formatTenThousands(idea.getMemberCount()) + StringCipher.decrypt("lNvUge7yhdHg"));
            }

            BaseUser user = idea.getUser();
            if (user != null) {
                holder.ownerText.setText(user.getRealName());
            }

            // The keyword label and its text are shown or hidden together, depending on whether
            // the summary is non-empty.
            if(!TextUtils.isEmpty(idea.getSummary())){
                holder.keywordLabel.setVisibility(View.VISIBLE);
                holder.keywordText.setVisibility(View.VISIBLE);
                holder.keywordText.setText(idea.getSummary());
            }else {
                holder.keywordLabel.setVisibility(View.GONE);
                holder.keywordText.setVisibility(View.GONE);
            }

            // The activity badge shows only when getIsActive() returns exactly 1.
            holder.activityText.setVisibility(idea.getIsActive()==1 ? View.VISIBLE : View.GONE);

            holder.rootLayout.setOnClickListener(this);
            // onClick casts this tag back to DrawIdea when the root is tapped.
            holder.rootLayout.setTag(idea);
        } else if(baseHolder instanceof DrawIdeaItemAdapter.SubscribeViewHolder){
            DrawIdeaItemAdapter.SubscribeViewHolder holder = (DrawIdeaItemAdapter.SubscribeViewHolder) baseHolder;
            Context context = holder.itemView.getContext();

            try {
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .transform(new RoundedRectTransform(4));
                GlideUtil.with(context).load(idea.getCoverUrl()).apply(options).into(holder.headImage);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
            // The title gets a fixed decrypted prefix and is clipped to one line with a trailing
            // ellipsis.
            holder.titleText.setText(StringCipher.decrypt("Uw==") + idea.getName());
            holder.titleText.setMaxLines(1);
            holder.titleText.setEllipsize(TextUtils.TruncateAt.END);
            // Hiding the badge first clears one left by a recycled row. Only statuses 1, 3 and 6
            // show it again, with 3 and 6 sharing one label and colour; for example, status 2
            // leaves it hidden.
            holder.auditStatusText.setVisibility(View.GONE);
            if(idea.getStatus() == 1){
                holder.auditStatusText.setText(StringCipher.decrypt("lc/PgsHIhdHD"));
                holder.auditStatusText.setTextColor(Color.parseColor(StringCipher.decrypt("UycoJlVAUw==")));
                holder.auditStatusText.setVisibility(View.VISIBLE);
            }else if(idea.getStatus() == 3 || idea.getStatus() == 6){
                holder.auditStatusText.setText(StringCipher.decrypt("lv3EjeHqidbp"));
                holder.auditStatusText.setTextColor(Color.parseColor(StringCipher.decrypt("UycrUFNAUQ==")));
                holder.auditStatusText.setVisibility(View.VISIBLE);
            }
            // In this style the tap target is dataView, whose id matches the data_view branch in
            // onClick.
            holder.dataView.setTag(idea);
            holder.dataView.setOnClickListener(this);
        }
        // Set on every row with a non-null idea, but onLongClick acts only when the pressed view's
        // id is ll_root.
        baseHolder.itemView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        // Both row styles route taps here. The tag set in onBindViewHolder carries the idea, and
        // nothing is reported when either the tag or the listener is null.
        if(id == R.id.data_view || id == R.id.ll_root){
            DrawIdea idea = (DrawIdea) view.getTag();
            if(idea != null && actionListener != null) {
                actionListener.onIdeaClick(idea);
            }
        }else if(id == R.id.tv_owner){
            // This branch expects a BaseUser tag and opens that user's centre by id.
            BaseUser user = (BaseUser) view.getTag();
            UserActions.openUserCenter(view.getContext(),user.getId());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The choice depends only on subscribeMode and not on viewType, so every row created in
        // one mode gets the same holder class.
        if(subscribeMode){
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_draw_idea_subscribe,viewGroup,false);
            return new DrawIdeaItemAdapter.SubscribeViewHolder(v);
        }else {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_draw_idea, viewGroup, false);
            return new ViewHolder(v);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View itemRoot;
        public MaskImageView headImage;
        public TextView titleText;
        public TextView subTitleText;
        public TextView activityText;
        public TextView worksText;
        public TextView membersText;
        public TextView keywordText;
        public TextView ownerText;
        public TextView keywordLabel;

        public View rootLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            itemRoot = itemView;
            rootLayout = itemView.findViewById(R.id.ll_root);
            headImage = itemRoot.findViewById(R.id.img_head);
            titleText = itemRoot.findViewById(R.id.tv_title);
            subTitleText = itemRoot.findViewById(R.id.tv_subTitle);
            activityText = itemRoot.findViewById(R.id.tv_activity);
            worksText = itemRoot.findViewById(R.id.tv_works);
            // The member count view is looked up under the rv_members id.
            membersText = itemRoot.findViewById(R.id.rv_members);
            ownerText = itemRoot.findViewById(R.id.tv_owner);
            keywordText = itemRoot.findViewById(R.id.tv_keyword);
            keywordLabel = itemRoot.findViewById(R.id.keyword);

            // The subtitle hint is a fixed decrypted string, shown whenever the content text is
            // empty.
            subTitleText.setHint(StringCipher.decrypt("Xk9A"));
        }
    }

    public class SubscribeViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout dataView;
        public MaskImageView headImage;
        public TextView titleText;
        public TextView auditStatusText;

        public SubscribeViewHolder(View itemView) {
            super(itemView);
            dataView = itemView.findViewById(R.id.data_view);
            headImage = itemView.findViewById(R.id.img_head);
            titleText = itemView.findViewById(R.id.tv_title);
            auditStatusText = itemView.findViewById(R.id.tv_audit_status);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns true to consume a long press on ll_root even when no listener is set; other
        // views return false so the event passes on.
        if(v.getId() == R.id.ll_root){
            DrawIdea idea = (DrawIdea) v.getTag();
            if(idea != null && actionListener != null){
                actionListener.onIdeaLongClick(idea);
            }
            return true;
        }
        return false;
    }

    /**
     * Callbacks come only for non-null ideas taken from the row's tag.
     */
    public interface OnIdeaActionListener{
        void onIdeaClick(DrawIdea idea);
        void onIdeaLongClick(DrawIdea idea);
    }
}
