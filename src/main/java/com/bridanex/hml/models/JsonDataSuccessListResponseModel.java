/*
 * Gson model for one record with a title, slug, three tip strings, two integer date-time fields, a
 * category id and a status. Every field has a getter and a setter. All numbers are boxed Integer,
 * so a missing key leaves null.
 */
package com.bridanex.hml.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JsonDataSuccessListResponseModel  {


    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("slug")
    @Expose
    private String slug;
    /**
     * tip1, tip2 and tip3 are separate keys, so a record that sends fewer tips leaves the
     * remaining fields null.
     */
    @SerializedName("tip1")
    @Expose
    private String tip1;
    @SerializedName("tip2")
    @Expose
    private String tip2;
    @SerializedName("tip3")
    @Expose
    private String tip3;
    /**
     * datetime and modify_datetime are Integer, so a JSON number outside the int range fails to
     * parse. Unboxing a null value into an int throws NullPointerException.
     */
    @SerializedName("datetime")
    @Expose
    private Integer datetime;
    @SerializedName("modify_datetime")
    @Expose
    private Integer modify_datetime;
    @SerializedName("cat_id")
    @Expose
    private Integer cat_id;
    @SerializedName("status")
    @Expose
    private Integer status;


    public void setTip1(String tip1) {
        this.tip1 = tip1;
    }

    public String getTip1() {
        return tip1;
    }


    public void setTip2(String tip2) {
        this.tip2 = tip2;
    }

    public String getTip2() {
        return tip2;
    }


    public void setDatetime(Integer datetime) {
        this.datetime = datetime;
    }

    public Integer getDatetime() {
        return datetime;
    }


    public void setModify_datetime(Integer modify_datetime) {
        this.modify_datetime = modify_datetime;
    }

    public Integer getModify_datetime() {
        return modify_datetime;
    }


    public void setCat_id(Integer cat_id) {
        this.cat_id = cat_id;
    }

    public Integer getCat_id() {
        return cat_id;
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


    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getSlug() {
        return slug;
    }


    public void setTip3(String tip3) {
        this.tip3 = tip3;
    }

    public String getTip3() {
        return tip3;
    }


    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getStatus() {
        return status;
    }


}
