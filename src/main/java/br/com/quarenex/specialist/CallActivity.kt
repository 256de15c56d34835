/*
 * Runs a full-screen Jitsi Meet video call whose room comes from an intent extra, either as a room
 * name joined on the public Jitsi Meet server or as a whole room URL. onCreate checks that camera
 * and microphone are granted and asks for both if either is missing. Only then is startByIntent
 * called, which builds a fresh JitsiMeetView, sets the SDK's default conference options and joins.
 * Lifecycle events, back presses, activity results and permission requests are forwarded to
 * JitsiMeetActivityDelegate. The call ends when the conference terminates or the activity is
 * destroyed, and a new intent tears down the current view before starting again.
 */
package br.com.quarenex.specialist

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.MenuItem
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import br.com.quarenex.app_components.extensions.enterToFullScreenMode
import br.com.quarenex.app_components.extensions.safeColor
import com.facebook.react.modules.core.PermissionListener
import java.net.URL
import kotlinx.android.synthetic.main.activity_call.*
import org.jitsi.meet.sdk.JitsiMeet
import org.jitsi.meet.sdk.JitsiMeetActivityDelegate
import org.jitsi.meet.sdk.JitsiMeetActivityInterface
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions
import org.jitsi.meet.sdk.JitsiMeetView
import org.jitsi.meet.sdk.JitsiMeetViewListener
import timber.log.Timber

class CallActivity : FragmentActivity(), JitsiMeetActivityInterface, JitsiMeetViewListener {

    companion object {
        const val CALL_ID = "call_id"
        const val CALL_URL = "call_url"
        /**
         * Matched in onRequestPermissionsResult, and results for any other request code are
         * ignored there.
         */
        const val MY_PERMISSIONS_REQUEST = 737
        const val TAG_CALL = "call_tag"

        /**
         * Both starters add FLAG_ACTIVITY_NEW_TASK, so they can be called from a Context that is
         * not an activity.
         */
        fun initById(context: Context, id: String) {
            val intent = Intent(context, CallActivity::class.java)
            intent.putExtra(CALL_ID, id)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        fun initByUrl(context: Context, url: String) {
            val intent = Intent(context, CallActivity::class.java)
            intent.putExtra(CALL_URL, url)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * A new view is created on each startByIntent call. It stays uninitialized if permission is
     * refused, which is why finisCall checks isInitialized.
     */
    lateinit var meetView: JitsiMeetView

    /**
     * Leaves and disposes the current view before detaching its listener. It then tells the
     * delegate the host is destroyed, even when no view was ever made.
     */
    private fun finisCall() {
        if (::meetView.isInitialized) {
            meetView.leave()
            meetView.dispose()
            meetView.setListener(null)
        }

        JitsiMeetActivityDelegate.onHostDestroy(this);
    }

    private val cameraOrMicHasNotPermission: Boolean
        get() = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.CAMERA
        ) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.RECORD_AUDIO
        ) != PackageManager.PERMISSION_GRANTED

    /**
     * The join options set only the room, so the server and feature flags come from the defaults
     * that setOptions stores just before the join.
     */
    private fun initCallById(id: String) {
        setOptions(URL("https://meet.jit.si/"))

        val options = JitsiMeetConferenceOptions.Builder()
            .setRoom(id)
            .build()

        meetView.join(options)
    }


    private fun initCallByUrl(url: String) {
        // No server URL is set here, so the room is given as the whole URL.
        setOptions()

        val options = JitsiMeetConferenceOptions.Builder()
            .setRoom(url)
            .build()

        meetView.join(options)
    }

    private fun setOptions(serverUrl: URL? = null) {
        val builder = JitsiMeetConferenceOptions.Builder()
        if (serverUrl != null) builder.setServerURL(serverUrl)
        builder.setSubject("")
        builder.setFeatureFlag("chat.enabled", false) // Chat removido
        builder.setFeatureFlag("invite.enabled", false) // Convidar removido
        builder.setFeatureFlag("pip.enabled", false) // Picture-in-Picture removido
        builder.setFeatureFlag("close-captions.enabled", false) // Legenda removida
        builder.setFeatureFlag("call-integration.enabled", false) // Chamadas nativas
        builder.setFeatureFlag("calendar.enabled", false)

        builder.setWelcomePageEnabled(false)

        // Stored as the SDK-wide default, so these options also apply to any later join until they
        // are replaced.
        JitsiMeet.setDefaultConferenceOptions(builder.build())
    }


    private fun startByIntent(intent: Intent?) {
        meetView = JitsiMeetView(this)
        meetView.listener = this

        findViewById<FrameLayout>(R.id.playerContainer).addView(meetView)

        enterToFullScreenMode()

        // An ID extra wins over a URL extra. If the key is present but its value is null, a fixed
        // room name is used instead.
        if (intent != null && intent.extras?.containsKey(CALL_ID) == true) {
            val id = intent.getStringExtra(CALL_ID)
            Timber.tag(TAG_CALL).d("init by id: $id")

            id?.let {
                initCallById(id)
            } ?: run {
                initCallById("techfit")
            }

            return
        }

        if (intent != null && intent.extras?.containsKey(CALL_URL) == true) {
            val url = intent.getStringExtra(CALL_URL)
            Timber.tag(TAG_CALL).d("init by url: $url")

            url?.let {
                initCallByUrl(url)
            } ?: run {
                initCallByUrl("https://meet.jit.si/techfit")
            }

            return
        }

        // With neither extra there is nothing to join, so the activity closes.
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        JitsiMeetActivityDelegate.onActivityResult(this, requestCode, resultCode, data)
    }

    /**
     * The SDK decides what back does, and the activity closes through onConferenceTerminated once
     * the conference ends.
     */
    override fun onBackPressed() {
        JitsiMeetActivityDelegate.onBackPressed()
    }

    override fun onConferenceJoined(data: MutableMap<String, Any>?) {
    }

    /**
     * Finishing here leads to onDestroy, which releases the view through finisCall.
     */
    override fun onConferenceTerminated(data: MutableMap<String, Any>?) {
        finish()
    }

    override fun onConferenceWillJoin(data: MutableMap<String, Any>?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_call)

        buttonCloseCall?.setColorFilter(
            this.safeColor(R.color.white),
            PorterDuff.Mode.SRC_IN
        )

        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.totalBlack)

