/*
 * Gives each test a fresh AppHost with the demo token and closes it afterwards. Finders walk the
 * top window's view tree by resource entry name, and clicks step the host so their work runs.
 * Request helpers drain the host's server into one list that only grows during a test, and
 * awaitEvent polls that list while stepping the host.
 */
package br.com.quarenex.workout.ui

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import br.com.quarenex.app.AppHost
import br.com.quarenex.auth.Auth
import br.com.quarenex.diary.until
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Before
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer

/** What the workout and meditation job tests share: the host with Ana logged in, views by id name, the requests the stand-in saw. */
abstract class MediaJobs {
    lateinit var host: AppHost
    /**
     * Requests taken from the server leave its queue, so they are kept here and every later call
     * still sees them.
     */
    private val requests = ArrayList<String>()

    @Before fun up() { host = AppHost(); Auth.auth = StandInServer.DEMO_TOKEN }
    @After fun down() = host.close()

    val top: Activity get() = host.top!!

    fun views(name: String, v: View = top.window.decorView, out: MutableList<View> = ArrayList()): List<View> {
        // Views without an id are skipped. runCatching drops ids with no resource entry, whose
        // lookup throws.
        if (v.id != View.NO_ID && runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() == name) out += v
        if (v is ViewGroup) for (i in 0 until v.childCount) views(name, v.getChildAt(i), out)
        return out
    }
    fun text(name: String) = texts(name).single()
    fun texts(name: String, root: View = top.window.decorView) = views(name, root).map { (it as TextView).text.toString() }
    fun shown(name: String) = views(name).any { it.isShown }
    /**
     * The i-th match in tree order is clicked.
     */
    fun click(name: String, i: Int = 0) { views(name)[i].performClick(); host.step() }

    /**
     * Null once the latest dialog is dismissed, which lets tests check that it closed.
     */
    val dialog get() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
    fun clickInDialog(name: String) { views(name, dialog!!.window!!.decorView).first { it.isShown }.performClick(); host.step() }

    fun query(a: Activity = top) = a.intent.getSerializableExtra("QUERY_PARAMETERS")
    fun field(name: String): Any? = top.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(top)

    /** Every request so far, as "METHOD path body". */
    fun requests(): List<String> {
        // Waits zero time for each request: pending ones are appended until none is left, then the
        // whole list is returned.
        while (true) host.server.takeRequest(0)?.let { requests += "${it.method} ${it.path} ${it.body.readUtf8()}" } ?: return requests
    }
    /**
     * Returns only the body. The path must be followed by a space, and the method and path are cut
     * off.
     */
    fun posts(path: String) = requests().filter { it.startsWith("POST $path ") }.map { it.substringAfter(' ').substringAfter(' ') }

    /** An event's params, a duration given in whole seconds shown as "n". */
    fun params(event: String): Map<String, String> = Gson().fromJson(event, JsonObject::class.java).getAsJsonObject("params").entrySet()
        .associate { it.key to if (it.key == "duration" && it.value.asString.toIntOrNull() != null) "n" else it.value.asString }

    fun until(ready: () -> Boolean) = host.until("ready", ready)
    fun open(link: String, ready: () -> Boolean) { host.launch(link); until(ready) }

    /** Lets the app run until the stand-in has received the event. */
    fun awaitEvent(name: String): String {
        // Allows twenty seconds of wall-clock time. The name is matched with its quotes, so
        // awaiting finishedWorkout is not met by a finishedWorkoutWithError event.
        val end = System.currentTimeMillis() + 20000
        while (System.currentTimeMillis() < end) { posts("/events").firstOrNull { "\"$name\"" in it }?.let { return it }; host.step() }
        throw AssertionError("no $name event in ${posts("/events")}")
    }
}
