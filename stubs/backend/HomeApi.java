// Part of the backend stand-in: the home screen's calls (notification list and unread count, ad views) and Google's geolocation path.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class HomeApi {
    private static final int PAGE_SIZE = 10;

    private final BackendServer server;
    private final Map<Integer, Integer> adViews = new HashMap<>();

    HomeApi(BackendServer server) {
        this.server = server;
        for (JsonElement e : server.seed.getAsJsonArray("notifications")) {
            JsonObject n = e.getAsJsonObject().deepCopy();
            server.notifications.computeIfAbsent(n.remove("user_id").getAsInt(), id -> new ArrayList<>()).add(n);
            server.nextNotificationId = Math.max(server.nextNotificationId, n.get("id").getAsInt() + 1);
        }
        server.route("GET", "notification", this::notificationList);
        server.route("POST", "ads-save-view", this::adsSaveView);
        server.route("POST", "geolocation/v1/geolocate", this::geolocate);
    }

    /** The user's notifications, newest first, one page; a guest (no token) gets an empty page. */
    private BackendServer.Reply notificationList(BackendServer.Req req) {
        BackendServer.User u = server.authUser(req);
        if (u == null && req.auth() != null && !req.auth().isBlank()) return BackendServer.error(401, "Unauthenticated.");
        List<JsonObject> all = new ArrayList<>(u == null ? List.of() : server.notifications.getOrDefault(u.id, List.of()));
        all.sort(Comparator.comparing((JsonObject n) -> n.get("created_at").getAsString())
                .thenComparing(n -> n.get("id").getAsInt()).reversed());
        int page = Math.max(1, BackendServer.intOf(req.query().get("page"), 1));
        int lastPage = Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        JsonArray items = new JsonArray();
        all.stream().skip((long) (page - 1) * PAGE_SIZE).limit(PAGE_SIZE).forEach(n -> items.add(n.deepCopy()));
        JsonObject d = new JsonObject();
        d.addProperty("current_page", page);
        d.addProperty("last_page", lastPage);
        d.addProperty("total", all.size());
        d.add("page_token", null);
        d.addProperty("unread_count", all.stream().filter(n -> n.get("is_read").getAsInt() == 0).count());
        d.add("data", items);
        return BackendServer.ok("", d);
    }

    /** Counts one view per listed advertisement_id. */
    private BackendServer.Reply adsSaveView(BackendServer.Req req) {
        JsonElement ads = req.json().get("ads");
        if (ads == null || !ads.isJsonArray() || ads.getAsJsonArray().isEmpty()) return BackendServer.error(422, "The ads field is required.");
        List<Integer> ids = new ArrayList<>();
        for (JsonElement ad : ads.getAsJsonArray()) {
            int id = ad.isJsonObject() ? BackendServer.intOf(BackendServer.str(ad.getAsJsonObject(), "advertisement_id"), 0) : 0;
            if (id < 1) return BackendServer.error(422, "The ads.advertisement_id field must be an id.");
            ids.add(id);
        }
        for (int id : ids) adViews.merge(id, 1, Integer::sum);
        return BackendServer.ok(ids.size() + " ad views saved.", null);
    }

    /** Google's geolocate with no body: the location the seed gives for the caller's address. */
    private BackendServer.Reply geolocate(BackendServer.Req req) {
        // Any non-blank key passes here, while Google rejects a key it does not recognise with
        // this same 400 keyInvalid error.
        if (req.query().getOrDefault("key", "").isBlank()) return googleError(400, "keyInvalid", "API key not valid.");
        // The request body is never read: Google's geolocate estimates a position from the cell
        // towers and Wi-Fi access points the body lists, or from the caller's IP address, but this
        // stub only looks the caller up in the seed's geolocation table.
        JsonElement place = server.seed.getAsJsonObject("geolocation").get(req.caller());
        if (place == null) return googleError(404, "notFound", "Not Found");
        JsonObject o = new JsonObject();
        JsonObject location = new JsonObject();
        location.add("lat", place.getAsJsonObject().get("lat"));
        location.add("lng", place.getAsJsonObject().get("lng"));
        o.add("location", location);
        o.add("accuracy", place.getAsJsonObject().get("accuracy"));
        return BackendServer.json(200, o);
    }

    private static BackendServer.Reply googleError(int code, String reason, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("domain", "geolocation");
        e.addProperty("reason", reason);
        e.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(e);
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        error.add("errors", errors);
        JsonObject o = new JsonObject();
        o.add("error", error);
        return BackendServer.json(code, o);
    }
}
