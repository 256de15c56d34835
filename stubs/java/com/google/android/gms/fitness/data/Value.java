// A stand-in for Google Fit (play-services-fitness), because no version of it is served and it is a
// device/sign-in service. Only the members the app calls are here.
package com.google.android.gms.fitness.data;

public class Value {
    private final float value;

    Value(float value) {
        this.value = value;
    }

    public int asInt() {
        return Math.round(value);
    }

    public float asFloat() {
        return value;
    }
}
