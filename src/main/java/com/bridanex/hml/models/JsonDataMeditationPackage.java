/*
 * Read-only Gson model for the nested "package_info" object in Data, carrying the store product
 * ids and the package title, description and price text. There are no setters, so Gson is the only
 * way these fields are filled.
 */
package com.bridanex.hml.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JsonDataMeditationPackage {

    @SerializedName("google_inapp_product_id")
    @Expose
    private String google_inapp_product_id;
    @SerializedName("apple_inapp_product_id")
    @Expose
    private String apple_inapp_product_id;
    @SerializedName("package_title")
    @Expose
    private String package_title;
    /**
     * The key string "package_discription" must match the JSON exactly; the getter uses the same
     * spelling.
     */
    @SerializedName("package_discription")
    @Expose
    private String package_discription;
    @SerializedName("package_price_title")
    @Expose
    private String package_price_title;

    public String getGoogle_inapp_product_id() {
        return google_inapp_product_id;
    }

    public String getApple_inapp_product_id() {
        return apple_inapp_product_id;
    }

    public String getPackage_title() {
        return package_title;
    }

    public String getPackage_discription() {
        return package_discription;
    }

    public String getPackage_price_title() {
        return package_price_title;
    }
}
