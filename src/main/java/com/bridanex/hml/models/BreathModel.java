/*
 * Immutable holder for one breathing entry: int values for name, image and slogan, a duration
 * string, and four ints for inhale, first hold, exhale and second hold.
 */
package com.bridanex.hml.models;

public class BreathModel {

    private int image,name,slogan;
    private String duration;
    private int inhale,hold_1,exhale,hold_2;

    /**
     * The arguments run name, image, duration, the four phases and then slogan, unlike the field
     * order; swapping name and image still compiles because both are int.
     */
    public BreathModel(int name, int image, String duration,int inhale,int hold_1,int exhale,int hold_2,int slogan) {
        this.name = name;
        this.image = image;
        this.duration = duration;
        this.slogan = slogan;
        this.inhale = inhale;
        this.hold_1 = hold_1;
        this.exhale = exhale;
        this.hold_2 = hold_2;
    }

    public int getInhale() {
        return inhale;
    }

    public int getHold_1() {
        return hold_1;
    }

    public int getExhale() {
        return exhale;
    }

    public int getHold_2() {
        return hold_2;
    }

    public String getDuration() {
        return duration;
    }

    public int getSlogan() {
        return slogan;
    }

    public int getName() {
        return name;
    }

    public int getImage() {
        return image;
    }


}
