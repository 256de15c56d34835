/*
 * Plays a workout as a sequence of timed exercise videos, with optional rests between them. The
 * workout comes from a Serializable intent extra or, failing that, from the view model.
 * loadWorkout splits the items into workoutItemList, a parallel restList and one progress view per
 * exercise, then builds one HLS window per exercise. After the start button, handleItem runs a
 * rest or exercise CountDownTimer for an index. An ending exercise seeks the next window and calls
 * handleItem again, and an ending rest starts the exercise at the same index. Pause, buffering and
 * errors cancel the running countdown while the millisUntil fields keep the remaining time, and
 * lastWorkoutFinished stops every handler once the end is reached.
 */
package br.com.quarenex.workout.ui

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope

import br.com.quarenex.app_components.base.BaseActivity
import br.com.quarenex.app_components.extensions.delimit
import br.com.quarenex.app_components.extensions.doOnce
import br.com.quarenex.app_components.extensions.enterToFullScreenMode
import br.com.quarenex.app_components.extensions.safeActivityContext
import br.com.quarenex.app_components.extensions.showLoading
import br.com.quarenex.app_components.extensions.visible
import br.com.quarenex.app_components.extensions.handleError
import br.com.quarenex.app_components.extensions.handleErrorMessage
import br.com.quarenex.base_api.CdiResource
import br.com.quarenex.base_api.Status
import br.com.quarenex.events.Events
import br.com.quarenex.router.Router
import br.com.quarenex.workout.R
import br.com.quarenex.workout.di.TrainingInjector
import br.com.quarenex.workout.utils.Stopwatch
import br.com.quarenex.workout.view_model.ViewModelFactoryTraining
import br.com.quarenex.workout.view_model.WorkoutDetailsViewModel
import br.com.quarenex.workoutdata.model.WorkoutItem
import br.com.quarenex.workoutdata.model.WorkoutResult

import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import com.google.android.exoplayer2.util.Util

import kotlinx.android.synthetic.main.activity_streaming.*

import java.util.Timer
import java.util.concurrent.atomic.AtomicBoolean

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import timber.log.Timber

class StreamingActivity : BaseActivity() {

    companion object {
        /**
         * Intent extra key under which a Serializable WorkoutResult can be passed; initByIntent
         * reads it first.
         */
        const val PARAM_WORKOUT = "PARAM_WORKOUT"
    }

    lateinit var viewModel: WorkoutDetailsViewModel
    @Inject lateinit var vmFactory: ViewModelFactoryTraining

    /**
     * Three players are kept: player for the exercise videos, beep for the countdown signal and
     * music for the optional background track; releaseComponents releases all of them together.
     */
    private var player: SimpleExoPlayer? = null
    private var beep: SimpleExoPlayer? = null
    private var music: SimpleExoPlayer? = null
    /**
     * Set either from the intent extra or from a successful load; while it is null, loadWorkout
     * finds no items and builds empty lists.
     */
    private var workout: WorkoutResult? = null

    /**
     * True between handleItemRest and finishRest; it selects which countdown pause, resume and
     * buffering act on, and keeps the video paused during rests.
     */
    private var inRest: Boolean = false
    /**
     * Null whenever its phase is paused or finished, which is how the pause button tells a paused
     * phase from a running one.
     */
    private var exerciseCountDownTimer: CountDownTimer? = null
    private var restCountDownTimer: CountDownTimer? = null
    /**
     * Built in preparePlayer and read by createMediaSource, so media sources can only be created
     * after preparePlayer has run.
     */
    private lateinit var dataSourceFactory: DefaultHttpDataSourceFactory
    private lateinit var bandwidthMeter: DefaultBandwidthMeter
    /**
     * Starts at 1 and grows by each exercise's duration in seconds during loadWorkout.
     */
    private var totalWorkoutsTime = 1
    /**
     * Countdown tick interval in milliseconds, so the timers update the UI ten times a second.
     */
    private val FIXED_TIMESTEP: Long = 100

    /**
     * Remaining time saved on every tick, so a paused or buffered phase can restart from it;
     * onFinish resets it to 0, and 0 means the next start uses the full duration.
     */
    private var millisUntilExerciseFinish: Long = 0L
    private var millisUntilRestFinish: Long = 0L

    /**
     * Event names sent through Events; the finish and finish-with-error events share the
     * sendFinish guard.
     */
    private val STARTED_WORKOUT = "startedWorkout"
    private val QUIT_WORKOUT = "quitWorkout"
    private val FINISHED_WORKOUT = "finishedWorkout"
    private val FINISHED_WORKOUT_WITH_ERROR = "finishedWorkoutWithError"

    private val VIDEO_TRAINING_TAG = "videoTrainingTag"

