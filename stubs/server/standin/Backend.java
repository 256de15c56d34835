// Part of the stand-in backend (see StandInServer.java): its in-memory state and the answers computed from it.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.io.*;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import okhttp3.HttpUrl;

/**
 * The state of the stand-in backend (see StandInServer) and the answers computed from it: users and
 * tokens, events, meals and foods, chat conversations, steps, switches, posted values and images.
 * The catalogue (journey, foods, trainings, meditations, settings pages, chat scripts) and the
 * demo user come from stubs/data.json.
 */
class Backend {
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy"), DM = DateTimeFormatter.ofPattern("dd/MM");
    static final List<String> SIGN_UP = Arrays.asList("name", "email", "password", "gender", "birthdate", "cpf", "mobile", "goal",
            "weight", "height", "goalWeight", "water", "subscriber");
    static final List<String> EDITABLE = Arrays.asList("name", "email", "mobile", "weight", "height", "goal", "subscriber");

    /** A failed call: answered {"success":false,"error":{"message","code"}}, or HTTP 401 when code is 401. */
    static class Fail extends RuntimeException {
        final int code;
        Fail(String message, int code) { super(message); this.code = code; }
    }

    /** One request: its JSON body, url, token and user; extra holds envelope fields (tags, events, popups). */
    static class Call {
        JsonObject body; HttpUrl url; String path, token; User user;
        final Map<String, Object> extra = new LinkedHashMap<>();
    }

    static class User {
        String id, name, email, password, gender, birthdate, cpf, mobile, goal;
        double weight, height, goalWeight; int water, signIns; boolean subscriber;
        LocalDate start; final Instant created = Instant.now();
        final Map<String, Boolean> switches = new HashMap<>();
        final Map<LocalDate, Integer> steps = new HashMap<>();
        final Map<String, String> values = new HashMap<>();   // posted prompt/confirm values and uploads, by url path
        final List<String> popups = new ArrayList<>();
    }
    static class Event { User user; String name; Map<String, String> params; LocalDate date; }
    static class Meal { int id; User user; LocalDate date; String type; final List<Food> foods = new ArrayList<>(); }
    static class Food { int id; String food; double grams; }
    static class Conv { String id, bot, state; User user; LocalDate finished; final Map<String, String> answers = new HashMap<>(); }

    /** Trainings and meditations share one shape: a list of series whose children are workouts or tracks. */
    static class Kind {
        final String list, children, event, route, childRoute;
        Kind(String list, String children, String event, String route, String childRoute) {
            this.list = list; this.children = children; this.event = event; this.route = route; this.childRoute = childRoute;
        }
    }
    static final Kind TRAININGS = new Kind("trainings", "workouts", "finishedWorkout", "trainings.detail?id=", "workouts.detail?id=%s");
    static final Kind MEDITATIONS = new Kind("meditations", "tracks", "finishedMeditation", "meditations.detail?id=", "meditations.play?id=%s&trackingId=%s");

    final JsonObject seed;
    final List<User> users = new ArrayList<>();
    final Map<String, User> tokens = new HashMap<>();
    final List<Event> events = new ArrayList<>();
    final List<Meal> meals = new ArrayList<>();
    final Map<String, Conv> convs = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final List<Map<String, Object>> pushTokens = new ArrayList<>();
    int seq = 1000;

