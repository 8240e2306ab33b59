/*
 * Offers two subscription plans, three months and one year, through two image taps, each passing
 * its own product id to the store's subscribe flow. The store's reply reaches onActivityResult,
 * and the billing library then calls onProductPurchased. That callback marks the app as subscribed
 * in SessionManager. SoundListActivity checks this flag before its other rules, so a subscriber
 * can open every item.
 */
package com.bridanex.hml.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.bridanex.hml.R;
import com.bridanex.hml.database.SessionManager;

public class SubscriptionActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {

    ImageView img3Month, imgYear;
    BillingProcessor bp;
    String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);


        bp = new BillingProcessor(this, base64EncodedPublicKey, this);
        bp.initialize(); // binds

        img3Month = findViewById(R.id.img_3_month);
        imgYear = findViewById(R.id.img_year);

        img3Month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap does nothing when isSubscriptionUpdateSupported returns false.
                if (bp.isSubscriptionUpdateSupported())
                    bp.subscribe(SubscriptionActivity.this, "hml_subscription_3_month");
            }
        });
        imgYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bp.isSubscriptionUpdateSupported())
                    bp.subscribe(SubscriptionActivity.this, "hml_subscription_year");
            }
        });
    }

    @Override
    public void onBillingInitialized() {

    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // Any completed purchase sets the flag, whatever its product id.
        new SessionManager(getApplicationContext()).setApp_SUBSCRIBED(true);
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The store's answer to subscribe() comes back here and is handed to the billing library.
        if (!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }
}
