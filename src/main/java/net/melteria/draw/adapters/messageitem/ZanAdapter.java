package net.melteria.draw.adapters.messageitem;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import net.melteria.draw.model.HHMessage;
import net.melteria.draw.model.course.CourseModel;
import net.melteria.draw.model.result.work.Work;

import app.crypto.StringCipher;

public class ZanAdapter extends BaseAdapter {

    public ZanAdapter() {
        this.highlightEnabled = true;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MessageViewHolder) {
            MessageViewHolder viewHolder = (MessageViewHolder) holder;
            HHMessage message = messageResult.getMessage().get(position);
            if (!TextUtils.isEmpty(message.getContent())) {
                placeholderText = message.getContent();
            } else {
                if (message.isCourse()) {
                    CourseModel model = message.getCourse();
                    String name = model != null ? model.getName() : null;
                    if (!TextUtils.isEmpty(name)) {
                        placeholderText = StringCipher.decrypt("")
                                + name + StringCipher.decrypt("");
                    } else {
                        placeholderText = StringCipher.decrypt("");
                    }
                } else {
                    Work model = message.getWork();
                    String content = model != null ? model.getContent() : null;
                    if (!TextUtils.isEmpty(content)) {
                        placeholderText = StringCipher.decrypt("")
                                + content + StringCipher.decrypt("");
                    } else {
                        placeholderText = StringCipher.decrypt("");
                    }
                }
            }
            super.onBindViewHolder(viewHolder, position);
        }
    }
}
