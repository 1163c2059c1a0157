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

    /**
     * Keeps the given list without copying; textColor is a resolved theme color value applied to
     * new rows.
     */
    AreaAdapter(Context context, List<Area> areas, int textColor) {
        this.context = context;
        this.areas = areas;
        this.textColor = textColor;
    }

  @Override
  public int getCount() {
    return areas.size();
  }

  @Override
  public Object getItem(int i) {
    return areas.get(i);
  }

  @Override
  public long getItemId(int i) {
    // The position serves as the id, since rows are read by position from the list.
    return i;
  }

  @Override
  public View getView(int i, View view, ViewGroup viewGroup) {
    ViewHolder holder;
    // Rows are recycled; the color is set only on first inflation, which is enough as every row
    // uses the same one.
    if(view == null){
      view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, null);
      ((TextView)view).setTextColor(textColor);
      holder = new ViewHolder(view);
      view.setTag(holder);
    } else {
      holder = (ViewHolder) view.getTag();
    }
    Area area = areas.get(i);
    holder.textView.setText(area.getName());
    return view;
  }

  private class ViewHolder{
      private TextView textView;

      ViewHolder(View item) {
        textView = item.findViewById(android.R.id.text1);
      }
  }
}
