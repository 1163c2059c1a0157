/*
 * Fills each row of a ranked gift list from a WalletGiftBean.DataBean, taken from the inherited
 * items list by position. The base adapter is given the item_wallet_gift layout and gets its
 * holders from createViewHolder. Binding loads a circle-cropped avatar, writes a 1-based rank,
 * builds the display name from the bean's real name and an alias looked up by id, and sets the VIP
 * and certification icons and the cost amount. The head layout carries the bean as its tag and is
 * wired through applyClickListener, so a click can tell which row was tapped.
 */
package net.melteria.draw.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.melteria.draw.R;
import net.melteria.draw.net.bean.WalletGiftBean;
import net.melteria.draw.utils.AliasManager;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.VipUtils;
import net.melteria.draw.view.CircleCropTransform;

import com.bumptech.glide.request.RequestOptions;

import app.crypto.StringCipher;

public class WalletGiftItemAdapter extends BaseAdapter<WalletGiftBean.DataBean, WalletGiftItemAdapter.ViewHolder> {
    /**
     * Built once and shared by every row, so each avatar shows small_default_head while loading
     * and also when the load fails.
     */
    private RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.small_default_head)
                                                                          .error(R.drawable.small_default_head).centerCrop()
                                                                          .transform(new CircleCropTransform());//加圆
    public WalletGiftItemAdapter(Context context) {
        super(context, R.layout.item_wallet_gift);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // A null entry returns before any view is touched.
        WalletGiftBean.DataBean bean = items.get(position);
        if (bean == null) {
            return;
        }
        //头像
        try {
            // GlideException is caught and printed so that a failed avatar load does not stop the
            // rest of the row from binding.
            GlideUtil.with(context).load(bean.getAvatar()).apply(requestOptions).into(holder.avatarView);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
        // The addition runs left to right, so the int sum comes first: position 0 shows "1" and
        // position 4 shows "5".
        holder.numberText.setText(position + 1 + "");
        // Looked up by the bean's id and used only when a real name is present.
        String name = AliasManager.getInstance().getAliasById(bean.getId());
        String showName = bean.getRealName();
        // An empty real name blanks the name even when an alias exists. With both present, the
        // alias sits between two decrypted strings after the real name.
        if (!TextUtils.isEmpty(showName)) {
            if (!TextUtils.isEmpty(name)) {
                showName = showName + StringCipher.decrypt("WA==") + name + StringCipher.decrypt("WQ==");
            }
        } else {
            showName = "";
        }
        holder.nameText.setText(showName);//名称
        VipUtils.setVipIconOnText(holder.nameText, bean.getVipId());//vip等级
        // The tag lets the shared click listener recover the bean for this row.
        holder.headLayout.setTag(bean);
        applyClickListener(holder.headLayout);
        // Any positive value shows the icon, but only 1 puts it in the selected state, so 2 is
        // shown unselected.
        if (bean.getCertificationSig() > 0) {//带认证标记审核标识
            holder.vipIcon.setVisibility(View.VISIBLE);
            holder.vipIcon.setSelected(bean.getCertificationSig() == 1);
        } else {
            holder.vipIcon.setVisibility(View.GONE);
        }
        // The cost is shown as its plain string form, with no formatting.
        holder.giftCountText.setText(bean.getCostMoney() + "");//礼物+金额
    }

    @Override
    protected ViewHolder createViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatarView;
        public RelativeLayout headLayout;
        public View vipIcon;
        public TextView levelText;
        public TextView nameText;
        public TextView giftCountText;
        public TextView numberText;
        public View rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            avatarView = itemView.findViewById(R.id.dynamic_userIcon);
            headLayout = itemView.findViewById(R.id.include_head);
            vipIcon = itemView.findViewById(R.id.user_vip);
            levelText = itemView.findViewById(R.id.tv_level);
            nameText = itemView.findViewById(R.id.textView_name);
            giftCountText = itemView.findViewById(R.id.tv_gift_count);
            numberText = itemView.findViewById(R.id.tv_no);
        }
    }
}
