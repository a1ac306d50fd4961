/*
 * A stand-in for the app's server and for the weather service the app reads. The real server
 * can't be had here, so this one was written from the app's callers (com.dravezo.utils.HttpUtils
 * and the entities that parse the replies), following shared/api.md. All state (users, captchas,
 * tokens, orders, money records, posts, comments, praises, favourites, read marks) is kept in
 * memory and every reply is computed from it and the request; the fixed data a server would hold
 * comes from stubs/server/data.json, read from the working directory at start.
 *
 * Run by hand from the project root (see README): mvn -q test-compile exec:java -Dexec.mainClass=stub.ServerStub
 */
package stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

public class ServerStub {

    static { System.setProperty("java.awt.headless", "true"); }

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final String DATA_FILE = "stubs/server/data.json";
    private static final int POSTS_PER_PAGE = 5;

    // ---- state -------------------------------------------------------------------------------

    static final class User {
        String id, phone, password, nickname = "", bankname = "", bankcard = "", carLicense = "";
        String enrollName = "", enrollPhone = "", address = "";

        String displayName() { return nickname.isEmpty() ? phone : nickname; }
    }

    static final class Order {
        String oid, uid, sid, shopName, shopCover, ordergoods, coupon, status;
        long time;
        BigDecimal amount, rebate;
    }

    /** One entry of a user's account log: a rebate (+), a rebate taken back (-) or a withdrawal (-). */
    static final class LogEntry {
        final String uid, type, plusMinus, orderid;
        final BigDecimal money;
        final long time = System.currentTimeMillis();

        LogEntry(String uid, String type, String plusMinus, String orderid, BigDecimal money) {
            this.uid = uid; this.type = type; this.plusMinus = plusMinus; this.orderid = orderid; this.money = money;
        }
    }

    static final class Withdraw {
        final String uid, remark;
        final BigDecimal money;
        final long time = System.currentTimeMillis();

        Withdraw(String uid, BigDecimal money, String remark) {
            this.uid = uid; this.money = money; this.remark = remark;
        }
    }

    static final class Comment {
        final String uid, content, isAno, followid;
        final long time = System.currentTimeMillis();

        Comment(String uid, String content, String isAno, String followid) {
            this.uid = uid; this.content = content; this.isAno = isAno; this.followid = followid;
        }
    }

    static final class Post {
        final String id, uid, title, content, isTop, isAno;
        final long time;
        final Set<String> praises = new HashSet<String>();
        final List<Comment> comments = new ArrayList<Comment>();

        Post(String id, String uid, String title, String content, String isTop, String isAno, long time) {
            this.id = id; this.uid = uid; this.title = title; this.content = content; this.isTop = isTop;
            this.isAno = isAno; this.time = time;
        }
    }

