// A stand-in for Google Fit (play-services-fitness), because no version of it is served and it is a
// device/sign-in service. Steps come from the device's step sensor: StepRecorder records its samples
// and the history client reads them back. Only the members the app calls are here.
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class Fitness {
    private Fitness() {
    }

    /** Reading the history starts the step recording, as a connected account would have it. */
    public static HistoryClient getHistoryClient(Context context, GoogleSignInAccount account) {
        StepRecorder.start(context);
        return new HistoryClient(context.getApplicationContext());
    }

    public static ConfigClient getConfigClient(Context context, GoogleSignInAccount account) {
        return new ConfigClient();
    }
}
