// Part of the backend stand-in: the profile and settings calls (profile, own reviews, avatar, identities, password, account, logout).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

final class ProfileApi {
    private final BackendServer server;
    private final Map<String, byte[]> avatars = new HashMap<>();

    ProfileApi(BackendServer server) {
        this.server = server;
        for (JsonElement e : server.seed.getAsJsonArray("reviews")) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            server.reviews.computeIfAbsent(r.remove("user_id").getAsInt(), id -> new ArrayList<>()).add(r);
        }
        server.route("GET", "user", this::user);
        server.route("GET", "rating", this::rating);
        server.route("POST", "profile-avatar", this::uploadAvatar);
        server.route("DELETE", "profile-avatar", this::deleteAvatar);
        server.route("GET", "avatars/{name}", this::avatar);
        server.route("GET", "usergrounds", this::userGrounds);
        server.route("PUT", "user/identity/update", this::updateIdentities);
        server.route("POST", "changepassword", this::changePassword);
        server.route("POST", "delete-account", this::deleteAccount);
        server.route("GET", "logout", this::logout);
    }

    private BackendServer.Reply user(BackendServer.Req req) {
        BackendServer.User u = server.authUser(req);
        if (u == null) return BackendServer.error(401, "Unauthenticated.");
        JsonObject d = new JsonObject();
        d.add("user", server.profile(u));
        return BackendServer.ok("", d);
    }

    /** The user's own reviews, newest first: one page of page_limit, or all of them without a page_limit. */
    private BackendServer.Reply rating(BackendServer.Req req) {
        BackendServer.User u = server.authUser(req);
        if (u == null) return BackendServer.error(401, "Unauthenticated.");
        int page = Math.max(1, BackendServer.intOf(req.query().get("page"), 1));
        List<JsonObject> all = new ArrayList<>(server.reviews.getOrDefault(u.id, List.of()));
        int limit = Math.max(1, BackendServer.intOf(req.query().get("page_limit"), all.size()));
        all.sort(Comparator.comparing((JsonObject r) -> r.get("updated_at").getAsString()).reversed());
        int lastPage = Math.max(1, (all.size() + limit - 1) / limit);
        JsonObject profile = server.profile(u);
        JsonArray items = new JsonArray();
        all.stream().skip((long) (page - 1) * limit).limit(limit).forEach(r -> items.add(reviewItem(u, profile, r)));
        JsonObject d = new JsonObject();
        d.addProperty("current_page", page);
        d.addProperty("last_page", lastPage);
        d.addProperty("total", all.size());
        d.addProperty("next_page_url", page < lastPage ? server.baseUrl() + "rating?page=" + (page + 1) + "&page_limit=" + limit : null);
        d.add("data", items);
        return BackendServer.ok("", d);
    }

    static JsonObject reviewItem(BackendServer.User u, JsonObject profile, JsonObject r) {
        int placeId = r.get("place_id").getAsInt();
        String updated = r.get("updated_at").getAsString();
        JsonArray attributes = new JsonArray();
        double sum = 0;
        for (Map.Entry<String, JsonElement> a : r.getAsJsonObject("ratings").entrySet()) {
            JsonObject rating = new JsonObject();
            rating.addProperty("user_id", u.id);
            rating.addProperty("place_id", placeId);
            rating.addProperty("google_place_id", r.get("google_place_id").getAsString());
            rating.addProperty("place_attribute_id", Integer.parseInt(a.getKey()));
            rating.addProperty("rating", a.getValue().getAsDouble());
            rating.addProperty("updated_at", updated);
            attributes.add(rating);
            sum += a.getValue().getAsDouble();
        }
        JsonObject item = new JsonObject();
        item.addProperty("full_name", u.firstName + " " + u.lastName);
        item.addProperty("name", r.get("name").getAsString());
        item.addProperty("address", r.get("address").getAsString());
        item.add("get_around_primary_image", profile.get("get_around_primary_image"));
        JsonObject average = new JsonObject();
        average.addProperty("rating", attributes.isEmpty() ? 0 : Math.round(sum / attributes.size() * 10) / 10.0);
        average.addProperty("place_id", placeId);
        average.addProperty("rating_updated_at", updated);
        item.add("ratings", one(average));
        JsonObject review = new JsonObject();
        review.addProperty("review", r.get("review").getAsString());
        review.addProperty("place_id", placeId);
        review.addProperty("review_updated_at", updated);
        item.add("reviews", one(review));
        item.add("rating", attributes);
        return item;
    }

    /** Multipart part "avatar": an image, stored and served back under avatars/. */
    private BackendServer.Reply uploadAvatar(BackendServer.Req req) throws IOException {
        BackendServer.User u = server.authUser(req);
        if (u == null) return BackendServer.error(401, "Unauthenticated.");
        byte[] image = avatarPart(req.raw());
        if (image == null) return BackendServer.error(422, "The avatar field is required.");
        String format = imageFormat(image);
        if (format == null || ImageIO.read(new ByteArrayInputStream(image)) == null) return BackendServer.error(422, "The avatar must be an image.");
        removeAvatar(u);
        String name = u.id + "-" + System.nanoTime() + "." + format;
        avatars.put(name, image);
        u.avatar = server.baseUrl() + "avatars/" + name;
        JsonObject d = new JsonObject();
        d.addProperty("avatar", u.avatar);
        return BackendServer.ok("Profile photo updated successfully.", d);
    }

    /** The bytes of the part named "avatar" (the body arrives one char per byte), or null. */
    private static byte[] avatarPart(String raw) {
        int eol = raw.indexOf("\r\n");
        if (!raw.startsWith("--") || eol < 0) return null;
        String boundary = raw.substring(0, eol);
        for (String part : raw.split("\r\n" + Pattern.quote(boundary))) {
            int body = part.indexOf("\r\n\r\n");
            if (body > 0 && part.substring(0, body).contains("name=\"avatar\"") && body + 4 < part.length()) {
                return part.substring(body + 4).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    private static String imageFormat(byte[] image) throws IOException {
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(image))) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            return readers.hasNext() ? readers.next().getFormatName().toLowerCase() : null;
        }
    }

    private BackendServer.Reply deleteAvatar(BackendServer.Req req) {
        BackendServer.User u = server.authUser(req);
        if (u == null) return BackendServer.error(401, "Unauthenticated.");
        if (u.avatar == null || u.avatar.isEmpty()) return BackendServer.error(404, "There is no profile photo to remove.");
        removeAvatar(u);
        return BackendServer.ok("Profile photo removed successfully.", null);
    }

    private void removeAvatar(BackendServer.User u) {
        if (u.avatar != null) avatars.remove(u.avatar.substring(u.avatar.lastIndexOf('/') + 1));
        u.avatar = null;
    }

    private BackendServer.Reply avatar(BackendServer.Req req) {
        String name = req.params().get(0);
        byte[] image = avatars.get(name);
        if (image == null) return BackendServer.error(404, "Not found.");
        return new BackendServer.Reply(200, "image/" + name.substring(name.lastIndexOf('.') + 1),
                new String(image, StandardCharsets.ISO_8859_1));
    }

    /** Every identity, flagged with the user's choice. */
    private BackendServer.Reply userGrounds(BackendServer.Req req) {
        BackendServer.User u = server.authUser(req);
        if (u == null) return BackendServer.error(401, "Unauthenticated.");
        JsonArray list = new JsonArray();
        for (JsonObject identity : server.identities.values()) {
            JsonObject g = identity.deepCopy();
            BackendServer.Ground chosen = u.getAroundId.stream().filter(x -> x.id() == identity.get("id").getAsInt()).findFirst().orElse(null);
            g.addProperty("is_selected", chosen == null ? 0 : 1);
            g.addProperty("is_primary", chosen == null ? 0 : chosen.isPrimary());
            list.add(g);
        }
        JsonObject d = new JsonObject();
        d.add("userGorunds", list);
        return BackendServer.ok("", d);
    }

    private BackendServer.Reply updateIdentities(BackendServer.Req req) {
        BackendServer.User u = server.authUser(req);
        if (u == null) return BackendServer.error(401, "Unauthenticated.");
        List<BackendServer.Ground> grounds = server.grounds(req.json());
        if (grounds == null) return BackendServer.error(422, "Please choose at least one valid identity.");
        u.getAroundId = grounds;
        return BackendServer.ok("Identities updated successfully.", server.profile(u));
    }

    private BackendServer.Reply changePassword(BackendServer.Req req) {
        BackendServer.User u = server.authUser(req);
        if (u == null) return BackendServer.error(401, "Unauthenticated.");
        JsonObject b = req.json();
        String old = BackendServer.str(b, "old_password"), password = BackendServer.str(b, "new_password");
        if (old.isEmpty() || password.isEmpty()) return BackendServer.error(422, "The old password and new password fields are required.");
        if (!passwordMatches(u, old)) return BackendServer.error(422, "The old password is incorrect.");
        if (!BackendServer.PASSWORD.matcher(password).matches()) {
            return BackendServer.error(422, "The new password must be 8 to 20 characters with at least 1 number and 1 letter.");
        }
        if (!password.equals(BackendServer.str(b, "password_confirmation"))) return BackendServer.error(422, "The password confirmation does not match.");
        BackendServer.setPassword(u, password);
        return BackendServer.ok("Password changed successfully.", null);
    }

    /** Social accounts (a Facebook or Google id) need no password; e-mail accounts must give theirs. */
    private BackendServer.Reply deleteAccount(BackendServer.Req req) {
        BackendServer.User u = server.authUser(req);
        if (u == null) return BackendServer.error(401, "Unauthenticated.");
        boolean social = u.fbId != null && !u.fbId.isEmpty() || u.googleId != null && !u.googleId.isEmpty();
        String password = BackendServer.str(req.json(), "password");
        if (!social && password.isEmpty()) return BackendServer.error(422, "The password field is required.");
        if (!social && !passwordMatches(u, password)) return BackendServer.error(422, "The password is incorrect.");
        removeAvatar(u);
        server.reviews.remove(u.id);
        server.tokens.values().removeIf(id -> id == u.id);
        server.users.remove(u.id);
        return BackendServer.ok("Your account has been deleted.", null);
    }

    private BackendServer.Reply logout(BackendServer.Req req) {
        if (server.authUser(req) == null) return BackendServer.error(401, "Unauthenticated.");
        server.tokens.remove(req.auth().trim().substring(7).trim());
        return BackendServer.ok("Logged out successfully.", null);
    }

    private static boolean passwordMatches(BackendServer.User u, String password) {
        return u.passwordHash != null && u.passwordHash.equals(BackendServer.hash(u.passwordSalt, password));
    }

    static JsonArray one(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }
}