    /**
     * Delayed job that shows the connection warning; each showProgressLoading call cancels the
     * previous one.
     */
    private var connectionWarningJob: Job? = null
    /**
     * Last buffering state seen by the player listener, so only changes of state trigger UI and
     * timer updates.
     */
    private val buffering = AtomicBoolean(false)
    private val timer = Timer()
    /**
     * Guards the finish events through doOnce and is shared by onTrainingEnded and finishOnError.
     */
    private val sendFinish = AtomicBoolean(false)
    /**
     * Set by playBeep and cleared when an exercise or a rest ends, so the many ticks inside the
     * last second produce a single beep.
     */
    private val beepLock = AtomicBoolean(false)
    /**
     * Set when the last exercise ends or the workout is ended on an error; every tick, onFinish
     * and handle method checks it and stops.
     */
    private val lastWorkoutFinished = AtomicBoolean(false)

    /**
     * Parallel to workoutItemList: entry i is the rest item that directly precedes exercise i, or
     * null when none does.
     */
    private val restList: MutableList<WorkoutItem?> = mutableListOf()
    private val workoutItemList: MutableList<WorkoutItem> = mutableListOf()
    /**
     * One progress view per exercise, at the same index as workoutItemList.
     */
    private val progressItemList: MutableList<ItemProgressViewHolder> = mutableListOf()
    /**
     * Resumed in handleItemExercise and paused during rests, buffering and errors; its total
     * elapsed seconds go into the quit and error events.
     */
    private val stopwatch = Stopwatch()

    /**
     * Injection has to come before vmFactory is read. initByIntent runs last because loading fills
     * views from the layout set here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_streaming)

        TrainingInjector.component.inject(this@StreamingActivity)
        viewModel = vmFactory.create(WorkoutDetailsViewModel::class.java)

        // The beep player is built once at half volume with repeat off, before any workout is
        // loaded.
        beep = prepareRawLocal(this, false).apply { this?.volume = 0.5f }

        // Sends the start event with getId() and starts the routine from the first exercise.
        buttonPlayWorkout.setOnClickListener {
            Timber.tag("eventsWkt").d("STARTED -> ${getId()}")
            Events.send(STARTED_WORKOUT, hashMapOf("id" to getId()))
            playWorkout()
        }
        buttonFinishWorkout.setOnClickListener { showFinishDialog() }

        rootRestLayout.visibility = View.GONE

        buttonPauseStreaming.setOnClickListener {
            // A null countdown for the current phase means it is paused, so the click passes true
            // to resume; a running countdown passes false to pause.
            val isPlaying = if (inRest) restCountDownTimer == null else exerciseCountDownTimer == null
            updatePlayerState(isPlaying)
        }

        buttonMuteStreaming.setOnClickListener {
            // Toggles the music between full volume and silence; isMuted only looks at the volume,
            // so muting never pauses the track.
            if (music?.isMuted == true) {
                music?.volume = 1f
                buttonMuteStreaming.setImageResource(R.drawable.ic_sound)
            } else {
                music?.volume = 0f
                buttonMuteStreaming.setImageResource(R.drawable.ic_no_sound)
            }
        }

        initByIntent()
    }

    /**
     * Back never leaves directly: it opens the finish dialog and pauses playback and the
     * countdown.
     */
    override fun onBackPressed() {
        showFinishDialog()
        updatePlayerState(false)
    }

    /**
     * Prefers the workout passed as an extra. If the extra is missing, the cast fails or loading
     * throws, the exception is dropped and the workout is requested from the view model instead.
     */
    private fun initByIntent() {
        var foundWorkout = "vai começar por API => 1"
        if (this@StreamingActivity.intent?.extras != null && this@StreamingActivity.intent.extras!!.containsKey(PARAM_WORKOUT)) {
            foundWorkout = "vai começar por API pq falhas => 1"
            try {
                printTimber("vai começar com EXTRAS => 1")
                workout = (intent?.getSerializableExtra(PARAM_WORKOUT) as WorkoutResult)
                loadWorkout()
                return
            } catch (e: Exception) {
            }
        }
        printTimber(foundWorkout)
        getWorkout()
    }

