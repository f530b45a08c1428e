// Part of the backend stand-in: a venue's detail (its ratings, the user's own review, rate and review) and reviews, call-to-action ads.
package backend;

import static backend.BackendServer.error;
import static backend.BackendServer.ok;
import static backend.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class DetailApi {
    private static final int PER_PAGE = 2, MAX_REVIEW = 500;
    private final BackendServer server;
    private final VenuesApi venues;

    DetailApi(BackendServer server, VenuesApi venues) {
        this.server = server;
        this.venues = venues;
        server.route("GET", "place/{id}", this::place);
        server.route("POST", "review", req -> review(req, true));
        server.route("PUT", "review", req -> review(req, false));
        server.route("GET", "place-reviews/{id}", req -> placeReviews(req, "place-reviews/"));
        server.route("GET", "place/reviews/{id}", req -> placeReviews(req, "place/reviews/"));
        server.route("GET", "ads/cta/{id}", this::ctaAds);
    }

    private BackendServer.Reply place(BackendServer.Req req) {
        BackendServer.User u = server.authUser(req);
        if (u == null && req.auth() != null && !req.auth().isBlank()) return error(401, "Unauthenticated.");
        return ok("", detail(req.params().get(0), u));
    }

    /** The place's average and review count, and the user's own review and attribute ratings (empty for guests). */
    private JsonObject detail(String placeId, BackendServer.User u) {
        JsonObject p = venues.places.get(placeId), mine = u == null ? null : find(u.id, placeId), any = null;
        int count = 0;
        String latest = "";
        for (List<JsonObject> list : server.reviews.values()) {
            for (JsonObject r : list) {
                if (!placeId.equals(str(r, "google_place_id"))) continue;
                count++;
                any = r;
                if (str(r, "updated_at").compareTo(latest) > 0) latest = str(r, "updated_at");
            }
        }
        Double avg = venues.avgRate(placeId);
        JsonObject d = new JsonObject(), own = mine == null ? null : ProfileApi.reviewItem(u, server.profile(u), mine);
        d.addProperty("name", p != null ? str(p, "name") : any != null ? str(any, "name") : null);
        d.add("google_rating", p != null ? p.get("google_rating") : any != null ? any.get("google_rating") : null);
        d.addProperty("isFavorite", u != null && venues.favouritesOf(u.id).containsKey(placeId) ? 1 : 0);
        d.addProperty("is_premium", p != null ? p.get("is_premium").getAsInt() : 0);
        d.addProperty("avg_rate", avg == null ? 0 : avg);
        d.addProperty("reviewRatingCount", count);
        d.add("review", own == null || str(mine, "review").isEmpty() ? new JsonArray() : own.get("reviews"));
        JsonArray ratings = new JsonArray();
        if (avg != null) {
            JsonObject average = new JsonObject();
            average.addProperty("rating", avg);
            average.add("place_id", any.get("place_id"));
            average.addProperty("rating_updated_at", latest);
            ratings.add(average);
        }
        d.add("ratings", ratings);
        d.add("rating", own == null ? new JsonArray() : own.get("rating"));
        return d;
    }

    private JsonObject find(int userId, String placeId) {
        for (JsonObject r : server.reviews.getOrDefault(userId, List.of())) if (placeId.equals(str(r, "google_place_id"))) return r;
        return null;
    }

    /** POST adds the user's first review of a place, PUT replaces it: a text of up to 500 characters and/or attribute ratings. */
    private BackendServer.Reply review(BackendServer.Req req, boolean first) {
        BackendServer.User u = server.authUser(req);
        if (u == null) return error(401, "Unauthenticated.");
        JsonObject b = req.json();
        String placeId = str(b, "google_place_id"), text = str(b, "review");
        if (placeId.isEmpty() || str(b, "name").isEmpty()) return error(422, "The name and google place id fields are required.");
        if (text.length() > MAX_REVIEW) return error(422, "The review may not be greater than " + MAX_REVIEW + " characters.");
        JsonObject ratings = new JsonObject();
        JsonElement given = b.get("rating");
        for (JsonElement e : given != null && given.isJsonArray() ? given.getAsJsonArray() : new JsonArray()) {
            int attribute = e.isJsonObject() ? BackendServer.intOf(str(e.getAsJsonObject(), "place_attribute_id"), 0) : 0;
            int rating = e.isJsonObject() ? BackendServer.intOf(str(e.getAsJsonObject(), "rating"), 0) : 0;
            if (attribute < 1 || attribute > 4 || rating < 1 || rating > 5) {
                return error(422, "Each rating needs a place attribute id from 1 to 4 and a rating from 1 to 5.");
            }
            ratings.addProperty(String.valueOf(attribute), rating);
        }
        if (text.isEmpty() && ratings.size() == 0) return error(422, "Please rate the place or write a review.");
        JsonObject r = find(u.id, placeId);
        if (first && r != null) return error(422, "You have already reviewed this place.");
        if (!first && r == null) return error(404, "You have not reviewed this place yet.");
        if (r == null) {
            r = new JsonObject();
            r.addProperty("place_id", placeNumber(placeId));
            r.addProperty("google_place_id", placeId);
            server.reviews.computeIfAbsent(u.id, id -> new ArrayList<>()).add(r);
        }
        for (String key : new String[]{"name", "address", "image"}) r.addProperty(key, str(b, key));
        r.add("google_rating", b.get("google_rating"));
        r.addProperty("review", text);
        r.add("ratings", ratings);
        r.addProperty("updated_at", VenuesApi.now());
        return ok(first ? "Thank you for rating this place." : "Your review has been updated.", detail(placeId, u));
    }

    /** The seed place's id, else the id its earlier reviews carry, else the next free one. */
    private int placeNumber(String placeId) {
        JsonObject p = venues.places.get(placeId);
        if (p != null) return p.get("id").getAsInt();
        int max = 0;
        for (JsonObject place : venues.places.values()) max = Math.max(max, place.get("id").getAsInt());
        for (List<JsonObject> list : server.reviews.values()) {
            for (JsonObject r : list) {
                if (placeId.equals(str(r, "google_place_id"))) return r.get("place_id").getAsInt();
                max = Math.max(max, r.get("place_id").getAsInt());
            }
        }
        return max + 1;
    }

    /** Everyone's reviews of a place, newest first, paged by page; next_page_url is on the path asked (place-reviews: 404 for a place it doesn't know). */
    private BackendServer.Reply placeReviews(BackendServer.Req req, String path) {
        String placeId = req.params().get(0);
        if (path.startsWith("place-reviews") && !venues.places.containsKey(placeId)) return error(404, "No such place.");
        List<Map.Entry<BackendServer.User, JsonObject>> all = new ArrayList<>();
        for (Map.Entry<Integer, List<JsonObject>> e : server.reviews.entrySet()) {
            BackendServer.User u = server.users.get(e.getKey());
            for (JsonObject r : e.getValue()) if (u != null && placeId.equals(str(r, "google_place_id"))) all.add(Map.entry(u, r));
        }
        all.sort(Comparator.comparing((Map.Entry<BackendServer.User, JsonObject> e) -> str(e.getValue(), "updated_at")).reversed());
        int perPage = PER_PAGE;
        int page = Math.max(1, BackendServer.intOf(req.query().get("page"), 1));
        int lastPage = Math.max(1, (all.size() + perPage - 1) / perPage);
        JsonArray items = new JsonArray();
        all.stream().skip((long) (page - 1) * perPage).limit(perPage)
                .forEach(e -> items.add(ProfileApi.reviewItem(e.getKey(), server.profile(e.getKey()), e.getValue())));
        JsonObject d = new JsonObject();
        d.addProperty("current_page", page);
        d.addProperty("last_page", lastPage);
        d.addProperty("total", all.size());
        d.addProperty("next_page_url", page < lastPage ? server.baseUrl() + path
                + URLEncoder.encode(placeId, StandardCharsets.UTF_8) + "?page=" + (page + 1) : null);
        d.add("data", items);
        return ok("", d);
    }

    /** The call-to-action ads placed at this place, each with its placement here. */
    private BackendServer.Reply ctaAds(BackendServer.Req req) {
        JsonArray data = new JsonArray();
        for (JsonElement e : server.seed.getAsJsonArray("cta_ads")) {
            JsonObject ad = e.getAsJsonObject().deepCopy();
            JsonArray here = new JsonArray();
            for (JsonElement p : ad.getAsJsonArray("advertisement_place")) {
                if (req.params().get(0).equals(str(p.getAsJsonObject(), "google_place_id"))) here.add(p);
            }
            ad.add("advertisement_place", here);
            if (!here.isEmpty()) data.add(ad);
        }
        return ok("", data);
    }
}
