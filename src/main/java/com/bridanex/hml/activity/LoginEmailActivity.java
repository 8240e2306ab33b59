/*
 * Signs a user in with email and password, and sends password-reset requests from a bottom sheet.
 * A submit tap checks connectivity and the fields, then gets a push token, either stored in the
 * session or fetched from Firebase, and hands it to loginAPI. loginAPI and forgotAPI each post a
 * JSON body through Velocity and read a JSON reply carrying "message" and "status", where a status
 * of 200 counts as success. Both requests share one progress spinner, which each shows and whose
 * callbacks dismiss it. The dialog field holds the latest bottom sheet so that forgotAPI's success
 * path can close it.
 */
package com.bridanex.hml.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bugfender.sdk.Bugfender;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.bridanex.hml.R;
import com.bridanex.hml.database.SessionManager;
import com.bridanex.hml.utility.UtiliyConstants;
import com.bridanex.hml.utility.Utils;
import com.rw.velocity.Velocity;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginEmailActivity extends AppCompatActivity {
    EditText etEmail, etPassword;
    TextView tvSubmit, tvForgot;
    SessionManager session;
    /**
     * Tag for both Logcat output and Bugfender remote logs.
     */
    String TAG = LoginEmailActivity.class.getSimpleName();
    /**
     * One spinner serves the token fetch and both requests; every callback below dismisses it.
     */
    ProgressDialog progress;
    /**
     * Reassigned on each tap of the forgot link; forgotAPI is only reached from inside that sheet,
     * so it is set by then.
     */
    BottomSheetDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_email);
        // Sets up the Velocity client before any request in this class is posted.
        Velocity.initialize(3);
        session = new SessionManager(this);
        etEmail = findViewById(R.id.et_email);
        etPassword = findViewById(R.id.et_password);

        tvSubmit = findViewById(R.id.tv_submit);
        tvForgot = findViewById(R.id.tv_forgot_password);
        progress = new ProgressDialog(this);
        progress.setMessage(UtiliyConstants.Messages.LOADING);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        // Cancelable, so Back hides the spinner while the request keeps running; its callback
        // still runs and dismisses it again.
        progress.setCancelable(true);
        ((GradientDrawable) tvSubmit.getBackground().mutate()).setColor(getResources().getColor(R.color.c_5_green));

        tvForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh sheet with no parent view is inflated on every tap, replacing the
                // reference in dialog.
                View view = getLayoutInflater( ).inflate(R.layout.bottom_sheet_login, null);
                dialog = new BottomSheetDialog(LoginEmailActivity.this);
                dialog.setContentView(view);
                dialog.show();
                // Found through the dialog rather than the activity, because these views live only
                // in the sheet's layout.
                final EditText editTextEmailId = dialog.findViewById(R.id.et_email);
                Button mButtonSubmit = dialog.findViewById(R.id.button_submit);
                ((GradientDrawable) mButtonSubmit.getBackground().mutate()).setColor(getResources().getColor(R.color.c_5_green));

                mButtonSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (Utils.isNetworkConnected(LoginEmailActivity.this)) {
                            if (!Patterns.EMAIL_ADDRESS.matcher(editTextEmailId.getText().toString().trim()).matches()) {
                                editTextEmailId.setError(getResources().getString(R.string.invalid_email));
                                editTextEmailId.requestFocus();
                            } else {
                                forgotAPI(editTextEmailId.getText().toString().trim());
                            }
                        } else {
                            Toast.makeText(LoginEmailActivity.this, R.string.error_connection, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isNetworkConnected(LoginEmailActivity.this)) {
                    // The login email is only checked for being non-empty; its format is not
                    // tested here, and the server decides.
                    if (etEmail.getText().toString().trim().length() == 0) {
                        etEmail.setError(getString(R.string.invalid_first_name));
                        etEmail.requestFocus();
                    }
                    else if (etPassword.getText().toString().trim().length() < 8) {
                        // The length test used trimmed text, so "  abc1234 " trims to seven
                        // characters and is rejected at this point.
                        etPassword.setError(getString(R.string.invalid_password));
                        etPassword.requestFocus();
                    } else {
                        // No stored push token yet: fetch one from Firebase before logging in
                        if (session.getFIREBASE_TOKEN() == null) {
                            // Shown before the asynchronous token fetch; loginAPI calls show
                            // again, and the spinner simply stays up.
                            progress.show();
                            // The listener runs on the main thread once Firebase answers, so it
                            // can touch views and toasts directly.
                            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                                @Override
                                public void onComplete(Task<InstanceIdResult> task) {
                                    // A failed fetch has no token to send: the spinner goes and
                                    // the user may try again.
                                    if (!task.isSuccessful()) {
                                        progress.dismiss();
                                        Toast.makeText(LoginEmailActivity.this, R.string.something_is_wrong, Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // The fetched token goes straight into the request, and this
                                    // class does not write it to the session. The untrimmed field
                                    // text is sent.
                                    loginAPI(etEmail.getText().toString(), etPassword.getText().toString(), task.getResult().getToken());
                                }
                            });
                        }
                        else {
                            // A stored token skips the Firebase round trip entirely.
                            loginAPI(etEmail.getText().toString(), etPassword.getText().toString(), session.getFIREBASE_TOKEN());
                        }
                    }
                } else {
                    Toast.makeText(LoginEmailActivity.this, R.string.error_connection, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void loginAPI(String email, String password, String token){
        // Covers the case where the token came from the session and no spinner is up yet.
        progress.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", email);
            jsonObject.put("password", password);
            jsonObject.put("fcm_token", token);
            // Fixed platform marker, sent alongside the push token so the server can tell which
            // kind of device to notify.
            jsonObject.put("device_type", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Asynchronous: exactly one of the two listener methods receives the server reply.
        Velocity.post(UtiliyConstants.UrlLocation.LOGIN)
                .withBody(jsonObject.toString(), Velocity.ContentType.JSON)
                .connect(new Velocity.ResponseListener() {
                    @Override
                    public void onVelocitySuccess(Velocity.Response response) {
                        try {
                            progress.dismiss();
                            // Rebuilds the body text through the platform default charset before
                            // it is parsed as JSON.
                            String resultResponse = new String(response.body.getBytes());
                            JSONObject jsonObjectResponse = new JSONObject(resultResponse);
                            // The server's message is shown whatever the status, so failure text
                            // also reaches the user from this path.
                            Toast.makeText(LoginEmailActivity.this, jsonObjectResponse.getString("message"), Toast.LENGTH_SHORT).show();
                            if (jsonObjectResponse.getInt("status") == 200) {
                                JSONObject jsonObject = jsonObjectResponse.getJSONObject("data").getJSONObject("user");
                                // Stores the name, email and server token from data.user. The
                                // remaining arguments are fixed literals that every successful
                                // login passes.
                                session.setSession(false, jsonObject.getString("f_name"), jsonObject.getString("l_name"), jsonObject.getString("email"), "U", "", "Om Sound", "raw", "0", "0", "None", jsonObject.getString("token"));
                                startActivity(new Intent(LoginEmailActivity.this, ChooseMeditationNotificationActivity.class));
                                // Clears this activity and those below it, so Back cannot return
                                // to the login screen.
                                finishAffinity();
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON, or lacks a key, ends here with the spinner
                            // already gone and no message shown.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onVelocityFailed(Velocity.Response response) {
                        progress.dismiss();
                        try {
                            // Logs the raw body before parsing, so it is recorded even when
                            // parsing fails.
                            Log.e(TAG, "onVelocityFailed: " + response.body);
                            String resultResponse = new String(response.body.getBytes());
                            JSONObject jsonObjectResponse = new JSONObject(resultResponse);
                            // Sends the parsed error reply to Bugfender for remote inspection.
                            Bugfender.e(TAG, "Login failed : " + jsonObjectResponse);
                            Toast.makeText(LoginEmailActivity.this, jsonObjectResponse.getString("message"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            // If the error body is not JSON, only this trace is printed and the
                            // user sees no toast.
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void forgotAPI(String email){
        // Shown over the open bottom sheet until the reset reply arrives.
        progress.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Velocity.post(UtiliyConstants.UrlLocation.FORGOT_PASSWORD)
                .withBody(jsonObject.toString(), Velocity.ContentType.JSON)
                .connect(new Velocity.ResponseListener() {
                    @Override
                    public void onVelocitySuccess(Velocity.Response response) {
                        try {
                            progress.dismiss();
                            String resultResponse = new String(response.body.getBytes());
                            JSONObject jsonObjectResponse = new JSONObject(resultResponse);
                            Toast.makeText(LoginEmailActivity.this, jsonObjectResponse.getString("message"), Toast.LENGTH_SHORT).show();
                            if (jsonObjectResponse.getInt("status") == 200) {
                                // The sheet closes only on status 200; otherwise it stays open so
                                // the user can correct the address and retry.
                                dialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onVelocityFailed(Velocity.Response response) {
                        progress.dismiss();
                        try {
                            progress.dismiss();
                            String resultResponse = new String(response.body.getBytes());
                            JSONObject jsonObjectResponse = new JSONObject(resultResponse);
                            // Records failed reset attempts remotely together with the server's
                            // reply.
                            Bugfender.e(TAG, "forgot password failed : " + jsonObjectResponse);
                            Toast.makeText(LoginEmailActivity.this, jsonObjectResponse.getString("message"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
