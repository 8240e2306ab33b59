package com.bridanex.hml.room;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One recorded affirmation: its title, the file it was saved to, the time listened to it in
 * milliseconds, and the date it was made.
 */
@Entity(tableName = "my_affirmation")
public class MyAffirmationModel {

    @PrimaryKey(autoGenerate = true)
    private long id;
    private String name;
    private String path;
    private Long duration;
    private String time;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
