/*
 * Fills a list of SelectATrackModel rows with each entry's title and a duration formatted from its
 * milliseconds. Each call to getView inflates a new row and tints its background by position. The
 * ten-color cycle runs in the reverse order of the expert list's cycle.
 */
package com.bridanex.hml.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridanex.hml.R;
import com.bridanex.hml.models.SelectATrackModel;

import java.util.ArrayList;

public class SelectATrackStorageAdapter extends BaseAdapter {
  private Context context;
  private LayoutInflater inflater;
  private ArrayList<SelectATrackModel> arrayList;

  public SelectATrackStorageAdapter(Context context, ArrayList<SelectATrackModel> arrayList) {
    this.context = context;
    this.arrayList = arrayList;
    inflater = LayoutInflater.from(context);
  }

  @Override
  public int getCount() {
    return this.arrayList.size();
  }

  @Override
  public Object getItem(int i) {
    // getItem always returns null and getItemId always returns 0. Lookups must go through the list
    // passed to the constructor.
    return null;
  }

  @Override
  public long getItemId(int i) {
    return 0;
  }

  @Override
  public View getView(int i, View view, ViewGroup viewGroup) {
    view = inflater.inflate(R.layout.list_item_select_a_track, null);
    TextView textView = view.findViewById(R.id.text_name);
    TextView duration = view.findViewById(R.id.text_duration);
    LinearLayout linearLayout = view.findViewById(R.id.ll_background);

    textView.setText(arrayList.get(i).getDiseasestitle());

    // Converts milliseconds to clock text. For example, 4,000,000 ms gives 4000 s, which is 66 min
    // 40 s, which is 1 h 6 min 40 s, shown as "01:06:40". Under an hour only "mm:ss" is shown.
    int seconds = (int) (arrayList.get(i).getDurationMili() / 1000);
    int minutes = seconds / 60;
    seconds = seconds % 60;
    int hours = minutes / 60;
    minutes = minutes % 60;
    if (hours == 0) {
      duration.setText(
          String.format("%02d", minutes)
              + ":"
              + String.format("%02d", seconds));
    } else {
      duration.setText(
          String.format("%02d", hours)
              + ":"
              + String.format("%02d", minutes)
              + ":"
              + String.format("%02d", seconds));
    }
    // The background must be a GradientDrawable, or the cast fails. mutate() keeps the new color
    // on this row only.
    GradientDrawable gradientDrawable = (GradientDrawable) linearLayout.getBackground().mutate();

    // Same cycle of ten, in reverse color order. Position 0 gives c_10_orange, and position 13
    // gives 3, which selects c_7_red.
    int value = i % 10;

    switch (value) {
      case 0:
        gradientDrawable.setColor(context.getResources().getColor(R.color.c_10_orange));
        break;
      case 1:
        gradientDrawable.setColor(context.getResources().getColor(R.color.c_9_green));
        break;
      case 2:
        gradientDrawable.setColor(context.getResources().getColor(R.color.c_8_blue));
        break;
      case 3:
        gradientDrawable.setColor(context.getResources().getColor(R.color.c_7_red));
        break;
      case 4:
        gradientDrawable.setColor(context.getResources().getColor(R.color.c_6_orange));
        break;
      case 5:
        gradientDrawable.setColor(context.getResources().getColor(R.color.c_5_green));
        break;
      case 6:
        gradientDrawable.setColor(context.getResources().getColor(R.color.c_4_purple));
        break;
      case 7:
        gradientDrawable.setColor(context.getResources().getColor(R.color.c_3_skyblue));
        break;
      case 8:
        gradientDrawable.setColor(context.getResources().getColor(R.color.c_2_yellow));
        break;
      case 9:
        gradientDrawable.setColor(context.getResources().getColor(R.color.c_1_pink));
        break;
    }

    return view;
  }
}
