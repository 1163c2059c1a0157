package net.melteria.draw.adapters.messageitem;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.melteria.draw.R;
import net.melteria.draw.model.HHMessage;
import net.melteria.draw.model.result.user.BaseUser;

import app.crypto.StringCipher;

public class GuanZhuAdaper extends BaseAdapter {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof MessageViewHolder) {
            MessageViewHolder messageViewHolder = (MessageViewHolder) viewHolder;
            HHMessage hhMessage = messageResult.getMessage().get(position);
            BaseUser user = hhMessage.getSendUser();
            placeholderText = StringCipher.decrypt("");
            messageViewHolder.userNameView.setTag(R.id.rl_content, user);
            messageViewHolder.userNameView.setOnClickListener(this);
            super.onBindViewHolder(viewHolder, position);

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
