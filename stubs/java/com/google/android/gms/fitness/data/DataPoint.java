// A stand-in for Google Fit (play-services-fitness), because no version of it is served and it is a
// device/sign-in service. Only the members the app calls are here.
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

/** A step count over a time slice; its timestamp is the slice's end, as Fit gives it. */
public class DataPoint {
    private final long endMillis;
    private final int steps;

    public DataPoint(long endMillis, int steps) {
        this.endMillis = endMillis;
        this.steps = steps;
    }

    /** Only steps are recorded: any other field has no value here. */
    public Value getValue(Field field) {
        if (field != Field.FIELD_STEPS) {
            throw new IllegalArgumentException("no value for field " + field.getName());
        }
        return new Value(steps);
    }

    public long getTimestamp(TimeUnit timeUnit) {
        return timeUnit.convert(endMillis, TimeUnit.MILLISECONDS);
    }
}
