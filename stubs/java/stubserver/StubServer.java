// Stand-in for the app's server (the hgc-mobile API that ApiStores calls) and for the SMS gateway
// behind its verification codes: a small working server on 127.0.0.1 that keeps its state in
// memory, seeded from /stubserver/seed.json (doctors, hospitals, departments, value domains, finish
// items, push rights, quick words, version). Account, device and system routes live here; the
// patient and group routes live in PatientApi, the card reading in CardReader.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    static final String ROOT = "/hgc-mobile/";
    static final Gson GSON = new Gson();
    /** Routes answered without a token: everything a client calls before it has logged in. */
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList(
            "doctor/login", "doctor/getPhoneMsgValidCode", "doctor/loginByPhoneMsgValidCode", "sys/checkVersion"));

    /** A route's work: reads the call, answers the bean's fields (code and msg are added if absent). */
    interface Route {
        JsonObject handle(Call c) throws Exception;
    }

    /** A refusal that the client shows as its msg. */
    static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    /** One part of a multipart body. */
    static class Part {
        String name;
        String filename;
        byte[] data;
    }

    /** One request: JSON body or multipart parts, query fields, and the doctor its token names. */
    static class Call {
        JsonObject body = new JsonObject();
        Map<String, String> query = new HashMap<>();
        List<Part> parts = new ArrayList<>();
        JsonObject doctor;

        String str(String key) {
            JsonElement e = body.get(key);
            if (e != null && !e.isJsonNull()) {
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            String q = query.get(key);
            return q == null ? "" : q;
        }

        double num(String key) {
            String s = str(key);
            return s.isEmpty() ? 0 : Double.parseDouble(s);
        }

        JsonArray arr(String key) {
            JsonElement e = body.get(key);
            return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        }

        String doctorId() {
            return doctor.get("id").getAsString();
        }

        int docType() {
            return doctor.get("docType").getAsInt();
        }
    }

    final JsonObject seed;
    /** Doctors by id, copied from the seed and changed in place (password, states, departments, portrait). */
    final Map<String, JsonObject> doctors = new LinkedHashMap<>();
    final Map<String, JsonObject> hospitals = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<JsonObject> suggestions = new ArrayList<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextId = 1;
    private HttpServer server;
    private ExecutorService executor;

    private StubServer() {
        InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json");
        seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("doctors")) {
            JsonObject d = e.getAsJsonObject().deepCopy();
            doctors.put(d.get("id").getAsString(), d);
        }
        for (JsonElement e : seed.getAsJsonArray("hospitals")) {
            JsonObject h = e.getAsJsonObject();
            hospitals.put(h.get("id").getAsString(), h);
        }
        accountRoutes();
        new PatientApi(this).register(routes);
    }

    public static StubServer start(int port) {
        StubServer s = new StubServer();
        try {
            s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
        s.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        s.server.setExecutor(s.executor);
        s.server.createContext("/", s::exchange);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + ROOT;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last code sent to this phone, as the SMS gateway would have delivered it. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The oldest client version still served; older clients get "00005" (update required) except on sys/checkVersion. */
    public synchronized void setMinVersion(String v) {
        seed.getAsJsonObject("version").addProperty("minVersion", v);
    }

    /** Ends every session of this doctor, as when a token expires: the next call answers "00003". */
    public synchronized void expireSessions(String phone) {
        tokens.values().removeIf(doctorByPhone(phone).get("id").getAsString()::equals);
    }

    /** Copies of the feedback received so far. */
    public synchronized List<JsonObject> suggestions() {
        List<JsonObject> out = new ArrayList<>();
        suggestions.forEach(s -> out.add(s.deepCopy()));
        return out;
    }

    public static void main(String[] a) {
        int port = a.length > 0 ? Integer.parseInt(a[0]) : Integer.getInteger("stub.port", 8090);
        StubServer s = start(port);
        System.out.println(s.baseUrl());
    }

    // ---------------------------------------------------------------- plumbing

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (!path.startsWith(ROOT)) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String route = path.substring(ROOT.length());
            if ("GET".equals(ex.getRequestMethod()) && route.startsWith("files/")) {
                byte[] data;
                synchronized (this) {
                    data = files.get(route.substring("files/".length()));
                }
                if (data == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, imageType(data), data);
                }
                return;
            }
            if ("GET".equals(ex.getRequestMethod()) && route.equals("sys/getTime")) {
                // the app takes the server's clock from the Date header, which every reply carries
                send(ex, 200, "text/plain", String.valueOf(System.currentTimeMillis()).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Route r = routes.get(route);
            if (r == null || !"POST".equals(ex.getRequestMethod())) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Call c = read(ex);
            JsonObject reply;
            synchronized (this) {
                reply = answer(route, r, c);
            }
            send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonObject answer(String route, Route r, Call c) throws Exception {
        String token = c.str("token");
        String id = tokens.get(token);
        c.doctor = id == null ? null : doctors.get(id);
        String minVersion = seed.getAsJsonObject("version").get("minVersion").getAsString();
        if (!route.equals("sys/checkVersion") && !c.str("versionNum").isEmpty()
                && Arrays.compare(version(c.str("versionNum")), version(minVersion)) < 0) {
            return reply("00005", "当前版本过低，请更新");
        }
        if (c.doctor == null && !OPEN.contains(route)) {
            return reply("00003", "登录已过期，请重新登录");
        }
        JsonObject out;
        try {
            out = r.handle(c);
        } catch (Fail f) {
            return reply("00001", f.getMessage());
        }
        if (!out.has("code")) {
            out.addProperty("code", "00000");
        }
        if (!out.has("msg")) {
            out.addProperty("msg", "成功");
        }
        return out;
    }

    static JsonObject reply(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private Call read(HttpExchange ex) throws IOException {
        Call c = new Call();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                String k = i < 0 ? kv : kv.substring(0, i);
                String v = i < 0 ? "" : kv.substring(i + 1);
                c.query.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            c.parts = multipart(body, type);
        } else if (body.length > 0) {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) {
                c.body = e.getAsJsonObject();
            }
        }
        return c;
    }

    private static List<Part> multipart(byte[] body, String type) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        List<Part> parts = new ArrayList<>();
        if (!m.find()) {
            return parts;
        }
        byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delim, start);
            int head = indexOf(body, blank, start);
            if (next < 0 || head < 0 || head > next) {
                break;
            }
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            Part p = new Part();
            Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            p.name = n.find() ? n.group(1) : "";
            Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            p.filename = f.find() ? f.group(1) : null;
            p.data = Arrays.copyOfRange(body, head + 4, next - 2);
            parts.add(p);
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    private static String imageType(byte[] d) {
        if (d.length > 3 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        if (d.length > 3 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') {
            return "image/png";
        }
        return "application/octet-stream";
    }

    // ---------------------------------------------------------------- shared helpers

    String newId() {
        return String.valueOf(nextId++);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Keeps an uploaded file and answers the URL that serves it back. */
    String storeFile(Part p) {
        String ext = p.filename != null && p.filename.contains(".")
                ? p.filename.substring(p.filename.lastIndexOf('.')) : "";
        String name = "f" + newId() + ext;
        files.put(name, p.data);
        return baseUrl() + "files/" + name;
    }

    JsonObject hospitalOf(JsonObject doctor) {
        return hospitals.get(doctor.get("hospitalId").getAsString());
    }

    /** The department a doctor is listed under: the first one ticked, else the hospital's name. */
    String departName(JsonObject doctor) {
        JsonArray ids = doctor.getAsJsonArray("departIds");
        if (ids.size() > 0) {
            String id = ids.get(0).getAsString();
            for (JsonElement e : seed.getAsJsonArray("departments")) {
                JsonObject d = e.getAsJsonObject();
                if (d.get("id").getAsString().equals(id)) {
                    return d.get("name").getAsString();
                }
                for (JsonElement ch : d.getAsJsonArray("child")) {
                    if (ch.getAsJsonObject().get("id").getAsString().equals(id)) {
                        return ch.getAsJsonObject().get("name").getAsString();
                    }
                }
            }
        }
        return hospitalOf(doctor).get("name").getAsString();
    }

    /** Doctors grouped by department, as the doctor pickers and member lists show them. */
    JsonArray byDepartment(List<JsonObject> list, Set<String> readers) {
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonObject d : list) {
            JsonObject o = new JsonObject();
            o.addProperty("id", d.get("id").getAsString());
            o.addProperty("docName", d.get("name").getAsString());
            o.addProperty("docLinkphone", d.get("phone").getAsString());
            if (readers != null) {
                o.addProperty("readFlag", readers.contains(d.get("id").getAsString()) ? 1 : 2);
            }
            groups.computeIfAbsent(departName(d), k -> new JsonArray()).add(o);
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("departName", g.getKey());
            o.add("doctorList", g.getValue());
            out.add(o);
        }
        return out;
    }

    // ---------------------------------------------------------------- account, device and system

    private String sendSms(String phone) {
        // No SMS is sent in this stub: the six-digit code is only printed to standard output and
        // kept in smsCodes until a matching login or password change removes it. A real gateway
        // would deliver it to the phone.
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[stub-server] SMS to " + phone + ": " + code);
        return code;
    }

    private JsonObject doctorByPhone(String phone) {
        for (JsonObject d : doctors.values()) {
            if (d.get("phone").getAsString().equals(phone)) {
                return d;
            }
        }
        return null;
    }

    private JsonObject loginReply(JsonObject d) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, d.get("id").getAsString());
        if (!d.has("imToken")) {
            d.addProperty("imToken", UUID.randomUUID().toString().replace("-", ""));
        }
        JsonObject h = hospitalOf(d);
        JsonObject o = new JsonObject();
        o.addProperty("imId", "doc" + d.get("id").getAsString());
        o.addProperty("token", token);
        o.addProperty("imToken", d.get("imToken").getAsString());
        o.addProperty("companyName", h.get("name").getAsString());
        o.addProperty("companyType", h.get("companyType").getAsInt());
        o.addProperty("docType", d.get("docType").getAsInt());
        o.addProperty("positionName", d.get("positionName").getAsString());
        o.addProperty("lineState", d.get("lineState").getAsInt());
        o.addProperty("headImagePath", d.has("headImagePath") ? d.get("headImagePath").getAsString() : "");
        o.addProperty("name", d.get("name").getAsString());
        o.addProperty("JPushAlias", "doctor_" + d.get("id").getAsString());
        o.addProperty("JPushTags", h.get("id").getAsString());
        o.addProperty("latitude", h.get("latitude").getAsString());
        o.addProperty("longitude", h.get("longitude").getAsString());
        o.addProperty("drillModel", d.get("drillModel").getAsInt());
        return o;
    }

    private static int[] version(String v) {
        String[] p = v.split("\\.");
        int[] n = new int[3];
        for (int i = 0; i < p.length && i < 3; i++) {
            n[i] = Integer.parseInt(p[i].replaceAll("\\D", "0"));
        }
        return n;
    }

    private JsonObject departTree(JsonObject doctor, JsonObject d) {
        Set<String> ticked = new HashSet<>();
        for (JsonElement e : doctor.getAsJsonArray("departIds")) {
            ticked.add(e.getAsString());
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", d.get("id").getAsString());
        o.addProperty("name", d.get("name").getAsString());
        o.addProperty("checked", ticked.contains(d.get("id").getAsString()) ? 1 : 0);
        JsonArray child = new JsonArray();
        if (d.has("child")) {
            for (JsonElement ch : d.getAsJsonArray("child")) {
                child.add(departTree(doctor, ch.getAsJsonObject()));
            }
        }
        o.add("child", child);
        return o;
    }

    private Set<String> pushCodesOn(JsonObject doctor) {
        if (!doctor.has("pushV3")) {
            JsonArray all = new JsonArray();
            for (String list : new String[]{"pushList1", "pushList2", "pushList3"}) {
                for (JsonElement e : seed.getAsJsonObject("pushRightV3").getAsJsonArray(list)) {
                    all.add(e.getAsJsonObject().get("code").getAsString());
                }
            }
            doctor.add("pushV3", all);
        }
        Set<String> on = new HashSet<>();
        for (JsonElement e : doctor.getAsJsonArray("pushV3")) {
            on.add(e.getAsString());
        }
        return on;
    }

    private void accountRoutes() {
        routes.put("doctor/login", c -> {
            JsonObject d = doctorByPhone(c.str("phoneNum"));
            if (d == null || !d.get("passwd").getAsString().equals(c.str("passwd"))) {
                throw new Fail("账号或密码错误");
            }
            return loginReply(d);
        });
        routes.put("doctor/getPhoneMsgValidCode", c -> {
            if (doctorByPhone(c.str("phoneNum")) == null) {
                throw new Fail("该手机号未注册");
            }
            sendSms(c.str("phoneNum"));
            return new JsonObject();
        });
        routes.put("doctor/loginByPhoneMsgValidCode", c -> {
            String phone = c.str("phoneNum");
            JsonObject d = doctorByPhone(phone);
            if (d == null || c.str("validCode").isEmpty() || !c.str("validCode").equals(smsCodes.get(phone))) {
                throw new Fail("验证码错误");
            }
            smsCodes.remove(phone);
            return loginReply(d);
        });
        routes.put("doctor/getValidCodeForUpdatePasswd", c -> {
            sendSms(c.doctor.get("phone").getAsString());
            return new JsonObject();
        });
        routes.put("doctor/modifyPasswd", c -> {
            String phone = c.doctor.get("phone").getAsString();
            if (c.str("validCode").isEmpty() || !c.str("validCode").equals(smsCodes.get(phone))) {
                throw new Fail("验证码错误");
            }
            if (c.str("newPasswd").isEmpty()) {
                throw new Fail("新密码不能为空");
            }
            smsCodes.remove(phone);
            c.doctor.addProperty("passwd", c.str("newPasswd"));
            return new JsonObject();
        });
        routes.put("doctor/loginout", c -> {
            tokens.remove(c.str("token"));
            return new JsonObject();
        });
        routes.put("doctor/setLineState", c -> {
            c.doctor.addProperty("lineState", (int) c.num("lineState"));
            return new JsonObject();
        });
        routes.put("doctor/setDrillModel", c -> {
            c.doctor.addProperty("drillModel", (int) c.num("model"));
            return new JsonObject();
        });
        routes.put("doctor/queryPushRight", c -> {
            if (!c.doctor.has("pushRight")) {
                c.doctor.add("pushRight", seed.getAsJsonObject("pushRight").deepCopy());
            }
            return c.doctor.getAsJsonObject("pushRight").deepCopy();
        });
        routes.put("doctor/setPushRight", c -> {
            JsonObject p = new JsonObject();
            for (String k : new String[]{"yuanjian", "jizhenke", "jiuhuche"}) {
                p.addProperty(k, (int) c.num(k));
            }
            c.doctor.add("pushRight", p);
            return new JsonObject();
        });
        routes.put("doctor/queryPushRightv3", c -> {
            Set<String> on = pushCodesOn(c.doctor);
            JsonObject o = new JsonObject();
            for (String list : new String[]{"pushList1", "pushList2", "pushList3"}) {
                JsonArray items = new JsonArray();
                for (JsonElement e : seed.getAsJsonObject("pushRightV3").getAsJsonArray(list)) {
                    JsonObject item = e.getAsJsonObject().deepCopy();
                    item.addProperty("checked", on.contains(item.get("code").getAsString()) ? "1" : "0");
                    items.add(item);
                }
                o.add(list, items);
            }
            return o;
        });
        routes.put("doctor/setPushRightv3", c -> {
            Set<String> on = new HashSet<>();
            for (JsonElement e : c.arr("data")) {
                on.add(e.isJsonObject() ? e.getAsJsonObject().get("code").getAsString() : e.getAsString());
            }
            JsonArray a = new JsonArray();
            on.forEach(a::add);
            c.doctor.add("pushV3", a);
            return new JsonObject();
        });
        routes.put("depart/query", c -> {
            JsonArray data = new JsonArray();
            String hid = c.doctor.get("hospitalId").getAsString();
            for (JsonElement e : seed.getAsJsonArray("departments")) {
                if (e.getAsJsonObject().get("hospitalId").getAsString().equals(hid)) {
                    data.add(departTree(c.doctor, e.getAsJsonObject()));
                }
            }
            JsonObject o = new JsonObject();
            o.add("data", data);
            return o;
        });
        routes.put("depart/update", c -> {
            JsonArray ids = new JsonArray();
            for (JsonElement e : c.arr("data")) {
                ids.add(e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString());
            }
            c.doctor.add("departIds", ids);
            return new JsonObject();
        });
        routes.put("sys/checkVersion", c -> {
            JsonObject v = seed.getAsJsonObject("version");
            int[] mine = version(c.str("versionNum").isEmpty() ? "0" : c.str("versionNum"));
            int[] latest = version(v.get("version").getAsString());
            boolean older = Arrays.compare(mine, latest) < 0;
            JsonObject o = new JsonObject();
            o.addProperty("haveNewVersion", older ? 1 : 2);
            o.addProperty("version", v.get("version").getAsString());
            o.addProperty("desc", v.get("desc").getAsString());
            o.addProperty("packageUrl", baseUrl() + v.get("packageUrl").getAsString());
            return o;
        });
        routes.put("sys/putSuggest", c -> {
            if (c.str("content").trim().isEmpty()) {
                throw new Fail("意见内容不能为空");
            }
            JsonObject s = new JsonObject();
            s.addProperty("doctorId", c.doctorId());
            s.addProperty("content", c.str("content"));
            s.addProperty("time", now());
            suggestions.add(s);
            System.out.println("[stub-server] suggestion from " + c.doctor.get("name").getAsString() + ": " + c.str("content"));
            return new JsonObject();
        });
        routes.put("doctor/updatePortrait", c -> {
            Part p = null;
            for (Part part : c.parts) {
                if (part.name.equals("portraitFile")) {
                    p = part;
                }
            }
            if (p == null || p.data.length == 0) {
                throw new Fail("未收到头像文件");
            }
            String url = storeFile(p);
            c.doctor.addProperty("headImagePath", url);
            JsonObject o = new JsonObject();
            o.addProperty("headImagePath", url);
            return o;
        });
    }
}
