/*
 * Feeds a list of Area objects to a ListView, showing each area's name in the platform's
 * single-line text row, tinted with a colour the caller passes in. Rows are inflated once and then
 * recycled. A ViewHolder kept in the view's tag caches the row's text view.
 */
package com.prinelia.addresschoose;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

class AreaAdapter extends BaseAdapter {

  private    List<Area> areas = new ArrayList<>();
  private    Context    context;

  //theme color
    private int textColor;

    AreaAdapter(Context context, List<Area> areas, int textColor) {
        this.context = context;
        // The caller's list itself is held, replacing the default empty list.
        this.areas = areas;
        this.textColor = textColor;
    }

  @Override
  public int getCount() {
    return areas.size();
  }

  @Override
  public Object getItem(int position) {
    return areas.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The row position serves as the item id.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if(convertView == null){
      convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, null);
      ((TextView)convertView).setTextColor(textColor);
      holder = new ViewHolder(convertView);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    Area area = areas.get(position);
    holder.textView.setText(area.getName());
    return convertView;
  }

  private class ViewHolder{
      private TextView textView;

      ViewHolder(View item) {
        textView = item.findViewById(android.R.id.text1);
      }
  }
}
