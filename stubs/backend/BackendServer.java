// Stand-in for the app's backend REST server (and the Google paths it calls): loopback only, in-memory state seeded from seed.json.
package backend;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Gson SEED_GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern EMAIL = Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
    static final Pattern PASSWORD = Pattern.compile("^(?=.*[A-Za-z])(?=.*[0-9])[^ ]{8,20}$");

    interface Handler {
        Reply handle(Req req) throws Exception;
    }

    record Route(String method, Pattern pattern, Handler handler) {
    }

    record Req(List<String> params, Map<String, String> query, String raw, String auth, String caller) {
        JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(raw);
                return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }
    }

    record Reply(int code, String type, String body) {
    }

    record Ground(int id, int isPrimary) {
    }

    static final class User {
        int id, roleId = 2, isVerified, isBrandAmbassador, isSubscribed;
        String firstName = "", lastName = "", email = "", passwordSalt, passwordHash, avatar, fbId, googleId, referalCode;
        List<Ground> getAroundId = new ArrayList<>();
    }

    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();
    final JsonObject seed;
    final Map<Integer, JsonObject> identities = new LinkedHashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    /** Notifications per user id, newest first (GET notification lists them, POST notification adds one). */
    final Map<Integer, List<JsonObject>> notifications = new HashMap<>();
    int nextNotificationId = 1;
    /** Reviews per user id, one per place: its text and attribute ratings {"1".."4": 1..5} (GET rating, GET place/{id}, listings' avg_rate). */
    final Map<Integer, List<JsonObject>> reviews = new HashMap<>();
    /** Every request handled, as "METHOD path?query code body" (no body: no space), for tests to see what the app sent. */
    private final List<String> requests = new ArrayList<>();
    private final Map<String, Integer> verifyTokens = new HashMap<>();
    private final Map<String, Integer> resetTokens = new HashMap<>();
    private int nextUserId = 1;

    private BackendServer(int port, Path seedFile) throws IOException {
        seed = JsonParser.parseString(Files.readString(seedFile)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("get_around")) {
            identities.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            User u = SEED_GSON.fromJson(e, User.class);
            users.put(u.id, u);
            nextUserId = Math.max(nextUserId, u.id + 1);
        }
        routes();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start(int port) throws IOException {
        return start(port, Path.of(System.getProperty("backend.seed", "stubs/backend/seed.json")));
    }

    public static BackendServer start(int port, Path seedFile) throws IOException {
        return new BackendServer(port, seedFile);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("backend.port", "8080"));
        BackendServer s = args.length > 1 ? start(port, Path.of(args[1])) : start(port);
        System.out.println("Backend stand-in at " + s.baseUrl());
    }

    private void routes() {
        route("POST", "app-version", this::appVersion);
        route("GET", "master-data", this::masterData);
        route("POST", "user", this::signUp);
        route("PUT", "user", this::updateUser);
        route("GET", "verify", this::verify);
        route("POST", "login", this::login);
        route("POST", "login/facebook", req -> socialLogin(req, true));
        route("POST", "signup/google", req -> socialLogin(req, false));
        route("POST", "resend-verification-link", this::resendVerification);
        route("POST", "forgot-password", this::forgotPassword);
        route("GET", "reset-password", this::resetPasswordPage);
        route("POST", "reset-password", this::resetPassword);
        new HomeApi(this);
        new ParkingApi(this);
        new ProfileApi(this);
        VenuesApi venues = new VenuesApi(this);
        new TabsApi(this, venues);
        new DetailApi(this, venues);
    }

    void route(String method, String path, Handler handler) {
        routes.add(new Route(method, Pattern.compile(path.replaceAll("\\{\\w+}", "([^/]+)")), handler));
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply = error(404, "Not found.");
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("^/+|/+$", "");
            String raw = new String(ex.getRequestBody().readAllBytes(), charset(ex.getRequestHeaders().getFirst("Content-Type")));
            for (Route r : routes) {
                Matcher m = r.pattern().matcher(path);
                if (!m.matches()) continue;
                if (!r.method().equals(ex.getRequestMethod())) {
                    reply = error(405, "Method not allowed.");
                    continue;
                }
                List<String> params = new ArrayList<>();
                for (int i = 1; i <= m.groupCount(); i++) params.add(decode(m.group(i)));
                Req req = new Req(params, form(ex.getRequestURI().getRawQuery()), raw,
                        ex.getRequestHeaders().getFirst("Authorization"),
                        ex.getRemoteAddress().getAddress().getHostAddress());
                synchronized (this) {
                    reply = r.handler().handle(req);
                    String query = ex.getRequestURI().getRawQuery();
                    requests.add(ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query) + " " + reply.code() + (raw.isEmpty() ? "" : " " + raw));
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = error(500, "Server error.");
        }
        byte[] bytes = reply.body().getBytes(charset(reply.type()));
        ex.getResponseHeaders().set("Content-Type", reply.type() + "; charset=utf-8");
        ex.sendResponseHeaders(reply.code(), bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    // ---- start

    private Reply appVersion(Req req) {
        JsonObject b = req.json();
        String version = str(b, "app_version");
        JsonElement min = seed.getAsJsonObject("min_app_version").get(str(b, "device_type"));
        if (min == null) return error(422, "The selected device type is invalid.");
        if (!version.matches("\\d.*")) return error(422, "The app version field is required.");
        boolean update = compareVersions(version, min.getAsString()) < 0;
        JsonObject d = new JsonObject();
        d.addProperty("is_update", update);
        return ok(update ? "A new version of the app is available. Please update." : "", d);
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(versionPart(x, i), versionPart(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int versionPart(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private Reply masterData(Req req) {
        JsonObject d = new JsonObject();
        d.add("categories", seed.get("categories").deepCopy());
        JsonArray getAround = new JsonArray();
        for (JsonObject identity : identities.values()) {
            JsonObject g = identity.deepCopy();
            g.addProperty("is_selected", 0);
            g.addProperty("is_primary", 0);
            getAround.add(g);
        }
        d.add("get_around", getAround);
        return ok("Master data.", d);
    }

    // ---- accounts

    private Reply signUp(Req req) {
        JsonObject b = req.json();
        String first = str(b, "first_name"), last = str(b, "last_name"), email = str(b, "email");
        String password = str(b, "password"), referral = str(b, "referal_code");
        if (first.isEmpty() || last.isEmpty()) return error(422, "The first name and last name fields are required.");
        if (!EMAIL.matcher(email).matches()) return error(422, "The email must be a valid email address.");
        if (!PASSWORD.matcher(password).matches()) {
            return error(422, "The password must be 8 to 20 characters with at least 1 number and 1 letter.");
        }
        if (!password.equals(str(b, "confirm_password"))) return error(422, "The password confirmation does not match.");
        List<Ground> grounds = grounds(b);
        if (grounds == null) return error(422, "Please choose at least one valid identity.");
        if (byEmail(email) != null) return error(422, "The email has already been taken.");
        if (!referral.isEmpty() && !referralExists(referral, null)) return error(422, "The referral code is invalid.");
        User u = newUser();
        u.firstName = first;
        u.lastName = last;
        u.email = email;
        setPassword(u, password);
        u.getAroundId = grounds;
        u.isBrandAmbassador = flag(b, "is_brand_ambassador", 0);
        u.isSubscribed = flag(b, "is_subscribed", 0);
        sendVerification(u);
        return ok("Registered successfully. Please verify your email address.", profile(u));
    }

    private Reply verify(Req req) {
        User u = users.get(verifyTokens.remove(req.query().getOrDefault("token", "")));
        if (u == null) return html(404, "This verification link is invalid or has expired.");
        u.isVerified = 1;
        return html(200, "Your email address has been verified. You can now sign in.");
    }

    private Reply login(Req req) {
        JsonObject b = req.json();
        String email = str(b, "email"), password = str(b, "password");
        if (email.isEmpty() || password.isEmpty()) return error(422, "The email and password fields are required.");
        User u = byEmail(email);
        if (u == null || u.passwordHash == null || !MessageDigest.isEqual(u.passwordHash.getBytes(StandardCharsets.UTF_8),
                hash(u.passwordSalt, password).getBytes(StandardCharsets.UTF_8))) {
            return error(401, "These credentials do not match our records.");
        }
        if (u.isVerified != 1) {
            JsonObject d = new JsonObject();
            d.add("user", profile(u));
            return ok("Please verify your email address.", d);
        }
        return ok("Logged in successfully.", session(u));
    }

    private Reply socialLogin(Req req, boolean facebook) {
        JsonObject b = req.json();
        String socialId = str(b, facebook ? "fb_id" : "google_id"), email = str(b, "email");
        if (socialId.isEmpty()) return error(422, facebook ? "The fb id field is required." : "The google id field is required.");
        User u = null;
        for (User x : users.values()) if (socialId.equals(facebook ? x.fbId : x.googleId)) u = x;
        if (u == null && !email.isEmpty()) u = byEmail(email);
        if (u == null) {
            u = newUser();
            u.email = email;
        }
        if (facebook) u.fbId = socialId;
        else u.googleId = socialId;
        u.isVerified = 1;
        return ok("Logged in successfully.", session(u));
    }

    private Reply updateUser(Req req) {
        User u = authUser(req);
        if (u == null) return error(401, "Unauthenticated.");
        JsonObject b = req.json();
        String first = str(b, "first_name"), last = str(b, "last_name"), email = str(b, "email"), referral = str(b, "referal_code");
        if (b.has("first_name") && first.isEmpty() || b.has("last_name") && last.isEmpty()) {
            return error(422, "The first name and last name fields are required.");
        }
        if (!email.isEmpty() && !EMAIL.matcher(email).matches()) return error(422, "The email must be a valid email address.");
        if (email.isEmpty() && u.email.isEmpty()) return error(422, "The email field is required.");
        User owner = email.isEmpty() ? null : byEmail(email);
        if (owner != null && owner != u) return error(422, "The email has already been taken.");
        List<Ground> grounds = b.has("get_around_id") ? grounds(b) : u.getAroundId;
        if (grounds == null) return error(422, "Please choose at least one valid identity.");
        if (!referral.isEmpty() && !referralExists(referral, u)) return error(422, "The referral code is invalid.");
        if (!first.isEmpty()) u.firstName = first;
        if (!last.isEmpty()) u.lastName = last;
        if (!email.isEmpty()) u.email = email;
        u.getAroundId = grounds;
        u.isBrandAmbassador = flag(b, "is_brand_ambassador", u.isBrandAmbassador);
        u.isSubscribed = flag(b, "is_subscribed", u.isSubscribed);
        JsonObject d = new JsonObject();
        d.add("user", profile(u));
        return ok("Profile updated successfully.", d);
    }

    private Reply resendVerification(Req req) {
        String email = str(req.json(), "email_id");
        if (email.isEmpty()) return error(422, "The email field is required.");
        User u = byEmail(email);
        if (u == null) return error(404, "We can't find a user with that email address.");
        if (u.isVerified == 1) return error(422, "This email address is already verified.");
        sendVerification(u);
        return ok("A new verification link has been sent to your email address.", null);
    }

    private Reply forgotPassword(Req req) {
        String email = str(req.json(), "email");
        if (email.isEmpty()) return error(422, "The email field is required.");
        User u = byEmail(email);
        if (u == null) return error(404, "We can't find a user with that email address.");
        resetTokens.values().removeIf(id -> id == u.id);
        String token = randomHex(20);
        resetTokens.put(token, u.id);
        System.out.println("RESET " + baseUrl() + "reset-password?token=" + token);
        return ok("We have emailed your password reset link.", null);
    }

    private Reply resetPasswordPage(Req req) {
        String token = req.query().getOrDefault("token", "");
        if (!resetTokens.containsKey(token)) return html(404, "This password reset link is invalid or has expired.");
        return new Reply(200, "text/html", "<html><body><form method=\"post\" action=\"reset-password\">"
                + "<input type=\"hidden\" name=\"token\" value=\"" + token + "\">"
                + "<input type=\"password\" name=\"password\"><button type=\"submit\">Reset password</button>"
                + "</form></body></html>");
    }

    private Reply resetPassword(Req req) {
        Map<String, String> f = form(req.raw());
        User u = users.get(resetTokens.get(f.getOrDefault("token", "")));
        if (u == null) return html(404, "This password reset link is invalid or has expired.");
        String password = f.getOrDefault("password", "");
        if (!PASSWORD.matcher(password).matches()) {
            return html(422, "The password must be 8 to 20 characters with at least 1 number and 1 letter.");
        }
        resetTokens.values().removeIf(id -> id == u.id);
        tokens.values().removeIf(id -> id == u.id);
        setPassword(u, password);
        return html(200, "Your password has been reset. You can now sign in.");
    }

    // ---- helpers

    private User newUser() {
        User u = new User();
        u.id = nextUserId++;
        do u.referalCode = randomHex(3).toUpperCase(); while (referralExists(u.referalCode, u));
        users.put(u.id, u);
        return u;
    }

    private JsonObject session(User u) {
        String token = randomHex(32);
        tokens.put(token, u.id);
        JsonObject d = new JsonObject();
        d.addProperty("token", token);
        d.addProperty("is_new", u.email.isEmpty() || u.getAroundId.isEmpty());
        d.add("user", profile(u));
        return d;
    }

    User authUser(Req req) {
        String auth = req.auth() == null ? "" : req.auth().trim();
        Integer id = auth.regionMatches(true, 0, "Bearer ", 0, 7) ? tokens.get(auth.substring(7).trim()) : null;
        return id == null ? null : users.get(id);
    }

    JsonObject profile(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("role_id", u.roleId);
        o.addProperty("first_name", u.firstName);
        o.addProperty("last_name", u.lastName);
        o.addProperty("email", u.email);
        o.addProperty("is_verified", u.isVerified);
        o.addProperty("avatar", u.avatar);
        o.addProperty("fb_id", u.fbId);
        o.addProperty("google_id", u.googleId);
        o.addProperty("referal_code", u.referalCode);
        o.addProperty("is_brand_ambassador", u.isBrandAmbassador);
        o.addProperty("is_subscribed", u.isSubscribed);
        List<String> ids = new ArrayList<>(); // get_around: the chosen identity ids, primary first
        String primaryImage = null;
        for (Ground g : u.getAroundId) {
            JsonObject identity = identities.get(g.id());
            if (g.isPrimary() == 1) {
                ids.add(0, String.valueOf(g.id()));
                primaryImage = identity.get("image").getAsString();
            } else {
                ids.add(String.valueOf(g.id()));
            }
        }
        o.addProperty("get_around", String.join(",", ids));
        o.addProperty("get_around_primary_image", primaryImage);
        return o;
    }

    List<Ground> grounds(JsonObject b) {
        JsonElement e = b.get("get_around_id");
        if (e == null || !e.isJsonArray() || e.getAsJsonArray().isEmpty()) return null;
        Map<Integer, Ground> chosen = new LinkedHashMap<>();
        boolean primary = false;
        try {
            for (JsonElement item : e.getAsJsonArray()) {
                Ground g = SEED_GSON.fromJson(item, Ground.class);
                if (!identities.containsKey(g.id())) return null;
                boolean isPrimary = g.isPrimary() == 1 && !primary;
                primary |= isPrimary;
                chosen.putIfAbsent(g.id(), new Ground(g.id(), isPrimary ? 1 : 0));
            }
        } catch (RuntimeException ex) {
            return null;
        }
        List<Ground> list = new ArrayList<>(chosen.values());
        if (!primary) list.set(0, new Ground(list.get(0).id(), 1));
        return list;
    }

    private User byEmail(String email) {
        for (User u : users.values()) if (u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    private boolean referralExists(String code, User self) {
        for (User u : users.values()) if (u != self && code.equalsIgnoreCase(u.referalCode)) return true;
        return false;
    }

    private void sendVerification(User u) {
        verifyTokens.values().removeIf(id -> id == u.id);
        String token = randomHex(20);
        verifyTokens.put(token, u.id);
        System.out.println("VERIFY " + baseUrl() + "verify?token=" + token);
    }

    static void setPassword(User u, String password) {
        u.passwordSalt = randomHex(16);
        u.passwordHash = hash(u.passwordSalt, password);
    }

    static String hash(String salt, String password) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256")
                    .digest((salt + password).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    static int intOf(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString().trim() : "";
    }

    private static int flag(JsonObject o, String key, int fallback) {
        String s = str(o, key);
        return s.isEmpty() ? fallback : s.equals("1") || s.equalsIgnoreCase("true") ? 1 : 0;
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            map.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
        return map;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** Multipart uploads and images keep their bytes as one char each; all else is UTF-8. */
    static Charset charset(String type) {
        return type != null && type.matches("(?s)(multipart|image)/.*") ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8;
    }

    static Reply json(int code, JsonElement body) {
        return new Reply(code, "application/json", GSON.toJson(body));
    }

    static Reply ok(String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", true);
        o.addProperty("message", message);
        if (data != null) o.add("data", data);
        return json(200, o);
    }

    static Reply error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return json(code, o);
    }

    private static Reply html(int code, String text) {
        return new Reply(code, "text/html", "<html><body><p>" + text + "</p></body></html>");
    }
}
