package net.melteria.draw.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.model.socket.Room;

import app.state.AppState;

import app.event.RoomSlot;

import org.greenrobot.eventbus.EventBus;

public class RoomListAdapter extends RecyclerView.Adapter<RoomListAdapter.RoomViewHolder>
        implements View.OnClickListener {

    private ArrayList<Room> rooms = new ArrayList<>();


    @Override
    public void onBindViewHolder(RoomViewHolder viewHolder, int position) {
        Room room = rooms.get(position);
        viewHolder.view.setTag(room);

        final TextView nameView = viewHolder.nameView;
        nameView.setText(room.getName());
    }

    @Override
    public RoomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Context c = viewGroup.getContext();
        final View view = LayoutInflater.from(c).inflate(R.layout.item_room, viewGroup, false);
        //设置 图片宽 和 高 为正方形
        int itemWidth = (AppState.screenWidth - 20*3) / 2;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
        view.setLayoutParams(params);
        view.setOnClickListener(this);
        return new RoomViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    @Override
    public void onClick(View view) {
        Room room = (Room)view.getTag();
        if(room != null) EventBus.getDefault().post(new RoomSlot(room, 2));
    }

    class RoomViewHolder extends RecyclerView.ViewHolder {

        public View view;
        public TextView nameView;

        public RoomViewHolder(View view) {
            super(view);

            this.view = view;
            nameView = view.findViewById(R.id.txt_room_name);

        }
    }

}
