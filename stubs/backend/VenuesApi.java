// Part of the backend stand-in: place listing, Google autocomplete/details (hours, photo, address parts) from the seed places, native ads, favourites, notifications.
package backend;

import static backend.BackendServer.error;
import static backend.BackendServer.json;
import static backend.BackendServer.ok;
import static backend.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Loads the seed places and regions into insertion-ordered maps keyed by Google place id, then
 * registers eight routes over these maps, the seed arrays and server state. The listing and
 * TabsApi's favourites share the static number, ids, miles and page helpers. avgRate averages
 * every attribute rating in the server's reviews for a place, rounded to one decimal. The
 * autocomplete and details paths answer in Google's status-and-result shape from the same seed
 * data. Favourites are kept per user in LinkedHashMaps keyed by place id, with ids from
 * nextFavouriteId, which TabsApi also advances while seeding.
 */
final class VenuesApi {
    private static final int PER_PAGE = 5, ADS_PER_PAGE = 2;
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"), HOURS = DateTimeFormatter.ofPattern("HHmm");
    /** The seed places' time zone, for their opening hours. */
    private static final ZoneId PLACES_ZONE = ZoneId.of("America/New_York");
    private static final String[] DAYS = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    private final BackendServer server;
    final Map<String, JsonObject> places = new LinkedHashMap<>();
    private final Map<String, JsonObject> regions = new LinkedHashMap<>();
    /** Favourites per user id, keyed by google_place_id. */
    final Map<Integer, Map<String, JsonObject>> favourites = new HashMap<>();
    final List<JsonObject> adClicks = new ArrayList<>();
    int nextFavouriteId = 1;

    VenuesApi(BackendServer server) {
        this.server = server;
        for (JsonElement e : server.seed.getAsJsonArray("places")) places.put(str(e.getAsJsonObject(), "google_place_id"), e.getAsJsonObject());
        for (JsonElement e : server.seed.getAsJsonArray("regions")) regions.put(str(e.getAsJsonObject(), "place_id"), e.getAsJsonObject());
        server.route("GET", "place", this::listing);
        server.route("GET", "maps/api/place/autocomplete/json", this::autocomplete);
        server.route("GET", "maps/api/place/details/json", this::details);
        server.route("GET", "ads/native", this::nativeAds);
        server.route("POST", "ads-save-click", this::adClick);
        server.route("POST", "favourite", this::favourite);
        server.route("POST", "unfavourite", this::unfavourite);
        server.route("POST", "notification", this::notification);
    }

    // ---- GET place

