/*
 * Backs the chat list of a paint room, where each row is bound by its own message through
 * bindPaintContent. The adapter supplies the sender's nick, the voice click listener and the
 * playing position. Messages live in one list that callers add to, insert into and remove from.
 * Those methods do not notify, so the caller must refresh afterwards, while setPlayers and
 * setPlayingPosition rebind the whole list. Room data from setRoomInitData is read when the notice
 * is tapped.
 */
package net.melteria.draw.paint.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.activities.MPRoomInfoActivity;
import net.melteria.draw.im.model.BaseChatMessage;
import net.melteria.draw.paint.model.WebSocketDataEntity;
import net.melteria.draw.utils.ThemeHelper;
import theme.DrawableFactory;

public class PaintChatAdapter extends RecyclerView.Adapter<PaintChatAdapter.PaintChatViewHolder> {
    private Context context;
    private List<BaseChatMessage> messages=new ArrayList<>();

    private ArrayList<RoomPlayer> playerList;
    private View.OnClickListener voiceClickListener;
    private int playingPosition;
    private WebSocketDataEntity.RoomInitData roomInitData;

    public PaintChatAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends without notifying, as do insertMessage and removeMessage, so the caller must report
     * the change to RecyclerView.
     */
    public void addMessage(BaseChatMessage message){
        messages.add(message);
    }

    public void insertMessage(int position,BaseChatMessage message){
        messages.add(position,message);
    }

    public BaseChatMessage getMessage(int position){
        return messages.get(position);
    }

    public List<BaseChatMessage> getMessages() {
        // Returns the backing list itself, so changes made through it change what the adapter
        // shows.
        return messages;
    }

    @Override
    public void onBindViewHolder(@NonNull PaintChatViewHolder holder, int position) {
        // The message is kept on the send-error view so a handler on that view can find which
        // message its row holds.
        holder.sendError.setTag(messages.get(position));
        String userNick="";
        // Scans the players in order for the first id equal to the message's sender. With no
        // player list or no match, the nick stays empty.
        if(playerList!=null){
            for (RoomPlayer player : playerList) {
                if(player.id.equals(messages.get(position).getSender())){
                    userNick=player.nick;
                    break;
                }
            }
        }

        // Hidden at the start of each bind because holders are reused. The click listener reads
        // roomInitData only when tapped, so a later setRoomInitData still takes effect.
        holder.roomNoticeView.setVisibility(View.GONE);
        holder.roomNoticeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MPRoomInfoActivity.start(context,roomInitData);
            }
        });
        BaseChatMessage baseChatMessage=messages.get(position);
        // The message itself fills the holder's views and decides which of them it uses.
        baseChatMessage.bindPaintContent(holder,context,voiceClickListener,playingPosition,userNick);
    }

    @NonNull
    @Override
    public PaintChatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.piant_chat_item,parent,false);
        return new PaintChatViewHolder(view);
    }

    public void removeMessage(BaseChatMessage message) {
        if(messages!=null&&message!=null){
            messages.remove(message);
        }
    }

    @Override
    public int getItemCount() {
        return messages==null?0:messages.size();
    }

    public void setPlayers(ArrayList<RoomPlayer> playerList) {
        this.playerList = playerList;
        // The nicks shown beside messages depend on this list, so every row is rebound.
        notifyDataSetChanged();
    }

    public void setVoiceClickListener(View.OnClickListener voiceClickListener) {
        this.voiceClickListener = voiceClickListener;
    }

    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
        // Full rebind so that both the row that was playing and the new one redraw.
        notifyDataSetChanged();
    }

    public void setRoomInitData(WebSocketDataEntity.RoomInitData roomInitData) {
        this.roomInitData = roomInitData;
    }

    public class PaintChatViewHolder extends RecyclerView.ViewHolder{
        public TextView text;
        public View voiceLayout;
        public View voiceBg;
        public TextView voiceLength;
        public ImageView voiceIcon;
        public View sending;
        public View sendError;
        public View roomNoticeView;
        public TextView noticeText;
        public PaintChatViewHolder(View itemView) {
            super(itemView);
            text=itemView.findViewById(R.id.text);
            voiceLayout=itemView.findViewById(R.id.voice_layout);
            voiceBg=itemView.findViewById(R.id.voice_bg);
            // The voice bubble background is built once per holder, with corner value 3 and the
            // accent colour.
            voiceBg.setBackground(DrawableFactory.roundRectStateDrawable(context,3, ThemeHelper.getAccentColor(context)));
            voiceIcon=itemView.findViewById(R.id.voice_iv);
            voiceLength=itemView.findViewById(R.id.voice_len);
            sending=itemView.findViewById(R.id.sending);
            sendError=itemView.findViewById(R.id.sendError);
            roomNoticeView=itemView.findViewById(R.id.room_notice_view);
            noticeText=itemView.findViewById(R.id.tv_notice);
        }
    }

    /** A player of the room: the chat shows the player's nick beside each message. */
    public static class RoomPlayer {
        public String id;
        public String nick;
    }
}
