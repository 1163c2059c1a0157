/*
 * Shows a list of members as rows with avatar, nickname, certification badge and a follow button,
 * and handles taps on those rows. onBindViewHolder stores each member as a view tag on the button,
 * the avatar and the row root, and onClick reads that tag back to act on the member. In a normal
 * list the button follows or unfollows through toggleFollow, which flips the member's isFollow
 * code, posts an IntTriple event and redraws the row. In the special list the button asks for
 * confirmation, and removeMember then drops the row and posts an IndexFlag event. Taps on the row
 * itself go to the listener given to the constructor.
 */
package net.melteria.draw.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tendcloud.tenddata.TalkingDataSDK;

import java.util.HashMap;
import java.util.Map;

import net.melteria.draw.R;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.SearchMemberBean;
import net.melteria.draw.net.bean.TopicBean;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.CircleCropTransform;

import com.bumptech.glide.request.RequestOptions;

import app.collect.LoginGuard;

import app.collect.UserActions;

import app.state.AppState;

import app.event.IntTriple;
import app.event.IndexFlag;

import theme.ThemeUtils;

import app.event.EventDispatcher;

import app.crypto.StringCipher;

/**
 * The adapter is itself the click listener for the follow button and the avatar of every row,
 * while clickListener2 handles taps on the row root.
 */
public class SearchMembersAdapter extends BaseAdapter<SearchMemberBean.DataBean,SearchMembersAdapter.MemberViewHolder> implements View.OnClickListener{
    /**
     * When false, the follow button is hidden in every row, overriding both the current-user rule
     * and the special-list rule in onBindViewHolder.
     */
    private boolean showFocusButton;
    /**
     * Turns the follow button into a remove control: it shows unblackIcon, and a tap opens a
     * confirmation dialog that leads to removeMember.
     */
    private boolean isSpecialList;
    /**
     * Listener for the whole row, attached in MemberViewHolder's constructor; it can read the
     * DataBean stored as the root view's plain tag.
     */
    private View.OnClickListener clickListener2;
    private Drawable unblackIcon;
    /**
     * Only checked for null in onClick, where it picks which value is sent with the follow and
     * unfollow analytics events.
     */
    private TopicBean.DataBean topic;

    public SearchMembersAdapter(Context context, View.OnClickListener clickListener, boolean showFocusButton, boolean isSpecialList) {
        super(context, R.layout.item_topic_member_cell);
        this.clickListener2 = clickListener;
        this.showFocusButton = showFocusButton;
        this.isSpecialList = isSpecialList;
        // Tinted with the theme's normal_text_color so it follows the current theme; its bounds
        // are set once to the intrinsic size, and the one instance is reused for every row.
        this.unblackIcon = ThemeUtils.tintDrawable(this.context, R.drawable.unblack, ThemeUtils.resolveContextAttr(this.context, R.attr.normal_text_color).data);
        this.unblackIcon.setBounds(0, 0, this.unblackIcon.getIntrinsicWidth(), this.unblackIcon.getIntrinsicHeight());
    }

    /**
     * followStatus is the request passed to UserActions.runWithConfirm: onClick passes 0 to
     * unfollow and 1 to follow. The bean and the row are changed only inside onSuccess, so a
     * failed action leaves the shown state as it was.
     */
    private void toggleFollow(final SearchMemberBean.DataBean member, final int followStatus) {
        UserActions.runWithConfirm(this.context, followStatus, AppState.currentUser.getId(), member.getId(), new UserActions.ActionCallback() {
            @Override
            public int onSuccess() {
                int status = followStatus;
                // Flips the stored state within pairs 0↔1 and 2↔3. For example, a stored 0 becomes
                // 1, and a stored 1 becomes 0. Any value outside 0..3 becomes followStatus.
                if (member.getIsFollow() == 0) {
                    status = 1;
                } else if (member.getIsFollow() == 1) {
                    status = 0;
                } else if (member.getIsFollow() == 2) {
                    status = 3;
                } else if (member.getIsFollow() == 3) {
                    status = 2;
                }
                member.setIsFollow(status);
                // Looks up the row by the bean instance so that only that row is redrawn.
                int foundIndex = items.indexOf(member);
                // Other listeners get the member id and its new follow code through this event.
                EventDispatcher.getInstance().post(new IntTriple(member.getId(), status));
                notifyItemChanged(foundIndex);
                // Returns -1 for an unfollow request (followStatus 0) and 1 for a follow request.
                return followStatus < 1 ? -1 : 1;
            }

            @Override
            public void onError(String msg) {
                ToastHelper.show(msg, ToastHelper.ToastType.ERROR);
            }
        });
    }


