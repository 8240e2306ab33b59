/*
 * Builds two lists, the app's built-in tracks and every audio file MediaStore reports on external
 * storage, and stores the picked one through SessionManager.createMediaSession as a name, a source
 * tag and a path. A built-in pick stores source raw with its list position as the path, and a
 * device pick stores source storage with the file path. A pick or Back reopens MySessionActivity
 * and closes this screen.
 */
package com.bridanex.hml.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.bridanex.hml.R;
import com.bridanex.hml.adapter.SelectATrackExpertAdapter;
import com.bridanex.hml.adapter.SelectATrackStorageAdapter;
import com.bridanex.hml.database.SessionManager;
import com.bridanex.hml.models.SelectATrackModel;

import java.util.ArrayList;

/**
 * Chooses the session's background track: one of the app's own tracks, or an audio file on the
 * device. For a device file the model's second line holds its path.
 */
public class SelectATrackActivity extends AppCompatActivity {

    SessionManager session;
    ListView listViewExpert, listViewStorage;
    ArrayList<SelectATrackModel> expertList = new ArrayList<>();
    ArrayList<SelectATrackModel> storageList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_a_track);
        session = new SessionManager(getApplicationContext());
        listViewExpert = findViewById(R.id.list_expert);
        listViewStorage = findViewById(R.id.list_storage);

        // The position is the raw track's path: "0" is soothing_music and "1" is ohm_sound.
        expertList.add(new SelectATrackModel("Soothing Music", getString(R.string.soothing_music_tip), 0));
        // Both built-in entries pass 0 as duration, and the order of these two adds fixes the
        // position each one stores.
        expertList.add(new SelectATrackModel("Om Sound", getString(R.string.ohm_sound_tip), 0));
        listViewExpert.setAdapter(new SelectATrackExpertAdapter(this, expertList));
        listViewExpert.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // For built-in rows the position i, as a string, is what createMediaSession saves
                // as the path.
                selectTrack(expertList.get(i).getDiseasestitle(), "raw", String.valueOf(i));
            }
        });

        // Columns are requested as title, data, duration so that indices 0, 1 and 2 below match
        // them; rows come back sorted by title.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION},
                null, null, MediaStore.Audio.Media.TITLE);
        // A null cursor leaves the device list empty rather than failing.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                storageList.add(new SelectATrackModel(cursor.getString(0), cursor.getString(1), cursor.getLong(2)));
            }
            cursor.close();
        }
        listViewStorage.setAdapter(new SelectATrackStorageAdapter(this, storageList));
        listViewStorage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectTrack(storageList.get(i).getDiseasestitle(), "storage", storageList.get(i).getDiseasestip1());
            }
        });
    }

    /**
     * The choice is saved before leaving, so it is already stored when MySessionActivity starts;
     * finish keeps this picker off the back stack.
     */
    private void selectTrack(String name, String from, String path) {
        session.createMediaSession(name, from, path);
        startActivity(new Intent(SelectATrackActivity.this, MySessionActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(SelectATrackActivity.this, MySessionActivity.class));
        finish();
    }
}
