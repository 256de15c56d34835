// A stand-in for Google Fit (play-services-fitness), because no version of it is served and it is a
// device/sign-in service. Steps come from the device's step sensor: StepRecorder records its samples
// and the history client reads them back. Only the members the app calls are here.
package com.google.android.gms.fitness;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ConfigClient {
    ConfigClient() {
    }

    /** Disconnects the app from Fit: the step recording stops. Recorded samples stay. */
    public Task<Void> disableFit() {
        StepRecorder.stop();
        return Tasks.forResult(null);
    }
}
