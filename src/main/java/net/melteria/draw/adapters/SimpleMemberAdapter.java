/*
 * Binds a list of users, some of which may be groups, into rows with an avatar, name, level icon
 * and badge. Group entries get a click handler that goes through GroupClickListener and, when
 * approval is required, the wallet helper created here; other users open their user center. Each
 * row's root carries the bound entry as its tag and shares one click listener set from outside, so
 * that listener can read which entry was tapped.
 */
package net.melteria.draw.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import net.melteria.draw.R;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.model.result.user.SimpleGroupInfo;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.LevelUtils;
import net.melteria.draw.utils.VipUtils;
import net.melteria.draw.utils.WalletPayHelper;
import net.melteria.draw.view.CircleCropTransform;

import com.bumptech.glide.request.RequestOptions;

import app.collect.UserActions;

public class SimpleMemberAdapter extends BaseAdapter<BaseUser, RecyclerView.ViewHolder> {
    private View.OnClickListener clickListener3;
    private boolean hideLevel = false;

    public SimpleMemberAdapter(Context context) {
        super(context);
        // Created once per adapter so GroupClickListener can reach it through the package-visible
        // field below.
        memberDialogHelper = new WalletPayHelper(context);
    }

    /**
     * Defaults to true, so group taps go through the wallet helper unless a caller turns this off.
     */
    boolean requireApproval = true;
    WalletPayHelper memberDialogHelper;

    public void setRequireApproval(boolean requireApproval) {
        this.requireApproval = requireApproval;
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(View view) {
        return null;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener3 = clickListener;
    }

    public void setHideLevel(boolean hideLevel) {
        this.hideLevel = hideLevel;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fan, parent, false);
        return new MemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MemberViewHolder vh = (MemberViewHolder) holder;

        BaseUser user = items.get(position);
        if (user == null) {
            return;
        }
        // Groups share the BaseUser slot, and the instanceof check picks group behaviour. Holders
        // are recycled, so each branch resets the badge visibility and avatar listener that a
        // previous row may have set.
        if (user instanceof SimpleGroupInfo) {
            SimpleGroupInfo groupInfo = (SimpleGroupInfo) user;
            vh.avatarView.setOnClickListener(new SimpleMemberAdapter$GroupClickListener(this, groupInfo));
            // Clears compound drawables, such as the icon the user branch sets through VipUtils,
            // that a recycled row left on the name.
            vh.nameView.setCompoundDrawables(null, null, null, null);
            vh.vipView.setVisibility(View.GONE);
            vh.root.setTag(user);
        } else {
            vh.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserActions.openUserCenter(context, user.getId());
                }
            });
            VipUtils.setVipIconOnText(vh.nameView, user.getVipId());
            // The certification value picks the badge state: 0 or less hides it, 1 shows it
            // selected, and any other positive value, such as 2, shows it unselected.
            if (user.getCertificationSig() > 0) {
                vh.vipView.setVisibility(View.VISIBLE);
                vh.vipView.setSelected(user.getCertificationSig() == 1);
            } else {
                vh.vipView.setVisibility(View.GONE);
            }
            vh.root.setTag(user);
        }
        String avatar = user.getAvatar();
        String name = user.getRealName();
        // The level icon is loaded only inside this block, so a user without an avatar keeps
        // whatever level image the recycled view last showed.
        if (avatar != null) {
            try {
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.small_default_head)
                        .error(R.drawable.small_default_head)
                        .transform(new CircleCropTransform());
                // The avatar bypasses the disk cache, and a failed load shows the default head.
                GlideUtil.with(context)
                        .load(avatar)
                        .apply(requestOptions)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(vh.avatarView);
                if (!hideLevel) {
                    GlideUtil.with(context)
                            .load(LevelUtils.getLevelIcon(user.getLevel()))
                            .apply(requestOptions)
                            .into(vh.levelView);
                }
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
        }
        // A null name leaves the text the recycled view already had.
        if (name != null) {
            vh.nameView.setText(name);
        }
        // Set on every bind after the tag, so the external listener sees this row's entry through
        // getTag.
        vh.root.setOnClickListener(clickListener3);
        // Applied even when no avatar was loaded, so hideLevel always decides whether the level
        // view shows.
        vh.levelView.setVisibility(hideLevel ? View.GONE : View.VISIBLE);
    }

    public class MemberViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public ImageView avatarView;
        public ImageView levelView;
        public View vipView;
        public TextView levelText;
        public TextView nameView;
        private AppCompatImageView focusButton;

        public MemberViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            avatarView = (ImageView) itemView.findViewById(R.id.dynamic_userIcon);
            levelView = (ImageView) itemView.findViewById(R.id.member_real_level);
            vipView = itemView.findViewById(R.id.user_vip);
            levelText = (TextView) itemView.findViewById(R.id.tv_level);
            nameView = (TextView) itemView.findViewById(R.id.textView_name);
            focusButton = (AppCompatImageView) itemView.findViewById(R.id.button_focus);
            // The follow button in the layout is always hidden for these rows.
            focusButton.setVisibility(View.GONE);
        }
    }
}
