/*
 * Lists pay records from a PayItemsResult, one row per item showing its target value, description
 * and creation time. setContext must be called before rows are created because inflation uses that
 * context, and setResult supplies the data. addItems appends to the result's own item list and
 * sends no change notification.
 */
package net.melteria.draw.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.model.PayItem;
import net.melteria.draw.model.result.PayItemsResult;

public class PayItemAdapter extends RecyclerView.Adapter<PayItemAdapter.ViewHolder> {

    private PayItemsResult result;
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public void addItems(List<PayItem> items) {
        // Requires both the result and its item list to be non-null.
        this.result.getItems().addAll(items);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pay_detail, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        PayItem payItem = result.getItems().get(position);
        // Concatenating with an empty string converts the value to its string form before display.
        viewHolder.countText.setText(payItem.getTargetValue() + "");
        viewHolder.descriptionText.setText(payItem.getDescription());
        viewHolder.timeText.setText(payItem.getCreateTime());
    }


    public void setResult(PayItemsResult result) {
        this.result = result;
    }

    @Override
    public int getItemCount() {
        // A null result or a null item list counts as an empty list.
        if (result == null || result.getItems() == null) {
            return 0;
        }
        return result.getItems().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView countText;
        private TextView descriptionText;
        private TextView timeText;

        public ViewHolder(View itemView) {
            super(itemView);
            countText = (TextView) itemView.findViewById(R.id.textView_count);
            descriptionText = (TextView) itemView.findViewById(R.id.textView_des);
            timeText = (TextView) itemView.findViewById(R.id.textView_time);
        }
    }
}
