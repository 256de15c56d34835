package br.com.quarenex.diary

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import br.com.quarenex.app.AppHost
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.shadows.ShadowDialog

// Small helpers shared by the job tests.

/** The next request the stand-in received for [path], skipping others (images and the like), while the app runs on. */
fun AppHost.request(path: String): RecordedRequest? {
    val end = System.currentTimeMillis() + 15000
    while (System.currentTimeMillis() < end) {
        val r = server.takeRequest(0) ?: run { step(); null } ?: continue
        if (r.path?.replace("//", "/") == path) return r
    }
    return null
}

fun AppHost.body(path: String): String? = request(path)?.body?.readUtf8()

fun <T : View> AppHost.view(id: Int): T = top!!.findViewById(id)

/** Every text shown under this view, in order. */
fun View.texts(): List<String> =
    if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).texts() }
    else listOfNotNull((this as? TextView)?.text?.toString()?.takeIf { it.isNotEmpty() })

val dialog: Dialog? get() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

/** Scrolls the row into place and taps its view [id] (the row itself when 0). */
fun AppHost.tap(list: RecyclerView, position: Int, id: Int = 0) {
    list.scrollToPosition(position)
    repeat(5) { step() }
    val row = list.findViewHolderForAdapterPosition(position)!!.itemView
    (if (id == 0) row else row.findViewById(id)).performClick()
    settle()
}

/** The user's pull-to-refresh gesture: the layout's refresh listener. */
fun AppHost.pull(id: Int) {
    val f = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
    (f.get(view<SwipeRefreshLayout>(id)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    settle()
}

/** Lets the app run until [done] (the network answers in real time, the looper waits for nobody). */
fun AppHost.until(what: String, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 20000
    while (System.currentTimeMillis() < end) { if (runCatching(done).getOrDefault(false)) return; step() }
    throw AssertionError("never happened: $what: ${describe()}")
}

/** The view under this one that shows [text]. */
fun View.find(text: String): View? = if (this is TextView && this.text.toString() == text) this
    else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).find(text) } }
