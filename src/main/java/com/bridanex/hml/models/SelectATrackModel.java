package com.bridanex.hml.models;

/**
 * One background track to choose from: its title, a line shown under it, and its length in
 * milliseconds.
 */
public class SelectATrackModel {

    private String diseasestitle;
    private String diseasestip1;
    private long durationMili;

    public SelectATrackModel(String diseasestitle, String diseasestip1, long durationMili) {
        this.diseasestitle = diseasestitle;
        this.diseasestip1 = diseasestip1;
        this.durationMili = durationMili;
    }

    public String getDiseasestitle() {
        return diseasestitle;
    }

    public String getDiseasestip1() {
        return diseasestip1;
    }

    public long getDurationMili() {
        return durationMili;
    }
}
