// Part of the backend stand-in: the favourites tab (GET favourite over VenuesApi's favourites) and the notifications tab (read, delete one, clear all).
package backend;

import static backend.BackendServer.error;
import static backend.BackendServer.ok;
import static backend.BackendServer.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Builds each seeded favourite from its seed place and stores it in VenuesApi's per-user map,
 * taking ids from VenuesApi.nextFavouriteId, then registers four routes. The favourites listing
 * reuses VenuesApi's number, ids, miles, avgRate and page helpers, and sorts by created_at then
 * id, both descending, ten a page. The notification handlers share the server's per-user lists
 * with VenuesApi's POST notification, and each reply carries the remaining unread count. Every
 * handler returns 401 when authUser finds no user.
 */
final class TabsApi {
    private static final int PER_PAGE = 10;
    private final BackendServer server;
    private final VenuesApi venues;
    private final Map<String, JsonObject> places = new HashMap<>();

    TabsApi(BackendServer server, VenuesApi venues) {
        this.server = server;
        this.venues = venues;
        for (JsonElement e : server.seed.getAsJsonArray("places")) places.put(str(e.getAsJsonObject(), "google_place_id"), e.getAsJsonObject());
        for (JsonElement e : server.seed.getAsJsonArray("favourites")) { // seed favourites: the place as POST favourite stores it
            JsonObject s = e.getAsJsonObject(), p = places.get(str(s, "google_place_id")), f = new JsonObject();
            f.addProperty("id", venues.nextFavouriteId++);
            for (String key : new String[]{"name", "image", "google_place_id", "latitude", "longitude", "address", "google_rating", "category_id"}) f.add(key, p.get(key));
            f.addProperty("slug", str(p, "name").toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-"));
            f.add("params", null);
            f.add("deleted_at", null);
            f.add("created_at", s.get("created_at"));
            f.add("updated_at", s.get("created_at"));
            venues.favouritesOf(s.get("user_id").getAsInt()).put(str(p, "google_place_id"), f);
        }
        server.route("GET", "favourite", this::favourites);
        server.route("POST", "notification/read", this::read);
        server.route("DELETE", "notification", this::clear);
        server.route("DELETE", "notification/{id}", this::delete);
    }

    /** The user's favourites, newest first, narrowed by name, categories, average rating and (given a location) distance. */
    private BackendServer.Reply favourites(BackendServer.Req req) {
        BackendServer.User u = server.authUser(req);
        if (u == null) return error(401, "Unauthenticated.");
        Map<String, String> q = req.query();
        int page;
        double rating, min, max;
        Double lat, lng;
        try {
            page = Integer.parseInt(q.getOrDefault("page", "1"));
            rating = VenuesApi.number(q, "rating", 0);
            min = VenuesApi.number(q, "min_distance", 0);
            max = VenuesApi.number(q, "max_distance", 25);
            lat = q.containsKey("latitude") ? VenuesApi.number(q, "latitude", 0) : null;
            lng = q.containsKey("longitude") ? VenuesApi.number(q, "longitude", 0) : null;
        } catch (NumberFormatException e) {
            return error(422, "The page, rating, latitude, longitude and distances must be numbers.");
        }
        if (page < 1) return error(422, "The page must be at least 1.");
        String name = q.getOrDefault("place_name", "").trim().toLowerCase(Locale.ROOT);
        Set<String> categories = VenuesApi.ids(q.get("category_id"));
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject f : venues.favouritesOf(u.id).values()) {
            String placeId = str(f, "google_place_id");
            Double avg = venues.avgRate(placeId);
            boolean located = !str(f, "latitude").isEmpty() && !str(f, "longitude").isEmpty();
            double miles = lat != null && lng != null && located ? VenuesApi.miles(lat, lng, f) : -1;
            if (!name.isEmpty() && !str(f, "name").toLowerCase(Locale.ROOT).contains(name)
                    || !categories.isEmpty() && Collections.disjoint(categories, VenuesApi.ids(str(f, "category_id")))
                    || rating > 0 && (avg == null || avg < rating)
                    || lat != null && lng != null && (miles < min || miles > max)) continue;
            JsonObject item = f.deepCopy();
            item.addProperty("avg_rate", avg);
            item.addProperty("is_premium", places.containsKey(placeId) ? places.get(placeId).get("is_premium").getAsInt() : 0);
            hits.add(item);
        }
        hits.sort(Comparator.comparing((JsonObject f) -> str(f, "created_at")).thenComparing(f -> f.get("id").getAsInt()).reversed());
        return ok("", VenuesApi.page(hits, page, PER_PAGE));
    }

    private List<JsonObject> notificationsOf(BackendServer.User u) {
        return server.notifications.computeIfAbsent(u.id, k -> new ArrayList<>());
    }

    private JsonObject unread(BackendServer.User u) {
        JsonObject d = new JsonObject();
        d.addProperty("unread_count", notificationsOf(u).stream().filter(n -> n.get("is_read").getAsInt() == 0).count());
        return d;
    }

    /** Marks one of the user's notifications read by its id. */
    private BackendServer.Reply read(BackendServer.Req req) {
        BackendServer.User u = server.authUser(req);
        if (u == null) return error(401, "Unauthenticated.");
        String id = str(req.json(), "notification_id");
        if (id.isEmpty()) return error(422, "The notification id field is required.");
        for (JsonObject n : notificationsOf(u)) {
            if (id.equals(str(n, "id"))) {
                n.addProperty("is_read", 1);
                return ok("Notification marked as read.", unread(u));
            }
        }
        return error(404, "Notification not found.");
    }

    /** Deletes the user's notifications for one place: the path holds its google_place_id. */
    private BackendServer.Reply delete(BackendServer.Req req) {
        BackendServer.User u = server.authUser(req);
        if (u == null) return error(401, "Unauthenticated.");
        String placeId = req.params().get(0);
        if (!notificationsOf(u).removeIf(n -> placeId.equals(str(n, "google_place_id")))) return error(404, "Notification not found.");
        return ok("Notification deleted.", unread(u));
    }

    private BackendServer.Reply clear(BackendServer.Req req) {
        BackendServer.User u = server.authUser(req);
        if (u == null) return error(401, "Unauthenticated.");
        notificationsOf(u).clear();
        return ok("All notifications deleted.", unread(u));
    }
}
