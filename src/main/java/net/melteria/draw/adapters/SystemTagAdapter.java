package net.melteria.draw.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.net.bean.TopicBean;
import net.melteria.draw.utils.ToastHelper;

import app.event.TopicItem;

import app.event.EventDispatcher;

import app.crypto.StringCipher;

public class SystemTagAdapter extends RecyclerView.Adapter<SystemTagViewHolder> {
   private TopicBean topicBean;
    private Context context;
    private boolean selectionLocked;
    private String selectedTagName;

    public SystemTagAdapter(Context context, TopicBean topicBean, boolean selectionLocked, String selectedTag) {
        this.context = context;
        setData(topicBean, selectionLocked, selectedTag);
    }

    public void clearSelection() {
        if (topicBean != null && topicBean.getData() != null) {
            for (TopicBean.DataBean data : topicBean.getData()) {
                data.setSelected(false);
            }
        }
    }

    public TopicBean getTopicBean() {
        return topicBean;
    }

    public ArrayList<TopicBean.DataBean> getSelectedTags(){
        if (topicBean != null && topicBean.getData() != null) {
            ArrayList<TopicBean.DataBean> temp = new ArrayList<>();
            for (TopicBean.DataBean data : topicBean.getData()) {
                if (data.isSelected()) {
                    temp.add(data);
                }
            }
            return temp;
        }
        return new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(@NonNull SystemTagViewHolder holder, int position) {
        final TopicBean.DataBean data = topicBean.getData().get(position);
        holder.nameText.setText(data.getName());
        boolean isSelected = data.isSelected();
        holder.nameText.setSelected(isSelected);

        holder.iconView.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
        holder.introText.setSingleLine(!isSelected);

        holder.itemView.setBackgroundColor(isSelected ? 0xFFF2F9FF : 0);

        holder.introText.setText(data.getDescription());

        holder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionLocked) {
                    if (TextUtils.equals(selectedTagName, StringCipher.decrypt(""))) {
                        ToastHelper.showString(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
                    } else if (TextUtils.equals(selectedTagName, StringCipher.decrypt(""))) {
                        ToastHelper.showStringRes(R.string.idea_template_cant_changed, ToastHelper.ToastType.WARNING);
                    }
                    return;
                }

                data.setSelected(!data.isSelected());

                // Single selection: selecting one tag clears the others
                if (data.isSelected()){
                    for (TopicBean.DataBean dataBean : topicBean.getData()) {
                        if (!dataBean.equals(data)) {
                            dataBean.setSelected(false);
                        }
                    }
                }

                notifyDataSetChanged();
                EventDispatcher.getInstance().post(new TopicItem(data, 1));
            }
        });


    }

    @NonNull
    @Override
    public SystemTagViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.system_tag_layout_new,viewGroup,false);

        return new SystemTagViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return (topicBean == null || topicBean.getData() == null) ? 0 : topicBean.getData().size();
    }

    public void setData(TopicBean data,boolean selectionLocked, String selectedTagName) {
        topicBean = data;
        this.selectionLocked = selectionLocked;
        this.selectedTagName = selectedTagName;
        if (!selectionLocked || TextUtils.isEmpty(selectedTagName) || data == null || data.getData() == null){
            return ;
        }
        for (TopicBean.DataBean datum : data.getData()) {
            if (datum.getName().equals(selectedTagName)) {
                datum.setSelected(true);
                EventDispatcher.getInstance().post(new TopicItem(datum, 1));
                return;
            }
        }
    }
}
