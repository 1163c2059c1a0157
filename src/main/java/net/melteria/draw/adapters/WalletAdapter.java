package net.melteria.draw.adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.melteria.draw.R;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.ThemeHelper;

import theme.ThemeUtils;

public class WalletAdapter extends BaseAdapter<WalletAdapter.PayType, WalletAdapter.ViewHolder> {

public WalletAdapter(Context context) {
super(context, R.layout.item_pay_type);
}

@Override
protected ViewHolder createViewHolder(View itemView) {
return new ViewHolder(itemView);
}

public class ViewHolder extends RecyclerView.ViewHolder {
public View root;
public ImageView iconImage;
public ImageView selectedImage;
public TextView typeText;
public ViewHolder(@NonNull View itemView) {
super(itemView);
this.root = itemView;
this.iconImage = itemView.findViewById(R.id.iv_head);
this.selectedImage = root.findViewById(R.id.iv_selected);
this.typeText = root.findViewById(R.id.tv_type);
}
}

@Override
public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
final PayType payType = items.get(position);
holder.iconImage.setImageResource(payType.iconRes);
holder.typeText.setText(payType.label);
holder.itemView.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
clearSelection();
payType.selected = true;
notifyDataSetChanged();
}
});
if(payType.selected){
holder.selectedImage.setVisibility(View.VISIBLE);
}else{
holder.selectedImage.setVisibility(View.GONE);
}
holder.itemView.setBackground(createItemBackground());
holder.itemView.setSelected(payType.selected);
}

public int getSelectedType(){
for(int i = 0; i < items.size(); i++){
if(items.get(i).selected){
return items.get(i).type;
}
}
return 1;
}

private StateListDrawable createItemBackground(){
StateListDrawable drawable = new StateListDrawable();
GradientDrawable state_normal = new GradientDrawable();
state_normal.setStroke(ScreenUtils.dpToPx(1), ThemeUtils.resolveContextAttr(context, R.attr.all_line_gray).data);
state_normal.setCornerRadius(ScreenUtils.dpToPx(4));
GradientDrawable state_selected = new GradientDrawable();
state_selected.setStroke(ScreenUtils.dpToPx(1), ThemeHelper.getAccentColor(context));
state_selected.setCornerRadius(ScreenUtils.dpToPx(4));
drawable.addState(new int[]{android.R.attr.state_selected}, state_selected);
drawable.addState(new int[]{}, state_normal);

return drawable;
}

private void clearSelection(){
for(int i = 0; i < items.size(); i++){
items.get(i).selected = false;
}
}

public class PayType{
private String label;
private int type;
private int iconRes;
private boolean selected = false;
public PayType(int type) {
this.type = type;
switch (type){
case 1:
default:
iconRes = R.drawable.wallet_wechat;
label = context.getString(R.string.pay_type_wechat);
// only the WeChat type itself starts out selected
selected = type == 1;
break;
case 2:
iconRes = R.drawable.wallet_alipay;
label = context.getString(R.string.pay_type_alipay);
break;
}
}
}
}
