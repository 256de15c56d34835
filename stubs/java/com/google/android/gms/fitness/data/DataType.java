// A stand-in for Google Fit (play-services-fitness), because no version of it is served and it is a
// device/sign-in service. Only the members the app calls are here.
package com.google.android.gms.fitness.data;

public class DataType {
    private static final String ACTIVITY = "https://www.googleapis.com/auth/fitness.activity.";
    private static final String BODY = "https://www.googleapis.com/auth/fitness.body.";

    public static final DataType TYPE_STEP_COUNT_DELTA = new DataType("com.google.step_count.delta", ACTIVITY);
    public static final DataType TYPE_STEP_COUNT_CUMULATIVE = new DataType("com.google.step_count.cumulative", ACTIVITY);
    public static final DataType TYPE_CALORIES_EXPENDED = new DataType("com.google.calories.expended", ACTIVITY);
    public static final DataType TYPE_HEIGHT = new DataType("com.google.height", BODY);
    public static final DataType TYPE_WEIGHT = new DataType("com.google.weight", BODY);
    /** Aggregating step deltas gives step deltas (summed per bucket). */
    public static final DataType AGGREGATE_STEP_COUNT_DELTA = TYPE_STEP_COUNT_DELTA;

    private final String name;
    private final String scopePrefix;

    private DataType(String name, String scopePrefix) {
        this.name = name;
        this.scopePrefix = scopePrefix;
    }

    public String getName() {
        return name;
    }

    /** The OAuth scope that reading this type needs. */
    public String readScope() {
        return scopePrefix + "read";
    }
}
