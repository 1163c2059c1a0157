package net.melteria.draw.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.model.SearchHistoryItem;

import app.event.LabelCount;

import org.greenrobot.eventbus.EventBus;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.ViewHolder> implements View.OnClickListener{
    Context context;
    ArrayList<SearchHistoryItem> items;


    public SearchHistoryAdapter(Context context, ArrayList<SearchHistoryItem> labels) {
        this.context = context;
        this.items = labels;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SearchHistoryItem item = items.get(position);
        holder.textView.setText(item.getSearchText());

        holder.textView.setTag(R.id.tagsview, item);
        holder.deleteView.setTag(R.id.tagsview, item);
    }

    @Override
    public SearchHistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup itemView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.search_item_layout, null);
        return new ViewHolder(itemView);
    }
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onClick(View v) {
        SearchHistoryItem item = (SearchHistoryItem)v.getTag(R.id.tagsview);

            switch (v.getId()){
                case R.id.delete_history:
                    EventBus.getDefault().post(new LabelCount(item.getSearchText(), 2));
                    break;
                case R.id.history_text:
                    EventBus.getDefault().post(new LabelCount(item.getSearchText(), 1));
                    break;
            }
    }
    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView textView;
        ImageView deleteView;
        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.history_text);
            deleteView = (ImageView) itemView.findViewById(R.id.delete_history);
            textView.setOnClickListener(SearchHistoryAdapter.this);
            deleteView.setOnClickListener(SearchHistoryAdapter.this);
        }

    }
}
