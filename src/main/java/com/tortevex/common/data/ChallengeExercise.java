/*
 * Parcelable holder for an exercise within a challenge, together with its duration and get-ready
 * time. The private Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them.
 */
package com.tortevex.common.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ChallengeExercise implements Parcelable {
    public static final Creator<ChallengeExercise> CREATOR = new Creator<ChallengeExercise>() {
        @Override
        public ChallengeExercise createFromParcel(Parcel source) {
            return new ChallengeExercise(source);
        }

        @Override
        public ChallengeExercise[] newArray(int size) {
            return new ChallengeExercise[size];
        }
    };
    private Exercise exercise;
    private int duration;
    private int getReadyTime;

    private ChallengeExercise(Parcel source) {
        // The nested parcelable is read with Exercise's class loader so that it can be recreated.
        exercise = source.readParcelable(Exercise.class.getClassLoader());
        duration = source.readInt();
        getReadyTime = source.readInt();
    }

    public ChallengeExercise(Exercise exercise, int duration, int getReadyTime) {
        this.exercise = exercise;
        this.duration = duration;
        this.getReadyTime = getReadyTime;
    }

    @Override
    public int describeContents() {
        return 0;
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor: exercise, then duration, then get-ready
        // time. Changing one side without the other garbles the restored values.
        dest.writeParcelable(exercise, flags);
        dest.writeInt(duration);
        dest.writeInt(getReadyTime);
    }
}
