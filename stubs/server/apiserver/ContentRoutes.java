/*
 * Part of the stand-in for the app's REST backend: recipes, categories, channel feeds, search,
 * recipe comments and likes, computed from seed.json and what arrives while it runs; the files the
 * seed's URLs point at (placeholder images and videos); the IP echo; the error-report form; and the
 * few Twitter endpoints twitter4j calls to share a recipe.
 */
package apiserver;

import apiserver.ApiServer.Reply;
import apiserver.ApiServer.Request;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class ContentRoutes {

    static final int PAGE_SIZE = 6;
    static final int LATEST_PER_CATEGORY = 5;
    static final int RECOMMENDED = 10;
    static final int COMMENTS_PAGE_SIZE = 10;
    /** the message sent with status "401" when a logged-in user's token is not (or no longer) valid */
    static final String TOKEN_EXPIRED = AccountRoutes.TOKEN_EXPIRED;

    static class Seed {
        List<String> languages;
        String alert;
        List<Named> channels;
        List<Named> categories;
        List<Recipe> recipes;
    }

    static class Named {
        long id;
        Map<String, String> name;
    }

    static class Recipe {
        long id;
        String slug;
        long channel;
        long category;
        /** "yyyy-MM-dd HH:mm:ss", so the text sorts as the date does */
        String date;
        long views;
        long likes;
        String video;
        boolean vertical;
        boolean banner;
        boolean card;
        Map<String, Text> text;
        final transient Set<Long> likedBy = new HashSet<>();
    }

    static class Text {
        String title, content, ingredients, method, prep, cook, serves;
    }

    static class Comment {
        long feedId, userId;
        String text, createdAt;
    }

    private final ApiServer server;
    private final Seed seed;
    private final Map<Long, List<Comment>> comments = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** each entry.* value the error-report form received, in arrival order */
    public final List<String> formEntries = Collections.synchronizedList(new ArrayList<>());
    /** the text of each status posted through the Twitter endpoint */
    public final List<String> tweets = Collections.synchronizedList(new ArrayList<>());

    /** Twitter: request token -> callback, request token -> verifier, access token -> screen name */
    private final Map<String, String> twitterCallbacks = new HashMap<>();
    private final Map<String, String> twitterVerifiers = new HashMap<>();
    private final Map<String, String> twitterAccess = new HashMap<>();

    public ContentRoutes(ApiServer server) throws IOException {
        this.server = server;
        try (InputStream in = ContentRoutes.class.getResourceAsStream("/apiserver/seed.json")) {
            if (in == null) throw new IllegalStateException("apiserver/seed.json is not on the class path");
            seed = ApiServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        }
        String api = ApiServer.API_PATH;
        server.route("GET", api + "category/list/{language}", this::categories);
        server.route("GET", api + "getUserFeeds/{language}/{user_id}/{sort_type}", this::feeds);
        server.route("GET", api + "getFeedsOfChannel/{language}/{channel_id}/{user_id}/{sort_type}", this::feeds);
        server.route("GET", api + "posts/list/{language}", this::postList);
        server.route("GET", api + "latestRecipes/posts/{language}", this::latest);
        server.route("GET", api + "category/posts/{cat_id}/{language}", this::categoryPosts);
        server.route("GET", api + "post-search/{language}/{query}", this::search);
        server.route("POST", api + "recipes/{language}/recommended", this::recommended);
        server.route("GET", api + "post/detail/{post_id}/{language}", this::detail);
        server.route("POST", api + "feeds/feedComment", this::commentList);
        server.route("POST", api + "feeds/comment", this::addComment);
        server.route("POST", api + "feeds/like", this::like);
        server.route("GET", "/ip/", r -> map("ip", r.remoteAddress));
        server.route("GET", "/form/formResponse", this::form);
        server.route("POST", "/form/formResponse", this::form);
        server.route("GET", "/files/img/{name}", this::image);
        server.route("GET", "/files/video/{name}", this::video);
        server.route("POST", "/twitter/oauth/request_token", this::requestToken);
        server.route("GET", "/twitter/oauth/authenticate", this::authorize);
        server.route("GET", "/twitter/oauth/authorize", this::authorize);
        server.route("POST", "/twitter/oauth/access_token", this::accessToken);
        server.route("POST", "/twitter/1.1/statuses/update.json", this::updateStatus);
    }

    // ---- replies ----------------------------------------------------------------------------

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    static Map<String, Object> ok(String status, String message, Object data) {
        return map("isResponse", true, "status", status, "message", message, "data", data);
    }

    static Map<String, Object> fail(String status, String message) {
        return map("isResponse", false, "status", status, "message", message);
    }

    /**
     * The caller's user id: 0 for a guest (header type 0, any token), the token's user for type 1,
     * or -1 when a type 1 token belongs to no logged-in user.
     */
    private long caller(Request r) {
        if (!"1".equals(r.header("type"))) return 0;
        long id = server.accounts.userIdForToken(r.header("token"));
        return id == 0 ? -1 : id;
    }

    private static long number(String s, long otherwise) {
        try {
            return s == null ? otherwise : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    // ---- seed lookups -----------------------------------------------------------------------

    /** the text in the asked language, else in the seed's first (default) language */
    private String name(Named n, String language) {
        String s = n.name.get(language);
        return s != null ? s : n.name.get(seed.languages.get(0));
    }

    private Text text(Recipe r, String language) {
        Text t = r.text.get(language);
        return t != null ? t : r.text.get(seed.languages.get(0));
    }

    private Named find(List<Named> list, long id) {
        for (Named n : list) if (n.id == id) return n;
        return null;
    }

    private Recipe recipe(long id) {
        for (Recipe r : seed.recipes) if (r.id == id) return r;
        return null;
    }

    private String file(String name) {
        return server.baseUrl() + "files/img/" + name + ".png";
    }

    private long likes(Recipe r) {
        return r.likes + r.likedBy.size();
    }

    private int commentCount(Recipe r) {
        List<Comment> list = comments.get(r.id);
        return list == null ? 0 : list.size();
    }

    private static final Comparator<Recipe> NEWEST = Comparator.comparing((Recipe r) -> r.date).reversed();

    private List<Recipe> newestFirst() {
        List<Recipe> list = new ArrayList<>(seed.recipes);
        list.sort(NEWEST);
        return list;
    }

    /** a recipe as a feed or list item (the app's CategoryPostsModel) */
    private Map<String, Object> item(Recipe r, String language, long user) {
        Text t = text(r, language);
        Named channel = find(seed.channels, r.channel);
        return map("id", r.id, "post_date", r.date, "post_title", t.title, "post_description", t.content,
                "thumbnail_url", file(r.slug), "video_url", r.video,
                "channel_id", String.valueOf(r.channel), "channel_name", channel == null ? null : name(channel, language),
                "channel_logo", file("channel-" + r.channel),
                "feed_liked", user > 0 && r.likedBy.contains(user) ? 1 : 0, "feed_like_count", likes(r),
                "feed_comment_count", commentCount(r), "guid", server.baseUrl() + "recipe/" + r.slug + "/");
    }

    /** a recipe in full (the app's PostDetailModel), without its neighbours */
    private Map<String, Object> detailOf(Recipe r, String language) {
        Text t = text(r, language);
        Named channel = find(seed.channels, r.channel);
        String guid = server.baseUrl() + "recipe/" + r.slug + "/";
        return map("id", r.id, "post_date", r.date, "post_title", t.title, "post_content", t.content,
                "recipe_downloadable_link", r.card ? file("card-" + r.slug) : null,
                "recipe_method", t.method, "serve_person", t.serves, "preparation_time", t.prep,
                "cooking_time", t.cook, "post_ingredients", t.ingredients,
                "thumbnail_url", file(r.slug), "video_url", r.video, "guid", guid,
                "banner_link", r.banner ? file("banner-" + r.slug) : null, "banner_to_link", r.banner ? guid : null,
                "vertical_video", r.vertical ? "1" : "0",
                "channel_id", String.valueOf(r.channel), "channel_name", channel == null ? null : name(channel, language),
                "channel_logo", file("channel-" + r.channel));
    }

    /**
     * One page (query "page", from 1) of the list; next_page_url and prev_page_url repeat this
     * request's path with the neighbouring page number. Status "204" when the page is empty.
     */
    private Map<String, Object> page(Request request, List<Recipe> list, String language, long user, String emptyMessage) {
        int page = (int) Math.max(1, number(request.query.get("page"), 1));
        int from = (page - 1) * PAGE_SIZE;
        if (from >= list.size()) return ok("204", emptyMessage, null);
        int to = Math.min(list.size(), from + PAGE_SIZE);
        List<Map<String, Object>> posts = new ArrayList<>();
        for (Recipe r : list.subList(from, to)) posts.add(item(r, language, user));
        String url = server.baseUrl() + request.path.substring(1) + "?page=";
        return ok("200", "Recipes found", map("next_page_url", to < list.size() ? url + (page + 1) : null,
                "prev_page_url", page > 1 ? url + (page - 1) : null, "posts", posts));
    }

    // ---- recipes ----------------------------------------------------------------------------

    synchronized Object categories(Request r) {
        if (caller(r) < 0) return fail("401", TOKEN_EXPIRED);
        String language = r.param("language");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Named c : seed.categories) {
            list.add(map("name", name(c, language), "term_id", c.id, "photo", file("category-" + c.id)));
        }
        Map<String, Object> reply = ok("200", "Categories found", list);
        reply.put("alert", seed.alert);
        return reply;
    }

    /** the All feed (no channel_id) or one channel's: sort_type 1 newest, 2 most viewed, 3 most liked */
    synchronized Object feeds(Request r) {
        long user = caller(r);
        if (user < 0) return fail("401", TOKEN_EXPIRED);
        long channel = number(r.param("channel_id"), 0);
        Comparator<Recipe> order;
        switch (r.param("sort_type")) {
            case "1": order = NEWEST; break;
            case "2": order = Comparator.comparingLong((Recipe x) -> x.views).reversed().thenComparing(NEWEST); break;
            case "3": order = Comparator.comparingLong(this::likes).reversed().thenComparing(NEWEST); break;
            default: return fail("400", "Unknown sort type " + r.param("sort_type"));
        }
        List<Recipe> list = seed.recipes.stream().filter(x -> channel == 0 || x.channel == channel)
                .sorted(order).collect(Collectors.toList());
        return page(r, list, r.param("language"), user, "No recipes in this channel");
    }

    /** every recipe, newest first: what search suggestions are drawn from */
    synchronized Object postList(Request r) {
        long user = caller(r);
        if (user < 0) return fail("401", TOKEN_EXPIRED);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Recipe x : newestFirst()) list.add(item(x, r.param("language"), user));
        return ok("200", "Recipes found", list);
    }

    /** each category that has recipes, with its newest recipes in full */
    synchronized Object latest(Request r) {
        if (caller(r) < 0) return fail("401", TOKEN_EXPIRED);
        String language = r.param("language");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Named c : seed.categories) {
            List<Map<String, Object>> posts = newestFirst().stream().filter(x -> x.category == c.id)
                    .limit(LATEST_PER_CATEGORY).map(x -> detailOf(x, language)).collect(Collectors.toList());
            if (!posts.isEmpty()) {
                list.add(map("category_id", c.id, "category_name", name(c, language), "category_posts", posts));
            }
        }
        return ok("200", "Latest recipes", list);
    }

    synchronized Object categoryPosts(Request r) {
        long user = caller(r);
        if (user < 0) return fail("401", TOKEN_EXPIRED);
        long id = number(r.param("cat_id"), -1);
        if (find(seed.categories, id) == null) return fail("404", "No such category");
        List<Recipe> list = newestFirst().stream().filter(x -> x.category == id).collect(Collectors.toList());
        return page(r, list, r.param("language"), user, "No recipes in this category");
    }

    /** recipes whose title, in the asked language, contains the query (any case) */
    synchronized Object search(Request r) {
        long user = caller(r);
        if (user < 0) return fail("401", TOKEN_EXPIRED);
        String language = r.param("language");
        String query = r.param("query").trim().toLowerCase(Locale.ROOT);
        List<Recipe> list = query.isEmpty() ? new ArrayList<>() : newestFirst().stream()
                .filter(x -> text(x, language).title.toLowerCase(Locale.ROOT).contains(query)).collect(Collectors.toList());
        return page(r, list, language, user, "No recipes match \"" + r.param("query") + "\"");
    }

    /**
     * For a user who liked or commented on recipes: the most viewed recipes of those categories
     * that the user has not liked yet. Otherwise (and for guests) the most viewed recipes.
     */
    synchronized Object recommended(Request r) {
        long user = caller(r);
        if (user < 0) return fail("401", TOKEN_EXPIRED);
        Set<Long> categories = new HashSet<>();
        for (Recipe x : seed.recipes) {
            boolean commented = comments.getOrDefault(x.id, List.of()).stream().anyMatch(c -> c.userId == user);
            if (user > 0 && (x.likedBy.contains(user) || commented)) categories.add(x.category);
        }
        Comparator<Recipe> mostViewed = Comparator.comparingLong((Recipe x) -> x.views).reversed().thenComparing(NEWEST);
        List<Map<String, Object>> posts = seed.recipes.stream()
                .filter(x -> categories.isEmpty() || categories.contains(x.category) && !x.likedBy.contains(user))
                .sorted(mostViewed).limit(RECOMMENDED).map(x -> item(x, r.param("language"), user)).collect(Collectors.toList());
        if (posts.isEmpty()) return ok("204", "No recommendations yet", null);
        return ok("200", "Recommended recipes", map("posts", posts));
    }

    /** one recipe in full, counted as a view; next is the next older recipe, previous the next newer */
    synchronized Object detail(Request r) {
        if (caller(r) < 0) return fail("401", TOKEN_EXPIRED);
        String language = r.param("language");
        Recipe recipe = recipe(number(r.param("post_id"), -1));
        if (recipe == null) return fail("404", "Recipe not found");
        recipe.views++;
        List<Recipe> order = newestFirst();
        int at = order.indexOf(recipe);
        Map<String, Object> data = detailOf(recipe, language);
        data.put("next_post", at + 1 < order.size() ? item(order.get(at + 1), language, 0) : null);
        data.put("previous_post", at > 0 ? item(order.get(at - 1), language, 0) : null);
        return ok("200", "Recipe found", data);
    }

    // ---- comments and likes -----------------------------------------------------------------

    private Map<String, Object> commentOf(Comment c) {
        return map("feed_id", c.feedId, "user_id", c.userId, "comment", c.text, "created_at", c.createdAt,
                "user", map("user_id", c.userId, "name", server.accounts.userName(c.userId),
                        "profile_pic", server.accounts.userPic(c.userId)));
    }

    /** a recipe's comments, newest first, a page (query "page") at a time */
    synchronized Object commentList(Request r) {
        if (caller(r) < 0) return fail("401", TOKEN_EXPIRED);
        Recipe recipe = recipe(number(r.param("feed_id"), -1));
        if (recipe == null) return fail("404", "Recipe not found");
        List<Comment> all = new ArrayList<>(comments.getOrDefault(recipe.id, List.of()));
        Collections.reverse(all);
        int page = (int) Math.max(1, number(r.query.get("page"), 1));
        int from = Math.min(all.size(), (page - 1) * COMMENTS_PAGE_SIZE);
        int to = Math.min(all.size(), from + COMMENTS_PAGE_SIZE);
        String url = server.baseUrl() + r.path.substring(1) + "?page=";
        return ok("200", all.isEmpty() ? "No comments yet" : "Comments found", map(
                "next_page_url", to < all.size() ? url + (page + 1) : null,
                "prev_page_url", page > 1 ? url + (page - 1) : null,
                "comments", all.subList(from, to).stream().map(this::commentOf).collect(Collectors.toList())));
    }

    synchronized Object addComment(Request r) {
        long user = caller(r);
        if (user < 0) return fail("401", TOKEN_EXPIRED);
        if (user == 0) return fail("401", "Log in to comment");
        Recipe recipe = recipe(number(r.param("feed_id"), -1));
        if (recipe == null) return fail("404", "Recipe not found");
        String text = r.param("comment") == null ? "" : r.param("comment").trim();
        if (text.isEmpty()) return fail("422", "The comment is empty");
        Comment c = new Comment();
        c.feedId = recipe.id;
        c.userId = user;
        c.text = text;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        c.createdAt = format.format(new Date());
        comments.computeIfAbsent(recipe.id, k -> new ArrayList<>()).add(c);
        return ok("200", "Comment added", commentOf(c));
    }

    /** like 1 likes the recipe for the token's user, any other value takes the like back */
    synchronized Object like(Request r) {
        long user = caller(r);
        if (user < 0) return fail("401", TOKEN_EXPIRED);
        if (user == 0) return fail("401", "Log in to like recipes");
        Recipe recipe = recipe(number(r.param("feed_id"), -1));
        if (recipe == null) return fail("404", "Recipe not found");
        if (number(r.param("like"), 0) == 1) recipe.likedBy.add(user);
        else recipe.likedBy.remove(user);
        int liked = recipe.likedBy.contains(user) ? 1 : 0;
        return ok("200", liked == 1 ? "Liked" : "Like removed", map("feed_id", recipe.id, "user_id", user, "like", liked));
    }

    // ---- outside the API: form, files -------------------------------------------------------

    Object form(Request r) {
        Map<String, String> fields = new LinkedHashMap<>(r.query);
        fields.putAll(r.form);
        fields.forEach((k, v) -> {
            if (k.startsWith("entry.")) formEntries.add(v);
        });
        return new Reply(200, "text/html; charset=utf-8",
                "<html><body>Your response has been recorded.</body></html>".getBytes(StandardCharsets.UTF_8));
    }

    /** a PNG of one colour worked out from the name; channel and category pictures are square */
    synchronized Object image(Request r) throws Exception {
        String name = r.param("name");
        byte[] png = images.get(name);
        if (png == null) {
            int w = 480, h = 270;
            if (name.startsWith("channel-") || name.startsWith("category-")) w = h = 128;
            else if (name.startsWith("banner-")) h = 80;
            else if (name.startsWith("card-")) h = 640;
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
            for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) image.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            png = out.toByteArray();
            images.put(name, png);
        }
        return new Reply(200, "image/png", png);
    }

    /** 64 KiB that start like an MP4 file (an ftyp box), the rest bytes drawn from the name */
    Object video(Request r) {
        String name = r.param("name");
        byte[] bytes = new byte[64 * 1024];
        new Random(name.hashCode()).nextBytes(bytes);
        byte[] ftyp = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0, 'm', 'p', '4', '2', 'i', 's', 'o', 'm'};
        System.arraycopy(ftyp, 0, bytes, 0, ftyp.length);
        String type = name.endsWith(".webm") ? "video/webm" : name.endsWith(".3gp") ? "video/3gpp" : "video/mp4";
        return new Reply(200, type, bytes);
    }

    // ---- Twitter (the calls twitter4j makes to share a recipe) ------------------------------

    /** the oauth_* values of an "Authorization: OAuth ..." header, and any oauth_* form fields */
    private static Map<String, String> oauth(Request r) {
        Map<String, String> values = new HashMap<>();
        String header = r.header("authorization");
        if (header != null && header.startsWith("OAuth ")) {
            Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header);
            while (m.find()) values.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
        }
        r.form.forEach((k, v) -> {
            if (k.startsWith("oauth_")) values.putIfAbsent(k, v);
        });
        return values;
    }

    private String secret() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    private static Reply text(int status, String body) {
        return new Reply(status, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply twitterError(int code, String message) {
        return Reply.json(401, map("errors", List.of(map("code", code, "message", message))));
    }

    synchronized Object requestToken(Request r) {
        Map<String, String> oauth = oauth(r);
        // Twitter checks each request's oauth_signature against the consumer and token secrets,
        // and answers error 32 when the check fails. This stub checks only that some consumer key
        // is present, so any key and any signature are accepted, with any nonce and timestamp.
        if (oauth.get("oauth_consumer_key") == null || oauth.get("oauth_consumer_key").isEmpty()) {
            return twitterError(32, "Could not authenticate you.");
        }
        String token = "rt-" + secret();
        twitterCallbacks.put(token, oauth.getOrDefault("oauth_callback", "oob"));
        return text(200, "oauth_token=" + token + "&oauth_token_secret=" + secret() + "&oauth_callback_confirmed=true");
    }

    /** the user "allows" the app at once: back to the callback with a verifier (or shown, for oob) */
    synchronized Object authorize(Request r) {
        String token = r.query.get("oauth_token");
        String callback = twitterCallbacks.get(token);
        if (callback == null) return text(401, "This request token is not valid.");
        String verifier = secret().substring(0, 7);
        twitterVerifiers.put(token, verifier);
        if ("oob".equals(callback)) return text(200, "PIN: " + verifier);
        Reply redirect = new Reply(302, "text/plain; charset=utf-8", new byte[0]);
        redirect.headers.put("Location", callback + (callback.contains("?") ? "&" : "?")
                + "oauth_token=" + token + "&oauth_verifier=" + verifier);
        return redirect;
    }

    synchronized Object accessToken(Request r) {
        // As with the request token, the OAuth signature is not checked here, unlike on Twitter.
        // Only the verifier has to match the one that authorize handed out for this request token.
        Map<String, String> oauth = oauth(r);
        String token = oauth.get("oauth_token");
        String verifier = twitterVerifiers.remove(token);
        if (verifier == null || !verifier.equals(oauth.get("oauth_verifier"))) {
            return twitterError(89, "Invalid request token or verifier.");
        }
        twitterCallbacks.remove(token);
        int user = twitterAccess.size() + 1;
        String access = user + "-" + secret();
        twitterAccess.put(access, "recipe_fan_" + user);
        return text(200, "oauth_token=" + access + "&oauth_token_secret=" + secret()
                + "&user_id=" + user + "&screen_name=recipe_fan_" + user);
    }

    synchronized Object updateStatus(Request r) {
        // Twitter checks the request's OAuth signature, rejects a status longer than its length
        // limit (error 186) and rejects a repeat of the user's recent status (error 187). This
        // stub checks only that the access token is known and that the status is not empty, so
        // long and duplicate statuses are recorded.
        String screenName = twitterAccess.get(oauth(r).get("oauth_token"));
        if (screenName == null) return twitterError(89, "Invalid or expired token.");
        String status = r.param("status");
        if (status == null || status.isEmpty()) {
            return Reply.json(403, map("errors", List.of(map("code", 170, "message", "Missing required parameter: status."))));
        }
        tweets.add(status);
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The id is the count of statuses posted so far, where Twitter gives a large unique 64-bit
        // id. The user object's id is fixed at 1, while Twitter gives the id of the account that
        // posted, and the access token reply from this stub hands out user ids from 1 upward.
        long id = tweets.size();
        return map("created_at", format.format(new Date()), "id", id, "id_str", String.valueOf(id), "text", status,
                "user", map("id", 1, "id_str", "1", "name", screenName, "screen_name", screenName));
    }
}