    private fun loadWorkout() {
        printTimber("load WKT => 2")
        configurationChanged.set(true)
        // Landscape when the workout's horizontal flag is true, portrait when it is false or null.
        requestedOrientation = if (workout?.horizontal == true) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // Example: items [rest A, exercise B, exercise C, rest D, exercise E] give workoutItemList
        // [B, C, E] and restList [A, null, D]. If the first item is an exercise, previousIndex
        // falls back to 0, the exercise itself, which gives null.
        workout?.items?.forEachIndexed { index, item ->
            if (!item.isRest) {
                workoutItemList.add(item)
                progressItemList.add(ItemProgressViewHolder(this@StreamingActivity).addTo(containerItemsCountStreaming))
                // A null duration adds nothing here, while the countdown uses 1 second for it.
                totalWorkoutsTime += (item.duration ?: 0)
                // Each exercise keeps the rest item that precedes it, or null
                val previousIndex = if (index - 1 < 0) 0 else index - 1
                val previousItem = workout?.items?.get(previousIndex)
                restList.add(
                    if (previousItem?.isRest == true) {
                        previousItem
                    } else {
                        null
                    }
                )
            }
        }

        // The video player is prepared but not started; playWhenReady stays false until
        // handleItemExercise.
        preparePlayer()

        // Music is prepared with repeat on but only starts playing in playWorkout.
        workout?.audioUrl?.let {
            music = prepareMusicStreaming(this@StreamingActivity, it, true)
        }

        // The mute button appears only when there is a non-empty audio URL.
        buttonMuteStreaming.visible(!workout?.audioUrl.isNullOrEmpty())
        exo_pause.visibility = View.GONE
        // The warning layout stays visible until playWorkout hides it.
        rootWarningLayout.visibility = View.VISIBLE

        stopwatch.start()

        printTimber("load WKT => 2.5")
    }

    /**
     * Builds a fresh video player on each call, from loadWorkout and from repeatWorkout. It stores
     * the bandwidth meter and HTTP factory in fields that createMediaSource uses, and attaches the
     * player to the view with its controller hidden.
     */
    private fun preparePlayer() {
        printTimber("preparePlayer => 3")

        val bandwidthMeter = DefaultBandwidthMeter.Builder(this@StreamingActivity).build().also {
            this@StreamingActivity.bandwidthMeter = it
        }
        val videoTrackSelectionFactory = DefaultTrackSelector()
        // Buffer settings: a minimum of 3 s and a maximum of 60 s, with 3 s needed before playback
        // starts and before it resumes after a rebuffer.
        val loadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(3000, 60000, 3000, 3000)
            .createDefaultLoadControl()

        val userAgent = Util.getUserAgent(this@StreamingActivity, getString(R.string.workout))

        dataSourceFactory = DefaultHttpDataSourceFactory(userAgent, bandwidthMeter)

        player = ExoPlayerFactory.newSimpleInstance(this, videoTrackSelectionFactory, loadControl)

        exoplayerViewVideoTraining.player = player
        exoplayerViewVideoTraining.controllerAutoShow = false
        exoplayerViewVideoTraining.controllerHideOnTouch = false
        exoplayerViewVideoTraining.hideController()

        // dataSourceFactory is already set at this point, since each HLS source is built from it.
        player?.prepare(createConcatenatingMediaSource(workoutItemList))

        player?.playWhenReady = false
        // REPEAT_MODE_ONE loops the current exercise video until the countdown seeks the next
        // window, so a video shorter than its exercise keeps playing.
        player?.repeatMode = Player.REPEAT_MODE_ONE

        printTimber("preparePlayer => 3.5")
    }

    /**
     * Adds one HLS source per exercise that has a mediaUrl. An exercise without one adds no
     * window, so window indices match workoutItemList indices only when every exercise has a URL.
     */
    private fun createConcatenatingMediaSource(workoutItems: List<WorkoutItem>): ConcatenatingMediaSource {
        val concatenatingMediaSource = ConcatenatingMediaSource()
        workoutItems.forEach { item ->
            item.mediaUrl?.let {
                concatenatingMediaSource.addMediaSource(createMediaSource(it))
            }
        }
        return concatenatingMediaSource
    }

    /**
     * Wraps the HTTP factory for HLS, so every exercise URL is loaded as an HLS stream.
     */
    private fun createMediaSource(url: String): MediaSource {
        val hlsDataSourceFactory = DefaultHlsDataSourceFactory(dataSourceFactory)
        return HlsMediaSource.Factory(hlsDataSourceFactory).createMediaSource(Uri.parse(url))
    }

    /**
     * Plays a single progressive file: repeat true loops with REPEAT_MODE_ALL, and false loops the
     * single item with REPEAT_MODE_ONE.
     */
    private fun prepareMusicStreaming(context: Context, url: String, repeat: Boolean = false): SimpleExoPlayer {
        val exoPlayer = ExoPlayerFactory.newSimpleInstance(
            this,
            DefaultRenderersFactory(applicationContext),
            DefaultTrackSelector(),
            DefaultLoadControl()
        )
        exoPlayer.repeatMode = if (repeat) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_ONE
        val mediaDataSourceFactory = DefaultDataSourceFactory(applicationContext, "ExoplayerDemo")
        exoPlayer.prepare(ProgressiveMediaSource.Factory(mediaDataSourceFactory).createMediaSource(Uri.parse(url)))
        return exoPlayer
    }

