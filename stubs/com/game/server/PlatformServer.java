// Stand-in for the platform and game servers: accounts, binding, real-name, orders, config,
// version check with its download file, and the game page URL, on 127.0.0.1:18088 (in memory).
package com.game.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadLocalRandom;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * In-process HTTP stand-in: POST /api (form, dispatched on "action"), GET /game/url, /download/, pages.
 */
public class PlatformServer {
    public static final String BASE = "http://127.0.0.1:18088";
    /** Every POSTed /api form, decoded, in order. */
    public static final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());
    /** Reply fields of system.version (type, version_code, version_name, sdk_version); null = none. */
    public static Map<String, Object> newVersion;
    /** Extra reply fields of system.heartbeat (event_type, active_time, limit_login, time_left). */
    public static final Map<String, Object> heartbeat = new ConcurrentHashMap<>();
    public static String banner, reportList, enableRealname = "0", alipayMethod = "1", wechatMethod = "1";
    public static int toolbarType, bindType;
    public static boolean switchAccount, corruptDownload;
    /** File offset at which a download connection drops (0: before the reply; -1: never). */
    public static int dropDownloadAt = -1;
    public static final String DOWNLOAD_MD5;
    private static final byte[] FILE = new byte[200 * 1024];
    private static final Map<String, Account> accounts = new LinkedHashMap<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final List<Map<String, Object>> coupons = new ArrayList<>();
    private static int counter;
    private static HttpServer server;

    static {
        for (int i = 0; i < FILE.length; i++) {
            FILE[i] = (byte) (i % 251);
        }
        try {
            DOWNLOAD_MD5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(FILE)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static class Account {
        String uid, name, password, token, phone = "", age = "0";
        int coins, points;
        boolean realname;
    }

    /** Starts the server once per JVM (takes the port over from another class loader's copy). */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            Object old = System.getProperties().get("platform.server");
            if (old instanceof HttpServer) {
                ((HttpServer) old).stop(0);
            }
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18088), 0);
            server.createContext("/", PlatformServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "platform-server");
                t.setDaemon(true);
                return t;
            }));
            Thread t = new Thread(server::start); // daemon dispatcher: a run's JVM can end
            t.setDaemon(true);
            t.start();
            t.join();
            System.getProperties().put("platform.server", server);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Clears accounts, codes, coupons, overrides and the request log. */
    public static synchronized void reset() {
        accounts.clear();
        codes.clear();
        coupons.clear();
        requests.clear();
        heartbeat.clear();
        newVersion = null;
        banner = reportList = null;
        enableRealname = "0";
        alipayMethod = wechatMethod = "1";
        toolbarType = bindType = counter = 0;
        dropDownloadAt = -1;
        switchAccount = corruptDownload = false;
    }

    public static void newVersion(int type, String versionCode, String versionName, String sdkVersion) {
        newVersion = new HashMap<>(Map.of("type", type, "version_code", versionCode,
                "version_name", versionName, "sdk_version", sdkVersion));
    }

    /** Creates an account and returns its token. */
    public static synchronized String addAccount(String account, String password) {
        Account a = new Account();
        a.uid = String.valueOf(10001 + accounts.size());
        a.name = account;
        a.password = password;
        a.token = Long.toHexString(ThreadLocalRandom.current().nextLong()) + a.uid;
        accounts.put(account, a);
        return a.token;
    }

    public static synchronized void setBalance(String account, int coins, int promotePoints) {
        Account a = accounts.get(account);
        a.coins = coins;
        a.points = promotePoints;
    }

    public static synchronized void setRealname(String account, int age) {
        Account a = accounts.get(account);
        a.realname = true;
        a.age = String.valueOf(age);
    }

    public static synchronized void addCoupon(String id, String name, int deduct, int min) {
        coupons.add(Map.of("pay_coupon_id", id, "name", name, "deduct_amount", deduct, "min_amount", min));
    }

    public static synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String type = "application/json; charset=utf-8";
        int code = 200, from = 0, keep = -1;
        byte[] body;
        try {
            if (path.equals("/api") || path.equals("/game/url")) {
                String form = path.equals("/api") ? new String(ex.getRequestBody().readAllBytes(), UTF_8)
                        : ex.getRequestURI().getRawQuery();
                body = reply(path, form(form)).toString().getBytes(UTF_8);
            } else if (path.startsWith("/download/")) {
                type = "application/vnd.android.package-archive";
                body = FILE.clone();
                body[0] ^= corruptDownload ? 1 : 0;
                String range = ex.getRequestHeaders().getFirst("Range");
                if (range != null) {
                    String[] r = range.substring(6).split("-", -1);
                    from = Integer.parseInt(r[0]);
                    int to = r[1].isEmpty() ? body.length - 1 : Math.min(Integer.parseInt(r[1]), body.length - 1);
                    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
                    body = Arrays.copyOfRange(body, from, to + 1);
                    code = 206;
                }
                keep = dropDownloadAt < 0 ? -1 : Math.max(0, dropDownloadAt - from);
            } else if (path.matches("/game/index.html|/service|/paybill|/wxpay")) {
                type = "text/html; charset=utf-8";
                body = ("<html><body><h1>" + path + "</h1></body></html>").getBytes(UTF_8);
            } else {
                code = 404;
                body = "not found".getBytes(UTF_8);
            }
        } catch (Exception e) {
            code = 500;
            body = String.valueOf(e).getBytes(UTF_8);
        }
        if (keep == 0) {
            throw new IOException("download dropped");
        }
        ex.getResponseHeaders().set("Content-Type", type);
        // Ranged replies are chunked, so that a client sees a drop as a premature end.
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : code == 206 ? 0 : body.length);
        ex.getResponseBody().write(body, 0, keep < 0 ? body.length : Math.min(keep, body.length));
        if (keep >= 0 && keep < body.length) {
            ex.getResponseBody().flush();
            throw new IOException("download dropped");
        }
        ex.close();
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String kv : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
            int i = kv.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return m;
    }

    private static synchronized JSONObject reply(String path, Map<String, String> f) throws Exception {
        JSONObject r = new JSONObject().put("status", true).put("errortext", "");
        Account u = null;
        for (Account a : accounts.values()) {
            if (a.token.equals(f.get("token"))) {
                u = a;
            }
        }
        if (path.equals("/game/url")) {
            return u == null ? fail("token无效") : r.put("url", BASE + "/game/index.html?accessToken=" + u.token);
        }
        requests.add(f);
        String action = f.getOrDefault("action", "");
        switch (action) {
            case "system.activate": case "system.config": case "system.ad_setting": case "system.update_role":
            case "user.update_level":
                return r;
            case "system.device_no":
                return r.put("hasRegistered", !accounts.isEmpty());
            case "system.login_type":
                return r.put("switch_account", switchAccount);
            case "system.version":
                putAll(r, newVersion == null ? Map.of("type", 0) : newVersion);
                return r.put("download_url", BASE + "/download/shhc." + DOWNLOAD_MD5 + ".apk");
            case "system.report_setting":
                return reportList == null ? r : r.put("report_list", new JSONArray(reportList));
            case "system.banner":
                return r.put("hasBanner", banner != null).put("content", banner == null ? "" : banner);
            case "system.float_info":
                return r.put("toolbar_type", toolbarType);
            case "system.heartbeat":
                return putAll(r, heartbeat);
            case "user.idcard_config":
                return r.put("enable_realname", enableRealname);
            case "user.bindinfo":
                return r.put("bindType", bindType);
            case "order.payment_method":
                return r.put("alipay_method", alipayMethod).put("wechat_method", wechatMethod);
            case "user.register":
                if (accounts.containsKey(f.get("account"))) {
                    return fail("账号已存在");
                }
                addAccount(f.get("account"), f.get("password"));
                return user(r, accounts.get(f.get("account")));
            case "user.login":
                Account a = accounts.get(f.get("account"));
                return a == null || !a.password.equals(f.get("password")) ? fail("账号或密码错误") : user(r, a);
            case "user.send_code":
                String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
                codes.put(f.get("phone"), code);
                System.out.println("SMS to " + f.get("phone") + ": " + code);
                return r;
        }
        if (u == null) {
            return fail(action.matches("user\\.(token_login|info|realname_info|bind_phone|bind_idcard)"
                    + "|order\\.(coupon_list|create|pay|pay_by_promote_coins)") ? "登录已失效" : "unknown action");
        }
        int coins = num(f.get("coins"));
        switch (action) {
            case "user.token_login": case "user.info":
                return user(r, u);
            case "user.realname_info":
                return r.put("realname", u.realname).put("age", u.age);
            case "user.bind_phone":
                if (!f.getOrDefault("code", "").equals(codes.remove(f.get("phone")))) {
                    return fail("验证码错误");
                }
                u.phone = f.get("phone");
                return r;
            case "user.bind_idcard":
                String name = f.getOrDefault("name", ""), id = f.getOrDefault("idcard", "");
                if (name.isEmpty() || id.length() != 18) {
                    return fail("请填写正确的姓名和身份证号");
                }
                u.realname = true;
                u.age = String.valueOf(Period.between(LocalDate.parse(id.substring(6, 14),
                        DateTimeFormatter.BASIC_ISO_DATE), LocalDate.now()).getYears());
                return r;
            case "order.coupon_list":
                JSONArray list = new JSONArray();
                for (Map<String, Object> c : coupons) {
                    if ((int) c.get("min_amount") <= coins) {
                        list.put(new JSONObject(c));
                    }
                }
                return r.put("coupons", list);
            case "order.create":
                String oid = orderId(f);
                r.put("order_id", oid).put("order_sn", "sn-" + oid);
                if ("official_alipay".equals(f.get("payment_code"))) {
                    return r.put("channel_order_info", "out_trade_no=" + oid + "&total_amount=" + coins + "&subject=" + f.get("item_name"));
                }
                if ("official_weixin".equals(f.get("payment_code"))) {
                    return r.put("channel_order_info", new JSONObject().put("mweb_url", BASE + "/wxpay?order=" + oid));
                }
                JSONObject p = new JSONObject().put("mhtOrderNo", oid).put("mhtOrderName", f.get("item_name"))
                        .put("mhtOrderAmt", String.valueOf(coins * 100)).put("payChannelType", f.get("payChannelType"));
                for (String k : "appId mhtOrderType mhtCurrencyType mhtOrderDetail funcode deviceType version mhtOrderStartTime notifyUrl mhtCharset mhtSignature mhtSignType".split(" ")) {
                    p.put(k, "stub");
                }
                return r.put("channel_order_info", new JSONObject().put("params", p));
            case "order.pay":
                Map<String, Object> coupon = null;
                for (Map<String, Object> c : coupons) {
                    if (c.get("pay_coupon_id").equals(f.get("pay_coupon_id"))) {
                        coupon = c;
                    }
                }
                int cost = Math.max(0, coins - (coupon == null ? 0 : (int) coupon.get("deduct_amount")));
                if (u.coins < cost) {
                    return fail("余额不足");
                }
                u.coins -= cost;
                coupons.remove(coupon);
                return r.put("order_id", orderId(f)).put("coins", String.valueOf(u.coins));
            case "order.pay_by_promote_coins":
                if (u.points < coins) {
                    return fail("推广积分不足");
                }
                u.points -= coins;
                return r.put("order_id", orderId(f));
            default:
                return fail("unknown action");
        }
    }

    private static JSONObject user(JSONObject r, Account a) throws Exception {
        return r.put("uid", a.uid).put("username", a.name).put("token", a.token).put("sid", a.token)
                .put("phone", a.phone).put("coins", String.valueOf(a.coins))
                .put("promote_coins", String.valueOf(a.points)).put("needBindIdCardInfo", !a.realname);
    }

    private static JSONObject putAll(JSONObject r, Map<String, ?> m) throws Exception {
        for (Map.Entry<String, ?> e : m.entrySet()) {
            r.put(e.getKey(), e.getValue());
        }
        return r;
    }

    private static JSONObject fail(String msg) throws Exception {
        return new JSONObject().put("status", false).put("errortext", msg);
    }

    private static String orderId(Map<String, String> f) {
        return f.get("game_id") + "-" + f.get("roleid") + "-" + f.get("coins") + "-" + (++counter);
    }

    private static int num(String s) {
        return s == null || s.isEmpty() ? 0 : (int) Double.parseDouble(s);
    }
}
