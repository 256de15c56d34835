/*
 * Plays a streamed meditation audio with an optional looping background soundtrack and sends
 * analytics events for its progress. onCreate builds the soundtrack player, reads query parameters
 * and observes the view model. A successful result creates the meditation player for the first
 * item URL, fills the screen and adds one SoundtrackHolder per soundtrack. The soundtrack player
 * only plays while a holder is selected and the meditation player has playWhenReady set, and its
 * listener keeps the two in step. The AtomicBoolean flags stop the start and end events from being
 * sent more than once, and both players are released when the screen closes.
 */
package br.com.quarenex.meditation.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import br.com.quarenex.app_components.base.BaseActivity
import br.com.quarenex.app_components.extensions.SafeMaterialDialog
import br.com.quarenex.app_components.extensions.doOnce
import br.com.quarenex.app_components.extensions.handleError
import br.com.quarenex.app_components.extensions.handleErrorMessage
import br.com.quarenex.app_components.extensions.load
import br.com.quarenex.app_components.extensions.setupToolbar
import br.com.quarenex.app_components.extensions.showDefault
import br.com.quarenex.app_components.extensions.showLoading
import br.com.quarenex.app_components.extensions.visible
import br.com.quarenex.base_api.CdiResource
import br.com.quarenex.base_api.Status
import br.com.quarenex.events.Events
import br.com.quarenex.meditation.R
import br.com.quarenex.meditation.di.MeditationInjector
import br.com.quarenex.meditation.view_model.MeditationPlayViewModel
import br.com.quarenex.meditation.view_model.ViewModelFactoryMeditation
import br.com.quarenex.meditation_data.model.MeditationPlayResult
import br.com.quarenex.meditation_data.model.Soundtrack
import br.com.quarenex.router.Router

import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.Util

import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.atomic.AtomicBoolean

import javax.inject.Inject

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.activity_streaming_meditation.*
import kotlinx.android.synthetic.main.item_soundtrack.view.*

class MeditationStreamingActivity : BaseActivity() {

    // Filled by MeditationInjector in onCreate, so it must not be read before that call.
    @Inject
    lateinit var vmFactory: ViewModelFactoryMeditation

    // Null until the first successful result. prepareMeditation replaces it on every call,
    // including error retries.
    private var playerMeditation: SimpleExoPlayer? = null
    // Created once in onCreate and shared by every SoundtrackHolder; selecting a different
    // soundtrack prepares a new source on this same player.
    private var playerSoundtrack: SimpleExoPlayer? = null

    // Kept so the error retry can rebuild the player for the same URL.
    private var meditationUrl: String = ""
    // Sent as the "id" of every analytics event. startByIntent replaces the default with the query
    // value, or an empty string when it is missing.
    private var meditationId: String = "error"
    private var trackingId = "error"
    private var firstReady = true

    // Event names passed to Events.send.
    private val STARTED_MEDITATION = "startedMeditation"
    private val QUIT_MEDITATION = "quitMeditation"
    private val FINISHED_MEDITATION = "finishedMeditation"
    private val FINISHED_WORKOUT_WITH_ERROR = "finishedWorkoutWithError"

    lateinit var viewModel: MeditationPlayViewModel
    private lateinit var compositeDisposable: CompositeDisposable
    private lateinit var bandwidthMeter: DefaultBandwidthMeter
    private lateinit var dataSourceFactory: DefaultHttpDataSourceFactory
    private lateinit var hlsDataSourceFactory: DefaultHlsDataSourceFactory

    // Set on the ENDED and error-cancel paths; while false, back navigation asks for confirmation
    // first.
    private var alreadyEnded = AtomicBoolean(false)
    // Kept across error retries, which call prepareMeditation again, so the start event goes out
    // with the first player only.
    private var alreadyStarted = AtomicBoolean(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_streaming_meditation)
        // Injection has to run before vmFactory is used on the next line.
        MeditationInjector.component.inject(this)
        viewModel = vmFactory.create(MeditationPlayViewModel::class.java)
        compositeDisposable = CompositeDisposable()

