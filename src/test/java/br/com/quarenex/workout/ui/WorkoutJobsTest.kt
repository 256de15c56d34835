/*
 * Drives the workout journey against the host's server: discovery, training details, workout
 * details and the player. Private SimpleExoPlayer fields of the player screen are read by
 * reflection. The host's clock is stepped in fixed amounts, so timers, rests, the countdown beep,
 * pause, mute, quitting and errors are checked at known instants. Events the app posts to /events
 * are awaited, then compared as JSON strings or as their params.
 */
package br.com.quarenex.workout.ui

import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import br.com.quarenex.app.ui.MainActivity
import br.com.quarenex.router.Router
import br.com.quarenex.workoutdata.model.WorkoutItem
import br.com.quarenex.workoutdata.model.WorkoutResult
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class WorkoutJobsTest : MediaJobs() {

    /**
     * An exercise whose media URL lies on the host's server, where the player opens it.
     */
    private fun ex(title: String, s: Int, media: String = "media/$title.m3u8") = WorkoutItem(null, s, null, title, host.server.url() + media, title, "exercise")
    /**
     * A rest has no media, so it adds no item to the player and no progress overlay.
     */
    private fun rest(title: String, s: Int) = WorkoutItem(null, s, null, "rest", null, title, "rest")

    /** Opens the player as the workout details' Play does, with the workout in the extra. */
    private fun play(vararg items: WorkoutItem, audio: String? = null) {
        // Launches only when no activity is open, so play can follow an earlier screen in the same
        // test.
        if (host.top == null) host.launch()
        // The workout arrives in the extras, so no details request is made; id 77 is what the quit
        // and error events report.
        Router.route(top, "workouts.play?id=77", bundleOf(StreamingActivity.PARAM_WORKOUT to
                WorkoutResult("77", null, null, null, audio?.let { host.server.url() + it }, false, items.toList(), null, null, "Teste", null)))
        // Play is pressed only once the player reports READY for the first item's media.
        until { shown("buttonPlayWorkout") && player("player").playbackState == Player.STATE_READY }
        click("buttonPlayWorkout")
    }
    private fun player(name: String) = field(name) as SimpleExoPlayer
    private fun labels() = listOf(text("titleLabelStreaming"), text("textItemsStreaming"), text("textExerciseTimerStreaming"))

    @Test
    fun discoveryListsTheTrainingsAndACardOpensItsDetails() {
        open("cdi://trainings.discover") { views("titleItemCollection").size == 3 }
        assertEquals(listOf("{}"), posts("/trainings.discover"))
        assertEquals(listOf("Corpo todo", "Mobilidade", "Queima rápida"), texts("titleItemCollection"))
        assertEquals(listOf(false, false, true), views("viewLocked").map { it.isShown })   // premium, Ana doesn't subscribe
        click("cardItemCollection")
        until { top is TrainingDetailsActivity }
        // The first card opens training 10, passed as the query map.
        assertEquals(mapOf("id" to "10"), query())
    }

    @Test
    fun trainingDetailsTickTheFinishedWorkoutsAndOpenOne() {
        open("cdi://trainings.detail?id=10") { shown("cardItemDiscoverDetail") }
        assertEquals(listOf("{\"id\":\"10\"}"), posts("/trainings.details"))
        assertEquals("Corpo todo", text("titleTrainingDetails"))
        assertEquals(listOf("Aquecimento", "Força básica"), texts("titleItemDiscoverDetail"))
        assertEquals(listOf(true, false), views("doneItemDiscoverDetail").map { it.isShown })
        // Only the first workout starts done. The second card opens workout 102, which the
        // full-run test later finishes.
        click("cardItemDiscoverDetail", 1)
        until { top is WorkoutDetailActivity }
        assertEquals(mapOf("id" to "102"), query())
    }

    @Test
    fun workoutDetailsShowHeaderRowsAndPlayHandsTheWorkoutToThePlayer() {
        open("cdi://workouts.detail?id=101") { shown("cardItemWktDetail") }
        assertEquals(listOf("Duração", "Exercícios", "Concluído"), texts("nameWktHeaderResume"))
        assertEquals(listOf("2 min", "3", "1x"), texts("valueWktHeaderResume"))
        assertEquals(listOf("Polichinelo", "Descanso", "Agachamento"), texts("titleItemWktDetail").take(3))
        assertEquals(5, (views("recyclerWorkoutDetail")[0] as RecyclerView).adapter!!.itemCount)
        top.recreate()   // rebuilt (turned): the details stay without asking again
        host.settle()
        assertEquals(listOf("2 min", "3", "1x"), texts("valueWktHeaderResume"))
        click("buttonPlayWorkoutDetail")
        until { shown("buttonPlayWorkout") }
        assertEquals("101", (top.intent.getSerializableExtra("PARAM_WORKOUT") as WorkoutResult).id)
        assertEquals(1, posts("/workouts.details").size)   // the player took the workout from the extra
        // Shows one progress overlay per exercise: three here, while the rest test's two exercises
        // give two.
        assertEquals(3, views("overlayItemProgress").size)
        assertTrue(shown("buttonPlayWorkout"))
    }

    @Test
    fun thePlayerRunsAWorkoutToItsEndAndTheDetailsTickIt() {
        open("cdi://workouts.play?id=102") { shown("buttonPlayWorkout") && player("player").playbackState == Player.STATE_READY }
        assertEquals(listOf("{\"id\":\"102\"}"), posts("/workouts.details"))
        click("buttonPlayWorkout")
        // Right after Play, the first of three exercises shows 39 on its timer.
        assertEquals(listOf("Agachamento", "1/3", "39"), labels())
        repeat(131) { host.step(1000) }   // 40 + 15 + 30 + 15 + 30 s
        assertEquals("Parabéns, você concluiu o treino!", text("titleRestStreaming"))
        assertFalse(shown("buttonPauseStreaming"))
        click("buttonFinishWorkout")
        until { top is MainActivity }
        // The event post is asynchronous, so it is awaited first. The filter keeps only workout
        // events, which must be exactly started then finished for id 102.
        awaitEvent("finishedWorkout")
        assertEquals(listOf("""{"event":"startedWorkout","params":{"id":"102"}}""", """{"event":"finishedWorkout","params":{"id":"102"}}"""),
                posts("/events").filter { "Workout" in it })
        Router.route(top, "trainings.detail?id=10")
        until { shown("cardItemDiscoverDetail") }
        assertEquals(listOf(true, true), views("doneItemDiscoverDetail").map { it.isShown })
    }

    @Test
    fun aRestCountsOnlyRightBeforeAnExerciseAndTheCountdownBeepsInItsLastSecond() {
        // Timeline: A runs from 0 to 3 s. Respire is skipped because Beba água is the rest right
        // before B, so the rest runs from 3 to 7 s and B from 7 to 10 s. Fim comes after the last
        // exercise and never shows, so the end screen is up at 10.5 s.
        play(ex("A", 3), rest("Respire", 2), rest("Beba água", 4), ex("B", 3), rest("Fim", 2))
        assertEquals(2, views("overlayItemProgress").size)
        assertFalse(shown("buttonMuteStreaming"))   // no music
        assertEquals(listOf("A", "1/2", "2"), labels())
        host.step(1500)
        assertEquals("1", text("textExerciseTimerStreaming"))
        // The beep stays off while 1 is left and starts when the count reaches 0.
        assertFalse(player("beep").playWhenReady)
        host.step(1000)
        assertEquals("0", text("textExerciseTimerStreaming"))
        assertTrue(player("beep").playWhenReady)
        host.step(1000)   // 3.5 s: the rest right before B, the video paused on B
        assertTrue(shown("rootRestLayout"))
        assertEquals(listOf("Beba água", "B", "3"), listOf(text("titleRestStreaming"), text("titleLabelStreaming"), text("textExerciseTimerStreaming")))
        assertTrue(shown("textNextExerciseStreaming"))
        // During the rest the player already sits on B, at index 1 because rests have no item, but
        // stays paused.
        assertEquals(1, player("player").currentWindowIndex)
        assertFalse(player("player").playWhenReady)
        host.step(4000)   // 7.5 s
        assertFalse(shown("rootRestLayout"))
        assertEquals(listOf("B", "2/2", "2"), labels())
        assertTrue(player("player").playWhenReady)
        host.step(3000)   // 10.5 s: no rest after the last exercise
        assertEquals("Parabéns, você concluiu o treino!", text("titleRestStreaming"))
    }

    @Test
    fun pauseKeepsTheRemainingTimeAndMuteSilencesTheMusic() {
        play(ex("A", 10), ex("B", 2), audio = "media/music-1.mp3")
        host.step(3000)
        // After 3 s of play, 6 is shown. Five paused seconds change nothing, 6.5 s after resuming
        // reach 0, and one more second moves on to B, so paused time never counts toward A's 10 s.
        assertEquals("6", text("textExerciseTimerStreaming"))
        assertTrue(player("music").playWhenReady)
        click("buttonPauseStreaming")
        assertEquals("Treino pausado", text("titleRestStreaming"))
        assertTrue(shown("buttonFinishWorkout"))
        host.step(5000)
        assertEquals("6", text("textExerciseTimerStreaming"))
        assertFalse(player("music").playWhenReady || player("player").playWhenReady)
        click("buttonPauseStreaming")
        assertFalse(shown("rootRestLayout"))
        assertTrue(player("music").playWhenReady && player("player").playWhenReady)
        host.step(6500)
        assertEquals(listOf("A", "1/2", "0"), labels())
        host.step(1000)
        assertEquals(listOf("B", "2/2"), labels().take(2))
        click("buttonMuteStreaming")
        // Mute sets the music volume to 0, and unmuting sets it back to 1.
        assertEquals(0f, player("music").volume)
        click("buttonMuteStreaming")
        assertEquals(1f, player("music").volume)
    }

    @Test
    fun quittingAsksFirstThenSendsQuitWorkoutAndGoesToMain() {
        play(ex("A", 20))
        host.step(2000)
        // Back pauses and asks to finish. button2 dismisses the dialog and leaves the workout
        // paused, so the 3 s step below leaves the timer unchanged.
        top.onBackPressed()
        assertEquals(listOf("Finalizar"), texts("alertTitle", dialog!!.window!!.decorView))
        clickInDialog("button2")   // no: stays paused
        assertEquals(null, dialog)
        host.step(3000)
        assertEquals(listOf("Treino pausado", "17"), listOf(text("titleRestStreaming"), text("textExerciseTimerStreaming")))
        click("buttonFinishWorkout")
        // Confirming sends quitWorkout with id 77 and a whole-second duration, which params
        // reports as n.
        clickInDialog("button1")
        until { top is MainActivity }
        assertEquals(mapOf("id" to "77", "duration" to "n"), params(awaitEvent("quitWorkout")))
    }

    @Test
    fun loadAndPlaybackErrorsOfferRetryAndEndTheWorkoutWithTheErrorEvent() {
        // Workout 999 fails to load, so Play stays gone. The dialog's positive button retries,
        // which sends a second details request that fails again.
        open("cdi://workouts.play?id=999") { dialog != null }
        assertEquals(View.GONE, views("buttonPlayWorkout")[0].visibility)
        assertEquals(listOf("Não encontrado"), texts("md_text_message", dialog!!.window!!.decorView))
        clickInDialog("buttonPositiveDefaultDialog")
        until { posts("/workouts.details").size == 2 && dialog != null }

        // B's media path isn't served, so moving to it raises the error dialog. The negative
        // button ends the workout and posts finishedWorkoutWithError.
        play(ex("A", 2), ex("B", 2, media = "nowhere/b.m3u8"))
        until { dialog != null }   // B can't be opened
        assertEquals(listOf("Infelizmente não conseguimos continuar a conversa."), texts("md_text_message", dialog!!.window!!.decorView))
        clickInDialog("buttonNegativeDefaultDialog")
        assertEquals("Parabéns, você concluiu o treino!", text("titleRestStreaming"))
        assertEquals(mapOf("id" to "77", "duration" to "n"), params(awaitEvent("finishedWorkoutWithError")))
    }
}
