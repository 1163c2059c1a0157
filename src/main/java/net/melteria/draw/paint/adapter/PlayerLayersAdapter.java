/*
 * Lists room members in a RecyclerView, each row tied to a drawing layer. A row shows the layer's
 * visibility toggle, the member's avatar and nick, online flags and a control icon. The layer is
 * looked up in layerMap by the member's layer id, and the row matching selectedLayerId gets the
 * accent nick colour. One click listener serves the row, the toggle and the control icon, each
 * tagged with the member, and it must be set before holders are created. Control icons appear only
 * when myMemberId matches the signed-in user.
 */
package net.melteria.draw.paint.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import util.common.DensityUtil;
import com.bumptech.glide.request.RequestOptions;
import layer.Layer;
import net.melteria.draw.DrawApplication;
import net.melteria.draw.R;
import net.melteria.draw.paint.model.WebSocketDataEntity;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.view.MemberControlChecker;
import app.state.AppState;
import theme.DrawableFactory;
import theme.ThemeUtils;
import transform.AvatarTransformation;

public class PlayerLayersAdapter extends RecyclerView.Adapter<PlayerLayersAdapter.PlayerLayersViewHolder> {
    private ArrayList<WebSocketDataEntity.Member> members;
    private SparseArray<Layer> layerMap;
    private Context context;
    private View.OnClickListener itemClickListener;
    private int selectedLayerId;
    private int selectedTextColor;
    private int itemTextColor;
    private int offlineTextColor;
    private int myMemberId;
    private MemberControlChecker controlChecker;
    private Drawable controlOnIcon;
    private Drawable controlOffIcon;
    private RequestOptions avatarOptions;

    public PlayerLayersAdapter(Context context,ArrayList<WebSocketDataEntity.Member> members,SparseArray<Layer> layerMap,
                               int selectedLayerId,int myMemberId,
                               MemberControlChecker controlChecker){
        this.context=context;
        this.members=members;
        this.layerMap=layerMap;
        this.selectedLayerId=selectedLayerId;
        this.selectedTextColor=ThemeHelper.getAccentColor(context);
        this.itemTextColor= ThemeUtils.resolveContextAttr(context,R.attr.item_text_color).data;
        this.offlineTextColor=ThemeUtils.resolveContextAttr(context,R.attr.time_text_color).data;
        this.myMemberId=myMemberId;
        this.controlChecker=controlChecker;
        // Both control icons are tinted once here: the accent colour for members in control, the
        // time_text_color attribute for the rest.
        this.controlOnIcon=ThemeUtils.tintDrawable(context,R.mipmap.control_flag1,ThemeHelper.getAccentColor(this.context));
        this.controlOffIcon=ThemeUtils.tintDrawable(context,R.mipmap.control_flag,ThemeUtils.resolveContextAttr(this.context,R.attr.time_text_color).data);
        avatarOptions=new RequestOptions().placeholder(R.drawable.small_default_head)
                .error(R.drawable.small_default_head)
                .centerCrop().transform(new AvatarTransformation(0.15f));
    }

    /**
     * Must be called before RecyclerView creates holders, since the listener is attached only in
     * onCreateViewHolder.
     */
    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull PlayerLayersViewHolder holder, int position) {
        WebSocketDataEntity.Member member=members.get(position);
        if(layerMap!=null){
            // A member with no layer in the map leaves the toggle's selected state as the reused
            // holder had it.
            Layer layer= layerMap.get(member.getLayerId());
            if(layer!=null){
                holder.hideShow.setSelected(layer.isVisible());
            }
        }
        boolean isNoBody;
        // A tcpStatus of 1 counts as online, and an online member other than myMemberId shows no
        // flag. Any other status shows the offline flag and the transformed avatar. Only
        // myMemberId's row, when online, shows the owner flag.
        if(member.getTcpStatus()==1 && member.getMemberId()!=myMemberId){
            holder.flag.setVisibility(View.GONE);
            isNoBody=false;
        }else{
            holder.flag.setVisibility(View.VISIBLE);
            if (member.getTcpStatus()!=1) {//处于离线状态时
                holder.offlineFlag.setVisibility(View.VISIBLE);
                holder.ownerFlag.setVisibility(View.GONE);
                isNoBody=true;
            }else{//我是房主
                holder.offlineFlag.setVisibility(View.GONE);
                holder.ownerFlag.setVisibility(View.VISIBLE);
                isNoBody=false;
            }
        }
        //头像
        try {
            GlideUtil.with(context).load(member.getAvatar())
                    .apply(isNoBody?avatarOptions:DrawApplication.defaultImageOptions).into(holder.head);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
        // A null or empty nick falls back to the mp_layer_no_player format filled with the layer
        // id.
        holder.nick.setText(TextUtils.isEmpty(member.getNick())?String.format(ResourceHelper.getString(R.string.mp_layer_no_player),member.getLayerId()):member.getNick());
        // The selected colour comes before the offline colour, so a selected offline member is
        // still drawn in the accent colour.
        if(selectedLayerId== member.getLayerId()){
            holder.nick.setTextColor(selectedTextColor);
        }else{
            holder.nick.setTextColor(isNoBody?offlineTextColor:itemTextColor);
        }
        // The same member tag on all three clickable views lets the shared listener act on that
        // member, telling the tapped view apart by the view itself.
        holder.hideShow.setTag(member);
        holder.itemView.setTag(member);
        holder.controlFlag.setTag(member);
        // Control icons show only when the signed-in user is myMemberId, and never on that user's
        // own row. With myMemberId 7 and user 7, member 9 gets controlOnIcon when the checker
        // reports it in 7's control. If the signed-in user is 5, every icon is hidden.
        if(AppState.currentUser.getId()==myMemberId){
            if(member.getMemberId()==AppState.currentUser.getId()){
                holder.controlFlag.setVisibility(View.GONE);
            }else{
                holder.controlFlag.setVisibility(View.VISIBLE);
                holder.controlFlag.setImageDrawable(controlChecker.isInMyControl(member)?controlOnIcon:controlOffIcon);
            }
        }else{
            holder.controlFlag.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public PlayerLayersViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.player_layers_item,null);
        PlayerLayersViewHolder holder=new PlayerLayersViewHolder(view);
        // Listeners are attached once per holder here, so a listener set after holders exist never
        // reaches them.
        holder.itemView.setOnClickListener(itemClickListener);
        holder.hideShow.setOnClickListener(itemClickListener);
        holder.controlFlag.setOnClickListener(itemClickListener);
        return holder;
    }

    @Override
    public int getItemCount() {
        return members==null?0:members.size();
    }

    public class PlayerLayersViewHolder extends RecyclerView.ViewHolder{
        private ImageView hideShow;
        private ImageView head;
        private TextView nick;
        public View flag;
        public View ownerFlag;
        public View offlineFlag;
        public ImageView controlFlag;

        public PlayerLayersViewHolder(View itemView) {
            super(itemView);
            hideShow=itemView.findViewById(R.id.hide_show);
            head=itemView.findViewById(R.id.head);
            nick=itemView.findViewById(R.id.nick);
            flag=itemView.findViewById(R.id.flag);
            ownerFlag=itemView.findViewById(R.id.owner_flag);
            offlineFlag=itemView.findViewById(R.id.offline_flag);
            controlFlag=itemView.findViewById(R.id.control_flag);
            // The flag background is a rounded solid shape with a 3dp radius, in the theme's
            // item_clor colour.
            flag.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dp2px(3), ThemeUtils.resolveContextAttr(context, R.attr.item_clor).data));
        }
    }
}
