package br.com.quarenex.app

import android.app.Activity
import android.app.Dialog
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import androidx.core.content.FileProvider
import br.com.quarenex.app.ui.SplashActivity
import br.com.quarenex.auth.Auth
import br.com.quarenex.base_api.Host
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.firebase.dynamiclinks.internal.DynamicLinkData
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import kotlin.concurrent.thread

/**
 * The device's part under Robolectric: it installs the app's content providers, points the app at
 * the stand-in server through the app's own host setting and OneSignal at the server's OneSignal
 * part (and, given -Dstart.token, stores that token as a user who signed up before would have it), launches activities the way the OS does (the launcher, then every activity the
 * app starts), finishes them when the app finishes them, and runs the main looper while the app's
 * background work (network, workers) goes on in real time.
 */
class AppHost(val server: StandInServer = StandInServer.start()) {

    private val stack = ArrayList<ActivityController<out Activity>>()
    /** For an activity started for a result: the activity that started it and the request code. */
    private val callers = HashMap<Activity, Pair<Activity, Int>>()
    /** Intents the app handed to other apps (share sheet, browser, camera, gallery), in order. */
    val external = ArrayList<Intent>()

    init {
        // A new process: FileProvider's static path cache holds no roots of an earlier run's data dirs
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as HashMap<*, *>).clear() }
        // What the OS does when the app's process starts: the manifest's content providers
        // (WorkManager's initialisation, Picasso's context, the FileProvider)
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS or PackageManager.GET_META_DATA).providers?.forEach {
            Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
        }
        // A new process for each host, named after the package as the OS names the default one (WorkManager
        // runs work only there); androidx.startup initialises WorkManager once per JVM, so this host gets its own
        app.applicationInfo.processName = app.packageName
        Configuration.Builder().build().let { WorkManagerImpl.setDelegate(WorkManagerImpl(app, it, WorkManagerTaskExecutor(it.taskExecutor))) }
        // The system property every Android process has, read by the app's HTTP clients
        if (System.getProperty("http.agent").isNullOrEmpty()) System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)")
        Host.url = server.url()
        ShadowOneSignalRestClient.base = server.url() + "onesignal/"
        // Google Play services is installed on the device: OneSignal asks its push service (FCM) for the token
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.gms"; applicationInfo = ApplicationInfo().apply { packageName = "com.google.android.gms" } })
        // and no browser that serves custom tabs (OneSignal's hidden tab binds to none)
        shadowOf(app).declareActionUnbindable("android.support.customtabs.action.CustomTabsService")
        Auth.clear()   // a new process: no session left in memory by an earlier test
        System.getProperty("start.token")?.takeIf { it.isNotBlank() }?.let { Auth.auth = it }
    }

    val app get() = RuntimeEnvironment.getApplication() as QuarenexApplication

    val top: Activity? get() = stack.lastOrNull()?.get()

    /** Starts the launcher activity, with a deep link as its data when given. */
    fun launch(deepLink: String? = null): Activity? {
        val intent = Intent(app, SplashActivity::class.java).setAction(Intent.ACTION_MAIN)
        deepLink?.let { intent.action = Intent.ACTION_VIEW; intent.data = Uri.parse(it) }
        // A web link reaches the app as a dynamic link that Play services resolved: its data rides along as this extra
        if (deepLink?.startsWith("http") == true) SafeParcelableSerializer.serializeToIntentExtra(
            DynamicLinkData(null, deepLink, 0, 0L, null, null), intent, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA")
        start(intent)
        return settle()
    }

    fun start(intent: Intent, requestCode: Int = -1) {
        val component = intent.component ?: run { external.add(intent); return }
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
            stack.reversed().forEach { it.get().finish(); it.pause().stop().destroy() }
            stack.clear()
        }
        val cls = Class.forName(component.className).asSubclass(Activity::class.java)
        val top = stack.lastOrNull()
        // singleTask (or singleTop on top): the running activity gets the intent, those above it finish
        val mode = app.packageManager.getActivityInfo(component, 0).launchMode
        val running = stack.lastOrNull { it.get().javaClass == cls }
        if (running != null && (mode == ActivityInfo.LAUNCH_SINGLE_TASK || running == top && (mode == ActivityInfo.LAUNCH_SINGLE_TOP || intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0))) {
            while (stack.last() != running) stack.removeAt(stack.size - 1).let { it.get().finish(); it.pause().stop().destroy() }
            if (running == top) running.pause().newIntent(intent).resume() else running.newIntent(intent).start().resume()
            return
        }
        val controller = Robolectric.buildActivity(cls, intent)
        if (requestCode >= 0 && top != null) callers[controller.get()] = top.get() to requestCode
        stack.add(controller)
        roots()
        controller.setup()
        top?.pause()?.stop()
    }

    /** Only the bottom activity of the task is its root (Robolectric takes every activity for one). */
    private fun roots() = stack.forEachIndexed { i, c -> shadowOf(c.get()).setIsTaskRoot(i == 0) }

    /** Runs the main looper, starting and finishing activities, until nothing changes for a while. */
    fun settle(maxMillis: Long = 20000, quietMillis: Long = 1500): Activity? {
        val end = System.currentTimeMillis() + maxMillis
        var last = ""
        var quietSince = System.currentTimeMillis()
        while (System.currentTimeMillis() < end) {
            step()
            val now = describe()
            if (now != last) {
                last = now
                quietSince = System.currentTimeMillis()
            } else if (System.currentTimeMillis() - quietSince > quietMillis) break
        }
        return top
    }

    /** Lets the app's time pass: the main looper by [millis], plus a little real time. */
    fun step(millis: Long = 100) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        Thread.sleep(20)
        // An intent for another app (camera, gallery, share) is kept in external for the tests
        // Robolectric hands the started intents back newest first: they start in the order the app started them
        val caller = top
        val forResult = generateSequence { caller?.let { shadowOf(it).nextStartedActivityForResult } }.toList().asReversed()
        generateSequence { shadowOf(app).nextStartedActivity }.toList().asReversed()
            .forEachIndexed { i, intent -> start(intent, forResult.getOrNull(i)?.requestCode ?: -1) }
        val finished = stack.filter { it.get().isFinishing }
        // As on a device, only the top finishing resumes the one below (an activity finishing beneath leaves the top alone)
        val topFinished = stack.lastOrNull() in finished
        finished.forEach { it.pause().stop().destroy() }
        stack.removeAll(finished)
        roots()
        // As the OS does, an activity started for a result hands it to the one that started it
        finished.forEach { f -> callers.remove(f.get())?.let { (caller, code) -> shadowOf(caller).callOnActivityResult(code, shadowOf(f.get()).resultCode, shadowOf(f.get()).resultIntent) } }
        if (topFinished) stack.lastOrNull()?.let { if (!it.get().isFinishing) it.start().resume() }
    }

    /** The user leaves the app (home) and comes back to it: the top activity stops, then restarts. */
    fun leaveAndReturn(): Activity? {
        step()
        stack.last().pause().stop().restart().resume()
        return settle()
    }

    /**
     * Lets an hour pass for the background works waiting to retry and runs them, as the OS's job
     * scheduler would (WorkManager counts its backoff on the wall clock, not on the looper's).
     */
    fun passWorkBackoff() = WorkManagerImpl.getInstance(app).let { wm ->
        repeat(300) { if (wm.processor.hasWork()) step() }
        thread {
            val works = wm.workDatabase.workSpecDao()
            works.getAllUnfinishedWork().map { works.getWorkSpec(it) }.filter { it.isBackedOff }.forEach {
                works.setPeriodStartTime(it.id, it.periodStartTime - 3_600_000)
                wm.startWork(it.id)
            }
        }.join()
    }

    fun close() {
        ShadowOneSignalRestClient.base = null
        server.close()
    }

    fun describe(): String {
        val activity = top ?: return "(no activity)"
        val root = activity.window.decorView
        val out = StringBuilder("== ${activity.javaClass.name} (${root.width}x${root.height}px) over ${stack.dropLast(1).map { it.get().javaClass.simpleName }}\n")
        dump(root, 0, out)
        dialog()?.let { out.append("== dialog\n"); dump(it.window!!.decorView, 1, out) }
        return out.toString()
    }

    /** The dialog on top of the screen, if one shows. */
    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    private fun dump(v: View, depth: Int, out: StringBuilder) {
        if (v.visibility != View.VISIBLE) return
        val id = if (v.id != View.NO_ID) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null
        val text = (v as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        if (id != null || text.isNotEmpty()) {
            out.append("  ".repeat(depth)).append(v.javaClass.simpleName).append(id?.let { " #$it" } ?: "")
                .append(text).append(" @(${v.left},${v.top} ${v.width}x${v.height})\n")
        }
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1, out)
    }

    fun screenshot(file: File) {
        val view = top!!.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        dialog()?.window?.decorView?.let { d ->
            val at = IntArray(2).also { d.getLocationOnScreen(it) }
            Canvas(bitmap).apply { drawARGB(0x99, 0, 0, 0); translate(at[0].toFloat(), at[1].toFloat()); d.draw(this) }
        }
        file.absoluteFile.parentFile.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
