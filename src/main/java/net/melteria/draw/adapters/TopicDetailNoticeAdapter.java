/*
 * Shows topic notices as rows with a title, an optional top icon and an optional audit label. Each
 * row stores its bean as the tag of the notice view and shares one click listener from
 * BaseAdapter, so that listener finds the tapped notice through the view tag rather than through
 * the position. The audit label text and colours come from StringCipher at bind time.
 */
package net.melteria.draw.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.melteria.draw.R;
import net.melteria.draw.net.bean.TopicNoticeBean;

import app.crypto.StringCipher;

public class TopicDetailNoticeAdapter extends BaseAdapter<TopicNoticeBean, TopicDetailNoticeAdapter.ViewHolder> {

    public TopicDetailNoticeAdapter(Context context) {
        super(context, R.layout.item_topic_detail_notice);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TopicNoticeBean noticeBean = this.items.get(position);
        // Setting the tag before attaching the shared listener lets one listener serve every row.
        holder.noticeRoot.setTag(noticeBean);
        holder.noticeRoot.setOnClickListener(this.clickListener);
        holder.titleText.setText(noticeBean.getTitle());
        //判断是否为置顶的贴
        if(noticeBean.getIsTop() == 1) {
            holder.topIcon.setVisibility(View.VISIBLE);
            holder.titleText.setText("      " + noticeBean.getTitle());
        } else {
            holder.topIcon.setVisibility(View.GONE);
            holder.titleText.setText(noticeBean.getTitle());
        }

        // The label is hidden first, so only statuses 2 and 3 show it. Every other status leaves a
        // recycled row without a stale label.
        holder.auditStatusText.setVisibility(View.GONE);
        if(noticeBean.getStatus() == 2) {
            holder.auditStatusText.setText(StringCipher.decrypt("lc/PgsHIhdHD"));
            holder.auditStatusText.setVisibility(View.VISIBLE);
            // Color.parseColor throws IllegalArgumentException if the decoded text is not a colour
            // string it accepts.
            holder.auditStatusText.setBackgroundColor(Color.parseColor(StringCipher.decrypt("UycoJlVAUw==")));
        } else if(noticeBean.getStatus() == 3) {
            holder.auditStatusText.setText(StringCipher.decrypt("lv3EjeHqidbp"));
            holder.auditStatusText.setVisibility(View.VISIBLE);
            holder.auditStatusText.setBackgroundColor(Color.parseColor(StringCipher.decrypt("UycrUFNAUQ==")));
        }
    }

    @Override
    protected ViewHolder createViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {

        public View root;
        View noticeRoot;
        ImageView topIcon;
        TextView titleText;
        TextView auditStatusText;

        public ViewHolder(View itemView) {
            super(itemView);

            root = itemView;
            noticeRoot = itemView.findViewById(R.id.notice_root);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            topIcon = (ImageView) itemView.findViewById(R.id.iv_top);
            auditStatusText = (TextView) itemView.findViewById(R.id.tv_audit_status);
        }
    }
}
