package com.bridanex.hml.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The media list answer: a status and the sounds in "data".
 */
public class JsonDataMeditation {

    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("data")
    @Expose
    private List<Data> data = null;

    public Integer getStatus() {
        return status;
    }

    public List<Data> getData() {
        return data;
    }
}
