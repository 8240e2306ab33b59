/*
 * Home screen that fills a three-item breathing grid, routes each menu view to its screen, and
 * keeps the session's list of owned products current. The billing processor is created and
 * initialized in onCreate, its owned list is stored at once and again in onBillingInitialized
 * after a reload from Google, and it is released in onDestroy. Both sound screens use one
 * activity, told apart by the type and title extras.
 */
package com.bridanex.hml.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.bridanex.hml.R;
import com.bridanex.hml.adapter.GridAdapter;
import com.bridanex.hml.database.SessionManager;
import com.bridanex.hml.models.BreathModel;

import java.util.ArrayList;

/**
 * Home screen: opens the categories, sounds, videos, my session, subscription and language
 * screens, and shows the breathing exercises.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, BillingProcessor.IBillingHandler {

    SessionManager session;
    BillingProcessor bp;
    String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    GridView gridView;
    ArrayList<BreathModel> breathList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        session = new SessionManager(getApplicationContext());

        bp = new BillingProcessor(this, base64EncodedPublicKey, this);
        bp.initialize();
        // The lists read the owned products, so they are stored before any list opens.
        session.setSubscribedList(bp.listOwnedProducts());

        breathList = new ArrayList<>();
        breathList.add(new BreathModel(R.string.breath_calm, R.drawable.breath_calm, "4 min", 4, 4, 4, 4, R.string.breath_calm_slogan));
        breathList.add(new BreathModel(R.string.breath_relax, R.drawable.breath_relax, "5 min", 4, 7, 8, 0, R.string.breath_relax_slogan));
        breathList.add(new BreathModel(R.string.breath_energy, R.drawable.breath_energy, "3 min", 6, 0, 2, 0, R.string.breath_energy_slogan));
        gridView = findViewById(R.id.grid_breath);
        // The adapter gets the application context and the caller tag MainActivity, and receives
        // the rows in the order they were added above.
        gridView.setAdapter(new GridAdapter(getApplicationContext(), breathList, "MainActivity"));

        findViewById(R.id.tv_categories).setOnClickListener(this);
        findViewById(R.id.tv_meditation).setOnClickListener(this);
        findViewById(R.id.tv_music).setOnClickListener(this);
        findViewById(R.id.tv_videos).setOnClickListener(this);
        findViewById(R.id.tv_my_session).setOnClickListener(this);
        findViewById(R.id.tv_subscription).setOnClickListener(this);
        findViewById(R.id.tv_language).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each listener set in onCreate lands here, and an id with no case does nothing.
        // Meditation and music both open SoundListActivity and differ only in the type extra and
        // the localized title.
        switch (view.getId()) {
            case R.id.tv_categories:
                startActivity(new Intent(this, SuccessCategoryActivity.class));
                break;
            case R.id.tv_meditation:
                startActivity(new Intent(this, SoundListActivity.class).putExtra("type", "meditation").putExtra("title", getString(R.string.meditation)));
                break;
            case R.id.tv_music:
                startActivity(new Intent(this, SoundListActivity.class).putExtra("type", "music").putExtra("title", getString(R.string.music)));
                break;
            case R.id.tv_videos:
                startActivity(new Intent(this, VideosActivity.class));
                break;
            case R.id.tv_my_session:
                startActivity(new Intent(this, MySessionActivity.class));
                break;
            case R.id.tv_subscription:
                startActivity(new Intent(this, SubscriptionActivity.class));
                break;
            case R.id.tv_language:
                // The from extra tells ChooseLanguageActivity it was opened from the home screen
                // rather than from LoginActivity.
                startActivity(new Intent(this, ChooseLanguageActivity.class).putExtra("from", "MainActivity"));
                break;
        }
    }

    @Override
    public void onBillingInitialized() {
        // Runs once billing is ready: purchases are refetched from Google before the list is
        // stored, replacing the list saved in onCreate.
        bp.loadOwnedPurchasesFromGoogle();
        session.setSubscribedList(bp.listOwnedProducts());
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {

    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }

    @Override
    public void onDestroy() {
        // Frees the processor's connection to the billing service before the activity goes.
        if (bp != null)
            bp.release();
        super.onDestroy();
    }
}
