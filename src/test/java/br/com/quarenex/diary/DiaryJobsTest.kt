/*
 * Exercises the diary screens in AppHost, logged in with the demo token: the main tab, the more
 * sheet, the subscription button, the day route and its retry, and finally DiaryAdapter on its
 * own. Most tests launch a route, act through host helpers such as tap, pull and settle, and then
 * check the screen and the request bodies the server received via host.request and host.body. The
 * last test builds the adapter directly from hand-made DiaryItem values to check view types,
 * status icons and colour handling.
 */
package br.com.quarenex.diary

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import br.com.quarenex.app.AppHost
import br.com.quarenex.app.ui.MainActivity
import br.com.quarenex.app.ui.UtilityActivity
import br.com.quarenex.auth.Auth
import br.com.quarenex.diary.DiaryAdapter.DiaryItemType.*
import br.com.quarenex.diary_data.model.DiaryItem
import br.com.quarenex.eating.ui.day.DayMealsActivity
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DiaryJobsTest {
    private val host = AppHost()
    /**
     * A getter, so each use looks up the list in whatever activity is currently on top.
     */
    private val list get() = host.view<RecyclerView>(R.id.recyclerDiary)
    /**
     * Joins every text found under the view into one string.
     */
    private fun text(id: Int) = host.view<View>(id).texts().joinToString()

    @Before fun signIn() { Auth.auth = StandInServer.DEMO_TOKEN }
    @After fun close() = host.close()

    // J9: the diary tab loads the day; a task sends its event, opens its route, and the update reloads the diary
    @Test fun diaryTabShowsTheDayAndATaskSendsItsEventAndOpensItsRoute() {
        assertTrue(host.launch() is MainActivity)
        assertNotNull(host.request("/journeys.day"))
        assertEquals("Dia 3", text(R.id.titleHeader))
        assertEquals("2 de 10 tarefas", text(R.id.textProgressBar))
        assertEquals(15, list.adapter!!.itemCount)
        host.tap(list, 13, R.id.cardTask)   // "Seu cardápio de hoje"
        // Tapping the task posts its event, with the item's id in params, to /events.
        assertEquals("""{"event":"openedMeals","params":{"id":"d3-menu"}}""", host.body("/events"))
        assertTrue(host.top is DayMealsActivity)
        host.top!!.onBackPressed(); host.settle()
        assertNotNull("event.update reloads the diary on resume", host.request("/journeys.day"))
    }

    // J9: the "more" sheet, from its item and from the diary/more route; a row routes
    @Test fun moreSheetOpensFromItsItemAndFromTheRoute() {
        host.launch("cdi://diary/more")
        // The sheet lists its title, then its four rows in order.
        assertEquals(listOf("Mais opções", "Refeições do dia", "Registrar refeição", "Minha jornada", "Convidar um amigo"), dialog!!.window!!.decorView.texts())
        dialog!!.dismiss()
        // With 15 items, position 14 is the last one, the item that opens the same sheet.
        host.tap(list, 14, R.id.cardTask)
        // The sheet's views come from the app_components module, so its R class is named in full.
        val rows = dialog!!.window!!.decorView.findViewById<android.view.ViewGroup>(br.com.quarenex.app_components.R.id.containerMore)
        // The first row, "Refeições do dia", opens DayMealsActivity.
        rows.getChildAt(0).findViewById<View>(br.com.quarenex.app_components.R.id.cardItemMore).performClick(); host.settle()
        assertTrue(host.top is DayMealsActivity)
    }

    // J9: the subscription button follows user.subscriber; pull to refresh reloads
    @Test fun subscriptionButtonHidesOnceTheServerSaysSubscriberAfterAPull() {
        host.launch()
        val button = host.view<View>(R.id.buttonDiarySubscriber)
        assertEquals(View.VISIBLE, button.visibility)
        assertEquals("Seja assinante", text(R.id.buttonDiarySubscriber))
        button.performClick(); host.settle()
        assertTrue(host.top is UtilityActivity)
        // Confirming the dialog sends {"value":true} to /profile.subscriber.
        dialog!!.findViewById<View>(br.com.quarenex.app_components.R.id.buttonPositiveDefaultDialog).performClick(); host.settle()
        assertEquals("""{"value":true}""", host.body("/profile.subscriber"))
        host.pull(R.id.swipeDiary)
        assertNotNull(host.request("/journeys.day"))
        // The button hides only after the pull fetches a day in which the server now reports a
        // subscriber.
        assertEquals(View.GONE, host.view<View>(R.id.buttonDiarySubscriber).visibility)
    }

    // J10: day?id= opens that day with a back button
    @Test fun dayRouteShowsThatDayWithABackButton() {
        assertTrue(host.launch("cdi://day?id=2") is DayActivity)
        // The route's id reaches the server as a string, not a number.
        assertEquals("""{"id":"2"}""", host.body("/journeys.day"))
        assertEquals("Dia 2", text(R.id.textWelcomeHeader))
        assertEquals("3 de 10 tarefas", text(R.id.textProgressBar))
        // The day screen hides the header that the main tab shows.
        assertEquals(View.GONE, host.view<View>(R.id.textDayHeader).visibility)
        host.view<View>(R.id.buttonBackHeader).performClick(); host.settle()
        assertFalse(host.top is DayActivity)
    }

    @Test fun aDayTheServerDoesNotKnowShowsTheErrorAndRetryAsksAgain() {
        host.launch("cdi://day?id=99")
        assertNotNull(host.request("/journeys.day"))
        assertTrue(dialog!!.window!!.decorView.texts().contains("Dia não encontrado"))
        dialog!!.findViewById<View>(br.com.quarenex.app_components.R.id.buttonPositiveDefaultDialog).performClick(); host.settle()
        // Retry asks for the same unknown day again with the same body.
        assertEquals("""{"id":"99"}""", host.body("/journeys.day"))
    }

    // Item type to layout; the icon: locked first, then checked (none when null); image colour fallback
    @Test fun itemTypesPickTheirLayoutsAndIconsFollowLockedThenChecked() {
        val ctx = host.app
        val adapter = DiaryAdapter(ctx)
        // Only the colour, checked, locked and type are varied; every other field is fixed.
        fun item(type: String, checked: Boolean? = null, locked: Boolean? = null, color: String? = "#FF0000") =
            DiaryItem(color, checked, locked, "d1", null, null, null, null, null, "t", "T", null, null, type)
        val types = listOf("title", "task", "menu", "more", "logMeal", "chatbot", "fortune", "challenge", "video")
        adapter.updateList(types.map { item(it) })
        // task, menu, more, logMeal and chatbot share the TASK layout; fortune and challenge have
        // their own; an unknown type such as video becomes UNSUPPORTED.
        assertEquals(listOf(TITLE, TASK, TASK, TASK, TASK, TASK, FORTUNE, CHALLENGE, UNSUPPORTED).map { it.value }, types.indices.map(adapter::getItemViewType))
        val parent = FrameLayout(ctx)
        fun icon(type: DiaryAdapter.DiaryItemType, d: DiaryItem, id: Int): Any? {
            val v = adapter.onCreateViewHolder(parent, type.value).apply { mount(d) }.itemView.findViewById<ImageView>(id)
            // Returns null for a hidden icon. Otherwise it returns the drawable's constant state,
            // which drawables loaded from the same resource share, so icons can be compared with
            // res().
            return if (v.visibility != View.VISIBLE) null else v.drawable.constantState
        }
        fun res(id: Int) = ContextCompat.getDrawable(ctx, id)!!.constantState
        // locked true wins over checked true, showing the lock.
        assertEquals(res(R.drawable.ic_lock), icon(TASK, item("task", true, true), R.id.imageTaskDone))
        assertEquals(res(R.drawable.ic_task_done), icon(TASK, item("task", true), R.id.imageTaskDone))
        assertEquals(res(R.drawable.ic_task_incomp), icon(TASK, item("task", false), R.id.imageTaskDone))
        // checked null hides the icon.
        assertNull(icon(TASK, item("task"), R.id.imageTaskDone))
        assertEquals(res(R.drawable.ic_task_incomp_white), icon(CHALLENGE, item("challenge", false), R.id.imageChallengeDone))
        // A recycled task row without an image shows its own colour, and tints with it (cardInactive when unreadable)
        val holder = adapter.onCreateViewHolder(parent, TASK.value)
        val image = holder.itemView.findViewById<ImageView>(R.id.imageTask)
        // Mounting twice on one holder mimics a recycled row; the second colour must replace the
        // first.
        holder.mount(item("task", color = "#00FF00")); holder.mount(item("task", color = "#0000FF"))
        // "#0000FF" is opaque blue, 0xFF0000FF, used both as the image and as its tint.
        assertEquals(0xFF0000FF.toInt(), (image.drawable as ColorDrawable).color)
        assertEquals(0xFF0000FF.toInt(), image.backgroundTintList!!.defaultColor)
        // "azul" is not a parseable colour, so the tint falls back to cardInactive.
        holder.mount(item("task", color = "azul"))
        assertEquals(ContextCompat.getColor(ctx, R.color.cardInactive), image.backgroundTintList!!.defaultColor)
    }
}
