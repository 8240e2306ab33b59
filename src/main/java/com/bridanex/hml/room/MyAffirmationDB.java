/*
 * Room database holding the my_affirmation table, built once as a process-wide singleton.
 */
package com.bridanex.hml.room;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The app's one database file. Its callers query it from the main thread.
 */
@Database(entities = {MyAffirmationModel.class}, version = 1, exportSchema = false)
public abstract class MyAffirmationDB extends RoomDatabase {

    private static MyAffirmationDB INSTANCE;

    public abstract MyAffirmationDao myAffirmationDao();

    public static synchronized MyAffirmationDB getAppDatabase(Context context) {
        // synchronized makes two first callers share one instance, and the application context
        // keeps the singleton from holding an activity. allowMainThreadQueries lets the DAO run on
        // the caller's thread.
        if (INSTANCE == null) {
            INSTANCE = Room.databaseBuilder(context.getApplicationContext(), MyAffirmationDB.class, "my_affirmation_db")
                    .allowMainThreadQueries()
                    .build();
        }
        return INSTANCE;
    }
}
