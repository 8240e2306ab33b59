/*
 * Shows saved affirmations in the same row layout as the main list, with the name and a combined
 * "Created | Played" line, and hides the delete icon. Each ViewHolder listens for taps on its
 * whole row and forwards the current layout position to the MyClickListener set through
 * setOnItemClickListener. Labels here are literal English text rather than string resources.
 */
package com.bridanex.hml.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridanex.hml.R;
import com.bridanex.hml.room.MyAffirmationModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyAffirmationDeleteAdapter
    extends RecyclerView.Adapter<MyAffirmationDeleteAdapter.MyViewHolder> {
  private Context context;
  private List<MyAffirmationModel> list;
  /**
   * Each adapter holds its own screen's listener.
   */
  private MyClickListener myClickListener;

  public MyAffirmationDeleteAdapter(Context context, List<MyAffirmationModel> list) {
    this.context = context;
    this.list = list;
  }

  @Override
  public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view =
        LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_my_affirmation, parent, false);

    return new MyViewHolder(view);
  }

  @Override
  public void onBindViewHolder(MyViewHolder holder, int position) {
    MyAffirmationModel modelHistory = list.get(position);
    holder.textName.setText(modelHistory.getName());
    // Same millisecond split as the main list. For example, 65,000 ms becomes "01:05", and hours
    // appear only when at least one hour has passed.
    int seconds = (int) (modelHistory.getDuration() / 1000);
    int minutes = seconds / 60;
    seconds = seconds % 60;
    int hours = minutes / 60;
    minutes = minutes % 60;

    if (hours == 0) {
      holder.textDuration.setText(
          "Created : "
              + modelHistory.getTime()
              + "   |   Played : "
              + String.format("%02d", minutes)
              + ":"
              + String.format("%02d", seconds));
    } else {
      holder.textDuration.setText(
          "Created : "
              + modelHistory.getTime()
              + "   |   Played : "
              + String.format("%02d", hours)
              + ":"
              + String.format("%02d", minutes)
              + ":"
              + String.format("%02d", seconds));
    }

    // Every row hides the delete icon, so this list offers no per-row delete.
    holder.imageView.setVisibility(View.GONE);
  }

  @Override
  public int getItemCount() {

    return list.size();
  }

  public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView textName, textDuration;
    public ImageView imageView;
    LinearLayout ll;

    public MyViewHolder(View view) {
      super(view);
      textName = view.findViewById(R.id.text_name);
      textDuration = view.findViewById(R.id.duration);
      imageView = view.findViewById(R.id.image_delete);
      ll = view.findViewById(R.id.ll);

      // The holder itself handles taps on the whole row, not only on the ll layout.
      view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
      try {
        // Until setOnItemClickListener is called, taps are ignored.
        if (myClickListener != null) {
          // getLayoutPosition gives the row's position in the current layout rather than the
          // position it had when bound.
          myClickListener.onItemClick(getLayoutPosition(), view);
        }
      } catch (NullPointerException e) {
        e.printStackTrace();
      }
    }
  }

  public interface MyClickListener {
    void onItemClick(int position, View v);
  }

  /**
   * Replaces any earlier listener, and passing null turns tap forwarding off.
   */
  public void setOnItemClickListener(MyClickListener myClickListener) {
    this.myClickListener = myClickListener;
  }

  /**
   * Parses "yyyy-MM-dd HH:mm:ss" text and returns it as "MMM d,yyyy". If parsing fails, it returns
   * an empty string without logging.
   */
  private String formatDate(String date) {
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Date date_ = null;
    String strOutput = "";
    SimpleDateFormat outputFormat = new SimpleDateFormat("MMM d,yyyy");
    try {
      date_ = dateFormat.parse(date);
      strOutput = outputFormat.format(date_);
    } catch (ParseException e) {

    }
    return strOutput;
  }
}
