package net.melteria.draw.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.paint.model.WebSocketDataEntity;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.view.CircleCropTransform;

import com.bumptech.glide.request.RequestOptions;

import app.collect.UserActions;

public class RoomInfoDetailMemberAdapter extends RecyclerView.Adapter<RoomInfoDetailMemberAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<WebSocketDataEntity.Member> members;

    public RoomInfoDetailMemberAdapter(Context context) {
        this.context = context;
    }

    public void setMembers(ArrayList<WebSocketDataEntity.Member> members) {
        this.members = members;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_topic_detail_member, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        WebSocketDataEntity.Member member = members.get(position);
        if (member != null) {
            try {
                final RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.small_default_head)
                        .error(R.drawable.small_default_head)
                        .dontAnimate()
                        .transform(new CircleCropTransform());

                GlideUtil.with(context)
                        .load(member.getAvatar())
                        .apply(requestOptions)
                        .into(holder.avatarView);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
            holder.nameView.setText(member.getNick());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserActions.openUserCenter(context, member.getMemberId());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return members == null ? 0 : members.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public View view;
        TextView nameView;
        ImageView avatarView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            this.view = itemView;
            nameView = itemView.findViewById(R.id.tv_name);
            avatarView = itemView.findViewById(R.id.iv_head);
        }
    }
}
