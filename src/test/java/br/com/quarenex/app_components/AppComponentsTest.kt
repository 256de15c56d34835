/*
 * Checks three shared UI helpers under Robolectric: dp and pixel conversion at several screen
 * densities, scrolling a RecyclerView so a child lands at its middle, and WebActivity leaving the
 * default EventBus on destroy. Each test builds its own activity or views, so no state passes from
 * one test to another.
 */
package br.com.quarenex.app_components

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.quarenex.app_components.extensions.convertDpToPixel
import br.com.quarenex.app_components.extensions.convertPixelsToDp
import br.com.quarenex.app_components.extensions.scrollToViewCentralized
import br.com.quarenex.app_components.webview.WebActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppComponentsTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun dpAndPixelsFollowTheScreensDensityAtAnyDpi() {
        RuntimeEnvironment.setQualifiers("ldpi")
        // At ldpi (density 0.75), 10 dp is 7.5 px and the expected 7 shows the value is cut down,
        // not rounded; 10 px is 13.33 dp, giving 13.
        assertEquals(7 to 13, 10.convertDpToPixel(context) to convertPixelsToDp(10, context))
        RuntimeEnvironment.setQualifiers("420dpi")
        // At 420dpi the density is 2.625, so 10 dp is 26.25 px, expected as 26.
        assertEquals(26, 10.convertDpToPixel(context))
    }

    @Test
    fun aListScrollsTheViewToItsMiddle() {
        // setup() runs create, start and resume, so the content view set below is attached to a
        // live window.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = 50
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(View(activity).apply { layoutParams = ViewGroup.LayoutParams(-1, 100) }) {}
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            }
        }
        // An 800 px tall list of 100 px rows lays out about eight children, so child 6 exists
        // after layout.
        activity.setContentView(list, ViewGroup.LayoutParams(-1, 800))
        // Runs the pending layout pass; without it the list has no children and getChildAt(6)
        // returns null.
        shadowOf(Looper.getMainLooper()).idle()
        // Child 6 is the seventh row, laid out from 600 px to 700 px before the scroll.
        list.scrollToViewCentralized(list.getChildAt(6))
        assertEquals(200, list.computeVerticalScrollOffset())
    }

    @Test
    fun anActivityDestroyedWithoutFinishingLeavesTheBus() {
        val web = Robolectric.buildActivity(WebActivity::class.java, Intent().putExtra("url", "about:blank")).setup()
        // The activity is destroyed without finish(), and it must still unregister, because the
        // bus keeps a reference to every registered subscriber.
        web.pause().stop().destroy()
        assertFalse(EventBus.getDefault().isRegistered(web.get()))
    }
}