    /**
     * Plays the bundled bip raw resource. The data source is opened once here, and the factory
     * hands out that same instance. An open failure is only printed. repeatMode is set twice and
     * the second assignment wins, so with repeat false the beep plays once per trigger.
     */
    private fun prepareRawLocal(context: Context, repeat: Boolean = false): SimpleExoPlayer {
        val beepPlayer = ExoPlayerFactory.newSimpleInstance(context, DefaultTrackSelector())
        beepPlayer.repeatMode = Player.REPEAT_MODE_ONE
        val dataSpec = DataSpec(RawResourceDataSource.buildRawResourceUri(R.raw.bip))
        val rawResourceDataSource = RawResourceDataSource(context)
        try {
            rawResourceDataSource.open(dataSpec)
        } catch (e: RawResourceDataSource.RawResourceDataSourceException) {
            e.printStackTrace()
        }
        val factory = DataSource.Factory { rawResourceDataSource }
        beepPlayer.prepare(ProgressiveMediaSource.Factory(factory).createMediaSource(dataSpec.uri))
        beepPlayer.repeatMode = if (repeat) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
        return beepPlayer
    }

    /**
     * Does nothing on a null receiver; otherwise it stops, rewinds and releases the player, which
     * can't be used again afterwards, so repeatWorkout builds a new one.
     */
    private fun ExoPlayer?.destroy() {
        this?.let {
            it.playWhenReady = false
            it.stop()
            it.seekTo(0)
            it.release()
        }
    }

    /**
     * forceReload is passed on to the view model; the retry path uses true.
     */
    private fun getWorkout(forceReload: Boolean = false) {
        viewModel.getWorkoutDetails(getQueryParameters(), forceReload).observe(this@StreamingActivity, observeWorkout())
    }

    /**
     * Loading shows the spinner, a success carrying data loads the workout, and an error or a
     * success without data goes to loadFailed.
     */
    private fun observeWorkout() = Observer<CdiResource<WorkoutResult>> {
        when (it.status) {
            Status.LOADING -> {
                showLoading(true)
            }
            Status.SUCCESS -> {
                // A success with no data is handled like an error.
                it.data?.let(::handleWorkoutSuccess) ?: loadFailed(it)
            }
            Status.ERROR -> {
                loadFailed(it)
            }
        }
    }

    private fun loadFailed(resource: CdiResource<WorkoutResult>) {
        Timber.tag("rotaWorkout").d("Falha ao carregar workout | ERROR ->\nE ${resource.getErrorMessage(this)}")
        showLoading(false)
        // Without workout data nothing can be played, so the start button is removed until a
        // retry brings the workout. Cancel releases components before finishing.
        buttonPlayWorkout.visibility = View.GONE
        handleError(this, resource.getErrorMessage(this), false, onRetry = {
            buttonPlayWorkout.visibility = View.VISIBLE
            getWorkout(true)
        }, onCancel = {
            releaseComponents()
            finish()
        })
    }

    /**
     * Falls back from the query parameter id to the loaded workout's id and then to the literal
     * "error", so events always carry a non-null id.
     */
    private fun getId(): String = getQueryParameters()["id"] ?: workout?.id ?: "error"

    /**
     * Current window index of the video player, or 0 when there is no player, passed through
     * delimit with bounds 0 and the last exercise index; while windows match workoutItemList, this
     * is the current exercise.
     */
    private fun getCurrentIndex(): Int =
        (player?.currentWindowIndex ?: 0).delimit(0, workoutItemList.size - 1)

    /**
     * Neighbour indexes passed through delimit with a lower bound of 0 only.
     */
    private fun getNextIndex(): Int =
        (getCurrentIndex() + 1).delimit(0)

    private fun getPreviousIndex(): Int =
        (getCurrentIndex() - 1).delimit(0)

    /**
     * Dispatch point for an index. After the end it cancels both countdowns and shows the end
     * screen. Otherwise a rest stored for this index runs first, and finishRest then calls
     * handleItemExercise with the same index.
     */
    private fun handleItem(workoutIndex: Int) {
        if (lastWorkoutFinished.get()) {
            cancelRestCountdownTimer()
            cancelExerciseCountdownTimer()
            printTimber("handle FINISH $workoutIndex/${workoutItemList.size - 1}")
            onTrainingEnded()
            return
        }

        val workoutItem = restList[workoutIndex]

        printTimber("handle item $workoutIndex/${workoutItemList.size - 1}")

        if (workoutItem != null && workoutItem.isRest) {
            handleItemRest(workoutIndex)
        } else {
            handleItemExercise(workoutIndex)
        }
    }

