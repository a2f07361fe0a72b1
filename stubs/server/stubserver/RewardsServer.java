// Stand-in for the app's REST servers: the auth server behind ElranixAuthWS (connect/token) and the
// rewards API behind ElranixWS. A small HTTP server on 127.0.0.1 (a free port) that keeps its state
// in memory, seeded from /seed.json (stubs/server/seed.json on the test class path): it issues
// bearer tokens to the client of Config, refuses every API call without one (401), and registers,
// logs in and updates members, hands out coupons and roulette prizes, keeps support requests, and
// marks notifications read. Images it names are served by itself (any /images/... path is a PNG).
package stubserver;

import com.elranix.app.Config.Config;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class RewardsServer {

    /** Replaced in every answer by this server's own URL, e.g. "http://127.0.0.1:40123/". */
    public static final String BASE_PLACEHOLDER = "{base}";
    /** Lifetime of an issued token; expires_in carries it in milliseconds, as the app reads it. */
    public static final long TOKEN_LIFETIME_MS = 3600000L;

    public static final String PROGRAM = "818";

    // Error texts. The register and login ones are texts that com.elranix.app.Util.ErrorLng knows.
    public static final String ERR_REGISTERED = "(49) Previously registered email or card";
    public static final String ERR_UNDER_18 = "You must be 18 or older";
    public static final String ERR_FORM = "(51) Registration form error.";
    public static final String ERR_CARD = "(54) Please review your card number.";
    public static final String ERR_INFO_REGISTERED = "(50) Information previously registered.";
    public static final String ERR_WRONG_USER = "(404) Wrong email.";
    public static final String ERR_WRONG_PASSWORD = "(403) Wrong email.";
    public static final String ERR_ALREADY_PLAYED = "You already played today";
    public static final String ERR_UNKNOWN_CODE = "Invalid reward code";
    public static final String ERR_CODE_USED = "Reward code already used";
    public static final String ERR_OLD_PASSWORD = "The current password is incorrect";

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    /** One HTTP request, as the handlers see it. */
    static class Call {
        String method;
        String path;
        Map<String, String> vars = new HashMap<>();
        Map<String, String> query = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        String body = "";

        String var(String name) {
            return vars.get(name);
        }

        /** The body as a JSON object; an empty or non-object body gives an empty object. */
        JsonObject json() {
            try {
                JsonElement element = JsonParser.parseString(body);
                if (element != null && element.isJsonObject()) {
                    return element.getAsJsonObject();
                }
            } catch (RuntimeException ignored) {
            }
            return new JsonObject();
        }
    }

    /** One HTTP answer. */
    static class Reply {
        int status;
        String contentType;
        byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    interface Handler {
        Reply handle(Call call);
    }

    private static class Route {
        String method;
        String[] pattern;
        boolean auth;
        Handler handler;
    }

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final SecureRandom tokenRandom = new SecureRandom();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private HttpServer http;
    private ExecutorService pool;
    private String baseUrl;
    private JsonObject seed;
    private JsonObject state;
    private Random random;
    private Random rouletteRandom;

    public RewardsServer() {
        seed = loadSeed();
        defineRoutes();
        reset();
    }

    /*----------------------------------------------------------------------------------------------
     *       Life cycle and test access
     *---------------------------------------------------------------------------------------------*/

    /** Starts listening on 127.0.0.1 at a free port. */
    public synchronized void start() {
        if (http != null) {
            return;
        }
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server cannot listen", e);
        }
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-rewards-server");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            pool.shutdownNow();
            http = null;
            pool = null;
        }
    }

    /** "http://127.0.0.1:PORT/" once started. */
    public String baseUrl() {
        return baseUrl;
    }

    /**
     * Puts the data back as the seed has it (members, rewards, notifications, orders, support
     * requests...) and forgets the request log. Issued tokens stay valid: they belong to the auth
     * server, not to the data.
     */
    public synchronized void reset() {
        state = seed.deepCopy();
        random = new Random(state.get("rouletteSeed").getAsLong());
        rouletteRandom = new Random(state.get("rouletteSeed").getAsLong());
        requests.clear();
    }

    /**
     * The live state (the seed's shape, changed by the requests), for tests to look into. Read it
     * after the app's callbacks have run.
     */
    public synchronized JsonObject state() {
        return state;
    }

    /** "METHOD /path?query" of every request since the last reset, in order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Forgets every issued token, so the next API calls get 401 until a new token is asked. */
    public synchronized void revokeTokens() {
        tokens.clear();
    }

    private static JsonObject loadSeed() {
        InputStream in = RewardsServer.class.getResourceAsStream("/seed.json");
        if (in == null) {
            throw new IllegalStateException("/seed.json is not on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read /seed.json", e);
        }
    }

    /*----------------------------------------------------------------------------------------------
     *       HTTP plumbing
     *---------------------------------------------------------------------------------------------*/

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = dispatch(ex);
        } catch (RuntimeException e) {
            reply = error(500, "(500) Contact us at contact@company.example to assist you.");
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        if (reply.body.length == 0) {
            ex.sendResponseHeaders(reply.status, -1);
        } else {
            ex.sendResponseHeaders(reply.status, reply.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }
        ex.close();
    }

    private Reply dispatch(HttpExchange ex) throws IOException {
        Call call = new Call();
        call.method = ex.getRequestMethod().toUpperCase();
        call.path = ex.getRequestURI().getRawPath();
        String rawQuery = ex.getRequestURI().getRawQuery();
        requests.add(call.method + " " + call.path + (rawQuery != null ? "?" + rawQuery : ""));

        if (rawQuery != null) {
            call.query.putAll(parseForm(rawQuery));
        }
        for (Map.Entry<String, List<String>> header : ex.getRequestHeaders().entrySet()) {
            if (!header.getValue().isEmpty()) {
                call.headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
            }
        }
        call.body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);

        List<String> segments = new ArrayList<>();
        for (String segment : call.path.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(percentDecode(segment));
            }
        }

        if (call.method.equals("GET") && segments.size() > 1 && segments.get(0).equals("images")) {
            return new Reply(200, "image/png", PNG);
        }

        boolean pathKnown = false;
        for (Route route : routes) {
            Map<String, String> vars = match(route.pattern, segments);
            if (vars == null) {
                continue;
            }
            pathKnown = true;
            if (!route.method.equals(call.method)) {
                continue;
            }
            call.vars = vars;
            synchronized (this) {
                if (route.auth && !authorized(call.headers.get("authorization"))) {
                    // Only Content-Type is set on this 401. HTTP authentication, including Bearer
                    // tokens under OAuth 2.0, requires a 401 answer to carry a WWW-Authenticate
                    // header naming the scheme.
                    return error(401, "Unauthorized");
                }
                return route.handler.handle(call);
            }
        }
        return pathKnown ? error(405, "Method not allowed") : error(404, "Not found");
    }

    private static Map<String, String> match(String[] pattern, List<String> segments) {
        if (pattern.length != segments.size()) {
            return null;
        }
        Map<String, String> vars = new HashMap<>();
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i].startsWith("{")) {
                vars.put(pattern[i].substring(1, pattern[i].length() - 1), segments.get(i));
            } else if (!pattern[i].equals(segments.get(i))) {
                return null;
            }
        }
        return vars;
    }

    private void route(String method, String path, boolean auth, Handler handler) {
        Route route = new Route();
        route.method = method;
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        route.pattern = parts.toArray(new String[0]);
        route.auth = auth;
        route.handler = handler;
        routes.add(route);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Decodes %XX in a path segment; unlike a form, '+' stays '+'. */
    private static String percentDecode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                byte[] bytes = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(bytes, 0, bytes.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> values = new LinkedHashMap<>();
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                values.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return values;
    }

    private Reply json(int status, JsonElement body) {
        String text = gson.toJson(body).replace(BASE_PLACEHOLDER, baseUrl == null ? "" : baseUrl);
        return new Reply(status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** {"statusCode":200,"data":data} */
    private Reply ok(JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("statusCode", 200);
        body.add("data", data == null ? JsonNull.INSTANCE : data);
        return json(200, body);
    }

    private Reply ok(String message) {
        return ok(new JsonPrimitive(message));
    }

    /** HTTP status with {"statusCode":status,"errorMessage":message} (the app's ResponseError). */
    private Reply error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("statusCode", status);
        body.addProperty("errorMessage", message);
        return json(status, body);
    }

    /*----------------------------------------------------------------------------------------------
     *       Tokens
     *---------------------------------------------------------------------------------------------*/

    private String issueToken() {
        byte[] bytes = new byte[32];
        tokenRandom.nextBytes(bytes);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        tokens.put(token, System.currentTimeMillis() + TOKEN_LIFETIME_MS);
        return token;
    }

    private boolean authorized(String header) {
        if (header == null) {
            return false;
        }
        header = header.trim();
        if (!header.regionMatches(true, 0, "Bearer ", 0, 7)) {
            return false;
        }
        Long expiry = tokens.get(header.substring(7).trim());
        return expiry != null && expiry > System.currentTimeMillis();
    }

    private static String expectedBasic() {
        String credentials = Config.AUTH_USERNAME + ":" + Config.AUTH_PASSWORD;
        return "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
    }

    /*----------------------------------------------------------------------------------------------
     *       State helpers
     *---------------------------------------------------------------------------------------------*/

    private JsonObject program() {
        return state.getAsJsonObject("program");
    }

    private JsonArray members() {
        return state.getAsJsonArray("members");
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String text(JsonObject o, String key) {
        String s = str(o, key);
        return s == null ? "" : s.trim();
    }

    private static int integer(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static Integer parseInt(String s) {
        try {
            return Integer.valueOf(s.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private JsonObject memberById(String memberId) {
        Integer id = parseInt(memberId);
        for (JsonElement e : members()) {
            JsonObject m = e.getAsJsonObject();
            if (id != null && integer(m.getAsJsonObject("member"), "memberId") == id) {
                return m;
            }
        }
        return null;
    }

    private JsonObject memberByUserId(String userId) {
        Integer id = parseInt(userId);
        for (JsonElement e : members()) {
            JsonObject m = e.getAsJsonObject();
            if (id != null && integer(m.getAsJsonObject("user"), "userId") == id) {
                return m;
            }
        }
        return null;
    }

    /** By username or e-mail, ignoring case. */
    private JsonObject memberByLogin(String login) {
        for (JsonElement e : members()) {
            JsonObject m = e.getAsJsonObject();
            JsonObject user = m.getAsJsonObject("user");
            if (login.equalsIgnoreCase(text(user, "username")) || login.equalsIgnoreCase(text(user, "email"))) {
                return m;
            }
        }
        return null;
    }

    /** By membership number or the number (magneticStripeHash) of any of its cards. */
    private JsonObject memberByCard(String card) {
        if (card == null) {
            return null;
        }
        for (JsonElement e : members()) {
            JsonObject m = e.getAsJsonObject();
            JsonObject membership = m.getAsJsonObject("membership");
            if (card.equals(str(membership, "membershipNumber"))) {
                return m;
            }
            for (JsonElement a : membership.getAsJsonArray("accounts")) {
                if (card.equals(str(a.getAsJsonObject(), "magneticStripeHash"))) {
                    return m;
                }
            }
        }
        return null;
    }

    private int maxId(String part, String key) {
        int max = 0;
        for (JsonElement e : members()) {
            max = Math.max(max, integer(e.getAsJsonObject().getAsJsonObject(part), key));
        }
        return max;
    }

    private static double balance(JsonObject member) {
        return member.getAsJsonObject("membership").getAsJsonObject("summary").get("currentBalance").getAsDouble();
    }

    /** The highest level whose minPoints the member's balance reaches. */
    private JsonObject level(double points) {
        JsonObject current = null;
        for (JsonElement e : program().getAsJsonArray("levels")) {
            JsonObject level = e.getAsJsonObject();
            if (points >= level.get("minPoints").getAsDouble()) {
                current = level;
            }
        }
        return current;
    }

    private JsonObject nextLevel(double points) {
        for (JsonElement e : program().getAsJsonArray("levels")) {
            JsonObject level = e.getAsJsonObject();
            if (points < level.get("minPoints").getAsDouble()) {
                return level;
            }
        }
        return null;
    }

    private static String now() {
        return LocalDateTime.now().withNano(0).format(DATE_TIME);
    }

    private static String endOfDayIn(int days) {
        return LocalDate.now().plusDays(days) + "T23:59:59";
    }

    /** "yyyy-MM-dd" with an optional time after it; null when it does not read as a date. */
    private static LocalDate parseDate(String s) {
        if (s == null || s.length() < 10) {
            return null;
        }
        try {
            return LocalDate.parse(s.substring(0, 10));
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static boolean underAge(LocalDate birth) {
        return Period.between(birth, LocalDate.now()).getYears() < 18;
    }

    private String randomCode(int length) {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) {
            code.append(letters.charAt(random.nextInt(letters.length())));
        }
        return code.toString();
    }

    private String qrFor(JsonObject member, int rewardId) {
        String number = str(member.getAsJsonObject("membership"), "membershipNumber");
        return PROGRAM + number.substring(Math.max(0, number.length() - 4)) + rewardId + (100 + random.nextInt(900));
    }

    /*----------------------------------------------------------------------------------------------
     *       JSON shapes of the answers
     *---------------------------------------------------------------------------------------------*/

    /** LoginResponse.data (also used for the register answer). */
    private JsonObject loginData(JsonObject m, String token) {
        JsonObject data = new JsonObject();
        data.add("user", m.getAsJsonObject("user").deepCopy());
        data.add("member", m.getAsJsonObject("member").deepCopy());
        data.add("membership", m.getAsJsonObject("membership").deepCopy());
        JsonObject tokenObject = new JsonObject();
        tokenObject.addProperty("access_token", token);
        tokenObject.addProperty("expires_in", TOKEN_LIFETIME_MS);
        tokenObject.addProperty("token_type", "Bearer");
        data.add("token", tokenObject);
        JsonObject version = new JsonObject();
        version.addProperty("versionNumber", str(program(), "versionNumber"));
        version.addProperty("appVersion", str(program(), "appVersion"));
        data.add("version", version);
        data.addProperty("rouletteActive", !LocalDate.now().toString().equals(str(m, "lastPlayed")));
        return data;
    }

    /** One of the member's rewards as LRAssignResponse.Data. */
    private static JsonObject lrAssign(JsonObject reward) {
        JsonObject o = new JsonObject();
        for (String key : Arrays.asList("membershipRewardID", "rewardName", "rewardDescription", "rewardsource",
                "sharable", "expirationDate", "qrSecondary", "url", "lasTimePlayed")) {
            o.add(key, reward.has(key) ? reward.get(key).deepCopy() : JsonNull.INSTANCE);
        }
        return o;
    }

    /** One of the member's rewards as RewardResponse.Data. */
    private static JsonObject rewardData(JsonObject reward) {
        JsonObject o = new JsonObject();
        o.add("rewardId", reward.get("rewardId").deepCopy());
        o.add("membershipRewardID", reward.get("membershipRewardID").deepCopy());
        o.add("name", reward.get("rewardName").deepCopy());
        o.add("description", reward.get("rewardDescription").deepCopy());
        o.add("rewardsource", reward.get("rewardsource").deepCopy());
        o.add("sharable", reward.get("sharable").deepCopy());
        o.add("expirationDate", reward.get("expirationDate").deepCopy());
        o.add("qrSecondary", reward.get("qrSecondary").deepCopy());
        o.add("rewardsharableDescription", reward.get("rewardsharableDescription").deepCopy());
        JsonObject media = new JsonObject();
        media.add("url", reward.get("url").deepCopy());
        o.add("media", media);
        return o;
    }

    /** A member's reward made from a catalogue or roulette entry. */
    private JsonObject grant(JsonObject member, JsonObject entry, String source, int validDays) {
        int id = integer(entry, "membershipRewardID");
        boolean nothing = "Sigue participando".equals(str(entry, "name"));
        JsonObject reward = new JsonObject();
        reward.addProperty("membershipRewardID", id);
        reward.addProperty("rewardId", id);
        reward.addProperty("rewardName", str(entry, "name"));
        reward.addProperty("rewardDescription", str(entry, "description"));
        reward.addProperty("rewardsource", source);
        reward.addProperty("sharable", entry.has("sharable") ? integer(entry, "sharable") : (nothing ? 0 : 1));
        reward.addProperty("expirationDate", endOfDayIn(validDays));
        reward.addProperty("qrSecondary", nothing ? "" : qrFor(member, id));
        reward.add("url", entry.get("url").deepCopy());
        String share = str(entry, "rewardsharableDescription");
        reward.addProperty("rewardsharableDescription",
                share != null ? share : "Yo ya tengo mi cupón de " + str(entry, "name") + " en Elranix Rewards.");
        reward.add("lasTimePlayed", JsonNull.INSTANCE);
        member.getAsJsonArray("rewards").add(reward);
        return reward;
    }

    /*----------------------------------------------------------------------------------------------
     *       Routes
     *---------------------------------------------------------------------------------------------*/

    private void defineRoutes() {

        // ---- Auth server ------------------------------------------------------------------------

        route("POST", "connect/token", false, call -> {
            String authorization = call.headers.get("authorization");
            if (authorization == null || !authorization.trim().equals(expectedBasic())) {
                // Failures here come back in this server's usual error shape, with the OAuth code
                // as errorMessage. OAuth 2.0 clients expect a JSON body with an "error" field, and
                // for a token request that fails on client credentials the standard allows a 400
                // or a 401.
                return error(401, "invalid_client");
            }
            Map<String, String> form = parseForm(call.body);
            if (!"client_credentials".equals(form.get("grant_type"))) {
                return error(400, "unsupported_grant_type");
            }
            Set<String> allowed = new HashSet<>(Arrays.asList(Config.SCOPE.split(" ")));
            String scope = form.get("scope") == null ? "" : form.get("scope").trim();
            for (String s : scope.split(" +")) {
                if (!s.isEmpty() && !allowed.contains(s)) {
                    return error(400, "invalid_scope");
                }
            }
            JsonObject body = new JsonObject();
            body.addProperty("access_token", issueToken());
            body.addProperty("token_type", "Bearer");
            // The lifetime is sent in milliseconds (3600000). OAuth 2.0 defines expires_in in
            // seconds, so a client that follows the standard would read this as 3600000 seconds.
            body.addProperty("expires_in", TOKEN_LIFETIME_MS);
            body.addProperty("scope", scope.isEmpty() ? Config.SCOPE : scope);
            return json(200, body);
        });

        // ---- Program data -----------------------------------------------------------------------

        programRoute("programData/{APP_ID}/terms", "terms");
        programRoute("programData/{APP_ID}/policy", "policy");
        programRoute("media/programData/{APP_ID}/background", "background");
        programRoute("media/programData/{APP_ID}/banners", "banners");
        programRoute("media/programData/{APP_ID}/banners/v2", "banners2");
        programRoute("media/programData/{APP_ID}/AltBanners", "altBanners");

        // ---- Members ----------------------------------------------------------------------------

        route("POST", "register", true, call -> {
            JsonObject req = call.json();
            String email = text(req, "email");
            String username = text(req, "username").isEmpty() ? email : text(req, "username");
            String password = str(req, "password") == null ? "" : str(req, "password");
            String firstName = text(req, "firstName");
            String lastName = text(req, "lastNamePaternal");
            String card = text(req, "magneticStripeHash");
            if (email.isEmpty() || !email.contains("@") || password.isEmpty() || firstName.isEmpty() || lastName.isEmpty()) {
                return error(409, ERR_FORM);
            }
            if (req.has("programCode") && !PROGRAM.equals(text(req, "programCode"))) {
                return error(404, "Program not found");
            }
            if (memberByLogin(email) != null || memberByLogin(username) != null) {
                return error(409, ERR_REGISTERED);
            }
            if (!card.isEmpty()) {
                if (!card.matches("[0-9]{8,20}")) {
                    return error(409, ERR_CARD);
                }
                if (memberByCard(card) != null) {
                    return error(409, ERR_REGISTERED);
                }
            }
            LocalDate birth = parseDate(text(req, "birthDate"));
            if (birth == null) {
                return error(409, ERR_FORM);
            }
            if (underAge(birth)) {
                return error(409, ERR_UNDER_18);
            }
            JsonObject m = newMember(username, email, text(req, "phoneNumber"), firstName, lastName, birth, card);
            m.addProperty("password", password);
            m.add("provider", JsonNull.INSTANCE);
            m.add("providerKey", JsonNull.INSTANCE);
            members().add(m);
            return ok(loginData(m, null));
        });

        // login and loginSocial share the path; a body with a providerKey is a social login.
        route("POST", "login", true, call -> {
            String programCode = call.query.containsKey("programCode") ? call.query.get("programCode") : call.query.get("programId");
            if (programCode != null && !PROGRAM.equals(programCode)) {
                return error(404, "Program not found");
            }
            JsonObject req = call.json();
            JsonObject m;
            if (!text(req, "providerKey").isEmpty()) {
                m = memberByProvider(text(req, "provider"), text(req, "providerKey"));
                if (m == null) {
                    return error(404, ERR_WRONG_USER);
                }
            } else {
                m = memberByLogin(text(req, "username"));
                if (m == null) {
                    return error(404, ERR_WRONG_USER);
                }
                String password = str(m, "password");
                if (password == null || !password.equals(str(req, "password"))) {
                    return error(403, ERR_WRONG_PASSWORD);
                }
            }
            JsonObject device = new JsonObject();
            device.addProperty("deviceId", text(req, "deviceId"));
            device.addProperty("deviceModel", text(req, "deviceModel"));
            device.addProperty("date", now());
            m.add("lastLogin", device);
            return ok(loginData(m, issueToken()));
        });

        route("POST", "ResetPassword", true, call -> {
            JsonObject req = call.json();
            String mail = text(req, "userMail");
            JsonObject m = mail.isEmpty() ? null : memberByLogin(mail);
            if (m == null) {
                return error(404, ERR_WRONG_USER);
            }
            JsonObject reset = new JsonObject();
            reset.addProperty("email", str(m.getAsJsonObject("user"), "email"));
            reset.addProperty("programId", text(req, "programId"));
            reset.addProperty("date", now());
            state.getAsJsonArray("passwordResets").add(reset);
            return ok("Te enviamos un correo a " + str(m.getAsJsonObject("user"), "email")
                    + " para restablecer tu contraseña.");
        });

        route("PUT", "member/{MEMBER_ID}/BirthDate/{BIRTHDATE}/{FIRST_NAME}/{LAST_NAME}/update", true, call -> {
            JsonObject m = memberById(call.var("MEMBER_ID"));
            if (m == null) {
                return error(404, "Member not found");
            }
            String firstName = call.var("FIRST_NAME").trim();
            String lastName = call.var("LAST_NAME").trim();
            LocalDate birth = parseDate(call.var("BIRTHDATE"));
            if (firstName.isEmpty() || lastName.isEmpty() || birth == null) {
                return error(400, "Invalid member data");
            }
            if (underAge(birth)) {
                return error(409, ERR_UNDER_18);
            }
            JsonObject member = m.getAsJsonObject("member");
            member.addProperty("firstName", firstName);
            member.addProperty("lastNamePaternal", lastName);
            member.addProperty("dateOfBirth", birth + "T00:00:00");
            return ok(member.deepCopy());
        });

        route("PUT", "user/{USER_ID}/password", true, call -> {
            JsonObject m = memberByUserId(call.var("USER_ID"));
            if (m == null) {
                return error(404, "User not found");
            }
            JsonObject req = call.json();
            String current = str(m, "password");
            if (current == null || !current.equals(str(req, "oldPassword"))) {
                return error(409, ERR_OLD_PASSWORD);
            }
            String next = str(req, "newPassword");
            if (next == null || next.trim().length() < 6) {
                return error(400, "The new password must have at least 6 characters");
            }
            m.addProperty("password", next);
            return ok("Contraseña actualizada");
        });

        route("GET", "member/{MEMBER_ID}/membership", true, call -> {
            JsonObject m = memberById(call.var("MEMBER_ID"));
            if (m == null) {
                return error(404, "Member not found");
            }
            JsonObject data = new JsonObject();
            data.add("member", m.getAsJsonObject("member").deepCopy());
            data.add("membership", m.getAsJsonObject("membership").deepCopy());
            return ok(data);
        });

        route("GET", "membership/{MEMBERSHIP_NUMBER}/level", true, call -> {
            JsonObject m = memberByCard(call.var("MEMBERSHIP_NUMBER"));
            if (m == null) {
                return error(404, "Card not found");
            }
            double points = balance(m);
            JsonObject current = level(points);
            JsonObject next = nextLevel(points);
            JsonObject data = new JsonObject();
            data.addProperty("membershipNumber", str(m.getAsJsonObject("membership"), "membershipNumber"));
            data.addProperty("currentPoints", points);
            data.addProperty("currentLevelName", str(current, "name"));
            data.addProperty("nextLevelName", next == null ? null : str(next, "name"));
            data.addProperty("pointsToNextLevel", next == null ? 0 : next.get("minPoints").getAsDouble() - points);
            return ok(data);
        });

        // ---- Stores, support, notifications, orders ----------------------------------------------

        route("GET", "stores", true, call -> {
            if (!PROGRAM.equals(call.query.get("programCode"))) {
                return error(404, "Program not found");
            }
            return ok(state.getAsJsonArray("stores").deepCopy());
        });

        route("POST", "support", true, call -> {
            JsonArray list = state.getAsJsonArray("supportRequests");
            JsonObject request = new JsonObject();
            request.addProperty("supportId", list.size() + 1);
            request.addProperty("programCode", call.query.get("programCode"));
            request.add("request", call.json());
            request.addProperty("date", now());
            list.add(request);
            JsonObject data = new JsonObject();
            data.addProperty("supportId", list.size());
            return ok(data);
        });

        route("GET", "UserNotification/cardNumber/{CARD_NUMBER}/programID/{PROGRAM_ID}/brandID/{BRAND_ID}", true, call -> {
            if (!PROGRAM.equals(call.var("PROGRAM_ID")) || !PROGRAM.equals(call.var("BRAND_ID"))) {
                return error(404, "Program not found");
            }
            JsonObject m = memberByCard(call.var("CARD_NUMBER"));
            if (m == null) {
                return error(404, "Card not found");
            }
            return ok(sortedByDate(m.getAsJsonArray("notifications"), "date"));
        });

        route("PUT", "UserNotification/{IDS}", true, call -> {
            Set<Integer> ids = new HashSet<>();
            for (String part : call.var("IDS").split(",")) {
                Integer id = parseInt(part);
                if (id == null) {
                    return error(400, "Invalid notification ids");
                }
                ids.add(id);
            }
            JsonArray marked = new JsonArray();
            for (JsonElement e : members()) {
                for (JsonElement n : e.getAsJsonObject().getAsJsonArray("notifications")) {
                    JsonObject notification = n.getAsJsonObject();
                    if (ids.contains(integer(notification, "notificationId"))) {
                        notification.addProperty("isRead", true);
                        marked.add(integer(notification, "notificationId"));
                    }
                }
            }
            if (marked.size() == 0) {
                return error(404, "Notification not found");
            }
            return ok(marked);
        });

        route("GET", "membership/{MEMBER_ID}/orders", true, call -> {
            JsonObject m = memberById(call.var("MEMBER_ID"));
            if (m == null) {
                return error(404, "Member not found");
            }
            return ok(sortedByDate(m.getAsJsonArray("orders"), "orderDate"));
        });

        // ---- Coupons and roulette ---------------------------------------------------------------

        route("GET", "AppRewards/{PROGRAM_ID}/brandId/{BRAND_ID}/version", true, call -> {
            if (!PROGRAM.equals(call.var("PROGRAM_ID")) || !PROGRAM.equals(call.var("BRAND_ID"))) {
                return error(404, "Program not found");
            }
            return ok(state.getAsJsonArray("rouletteRewards").deepCopy());
        });

        route("GET", "AppRewards/{CARD_NUMBER}/{PROGRAM_CODE}/{BRAND_CODE}/level", true, call -> {
            if (!PROGRAM.equals(call.var("PROGRAM_CODE")) || !PROGRAM.equals(call.var("BRAND_CODE"))) {
                return error(404, "Program not found");
            }
            JsonObject m = memberByCard(call.var("CARD_NUMBER"));
            if (m == null) {
                return error(404, "Card not found");
            }
            JsonArray list = new JsonArray();
            for (JsonElement r : m.getAsJsonArray("rewards")) {
                list.add(lrAssign(r.getAsJsonObject()));
            }
            return ok(list);
        });

        // One spin per member and day: the prize is drawn from the roulette's rewards and replaces
        // the member's earlier roulette coupon.
        route("POST", "AppRewards/{CARD_NUMBER}/{PROGRAM_CODE}/{BRAND_CODE}/level/version/v2", true, call -> {
            if (!PROGRAM.equals(call.var("PROGRAM_CODE")) || !PROGRAM.equals(call.var("BRAND_CODE"))) {
                return error(404, "Program not found");
            }
            JsonObject m = memberByCard(call.var("CARD_NUMBER"));
            if (m == null) {
                return error(404, "Card not found");
            }
            String today = LocalDate.now().toString();
            if (today.equals(str(m, "lastPlayed"))) {
                return error(409, ERR_ALREADY_PLAYED);
            }
            JsonArray wheel = state.getAsJsonArray("rouletteRewards");
            JsonObject prize = wheel.get(rouletteRandom.nextInt(wheel.size())).getAsJsonObject();
            JsonArray rewards = m.getAsJsonArray("rewards");
            for (int i = rewards.size() - 1; i >= 0; i--) {
                if ("Ruleta".equalsIgnoreCase(str(rewards.get(i).getAsJsonObject(), "rewardsource"))) {
                    rewards.remove(i);
                }
            }
            JsonObject reward = grant(m, prize, "Ruleta", 7);
            reward.addProperty("lasTimePlayed", now());
            m.addProperty("lastPlayed", today);
            JsonArray list = new JsonArray();
            list.add(lrAssign(reward));
            return ok(list);
        });

        route("GET", "membership/{MEMBER_ID}/rewards", true, call -> {
            JsonObject m = memberById(call.var("MEMBER_ID"));
            if (m == null) {
                return error(404, "Member not found");
            }
            JsonArray list = new JsonArray();
            for (JsonElement r : m.getAsJsonArray("rewards")) {
                list.add(rewardData(r.getAsJsonObject()));
            }
            return ok(list);
        });

        route("GET", "VersionMembershipReward", true, call -> {
            if (!PROGRAM.equals(call.query.get("brandId")) || !PROGRAM.equals(call.query.get("programId"))) {
                return error(404, "Program not found");
            }
            String number = call.query.get("membershipnumber");
            if (number != null && memberByCard(number) == null) {
                return error(404, "Card not found");
            }
            JsonObject data = new JsonObject();
            data.add("membershipRewards", state.getAsJsonArray("rouletteRewards").deepCopy());
            data.add("roulette", program().getAsJsonArray("rouletteImages").deepCopy());
            return ok(data);
        });

        // A code the seed knows gives the member its Program reward, once per member.
        route("POST", "availablerewards", true, call -> {
            JsonObject req = call.json();
            if (!PROGRAM.equals(text(req, "programId")) || !PROGRAM.equals(text(req, "brandId"))) {
                return error(404, "Program not found");
            }
            JsonObject m = memberByCard(text(req, "membershipNumber"));
            if (m == null) {
                return error(404, "Card not found");
            }
            String code = text(req, "rewardNumber").toUpperCase();
            JsonObject known = null;
            for (JsonElement e : state.getAsJsonArray("codes")) {
                if (code.equals(str(e.getAsJsonObject(), "code"))) {
                    known = e.getAsJsonObject();
                }
            }
            if (code.isEmpty() || known == null) {
                return error(404, ERR_UNKNOWN_CODE);
            }
            JsonArray used = m.getAsJsonArray("redeemedCodes");
            if (used.contains(new JsonPrimitive(code))) {
                return error(409, ERR_CODE_USED);
            }
            JsonObject entry = null;
            for (JsonElement e : state.getAsJsonArray("catalogRewards")) {
                if (integer(e.getAsJsonObject(), "membershipRewardID") == integer(known, "membershipRewardID")) {
                    entry = e.getAsJsonObject();
                }
            }
            if (entry == null) {
                return error(404, ERR_UNKNOWN_CODE);
            }
            used.add(code);
            JsonObject reward = grant(m, entry, "Program", integer(entry, "validDays"));
            return ok(lrAssign(reward));
        });
    }

    /** GET of a program's content; APP_ID must be the program's. */
    private void programRoute(String path, final String key) {
        route("GET", path, true, call -> {
            if (!PROGRAM.equals(call.var("APP_ID"))) {
                return error(404, "Program not found");
            }
            return ok(program().get(key).deepCopy());
        });
    }

    private JsonObject memberByProvider(String provider, String providerKey) {
        for (JsonElement e : members()) {
            JsonObject m = e.getAsJsonObject();
            if (provider.equalsIgnoreCase(text(m, "provider")) && providerKey.equals(str(m, "providerKey"))) {
                return m;
            }
        }
        return null;
    }

    /** A new member with one card: the given one, or a new number from the program's IIN. */
    private JsonObject newMember(String username, String email, String phone, String firstName, String lastName,
                                 LocalDate birth, String card) {
        int userId = maxId("user", "userId") + 1;
        int memberId = maxId("member", "memberId") + 1;
        int membershipId = maxId("membership", "membershipId") + 1;
        int accountId = 0;
        for (JsonElement e : members()) {
            for (JsonElement a : e.getAsJsonObject().getAsJsonObject("membership").getAsJsonArray("accounts")) {
                accountId = Math.max(accountId, integer(a.getAsJsonObject(), "accountId"));
            }
        }
        accountId++;
        String number = card.isEmpty() ? Config.IIN + String.format("%09d", membershipId) : card;
        String registered = now();

        JsonObject user = new JsonObject();
        user.addProperty("userId", userId);
        user.addProperty("username", username);
        user.addProperty("email", email);
        user.addProperty("emailConfirmed", false);
        user.addProperty("phoneNumber", phone);

        JsonObject member = new JsonObject();
        member.addProperty("memberId", memberId);
        member.addProperty("firstName", firstName);
        member.add("middleName", JsonNull.INSTANCE);
        member.addProperty("lastNamePaternal", lastName);
        member.add("lastNameMaternal", JsonNull.INSTANCE);
        member.addProperty("dateOfBirth", birth == null ? null : birth + "T00:00:00");
        member.addProperty("registrationDate", registered);

        JsonObject summary = new JsonObject();
        summary.addProperty("currentBalance", 0.0);
        summary.addProperty("totalAccruals", 0.0);
        summary.addProperty("totalRedemptions", 0.0);
        summary.addProperty("totalTransactions", 0);

        JsonObject accountType = new JsonObject();
        accountType.addProperty("accountTypeId", 3);
        accountType.addProperty("name", "Physical Stored Value Card");
        JsonObject account = new JsonObject();
        account.addProperty("accountId", accountId);
        account.addProperty("accountTypeId", 3);
        account.add("accountType", accountType);
        account.addProperty("accountNumber", number.substring(Math.max(0, number.length() - 4)));
        account.addProperty("iin", Config.IIN);
        account.addProperty("magneticStripeHash", number);
        account.addProperty("isMasterAccount", true);
        account.addProperty("isActive", true);
        account.addProperty("accountCode", randomCode(8));
        account.addProperty("activationDate", registered);
        JsonArray accounts = new JsonArray();
        accounts.add(account);

        JsonObject membership = new JsonObject();
        membership.addProperty("membershipId", membershipId);
        membership.addProperty("membershipNumber", number);
        membership.addProperty("referralNumber", "REF" + membershipId);
        membership.addProperty("expirationDate", LocalDateTime.now().withNano(0).plus(10, ChronoUnit.YEARS).format(DATE_TIME));
        membership.addProperty("isActive", true);
        membership.add("summary", summary);
        membership.add("accounts", accounts);

        JsonObject m = new JsonObject();
        m.add("user", user);
        m.add("member", member);
        m.add("membership", membership);
        m.add("rewards", new JsonArray());
        m.add("redeemedCodes", new JsonArray());
        m.add("lastPlayed", JsonNull.INSTANCE);
        m.add("notifications", new JsonArray());
        m.add("orders", new JsonArray());
        return m;
    }

    /** A copy of the list, newest first by the given date key. */
    private static JsonArray sortedByDate(JsonArray list, final String key) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : list) {
            items.add(e.getAsJsonObject().deepCopy());
        }
        items.sort((a, b) -> text(b, key).compareTo(text(a, key)));
        JsonArray sorted = new JsonArray();
        for (JsonObject item : items) {
            sorted.add(item);
        }
        return sorted;
    }
}
