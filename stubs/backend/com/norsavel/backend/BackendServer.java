// Stand-in for the app's server (behind RouteService and LibRouteService): a small HTTP server on 127.0.0.1 answering
// the calls the app makes, from data kept in memory.
package com.norsavel.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeSet;

import javax.imageio.ImageIO;

import static com.norsavel.backend.Store.addTo;
import static com.norsavel.backend.Store.arr;
import static com.norsavel.backend.Store.has;
import static com.norsavel.backend.Store.removeFrom;
import static com.norsavel.backend.Store.str;

/**
 * The app's server, replaced: the endpoints of RouteService and LibRouteService that the app calls, each answer
 * computed from the in-memory data (see {@link Store}) and the request. Every call but the sign-in calls needs the
 * auth-token header that a sign-in answered; the one-time code of the phone sign-in goes to the log instead of an SMS.
 */
public class BackendServer {

    private static final int FEED_PAGE = 10;
    private static final int GROUP_PAGE = 40;
    private static final Set<String> OPEN = Set.of("/login_create", "/validate_otp", "/login/facebook_user_or_google_user");
    /** Feed type to the FeedPost field holding its content. */
    private static final Map<String, String> CONTENT = Map.ofEntries(
            Map.entry("Ask", "ask"), Map.entry("Recommendation", "recommendation"), Map.entry("Say", "say"),
            Map.entry("Event", "event"), Map.entry("CivicNews", "civic_news"), Map.entry("Article", "article"),
            Map.entry("Promotion", "promotion"), Map.entry("Transaction", "transaction"),
            Map.entry("Notification", "notification"), Map.entry("Announce", "announce"), Map.entry("Share", "share"),
            Map.entry("Newsletter", "newsletter"), Map.entry("Poll", "poll"), Map.entry("Poke", "poke"),
            Map.entry("Group", "group"), Map.entry("GroupStatus", "group_status"),
            Map.entry("BizCampaign", "bizCampaign"), Map.entry("BizChat", "bizchat"), Map.entry("BizEvent", "bizevent"),
            Map.entry("BizInfluencer", "bizInfluencer"), Map.entry("Campaign", "campaign"),
            Map.entry("PlatformSuggestedPromotion", "platform_suggested_promotion"), Map.entry("ReviewAlert", "review_alert"));
    /** Feed types listed as a neighbourhood's or a person's posts (events are listed apart). */
    private static final Set<String> STORIES = Set.of("Ask", "Recommendation", "Say", "CivicNews", "Article", "Promotion", "Announce", "Poll");
    /** Keys of a stored post that are the server's own and not part of the FeedPost answer. */
    private static final List<String> OWN_KEYS = List.of("nb_id", "to", "liked_by", "shared_by", "action_by", "replies", "deleted", "about");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Store store;
    private final Map<String, Route> routes = new HashMap<>();
    private final Gson gson = new Gson();
    private HttpServer server;
    private String base;

    private interface Route {
        JsonElement answer(Call c);
    }

    /** One request: its query parameters, its JSON body and the signed-in user. */
    private static final class Call {
        final Map<String, String> query = new HashMap<>();
        JsonElement body;
        JsonObject me;

        String q(String name) {
            String v = query.get(name);
            return v == null || v.isEmpty() ? null : v;
        }

        String need(String name) {
            String v = q(name);
            if (v == null) {
                throw new Failure(400, "Missing " + name);
            }
            return v;
        }

        JsonObject bodyObject() {
            if (body == null || !body.isJsonObject()) {
                throw new Failure(400, "Expected a JSON object");
            }
            return body.getAsJsonObject();
        }

        JsonArray bodyArray() {
            if (body == null || !body.isJsonArray()) {
                throw new Failure(400, "Expected a JSON array");
            }
            return body.getAsJsonArray();
        }

        String meId() {
            return str(me, "id");
        }
    }

    private static final class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public BackendServer() {
        this("stubs/backend/seed.json");
    }

    public BackendServer(String seedPath) {
        try {
            store = new Store(seedPath);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        feedRoutes();
        postActionRoutes();
        followRoutes();
        groupRoutes();
        profileRoutes();
        signInRoutes();
        businessRoutes();
    }

    /** Starts on 127.0.0.1 at the port (0: a free one) and returns the port. */
    public int start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        server.start();
        int bound = server.getAddress().getPort();
        base = "http://127.0.0.1:" + bound;
        return bound;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The last one-time code sent to the phone number, or null. */
    public synchronized String lastOtp(String phoneNumber) {
        return store.otps.get(phoneNumber);
    }

    public synchronized List<String> log() {
        return new ArrayList<>(store.log);
    }

    public static void main(String[] args) {
        BackendServer s = new BackendServer(args.length > 1 ? args[1] : "stubs/backend/seed.json");
        int port = s.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Server on http://127.0.0.1:" + port);
    }

    // HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/images/")) {
                image(ex, path.substring("/images/".length()));
                return;
            }
            int code = 200;
            JsonElement answer;
            try {
                Route route = routes.get(ex.getRequestMethod() + " " + path);
                if (route == null) {
                    throw new Failure(404, "No such call: " + ex.getRequestMethod() + " " + path);
                }
                Call c = new Call();
                readQuery(ex.getRequestURI().getRawQuery(), c.query);
                byte[] body = ex.getRequestBody().readAllBytes();
                if (body.length > 0) {
                    c.body = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
                }
                if (!OPEN.contains(path)) {
                    c.me = store.userByToken(ex.getRequestHeaders().getFirst("auth-token"));
                    if (c.me == null) {
                        throw new Failure(401, "Not signed in");
                    }
                }
                answer = route.answer(c);
            } catch (Failure f) {
                code = f.code;
                answer = result(false, f.getMessage());
            } catch (RuntimeException e) {
                code = e instanceof JsonParseException || e instanceof NumberFormatException ? 400 : 500;
                if (code == 500) {
                    e.printStackTrace();
                }
                answer = result(false, String.valueOf(e));
            }
            byte[] out = gson.toJson(absolute(answer)).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            ex.sendResponseHeaders(code, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
    }

