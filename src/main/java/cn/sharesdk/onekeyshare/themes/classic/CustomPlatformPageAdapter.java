/*
 * Binds a list of BaseCustomerLogo entries into horizontal share_item cells. Each cell gets an
 * icon, a label, a round background and a tag holding the CustomerLogo or Platform it shows, and
 * the page's shared click listener uses that tag to decide what to do. The default background
 * colour comes from a theme attribute, and the default icon tint depends on the app's night
 * preference.
 */
package cn.sharesdk.onekeyshare.themes.classic;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.BaseCustomerLogo;
import cn.sharesdk.onekeyshare.CustomerLogo;

import com.mob.tools.utils.ResHelper;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.ScreenUtils;

import theme.DrawableFactory;
import theme.ThemeUtils;

public class CustomPlatformPageAdapter extends RecyclerView.Adapter<CustomPlatformPageAdapter.ViewHolder> {
    private ArrayList<BaseCustomerLogo> mData;
    private Context mContext;
    private View.OnClickListener mClickListener;
    private int defaultBgColor = -1;
    private int defaultTintColor = -1;
    private int padding;
    private int mType;

    public CustomPlatformPageAdapter(Context context, ArrayList<BaseCustomerLogo> data, View.OnClickListener clickListener, int type) {
        this.mContext = context;
        this.mData = data;
        this.mClickListener = clickListener;
        this.mType = type;

        // Per-item colours fall back to these defaults through getBgColor and getTintColor in
        // onBindViewHolder.
        defaultBgColor = ThemeUtils.resolveContextAttr(context, R.attr.share_item_bg_color).data;
        defaultTintColor = Color.parseColor(AppPreferences.isUserSettingOn() ? "#DDDDDD" : "#39393B");

        padding = ScreenUtils.dpToPx(16);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public CustomPlatformPageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.share_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Ids equal positions, which matches the stable-ids setting the page uses as long as the list
     * does not change after binding.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(CustomPlatformPageAdapter.ViewHolder holder, int position) {

        BaseCustomerLogo item = mData.get(position);
        int bgColor = item.getBgColor(defaultBgColor);
        int tintColor = item.getTintColor(defaultTintColor);

        if (item.getCustomerLogo() != null) {
            CustomerLogo customerLogo = item.getCustomerLogo();
            holder.labelTv.setText(customerLogo.label);
            holder.iconIv.setImageBitmap(customerLogo.logo);
            ThemeUtils.tintImageView(holder.iconIv, tintColor);
            if (customerLogo.textColor != 0) {
                holder.labelTv.setTextColor(customerLogo.textColor);
            }
            holder.rootView.setTag(customerLogo);
        } else if (item.getPlatform() != null) {
            Platform platform = item.getPlatform();
            // Resources are found by name from the lower-cased platform name. For example, a
            // platform named "Wechat" looks up "ssdk_oks_classic_wechat" and "ssdk_wechat". A
            // missing resource gives 0, which clears the icon or blanks the label so that a
            // recycled cell shows nothing stale.
            String platformName = platform.getName().toLowerCase();
            // 资源ID
            int bitmapRes = ResHelper.getBitmapRes(mContext, "ssdk_oks_classic_" + platformName);
            if (bitmapRes > 0) {
                holder.iconIv.setImageResource(bitmapRes);
            } else {
                holder.iconIv.setImageBitmap(null);
            }
            // 名称ID
            int ssdkName = ResHelper.getStringRes(mContext, "ssdk_" + platformName);
            if (ssdkName > 0) {
                holder.labelTv.setText(ssdkName);
            } else {
                holder.labelTv.setText("");
            }
            holder.rootView.setTag(platform);
        }

        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        //item宽
        if (position == mData.size() - 1) {
            params.width = ScreenUtils.dpToPx(82);
            //内间距
            holder.itemView.setPadding(padding, padding, padding, padding);
        } else {
            params.width = ScreenUtils.dpToPx(66);
            //内间距
            holder.itemView.setPadding(padding, padding, 0, padding);
        }

        holder.image_bg.setImageDrawable(DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(25), bgColor));

    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iconIv;
        TextView labelTv;
        View rootView, share_img_parent;
        ImageView image_bg;

        public ViewHolder(View view) {
            super(view);

            rootView = view;
            iconIv = (ImageView) view.findViewById(R.id.share_img);
            labelTv = (TextView) view.findViewById(R.id.share_tv);
            image_bg = (ImageView) view.findViewById(R.id.image_bg);
            share_img_parent = view.findViewById(R.id.share_img_parent);
            // The listener is attached once per created view; the tag is reset on each bind, so a
            // recycled view dispatches for its current item.
            view.setOnClickListener(mClickListener);
        }
    }
}