    /**
     * remainingDuration resumes a paused or buffered exercise, while durationMillis stays the full
     * length, so the percent goes on from where it stopped. Example: a 30 s exercise resumed with
     * 12000 ms left shows 12 s and 100 * 18000 / 30000 = 60 %.
     */
    private fun handleItemExercise(workoutIndex: Int, remainingDuration: Long? = null) {
        if (lastWorkoutFinished.get()) return

        stopwatch.resume()

        val workoutItem = workoutItemList[workoutIndex]

        // A missing duration counts as 1 second.
        val durationMillis: Long = (workoutItem.duration ?: 1) * 1000L

        printTimber("===> EXERCISE [$workoutIndex] => duration $durationMillis")

        updateLabelsUI()

        // Any running exercise countdown is cancelled first, so two countdowns never tick at once.
        exerciseCountDownTimer?.cancel()

        object : CountDownTimer(remainingDuration ?: durationMillis, FIXED_TIMESTEP) {
            override fun onTick(millisUntilFinished: Long) {
                // Once the last item is finished (or the workout ended on an error), ticks change
                // nothing.
                if (lastWorkoutFinished.get()) return
                millisUntilExerciseFinish = millisUntilFinished
                val seconds = (millisUntilFinished / 1000).toInt()
                val percent = (100 * (durationMillis - millisUntilFinished) / durationMillis.coerceAtLeast(1L)).toInt()
                printTimber("sec=$seconds percent=$percent", "EXERCISEFLOW")
                // Beeps once in the last second of the exercise
                if (seconds == 0) {
                    playBeep()
                }
                updateTimerUI(seconds, percent)
            }

            override fun onFinish() {
                millisUntilExerciseFinish = 0L
                // Cleared before moving on, so the pause button sees the phase as not running.
                exerciseCountDownTimer = null
                if (!lastWorkoutFinished.get()) {
                    finishCurrentWorkout(workoutIndex)
                }
            }
        }.also {
            exerciseCountDownTimer = it
        }.start()

        // The video starts together with the countdown; the player listener may pause the
        // countdown again while the video buffers.
        player?.playWhenReady = true
    }

    /**
     * Shows the rest overlay for the rest that precedes exercise workoutIndex. A given
     * remainingDuration replaces the full duration, so the percent is measured against the
     * remaining time, and a remaining time of 0 ends the rest at once.
     */
    private fun handleItemRest(workoutIndex: Int, remainingDuration: Long? = null) {
        if (lastWorkoutFinished.get()) return

        inRest = true

        // The stopwatch is paused during rests and resumed by handleItemExercise.
        stopwatch.pause()

        val workoutItem = restList[workoutIndex]

        val durationMillis: Long = remainingDuration ?: ((workoutItem?.duration ?: 1) * 1000L)

        val title = workoutItem?.title

        updateLabelsUI()

        printTimber("===> REST [title=$title sec=$durationMillis]")

        // During a rest the video stops and jumps to 1 ms into the current window.
        player?.playWhenReady = false
        player?.seekTo(1)
        showProgressLoading(false)
        updatePlayPauseButton(true)

        rootRestLayout.visibility = View.VISIBLE

        titleRestStreaming.text = title ?: resources.getString(R.string.rest)

        // The finish button is hidden and its listener removed during the rest; showPause and the
        // end screen attach their own.
        buttonFinishWorkout.visibility = View.GONE
        buttonFinishWorkout.setOnClickListener(null)

        // finishCurrentWorkout has already seeked to this index, so the title names the coming
        // exercise.
        titleLabelStreaming.text = workoutItemList.getOrNull(getCurrentIndex())?.title ?: ""

        restCountDownTimer?.cancel()

        object : CountDownTimer(durationMillis, FIXED_TIMESTEP) {
            override fun onTick(millisUntilFinished: Long) {
                if (lastWorkoutFinished.get()) return
                printTimber("sec = $millisUntilFinished", "RESTFLOW")
                millisUntilRestFinish = millisUntilFinished
                val seconds = (millisUntilFinished / 1000).toInt()
                val percent = (100 * (durationMillis - millisUntilFinished) / durationMillis.coerceAtLeast(1L)).toInt()
                // Beeps once in the last second of the rest as well
                if (seconds == 0) {
                    playBeep()
                }
                updateTimerUI(seconds, percent)
            }

            override fun onFinish() {
                millisUntilRestFinish = 0L
                restCountDownTimer = null
                if (!lastWorkoutFinished.get()) {
                    finishRest(workoutIndex)
                }
            }
        }.also {
            restCountDownTimer = it
        }.start()
    }

    /**
     * Sends the finish event through sendFinish.doOnce, marks the current exercise complete and
     * shows the end screen.
     */
    private fun onTrainingEnded() {
        sendFinish.doOnce {
            Timber.tag("eventsWkt").d("FINISH -> ${getId()}")
            Events.send(FINISHED_WORKOUT, hashMapOf("id" to getId()))
        }

        progressItemList.getOrNull(getCurrentIndex())?.setCompleted()

        showFinishTrainingScreen()
    }

