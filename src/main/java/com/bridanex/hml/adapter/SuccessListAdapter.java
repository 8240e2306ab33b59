/*
 * Lists disease entries from a JsonDataDisease that carries two parallel lists, En and Oth. En
 * titles are shown when the current language is en_US, Oth titles otherwise. Each row is coloured
 * from a ten-colour cycle by position and shows a lock unless the session is subscribed, the entry
 * is free or its product id is in the subscribed list. filter and filterOther rebuild the live
 * lists in place from copies taken at construction and then notify the adapter. getSections
 * derives first-letter sections from the rows currently in the live list.
 */
package com.bridanex.hml.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bridanex.hml.R;
import com.bridanex.hml.database.SessionManager;
import com.bridanex.hml.models.En;
import com.bridanex.hml.models.JsonDataDisease;
import com.bridanex.hml.models.Oth;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SuccessListAdapter extends RecyclerView.Adapter<SuccessListAdapter.ViewHolder> implements SectionIndexer {

    /**
     * Receives taps from every ViewHolder of this adapter.
     */
    private static MyClickListener myClickListener;
    /**
     * Its En and Oth lists are the live rows; the filters clear and refill those same list
     * objects, so any other code holding them sees the filtered contents.
     */
    private JsonDataDisease jsonDataDisease;
    private Context context;
    private ArrayList<En> arraylistEn;
    private ArrayList<Oth> arraylistOth;
    /**
     * Filled only by getSections, one entry per section giving the first row with that initial;
     * getPositionForSection reads it, so getSections must run before it.
     */
    private ArrayList<Integer> mSectionPositions;
    /**
     * Compared with exactly "en_US", case-sensitively; any other value, including "en", selects
     * the Oth list.
     */
    private String current_language;

    SessionManager sessionManager;

    public SuccessListAdapter(Context context, JsonDataDisease jsonDataDisease, String current_language) {
        this.jsonDataDisease = jsonDataDisease;
        this.context = context;
        arraylistEn = new ArrayList<>();
        // Copies of the En and Oth lists are taken here because filter and filterOther clear the
        // live list in place and rebuild it from its copy.
        arraylistEn.addAll(jsonDataDisease.getJsonDataDiseaseResponse().getEn());
        arraylistOth = new ArrayList<>();
        arraylistOth.addAll(jsonDataDisease.getJsonDataDiseaseResponse().getOth());
        this.current_language = current_language;

        sessionManager = new SessionManager(this.context);
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    @Override
    public int getItemCount() {

        int count;
        // The count follows the list chosen by language, which must be the same list
        // onBindViewHolder and getSections read, or indexing can run past its end.
        if (current_language.equals("en_US"))
            count = jsonDataDisease.getJsonDataDiseaseResponse().getEn().size();
        else
            count = jsonDataDisease.getJsonDataDiseaseResponse().getOth().size();

        return count;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        ViewHolder vh = new ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.list_item_success_session, viewGroup, false));

        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int i) {

        // Same language choice as getItemCount, so the title comes from the list that set the row
        // count.
        if (current_language.equals("en_US"))
            holder.textView.setText(jsonDataDisease.getJsonDataDiseaseResponse().getEn().get(i).getTitle());

        else
            holder.textView.setText(jsonDataDisease.getJsonDataDiseaseResponse().getOth().get(i).getTitle());



        // check if subscribed, visibility goes invisible
        if (sessionManager.isSubscribed()) {
            // Every branch sets the visibility, so a recycled row drops its previous lock state;
            // past the subscription check, the En entry at this position decides in either
            // language, which relies on the En and Oth lists sharing indexes.
            holder.imgLock.setVisibility(View.INVISIBLE);
        } else {
            // check if free (is_free = 1)
            if (jsonDataDisease.getJsonDataDiseaseResponse().getEn().get(i).getIs_free() == 1) {
                holder.imgLock.setVisibility(View.INVISIBLE);
            } else {
                // unlocked if its product id is in the session's subscribed list
                if (sessionManager.getSubscribedList().indexOf(
                        jsonDataDisease.getJsonDataDiseaseResponse().getEn().get(i).getGoogle_inapp_product_id()) > -1) {
                    holder.imgLock.setVisibility(View.INVISIBLE);
                } else {
                    holder.imgLock.setVisibility(View.VISIBLE);
                }
            }
        }


        // mutate gives this row's background its own state, so setting one row's colour does not
        // recolour others that share the drawable; the cast needs a shape drawable as the
        // background.
        GradientDrawable gradientDrawable = (GradientDrawable) holder.llBackground.getBackground().mutate();
        // The colour follows position modulo 10; for example, position 23 gives 3 and so
        // c_4_purple, and position 10 starts the cycle again at c_1_pink.
        switch (i % 10) {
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

    }

    @Override
    public Object[] getSections() {
        // Sections are rebuilt on each call from the list on screen, with one uppercase first letter
        // per distinct initial in list order. For titles "apple", "Avocado", "Bean" this gives
        // sections [A, B] at positions [0, 2]. Every title must be non-empty, or charAt(0) throws.
        List<String> sections = new ArrayList<>(26);
        mSectionPositions = new ArrayList<>(26);
        int i = 0;
        int size = getItemCount();
        while (i < size) {
            String title = current_language.equals("en_US") ? jsonDataDisease.getJsonDataDiseaseResponse().getEn().get(i).getTitle()
                    : jsonDataDisease.getJsonDataDiseaseResponse().getOth().get(i).getTitle();
            String section = String.valueOf(title.charAt(0)).toUpperCase();
            if (!sections.contains(section)) {
                sections.add(section);
                // Keeps only the first row with this initial, which is where the fast scroller
                // jumps for the section.
                mSectionPositions.add(i);
            }
            i++;
        }
        return sections.toArray(new String[0]);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // With sections [A, B] at positions [0, 2], section 1 returns row 2; an index outside the
        // list throws.
        return mSectionPositions.get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position reports section 0.
        return 0;
    }

    /**
     * Case-insensitive substring match in the default locale against the full En copy, so "head"
     * matches "Headache". The En and Oth lists are kept in step: empty text restores both from
     * their copies, and a matched row adds the entries at the same index of both copies (only
     * the En entry where arraylistOth holds no row at that index).
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // Both live lists are emptied first, so each call builds its result from the copies alone
        // and never stacks on an earlier filter.
        jsonDataDisease.getJsonDataDiseaseResponse().getEn().clear();
        jsonDataDisease.getJsonDataDiseaseResponse().getOth().clear();
        if (charText.length() == 0) {
            jsonDataDisease.getJsonDataDiseaseResponse().getEn().addAll(arraylistEn);
            jsonDataDisease.getJsonDataDiseaseResponse().getOth().addAll(arraylistOth);
        } else {
            for (int i = 0; i < arraylistEn.size(); i++) {
                En en = arraylistEn.get(i);
                if (en.getTitle()
                        .toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                    jsonDataDisease.getJsonDataDiseaseResponse().getEn().add(en);
                    if (i < arraylistOth.size())
                        jsonDataDisease.getJsonDataDiseaseResponse().getOth().add(arraylistOth.get(i));
                }
            }
        }
        // Notifies a full data change, since filtering can change every position and the row
        // count.
        notifyDataSetChanged();
    }

    /**
     * The same rule as filter, matched against the Oth titles of arraylistOth. A matched row adds
     * the entries at the same index of both copies, so the En and Oth lists stay in step.
     */
    public void filterOther(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        jsonDataDisease.getJsonDataDiseaseResponse().getEn().clear();
        jsonDataDisease.getJsonDataDiseaseResponse().getOth().clear();
        if (charText.length() == 0) {
            jsonDataDisease.getJsonDataDiseaseResponse().getEn().addAll(arraylistEn);
            jsonDataDisease.getJsonDataDiseaseResponse().getOth().addAll(arraylistOth);
        } else {
            for (int i = 0; i < arraylistOth.size(); i++) {
                Oth oth = arraylistOth.get(i);
                if (oth.getTitle()
                        .toLowerCase()
                        .contains(charText)) {
                    jsonDataDisease.getJsonDataDiseaseResponse().getEn().add(arraylistEn.get(i));
                    jsonDataDisease.getJsonDataDiseaseResponse().getOth().add(oth);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Finds the row's title, background and lock views once per inflated row, and handles the
     * row's taps.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView textView;
        RelativeLayout llBackground;
        ImageView imgLock;

        private ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.product_name);
            llBackground = itemView.findViewById(R.id.ll_background);
            imgLock = itemView.findViewById(R.id.img_lock);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                // With no listener set, a tap is ignored.
                if (myClickListener != null) {
                    myClickListener.onItemClick(getLayoutPosition(), v);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gets the tapped row's layout position and the clicked view.
     */
    public interface MyClickListener {
        void onItemClick(int position, View view);
    }

}
