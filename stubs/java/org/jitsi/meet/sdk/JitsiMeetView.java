// A stand-in for the Jitsi Meet SDK (video-call service, served by no registry): a view that
// "joins" a conference by recording its room and reports the conference events to its listener,
// posted on the main thread as the SDK does. No audio or video is carried.
package org.jitsi.meet.sdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class JitsiMeetView extends FrameLayout {
    /** The view whose conference is going on; the activity delegate's back press ends it. */
    static JitsiMeetView current;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView roomText;
    private JitsiMeetViewListener listener;
    private String room;
    private boolean joined;

    public JitsiMeetView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        roomText = new TextView(context);
        roomText.setTextColor(Color.WHITE);
        roomText.setGravity(Gravity.CENTER);
        addView(roomText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public JitsiMeetViewListener getListener() {
        return listener;
    }

    public void setListener(JitsiMeetViewListener listener) {
        this.listener = listener;
    }

    /** The room of the last join, or null before any. */
    public String getRoom() {
        return room;
    }

    public void join(JitsiMeetConferenceOptions options) {
        room = options.getRoom();
        joined = true;
        current = this;
        roomText.setText(room);
        final Map<String, Object> data = eventData(options);
        handler.post(() -> {
            if (listener != null) listener.onConferenceWillJoin(data);
            if (listener != null) listener.onConferenceJoined(data);
        });
    }

    public void leave() {
        if (!joined) return;
        joined = false;
        if (current == this) current = null;
        final Map<String, Object> data = eventData(null);
        handler.post(() -> {
            if (listener != null) listener.onConferenceTerminated(data);
        });
    }

    public void dispose() {
        joined = false;
        if (current == this) current = null;
        removeAllViews();
    }

    /** {"url": the conference address}: the room when it is a URL, else server + room. */
    private Map<String, Object> eventData(JitsiMeetConferenceOptions options) {
        String url = room;
        if (room != null && !room.contains("://")) {
            URL server = options != null ? options.getServerURL() : null;
            JitsiMeetConferenceOptions defaults = JitsiMeet.getDefaultConferenceOptions();
            if (server == null && defaults != null) server = defaults.getServerURL();
            String base = server != null ? server.toString() : "https://meet.jit.si/";
            url = base.endsWith("/") ? base + room : base + "/" + room;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("url", url);
        return data;
    }
}
