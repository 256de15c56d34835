/*
 * Sets up the app's shared components once, when the process starts, in the order given by
 * onCreate: dependency injection, the health-data manager, the deep-link route table, Auth, Host,
 * Events and emoji support. The route table is a list of mount calls, each pairing a route pattern
 * and a label with a handler. Some handlers come built into Router. The others are lambdas here
 * that build an Intent for one Activity, copy the incoming extras, attach the URL query map under
 * "QUERY_PARAMETERS" and pass the Intent to the openActivity callback. Routes that share
 * UtilityActivity or SettingActivity are told apart by a flag that the handler writes into the
 * query map.
 */
package br.com.quarenex.app

import android.app.Application
import android.content.Intent
import androidx.emoji.bundled.BundledEmojiCompatConfig
import androidx.emoji.text.EmojiCompat
import br.com.quarenex.app.di.AppInjector
import br.com.quarenex.app.ui.UtilityActivity
import br.com.quarenex.app_components.webview.WebActivity
import br.com.quarenex.auth.Auth
import br.com.quarenex.base_api.Host
import br.com.quarenex.base_api.ui.ChangeHostActivity
import br.com.quarenex.br.health_data.GoogleFitManager
import br.com.quarenex.diary.DayActivity
import br.com.quarenex.eating.ui.day.DayMealsActivity
import br.com.quarenex.eating.ui.detail.MealDetailsActivity
import br.com.quarenex.events.Events
import br.com.quarenex.meditation.ui.MeditationDetailsActivity
import br.com.quarenex.meditation.ui.MeditationStreamingActivity
import br.com.quarenex.meditation.ui.MeditationsDiscoveryActivity
import br.com.quarenex.popup.PopupActivity
import br.com.quarenex.router.Router
import br.com.quarenex.setting.ui.SettingActivity
import br.com.quarenex.workout.ui.StreamingActivity
import br.com.quarenex.workout.ui.TrainingDetailsActivity
import br.com.quarenex.workout.ui.TrainingDiscoveryActivity
import br.com.quarenex.workout.ui.WorkoutDetailActivity

/**
 * This class handles initialisation of components used throughout the app.
 */
class QuarenexApplication : Application() {

