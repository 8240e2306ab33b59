package com.bridanex.hml.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The video list answer: a status and the videos in "response".
 */
public class JsonDataVideo {

    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("response")
    @Expose
    private List<JsonDataVideoResponse> response = null;

    public Integer getStatus() {
        return status;
    }

    public List<JsonDataVideoResponse> getResponse() {
        return response;
    }
}
