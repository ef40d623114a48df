/*
 * Stores user-built workouts in SQLite. Each workout is one row in custom_workouts, and each of
 * its exercises is one row in custom_workout_exercises, linked by workout_id and ordered by
 * position. save() recomputes the derived count and cycle duration, then writes the workout and
 * replaces its exercise rows inside a single transaction; delete() removes both inside a
 * transaction. Reads resolve the stored exercise ids against the ExerciseRepository's map.
 */
package com.tortevex.common.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.tortevex.common.db.DatabaseHelper;
import com.tortevex.data.ExerciseRepository;

import java.util.ArrayList;
import java.util.List;

public class CustomWorkoutRepository {
    private static final int CHANGE_SIDES_SECS = 5;

    private DatabaseHelper mDatabaseHelper;
    private ExerciseRepository mExerciseRepository;

    public CustomWorkoutRepository(DatabaseHelper databaseHelper, ExerciseRepository exerciseRepository) {
        this.mDatabaseHelper = databaseHelper;
        this.mExerciseRepository = exerciseRepository;
    }

    private void saveExercises(SQLiteDatabase db, long workoutId, List<Exercise> exercises) {
        // Replaces rather than merges: every existing row for the workout is deleted first. One
        // row is then inserted per exercise with its list index as position, so reading back in
        // position order restores the list.
        db.delete("custom_workout_exercises",
                "workout_id = ?",
                new String[]{String.valueOf(workoutId)});

        // One ContentValues object is reused; each pass overwrites all three keys before the
        // insert.
        ContentValues values = new ContentValues();
        for (int i = 0; i < exercises.size(); i++) {
            Exercise exercise = exercises.get(i);
            values.put("workout_id", workoutId);
            values.put("exercise_id", exercise.id);
            values.put("position", i);
            db.insert("custom_workout_exercises", null, values);
        }
    }

    private void saveWorkout(SQLiteDatabase db, CustomWorkout workout) {
        ContentValues values = new ContentValues();
        values.put("title", workout.title);
        values.put("exercise_duration", workout.exerciseDuration);
        values.put("rest_frequency", workout.restFrequency);
        values.put("rest_duration", workout.restDuration);
        values.put("exercise_count", workout.exerciseCount);
        values.put("cycle_duration", workout.cycleDuration);

        // An id above 0 means the workout already has a row, which is updated. Otherwise a new row
        // is inserted and its row id is written back to the workout, and saveExercises then uses
        // that id as workout_id.
        if (workout.id > 0) {
            db.update("custom_workouts", values, "_id = ?",
                    new String[]{String.valueOf(workout.id)});
        } else {
            workout.id = db.insert("custom_workouts", null, values);
        }
    }

    public void delete(long id) {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        // Both deletes run in one transaction so the workout and its exercise rows are removed
        // together. endTransaction commits because setTransactionSuccessful was called first.
        db.beginTransaction();

        db.delete("custom_workouts", "_id = ?",
                new String[]{String.valueOf(id)});
        db.delete("custom_workout_exercises",
                "workout_id = ?",
                new String[]{String.valueOf(id)});

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public List<CustomWorkout> getCustomWorkouts() {
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();

        // Workouts come back sorted by title; their exercise lists are not loaded here.
        Cursor cursor = db.query(false, "custom_workouts", null,
                null, null, null, null, "title", null);

        List<CustomWorkout> workouts = new ArrayList<>();
        while (cursor.moveToNext()) {
            CustomWorkout workout = new CustomWorkout();
            workout.id = cursor.getLong(cursor.getColumnIndex("_id"));
            workout.title = cursor.getString(cursor.getColumnIndex("title"));
            workout.exerciseDuration = cursor.getInt(cursor.getColumnIndex("exercise_duration"));
            workout.restFrequency = cursor.getInt(cursor.getColumnIndex("rest_frequency"));
            workout.restDuration = cursor.getInt(cursor.getColumnIndex("rest_duration"));
            workout.exerciseCount = cursor.getInt(cursor.getColumnIndex("exercise_count"));
            workout.cycleDuration = cursor.getInt(cursor.getColumnIndex("cycle_duration"));
            workouts.add(workout);
        }
        cursor.close();

        return workouts;
    }

    public List<Exercise> getWorkoutExercises(long id) {
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();

        Cursor cursor = db.query(false, "custom_workout_exercises", null,
                "workout_id = ?", new String[]{String.valueOf(id)},
                null, null, "position", null);

        SparseArray<Exercise> exercises = mExerciseRepository.getExercises();
        List<Exercise> workoutExercises = new ArrayList<>();
        while (cursor.moveToNext()) {
            int exerciseId = cursor.getInt(cursor.getColumnIndex("exercise_id"));
            Exercise exercise = exercises.get(exerciseId);
            // Ids with no matching exercise in the repository are skipped, so the returned list
            // can be shorter than the number of stored rows.
            if (exercise != null) {
                workoutExercises.add(exercise);
            }
        }
        cursor.close();

        return workoutExercises;
    }

    public void save(CustomWorkout workout, List<Exercise> exercises) {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        // The derived fields are set on the caller's workout object before anything is written, so
        // the caller also sees the new count and duration.
        updateWorkoutInfo(workout, exercises);

        db.beginTransaction();
        saveWorkout(db, workout);
        saveExercises(db, workout.id, exercises);
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void updateWorkoutInfo(CustomWorkout workout, List<Exercise> exercises) {
        workout.exerciseCount = exercises.size();
        // Cycle duration is exercises × exercise duration, plus one rest after every restFrequency
        // exercises, with no rest counted after the last exercise. For example, 7 exercises of 30
        // with restFrequency 3 and rest 15 gives 210 + (6/3)×15 = 240. A restFrequency of 0 or
        // less, or an empty list, adds no rest.
        workout.cycleDuration = exercises.size() * workout.exerciseDuration +
                (workout.restFrequency <= 0 || exercises.size() <= 0 ? 0 :
                        (exercises.size() - 1) / workout.restFrequency * workout.restDuration);
    }
}
