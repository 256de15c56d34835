/*
 * Exercises the meditation screens: discovery, details, the streaming player and its error
 * dialogs. Helpers inherited from MediaJobs open routes, wait on conditions, click views by id
 * name and read the server's posts and the app's events. The streaming screen holds two
 * SimpleExoPlayer instances, read by field name: playerMeditation for the track and
 * playerSoundtrack for the chosen background sound, and several checks compare the two. Each test
 * opens its route with a condition that must hold before its first assertion.
 */
package br.com.quarenex.meditation.ui

import br.com.quarenex.app.ui.MainActivity
import br.com.quarenex.diary.texts
import br.com.quarenex.router.Router
import br.com.quarenex.workout.ui.MediaJobs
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
class MeditationJobsTest : MediaJobs() {

    private fun player(name: String) = field(name) as SimpleExoPlayer
    /**
     * Playing needs both STATE_READY and playWhenReady: a paused ready player or a buffering one
     * would pass only one check.
     */
    private fun playing() = player("playerMeditation").let { it.playbackState == Player.STATE_READY && it.playWhenReady }

    @Test
    fun discoveryListsTheMeditationsAndACardOpensItsDetails() {
        open("cdi://meditations.discover") { views("titleItemCollection").size == 3 }
        assertEquals(listOf("{}"), posts("/meditations.discover"))
        assertEquals(listOf("Calma em minutos", "Pausas", "Noite tranquila"), texts("titleItemCollection"))
        // Only the third collection shows its lock.
        assertEquals(listOf(false, false, true), views("viewLocked").map { it.isShown })   // premium, Ana doesn't subscribe
        // Rebuilt (turned), the screen shows the list it had without asking again
        top.recreate()
        host.settle()
        assertEquals(3, views("titleItemCollection").size)
        assertEquals(listOf("{}"), posts("/meditations.discover"))
        click("cardItemCollection")
        until { top is MeditationDetailsActivity }
        // The card opens details with id 20, the id the next test launches with.
        assertEquals(mapOf("id" to "20"), query())
    }

    @Test
    fun detailsTickTheFinishedTracksAndATrackOpensThePlayer() {
        open("cdi://meditations.detail?id=20") { shown("cardItemDiscoverDetail") }
        assertEquals(listOf("{\"id\":\"20\"}"), posts("/meditations.details"))
        assertEquals("Calma em minutos", text("titleMeditationDetails"))
        assertEquals(listOf("Respiração 4-7-8", "Atenção ao corpo"), texts("titleItemDiscoverDetail"))
        // The first track is marked finished, the second is not.
        assertEquals(listOf(true, false), views("doneItemDiscoverDetail").map { it.isShown })
        click("cardItemDiscoverDetail", 1)
        until { top is MeditationStreamingActivity }
        // The collection id travels as trackingId beside the track id and comes back in the
        // player's play request.
        assertEquals(mapOf("id" to "202", "trackingId" to "20"), query())
    }

    @Test
    fun thePlayerPlaysWithTheChosenSoundtrackAndAtTheEndSendsFinishedAndGoesToMain() {
        open("cdi://meditations.play?id=203&trackingId=21") { playing() }
        assertEquals(listOf("""{"id":"203","trackingId":"21"}"""), posts("/meditations.play"))
        assertEquals(listOf("Pausa de um minuto", "Uma pausa curta no meio do dia."), listOf(text("titleStreaming"), text("descriptionStreaming")))
        assertEquals(3, views("imageItemSoundtrack").size)
        assertEquals(mapOf("id" to "203"), params(awaitEvent("startedMeditation")))
        // A chip plays its sound at its volume; another switches to it; the same one again stops it
        click("imageItemSoundtrack", 0)
        assertEquals("Chuva", text("textTitleSoundtrack"))
        assertTrue(player("playerSoundtrack").playWhenReady)
        click("imageItemSoundtrack", 1)
        assertEquals("Mar" to 0.4f, text("textTitleSoundtrack") to player("playerSoundtrack").volume)
        assertTrue(player("playerSoundtrack").playWhenReady)
        // Clicking the playing chip again clears the title and stops the soundtrack.
        click("imageItemSoundtrack", 1)
        assertEquals("", text("textTitleSoundtrack"))
        assertFalse(player("playerSoundtrack").playWhenReady)
        // Chosen once more so the pause and play checks below have a sound to follow.
        click("imageItemSoundtrack", 1)
        // The sound follows the meditation's pause and play
        click("exo_pause")
        assertFalse(player("playerSoundtrack").playWhenReady)
        click("exo_play")
        assertTrue(player("playerSoundtrack").playWhenReady)
        // Thirty-one one-second steps let the track run out, after which the screen sends
        // finishedMeditation and MainActivity comes on top.
        repeat(31) { host.step(1000) }
        until { top is MainActivity }
        assertEquals(mapOf("id" to "203"), params(awaitEvent("finishedMeditation")))
        // Reopening collection 21 shows its only track now marked finished.
        Router.route(top, "meditations.detail?id=21")
        until { shown("cardItemDiscoverDetail") }
        assertEquals(listOf(true), views("doneItemDiscoverDetail").map { it.isShown })
    }

    @Test
    fun quittingAsksFirstThenSendsQuitMeditationWithTheDuration() {
        open("cdi://meditations.play?id=201") { playing() }
        // Five seconds of playback pass before the back press, so the quit happens mid-track.
        host.step(5000)
        top.onBackPressed()
        assertEquals(listOf("Sair", "Deseja mesmo sair da meditação?"), dialog!!.window!!.decorView.texts().take(2))
        clickInDialog("buttonNegativeDefaultDialog")   // no: goes on playing
        assertTrue(top is MeditationStreamingActivity && playing())
        top.onBackPressed()
        clickInDialog("buttonPositiveDefaultDialog")
        until { top !is MeditationStreamingActivity }
        assertEquals(mapOf("id" to "201", "duration" to "n"), params(awaitEvent("quitMeditation")))
    }

    @Test
    fun loadAndPlaybackErrorsOfferRetryAndCancelEndsWithTheErrorEvent() {
        // Id 999 is not found, so a dialog appears instead of playback; Retry posts the play
        // request again, making two posts, and Cancel leaves the screen.
        open("cdi://meditations.play?id=999") { dialog != null }
        assertEquals(listOf("Não encontrado"), texts("md_text_message", dialog!!.window!!.decorView))
        clickInDialog("buttonPositiveDefaultDialog")
        until { posts("/meditations.play").size == 2 && dialog != null }
        clickInDialog("buttonNegativeDefaultDialog")
        until { top !is MeditationStreamingActivity }

        // A track whose audio the server no longer has: Retry opens it again in a new player, Cancel ends
        open("cdi://meditations.play?id=204") { dialog != null }
        assertEquals(listOf("Infelizmente não conseguimos continuar a conversa."), texts("md_text_message", dialog!!.window!!.decorView))
        clickInDialog("buttonPositiveDefaultDialog")
        // Two GET requests for the same audio file show that Retry fetched it again.
        until { requests().count { it.startsWith("GET /gone/meditation-204.mp3") } == 2 && dialog != null }
        clickInDialog("buttonNegativeDefaultDialog")
        // The activity may still be on top while it finishes, so either state passes.
        assertTrue(top !is MeditationStreamingActivity || top.isFinishing)
        // Cancelling after a playback error sends finishedWorkoutWithError with the track id and
        // duration.
        assertEquals(mapOf("id" to "204", "duration" to "n"), params(awaitEvent("finishedWorkoutWithError")))
    }
}