    /**
     * Calls UserActions.updateRecord with 0 for this member; the row leaves the adapter only in
     * the success callback.
     */
    private void removeMember(final SearchMemberBean.DataBean member) {
        UserActions.updateRecord(this.context, member.getId(), 0, new UserActions.ActionCallback() {
            @Override
            public int onSuccess() {
                int foundIndex = items.indexOf(member);
                if (foundIndex >= 0) {
                    items.remove(member);
                    notifyItemRemoved(foundIndex);
                }
                // The removal event below is posted even when the member is no longer listed here,
                // so other screens drop the member.
                EventDispatcher.getInstance().post(new IndexFlag(member.getId(), true));
                ToastHelper.show(StringCipher.decrypt("lvLjgNzsh+H+kevv"), ToastHelper.ToastType.SUCCESS);
                return 0;
            }

            @Override
            public void onError(String msg) {
                ToastHelper.show(msg, ToastHelper.ToastType.ERROR);
            }
        });
    }

    @Override
    public void onBindViewHolder(SearchMembersAdapter.MemberViewHolder holder, int position) {
        SearchMemberBean.DataBean data = this.items.get(position);
        try {
            // Avatars load with a circle crop, with a default head image as placeholder and
            // without the load animation.
            RequestOptions option = new RequestOptions()
                    .placeholder(R.drawable.small_default_head).dontAnimate()
                    .transform(new CircleCropTransform());
            GlideUtil.with(this.context).load(data.getAvatar()).apply(option).into(holder.avatar);
        } catch (GlideUtil.GlideException e) {
            // A Glide failure is only logged, and the rest of the row is still bound.
            e.printStackTrace();
        }

        if(!TextUtils.isEmpty(data.getNick())){
            holder.nameText.setText(data.getNick());
        }
        // Stored under the button_focus key so onClick can tell which member the tapped button
        // belongs to; the avatar uses its own key below, and the root uses the plain tag.
        holder.focusButton.setTag(R.id.button_focus, this.items.get(position));
        holder.focusButton.setOnClickListener(this);
        // The signed-in user gets no follow button on their own row.
        if (AppState.currentUser.getId() == data.getId()) {
            holder.focusButton.setVisibility(View.GONE);
        } else {
            holder.focusButton.setVisibility(View.VISIBLE);
            if (this.isSpecialList) {
                holder.focusButton.setImageDrawable(this.unblackIcon);
            } else {
                // The isFollow code becomes the drawable's level, so the drawable decides which
                // image each code shows; for example, isFollow 2 sets level 2.
                holder.focusButton.getDrawable().setLevel(data.getIsFollow());
            }
        }
        // This check comes after the rules above, so an adapter built with showFocusButton false
        // hides the button in every row.
        if (!this.showFocusButton) {
            holder.focusButton.setVisibility(View.GONE);
        }
        holder.avatar.setTag(R.id.dynamic_userIcon, data);
        holder.avatar.setOnClickListener(this);
        // The badge shows for any certificationSig above 0. It is selected only for 1, so a value
        // of 2 shows the unselected state.
        if (data.getCertificationSig() > 0) {
            holder.vipBadge.setVisibility(View.VISIBLE);
            holder.vipBadge.setSelected(data.getCertificationSig() == 1);
        } else {
            holder.vipBadge.setVisibility(View.GONE);
        }
        holder.root.setTag(data);
    }


    @Override
    protected MemberViewHolder createViewHolder(View itemView) {
        return new MemberViewHolder(itemView);
    }

