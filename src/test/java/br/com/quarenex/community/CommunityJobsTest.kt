/*
 * Checks the profile and group screens against the demo account the test server seeds, logged in
 * before each test. The profile test reads the toolbar, the day counter and the statistics rows,
 * then taps the toolbar option. The group test steps the host until the socket's text appears or
 * 40 seconds pass.
 */
package br.com.quarenex.community

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.quarenex.app.AppHost
import br.com.quarenex.auth.Auth
import br.com.quarenex.setting.ui.SettingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class CommunityJobsTest {
    private val host = AppHost()

    @Before fun logIn() { Auth.auth = StandInServer.DEMO_TOKEN }
    @After fun close() = host.close()

    /**
     * Always reads from the current top activity, so the lookup follows navigation.
     */
    private fun text(id: Int) = host.top!!.findViewById<TextView>(id).text.toString()

    @Test
    fun theProfileTabShowsTheUsersStatisticsAndItsIconOpensSettings() {
        host.launch("cdi://profile")
        assertEquals(listOf("Ana Souza", "3", "dias"), listOf(text(R.id.titleDefaultToolbar), text(R.id.textCurrentDay), text(R.id.textDaysText)))
        val rows = host.top!!.findViewById<RecyclerView>(R.id.recyclerStatistics)
        // Only rows that are laid out are children, and all four statistics fit on the 640 dp
        // screen.
        val stats = (0 until rows.childCount).map { rows.getChildAt(it) }.map {
            // Each row becomes "title amount", for example "Passos 11200".
            listOf(R.id.titleStatistic, R.id.textDescriptionAmount).joinToString(" ") { id -> it.findViewById<TextView>(id).text }
        }
        // Seeded state: one workout, one meditation, three meals, 6400 + 4800 steps
        assertEquals(listOf("Treinos 1", "Meditações 1", "Refeições 3", "Passos 11200"), stats)
        host.top!!.findViewById<android.view.View>(R.id.buttonOptionToolbar).performClick()
        host.settle()
        assertTrue(host.top is SettingActivity)
    }

    @Test
    fun theGroupScreenShowsWhatTheServersSocketSends() {
        host.launch("cdi://group")
        val end = System.currentTimeMillis() + 40000
        // The pattern is any text, two spaces, 6, two spaces, then ten digits. The loop ends on a
        // match or at the deadline.
        while (System.currentTimeMillis() < end && !text(R.id.textGroupResult).matches(Regex(".*  6  \\d{10}.*"))) host.step()
        // The frames in turn: the count of Ana's six events, then a ping with the time
        assertTrue(text(R.id.textGroupResult), text(R.id.textGroupResult).matches(Regex(".*  6  \\d{10}.*")))
    }
}
