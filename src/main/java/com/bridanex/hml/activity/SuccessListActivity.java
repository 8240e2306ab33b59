/*
 * Lists the affirmations in one category, which arrives in the intent extras cat_name, cat_id and
 * type, and offers search, an alphabet fast-scroll index and a switch between English and the
 * user's language. loadOnlineData fetches the list for cat_id. On status 200 it builds
 * SuccessListAdapter, the index data, the index bar styling and a click handler. Depending on
 * subscription and free-use fields, that handler sends each item to RecordActivity or to
 * SubscriptionAffirmationActivity. current_language is shared by the language switch, the search
 * filter and each new adapter. Every click path reads jsonDataDisease by position. A 401 failure
 * logs the user out.
 */
package com.bridanex.hml.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.bridanex.hml.R;
import com.bridanex.hml.adapter.SuccessListAdapter;
import com.bridanex.hml.database.PrefManagerWelcome;
import com.bridanex.hml.database.SessionManager;
import com.bridanex.hml.models.En;
import com.bridanex.hml.models.JsonDataDisease;
import com.bridanex.hml.room.MyAffirmationDB;
import com.bridanex.hml.utility.AlphabetItem;
import com.bridanex.hml.utility.UtiliyConstants;
import com.bridanex.hml.utility.Utils;
import com.rw.velocity.Velocity;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SuccessListActivity extends AppCompatActivity {
    private String TAG = SuccessListActivity.class.getSimpleName();
    IndexFastScrollRecyclerView mRecyclerView;
    EditText inputSearch;
    /**
     * Static, so it holds the title of the most recently opened category. It is passed on as
     * cat_name to RecordActivity.
     */
    public static String actionBarName;
    SuccessListAdapter successListAdapter;
    JsonDataDisease jsonDataDisease;

    SessionManager session;
    ProgressDialog progress;
    MyAffirmationDB myAffirmationDB;
    PrefManagerWelcome prefManagerWelcome;
    TextView tvTitle, textViewEmpty;
    ProgressBar progressBar;
    RelativeLayout relativeLayoutFilter;
    /**
     * The JSON text of the reply's status. It is compared with "200" to choose between showing the
     * list and showing the empty message.
     */
    String status;
    String type;
    /**
     * Starts as the session language and is switched by imgChangeLanguage between "en_US" and that
     * language. It selects the adapter language and which filter method search calls.
     */
    String current_language;
    ImageView imgChangeLanguage;
    Menu menu;

    En formated_list;

    /**
     * One entry per distinct first character of the English titles, holding the index of the first
     * title that starts with it.
     */
    private List<AlphabetItem> mAlphabetItems;
    static final String ITEM_SKU = "android.test.canceled";
    /**
     * Appended to the list URL in loadOnlineData.
     */
    int cat_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session_list);

        prefManagerWelcome = new PrefManagerWelcome(getApplicationContext());
        myAffirmationDB = MyAffirmationDB.getAppDatabase(this);
        progress = new ProgressDialog(this);
        progress.setMessage("Loading");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);

        // Session manager
        session = new SessionManager(getApplicationContext());
        current_language = session.getLANGUAGE();
        changeLocale(current_language);
        Velocity.initialize(3);

        tvTitle = findViewById(R.id.tv_title);
        textViewEmpty = findViewById(R.id.text_empty);
        imgChangeLanguage = findViewById(R.id.img_chnage_language);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            actionBarName = extras.getString("cat_name");
            cat_id = extras.getInt("cat_id");
            type = extras.getString("type");
        }
        tvTitle.setText(actionBarName);
        mRecyclerView = findViewById(R.id.fast_scroller_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        inputSearch = findViewById(R.id.inputSearch);
        progressBar = findViewById(R.id.progressbar);
        relativeLayoutFilter = findViewById(R.id.relative_filter);

        // Only the exact value "success" gives the success hint. Any other type, including the
        // "healing" sent for the first category tile, gives the healing hint.
        if(type.equals("success")){
            inputSearch.setHint(getResources().getString(R.string.success_hint));
        }else{
            inputSearch.setHint(getResources().getString(R.string.healing_hint));
        }

        // Switches languages and rebuilds the adapter from the already loaded jsonDataDisease
        // without a new request. With session language "fr_FR", the first click gives "en_US" and
        // the second returns to "fr_FR". With session language "en_US", the value stays "en_US".
        imgChangeLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (current_language.equals("en_US")) {
                    current_language = session.getLANGUAGE();
                } else {
                    current_language = "en_US";
                }
                successListAdapter = new SuccessListAdapter(getApplicationContext(), jsonDataDisease, current_language);
                mRecyclerView.setAdapter(successListAdapter);
            }
        });
        if (Utils.isNetworkConnected(this)) {
            loadOnlineData();
        } else {
            Toast.makeText(this, R.string.error_connection, Toast.LENGTH_SHORT).show();
        }


        // Touching the list hides the keyboard. Returning false lets the list still handle the
        // touch, so scrolling and taps keep working.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputSearch.getWindowToken(), 0);
                return false;
            }
        });
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The query is lowercased with the default locale set by changeLocale. English
                // uses filter; any other language uses filterOther.
                String text = s.toString().toLowerCase(Locale.getDefault());
                if (current_language.equals("en_US")) {
                    successListAdapter.filter(text);
                } else {
                    successListAdapter.filterOther(text);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    public void loadOnlineData() {
        progressBar.setVisibility(View.VISIBLE);
        // cat_id is appended to the base URL. Gender and locale come from the session as path
        // parameters, so the list is tailored to both.
        Velocity.get(UtiliyConstants.UrlLocation.GET_AFFIRMATION_LIST + cat_id).withHeader("x-auth-token", session.getAUTH_TOKEN())
                .withPathParam("gender", session.getGENDER())
                .withPathParam("locale", session.getLANGUAGE())
                .connect(new Velocity.ResponseListener() {
                    @Override
                    public void onVelocitySuccess(Velocity.Response response) {

                        jsonDataDisease = new Gson().fromJson(response.body, JsonDataDisease.class);
                        // Gson serializes the status back to JSON text. A numeric 200 becomes the
                        // bare text "200", which is the only form the check below accepts.
                        status = "" + new Gson().toJson(jsonDataDisease.getStatus());

                        if (status.equalsIgnoreCase("200")) {

                            successListAdapter = new SuccessListAdapter(getApplicationContext(), jsonDataDisease, current_language);
                            mRecyclerView.setAdapter(successListAdapter);
                            progressBar.setVisibility(View.INVISIBLE);
                            textViewEmpty.setVisibility(View.INVISIBLE);
                            relativeLayoutFilter.setVisibility(View.VISIBLE);

                            // The index entries are built from the loaded data before initialiseUI
                            // styles and shows the index bar.
                            initialiseData();
                            initialiseUI();

                            successListAdapter.setOnItemClickListener(new SuccessListAdapter.MyClickListener() {
                                @Override
                                public void onItemClick(int position, View v) {
                                    // The checks run in order and the first match wins. A full
                                    // subscription, or this item's product id in the subscribed
                                    // list, opens the recording with a free count of 3. Otherwise
                                    // is_free 0 or free_count 0 opens the purchase screen.
                                    // Anything else opens the recording with the item's own count;
                                    // for example, is_free 1 and free_count 2 passes 2. Each check
                                    // reads the en list at the adapter's position, so that list
                                    // and the adapter's rows must line up.
                                    if (successListAdapter.getItemCount() > 0) {
                                        if (session.isSubscribed()) {
                                            startRecordActivity(position, v, 3);
                                        } else if (session.getSubscribedList().indexOf(jsonDataDisease.getJsonDataDiseaseResponse().getEn().get(position).getGoogle_inapp_product_id()) > -1) {
                                            startRecordActivity(position, v, 3);
                                        } else if (jsonDataDisease.getJsonDataDiseaseResponse().getEn().get(position).getIs_free() == 0) {
                                            startSubscriptionActivity(position, v);
                                        } else if (jsonDataDisease.getJsonDataDiseaseResponse().getEn().get(position).getFree_count() == 0) {
                                            startSubscriptionActivity(position, v);
                                        } else {
                                            startRecordActivity(position, v, jsonDataDisease.getJsonDataDiseaseResponse().getEn().get(position).getFree_count());
                                        }
                                    }

                                }
                            });
                        } else {
                            // Any status other than 200 hides the spinner and shows the empty
                            // message, but no toast.
                            progressBar.setVisibility(View.INVISIBLE);
                            textViewEmpty.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onVelocityFailed(Velocity.Response response) {
                        Log.e(TAG, "onVelocityFailed: " + response.body);
                        progressBar.setVisibility(View.INVISIBLE);
                        JSONObject object = null;
                        try {
                            object = new JSONObject(response.body);
                            // A 401 in the failure body logs the user out. The server message is
                            // shown afterwards either way, and a body that is not JSON shows the
                            // general error instead.
                            if (object.getInt("status") == 401) {
                                logout();
                            }
                            Toast.makeText(getApplicationContext(), object.getString("message"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), R.string.something_is_wrong, Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    /**
     * deleteAll runs before deleteInstanceId inside one try, so an IOException from
     * deleteInstanceId is caught only after the stored affirmations are gone. The dialog stays up
     * until onPostExecute.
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
                progress.dismiss();
                // Activities are finished before the session is cleared. The three welcome
                // preferences are then set back to true.
                finishAffinity();
                session.logoutUser();
                prefManagerWelcome.setVideoNotification(true);
                prefManagerWelcome.setMeditationNotification(true);
                prefManagerWelcome.setGenderSelected(true);
            }
        };

        asyncTask.execute();
    }

    /**
     * Passes the English title and text of the item at position. When the session language is not
     * en_US, it also passes the matching entry from the oth list at the same position, so oth must
     * line up with en. freeCount is 3 on the subscribed paths and the item's free_count otherwise.
     * action_bar always uses the healing_session string, whatever the type.
     */
    private void startRecordActivity(int position, View view, int freeCount) {
        Intent detailIntent = new Intent(view.getContext(), RecordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("affirmation_id", "" + jsonDataDisease.getJsonDataDiseaseResponse().getEn().get(position).getAffirmation_id());
        bundle.putString("affirmation_purchase_id", jsonDataDisease.getJsonDataDiseaseResponse().getEn().get(position).getGoogle_inapp_product_id());
        bundle.putString("title", jsonDataDisease.getJsonDataDiseaseResponse().getEn().get(position).getTitle());
        bundle.putString("purchase_description", jsonDataDisease.getJsonDataDiseaseResponse().getEn().get(position).getPurchase_description());
        bundle.putString("purchase_title", jsonDataDisease.getJsonDataDiseaseResponse().getEn().get(position).getPurchase_price_title());
        bundle.putInt("free_count", freeCount);
        bundle.putString("type",type);
        bundle.putString("cat_name",actionBarName);
        bundle.putString("action_bar", getResources().getString(R.string.healing_session));
        bundle.putString("en_title", jsonDataDisease.getJsonDataDiseaseResponse().getEn().get(position).getTitle());
        bundle.putString("en_affirmation", jsonDataDisease.getJsonDataDiseaseResponse().getEn().get(position).getAffirmation());
        if (!session.getLANGUAGE().equalsIgnoreCase("en_US")) {
            bundle.putString("oth_title", jsonDataDisease.getJsonDataDiseaseResponse().getOth().get(position).getTitle());
            bundle.putString("oth_affirmation", jsonDataDisease.getJsonDataDiseaseResponse().getOth().get(position).getAffirmation());
        }
        detailIntent.putExtras(bundle);
        startActivity(detailIntent);
    }

    /**
     * Passes only the id, product id, title and purchase texts, with no free count, type or
     * category name.
     */
    private void startSubscriptionActivity(int position, View view) {
        Bundle b = new Bundle();
        b.putString("affirmation_id", "" + jsonDataDisease.getJsonDataDiseaseResponse().getEn().get(position).getAffirmation_id());
        b.putString("affirmation_purchase_id", jsonDataDisease.getJsonDataDiseaseResponse().getEn().get(position).getGoogle_inapp_product_id());
        b.putString("title", jsonDataDisease.getJsonDataDiseaseResponse().getEn().get(position).getTitle());
        b.putString("purchase_description", jsonDataDisease.getJsonDataDiseaseResponse().getEn().get(position).getPurchase_description());
        b.putString("purchase_title", jsonDataDisease.getJsonDataDiseaseResponse().getEn().get(position).getPurchase_price_title());
        Intent intent = new Intent(view.getContext(), SubscriptionAffirmationActivity.class);
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * Titles that are null or blank are skipped. Matching is case-sensitive and uses the untrimmed
     * first character. For example, titles "Anger", "anxiety" and "Back" give entries (0,"A"),
     * (1,"a") and (2,"B"), and a later "Apple" adds nothing.
     */
    protected void initialiseData() {
        mAlphabetItems = new ArrayList<>();
        List<String> strAlphabets = new ArrayList<>();
        for (int i = 0; i < jsonDataDisease.getJsonDataDiseaseResponse().getEn().size(); i++) {
            String str = jsonDataDisease.getJsonDataDiseaseResponse().getEn().get(i).getTitle();
            if (str == null || str.trim().isEmpty())
                continue;
            String firstChar = str.substring(0, 1);
            if (!strAlphabets.contains(firstChar)) {
                strAlphabets.add(firstChar);
                mAlphabetItems.add(new AlphabetItem(i, firstChar, false));
            }
        }
    }

    /**
     * Hides the language image once the list is loaded, so afterwards the switch is reached only
     * through the menu item. The index bar is shown only when the session language is en_US.
     */
    protected void initialiseUI() {
        imgChangeLanguage.setVisibility(View.INVISIBLE);
        mRecyclerView.setIndexTextSize(16);
        mRecyclerView.setIndexBarColor("#33334c");
        mRecyclerView.setIndexBarCornerRadius(0);
        mRecyclerView.setIndexBarTransparentValue(0.4f);
        mRecyclerView.setIndexbarMargin(0);
        mRecyclerView.setIndexbarWidth(50);
        mRecyclerView.setPreviewPadding(0);
        mRecyclerView.setIndexBarTextColor("#FFFFFF");
        mRecyclerView.setIndexbarHighLightTextColor("#33334c");
        mRecyclerView.setIndexBarHighLightTextVisibility(true);

        if (session.getLANGUAGE().equalsIgnoreCase("en_US")) {
            mRecyclerView.setIndexBarVisibility(true);
        } else {
            mRecyclerView.setIndexBarVisibility(false);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * The language menu item is visible only when the session language is not en_US, because an
     * English session has nothing to switch to.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_item_language);
        if (session.getLANGUAGE().equalsIgnoreCase("en_US")) {
            item.setVisible(false);
        } else {
            item.setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_language, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Forwards to the image's click handler, so the menu runs the same language switch even
        // after initialiseUI has hidden the image.
        if (item.getItemId() == R.id.menu_item_language) {
            imgChangeLanguage.performClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * An empty tag leaves the locale unchanged. Otherwise underscores become hyphens, so "en_US"
     * is read as the language tag "en-US" before it updates the default locale and resources.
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
