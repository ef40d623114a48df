/*
 * Holds a dashboard set's id, title and image resources and premium flag, all fixed at
 * construction; the calorie coefficient, difficulty support and scheduler start at 1.0, true and
 * PRIORITY and are exposed read-only.
 */
package com.tortevex.common.data;

import java.io.Serializable;

/**
 * A workout set shown on the dashboard: its exercises come from the repository by id.
 */
public class ExerciseSet implements Serializable {
    public enum Scheduler {
        PRIORITY, STRETCHING
    }

    private int id;
    private int title;
    private int image;
    private boolean premium;
    private float calorieCoef = 1.0f;
    private boolean difficultySupported = true;
    private Scheduler scheduler = Scheduler.PRIORITY;

    /**
     * Only these four values come from the caller, and the remaining fields keep their
     * initializers.
     */
    public ExerciseSet(int id, int title, int image, boolean premium) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.premium = premium;
    }

    public int getId() {
        return id;
    }

    public int getTitle() {
        return title;
    }

    public int getImage() {
        return image;
    }

    public boolean isPremium() {
        return premium;
    }

    public float getCalorieCoef() {
        return calorieCoef;
    }

    public boolean isDifficultySupported() {
        return difficultySupported;
    }

    public Scheduler getScheduler() {
        return scheduler;
    }
}
