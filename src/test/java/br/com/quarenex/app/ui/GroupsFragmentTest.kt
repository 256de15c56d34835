/*
 * Checks that the community tab loads the host's /community page in its web view, and that
 * recreating the tab's view by detaching and reattaching its fragment keeps exactly one web
 * fragment, still showing that page. Logs in with the demo token so the launch reaches the main
 * screen with its tabs.
 */
package br.com.quarenex.app.ui

import android.webkit.WebView
import br.com.quarenex.app.AppHost
import br.com.quarenex.app.R
import br.com.quarenex.app_components.webview.WebFragment
import br.com.quarenex.auth.Auth
import br.com.quarenex.base_api.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class GroupsFragmentTest {
    private val host = AppHost()

    @After fun close() = host.close()

    @Test
    fun theCommunityTabShowsTheCommunityPageOfTheHost() {
        Auth.auth = StandInServer.DEMO_TOKEN
        host.launch()
        // Clicks the bottom navigation item's view, as a user tap, rather than setting the
        // selection in code.
        host.top!!.findViewById<android.view.View>(R.id.navigation_community).performClick()
        host.settle()
        val page = host.top!!.findViewById<WebView>(R.id.webViewFragment)
        assertEquals(Host.url + "/community", shadowOf(page).lastLoadedUrl)
        // Its view is recreated (as when the tab's state comes back): the page is there once, in the new view
        val groups = (host.top as MainActivity).supportFragmentManager.findFragmentById(R.id.navHostFragment)!!.childFragmentManager.fragments.first { it is GroupsFragment }
        // commitNow applies the detach and attach at once, so the view is destroyed and rebuilt
        // before the checks.
        groups.parentFragmentManager.beginTransaction().detach(groups).commitNow()
        groups.parentFragmentManager.beginTransaction().attach(groups).commitNow()
        host.settle()
        // Counts web fragments in both the parent's and the child's managers, so a second copy
        // added in either one fails the test.
        assertEquals(1, (groups.parentFragmentManager.fragments + groups.childFragmentManager.fragments).count { it is WebFragment })
        assertEquals(Host.url + "/community", shadowOf(groups.requireView().findViewById<WebView>(R.id.webViewFragment)).lastLoadedUrl)
    }
}