    /**
     * Fills the Router table. Router.init runs here before every mount call. The app's schema
     * string comes from resources, so the table itself has no hard-coded scheme.
     */
    private fun initRouter() {
        val schema = resources.getString(R.string.schema)
        // Router's own beforeEachRoute and afterEachRoute hooks are passed in with the
        // application, which serves as the context.
        Router.init(schema, Router.beforeEachRoute, Router.afterEachRoute, this)
        // These routes reuse handlers that Router already provides, so the only thing added here
        // is the pattern-to-label binding.
        Router.mount("login", "Chat", Router.login)
        Router.mount("chatbot*", "Chat", Router.chatbot)
        Router.mount("main*", "Main", Router.main)
        // "default" points at the same handler as "main*", so both routes lead to the same place.
        Router.mount("default", "Main", Router.main)
        // Every custom handler has six parameters. The first and fifth are ignored here. The
        // handler never starts the Activity itself; it hands the Intent to openActivity.
        Router.mount("day*", "Main") { _, deepLink, urlQueryParameters, extraInfo, _, openActivity ->
            val equivalentIntent = Intent(this, DayActivity::class.java)
            equivalentIntent.putExtras(extraInfo)
            // This putExtra runs after putExtras. If extraInfo already carries a
            // "QUERY_PARAMETERS" key, the URL query map replaces it.
            equivalentIntent.putExtra("QUERY_PARAMETERS", urlQueryParameters)
            openActivity(equivalentIntent)
        }
        Router.mount("diary", "Main", Router.diary)
        Router.mount("diary/more", "Main", Router.diaryMore)
        Router.mount("journey", "Main", Router.journey)
        Router.mount("profile", "Main", Router.profile)
        Router.mount("webview*", "Main") { _, deepLink, urlQueryParameters, extraInfo, _, openActivity ->
            val url = deepLink.replace("webview?url=", "")
            val equivalentIntent = Intent(this, WebActivity::class.java)
            equivalentIntent.putExtras(extraInfo)
            equivalentIntent.putExtra("QUERY_PARAMETERS", urlQueryParameters)
            // WebActivity receives the address as its own extra "webViewUrl". The same value is
            // not copied into the query map.
            equivalentIntent.putExtra("webViewUrl", url)

            openActivity(equivalentIntent)
        }
        Router.mount("browser*", "Main", Router.browser)
        Router.mount("logout", "Main", Router.logout)
        // The meals, trainings, workouts, meditations and debug routes below all follow the same
        // pattern as "day*". They differ only in the target Activity.
        Router.mount("meals.day*", "Main") { _, deepLink, urlQueryParameters, extraInfo, _, openActivity ->
            val equivalentIntent = Intent(this, DayMealsActivity::class.java)
            equivalentIntent.putExtras(extraInfo)
            equivalentIntent.putExtra("QUERY_PARAMETERS", urlQueryParameters)

            openActivity(equivalentIntent)
        }
        Router.mount("meals.details*", "Main") { _, deepLink, urlQueryParameters, extraInfo, _, openActivity ->
            val equivalentIntent = Intent(this, MealDetailsActivity::class.java)
            equivalentIntent.putExtras(extraInfo)
            equivalentIntent.putExtra("QUERY_PARAMETERS", urlQueryParameters)

            openActivity(equivalentIntent)
        }
        Router.mount("trainings.discover*", "Main") { _, deepLink, urlQueryParameters, extraInfo, _, openActivity ->
            val equivalentIntent = Intent(this, TrainingDiscoveryActivity::class.java)
            equivalentIntent.putExtras(extraInfo)
            equivalentIntent.putExtra("QUERY_PARAMETERS", urlQueryParameters)

            openActivity(equivalentIntent)
        }
        Router.mount("trainings.detail*", "Main") { _, deepLink, urlQueryParameters, extraInfo, _, openActivity ->
            val equivalentIntent = Intent(this, TrainingDetailsActivity::class.java)
            equivalentIntent.putExtras(extraInfo)
            equivalentIntent.putExtra("QUERY_PARAMETERS", urlQueryParameters)

            openActivity(equivalentIntent)
        }
        Router.mount("workouts.detail*", "Main") { _, deepLink, urlQueryParameters, extraInfo, _, openActivity ->
            val equivalentIntent = Intent(this, WorkoutDetailActivity::class.java)
            equivalentIntent.putExtras(extraInfo)
            equivalentIntent.putExtra("QUERY_PARAMETERS", urlQueryParameters)

            openActivity(equivalentIntent)
        }
        Router.mount("workouts.play*", "Main") { _, deepLink, urlQueryParameters, extraInfo, _, openActivity ->
            val equivalentIntent = Intent(this, StreamingActivity::class.java)
            equivalentIntent.putExtras(extraInfo)
            equivalentIntent.putExtra("QUERY_PARAMETERS", urlQueryParameters)

            openActivity(equivalentIntent)
        }
        Router.mount("meditations.discover*", "Main") { _, deepLink, urlQueryParameters, extraInfo, _, openActivity ->
            val equivalentIntent = Intent(this, MeditationsDiscoveryActivity::class.java)
            equivalentIntent.putExtras(extraInfo)
            equivalentIntent.putExtra("QUERY_PARAMETERS", urlQueryParameters)

            openActivity(equivalentIntent)
        }
        Router.mount("meditations.detail*", "Main") { _, deepLink, urlQueryParameters, extraInfo, _, openActivity ->
            val equivalentIntent = Intent(this, MeditationDetailsActivity::class.java)
            equivalentIntent.putExtras(extraInfo)
            equivalentIntent.putExtra("QUERY_PARAMETERS", urlQueryParameters)

            openActivity(equivalentIntent)
        }
        Router.mount("meditations.play*", "Main") { _, deepLink, urlQueryParameters, extraInfo, _, openActivity ->
            val equivalentIntent = Intent(this, MeditationStreamingActivity::class.java)
            equivalentIntent.putExtras(extraInfo)
            equivalentIntent.putExtra("QUERY_PARAMETERS", urlQueryParameters)

            openActivity(equivalentIntent)
        }
        Router.mount("debug.change.host*", "Main") { _, deepLink, urlQueryParameters, extraInfo, _, openActivity ->
            val equivalentIntent = Intent(this, ChangeHostActivity::class.java)
            equivalentIntent.putExtras(extraInfo)
            equivalentIntent.putExtra("QUERY_PARAMETERS", urlQueryParameters)

            openActivity(equivalentIntent)
        }
        // Popups get their own "Popups" label and PopupActivity. Otherwise the extras and query
        // map are handled the same way.
        Router.mount("popups*", "Popups") { _, deepLink, urlQueryParameters, extraInfo, _, openActivity ->

            val equivalentIntent = Intent(this, PopupActivity::class.java)
            equivalentIntent.putExtras(extraInfo)
            equivalentIntent.putExtra("QUERY_PARAMETERS", urlQueryParameters)

            openActivity(equivalentIntent)
        }
        // UtilityActivity serves several routes. The key written into the query map before it is
        // attached tells it which job to do: here "uploadImage" set to "true".
        Router.mount("uploadImage*", "Upload") { _, deepLink, urlQueryParameters, extraInfo, _, openActivity ->
            val equivalentIntent = Intent(this, UtilityActivity::class.java)
            equivalentIntent.putExtras(extraInfo)
            urlQueryParameters.put("uploadImage", "true")
            // The target address is cut out of the deep link and stored as "url", so
            // "uploadImage?url=file" puts "file" under "url".
            urlQueryParameters.put("url", deepLink.replace("uploadImage?url=", ""))
            equivalentIntent.putExtra("QUERY_PARAMETERS", urlQueryParameters)

            openActivity(equivalentIntent)
        }
        Router.mount("shareImage*", "Upload") { _, deepLink, urlQueryParameters, extraInfo, _, openActivity ->
            val equivalentIntent = Intent(this, UtilityActivity::class.java)
            equivalentIntent.putExtras(extraInfo)
            urlQueryParameters.put("shareImage", "true")
            // The incoming link uses "imageUrl=", but the value is still stored under "url".
            // UtilityActivity therefore reads one key for both upload and share.
            urlQueryParameters.put("url", deepLink.replace("shareImage?imageUrl=", ""))
            equivalentIntent.putExtra("QUERY_PARAMETERS", urlQueryParameters)

            openActivity(equivalentIntent)
        }
        Router.mount("call*", "Upload", Router.call)
        // "settings", "profile.edit" and "notifications" all open SettingActivity. Only the flag
        // key differs: "setting", "editProfile" or "notifications", each set to "true". These
        // three patterns have no trailing asterisk.
        Router.mount("settings", "Settings") { _, deepLink, urlQueryParameters, extraInfo, _, openActivity ->
            val equivalentIntent = Intent(this, SettingActivity::class.java)
            equivalentIntent.putExtras(extraInfo)
            urlQueryParameters.put("setting", "true")
            equivalentIntent.putExtra("QUERY_PARAMETERS", urlQueryParameters)

            openActivity(equivalentIntent)
        }
        Router.mount("profile.edit", "EditProfile") { _, deepLink, urlQueryParameters, extraInfo, _, openActivity ->
            val equivalentIntent = Intent(this, SettingActivity::class.java)
            equivalentIntent.putExtras(extraInfo)
            urlQueryParameters.put("editProfile", "true")
            equivalentIntent.putExtra("QUERY_PARAMETERS", urlQueryParameters)

            openActivity(equivalentIntent)
        }
        // This route carries the same "EditProfile" label as "profile.edit", but its flag is
        // "notifications".
        Router.mount("notifications", "EditProfile") { _, deepLink, urlQueryParameters, extraInfo, _, openActivity ->
            val equivalentIntent = Intent(this, SettingActivity::class.java)
            equivalentIntent.putExtras(extraInfo)
            urlQueryParameters.put("notifications", "true")
            equivalentIntent.putExtra("QUERY_PARAMETERS", urlQueryParameters)

            openActivity(equivalentIntent)
        }

        Router.mount("events", "Events", Router.events)

        Router.mount("tags", "Tags", Router.tags)

        // The three dialog routes all target UtilityActivity under the "Dialog" label. The kind is
        // marked by "dialogPrompt", "dialogAlert" or "dialogConfirm" set to "true" in the query
        // map.
        Router.mount("prompt*", "Dialog") { _, deepLink, urlQueryParameters, extraInfo, _, openActivity ->
            val equivalentIntent = Intent(this, UtilityActivity::class.java)
            equivalentIntent.putExtras(extraInfo)
            equivalentIntent.putExtra("QUERY_PARAMETERS", urlQueryParameters)
            urlQueryParameters.put("dialogPrompt", "true")

            openActivity(equivalentIntent)
        }

        Router.mount("alert*", "Dialog") { _, deepLink, urlQueryParameters, extraInfo, _, openActivity ->
            val equivalentIntent = Intent(this, UtilityActivity::class.java)
            equivalentIntent.putExtras(extraInfo)
            equivalentIntent.putExtra("QUERY_PARAMETERS", urlQueryParameters)
            urlQueryParameters.put("dialogAlert", "true")

            openActivity(equivalentIntent)
        }

        Router.mount("confirm*", "Dialog") { _, deepLink, urlQueryParameters, extraInfo, _, openActivity ->
            val equivalentIntent = Intent(this, UtilityActivity::class.java)
            equivalentIntent.putExtras(extraInfo)
            equivalentIntent.putExtra("QUERY_PARAMETERS", urlQueryParameters)
            urlQueryParameters.put("dialogConfirm", "true")

            openActivity(equivalentIntent)
        }

        // The share-message route adds only its flag, with no value taken from the link. Whatever
        // content it needs must come from the extras or the query map.
        Router.mount("shareMessage*", "Upload") { _, deepLink, urlQueryParameters, extraInfo, _, openActivity ->
            val equivalentIntent = Intent(this, UtilityActivity::class.java)
            equivalentIntent.putExtras(extraInfo)
            urlQueryParameters.put("shareMessage", "true")
            equivalentIntent.putExtra("QUERY_PARAMETERS", urlQueryParameters)

            openActivity(equivalentIntent)
        }

        // The remaining routes use handlers built into Router, each under its own label.
        Router.mount("appointments*", "Appointments", Router.appointments)
        Router.mount("gatherings*", "Gatherings", Router.gatherings)
        Router.mount("message*", "Messages", Router.message)
        Router.mount("permission.health.steps*", "GoogleFitManager", Router.stepsPermission)
        Router.mount("event.update", "Update Screens", Router.eventUpdate)
        Router.mount("group", "Messages", Router.group)
    }


    /**
     * Gives AppInjector the application instance. onCreate calls this first.
     */
    private fun initialiseDagger() {
        AppInjector.initialise(this)
    }


    /**
     * super.onCreate runs first, then each initialiser in the order written below. The route table
     * is complete before Auth, Host and Events are initialised.
     */
    override fun onCreate() {
        super.onCreate()

        initialiseDagger()
        GoogleFitManager.init(this)
        initRouter()
        Auth.init(this)

        Host.init(this)
        // Events is set up with the application plus an app id and a token string.
        Events.init(this, "YOUR_EVENTS_APP_ID", "YOUR_EVENTS_APP_TOKEN")
        // The bundled config packages the emoji font inside the app, so EmojiCompat does not need
        // to download it.
        EmojiCompat.init(BundledEmojiCompatConfig(this))
    }

}
