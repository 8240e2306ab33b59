/*
 * Lists the stored affirmation recordings, sorted by descending id, and hands the adapter the
 * position of the record whose id arrived in the "id" extra. Records whose audio file is missing
 * are deleted from storage, the database and the list on open. deleteAffirmation and
 * selectAffirmation take positions in the same list the adapter shows, so they keep it in step
 * with what is displayed. Selecting a record stores it in the session and returns to
 * MySessionActivity, which reads it from there.
 */
package com.bridanex.hml.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridanex.hml.R;
import com.bridanex.hml.adapter.MyAffirmationAdapter;
import com.bridanex.hml.database.SessionManager;
import com.bridanex.hml.room.MyAffirmationDB;
import com.bridanex.hml.room.MyAffirmationModel;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import timber.log.Timber;

public class MyAffirmationActivity extends AppCompatActivity {

    String TAG = MyAffirmationActivity.class.getSimpleName();
    private TextView noNameView;
    private RecyclerView recyclerView;
    private MyAffirmationAdapter mAdapter;
    List<MyAffirmationModel> list;
    private TextView textViewCount;
    /**
     * Stays -1 when the extra is "None", so the search below matches no record unless one has id
     * -1.
     */
    Long id = Long.valueOf(-1);
    int temp_position = -1;
    SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_affirmation);
        // The extra must be present; "None" means no affirmation is chosen, and any other value
        // must parse as a long.
        if(!getIntent().getStringExtra("id").equals("None")){
            id =Long.parseLong(getIntent().getStringExtra("id"));
        }
        recyclerView = findViewById(R.id.recycler_view);
        noNameView = findViewById(R.id.empty_name_view);
        textViewCount = findViewById(R.id.text_count);
        list = MyAffirmationDB.getAppDatabase(this).myAffirmationDao().getAll();
        session = new SessionManager(getApplicationContext());

        if(list.size()>0){
            // Negating the ascending comparison gives descending order: ids 3, 7, 5 become 7, 5,
            // 3.
            Collections.sort(list, new Comparator<MyAffirmationModel>() {
                @Override
                public int compare(final MyAffirmationModel object1, final MyAffirmationModel object2) {
                    double obj1 = Double.parseDouble(object1.getId()+"");
                    double obj2 = Double.parseDouble(object2.getId()+"");
                    return -Double.valueOf(obj1).compareTo(Double.valueOf(obj2));
                }

            });
            // temp_position stays -1 when no record has the incoming id.
            for(int i=0;i<list.size();i++){
                if(id.longValue() ==list.get(i).getId()){
                    temp_position = i;
                    break;
                }
            }

            // The adapter is built only for a non-empty list, with the sorted list and the matched
            // position.
            mAdapter = new MyAffirmationAdapter(MyAffirmationActivity.this, list,temp_position);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(mAdapter);
        }
        // Remove entries whose recording file no longer exists
        for(int i=0;i<list.size();i++){
            String file_location = list.get(i).getPath();
            File file = new File(file_location);
            if (!file.exists()) {
                // The removal shifts the next record down to index i, so i is stepped back to
                // check it; without this, the record after each deleted one would be skipped.
                deleteAffirmation(i);
                i--;
            }
        }

        toggleEmptyNotes();

    }
    /**
     * The record is read before list.remove so the database delete gets the right row, and the
     * adapter is then told which index went so later rows shift up. The count and empty view are
     * refreshed afterwards.
     */
    public void deleteAffirmation(int position) {
        Timber.d("deleteAffirmation position :" + position + "size " + list.size());
        Timber.d("deleteAffirmation name: "+list.get(position).getName() +"deleteAffirmation path: "+list.get(position).getPath());
        File file = new File(list.get(position).getPath());
        if (file.exists()) {
            file.delete();
        }
        MyAffirmationDB db = MyAffirmationDB.getAppDatabase(getApplicationContext());
        MyAffirmationModel myAffirmationModel = list.get(position);
        db.myAffirmationDao().delete(myAffirmationModel);

        list.remove(position);

        mAdapter.notifyItemRemoved(position);
        toggleEmptyNotes();
    }

    public void selectAffirmation(int position) {
        Timber.d("deleteAffirmation position :" + position + "size " + list.size());
        Timber.d("deleteAffirmation name: "+list.get(position).getName() +"deleteAffirmation path: "+list.get(position).getPath());

        // The id is stored as a string along with the name, path and duration; MySessionActivity
        // reads the id, name and path back from the session.
        session.createAffirmation(list.get(position).getId()+"", list.get(position).getName(),list.get(position).getPath(),list.get(position).getDuration());

        startActivity(new Intent(MyAffirmationActivity.this, MySessionActivity.class));
        finish();

    }

    /**
     * Toggling list and empty notes view
     */
    private void toggleEmptyNotes() {
        // Shows the count against five, for example "(3/5)" for three records.
        textViewCount.setText("("+list.size()+"/5)");
        if (list.size() > 0) {
            noNameView.setVisibility(View.GONE);
        } else {
            noNameView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back always opens MySessionActivity and closes this screen, whatever screen came before.
        startActivity(new Intent(MyAffirmationActivity.this, MySessionActivity.class));
        finish();
    }
}
