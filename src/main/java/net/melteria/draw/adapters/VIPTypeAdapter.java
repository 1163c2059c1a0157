package net.melteria.draw.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.melteria.draw.R;
import net.melteria.draw.model.result.MemberPkgResult;

import app.crypto.StringCipher;

public class VIPTypeAdapter extends BaseAdapter<MemberPkgResult.MemberPkgItem, VIPTypeAdapter.ViewHolder> {
private int payMode = 0;
public VIPTypeAdapter(Context context) {
super(context, R.layout.item_vip_type);
}

@Override
protected VIPTypeAdapter.ViewHolder createViewHolder(View itemView) {
return new VIPTypeAdapter.ViewHolder(itemView);
}

public class ViewHolder extends RecyclerView.ViewHolder {
public View root;
public View container;
public TextView timeLimitText;
public TextView typeText;
public TextView durationText;
public TextView priceText;
public TextView originalPriceText;
public TextView rmbText;
public TextView coinText;
public ViewHolder(@NonNull View itemView) {
super(itemView);
this.root = itemView.findViewById(R.id.root);
this.container = itemView.findViewById(R.id.container);
this.timeLimitText = itemView.findViewById(R.id.tv_time_limit);
this.typeText = itemView.findViewById(R.id.tv_vip_type);
this.durationText = itemView.findViewById(R.id.tv_vip_time);
this.priceText = itemView.findViewById(R.id.tv_price);
this.originalPriceText = itemView.findViewById(R.id.tv_original_price);
this.rmbText = itemView.findViewById(R.id.tv_rmb);
this.coinText = itemView.findViewById(R.id.tv_sjb);
}
}

public int getPayMode() {
return payMode;
}

public void setPayMode(int payMode) {
this.payMode = payMode;
}

public void clearSelection(){
for(MemberPkgResult.MemberPkgItem item : items){
item.setSelected(false);
}
}

@Override
public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
MemberPkgResult.MemberPkgItem item = items.get(position);
holder.container.setSelected(item.isSelected());
holder.typeText.setText(item.getMenuContent());
holder.durationText.setText(item.getHowManyMonth() + StringCipher.decrypt(""));
holder.priceText.setText(payMode == 0 ? String.valueOf(item.getWorldCoinPrice()) : String.valueOf(item.getWorldCoinPrice() / 10));
holder.root.setTag(item);
holder.root.setOnClickListener(clickListener);
holder.rmbText.setVisibility(payMode == 0 ? View.GONE : View.VISIBLE);
holder.coinText.setVisibility(payMode == 0 ? View.VISIBLE : View.GONE);
if(item.getWorldCoinPrice() < item.getOrgWorldCoinPrice()){
holder.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
holder.originalPriceText.getPaint().setAntiAlias(true);//抗锯齿
holder.timeLimitText.setVisibility(View.VISIBLE);
holder.originalPriceText.setVisibility(View.VISIBLE);
String text = item.getOrgWorldCoinPrice() + StringCipher.decrypt("");
if(payMode != 0){
text = StringCipher.decrypt("") + item.getOrgWorldCoinPrice() / 10;
}
holder.originalPriceText.setText(text);
}else{
holder.timeLimitText.setVisibility(View.GONE);
holder.originalPriceText.setVisibility(View.INVISIBLE);
}
}
}
