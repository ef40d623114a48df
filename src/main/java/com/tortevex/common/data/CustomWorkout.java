package com.tortevex.common.data;

import java.io.Serializable;

/**
 * A user-made workout, stored in the custom_workouts table. An id of 0 means not saved yet.
 */
public class CustomWorkout implements Serializable {
    public long id;
    public String title;
    public int exerciseDuration;
    public int restFrequency;
    public int restDuration;
    public int exerciseCount;
    public int cycleDuration;

    public CustomWorkout() {
    }
}
