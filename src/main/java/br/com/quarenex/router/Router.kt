/*
 * Dispatches app-internal URLs to handler lambdas registered by pattern. Callers first mount each
 * pattern with a handler and a screen name, then call init once with the application and optional
 * before and after hooks, then call route with a URL. Routing strips the schema prefix and tries
 * the mounted patterns in insertion order. For the first pattern that matches, it merges path and
 * query parameters into one map. It then runs the before hook, the handler and the after hook, and
 * hands the handler a callback that starts an intent from the last live activity when there is
 * one.
 */
package br.com.quarenex.router

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import br.com.quarenex.app.NeedUpdateRoute
import br.com.quarenex.app.OpenChatbotRoute
import br.com.quarenex.app.OpenDiaryMoreRoute
import br.com.quarenex.app.OpenDiaryRoute
import br.com.quarenex.app.OpenGroupRoute
import br.com.quarenex.app.OpenLoggedRoute
import br.com.quarenex.app.OpenProfessionalsRoute
import br.com.quarenex.app.PermissionHealthStepsRoute
import br.com.quarenex.app.LogoutRoute
import br.com.quarenex.app.NoOpAfterRoute
import br.com.quarenex.app.NoOpBeforeRoute
import br.com.quarenex.app.OpenAppointmentsRoute
import br.com.quarenex.app.OpenBrowserRoute
import br.com.quarenex.app.OpenCallRoute
import br.com.quarenex.app.OpenGatheringsRoute
import br.com.quarenex.app.OpenJourneyRoute
import br.com.quarenex.app.OpenLoginRoute
import br.com.quarenex.app.OpenProfileRoute
import br.com.quarenex.app.SendEventsRoute
import br.com.quarenex.app.SendTagsRoute
import java.util.regex.Pattern

object Router {

    private lateinit var application: Application
    /**
     * Insertion order decides which pattern wins when several match. Mounting an existing pattern
     * again replaces its handler but keeps its original position.
     */
    private val routeMap = LinkedHashMap<String, ((context: Context, url: String, params: HashMap<String, String>, options: Bundle, activity: Activity?, result: (intent: Intent) -> Unit) -> Unit)>()
    /**
     * Maps each pattern to an activity name and is filled by mount; route itself never reads it.
     */
    val screenMap = LinkedHashMap<String, String>()
    private var beforeRoute: ((context: Context, url: String, params: HashMap<String, String>, activity: Activity?) -> Unit)? = null
    private var afterRoute: ((context: Context, url: String, params: HashMap<String, String>, activity: Activity?) -> Unit)? = null
    var SCHEMA = "cdi"
    /**
     * Updated only after init registers the lifecycle callbacks; until then, handlers receive a
     * null activity.
     */
    private var lastOpenedActivity: Activity? = null

    // The app's route handlers, mounted by QuarenexApplication
    val beforeEachRoute = NoOpBeforeRoute
    val afterEachRoute = NoOpAfterRoute
    val login = OpenLoginRoute
    val chatbot = OpenChatbotRoute
    val main = OpenLoggedRoute
    val diary = OpenDiaryRoute
    val diaryMore = OpenDiaryMoreRoute
    val journey = OpenJourneyRoute
    val profile = OpenProfileRoute
    val browser = OpenBrowserRoute
    val logout = LogoutRoute
    val call = OpenCallRoute
    val events = SendEventsRoute
    val tags = SendTagsRoute
    val appointments = OpenAppointmentsRoute
    val gatherings = OpenGatheringsRoute
    val message = OpenProfessionalsRoute
    val stepsPermission = PermissionHealthStepsRoute
    val eventUpdate = NeedUpdateRoute
    val group = OpenGroupRoute


