/*
 * Supplies rows for a grid or list of BreathModel entries, inflating list_item_breath for each
 * position. The name and slogan are resolved as string resources through the stored context. The
 * duration is passed to setText directly, and the image is set as a drawable resource.
 */
package com.bridanex.hml.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridanex.hml.R;
import com.bridanex.hml.models.BreathModel;

import java.util.ArrayList;

public class GridAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<BreathModel> list;
    private LayoutInflater inflter;
    String from;

    public GridAdapter(Context applicationContext, ArrayList<BreathModel> image_des, String from) {
        this.mContext = applicationContext;
        this.list = image_des;
        this.from = from;
        inflter = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the position, so ids change if the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call, and the view passed in is replaced.
        view = inflter.inflate(R.layout.list_item_breath, viewGroup, false);
        TextView tv_exercise_rename = view.findViewById(R.id.tv_exercise_rename);
        TextView tv_exercise_name = view.findViewById(R.id.tv_exercise_name);
        TextView tv_duration = view.findViewById(R.id.tv_duration);
        TextView tv_slogan = view.findViewById(R.id.tv_slogan);
        ImageView image = view.findViewById(R.id.grid_image);

        // getName and getSlogan return string resource ids. The same name text fills both the name
        // view and the rename view.
        tv_exercise_name.setText(mContext.getResources().getString(list.get(i).getName()));
        tv_exercise_rename.setText(mContext.getResources().getString(list.get(i).getName()));
        tv_duration.setText(list.get(i).getDuration());
        tv_slogan.setText(mContext.getResources().getString(list.get(i).getSlogan()));
        image.setImageResource(list.get(i).getImage());
        return view;
    }
}
