/*
 * One scheduled workout slot: an exercise together with the time it runs and a get-ready time,
 * both of which can differ from the exercise's own duration. The duration is mutable so
 * getExercisesForStretching can rescale slots after building them. Parcel writing and reading use
 * the same order (exercise, duration, get-ready time), with the exercise nested through its own
 * Parcelable support.
 */
package com.tortevex.common.data;

import android.os.Parcel;
import android.os.Parcelable;

public class WorkoutExercise implements Parcelable {
    private Exercise exercise;
    /**
     * Length of this slot; scheduling code may set it apart from the exercise's stored duration.
     */
    private int duration;
    private int getReadyTime;

    public WorkoutExercise(Exercise exercise, int duration, int getReadyTime) {
        this.exercise = exercise;
        this.duration = duration;
        this.getReadyTime = getReadyTime;
    }

    private WorkoutExercise(Parcel in) {
        // The Exercise class loader lets readParcelable find Exercise.CREATOR for the nested
        // exercise.
        exercise = in.readParcelable(Exercise.class.getClassLoader());
        duration = in.readInt();
        getReadyTime = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(exercise, flags);
        dest.writeInt(duration);
        dest.writeInt(getReadyTime);
    }

    public int getDuration() {
        return duration;
    }

    public Exercise getExercise() {
        return exercise;
    }

    public int getReadyTime() {
        return getReadyTime;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public static final Parcelable.Creator<WorkoutExercise> CREATOR = new Parcelable.Creator<WorkoutExercise>() {
        public WorkoutExercise createFromParcel(Parcel in) {
            return new WorkoutExercise(in);
        }

        public WorkoutExercise[] newArray(int size) {
            return new WorkoutExercise[size];
        }
    };
}