        // If either permission is missing, both are requested, and the call then starts only from
        // onRequestPermissionsResult.
        if (cameraOrMicHasNotPermission) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO
                ),
                MY_PERMISSIONS_REQUEST
            )
        } else {
            startByIntent(intent)
        }

        // The close button behaves like back: it goes through the SDK instead of finishing the
        // activity directly.
        buttonCloseCall.setOnClickListener {
            JitsiMeetActivityDelegate.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        finisCall()
    }

    /**
     * The old call is torn down before the delegate sees the new intent, and a new view then
     * replaces the old one.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        finisCall()
        JitsiMeetActivityDelegate.onNewIntent(intent)
        startByIntent(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            MY_PERMISSIONS_REQUEST -> {
                // Indexes 0 and 1 follow the request order, camera then microphone. Both must be
                // granted, otherwise a message is shown and the activity closes.
                if (grantResults.size > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    startByIntent(intent)
                } else {
                    Toast.makeText(this, R.string.camera_permission_message, Toast.LENGTH_LONG).show()
                    finish()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        JitsiMeetActivityDelegate.onHostResume(this)
    }

    /**
     * The delegate is paused on onStop rather than onPause, so the call keeps running while the
     * activity is paused but still visible.
     */
    override fun onStop() {
        super.onStop()
        JitsiMeetActivityDelegate.onHostPause(this);
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Full-screen mode is applied again on every focus change, not only when the call starts.
        enterToFullScreenMode()
    }

    /**
     * Permission requests made by the SDK go through the delegate, which reports the outcome to
     * the given listener.
     */
    override fun requestPermissions(
        permissions: Array<out String>?,
        requestCode: Int,
        listener: PermissionListener?
    ) {
        JitsiMeetActivityDelegate.requestPermissions(this, permissions, requestCode, listener)
    }
}
