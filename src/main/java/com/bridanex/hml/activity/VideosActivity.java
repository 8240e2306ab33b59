/*
 * Loads the video list from the server using the session's auth token, shows it in a vertical
 * list, and opens a player screen for a tapped video. onCreate applies the saved language and sets
 * up the views, then calls loadOnlineData. When the response status is "200", the adapter is built
 * and onClick attaches the tap handler. The handler reads media and titles from the same dataVideo
 * field that the response filled. Any other status shows the empty text, and a failed request only
 * hides the progress bar.
 */
package com.bridanex.hml.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appunite.appunitevideoplayer.PlayerActivity;
import com.google.gson.Gson;
import com.bridanex.hml.R;
import com.bridanex.hml.adapter.VideoListAdapter;
import com.bridanex.hml.database.SessionManager;
import com.bridanex.hml.models.JsonDataVideo;
import com.bridanex.hml.models.JsonDataVideoResponse;
import com.bridanex.hml.utility.UtiliyConstants;
import com.bridanex.hml.utility.Utils;
import com.rw.velocity.Velocity;

import java.util.Locale;

public class VideosActivity extends AppCompatActivity {

  String TAG = "TAG";
  ProgressBar progressBar;
  TextView textViewEmpty;
  RecyclerView recyclerView;
  VideoListAdapter videoListAdapter;
  JsonDataVideo dataVideo;
  String status;
  SessionManager session;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_videos);
    session = new SessionManager(getApplicationContext());
    // The stored language is applied before the action bar title below is read from resources, so
    // that title uses the chosen locale.
    changeLocale(session.getLANGUAGE());

    // Velocity has to be initialized before loadOnlineData sends its request at the end of
    // onCreate.
    Velocity.initialize(3);
    textViewEmpty = findViewById(R.id.text_empty);
    progressBar = findViewById(R.id.progressbar);

    Utils.setActionBarScreen(getResources().getString(R.string.videos), getSupportActionBar());
    recyclerView = findViewById(R.id.demo);
    recyclerView.setLayoutManager(
        new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

    loadOnlineData();
  }

  /**
   * Sends an asynchronous GET with the x-auth-token header. The callbacks then fill dataVideo and
   * status and update the list, progress bar and empty text.
   */
  public void loadOnlineData() {
    Velocity.get(UtiliyConstants.UrlLocation.GET_VIDEO_LIST)
        .withHeader(
            "x-auth-token",
            session.getAUTH_TOKEN())
        .connect(
            new Velocity.ResponseListener() {
              @Override
              public void onVelocitySuccess(Velocity.Response response) {
                dataVideo = new Gson().fromJson(response.body, JsonDataVideo.class);
                // The status is turned back into JSON text so it can be compared as a string. A
                // numeric status of 200 gives the text "200".
                status = "" + new Gson().toJson(dataVideo.getStatus());

                if (status.equalsIgnoreCase("200")) {
                  videoListAdapter = new VideoListAdapter(VideosActivity.this, getApplicationContext(), dataVideo);
                  recyclerView.setAdapter(videoListAdapter);
                  progressBar.setVisibility(View.INVISIBLE);
                  // Stores the video count in the session as text. For example, 12 videos are
                  // stored as "12".
                  session.createVideoSize("" + dataVideo.getResponse().size());
                  // The click listener is attached only after the adapter exists, because onClick
                  // calls a method on videoListAdapter.
                  onClick();

                } else {
                  progressBar.setVisibility(View.INVISIBLE);
                  textViewEmpty.setVisibility(View.VISIBLE);

                }
              }
              @Override
              public void onVelocityFailed(Velocity.Response response) {
                // On failure neither the list nor the empty text is shown. The screen keeps
                // whatever was visible apart from the spinner.
                progressBar.setVisibility(View.INVISIBLE);
              }
            });
  }

  private void onClick() {
    videoListAdapter.setOnItemClickListener(
        new VideoListAdapter.MyClickListener() {
          @Override
          public void onItemClick(int position, View v) {
            // position indexes dataVideo's response list, which is the same data the adapter was
            // built from.
            if (videoListAdapter.getItemCount() > 0) {
              if (Utils.isNetworkConnected(v.getContext())) {
                startActivity(
                    PlayerActivity.getVideoPlayerIntent(
                        v.getContext(),
                        dataVideo.getResponse().get(position).getMedia(),
                        dataVideo.getResponse().get(position).getTitle()));
              } else {
                // With no network, a short toast is shown and the player is not started.
                Toast.makeText(v.getContext(), R.string.error_connection, Toast.LENGTH_SHORT)
                    .show();
              }
            }
          }
        });


  }

  @Override
  public boolean onSupportNavigateUp() {
    finish();
    return true;
  }

  /**
   * Passing an empty language leaves the locale unchanged. Underscores become hyphens, so "pt_BR"
   * is read as the language tag "pt-BR". The locale becomes the JVM default and is applied to the
   * base context's resources.
   */
  public void changeLocale(String lang) {
    if (lang.equalsIgnoreCase("")) return;
    Locale myLocale = Locale.forLanguageTag(lang.replace('_', '-'));
    Locale.setDefault(myLocale);
    Configuration config = new Configuration();
    config.locale = myLocale;
    getBaseContext()
        .getResources()
        .updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
  }

}
