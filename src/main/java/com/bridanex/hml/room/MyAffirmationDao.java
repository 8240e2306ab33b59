/*
 * Room DAO for the my_affirmation table: it lists, looks up, inserts and deletes recorded
 * affirmations and changes their duration.
 */
package com.bridanex.hml.room;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface MyAffirmationDao {

    @Query("SELECT * FROM my_affirmation")
    List<MyAffirmationModel> getAll();

    /**
     * Returns null when no row has the id.
     */
    @Query("SELECT * FROM my_affirmation WHERE id = :id")
    MyAffirmationModel findById(long id);

    /**
     * Returns the row id that Room generated for the new entry.
     */
    @Insert
    long insert(MyAffirmationModel affirmation);

    @Query("UPDATE my_affirmation SET duration = :duration WHERE id = :id")
    void update(Long duration, long id);

    @Delete
    void delete(MyAffirmationModel affirmation);

    @Query("DELETE FROM my_affirmation")
    void deleteAll();
}
