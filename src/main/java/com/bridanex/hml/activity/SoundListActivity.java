/*
 * Fetches a list of sounds of one type from the server, shows them in a two-column grid, and sends
 * a tapped item either to the player or to a purchase screen. onCreate reads the "type" and
 * "title" extras, applies the session language, starts billing and calls loadOnlineData.
 * loadOnlineData stores the parsed reply in jsonDataMeditation, and onItemClick and
 * startMeditationActivity read that object's data list by adapter position. A 401 failure runs
 * logout, which clears local data off the main thread and then ends the task and the session. The
 * billing processor is created in onCreate and released in onDestroy.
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

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.bridanex.hml.R;
import com.bridanex.hml.adapter.SoundAdapter;
import com.bridanex.hml.database.PrefManagerWelcome;
import com.bridanex.hml.database.SessionManager;
import com.bridanex.hml.models.JsonDataMeditation;
import com.bridanex.hml.room.MyAffirmationDB;
import com.bridanex.hml.utility.UtiliyConstants;
import com.bridanex.hml.utility.Utils;
import com.rw.velocity.Velocity;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SoundListActivity extends AppCompatActivity implements SoundAdapter.MyClickListener, BillingProcessor.IBillingHandler {

    String TAG = "SoundListActivity";
    RecyclerView recyclerView;
    SessionManager session;
    ProgressBar progressBar;
    TextView textViewEmpty, tvTitle;
    String type, title, status;
    /**
     * Holds the last successful reply; the click handlers index its data list with the adapter
     * position, so it must be the same object the adapter was built from.
     */
    JsonDataMeditation jsonDataMeditation;
    SoundAdapter soundAdapter;
    PrefManagerWelcome prefManagerWelcome;
    MyAffirmationDB myAffirmationDB;
    ProgressDialog progress;
    BillingProcessor bp;
    String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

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


        // This activity is both the context and the billing handler, so the purchase callbacks
        // below receive the results; onDestroy releases it.
        bp = new BillingProcessor(this, base64EncodedPublicKey, this);
        bp.initialize();

        tvTitle=findViewById(R.id.tv_title);
        session = new SessionManager(getApplicationContext());
        // Applied before any resource strings are read, so error_connection and the toasts below
        // use the session language.
        changeLocale(session.getLANGUAGE());
        // Velocity has to be initialized before loadOnlineData issues its request.
        Velocity.initialize(3);
        textViewEmpty = findViewById(R.id.text_empty);
        Bundle extras = getIntent().getExtras();
        // Without extras, type and title stay null, and the request below sends a null type path
        // parameter.
        if (extras != null) {
            type = extras.getString("type");
            title = extras.getString("title");
        }
        tvTitle.setText(title);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        progressBar = findViewById(R.id.progressbar);
        // When offline, the message goes into the empty-state view; loadOnlineData makes its own
        // check and shows a toast instead.
        if (Utils.isNetworkConnected(getApplicationContext())) {
            loadOnlineData(true);
        } else {
            textViewEmpty.setText(getResources().getString(R.string.error_connection));
            textViewEmpty.setVisibility(View.VISIBLE);
        }
    }

    public void loadOnlineData(Boolean showProgress) {
        if (Utils.isNetworkConnected(SoundListActivity.this)) {
            // showProgress only controls showing the bar; both callbacks hide it whether or not it
            // was shown.
            if (showProgress) {
                progressBar.setVisibility(View.VISIBLE);
            }

            Velocity.get(UtiliyConstants.UrlLocation.GET_MEDIA_LIST)
                    .withHeader("x-auth-token", session.getAUTH_TOKEN())
                    .withPathParam("type", type)
                    .withPathParam("locale", session.getLANGUAGE())
                    .connect(new Velocity.ResponseListener() {
                        @Override
                        public void onVelocitySuccess(Velocity.Response response) {
                            jsonDataMeditation = new Gson().fromJson(response.body, JsonDataMeditation.class);
                            // The status is turned back into JSON text, so a numeric 200 gives
                            // "200" and passes; a quoted status keeps its quotes and takes the
                            // else branch.
                            status = "" + new Gson().toJson(jsonDataMeditation.getStatus());
                            if (status.equalsIgnoreCase("200")) {
                                // Each success builds a new adapter and replaces the old one, and
                                // the click listener is attached to that new adapter.
                                soundAdapter = new SoundAdapter(SoundListActivity.this, getApplicationContext(), jsonDataMeditation);
                                recyclerView.setAdapter(soundAdapter);
                                progressBar.setVisibility(View.INVISIBLE);
                                soundAdapter.setOnItemClickListener(SoundListActivity.this);
                            } else {
                                progressBar.setVisibility(View.INVISIBLE);
                                textViewEmpty.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onVelocityFailed(Velocity.Response response) {
                            Log.e(TAG, "onVelocityFailed: " + response.body);
                            progressBar.setVisibility(View.INVISIBLE);
                            try {
                                // A failure body must be JSON with "status" and "message". A
                                // missing key or non-JSON body throws JSONException, and a general
                                // error is shown instead.
                                JSONObject error = new JSONObject(response.body);
                                // A 401 starts logout, but the server message is still shown as a
                                // toast afterwards.
                                if (error.getInt("status")==401){
                                    logout();
                                }
                                Toast.makeText(getApplicationContext(), error.getString("message"), Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), R.string.something_is_wrong, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

        } else {
            Toast.makeText(getApplicationContext(), R.string.error_connection, Toast.LENGTH_LONG).show();
        }
    }

    private void logout() {
        // The dialog stays up until onPostExecute, covering the background deletion.
        progress.show();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // The affirmation rows go first, so an IOException from the instance id
                    // can't keep them.
                    myAffirmationDB.myAffirmationDao().deleteAll();
                    FirebaseInstanceId.getInstance().deleteInstanceId();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                progress.dismiss();
                // finishAffinity closes this activity and the ones below it in the task before the
                // session is cleared.
                finishAffinity();
                session.logoutUser();

                // With the meditation flag back at true, SplashActivity opens
                // ChooseMeditationNotificationActivity first after the next login.
                prefManagerWelcome.setVideoNotification(true);
                prefManagerWelcome.setMeditationNotification(true);
                prefManagerWelcome.setGenderSelected(true);
            }
        }.execute();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Turns a stored code such as "en_US" into the tag "en-US". An empty string leaves the current
     * locale in place. Locale.setDefault affects the whole process.
     */
    public void changeLocale(String lan) {
        if (lan.equalsIgnoreCase(""))
            return;
        Locale locale = Locale.forLanguageTag(lan.replace('_', '-'));
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Checks run in a fixed order: subscriber, free item (is_free == 1), product id already in the
     * session's purchased list, package item, single purchase. For example, with no subscription,
     * is_free 0, an id not in the list and is_package true, SubscriptionMeditationActivity opens
     * with the package extras.
     */
    @Override
    public void onItemClick(int position, View v) {
        if(soundAdapter.getItemCount()>0){
            if(session.isSubscribed()){
                startMeditationActivity(position, v);
            }else  if (jsonDataMeditation.getData().get(position).getIs_free().intValue() == 1) {
                startMeditationActivity(position, v);
            }  else  if(session.getSubscribedList().indexOf(jsonDataMeditation.getData().get(position).getGoogle_inapp_product_id())>-1){
                startMeditationActivity(position, v);
            }else if (jsonDataMeditation.getData().get(position).getIs_package()) {
                Bundle bundle = new Bundle();
                bundle.putString("meditation_id", "" + jsonDataMeditation.getData().get(position).getId());
                bundle.putString("meditation_purchase_id", jsonDataMeditation.getData().get(position).getGoogle_inapp_product_id());
                bundle.putString("title", jsonDataMeditation.getData().get(position).getTitle());
                bundle.putString("purchase_description", jsonDataMeditation.getData().get(position).getPurchase_description());
                bundle.putString("purchase_title", jsonDataMeditation.getData().get(position).getPurchase_price_title());
                bundle.putBoolean("is_package", jsonDataMeditation.getData().get(position).getIs_package());
                // The package extras come from the nested package object, which this branch
                // assumes is present whenever is_package is true.
                bundle.putString("package_purchase_id", jsonDataMeditation.getData().get(position).getJsonDataMeditationPackage().getGoogle_inapp_product_id());
                bundle.putString("package_header", jsonDataMeditation.getData().get(position).getJsonDataMeditationPackage().getPackage_title());
                bundle.putString("package_title", jsonDataMeditation.getData().get(position).getJsonDataMeditationPackage().getPackage_price_title());
                bundle.putString("package_description", jsonDataMeditation.getData().get(position).getJsonDataMeditationPackage().getPackage_discription());
                Intent mainIntent = new Intent(this, SubscriptionMeditationActivity.class).putExtras(bundle);
                startActivity(mainIntent);
            } else {
                // When an item is neither free, nor bought, nor a package, the purchase screen
                // gets only the single-item extras.
                Bundle bundle = new Bundle();
                bundle.putString("meditation_id", "" + jsonDataMeditation.getData().get(position).getId());
                bundle.putString("meditation_purchase_id", jsonDataMeditation.getData().get(position).getGoogle_inapp_product_id());
                bundle.putString("title", jsonDataMeditation.getData().get(position).getTitle());
                bundle.putString("purchase_description", jsonDataMeditation.getData().get(position).getPurchase_description());
                bundle.putString("purchase_title", jsonDataMeditation.getData().get(position).getPurchase_price_title());
                bundle.putBoolean("is_package", jsonDataMeditation.getData().get(position).getIs_package());
                Intent mainIntent = new Intent(this, SubscriptionMeditationActivity.class).putExtras(bundle);
                startActivity(mainIntent);
            }
        }
    }

    private void startMeditationActivity(int position, View v) {
        // The item's title is passed as both "title" and "media_title", along with its URL and
        // duration.
        Intent intent = new Intent(v.getContext(), MusicPlayerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", jsonDataMeditation.getData().get(position).getTitle());
        bundle.putString("media_title", jsonDataMeditation.getData().get(position).getTitle());
        bundle.putString("media_url", jsonDataMeditation.getData().get(position).getSound_url());
        bundle.putString("media_duration", jsonDataMeditation.getData().get(position).getSound_duration());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void startSubscriptionActivity(int position, View v) {
    }

    @Override
    public void onBillingInitialized() {

    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // Logs the transaction details and shows the purchased product id in a toast.
        Log.e(TAG, "onProductPurchased: " + details);
        Toast.makeText(this, "product_id = " + productId, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        Log.e(TAG, "onBillingError: " + error);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing library handles the result first; other requests go to the default handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Checked for null because onDestroy releases the processor here.
        if (bp != null)
            bp.release();

        super.onDestroy();
    }

    @Override
    public void onFirstLoaded(SoundAdapter.CustVH holder) {

    }
}
