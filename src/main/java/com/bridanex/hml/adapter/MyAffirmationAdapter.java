/*
 * Binds saved affirmations into rows showing the name, creation time and a combined "created |
 * played" line. The played time is built from a duration in milliseconds. Only the row whose
 * position equals temp_position shows the pin icon. The delete icon asks for confirmation and then
 * calls back into MyAffirmationActivity, which owns the list; tapping a row selects it through the
 * same activity. The first five positions get fixed background colors.
 */
package com.bridanex.hml.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridanex.hml.R;
import com.bridanex.hml.activity.MyAffirmationActivity;
import com.bridanex.hml.room.MyAffirmationModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyAffirmationAdapter extends RecyclerView.Adapter<MyAffirmationAdapter.MyViewHolder> {
  private Context context;
  private List<MyAffirmationModel> list;
  /**
   * -1 means no row is pinned. The constructor sets the starting value, and a confirmed delete
   * resets it to -1.
   */
  private int temp_position = -1;

  public MyAffirmationAdapter(Context context, List<MyAffirmationModel> list, int temp_position) {
    this.context = context;
    this.list = list;
    this.temp_position = temp_position;
  }

  @Override
  public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view =
        LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_my_affirmation, parent, false);

    return new MyViewHolder(view);
  }

  @Override
  public void onBindViewHolder(MyViewHolder holder, final int position) {
    MyAffirmationModel modelHistory = list.get(position);
    holder.textName.setText(modelHistory.getName());
    // This label is a literal, while the duration line below takes its labels from string
    // resources.
    holder.textTime.setText("Created : " + modelHistory.getTime());

    // Splits milliseconds into hours, minutes and seconds. For example, 3,725,000 ms gives 3725 s,
    // which is 62 min 5 s, which is 1 h 2 min 5 s, shown as "01:02:05". 125,000 ms gives "02:05",
    // because the hours part is left out when it is zero.
    int seconds = (int) (modelHistory.getDuration() / 1000);
    int minutes = seconds / 60;
    seconds = seconds % 60;
    int hours = minutes / 60;
    minutes = minutes % 60;

    if (hours == 0) {
      holder.textDuration.setText(
          context.getResources().getString(R.string.created)
              + " "
              + modelHistory.getTime()
              + "   |   "
              + context.getResources().getString(R.string.played)
              + " "
              + String.format("%02d", minutes)
              + ":"
              + String.format("%02d", seconds));
    } else {
      holder.textDuration.setText(
          context.getResources().getString(R.string.created)
              + " "
              + modelHistory.getTime()
              + "   |   "
              + context.getResources().getString(R.string.played)
              + " "
              + String.format("%02d", hours)
              + ":"
              + String.format("%02d", minutes)
              + ":"
              + String.format("%02d", seconds));
    }

    // Only the row at temp_position shows its pin. Every other row, reused views included, hides it.
    if (position == temp_position) {
      holder.imageViewPin.setVisibility(View.VISIBLE);
    } else {
      holder.imageViewPin.setVisibility(View.GONE);
    }

    holder.imageView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Both callbacks cast context to MyAffirmationActivity. With any other context, or an
            // empty list, the tap does nothing.
            if (context instanceof MyAffirmationActivity && getItemCount() > 0) {
              AlertDialog.Builder builder = new AlertDialog.Builder(context);
              builder.setMessage("" + context.getResources().getString(R.string.affirmation_delete_confirmation));
              builder.setPositiveButton(
                  context.getResources().getString(R.string.yes),
                  new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                      // The same conditions are checked again when Yes is pressed.
                      if (context instanceof MyAffirmationActivity && getItemCount() > 0) {
                        ((MyAffirmationActivity) context).deleteAffirmation(position);
                        // Clears the pin so that no row shows it, then rebinds only the row at
                        // position.
                        temp_position = -1;
                        notifyItemChanged(position);
                      }
                    }
                  });

              builder.setNegativeButton(
                  context.getResources().getString(R.string.no),
                  new DialogInterface.OnClickListener() {
                    // No just dismisses the dialog without changing anything.
                    public void onClick(DialogInterface dialog, int id) {}
                  });
              AlertDialog alert11 = builder.create();
              alert11.show();
            }
          }
        });

    holder.ll.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if (context instanceof MyAffirmationActivity && getItemCount() > 0) {
              ((MyAffirmationActivity) context).selectAffirmation(position);
            }
          }
        }
    );

    // The background must be a GradientDrawable, or the cast throws. mutate() gives this view its
    // own drawable state, so setColor does not change other rows that share the same background
    // resource.
    GradientDrawable drawable = (GradientDrawable) holder.rlBackground.getBackground().mutate();

    // Only positions 0 to 4 are recolored here. Rows at position 5 and above keep the color their
    // drawable already has.
    switch (position){
      case 0:
        drawable.setColor(context.getResources().getColor(R.color.c_6_orange));
        break;
      case 1:
        drawable.setColor(context.getResources().getColor(R.color.c_7_red));
        break;
      case 2:
        drawable.setColor(context.getResources().getColor(R.color.c_8_blue));
        break;
      case 3:
        drawable.setColor(context.getResources().getColor(R.color.c_9_green));
        break;
      case 4:
        drawable.setColor(context.getResources().getColor(R.color.c_10_orange));
        break;
    }
  }

  @Override
  public int getItemCount() {
    return list.size();
  }

  class MyViewHolder extends RecyclerView.ViewHolder {

    private TextView textName, textTime, textDuration;
    private ImageView imageView,imageViewPin;
    RelativeLayout rlBackground;
    LinearLayout ll;

    private MyViewHolder(View view) {
      super(view);
      textName = view.findViewById(R.id.text_name);
      textTime = view.findViewById(R.id.timestamp);
      textDuration = view.findViewById(R.id.duration);
      imageView = view.findViewById(R.id.image_delete);
      imageViewPin = view.findViewById(R.id.img_pin);
      rlBackground = view.findViewById(R.id.rl_background);
      ll = view.findViewById(R.id.ll);
    }
  }

  /**
   * Parses text in the "dd-MMM-yyy HH:mm:ss a" pattern and reformats it as "MMM d,yyyy". If
   * parsing fails, the stack trace is printed and an empty string is returned.
   */
  private String formatDate(String date) {
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyy HH:mm:ss a");
    Date date_ = null;
    String strOutput = "";
    SimpleDateFormat outputFormat = new SimpleDateFormat("MMM d,yyyy");
    try {
      date_ = dateFormat.parse(date);
      strOutput = outputFormat.format(date_);
    } catch (ParseException e) {
      e.printStackTrace();
    }

    return strOutput;
  }
}
