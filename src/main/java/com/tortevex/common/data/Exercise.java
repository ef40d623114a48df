/*
 * Holds the descriptive data of one exercise: resource ids for its title, video and thumbnail,
 * category and pose codes, a duration, and flags for side changes and rest entries. It can travel
 * through Java serialization or an Android Parcel, and the Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them. Equality and hashing use only id. None of the
 * constructors assign id, so objects built by them keep id 0 until it is set, and until then they
 * all compare equal.
 */
package com.tortevex.common.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Exercise implements Serializable, Parcelable {
    /**
     * Sole identity used by equals and hashCode, and therefore by the HashSet lookups in
     * ExerciseSkipHelper.
     */
    public int id;
    public int titleRes;
    /**
     * When non-null, getTitle(Context) returns this and skips the titleRes lookup.
     */
    public String title;
    public int video;
    public int thumbnail;
    public int categoryPrimary;
    public int categorySecondary;
    public int pose;
    /**
     * ExerciseScheduler sums this value against the requested workout duration and uses it as the
     * slot length for prioritized workouts.
     */
    public int duration;
    public int sexyness;
    public boolean changesides;
    public int difficulty;
    /**
     * Marks a rest entry; getExercisesByPriority gives such entries a get-ready time of 0.
     */
    public boolean rest;

    public Exercise() {
    }

    /**
     * Delegates to the eight-argument constructor and then sets pose and difficulty, which that
     * constructor leaves at 0.
     */
    public Exercise(int titleRes, int video, int thumbnail, int categoryPrimary, int categorySecondary,
                    int pose, int duration, boolean changeSides, int sexyness, int difficulty) {
        this(titleRes, video, thumbnail, categoryPrimary, categorySecondary, duration, changeSides,
                sexyness);
        this.pose = pose;
        this.difficulty = difficulty;
    }

    public Exercise(int titleRes, int video, int thumbnail, int categoryPrimary, int categorySecondary,
                    int duration, boolean changeSides, int sexyness) {
        this.titleRes = titleRes;
        this.video = video;
        this.thumbnail = thumbnail;
        this.categoryPrimary = categoryPrimary;
        this.categorySecondary = categorySecondary;
        this.duration = duration;
        this.changesides = changeSides;
        this.sexyness = sexyness;
    }

    /**
     * Sets only title resource, video, duration and the rest flag; thumbnail, categories, pose,
     * sexyness and difficulty stay 0.
     */
    public Exercise(int title, int video, int duration, boolean rest) {
        this.titleRes = title;
        this.video = video;
        this.duration = duration;
        this.rest = rest;
    }

    /**
     * Must read in the same order as writeToParcel writes, including difficulty before sexyness;
     * each boolean travels as a byte and any nonzero value reads as true.
     */
    protected Exercise(Parcel in) {
        id = in.readInt();
        titleRes = in.readInt();
        title = in.readString();
        video = in.readInt();
        thumbnail = in.readInt();
        categoryPrimary = in.readInt();
        categorySecondary = in.readInt();
        pose = in.readInt();
        duration = in.readInt();
        changesides = in.readByte() != 0;
        difficulty = in.readInt();
        sexyness = in.readInt();
        rest = in.readByte() != 0;
    }

    public int getCategoryPrimary() {
        return categoryPrimary;
    }

    public int getCategorySecondary() {
        return categorySecondary;
    }

    public int getDuration() {
        return duration;
    }

    public int getPose() {
        return pose;
    }

    public int getSexyness() {
        return sexyness;
    }

    public int getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public String getTitle(Context context) {
        // For example, a title of "Plank" is returned as is, while a null title falls back to the
        // string resource titleRes.
        return title == null ? context.getString(titleRes) : title;
    }

    public int getVideo() {
        return video;
    }

    public boolean isChangeSides() {
        return changesides;
    }

    public boolean isRest() {
        return rest;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // Exercise.
        if (o == null || getClass() != o.getClass()) return false;

        Exercise exercise = (Exercise) o;

        return id == exercise.id;

    }

    @Override
    public int hashCode() {
        return id;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(id);
        parcel.writeInt(titleRes);
        parcel.writeString(title);
        parcel.writeInt(video);
        parcel.writeInt(thumbnail);
        parcel.writeInt(categoryPrimary);
        parcel.writeInt(categorySecondary);
        parcel.writeInt(pose);
        parcel.writeInt(duration);
        parcel.writeByte((byte) (changesides ? 1 : 0));
        parcel.writeInt(difficulty);
        parcel.writeInt(sexyness);
        parcel.writeByte((byte) (rest ? 1 : 0));
    }

    /**
     * Used when a Parcel reconstructs an Exercise, including WorkoutExercise reading its nested
     * exercise.
     */
    public static final Creator<Exercise> CREATOR = new Creator<Exercise>() {
        @Override
        public Exercise createFromParcel(Parcel in) {
            return new Exercise(in);
        }

        @Override
        public Exercise[] newArray(int size) {
            return new Exercise[size];
        }
    };
}
