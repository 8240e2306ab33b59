/*
 * Gson model for one JSON object with subscription, purchase, free-use and media fields.
 * @SerializedName ties each field to its JSON key, so renaming a Java field is harmless but
 * changing an annotation string breaks parsing. @Expose matters only when the Gson instance is
 * built to skip unannotated fields. The nested "package_info" object is read into
 * JsonDataMeditationPackage. Boxed Integer fields stay null when their key is missing, while the
 * three boolean fields default to false.
 */
package com.bridanex.hml.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {

    @SerializedName("is_subscribed")
    @Expose
    private boolean is_subscribed;
    /**
     * Parsed as a nested object; this field is null when the key is absent or the JSON value is
     * null.
     */
    @SerializedName("package_info")
    @Expose
    private JsonDataMeditationPackage package_info;
    @SerializedName("is_package")
    @Expose
    private boolean is_package;
    @SerializedName("purchase_description")
    @Expose
    private String purchase_description;
    @SerializedName("purchase_price_title")
    @Expose
    private String purchase_price_title;
    @SerializedName("free_count")
    @Expose
    private Integer free_count;
    @SerializedName("google_inapp_product_id")
    @Expose
    private String google_inapp_product_id;
    @SerializedName("sound_url")
    @Expose
    private String sound_url;
    @SerializedName("sound_duration")
    @Expose
    private String sound_duration;
    @SerializedName("image_url")
    @Expose
    private String image_url;
    /**
     * is_free is a number, not a boolean. Unboxing getIs_free() or getFree_count() into an int
     * throws NullPointerException when the key was missing.
     */
    @SerializedName("is_free")
    @Expose
    private Integer is_free;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * id is boxed, so it stays null when the JSON omits it.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("fee_charge")
    @Expose
    private String fee_charge;
    @SerializedName("is_available")
    @Expose
    private boolean is_available;

    /**
     * is_subscribed, package_info, is_package, purchase_description and purchase_price_title have
     * getters only, so Gson's reflective fill is the only way they get values.
     */
    public boolean is_subscribed() {
        return is_subscribed;
    }

    /**
     * This getter name differs from both the field name and the JSON key "package_info".
     */
    public JsonDataMeditationPackage getJsonDataMeditationPackage() {
        return package_info;
    }

    public boolean getIs_package() {
        return is_package;
    }

    public String getPurchase_description() {
        return purchase_description;
    }

    public String getPurchase_price_title() {
        return purchase_price_title;
    }

    public void setFree_count(Integer free_count) {
        this.free_count = free_count;
    }

    public Integer getFree_count() {
        return free_count;
    }


    public void setGoogle_inapp_product_id(String google_inapp_product_id) {
        this.google_inapp_product_id = google_inapp_product_id;
    }

    public String getGoogle_inapp_product_id() {
        return google_inapp_product_id;
    }


    public void setSound_url(String sound_url) {
        this.sound_url = sound_url;
    }

    public String getSound_url() {
        return sound_url;
    }


    public void setSound_duration(String sound_duration) {
        this.sound_duration = sound_duration;
    }

    public String getSound_duration() {
        return sound_duration;
    }


    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getImage_url() {
        return image_url;
    }


    public void setIs_free(Integer is_free) {
        this.is_free = is_free;
    }

    public Integer getIs_free() {
        return is_free;
    }


    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }


    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }


    public void setFee_charge(String fee_charge) {
        this.fee_charge = fee_charge;
    }

    public String getFee_charge() {
        return fee_charge;
    }


    public void setIs_available(boolean is_available) {
        this.is_available = is_available;
    }

    public boolean getIs_available() {
        return is_available;
    }

}
