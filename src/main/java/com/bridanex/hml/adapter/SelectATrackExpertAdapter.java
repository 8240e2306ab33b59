/*
 * Fills a list of SelectATrackModel rows, showing each entry's title and its first tip in the
 * list_item_select_a_track layout. Each call to getView inflates a new row and tints the row's
 * rounded background. The tint follows a fixed cycle of ten colors chosen by position.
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

public class SelectATrackExpertAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SelectATrackModel> arrayList;
    private LayoutInflater inflater;

    public SelectATrackExpertAdapter(Context context, ArrayList<SelectATrackModel> arrayList) {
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
        // Every position returns a null item and an id of 0. Callers that need the entry must
        // index the list they passed in.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The row is inflated with no parent, so it takes no layout parameters from the list.
        view = inflater.inflate(R.layout.list_item_select_a_track, null);
        TextView textView = view.findViewById(R.id.text_name);
        TextView duration = view.findViewById(R.id.text_duration);
        LinearLayout linearLayout = view.findViewById(R.id.ll_background);

        textView.setText(arrayList.get(i).getDiseasestitle());
        // The second text view is named for a duration but shows getDiseasestip1 here.
        duration.setText(arrayList.get(i).getDiseasestip1());
        // The background must be a GradientDrawable. mutate() keeps this color change from
        // reaching other rows built from the same drawable resource.
        GradientDrawable gradientDrawable = (GradientDrawable) linearLayout.getBackground().mutate();

        // Colors repeat every ten rows. For example, position 13 gives 3, which selects
        // c_4_purple.
        int value = i % 10;

        switch (value) {
            case 0:
                gradientDrawable.setColor(context.getResources().getColor(R.color.c_1_pink));
                break;
            case 1:
                gradientDrawable.setColor(context.getResources().getColor(R.color.c_2_yellow));
                break;
            case 2:
                gradientDrawable.setColor(context.getResources().getColor(R.color.c_3_skyblue));
                break;
            case 3:
                gradientDrawable.setColor(context.getResources().getColor(R.color.c_4_purple));
                break;
            case 4:
                gradientDrawable.setColor(context.getResources().getColor(R.color.c_5_green));
                break;
            case 5:
                gradientDrawable.setColor(context.getResources().getColor(R.color.c_6_orange));
                break;
            case 6:
                gradientDrawable.setColor(context.getResources().getColor(R.color.c_7_red));
                break;
            case 7:
                gradientDrawable.setColor(context.getResources().getColor(R.color.c_8_blue));
                break;
            case 8:
                gradientDrawable.setColor(context.getResources().getColor(R.color.c_9_green));
                break;
            case 9:
                gradientDrawable.setColor(context.getResources().getColor(R.color.c_10_orange));
                break;
        }

        return view;
    }
}
