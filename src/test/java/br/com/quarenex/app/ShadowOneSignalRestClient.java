package br.com.quarenex.app;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's network for OneSignal: its REST client calls https://api.onesignal.com/, which this
 * host can't reach, so its calls go to the stand-in server's OneSignal part, whose address the
 * running AppHost sets. Until a host runs, a call waits a while for the network, as on a device
 * whose network is not up yet, then fails.
 */
@Implements(className = "com.onesignal.OneSignalRestClient", isInAndroidSdk = false)
public class ShadowOneSignalRestClient {
    static volatile String base;

    @Implementation
    protected static HttpURLConnection newHttpURLConnection(String url) throws IOException {
        for (int i = 0; base == null && i < 300; i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        String at = base;
        if (at == null) throw new UnknownHostException("api.onesignal.com");
        return (HttpURLConnection) new URL(at + url).openConnection();
    }
}
