/*
 * Asks whether the user wants video notifications and, on yes, subscribes through a server request
 * before opening MainActivity. No skips the request, clears the welcome video flag and goes
 * straight to MainActivity. videoNotificationAPI shows the progress dialog while a PUT request
 * runs and dismisses it in both the success and failure callbacks.
 */
package com.bridanex.hml.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bugfender.sdk.Bugfender;
import com.bridanex.hml.R;
import com.bridanex.hml.database.PrefManagerWelcome;
import com.bridanex.hml.database.SessionManager;
import com.bridanex.hml.utility.UtiliyConstants;
import com.bridanex.hml.utility.Utils;
import com.rw.velocity.Velocity;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseVideoNotificationActivity extends AppCompatActivity {
    String TAG = ChooseVideoNotificationActivity.class.getSimpleName();
    TextView tvYes, tvNo;
    ProgressDialog progress;
    SessionManager sessionManager;
    PrefManagerWelcome prefManagerWelcome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_video_notification);
        // Velocity is set up here, before either button can start a request.
        Velocity.initialize(3);

        progress = new ProgressDialog(this);
        progress.setMessage(UtiliyConstants.Messages.LOADING);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        // The dialog can be canceled with Back, which hides the spinner but does not stop the
        // request, whose callbacks still run.
        progress.setCancelable(true);
        prefManagerWelcome = new PrefManagerWelcome(this);
        sessionManager = new SessionManager(this);
        tvYes = findViewById(R.id.tv_yes);
        tvNo = findViewById(R.id.tv_no);
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prefManagerWelcome.setVideoNotification(false);
                startActivity(new Intent(ChooseVideoNotificationActivity.this, MainActivity.class));
                finish();
            }
        });
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoNotificationAPI();
            }
        });
    }

    public void videoNotificationAPI() {
        // With no connection only a toast appears; no request is sent and the screen stays open.
        if (Utils.isNetworkConnected(ChooseVideoNotificationActivity.this)) {
            progress.show();
            JSONObject postData = new JSONObject();
            try {
                postData.put("topic", "VIDEO");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The request PUTs {"topic":"VIDEO"} as JSON, with the session's auth token in the
            // x-auth-token header.
            Velocity.put(UtiliyConstants.UrlLocation.VIDEO_SUBSCRIBE).withHeader("x-auth-token", sessionManager.getAUTH_TOKEN()).withBody(postData.toString(), Velocity.ContentType.JSON).connect(new Velocity.ResponseListener() {
                @Override
                public void onVelocitySuccess(Velocity.Response response) {
                    try {
                        String body = new String(response.body.getBytes());
                        JSONObject mainObject = new JSONObject(body);
                        // Success is judged by the status field in the JSON body, not by the HTTP
                        // response. Any other value leaves the user on this screen with no
                        // message.
                        int status = mainObject.getInt("status");
                        if (status == 200) {
                            prefManagerWelcome.setVideoNotification(false);
                            startActivity(new Intent(ChooseVideoNotificationActivity.this, MainActivity.class));
                            finish();
                        }
                    } catch (JSONException e) {
                        // A body that is not JSON or has no status field is only logged, and the
                        // dialog is still dismissed below.
                        e.printStackTrace();
                    }
                    progress.dismiss();
                }

                @Override
                public void onVelocityFailed(Velocity.Response response) {
                    try {
                        // The error body must be JSON with a message field for a toast to show;
                        // otherwise only a stack trace is printed before the dialog closes.
                        String body = new String(response.body.getBytes());
                        JSONObject error = new JSONObject(body);
                        Bugfender.d(TAG, "onVelocityFailed: " + response.body);
                        Toast.makeText(ChooseVideoNotificationActivity.this, error.getString("message"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    progress.dismiss();
                }
            });
        } else
            Toast.makeText(ChooseVideoNotificationActivity.this, R.string.error_connection, Toast.LENGTH_SHORT).show();
    }
}
