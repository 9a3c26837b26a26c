// Stand-in for the app's PHP backend and its update-check host, written from the app's calls. It
// runs in this JVM on a loopback port and keeps everything in memory. Every page takes query
// parameters and POST form fields alike and answers with body text. Pages are matched on the path,
// so it also answers absolute request targets sent to it as an HTTP proxy.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Backend {

    public static class User {
        public int sid;
        public String id, pw, name, office, phone, email, device, token, deviceid;
        public String appYN = "Y", researchYN = "N", push = "Y", smsCode;
    }

    public static class Row {
        public int userSid;
        public String gubun, patient = "", type;
        public double sum;
        public double[] val = new double[8];
        public long time;
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final List<Row> rows = new ArrayList<>();
    final List<String[]> studies = new ArrayList<>();
    final Map<String, String> versions = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    final HttpServer server;
    int nextSid = 1;

    public Backend() throws IOException {
        versions.put("oldassessment", "1.0.8");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The backend's base address, as Global.URL takes it. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/oldman/";
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // --- the operator's side

    public synchronized void setAppUse(String id, boolean allowed) {
        users.get(id).appYN = allowed ? "Y" : "N";
    }

    public synchronized void setResearch(String id, boolean on) {
        users.get(id).researchYN = on ? "Y" : "N";
    }

    public synchronized String addStudy(String name) {
        String sid = String.valueOf(studies.size() + 1);
        studies.add(new String[]{name, sid});
        return sid;
    }

    public synchronized void publishVersion(String code, String version) {
        versions.put(code, version);
    }

    /** Adds a user as sign.php does and returns it. */
    public synchronized User addUser(String id, String pw, String name, String office, String phone, String email) {
        User user = new User();
        user.sid = nextSid++;
        user.id = id;
        user.pw = pw;
        user.name = name;
        user.office = office;
        user.phone = phone;
        user.email = email;
        users.put(id, user);
        return user;
    }

    // --- the pages

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> p = parse(exchange.getRequestURI().getRawQuery());
        p.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String answer;
        int status = HttpURLConnection.HTTP_OK;
        try {
            synchronized (this) {
                answer = page(path, p);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        if (answer == null) {
            status = HttpURLConnection.HTTP_NOT_FOUND;
            answer = "no page " + path;
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    String page(String path, Map<String, String> p) throws JSONException {
        if (path.equals("/check/android_version_check.php"))
            return versions.getOrDefault(p.get("code"), "");
        if (!path.startsWith("/oldman/"))
            return null;
        User user;
        switch (path.substring("/oldman/".length())) {
            case "login.php":
                user = users.get(p.get("id"));
                if (user == null || !user.pw.equals(p.get("pw")))
                    return "-1";
                user.token = p.get("token");
                user.device = p.get("device");
                user.deviceid = p.get("deviceid");
                return new JSONObject().put("sid", String.valueOf(user.sid)).put("name", user.name)
                        .put("phone", user.phone).put("office", user.office).put("email", user.email)
                        .put("app_YN", user.appYN).put("research_YN", user.researchYN).toString();
            case "sign.php":
                if (users.containsKey(p.get("idea")))
                    return "이미 사용 중인 아이디입니다.";
                user = addUser(p.get("idea"), p.get("password"), p.get("name"), p.get("office"), p.get("phone"), p.get("email"));
                user.device = p.get("device");
                user.token = p.get("token");
                user.deviceid = p.get("deviceid");
                return "sid:" + user.sid;
            case "id_search.php":
                for (User u : users.values())
                    if (u.name.equals(p.get("name")) && u.email.equals(p.get("email")))
                        return u.id;
                return "-1";
            case "sms.php":
                user = byPhone(p.get("phone"));
                if (user == null)
                    return "-1";
                user.smsCode = String.valueOf(100000 + random.nextInt(900000));
                System.out.println("SMS to " + user.phone + ": " + user.smsCode);
                return user.smsCode;
            case "new_pw.php":
                user = byPhone(p.get("phone"));
                if (user == null)
                    return "-1";
                user.pw = p.get("pw");
                return "Y";
            case "user_update.php":
                user = users.get(p.get("id"));
                if (user == null || !user.pw.equals(p.get("pw")))
                    return "N";
                if (filled(p.get("new_pw"))) user.pw = p.get("new_pw");
                if (filled(p.get("office"))) user.office = p.get("office");
                if (filled(p.get("phone"))) user.phone = p.get("phone");
                if (filled(p.get("email"))) user.email = p.get("email");
                return "Y";
            case "get_push.php":
                user = bySid(p.get("sid"));
                return user == null ? "N" : user.push;
            case "set_push.php":
                user = bySid(p.get("sid"));
                if (user == null)
                    return "N";
                user.push = p.get("push");
                return user.push;
            case "get_research.php":
                user = bySid(p.get("sid"));
                return user == null ? "N" : user.researchYN;
            case "gubun.php":
                JSONArray list = new JSONArray();
                for (String[] study : studies)
                    list.put(new JSONObject().put("name", study[0]).put("sid", study[1]));
                return list.toString();
            case "insert_research.php":
                user = bySid(p.get("sid"));
                if (user == null)
                    return "N";
                Row row = new Row();
                row.userSid = user.sid;
                row.gubun = p.get("gubun");
                if (p.containsKey("patient")) row.patient = p.get("patient");
                row.type = p.get("type");
                row.sum = number(p.get("sum"));
                for (int i = 0; i < 8; i++)
                    row.val[i] = number(p.get("val" + (i + 1)));
                row.time = p.containsKey("time") ? Long.parseLong(p.get("time")) : System.currentTimeMillis() / 1000;
                rows.add(row);
                return "Y";
            case "get_result_list.php":
                List<Row> newest = new ArrayList<>();
                for (Row r : rows)
                    if (String.valueOf(r.userSid).equals(p.get("user_sid")))
                        newest.add(0, r);
                newest.sort((a, b) -> Long.compare(b.time, a.time));
                JSONArray result = new JSONArray();
                SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
                for (Row r : newest) {
                    JSONObject o = new JSONObject().put("patient", r.patient).put("type", Integer.parseInt(r.type))
                            .put("sum", r.sum).put("time", day.format(new Date(r.time * 1000)));
                    for (int i = 0; i < 8; i++)
                        o.put("val" + (i + 1), r.val[i]);
                    result.put(o);
                }
                return result.toString();
            default:
                return null;
        }
    }

    User byPhone(String phone) {
        for (User u : users.values())
            if (u.phone.equals(phone))
                return u;
        return null;
    }

    User bySid(String sid) {
        for (User u : users.values())
            if (String.valueOf(u.sid).equals(sid))
                return u;
        return null;
    }

    static boolean filled(String value) {
        return value != null && !value.isEmpty();
    }

    static double number(String value) {
        return filled(value) ? Double.parseDouble(value) : 0;
    }

    static Map<String, String> parse(String encoded) {
        Map<String, String> map = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty())
            return map;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            map.put(key, eq < 0 ? null : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }
}
