package net.melteria.draw.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.enums.HeadPendantSize;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.model.result.user.TeaUser;
import net.melteria.draw.utils.VipUtils;
import net.melteria.draw.view.HeadPendantView;

import app.collect.UserActions;

import app.crypto.StringCipher;

public class CooperAdapter extends RecyclerView.Adapter<CooperAdapter.CooperViewHolder> implements View.OnClickListener {

    private Context context;
    private ArrayList<TeaUser> users;

    public CooperAdapter(Context context, ArrayList<TeaUser> users) {
        this.context = context;
        this.users = users;
    }

    public static class CooperViewHolder extends RecyclerView.ViewHolder {
        HeadPendantView headView;
        public TextView nickText;
        public TextView lineCountText;

        public CooperViewHolder(View view) {
            super(view);
            headView = (HeadPendantView) view.findViewById(R.id.head_layout);
            nickText = (TextView) view.findViewById(R.id.nick);
            lineCountText = (TextView) view.findViewById(R.id.line_count_tv);
        }
    }

    @NonNull
    @Override
    public CooperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.tea_work_player_item, parent, false);
        CooperViewHolder viewHolder = new CooperViewHolder(view);
        viewHolder.headView.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CooperViewHolder holder, int position) {
        TeaUser user = users.get(position);
        holder.headView.setData(user, user.getHeadBox(), HeadPendantSize.SMALL, true, 3);
        holder.nickText.setText(TextUtils.isEmpty(user.getNick()) ? "" : user.getNick());
        VipUtils.setVipIconOnText(holder.nickText, user.getVipId());
        holder.lineCountText.setText(user.getPaintCount() + StringCipher.decrypt("l836"));
        holder.headView.setTag(user);
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.head_layout:
                BaseUser u = (TeaUser) v.getTag();
                if (u != null) {
                    UserActions.openUserCenter(context, u.getId());
                }
                break;
        }
    }
}
