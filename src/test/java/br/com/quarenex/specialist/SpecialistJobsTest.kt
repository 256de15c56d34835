/*
 * Tests the screens reached through the appointments, gatherings, message and call links, using a
 * Robolectric host logged in with the demo token. Each route must select its tab in a ViewPager2
 * whose visible page is a WebView. The visible page must reload when the app comes back, and
 * leaving for the diary tab must drop every WebFragment. A call must ask for camera and
 * microphone, then either join a Jitsi room or close with a toast.
 */
package br.com.quarenex.specialist

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import br.com.quarenex.app.AppHost
import br.com.quarenex.app_components.webview.WebFragment
import br.com.quarenex.auth.Auth
import br.com.quarenex.base_api.Host
import br.com.quarenex.router.Router
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.jitsi.meet.sdk.JitsiMeetView
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SpecialistJobsTest {
    private val host = AppHost()

    @After fun close() = host.close()

    /**
     * Searches depth-first for views of the given type. A match is collected without looking
     * inside it, while any other ViewGroup is searched in turn.
     */
    private fun <T : View> ViewGroup.all(type: Class<T>): List<T> =
        (0 until childCount).map { getChildAt(it) }.flatMap { if (type.isInstance(it)) listOf(type.cast(it)) else if (it is ViewGroup) it.all(type) else emptyList() }

    @Test
    fun eachProfessionalsRouteOpensItsTabWithItsPage() {
        Auth.auth = StandInServer.DEMO_TOKEN
        host.launch("cdi://appointments")
        for ((route, tab) in listOf("appointments" to 0, "gatherings" to 1, "message" to 2)) {
            // The first route is opened by launch, so only later routes go through Router from the
            // current top activity. The settle lets the tab switch finish before the pager is
            // read.
            if (tab > 0) Router.route(host.top, route).also { host.settle() }
            val pager = host.top!!.findViewById<ViewPager2>(R.id.viewPagerContainer)
            assertEquals(route, tab, pager.currentItem)
            // Picks the visible page among the WebViews found; single fails if none, or more than
            // one, is shown.
            val page = pager.all(WebView::class.java).single { it.isShown }
            // Example: the message route, at index 2, must have loaded Host.url + "/messages".
            assertEquals(Host.url + "/" + route.replace("message", "messages"), shadowOf(page).lastLoadedUrl)
        }
    }

    @Test
    fun theShownPageReloadsOnReturnAndThePagesLeaveWithTheirTab() {
        Auth.auth = StandInServer.DEMO_TOKEN
        host.launch("cdi://gatherings")
        fun page() = host.top!!.findViewById<ViewPager2>(R.id.viewPagerContainer).all(WebView::class.java).single { it.isShown }
        // Counted before leaving, so exactly one more reload is required after returning.
        val reloads = shadowOf(page()).reloadInvocations
        host.leaveAndReturn()
        assertEquals(reloads + 1, shadowOf(page()).reloadInvocations)
        host.top!!.findViewById<BottomNavigationView>(br.com.quarenex.app.R.id.navView).selectedItemId = br.com.quarenex.app.R.id.navigation_diary
        host.settle()
        assertEquals(0, (host.top as FragmentActivity).supportFragmentManager.fragments.count { it is WebFragment })
    }

    /**
     * Opens a call link, checks that camera and microphone are asked for in one request, then
     * answers both with the given result. On a grant, the shadow application holds the permissions
     * too, so later checks agree with the answer.
     */
    private fun call(grant: Int): CallActivity {
        Auth.auth = StandInServer.DEMO_TOKEN
        host.launch("cdi://call?url=https://meet.example/sala-ana")
        val call = host.top as CallActivity
        val asked = shadowOf(call).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), asked.requestedPermissions)
        if (grant == PackageManager.PERMISSION_GRANTED) shadowOf(host.app).grantPermissions(*asked.requestedPermissions)
        // Robolectric does not answer the request by itself, so the result is delivered by hand,
        // with one value per permission.
        call.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(grant, grant))
        host.settle()
        return call
    }

    @Test
    fun aCallJoinsTheRoomOfItsUrlAndTheCloseButtonEndsIt() {
        val call = call(PackageManager.PERMISSION_GRANTED)
        // The room is the whole url from the link, not just its last path segment.
        val meet = call.findViewById<FrameLayout>(R.id.playerContainer).getChildAt(0) as JitsiMeetView
        assertEquals("https://meet.example/sala-ana", meet.room)
        call.findViewById<View>(R.id.buttonCloseCall).performClick()
        host.settle()
        assertTrue(call.isDestroyed && host.top !is CallActivity)
    }

    @Test
    fun aCallWithoutCameraOrMicrophoneClosesWithTheReason() {
        val call = call(PackageManager.PERMISSION_DENIED)
        assertEquals(call.getString(R.string.camera_permission_message), ShadowToast.getTextOfLatestToast())
        assertTrue(call.isDestroyed)
    }
}
