package backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import javax.crypto.Cipher;
import javax.crypto.spec.*;
import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend (netword.ApiService), for local runs and tests, since the real host
 * can't be had. It serves every ApiService endpoint, plus money/log and money/withdraw_log (the gold
 * and withdrawal record screens call them), from state held in memory and seeded from
 * stubs/server/seed.json. Every reply except "ip" is the app's envelope {"code","msg","data"}:
 * code 1 means ok, 0 means refused (msg says why), and 4001 means the token is unknown. The token is
 * read from the "token" header, or from the "token" query on user/index. GET /img/&lt;n&gt;.png is a
 * 90x160 placeholder in one colour, a different colour for each n.
 *
 * <p>Gold rule of jiekou/mingming: a report with reward=true credits round(ecpm) gold, and at least 1
 * when ecpm &gt; 0. A report without reward, or with ecpm &lt;= 0 or not a number, credits 0. A report
 * that doesn't decrypt with the user's vi, repeats an ad_uuid, or whose clear time differs from the
 * encrypted one is refused. Play count: each finished play session (a jiekou/ptm start report, then
 * its end report) adds 1, and user/shortplayUnlock spends "count" of it.
 *
 * <p>Run: {@code java backend.BackendServer [port, default 8787] [seed, default stubs/server/seed.json]}.
 * Tests: {@code BackendServer s = BackendServer.start(0); s.getPort(); s.getBaseUrl(); s.stop();}
 */
public final class BackendServer {

    static final int WALLPAPER_PAGE = 12, DRAMA_PAGE = 6, LOG_PAGE = 20;
    static final String DEFAULT_SEED = "stubs/server/seed.json";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String JSON = "application/json; charset=utf-8";

    /** A refusal: the reply {"code": code, "msg": msg, "data": null}. */
    static final class Fail extends Exception {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    /** A successful reply: the msg and data of the envelope. */
    static final class Reply {
        final String msg; final JsonElement data;
        Reply(String msg, JsonElement data) { this.msg = msg; this.data = data; }
    }

    /** An account. The first fields have the names of the seed file's "accounts" entries. */
    static final class User {
        int id, playcount;
        long money;
        boolean is_vip;
        String account, password, mobile = "", nickname = "", vi, bind_ali_account = "", bind_ali_name = "", wx_code;
        transient Set<LocalDate> signed = new HashSet<>();
        transient List<JsonObject> goldLog = new ArrayList<>(), withdrawLog = new ArrayList<>();
        transient LinkedHashMap<Integer, Integer> collections = new LinkedHashMap<>(); // wallpaper id -> row id
        transient Map<String, Long> openPlays = new HashMap<>();                      // play_id -> s_time
        transient Set<String> followed = new HashSet<>();
        transient Map<String, Integer> unlocked = new HashMap<>();                    // short-play id -> episodes
    }

    /** One request: its query, JSON or form body, the token and its user (null if unknown), Host. */
    static final class Req {
        final Map<String, String> query, form = new HashMap<>();
        JsonObject body = new JsonObject();
        User user;
        String token, host;
        Req(Map<String, String> query) { this.query = query; }
        String str(String name) {
            JsonElement e = body.get(name);
            String v = e != null && !e.isJsonNull() ? e.getAsString() : form.containsKey(name) ? form.get(name) : query.get(name);
            return v == null ? "" : v.trim();
        }
    }

    /** An endpoint: returns a Reply, or a JsonElement (sent as data with msg "ok"), or throws Fail. */
    interface Handler { Object handle(Req r) throws Fail; }

    private static final class Route {
        final String method; final boolean needsUser; final Handler handler;
        Route(String method, boolean needsUser, Handler handler) { this.method = method; this.needsUser = needsUser; this.handler = handler; }
    }

