/*
 * Shows the affirmation categories from the server in a two-column grid and opens
 * SuccessListActivity for a tapped category. onCreate applies the stored language, builds the
 * views and starts the request only when a network is available. On success, loadOnlineData parses
 * the reply into jsonDataSuccessCategory, builds the adapter and attaches a click handler that
 * reads from that same parsed object. If a failed request's JSON body carries status 401, logout
 * clears local data on a background thread, then ends the session and finishes this activity and
 * those below it in the task.
 */
package com.bridanex.hml.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.bridanex.hml.R;
import com.bridanex.hml.adapter.SuccessCategoryAdapter;
import com.bridanex.hml.database.PrefManagerWelcome;
import com.bridanex.hml.database.SessionManager;
import com.bridanex.hml.models.JsonDataSuccessCategory;
import com.bridanex.hml.room.MyAffirmationDB;
import com.bridanex.hml.utility.UtiliyConstants;
import com.bridanex.hml.utility.Utils;
import com.rw.velocity.Velocity;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SuccessCategoryActivity extends AppCompatActivity {
    String TAG = SuccessCategoryActivity.class.getSimpleName();
    RecyclerView recyclerView;
    SuccessCategoryAdapter successCategoryAdapter;
    TextView textViewEmpty;
    /**
     * The last parsed reply. The click handler reads each title and id from it by adapter
     * position, so it must match the list the adapter was built from.
     */
    JsonDataSuccessCategory jsonDataSuccessCategory;
    SessionManager session;
    /**
     * Shown only while logout's background work runs, and dismissed in onPostExecute.
     */
    ProgressDialog progress;
    MyAffirmationDB myAffirmationDB;
    PrefManagerWelcome prefManagerWelcome;
    ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_category);
        prefManagerWelcome = new PrefManagerWelcome(getApplicationContext());
        myAffirmationDB = MyAffirmationDB.getAppDatabase(this);
        progress = new ProgressDialog(this);
        progress.setMessage("Loading");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);

        // Session manager
        session = new SessionManager(getApplicationContext());
        // Sets the default locale and base resources to the stored language, so strings loaded
        // after this point, such as the toast messages, use that language.
        changeLocale(session.getLANGUAGE());
        // The Velocity client is set up here, before loadOnlineData sends its first request.
        Velocity.initialize(3);
        textViewEmpty = findViewById(R.id.text_empty);

        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressbar);

        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        // When offline, the user gets only a toast. The grid stays empty and nothing here tries
        // again.
        if (Utils.isNetworkConnected(this)) {
            loadOnlineData();
        } else {
            Toast.makeText(this, R.string.error_connection, Toast.LENGTH_SHORT).show();
        }

    }

    public void loadOnlineData() {
        progressBar.setVisibility(View.VISIBLE);
        // The auth token goes in the x-auth-token header and the session language fills the locale
        // path parameter, so the server returns category titles in that language.
        Velocity.get(UtiliyConstants.UrlLocation.GET_AFFIRMATION_CATEGORY)
                .withHeader("x-auth-token", session.getAUTH_TOKEN())
                .withPathParam("locale", session.getLANGUAGE())
                .connect(new Velocity.ResponseListener() {
                    @Override
                    public void onVelocitySuccess(Velocity.Response response) {
                        jsonDataSuccessCategory = new Gson().fromJson(response.body, JsonDataSuccessCategory.class);
                        successCategoryAdapter = new SuccessCategoryAdapter(SuccessCategoryActivity.this, getApplicationContext(), jsonDataSuccessCategory);
                        recyclerView.setAdapter(successCategoryAdapter);
                        // The spinner is hidden only after the adapter is set. If parsing throws,
                        // it stays visible.
                        progressBar.setVisibility(View.INVISIBLE);
                        successCategoryAdapter.setOnItemClickListener(new SuccessCategoryAdapter.MyClickListener() {
                            @Override
                            public void onItemClick(int position, View v) {
                                // Taps are ignored while the adapter reports no items.
                                if (successCategoryAdapter.getItemCount() > 0) {
                                    Intent detailIntent = new Intent(v.getContext(), SuccessListActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("cat_name", jsonDataSuccessCategory.getResponse().get(position).getTitle());
                                    bundle.putInt("cat_id", jsonDataSuccessCategory.getResponse().get(position).getId());
                                    // The first tile is sent as type "healing" and every other
                                    // tile as "success". For example, tapping position 0 opens the
                                    // list with the healing search hint, and position 3 opens it
                                    // with the success hint.
                                    bundle.putString("type",position==0?"healing":"success");
                                    detailIntent.putExtras(bundle);
                                    startActivity(detailIntent);
                                }
                            }
                        });
                    }

                    @Override
                    public void onVelocityFailed(Velocity.Response response) {
                        Log.e(TAG, "onVelocityFailed: " + response.body);
                        progressBar.setVisibility(View.INVISIBLE);
                        JSONObject object = null;
                        try {
                            object = new JSONObject(response.body);
                            // A 401 in the failure body logs the user out, and the server message
                            // is still shown afterwards. If the body is not JSON, a general error is
                            // shown instead.
                            if (object.getInt("status") == 401) {
                                logout();
                            }
                            // This runs for both JSON outcomes, so a 401 shows the server's
                            // message while logout is already under way.
                            Toast.makeText(getApplicationContext(), object.getString("message"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), R.string.something_is_wrong, Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }
    /**
     * Clears the stored affirmations and the Firebase instance ID off the main thread. The
     * affirmations go first, so an IOException from deleteInstanceId can't keep them.
     */
    private void logout() {
        progress.show();
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    myAffirmationDB.myAffirmationDao().deleteAll();
                    FirebaseInstanceId.getInstance().deleteInstanceId();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // The dialog is closed and the activities finished before the session is cleared.
                // The three welcome preferences are then set back to true for the next sign-in.
                progress.dismiss();
                finishAffinity();
                session.logoutUser();
                prefManagerWelcome.setVideoNotification(true);
                prefManagerWelcome.setMeditationNotification(true);
                prefManagerWelcome.setGenderSelected(true);
            }
        };

        asyncTask.execute();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Finishes this activity directly instead of using the default back handling.
     */
    public void onBackPressed() {
        this.finish();
    }

    /**
     * An empty tag leaves the locale unchanged. Otherwise underscores become hyphens, so a stored
     * "en_US" is parsed as the language tag "en-US".
     */
    public void changeLocale(String lang) {

        if (lang.equalsIgnoreCase("")) {
            return;
        }
        Locale myLocale = Locale.forLanguageTag(lang.replace('_', '-'));
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }
}
