/*
 * Checks the two WorkManager workers that post to the server: EventsWorker, for events from a
 * tapped task or from the events route, and OneSignalTokenWorker, for the push token after
 * sign-in. works turns each WorkInfo under a tag into "STATE/attempts", so "ENQUEUED/1" means one
 * failed attempt waiting for its retry. Host.url is pointed away from the StandInServer and back
 * again to make a post fail first and succeed later.
 */
package br.com.quarenex.events

import android.view.View
import androidx.core.os.bundleOf
import androidx.work.WorkManager
import br.com.quarenex.app.AppHost
import br.com.quarenex.auth.Auth
import br.com.quarenex.diary.find
import br.com.quarenex.diary.request
import br.com.quarenex.diary.until
import br.com.quarenex.base_api.Host
import br.com.quarenex.base_api.model.EventApi
import br.com.quarenex.router.Router
import com.google.gson.internal.LinkedTreeMap
import com.onesignal.OneSignal
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class EventsJobsTest {
    private val host = AppHost()

    @After
    fun close() = host.close()

    private fun works(tag: String) = WorkManager.getInstance(host.app).getWorkInfosByTag(tag).get().map { "${it.state}/${it.runAttemptCount}" }

    @Test
    fun aTappedTaskPostsItsEventRetryingAFailedPostAndTheDiaryReloads() {
        Auth.auth = StandInServer.DEMO_TOKEN
        host.launch("cdi://main")
        // The first attempt therefore fails and WorkManager queues a retry, seen below as
        // ENQUEUED/1.
        Host.url = "http://127.0.0.1:1/" // the stand-in is out of reach for the first post
        host.until("the diary") { host.top!!.window.decorView.find("Beba água") != null }
        var card = host.top!!.window.decorView.find("Beba água")!!
        // The matched text view need not be clickable; climbing its parents finds the card that
        // takes the tap.
        while (!card.isClickable) card = card.parent as View
        card.performClick()
        host.until("a retry") { works(EventsWorker.TAG) == listOf("ENQUEUED/1") }
        // The server address is restored before the backoff is passed, so the second attempt,
        // counted as 2 in SUCCEEDED/2, reaches it.
        Host.url = host.server.url()
        host.passWorkBackoff()
        val event = host.request("/events")!!
        assertEquals("""{"event":"drankWater","params":{"id":"d3-water"}}""", event.body.readUtf8())
        assertEquals(StandInServer.DEMO_TOKEN, event.getHeader("Authorization"))
        host.until("the success") { works(EventsWorker.TAG) == listOf("SUCCEEDED/2") }
        // event.update marked the diary: shown again, it reloads with the stand-in's new count
        host.leaveAndReturn()
        assertTrue(host.describe().contains("\"3 de 8 copos\""))
        // a response's events come back through the events route and are posted like the app's own
        Router.route(host.top, "events", bundleOf("events" to arrayListOf(EventApi("openedApp", LinkedTreeMap()))))
        assertEquals("""{"event":"openedApp","params":{}}""", host.request("/events")!!.body.readUtf8())
        // The tags route is only exercised here; the test ends without checking its effect.
        Router.route(host.top, "tags", bundleOf("tags" to LinkedTreeMap<String, String>().apply { put("plan", "free") }))
    }

    @Test
    fun afterSignInTheTokenWorkerPostsOneSignalsPushTokenOnce() {
        Auth.auth = StandInServer.DEMO_TOKEN
        Events.login("u1")
        val tag = OneSignalTokenWorker::class.java.name
        // OneSignal registers with the push service as the app starts: until it has the token, the work retries
        host.until("the token posted") {
            val state = works(tag).single()
            // passWorkBackoff is called only after a failed attempt, never at ENQUEUED/0 before
            // the first run.
            if (state.startsWith("ENQUEUED/") && state != "ENQUEUED/0") host.passWorkBackoff()
            state.startsWith("SUCCEEDED/")
        }
        val posted = host.request("/tokens")!!
        assertEquals(StandInServer.DEMO_TOKEN, posted.getHeader("Authorization"))
        val token = OneSignal.getPermissionSubscriptionState().subscriptionStatus.pushToken
        assertEquals("""{"services":[{"service":"onesignal","token":"$token"}]}""", posted.body.readUtf8())
        // Drains every request still on the server until takeRequest(0) gives null, and checks
        // none went to /tokens, so the token was posted only once.
        assertTrue(generateSequence { host.server.takeRequest(0) }.none { it.path == "/tokens" })
    }
}
