// Stand-in for the app's backend server, which can't be had (see the class comment below).
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend server, which can't be had: the endpoints the app calls, on
 * 127.0.0.1:443 over TLS, dispatched on Host header + path. Every answer is HTTP 200. State lives in
 * memory for the run; catalogue, FAQ and seeded accounts come from the data dir (Content.java).
 *
 * Usage: java -cp server-classes:json.jar StubServer <keystore server.p12> <data dir>
 *
 * Seeded accounts (data/users.json), all allowSchoolEdits:
 *   demo/demo1234     userId 1, grade 10, Hillview High, no points
 *   thandi/thandi123  userId 2, grade 10, Hillview High, points: subject 101 = 42, 102 = 15
 *   aisha/aisha123    userId 3, grade 10, Hillview High, points: 101 = 18, 102 = 25
 *   pieter/pieter123  userId 4, grade 11, Riverside College, points: 101 = 30, 111 = 20
 *   newbie/newbie123  userId 5, no grade (0): login answers gradeRequired true
 * Each account is assigned its grade's "assign" topic (no grade: topic 120) at level 1, due in 7
 * days, with a reminder notification; an assigned topic may be downloaded.
 *
 * Billing switch (tests only): POST https://127.0.0.1/stub/billing {"billing":"paid"} (or
 * "unpaid", the start state). Paid purchases are recorded and show in later syncs.
 */
public class StubServer {
    static Content content;
    static final List<User> users = new ArrayList<>();
    static final Map<String, User> tokens = new HashMap<>();
    static final List<JSONObject> crashes = new ArrayList<>();
    static boolean paid = false;
    static JSONObject faq;
    static final Pattern ZIP = Pattern.compile("/api/topics/(\\d+)\\.zip");

    static class User {
        int id;
        String password, facebookId;
        JSONObject p = new JSONObject();
        Map<Integer, Integer> points = new HashMap<>(), done = new HashMap<>();
        Map<Integer, int[]> best = new HashMap<>(); // topic -> {unlocked levels, best 1, best 2, best 3}
        Map<Integer, JSONObject> bought = new LinkedHashMap<>();
        JSONArray assignments = new JSONArray(), notifications = new JSONArray();
        Set<String> seen = new HashSet<>();
    }

