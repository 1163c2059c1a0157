/*
 * Lists the account's devices by name and creation time. The row whose device id equals
 * AppState.shareText gets a decrypted suffix after its name and has no delete button. The other
 * rows show a delete button tagged with their DataBean and wired through applyClickListener.
 */
package net.melteria.draw.adapters;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.melteria.draw.R;
import net.melteria.draw.net.bean.DevicesBean;

import app.state.AppState;

import theme.DrawableFactory;

import app.crypto.StringCipher;

public class DeviceAdapter extends BaseAdapter<DevicesBean.DataBean, DeviceAdapter.ViewHolder> {

    public DeviceAdapter(Context context) {
        super(context, R.layout.item_device);
    }

    @Override
    protected DeviceAdapter.ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // items is the list held by BaseAdapter.
        DevicesBean.DataBean device = items.get(position);
        holder.timeView.setText(device.getCreateTime());

        if (AppState.shareText.equals(device.getDeviceId())) {
            holder.nameView.setText(device.getDevice() + StringCipher.decrypt("UEmI+M2W/dNH"));
            // The matching device cannot be deleted from this list.
            holder.deleteButton.setVisibility(View.GONE);
        } else {
            holder.nameView.setText(device.getDevice());
            // Set visible explicitly because holders are recycled from rows that may have hidden
            // it.
            holder.deleteButton.setVisibility(View.VISIBLE);
        }

        // The tag holds the device object rather than the position, so the click handler gets the
        // bean directly.
        holder.deleteButton.setTag(items.get(position));
        applyClickListener(holder.deleteButton);
    }

    protected class ViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

        public View rootView;
        TextView nameView;
        TextView timeView;
        Button deleteButton;

        public ViewHolder(View view) {
            super(view);
            rootView = view;

            nameView = (TextView) view.findViewById(R.id.tv_name);
            timeView = (TextView) view.findViewById(R.id.tv_time);
            deleteButton = (Button) view.findViewById(R.id.btn_del);
            // The background is applied once per holder, using the context held by the adapter.
            deleteButton.setBackgroundDrawable(DrawableFactory.defaultButtonDrawable(context));
        }


    }
}
