/*
 * Purchase screen that fills its title and descriptions from intent extras and, on Buy, starts a
 * billing purchase for the product id held under the extra that productKey names. The Play
 * purchase flow reports back through onActivityResult, which the billing processor handles, and a
 * completed purchase is merged into the session's subscribed list before the screen closes.
 * Subclasses change the purchased item by overriding productKey.
 */
package com.bridanex.hml.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.bridanex.hml.R;
import com.bridanex.hml.database.SessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Purchase screen of one affirmation: shows the texts its caller passes and buys its product id.
 * A bought id joins the session's subscribed list, which unlocks the item.
 */
public class SubscriptionAffirmationActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {

    BillingProcessor bp;
    String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    SessionManager session;
    Bundle extras;
    TextView tvTitle, tvPurchaseTitle, tvPurchaseDescription, tvBuy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_item);
        session = new SessionManager(getApplicationContext());
        bp = new BillingProcessor(this, base64EncodedPublicKey, this);
        bp.initialize();

        // Kept in a field so that the Buy listener and subclasses read the same extras after
        // onCreate.
        extras = getIntent().getExtras();
        tvTitle = findViewById(R.id.tv_title);
        tvPurchaseTitle = findViewById(R.id.tv_purchase_title);
        tvPurchaseDescription = findViewById(R.id.tv_purchase_description);
        tvBuy = findViewById(R.id.tv_buy);
        tvTitle.setText(extras.getString("title"));
        tvPurchaseTitle.setText(extras.getString("purchase_title"));
        tvPurchaseDescription.setText(extras.getString("purchase_description"));
        tvBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The key is looked up at click time, so an override of productKey decides which
                // extra holds the id.
                bp.purchase(SubscriptionAffirmationActivity.this, extras.getString(productKey()));
            }
        });
    }

    /**
     * The extra that holds this screen's product id.
     */
    protected String productKey() {
        return "affirmation_purchase_id";
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // Merges rather than replaces: a missing list starts empty, and an id already present is
        // not added again, so a repeat purchase leaves the list unchanged.
        List<String> skus = session.getSubscribedList();
        if (skus == null) {
            skus = new ArrayList<>();
        }
        if (!skus.contains(productId)) {
            skus.add(productId);
        }
        session.setSubscribedList(skus);
        // The screen closes only after the list is saved.
        finish();
    }

    @Override
    public void onBillingInitialized() {

    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor gets the first claim on each result, and only results it does not
        // handle go to the default handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        if (bp != null)
            bp.release();
        super.onDestroy();
    }
}
