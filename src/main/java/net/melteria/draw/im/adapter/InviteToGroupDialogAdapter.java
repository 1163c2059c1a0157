/*
 * Shows a list of users as round avatar images in a RecyclerView, one item per user. Each holder
 * registers its avatar view with one theme builder that the adapter shares and creates lazily by
 * casting the context to Activity, so the adapter needs an Activity context. Binding loads the
 * user's avatar through GlideUtil with a circle crop, using a default head image while loading and
 * on error.
 */
package net.melteria.draw.im.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.theme.ThemeSwitcher;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.view.CircleCropTransform;
import net.melteria.draw.view.MaskImageView;

import com.bumptech.glide.request.RequestOptions;

public class InviteToGroupDialogAdapter extends RecyclerView.Adapter<InviteToGroupDialogAdapter.MyViewHolder> {

    private List<BaseUser> users = new ArrayList<>();
    private Context context;
    private ThemeSwitcher.ThemeBuilder themeHelper;

    public InviteToGroupDialogAdapter(Context context, List<BaseUser> users) {
        this.context = context;
        // The given list replaces the empty default and may be null, which getItemCount treats as
        // zero items.
        this.users = users;
    }
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        BaseUser user = users.get(position);
        try {

            // dontAnimate stops a fade when a recycled row swaps from its old image to the new
            // one.
            RequestOptions options = new RequestOptions().dontAnimate().placeholder(R.mipmap.default_head_image).error(R.mipmap.default_head_image)
                    .transform(new CircleCropTransform());

            GlideUtil.with(context).load(user.getAvatar()).apply(options).into(holder.avatarView);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        View view = LayoutInflater.from(context).inflate(R.layout.item_invite_to_group_dialog, parent, false);

        return new MyViewHolder(view);

    }

    @Override
    public int getItemCount() {
        return users != null ? users.size() : 0;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        MaskImageView avatarView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.maskIV);

            // Only the first holder builds the theme builder; later holders reuse it, so every
            // avatar view the adapter creates joins the same builder.
            if (themeHelper == null) {
                themeHelper = new ThemeSwitcher.ThemeBuilder((Activity) context);
            }

            themeHelper.addMaskImageView(avatarView);
        }
    }

}
