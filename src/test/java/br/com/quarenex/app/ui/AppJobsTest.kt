package br.com.quarenex.app.ui

import android.content.Intent
import android.util.Base64
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.os.bundleOf
import androidx.viewpager2.widget.ViewPager2
import androidx.work.WorkManager
import br.com.quarenex.app.AppHost
import br.com.quarenex.app.R
import br.com.quarenex.auth.Auth
import br.com.quarenex.base_api.BaseAPI
import br.com.quarenex.base_api.Debug
import br.com.quarenex.base_api.Host
import br.com.quarenex.base_api.model.Popup
import br.com.quarenex.base_api.ui.ChangeHostActivity
import br.com.quarenex.chat.ChatActivity
import br.com.quarenex.diary.until
import br.com.quarenex.events.EventsWorker
import br.com.quarenex.meditation.ui.MeditationsDiscoveryActivity
import br.com.quarenex.popup.PopupActivity
import br.com.quarenex.app_components.webview.WebActivity
import br.com.quarenex.router.Router
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StandInServer
import java.net.URLEncoder

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppJobsTest {
    private val host = AppHost()

    @After
    fun close() = host.close()

    private fun main(): MainActivity {
        // The token must be set before launch so the launch takes the logged-in path; the cast
        // fails the test if it lands anywhere but MainActivity.
        Auth.auth = StandInServer.DEMO_TOKEN
        return host.launch() as MainActivity
    }
    /**
     * Returns what settle() returns, so callers can check the activity the route ended on.
     */
    private fun route(r: String) = Router.route(host.top, r).let { host.settle() }
    /**
     * Null when the nav controller has no destination yet; throws if the top activity is not a
     * MainActivity.
     */
    private fun tab() = (host.top as MainActivity).navController.currentDestination?.id
    /**
     * The sequence ends at the first null from takeRequest(2), so this collects requests as long
     * as the server keeps handing them out within that wait; tests read it once, after the calls
     * they check.
     */
    private fun requests() = generateSequence { host.server.takeRequest(2) }.map { it.method + " " + it.path }.toList()
    private fun web() = host.top!!.findViewById<WebView>(R.id.webViewFragment)
    private fun callback(partner: String) = URLEncoder.encode("/partners.callback?partner=$partner&email=ana@example.com", "UTF-8")

    @Test
    fun launchOpensTheSignUpChatLoggedOutAndTheDiaryLoggedIn() {
        // No token is set yet, so this launch is the logged-out one; describe() is the failure
        // message, showing the screen it got instead.
        host.launch().let { assertTrue(host.describe(), it is ChatActivity) }
        Auth.auth = StandInServer.DEMO_TOKEN
        host.launch().let { assertTrue(host.describe(), it is MainActivity) }
        assertEquals(R.id.navigation_diary, tab())
        assertTrue(requests().contains("POST /journeys.day"))
    }

    @Test
    fun theSplashShowsItsBackgroundAndStatusBarColourAsItsAnimationPlays() {
        host.start(Intent(host.app, SplashActivity::class.java).setAction(Intent.ACTION_MAIN))
        val splash = host.top!!
        // Waits for the background view to be shown before reading the status bar colour, so the
        // check runs after the animation has begun.
        host.until("the background shows") { splash.findViewById<android.view.View>(R.id.backgroundSplash).isShown }
        assertEquals(splash.getColor(R.color.colorPrimary), splash.window.statusBarColor)
    }

    @Test
    fun aDeepLinkOpensItsRoute() {
        Auth.auth = StandInServer.DEMO_TOKEN
        assertTrue(host.launch("cdi://journey") is MainActivity)
        assertEquals(R.id.navigation_your_line, tab())
    }

    @Test
    fun aDynamicLinkPostsItsPartnerCallbackStoresTheTokenAndOpensTheRoute() {
        // No token is set: the link itself must post the partner callback, store the token it
        // returns and then open the meditations screen.
        assertTrue(host.launch("https://quarenex.page.link/dynamic_link?callback=" + callback("parceiro-demo")) is MeditationsDiscoveryActivity)
        assertTrue(Auth.logged)
        val sent = requests()
        assertEquals("POST /partners.callback?partner=parceiro-demo&email=ana@example.com", sent.first())
        // Counted rather than searched for, so loading the discovery twice would fail.
        assertEquals(1, sent.count { it == "POST /meditations.discover" })
    }

    @Test
    fun aBase64DynamicLinkWhoseCallbackFailsOrALinkWithoutCallbackEndsOnTheUsualStart() {
        // The link's path and query are sent Base64-encoded (NO_WRAP, so no line break) in p, then
        // URL-encoded because Base64 can contain +, / and =.
        val p = URLEncoder.encode(Base64.encodeToString("dynamic_link?callback=${callback("ninguem")}".toByteArray(), Base64.NO_WRAP), "UTF-8")
        assertTrue(host.launch("https://quarenex.page.link/dynamic_link?p=$p") is ChatActivity)
        // The callback is still posted for the decoded link, but with partner "ninguem" it leaves
        // the user logged out on the chat.
        assertEquals(listOf("POST /partners.callback?partner=ninguem&email=ana@example.com"), requests().take(1))
        assertFalse(Auth.logged)
        assertTrue(host.launch("https://quarenex.page.link/other?callback=" + callback("parceiro-demo")) is ChatActivity)
        assertFalse(Auth.logged)
    }

    @Test
    fun routesAndNewIntentsSwitchTheMainTabs() {
        val main = main()
        // Route to expected tab: "gatherings" and "message" share a tab, and "default" falls back
        // to the diary.
        for ((r, t) in listOf("journey" to R.id.navigation_your_line, "profile" to R.id.navigation_profile, "main" to R.id.navigation_diary,
                "gatherings" to R.id.navigation_professionals, "message" to R.id.navigation_professionals, "default" to R.id.navigation_diary)) {
            route(r)
            // assertSame shows each route is handled by the running MainActivity, not a new one.
            assertSame(main, host.top)
            assertEquals(r, t, tab())
            // "message" also turns the pager to its third page (index 2).
            if (r == "message") assertEquals(2, main.findViewById<ViewPager2>(R.id.viewPagerContainer).currentItem)
        }
        // This route opens a dialog over the diary instead of switching tab.
        route("diary/more")
        assertTrue(host.dialog()!!.isShowing)
        main.findViewById<BottomNavigationView>(R.id.navView).selectedItemId = R.id.navigation_community
        host.settle()
        assertEquals(R.id.navigation_community, tab())
    }

    @Test
    fun anExpiredSessionAndTheLogoutRouteLogOutAndRestartOnTheChat() {
        Auth.auth = "expired-token"
        assertTrue(host.launch() is ChatActivity)
        assertFalse(Auth.logged)
        main()
        // Logging out from a logged-in main screen must also end on the chat with no login kept.
        route("logout")
        assertTrue(host.top is ChatActivity)
        assertFalse(Auth.logged)
    }

    @Test
    fun aNewUsersResponsesSetTheProfileQueueTheEventsAndShowTheWelcomePopup() {
        // Sign up as the chat does, through the app's own HTTP client
        val client = object : BaseAPI(host.app) {}.mount().callFactory()
        // Starts empty, so the first request carries no stateId or data; each response's nextState
        // supplies both for the next answer, and the first answer, null, starts the conversation.
        var state = JsonObject()
        for (answer in listOf(null, "new", "Bia", "", "female", "01/01/1990", "123.456.789-09", "bia@example.com", "(11) 91234-5678",
                "segredo", "70", "170", "8", "65", "Dormir melhor")) {
            val body = Gson().toJson(mapOf("stateId" to state["stateId"]?.asString, "answer" to answer, "data" to state["data"]))
            val res = client.newCall(Request.Builder().url(Host.url + "/chatbots.chat").post(body.toRequestBody("application/json".toMediaType())).build()).execute()
            state = Gson().fromJson(res.body!!.string(), JsonObject::class.java).getAsJsonObject("nextState")
        }
        // The last state's data holds the new token; setting it is enough for the profile name to
        // be read back.
        Auth.auth = state.getAsJsonObject("data")["authToken"].asString
        assertEquals("Bia", Auth.profile!!.name)
        // Exactly one events job is queued under the worker's tag, so a duplicate enqueue would
        // fail.
        assertEquals(1, WorkManager.getInstance(host.app).getWorkInfosByTag(EventsWorker.TAG).get().size)
        host.launch().let { assertTrue(host.describe(), it is PopupActivity) }
        assertEquals(host.server.url() + "pages/welcome", shadowOf(web()).lastLoadedUrl)
        // Back closes the popup and leaves the main screen on top.
        host.top!!.onBackPressed()
        assertTrue(host.settle() is MainActivity)
    }

    @Test
    fun popupsShowInOrderAndANonDismissableOneStays() {
        main()
        // Popup a is passed true and popup b false; the test expects a to close on a tap on
        // rootPopup and b to stay on back.
        Router.route(host.top, "popups", bundleOf("popups" to arrayListOf(Popup("a", host.server.url() + "pages/welcome", true),
            Popup("b", host.server.url() + "pages/terms", false))))
        val popup = host.settle() as PopupActivity
        assertTrue(shadowOf(web()).lastLoadedUrl.endsWith("welcome"))
        popup.findViewById<android.view.View>(R.id.rootPopup).performClick()
        host.settle()
        assertTrue(shadowOf(web()).lastLoadedUrl.endsWith("terms"))
        popup.onBackPressed()
        assertSame(popup, host.settle())
    }

    @Test
    fun aDoubleTapWhileThePopupSlidesAwayShowsTheNextOne() {
        main()
        Router.route(host.top, "popups", bundleOf("popups" to arrayListOf(Popup("a", host.server.url() + "pages/welcome", true),
            Popup("b", host.server.url() + "pages/terms", true))))
        val popup = host.settle() as PopupActivity
        // Two taps in a row while a slides away must still end on b, not skip it or close the
        // activity.
        repeat(2) { popup.findViewById<android.view.View>(R.id.rootPopup).performClick() }
        assertSame(popup, host.settle())
        assertTrue(shadowOf(web()).lastLoadedUrl.endsWith("terms"))
    }

    @Test
    fun webPagesLoadAndRouteTheAppsLinksAndTheBrowserGetsItsUrl() {
        main()
        route("webview?url=${host.server.url()}pages/terms")
        assertTrue(host.top is WebActivity)
        assertEquals(host.server.url() + "pages/terms", shadowOf(web()).lastLoadedUrl)
        assertTrue(shadowOf(web()).webViewClient.shouldOverrideUrlLoading(web(), "cdi://journey"))
        assertTrue(host.settle() is MainActivity)
        assertEquals(R.id.navigation_your_line, tab())
        route("browser?url=https://example.org/ajuda")
        // host.external holds intents sent out of the app; the browser route must hand its url to
        // an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW to "https://example.org/ajuda", host.external.last().let { it.action to it.dataString })
    }

    @Test
    fun theHostScreenSetsAndResetsTheHostFlipsTheChatAnimationAndReloads() {
        main()
        route("debug.change.host")
        val screen = host.top as ChangeHostActivity
        val url = Host.url
        fun text() = screen.findViewById<TextView>(R.id.textCurrentHost).text.toString()
        screen.findViewById<EditText>(R.id.editTextHost).setText("http://10.0.2.2:3000")
        screen.findViewById<Button>(R.id.buttonSetNewHost).performClick()
        assertEquals("http://10.0.2.2:3000", text())
        screen.findViewById<Button>(R.id.buttonResetHost).performClick()
        assertEquals(Host.defaultBaseUrl, text())
        // The switch must flip both the stored flag and its own checked state.
        val anim = Debug.chatAnim
        screen.findViewById<SwitchCompat>(R.id.switchChatAnim).performClick()
        assertEquals(!anim, Debug.chatAnim)
        assertEquals(!anim, screen.findViewById<SwitchCompat>(R.id.switchChatAnim).isChecked)
        Host.url = url
        screen.findViewById<Button>(R.id.buttonReloadApp).performClick()
        assertTrue(host.settle() is MainActivity)
    }
}