    public static void main(String[] args) throws Exception {
        content = new Content(new File(args[1]));
        faq = new JSONObject(Content.read(new File(args[1], "faq.json")));
        for (Object o : new JSONArray(Content.read(new File(args[1], "users.json")))) {
            JSONObject seed = (JSONObject) o;
            User u = newUser(seed);
            JSONObject points = seed.optJSONObject("points");
            if (points != null) {
                for (String s : points.keySet()) u.points.put(Integer.parseInt(s), points.getInt(s));
            }
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(new FileInputStream(args[0]), "changeit".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.out.println("StubServer listening on 127.0.0.1:443");
    }

    static void handle(HttpExchange x) {
        try {
            String host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "").toLowerCase();
            String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            JSONObject b = body.startsWith("{") ? new JSONObject(body) : new JSONObject();
            Map<String, String> q = new HashMap<>();
            if (x.getRequestURI().getRawQuery() != null) {
                for (String pair : x.getRequestURI().getRawQuery().split("&")) {
                    String[] kv = pair.split("=", 2);
                    q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            }
            Object answer;
            synchronized (StubServer.class) {
                answer = route(host + x.getRequestURI().getPath(), b, q);
            }
            byte[] out = answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8);
            x.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "application/zip" : "application/json; charset=utf-8");
            x.sendResponseHeaders(200, out.length);
            try (OutputStream os = x.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            x.close();
        }
    }

    static Object route(String call, JSONObject b, Map<String, String> q) throws Exception {
        User u = tokens.get(b.has("token") ? b.optString("token") : q.getOrDefault("token", ""));
        switch (call) {
            case "learnhub.example/api/user/register": return register(b);
            case "learnhub.example/api/user/login": {
                User found = find(b.optString("username"));
                return login(found != null && found.password != null && found.password.equals(b.optString("password")) ? found : null,
                        "Invalid username or password");
            }
            case "learnhub.example/api/user/facebook/login": return facebookLogin(b);
            case "server.example/api/user/token/validate": return result(u != null, u != null ? "" : "invalid token");
            case "learnapp.example/api/user/password/forgot": {
                for (User o : users) {
                    if (!b.optString("email").isEmpty() && o.p.getString("email").equalsIgnoreCase(b.optString("email"))) {
                        return result(true, "Password reset instructions were sent to your email");
                    }
                }
                return result(false, "No account has that email");
            }
            case "learning.example/api/subjects": return catalogue(null);
            case "service.example/api/sync": return sync(u, b);
            case "service.example/api/user":
                return u == null ? result(false, "invalid token") : new JSONObject(u.p.toString()).put("success", true).put("reason", "");
            case "service.example/api/user/update": return update(u, b);
            case "service.example/api/user/logout":
                tokens.remove(b.optString("token"));
                return result(true, "");
            case "app.example/api/user/purchase": return purchase(u, b);
            case "service.example/api/user/redeem": return redeem(u, b);
            case "quizapp.example/api/user/freetopic": return freeTopic(u, b);
            case "learnapp.example/api/leaderboard": return leaderboard(u, q);
            case "learnapp.example/api/points": return board(u, q, false);
            case "app.example/api/badges": return board(u, q, true);
            case "app.example/api/faq": return faq;
            case "service.example/api/crash":
                crashes.add(b);
                System.out.println("crash log from " + (u == null ? "unknown user" : u.p.getString("username")) + ": " + b.optString("trace"));
                return result(true, "");
            case "127.0.0.1/stub/billing":
                paid = b.optString("billing").equals("paid");
                return result(true, paid ? "paid" : "unpaid");
        }
        Matcher m = ZIP.matcher(call.substring(call.indexOf('/')));
        if (call.startsWith("learning.example/") && m.matches()) return download(u, Integer.parseInt(m.group(1)));
        return result(false, "Unknown call " + call);
    }

    static JSONObject result(boolean success, String reason) {
        return new JSONObject().put("success", success).put("reason", reason);
    }

    static User find(String username) {
        for (User o : users) if (o.p.getString("username").equals(username)) return o;
        return null;
    }

    static User newUser(JSONObject src) {
        User u = new User();
        u.id = users.size() + 1;
        u.password = src.optString("password", null);
        u.p.put("username", "").put("email", "").put("mobile", "").put("allowSchoolEdits", true).put("grade", 0)
                .put("school", "").put("province", "").put("sendNotifications", true).put("showOnLeaderboard", true)
                .put("ignoredFreeTopic", false).put("firstName", "").put("lastName", "").put("avatarId", 0).put("freeTopicId", 0);
        for (String k : new String[]{"username", "email", "mobile", "school", "province", "firstName", "lastName"}) {
            if (src.has(k)) u.p.put(k, src.optString(k));
        }
        u.p.put("grade", src.optInt("grade", 0));
        users.add(u);
        JSONObject rule = content.data.getJSONObject("assign");
        JSONObject topic = content.topics.get(content.assignTopic(u.p.getInt("grade")));
        int level = rule.getInt("level");
        Date due = new Date(System.currentTimeMillis() + rule.getInt("days") * 86400000L);
        u.assignments.put(new JSONObject().put("id", u.id * 100 + 1).put("topicId", topic.getInt("id"))
                .put("subjectId", topic.getInt("subjectId")).put("level", level)
                .put("dueDate", date("yyyy-MM-dd", due)).put("hasCompleted", false));
        u.notifications.put(new JSONObject().put("id", "assignment-" + (u.id * 100 + 1)).put("type", "reminder")
                .put("text", "Your teacher assigned " + topic.getString("name") + ", level " + level + ". Score 8 out of 10 to complete it.")
                .put("dueDate", date("yyyy-MM-dd", due)).put("displayDueDate", date("d MMM yyyy", due))
                .put("date", date("yyyy-MM-dd HH:mm:ss", new Date())).put("displayDate", date("d MMM yyyy", new Date())));
        return u;
    }

    static String date(String format, Date d) {
        return new SimpleDateFormat(format).format(d);
    }

    static JSONObject login(User u, String reason) {
        if (u == null) {
            return new JSONObject().put("userId", 0).put("token", "").put("success", false).put("reason", reason);
        }
        byte[] raw = new byte[16];
        new SecureRandom().nextBytes(raw);
        StringBuilder token = new StringBuilder();
        for (byte r : raw) token.append(String.format("%02x", r));
        tokens.put(token.toString(), u);
        int grade = u.p.getInt("grade");
        return new JSONObject().put("userId", u.id).put("token", token.toString()).put("success", true).put("reason", "")
                .put("gradeRequired", grade == 0).put("currentGrade", grade);
    }

    static JSONObject register(JSONObject b) {
        for (String k : new String[]{"username", "password", "firstName", "lastName", "email", "grade"}) {
            if (b.optString(k).trim().isEmpty()) return login(null, "Please fill in " + k);
        }
        if (find(b.getString("username")) != null) return login(null, "That username is already taken");
        return login(newUser(b), "");
    }

    static JSONObject facebookLogin(JSONObject b) {
        String fb = b.optString("facebookId");
        if (fb.isEmpty()) return login(null, "Facebook login failed");
        for (User o : users) if (fb.equals(o.facebookId)) return login(o, "");
        JSONObject src = new JSONObject().put("username", "fb" + fb).put("firstName", b.optString("firstName"))
                .put("lastName", b.optString("lastName")).put("email", b.optString("email"));
        User u = newUser(src);
        u.facebookId = fb;
        return login(u, "");
    }

    static int position(User u, int subjectId) {
        int mine = u.points.getOrDefault(subjectId, 0), pos = 1;
        if (mine == 0) return 0;
        for (User o : users) if (o.points.getOrDefault(subjectId, 0) > mine) pos++;
        return pos;
    }

    /** The catalogue; with a user, also their points, position, completions, colour, levels and scores. */
    static JSONArray catalogue(User u) {
        JSONArray out = new JSONArray();
        for (JSONObject g : content.grades.values()) {
            JSONArray subjects = new JSONArray();
            for (Object s : g.getJSONArray("subjects")) {
                JSONObject subject = (JSONObject) s;
                int sid = subject.getInt("id");
                JSONObject so = new JSONObject().put("id", sid).put("name", subject.getString("name")).put("grade", g.getInt("grade"));
                if (u != null) {
                    so.put("userPoints", u.points.getOrDefault(sid, 0)).put("userPosition", position(u, sid))
                            .put("quizCompletions", u.done.getOrDefault(sid, 0)).put("colour", subject.getString("colour"));
                }
                JSONArray topics = new JSONArray();
                for (Object t : subject.getJSONArray("topics")) {
                    JSONObject topic = (JSONObject) t;
                    int tid = topic.getInt("id");
                    JSONObject to = new JSONObject().put("id", tid).put("name", topic.getString("name"))
                            .put("version", topic.optInt("version", 1)).put("downloadUrl", Content.url(tid));
                    if (u != null) {
                        int[] best = u.best.getOrDefault(tid, new int[]{1, 0, 0, 0});
                        JSONArray levels = new JSONArray();
                        for (int l = 1; l <= best[0]; l++) levels.put(l);
                        to.put("unlockedLevels", levels)
                                .put("highScores", new JSONObject().put("1", best[1]).put("2", best[2]).put("3", best[3]));
                    }
                    topics.put(to);
                }
                subjects.put(so.put("topics", topics));
            }
            out.put(new JSONObject().put("grade", g.getInt("grade")).put("subjects", subjects));
        }
        return out;
    }

    static JSONObject sync(User u, JSONObject b) {
        if (u == null) {
            return result(false, "invalid token").put("subjects", new JSONArray()).put("profile", new JSONObject())
                    .put("assignments", new JSONArray()).put("purchases", new JSONArray()).put("notifications", new JSONArray());
        }
        JSONArray quizzes = b.optJSONArray("quizzes");
        for (int i = 0; quizzes != null && i < quizzes.length(); i++) {
            JSONObject quiz = quizzes.getJSONObject(i);
            int sid = quiz.optInt("subjectId"), tid = quiz.optInt("topicId"), level = quiz.optInt("level");
            if (!u.seen.add(quiz.toString())) continue; // the same quiz sent again; two started in one second differ
            int right = 0;
            JSONArray questions = quiz.optJSONArray("questions");
            for (int j = 0; questions != null && j < questions.length(); j++) {
                if (content.isRight(questions.getJSONObject(j))) right++;
            }
            u.points.merge(sid, right, Integer::sum);
            u.done.merge(sid, 1, Integer::sum);
            if (!quiz.has("topicId") || level < 1 || level > 3) continue;
            int[] best = u.best.computeIfAbsent(tid, k -> new int[]{1, 0, 0, 0});
            best[level] = Math.max(best[level], right);
            if (right >= 8) {
                best[0] = Math.max(best[0], Math.min(level + 1, 3));
                for (Object a : u.assignments) {
                    JSONObject as = (JSONObject) a;
                    if (as.getInt("topicId") == tid && as.getInt("level") == level) as.put("hasCompleted", true);
                }
            }
        }
        return result(true, "").put("subjects", catalogue(u)).put("profile", u.p).put("assignments", u.assignments)
                .put("purchases", new JSONArray(u.bought.values())).put("notifications", u.notifications);
    }

    static JSONObject update(User u, JSONObject b) {
        if (u == null) return result(false, "invalid token");
        if (b.has("username")) {
            String name = b.optString("username").trim();
            if (name.isEmpty()) return result(false, "Please fill in a username");
            User o = find(name);
            if (o != null && o != u) return result(false, "That username is already taken");
        }
        for (String k : new String[]{"username", "firstName", "lastName", "email", "mobile", "school", "province"}) {
            if (b.has(k)) u.p.put(k, b.optString(k).trim());
        }
        if (b.has("grade")) u.p.put("grade", b.optInt("grade", u.p.getInt("grade")));
        if (b.has("avatarId")) u.p.put("avatarId", b.optInt("avatarId"));
        for (String k : new String[]{"sendNotifications", "showOnLeaderboard"}) {
            if (b.has(k)) u.p.put(k, b.optBoolean(k));
        }
        if (!b.optString("password").isEmpty()) u.password = b.getString("password");
        return result(true, "Profile updated");
    }

    static JSONObject purchase(User u, JSONObject b) {
        JSONObject r;
        List<Integer> ids = new ArrayList<>();
        if (b.has("topicId") && content.topics.containsKey(b.optInt("topicId"))) {
            ids.add(b.optInt("topicId"));
        } else if (b.has("subjectId") && content.subjects.containsKey(b.optInt("subjectId"))) {
            for (Object t : content.subjects.get(b.optInt("subjectId")).getJSONArray("topics")) ids.add(((JSONObject) t).getInt("id"));
        }
        if (u == null) {
            r = result(false, "invalid token");
        } else if (ids.isEmpty()) {
            r = result(false, "Unknown topic or subject");
        } else if (!paid) {
            r = result(false, "Airtime billing is not available, so nothing was bought");
        } else {
            for (int id : ids) {
                u.bought.putIfAbsent(id, new JSONObject().put("topicId", id)
                        .put("purchaseTime", (int) (System.currentTimeMillis() / 1000)).put("type", "purchase"));
            }
            r = result(true, "Purchase recorded");
        }
        return r.put("token", b.optString("token"));
    }

    static JSONObject redeem(User u, JSONObject b) {
        if (u == null) return result(false, "invalid token").put("subjectId", "0").put("requireDetails", false);
        for (String k : new String[]{"firstName", "lastName", "email", "mobile"}) {
            if (!b.optString(k).trim().isEmpty()) u.p.put(k, b.optString(k).trim());
        }
        boolean needed = u.p.getString("firstName").isEmpty() || u.p.getString("lastName").isEmpty();
        String reason = b.optString("voucher").isEmpty() ? "" : "That voucher is not valid";
        return result(false, reason).put("subjectId", "0").put("requireDetails", needed);
    }

    static JSONObject freeTopic(User u, JSONObject b) {
        if (u == null) return result(false, "invalid token");
        if (b.optBoolean("skip")) {
            u.p.put("ignoredFreeTopic", true);
            return result(true, "You can choose your free topic later");
        }
        int tid = b.optInt("topicId");
        if (!content.topics.containsKey(tid)) return result(false, "Unknown topic");
        if (u.p.getInt("freeTopicId") != 0) return result(false, "You have already chosen your free topic");
        u.p.put("freeTopicId", tid);
        u.bought.putIfAbsent(tid, new JSONObject().put("topicId", tid)
                .put("purchaseTime", (int) (System.currentTimeMillis() / 1000)).put("type", "free"));
        return result(true, "Free topic chosen");
    }

    static Object download(User u, int tid) throws Exception {
        JSONObject topic = content.topics.get(tid);
        if (u == null) return result(false, "invalid token");
        if (topic == null) return result(false, "Unknown topic");
        boolean owned = u.bought.containsKey(tid);
        for (Object a : u.assignments) owned |= ((JSONObject) a).getInt("topicId") == tid;
        return owned ? content.zip(topic) : result(false, "You do not own this topic");
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("#", "&num;").replace("%", "&percnt;");
    }

    static String table(User me, int sid, String school, int grade) {
        List<User> list = new ArrayList<>();
        for (User o : users) {
            if (o.points.getOrDefault(sid, 0) > 0 && o.p.getBoolean("showOnLeaderboard")
                    && (school == null || o.p.getString("school").equals(school))
                    && (grade == 0 || o.p.getInt("grade") == grade)) list.add(o);
        }
        list.sort((x, y) -> y.points.getOrDefault(sid, 0) - x.points.getOrDefault(sid, 0));
        StringBuilder h = new StringBuilder("<html><body><table><tr><th>Position</th><th>Name</th><th>Points</th></tr>");
        for (User o : list) {
            String name = esc(o.p.getString("username"));
            int rank = 1; // position within this table (school or class), not overall
            for (User p : list) if (p.points.get(sid) > o.points.get(sid)) rank++;
            h.append("<tr><td>").append(rank).append("</td><td>").append(o == me ? "<b>" + name + "</b>" : name)
                    .append("</td><td>").append(o.points.get(sid)).append("</td></tr>");
        }
        if (list.isEmpty()) h.append("<tr><td colspan=\"3\">No points yet</td></tr>");
        return h.append("</table></body></html>").toString();
    }

    static JSONObject leaderboard(User u, Map<String, String> q) {
        if (u == null) return result(false, "invalid token").put("overall", "").put("school", "").put("class", "");
        int sid = Integer.parseInt(q.getOrDefault("subjectId", "0"));
        String school = u.p.getString("school");
        int grade = u.p.getInt("grade");
        return result(true, "").put("overall", table(u, sid, null, 0))
                .put("school", school.isEmpty() ? "" : table(u, sid, school, 0))
                .put("class", school.isEmpty() || grade == 0 ? "" : table(u, sid, school, grade));
    }

    /** The points page, or with badges the medals page, of one subject: {success, reason, html}. */
    static JSONObject board(User u, Map<String, String> q, boolean badges) {
        if (u == null) return result(false, "invalid token");
        JSONObject subject = content.subjects.get(Integer.parseInt(q.getOrDefault("subjectId", "0")));
        if (subject == null) return result(false, "Unknown subject");
        int sid = subject.getInt("id"), medals = 0, pos = position(u, sid);
        StringBuilder rows = new StringBuilder();
        for (Object t : subject.getJSONArray("topics")) {
            JSONObject topic = (JSONObject) t;
            int[] best = u.best.getOrDefault(topic.getInt("id"), new int[]{1, 0, 0, 0});
            rows.append("<tr><td>").append(esc(topic.getString("name"))).append("</td>");
            for (int l = 1; l <= 3; l++) {
                if (best[l] > 7) medals++;
                rows.append("<td>").append(badges ? (best[l] > 7 ? new String[]{"", "Bronze", "Silver", "Gold"}[l] : "-")
                        : best[l] + "/10").append("</td>");
            }
            rows.append("</tr>");
        }
        String head = badges ? "<p>Medals: " + medals + "</p><table><tr><th>Topic</th><th>Basic</th><th>Apply</th><th>Master</th></tr>"
                : "<p>Points: " + u.points.getOrDefault(sid, 0) + "</p><p>Position: " + (pos == 0 ? "Not ranked" : "" + pos)
                + "</p><p>Quizzes completed: " + u.done.getOrDefault(sid, 0)
                + "</p><table><tr><th>Topic</th><th>Basic</th><th>Apply</th><th>Master</th></tr>";
        return result(true, "").put("html", "<html><body><h3>" + esc(subject.getString("name")) + "</h3>" + head + rows + "</table></body></html>");
    }
}
