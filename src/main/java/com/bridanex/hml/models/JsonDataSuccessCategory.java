/*
 * Gson target for the category list reply: status maps to the status field and the categories to
 * response, which stays null when the reply has no response key.
 */
package com.bridanex.hml.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The affirmation category answer: the categories in "response".
 */
public class JsonDataSuccessCategory {

    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("response")
    @Expose
    private List<JsonDataSuccessCategoryResponse> response = null;

    public Integer getStatus() {
        return status;
    }

    public List<JsonDataSuccessCategoryResponse> getResponse() {
        return response;
    }
}