    /**
     * Reuses the rest overlay as the end screen: it stops the stopwatch and hides the pause
     * button, and its finish button leaves through finishTraining.
     */
    private fun showFinishTrainingScreen() {
        stopwatch.stop()
        showProgressLoading(false)

        rootRestLayout.visibility = View.VISIBLE
        titleRestStreaming.text = resources.getString(R.string.training_finished_message)
        buttonFinishWorkout.text = resources.getString(R.string.finish)
        buttonFinishWorkout.visibility = View.VISIBLE
        buttonPauseStreaming.visibility = View.GONE

        buttonFinishWorkout.setOnClickListener { finishTraining() }
    }

    /**
     * Used by the error retry. It rebuilds the player, since destroy releases it, and positions
     * window index at 1 ms. It then restarts the routine at that index, which replays the
     * preceding rest if there is one.
     */
    private fun repeatWorkout(index: Int) {
        player?.playWhenReady = false
        player?.destroy()

        preparePlayer()

        player?.seekTo(index, 1)

        playWorkout(index)
    }

    /**
     * Attaches the listener to whichever player exists at the time, then runs handleItem for
     * initialIndex and starts the music.
     */
    private fun playWorkout(initialIndex: Int = 0) {
        printTimber("playWorkout  => 4")

        enterToFullScreenMode()

        rootWarningLayout.visibility = View.GONE

        player?.addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                val isBuffering = playbackState == Player.STATE_BUFFERING
                // getAndSet returns the previous state, so only transitions act. Example: READY
                // then BUFFERING stores true and pauses the exercise countdown; further BUFFERING
                // calls change nothing; the next non-buffering state resumes it.
                if (buffering.getAndSet(isBuffering) != isBuffering) {
                    showProgressLoading(isBuffering)
                    updateTimersInBuffer(isBuffering)
                }
                // During rests the play/pause icon stays as handleItemRest set it.
                if (playbackState == Player.STATE_READY && !inRest) {
                    updatePlayPauseButton(playWhenReady)
                }
            }

