/*
 * Stand-in for the app's backend (the endpoints under G.apiBaseUrl), which is not rebuilt here: a
 * small working server on 127.0.0.1 that keeps its users, login codes, tokens, words and scores in
 * memory and answers from them, with the JSON keys the app reads. The SMS it cannot send is
 * printed, and readable through lastCode().
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class BackendServer {
    public static class User {
        public int id;
        public String mobile, name, macAddress, token = "", referralCode, referrerCode = "";
        public int tokens, userType, earnMoneyStatus = 1;
        /** Word id to {leitnerLevel, reviewTime}. */
        public final Map<Integer, long[]> boxes = new HashMap<>();
    }

    /** A score of a game (1 hangman, 2 word search, 3 spelling bee) on a book. */
    public static class Score {
        public final int userId, gameId, score;
        public final String bookId;

        public Score(int userId, int gameId, String bookId, int score) {
            this.userId = userId;
            this.gameId = gameId;
            this.bookId = bookId;
            this.score = score;
        }
    }

    public String packageName;
    public String latestVersion = "1.32", minimumVersion = "1.0", downloadPage = "https://learnapp.example/download";
    public boolean smsAvailable = true;
    public final List<String> blockedNumbers = new ArrayList<>();
    public final Map<String, User> usersByMobile = new LinkedHashMap<>();
    public final Map<String, String> codes = new HashMap<>();
    private final Map<String, User> referrers = new HashMap<>();
    public final List<Score> scores = new ArrayList<>();
    public final List<String> reports = new ArrayList<>();
    /** The word bank, by word id; words added after the app's store was made have a "published" date. */
    public final Map<Integer, JSONObject> words = new LinkedHashMap<>();
    public int minSpendAmount = 100, referralReward = 50, tokensForNewUsers = 100;
    /** The folder the site's other pages and media (G.siteUrl) are served from. */
    public File site;
    private final HttpServer http;
    private final Random random = new Random();

    /** Starts with the words of the app's store (its JSON file) as the word bank. */
    public BackendServer(String packageName, File store) throws IOException, JSONException {
        this.packageName = packageName;
        JSONArray bank = new JSONObject(new String(Files.readAllBytes(store.toPath()), StandardCharsets.UTF_8)).getJSONArray("Word");
        for (int i = 0; i < bank.length(); i++) {
            words.put(bank.getJSONObject(i).getInt("id"), bank.getJSONObject(i));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
    }

    public BackendServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public String apiBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/v1";
    }

    public String siteUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    public synchronized User addUser(String mobile, String name, String macAddress) {
        User user = new User();
        user.id = usersByMobile.size() + 1;
        user.mobile = mobile;
        user.name = name;
        user.macAddress = macAddress;
        user.referralCode = String.valueOf(10000 + user.id);
        user.tokens = tokensForNewUsers;
        usersByMobile.put(mobile, user);
        return user;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.startsWith("/api/")) {
            File file = site == null ? null : new File(site, path);
            boolean found = file != null && file.isFile();
            byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(found ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            return;
        }
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        try (InputStream in = exchange.getRequestBody()) {
            params.putAll(form(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
        String token = exchange.getRequestHeaders().getFirst("token");
        JSONObject reply;
        try {
            synchronized (this) {
                reply = answer(path.substring(path.lastIndexOf('/') + 1), params, token == null ? "" : token);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = (reply == null ? "" : reply.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private User byToken(String token) {
        for (User user : usersByMobile.values()) {
            if (!token.isEmpty() && token.equals(user.token)) return user;
        }
        return null;
    }

    private JSONObject status(int status) throws JSONException {
        return new JSONObject().put("status", status);
    }

    private JSONObject answer(String endpoint, Map<String, String> p, String token) throws JSONException {
        String mobile = p.getOrDefault("mobile_number", "").replace("@" + packageName, "");
        User user = usersByMobile.get(mobile);
        switch (endpoint) {
            case "checkVersion":
                if (!packageName.equals(p.get("app_package_name"))) return status(450);
                if (compareVersions(p.get("version"), latestVersion) < 0) return updateReply(p.get("version"));
                return status(200).put("ourProducts", products());
            case "report":
                reports.add(p.get("report"));
                return status(200);
            case "checkReferrerCode":
                if (user != null) return status(401);
                if (p.getOrDefault("referrer_code", "").isEmpty()) return status(201);
                for (User referrer : usersByMobile.values()) {
                    if (referrer.referralCode.equals(p.get("referrer_code"))) {
                        referrers.put(mobile, referrer);
                        return status(200);
                    }
                }
                return status(404);
            case "loginWithMobileRecieveCode":
                if (blockedNumbers.contains(mobile)) return status(403);
                if (!smsAvailable) return status(450);
                sendCode(mobile);
                if (user == null) return status(200);
                return status(user.macAddress.equals(p.get("mac_address")) ? 401 : 490);
            case "submitVerificationCodeLogin":
            case "submitVerificationCodeResetMacAddressAndLogin":
                if (!codes.containsKey(mobile)) return status(401);
                if (!codes.get(mobile).equals(p.get("code"))) return status(404);
                codes.remove(mobile);
                if (user == null) {
                    user = addUser(mobile, "user" + mobile.substring(Math.max(0, mobile.length() - 4)), p.get("mac_address"));
                    User referrer = referrers.remove(mobile);
                    if (referrer != null) {
                        user.referrerCode = referrer.referralCode;
                        referrer.tokens += referralReward;
                    }
                }
                user.macAddress = p.get("mac_address");
                return loginReply(user, p.get("word_last_update_date"));
            case "loginWithToken":
                user = byToken(token);
                if (user == null) return status(400);
                if (!user.macAddress.equals(p.get("mac_address"))) return status(490);
                if (compareVersions(p.get("version"), latestVersion) < 0) return updateReply(p.get("version"));
                return loginReply(user, p.get("word_last_update_date"));
            case "getAllAppSettings":
                user = byToken(token);
                return status(200).putOpt("referrerId", user == null || user.referrerCode.isEmpty() ? null : user.referrerCode).put("appSettings", new JSONObject()
                        .put("buyerTokenCount", user == null ? 0 : user.tokens).put("totalTokenCount", totalTokens())
                        .put("minSpendAmount", minSpendAmount).put("referralReward", referralReward));
            case "getAllScore":
                user = byToken(token);
                return user == null ? status(404) : scoresReply(user);
            case "updateUserName":
                user = byToken(token);
                if (user == null) return status(404);
                for (User other : usersByMobile.values()) {
                    if (other != user && other.name.equals(p.get("user_name"))) return status(403);
                }
                user.name = p.get("user_name");
                return status(200).put("user_name", user.name);
            case "spendTokens":
                user = byToken(token);
                if (user == null) return status(404);
                int amount = Integer.parseInt(p.get("token_amount"));
                if (amount < minSpendAmount || amount > user.tokens || p.getOrDefault("sheba_number", "").length() != 24) return status(501);
                user.tokens -= amount;
                return status(200).put("spentTokens", amount);
            case "bazarGetDynamicPriceToken":
                return status(200).put("dynamicPriceToken", UUID.randomUUID().toString()).put("price", p.get("price"));
            default:
                return null;
        }
    }

    private void sendCode(String mobile) {
        String code = String.valueOf(10000 + random.nextInt(90000));
        codes.put(mobile, code);
        System.out.println("SMS to " + mobile + ": your login code is " + code);
    }

    private JSONObject updateReply(String version) throws JSONException {
        return status(480).put("update_description", "^^Version " + latestVersion + " is out.^^%%نسخه " + latestVersion + " آمده است.%%")
                .put("is_crucial", compareVersions(version, minimumVersion) < 0 ? 1 : 0)
                .put("downloadPage", downloadPage).put("server_app_version", latestVersion);
    }

    private JSONArray products() throws JSONException {
        return new JSONArray().put(new JSONObject().put("title", "Leitner Box").put("description", "Review any words you like")
                .put("link", "https://learnapp.example/leitner-box"));
    }

    private int totalTokens() {
        int total = 0;
        for (User u : usersByMobile.values()) total += u.tokens;
        return total;
    }

    /** The words published after the app's date, and the user's boxes; the new date is the newest published one. */
    private JSONObject loginReply(User user, String wordsLastUpdateDate) throws JSONException {
        user.token = UUID.randomUUID().toString();
        JSONArray userWords = new JSONArray();
        String newest = wordsLastUpdateDate;
        for (JSONObject word : words.values()) {
            if (word.has("published") && word.getString("published").compareTo(wordsLastUpdateDate) > 0) {
                userWords.put(new JSONObject(word.toString()));
                if (word.getString("published").compareTo(newest) > 0) newest = word.getString("published");
            }
        }
        for (Map.Entry<Integer, long[]> box : user.boxes.entrySet()) {
            userWords.put(new JSONObject(words.get(box.getKey()).toString()).put("leitnerLevel", box.getValue()[0]).put("reviewTime", box.getValue()[1]));
        }
        return status(200).put("token", user.token).put("user_id", user.id).put("user_name", user.name).put("user_tokens", user.tokens)
                .put("earnMoneyStatus", user.earnMoneyStatus).put("userWords", userWords)
                .put("to_remove_book_ids_from_games", new JSONArray()).put("AIIPM", 0).put("canUseLeitner", 1)
                .put("wordsLastUpdateDate", newest)
                .put("appSettings", new JSONObject().put("buyerTokenCount", user.tokens).put("totalTokenCount", totalTokens())
                        .put("minSpendAmount", minSpendAmount).put("referralReward", referralReward))
                .put("books", new JSONArray()).put("lessons", new JSONArray()).put("lessonGroups", new JSONArray())
                .put("userSettings", new JSONObject().put("userType", user.userType).put("referralCode", user.referralCode)
                        .put("mixAndMatchTestWordsCount", 10).put("autoAdvance", true))
                .put("categoryProgress", new JSONObject()).put("ourProducts", products())
                .put("gameSettings", new JSONObject().put("difficultyLevel", 3).put("mixAndMatchLevels", new JSONArray().put(1)));
    }

    private JSONObject entry(Score score, String key) throws JSONException {
        String name = "";
        for (User user : usersByMobile.values()) {
            if (user.id == score.userId) name = user.name;
        }
        return new JSONObject().put(key, score.score).put("user_id", score.userId).put("user_name", name);
    }

    /** Each user's score among the scores that pass the filter, highest first: the sum of all of them, or the best one of a game or book. */
    private List<Score> best(Integer gameId, String bookId) {
        Map<Integer, Integer> byUser = new LinkedHashMap<>();
        for (Score s : scores) {
            if ((gameId == null || s.gameId == gameId) && (bookId == null || s.bookId.equals(bookId))) {
                byUser.merge(s.userId, s.score, gameId == null && bookId == null ? Integer::sum : Math::max);
            }
        }
        List<Score> list = new ArrayList<>();
        byUser.forEach((userId, score) -> list.add(new Score(userId, gameId == null ? 0 : gameId, bookId, score)));
        list.sort((a, b) -> Integer.compare(b.score, a.score));
        return list;
    }

    private int scoreOf(User user, Integer gameId, String bookId) {
        for (Score s : best(gameId, bookId)) {
            if (s.userId == user.id) return s.score;
        }
        return 0;
    }

    private JSONObject scoresReply(User user) throws JSONException {
        JSONArray totals = new JSONArray();
        for (Score s : best(null, null)) totals.put(entry(s, "total_score"));
        JSONObject games = new JSONObject(), books = new JSONObject(), gameBooks = new JSONObject();
        for (int game = 1; game <= 3; game++) {
            JSONArray list = new JSONArray();
            for (Score s : best(game, null)) list.put(entry(s, "total_score"));
            games.put("" + game, new JSONObject().put("best_game_scores", list).put("user_game_score", scoreOf(user, game, null)));
        }
        for (Score score : scores) {
            JSONArray list = new JSONArray();
            for (Score s : best(null, score.bookId)) list.put(entry(s, "total_score"));
            books.put(score.bookId, new JSONObject().put("best_game_scores", list).put("user_game_score", scoreOf(user, null, score.bookId)));
            JSONObject perGame = new JSONObject();
            List<Score> ranked = best(score.gameId, score.bookId);
            for (int i = 0; i < ranked.size(); i++) perGame.put("" + i, entry(ranked.get(i), "score"));
            perGame.put("userScore", new JSONObject().put("score", scoreOf(user, score.gameId, score.bookId)));
            gameBooks.put(score.gameId + "-" + score.bookId, perGame);
        }
        return status(200).put("user_total_score", new JSONObject().put("total_score", scoreOf(user, null, null))
                        .put("user_id", user.id).put("user_name", user.name))
                .put("total_scores", totals).put("game_scores", games).put("book_scores", books).put("game_book_scores", gameBooks);
    }
}