    private static void readQuery(String raw, Map<String, String> into) {
        if (raw == null) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Image paths of the data ("/images/...") made into addresses of this server. */
    private JsonElement absolute(JsonElement e) {
        if (e == null) {
            return JsonNull.INSTANCE;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/images/")) {
            return new JsonPrimitive(base + e.getAsString());
        }
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, absolute(a.get(i)));
            }
        } else if (e.isJsonObject()) {
            for (Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                x.setValue(absolute(x.getValue()));
            }
        }
        return e;
    }

    /** An uploaded image, or a plain square of a colour taken from the name. */
    private void image(HttpExchange ex, String name) throws IOException {
        byte[] bytes = store.images.get(name);
        String type = name.endsWith(".jpg") ? "image/jpeg" : "image/png";
        if (bytes == null) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.85f);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    img.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            bytes = out.toByteArray();
            type = "image/png";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private void on(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    /** RetroResponse / AuthToken shape: success plus the error text. */
    private static JsonObject result(boolean success, String error) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        if (error != null) {
            o.addProperty("error", error);
            o.addProperty("errors", error);
        }
        return o;
    }

    private static JsonObject ok() {
        return result(true, null);
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    // Feeds and posts

    private void feedRoutes() {
        on("GET", "/feeds/get_feeds.json", this::feed);
        on("GET", "/feeds/get_feed_by_id.json", c -> postView(post(c.need("post_id")), c.me, 0));
        on("GET", "/feeds/get_post.json", c -> postView(post(c.need("id")), c.me, 0));
        on("POST", "/feeds/get_feed_array.json", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement id : arr(c.bodyObject(), "post_ids")) {
                JsonObject p = store.posts.get(id.getAsString());
                if (p != null && readable(p, c.me)) {
                    out.add(postView(p, c.me, 0));
                }
            }
            return out;
        });
        on("GET", "/feeds/get_replies", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement r : arr(post(c.need("feed_id")), "replies")) {
                out.add(replyView(r.getAsJsonObject(), c.me));
            }
            return out;
        });
        on("GET", "/feeds/get_likes", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement id : arr(post(c.need("feed_id")), "liked_by")) {
                out.add(publisher("User", id.getAsString(), c.me));
            }
            return out;
        });
        on("PUT", "/feeds/create_feed.json", this::createFeed);
        on("PUT", "/feeds/create_reply", c -> {
            JsonObject body = c.bodyObject();
            JsonObject p = post(str(body, "id"));
            String text = str(body, "comment");
            if (text == null || text.trim().isEmpty()) {
                throw new Failure(400, "Empty comment");
            }
            JsonObject r = new JsonObject();
            r.addProperty("id", store.newId("r"));
            r.addProperty("user_id", c.meId());
            r.addProperty("comment", text);
            r.addProperty("time", now());
            arr(p, "replies").add(r);
            return replyView(r, c.me);
        });
        on("PUT", "/feeds/create_share.json", c -> {
            JsonObject body = c.bodyObject();
            JsonObject shared = post(str(body, "callingPostId"));
            JsonObject share = new JsonObject();
            share.addProperty("description", str(body, "userGivenDescription", ""));
            share.addProperty("calling_post_id", str(shared, "post_id"));
            newPost("Share", ref("User", c.meId()), share, c.me);
            addTo(shared, "shared_by", c.meId());
            return ok();
        });
        on("PUT", "/feeds/update_poll.json", c -> {
            JsonObject body = c.bodyObject();
            JsonObject poll = content(post(str(body, "postId")));
            if (poll == null || !poll.has("options")) {
                throw new Failure(400, "Not a poll");
            }
            if (has(arr(poll, "answered_by"), c.meId())) {
                return result(false, "Already answered");
            }
            JsonArray flags = arr(body, "dataFlags");
            JsonArray options = arr(poll, "options");
            if (flags.size() != options.size()) {
                return result(false, "One flag per option expected");
            }
            for (int i = 0; i < options.size(); i++) {
                if (flags.get(i).getAsInt() == 1) {
                    JsonObject o = options.get(i).getAsJsonObject();
                    o.addProperty("option_choosed", (o.has("option_choosed") ? o.get("option_choosed").getAsInt() : 0) + 1);
                    addTo(o, "answered_by", c.meId());
                }
            }
            addTo(poll, "answered_by", c.meId());
            return ok();
        });
    }

    private JsonElement feed(Call c) {
        String type = c.q("type");
        String query = c.q("query");
        int page = c.q("page") == null ? 1 : Math.max(1, Integer.parseInt(c.q("page")));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : store.posts.values()) {
            if (!visible(p, c.me)) {
                continue;
            }
            if ("Me".equals(type)) {
                JsonObject pub = p.getAsJsonObject("publisher");
                if (!"User".equals(str(pub, "type")) || !c.meId().equals(str(pub, "id"))) {
                    continue;
                }
            } else if ("Business".equals(type)) {
                // The business feed: posts of the user's business, or about it
                JsonObject own = owned(c.me);
                JsonObject pub = p.getAsJsonObject("publisher");
                if (own == null || !(str(own, "id").equals(str(pub, "id")) && "Business".equals(str(pub, "type"))
                        || str(own, "id").equals(str(p, "about")))) {
                    continue;
                }
            } else if (type != null && !type.equalsIgnoreCase("Around") && !type.equalsIgnoreCase("All")
                    && !type.equalsIgnoreCase(str(p, "type"))) {
                continue;
            }
            if (query != null && !text(p).contains(query.toLowerCase(Locale.ROOT))) {
                continue;
            }
            found.add(p);
        }
        newestFirst(found);
        JsonArray feeds = new JsonArray();
        for (int i = (page - 1) * FEED_PAGE; i < Math.min(found.size(), page * FEED_PAGE); i++) {
            feeds.add(postView(found.get(i), c.me, 0));
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("total_pages", (found.size() + FEED_PAGE - 1) / FEED_PAGE);
        JsonObject out = new JsonObject();
        out.add("feeds", feeds);
        out.add("meta", meta);
        return out;
    }

    /** Sorts posts (given in the order they were made) newest first. */
    private static void newestFirst(List<JsonObject> posts) {
        Collections.reverse(posts);
        posts.sort(Comparator.comparing((JsonObject p) -> str(p, "created_at", "")).reversed());
    }

    private JsonElement createFeed(Call c) {
        JsonObject body = c.bodyObject();
        String type = str(body, "type");
        if (type == null || !CONTENT.containsKey(type)) {
            throw new Failure(400, "Unknown post type " + type);
        }
        String title = str(body, "title");
        String text = str(body, "content", "");
        if ((title == null || title.trim().isEmpty()) && text.trim().isEmpty()) {
            return result(false, "Empty post");
        }
        JsonObject content = new JsonObject();
        content.addProperty("title", title);
        content.addProperty("summary", text.length() > 140 ? text.substring(0, 140) : text);
        content.addProperty("detail", text);
        if (str(body, "web_url") != null) {
            content.addProperty("web_url", str(body, "web_url"));
        }
        String image = upload(str(body, "image"));
        if (image != null) {
            JsonObject urls = new JsonObject();
            urls.addProperty("thumb_url", image);
            urls.addProperty("display_url", image);
            content.add("image_urls", urls);
        }
        JsonObject mention = body.has("bizMention") && body.get("bizMention").isJsonObject() ? body.getAsJsonObject("bizMention") : null;
        if (mention != null) {
            JsonObject m = new JsonObject();
            m.addProperty("id", str(mention, "id"));
            m.addProperty("name", str(mention, "name"));
            JsonArray mentions = new JsonArray();
            mentions.add(m);
            content.add("content_mentions", mentions);
            if ("Recommendation".equals(type)) {
                content.add("mentions", Store.copy(m));
            }
        }
        if ("Event".equals(type)) {
            JsonObject date = body.has("date") && body.get("date").isJsonObject() ? body.getAsJsonObject("date") : new JsonObject();
            content.addProperty("from_date", str(date, "from_date", ""));
            content.addProperty("to_date", str(date, "to_date", ""));
            content.addProperty("venue", str(body, "venue", ""));
            content.addProperty("time", str(body, "time", ""));
        }
        JsonObject p = newPost(type, ref("User", c.meId()), content, c.me);
        if (body.has("tags") && body.get("tags").isJsonArray()) {
            p.add("tags", Store.copy(body.get("tags")));
        }
        String placeId = str(body, "place_id");
        for (JsonObject nb : store.neighborhoods.values()) {
            if (placeId != null && placeId.equals(str(nb, "place_id"))) {
                p.addProperty("nb_id", str(nb, "id"));
            }
        }
        return ok();
    }

    private JsonObject newPost(String type, JsonObject publisherRef, JsonObject content, JsonObject me) {
        JsonObject p = new JsonObject();
        p.addProperty("post_id", store.newId("p"));
        p.addProperty("type", type);
        p.addProperty("created_at", now());
        if (me != null && str(me, "stay_nb") != null) {
            p.addProperty("nb_id", str(me, "stay_nb"));
        }
        p.add("publisher", publisherRef);
        p.add("tags", new JsonArray());
        p.add(CONTENT.get(type), content);
        p.add("liked_by", new JsonArray());
        p.add("replies", new JsonArray());
        store.posts.put(str(p, "post_id"), p);
        return p;
    }

    private JsonObject post(String id) {
        JsonObject p = id == null ? null : store.posts.get(id);
        if (p == null || p.has("deleted")) {
            throw new Failure(404, "No such post " + id);
        }
        return p;
    }

    private static JsonObject content(JsonObject p) {
        String key = CONTENT.get(str(p, "type"));
        return key == null ? null : p.getAsJsonObject(key);
    }

    /** A post the user may open: not deleted and, when addressed, addressed to the user. */
    private static boolean readable(JsonObject p, JsonObject me) {
        return !p.has("deleted") && (!p.has("to") || has(arr(p, "to"), str(me, "id")));
    }

    /** A post in the user's feeds: readable, not muted and not from a publisher the user blocked. */
    private static boolean visible(JsonObject p, JsonObject me) {
        return readable(p, me) && !has(arr(me, "muted_posts"), str(p, "post_id"))
                && !has(arr(me, "blocked"), str(p.getAsJsonObject("publisher"), "id"));
    }

    private String text(JsonObject p) {
        StringBuilder s = new StringBuilder();
        JsonObject content = content(p);
        for (String k : List.of("title", "summary", "detail", "content", "description", "name")) {
            s.append(' ').append(str(content, k, ""));
        }
        s.append(' ').append(str(publisher(p.getAsJsonObject("publisher"), null), "name", ""));
        for (JsonElement t : arr(p, "tags")) {
            s.append(' ').append(t.getAsString());
        }
        return s.toString().toLowerCase(Locale.ROOT);
    }

    private static String title(JsonObject p) {
        JsonObject content = content(p);
        for (String k : List.of("title", "description", "content", "status")) {
            if (str(content, k) != null) {
                return str(content, k);
            }
        }
        return str(p, "type");
    }

    private static JsonObject ref(String type, String id) {
        JsonObject r = new JsonObject();
        r.addProperty("id", id);
        r.addProperty("type", type);
        return r;
    }

    private static JsonArray userIds(JsonArray ids) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject u = new JsonObject();
            u.add("id", id);
            out.add(u);
        }
        return out;
    }

    /** The FeedPost answer for a stored post, as the user sees it. */
    private JsonObject postView(JsonObject p, JsonObject me, int depth) {
        if (!readable(p, me)) {
            throw new Failure(404, "No such post " + str(p, "post_id"));
        }
        JsonObject v = (JsonObject) Store.copy(p);
        for (String k : OWN_KEYS) {
            v.remove(k);
        }
        String meId = str(me, "id");
        JsonObject publisher = publisher(p.getAsJsonObject("publisher"), me);
        v.add("publisher", publisher);
        JsonArray likedBy = arr(p, "liked_by");
        JsonArray sharedBy = arr(p, "shared_by");
        JsonArray actionBy = arr(p, "action_by");
        JsonObject actions = new JsonObject();
        actions.add("likes", userIds(likedBy));
        actions.add("shares", userIds(sharedBy));
        actions.add("action_taken", userIds(actionBy));
        v.add("post_action", actions);
        v.add("likes", userIds(likedBy));
        v.add("action_taken", userIds(actionBy));
        v.addProperty("likes_count", likedBy.size());
        v.addProperty("likes_flag", has(likedBy, meId));
        v.addProperty("action_taken_count", actionBy.size());
        v.addProperty("action_taken_flag", has(actionBy, meId));
        JsonArray subscribers = new JsonArray();
        for (JsonElement id : actionBy) {
            subscribers.add(publisher("User", id.getAsString(), me));
        }
        v.add("subscribers", subscribers);
        JsonArray comments = new JsonArray();
        boolean commented = false;
        for (JsonElement r : arr(p, "replies")) {
            comments.add(replyView(r.getAsJsonObject(), me));
            commented |= meId.equals(str(r.getAsJsonObject(), "user_id"));
        }
        v.add("comments", comments);
        v.addProperty("comments_count", comments.size());
        v.addProperty("comments_flag", commented);
        v.addProperty("is_following_author", publisher.get("is_followed").getAsBoolean());
        if (!v.has("tags")) {
            v.add("tags", new JsonArray());
        }
        JsonObject nb = store.neighborhoods.get(str(p, "nb_id", ""));
        if (nb != null) {
            JsonObject place = new JsonObject();
            place.addProperty("name", str(nb, "name"));
            v.add("place", place);
            v.addProperty("relevance", str(nb, "name"));
        } else {
            v.addProperty("relevance", str(publisher, "location", ""));
        }
        JsonObject content = v.getAsJsonObject(CONTENT.get(str(p, "type")));
        switch (str(p, "type")) {
            case "Share":
                JsonObject shared = store.posts.get(str(content, "calling_post_id", ""));
                if (shared != null && depth < 3 && readable(shared, me) && !shared.has("deleted")) {
                    content.add("post", postView(shared, me, depth + 1));
                }
                content.add("sharer", Store.copy(publisher));
                break;
            case "Notification":
                for (String k : List.of("subject", "predicate")) {
                    if (content.has(k)) {
                        content.add(k, publisher(content.getAsJsonObject(k), me));
                    }
                }
                break;
            case "Poke":
                content.addProperty("followed", follows(me, str(content, "type"), str(content, "entity_id")) ? 1 : 0);
                break;
            case "Group":
                JsonObject group = store.groups.get(str(content, "group_id", ""));
                JsonArray admins = new JsonArray();
                if (group != null) {
                    for (JsonElement m : arr(group, "members")) {
                        if (m.getAsJsonObject().get("is_admin").getAsBoolean()) {
                            admins.add(m.getAsJsonObject().get("user_id"));
                        }
                    }
                }
                content.add("admins", admins);
                content.addProperty("user_image", str(store.users.get(str(content, "requested_user", "")), "image"));
                break;
            default:
                break;
        }
        return v;
    }

    private JsonObject replyView(JsonObject r, JsonObject me) {
        JsonObject v = new JsonObject();
        v.addProperty("id", str(r, "id"));
        v.addProperty("comment", str(r, "comment"));
        v.add("publisher", publisher("User", str(r, "user_id"), me));
        v.addProperty("time", str(r, "time"));
        return v;
    }

    /** InitiatorPost (and NBPost, with content) for a post. */
    private static JsonObject initiatorPost(JsonObject p) {
        JsonObject content = content(p);
        JsonObject v = new JsonObject();
        v.addProperty("id", str(p, "post_id"));
        v.addProperty("title", title(p));
        String detail = str(content, "detail", str(content, "content", ""));
        v.addProperty("description", str(content, "summary", detail));
        v.addProperty("content", detail);
        JsonObject urls = content != null && content.has("image_urls") ? content.getAsJsonObject("image_urls") : null;
        if (str(urls, "display_url") != null) {
            v.addProperty("image", str(urls, "display_url"));
        }
        v.addProperty("date", str(p, "created_at", "").split(" ")[0]);
        v.addProperty("likes", String.valueOf(arr(p, "liked_by").size()));
        v.addProperty("comments", String.valueOf(arr(p, "replies").size()));
        return v;
    }

    // Likes, shares, mutes, blocks, deletes, read marks, time spent

    private void postActionRoutes() {
        on("GET", "/feeds/create_action.json", this::action);
        on("GET", "/feeds/action.json", this::action);
        on("GET", "/feeds/remove_comment.json", c -> {
            JsonObject p = post(c.need("feed_id"));
            String text = c.need("comment");
            boolean owner = c.meId().equals(str(p.getAsJsonObject("publisher"), "id"));
            JsonArray replies = arr(p, "replies");
            for (int i = replies.size() - 1; i >= 0; i--) {
                JsonObject r = replies.get(i).getAsJsonObject();
                if (text.equals(str(r, "comment")) && (owner || c.meId().equals(str(r, "user_id")))) {
                    replies.remove(i);
                    return ok();
                }
            }
            return result(false, "No such comment of yours");
        });
        on("GET", "/feeds/remove_post.json", c -> {
            JsonObject p = post(c.need("feed_id"));
            if (!c.meId().equals(str(p.getAsJsonObject("publisher"), "id"))) {
                return result(false, "Only the author can delete a post");
            }
            p.addProperty("deleted", true);
            return ok();
        });
        on("GET", "/feeds/mark_read", c -> {
            addTo(c.me, "read_posts", str(post(c.need("feed_id")), "post_id"));
            return ok();
        });
        on("GET", "/feeds/mute.json", c -> {
            addTo(c.me, "muted_posts", str(post(c.need("feed_id")), "post_id"));
            return ok();
        });
        on("GET", "/feeds/block.json", c -> {
            String publisherId = str(post(c.need("feed_id")).getAsJsonObject("publisher"), "id");
            if (publisherId.equals(c.meId())) {
                return result(false, "You can't block yourself");
            }
            addTo(c.me, "blocked", publisherId);
            return ok();
        });
        on("GET", "/feeds/time_spent.json", c -> {
            String id = str(post(c.need("post_id")), "post_id");
            long seconds = Long.parseLong(c.need("time_spent").replaceAll("\\..*", ""));
            JsonObject spent = c.me.has("time_spent") ? c.me.getAsJsonObject("time_spent") : new JsonObject();
            c.me.add("time_spent", spent);
            long total = (spent.has(id) ? spent.get(id).getAsLong() : 0) + seconds;
            spent.addProperty(id, total);
            return new JsonPrimitive(String.valueOf(total));
        });
    }

    /** Like ("Like"), share ("Share") or call to action (any other type) on a post. */
    private JsonElement action(Call c) {
        JsonObject p = post(c.need("feed_id"));
        String type = c.need("action_type");
        String list = "Like".equalsIgnoreCase(type) ? "liked_by" : "Share".equalsIgnoreCase(type) ? "shared_by" : "action_by";
        addTo(p, list, c.meId());
        return ok();
    }

    // Follows, interests, neighbourhoods

    private void followRoutes() {
        on("GET", "/consumers/follow", c -> follow(c, store.businesses.containsKey(c.need("id")) ? "Business" : "User", c.need("id")));
        on("GET", "/consumers/follow_user_with_feed_update", c -> follow(c, "User", c.need("id")));
        on("GET", "/organizations/follow.json", c -> follow(c, "Business", c.need("biz_id")));
        on("GET", "/organizations/follow_business_with_feed_update.json", c -> follow(c, "Business", c.need("biz_id")));
        on("GET", "/consumers/follow_neighborhood.json", c -> follow(c, "Location", c.need("id")));
        on("GET", "/consumers/follow_neighborhood_with_feed_update.json", c -> follow(c, "Location", c.need("id")));
        on("GET", "/consumers/update_interest_with_feed_update.json", c -> follow(c, "InterestCategory", c.need("id")));
        on("GET", "/consumers/get_interests.json", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject b : store.businesses.values()) {
                out.add(interest(c.me, "Business", b));
            }
            for (JsonObject nb : store.neighborhoods.values()) {
                out.add(interest(c.me, "Location", nb));
            }
            for (JsonObject i : store.interests.values()) {
                out.add(interest(c.me, "InterestCategory", i));
            }
            return out;
        });
        on("GET", "/consumers/get_interests_categories.json", c -> {
            boolean following = "following".equals(c.q("follow_type"));
            String type = c.q("search_type") == null ? "InterestCategory" : c.q("search_type");
            Map<String, JsonObject> from = "Location".equals(type) ? store.neighborhoods
                    : "Business".equals(type) ? store.businesses : store.interests;
            JsonArray list = new JsonArray();
            for (JsonObject x : from.values()) {
                if (follows(c.me, type, str(x, "id")) == following) {
                    list.add(interest(c.me, type, x));
                }
            }
            JsonObject out = ok();
            out.add("interests", "InterestCategory".equals(type) ? list : new JsonArray());
            out.add("locations", "Location".equals(type) ? list : new JsonArray());
            out.add("businesses", "Business".equals(type) ? list : new JsonArray());
            out.add("people", new JsonArray());
            return out;
        });
        on("POST", "/consumers/update_interest.json", c -> {
            for (JsonElement e : c.bodyArray()) {
                JsonObject i = e.getAsJsonObject();
                String type = str(i, "type", "InterestCategory");
                if ("header".equals(type)) {
                    continue;
                }
                boolean on = !i.has("follow") || i.get("follow").getAsBoolean();
                setFollow(c.me, type, str(i, "id"), on);
            }
            return ok();
        });
        on("GET", "/consumers/post_to.json", c -> {
            JsonObject out = new JsonObject();
            JsonArray businesses = new JsonArray();
            JsonArray interests = new JsonArray();
            JsonArray locations = new JsonArray();
            JsonArray groups = new JsonArray();
            for (JsonObject b : store.businesses.values()) {
                if (follows(c.me, "Business", str(b, "id"))) {
                    businesses.add(interest(c.me, "Business", b));
                }
            }
            for (JsonObject i : store.interests.values()) {
                if (follows(c.me, "InterestCategory", str(i, "id"))) {
                    interests.add(interest(c.me, "InterestCategory", i));
                }
            }
            for (JsonObject nb : store.neighborhoods.values()) {
                String id = str(nb, "id");
                if (follows(c.me, "Location", id) || id.equals(str(c.me, "stay_nb")) || id.equals(str(c.me, "work_nb"))
                        || id.equals(str(c.me, "other_nb"))) {
                    locations.add(interest(c.me, "Location", nb));
                }
            }
            for (JsonObject g : store.groups.values()) {
                if (Store.member(g, c.meId()) != null) {
                    JsonObject i = new JsonObject();
                    i.addProperty("id", str(g, "id"));
                    i.addProperty("name", str(g, "name"));
                    i.addProperty("type", "Group");
                    i.addProperty("image", str(g, "group_image"));
                    groups.add(i);
                }
            }
            out.add("businesses", businesses);
            out.add("interests", interests);
            out.add("locations", locations);
            out.add("groups", groups);
            return out;
        });
        on("GET", "/consumers/get_nb_info.json", c -> {
            String id = c.q("id");
            if (id == null && c.q("type") != null) {
                id = str(c.me, c.need("type"));
            }
            return nbView(neighborhood(id), c.me, null);
        });
        on("GET", "/consumers/location_entity.json", c -> nbView(neighborhood(c.need("id")), c.me, c.q("type")));
    }

    private JsonObject follow(Call c, String type, String id) {
        String flag = c.q("flag");
        boolean on = flag == null ? !follows(c.me, type, id) : !"0".equals(flag);
        setFollow(c.me, type, id, on);
        return ok();
    }

    private static String followList(String type) {
        switch (type) {
            case "User":
                return "following";
            case "Business":
                return "following_businesses";
            case "Location":
                return "following_locations";
            case "InterestCategory":
                return "interests";
            default:
                throw new Failure(400, "Can't follow a " + type);
        }
    }

    private static boolean follows(JsonObject me, String type, String id) {
        return me != null && id != null && has(arr(me, followList(type)), id);
    }

    private void setFollow(JsonObject me, String type, String id, boolean on) {
        Map<String, JsonObject> from = "User".equals(type) ? store.users : "Business".equals(type) ? store.businesses
                : "Location".equals(type) ? store.neighborhoods : store.interests;
        if (id == null || !from.containsKey(id)) {
            throw new Failure(404, "No such " + type + " " + id);
        }
        if (on && !id.equals(str(me, "id"))) {
            addTo(me, followList(type), id);
        } else {
            removeFrom(me, followList(type), id);
        }
    }

    /** The users following a user, business, neighbourhood or interest, as Publishers. */
    private JsonArray followers(String type, String id, JsonObject me) {
        JsonArray out = new JsonArray();
        for (JsonObject u : store.users.values()) {
            if (follows(u, type, id)) {
                out.add(publisher("User", str(u, "id"), me));
            }
        }
        return out;
    }

    /** The Interest model for a business, neighbourhood or interest category. */
    private static JsonObject interest(JsonObject me, String type, JsonObject x) {
        JsonObject i = new JsonObject();
        i.addProperty("id", str(x, "id"));
        i.addProperty("name", str(x, "name"));
        i.addProperty("type", type);
        String image = "Location".equals(type) && arr(x, "nb_images").size() > 0 ? arr(x, "nb_images").get(0).getAsString() : str(x, "image");
        if (image != null) {
            i.addProperty("image", image);
        }
        i.addProperty("selected", follows(me, type, str(x, "id")));
        return i;
    }

    private JsonObject neighborhood(String id) {
        JsonObject nb = id == null ? null : store.neighborhoods.get(id);
        if (nb == null) {
            throw new Failure(404, "No such neighbourhood " + id);
        }
        return nb;
    }

    /** The Neighborhood model; with only set ("business", "post", "event" or "category") just that list. */
    private JsonObject nbView(JsonObject nb, JsonObject me, String only) {
        String id = str(nb, "id");
        JsonObject v = new JsonObject();
        v.addProperty("id", id);
        v.addProperty("name", str(nb, "name"));
        v.addProperty("description", str(nb, "description", ""));
        v.addProperty("apartments", str(nb, "apartments", "0"));
        int residents = 0;
        for (JsonObject u : store.users.values()) {
            residents += id.equals(str(u, "stay_nb")) ? 1 : 0;
        }
        v.addProperty("residents", residents);
        v.add("followers", followers("Location", id, me));
        v.add("nb_images", Store.copy(arr(nb, "nb_images")));
        JsonArray categories = new JsonArray();
        for (JsonElement e : arr(nb, "categories")) {
            JsonObject cat = (JsonObject) Store.copy(e);
            JsonArray list = new JsonArray();
            for (JsonElement b : arr(cat, "business_ids")) {
                if (store.businesses.containsKey(b.getAsString())) {
                    list.add(businessView(store.businesses.get(b.getAsString()), me));
                }
            }
            cat.remove("business_ids");
            cat.add("nbCategoryBusiness", list);
            categories.add(cat);
        }
        JsonArray businesses = new JsonArray();
        for (JsonObject b : store.businesses.values()) {
            if (id.equals(str(b, "nb_id"))) {
                businesses.add(businessView(b, me));
            }
        }
        JsonArray events = (JsonArray) Store.copy(arr(nb, "events"));
        JsonArray posts = new JsonArray();
        List<JsonObject> inNb = new ArrayList<>();
        for (JsonObject p : store.posts.values()) {
            if (id.equals(str(p, "nb_id")) && !p.has("to") && !p.has("deleted")) {
                inNb.add(p);
            }
        }
        newestFirst(inNb);
        for (JsonObject p : inNb) {
            if ("Event".equals(str(p, "type"))) {
                JsonObject e = new JsonObject();
                e.addProperty("id", str(p, "post_id"));
                e.addProperty("title", title(p));
                JsonObject nbPost = initiatorPost(p);
                if (nbPost.has("image")) {
                    e.add("image", nbPost.get("image"));
                }
                e.add("event", Store.copy(content(p)));
                events.add(e);
            } else if (STORIES.contains(str(p, "type"))) {
                posts.add(initiatorPost(p));
            }
        }
        Map<String, JsonArray> lists = Map.of("category", categories, "business", businesses, "event", events, "post", posts);
        String[][] names = {{"category", "categories"}, {"business", "businesses"}, {"event", "events"}, {"post", "posts"}};
        for (String[] n : names) {
            v.addProperty(n[1] + "_count", lists.get(n[0]).size());
            if (only == null || only.equalsIgnoreCase(n[0])) {
                v.add(n[1], lists.get(n[0]));
            }
        }
        v.addProperty("nb_essentials_count", arr(nb, "nb_essentials").size());
        if (only == null || only.equalsIgnoreCase("nb_essential")) {
            v.add("nb_essentials", Store.copy(arr(nb, "nb_essentials")));
        }
        return v;
    }

    /** The Business model for a business. */
    private JsonObject businessView(JsonObject b, JsonObject me) {
        JsonObject v = (JsonObject) Store.copy(b);
        for (String k : List.of("nb_id", "owner", "liked_by", "ratings")) {
            v.remove(k);
        }
        String id = str(b, "id");
        JsonArray likes = new JsonArray();
        for (JsonElement u : arr(b, "liked_by")) {
            likes.add(publisher("User", u.getAsString(), me));
        }
        v.add("likes", likes);
        v.add("followers", followers("Business", id, me));
        JsonObject ratings = b.has("ratings") ? b.getAsJsonObject("ratings") : new JsonObject();
        double sum = 0;
        int n = 0;
        for (Entry<String, JsonElement> r : ratings.entrySet()) {
            sum += r.getValue().getAsDouble();
            n++;
        }
        v.addProperty("avg_rating", n == 0 ? 0f : (float) (sum / n));
        v.addProperty("no_of_rating", n);
        boolean rated = me != null && ratings.has(str(me, "id"));
        v.addProperty("rated", rated);
        if (rated) {
            v.add("rating", ratings.get(str(me, "id")));
        }
        v.add("reviews", new JsonArray());
        return v;
    }

    /** The Publisher model for a user, business, neighbourhood or post, from its {id, type} reference. */
    private JsonObject publisher(JsonObject ref, JsonObject me) {
        return publisher(str(ref, "type"), str(ref, "id"), me);
    }

    private JsonObject publisher(String type, String id, JsonObject me) {
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("publisher_id", id);
        p.addProperty("type", type);
        JsonObject x;
        int followers = 0;
        switch (type) {
            case "User":
                x = store.users.get(id);
                p.addProperty("publisher_type", "User");
                p.addProperty("location", str(store.neighborhoods.get(str(x, "stay_nb", "")), "name", ""));
                p.addProperty("banner", str(x, "banner"));
                break;
            case "Business":
                x = store.businesses.get(id);
                p.addProperty("publisher_type", "Organization");
                p.addProperty("location", str(x, "short_address", ""));
                break;
            case "Location":
                x = store.neighborhoods.get(id);
                p.addProperty("publisher_type", "Location");
                p.addProperty("location", str(x, "name", ""));
                if (x != null && arr(x, "nb_images").size() > 0) {
                    p.add("image", arr(x, "nb_images").get(0));
                }
                break;
            case "Post":
                JsonObject post = store.posts.get(id);
                p.addProperty("publisher_type", "Post");
                p.addProperty("name", post == null ? null : title(post));
                p.addProperty("is_followed", false);
                return p;
            default:
                throw new Failure(500, "Unknown publisher type " + type);
        }
        p.addProperty("name", str(x, "name"));
        if (str(x, "image") != null) {
            p.addProperty("image", str(x, "image"));
        }
        p.addProperty("description", str(x, "description", ""));
        for (JsonObject u : store.users.values()) {
            followers += follows(u, type, id) ? 1 : 0;
        }
        p.addProperty("followers_count", followers);
        p.addProperty("is_followed", follows(me, type, id));
        return p;
    }

    // Groups

    private void groupRoutes() {
        on("GET", "/location_group/group_im_part_of.json", c -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject g : store.groups.values()) {
                if (Store.member(g, c.meId()) != null) {
                    mine.add(g);
                }
            }
            return groupPage(mine, c);
        });
        on("GET", "/location_group/near_by_group.json", c -> {
            String filter = c.q("filter") == null ? null : c.q("filter").toLowerCase(Locale.ROOT);
            List<JsonObject> near = new ArrayList<>();
            for (JsonObject g : store.groups.values()) {
                if ("Active".equals(str(g, "state")) && (filter == null || str(g, "name").toLowerCase(Locale.ROOT).contains(filter))) {
                    near.add(g);
                }
            }
            Double lat = number(c.q("lat"));
            Double lon = number(c.q("lon"));
            if (lat != null && lon != null) {
                near.sort(Comparator.comparingDouble((JsonObject g) -> Math.pow(number(str(g, "lat", "0")) - lat, 2)
                        + Math.pow(number(str(g, "lon", "0")) - lon, 2)));
            }
            return groupPage(near, c);
        });
        on("GET", "/location_group/show_group_info.json", c -> groupView(group(c.need("id")), c.me));
        on("GET", "/location_group/list_of_all_member.json", c -> {
            JsonArray members = new JsonArray();
            for (JsonElement e : arr(group(c.need("id")), "members")) {
                JsonObject m = e.getAsJsonObject();
                JsonObject u = store.users.get(str(m, "user_id"));
                JsonObject v = new JsonObject();
                v.addProperty("id", str(m, "user_id"));
                v.addProperty("name", str(u, "name"));
                v.addProperty("image", str(u, "image"));
                v.add("is_admin", m.get("is_admin"));
                members.add(v);
            }
            JsonObject out = new JsonObject();
            out.add("location_group", members);
            return out;
        });
        on("GET", "/location_group/group_posts.json", c -> {
            JsonObject out = new JsonObject();
            out.add("location_group", Store.copy(arr(group(c.need("id")), "posts")));
            return out;
        });
        on("GET", "/location_group/requested_group.json", c -> {
            boolean requested = Store.request(group(c.need("id")), c.meId()) != null;
            return result(requested, requested ? null : "No pending request");
        });
        on("GET", "/location_group/request_to_join.json", c -> {
            JsonObject g = group(c.need("id"));
            if (!"Active".equals(str(g, "state"))) {
                return result(false, "This group is not active yet");
            }
            if (Store.member(g, c.meId()) != null) {
                return result(false, "You are already a member");
            }
            if (Store.request(g, c.meId()) != null) {
                return result(false, "Request already sent");
            }
            String description = c.q("description") == null ? "" : c.q("description");
            JsonObject content = new JsonObject();
            content.addProperty("group_id", str(g, "id"));
            content.addProperty("group_name", str(g, "name"));
            content.addProperty("location", str(g, "location"));
            content.addProperty("requested_user", c.meId());
            content.addProperty("user_given_description", description);
            content.addProperty("is_accepted", false);
            content.addProperty("is_rejected", false);
            content.addProperty("replied_by", "");
            JsonObject p = newPost("Group", ref("User", c.meId()), content, null);
            JsonArray to = new JsonArray();
            to.add(new JsonPrimitive(c.meId()));
            for (JsonElement m : arr(g, "members")) {
                if (m.getAsJsonObject().get("is_admin").getAsBoolean()) {
                    to.add(m.getAsJsonObject().get("user_id"));
                }
            }
            p.add("to", to);
            JsonObject r = new JsonObject();
            r.addProperty("user_id", c.meId());
            r.addProperty("description", description);
            r.addProperty("post_id", str(p, "post_id"));
            arr(g, "requests").add(r);
            return ok();
        });
        on("GET", "/location_group/approve_request.json", c -> answerRequest(c, true));
        on("GET", "/location_group/reject_request.json", c -> answerRequest(c, false));
        on("GET", "/location_group/leave_group.json", c -> {
            JsonObject g = group(c.need("id"));
            JsonObject m = Store.member(g, c.meId());
            if (m == null) {
                return result(false, "You are not a member");
            }
            JsonArray members = arr(g, "members");
            members.remove(m);
            boolean adminLeft = false;
            for (JsonElement e : members) {
                adminLeft |= e.getAsJsonObject().get("is_admin").getAsBoolean();
            }
            if (!adminLeft && members.size() > 0) {
                members.get(0).getAsJsonObject().addProperty("is_admin", true);
            }
            return ok();
        });
        on("GET", "/location_group/remove_member_by_admin.json", c -> {
            JsonObject g = adminsGroup(c);
            JsonObject m = Store.member(g, c.need("user_id"));
            if (m == null) {
                return result(false, "Not a member");
            }
            arr(g, "members").remove(m);
            return ok();
        });
        on("GET", "/location_group/make_member_to_admin.json", c -> setAdmin(c, true));
        on("GET", "/location_group/admin_to_member.json", c -> setAdmin(c, false));
        on("GET", "/location_group/delete_group.json", c -> {
            JsonObject g = adminsGroup(c);
            store.groups.remove(str(g, "id"));
            return ok();
        });
        on("POST", "/location_group/create_new_group.json", c -> {
            JsonObject body = c.bodyObject();
            String name = str(body, "name");
            if (name == null || name.trim().isEmpty()) {
                return result(false, "A group needs a name");
            }
            JsonObject g = new JsonObject();
            g.addProperty("id", store.newId("g"));
            g.addProperty("name", name.trim());
            g.addProperty("state", "Active");
            g.addProperty("location", str(body, "location", ""));
            g.addProperty("place_id", str(body, "placeId"));
            g.addProperty("lat", number(str(body, "lat")));
            g.addProperty("lon", number(str(body, "lon")));
            g.addProperty("description", str(body, "description", ""));
            g.addProperty("group_image", upload(str(body, "group_image")));
            JsonObject admin = new JsonObject();
            admin.addProperty("user_id", c.meId());
            admin.addProperty("is_admin", true);
            arr(g, "members").add(admin);
            arr(g, "requests");
            arr(g, "posts");
            store.groups.put(str(g, "id"), g);
            groupStatus(g, "Accepted", now(), c.meId());
            return ok();
        });
    }

    private JsonObject group(String id) {
        JsonObject g = store.groups.get(id);
        if (g == null) {
            throw new Failure(404, "No such group " + id);
        }
        return g;
    }

    private JsonObject adminsGroup(Call c) {
        JsonObject g = group(c.need("id"));
        JsonObject m = Store.member(g, c.meId());
        if (m == null || !m.get("is_admin").getAsBoolean()) {
            throw new Failure(200, "Only an admin of the group can do this");
        }
        return g;
    }

    private JsonElement setAdmin(Call c, boolean admin) {
        JsonObject g = group(c.need("id"));
        String userId = c.need("user_id");
        JsonObject self = Store.member(g, c.meId());
        if (self == null || (!self.get("is_admin").getAsBoolean() && !(userId.equals(c.meId()) && !admin))) {
            return result(false, "Only an admin of the group can do this");
        }
        JsonObject m = Store.member(g, userId);
        if (m == null) {
            return result(false, "Not a member");
        }
        m.addProperty("is_admin", admin);
        return ok();
    }

    private JsonElement answerRequest(Call c, boolean accept) {
        JsonObject g = adminsGroup(c);
        String userId = c.need("user_id");
        JsonObject r = Store.request(g, userId);
        if (r == null) {
            return result(false, "No pending request");
        }
        arr(g, "requests").remove(r);
        if (accept) {
            JsonObject m = new JsonObject();
            m.addProperty("user_id", userId);
            m.addProperty("is_admin", false);
            arr(g, "members").add(m);
        }
        JsonObject p = store.posts.get(c.q("post_id") != null ? c.q("post_id") : str(r, "post_id", ""));
        if (p != null && "Group".equals(str(p, "type"))) {
            JsonObject content = content(p);
            content.addProperty(accept ? "is_accepted" : "is_rejected", true);
            content.addProperty("replied_by", str(c.me, "name"));
        }
        groupStatus(g, accept ? "Accepted" : "Rejected", p == null ? null : str(p, "created_at"), userId);
        return ok();
    }

    /** A GroupStatus post telling the user how a group request (to create or to join) was answered. */
    private void groupStatus(JsonObject g, String status, String requestedAt, String userId) {
        JsonObject content = new JsonObject();
        content.addProperty("status", status);
        content.addProperty("group_image", str(g, "group_image"));
        content.addProperty("group_name", str(g, "name"));
        content.addProperty("location", str(g, "location"));
        content.addProperty("description", str(g, "description"));
        content.addProperty("requested_at", requestedAt);
        newPost("GroupStatus", ref("User", userId), content, null).add("to", Store.strings(List.of(userId)));
    }

    private JsonObject groupPage(List<JsonObject> list, Call c) {
        int page = c.q("page") == null ? 1 : Math.max(1, Integer.parseInt(c.q("page")));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * GROUP_PAGE; i < Math.min(list.size(), page * GROUP_PAGE); i++) {
            out.add(groupView(list.get(i), c.me));
        }
        JsonObject groups = new JsonObject();
        groups.add("location_group", out);
        return groups;
    }

    /** The GroupsInfo model. */
    private static JsonObject groupView(JsonObject g, JsonObject me) {
        JsonObject v = new JsonObject();
        for (String k : List.of("id", "name", "state", "location", "description", "group_image")) {
            v.addProperty(k, str(g, k));
        }
        JsonObject m = Store.member(g, str(me, "id"));
        v.addProperty("members_count", arr(g, "members").size());
        v.addProperty("post_count", arr(g, "posts").size());
        v.addProperty("current_is_admin", m != null && m.get("is_admin").getAsBoolean());
        v.addProperty("current_is_member", m != null);
        return v;
    }

    private static Double number(String s) {
        try {
            return s == null ? null : Double.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // Profiles, locations, search, invites

    private void profileRoutes() {
        on("GET", "/consumers/get_details.json", c -> {
            JsonObject v = new JsonObject();
            for (String k : List.of("name", "email", "phone_no", "gender", "age_group", "image")) {
                v.addProperty(k, str(c.me, k));
            }
            for (String slot : List.of("stay_nb", "work_nb", "other_nb")) {
                JsonObject nb = store.neighborhoods.get(str(c.me, slot, ""));
                if (nb != null) {
                    JsonObject holder = new JsonObject();
                    holder.add("location", fmLocation(nb));
                    v.add(slot, holder);
                }
            }
            return v;
        });
        on("POST", "/consumers/update_data", c -> {
            JsonObject body = c.bodyObject();
            for (String k : List.of("name", "email", "phone_no", "gender", "age_group")) {
                if (str(body, k) != null) {
                    c.me.addProperty(k, str(body, k));
                }
            }
            if (str(body, "image") != null) {
                c.me.addProperty("image", upload(str(body, "image")));
            }
            setLocations(c.me, body);
            JsonObject out = ok();
            out.addProperty("image", str(c.me, "image"));
            out.addProperty("user_id", c.meId());
            return out;
        });
        on("POST", "/consumers/update_location", c -> {
            JsonObject body = c.bodyObject();
            if (str(body, "name") != null) {
                c.me.addProperty("name", str(body, "name"));
            }
            setLocations(c.me, body);
            JsonObject out = ok();
            String[][] slots = {{"stay_nb", "homeLocation"}, {"work_nb", "officeLocation"}, {"other_nb", "customLocation"}};
            for (String[] s : slots) {
                JsonObject nb = store.neighborhoods.get(str(c.me, s[0], ""));
                if (nb != null) {
                    out.add(s[1], fmLocation(nb));
                }
            }
            JsonArray interests = new JsonArray();
            for (JsonObject i : store.interests.values()) {
                interests.add(interest(c.me, "InterestCategory", i));
            }
            JsonArray locations = new JsonArray();
            JsonArray businesses = new JsonArray();
            for (String[] s : slots) {
                String nbId = str(c.me, s[0]);
                if (nbId != null && body.has(s[1])) {
                    locations.add(interest(c.me, "Location", store.neighborhoods.get(nbId)));
                    for (JsonObject b : store.businesses.values()) {
                        if (nbId.equals(str(b, "nb_id"))) {
                            businesses.add(interest(c.me, "Business", b));
                        }
                    }
                }
            }
            out.add("interests", interests);
            out.add("locations", locations);
            out.add("businesses", businesses);
            out.add("people", new JsonArray());
            out.addProperty("show_pull_up", true);
            return out;
        });
        on("GET", "/consumers/remove_location.json", c -> {
            String slot = c.need("type");
            if (!List.of("stay_nb", "work_nb", "other_nb").contains(slot)) {
                return result(false, "Unknown location type " + slot);
            }
            c.me.add(slot, JsonNull.INSTANCE);
            return ok();
        });
        on("GET", "/consumers/get_profile_data.json", c -> {
            String id = c.need("id");
            String type = store.users.containsKey(id) ? "User" : store.businesses.containsKey(id) ? "Business"
                    : store.neighborhoods.containsKey(id) ? "Location" : null;
            if (type == null) {
                throw new Failure(404, "No such profile " + id);
            }
            JsonObject p = publisher(type, id, c.me);
            p.add("followers", followers(type, id, c.me));
            JsonArray posts = new JsonArray();
            JsonArray events = new JsonArray();
            for (JsonObject post : byPublisher(id, c.me)) {
                (("Event".equals(str(post, "type"))) ? events : posts).add(initiatorPost(post));
            }
            p.add("posts", posts);
            p.add("events", events);
            p.addProperty("posts_count", posts.size());
            p.addProperty("events_count", events.size());
            p.addProperty("articles", posts.size());
            if ("User".equals(type)) {
                JsonObject u = store.users.get(id);
                for (String slot : List.of("stay_nb", "work_nb", "other_nb")) {
                    JsonObject nb = store.neighborhoods.get(str(u, slot, ""));
                    if (nb != null) {
                        JsonObject n = new JsonObject();
                        n.addProperty("name", str(nb, "name"));
                        p.add(slot, n);
                    }
                }
            }
            return p;
        });
        on("GET", "/consumers/get_initiator_post.json", c -> {
            boolean events = "Event".equalsIgnoreCase(c.q("type"));
            JsonArray out = new JsonArray();
            for (JsonObject post : byPublisher(c.need("id"), c.me)) {
                if ("Event".equals(str(post, "type")) == events) {
                    out.add(initiatorPost(post));
                }
            }
            return out;
        });
        on("GET", "/search/get_data.json", this::search);
        on("GET", "/consumers/get_invite_content.json", c -> {
            JsonObject out = new JsonObject();
            out.addProperty("subject", str(store.inviteContent, "subject"));
            out.addProperty("content", String.format(str(store.inviteContent, "content"), str(c.me, "name", "A neighbour")));
            return out;
        });
        on("POST", "/consumers/send_invites.json", c -> {
            String text = String.format(str(store.inviteContent, "content"), str(c.me, "name", "A neighbour"));
            int sent = 0;
            for (JsonElement e : c.bodyArray()) {
                String number = str(e.getAsJsonObject(), "number");
                if (number != null && !number.trim().isEmpty()) {
                    store.log("Invite for " + number + " (" + str(e.getAsJsonObject(), "name", "") + "): " + text);
                    sent++;
                }
            }
            return sent > 0 ? ok() : result(false, "No numbers to invite");
        });
        on("GET", "/consumers/mute_notification.json", c -> {
            boolean mute = "true".equals(c.need("flag"));
            c.me.addProperty("notifications_muted", mute);
            return new JsonPrimitive(mute ? "Notifications muted" : "Notifications on");
        });
    }

    /** The posts and events of a user (or business, or neighbourhood), newest first. */
    private List<JsonObject> byPublisher(String id, JsonObject me) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : store.posts.values()) {
            if (id.equals(str(p.getAsJsonObject("publisher"), "id")) && readable(p, me) && !p.has("to")
                    && (STORIES.contains(str(p, "type")) || "Event".equals(str(p, "type")))) {
                out.add(p);
            }
        }
        newestFirst(out);
        return out;
    }

    private static JsonObject fmLocation(JsonObject nb) {
        JsonObject l = new JsonObject();
        l.addProperty("id", str(nb, "id"));
        l.addProperty("name", str(nb, "name"));
        l.addProperty("place_id", str(nb, "place_id"));
        return l;
    }

    /** Sets the user's home, office and custom neighbourhoods from the FmLocations of a ProfileDetail. */
    private void setLocations(JsonObject me, JsonObject body) {
        String[][] slots = {{"homeLocation", "stay_nb"}, {"officeLocation", "work_nb"}, {"customLocation", "other_nb"}};
        for (String[] s : slots) {
            if (body.has(s[0]) && body.get(s[0]).isJsonObject()) {
                me.addProperty(s[1], str(place(body.getAsJsonObject(s[0])), "id"));
            }
        }
    }

    /** The neighbourhood of a picked place: by id, place id or name; a new one when none fits. */
    private JsonObject place(JsonObject loc) {
        String name = str(loc, "name", "").split(",")[0].trim();
        for (JsonObject nb : store.neighborhoods.values()) {
            if (str(nb, "id").equals(str(loc, "id")) || (str(nb, "place_id") != null && str(nb, "place_id").equals(str(loc, "place_id")))) {
                return nb;
            }
        }
        for (JsonObject nb : store.neighborhoods.values()) {
            if (!name.isEmpty() && str(loc, "name").toLowerCase(Locale.ROOT).contains(str(nb, "name").toLowerCase(Locale.ROOT))) {
                return nb;
            }
        }
        if (name.isEmpty()) {
            throw new Failure(400, "A location needs a name");
        }
        JsonObject nb = new JsonObject();
        nb.addProperty("id", store.newId("nb"));
        nb.addProperty("name", name);
        nb.addProperty("place_id", str(loc, "place_id"));
        nb.addProperty("description", "");
        nb.addProperty("apartments", "0");
        for (String k : List.of("nb_images", "categories", "nb_essentials", "events")) {
            arr(nb, k);
        }
        store.neighborhoods.put(str(nb, "id"), nb);
        return nb;
    }

    private JsonElement search(Call c) {
        String query = c.need("query").toLowerCase(Locale.ROOT);
        JsonArray business = new JsonArray();
        for (JsonObject b : store.businesses.values()) {
            String text = (str(b, "name", "") + " " + str(b, "display_name", "") + " " + str(b, "description", "") + " "
                    + str(b.getAsJsonObject("category"), "name", "")).toLowerCase(Locale.ROOT);
            if (!text.contains(query)) {
                continue;
            }
            JsonObject v = businessView(b, c.me);
            JsonObject sb = new JsonObject();
            sb.addProperty("id", str(b, "id"));
            sb.addProperty("name", str(b, "name"));
            sb.addProperty("image", str(b, "image"));
            sb.add("ratings", v.get("avg_rating"));
            JsonArray relationships = new JsonArray();
            relationship(relationships, "Likes", "Liked by %d neighbour(s)", v.getAsJsonArray("likes"), c.me, false);
            relationship(relationships, "Follows", "Followed by %d neighbour(s)", v.getAsJsonArray("followers"), c.me, false);
            relationship(relationships, "Connection", "Followed by %d people you follow", v.getAsJsonArray("followers"), c.me, true);
            if (str(b, "nb_id", "").equals(str(c.me, "stay_nb"))) {
                relationship(relationships, "Apartment", "In your neighbourhood", null, c.me, false);
            }
            if (str(b, "nb_id", "").equals(str(c.me, "work_nb"))) {
                relationship(relationships, "Office", "Near your office", null, c.me, false);
            }
            sb.add("relationships", relationships);
            JsonObject item = new JsonObject();
            item.add("business", sb);
            business.add(item);
        }
        JsonArray conversation = new JsonArray();
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject p : store.posts.values()) {
            if (visible(p, c.me) && text(p).contains(query)) {
                posts.add(p);
            }
        }
        newestFirst(posts);
        for (JsonObject p : posts) {
            JsonObject pub = publisher(p.getAsJsonObject("publisher"), c.me);
            JsonObject sp = new JsonObject();
            sp.addProperty("id", str(p, "post_id"));
            sp.addProperty("name", title(p));
            if (pub.has("image")) {
                sp.add("image", pub.get("image"));
            }
            sp.addProperty("date", str(p, "created_at"));
            sp.add("publisher", pub);
            JsonObject item = new JsonObject();
            item.add("post", sp);
            conversation.add(item);
        }
        JsonObject out = new JsonObject();
        out.add("business", business);
        out.add("conversation", conversation);
        return out;
    }

    /** Adds a search Relationship: the count and names of the people (only those the user follows, if asked). */
    private static void relationship(JsonArray into, String type, String message, JsonArray people, JsonObject me, boolean followedOnly) {
        JsonArray names = new JsonArray();
        if (people != null) {
            for (JsonElement e : people) {
                JsonObject p = e.getAsJsonObject();
                if (!str(p, "id").equals(str(me, "id")) && (!followedOnly || p.get("is_followed").getAsBoolean())) {
                    names.add(p.get("name"));
                }
            }
            if (names.size() == 0) {
                return;
            }
            message = String.format(message, names.size());
        }
        JsonObject r = new JsonObject();
        r.addProperty("type", type);
        r.addProperty("message", message);
        r.add("detail", names);
        into.add(r);
    }

    /** Stores a base64 image of a request and gives its path; paths and addresses are kept as they are. */
    private String upload(String data) {
        if (data == null || data.trim().isEmpty()) {
            return null;
        }
        if (data.startsWith("/images/") || data.startsWith("http")) {
            return data.startsWith(base) ? data.substring(base.length()) : data;
        }
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            throw new Failure(400, "The image is not base64");
        }
        boolean jpeg = bytes.length > 1 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
        String name = store.newId("upload") + (jpeg ? ".jpg" : ".png");
        store.images.put(name, bytes);
        return "/images/" + name;
    }

    // Sign-in

    private void signInRoutes() {
        on("GET", "/login_create", c -> {
            String phone = c.need("phone_no");
            String otp = store.newOtp();
            store.otps.put(phone, otp);
            store.log("OTP for " + phone + ": " + otp);
            return ok();
        });
        on("GET", "/validate_otp", c -> {
            String phone = c.need("phone_no");
            String otp = store.otps.get(phone);
            if (otp == null || !otp.equals(c.need("otp"))) {
                return result(false, "Wrong or expired code");
            }
            store.otps.remove(phone);
            JsonObject u = store.userBy("phone_no", phone);
            boolean isNew = u == null;
            if (isNew) {
                u = newUser();
                u.addProperty("phone_no", phone);
            }
            return signedIn(u, isNew);
        });
        on("GET", "/login/facebook_user_or_google_user", c -> {
            String email = c.need("email");
            c.need("access_token");
            String provider = c.need("provider");
            JsonObject u = store.userBy("email", email);
            boolean isNew = u == null;
            if (isNew) {
                u = newUser();
                u.addProperty("email", email);
                u.addProperty("name", email.split("@")[0]);
            }
            u.addProperty(provider.toLowerCase(Locale.ROOT) + "_user_id", c.q("user_id"));
            return signedIn(u, isNew);
        });
        on("GET", "/logout.json", c -> {
            store.tokens.values().removeIf(id -> id.equals(c.meId()));
            return ok();
        });
    }

    private JsonObject newUser() {
        JsonObject u = new JsonObject();
        u.addProperty("id", store.newId("u"));
        u.addProperty("name", "");
        store.users.put(str(u, "id"), u);
        return u;
    }

    /** AuthToken answer of a sign-in, with a new token for the user. */
    private JsonObject signedIn(JsonObject u, boolean isNew) {
        String token = store.newToken();
        store.tokens.put(token, str(u, "id"));
        JsonObject out = ok();
        out.addProperty("auth_token", token);
        out.addProperty("user_id", str(u, "id"));
        for (String k : List.of("name", "email", "phone_no", "image")) {
            out.addProperty(k, str(u, k));
        }
        out.addProperty("new_user", isNew);
        return out;
    }

    // Business side: customers, promotion targets, transactions, bills

    private void businessRoutes() {
        on("GET", "/organizations/get_organization.json", c -> businessView(business(c.need("id")), c.me));
        on("GET", "/organizations/like.json", c -> {
            addTo(business(c.need("biz_id")), "liked_by", c.meId());
            return ok();
        });
        on("GET", "/organizations/update_rating.json", c -> {
            JsonObject b = business(c.need("biz_id"));
            float rating = Float.parseFloat(c.need("rating"));
            if (!(rating >= 0 && rating <= 5)) {
                throw new Failure(400, "A rating is 0 to 5");
            }
            if (!b.has("ratings")) {
                b.add("ratings", new JsonObject());
            }
            b.getAsJsonObject("ratings").addProperty(c.meId(), rating);
            return new JsonPrimitive(businessView(b, c.me).get("avg_rating").getAsString());
        });
        on("GET", "/organizations/get_business_names", c -> {
            String query = c.q("query") == null ? "" : c.q("query").toLowerCase(Locale.ROOT);
            JsonArray out = new JsonArray();
            for (JsonObject b : store.businesses.values()) {
                if (str(b, "name").toLowerCase(Locale.ROOT).contains(query)) {
                    JsonObject m = new JsonObject();
                    m.addProperty("id", str(b, "id"));
                    m.addProperty("name", str(b, "name"));
                    m.addProperty("type", "Business");
                    out.add(m);
                }
            }
            return out;
        });
        on("GET", "/organizations/get_tags", c -> {
            String query = c.q("query") == null ? "" : c.q("query").toLowerCase(Locale.ROOT);
            TreeSet<String> tags = new TreeSet<>();
            for (JsonObject p : store.posts.values()) {
                for (JsonElement t : arr(p, "tags")) {
                    tags.add(t.getAsString().toLowerCase(Locale.ROOT));
                }
            }
            for (JsonObject i : store.interests.values()) {
                tags.add(str(i, "name").toLowerCase(Locale.ROOT).replace(" ", ""));
            }
            JsonArray out = new JsonArray();
            for (String t : tags) {
                if (t.contains(query)) {
                    JsonObject tag = new JsonObject();
                    tag.addProperty("name", t);
                    out.add(tag);
                }
            }
            return out;
        });
        on("GET", "/organizations/get_business_groups_customers.json", c -> {
            JsonObject b = business(c.need("id"));
            JsonArray customers = new JsonArray();
            JsonObject byNb = new JsonObject();
            for (JsonObject u : store.users.values()) {
                if (follows(u, "Business", str(b, "id"))) {
                    customers.add(u.get("name"));
                    JsonObject nb = store.neighborhoods.get(str(u, "stay_nb", ""));
                    if (nb != null) {
                        arr(byNb, str(nb, "name")).add(u.get("name"));
                    }
                }
            }
            JsonObject out = new JsonObject();
            out.add("groups_hash", byNb);
            out.add("customers", customers);
            return out;
        });
        on("GET", "/organizations/get_interests.json", c -> {
            business(c.need("id"));
            JsonArray out = new JsonArray();
            for (JsonObject nb : store.neighborhoods.values()) {
                int reach = 0;
                for (JsonObject u : store.users.values()) {
                    reach += str(nb, "id").equals(str(u, "stay_nb")) || follows(u, "Location", str(nb, "id")) ? 1 : 0;
                }
                out.add(target(str(nb, "id"), str(nb, "name"), "Location", reach));
            }
            for (JsonObject i : store.interests.values()) {
                int reach = 0;
                for (JsonObject u : store.users.values()) {
                    reach += follows(u, "InterestCategory", str(i, "id")) ? 1 : 0;
                }
                out.add(target(str(i, "id"), str(i, "name"), "InterestCategory", reach));
            }
            return out;
        });
        on("PUT", "/feeds/create_announce", c -> {
            JsonObject body = c.bodyObject();
            JsonObject a = new JsonObject();
            a.addProperty("title", str(body, "title", ""));
            a.addProperty("content", str(body, "content", ""));
            return businessPost(c, "Announce", a, "announcement");
        });
        on("PUT", "/feeds/create_promotion", c -> {
            JsonObject body = c.bodyObject();
            JsonObject promo = new JsonObject();
            promo.addProperty("title", str(body, "title", ""));
            promo.addProperty("summary", str(body, "content", ""));
            promo.addProperty("detail", str(body, "content", ""));
            promo.addProperty("action", str(body, "action"));
            promo.add("targets", Store.copy(arr(body, "targets")));
            return businessPost(c, "Promotion", promo, "promotion");
        });
        on("PUT", "/feeds/create_transaction", c -> {
            JsonObject body = c.bodyObject();
            JsonObject b = owned(c.me);
            if (b == null) {
                return result(false, "Only a business can send a bill");
            }
            boolean priced = false;
            for (JsonElement item : arr(body, "items")) {
                priced |= !str(item.getAsJsonObject(), "product_name", "").trim().isEmpty()
                        && str(item.getAsJsonObject(), "payable_amount", "").matches("\\d+");
            }
            if (!priced) {
                throw new Failure(400, "A bill needs an item with a name and an amount");
            }
            JsonObject t = new JsonObject();
            for (String k : List.of("title", "status", "mode", "call_to_action", "bill_amount", "invoice_no")) {
                t.addProperty(k, str(body, k));
            }
            t.addProperty("type", str(body, "txn_type"));
            JsonObject biz = new JsonObject();
            biz.addProperty("name", str(b, "name"));
            biz.addProperty("email", str(b, "email"));
            t.add("business", biz);
            t.add("items", Store.copy(arr(body, "items")));
            JsonObject urls = new JsonObject();
            urls.addProperty("thumb_url", str(b, "image"));
            urls.addProperty("display_url", str(b, "image"));
            t.add("image_urls", urls);
            JsonObject p = newPost("Transaction", ref("Business", str(b, "id")), t, null);
            p.addProperty("nb_id", str(b, "nb_id"));
            JsonArray to = Store.strings(List.of(c.meId()));
            JsonObject customer = store.userBy("email", str(body, "email"));
            if (customer != null && !str(customer, "id").equals(c.meId())) {
                to.add(customer.get("id"));
            }
            p.add("to", to);
            return ok();
        });
        on("POST", "/payments/bill_generator.json", c -> {
            JsonObject p = post(c.need("feed_id"));
            JsonObject t = content(p);
            if (!"Transaction".equals(str(p, "type"))) {
                throw new Failure(400, "Not a bill");
            }
            String amount = c.need("amount");
            JsonObject value = new JsonObject();
            value.addProperty("value", amount);
            value.addProperty("currency", "INR");
            JsonObject bill = new JsonObject();
            bill.addProperty("merchantTxnId", store.newId(str(p, "post_id") + "-"));
            bill.add("amount", value);
            bill.addProperty("invoice_no", str(t, "invoice_no"));
            bill.addProperty("title", str(t, "title"));
            bill.addProperty("feed_id", str(p, "post_id"));
            return bill;
        });
    }

    /** The business the user owns, or null. */
    private JsonObject owned(JsonObject me) {
        for (JsonObject b : store.businesses.values()) {
            if (str(me, "id").equals(str(b, "owner"))) {
                return b;
            }
        }
        return null;
    }

    /** A post of the user's business from one of its forms; refused when its title and text are both empty. */
    private JsonObject businessPost(Call c, String type, JsonObject content, String noun) {
        JsonObject b = owned(c.me);
        if (b == null) {
            return result(false, "Only a business can post this");
        }
        String text = str(content, "content", str(content, "detail", ""));
        if (str(content, "title").trim().isEmpty() && text.trim().isEmpty()) {
            return result(false, "Empty " + noun + ": give it a title or a text");
        }
        newPost(type, ref("Business", str(b, "id")), content, null).addProperty("nb_id", str(b, "nb_id"));
        return ok();
    }

    private JsonObject business(String id) {
        JsonObject b = store.businesses.get(id);
        if (b == null) {
            throw new Failure(404, "No such business " + id);
        }
        return b;
    }

    private static JsonObject target(String id, String name, String type, int reach) {
        JsonObject t = new JsonObject();
        t.addProperty("id", id);
        t.addProperty("name", name);
        t.addProperty("type", type);
        t.addProperty("reach", String.valueOf(reach));
        t.addProperty("flag", "0");
        return t;
    }
}
