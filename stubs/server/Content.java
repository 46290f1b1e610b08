// Part of the stand-in backend server (stubs/server): its catalogue, topic content and FAQ.
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the backend's content store: the catalogue (data/catalog.json) of grades, subjects
 * and topics, each topic's questions and theory pages made from its short description (an
 * arithmetic drill: op, max, optional question text with {a} and {b}), and the topic archive.
 *
 * Ids: question = topic*1000 + level*100 + k (k 0..11, 12 per level); option = question*10 + 1..4;
 * input = question*10 + 5; theory = topic*10 + 1..2. Even k: multiple choice (4 options, one
 * correct); k%4==1: free text with the number (caseSensitive true); k%4==3: free text "even"/"odd"
 * (caseSensitive false). The archive is flat: questions.json {"questions":[...]} and
 * theories.json {"theories":[...]}.
 */
class Content {
    final JSONObject data;
    final Map<Integer, JSONObject> grades = new LinkedHashMap<>();
    final Map<Integer, JSONObject> subjects = new LinkedHashMap<>();
    final Map<Integer, JSONObject> topics = new LinkedHashMap<>();
    final Map<Integer, JSONObject> questions = new HashMap<>();

    Content(File dir) throws IOException {
        data = new JSONObject(read(new File(dir, "catalog.json")));
        for (Object g : data.getJSONArray("grades")) {
            JSONObject grade = (JSONObject) g;
            grades.put(grade.getInt("grade"), grade);
            for (Object s : grade.getJSONArray("subjects")) {
                JSONObject subject = (JSONObject) s;
                subject.put("grade", grade.getInt("grade"));
                subjects.put(subject.getInt("id"), subject);
                for (Object t : subject.getJSONArray("topics")) {
                    JSONObject topic = (JSONObject) t;
                    topic.put("subjectId", subject.getInt("id"));
                    topics.put(topic.getInt("id"), topic);
                    for (Object q : questions(topic)) {
                        questions.put(((JSONObject) q).getInt("id"), (JSONObject) q);
                    }
                }
            }
        }
    }

    static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    static String url(int topicId) {
        return "https://learning.example/api/topics/" + topicId + ".zip";
    }

    /** The topic a new account of this grade is assigned. */
    int assignTopic(int grade) {
        JSONObject g = grades.get(grade);
        return g != null ? g.getInt("assign") : data.getJSONObject("assign").getInt("topic");
    }

    JSONArray questions(JSONObject topic) {
        int tid = topic.getInt("id");
        String op = topic.getString("op");
        String symbol = op.equals("*") ? "&times;" : op.equals("/") ? "&divide;" : op.equals("-") ? "&minus;" : "+";
        JSONArray list = new JSONArray();
        for (int level = 1; level <= 3; level++) {
            int top = topic.getInt("max") * level;
            for (int k = 0; k < 12; k++) {
                int id = tid * 1000 + level * 100 + k;
                Random r = new Random(id);
                int a = 2 + r.nextInt(top), b = 2 + r.nextInt(top), ans;
                if (op.equals("+")) {
                    ans = a + b;
                } else if (op.equals("-")) {
                    if (a < b) { int t = a; a = b; b = t; }
                    ans = a - b;
                } else if (op.equals("*")) {
                    ans = a * b;
                } else {
                    ans = a;
                    a = a * b;
                }
                String sum = a + " " + symbol + " " + b + " = " + ans;
                String ask = topic.optString("q", "Calculate {a} " + symbol + " {b}.")
                        .replace("{a}", "" + a).replace("{b}", "" + b);
                JSONObject q = new JSONObject().put("id", id).put("level", level)
                        .put("hint", k % 3 == 2 ? "" : hint(op, a, b))
                        .put("options", new JSONArray()).put("inputs", new JSONArray());
                if (k % 2 == 0) {
                    TreeSet<Integer> values = new TreeSet<>();
                    values.add(ans);
                    while (values.size() < 4) {
                        int d = r.nextInt(21) - 10;
                        if (d != 0 && ans + d >= 0) values.add(ans + d);
                    }
                    int n = 1;
                    for (int v : values) {
                        q.getJSONArray("options").put(new JSONObject().put("id", id * 10 + n++)
                                .put("text", "" + v).put("isCorrect", v == ans));
                    }
                    q.put("type", "multiple").put("description", "<p>" + ask + "</p>")
                            .put("solution", "<p>" + sum + "</p>");
                } else if (k % 4 == 1) {
                    q.put("type", "free").put("description", "<p>" + ask + " Type the number.</p>")
                            .put("solution", "<p>" + sum + "</p>");
                    q.getJSONArray("inputs").put(input(id, "Answer", "" + ans, true));
                } else {
                    String parity = ans % 2 == 0 ? "even" : "odd";
                    q.put("type", "free").put("description", "<p>" + ask + " Is the answer even or odd?</p>")
                            .put("solution", "<p>" + sum + ", and " + ans + " is " + parity + ".</p>");
                    q.getJSONArray("inputs").put(input(id, "even or odd", parity, false));
                }
                list.put(q);
            }
        }
        return list;
    }

