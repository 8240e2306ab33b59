/*
 * Shows success categories from a JsonDataSuccessCategory, each row a title and an image loaded
 * with Picasso, indexed by adapter position in the data's getResponse list. Row taps are passed to
 * MyClickListener with the holder's layout position.
 */
package com.bridanex.hml.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bridanex.hml.R;
import com.bridanex.hml.models.JsonDataSuccessCategory;
import com.bridanex.hml.models.JsonDataSuccessCategoryResponse;
import com.squareup.picasso.Picasso;

public class SuccessCategoryAdapter extends RecyclerView.Adapter<SuccessCategoryAdapter.CustVH> {

    /**
     * Each adapter holds its own screen's listener.
     */
    private MyClickListener myClickListener;
    /**
     * Its getResponse list supplies each row's title and image URL and sets the row count.
     */
    private JsonDataSuccessCategory jsonDataSuccessCategory;
    private Context context;

    public SuccessCategoryAdapter(final Activity activity, Context context, JsonDataSuccessCategory jsonDataSuccessCategory) {
        this.jsonDataSuccessCategory = jsonDataSuccessCategory;
        this.context = context;
        this.activity = activity;
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    @NonNull
    @Override
    public SuccessCategoryAdapter.CustVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // Inflated with attachToRoot false; RecyclerView adds the row to the list itself.
        SuccessCategoryAdapter.CustVH vh = new SuccessCategoryAdapter
                .CustVH(LayoutInflater.from(context)
                .inflate(R.layout.list_item_success_category, viewGroup, false));

        return vh;
    }

    private Activity activity;

    @SuppressLint({"UseCompatLoadingForDrawables", "SetTextI18n"})
    @Override
    public void onBindViewHolder(@NonNull SuccessCategoryAdapter.CustVH custVH, int i) {
        custVH.textView.setText(jsonDataSuccessCategory.getResponse().get(i).getTitle());
        // The placeholder shows while the image loads, and a recycled row's earlier request is
        // replaced by this one.
        Picasso.get()
                .load(jsonDataSuccessCategory
                        .getResponse()
                        .get(i)
                        .getImage_url())
                .placeholder(R.drawable.cat_place_holder)
                .into(custVH.imageView);
    }

    @Override
    public int getItemCount() {
        // An empty response list gives no rows.
        return jsonDataSuccessCategory.getResponse().size();
    }

    /**
     * The single callback gets the tapped row's layout position and the clicked view.
     */
    public interface MyClickListener {
        void onItemClick(int position, View view);
    }

    public class CustVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textView;
        ImageView imageView;

        /**
         * Finds the row's views once per inflated row and registers the holder as the row's click
         * handler.
         */
        private CustVH(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.label);
            imageView = itemView.findViewById(R.id.img_cat);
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

}
