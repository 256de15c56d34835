// A stand-in for Google Fit (play-services-fitness), because no version of it is served and it is a
// device/sign-in service. Steps come from the device's step sensor: StepRecorder records its samples
// and the history client reads them back. Only the members the app calls are here.
package com.google.android.gms.fitness;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Listens to the device's step detector (one event per step) and keeps the steps per minute in
 * the preferences file "fitness_steps" (key: the minute's start in epoch milliseconds, value: the
 * steps in it), so they outlive the process as Fit's history does. A device without a step
 * detector records nothing.
 */
final class StepRecorder implements SensorEventListener {
    static final long SLOT = 60_000L;
    private static final String PREFS = "fitness_steps";
    private static StepRecorder running;

    private final Context context;
    private final SensorManager sensorManager;

    private StepRecorder(Context context) {
        this.context = context;
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    static synchronized void start(Context context) {
        if (running != null) return;
        StepRecorder recorder = new StepRecorder(context.getApplicationContext());
        Sensor sensor = recorder.sensorManager == null ? null
                : recorder.sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        if (sensor != null
                && recorder.sensorManager.registerListener(recorder, sensor, SensorManager.SENSOR_DELAY_NORMAL)) {
            running = recorder;
        }
    }

    static synchronized void stop() {
        if (running == null) return;
        running.sensorManager.unregisterListener(running);
        running = null;
    }

    /** The recorded minutes that start in [start, end), in time order. */
    static SortedMap<Long, Integer> read(Context context, long start, long end) {
        TreeMap<Long, Integer> samples = new TreeMap<>();
        for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
            long minute = Long.parseLong(entry.getKey());
            if (minute >= start && minute < end && entry.getValue() instanceof Integer) {
                samples.put(minute, (Integer) entry.getValue());
            }
        }
        return samples;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_STEP_DETECTOR) return;
        int steps = event.values != null && event.values.length > 0 ? Math.round(event.values[0]) : 1;
        long now = System.currentTimeMillis();
        String minute = String.valueOf(now - now % SLOT);
        SharedPreferences prefs = prefs(context);
        prefs.edit().putInt(minute, prefs.getInt(minute, 0) + steps).apply();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
