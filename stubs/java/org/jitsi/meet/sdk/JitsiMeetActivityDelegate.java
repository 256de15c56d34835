// A stand-in for the Jitsi Meet SDK (video-call service, served by no registry): the host
// activity's lifecycle hooks. Back ends the conference going on; a permission request is passed
// on to the activity. The other hooks have nothing to do without the SDK's runtime.
package org.jitsi.meet.sdk;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.modules.core.PermissionListener;

public class JitsiMeetActivityDelegate {

    public static void onHostResume(Activity activity) {
    }

    public static void onHostPause(Activity activity) {
    }

    public static void onHostDestroy(Activity activity) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static void onNewIntent(Intent intent) {
    }

    public static void onBackPressed() {
        if (JitsiMeetView.current != null) JitsiMeetView.current.leave();
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode,
            PermissionListener listener) {
        activity.requestPermissions(permissions, requestCode);
    }
}