            override fun onPlayerError(error: ExoPlaybackException) {
                // Stops the stopwatch, playback and both countdowns, so nothing advances while the
                // error is shown. Retry repeats the current exercise; cancel ends the whole
                // workout and sends the error event with the elapsed duration.
                stopwatch.pause()
                player?.playWhenReady = false
                cancelExerciseCountdownTimer()
                cancelRestCountdownTimer()
                handleErrorMessage(
                    resources.getString(R.string.login_chat_unfortunately),
                    false,
                    onRetry = {
                        enterToFullScreenMode()
                        repeatWorkout(getCurrentIndex())
                    },
                    onCancel = {
                        enterToFullScreenMode()
                        finishOnError()
                    }
                )
            }
        })

        startTrainingRoutine(initialIndex)

        music?.playWhenReady = true

        printTimber("playWorkout  => 4.5")
    }

    private fun startTrainingRoutine(initialIndex: Int) {
        printTimber("startTrainingRoutine  => 5")

        handleItem(initialIndex)
    }

    /**
     * Central pause and resume. During rests only the music and the countdown are toggled, because
     * the video stays paused.
     */
    private fun updatePlayerState(play: Boolean) {
        if (!inRest) {
            player?.playWhenReady = play
        }

        music?.playWhenReady = play

        updatePlayPauseButton(play)

        updateTimersState(play)
    }

    /**
     * Resuming restarts the current phase from the saved remaining time. Pausing only cancels the
     * countdown, keeping the saved time, and shows the pause overlay.
     */
    private fun updateTimersState(play: Boolean) {
        if (play) {
            enterToFullScreenMode()

            if (inRest) {
                // millisUntilRestFinish is passed as it is; if it is 0, the rest ends immediately.
                handleItemRest(getCurrentIndex(), millisUntilRestFinish)
            } else {
                // Zero means nothing has been saved yet, so the full duration is used.
                handleItemExercise(getCurrentIndex(), millisUntilExerciseFinish.takeIf { it > 0 })

                rootRestLayout.visible(false)
            }
        } else {
            if (inRest) {
                cancelRestCountdownTimer()
            } else {
                cancelExerciseCountdownTimer()
            }

            showPause()
        }
    }

    /**
     * The finish button here leads to the confirmation dialog instead of finishing directly.
     */
    private fun showPause() {
        safeActivityContext {
            titleRestStreaming.text = resources.getString(R.string.training_pause_title)
            buttonFinishWorkout.text = resources.getString(R.string.finish)
            rootRestLayout.visibility = View.VISIBLE
            buttonFinishWorkout.visibility = View.VISIBLE
            buttonFinishWorkout.setOnClickListener { showFinishDialog() }
        }
    }

    /**
     * Releases each of the three players that is not null and cancels timer.
     */
    private fun releaseComponents() {
        player?.destroy()
        beep?.destroy()
        music?.destroy()
        timer.cancel()
    }

    /**
     * Only the exercise phase reacts to buffering, and nothing happens after the end. Buffering
     * pauses the stopwatch and cancels the countdown, keeping millisUntilExerciseFinish. When
     * buffering ends, the overlay is hidden and the exercise resumes from that time, or from the
     * full duration when it is 0.
     */
    private fun updateTimersInBuffer(buffering: Boolean) {
        if (!inRest && !lastWorkoutFinished.get()) {
            if (buffering) {
                stopwatch.pause()
                cancelExerciseCountdownTimer()
            } else {
                enterToFullScreenMode()

                rootRestLayout.visible(false)

                if (millisUntilExerciseFinish > 0) {
                    handleItemExercise(getCurrentIndex(), millisUntilExerciseFinish)
                } else {
                    handleItemExercise(getCurrentIndex())
                }
            }
        }
    }

    /**
     * Clearing the field also marks the phase as paused for the pause button.
     */
    private fun cancelExerciseCountdownTimer() {
        exerciseCountDownTimer?.cancel()
        exerciseCountDownTimer = null
    }

    private fun cancelRestCountdownTimer() {
        restCountDownTimer?.cancel()
        restCountDownTimer = null
    }

    /**
     * Resets beepLock so the exercise can beep in its own last second, and stops a beep that is
     * still playing.
     */
    private fun finishRest(index: Int) {
        safeActivityContext {
            inRest = false
            beep?.playWhenReady = false
            beepLock.set(false)
            cancelRestCountdownTimer()
            rootRestLayout.visible(false)
            handleItemExercise(index)
        }
    }

    /**
     * lastWorkoutFinished is set first, so every remaining tick and handler does nothing. The
     * error event goes through the same sendFinish guard as the normal finish event, so only the
     * first of the two is sent.
     */
    private fun finishOnError() {
        lastWorkoutFinished.set(true)
        sendFinish.doOnce {
            Timber.tag("eventsWkt").d("FINISH ERROR -> ${getId()}")
            Events.send(
                FINISHED_WORKOUT_WITH_ERROR,
                hashMapOf(
                    "id" to getId(),
                    "duration" to (stopwatch.getTotalElapsedTimeInSeconds()).toString()
                )
            )
        }
        showFinishTrainingScreen()
    }

    /**
     * Every exit ends here: the players are released before routing to main and finishing.
     */
    private fun finishTraining() {
        releaseComponents()
        Router.route(this@StreamingActivity, "main")
        finish()
    }

    /**
     * Example with three exercises: finishing index 1 seeks window 2 at 0 ms and calls
     * handleItem(2), which may show its rest first. Finishing index 2 gives nextIndex 3, which is
     * not below 3, so lastWorkoutFinished is set and handleItem(2) shows the end screen.
     */
    private fun finishCurrentWorkout(workoutIndex: Int) {
        safeActivityContext {
            beepLock.set(false)
            cancelExerciseCountdownTimer()
            progressItemList.getOrNull(workoutIndex)?.setCompleted()

            val nextIndex = workoutIndex + 1
            printTimber("===> EXERCISE FINISH ==> $workoutIndex ==> $nextIndex")
            if (nextIndex >= workoutItemList.size) {
                lastWorkoutFinished.set(true)
                handleItem(workoutIndex)
            } else {
                player?.seekTo(nextIndex, 0)
                handleItem(nextIndex)
            }
        }
    }

    /**
     * The result is stored before loadWorkout, which reads the workout field.
     */
    private fun handleWorkoutSuccess(workoutResult: WorkoutResult) {
        showLoading(false)
        workout = workoutResult
        loadWorkout()
    }

    /**
     * Confirming sends the quit event and leaves through finishTraining; cancelling only closes
     * the dialog.
     */
    private fun showFinishDialog() {
        safeActivityContext {
            exoplayerViewVideoTraining.hideController()
            AlertDialog.Builder(it)
                .setTitle(R.string.finish)
                .setMessage(R.string.finish_training_message)
                .setPositiveButton(android.R.string.yes) { _, _ ->
                    Timber.tag("eventsWkt").d("QUIT -> ${getId()}")
                    // The quit event carries the id and elapsed seconds as a string.
                    Events.send(QUIT_WORKOUT, hashMapOf("id" to getId(), "duration" to stopwatch.getTotalElapsedTimeInSeconds().toString()))
                    finishTraining()
                }
                .setNegativeButton(android.R.string.no, null)
                // Puts the screen back into full-screen mode when the dialog goes away.
                .setOnDismissListener { enterToFullScreenMode() }
                .show()
        }
    }

    /**
     * Called on every tick. It marks the current exercise's progress view as in progress and sets
     * its bar to the percent delimited to 0 to 100; the seconds value is delimited with a lower
     * bound of 0.
     */
    private fun updateTimerUI(seconds: Int, percent: Int) {
        safeActivityContext {
            progressItemList.getOrNull(getCurrentIndex())?.setInProgress()
            progressItemList.getOrNull(getCurrentIndex())?.updateProgress(percent.delimit(0, 100))
            textExerciseTimerStreaming.text = seconds.delimit(0).toString()
        }
    }

    /**
     * Each call cancels a pending warning and hides it, and the spinner shows only outside rests.
     * When loading lasts 3 s without another call, the connection warning appears. Example:
     * buffering that ends after 1 s calls this with false, which cancels the job before the
     * warning shows.
     */
    private fun showProgressLoading(loading: Boolean) {
        connectionWarningJob?.cancel()

        textConnectionWarning.visible(false)
        progressBarVideoTraining.visible(loading && !inRest)
        if (loading && !inRest && !lastWorkoutFinished.get()) {
            connectionWarningJob = lifecycleScope.launch {
                delay(3000)
                textConnectionWarning.visible(loading)
            }.also {
                it.start()
            }
        }
    }

    /**
     * Only the first call after beepLock is cleared plays, and it rewinds the beep so the sound
     * starts from the beginning.
     */
    private fun playBeep() {
        if (!beepLock.getAndSet(true)) {
            beep?.seekTo(0)
            beep?.playWhenReady = true
        }
    }

    /**
     * Debug logging through Timber, with NEWFLOW as the default tag.
     */
    private fun printTimber(message: String, tag: String = "NEWFLOW") {
        Timber.tag(tag).d(message)
    }

    /**
     * Reads workoutItemList at the current index without getOrNull, so it needs at least one
     * exercise. Example: index 1 of 5 exercises shows 2/5.
     */
    private fun updateLabelsUI() {
        safeActivityContext {
            textNextExerciseStreaming.visible(inRest)
            titleLabelStreaming.text = workoutItemList[getCurrentIndex()].title
            val itemsCount = "${getCurrentIndex() + 1}/${workoutItemList.size}"
            textItemsStreaming.text = itemsCount
        }
    }

    /**
     * While playing, the button shows the pause icon; while paused, it shows the play icon.
     */
    private fun updatePlayPauseButton(play: Boolean) {
        if (play) {
            buttonPauseStreaming.setImageResource(R.drawable.ic_pause_cdi)
        } else {
            buttonPauseStreaming.setImageResource(R.drawable.ic_play_cdi)
        }
    }

    override fun onDestroy() {
        printTimber("DESTRUIDO")
        releaseComponents()
        super.onDestroy()
    }

    /**
     * Only logs the new intent's extras; the current workout stays, and the activity's intent is
     * not replaced.
     */
    override fun onNewIntent(newIntent: Intent?) {
        super.onNewIntent(newIntent)
        printTimber("onNewIntent ${newIntent?.extras}")
    }
}

