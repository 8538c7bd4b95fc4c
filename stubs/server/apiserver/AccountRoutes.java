/*
 * Stand-in for the accounts and forum half of the app's REST backend: sign-up, logins (email and
 * Facebook), email verification and password reset by mailed links, profiles with photo uploads,
 * device registrations, notification tracking, feedback, and the community forum (questions,
 * answers, comments, votes). Everything is kept in memory as it arrives; the forum starts from
 * forum-seed.json. Mail can't be sent: each link it would mail is kept (mailedLinks()) and printed.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AccountRoutes {

    /** The message the app compares with Constants.TOKEN_EXPIRED to log a user out. */
    static final String TOKEN_EXPIRED = "Token expired";
    /** Path parts of the mailed links; the app's Constants.VERIFY_EMAIL / RESET_PASSWORD must be in them. */
    static final String VERIFY_LINK = "verify-email/";
    static final String RESET_LINK = "password/reset/";
    static final int PAGE_SIZE = 10;

    private static class User {
        long id;
        String name, email, status, pic, fbId, salt, passwordHash;
        boolean verified;
    }

    private static class Question {
        long id, userId, createdAt;
        String title, description;
        List<String> tags = new ArrayList<>();
        Map<Long, Integer> votes = new HashMap<>();
        List<Answer> answers = new ArrayList<>();
    }

    private static class Answer {
        long id, questionId, userId, createdAt;
        String body;
        Map<Long, Integer> votes = new HashMap<>();
        List<Comment> comments = new ArrayList<>();
    }

    private static class Comment {
        long id, answerId, userId, createdAt;
        String text;
    }

    /** Ends a request early with its answer (a refusal such as a login needed or not allowed). */
    private static class Refusal extends Exception {
        final JsonObject body;

        Refusal(String status, String message) {
            super(message, null, false, false);
            body = envelope(false, status, message, null);
        }
    }

    private interface Action {
        Object handle(ApiServer.Request request) throws Exception;
    }

    private final ApiServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Long> sessions = new HashMap<>();
    private final Map<String, Long> verifyTokens = new HashMap<>();
    private final Map<String, Long> resetTokens = new HashMap<>();
    private final List<String> mailedLinks = new ArrayList<>();
    private final Map<Long, Question> questions = new LinkedHashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Long> devices = new LinkedHashMap<>();
    private final List<JsonObject> trackings = new ArrayList<>();
    private final List<JsonObject> feedbacks = new ArrayList<>();
    private long nextUserId = 1, nextQuestionId = 1, nextAnswerId = 1, nextCommentId = 1;

    public AccountRoutes(ApiServer server) {
        this.server = server;
        seed();
        post("auth/register", this::register);
        post("auth/login", this::login);
        post("auth/loginFB", this::loginFacebook);
        post("auth/sendResetLinkEmail", this::sendResetLink);
        post("auth/reset", this::resetPassword);
        post("auth/verifyEmail", this::verifyEmail);
        post("auth/isVerified", this::isVerified);
        post("auth/resendVEmail", this::resendVerification);
        post("auth/loggedOut", this::logOut);
        post("auth/getMyID", this::myId);
        post("auth/getProfileInfo", this::profileInfo);
        post("auth/updateProfile", this::updateProfile);
        post("device-registration", this::registerDevice);
        post("notification-tracking", this::trackNotification);
        post("postFeedBack", this::feedback);
        post("forum/getQuestionsBySlug/general", r -> questionPage(r, "forum/getQuestionsBySlug/general", null, null));
        post("forum/getQuestionUser", r -> questionPage(r, "forum/getQuestionUser", number(r, "user_id"), null));
        post("forum/searchQuestion", r -> questionPage(r, "forum/searchQuestion", null, r.param("keyword")));
        route("GET", ApiServer.API_PATH + "forum/getUnAnswerQuestions/{user_id}", this::unanswered);
        post("forum/getQuestionDetail", this::questionDetail);
        post("forum/new/question", this::newQuestion);
        post("forum/update/question", this::updateQuestion);
        post("forum/delete/question", this::deleteQuestion);
        post("forum/question/reply", this::answer);
        post("forum/postComment", this::comment);
        post("forum/postVote", this::answerVote);
        post("forum/postQuestionVote", this::questionVote);
        route("GET", "/uploads/{name}", this::upload);
    }

    // ---- for the content routes and for tests

    /** The user id of a valid logged-in token, else 0. */
    public synchronized long userIdForToken(String token) {
        Long id = token == null ? null : sessions.get(token);
        return id == null ? 0 : id;
    }

    public synchronized String userName(long id) {
        User user = users.get(id);
        return user == null ? null : user.name;
    }

    public synchronized String userPic(long id) {
        User user = users.get(id);
        return user == null ? null : user.pic;
    }

    /** Every verification and reset link "mailed" so far, oldest first. */
    public synchronized List<String> mailedLinks() {
        return new ArrayList<>(mailedLinks);
    }

    /** Push device ids and the user id each was registered with (0 for a guest). */
    public synchronized Map<String, Long> devices() {
        return new LinkedHashMap<>(devices);
    }

    /** Notification-tracking bodies as received. */
    public synchronized List<JsonObject> notificationTrackings() {
        return new ArrayList<>(trackings);
    }

    /** Feedback bodies as received. */
    public synchronized List<JsonObject> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    // ---- plumbing

    private void post(String path, Action action) {
        route("POST", ApiServer.API_PATH + path, action);
    }

    /**
     * Runs one request at a time. A user-token request (header type 1) whose token is unknown gets
     * the app's token-expired answer, whatever the route.
     */
    private void route(String method, String template, Action action) {
        server.route(method, template, request -> {
            synchronized (this) {
                try {
                    if ("1".equals(request.header("type")) && userIdForToken(request.header("token")) == 0) {
                        return envelope(false, "401", TOKEN_EXPIRED, null);
                    }
                    return action.handle(request);
                } catch (Refusal refusal) {
                    return refusal.body;
                }
            }
        });
    }

    static JsonObject envelope(boolean ok, String status, String message, JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("isResponse", ok);
        body.addProperty("status", status);
        body.addProperty("message", message);
        if (data != null) body.add("data", data);
        return body;
    }

    private static JsonObject ok(String message, JsonElement data) {
        return envelope(true, "200", message, data);
    }

    private static String text(ApiServer.Request r, String name) {
        String value = r.param(name);
        return value == null ? "" : value.trim();
    }

    private static long number(ApiServer.Request r, String name) {
        try {
            return Long.parseLong(text(r, name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The logged-in user making the request. */
    private User caller(ApiServer.Request r) throws Refusal {
        User user = users.get(userIdForToken(r.header("token")));
        if (user == null) throw new Refusal("401", "Please log in first.");
        return user;
    }

    private User verifiedCaller(ApiServer.Request r) throws Refusal {
        User user = caller(r);
        if (!user.verified) throw new Refusal("403", "Please verify your email address first.");
        return user;
    }

    private String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private static String hash(String salt, String password) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private void setPassword(User user, String password) throws Exception {
        user.salt = newToken();
        user.passwordHash = hash(user.salt, password);
    }

    private User byEmail(String email) {
        for (User user : users.values()) {
            if (user.email != null && user.email.equalsIgnoreCase(email)) return user;
        }
        return null;
    }

    private User addUser(String name, String email) {
        User user = new User();
        user.id = nextUserId++;
        user.name = name;
        user.email = email;
        user.status = "";
        user.pic = "";
        users.put(user.id, user);
        return user;
    }

    private void mail(String to, String subject, String link) {
        mailedLinks.add(link);
        System.out.println("[mail] to " + to + ": " + subject + ": " + link);
    }

    private void mailVerification(User user) {
        String token = newToken();
        verifyTokens.values().remove(user.id);
        verifyTokens.put(token, user.id);
        mail(user.email, "Verify your email address", server.baseUrl() + VERIFY_LINK + token);
    }

    /** The user as the login answers carry it, with the session token. */
    private static JsonObject account(User user, String token) {
        JsonObject json = author(user);
        json.addProperty("email", user.email);
        json.addProperty("status", user.status);
        json.addProperty("is_verified", user.verified ? 1 : 0);
        if (token != null) json.addProperty("token", token);
        return json;
    }

    /** The user as shown beside a question, answer or comment. */
    private static JsonObject author(User user) {
        JsonObject json = new JsonObject();
        json.addProperty("user_id", user.id);
        json.addProperty("name", user.name);
        json.addProperty("profile_pic", user.pic);
        return json;
    }

    private JsonObject logIn(User user, String message) {
        String token = newToken();
        sessions.put(token, user.id);
        return ok(message, account(user, token));
    }

    // ---- accounts

    private Object register(ApiServer.Request r) throws Exception {
        String name = text(r, "full_name"), email = text(r, "email"), password = r.param("password");
        if (name.isEmpty() || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return envelope(false, "422", "Please enter your name and a valid email address.", null);
        }
        if (password == null || password.length() < 6) {
            return envelope(false, "422", "The password must be at least 6 characters.", null);
        }
        if (byEmail(email) != null) {
            return envelope(false, "409", "The email has already been taken.", null);
        }
        User user = addUser(name, email);
        setPassword(user, password);
        if (!text(r, "os_device").isEmpty()) devices.put(text(r, "os_device"), user.id);
        mailVerification(user);
        return logIn(user, "Registered successfully. A verification link has been sent to " + email + ".");
    }

    private Object login(ApiServer.Request r) throws Exception {
        User user = byEmail(text(r, "email"));
        if (user == null) {
            return envelope(false, "404", "No account was found with this email address.", null);
        }
        String password = r.param("password");
        if (user.passwordHash == null) {
            return envelope(false, "401", "This account signs in with Facebook.", null);
        }
        if (password == null || !hash(user.salt, password).equals(user.passwordHash)) {
            return envelope(false, "401", "The password is incorrect.", null);
        }
        return logIn(user, "Logged in successfully.");
    }

    private Object loginFacebook(ApiServer.Request r) {
        String fbId = text(r, "fb_id"), email = text(r, "email");
        if (fbId.isEmpty() || email.isEmpty()) {
            return envelope(false, "422", "Facebook did not share your id and email.", null);
        }
        User user = null;
        for (User u : users.values()) {
            if (fbId.equals(u.fbId)) user = u;
        }
        if (user == null) user = byEmail(email);
        if (user == null) {
            user = addUser(text(r, "full_name"), email);
            user.pic = text(r, "fb_photo_link");
        }
        user.fbId = fbId;
        // Facebook has confirmed the address.
        user.verified = true;
        return logIn(user, "Logged in with Facebook.");
    }

    private Object sendResetLink(ApiServer.Request r) {
        User user = byEmail(text(r, "email"));
        if (user == null) {
            return envelope(false, "404", "We can't find a user with that email address.", null);
        }
        String token = newToken();
        resetTokens.values().remove(user.id);
        resetTokens.put(token, user.id);
        mail(user.email, "Reset your password", server.baseUrl() + RESET_LINK + token);
        return ok("We have emailed your password reset link.", null);
    }

    private Object resetPassword(ApiServer.Request r) throws Exception {
        Long userId = resetTokens.get(text(r, "token"));
        if (userId == null) {
            return envelope(false, "400", "This password reset link is invalid or has already been used.", null);
        }
        String password = r.param("password");
        if (password == null || password.length() < 6) {
            return envelope(false, "422", "The password must be at least 6 characters.", null);
        }
        if (!password.equals(r.param("password_confirmation"))) {
            return envelope(false, "422", "The passwords do not match.", null);
        }
        resetTokens.remove(text(r, "token"));
        setPassword(users.get(userId), password);
        return ok("Your password has been reset. Please log in.", null);
    }

    private Object verifyEmail(ApiServer.Request r) {
        Long userId = verifyTokens.remove(text(r, "token"));
        if (userId == null) {
            return envelope(false, "400", "This verification link is invalid or has already been used.", null);
        }
        User user = users.get(userId);
        user.verified = true;
        return logIn(user, "Your email address has been verified.");
    }

    private Object isVerified(ApiServer.Request r) {
        User user = byEmail(text(r, "email"));
        if (user == null) {
            return envelope(false, "404", "No account was found with this email address.", null);
        }
        String token = userIdForToken(r.header("token")) == user.id ? r.header("token") : null;
        return ok(user.verified ? "Your email address is verified." : "Your email address is not verified yet.",
                account(user, token));
    }

    private Object resendVerification(ApiServer.Request r) {
        User user = byEmail(text(r, "email"));
        if (user == null) {
            return envelope(false, "404", "No account was found with this email address.", null);
        }
        if (user.verified) return ok("Your email address is already verified.", null);
        mailVerification(user);
        return ok("A verification link has been sent to " + user.email + ".", null);
    }

    private Object logOut(ApiServer.Request r) throws Refusal {
        caller(r);
        sessions.remove(r.header("token"));
        return ok("Logged out successfully.", null);
    }

    private Object myId(ApiServer.Request r) throws Refusal {
        User user = caller(r);
        if (!user.email.equalsIgnoreCase(text(r, "email"))) {
            throw new Refusal("403", "This email address belongs to another account.");
        }
        return ok("", account(user, r.header("token")));
    }

    private Object profileInfo(ApiServer.Request r) throws Refusal {
        User user = caller(r);
        if (number(r, "user_id") != user.id) throw new Refusal("403", "You can only read your own profile.");
        return ok("", account(user, r.header("token")));
    }

    private Object updateProfile(ApiServer.Request r) throws Refusal {
        User user = caller(r);
        if (number(r, "user_id") != user.id) throw new Refusal("403", "You can only change your own profile.");
        String name = text(r, "name");
        if (name.isEmpty()) return envelope(false, "422", "Please enter your name.", null);
        user.name = name;
        if (r.param("status") != null) user.status = text(r, "status");
        byte[] photo = r.files.isEmpty() ? null : r.files.values().iterator().next();
        if (photo != null && photo.length > 0) {
            String file = user.id + "-" + newToken().substring(0, 8) + (isPng(photo) ? ".png" : ".jpg");
            uploads.put(file, photo);
            user.pic = server.baseUrl() + "uploads/" + file;
        }
        return ok("Your profile has been updated.", account(user, r.header("token")));
    }

    private static boolean isPng(byte[] data) {
        return data.length > 3 && data[0] == (byte) 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
    }

    private Object upload(ApiServer.Request r) {
        byte[] data = uploads.get(r.param("name"));
        if (data == null) return ApiServer.Reply.json(404, envelope(false, "404", "No such file.", null));
        return new ApiServer.Reply(200, isPng(data) ? "image/png" : "image/jpeg", data);
    }

    private Object registerDevice(ApiServer.Request r) {
        String device = text(r, "os_device");
        if (device.isEmpty()) return envelope(false, "422", "No device id.", null);
        long userId = userIdForToken(r.header("token"));
        devices.put(device, userId);
        return ok("Device registered.", null);
    }

    private Object trackNotification(ApiServer.Request r) {
        trackings.add(r.json.deepCopy());
        return ok("Notification tracked.", null);
    }

    private Object feedback(ApiServer.Request r) {
        if (text(r, "feedback").isEmpty()) return envelope(false, "422", "Please write your feedback.", null);
        feedbacks.add(r.json.deepCopy());
        return ok("Thank you for your feedback.", null);
    }

    // ---- forum

    /** "3 hours ago" and the like. */
    static String ago(long time) {
        long seconds = Math.max(1, (System.currentTimeMillis() - time) / 1000);
        long[] sizes = {365L * 24 * 3600, 30L * 24 * 3600, 7L * 24 * 3600, 24 * 3600, 3600, 60, 1};
        String[] names = {"year", "month", "week", "day", "hour", "minute", "second"};
        for (int i = 0; ; i++) {
            if (seconds >= sizes[i]) {
                long n = seconds / sizes[i];
                return n + " " + names[i] + (n == 1 ? "" : "s") + " ago";
            }
        }
    }

    private static int total(Map<Long, Integer> votes) {
        int total = 0;
        for (int vote : votes.values()) total += vote == 1 ? 1 : -1;
        return total;
    }

    private JsonObject questionJson(Question q, long viewer) {
        JsonObject json = new JsonObject();
        json.addProperty("id", q.id);
        json.addProperty("title", q.title);
        json.addProperty("description", q.description);
        json.addProperty("posted_at", ago(q.createdAt));
        JsonArray tags = new JsonArray();
        q.tags.forEach(tags::add);
        json.add("tags", tags);
        json.add("user", author(users.get(q.userId)));
        json.addProperty("my_vote", q.votes.getOrDefault(viewer, 0));
        json.addProperty("total_votes", total(q.votes));
        json.addProperty("total_answers", q.answers.size());
        return json;
    }

    private Question question(long id) throws Refusal {
        Question q = questions.get(id);
        if (q == null) throw new Refusal("404", "This question no longer exists.");
        return q;
    }

    private static boolean matches(Question q, String keyword) {
        String haystack = (q.title + " " + q.description + " " + String.join(" ", q.tags)).toLowerCase(Locale.ROOT);
        for (String word : keyword.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!haystack.contains(word)) return false;
        }
        return true;
    }

    /** Newest first, PAGE_SIZE a page; next_page_url ends in "page=N" as the app reads it. */
    private Object questionPage(ApiServer.Request r, String path, Long ownerId, String keyword) {
        if (keyword != null && keyword.trim().isEmpty()) {
            return envelope(false, "422", "Please enter something to search for.", null);
        }
        long viewer = number(r, "user_id");
        List<Question> found = new ArrayList<>();
        for (Question q : questions.values()) {
            if ((ownerId == null || q.userId == ownerId) && (keyword == null || matches(q, keyword))) found.add(0, q);
        }
        int page = (int) Math.max(1, number(r, "page"));
        int from = (page - 1) * PAGE_SIZE, to = Math.min(found.size(), from + PAGE_SIZE);
        if (from >= found.size()) {
            return envelope(true, "204", keyword == null ? "No questions yet." : "No questions match your search.", null);
        }
        JsonArray list = new JsonArray();
        for (Question q : found.subList(from, to)) list.add(questionJson(q, viewer));
        JsonObject data = new JsonObject();
        data.add("questions", list);
        StringBuilder link = new StringBuilder(server.apiUrl()).append(path).append("?user_id=").append(viewer);
        if (keyword != null) link.append("&keyword=").append(java.net.URLEncoder.encode(keyword, StandardCharsets.UTF_8));
        data.addProperty("next_page_url", to < found.size() ? link + "&page=" + (page + 1) : null);
        data.addProperty("prev_page_url", page > 1 ? link + "&page=" + (page - 1) : null);
        return ok("", data);
    }

    private Object unanswered(ApiServer.Request r) {
        long viewer = number(r, "user_id");
        List<Question> found = new ArrayList<>();
        for (Question q : questions.values()) {
            if (q.answers.isEmpty()) found.add(0, q);
        }
        JsonArray list = new JsonArray();
        for (Question q : found) list.add(questionJson(q, viewer));
        return list.size() == 0 ? envelope(true, "204", "Every question has an answer.", null) : ok("", list);
    }

    private Object questionDetail(ApiServer.Request r) throws Refusal {
        Question q = question(number(r, "question_id"));
        long viewer = number(r, "user_id");
        JsonObject json = questionJson(q, viewer);
        JsonArray answers = new JsonArray();
        for (Answer a : q.answers) {
            JsonObject answer = new JsonObject();
            answer.addProperty("id", a.id);
            answer.addProperty("forum_discussion_id", a.questionId);
            answer.addProperty("body", a.body);
            answer.addProperty("userId", a.userId);
            answer.addProperty("posted_at", ago(a.createdAt));
            answer.addProperty("my_vote", a.votes.getOrDefault(viewer, 0));
            answer.addProperty("total_votes", total(a.votes));
            JsonArray comments = new JsonArray();
            for (Comment c : a.comments) {
                JsonObject comment = new JsonObject();
                comment.addProperty("id", c.id);
                comment.addProperty("post_id", c.answerId);
                comment.addProperty("comment", c.text);
                comment.addProperty("posted_at", ago(c.createdAt));
                comment.add("user", author(users.get(c.userId)));
                comments.add(comment);
            }
            answer.add("answer_comments", comments);
            answer.add("user", author(users.get(a.userId)));
            answers.add(answer);
        }
        json.add("answers", answers);
        return ok("", json);
    }

    private Question addQuestion(long userId, String title, String description, long createdAt) {
        Question q = new Question();
        q.id = nextQuestionId++;
        q.userId = userId;
        q.title = title;
        q.description = description;
        q.createdAt = createdAt;
        questions.put(q.id, q);
        return q;
    }

    private Object newQuestion(ApiServer.Request r) throws Refusal {
        User user = verifiedCaller(r);
        if (text(r, "title").isEmpty()) return envelope(false, "422", "Please write your question.", null);
        addQuestion(user.id, text(r, "title"), text(r, "description"), System.currentTimeMillis());
        return ok("Your question has been posted.", null);
    }

    private Question ownQuestion(ApiServer.Request r) throws Refusal {
        User user = caller(r);
        Question q = question(number(r, "question_id"));
        if (q.userId != user.id) throw new Refusal("403", "Only the person who asked a question can change it.");
        return q;
    }

    private Object updateQuestion(ApiServer.Request r) throws Refusal {
        Question q = ownQuestion(r);
        if (text(r, "title").isEmpty()) return envelope(false, "422", "Please write your question.", null);
        q.title = text(r, "title");
        q.description = text(r, "description");
        return ok("Your question has been updated.", null);
    }

    private Object deleteQuestion(ApiServer.Request r) throws Refusal {
        questions.remove(ownQuestion(r).id);
        return ok("Your question has been deleted.", null);
    }

    private Answer addAnswer(Question q, long userId, String body, long createdAt) {
        Answer a = new Answer();
        a.id = nextAnswerId++;
        a.questionId = q.id;
        a.userId = userId;
        a.body = body;
        a.createdAt = createdAt;
        q.answers.add(a);
        return a;
    }

    private Comment addComment(Answer a, long userId, String text, long createdAt) {
        Comment c = new Comment();
        c.id = nextCommentId++;
        c.answerId = a.id;
        c.userId = userId;
        c.text = text;
        c.createdAt = createdAt;
        a.comments.add(c);
        return c;
    }

    private Answer findAnswer(long id) throws Refusal {
        for (Question q : questions.values()) {
            for (Answer a : q.answers) {
                if (a.id == id) return a;
            }
        }
        throw new Refusal("404", "This answer no longer exists.");
    }

    private Object answer(ApiServer.Request r) throws Refusal {
        User user = verifiedCaller(r);
        Question q = question(number(r, "question_id"));
        if (text(r, "answer_body").isEmpty()) return envelope(false, "422", "Please write your answer.", null);
        Answer a = addAnswer(q, user.id, text(r, "answer_body"), System.currentTimeMillis());
        JsonObject data = new JsonObject();
        data.addProperty("post_id", q.id);
        data.addProperty("id", a.id);
        data.addProperty("body", a.body);
        data.addProperty("user_id", user.id);
        return ok("Your answer has been posted.", data);
    }

    private Object comment(ApiServer.Request r) throws Refusal {
        User user = verifiedCaller(r);
        Answer a = findAnswer(number(r, "answer_id"));
        if (text(r, "comment").isEmpty()) return envelope(false, "422", "Please write your comment.", null);
        Comment c = addComment(a, user.id, text(r, "comment"), System.currentTimeMillis());
        JsonObject data = new JsonObject();
        data.addProperty("post_id", a.id);
        data.addProperty("id", c.id);
        data.addProperty("comment", c.text);
        data.addProperty("user_id", user.id);
        return ok("Your comment has been posted.", data);
    }

    /** One vote per user (1 up, 2 down); a new vote replaces the old one, the same vote again is refused. */
    private JsonObject vote(Map<Long, Integer> votes, User user, int vote, String idKey, long id) throws Refusal {
        if (vote != 1 && vote != 2) throw new Refusal("422", "A vote is 1 (up) or 2 (down).");
        if (votes.getOrDefault(user.id, 0) == vote) throw new Refusal("409", "You have already cast this vote.");
        votes.put(user.id, vote);
        JsonObject data = new JsonObject();
        data.addProperty("user_id", user.id);
        data.addProperty(idKey, id);
        data.addProperty("vote", vote);
        data.addProperty("total_votes", total(votes));
        return ok("Your vote has been counted.", data);
    }

    private Object answerVote(ApiServer.Request r) throws Refusal {
        User user = caller(r);
        Answer a = findAnswer(number(r, "answer_id"));
        return vote(a.votes, user, (int) number(r, "vote"), "answer_id", a.id);
    }

    private Object questionVote(ApiServer.Request r) throws Refusal {
        User user = caller(r);
        Question q = question(number(r, "question_id"));
        return vote(q.votes, user, (int) number(r, "vote"), "question_id", q.id);
    }

    // ---- seed

    private void seed() {
        InputStream in = AccountRoutes.class.getResourceAsStream("forum-seed.json");
        if (in == null) return;
        JsonObject seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        long now = System.currentTimeMillis();
        List<User> seedUsers = new ArrayList<>();
        try {
            for (JsonElement e : seed.getAsJsonArray("users")) {
                JsonObject u = e.getAsJsonObject();
                User user = addUser(u.get("name").getAsString(), u.get("email").getAsString());
                user.status = u.get("status").getAsString();
                user.verified = true;
                setPassword(user, u.get("password").getAsString());
                seedUsers.add(user);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        for (JsonElement e : seed.getAsJsonArray("questions")) {
            JsonObject qj = e.getAsJsonObject();
            Question q = addQuestion(seedUsers.get(qj.get("user").getAsInt()).id, qj.get("title").getAsString(),
                    qj.get("description").getAsString(), now - qj.get("hours_ago").getAsLong() * 3600_000);
            qj.getAsJsonArray("tags").forEach(t -> q.tags.add(t.getAsString()));
            seedVotes(qj, q.votes, seedUsers);
            for (JsonElement ae : qj.getAsJsonArray("answers")) {
                JsonObject aj = ae.getAsJsonObject();
                Answer a = addAnswer(q, seedUsers.get(aj.get("user").getAsInt()).id, aj.get("body").getAsString(),
                        now - aj.get("hours_ago").getAsLong() * 3600_000);
                seedVotes(aj, a.votes, seedUsers);
                for (JsonElement ce : aj.getAsJsonArray("comments")) {
                    JsonObject cj = ce.getAsJsonObject();
                    addComment(a, seedUsers.get(cj.get("user").getAsInt()).id, cj.get("comment").getAsString(),
                            now - cj.get("hours_ago").getAsLong() * 3600_000);
                }
            }
        }
    }

    private static void seedVotes(JsonObject json, Map<Long, Integer> votes, List<User> seedUsers) {
        for (Map.Entry<String, JsonElement> vote : json.getAsJsonObject("votes").entrySet()) {
            votes.put(seedUsers.get(Integer.parseInt(vote.getKey())).id, vote.getValue().getAsInt());
        }
    }
}
