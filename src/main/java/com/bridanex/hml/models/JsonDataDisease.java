package com.bridanex.hml.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The affirmation list answer: a status and the "en" and "oth" lists in "response".
 */
public class JsonDataDisease {

    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("response")
    @Expose
    private JsonDataDiseaseResponse response;

    public Integer getStatus() {
        return status;
    }

    public JsonDataDiseaseResponse getJsonDataDiseaseResponse() {
        return response;
    }
}
