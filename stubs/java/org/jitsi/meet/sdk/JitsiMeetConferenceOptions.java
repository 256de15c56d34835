// A stand-in for the Jitsi Meet SDK (video-call service, served by no registry): the options of a
// conference, built with the Builder. Only the server and the room matter here: subject, feature
// flags and the welcome page shape the SDK's own call screen, which the stand-in has none of.
package org.jitsi.meet.sdk;

import java.net.URL;

public class JitsiMeetConferenceOptions {
    private final URL serverURL;
    private final String room;

    private JitsiMeetConferenceOptions(Builder builder) {
        serverURL = builder.serverURL;
        room = builder.room;
    }

    public URL getServerURL() {
        return serverURL;
    }

    public String getRoom() {
        return room;
    }

    public static class Builder {
        private URL serverURL;
        private String room;

        public Builder setServerURL(URL serverURL) {
            this.serverURL = serverURL;
            return this;
        }

        public Builder setRoom(String room) {
            this.room = room;
            return this;
        }

        public Builder setSubject(String subject) {
            return this;
        }

        public Builder setFeatureFlag(String flag, boolean value) {
            return this;
        }

        public Builder setWelcomePageEnabled(boolean enabled) {
            return this;
        }

        public JitsiMeetConferenceOptions build() {
            return new JitsiMeetConferenceOptions(this);
        }
    }
}
