// A stand-in for the Jitsi Meet SDK (video-call service, served by no registry): the options of a
// conference, built with the Builder.
package org.jitsi.meet.sdk;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class JitsiMeetConferenceOptions {
    private final URL serverURL;
    private final String room;
    private final String subject;
    private final Map<String, Boolean> featureFlags;
    private final Boolean welcomePageEnabled;

    private JitsiMeetConferenceOptions(Builder builder) {
        serverURL = builder.serverURL;
        room = builder.room;
        subject = builder.subject;
        featureFlags = new HashMap<>(builder.featureFlags);
        welcomePageEnabled = builder.welcomePageEnabled;
    }

    public URL getServerURL() {
        return serverURL;
    }

    public String getRoom() {
        return room;
    }

    public String getSubject() {
        return subject;
    }

    public Map<String, Boolean> getFeatureFlags() {
        return featureFlags;
    }

    public Boolean getWelcomePageEnabled() {
        return welcomePageEnabled;
    }

    public static class Builder {
        private URL serverURL;
        private String room;
        private String subject;
        private final Map<String, Boolean> featureFlags = new HashMap<>();
        private Boolean welcomePageEnabled;

        public Builder setServerURL(URL serverURL) {
            this.serverURL = serverURL;
            return this;
        }

        public Builder setRoom(String room) {
            this.room = room;
            return this;
        }

        public Builder setSubject(String subject) {
            this.subject = subject;
            return this;
        }

        public Builder setFeatureFlag(String flag, boolean value) {
            featureFlags.put(flag, value);
            return this;
        }

        public Builder setWelcomePageEnabled(boolean enabled) {
            welcomePageEnabled = enabled;
            return this;
        }

        public JitsiMeetConferenceOptions build() {
            return new JitsiMeetConferenceOptions(this);
        }
    }
}