    /**
     * Reads each query parameter name once and keeps its first value, using "" when no value is
     * present. If the names can't be read, the exception is printed and an empty map is returned.
     */
    private fun splitQuery(url: Uri): HashMap<String, String> {
        val paramsMap = HashMap<String, String>()
        val query = LinkedHashSet<String>()
        try {
            query.addAll(url.queryParameterNames)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val iterator = query.iterator()
        while (iterator.hasNext()) {
            val key = iterator.next()
            val value = url.getQueryParameter(key) ?: ""
            paramsMap[key] = value
        }
        return paramsMap
    }

    /**
     * A null or empty input yields an empty map without parsing.
     */
    private fun splitQuery(urlString: String?): HashMap<String, String> {
        return if (urlString.isNullOrEmpty())
            HashMap()
        else {
            val uri = Uri.parse(urlString)
            splitQuery(uri)
        }
    }


    /**
     * Hooks default to null, so calling init without them clears earlier hooks. Each call also
     * registers another set of lifecycle callbacks on the application.
     */
    fun init(
        schema: String = "cdi",
        beforeRoute: ((context: Context, url: String, params: HashMap<String, String>, activity: Activity?) -> Unit)? = null,
        afterRoute: ((context: Context, url: String, params: HashMap<String, String>, activity: Activity?) -> Unit)? = null,
        application: Application
    ) {
        this.SCHEMA = schema
        this.beforeRoute = beforeRoute
        this.afterRoute = afterRoute
        this.application = application
        // Tracks the most recently created or resumed activity so routes can start from it
        this.application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                lastOpenedActivity = activity
            }

            override fun onActivityStarted(activity: Activity) {

            }

            override fun onActivityResumed(activity: Activity) {
                lastOpenedActivity = activity
            }

            override fun onActivityPaused(activity: Activity) {

            }

            override fun onActivityStopped(activity: Activity) {

            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

            }

            override fun onActivityDestroyed(activity: Activity) {

            }
        })
    }

    /**
     * Patterns use "*" for any text and ":name" for a parameter made of letters, digits, "_" or
     * "-". A pattern must match the whole URL after the schema, including any "?query".
     */
    fun mount(
        uriPattern: String,
        activityName: String,
        action: ((context: Context, url: String, params: HashMap<String, String>, options: Bundle, activity: Activity?, result: (intent: Intent) -> Unit) -> Unit)
    ) {
        routeMap[uriPattern] = action
        screenMap[uriPattern] = activityName
    }

    /**
     * JvmName keeps this from clashing with the extension below, which compiles to the same
     * route(Context, String, Bundle) JVM signature.
     */
    @JvmName("routeFrom")
    fun route(context: Context?, route: String, params: Bundle? = null) = context.route(route, params)

    /**
     * Does nothing when the receiver is null or when no mounted pattern matches.
     */
    fun Context?.route(route: String, params: Bundle? = null) {
        this?.let { context ->
            val url = route.replace("$SCHEMA://", "")
            for (uriPattern in routeMap.keys) {
                // Turns a mount pattern ("*" wildcards, ":name" parameters) into a regular expression
                // whose only capture groups are the parameters, in order
                val patternUrl = uriPattern
                    .replace("\\*".toRegex(), ".*")
                    .replace(":(\\w*)".toRegex(), "([\\\\w-]*)")
                    .replace("\\?".toRegex(), "\\\\?")

                // The whole url must match. For example, "diary/:id" becomes "diary/([\w-]*)",
                // which matches "diary/42" but not "diary/42/x".
                if (Pattern.matches(patternUrl, url)) {
                    val paramNames = ArrayList<String>()
                    // Names are read from the original pattern in order, so group i+1 pairs with
                    // paramNames[i].
                    val m = Pattern.compile(":(\\w*)").matcher(uriPattern)
                    while (m.find()) {
                        m.group(1)?.let { paramNames.add(it) }
                    }

                    val options = HashMap<String, String>()

                    val matcher = Pattern.compile(patternUrl).matcher(url)
                    // find must run before group can be read; it succeeds because the same pattern
                    // already matched the whole url.
                    matcher.find()

                    if (paramNames.size > 0) {
                        val count = matcher.groupCount()
                        for (index in 0..(count - 1)) {
                            val value = matcher.group(index + 1)
                            // Groups that took no part in the match return null and are left out.
                            if (value != null) {
                                val key = paramNames[index]
                                options[key] = value
                            }
                        }
                    }

                    options.putAll(splitQuery(route))

                    // A finishing activity is treated as absent, so the intent is started through
                    // the context instead.
                    val activity = lastOpenedActivity?.takeUnless { it.isFinishing }

                    val result = { intent: Intent ->
                        if (activity != null) {
                            activity.startActivity(intent)
                        } else {
                            // Starting an activity from a non-activity context requires
                            // FLAG_ACTIVITY_NEW_TASK.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            context.startActivity(intent)
                        }
                    }

                    routeMap[uriPattern]?.also { action ->
                        beforeRoute?.invoke(context, url, options, activity)
                        // A null Bundle is replaced by an empty one, so handlers always receive
                        // options.
                        action(context, url, options, params ?: Bundle(), activity, result)
                        afterRoute?.invoke(context, url, options, activity)
                    }

                    // Only the first matching pattern is handled.
                    break
                }
            }
        }
    }
}
