package br.com.quarenex.workout.ui

import br.com.quarenex.app_components.extensions.enterToFullScreenMode
import br.com.quarenex.app_components.extensions.handleErrorMessage
import br.com.quarenex.workout.R
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray

class StreamingActivityPlayWorkout1(private val activity: StreamingActivity) : Player.EventListener {
    override fun onSeekProcessed() {}
    override fun onTracksChanged(
        trackGroups: TrackGroupArray?,
        trackSelections: TrackSelectionArray?
    ) {
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters?) {}

    override fun onLoadingChanged(isLoading: Boolean) {}

    override fun onRepeatModeChanged(repeatMode: Int) {}

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}

    override fun onPositionDiscontinuity(reason: Int) {
    }

    override fun onTimelineChanged(timeline: Timeline?, manifest: Any?, reason: Int) {}


    /**
     * Stops the stopwatch, playback and both countdowns, so nothing advances while the error is
     * shown. Retry repeats the current index.
     */
    override fun onPlayerError(error: ExoPlaybackException?) {
        activity.stopwatch.pause()
        activity.player?.playWhenReady = false
        activity.cancelExerciseCountdownTimer()
        activity.cancelRestCountdownTimer()
        activity.handleErrorMessage(
            errorMessage = activity.resources.getString(R.string.login_chat_unfortunately),
            false,
            onRetryClick = {
                activity.enterToFullScreenMode()
                activity.repeatWorkout(activity.getCurrentIndex())
            },
            onCancelClick = {
                activity.enterToFullScreenMode()
                activity.finishOnError()
            }
        )
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            Player.STATE_BUFFERING -> {
                // The flag lets STATE_READY know the timers were changed for buffering.
                activity.buffering.set(true)
                activity.showProgressLoading(true)
                activity.stopwatch.pause()
                activity.updateTimersInBuffer(true)

            }

            Player.STATE_READY -> {
                activity.showProgressLoading(false)
                // While in rest, the play/pause button is left as it is.
                if (!activity.inRest) {
                    activity.updatePlayPauseButton(playWhenReady)
                }
                if (playWhenReady) {
                    activity.stopwatch.resume()
                } else {
                    activity.stopwatch.pause()
                }
                // getAndSet clears the flag, so timers are restored once per buffering spell. A
                // ready state with no buffering before it leaves the timers alone.
                if (activity.buffering.getAndSet(false)) {
                    activity.updateTimersInBuffer(false)
                }

            }
        }
    }
}
