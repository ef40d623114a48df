/*
 * Keeps one process-wide SQLiteOpenHelper for workouts.db and creates its three tables on first
 * open: custom workouts, their exercises linked by workout_id and ordered by position, and workout
 * records with a timestamp and totals. Callers share the instance through getInstance.
 */
package com.tortevex.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app database: custom workouts with their exercises, and the records of finished workouts.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "workouts.db";
    private static final int DATABASE_VERSION = 1;

    private static DatabaseHelper sInstance;

    /**
     * Synchronized so that concurrent first calls build only one helper; keeping the application
     * context means no activity is held for the life of the process.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DatabaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the database file does not exist yet.
        db.execSQL("CREATE TABLE custom_workouts (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, "
                + "exercise_duration INTEGER, rest_frequency INTEGER, rest_duration INTEGER, "
                + "exercise_count INTEGER, cycle_duration INTEGER)");
        db.execSQL("CREATE TABLE custom_workout_exercises (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "workout_id INTEGER, exercise_id INTEGER, position INTEGER)");
        db.execSQL("CREATE TABLE workout_records (_id INTEGER PRIMARY KEY AUTOINCREMENT, datetime INTEGER, "
                + "titleRes TEXT, title TEXT, imageRes TEXT, duration INTEGER, calories INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
