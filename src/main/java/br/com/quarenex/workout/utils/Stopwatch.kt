/*
 * Measures elapsed wall-clock time with start, pause, resume and stop controls. While running,
 * each getter recomputes elapsed time as now minus startTime. Pausing freezes that value, and
 * resuming moves startTime back so counting carries on from where it stopped.
 */
package br.com.quarenex.workout.utils

import java.util.concurrent.TimeUnit

class Stopwatch  {
    private var startTime: Long = 0
    private  var currentTime: Long = 0
    private var running = false
    private var elapsedTime: Long = 0

    private fun update() {
        elapsedTime = System.currentTimeMillis() - startTime
    }

    fun getTotalElapsedTimeInMilliSeconds(): Long {
        if (running) {
            update()
        }
        return elapsedTime
    }

    fun getTotalElapsedTimeInMinutes(): Long {
        if (running) {
            update()
        }
        // Integer division truncates, so 125000 ms gives 2 minutes here and 125 seconds from the
        // seconds getter.
        return elapsedTime / (1000 * 60)
    }

    fun getTotalElapsedTimeInSeconds(): Long {
        if (running) {
            update()
        }
        return elapsedTime / 1000
    }


    fun  pause() {
        if (running) {
            update()
            running = false
            currentTime = System.currentTimeMillis() - startTime
        }
    }

    fun resume() {
        if (!running) {
            update()
            running = true;
            // Moving startTime back by currentTime keeps the elapsed time continuous; after stop,
            // currentTime is 0, so counting restarts from zero.
            startTime = System.currentTimeMillis() - currentTime
        }
    }

    fun start() {
        update()
        startTime = System.currentTimeMillis()
        running = true
    }

    fun stop() {
        running = false;
        currentTime = 0;
        startTime = 0;
        elapsedTime = 0;
    }

    override fun toString(): String {
        if(getTotalElapsedTimeInMilliSeconds() < 0) return  "00:00:00"

        val elapsedMillis = getTotalElapsedTimeInMilliSeconds()
        val hh = TimeUnit.MILLISECONDS.toHours(elapsedMillis)
        val mm = TimeUnit.MILLISECONDS.toMinutes(elapsedMillis - TimeUnit.HOURS.toMillis(hh))
        val ss = TimeUnit.MILLISECONDS.toSeconds(elapsedMillis - TimeUnit.HOURS.toMillis(hh) - TimeUnit.MINUTES.toMillis(mm))
        // For example, 3725000 ms gives hh 1, mm 2 and ss 5, which is formatted as 01:02:05.
        return String.format("%02d",hh) + ":" + String.format("%02d",mm) + ":" + String.format("%02d",ss)
    }
}
