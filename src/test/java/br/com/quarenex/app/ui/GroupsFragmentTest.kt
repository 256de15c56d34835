package br.com.quarenex.app.ui

import android.webkit.WebView
import br.com.quarenex.app.AppHost
import br.com.quarenex.app.R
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
        host.top!!.findViewById<android.view.View>(R.id.navigation_community).performClick()
        host.settle()
        val page = host.top!!.findViewById<WebView>(R.id.webViewFragment)
        assertEquals(Host.url + "/community", shadowOf(page).lastLoadedUrl)
    }
}
