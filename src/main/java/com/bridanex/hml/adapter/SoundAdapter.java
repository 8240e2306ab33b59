/*
 * Shows a list of meditation sound entries from a JsonDataMeditation. Each row has a title, an
 * image loaded with Picasso, a lock icon and an info button. The constructor applies the language
 * saved in SessionManager to the activity's resources before any row is built. Binding decides the
 * lock from the session's subscription state and from the entry's free flag and product id. The
 * info button opens a dialog filled through getTitle and getDescription. Row taps reach the
 * MyClickListener through the holder's getLayoutPosition, and binding row 0 also calls the
 * listener's onFirstLoaded with that holder.
 */
package com.bridanex.hml.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bridanex.hml.R;
import com.bridanex.hml.database.SessionManager;
import com.bridanex.hml.models.Data;
import com.bridanex.hml.models.JsonDataMeditation;
import com.squareup.picasso.Picasso;

import java.util.Locale;

public class SoundAdapter extends RecyclerView.Adapter<SoundAdapter.CustVH> {

    /**
     * Each adapter holds its own screen's listener.
     */
    private MyClickListener myClickListener;
    /**
     * Source of every row: getItemCount, onBindViewHolder, getTitle and getDescription all index
     * its getData list by adapter position.
     */
    private JsonDataMeditation jsonDataMeditation;
    private Context context;
    /**
     * Queried on every bind, so a change in subscription state shows once rows are rebound.
     */
    SessionManager sessionManager;

    public SoundAdapter(final Activity activity, Context context, JsonDataMeditation jsonDataMeditation) {
        this.jsonDataMeditation = jsonDataMeditation;
        this.context = context;
        this.activity = activity;
        sessionManager = new SessionManager(context);
        // This runs after activity is assigned above, because changeLocale reads activity.
        // Moving that assignment below this call would make the constructor fail.
        changeLocale(sessionManager.getLANGUAGE());
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    @NonNull
    @Override
    public SoundAdapter.CustVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // Inflated with attachToRoot false, so RecyclerView adds the row itself while the layout
        // params still come from the parent.
        SoundAdapter.CustVH vh = new SoundAdapter
                .CustVH(LayoutInflater.from(context)
                .inflate(R.layout.list_item_sound_new, viewGroup, false));

        return vh;
    }

    /**
     * Owns the info dialog, and its base context is the one whose resources take the new locale in
     * changeLocale.
     */
    private Activity activity;

    @SuppressLint({"UseCompatLoadingForDrawables", "SetTextI18n"})
    @Override
    public void onBindViewHolder(@NonNull SoundAdapter.CustVH custVH, int i) {
        custVH.textView.setText(jsonDataMeditation.getData().get(i).getTitle());
        // The placeholder shows while the image loads; a new request into a recycled view replaces
        // the one it had before.
        Picasso.get()
                .load(jsonDataMeditation
                        .getData()
                        .get(i)
                        .getImage_url())
                .placeholder(R.drawable.cat_place_holder)
                .into(custVH.circleImageView);

        // check if subscribed, visibility goes invisible
        if (sessionManager.isSubscribed()) {
            // Every branch of this chain sets the visibility explicitly, so a recycled row never
            // keeps the lock state of the entry it showed before.
            custVH.imgLock.setVisibility(View.INVISIBLE);
        } else {
            // check if free (is_free = 1)
            if (jsonDataMeditation.getData().get(i).getIs_free() == 1) {
                custVH.imgLock.setVisibility(View.INVISIBLE);
            } else {
                // unlocked if its product id is in the session's subscribed list
                if (sessionManager.getSubscribedList().indexOf(
                        jsonDataMeditation.getData().get(i).getGoogle_inapp_product_id()) > -1) {
                    custVH.imgLock.setVisibility(View.INVISIBLE);
                } else {
                    custVH.imgLock.setVisibility(View.VISIBLE);
                }
            }
        }

        // The click handler captures i, the position at bind time, so the dialog shows the entry
        // this row was bound to.
        custVH.imageViewInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog1 = new Dialog(activity);
                dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog1.setContentView(R.layout.dialog_info);
                dialog1.setTitle(null);

                TextView tvTitle = dialog1.findViewById(R.id.info_title);
                TextView tvDescription = dialog1.findViewById(R.id.info_description);
                Button btnClose = dialog1.findViewById(R.id.info_close);
                RelativeLayout relativeLayout = dialog1.findViewById(R.id.rl_background);

                // mutate gives this view its own drawable state, so the colour change does not
                // spread to other views that use the same background resource; the cast holds only
                // while that background is a shape drawable.
                GradientDrawable gradientDrawable = (GradientDrawable) btnClose.getBackground().mutate();
                gradientDrawable.setColor(context.getResources().getColor(R.color.white));

                GradientDrawable gradientDrawable2 = ((GradientDrawable) relativeLayout.getBackground().mutate());
                gradientDrawable2.setColor(context.getResources().getColor(R.color.light_skyblue));

                dialog1.show();

                tvTitle.setText(getTitle(i));
                // fromHtml parses the description's markup and toString drops the styling, leaving
                // plain text; trim then removes leading and trailing whitespace, such as the
                // newlines that block tags leave behind.
                tvDescription.setText(Html.fromHtml(getDescription(i)).toString().trim());

                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog1.dismiss();
                    }
                });
            }
        });

        // Runs every time position 0 is bound, including rebinds after scrolling back or a data
        // change, and it needs setOnItemClickListener to have been called first because there is
        // no null check here.
        if (i == 0) {
            myClickListener.onFirstLoaded(custVH);
        }

    }

    @Override
    public int getItemCount() {
        return jsonDataMeditation.getData().size();
    }

    public String getDescription(int index) {
        return jsonDataMeditation.getData().get(index).getDescription();
    }

    public String getTitle(int index) {
        return jsonDataMeditation.getData().get(index).getTitle();
    }

    /**
     * onItemClick reports taps on a row; onFirstLoaded receives the holder bound at position 0.
     */
    public interface MyClickListener {
        void onItemClick(int position, View view);
        void onFirstLoaded(CustVH custVH);
    }

    /**
     * Looks up the row's views once, when the row is inflated, and reuses them across binds.
     */
    public class CustVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textView;
        ImageView circleImageView;
        ImageView imageViewInfo;
        ImageView imgLock;

        private CustVH(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text_name);
            circleImageView = itemView.findViewById(R.id.music_image);
            imageViewInfo = itemView.findViewById(R.id.img_info);
            imgLock = itemView.findViewById(R.id.img_lock);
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

    /**
     * Sets both the JVM default locale and the activity base context's resource configuration from
     * a stored language code, which must not be null. An empty code leaves both unchanged.
     * Underscores become hyphens, so a code such as en_US is read as the tag en-US.
     */
    public void changeLocale(String lang) {
        if (lang.equalsIgnoreCase("")) return;
        Locale locale = Locale.forLanguageTag(lang.replace('_', '-'));
        Locale.setDefault(locale);
        // Only the locale is set on this fresh Configuration before it is applied with the current
        // display metrics.
        Configuration config = new Configuration();
        config.locale = locale;
        activity.getBaseContext().getResources().updateConfiguration(config, activity.getBaseContext().getResources().getDisplayMetrics());
    }
}