        bandwidthMeter = DefaultBandwidthMeter.Builder(this).build()

        dataSourceFactory = DefaultHttpDataSourceFactory(Util.getUserAgent(this, getString(R.string.app_name)), bandwidthMeter)
        hlsDataSourceFactory = DefaultHlsDataSourceFactory(dataSourceFactory)

        // The soundtrack player exists before any data arrives, so holders built later can use it
        // straight away.
        prepareSoundtrack()

        startByIntent(intent)
    }

    // Truncates milliseconds to whole seconds, e.g. 90 500 ms gives 90. Before the meditation
    // player exists it gives 0.
    private fun getSecondsElapsed(): Int = ((playerMeditation?.currentPosition ?: 0) / 1000).toInt()

    // Lets the layout extend over the whole screen, including the system bar areas
    private fun enterToImmersiveMode() {
        val attributes = window.attributes
        attributes.flags = attributes.flags or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        this.window.attributes = attributes
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume, so the full-screen layout is restored after returning from
        // another screen.
        enterToImmersiveMode()
    }

    override fun onBackPressed() {
        // Once the meditation has ended, back goes out with no dialog and no quit event.
        if (!alreadyEnded.get())
            SafeMaterialDialog(this)?.showDefault {
                title(R.string.quit)
                message(R.string.are_you_shure_finish)
                // The quit event is sent before super.onBackPressed, while the player still
                // reports its position; leaving the screen then releases both players through
                // onDestroy.
                positiveButton(click = {
                    Events.send(QUIT_MEDITATION, hashMapOf("id" to meditationId, "duration" to getSecondsElapsed().toString()))
                    super.onBackPressed()
                })
                negativeButton(click = {})
            }
        else
            super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
            when (item.itemId) {
                // The toolbar's up arrow takes the same confirmation path as the back button.
                android.R.id.home -> {
                    onBackPressed()
                    true
                }
                else -> super.onOptionsItemSelected(item)
            }

    override fun onDestroy() {
        // Players are released before the superclass tears down the activity.
        releaseComponents()
        super.onDestroy()
    }

    private fun startByIntent(newIntent: Intent) {
        newIntent.apply {
            // A missing parameter becomes an empty string, replacing the "error" defaults.
            meditationId = getQueryParameters()["id"] ?: ""
            trackingId = getQueryParameters()["trackingId"] ?: ""
            getMeditation()
        }
    }

    // forceReload is true only on the retry paths of observeMeditation.
    private fun getMeditation(forceReload: Boolean = false) =
            viewModel.getMeditation(getQueryParameters(), forceReload)
                    .observe(this@MeditationStreamingActivity, observeMeditation())

    private fun observeMeditation(): Observer<CdiResource<MeditationPlayResult>> = Observer {
        when (it.status) {
            // A SUCCESS with null data is handled like an ERROR: retry reloads with force, and
            // cancel releases the players and closes the screen.
            Status.SUCCESS -> it.data?.let {
                handleSuccess(it)
            } ?: handleError(this, it.getErrorMessage(this), false, { getMeditation(true) }, { releaseComponents(); finish() })
            Status.ERROR -> handleError(this, it.getErrorMessage(this), false, { getMeditation(true) }, { releaseComponents(); finish() })
            Status.LOADING -> showLoading(true)
        }
    }

    // prepareMeditation must run before mountScreen, because mountScreen sets playWhenReady on the
    // player it creates.
    private fun handleSuccess(data: MeditationPlayResult) {
        showLoading(false)
        trackingId = data.trackingId
        // Only the first URL in items is played; first() throws if the list is empty.
        meditationUrl = data.items.first()
        prepareMeditation(meditationUrl)
        mountScreen(data)
    }

    private fun mountScreen(meditation: MeditationPlayResult, autoPlay: Boolean = true) {
        titleStreaming.text = meditation.title
        descriptionStreaming.text = meditation.description
        mountSoundtrack(meditation.soundtracks)
        setSupportActionBar(defaultBGToolbar)
        setupToolbar(title = "")
        layoutInfosStreaming.visible(true)
        exoPlayerStreaming.visible(true)
        scrollSoundTrack.scrollTo(0, 0)
        // With the default autoPlay the meditation starts as soon as the screen is filled. The
        // soundtrack follows only after the user taps one.
        playerMeditation?.playWhenReady = autoPlay
    }

    // The section is shown only for a non-empty list. Old rows are removed first, so a reload does
    // not duplicate them, and every row shares the single title TextView.
    private fun mountSoundtrack(soundtracks: List<Soundtrack>) = layoutSoundtrack.visible(
            soundtracks.isNotEmpty().also {
                if (it)
                    containerSoundtrack.removeAllViews().run {
                        soundtracks.forEach {
                            SoundtrackHolder(it).setTitleText(textTitleSoundtrack).addTo(containerSoundtrack)
                        }
                    }
            }
    )

    // One soundtrack row. It toggles its own image and the shared title text, and drives the
    // shared soundtrack player through lastPlayed.
    inner class SoundtrackHolder(
            private val soundtrack: Soundtrack
    ) : LayoutContainer {
        // Inflated with no parent; addTo attaches it. The row starts with the unselected image.
        override val containerView: View = layoutInflater.inflate(R.layout.item_soundtrack, null).apply {
            imageItemSoundtrack.load(soundtrack.unsetImg, null, imageScaleType = ImageView.ScaleType.FIT_CENTER)
            imageItemSoundtrack.setOnClickListener { onClick() }
        }

        private var textTitleSoundtrack: TextView? = null

        // Tapping the current row toggles it and clears the title on pause. Tapping another row
        // pauses the previous one if it was playing, then plays this one, e.g. A playing, tap B:
        // A.pause(), then B.play().
        fun onClick() =
                if (lastPlayed == this)
                    if (playing) {
                        textTitleSoundtrack?.text = ""
                        pause()
                    } else {
                        textTitleSoundtrack?.text = soundtrack.text
                        play()
                    }
                else {
                    lastPlayed?.let {
                        if (it.playing)
                            it.pause()
                    }
                    play()
                }

        fun addTo(container: ViewGroup) {
            container.addView(containerView)
        }

        // The soundtrack only plays while the meditation itself is playing
        var playing: Boolean = false
            set(value) {
                field = value
                playerSoundtrack?.let {
                    it.playWhenReady = value && playerMeditation?.playWhenReady ?: false
                }
            }

        // Only switches the image and the flag; the source stays prepared, so setting playing
        // again resumes it.
        fun pause() {
            containerView.imageItemSoundtrack.load(soundtrack.unsetImg, null, imageScaleType = ImageView.ScaleType.FIT_CENTER)
            playing = false
        }

        // Prepares this row's audio again, so it restarts from the beginning. Setting playing last
        // lets the setter enable playback after the new source is in place.
        fun play() {
            containerView.imageItemSoundtrack.load(soundtrack.setImg, null, imageScaleType = ImageView.ScaleType.FIT_CENTER)
            playSoundtrackUrl(soundtrack.audio)
            textTitleSoundtrack?.text = soundtrack.text
            lastPlayed = this
            playing = true
            // The volume comes from the soundtrack data, so each row plays at its own level.
            playerSoundtrack?.let {
                it.volume = soundtrack.volume
            }
        }

        // Returns the holder so it can be chained with addTo.
        fun setTitleText(textTitleSoundtrackView: TextView): SoundtrackHolder {
            textTitleSoundtrack = textTitleSoundtrackView
            return this
        }
    }

    // The row picked most recently, shared by all holders and read by the meditation listener to
    // decide whether the soundtrack should play.
    private var lastPlayed: SoundtrackHolder? = null

    private fun prepareSoundtrack() {
        playerSoundtrack = ExoPlayerFactory.newSimpleInstance(this, DefaultRenderersFactory(applicationContext), DefaultTrackSelector(), DefaultLoadControl())?.apply {
            // Loops the single prepared soundtrack for as long as it is selected.
            repeatMode = Player.REPEAT_MODE_ONE
        }
        playerSoundtrack?.playWhenReady = false
    }

    private fun playSoundtrackUrl(url: String) {
        // Stops playback before the new source loads; the playing setter turns it back on only if
        // the meditation is playing.
        playerSoundtrack?.playWhenReady = false
        playerSoundtrack?.prepare(buildMediaSource(url))
    }

    private fun prepareMeditation(url: String) {

        // Every call builds a new player with a new listener, and the view is pointed at it on the
        // next step.
        playerMeditation =
                ExoPlayerFactory.newSimpleInstance(this, DefaultRenderersFactory(applicationContext), DefaultTrackSelector(), DefaultLoadControl())

        exoPlayerStreaming.player = playerMeditation

        playerMeditation?.prepare(buildMediaSource(url))

        // No repeat, so the track reaches STATE_ENDED and the end logic runs. Starting is left to
        // mountScreen or the retry.
        playerMeditation?.repeatMode = Player.REPEAT_MODE_OFF
        playerMeditation?.playWhenReady = false

        playerMeditation?.addListener(object : Player.EventListener {
            override fun onPlayerError(error: ExoPlaybackException?) {
                super.onPlayerError(error)
                // Read before the dialog, so retry can seek to where the error happened.
                val positionOnError = playerMeditation?.currentPosition ?: 0L
                // Retry rebuilds the player and resumes from where the error happened
                handleErrorMessage(resources.getString(R.string.login_chat_unfortunately), false, {
                    playerMeditation?.destroy()
                    prepareMeditation(meditationUrl)
                    playerMeditation?.seekTo(positionOnError)
                    playerMeditation?.playWhenReady = true
                }, {
                    // Shares alreadyEnded with the ENDED branch and onBackPressed, so after this
                    // path back no longer asks for confirmation.
                    alreadyEnded.doOnce {
                        Events.send(FINISHED_WORKOUT_WITH_ERROR, hashMapOf("id" to meditationId, "duration" to getSecondsElapsed().toString()))
                    }
                    releaseComponents()
                    finish()
                })
            }

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                when (playbackState) {
                    // Fires on every change of playWhenReady while ready, so pausing or resuming
                    // the meditation pauses or resumes the soundtrack, but only if the
                    // last-selected row is playing.
                    Player.STATE_READY -> {
                        playerSoundtrack?.let {
                            it.playWhenReady = playWhenReady && lastPlayed?.playing ?: false
                        }
                        if (firstReady) {
                            firstReady = false
                        }
                    }
                    // Elapsed time is not sent here, unlike the quit and error events.
                    Player.STATE_ENDED -> {
                        alreadyEnded.doOnce {
                            Events.send(FINISHED_MEDITATION, hashMapOf("id" to meditationId))
                        // Leave the screen shortly after the meditation ends, once: the player
                        // reports ENDED again when it is paused or released afterwards.
                        Handler().postDelayed({
                            runOnUiThread {
                                playerSoundtrack?.let {
                                    it.playWhenReady = false
                                }
                                finishMeditation()
                            }
                        }, 1000)
                        }
                    }
                }
            }
        })

        // Sent once the player is prepared, not when sound actually starts.
        alreadyStarted.doOnce {
            Events.send(STARTED_MEDITATION, hashMapOf("id" to meditationId))
        }
    }

    private fun finishMeditation() {
        // Goes to the "main" route and then closes this screen.
        with(Router) { route("main") }
        finish()
    }

    // The player fields keep their references after release.
    private fun releaseComponents() {
        playerMeditation?.destroy()
        playerSoundtrack?.destroy()
    }

    // Always builds a progressive source with a new data source factory and its own user agent
    // string. The HTTP and HLS factories built in onCreate are not used here.
    private fun buildMediaSource(url: String): MediaSource {
        val uri = Uri.parse(url)
        val dataSourceFactory: DataSource.Factory = DefaultDataSourceFactory(applicationContext, "ExoplayerDemo")
        return ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
    }

    // A null receiver does nothing. Release comes last because the player cannot be used
    // afterwards.
    private fun ExoPlayer?.destroy() {
        this?.run {
            playWhenReady = false
            stop()
            seekTo(0)
            release()
        }
    }

}
