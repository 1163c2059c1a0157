package net.melteria.draw.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.melteria.draw.R;

class SystemTagViewHolder extends RecyclerView.ViewHolder {
    TextView nameText, introText;
    ImageView iconView;
    View parentView;

    SystemTagViewHolder(@NonNull View itemView) {
        super(itemView);
        nameText = itemView.findViewById(R.id.system_tag_tv);
        iconView = itemView.findViewById(R.id.system_tag_iv);
        introText = itemView.findViewById(R.id.system_tag_intro);
        parentView = itemView.findViewById(R.id.sys_tag_parent);
    }
}
