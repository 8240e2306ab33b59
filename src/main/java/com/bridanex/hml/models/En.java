/*
 * Gson model for one entry of the "en" list in JsonDataDiseaseResponse, holding an affirmation
 * text with its purchase, price and availability fields. It has getters only, so every value comes
 * from Gson filling the fields by reflection. Numeric fields are primitive int and the flags are
 * boolean, so a missing key leaves 0 or false rather than null.
 */
package com.bridanex.hml.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class En {

    @SerializedName("is_subscribed")
    @Expose
    private boolean is_subscribed;
    @SerializedName("affirmation_id")
    @Expose
    private int affirmation_id;
    @SerializedName("purchase_description")
    @Expose
    private String purchase_description;
    /**
     * This field reads the JSON key "purchase_price_title", while the matching Oth field reads
     * "package_price_title".
     */
    @SerializedName("purchase_price_title")
    @Expose
    private String purchase_price_title;
    @SerializedName("is_available")
    @Expose
    private boolean is_available;
    /**
     * is_free and free_count are ints, so an absent key reads as 0 and cannot be told apart from a
     * 0 that was actually sent.
     */
    @SerializedName("is_free")
    @Expose
    private int is_free;
    @SerializedName("free_count")
    @Expose
    private int free_count;
    @SerializedName("google_inapp_product_id")
    @Expose
    private String google_inapp_product_id;
    @SerializedName("fee_charge")
    @Expose
    private String fee_charge;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("affirmation")
    @Expose
    private String affirmation;

    public boolean is_subscribed() {
        return is_subscribed;
    }

    public int getAffirmation_id() {
        return affirmation_id;
    }

    public String getPurchase_description() {
        return purchase_description;
    }

    public String getPurchase_price_title() {
        return purchase_price_title;
    }

    public boolean isIs_available() {
        return is_available;
    }

    public int getIs_free() {
        return is_free;
    }

    public int getFree_count() {
        return free_count;
    }

    public String getGoogle_inapp_product_id() {
        return google_inapp_product_id;
    }

    public String getFee_charge() {
        return fee_charge;
    }

    public String getTitle() {
        return title;
    }

    public String getAffirmation() {
        return affirmation;
    }
}
