/*
 * A small working stand-in for the app's backend, which can't be had here. It is an HTTP server on
 * loopback (okhttp's MockWebServer with its own dispatcher) that serves exactly the calls the app
 * makes, keeps its state (users and tokens, chat conversations, diary and journey progress, meals
 * and foods, trainings, workouts, meditations, settings and switches, events, uploaded images,
 * steps) in memory, seeded from stubs/data.json, and computes every answer from that state and the
 * request. Under /onesignal/ it also serves OneSignal's API, which the OneSignal SDK calls (the
 * test host points it there). Start it with StandInServer.start() (tests, the start command) or its
 * main() (by hand). The state and the answers are in Backend.java.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;
import standin.Backend.Call;
import standin.Backend.Fail;

public class StandInServer {
    /** The token of the demo user seeded in stubs/data.json (Ana Souza, ana@example.com / segredo1). */
    public static final String DEMO_TOKEN = "demo-token-ana";
    private static final Logger QUIET = Logger.getLogger(MockWebServer.class.getName());
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final MockWebServer server = new MockWebServer();
    private final ScheduledExecutorService ticks = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stand-in socket");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Route> routes = new HashMap<>();
    final Backend backend;

    private static class Route {
        final boolean auth; final Function<Call, Map<String, Object>> answer;
        Route(boolean auth, Function<Call, Map<String, Object>> answer) { this.auth = auth; this.answer = answer; }
    }

    private StandInServer(Backend b) {
        this.backend = b;
        on("/chatbots.chat", false, b::chat);
        on("/journeys.day", true, b::diary);
        on("/journeys.journey", true, b::journey);
        on("/meals.day", true, b::mealsDay);
        on("/meals.details", true, b::mealDetails);
        on("/foods.remove", true, b::foodsRemove);
        on("/trainings.discover", true, c -> b.discover(c, Backend.TRAININGS));
        on("/trainings.details", true, c -> b.details(c, Backend.TRAININGS));
        on("/workouts.details", true, b::workout);
        on("/meditations.discover", true, c -> b.discover(c, Backend.MEDITATIONS));
        on("/meditations.details", true, c -> b.details(c, Backend.MEDITATIONS));
        on("/meditations.play", true, b::play);
        on("/settings.setting", true, c -> b.settings(c, "setting"));
        on("/settings.editProfile", true, c -> b.settings(c, "editProfile"));
        on("/settings.notifications", true, c -> b.settings(c, "notifications"));
        on("/settings.setNotification", true, b::setSwitch);
        on("/users.logout", true, b::logout);
        on("/users.profile", true, b::profile);
        on("/events", false, b::event);
        on("/tokens", false, b::pushToken);
    }

    private void on(String path, boolean auth, Function<Call, Map<String, Object>> answer) { routes.put(path, new Route(auth, answer)); }

    /** Starts a server seeded from stubs/data.json (or the file named by -Dstandin.data) on a free loopback port. */
    public static StandInServer start() { return start(0); }

    public static StandInServer start(int port) {
        QUIET.setLevel(Level.WARNING);
        try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get(System.getProperty("standin.data", "stubs/data.json"))), StandardCharsets.UTF_8)) {
            StandInServer s = new StandInServer(new Backend(JsonParser.parseReader(r).getAsJsonObject()));
            s.server.setDispatcher(new Dispatcher() {
                @Override public MockResponse dispatch(RecordedRequest request) { return s.dispatch(request); }
            });
            s.server.start(InetAddress.getByName("127.0.0.1"), port);
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server: " + e, e);
        }
    }

    /** The base url, "http://127.0.0.1:<port>/". */
    public String url() { return "http://127.0.0.1:" + server.getPort() + "/"; }

    /** While true, each connection is dropped once its request is read, as when the network fails (the app's error paths). */
    public volatile boolean unreachable;

    public void close() {
        ticks.shutdownNow();
        try {
            server.shutdown();
        } catch (IOException ignored) {
            // already down
        }
    }

    /** The next request the server received (body intact), or null after the timeout. */
    public RecordedRequest takeRequest(long timeoutSeconds) throws InterruptedException {
        return server.takeRequest(timeoutSeconds, TimeUnit.SECONDS);
    }

    public static void main(String[] args) throws InterruptedException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.url());
        Thread.currentThread().join();
    }

    private MockResponse dispatch(RecordedRequest r) {
        if (unreachable) return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
        String path = r.getRequestUrl().encodedPath().replaceFirst("^/+", "/");   // Host.url + "/x" gives "//x"
        if (path.startsWith("/onesignal/")) return oneSignal(r, path.substring(11));
        synchronized (backend) {
            try {
                if ("GET".equals(r.getMethod())) return get(r, path);
                Call c = new Call();
                c.url = r.getRequestUrl();
                c.path = path;
                c.token = r.getHeader("Authorization");
                byte[] raw = r.getBody().clone().readByteArray();
                String type = r.getHeader("Content-Type");
                boolean json = raw.length > 0 && (type == null || !type.startsWith("multipart/"));
                c.body = json ? JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();
                if (c.token != null && (c.user = backend.tokens.get(c.token)) == null) throw new Fail("Sua sessão terminou. Entre de novo.", 401);
                Route route = routes.get(path);
                if (route != null && route.auth) backend.need(c);
                Map<String, Object> answer = route != null ? route.answer.apply(c) : backend.posted(c, raw, type);
                if (c.user != null) answer.putIfAbsent("user", backend.profileJson(c.user));
                c.extra.forEach(answer::putIfAbsent);
                return json(200, answer);
            } catch (Fail f) {
                return json(f.code == 401 ? 401 : 200, Backend.m("success", false, "error", Backend.m("message", f.getMessage(), "code", f.code)));
            } catch (RuntimeException e) {
                return json(200, Backend.m("success", false, "error", Backend.m("message", "Pedido inválido: " + e, "code", 400)));
            }
        }
    }

    /** OneSignal's API, which the host reaches here under /onesignal/: answered in its own shape. */
    private MockResponse oneSignal(RecordedRequest r, String path) {
        synchronized (backend) {
            try {
                String raw = r.getBody().clone().readUtf8();
                return json(200, backend.oneSignal(path, raw.isEmpty() ? new JsonObject() : JsonParser.parseString(raw).getAsJsonObject()));
            } catch (Fail f) {
                return json(f.code, Backend.m("errors", Collections.singletonList(f.getMessage())));
            }
        }
    }

    private MockResponse json(int code, Object body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(GSON.toJson(body).replace("{base}", url()));
    }

    /** Images (uploaded, or solid PNGs), media, the web pages, and the group screen's websocket. */
    private MockResponse get(RecordedRequest r, String path) {
        if (path.equals("/cable")) return socket(backend.tokens.get(r.getHeader("Authorization")));
        if (path.startsWith("/images/") && path.endsWith(".png"))
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(backend.image(path.substring(8, path.length() - 4))));
        // Media: the players here are stand-ins that only open the stream, so a second of silence serves
        if (path.startsWith("/media/")) return new MockResponse().setHeader("Content-Type", "application/octet-stream").setBody(new Buffer().write(new byte[8000]));
        String html = backend.page(path.replaceFirst("^/(pages/)?", ""));
        if (html != null) return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(html.replace("{base}", url()));
        return new MockResponse().setResponseCode(404).setBody("Not found: " + path);
    }

    /**
     * ActionCable-like frames: a welcome, then one frame a second, in turn the count of the user's
     * events and a ping with the time (one at a time: the app shows only the last of frames that
     * arrive together).
     */
    private MockResponse socket(Backend.User user) {
        // The answer comes after a network's delay, as from a real server: the app listens for the
        // socket's opening on a background thread once it has asked for it
        try { Thread.sleep(300); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            ScheduledFuture<?> tick;
            int frames;

            @Override public void onOpen(WebSocket ws, Response response) {
                ws.send("{\"type\":\"welcome\"}");
                tick = ticks.scheduleAtFixedRate(() -> {
                    long n;
                    synchronized (backend) {
                        n = backend.events.stream().filter(e -> user == null || e.user == user).count();
                    }
                    if (++frames % 2 == 1) ws.send(GSON.toJson(Backend.m("type", "events", "message", n)));
                    else ws.send(GSON.toJson(Backend.m("type", "ping", "message", Instant.now().getEpochSecond())));
                }, 1, 1, TimeUnit.SECONDS);
            }

            @Override public void onClosing(WebSocket ws, int code, String reason) {
                stop();
                ws.close(1000, null);
            }

            @Override public void onFailure(WebSocket ws, Throwable t, Response response) { stop(); }

            private void stop() { if (tick != null) tick.cancel(false); }
        });
    }
}
