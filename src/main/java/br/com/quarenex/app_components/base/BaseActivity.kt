/*
 * Subscribes this activity to NeedUpdate events on the default EventBus while it lives. Each event
 * triggers updateInBackground right away and flags an updateOnResume call for the next resume. It
 * also keeps the most recent intent so subclasses can read its query parameters. When a finishing
 * activity that is the root of its task pauses, it routes to "default".
 */
package br.com.quarenex.app_components.base

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.PersistableBundle
import androidx.appcompat.app.AppCompatActivity
import br.com.quarenex.app_components.models.NeedUpdate
import br.com.quarenex.router.Router
import java.util.concurrent.atomic.AtomicBoolean
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

open class BaseActivity : AppCompatActivity() {
    /**
     * Set by NeedUpdate events and cleared in onResume, so several events between resumes lead to
     * a single updateOnResume call.
     */
    private val needUpdateOnResume = AtomicBoolean(false)
    /**
     * Set on every configuration change and cleared by onPause only when a finishing task root
     * gets that far in its check, so it stops one "default" route.
     */
    val configurationChanged = AtomicBoolean(false)

    private fun onCreate() {
        // The persistable overload reaches the one-argument one first, so this runs twice there.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        // Seeds the intent with the launching one; onNewIntent replaces it later.
        lastIntent = intent
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        configurationChanged.set(true)
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onCreate()
    }

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        onCreate()
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onNeedUpdateEvent(event: NeedUpdate) {
        needUpdateOnResume.set(true)
        Timber.tag("UpdateBus").d("need update activities")
        updateInBackground()
    }

    open fun updateInBackground() {

    }

    /**
     * Last received intent, read for its QUERY_PARAMETERS extra
     */
    private var lastIntent: Intent? = null
    override fun onNewIntent(newIntent: Intent?) {
        super.onNewIntent(newIntent)
        lastIntent = newIntent
    }

    /**
     * Gives a new empty map when there is no intent, no QUERY_PARAMETERS extra, or an extra that
     * is not a HashMap, so changes made to that map are lost. The cast checks only the HashMap
     * type.
     */
    val queryParameters: HashMap<String, String>
        get() {
            @Suppress("UNCHECKED_CAST")
            return lastIntent?.takeIf { it.extras?.containsKey("QUERY_PARAMETERS") ?: false }
                ?.getSerializableExtra("QUERY_PARAMETERS") as? HashMap<String, String>
                ?: HashMap()
        }

    /**
     * The property's getter already compiles to getQueryParameters, so this function needs another
     * JVM name to avoid a signature clash.
     */
    @JvmName("queryParametersMap")
    fun getQueryParameters(): HashMap<String, String> = queryParameters

    open fun updateOnResume() {

    }

    override fun onPause() {
        if (isFinishing) {
            EventBus.getDefault().unregister(this)

            // The conditions short-circuit, so getAndSet runs, and clears the flag, only for a
            // task root without an avoidTaskRoot parameter.
            if (isTaskRoot && !queryParameters.containsKey("avoidTaskRoot")
                && !configurationChanged.getAndSet(false)
            ) {
                Router.route(this, "default")
            }
        }
        super.onPause()
    }

    override fun onDestroy() {
        // An activity destroyed without finishing (recreated or reclaimed) was not unregistered on pause.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if (needUpdateOnResume.getAndSet(false))
            updateOnResume()
    }
}
