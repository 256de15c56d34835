// A stand-in for the Jitsi Meet SDK (video-call service, served by no registry): the conference
// events a JitsiMeetView reports.
package org.jitsi.meet.sdk;

import java.util.Map;

public interface JitsiMeetViewListener {
    void onConferenceJoined(Map<String, Object> data);

    void onConferenceTerminated(Map<String, Object> data);

    void onConferenceWillJoin(Map<String, Object> data);
}