    static JSONObject input(int questionId, String label, String answer, boolean caseSensitive) {
        return new JSONObject().put("id", questionId * 10 + 5).put("label", label)
                .put("answers", new JSONArray().put(answer)).put("caseSensitive", caseSensitive);
    }

    static String hint(String op, int a, int b) {
        if (op.equals("+")) return "<p>Add the ones first, then the tens: " + a + " + " + b + ".</p>";
        if (op.equals("-")) return "<p>Take " + b + " away from " + a + ".</p>";
        if (op.equals("*")) return "<p>Multiply " + a + " by " + b + ".</p>";
        return "<p>Which number times " + b + " gives " + a + "?</p>";
    }

    JSONArray theories(JSONObject topic) {
        int tid = topic.getInt("id");
        JSONObject example = questions.get(tid * 1000 + 100);
        String op = topic.getString("op");
        String what = op.equals("+") ? "adding" : op.equals("-") ? "subtracting" : op.equals("*") ? "multiplying" : "dividing";
        return new JSONArray()
                .put(new JSONObject().put("id", tid * 10 + 1).put("name", "About " + topic.getString("name"))
                        .put("description", "<p>This topic drills " + what + " whole numbers. Basic uses numbers up to "
                                + topic.getInt("max") + ", Apply up to twice that and Master up to three times.</p>"
                                + "<p>Score 8 out of 10 to open the next level.</p>"))
                .put(new JSONObject().put("id", tid * 10 + 2).put("name", "Worked example")
                        .put("description", example.getString("description") + example.getString("solution")));
    }

    /** The topic archive, built in memory. */
    byte[] zip(JSONObject topic) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("questions.json"));
            zip.write(new JSONObject().put("questions", questions(topic)).toString().getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("theories.json"));
            zip.write(new JSONObject().put("theories", theories(topic)).toString().getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    /** Marks one sent answer the way the app does: the option's isCorrect, or every input matched. */
    boolean isRight(JSONObject sent) {
        JSONObject q = questions.get(sent.optInt("id"));
        if (q == null) return false;
        if (sent.has("optionId")) {
            for (Object o : q.getJSONArray("options")) {
                JSONObject option = (JSONObject) o;
                if (option.getInt("id") == sent.optInt("optionId")) return option.getBoolean("isCorrect");
            }
            return false;
        }
        JSONArray inputs = q.getJSONArray("inputs"), given = sent.optJSONArray("answers");
        if (inputs.length() == 0 || given == null) return false;
        for (Object i : inputs) {
            JSONObject input = (JSONObject) i;
            boolean matched = false;
            for (Object g : given) {
                JSONObject answer = (JSONObject) g;
                if (answer.optInt("id") != input.getInt("id")) continue;
                String text = answer.optString("answer").trim();
                for (Object accepted : input.getJSONArray("answers")) {
                    matched |= input.getBoolean("caseSensitive") ? text.equals(accepted)
                            : text.toUpperCase().equals(accepted.toString().toUpperCase());
                }
            }
            if (!matched) return false;
        }
        return true;
    }
}
