/*
 * Read-only Gson model for one audio item. Three fields use Java names that differ from their JSON
 * keys: "sound_url" fills audio, "sound_duration" fills duration and "image_url" fills image. id
 * and duration are Strings, so Gson reads a numeric JSON value for them as its text form.
 */
package com.bridanex.hml.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JsonDataMusicListResponse {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("sound_url")
    @Expose
    private String audio;
    @SerializedName("sound_duration")
    @Expose
    private String duration;
    @SerializedName("image_url")
    @Expose
    private String image;
    /**
     * Reads as false when the key is missing.
     */
    @SerializedName("is_available")
    @Expose
    private boolean is_available;


    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getAudio() {
        return audio;
    }

    public String getDuration() {
        return duration;
    }

    public String getImage() {
        return image;
    }

    public boolean isAvailable() {
        return is_available;
    }

}
