// Part of the backend stand-in: pay to park (zones near a place, rates, quotes, sessions) and the hosted card-payment page, which answers unpaid.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ParkingApi {
    private static final double NEAR_METRES = 1000;
    private static final int QUOTE_MINUTES = 15;

    private final BackendServer server;
    private final Map<String, JsonObject> zones = new LinkedHashMap<>();
    private final Map<String, JsonObject> quotes = new HashMap<>();
    private final List<JsonObject> sessions = new ArrayList<>();
    private int nextId = 1;

    ParkingApi(BackendServer server) {
        this.server = server;
        for (JsonElement e : server.seed.getAsJsonArray("parking_zones")) zones.put(BackendServer.str(e.getAsJsonObject(), "zone_id"), e.getAsJsonObject());
        server.route("GET", "paytopark", this::payToPark);
        server.route("GET", "search-zone", this::searchZone);
        server.route("GET", "retrieve-zone", this::retrieveZone);
        server.route("GET", "get-country", req -> countryReply(server.seed.get("countries").deepCopy()));
        server.route("GET", "get-state/{id}", this::states);
        server.route("GET", "get-rate", this::rates);
        server.route("POST", "get-quotes", this::quote);
        server.route("GET", "payments/hosted-checkout", this::hostedCheckout);
        server.route("POST", "create-seesion", this::createSession);
        server.route("GET", "get-session", this::activeSession);
        server.route("PATCH", "extend-session", this::extendSession);
        server.route("DELETE", "stop-session/{id}", this::stopSession);
    }

    /** Whether a zone lies near the point. */
    private BackendServer.Reply payToPark(BackendServer.Req req) {
        List<JsonObject> near = near(req);
        if (near == null) return BackendServer.error(422, "The latitude and longitude fields are required.");
        JsonObject o = new JsonObject();
        o.addProperty("zone_available", !near.isEmpty());
        o.addProperty("message", "");
        o.addProperty("status", true);
        return BackendServer.json(200, o);
    }

    /** The zones near the point, nearest first. */
    private BackendServer.Reply searchZone(BackendServer.Req req) {
        List<JsonObject> near = near(req);
        if (near == null) return BackendServer.error(422, "The latitude and longitude fields are required.");
        JsonArray list = new JsonArray();
        for (JsonObject z : near) list.add(copy(z, "zone_id", "zone_number"));
        return reply(200, "", list);
    }

    private BackendServer.Reply retrieveZone(BackendServer.Req req) {
        JsonObject z = zones.get(req.query().getOrDefault("zone_id", ""));
        if (z == null) return BackendServer.error(404, "Zone not found.");
        return reply(200, "", copy(z, "zone_id", "zone_number", "zone_name", "session_type"));
    }

    private BackendServer.Reply states(BackendServer.Req req) {
        JsonElement states = server.seed.getAsJsonObject("states").get(req.params().get(0));
        return states == null ? BackendServer.error(404, "Country not found.") : countryReply(states.deepCopy());
    }

    /** The durations a zone sells (each with its fees), or a detail saying why none can be sold now. */
    private BackendServer.Reply rates(BackendServer.Req req) {
        Map<String, String> q = req.query();
        JsonObject z = zones.get(q.getOrDefault("zone_id", ""));
        if (z == null) return BackendServer.error(404, "Zone not found.");
        boolean extend = "session_extend".equals(q.get("operation_type"));
        if (!extend && !"session_create".equals(q.get("operation_type"))) return BackendServer.error(422, "The selected operation type is invalid.");
        JsonObject session = null;
        String detail = null;
        if (extend) {
            BackendServer.User u = server.authUser(req);
            if (u == null) return BackendServer.error(401, "Unauthenticated.");
            session = ownActive(u, q.get("session_id"));
            if (session == null) return BackendServer.error(404, "No active session to extend.");
        } else {
            String id = space(z) ? q.getOrDefault("space_number", "").trim() : q.getOrDefault("vehicle_plate", "").trim().toUpperCase();
            if (id.isEmpty()) return BackendServer.error(422, space(z) ? "The space number field is required." : "The vehicle plate field is required.");
            for (JsonObject s : sessions) {
                if (active(s) && s.get("zone_id").getAsString().equals(q.get("zone_id")) && id.equals(parked(s))) {
                    detail = space(z) ? "This space already has an active session." : "This vehicle already has an active session.";
                }
            }
        }
        JsonArray rates = new JsonArray();
        for (int minutes : increments(z, session)) {
            JsonObject fees = fees(z, minutes), rate = new JsonObject();
            rate.addProperty("increment", minutes);
            rate.add("total_fees", total(fees));
            rate.add("fees", fees);
            rates.add(rate);
        }
        if (rates.isEmpty()) detail = "This session has reached the zone's maximum stay.";
        JsonObject d = new JsonObject();
        d.add("rates", detail == null ? rates : new JsonArray());
        d.addProperty("detail", detail);
        return reply(200, "", d);
    }

    /** Prices one duration of a zone for 15 minutes; answers 201 as the app expects. */
    private BackendServer.Reply quote(BackendServer.Req req) {
        BackendServer.User u = server.authUser(req);
        if (u == null) return BackendServer.error(401, "Unauthenticated.");
        JsonObject b = req.json();
        JsonObject z = zones.get(BackendServer.str(b, "zone_id"));
        if (z == null) return BackendServer.error(404, "Zone not found.");
        String type = BackendServer.str(b, "operation_type");
        boolean extend = type.equals("session_extend");
        if (!extend && !type.equals("session_create")) return BackendServer.error(422, "The selected operation type is invalid.");
        JsonObject session = extend ? ownActive(u, BackendServer.str(b, "session_id")) : null;
        if (extend && session == null) return BackendServer.error(404, "No active session to extend.");
        int minutes;
        try {
            minutes = Integer.parseInt(BackendServer.str(b, "duration"));
        } catch (NumberFormatException e) {
            minutes = -1;
        }
        if (!increments(z, session).contains(minutes)) return BackendServer.error(422, "The duration must be one of the zone's increments.");
        JsonObject vehicle = b.has("vehicle") && b.get("vehicle").isJsonObject() ? b.getAsJsonObject("vehicle") : null;
        if (!extend && space(z) && BackendServer.str(b, "space_number").isEmpty()) return BackendServer.error(422, "The space number field is required.");
        if (!extend && !space(z) && (vehicle == null || BackendServer.str(vehicle, "vehicle_plate").isEmpty())) {
            return BackendServer.error(422, "The vehicle plate field is required.");
        }
        Instant start;
        try {
            start = extend ? Instant.parse(session.get("end_time").getAsString()) : Instant.parse(BackendServer.str(b, "start_time"));
        } catch (RuntimeException e) {
            return BackendServer.error(422, "The start time must be a UTC date and time.");
        }
        JsonObject fees = fees(z, minutes), d = new JsonObject(), zoneData = new JsonObject();
        d.addProperty("id", "q" + nextId++);
        d.addProperty("account_id", String.valueOf(u.id));
        d.addProperty("duration", String.valueOf(minutes));
        d.addProperty("start_time", time(start));
        d.addProperty("end_time", time(start.plus(minutes, ChronoUnit.MINUTES)));
        d.addProperty("expires", time(Instant.now().plus(QUOTE_MINUTES, ChronoUnit.MINUTES)));
        d.add("zone_id", z.get("zone_id"));
        d.add("fees", fees);
        d.add("total_fees", total(fees));
        zoneData.addProperty("zone_number", z.get("zone_number").getAsString());
        zoneData.add("zone_name", z.get("zone_name"));
        d.add("zone_data", zoneData);
        JsonObject stored = d.deepCopy();
        stored.addProperty("operation_type", type);
        stored.addProperty("user_id", u.id);
        if (extend) stored.add("session_id", session.get("session_id"));
        else if (space(z)) stored.addProperty("space_number", BackendServer.str(b, "space_number"));
        else stored.add("vehicle", vehicle);
        quotes.put(d.get("id").getAsString(), stored);
        return reply(201, "", d);
    }

    /** The card page of the payment provider; it takes no payment, so it holds no payment token and goes to canceled. */
    private BackendServer.Reply hostedCheckout(BackendServer.Req req) {
        if (server.authUser(req) == null) return BackendServer.error(401, "Unauthenticated.");
        return new BackendServer.Reply(200, "text/html", "<html><body><p>Card payments are not available: no payment was taken.</p>"
                + "<form method=\"post\" action=\"" + server.baseUrl() + "payments/hosted-checkout/canceled\">"
                + "<button type=\"submit\" name=\"hosted-checkout-submit\">Back</button></form></body></html>");
    }

    private BackendServer.Reply createSession(BackendServer.Req req) {
        BackendServer.User u = server.authUser(req);
        if (u == null) return BackendServer.error(401, "Unauthenticated.");
        JsonObject b = req.json();
        JsonObject quote = quote(u, BackendServer.str(b, "quote_id"), "session_create");
        if (quote == null) return BackendServer.error(422, "The quote is invalid or has expired.");
        if (!quote.get("zone_id").getAsString().equals(BackendServer.str(b, "zone_id"))) return BackendServer.error(422, "The quote is for another zone.");
        JsonObject payment = b.has("payment") && b.get("payment").isJsonObject() ? b.getAsJsonObject("payment") : new JsonObject();
        if (BackendServer.str(payment, "token").isEmpty()) return BackendServer.error(422, "The payment token is required.");
        quotes.remove(quote.get("id").getAsString());
        JsonObject z = zones.get(quote.get("zone_id").getAsString()), s = new JsonObject();
        s.addProperty("session_id", "s" + nextId++);
        s.addProperty("reference_id", "R" + (100000 + nextId * 7919 % 900000));
        s.add("start_time", quote.get("start_time"));
        s.add("end_time", quote.get("end_time"));
        s.add("session_type", z.get("session_type"));
        s.addProperty("status", "active");
        s.add("zone_number", z.get("zone_number"));
        s.add("zone_id", z.get("zone_id"));
        s.add("allows_extensions", z.get("allows_extensions"));
        s.add("allows_stops", z.get("allows_stops"));
        s.add("vehicle", quote.has("vehicle") ? quote.get("vehicle") : null);
        s.add("space_number", quote.get("space_number"));
        s.addProperty("user_id", u.id);
        s.addProperty("receipt_email", BackendServer.str(b, "receipt_email").isEmpty() ? u.email : BackendServer.str(b, "receipt_email"));
        sessions.add(s);
        JsonObject d = copy(s, "reference_id", "start_time", "end_time"), zone = new JsonObject();
        d.add("id", s.get("session_id"));
        zone.add("id", z.get("zone_id"));
        zone.addProperty("number", z.get("zone_number").getAsString());
        zone.add("name", z.get("zone_name"));
        zone.add("settings", copy(z, "allows_extensions", "allows_stops", "grace_time"));
        d.add("zone", zone);
        return reply(201, "Parking session started.", d);
    }

    /** The user's active session, or none; a guest (no token) gets none. */
    private BackendServer.Reply activeSession(BackendServer.Req req) {
        BackendServer.User u = server.authUser(req);
        if (u == null && req.auth() != null && !req.auth().isBlank()) return BackendServer.error(401, "Unauthenticated.");
        JsonObject s = u == null ? null : sessions.stream().filter(x -> x.get("user_id").getAsInt() == u.id && active(x))
                .max(Comparator.comparing((JsonObject x) -> x.get("end_time").getAsString())).orElse(null);
        return reply(200, "", s == null ? null : copy(s, "session_id", "reference_id", "start_time", "end_time", "session_type", "status",
                "zone_number", "zone_id", "allows_extensions", "allows_stops", "vehicle", "space_number"));
    }

    private BackendServer.Reply extendSession(BackendServer.Req req) {
        BackendServer.User u = server.authUser(req);
        if (u == null) return BackendServer.error(401, "Unauthenticated.");
        JsonObject b = req.json();
        JsonObject session = ownActive(u, BackendServer.str(b, "session_id"));
        if (session == null) return BackendServer.error(404, "No active session to extend.");
        JsonObject quote = quote(u, BackendServer.str(b, "quote_id"), "session_extend");
        if (quote == null || !quote.get("session_id").equals(session.get("session_id"))) return BackendServer.error(422, "The quote is invalid or has expired.");
        if (!quote.get("start_time").equals(session.get("end_time"))) return BackendServer.error(409, "The session has changed; please ask for a new quote.");
        quotes.remove(quote.get("id").getAsString());
        session.add("end_time", quote.get("end_time"));
        return reply(200, "Parking session extended.", null);
    }

    private BackendServer.Reply stopSession(BackendServer.Req req) {
        BackendServer.User u = server.authUser(req);
        if (u == null) return BackendServer.error(401, "Unauthenticated.");
        JsonObject session = ownActive(u, req.params().get(0));
        if (session == null) return BackendServer.error(404, "No active session with this id.");
        session.addProperty("status", "stopped");
        session.addProperty("end_time", time(Instant.now()));
        return reply(200, "Parking session stopped.", null);
    }

    // ---- helpers

    /** Zones within NEAR_METRES of the query's point, nearest first; null without a point. */
    private List<JsonObject> near(BackendServer.Req req) {
        double lat, lng;
        try {
            lat = Double.parseDouble(req.query().get("latitude"));
            lng = Double.parseDouble(req.query().get("longitude"));
        } catch (RuntimeException e) {
            return null;
        }
        Map<JsonObject, Double> distance = new HashMap<>();
        for (JsonObject z : zones.values()) {
            double metres = VenuesApi.miles(lat, lng, z) * 1609.344;
            if (metres <= NEAR_METRES) distance.put(z, metres);
        }
        List<JsonObject> list = new ArrayList<>(distance.keySet());
        list.sort(Comparator.comparing(distance::get));
        return list;
    }

    /** The zone's rate increments; when extending, only those that keep the whole stay within the zone's maximum. */
    private List<Integer> increments(JsonObject z, JsonObject session) {
        JsonObject rate = server.seed.getAsJsonObject("parking_rates").getAsJsonObject(z.get("rate").getAsString());
        long used = session == null ? 0 : ChronoUnit.MINUTES.between(Instant.parse(session.get("start_time").getAsString()),
                Instant.parse(session.get("end_time").getAsString()));
        List<Integer> list = new ArrayList<>();
        for (JsonElement e : rate.getAsJsonArray("increments")) if (used + e.getAsInt() <= rate.get("max_minutes").getAsInt()) list.add(e.getAsInt());
        return list;
    }

    /** Parking at the hourly price for the minutes, the flat convenience fee, and tax on both. */
    private JsonObject fees(JsonObject z, int minutes) {
        JsonObject rate = server.seed.getAsJsonObject("parking_rates").getAsJsonObject(z.get("rate").getAsString());
        BigDecimal parking = rate.get("hourly").getAsBigDecimal().multiply(BigDecimal.valueOf(minutes)).divide(BigDecimal.valueOf(60), 2, RoundingMode.HALF_UP);
        BigDecimal convenience = rate.get("convenience_fee").getAsBigDecimal().setScale(2, RoundingMode.HALF_UP);
        BigDecimal tax = parking.add(convenience).multiply(rate.get("tax_percent").getAsBigDecimal()).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
        JsonObject fees = new JsonObject();
        fees.addProperty("parking_fee", parking.toPlainString());
        fees.addProperty("convenience_fee", convenience.toPlainString());
        fees.addProperty("tax", tax.toPlainString());
        fees.add("currency_code", rate.get("currency_code"));
        return fees;
    }

    private static JsonObject total(JsonObject fees) {
        BigDecimal sum = BigDecimal.ZERO;
        for (String key : new String[]{"parking_fee", "convenience_fee", "tax"}) sum = sum.add(fees.get(key).getAsBigDecimal());
        JsonObject total = new JsonObject();
        total.addProperty("amount", sum.toPlainString());
        total.add("currency_code", fees.get("currency_code"));
        return total;
    }

    private JsonObject quote(BackendServer.User u, String id, String type) {
        JsonObject q = quotes.get(id);
        boolean usable = q != null && q.get("user_id").getAsInt() == u.id && q.get("operation_type").getAsString().equals(type)
                && Instant.parse(q.get("expires").getAsString()).isAfter(Instant.now());
        return usable ? q : null;
    }

    private JsonObject ownActive(BackendServer.User u, String sessionId) {
        for (JsonObject s : sessions) if (s.get("user_id").getAsInt() == u.id && active(s) && s.get("session_id").getAsString().equals(sessionId)) return s;
        return null;
    }

    /** Active until stopped or past its end time. */
    private static boolean active(JsonObject s) {
        return s.get("status").getAsString().equals("active") && Instant.parse(s.get("end_time").getAsString()).isAfter(Instant.now());
    }

    /** The plate or space number a session parks. */
    private static String parked(JsonObject s) {
        return s.get("vehicle").isJsonObject() ? BackendServer.str(s.getAsJsonObject("vehicle"), "vehicle_plate").toUpperCase() : BackendServer.str(s, "space_number");
    }

    private static boolean space(JsonObject z) {
        return z.get("session_type").getAsString().equals("space");
    }

    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String key : keys) o.add(key, from.get(key));
        return o;
    }

    private static String time(Instant t) {
        return t.truncatedTo(ChronoUnit.SECONDS).toString();
    }

    private static BackendServer.Reply reply(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.add("data", data);
        o.addProperty("message", message);
        o.addProperty("status", true);
        return BackendServer.json(code, o);
    }

    private static BackendServer.Reply countryReply(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.add("data", data);
        o.addProperty("error", "");
        o.addProperty("msg", "");
        o.addProperty("status", true);
        return BackendServer.json(200, o);
    }
}