// A player counts as muted when its volume is zero
val SimpleExoPlayer.isMuted: Boolean
    get() = volume == 0f

/**
 * One progress indicator per exercise: it is inflated, sized as a square of item_progress_size
 * with small side margins, centred, and added to a container. overlay is assigned only by the
 * secondary constructor, so setCompleted and setInProgress need an instance built through it.
 */
private class ItemProgressViewHolder(
    val view: View,
    private val activity: StreamingActivity
) {

    lateinit var overlay: View

    constructor(
        activity: StreamingActivity
    ) : this(LayoutInflater.from(activity).inflate(R.layout.item_progress_workout, null, false), activity) {

        overlay = view.findViewById(R.id.overlayItemProgress)
    }

    /**
     * Runs before the secondary constructor's body, so the layout params are set before overlay is
     * looked up.
     */
    init {
        view.layoutParams = activity.resources.getDimensionPixelSize(R.dimen.item_progress_size).let {
            FrameLayout.LayoutParams(it, it).apply {
                val margin = activity.resources.getDimensionPixelSize(R.dimen.margin_small)
                marginStart = margin
                marginEnd = margin

                gravity = Gravity.CENTER
            }
        }
    }

    /**
     * Returns the holder itself, so it can be created, added and stored in one expression; a null
     * container adds nothing.
     */
    fun addTo(container: ViewGroup? = null) = this.also {
        container?.addView(view)
    }

    /**
     * Completed and in-progress differ only in the overlay colour; both use alpha 0.8.
     */
    fun setCompleted() = activity.applicationContext.let {
        overlay.background = ColorDrawable(ContextCompat.getColor(it, R.color.colorAccent))
        overlay.alpha = 0.8f
    }

    fun setInProgress() = activity.applicationContext.let {
        overlay.background = ColorDrawable(ContextCompat.getColor(it, R.color.colorSecond))
        overlay.alpha = 0.8f
    }

    /**
     * Looks the bar up on each call and passes the value through delimit with bounds 0 and 100.
     */
    fun updateProgress(progress: Int) {
        view.findViewById<ProgressBar>(R.id.itemStreaming).progress = progress.delimit(0, 100)
    }
}

@JvmName("isMutedAtOrBelowZero") // the isMuted property above holds the JVM name isMuted
fun SimpleExoPlayer.isMuted(): Boolean = volume <= 0f
