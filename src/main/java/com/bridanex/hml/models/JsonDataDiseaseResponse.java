/*
 * Gson top-level model that splits a response into an "en" list of En items and an "oth" list of
 * Oth items.
 */
package com.bridanex.hml.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JsonDataDiseaseResponse {
    @SerializedName("en")
    @Expose
    private List<En> en = null;
    @SerializedName("oth")
    @Expose
    private List<Oth> oth = null;

    public void setOth(List<Oth> oth) {
        this.oth = oth;
    }

    public List<Oth> getOth() {
        return oth;
    }


    public void setEn(List<En> en) {
        this.en = en;
    }

    public List<En> getEn() {
        return en;
    }


}
