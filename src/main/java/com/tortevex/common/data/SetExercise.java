/*
 * Pairs an Exercise with the priority level ExerciseScheduler uses to choose it; an entry joins
 * level p when its priority is <= p. The skill bounds default to 0 and 10 and are only exposed
 * through getters.
 */
package com.tortevex.common.data;

public class SetExercise {
    private Exercise exercise;
    private int priority;
    private int minSkill = 0;
    private int maxSkill = 10;

    public SetExercise(Exercise ex, int priority) {
        this.exercise = ex;
        this.priority = priority;
    }

    public SetExercise(Exercise ex, int priority, int minSkill, int maxSkill) {
        this.exercise = ex;
        this.priority = priority;
        this.minSkill = minSkill;
        this.maxSkill = maxSkill;
    }

    public Exercise getExercise() {
        return exercise;
    }

    public int getMaxSkill() {
        return maxSkill;
    }

    public int getMinSkill() {
        return minSkill;
    }

    public int getPriority() {
        return priority;
    }
}
