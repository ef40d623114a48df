// Stand-in for Google Fit's DataType (play-services-fitness is not served here).
package com.google.android.gms.fitness.data;

public final class DataType {
    public static final DataType TYPE_ACTIVITY_SEGMENT = new DataType("com.google.activity.segment", "activity");
    public static final DataType TYPE_WORKOUT_EXERCISE = new DataType("com.google.activity.exercise", "activity");

    private final String name;
    private final String category;

    private DataType(String name, String category) {
        this.name = name;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    /** The scope family the type belongs to, e.g. "activity". */
    public String getCategory() {
        return category;
    }
}