    Backend(JsonObject seed) {
        this.seed = seed;
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = newUser(strMap(o), ago(o, "startedDaysAgo"));
            tokens.put(str(o, "token"), u);
            for (Map.Entry<String, String> s : strMap(o.getAsJsonObject("switches")).entrySet()) u.switches.put(s.getKey(), Boolean.valueOf(s.getValue()));
            for (JsonElement s : arr(o, "steps")) u.steps.put(ago(s, "daysAgo"), s.getAsJsonObject().get("steps").getAsInt());
            for (JsonElement ev : arr(o, "events")) addEvent(u, str(ev, "name"), strMap(ev.getAsJsonObject().getAsJsonObject("params")), ago(ev, "daysAgo"));
            for (JsonElement m : arr(o, "meals")) {
                Meal meal = meal(u, ago(m, "daysAgo"), str(m, "type"));
                for (JsonElement f : arr(m, "foods")) addFood(meal, str(f, "food"), f.getAsJsonObject().get("grams").getAsDouble());
            }
        }
    }

    // ---- users, tokens, events, meals ----

    User newUser(Map<String, String> a, LocalDate start) {
        User u = new User();
        u.id = a.containsKey("id") ? a.get("id") : "u" + (++seq);
        u.start = start;
        for (String f : SIGN_UP) if (a.get(f) != null) setField(u, f, a.get(f));
        users.add(u);
        return u;
    }

    boolean setField(User u, String field, String v) {
        try {
            java.lang.reflect.Field f = User.class.getDeclaredField(field);
            Class<?> t = f.getType();
            f.set(u, t == double.class ? (Object) dec(v) : t == int.class ? (Object) (int) dec(v) : t == boolean.class ? (Object) Boolean.valueOf(v) : v);
            return true;
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    String newToken(User u) {
        String t = "tk-" + UUID.randomUUID();
        tokens.put(t, u);
        u.signIns++;
        return t;
    }

    User need(Call c) {
        if (c.user == null) throw new Fail("Entre na sua conta para continuar.", 401);
        return c.user;
    }

    void addEvent(User u, String name, Map<String, String> params, LocalDate date) {
        Event e = new Event();
        e.user = u; e.name = name; e.params = params; e.date = date;
        events.add(e);
    }

    long count(User u, String name, String id, LocalDate date) {
        return events.stream().filter(e -> e.user == u && e.name.equals(name) && (id == null || id.equals(e.params.get("id")))
                && (date == null || date.equals(e.date))).count();
    }

    Meal meal(User u, LocalDate date, String type) {
        for (Meal m : meals) if (m.user == u && m.date.equals(date) && m.type.equals(type)) return m;
        Meal m = new Meal();
        m.id = ++seq; m.user = u; m.date = date; m.type = type;
        meals.add(m);
        return m;
    }

    void addFood(Meal m, String food, double grams) {
        if (!seed.getAsJsonObject("foods").has(food)) throw new Fail("Alimento desconhecido: " + food, 404);
        Food f = new Food();
        f.id = ++seq; f.food = food; f.grams = grams;
        m.foods.add(f);
    }

    /** The user's meals with at least one food, on a date (or on any date when null). */
    List<Meal> mealsOf(User u, LocalDate date) {
        return meals.stream().filter(m -> m.user == u && !m.foods.isEmpty() && (date == null || m.date.equals(date))).collect(Collectors.toList());
    }

    /** Nutrient sums (in the order of seed "nutrients") over foods, from their values per 100 g. */
    double[] totals(List<Food> foods) {
        JsonArray ns = seed.getAsJsonArray("nutrients");
        double[] t = new double[ns.size()];
        for (Food f : foods) for (int i = 0; i < t.length; i++)
            t[i] += food(f).get(str(ns.get(i), "key")).getAsDouble() * f.grams / 100;
        return t;
    }

    JsonObject food(Food f) { return seed.getAsJsonObject("foods").getAsJsonObject(f.food); }

    // ---- diary and journey ----

    JsonObject journey() { return seed.getAsJsonObject("journey"); }
    int dayCount() { return journey().getAsJsonArray("days").size(); }
    int dayOf(User u, LocalDate date) { return (int) Math.max(1, Math.min(dayCount(), ChronoUnit.DAYS.between(u.start, date) + 1)); }

    /** A day's diary items: the journey's item list with templates merged, each checked from the user's state. */
    List<Map<String, Object>> items(User u, int day) {
        JsonObject j = journey();
        Map<String, String> vars = strMap(j.getAsJsonArray("days").get(day - 1).getAsJsonObject());
        vars.put("day", String.valueOf(day));
        LocalDate date = u.start.plusDays(day - 1);
        List<Map<String, Object>> out = new ArrayList<>();
        JsonArray defs = j.getAsJsonArray("dayItems");
        for (int i = 0; i < defs.size(); i++) {
            JsonObject def = defs.get(i).getAsJsonObject(), it = new JsonObject();
            String use = str(def, "use");
            if (use != null) for (Map.Entry<String, JsonElement> e : j.getAsJsonObject("itemTemplates").getAsJsonObject(use).entrySet()) it.add(e.getKey(), e.getValue());
            for (Map.Entry<String, JsonElement> e : def.entrySet()) it.add(e.getKey(), e.getValue());
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", "d" + day + "-" + (use != null ? use : String.valueOf(i)));
            for (String k : new String[]{"type", "key", "title", "text", "imageUrl", "backgroundColor", "titleColor", "textColor", "route"})
                if (it.has(k)) m.put(k, fill(str(it, k), vars));
            m.put("locked", date.isAfter(LocalDate.now()));
            if (it.has("check")) check(u, it, m, date);
            out.add(m);
        }
        return out;
    }

    void check(User u, JsonObject it, Map<String, Object> m, LocalDate date) {
        String kind = str(it, "check"), id = (String) m.get("id");
        int goal = it.has("goal") ? it.get("goal").getAsInt() : "count".equals(kind) ? (u.water > 0 ? u.water : 8) : 1;
        double have = 0;
        switch (kind) {
            case "count": case "event": have = count(u, str(it, "key"), id, null); break;
            case "steps": have = u.steps.getOrDefault(date, 0); break;
            case "meals": have = mealsOf(u, date).size(); break;
            case "meal": have = mealsOf(u, date).stream().filter(x -> x.type.equals(str(it, "meal"))).count(); break;
            case "chatbot": have = convs.values().stream().filter(c -> c.user == u && c.bot.equals(str(it, "chatbot")) && date.equals(c.finished)).count(); break;
            case "workout": have = count(u, "finishedWorkout", null, date); break;
            case "meditation": have = count(u, "finishedMeditation", null, date); break;
            default: throw new IllegalStateException("check " + kind);
        }
        m.put("checked", have >= goal);
        if (it.has("unit")) {
            m.put("percentage", (float) Math.min(1, have / goal));
            m.put("progress", fmt(have) + " de " + fmt(goal) + " " + str(it, "unit"));
        }
    }

    static float pct(List<Map<String, Object>> items) {
        long all = items.stream().filter(i -> i.containsKey("checked")).count();
        long done = items.stream().filter(i -> Boolean.TRUE.equals(i.get("checked"))).count();
        return all == 0 ? 0f : (float) done / all;
    }

    Map<String, Object> journeyInfo(User u) {
        JsonObject j = journey();
        int n = dayCount();
        double sum = 0;
        for (int k = 1; k <= n; k++) sum += pct(items(u, k));
        return m("backgroundColor", str(j, "backgroundColor"), "description", str(j, "description"), "duration", n + " dias", "id", j.get("id").getAsInt(),
                "imageUrl", str(j, "imageUrl"), "locked", false, "name", str(j, "name"), "percentage", sum / n,
                "progress", "Dia " + dayOf(u, LocalDate.now()) + " de " + n, "titleColor", str(j, "titleColor"));
    }

    Map<String, Object> diary(Call c) {
        User u = c.user;
        if (c.body.has("steps")) u.steps.put(LocalDate.now(), (int) dec(str(c.body, "steps")));
        int day = c.body.has("id") ? (int) dec(str(c.body, "id")) : dayOf(u, LocalDate.now());
        if (day < 1 || day > dayCount()) throw new Fail("Dia não encontrado", 404);
        List<Map<String, Object>> items = items(u, day);
        if (!u.popups.isEmpty()) {
            c.extra.put("popups", u.popups.stream().map(p -> m("id", p, "url", "{base}pages/" + p, "dimissable", true)).collect(Collectors.toList()));
            u.popups.clear();
        }
        Map<String, Object> dayInfo = m("date", DMY.format(u.start.plusDays(day - 1)), "day", "Dia " + day, "id", day, "percentage", pct(items),
                "progress", items.stream().filter(i -> Boolean.TRUE.equals(i.get("checked"))).count() + " de "
                        + items.stream().filter(i -> i.containsKey("checked")).count() + " tarefas");
        return ok(m("day", dayInfo, "items", items, "journey", journeyInfo(u), "more", journey().get("more")));
    }

    Map<String, Object> journey(Call c) {
        List<Object> days = new ArrayList<>();
        LocalDate today = LocalDate.now();
        for (int k = 1; k <= dayCount(); k++) {
            float p = pct(items(c.user, k));
            LocalDate d = c.user.start.plusDays(k - 1);
            days.add(m("assetUrl", "{base}images/day-" + k + ".png", "date", DM.format(d), "day", "Dia " + k, "id", k, "percentage", p,
                    "progress", Math.round(p * 100) + "%", "state", d.isBefore(today) ? "past" : d.isEqual(today) ? "current" : "future"));
        }
        return ok(m("journey", journeyInfo(c.user), "days", days));
    }

    // ---- meals ----

    String mealName(String type) {
        for (JsonElement t : seed.getAsJsonArray("mealTypes")) if (type.equals(str(t, "value"))) return str(t, "text");
        return type;
    }

    List<Object> pairs(double[] t) {
        JsonArray ns = seed.getAsJsonArray("nutrients");
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < t.length; i++) out.add(m("title", str(ns.get(i), "title"), "value", fmt(Math.round(t[i])) + " " + str(ns.get(i), "unit")));
        return out;
    }

    Map<String, Object> mealOut(Meal m) {
        String names = m.foods.stream().map(f -> str(food(f), "name")).collect(Collectors.joining(", "));
        return m("id", m.id, "imageUrl", "{base}images/meal-" + m.type + ".png", "name", mealName(m.type), "description", names,
                "nutrients", pairs(totals(m.foods)), "type", m.type);
    }

    Map<String, Object> mealsDay(Call c) {
        User u = c.user;
        LocalDate today = LocalDate.now();
        List<Meal> ms = mealsOf(u, today);
        double[] t = totals(ms.stream().flatMap(x -> x.foods.stream()).collect(Collectors.toList()));
        List<Object> rec = null, actions = new ArrayList<>();
        if (u.weight > 0) {
            rec = new ArrayList<>();
            JsonArray ns = seed.getAsJsonArray("nutrients");
            for (int i = 0; i < t.length; i++) {
                JsonObject n = ns.get(i).getAsJsonObject();
                double goal = n.get("perKg").getAsDouble() * u.weight;
                rec.add(m("percentage", (float) (t[i] / goal), "progress", fmt(Math.round(t[i])) + " de " + fmt(Math.round(goal)) + " " + str(n, "unit"), "title", str(n, "title")));
            }
        }
        JsonObject add = seed.getAsJsonObject("addMeal");
        for (JsonElement mt : seed.getAsJsonArray("mealTypes"))
            actions.add(m("imageUrl", "{base}images/meal-" + str(mt, "value") + ".png", "route", str(add, "route"), "title", str(mt, "text")));
        return ok(m("day", m("date", DMY.format(today), "id", dayOf(u, today)), "meals", ms.stream().map(this::mealOut).collect(Collectors.toList()),
                "recommendation", rec, "summary", rec == null ? pairs(t) : null, "types", m("title", str(add, "title"), "actions", actions)));
    }

    Map<String, Object> mealDetails(Call c) {
        String id = str(c.body, "id");
        Meal m = meals.stream().filter(x -> x.user == c.user && String.valueOf(x.id).equals(id)).findFirst().orElseThrow(() -> new Fail("Refeição não encontrada", 404));
        List<Object> items = m.foods.stream().map(f -> m("id", f.id, "name", str(food(f), "name"), "nutrients", pairs(totals(Collections.singletonList(f))),
                "quantity", fmt(f.grams) + " g", "type", str(food(f), "type"))).collect(Collectors.toList());
        return ok(m("day", m("date", DMY.format(m.date), "id", dayOf(c.user, m.date)), "meal", mealOut(m), "types", seed.get("mealTypes"), "items", items));
    }

    Map<String, Object> foodsRemove(Call c) {
        int id = c.body.get("id").getAsInt();
        for (Meal m : meals) if (m.user == c.user && m.foods.removeIf(f -> f.id == id)) return ok(null);
        throw new Fail("Item não encontrado", 404);
    }

    // ---- trainings, workouts, meditations ----

    boolean locked(User u, JsonObject series) { return series.has("premium") && series.get("premium").getAsBoolean() && !u.subscriber; }

    JsonObject child(Kind k, String id) {
        JsonObject o = seed.getAsJsonObject(k.children).getAsJsonObject(id);
        if (o == null) throw new Fail("Não encontrado", 404);
        return o;
    }

    JsonObject series(Kind k, String id) {
        for (JsonElement e : seed.getAsJsonArray(k.list)) if (String.valueOf(id).equals(str(e, "id"))) return e.getAsJsonObject();
        throw new Fail("Não encontrado", 404);
    }

    static int seconds(JsonObject child) {
        if (child.has("duration")) return child.get("duration").getAsInt();
        int s = 0;
        for (JsonElement e : child.getAsJsonArray("items")) s += Integer.parseInt(e.getAsString().split(":")[1]);
        return s;
    }

    Map<String, Object> discover(Call c, Kind k) {
        Map<String, List<Object>> groups = new LinkedHashMap<>();
        for (JsonElement e : seed.getAsJsonArray(k.list)) {
            JsonObject s = e.getAsJsonObject();
            String id = str(s, "id");
            long done = 0;
            for (JsonElement ch : s.getAsJsonArray("children")) if (count(c.user, k.event, ch.getAsString(), null) > 0) done++;
            groups.computeIfAbsent(str(s, "collection"), x -> new ArrayList<>()).add(m("id", Integer.valueOf(id), "key", k.list + "-" + id,
                    "title", str(s, "title"), "subtitle", str(s, "subtitle"), "description", "Concluído: " + done + " de " + s.getAsJsonArray("children").size(),
                    "imageUrl", "{base}images/" + k.list + "-" + id + ".png", "locked", locked(c.user, s), "route", k.route + id));
        }
        List<Object> items = new ArrayList<>();
        for (Map.Entry<String, List<Object>> g : groups.entrySet())
            items.add(m("id", items.size() + 1, "key", "collection-" + (items.size() + 1), "type", "collection", "title", g.getKey(), "items", g.getValue()));
        return ok(m("items", items));
    }

    Map<String, Object> details(Call c, Kind k) {
        String sid = str(c.body, "id");
        JsonObject s = series(k, sid);
        List<Object> items = new ArrayList<>();
        for (JsonElement e : s.getAsJsonArray("children")) {
            String id = e.getAsString();
            JsonObject ch = child(k, id);
            items.add(m("key", k.children + "-" + id, "title", str(ch, "title"), "description", (seconds(ch) + 59) / 60 + " min · " + str(ch, "description"),
                    "imageUrl", "{base}images/" + k.children + "-" + id + ".png", "locked", locked(c.user, s), "checked", count(c.user, k.event, id, null) > 0,
                    "route", String.format(k.childRoute, id, sid)));
        }
        return ok(m("title", str(s, "title"), "subtitle", str(s, "subtitle"), "description", str(s, "description"),
                "imageUrl", "{base}images/" + k.list + "-" + sid + ".png", "items", items));
    }

    Map<String, Object> workout(Call c) {
        String id = str(c.body, "id");
        JsonObject w = child(TRAININGS, id);
        List<Object> items = new ArrayList<>();
        int exercises = 0;
        for (JsonElement e : w.getAsJsonArray("items")) {
            String[] p = e.getAsString().split(":");
            int d = Integer.parseInt(p[1]);
            if (p[0].equals("rest")) { items.add(m("key", "rest", "type", "rest", "title", "Descanso", "duration", d)); continue; }
            exercises++;
            JsonObject x = seed.getAsJsonObject("exercises").getAsJsonObject(p[0]);
            items.add(m("key", p[0], "type", "exercise", "title", str(x, "title"), "description", str(x, "description"), "duration", d,
                    "imageUrl", "{base}images/ex-" + p[0] + ".png", "mediaUrl", "{base}media/" + p[0] + ".m3u8"));
        }
        String minutes = (seconds(w) + 59) / 60 + " min";
        List<Object> header = Arrays.asList(m("imageUrl", "{base}images/workout.png", "label", "Duração", "value", minutes),
                m("imageUrl", "{base}images/workout.png", "label", "Exercícios", "value", String.valueOf(exercises)),
                m("imageUrl", "{base}images/workout.png", "label", "Concluído", "value", count(c.user, TRAININGS.event, id, null) + "x"));
        return ok(m("id", id, "title", str(w, "title"), "subtitle", minutes, "description", str(w, "description"),
                "imageUrl", "{base}images/workouts-" + id + ".png", "audioUrl", w.has("audio") ? "{base}media/" + str(w, "audio") + ".mp3" : null,
                "horizontal", w.has("horizontal") && w.get("horizontal").getAsBoolean(), "itemsLabel", "Exercícios", "headerItems", header, "items", items));
    }

    Map<String, Object> play(Call c) {
        String id = str(c.body, "id");
        JsonObject t = child(MEDITATIONS, id);
        List<Object> sounds = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("soundtracks")) {
            String key = str(e, "key");
            sounds.add(m("audio", "{base}media/" + key + ".mp3", "setImg", "{base}images/sound-" + key + "-on.png", "text", str(e, "text"),
                    "unsetImg", "{base}images/sound-" + key + "-off.png", "volume", e.getAsJsonObject().get("volume").getAsFloat()));
        }
        String tracking = c.body.has("trackingId") ? str(c.body, "trackingId") : "play-" + (++seq);
        return ok(m("description", str(t, "description"), "duration", seconds(t), "id", id, "items", Collections.singletonList(t.has("audio") ? str(t, "audio") : "{base}media/meditation-" + id + ".mp3"),
                "soundtracks", sounds, "title", str(t, "title"), "trackingId", tracking));
    }

    // ---- profile, settings, events ----

    /** {current streak, record}: runs of consecutive days with at least one event. */
    int[] streak(User u) {
        TreeSet<LocalDate> days = events.stream().filter(e -> e.user == u).map(e -> e.date).collect(Collectors.toCollection(TreeSet::new));
        int record = 0, run = 0, current = 0;
        LocalDate prev = null;
        for (LocalDate d : days) {
            run = prev != null && prev.plusDays(1).equals(d) ? run + 1 : 1;
            record = Math.max(record, run);
            prev = d;
        }
        for (LocalDate d = LocalDate.now(); days.contains(d); d = d.minusDays(1)) current++;
        return new int[]{current, record};
    }

    String avatarUrl(User u) { return u.values.getOrDefault("/users.avatar", "{base}images/avatar.png"); }

    Map<String, Object> profileJson(User u) {
        int[] s = streak(u);
        return m("id", u.id, "name", u.name, "avatarUrl", avatarUrl(u), "birthdate", u.birthdate, "createdAt", u.created.toString(), "credits", 0,
                "gender", u.gender, "height", u.height, "lastActiveAt", Instant.now().toString(), "locale", "pt-BR", "platform", "Android",
                "sessionCount", u.signIns, "signInCount", u.signIns, "streak", s[0], "streakRecord", s[1], "subscriber", u.subscriber, "trial", false,
                "tz", ZoneId.systemDefault().getId(), "version", 1, "weight", (float) u.weight);
    }

    Map<String, Object> profile(Call c) {
        User u = c.user;
        List<Object> stats = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("statistics")) {
            String k = str(e, "count");
            long n = "meals".equals(k) ? mealsOf(u, null).size()
                    : "steps".equals(k) ? u.steps.entrySet().stream().filter(s -> !s.getKey().isBefore(LocalDate.now().minusDays(27))).mapToLong(Map.Entry::getValue).sum()
                    : count(u, k, null, null);
            stats.add(m("image", str(e, "image"), "title", str(e, "title"), "descriptionAmount", String.valueOf(n), "descriptionType", str(e, "descriptionType")));
        }
        return ok(m("name", u.name, "journey", m("imageUrl", str(journey(), "imageUrl"), "currentDay", String.valueOf(dayOf(u, LocalDate.now())),
                "record", String.valueOf(streak(u)[1])), "statistics", stats));
    }

    Map<String, String> userVars(User u) {
        Map<String, String> v = new HashMap<>();
        v.put("user.id", u.id); v.put("user.name", u.name); v.put("user.email", u.email); v.put("user.mobile", u.mobile);
        v.put("user.birthdate", u.birthdate); v.put("user.goal", u.goal); v.put("user.avatarUrl", avatarUrl(u));
        v.put("user.weight", fmt(u.weight)); v.put("user.height", fmt(u.height));
        return v;
    }

    boolean switchOf(User u, String key) {
        return u.switches.containsKey(key) ? u.switches.get(key) : seed.getAsJsonObject("switchDefaults").get(key).getAsBoolean();
    }

    /** A settings page: the seed page with the user's values filled in and each switch set from the user's switches. */
    Map<String, Object> settings(Call c, String page) {
        JsonObject p = fillTree(seed.getAsJsonObject("settings").get(page), userVars(c.user)).getAsJsonObject();
        for (JsonElement cat : p.getAsJsonArray("categories"))
            for (JsonElement it : arr(cat.getAsJsonObject(), "items"))
                if ("switch".equals(str(it, "type"))) it.getAsJsonObject().addProperty("enable", switchOf(c.user, str(it, "key")));
        return ok(p);
    }

    Map<String, Object> setSwitch(Call c) {
        if (c.body.size() != 1) throw new Fail("Envie uma configuração por vez", 400);
        Map.Entry<String, JsonElement> e = c.body.entrySet().iterator().next();
        if (!seed.getAsJsonObject("switchDefaults").has(e.getKey())) throw new Fail("Configuração desconhecida: " + e.getKey(), 404);
        c.user.switches.put(e.getKey(), e.getValue().getAsBoolean());
        return ok(m("key", e.getKey(), "value", switchOf(c.user, e.getKey())));
    }

    Map<String, Object> logout(Call c) {
        tokens.remove(c.token);
        c.user = null;
        return ok(null);
    }

    Map<String, Object> event(Call c) {
        if (str(c.body, "event") == null) throw new Fail("Evento sem nome", 400);
        addEvent(c.user, str(c.body, "event"), strMap(c.body.getAsJsonObject("params")), LocalDate.now());
        return ok(null);
    }

    Map<String, Object> pushToken(Call c) {
        for (JsonElement s : arr(c.body, "services"))
            pushTokens.add(m("userId", c.user == null ? null : c.user.id, "service", str(s, "service"), "token", str(s, "token")));
        return ok(null);
    }

    // ---- OneSignal's API, which the OneSignal SDK calls (see StandInServer.oneSignal) ----

    /** OneSignal's players (devices) by id: the fields the SDK sent for each, such as its push token. */
    final Map<String, JsonObject> players = new HashMap<>();

    /**
     * GET apps/<appId>/android_params.js: the settings of a OneSignal app of stubs/data.json (its push
     * sender's id); POST players: a new player; PUT or POST players/<id>[/<action>]: a player's changes.
     */
    Object oneSignal(String path, JsonObject body) {
        String[] p = path.split("/");   // apps, appId, android_params.js | players[, id[, action]]
        if (p.length == 3 && p[0].equals("apps") && p[2].equals("android_params.js")) {
            JsonElement app = seed.getAsJsonObject("oneSignalApps").get(p[1]);
            if (app == null) throw new Fail("app_id not found", 400);
            return app;
        }
        if (!p[0].equals("players")) throw new Fail("Not found", 404);
        String id = p.length > 1 ? p[1] : UUID.randomUUID().toString();
        // A POST to players makes a new player from whatever body arrives, under a random UUID,
        // and stores it in memory only. OneSignal's own API refuses to create a player without
        // app_id and device_type; this stub checks neither and keeps any fields sent.
        JsonObject player = p.length > 1 ? players.get(id) : new JsonObject();
        if (player == null) throw new Fail("No user with this id found", 400);
        body.entrySet().forEach(e -> player.add(e.getKey(), e.getValue()));
        players.put(id, player);
        return m("success", true, "id", id);
    }

    /**
     * A POST to a url the app was given by a route rather than one of its own services: an image upload
     * (multipart part "image"), the steps of the last days ("bootstrap"), a prompt or confirm answer
     * ("value"), or else, with no body, a partner's dynamic-link callback (?partner=&email=).
     */
    Map<String, Object> posted(Call c, byte[] raw, String contentType) {
        if (contentType != null && contentType.startsWith("multipart/")) {
            byte[] image = part(raw, contentType, "image");
            if (image == null) throw new Fail("Envie a imagem no campo image", 400);
            String name = "upload-" + (++seq);
            uploads.put(name, image);
            need(c).values.put(c.path, "{base}images/" + name + ".png");
            return ok(null);
        }
        if (c.body.has("bootstrap")) {
            for (JsonElement e : c.body.getAsJsonArray("bootstrap"))
                need(c).steps.put(LocalDate.parse(str(e, "day"), DMY), e.getAsJsonObject().get("steps").getAsInt());
            return ok(null);
        }
        if (c.body.has("value")) {
            String v = str(c.body, "value"), field = c.path.startsWith("/profile.") ? c.path.substring(9) : null;
            need(c).values.put(c.path, v);
            if (field != null && !(EDITABLE.contains(field) && setField(c.user, field, v))) throw new Fail("Esse dado não pode ser alterado", 400);
            return ok(null);
        }
        JsonObject partner = seed.getAsJsonObject("partners").getAsJsonObject(String.valueOf(c.url.queryParameter("partner")));
        if (partner == null) throw new Fail("Link não reconhecido", 404);
        String email = c.url.queryParameter("email");
        c.user = users.stream().filter(u -> u.email != null && u.email.equalsIgnoreCase(email)).findFirst().orElseThrow(() -> new Fail("Conta não encontrada", 404));
        return m("success", true, "authToken", newToken(c.user), "route", str(partner, "route"));
    }

    static byte[] part(byte[] raw, String contentType, String name) {
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String s = new String(raw, StandardCharsets.ISO_8859_1);
        int h = s.indexOf("name=\"" + name + "\"");
        int start = h < 0 ? -1 : s.indexOf("\r\n\r\n", h), end = start < 0 ? -1 : s.indexOf("\r\n" + boundary, start + 4);
        return end < 0 ? null : Arrays.copyOfRange(raw, start + 4, end);
    }

    // ---- chat ----

    /** POST /chatbots.chat: starts a script ({} or {"chatbotId"}) or takes the answer to the state the app echoes back. */
    Map<String, Object> chat(Call c) {
        String bot = c.body.has("chatbotId") ? str(c.body, "chatbotId") : "login";
        JsonObject script = seed.getAsJsonObject("chatbots").getAsJsonObject(bot);
        if (script == null) throw new Fail("Conversa não encontrada: " + bot, 404);
        if (script.has("needsUser")) need(c);
        JsonObject data = c.body.has("data") && c.body.get("data").isJsonObject() ? c.body.getAsJsonObject("data") : new JsonObject();
        Conv cv = convs.get(str(data, "conversation"));
        JsonObject st = cv == null || !c.body.has("stateId") ? null : script.getAsJsonObject("states").getAsJsonObject(str(c.body, "stateId"));
        if (st == null) {
            cv = new Conv();
            cv.id = "c" + (++seq); cv.bot = bot; cv.user = c.user;
            convs.put(cv.id, cv);
            return render(c, cv, str(script, "start"));
        }
        String id = str(c.body, "stateId"), next = str(st, "next");
        if (!"transition".equals(str(st, "type"))) {
            // A bad answer is refused with success:false; the conversation stays on this step
            String a = str(c.body, "answer") == null ? "" : str(c.body, "answer").trim();
            if (a.isEmpty()) throw new Fail("Responda para continuar.", 400);
            if (st.has("validate") && !a.matches(str(st, "validate"))) throw new Fail(str(st, "invalid"), 400);
            if (st.has("unique") && users.stream().anyMatch(u -> a.equalsIgnoreCase(u.email))) throw new Fail(str(st, "taken"), 409);
            List<Map<String, Object>> options = options(st);
            if (options != null) {
                Map<String, Object> o = options.stream().filter(x -> a.equals(x.get("value"))).findFirst().orElse(null);
                if (o == null) throw new Fail("Escolha uma das opções.", 400);
                if (o.get("next") != null) next = (String) o.get("next");
            }
            if (st.has("save")) cv.answers.put(str(st, "save"), a);
        }
        return render(c, cv, next);
    }

    List<Map<String, Object>> options(JsonObject st) {
        if (!st.has("options")) return null;
        JsonElement o = st.get("options");
        List<Map<String, Object>> out = new ArrayList<>();
        if (o.isJsonArray()) for (JsonElement e : o.getAsJsonArray()) out.add(m("value", str(e, "value"), "label", str(e, "label"), "next", str(e, "next")));
        else if ("foods".equals(o.getAsString())) for (Map.Entry<String, JsonElement> f : seed.getAsJsonObject("foods").entrySet()) out.add(m("value", f.getKey(), "label", str(f.getValue(), "name")));
        else for (JsonElement t : seed.getAsJsonArray(o.getAsString())) out.add(m("value", str(t, "value"), "label", str(t, "text")));
        return out;
    }

    /** The state id of a conversation as the app's ChatState; a finished state first does its action. */
    Map<String, Object> render(Call c, Conv cv, String id) {
        JsonObject st = seed.getAsJsonObject("chatbots").getAsJsonObject(cv.bot).getAsJsonObject("states").getAsJsonObject(id);
        String type = str(st, "type"), action = str(st, "action");
        cv.state = id;
        Map<String, Object> data = m("conversation", cv.id);
        if ("finished".equals(type)) {
            LocalDate today = LocalDate.now();
            data = m();
            if ("signUp".equals(action)) {
                cv.user = newUser(cv.answers, today);
                for (JsonElement p : seed.getAsJsonArray("popupsForNewUsers")) cv.user.popups.add(p.getAsString());
                c.extra.put("tags", m("goal", cv.user.goal));
                c.extra.put("events", Collections.singletonList(m("name", "signUp", "params", m("userId", cv.user.id))));
            } else if ("signIn".equals(action)) {
                cv.user = users.stream().filter(u -> cv.answers.get("email").equalsIgnoreCase(u.email) && cv.answers.get("password").equals(u.password)).findFirst().orElse(null);
                if (cv.user == null) return render(c, cv, str(st, "fail"));
                cv.answers.put("name", cv.user.name);
            } else if ("logFood".equals(action)) {
                Meal meal = meal(cv.user, today, cv.answers.get("meal"));
                addFood(meal, cv.answers.get("food"), dec(cv.answers.get("grams")));
                cv.answers.put("foodName", str(food(meal.foods.get(meal.foods.size() - 1)), "name"));
                cv.answers.put("kcal", fmt(Math.round(totals(mealsOf(cv.user, today).stream().flatMap(x -> x.foods.stream()).collect(Collectors.toList()))[0])));
            }
            if ("signUp".equals(action) || "signIn".equals(action)) {
                data.put("authToken", newToken(cv.user));
                data.put("userId", cv.user.id);
                c.user = cv.user;
            }
            if (st.has("route")) data.put("route", str(st, "route"));
            cv.finished = today;
        }
        Map<String, String> vars = new HashMap<>(cv.answers);
        if (cv.user != null) vars.putAll(userVars(cv.user));
        List<Object> messages = new ArrayList<>();
        for (JsonElement e : st.getAsJsonArray("messages")) messages.add(m("text", fill(e.getAsString(), vars)));
        List<Map<String, Object>> options = options(st);
        if (options != null) for (Map<String, Object> o : options) o.remove("next");
        return m("success", true, "nextState", m("chatbotId", cv.bot, "stateId", id, "type", type, "messages", messages, "options", options,
                "data", data, "mask", str(st, "mask"), "placeholder", str(st, "placeholder"), "keyboard", str(st, "keyboard")));
    }

    // ---- pages and images ----

    String page(String name) {
        JsonObject p = seed.getAsJsonObject("pages").getAsJsonObject(name);
        if (p == null) return null;
        StringBuilder b = new StringBuilder("<!doctype html><html><head><meta charset=\"utf-8\"><title>").append(esc(str(p, "title")))
                .append("</title></head><body><h1>").append(esc(str(p, "title"))).append("</h1><ul>");
        for (JsonElement e : p.getAsJsonArray("items")) b.append("<li>").append(esc(e.getAsString())).append("</li>");
        return b.append("</ul></body></html>").toString();
    }

    /** An uploaded image, or a solid 48x48 PNG in the seed's colour for that name (else one derived from the name). */
    byte[] image(String name) {
        if (uploads.containsKey(name)) return uploads.get(name);
        String colour = str(seed.getAsJsonObject("images"), name);
        int rgb = colour != null ? Integer.parseInt(colour.substring(1), 16) : 0x404040 | (name.hashCode() & 0x7f7f7f);
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream(), png = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
                for (int y = 0; y < 48; y++) {
                    z.write(0);   // filter: none
                    for (int x = 0; x < 48; x++) z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(48).putInt(48).put(new byte[]{8, 2, 0, 0, 0}).array());
            chunk(png, "IDAT", pixels.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        d.writeInt(data.length);
        d.writeBytes(type);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    // ---- small helpers ----

    static Map<String, Object> ok(Object result) { return m("success", true, "result", result); }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String str(JsonElement o, String k) {
        JsonElement e = o == null ? null : o.getAsJsonObject().get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static JsonArray arr(JsonElement o, String k) { return o.getAsJsonObject().has(k) ? o.getAsJsonObject().getAsJsonArray(k) : new JsonArray(); }

    static Map<String, String> strMap(JsonObject o) {
        Map<String, String> m = new HashMap<>();
        if (o != null) for (Map.Entry<String, JsonElement> e : o.entrySet()) if (e.getValue().isJsonPrimitive()) m.put(e.getKey(), e.getValue().getAsString());
        return m;
    }

    static LocalDate ago(JsonElement o, String k) { return LocalDate.now().minusDays(o.getAsJsonObject().get(k).getAsInt()); }

    static double dec(String v) {
        try {
            return Double.parseDouble(v.trim().replace(',', '.'));
        } catch (RuntimeException e) {
            throw new Fail("Número inválido: " + v, 400);
        }
    }

    static String fmt(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.format(java.util.Locale.ROOT, "%.1f", d).replace('.', ',');
    }

    static final Pattern VAR = Pattern.compile("\\{([\\w.]+)\\}");

    /** Replaces {x} by vars' x; unknown names (such as {base}) stay. */
    static String fill(String s, Map<String, String> vars) {
        if (s == null) return null;
        Matcher mt = VAR.matcher(s);
        StringBuffer b = new StringBuffer();
        while (mt.find()) mt.appendReplacement(b, Matcher.quoteReplacement(vars.containsKey(mt.group(1)) ? String.valueOf(vars.get(mt.group(1))) : mt.group()));
        return mt.appendTail(b).toString();
    }

    static JsonElement fillTree(JsonElement e, Map<String, String> vars) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) return new JsonPrimitive(fill(e.getAsString(), vars));
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(fillTree(x, vars));
            return a;
        }
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) o.add(x.getKey(), fillTree(x.getValue(), vars));
            return o;
        }
        return e;
    }

    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }
}
