/*
 * Walks the journey tab in MainActivity: the seven-day list, where it starts scrolled, which day
 * cards open a day screen, and the reload that a NeedUpdate posted on the EventBus triggers. Each
 * step is checked through the request path or body the StandInServer records.
 */
package br.com.quarenex.journey

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.quarenex.app.AppHost
import br.com.quarenex.app.ui.MainActivity
import br.com.quarenex.app_components.models.NeedUpdate
import br.com.quarenex.auth.Auth
import br.com.quarenex.diary.DayActivity
import br.com.quarenex.diary.request
import br.com.quarenex.diary.tap
import br.com.quarenex.diary.view
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class JourneyJobsTest {
    private val host = AppHost()

    @After fun close() = host.close()

    // J11: the journey tab lists the days scrolled to today; a past day opens; a future one does not
    @Test fun journeyShowsTheDaysScrolledToTodayAndOpensAPastDay() {
        Auth.auth = StandInServer.DEMO_TOKEN
        assertTrue(host.launch("cdi://journey") is MainActivity)
        assertNotNull(host.request("/journeys.journey"))
        // "Dia 3 de 7" puts today at zero-based adapter position 2, the position the scroll checks
        // and the today label below use.
        assertEquals("Dia 3 de 7", host.view<android.widget.TextView>(R.id.textProgressBarJourney).text)
        val list = host.view<RecyclerView>(R.id.recyclerJourney)
        assertEquals(7, list.adapter!!.itemCount)
        val lm = list.layoutManager as LinearLayoutManager
        assertTrue("scrolled towards today", lm.findFirstVisibleItemPosition() > 0)
        assertTrue("today in view", lm.findFirstCompletelyVisibleItemPosition() <= 2 && 2 <= lm.findLastCompletelyVisibleItemPosition())
        val today = list.findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals(View.VISIBLE, today.findViewById<View>(R.id.textTodayItemJourney).visibility)
        // Position 4 is two days after today; tapping it leaves MainActivity on top.
        host.tap(list, 4, R.id.cardItemJourney)   // a future day
        assertTrue(host.top is MainActivity)
        EventBus.getDefault().post(NeedUpdate()); host.settle()
        // A second /journeys.journey must be recorded, since the first was already taken above.
        assertNotNull("an update reloads the journey at once", host.request("/journeys.journey"))
        host.tap(list, 1, R.id.cardItemJourney)
        assertTrue(host.top is DayActivity)
        // Position 1, the day before today, sends id "2", one more than its zero-based position.
        assertEquals("""{"id":"2"}""", host.request("/journeys.day")!!.body.readUtf8())
    }
}