    /** A failed call: its code and message become the envelope. */
    static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) { super(message); this.code = code; }
    }

    /** One request to "/": its fields (query and body), the base url for links and the caller. */
    final class Req {
        final Map<String, String> params;
        final String base;

        Req(Map<String, String> params, String base) {
            this.params = params;
            this.base = base;
        }

        /** The field, "" when it was not sent. */
        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        boolean has(String name) {
            return params.containsKey(name);
        }

        String abs(String path) {
            return path.startsWith("http://") || path.startsWith("https://") ? path : base + path;
        }

        User user() {
            User u = tokens.get(p("token"));
            if (u == null) { throw new Fail("40001", "请先登录"); }
            return u;
        }
    }

    private final JsonNode data;
    private final HttpServer server;
    private final Random random = new Random();
    private final Map<String, User> users = new LinkedHashMap<String, User>(); // by phone
    private final Map<String, User> tokens = new HashMap<String, User>();
    private final Map<String, String> captchas = new ConcurrentHashMap<String, String>();
    private final Set<String> favourites = new HashSet<String>(); // uid + "/" + sid
    private final Set<String> readMarks = new HashSet<String>(); // uid + "/" + notice id
    private final List<Order> orders = new ArrayList<Order>();
    private final List<LogEntry> accountLog = new ArrayList<LogEntry>();
    private final List<Withdraw> withdraws = new ArrayList<Withdraw>();
    private final List<Post> posts = new ArrayList<Post>();
    private int nextUserId = 1, nextPostId = 1, orderSeq = 0;

    // ---- API for tests and main --------------------------------------------------------------

    /** Starts a server on 127.0.0.1 at the port (0 = a free one). */
    public static ServerStub start(int port) {
        try {
            return new ServerStub(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    /** The last captcha "sent" to that phone, null when none was. */
    public String captcha(String phone) {
        return captchas.get(phone);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        ServerStub stub = start(port);
        System.out.println("[stub] listening on http://127.0.0.1:" + stub.port() + "/");
        // The server's dispatcher thread is not a daemon, so the process keeps serving.
    }

    private ServerStub(int port) throws IOException {
        File file = new File(DATA_FILE);
        if (!file.isFile()) {
            throw new IOException("data file not found: " + file.getAbsolutePath()
                    + " (run from the project root)");
        }
        data = JSON.readTree(file);
        seed();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    private void seed() {
        JsonNode s = data.get("seed_user");
        User author = newUser(s.get("phone").asText(), s.get("password").asText());
        author.nickname = s.get("nickname").asText();
        long now = System.currentTimeMillis();
        for (JsonNode p : data.get("posts")) {
            posts.add(new Post(String.valueOf(nextPostId++), author.id, p.get("title").asText(),
                    p.get("content").asText(), p.get("is_top").asText(), p.get("is_anonymous").asText(),
                    now - p.get("minutes_ago").asLong() * 60000L));
        }
    }

    // ---- HTTP --------------------------------------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + port() : host) + "/";
            if (path.equals("/weather")) {
                send(ex, 200, "application/json; charset=utf-8", JSON.writeValueAsBytes(weather(base)));
            } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", colourPng(path.substring(5, path.length() - 4)));
            } else if (path.startsWith("/code/") && path.endsWith(".png")) {
                Order o = findOrder(path.substring(6, path.length() - 4));
                if (o == null) { notFound(ex); } else { send(ex, 200, "image/png", codePng(o.coupon)); }
            } else if (path.equals("/apk/dravezo.apk")) {
                send(ex, 200, "application/vnd.android.package-archive", apkBytes());
            } else if (path.equals("/")) {
                Req r = new Req(params(ex), base);
                if (r.p("c").equals("pay") && r.p("a").equals("enrollToPay")) {
                    send(ex, 200, "text/html; charset=utf-8", payPage(r).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json; charset=utf-8", JSON.writeValueAsBytes(call(r)));
                }
            } else {
                notFound(ex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 200, "application/json; charset=utf-8",
                    JSON.writeValueAsBytes(envelope("40000", "服务器内部错误", "", JSON.createObjectNode())));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** Fields of the query string and of a form-urlencoded body (the body wins). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        parseForm(ex.getRequestURI().getRawQuery(), map);
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) { buf.write(chunk, 0, n); }
        parseForm(new String(buf.toByteArray(), StandardCharsets.UTF_8), map);
        return map;
    }

    private static void parseForm(String text, Map<String, String> map) throws IOException {
        if (text == null || text.isEmpty()) { return; }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) { continue; }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    // ---- envelope helpers --------------------------------------------------------------------

    private static ObjectNode envelope(String code, String message, String oper, ObjectNode content) {
        return JSON.createObjectNode().put("code", code).put("message", message).put("oper", oper)
                .set("content", content);
    }

    /** Data: the app builds its entity from the content. */
    private static ObjectNode ok(String message, ObjectNode content) { return envelope("20010", message, "", content); }

    /** An action done. */
    private static ObjectNode done(String message) { return envelope("20000", message, "", JSON.createObjectNode()); }

    /** A failure, to be thrown. */
    private static Fail fail(String message) { return new Fail("40000", message); }

    /** An object of string fields given as name, value, name, value ... */
    private static ObjectNode obj(String... kv) {
        ObjectNode o = JSON.createObjectNode();
        for (int i = 0; i + 1 < kv.length; i += 2) { o.put(kv[i], kv[i + 1]); }
        return o;
    }

    private static ObjectNode wrap(String key, JsonNode value) {
        return JSON.createObjectNode().set(key, value);
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String time(long t, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(t));
    }

    private static int intOf(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** The page (1-based) of the list. */
    private static <T> List<T> page(List<T> list, int page, int limit) {
        if (page < 1) { page = 1; }
        if (limit < 1) { limit = 10; }
        int from = (int) Math.min((long) (page - 1) * limit, list.size());
        return list.subList(from, Math.min(from + limit, list.size()));
    }

    private static String ago(long t) {
        long s = Math.max(0, (System.currentTimeMillis() - t) / 1000);
        return s < 60 ? "刚刚" : s < 3600 ? (s / 60) + "分钟前"
                : s < 86400 ? (s / 3600) + "小时前" : (s / 86400) + "天前";
    }

    // ---- calls -------------------------------------------------------------------------------

    private ObjectNode call(Req r) {
        try {
            String key = r.p("c") + "/" + r.p("a");
            switch (key) {
                case "user/sendCaptcha": return sendCaptcha(r);
                case "user/register": return register(r);
                case "user/login": return login(r);
                case "user/setPassword": return setPassword(r);
                case "user/enroll": return enroll(r);
                case "user/membershipFee": return ok("获取成功", tipFee(data.get("membership")));
                case "user/activate": r.user(); throw fail("激活卡无效");
                case "user/modifyUserInfo": return modifyUserInfo(r);
                case "user/modifyPassword": return modifyPassword(r);
                case "money/money": return ok("获取成功", obj("money", money(balance(r.user().id))));
                case "money/minGetMoney": return ok("获取成功", tipFee(data.get("withdraw")));
                case "money/applyMoneyGet": return applyMoneyGet(r);
                case "money/moneyGetList": return moneyGetList(r);
                case "money/moneyLogList": return moneyLogList(r);
                case "index/carousel": return fixedList("adverts", r, "image", "url", "sid");
                case "index/recommendList": return products(r, true);
                case "product/list": return products(r, false);
                case "index/checkVersion": r.user(); return ok("获取成功", obj("url", r.abs("apk/dravezo.apk")));
                case "index/aboutUs": return ok("获取成功", obj("content", data.get("about").asText()));
                case "index/faq": return fixedList("faq", r, "question", "answer");
                case "remind/unread": return unread(r);
                case "remind/list": return remindList(r);
                case "remind/detail": return remindDetail(r);
                case "product/spotDetail": return spotDetail(r);
                case "product/favourite": return favourite(r);
                case "product/spotSubscribe": return spotSubscribe(r);
                case "product/spotOrder": return spotOrder(r);
                case "order/list": return orderList(r);
                case "order/cancel": return orderCancel(r);
                case "order/code": return orderCode(r);
                case "message/list": return messageList(r);
                case "message/detail": return messageDetail(r);
                case "message/post": return messagePost(r);
                case "message/addComment": return addComment(r);
                case "message/praise": return praise(r);
                default: throw fail("未知接口");
            }
        } catch (Fail f) {
            return envelope(f.code, f.getMessage(), "", JSON.createObjectNode());
        }
    }

    // -- users

    private User newUser(String phone, String password) {
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.phone = phone;
        u.password = password;
        users.put(phone, u);
        return u;
    }

    private String newToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        return token;
    }

    private ObjectNode userJson(User u, String token) {
        return obj("id", u.id, "token", token, "activated", "0", "paid", "0", "username", u.phone,
                "nickname", u.nickname, "rolename", "普通会员", "expiry_date", "",
                "money", money(balance(u.id)), "bankname", u.bankname, "bankcard", u.bankcard,
                "car_license", u.carLicense);
    }

    private ObjectNode sendCaptcha(Req r) {
        String phone = r.p("phone").trim();
        if (phone.isEmpty()) { throw fail("请输入手机号"); }
        String code = String.format("%06d", random.nextInt(1000000));
        captchas.put(phone, code);
        System.out.println("[stub] captcha for " + phone + ": " + code);
        return ok("验证码已发送", JSON.createObjectNode());
    }

    private void checkCaptcha(String phone, String captcha) {
        if (!captcha.trim().equals(captchas.get(phone))) { throw fail("验证码错误"); }
    }

    /** The phone of a call that must carry phone, password and captcha. */
    private static String phonePasswordCaptcha(Req r) {
        if (r.p("phone").trim().isEmpty() || r.p("password").isEmpty() || r.p("captcha").trim().isEmpty()) {
            throw fail("请填写手机号、密码和验证码");
        }
        return r.p("phone").trim();
    }

    private ObjectNode register(Req r) {
        String phone = phonePasswordCaptcha(r);
        checkCaptcha(phone, r.p("captcha"));
        User u = users.get(phone);
        if (u != null) { return envelope("20020", "该手机号已注册", "", userJson(u, newToken(u))); }
        u = newUser(phone, r.p("password"));
        return ok("注册成功", userJson(u, newToken(u)));
    }

    private ObjectNode login(Req r) {
        User u = users.get(r.p("username").trim());
        if (u == null || !u.password.equals(r.p("password"))) { throw fail("用户名或密码错误"); }
        return ok("登录成功", userJson(u, newToken(u)));
    }

    private ObjectNode setPassword(Req r) {
        String phone = phonePasswordCaptcha(r);
        User u = users.get(phone);
        if (u == null) { throw fail("该手机号未注册"); }
        checkCaptcha(phone, r.p("captcha"));
        u.password = r.p("password");
        return envelope("20000", "密码已重置，请登录", "login", JSON.createObjectNode());
    }

    private ObjectNode enroll(Req r) {
        User u = r.user();
        String name = r.p("name").trim(), phone = r.p("phone").trim(), address = r.p("address").trim();
        if (name.isEmpty() || phone.isEmpty() || address.isEmpty()) { throw fail("请填写收货人、电话和地址"); }
        u.enrollName = name;
        u.enrollPhone = phone;
        u.address = address;
        return ok("报名成功", JSON.createObjectNode());
    }

    private static ObjectNode tipFee(JsonNode node) {
        return obj("tip", node.get("tip").asText(), "fee", node.get("fee").asText());
    }

    private ObjectNode modifyUserInfo(Req r) {
        User u = r.user();
        if (r.has("nickname")) { u.nickname = r.p("nickname").trim(); }
        if (r.has("bankname")) { u.bankname = r.p("bankname").trim(); }
        if (r.has("bankcard")) { u.bankcard = r.p("bankcard").trim(); }
        if (r.has("car_license")) { u.carLicense = r.p("car_license").trim(); }
        return done("修改成功");
    }

    private ObjectNode modifyPassword(Req r) {
        User u = r.user();
        if (!u.password.equals(r.p("origin"))) { throw fail("原密码错误"); }
        if (r.p("password").isEmpty()) { throw fail("新密码不能为空"); }
        u.password = r.p("password");
        tokens.values().removeIf(v -> v == u);
        return ok("密码修改成功", obj("newtoken", newToken(u)));
    }

    // -- money

    private BigDecimal balance(String uid) {
        BigDecimal sum = BigDecimal.ZERO;
        for (LogEntry e : accountLog) {
            if (e.uid.equals(uid)) { sum = "+".equals(e.plusMinus) ? sum.add(e.money) : sum.subtract(e.money); }
        }
        return sum;
    }

    private ObjectNode applyMoneyGet(Req r) {
        User u = r.user();
        String min = data.get("withdraw").get("min").asText();
        BigDecimal amount;
        try {
            amount = new BigDecimal(r.p("amount").trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            amount = null;
        }
        if (amount == null || amount.compareTo(new BigDecimal(min)) < 0) { throw fail("提现金额不能少于" + min + "元"); }
        if (amount.compareTo(balance(u.id)) > 0) { throw fail("余额不足"); }
        withdraws.add(new Withdraw(u.id, amount, r.p("remark")));
        accountLog.add(new LogEntry(u.id, "get", "-", "0", amount));
        return done("提现申请已提交");
    }

    private ObjectNode moneyGetList(Req r) {
        User u = r.user();
        List<Withdraw> mine = new ArrayList<Withdraw>();
        for (Withdraw w : withdraws) {
            if (w.uid.equals(u.id)) { mine.add(w); }
        }
        Collections.reverse(mine);
        ArrayNode list = JSON.createArrayNode();
        for (Withdraw w : page(mine, intOf(r.p("page"), 1), intOf(r.p("limit"), 10))) {
            list.add(obj("membername", u.displayName(), "money", money(w.money), "remark", w.remark,
                    "applytime", time(w.time, "yyyy-MM-dd HH:mm:ss"), "adminname", "", "sendtime", "",
                    "rejecttime", "", "rejectmark", "", "status", "待审核"));
        }
        return ok("获取成功", wrap("data", list));
    }

    private ObjectNode moneyLogList(Req r) {
        User u = r.user();
        String type = r.p("type").trim();
        List<LogEntry> mine = new ArrayList<LogEntry>();
        for (LogEntry e : accountLog) {
            if (e.uid.equals(u.id) && (type.isEmpty() || type.equals(e.type))) { mine.add(e); }
        }
        Collections.reverse(mine);
        ArrayNode list = JSON.createArrayNode();
        for (LogEntry e : page(mine, intOf(r.p("page"), 1), intOf(r.p("limit"), 10))) {
            list.add(obj("type", e.type, "plus_minus", e.plusMinus, "time", time(e.time, "yyyy-MM-dd HH:mm:ss"),
                    "orderid", e.orderid, "money", money(e.money)));
        }
        return ok("获取成功", wrap("data", list));
    }

    // -- index, notices

    /** The entries of a fixed list as objects of the given keys (texts; an "image" made absolute). */
    private ObjectNode fixedList(String name, Req r, String... keys) {
        ArrayNode list = JSON.createArrayNode();
        for (JsonNode n : data.get(name)) {
            ObjectNode o = list.addObject();
            for (String k : keys) { o.put(k, k.equals("image") ? r.abs(n.get(k).asText()) : n.get(k).asText()); }
        }
        return ok("获取成功", wrap("data", list));
    }

    private List<JsonNode> notices(String type) {
        List<JsonNode> list = new ArrayList<JsonNode>();
        for (String t : new String[] {"system", "activity"}) {
            if (type == null || type.equals(t)) {
                for (JsonNode n : data.get("notices").get(t)) { list.add(n); }
            }
        }
        return list;
    }

    private ObjectNode noticeJson(JsonNode n, User u) {
        String id = n.get("id").asText();
        return obj("id", id, "title", n.get("title").asText(), "content", n.get("content").asText(),
                "addtime", n.get("addtime").asText(), "have_read", readMarks.contains(u.id + "/" + id) ? "1" : "0");
    }

    private ObjectNode unread(Req r) {
        User u = r.user();
        int count = 0;
        for (JsonNode n : notices(null)) {
            if (!readMarks.contains(u.id + "/" + n.get("id").asText())) { count++; }
        }
        return ok("获取成功", wrap("data", obj("number", String.valueOf(count))));
    }

    private ObjectNode remindList(Req r) {
        User u = r.user();
        String type = r.p("type").trim();
        if (!type.equals("system") && !type.equals("activity")) { throw fail("未知的通知类型"); }
        ArrayNode list = JSON.createArrayNode();
        for (JsonNode n : notices(type)) { list.add(noticeJson(n, u)); }
        return ok("获取成功", wrap("data", list));
    }

    private ObjectNode remindDetail(Req r) {
        User u = r.user();
        for (JsonNode n : notices(null)) {
            if (n.get("id").asText().equals(r.p("id").trim())) {
                readMarks.add(u.id + "/" + n.get("id").asText());
                return ok("获取成功", noticeJson(n, u));
            }
        }
        throw fail("通知不存在");
    }

    // -- spots and orders

    private JsonNode spot(String sid) {
        for (JsonNode s : data.get("spots")) {
            if (s.get("sid").asText().equals(sid)) { return s; }
        }
        throw fail("景点不存在");
    }

    private ObjectNode product(JsonNode s, Req r) {
        return obj("sid", s.get("sid").asText(), "cover", r.abs(s.get("cover").asText()),
                "name", s.get("name").asText(), "abstract", s.get("abstract").asText(),
                "orignprice", s.get("orignprice").asText(), "discprice", s.get("discprice").asText());
    }

    private ObjectNode products(Req r, boolean recommendedOnly) {
        ArrayNode list = JSON.createArrayNode();
        for (JsonNode s : data.get("spots")) {
            if (!recommendedOnly || s.path("recommend").asBoolean()) { list.add(product(s, r)); }
        }
        return ok("获取成功", wrap("data", list));
    }

    private ObjectNode spotDetail(Req r) {
        User u = r.user();
        JsonNode s = spot(r.p("sid").trim());
        ObjectNode o = product(s, r);
        o.put("summary", s.get("summary").asText());
        ArrayNode images = o.putArray("images");
        for (JsonNode img : s.get("images")) { images.add(r.abs(img.asText())); }
        o.put("has_favourited", favourites.contains(u.id + "/" + s.get("sid").asText()) ? "1" : "0");
        return ok("获取成功", o);
    }

    private ObjectNode favourite(Req r) {
        User u = r.user();
        String key = u.id + "/" + spot(r.p("sid").trim()).get("sid").asText();
        if (favourites.remove(key)) { return done("取消收藏成功"); }
        favourites.add(key);
        return done("收藏成功");
    }

    private ObjectNode spotSubscribe(Req r) {
        r.user();
        JsonNode s = spot(r.p("sid").trim());
        ObjectNode o = obj("sid", s.get("sid").asText(), "cover", r.abs(s.get("cover").asText()),
                "name", s.get("name").asText(), "abstract", s.get("abstract").asText());
        ArrayNode goods = o.putArray("goods");
        for (JsonNode g : s.get("goods")) {
            goods.add(obj("goods_id", g.get("goods_id").asText(), "goods_name", g.get("goods_name").asText(),
                    "goods_price", g.get("goods_price").asText()));
        }
        return ok("获取成功", wrap("data", o));
    }

    private ObjectNode spotOrder(Req r) {
        User u = r.user();
        JsonNode order, goods;
        try {
            order = JSON.readTree(r.p("order"));
            goods = JSON.readTree(r.p("goods"));
        } catch (IOException e) {
            throw fail("订单数据有误");
        }
        if (order == null || !order.isObject() || goods == null || !goods.isArray()) { throw fail("订单数据有误"); }
        JsonNode s = spot(order.path("sid").asText());
        BigDecimal amount = BigDecimal.ZERO;
        StringBuilder names = new StringBuilder();
        for (JsonNode line : goods) {
            int number = intOf(line.path("number").asText(), 0);
            if (number <= 0) { continue; }
            JsonNode g = null;
            for (JsonNode candidate : s.get("goods")) {
                if (candidate.get("goods_id").asText().equals(line.path("goodsid").asText())) { g = candidate; }
            }
            if (g == null) { throw fail("票种不存在"); }
            amount = amount.add(new BigDecimal(g.get("goods_price").asText()).multiply(BigDecimal.valueOf(number)));
            names.append(names.length() == 0 ? "" : "，").append(g.get("goods_name").asText()).append('x')
                    .append(number);
        }
        if (names.length() == 0) { throw fail("请至少选择一张票"); }
        Order o = new Order();
        o.time = System.currentTimeMillis();
        o.oid = time(o.time, "yyyyMMddHHmmss") + String.format("%04d", ++orderSeq % 10000);
        o.uid = u.id;
        o.sid = s.get("sid").asText();
        o.shopName = s.get("name").asText();
        o.shopCover = s.get("cover").asText(); // a path: replies make it absolute for their own host
        o.ordergoods = names.toString();
        o.status = "ordered";
        o.amount = amount.setScale(2, RoundingMode.HALF_UP);
        o.rebate = amount.multiply(new BigDecimal(data.get("rebate_rate").asText())).setScale(2, RoundingMode.HALF_UP);
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder coupon = new StringBuilder();
        for (int i = 0; i < 6; i++) { coupon.append(letters.charAt(random.nextInt(letters.length()))); }
        o.coupon = coupon.toString();
        orders.add(o);
        accountLog.add(new LogEntry(u.id, "rebate", "+", o.oid, o.rebate));
        return done("预约成功");
    }

    private Order findOrder(String oid) {
        for (Order o : orders) {
            if (o.oid.equals(oid)) { return o; }
        }
        return null;
    }

    private ObjectNode orderList(Req r) {
        User u = r.user();
        String status = r.p("status").trim(), start = r.p("start").trim(), stop = r.p("stop").trim();
        String keyword = r.p("keyword").trim();
        ArrayNode list = JSON.createArrayNode();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            String day = time(o.time, "yyyy-MM-dd");
            boolean statusOk = status.isEmpty()
                    || (status.equals("unfinished") ? o.status.equals("canceled") || o.status.equals("returned")
                    : o.status.equals(status));
            if (!o.uid.equals(u.id) || !statusOk
                    || (!start.isEmpty() && day.compareTo(start) < 0)
                    || (!stop.isEmpty() && day.compareTo(stop) > 0)
                    || (!keyword.isEmpty() && !o.shopName.contains(keyword) && !o.ordergoods.contains(keyword)
                    && !o.oid.contains(keyword))) {
                continue;
            }
            list.add(obj("oid", o.oid, "shop_name", o.shopName, "shop_cover", r.abs(o.shopCover),
                    "ordergoods", o.ordergoods, "ordertime", time(o.time, "yyyy-MM-dd HH:mm"),
                    "rebate", money(o.rebate), "amount", money(o.amount), "coupon", o.coupon, "status", o.status));
        }
        return ok("获取成功", wrap("data", list));
    }

    private ObjectNode orderCancel(Req r) {
        User u = r.user();
        Order o = findOrder(r.p("oid").trim());
        if (o == null || !o.uid.equals(u.id) || !o.status.equals("ordered")) { throw fail("该订单不能取消"); }
        o.status = "canceled";
        accountLog.add(new LogEntry(u.id, "deduct", "-", o.oid, o.rebate));
        return done("取消成功");
    }

    private ObjectNode orderCode(Req r) {
        User u = r.user();
        Order o = findOrder(r.p("oid").trim());
        if (o == null || !o.uid.equals(u.id)) { throw fail("订单不存在"); }
        return ok("获取成功", obj("url", r.abs("code/" + o.oid + ".png")));
    }

    // -- the post square

    private User userById(String id) {
        for (User u : users.values()) {
            if (u.id.equals(id)) { return u; }
        }
        throw new IllegalStateException("no user " + id);
    }

    private Post post(String id) {
        for (Post p : posts) {
            if (p.id.equals(id)) { return p; }
        }
        throw fail("帖子不存在");
    }

    private ObjectNode postJson(Post p, User viewer) {
        int praise = p.praises.size(), comment = p.comments.size();
        return obj("id", p.id, "title", p.title, "is_hot", praise + comment >= 5 ? "1" : "0", "is_top", p.isTop,
                "is_anonymous", p.isAno, "loginname", userById(p.uid).displayName(), "addtime_ago", ago(p.time),
                "praise", String.valueOf(praise), "has_praised", p.praises.contains(viewer.id) ? "1" : "0",
                "comment", String.valueOf(comment));
    }

    private ObjectNode messageList(Req r) {
        User u = r.user();
        String keyword = r.p("keyword").trim();
        List<Post> found = new ArrayList<Post>();
        for (Post p : posts) {
            if (keyword.isEmpty() || p.title.contains(keyword) || p.content.contains(keyword)) { found.add(p); }
        }
        Collections.sort(found, (a, b) -> a.time != b.time ? Long.compare(b.time, a.time)
                : Integer.compare(Integer.parseInt(b.id), Integer.parseInt(a.id)));
        ArrayNode list = JSON.createArrayNode();
        for (Post p : page(found, intOf(r.p("page"), 1), POSTS_PER_PAGE)) { list.add(postJson(p, u)); }
        return ok("获取成功", wrap("data", list));
    }

    private ObjectNode messageDetail(Req r) {
        User u = r.user();
        Post p = post(r.p("id").trim());
        ObjectNode o = postJson(p, u);
        o.put("content", p.content);
        ArrayNode comments = o.putArray("comment_data");
        for (Comment c : p.comments) {
            comments.add(obj("content", c.content, "is_anonymous", c.isAno,
                    "loginname", userById(c.uid).displayName(), "addtime_ago", ago(c.time)));
        }
        return ok("获取成功", o);
    }

    private ObjectNode messagePost(Req r) {
        User u = r.user();
        String title = r.p("title").trim(), content = r.p("content").trim();
        if (title.isEmpty() || content.isEmpty()) { throw fail("标题和内容不能为空"); }
        Post p = new Post(String.valueOf(nextPostId++), u.id, title, content, "0",
                "1".equals(r.p("is_ano").trim()) ? "1" : "0", System.currentTimeMillis());
        posts.add(p);
        return envelope("20000", "发布成功", "", obj("insertid", p.id));
    }

    private ObjectNode addComment(Req r) {
        User u = r.user();
        String content = r.p("content").trim();
        if (content.isEmpty()) { throw fail("评论内容不能为空"); }
        Post p = post(r.p("id").trim());
        p.comments.add(new Comment(u.id, content, "1".equals(r.p("is_ano").trim()) ? "1" : "0", r.p("followid")));
        return done("评论成功");
    }

    private ObjectNode praise(Req r) {
        User u = r.user();
        Post p = post(r.p("id").trim());
        if (p.praises.remove(u.id)) { return done("取消点赞成功"); }
        p.praises.add(u.id);
        return done("点赞成功");
    }

    // ---- the weather service, the pay page, images and the package ---------------------------

    private ObjectNode weather(String base) {
        JsonNode table = data.get("weather");
        Calendar cal = Calendar.getInstance();
        int row = cal.get(Calendar.DAY_OF_YEAR) % table.size();
        JsonNode w = table.get(row);
        ObjectNode day = obj("date", time(cal.getTimeInMillis(), "EEEE"),
                "dayPictureUrl", base + "img/weather_day_" + row + ".png",
                "nightPictureUrl", base + "img/weather_night_" + row + ".png",
                "weather", w.get("weather").asText(), "temperature", w.get("temperature").asText());
        ObjectNode result = obj("currentCity", "北京");
        result.putArray("weather_data").add(day);
        ObjectNode o = JSON.createObjectNode().put("error", 0).put("status", "success")
                .put("date", time(cal.getTimeInMillis(), "yyyy-MM-dd"));
        o.putArray("results").add(result);
        return o;
    }

    /**
     * Unlike a real pay page, this one takes no payment: it only shows the member, the fee and tip
     * from the data file, and a fixed unpaid status.
     */
    private String payPage(Req r) {
        User u = tokens.get(r.p("token"));
        String who = u == null ? "未登录用户" : esc(u.displayName());
        JsonNode fee = data.get("membership");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>会费支付</title></head>"
                + "<body><h3>会费支付</h3><p>会员：" + who + "</p><p>会费：" + esc(fee.get("fee").asText())
                + " 元</p><p>" + esc(fee.get("tip").asText()) + "</p><p>支付状态：<b>未支付</b></p>"
                + "<p>此环境为测试替身，不提供支付功能。</p></body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A 320x180 image of one colour chosen from the name. */
    private static byte[] colourPng(String name) throws IOException {
        BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        float hue = (name.hashCode() & 0xffff) / 65536f;
        g.setColor(Color.getHSBColor(hue, 0.45f, 0.85f));
        g.fillRect(0, 0, 320, 180);
        g.dispose();
        return png(img);
    }

    /** A 300x120 bar code: black bars from the bits of the coupon's characters on white. */
    private static byte[] codePng(String coupon) throws IOException {
        BufferedImage img = new BufferedImage(300, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 300, 120);
        g.setColor(Color.BLACK);
        int x = 20;
        g.fillRect(x, 10, 2, 100);
        x += 4;
        for (char c : coupon.toCharArray()) {
            for (int bit = 0; bit < 7; bit++) {
                int w = ((c >> bit) & 1) == 1 ? 3 : 1;
                g.fillRect(x, 10, w, 100);
                x += w + 2;
            }
        }
        g.fillRect(x, 10, 2, 100);
        g.dispose();
        return png(img);
    }

    /** Some fixed bytes standing for the newest package (4 KB). */
    private static byte[] apkBytes() {
        byte[] b = new byte[4096];
        for (int i = 0; i < b.length; i++) { b[i] = (byte) (i * 31 + 7); }
        b[0] = 'P'; b[1] = 'K'; b[2] = 3; b[3] = 4; // the start of a zip, as a package would have
        return b;
    }
}