    /**
     * Dispatches on the id of the tapped view; both cases return early when the view carries no
     * member tag.
     */
    @Override
    public void onClick(View v) {
        SearchMemberBean.DataBean member;
        switch (v.getId()) {
            case R.id.button_focus:
                // The cast requires the context to be an Activity; when requireLogin returns true,
                // the tap is dropped.
                if(LoginGuard.requireLogin((Activity)this.context)) return;
                if ((member = (SearchMemberBean.DataBean)v.getTag(R.id.button_focus)) == null) {
                    return;
                }
                if (this.isSpecialList) {
                    final SearchMemberBean.DataBean target = member;
                    // Removal needs confirmation: only the sure button calls removeMember, and
                    // cancel just closes the dialog.
                    new CommonDialog.Builder(this.context)
                            .setTitle(R.string.warning)
                            .setMessage(R.string.un_special_list_hint)
                            .setCancelButton(R.string.cancel, null)
                            .setSureButton(R.string.sure, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    removeMember(target);
                                }
                            }).create().show();
                    return;
                } else {
                    // The map key and the event name are the same string, and the map value
                    // differs only by whether topic is null.
                    Map<String, Object> map = new HashMap<>();
                  // An isFollow of 1 or 2 is treated as followed and goes down the unfollow
                  // path, with 0 passed to toggleFollow.
                  if (member.getIsFollow() == 1 || member.getIsFollow() == 2) {
                        toggleFollow(member, 0);
                        if(topic == null) {
                            map.put(StringCipher.decrypt("BRILFj4FDy8BGA0fBy8CAg0CGw=="), StringCipher.decrypt("l9PngNnth/nyk9XS"));
                            TalkingDataSDK.onEvent(this.context, StringCipher.decrypt("BRILFj4FDy8BGA0fBy8CAg0CGw=="), 0.0, map);
                        }else {
                            map.put(StringCipher.decrypt("BRILFj4FDy8BGA0fBy8CAg0CGw=="), StringCipher.decrypt("l/XVjcPoh+H+kfDoluD9idDD"));
                            TalkingDataSDK.onEvent(this.context, StringCipher.decrypt("BRILFj4FDy8BGA0fBy8CAg0CGw=="), 0.0, map);

                        }
                    } else {
                        toggleFollow(member, 1);
                        if(topic == null) {
                            map.put(StringCipher.decrypt("BRILFj4WDgUCGxYvExwIDQ8="), StringCipher.decrypt("l9PngNnth/nyk9XS"));
                            TalkingDataSDK.onEvent(this.context, StringCipher.decrypt("BRILFj4WDgUCGxYvExwIDQ8="), 0.0, map);
                        }else {
                            map.put(StringCipher.decrypt("BRILFj4WDgUCGxYvExwIDQ8="), StringCipher.decrypt("l/XVjcPoh+H+kfDoluD9idDD"));
                            TalkingDataSDK.onEvent(this.context, StringCipher.decrypt("BRILFj4WDgUCGxYvExwIDQ8="), 0.0, map);
                        }
                    }
                    return;
                }
            // A tap on an avatar opens the user center for the tagged member's id.
            case R.id.dynamic_userIcon:
                if ((member = (SearchMemberBean.DataBean)v.getTag(R.id.dynamic_userIcon)) != null) {
                    UserActions.openUserCenter(this.context, member.getId());
                    return;
                }
        }
    }

    /**
     * Declared non-static so its constructor can reach the adapter's clickListener2.
     */
    public class MemberViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public ImageView avatar;
        public View vipBadge;
        public TextView levelText;
        public TextView nameText;
        public ImageView focusButton;

        public MemberViewHolder(View v) {
            super(v);
            this.root = v;
            this.avatar = v.findViewById(R.id.dynamic_userIcon);
            this.vipBadge = this.root.findViewById(R.id.user_vip);
            this.levelText = this.root.findViewById(R.id.tv_level);
            this.nameText = this.root.findViewById(R.id.textView_name);
            this.focusButton = this.root.findViewById(R.id.button_focus);
            this.root.setOnClickListener(clickListener2);
        }
    }
}
