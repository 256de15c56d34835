// A stand-in for the Jitsi Meet SDK (video-call service, served by no registry): the activity side
// of the SDK's permission requests.
package org.jitsi.meet.sdk;

import com.facebook.react.modules.core.PermissionListener;

public interface JitsiMeetActivityInterface {
    void requestPermissions(String[] permissions, int requestCode, PermissionListener listener);
}
