// A small stand-in for the attribution server that Redirapp reports to, in memory (on a
// MockWebServer): POST /apps/<appId>/log_install answers a new customer token and a url whose query
// names the app and the device; POST /apps/<appId>/log_purchase records the purchase for tests.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class RedirappServer extends Dispatcher {
  /** The bodies of the purchases logged so far (customer_token, amount, currency, sku). */
  public final List<JsonObject> purchases = new CopyOnWriteArrayList<>();
  private final AtomicInteger installs = new AtomicInteger();
  private final MockWebServer server = new MockWebServer();

  public RedirappServer() throws IOException {
    server.setDispatcher(this);
    server.start();
  }

  /** The address to store as Redirapp's "apiUrl" setting (no trailing slash). */
  public String url() {
    return "http://" + server.getHostName() + ":" + server.getPort();
  }

  public void close() throws IOException {
    server.shutdown();
  }

  @Override
  public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
    String[] path = request.getPath().split("/"); // "", "apps", appId, action
    if (!"POST".equals(request.getMethod()) || path.length != 4 || !"apps".equals(path[1])) {
      return new MockResponse().setResponseCode(404);
    }
    JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
    if ("log_purchase".equals(path[3])) {
      purchases.add(body);
      return new MockResponse().setBody("{}");
    }
    if (!"log_install".equals(path[3])) return new MockResponse().setResponseCode(404);
    JsonElement device = body.get("device_token");
    JsonObject reply = new JsonObject();
    reply.addProperty("customer_token", "ct-" + installs.incrementAndGet());
    try {
      reply.addProperty("url", "https://install.example/open?app=" + URLEncoder.encode(path[2], "UTF-8")
          + "&device=" + URLEncoder.encode(device == null ? "" : device.getAsString(), "UTF-8"));
    } catch (IOException e) {
      throw new AssertionError(e);
    }
    return new MockResponse().setBody(reply.toString());
  }
}
