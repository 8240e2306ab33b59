/*
 * Shows videos from a JsonDataVideo. Each row has a title, a duration, a thumbnail loaded with
 * Picasso and a colour chosen from a ten-step cycle by position. The thumbnail URL joins the
 * entry's video image base with its image name. A null data object gives an empty list. Row taps
 * reach MyClickListener with the holder's layout position.
 */
package com.bridanex.hml.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bridanex.hml.R;
import com.bridanex.hml.models.JsonDataVideo;
import com.bridanex.hml.models.JsonDataVideoResponse;
import com.squareup.picasso.Picasso;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.CustomViewHolder> {

    /**
     * Each adapter holds its own screen's listener.
     */
    private MyClickListener myClickListener;
    /**
     * May be null; getItemCount then reports zero, so no row is ever bound against it.
     */
    private JsonDataVideo dataVideo;
    private Context context;

    public VideoListAdapter(Activity activity, Context context, JsonDataVideo dataVideo) {
        this.dataVideo = dataVideo;
        this.context = context;
        this.activity = activity;
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    @NonNull
    @Override
    public VideoListAdapter.CustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // Inflated with attachToRoot false; RecyclerView adds the row to the list itself.
        VideoListAdapter.CustomViewHolder vh = new VideoListAdapter
                .CustomViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.list_item_video, viewGroup, false));

        return vh;
    }

    private Activity activity;

    @SuppressLint({"UseCompatLoadingForDrawables", "SetTextI18n"})
    @Override
    public void onBindViewHolder(@NonNull VideoListAdapter.CustomViewHolder customViewHolder, final int i) {
        customViewHolder.textView.setText(dataVideo.getResponse().get(i).getTitle());
        customViewHolder.textViewDuration.setText(dataVideo.getResponse().get(i).getDuration());
        // The URL is the base, a slash, then the image name; for example, base "base" and image
        // "a.jpg" give "base/a.jpg", and a base that already ends in a slash gives a doubled one.
        Picasso.get()
                .load(dataVideo
                        .getResponse()
                        .get(i)
                        .getVideo_image_url() + "/" + dataVideo.getResponse().get(i).getImage()).placeholder(R.drawable.cat_place_holder)
                .into(customViewHolder.imageView);
        // mutate lets this title's background take its own colour without changing other rows that
        // share the drawable; the cast needs a shape drawable as the title's background.
        GradientDrawable gradientDrawable = (GradientDrawable) customViewHolder.textView.getBackground().mutate();
        // Colours cycle every 10 rows, so a reused row never keeps its old colour. Each cycle runs
        // the palette in reverse, from c_10_orange down to c_1_pink.
        switch (i % 10) {
            // For example, position 13 gives 3, so both the title background and the side view
            // take c_7_red; the two always share one colour.
            case 0:
                gradientDrawable.setColor(context.getResources().getColor(R.color.c_10_orange));
                customViewHolder.view.setBackgroundColor(context.getResources().getColor(R.color.c_10_orange));
                break;
            case 1:
                gradientDrawable.setColor(context.getResources().getColor(R.color.c_9_green));
                customViewHolder.view.setBackgroundColor(context.getResources().getColor(R.color.c_9_green));
                break;
            case 2:
                gradientDrawable.setColor(context.getResources().getColor(R.color.c_8_blue));
                customViewHolder.view.setBackgroundColor(context.getResources().getColor(R.color.c_8_blue));
                break;
            case 3:
                gradientDrawable.setColor(context.getResources().getColor(R.color.c_7_red));
                customViewHolder.view.setBackgroundColor(context.getResources().getColor(R.color.c_7_red));
                break;
            case 4:
                gradientDrawable.setColor(context.getResources().getColor(R.color.c_6_orange));
                customViewHolder.view.setBackgroundColor(context.getResources().getColor(R.color.c_6_orange));
                break;
            case 5:
                gradientDrawable.setColor(context.getResources().getColor(R.color.c_5_green));
                customViewHolder.view.setBackgroundColor(context.getResources().getColor(R.color.c_5_green));
                break;
            case 6:
                gradientDrawable.setColor(context.getResources().getColor(R.color.c_4_purple));
                customViewHolder.view.setBackgroundColor(context.getResources().getColor(R.color.c_4_purple));
                break;
            case 7:
                gradientDrawable.setColor(context.getResources().getColor(R.color.c_3_skyblue));
                customViewHolder.view.setBackgroundColor(context.getResources().getColor(R.color.c_3_skyblue));
                break;
            case 8:
                gradientDrawable.setColor(context.getResources().getColor(R.color.c_2_yellow));
                customViewHolder.view.setBackgroundColor(context.getResources().getColor(R.color.c_2_yellow));
                break;
            case 9:
                gradientDrawable.setColor(context.getResources().getColor(R.color.c_1_pink));
                customViewHolder.view.setBackgroundColor(context.getResources().getColor(R.color.c_1_pink));
                break;

        }
    }

    @Override
    public int getItemCount() {
        // Guards only the data object itself; its getResponse list is expected to be present.
        if (dataVideo != null) {
            return dataVideo.getResponse().size();
        } else {
            return 0;
        }
    }

    /**
     * Gets the tapped row's layout position and the clicked view.
     */
    public interface MyClickListener {
        void onItemClick(int position, View view);
    }

    /**
     * Holds the row's views, found once per inflated row; view is a plain view coloured to match
     * the title background.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textView;
        TextView textViewDuration;
        ImageView imageView;
        View view;

        private CustomViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text_name);
            textViewDuration = itemView.findViewById(R.id.text_duration);
            imageView = itemView.findViewById(R.id.music_image);
            view = itemView.findViewById(R.id.view);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                // With no listener set, a tap does nothing.
                if (myClickListener != null) {
                    myClickListener.onItemClick(getLayoutPosition(), v);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

}