    private final JsonObject seed;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();  // by account
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String[]> smsCodes = new HashMap<>(); // mobile -> {code, expiry millis}
    private final Map<String, Integer> followNum = new HashMap<>();  // short-play id -> followers
    private final Set<String> creditedAds = new HashSet<>();        // ad_uuid of credited reports
    private int nextUserId = 1, nextRowId = 1, nextLogId = 1, nextSession = 1, errorCount;
    private HttpServer http;
    private ExecutorService pool;

    public BackendServer(String seedPath) throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            User u = GSON.fromJson(e, User.class);
            users.put(u.account, u);
            nextUserId = Math.max(nextUserId, u.id + 1);
        }
        for (JsonObject p : list("shortplays")) followNum.put(p.get("id").getAsString(), p.get("follow_num").getAsInt());
        registerRoutes();
    }

    // ------------------------------------------------------------------ start / stop

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8787, args.length > 1 ? args[1] : DEFAULT_SEED);
        System.out.println("Backend stand-in listening at " + s.getBaseUrl() + "  (-Dxinchenhezi.base_url=" + s.getBaseUrl() + ")");
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the seed at stubs/server/seed.json. */
    public static BackendServer start(int port) throws IOException { return start(port, DEFAULT_SEED); }

    public static BackendServer start(int port, String seedPath) throws IOException {
        BackendServer s = new BackendServer(seedPath);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::serve);
        s.pool = Executors.newFixedThreadPool(4);
        s.http.setExecutor(s.pool);
        s.http.start();
        return s;
    }

    public int getPort() { return http.getAddress().getPort(); }

    /** "http://127.0.0.1:&lt;port&gt;/", the value for the system property xinchenhezi.base_url. */
    public String getBaseUrl() { return "http://127.0.0.1:" + getPort() + "/"; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The pending SMS code of a mobile (it is also printed to System.out), or null. */
    public synchronized String smsCode(String mobile) {
        String[] c = smsCodes.get(mobile);
        return c == null ? null : c[0];
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            Req r = new Req(parseForm(ex.getRequestURI().getRawQuery()));
            String host = ex.getRequestHeaders().getFirst("Host");
            r.host = host != null ? host : "127.0.0.1:" + getPort();
            if (path.matches("img/\\d{1,9}\\.png")) {
                send(ex, 200, "image/png", png(Integer.parseInt(path.replaceAll("\\D", ""))));
            } else if (path.equals("ip")) {
                JsonObject ip = new JsonObject();
                ip.addProperty("origin", ex.getRemoteAddress().getAddress().getHostAddress());
                send(ex, 200, JSON, ip.toString().getBytes(StandardCharsets.UTF_8));
            } else if (!routes.containsKey(path)) {
                send(ex, 404, JSON, envelope(0, "no such endpoint: " + path, null));
            } else if (!routes.get(path).method.equals(ex.getRequestMethod())) {
                send(ex, 405, JSON, envelope(0, "use " + routes.get(path).method + " for " + path, null));
            } else {
                Route route = routes.get(path);
                String text = readAll(ex.getRequestBody());
                if (String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded")) {
                    r.form.putAll(parseForm(text));
                } else if (!text.trim().isEmpty()) {
                    r.body = JsonParser.parseString(text).getAsJsonObject();
                }
                r.token = path.equals("user/index") && r.query.containsKey("token") ? r.query.get("token") : ex.getRequestHeaders().getFirst("token");
                byte[] reply;
                synchronized (this) {
                    r.user = r.token == null ? null : tokens.get(r.token);
                    try {
                        if (route.needsUser && r.user == null) throw new Fail(4001, "登录已过期，请重新登录");
                        Object out = route.handler.handle(r);
                        Reply ok = out instanceof Reply ? (Reply) out : new Reply("ok", (JsonElement) out);
                        reply = envelope(1, ok.msg, ok.data);
                    } catch (Fail f) {
                        reply = envelope(f.code, f.getMessage(), null);
                    }
                }
                send(ex, 200, JSON, reply);
            }
        } catch (RuntimeException e) {
            send(ex, 400, JSON, envelope(0, "bad request: " + e, null));
        } finally {
            ex.close();
        }
    }

    private static byte[] envelope(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data);
        return GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String raw) throws UnsupportedEncodingException {
        Map<String, String> m = new HashMap<>();
        for (String pair : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
            int i = pair.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    /** A 90x160 PNG in one colour; n picks the hue in golden-angle steps, so neighbours differ. */
    static byte[] png(int n) throws IOException {
        BufferedImage img = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((n * 0.618034f) % 1f, 0.55f, 0.85f);
        for (int y = 0; y < 160; y++) for (int x = 0; x < 90; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ helpers

    private static Reply ok(String msg, JsonElement data) { return new Reply(msg, data); }

    /** A ResponseDataBaseBean&lt;String&gt; reply: data is a JSON string, or null. */
    private static Reply okText(String msg, String data) { return new Reply(msg, data == null ? null : new JsonPrimitive(data)); }

    private static String randomText(int len, String alphabet) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < len; i++) b.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        return b.toString();
    }

    private static int number(Req r, String name, String refusal) throws Fail {
        try {
            return Integer.parseInt(r.str(name));
        } catch (NumberFormatException e) {
            throw new Fail(0, refusal);
        }
    }

    private static <T> List<T> slice(List<T> all, Req r, int size) {
        int page = r.str("page").isEmpty() ? 1 : Math.max(1, Integer.parseInt(r.str("page")));
        int from = Math.min(all.size(), (page - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private List<JsonObject> list(String section) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(section)) l.add(e.getAsJsonObject());
        return l;
    }

    private JsonObject findById(String section, String id) throws Fail {
        for (JsonObject o : list(section)) if (o.get("id").getAsString().equals(id)) return o;
        throw new Fail(0, "记录不存在: " + section + " " + id);
    }

    private static String img(Req r, int n) { return "http://" + r.host + "/img/" + n + ".png"; }

    private static long now() { return System.currentTimeMillis() / 1000; }

    private User newUser(String account, String mobile) {
        User u = new User();
        u.id = nextUserId++;
        u.account = account;
        u.password = randomText(12, "abcdefghijkmnpqrstuvwxyz23456789");
        u.mobile = mobile;
        u.nickname = "用户" + (100000 + u.id);
        u.vi = Base64.getEncoder().encodeToString(randomText(16, "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789").getBytes(StandardCharsets.UTF_8));
        u.playcount = seed.get("new_user_playcount").getAsInt();
        users.put(account, u);
        return u;
    }

    /** NewLoginBean {"userinfo": {...}} of the user, carrying the given token. */
    private static JsonObject loginBean(Req r, User u, String token) {
        JsonObject i = new JsonObject();
        i.addProperty("token", token);
        i.addProperty("user_id", 100000 + u.id);
        i.addProperty("avatar", img(r, 500 + u.id));
        i.addProperty("id", u.id);
        i.addProperty("is_vip", u.is_vip);
        i.addProperty("mobile", u.mobile);
        i.addProperty("money", String.valueOf(u.money));
        i.addProperty("nickname", u.nickname);
        i.addProperty("username", u.account);
        i.addProperty("bind_ali_account", u.bind_ali_account);
        i.addProperty("bind_ali_name", u.bind_ali_name);
        i.addProperty("vi", u.vi);
        i.addProperty("agent_switch", "0");
        i.addProperty("playcount", u.playcount);
        JsonObject bean = new JsonObject();
        bean.add("userinfo", i);
        return bean;
    }

    /** Issues a new token for the user and replies with its NewLoginBean. */
    private Reply login(Req r, User u, String msg) {
        String token = randomText(32, "0123456789abcdef");
        tokens.put(token, u);
        return ok(msg, loginBean(r, u, token));
    }

    /** Changes the balance and adds a gold-log row {money: "100" / "-3000", memo, createtime}. */
    private static void gold(User u, long change, String memo) {
        u.money += change;
        JsonObject row = new JsonObject();
        row.addProperty("money", String.valueOf(change)); // the app itself puts "+" before gains
        row.addProperty("memo", memo);
        row.addProperty("createtime", now());
        u.goldLog.add(0, row);
    }

    /** An ad record (GuangGaoBean) with a fresh log_id, as each ad request is logged. */
    private JsonObject adRecord(JsonObject ad) {
        JsonObject o = ad.deepCopy();
        o.remove("type");
        o.addProperty("log_id", String.valueOf(nextLogId++));
        return o;
    }

    private static JsonObject wallpaper(Req r, JsonObject w, int rowId, boolean collected) {
        JsonObject o = new JsonObject();
        o.addProperty("id", rowId);
        o.add("bizhi_id", w.get("id"));
        o.addProperty("img_url", img(r, w.get("img").getAsInt()));
        o.addProperty("is_collection", collected ? 1 : 0);
        return o;
    }

    private JsonObject play(Req r, JsonObject p) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"id", "third_movie_id", "display_name", "icon_id", "category_tags", "total_count"}) o.add(k, p.get(k));
        o.addProperty("player_type", "2");
        o.addProperty("thumb_image", img(r, p.get("img").getAsInt()));
        o.addProperty("follow_num", followNum.get(p.get("id").getAsString()));
        return o;
    }

    /** ShortPlayListBean {"data": [...]}: one page of the plays. */
    private JsonObject playPage(Req r, List<JsonObject> plays) {
        JsonArray a = new JsonArray();
        for (JsonObject p : slice(plays, r, DRAMA_PAGE)) a.add(play(r, p));
        JsonObject o = new JsonObject();
        o.add("data", a);
        return o;
    }

    /** Undoes the app's m = Base64(URLEncode(AES-CBC(key = Base64-decoded vi, IV = key[0..16), json))). */
    static String decryptEcpm(String m, String vi) throws Fail {
        try {
            String urlEncoded = new String(Base64.getDecoder().decode(m), StandardCharsets.UTF_8);
            byte[] cipherText = Base64.getDecoder().decode(URLDecoder.decode(urlEncoded, "UTF-8"));
            byte[] key = new String(Base64.getDecoder().decode(vi), StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8);
            if (key.length != 16 && key.length != 24 && key.length != 32) {
                key = Arrays.copyOf(key, key.length < 16 ? 16 : key.length < 24 ? 24 : 32);
            }
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(key, 16)));
            return new String(c.doFinal(cipherText), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Fail(0, "上报数据无法解密");
        }
    }

    // ------------------------------------------------------------------ endpoints

    private void route(String method, String path, boolean needsUser, Handler h) {
        routes.put(path, new Route(method, needsUser, h));
    }

    private void registerRoutes() {
        route("GET", "index/sys_config", false, r -> seed.getAsJsonObject("sys_config").deepCopy());
        route("GET", "guanggaowei/info", false, r -> {
            for (JsonObject ad : list("ads")) if (ad.get("type").getAsString().equals(r.str("type"))) return adRecord(ad);
            throw new Fail(0, "没有该类型的广告位: " + r.str("type"));
        });
        route("GET", "guanggaowei/getAd", false, r -> adRecord(findById("ads", r.str("id"))));
        route("GET", "guanggaowei/getActivity", false, r -> seed.getAsJsonArray("activities").deepCopy());
        route("POST", "guanggaowei/recordError", false, r -> {
            System.out.println("[backend] app error #" + ++errorCount + ": " + r.str("errorStr"));
            return okText("已记录", null);
        });

        route("GET", "user/index", true, r -> loginBean(r, r.user, r.token));
        route("POST", "user/register", false, r -> {
            if (r.str("account").isEmpty() || r.str("password").length() < 6) throw new Fail(0, "请输入账号和至少6位的密码");
            if (users.containsKey(r.str("account"))) throw new Fail(0, "该账号已被注册");
            User u = newUser(r.str("account"), "");
            u.password = r.str("password");
            return login(r, u, "注册成功");
        });
        route("POST", "user/login", false, r -> {
            User u = users.get(r.str("account"));
            if (u == null) throw new Fail(0, "账号不存在");
            if (!u.password.equals(r.str("password"))) throw new Fail(0, "密码错误");
            return login(r, u, "登录成功");
        });
        route("POST", "sms/send", false, r -> {
            if (!r.str("mobile").matches("1\\d{10}")) throw new Fail(0, "手机号格式不正确");
            if (!r.str("event").equals("mobilelogin")) throw new Fail(0, "不支持的短信事件: " + r.str("event"));
            String code = String.valueOf(100000 + RANDOM.nextInt(900000));
            smsCodes.put(r.str("mobile"), new String[] {code, String.valueOf(System.currentTimeMillis() + 300_000)});
            System.out.println("[backend] SMS code for " + r.str("mobile") + ": " + code);
            return ok("验证码已发送", new JsonObject());
        });
        route("POST", "user/mobilelogin", false, r -> {
            String mobile = r.str("mobile");
            String[] sent = smsCodes.get(mobile);
            if (sent == null || Long.parseLong(sent[1]) < System.currentTimeMillis() || !sent[0].equals(r.str("captcha"))) {
                throw new Fail(0, "验证码错误或已过期");
            }
            smsCodes.remove(mobile);
            for (User u : users.values()) if (u.mobile.equals(mobile)) return login(r, u, "登录成功");
            return login(r, newUser(users.containsKey(mobile) ? "m_" + mobile : mobile, mobile), "登录成功");
        });
        route("POST", "user/wxlogin", false, r -> {
            String code = r.str("code");
            if (code.isEmpty()) throw new Fail(0, "微信授权失败");
            for (User u : users.values()) if (code.equals(u.wx_code)) return login(r, u, "登录成功");
            User u = newUser("wx_" + code, "");
            u.wx_code = code;
            return login(r, u, "登录成功");
        });
        route("POST", "user/profile", true, r -> {
            if (r.str("bind_ali_account").isEmpty() || r.str("bind_ali_name").isEmpty()) throw new Fail(0, "请填写支付宝账号和姓名");
            r.user.bind_ali_account = r.str("bind_ali_account");
            r.user.bind_ali_name = r.str("bind_ali_name");
            return ok("绑定成功", loginBean(r, r.user, r.token));
        });

        route("POST", "jiekou/mingming", true, r -> {
            JsonObject e;
            try {
                e = JsonParser.parseString(decryptEcpm(r.str("m"), r.user.vi)).getAsJsonObject();
            } catch (RuntimeException notJson) {
                throw new Fail(0, "上报数据无法解密");
            }
            if (!r.str("time").isEmpty() && !r.str("time").equals(e.has("time") ? e.get("time").getAsString() : "")) {
                throw new Fail(0, "上报时间不一致");
            }
            String uuid = e.has("ad_uuid") ? e.get("ad_uuid").getAsString() : "";
            if (!uuid.isEmpty() && !creditedAds.add(uuid)) throw new Fail(0, "该广告已上报过");
            double ecpm = 0;
            try {
                ecpm = Double.parseDouble(e.get("ecpm").getAsString());
            } catch (RuntimeException notNumber) {
                // no eCPM: no gold
            }
            long g = e.has("reward") && e.get("reward").getAsBoolean() && ecpm > 0 ? Math.max(1, Math.round(ecpm)) : 0;
            if (g > 0) gold(r.user, g, "看视频奖励" + (e.has("scene") ? "(" + e.get("scene").getAsString() + ")" : ""));
            JsonObject o = new JsonObject();
            o.addProperty("gold", String.valueOf(g));
            return ok(g > 0 ? "获得" + g + "金币" : "本次无奖励", o);
        });

        route("POST", "sign/sign", true, r -> {
            if (!r.user.signed.add(LocalDate.now())) throw new Fail(0, "今天已经签到过了");
            long g = seed.get("sign_gold").getAsLong();
            gold(r.user, g, "签到奖励");
            return okText("签到成功，获得" + g + "金币", String.valueOf(g));
        });
        route("POST", "sign/patch_sign", true, r -> {
            LocalDate day, today = LocalDate.now();
            try {
                day = LocalDate.parse(r.str("date"), DateTimeFormatter.ofPattern("yyyy-M-d"));
            } catch (RuntimeException e) {
                throw new Fail(0, "日期格式应为 yyyy-MM-dd");
            }
            if (!day.isBefore(today)) throw new Fail(0, "只能补签今天之前的日期");
            if (day.getMonthValue() != today.getMonthValue() || day.getYear() != today.getYear()) throw new Fail(0, "只能补签本月的日期");
            if (!r.user.signed.add(day)) throw new Fail(0, "该日期已签到");
            long g = seed.get("sign_gold").getAsLong();
            gold(r.user, g, "补签奖励 " + day);
            return okText("补签成功，获得" + g + "金币", String.valueOf(g));
        });

        route("GET", "money/withdraw_config", false, r -> seed.getAsJsonObject("withdraw").deepCopy());
        route("POST", "money/withdraw", true, r -> {
            JsonObject cfg = seed.getAsJsonObject("withdraw");
            BigDecimal price = null;
            for (JsonElement e : cfg.getAsJsonArray("list")) {
                BigDecimal p = new BigDecimal(e.getAsJsonObject().get("price").getAsString());
                if (r.str("money").matches("\\d+(\\.\\d+)?") && p.compareTo(new BigDecimal(r.str("money"))) == 0) price = p;
            }
            if (price == null) throw new Fail(0, "不支持该提现金额: " + r.str("money"));
            if (r.user.bind_ali_account.isEmpty()) throw new Fail(0, "请先绑定支付宝");
            long cost = price.multiply(new BigDecimal(cfg.get("withdraw_rate").getAsString())).longValue();
            if (r.user.money < cost) throw new Fail(0, "金币不足，需要" + cost + "金币");
            gold(r.user, -cost, "提现" + price.toPlainString() + "元");
            JsonObject row = new JsonObject();
            row.addProperty("money", price.toPlainString());
            row.addProperty("status", 0);
            row.addProperty("memo", "");
            row.addProperty("createtime", now());
            r.user.withdrawLog.add(0, row);
            return ok("提现申请已提交，等待审核", loginBean(r, r.user, r.token));
        });
        route("GET", "money/log", true, r -> GSON.toJsonTree(slice(r.user.goldLog, r, LOG_PAGE)));
        route("GET", "money/withdraw_log", true, r -> GSON.toJsonTree(slice(r.user.withdrawLog, r, LOG_PAGE)));

        route("GET", "bizhi/index", false, r -> { // the user is optional here: it only sets is_collection
            JsonArray a = new JsonArray();
            for (JsonObject w : slice(list("wallpapers"), r, WALLPAPER_PAGE)) {
                a.add(wallpaper(r, w, w.get("id").getAsInt(), r.user != null && r.user.collections.containsKey(w.get("id").getAsInt())));
            }
            return a;
        });
        route("GET", "bizhi/collection_list", true, r -> {
            List<Map.Entry<Integer, Integer>> rows = new ArrayList<>(r.user.collections.entrySet());
            Collections.reverse(rows); // newest first
            JsonArray a = new JsonArray();
            for (Map.Entry<Integer, Integer> c : slice(rows, r, WALLPAPER_PAGE)) {
                a.add(wallpaper(r, findById("wallpapers", String.valueOf(c.getKey())), c.getValue(), true));
            }
            return a;
        });
        route("POST", "bizhi/collection", true, r -> {
            int id = findById("wallpapers", r.str("bizhi_id")).get("id").getAsInt();
            if (r.user.collections.containsKey(id)) throw new Fail(0, "已经收藏过了");
            r.user.collections.put(id, nextRowId++);
            return okText("收藏成功", null);
        });
        route("POST", "bizhi/cancel", true, r -> {
            if (r.user.collections.remove(number(r, "bizhi_id", "壁纸不存在")) == null) throw new Fail(0, "没有收藏该壁纸");
            return okText("已取消收藏", null);
        });

        route("GET", "shortplay/category", false, r -> seed.getAsJsonArray("categories").deepCopy());
        route("GET", "video/list", false, r -> {
            JsonArray videos = seed.getAsJsonArray("videos").deepCopy();
            for (JsonElement v : videos) {
                v.getAsJsonObject().addProperty("url", "http://" + r.host + "/video/" + v.getAsJsonObject().get("video").getAsInt() + ".mp4");
            }
            return videos;
        });
        route("GET", "shortplay/list", false, r -> {
            JsonPrimitive category = new JsonPrimitive(findById("categories", r.str("category_id")).get("id").getAsString());
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : list("shortplays")) if (p.getAsJsonArray("category_ids").contains(category)) l.add(p);
            return playPage(r, l);
        });
        route("GET", "shortplay/hot_list", false, r -> {
            List<JsonObject> l = list("shortplays");
            l.sort((a, b) -> followNum.get(b.get("id").getAsString()) - followNum.get(a.get("id").getAsString()));
            return playPage(r, l);
        });
        route("GET", "shortplay/search", false, r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : list("shortplays")) if (p.get("display_name").getAsString().contains(r.str("keyword"))) l.add(p);
            return playPage(r, l);
        });
        route("GET", "shortplay/info", false, r -> {
            JsonObject p = findById("shortplays", r.str("id")), o = play(r, p);
            o.add("desc", p.get("desc"));
            o.addProperty("unlocked", r.user == null ? 0 : r.user.unlocked.getOrDefault(r.str("id"), 0));
            return o;
        });
        route("POST", "jiekou/ptm", true, r -> {
            String playId = r.str("play_id"), local = r.str("local_id");
            if (playId.isEmpty()) throw new Fail(0, "缺少 play_id");
            JsonObject o = new JsonObject();
            if (!r.str("s_time").isEmpty()) {
                r.user.openPlays.put(playId, Long.parseLong(r.str("s_time")));
                if (followNum.containsKey(local) && r.user.followed.add(local)) followNum.put(local, followNum.get(local) + 1);
                o.addProperty("id", nextSession++);
                return ok("开始观看", o);
            }
            if (r.str("e_time").isEmpty()) throw new Fail(0, "缺少 s_time 或 e_time");
            Long start = r.user.openPlays.get(playId);
            if (start == null) throw new Fail(0, "没有该剧的开始记录");
            long seconds = Long.parseLong(r.str("e_time")) - start;
            if (seconds < 0) throw new Fail(0, "结束时间早于开始时间");
            r.user.openPlays.remove(playId);
            r.user.playcount++;
            o.addProperty("id", nextSession++);
            System.out.println("[backend] user " + r.user.id + " watched drama " + playId + " for " + seconds + "s");
            return ok("观看记录已保存，观看次数+1", o);
        });
        route("POST", "user/shortplayUnlock", true, r -> {
            JsonObject p = findById("shortplays", r.str("shortplay_id"));
            if (!r.str("third_movie_id").isEmpty() && !p.get("third_movie_id").getAsString().equals(r.str("third_movie_id"))) {
                throw new Fail(0, "短剧信息不匹配");
            }
            int count = number(r, "count", "解锁集数不正确");
            if (count <= 0) throw new Fail(0, "解锁集数不正确");
            if (r.user.playcount < count) throw new Fail(0, "剩余观看次数不足（还有" + r.user.playcount + "次）");
            r.user.playcount -= count;
            r.user.unlocked.merge(r.str("shortplay_id"), count, Integer::sum);
            return ok("解锁成功", loginBean(r, r.user, r.token));
        });
    }
}
