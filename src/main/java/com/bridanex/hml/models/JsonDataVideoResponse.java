/*
 * Gson model for one video item with an id, title, slug, duration, a media string, a status and
 * two image fields. Every field has a getter and a setter. Numbers are boxed Integer, so missing
 * keys leave null.
 */
package com.bridanex.hml.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JsonDataVideoResponse {


    /**
     * Filled from the JSON key "id_video", not "id".
     */
    @SerializedName("id_video")
    @Expose
    private Integer id_video;
    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("slug")
    @Expose
    private String slug;
    /**
     * "video_image_url" and "image" are separate keys with separate fields; setting one never
     * fills the other.
     */
    @SerializedName("video_image_url")
    @Expose
    private String video_image_url;
    /**
     * duration is kept as the text sent, and nothing in this class parses it.
     */
    @SerializedName("duration")
    @Expose
    private String duration;
    @SerializedName("media")
    @Expose
    private String media;
    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("image")
    @Expose
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getVideo_image_url() {
        return video_image_url;
    }

    public void setVideo_image_url(String video_image_url) {
        this.video_image_url = video_image_url;
    }

    public void setId_video(Integer id_video) {
        this.id_video = id_video;
    }

    public Integer getId_video() {
        return id_video;
    }


    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDuration() {
        return duration;
    }


    public void setMedia(String media) {
        this.media = media;
    }

    public String getMedia() {
        return media;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }


    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getSlug() {
        return slug;
    }



    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getStatus() {
        return status;
    }


}
