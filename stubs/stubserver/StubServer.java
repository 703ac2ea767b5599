// Stand-in for the app's backend: the server behind Constants.ApiUrl(), the audio upload URL and the fixed
// service.example / voicechat.example hosts. A loopback HTTP server (JDK com.sun.net.httpserver) that does the work
// of each endpoint the app calls from its input: API keys, users, guest accounts per phone id, WhatsApp codes,
// uploads, voice-chat mic seats, and the ad configuration read from ads.json.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StubServer {

    /** Every endpoint lives under this path. */
    private static final String APP_PATH = "/app/ajax/";
    /** Uploaded files are served under this path. */
    private static final String FILES_PATH = "/files/";

    private static final String BAD_KEY = "مفتاح غير صالح";
    private static final String MISSING = "بيانات ناقصة";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static volatile StubServer current;

    /** One request as the server received it. */
    public static final class Received {
        public final String path;
        public final Map<String, String> params;
        public final Map<String, String> headers;
        public final Map<String, File> files;

        Received(String path, Map<String, String> params, Map<String, String> headers, Map<String, File> files) {
            this.path = path;
            this.params = Collections.unmodifiableMap(params);
            this.headers = Collections.unmodifiableMap(headers);
            this.files = Collections.unmodifiableMap(files);
        }

        public String param(String name) {
            return params.get(name);
        }
    }

    /** A user account (guest, phone or e-mail). */
    public static final class User {
        public final String id;
        public final String logKey;
        public final boolean guest;
        public String name, day, month, year, sex;
        public String phoneId, dialCode, number, phone, email;
        public String pic = "";
        public String lastSeen;

        User(String id, String logKey, boolean guest) {
            this.id = id;
            this.logKey = logKey;
            this.guest = guest;
        }
    }

    private static final class Seat {
        final String userId;
        boolean muted;

        Seat(String userId) {
            this.userId = userId;
        }
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final String base;
    private final String aesKey = randomText(16);
    private final String aesIv = randomText(16);
    private final String apiToken = randomText(24);
    private final File filesDir;
    private final List<String> propertiesSet = new ArrayList<>();

    private final Set<String> issuedKeys = new HashSet<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private int nextUserId = 1001;
    private int nextFileId = 1;
    private final Map<String, String> waCodes = new HashMap<>();
    private final Map<String, Map<String, Seat>> rooms = new HashMap<>();
    private final List<Received> received = new ArrayList<>();
    private final Map<String, String> refusals = new HashMap<>();
    private final Map<String, Integer> failures = new HashMap<>();
    private final Map<String, JSONObject> replies = new HashMap<>();

    private String appPackage;
    private int latestVersion, minVersion;
    private boolean adsEnabled;
    private JSONObject ad;
    private boolean admobAds, admobFullAd, admobBanner;
    private long fullAdTime, bannerTime;

    private StubServer() throws IOException {
        loadConfig();
        filesDir = Files.createTempDirectory("stubserver-files").toFile();
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Starts a server on 127.0.0.1 (ephemeral port) and sets the settings that point the app at it. */
    public static synchronized StubServer start() throws IOException {
        StubServer server = new StubServer();
        String host = server.base.substring(0, server.base.length() - 1);
        server.set("alretro.MainUrl", server.base);
        server.set("alretro.ApiUrl", server.apiUrl());
        server.set("alretro.key", server.aesKey);
        server.set("alretro.iv", server.aesIv);
        server.set("alretro.p", server.apiToken);
        server.set("alretro.upaudio", server.apiUrl() + "upload/audio");
        server.set("alretro.hosts", "service.example=" + host + ",voicechat.example=" + host);
        server.setIfUnset("alretro.packageName", server.appPackage);
        server.setIfUnset("alretro.Interstitial", "local-interstitial");
        server.setIfUnset("alretro.bannerAdmobnew", "local-banner");
        current = server;
        return server;
    }

    /** The running server, or null. */
    public static StubServer current() {
        return current;
    }

    /** Stops the server and clears the settings it set. */
    public synchronized void stop() {
        http.stop(0);
        executor.shutdownNow();
        for (String name : propertiesSet) System.clearProperty(name);
        propertiesSet.clear();
        if (current == this) current = null;
        File[] files = filesDir.listFiles();
        if (files != null) for (File f : files) f.delete();
        filesDir.delete();
    }

    public String baseUrl() {
        return base;
    }

    private String apiUrl() {
        return base + APP_PATH.substring(1);
    }

    // ---- seeding ----

    /** Adds a guest account for a phone id (as given, unencrypted); returns its user id. */
    public synchronized String addGuest(String phoneId, String name) {
        User user = newUser(true);
        user.phoneId = phoneId;
        user.name = name;
        return user.id;
    }

    /** Adds a user known by dial code (no "+") and local number; returns its user id. */
    public synchronized String addUser(String dialCode, String number, String name) {
        User user = newUser(false);
        user.dialCode = dialCode;
        user.number = number;
        user.phone = "+" + dialCode + number;
        user.name = name;
        return user.id;
    }

    /** The ad app/get_ad offers; "{base}" in the links stands for baseUrl(). */
    public synchronized void setAd(String id, String type, String imgLink, String callback) {
        ad = json("id", id, "type", type, "img_link", imgLink, "callback", callback);
    }

    public synchronized void setAdmob(boolean ads, boolean fullad, boolean banner, long fulladTime, long bannerTime) {
        admobAds = ads;
        admobFullAd = fullad;
        admobBanner = banner;
        fullAdTime = fulladTime;
        this.bannerTime = bannerTime;
    }

    /** Versions below latestVersion get AppUpdate; of those, versions from minVersion up may skip it. */
    public synchronized void setUpdate(int latestVersion, int minVersion) {
        this.latestVersion = latestVersion;
        this.minVersion = minVersion;
    }

    /** Answers that path with a refusal ({"status":"error","msg":msg}) until allow(path). */
    public synchronized void refuse(String path, String msg) {
        refusals.put(path, msg);
    }

    /** Answers that path with the HTTP code until allow(path). */
    public synchronized void fail(String path, int httpCode) {
        failures.put(path, httpCode);
    }

    /** Answers that path with just these JSON pairs until allow(path), such as a reply lacking a field. */
    public synchronized void reply(String path, Object... pairs) {
        replies.put(path, json(pairs));
    }

    public synchronized void allow(String path) {
        refusals.remove(path);
        failures.remove(path);
        replies.remove(path);
    }

    // ---- reading ----

    /** The last WhatsApp code issued for the full phone number, or null. */
    public synchronized String waCode(String fullPhone) {
        return waCodes.get(fullPhone);
    }

    public synchronized List<Received> received(String path) {
        List<Received> out = new ArrayList<>();
        for (Received r : received) if (r.path.equals(path)) out.add(r);
        return out;
    }

    public synchronized Received lastReceived(String path) {
        List<Received> list = received(path);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public synchronized User user(String id) {
        return users.get(id);
    }

    /** The user id on that mic of the room, or null. */
    public synchronized String micUser(String roomId, String micId) {
        Seat seat = rooms.getOrDefault(roomId, Collections.emptyMap()).get(micId);
        return seat == null ? null : seat.userId;
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            if (path.startsWith(FILES_PATH) && "GET".equals(exchange.getRequestMethod())) {
                serveFile(exchange, path.substring(FILES_PATH.length()));
                return;
            }
            if (!path.startsWith(APP_PATH)) {
                send(exchange, 404, "not found", "text/plain");
                return;
            }
            Received request = parse(exchange, path.substring(APP_PATH.length()), body);
            int code = 200;
            Object answer;
            synchronized (this) {
                received.add(request);
                Integer failure = failures.get(request.path);
                String refusal = refusals.get(request.path);
                if (failure != null) {
                    code = failure;
                    answer = "refused";
                } else if (replies.containsKey(request.path)) {
                    answer = replies.get(request.path);
                } else if (refusal != null) {
                    answer = request.path.equals("upload/audio")
                            ? json("responseCode", "0", "response", refusal) : error(refusal);
                } else {
                    answer = dispatch(request);
                    if (answer == null) code = 404;
                }
            }
            send(exchange, code, answer == null ? "not found" : answer.toString(),
                    answer instanceof JSONObject ? "application/json; charset=utf-8" : "text/plain");
        } catch (RuntimeException e) {
            send(exchange, 500, String.valueOf(e), "text/plain");
        } finally {
            exchange.close();
        }
    }

    private JSONObject dispatch(Received r) {
        switch (r.path) {
            case "key":
                return key(r);
            case "app/get_ad":
                return getAd(r);
            case "app/get_admob":
                return getAdmob(r);
            case "account/online":
                return online(r);
            case "login/log_by_guset":
                return guestAccounts(r);
            case "login/reg":
                return registerGuest(r);
            case "login/reg_pmail":
                return registerPhoneOrMail(r);
            case "login/check_phone":
                return checkPhone(r);
            case "login/send_wa_code":
                return sendWaCode(r);
            case "login/check_wa_code":
                return checkWaCode(r);
            case "login/get_user_by_num":
                return userByNumber(r);
            case "user/profile/img":
                return profileImage(r);
            case "upload/audio":
                return uploadAudio(r);
            case "mic/pushJoin":
                return micJoin(r);
            case "mic/leavmic":
                return micLeave(r);
            case "mic/pushMicMute":
                return micMute(r);
            default:
                return null;
        }
    }

    // ---- endpoints ----

    private JSONObject key(Received r) {
        if (!apiToken.equals(r.headers.get("api_key"))) return error("مفتاح التطبيق غير صحيح");
        String key = randomText(24);
        issuedKeys.add(key);
        return ok("key", key);
    }

    private JSONObject getAd(Received r) {
        if (!keyValid(r)) return error(BAD_KEY);
        if (!appPackage.equals(r.param("pk"))) return error("التطبيق غير معروف");
        int version = toInt(r.param("v"), 0);
        boolean update = version < latestVersion;
        JSONObject answer = ok("ads", adsEnabled, "AppUpdate", update, "AppUpdateSkip", update && version >= minVersion);
        if (ad == null) {
            put(answer, "id", "0", "type", "0", "img_link", "null", "callback", "null");
        } else {
            put(answer, "id", ad.optString("id"), "type", ad.optString("type"),
                    "img_link", ad.optString("img_link").replace("{base}", base),
                    "callback", ad.optString("callback").replace("{base}", base));
        }
        return answer;
    }

    private JSONObject getAdmob(Received r) {
        if (!appPackage.equals(r.param("pk"))) return error("التطبيق غير معروف");
        return ok("ads", admobAds, "fullad", admobFullAd, "banner", admobBanner,
                "fulladTime", fullAdTime, "bannerTime", bannerTime);
    }

    private JSONObject online(Received r) {
        if (!keyValid(r)) return error(BAD_KEY);
        User user = users.get(r.param("user_id"));
        if (user == null) return error("المستخدم غير موجود");
        user.lastSeen = now();
        return ok("msg", "online");
    }

    private JSONObject guestAccounts(Received r) {
        if (!keyValid(r)) return error(BAD_KEY);
        String phoneId = decrypt(r.param("p"));
        if (phoneId == null || phoneId.equals("null")) return error("مُعرف الهاتف غير صالح");
        JSONArray accounts = new JSONArray();
        for (User user : users.values()) {
            if (user.guest && phoneId.equals(user.phoneId)) {
                accounts.put(json("name", user.name, "pic", user.pic, "t", user.id, "last_seen", user.lastSeen));
            }
        }
        return ok("msg", "ok", "accounts", accounts.toString());
    }

    private JSONObject registerGuest(Received r) {
        if (!keyValid(r)) return error(BAD_KEY);
        String phoneId = r.param("p");
        if (phoneId == null || phoneId.isEmpty() || phoneId.equals("null")) return error("لم يتم العثور على مُعرف الهاتف");
        String invalid = profileError(r);
        if (invalid != null) return error(invalid);
        int count = 0;
        for (User user : users.values()) if (user.guest && phoneId.equals(user.phoneId)) count++;
        if (count >= 3) return error("لا يمكن إنشاء أكثر من 3 حسابات ضيف على هذا الهاتف");
        User user = newUser(true);
        user.phoneId = phoneId;
        fillProfile(user, r);
        return ok("msg", user.id, "log_key", user.logKey);
    }

    private JSONObject registerPhoneOrMail(Received r) {
        if (!keyValid(r)) return error(BAD_KEY);
        String invalid = profileError(r);
        if (invalid != null) return error(invalid);
        String type = String.valueOf(r.param("type"));
        User user;
        if (type.equals("mob")) {
            String phone = r.param("reg_phone_number"), dial = r.param("reg_dialCode"), number = r.param("reg_number");
            if (blank(phone) || blank(dial) || blank(number)) return error(MISSING);
            if (findByNumber(dial, number) != null) return error("هذا الرقم مسجل مسبقاً");
            user = newUser(false);
            user.phone = phone;
            user.dialCode = dial;
            user.number = number;
        } else if (type.equals("email")) {
            String email = r.param("reg_email");
            if (blank(email) || !email.contains("@")) return error("البريد الإلكتروني غير صالح");
            for (User known : users.values()) {
                if (email.equalsIgnoreCase(known.email)) return ok("msg", known.id, "log_key", known.logKey);
            }
            user = newUser(false);
            user.email = email;
        } else {
            return error("نوع التسجيل غير معروف");
        }
        user.phoneId = r.param("p");
        fillProfile(user, r);
        return ok("msg", user.id, "log_key", user.logKey);
    }

    private JSONObject checkPhone(Received r) {
        if (!keyValid(r)) return error(BAD_KEY);
        if (!matches(r.param("d"), "\\d{1,4}") || !matches(r.param("n"), "\\d{4,15}")) return error("رقم الهاتف غير صالح");
        if (!matches(r.param("platform"), "[01]")) return error("طريقة الإرسال غير معروفة");
        return ok("msg", "ok");
    }

    private JSONObject sendWaCode(Received r) {
        if (!keyValid(r)) return error(BAD_KEY);
        String phone = r.param("n");
        if (!matches(phone, "\\+\\d{6,19}")) return error("رقم الهاتف غير صالح");
        waCodes.put(phone, String.format(java.util.Locale.ROOT, "%06d", RANDOM.nextInt(1_000_000)));
        return ok("msg", "تم إرسال الرمز");
    }

    private JSONObject checkWaCode(Received r) {
        if (!keyValid(r)) return error(BAD_KEY);
        String issued = waCodes.get(r.param("n"));
        if (issued == null || !issued.equals(r.param("v"))) return error("الرمز غير صحيح");
        waCodes.remove(r.param("n"));
        return ok("msg", "ok");
    }

    private JSONObject userByNumber(Received r) {
        if (!keyValid(r)) return error(BAD_KEY);
        if (blank(r.param("d")) || blank(r.param("n"))) return error(MISSING);
        User user = findByNumber(r.param("d"), r.param("n"));
        return ok("msg", user == null ? "new_user" : user.id);
    }

    private JSONObject profileImage(Received r) {
        if (!keyValid(r)) return error(BAD_KEY);
        Map<String, String> cookies = cookies(r.headers.get("cookie"));
        User user = users.get(cookies.get("user_id"));
        if (user == null || !user.logKey.equals(cookies.get("log_key"))) return error("يجب تسجيل الدخول أولاً");
        File image = r.files.get("image");
        if (image == null) return error("لم يتم إرسال صورة");
        user.pic = fileUrl(image);
        return ok("msg", user.pic);
    }

    private JSONObject uploadAudio(Received r) {
        File file = r.files.get("file");
        if (file == null) return json("responseCode", "0", "response", "لم يتم إرسال ملف");
        return json("responseCode", "1", "response", fileUrl(file));
    }

    private JSONObject micJoin(Received r) {
        String user = r.param("userID"), room = r.param("roomID"), mic = r.param("micID");
        if (blank(user) || blank(room) || blank(mic)) return error(MISSING);
        Map<String, Seat> seats = rooms.computeIfAbsent(room, k -> new HashMap<>());
        Seat seat = seats.get(mic);
        if (seat != null && !seat.userId.equals(user)) return error("المايك مشغول");
        seats.values().removeIf(s -> s.userId.equals(user));
        seats.put(mic, new Seat(user));
        return ok("msg", "joined");
    }

    private JSONObject micLeave(Received r) {
        Seat seat = heldSeat(r);
        if (seat == null) return error("المستخدم ليس على المايك");
        rooms.get(r.param("roomID")).remove(r.param("micID"));
        return ok("msg", "left");
    }

    private JSONObject micMute(Received r) {
        Seat seat = heldSeat(r);
        if (seat == null) return error("المستخدم ليس على المايك");
        seat.muted = "0".equals(r.param("mute")); // the app sends its mic icon state: 0 = muted
        return ok("msg", seat.muted ? "muted" : "unmuted");
    }

    private Seat heldSeat(Received r) {
        Seat seat = rooms.getOrDefault(String.valueOf(r.param("roomID")), Collections.emptyMap()).get(r.param("micID"));
        return seat != null && seat.userId.equals(r.param("userID")) ? seat : null;
    }

    // ---- rules ----

    /** The key must decrypt (AES/CBC with the key and iv settings) to a key this server issued. */
    private boolean keyValid(Received r) {
        String key = decrypt(r.param("key"));
        return key != null && issuedKeys.contains(key);
    }

    /** Reverses ApiKeyManager.encrypt: Base64 of (Base64 of AES/CBC/PKCS5 ciphertext); null if it fails. */
    private String decrypt(String text) {
        if (text == null) return null;
        try {
            byte[] inner = Base64.getMimeDecoder().decode(text);
            byte[] cipherText = Base64.getMimeDecoder().decode(inner);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(aesIv.getBytes(StandardCharsets.UTF_8)));
            return new String(cipher.doFinal(cipherText), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Name 3-25 characters, a real past birth date (month 1-12), sex 0 or 1; null when all hold. */
    private static String profileError(Received r) {
        String name = r.param("name");
        if (name == null || name.trim().length() < 3 || name.trim().length() > 25) return "الاسم غير صالح";
        try {
            LocalDate birthday = LocalDate.of(Integer.parseInt(r.param("year")), Integer.parseInt(r.param("month")),
                    Integer.parseInt(r.param("day")));
            if (birthday.isAfter(LocalDate.now())) return "تاريخ الميلاد غير صالح";
        } catch (RuntimeException e) {
            return "تاريخ الميلاد غير صالح";
        }
        if (!matches(r.param("sex"), "[01]")) return "الجنس غير صالح";
        return null;
    }

    private static void fillProfile(User user, Received r) {
        user.name = r.param("name").trim();
        user.day = r.param("day");
        user.month = r.param("month");
        user.year = r.param("year");
        user.sex = r.param("sex");
    }

    private User newUser(boolean guest) {
        User user = new User(String.valueOf(nextUserId++), randomText(32), guest);
        user.lastSeen = now();
        users.put(user.id, user);
        return user;
    }

    private User findByNumber(String dialCode, String number) {
        for (User user : users.values()) {
            if (dialCode.equals(user.dialCode) && number.equals(user.number)) return user;
        }
        return null;
    }

    private String fileUrl(File file) {
        return base + FILES_PATH.substring(1) + file.getName();
    }

    // ---- parsing and answers ----

    private Received parse(HttpExchange exchange, String path, byte[] body) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        Map<String, String> headers = new LinkedHashMap<>();
        Map<String, File> files = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
            if (!e.getValue().isEmpty()) headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
        }
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String type = String.valueOf(headers.get("content-type"));
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        } else if (type.startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) parseMultipart(body, m.group(1), params, files);
        }
        return new Received(path, params, headers, files);
    }

    private static void parseForm(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, File> files)
            throws IOException {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blankLine = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int headerEnd = indexOf(body, blankLine, start);
            if (headerEnd < 0) break;
            String partHeaders = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int end = indexOf(body, next, headerEnd + 4);
            if (end < 0) break;
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, end);
            String name = attribute(partHeaders, "name");
            String fileName = attribute(partHeaders, "filename");
            if (name != null && fileName != null) {
                File file;
                synchronized (this) {
                    file = new File(filesDir, (nextFileId++) + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_"));
                }
                Files.write(file.toPath(), content);
                files.put(name, file);
            } else if (name != null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = end + 2;
        }
    }

    private static String attribute(String headers, String name) {
        Matcher m = Pattern.compile("(?:^|[;\\s])" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        File file = new File(filesDir, name);
        if (name.isEmpty() || name.contains("/") || name.contains("..") || !file.isFile()) {
            send(exchange, 404, "not found", "text/plain");
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        byte[] bytes = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void send(HttpExchange exchange, int code, String text, String type) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            return input.readAllBytes();
        }
    }

    private static JSONObject ok(Object... pairs) {
        JSONObject o = json("status", "succ");
        put(o, pairs);
        return o;
    }

    private static JSONObject error(String msg) {
        return json("status", "error", "msg", msg);
    }

    private static JSONObject json(Object... pairs) {
        return put(new JSONObject(), pairs);
    }

    private static JSONObject put(JSONObject o, Object... pairs) {
        try {
            for (int i = 0; i < pairs.length; i += 2) o.put((String) pairs[i], pairs[i + 1]);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    private static Map<String, String> cookies(String header) {
        Map<String, String> out = new HashMap<>();
        if (header == null) return out;
        for (String part : header.split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0) out.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
        }
        return out;
    }

    private static boolean matches(String value, String regex) {
        return value != null && value.matches(regex);
    }

    private static boolean blank(String value) {
        return value == null || value.isEmpty() || value.equals("null");
    }

    private static int toInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    private static String randomText(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        return sb.toString();
    }

    private void set(String name, String value) {
        System.setProperty(name, value);
        propertiesSet.add(name);
    }

    private void setIfUnset(String name, String value) {
        if (System.getProperty(name) == null) set(name, value);
    }

    // ---- ads.json ----

    /** Reads the ad configuration from stubs/stubserver/ads.json under the working directory. */
    private void loadConfig() throws IOException {
        File file = new File(System.getProperty("user.dir"), "stubs/stubserver/ads.json");
        if (!file.isFile()) throw new IOException("ads.json not found (" + file + ")");
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        try {
            JSONObject config = new JSONObject(text);
            appPackage = config.getString("package");
            latestVersion = config.getInt("latest_version");
            minVersion = config.getInt("min_version");
            adsEnabled = config.getBoolean("ads");
            ad = config.optJSONObject("ad");
            JSONObject admob = config.getJSONObject("admob");
            admobAds = admob.getBoolean("ads");
            admobFullAd = admob.getBoolean("fullad");
            admobBanner = admob.getBoolean("banner");
            fullAdTime = admob.getLong("fulladTime");
            bannerTime = admob.getLong("bannerTime");
        } catch (JSONException e) {
            throw new IOException("bad ads.json: " + e.getMessage(), e);
        }
    }
}
