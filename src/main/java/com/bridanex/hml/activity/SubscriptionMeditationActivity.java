/*
 * Meditation purchase screen that reuses the parent's layout, extras and billing processor, and
 * reads its item id from meditation_purchase_id. When the is_package extra is true it also shows
 * the package block and buys package_purchase_id, and that purchase goes through the inherited
 * onProductPurchased like any other.
 */
package com.bridanex.hml.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bridanex.hml.R;

/**
 * Purchase screen of one meditation. A meditation that belongs to a package also offers the whole
 * package.
 */
public class SubscriptionMeditationActivity extends SubscriptionAffirmationActivity {

    TextView tvPackageHeader, tvPackageTitle, tvPackageDescription, tvBuyPackage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent sets the layout and fills extras and bp, so both are ready below.
        super.onCreate(savedInstanceState);
        // getBoolean returns false for a missing key, so without the extra the package block is
        // left as the layout defines it.
        if (extras.getBoolean("is_package")) {
            findViewById(R.id.ll_package).setVisibility(View.VISIBLE);
            tvPackageHeader = findViewById(R.id.tv_package_header);
            tvPackageTitle = findViewById(R.id.tv_package_title);
            tvPackageDescription = findViewById(R.id.tv_package_description);
            tvBuyPackage = findViewById(R.id.tv_buy_package);
            tvPackageHeader.setText(extras.getString("package_header"));
            tvPackageTitle.setText(extras.getString("package_title"));
            tvPackageDescription.setText(extras.getString("package_description"));
            tvBuyPackage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bp.purchase(SubscriptionMeditationActivity.this, extras.getString("package_purchase_id"));
                }
            });
        }
    }

    @Override
    protected String productKey() {
        return "meditation_purchase_id";
    }
}