    private BackendServer.Reply listing(BackendServer.Req req) {
        BackendServer.User u = server.authUser(req);
        if (u == null && req.auth() != null && !req.auth().isBlank()) return error(401, "Unauthenticated.");
        Map<String, String> q = req.query();
        int page;
        double rating, lat, lng, min, max;
        try {
            page = Integer.parseInt(q.getOrDefault("page", "1"));
            rating = number(q, "rating", 0);
            lat = number(q, "latitude", 0);
            lng = number(q, "longitude", 0);
            min = number(q, "min_distance", 0);
            max = number(q, "max_distance", 25);
        } catch (NumberFormatException e) {
            return error(422, "The page, rating, latitude, longitude and distances must be numbers.");
        }
        if (page < 1) return error(422, "The page must be at least 1.");
        String name = q.getOrDefault("place_name", "").trim().toLowerCase(Locale.ROOT);
        Set<String> categories = ids(q.get("category_id"));
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject p : places.values()) {
            Double avg = avgRate(str(p, "google_place_id"));
            double miles = miles(lat, lng, p);
            if (!name.isEmpty() && !str(p, "name").toLowerCase(Locale.ROOT).contains(name)
                    || !categories.isEmpty() && Collections.disjoint(categories, ids(str(p, "category_id")))
                    || rating > 0 && (avg == null || avg < rating)
                    || miles < min || miles > max) continue;
            JsonObject item = new JsonObject();
            for (String key : new String[]{"id", "name", "image", "address", "google_place_id", "google_rating", "is_premium", "category_id"}) {
                item.add(key, p.get(key));
            }
            item.addProperty("latitude", str(p, "latitude"));
            item.addProperty("longitude", str(p, "longitude"));
            item.addProperty("distance", String.valueOf(Math.round(miles * 100) / 100.0));
            item.addProperty("isFavorite", u != null && favouritesOf(u.id).containsKey(str(p, "google_place_id")) ? 1 : 0);
            item.addProperty("avg_rate", avg);
            hits.add(item);
        }
        hits.sort(Comparator.comparingDouble(h -> h.get("distance").getAsDouble()));
        JsonObject d = page(hits, page, PER_PAGE);
        d.add("page_token", null);
        return ok("", d);
    }

    /** The mean of every attribute rating the place was given, or null when it has none. */
    Double avgRate(String placeId) {
        double sum = 0;
        int n = 0;
        for (List<JsonObject> reviews : server.reviews.values()) {
            for (JsonObject r : reviews) {
                if (!placeId.equals(str(r, "google_place_id"))) continue;
                for (Map.Entry<String, JsonElement> a : r.getAsJsonObject("ratings").entrySet()) {
                    sum += a.getValue().getAsDouble();
                    n++;
                }
            }
        }
        return n == 0 ? null : Math.round(sum / n * 10) / 10.0;
    }

    static double number(Map<String, String> q, String key, double fallback) {
        String v = q.getOrDefault(key, "").trim();
        return v.isEmpty() ? fallback : Double.parseDouble(v);
    }

    static Set<String> ids(String list) {
        Set<String> ids = new TreeSet<>();
        if (list != null) for (String id : list.split(",")) if (!id.isBlank()) ids.add(id.trim());
        return ids;
    }

    static double miles(double lat, double lng, JsonObject p) {
        double la1 = Math.toRadians(lat), la2 = Math.toRadians(p.get("latitude").getAsDouble());
        double dLat = la2 - la1, dLng = Math.toRadians(p.get("longitude").getAsDouble() - lng);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 3958.8 * Math.asin(Math.sqrt(h));
    }

    static JsonObject page(List<JsonObject> items, int page, int perPage) {
        JsonObject d = new JsonObject();
        d.addProperty("current_page", page);
        d.addProperty("last_page", Math.max(1, (items.size() + perPage - 1) / perPage));
        d.addProperty("total", items.size());
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(items.size(), page * perPage); i++) data.add(items.get(i));
        d.add("data", data);
        return d;
    }

    // ---- Google paths

    private static JsonObject google(String status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        if (status.equals("REQUEST_DENIED")) o.addProperty("error_message", "You must use an API key to authenticate each request.");
        return o;
    }

    private BackendServer.Reply autocomplete(BackendServer.Req req) {
        Map<String, String> q = req.query();
        String input = q.getOrDefault("input", "").trim().toLowerCase(Locale.ROOT);
        // Any non-empty key is accepted here, whereas Google answers REQUEST_DENIED for a key that
        // is not valid as well as for a missing one.
        if (q.getOrDefault("key", "").isEmpty()) return json(200, google("REQUEST_DENIED"));
        if (input.isEmpty()) return json(200, google("INVALID_REQUEST"));
        JsonArray predictions = new JsonArray();
        if (q.getOrDefault("types", "").equals("(regions)")) {
            for (JsonObject r : regions.values()) {
                if (str(r, "name").toLowerCase(Locale.ROOT).startsWith(input)) {
                    predictions.add(prediction(str(r, "place_id"), str(r, "name"), str(r, "secondary")));
                }
            }
        } else {
            String[] at = q.getOrDefault("location", "").split(",");
            List<JsonObject> hits = new ArrayList<>();
            // Every seed place whose name contains the input is returned, with no cap, whereas
            // Google gives at most five predictions.
            for (JsonObject p : places.values()) if (str(p, "name").toLowerCase(Locale.ROOT).contains(input)) hits.add(p);
            if (at.length == 2 && at[0].matches("-?[\\d.]+") && at[1].matches("-?[\\d.]+")) {
                hits.sort(Comparator.comparingDouble(p -> miles(Double.parseDouble(at[0]), Double.parseDouble(at[1]), p)));
            }
            for (JsonObject p : hits) predictions.add(prediction(str(p, "google_place_id"), str(p, "name"), str(p, "address")));
        }
        JsonObject o = google(predictions.isEmpty() ? "ZERO_RESULTS" : "OK");
        o.add("predictions", predictions);
        return json(200, o);
    }

    private static JsonObject prediction(String placeId, String main, String secondary) {
        JsonObject f = new JsonObject(), p = new JsonObject();
        f.addProperty("main_text", main);
        f.addProperty("secondary_text", secondary);
        p.addProperty("place_id", placeId);
        p.addProperty("description", main + ", " + secondary);
        p.add("structured_formatting", f);
        return p;
    }

    private BackendServer.Reply details(BackendServer.Req req) {
        Map<String, String> q = req.query();
        String id = q.getOrDefault("placeid", "");
        if (q.getOrDefault("key", "").isEmpty()) return json(200, google("REQUEST_DENIED"));
        if (id.isEmpty()) return json(200, google("INVALID_REQUEST"));
        JsonObject p = places.get(id), r = regions.get(id), result = new JsonObject();
        if (p == null && r == null) return json(200, google("NOT_FOUND"));
        JsonObject src = p != null ? p : r, location = new JsonObject(), geometry = new JsonObject();
        location.add("lat", src.get("latitude"));
        location.add("lng", src.get("longitude"));
        geometry.add("location", location);
        result.addProperty("place_id", id);
        result.addProperty("name", str(src, "name"));
        result.add("geometry", geometry);
        if (p != null) {
            result.addProperty("formatted_address", str(p, "address"));
            if (p.has("phone")) result.add("formatted_phone_number", p.get("phone"));
            if (p.has("website")) result.add("website", p.get("website"));
            result.add("rating", p.get("google_rating"));
            JsonArray types = new JsonArray();
            for (JsonElement c : server.seed.getAsJsonArray("categories")) {
                if (ids(str(p, "category_id")).contains(str(c.getAsJsonObject(), "id"))) types.add(c.getAsJsonObject().get("google_title"));
            }
            types.add("establishment");
            result.add("types", types);
            if (p.has("photo")) result.add("photos", ProfileApi.one(p.getAsJsonObject("photo")));
            if (p.has("hours")) result.add("opening_hours", openingHours(p.getAsJsonArray("hours")));
            result.add("address_components", addressComponents(str(p, "address")));
        } else {
            result.addProperty("formatted_address", str(r, "name") + ", " + str(r, "secondary"));
            result.add("types", r.get("types"));
        }
        JsonObject o = google("OK");
        o.add("result", result);
        return json(200, o);
    }

    /** Hours per day from Sunday, "HHmm-HHmm" or "" when closed, as Google's weekday_text (from Monday) and open_now. */
    private static JsonObject openingHours(JsonArray hours) {
        // open_now is judged on the clock of one fixed zone for every place, whereas Google uses
        // each place's own local time.
        LocalDateTime now = LocalDateTime.now(PLACES_ZONE);
        DateTimeFormatter clock = DateTimeFormatter.ofPattern("h:mm a", Locale.US);
        JsonArray text = new JsonArray();
        for (int i = 1; i <= 7; i++) {
            String h = hours.get(i % 7).getAsString();
            String shown = h.isEmpty() ? "Closed" : h.equals("0000-2400") ? "Open 24 hours"
                    : LocalTime.parse(h.substring(0, 4), HOURS).format(clock) + " – " + LocalTime.parse(h.substring(5).replace("2400", "0000"), HOURS).format(clock);
            text.add(DAYS[i % 7] + ": " + shown);
        }
        String today = hours.get(now.getDayOfWeek().getValue() % 7).getAsString(), time = now.format(HOURS);
        // Only open_now and weekday_text are sent; Google's opening_hours also carries periods.
        JsonObject o = new JsonObject();
        o.addProperty("open_now", !today.isEmpty() && today.substring(0, 4).compareTo(time) <= 0 && time.compareTo(today.substring(5)) < 0);
        o.add("weekday_text", text);
        return o;
    }

    /** Locality, state, postal code and country from a "street, city, ST 12345, USA" address. */
    private JsonArray addressComponents(String address) {
        String[] parts = address.split(", ");
        JsonArray list = new JsonArray();
        if (parts.length < 3) return list;
        String[] statePostal = parts[parts.length - 2].split(" ");
        JsonElement state = server.seed.getAsJsonObject("us_states").get(statePostal[0]);
        list.add(component(parts[parts.length - 3], parts[parts.length - 3], "locality"));
        list.add(component(state == null ? statePostal[0] : state.getAsString(), statePostal[0], "administrative_area_level_1"));
        if (statePostal.length > 1) list.add(component(statePostal[1], statePostal[1], "postal_code"));
        // The country is always the United States here, whereas Google reports the place's actual
        // country.
        list.add(component("United States", "US", "country"));
        return list;
    }

    private static JsonObject component(String longName, String shortName, String type) {
        JsonObject c = new JsonObject();
        JsonArray types = new JsonArray();
        types.add(type);
        // Every component gets political, postal_code too, whereas Google types a postal code as
        // postal_code alone.
        types.add("political");
        c.addProperty("long_name", longName);
        c.addProperty("short_name", shortName);
        c.add("types", types);
        return c;
    }

    // ---- ads

    private BackendServer.Reply nativeAds(BackendServer.Req req) {
        Map<String, String> q = req.query();
        int page, perPage;
        try {
            page = Integer.parseInt(q.getOrDefault("page", "1"));
            perPage = Integer.parseInt(q.getOrDefault("page_limit", String.valueOf(ADS_PER_PAGE)));
        } catch (NumberFormatException e) {
            return error(422, "The page and page limit must be integers.");
        }
        if (page < 1 || perPage < 1) return error(422, "The page and page limit must be at least 1.");
        String category = q.getOrDefault("category_id", "");
        List<JsonObject> ads = new ArrayList<>();
        for (JsonElement e : server.seed.getAsJsonArray("native_ads")) {
            JsonObject ad = e.getAsJsonObject().deepCopy();
            JsonElement only = ad.remove("category_id");
            if (only == null || ids(only.getAsString()).contains(category)) ads.add(ad);
        }
        return ok("", page(ads, page, perPage));
    }

    private BackendServer.Reply adClick(BackendServer.Req req) {
        BackendServer.User u = server.authUser(req);
        if (u == null) return error(401, "Unauthenticated.");
        String id = str(req.json(), "advertisement_id");
        List<JsonElement> ads = new ArrayList<>();
        server.seed.getAsJsonArray("native_ads").forEach(ads::add);
        for (JsonElement cta : server.seed.getAsJsonArray("cta_ads")) cta.getAsJsonObject().getAsJsonArray("advertisement_place").forEach(ads::add);
        for (JsonElement e : ads) {
            if (!id.isEmpty() && id.equals(str(e.getAsJsonObject(), "advertisement_id"))) {
                JsonObject click = new JsonObject();
                click.addProperty("advertisement_id", Integer.parseInt(id));
                click.addProperty("user_id", u.id);
                click.addProperty("created_at", now());
                adClicks.add(click);
                return ok("Click saved.", null);
            }
        }
        return error(422, "The selected advertisement id is invalid.");
    }

    // ---- favourites and notifications

    Map<String, JsonObject> favouritesOf(int userId) {
        return favourites.computeIfAbsent(userId, k -> new LinkedHashMap<>());
    }

    private BackendServer.Reply favourite(BackendServer.Req req) {
        BackendServer.User u = server.authUser(req);
        // A guest (no token) gets the 422 the app passes over, not a 401 that would sign it out.
        if (u == null) return req.auth() == null || req.auth().isBlank() ? error(422, "Sign in to get notifications.") : error(401, "Unauthenticated.");
        JsonObject b = req.json();
        String placeId = str(b, "google_place_id");
        if (placeId.isEmpty() || str(b, "name").isEmpty()) return error(422, "The name and google place id fields are required.");
        if (favouritesOf(u.id).containsKey(placeId)) return error(422, "This place is already in your favourites.");
        List<String> categoryIds = new ArrayList<>();
        JsonElement category = b.get("category");
        JsonArray titles = category != null && category.isJsonArray() ? category.getAsJsonArray() : new JsonArray();
        for (JsonElement c : server.seed.getAsJsonArray("categories")) {
            JsonObject cat = c.getAsJsonObject();
            for (JsonElement t : titles) {
                if (t.isJsonPrimitive() && Arrays.asList(str(cat, "google_title"), str(cat, "slug")).contains(t.getAsString())) {
                    categoryIds.add(str(cat, "id"));
                    break;
                }
            }
        }
        JsonObject f = new JsonObject();
        f.addProperty("id", nextFavouriteId++);
        for (String key : new String[]{"name", "image", "google_place_id", "latitude", "longitude", "address"}) f.addProperty(key, str(b, key));
        f.addProperty("slug", str(b, "name").toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-"));
        f.add("google_rating", b.has("google_rating") ? b.get("google_rating") : null);
        f.addProperty("category_id", String.join(",", categoryIds));
        f.addProperty("params", b.has("params") ? b.get("params").toString() : null);
        f.add("deleted_at", null);
        f.addProperty("created_at", now());
        f.addProperty("updated_at", now());
        favouritesOf(u.id).put(placeId, f);
        return ok("Place added to your favourites.", null);
    }

    private BackendServer.Reply unfavourite(BackendServer.Req req) {
        BackendServer.User u = server.authUser(req);
        if (u == null) return error(401, "Unauthenticated.");
        String placeId = str(req.json(), "google_place_id");
        if (placeId.isEmpty()) return error(422, "The google place id field is required.");
        if (favouritesOf(u.id).remove(placeId) == null) return error(404, "This place is not in your favourites.");
        return ok("Place removed from your favourites.", null);
    }

    private BackendServer.Reply notification(BackendServer.Req req) {
        BackendServer.User u = server.authUser(req);
        // A guest (no token) gets the 422 the app passes over, not a 401 that would sign it out.
        if (u == null) return req.auth() == null || req.auth().isBlank() ? error(422, "Sign in to get notifications.") : error(401, "Unauthenticated.");
        JsonObject b = req.json();
        String placeId = str(b, "google_place_id");
        if (placeId.isEmpty() || str(b, "google_place_title").isEmpty()) {
            return error(422, "The google place title and google place id fields are required.");
        }
        List<JsonObject> list = server.notifications.computeIfAbsent(u.id, k -> new ArrayList<>());
        for (JsonObject n : list) if (placeId.equals(str(n, "google_place_id"))) return error(422, "A notification for this place already exists.");
        JsonObject n = new JsonObject();
        n.addProperty("id", server.nextNotificationId++);
        for (String key : new String[]{"google_place_title", "google_place_id", "image", "address"}) n.addProperty(key, str(b, key));
        n.addProperty("is_read", 0);
        n.addProperty("created_at", now());
        list.add(0, n);
        return ok("Notification saved.", n);
    }

    static String now() {
        return LocalDateTime.now(ZoneOffset.UTC).format(DATE);
    }
}
