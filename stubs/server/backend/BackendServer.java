/*
 * Stand-in for the SDK's backend servers (aggregator API, platform API, report and event
 * collectors, web pages). A plain HTTP server on 127.0.0.1, started by the tests and the start
 * command; the app reaches it through the system property "sdk.backend".
 * It answers from what each request carries and keeps what it is told (accounts, tokens, SMS
 * codes, orders); nothing is preset. Orders stay unpaid unless a test calls markPaid.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class BackendServer {

    /** One request as received: path, merged query + form params, route name (see route). */
    public static final class Request {
        public final String path;
        public final Map<String, String> params;
        public final String route;

        Request(String path, Map<String, String> params, String route) {
            this.path = path;
            this.params = Collections.unmodifiableMap(params);
            this.route = route;
        }
    }

    private static final class Account {
        String uid, loginAccount, password, phone, xncd, gxid, idCard;
        boolean adult;
    }

    private static final class Order {
        String money, subject;
    }

    private final Random random = new Random();
    private final List<Request> requests = new ArrayList<>();

    private final Map<String, Account> accounts = new LinkedHashMap<>();   // by login_account
    private final Map<String, Account> tokens = new HashMap<>();           // app_pst -> account
    private final Map<String, Account> guests = new HashMap<>();           // device_id -> account
    private final Set<String> suggested = new HashSet<>();
    private final Map<String, String> smsCodes = new HashMap<>();          // phone -> last code
    private final Set<String> shanyanTokens = new HashSet<>();
    private final Map<String, Order> orders = new HashMap<>();             // by SQ order id
    private final Map<String, Order> platformOrders = new HashMap<>();     // platform order id -> order
    private final Set<String> paidOrders = new HashSet<>();                // CP order numbers
    private final Set<String> cdkeys = new HashSet<>();
    private final Set<String> cdkeyUids = new HashSet<>();
    private final Map<String, JSONObject> antiAddiction = new HashMap<>(); // by login_account
    private int nextUid = 100001;
    private int nextOrder = 1;

    // test settings
    private JSONObject usdkInitData = new JSONObject();
    private JSONObject initData = new JSONObject();
    private boolean guestAllowed = true;
    private boolean needCdkey = false;
    private boolean shanyanNeedsSms = false;
    private int verifyRefusal;                              // error code the token check answers while not 0
    private int orderRefusal, platformOrderRefusal;        // error code the two order requests answer while not 0
    private String orderRefusalMsg, platformOrderRefusalMsg;
    // the device's own number that one-key tokens stand for (the carrier would tell it)
    private String shanyanPhone = "13" + String.format("%09d", random.nextInt(1000000000));

    // ---------------------------------------------------------------- lifecycle

    /** Starts on a free port of 127.0.0.1; returns "http://127.0.0.1:<port>". */
    public synchronized String start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    // ---------------------------------------------------------------- test access

    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized void clearRequests() {
        requests.clear();
    }

    /** Reply data of the aggregator's init config request (JSON object text). */
    public synchronized void setUsdkInitData(String json) {
        usdkInitData = JSON.parseObject(json);
    }

    /**
     * Reply data of the platform's init config request (JSON object text); its key order is kept
     * (the float menu order follows "sort").
     */
    public synchronized void setInitData(String json) {
        initData = JSON.parseObject(json, Feature.OrderedField);
    }

    /** Whether devices may use guest login (default true). */
    public synchronized void setGuestAllowed(boolean allowed) {
        guestAllowed = allowed;
    }

    /** Last SMS code sent to this phone, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The phone number that one-key (ShanYan) tokens stand for. */
    public synchronized void setShanyanPhone(String phone) {
        shanyanPhone = phone;
    }

    /** One-key login answers 20002 + data.phone (the phone must confirm by SMS) while set. */
    public synchronized void setShanyanNeedsSms(boolean needsSms) {
        shanyanNeedsSms = needsSms;
    }

    /** Marks an order paid by its CP order number (the one the pay result query carries). */
    public synchronized void markPaid(String cpOrderNo) {
        paidOrders.add(cpOrderNo);
    }

    /** The aggregator's token check answers this error code while not 0 (default 0). */
    public synchronized void setVerifyRefusal(int code) {
        verifyRefusal = code;
    }

    /** The aggregator's order request answers this error code and msg while code is not 0 (default 0). */
    public synchronized void setOrderRefusal(int code, String msg) {
        orderRefusal = code;
        orderRefusalMsg = msg;
    }

    /** The platform's order request answers this error code and msg while code is not 0 (default 0). */
    public synchronized void setPlatformOrderRefusal(int code, String msg) {
        platformOrderRefusal = code;
        platformOrderRefusalMsg = msg;
    }

    /** Anti-addiction poll reply data for this account (JSON object text). */
    public synchronized void setAntiAddictionData(String loginAccount, String json) {
        antiAddiction.put(loginAccount, JSON.parseObject(json));
    }

    /** Whether a cdkey is needed (default false). */
    public synchronized void setNeedCdkey(boolean need) {
        needCdkey = need;
    }

    /** A key that the cdkey check accepts (once). */
    public synchronized void addCdkey(String key) {
        cdkeys.add(key);
    }

    // ---------------------------------------------------------------- encodings

    /**
     * Decodes what the client's EncUtil.enc / CommonUtils.encryptPwd produced (both Base64 of
     * UTF-8 in baselibs); a value that is not Base64 is taken as it is.
     */
    static String dec(String value) {
        if (value == null) return "";
        try {
            return new String(Base64.getDecoder().decode(value.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            String route = route(path, params);
            if ("PAGE".equals(route) && !"GET".equals(ex.getRequestMethod())) route = "UNKNOWN";
            String body;
            String type = "application/json; charset=utf-8";
            int status = 200;
            synchronized (this) {
                requests.add(new Request(path, params, route));
                if ("PAGE".equals(route)) {
                    body = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + path
                            + "</title></head><body>" + path + "</body></html>";
                    type = "text/html; charset=utf-8";
                } else if ("UNKNOWN".equals(route)) {
                    status = 404;
                    body = reply(-404, "unknown path " + path, new JSONObject());
                } else {
                    body = answer(route, params);
                }
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, bytes.length);
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(key, value);
        }
    }

    /** Route name of a request: what it asks for, "usdk-" first for the aggregator's; PAGE or UNKNOWN. */
    private static String route(String path, Map<String, String> p) {
        if (path.equals("/index.php")) {
            String c = p.get("c"), a = p.get("a");
            if ("app-pakageinfo".equals(c)) return "usdk-init";
            if ("sdk-login".equals(c) && "act_login".equals(a)) return "usdk-login-check";
            if ("android_sdk".equals(c)) return "2000".equals(p.get("sid")) ? "usdk-activation" : "usdk-game-data";
            if ("order_android_sdk".equals(c) && "create_order_v2".equals(a)) return "usdk-create-order";
            return "UNKNOWN";
        }
        switch (path) {
            case "/api/v1/platform/event": return "usdk-event";
            case "/sdk/init": return "init";
            case "/login/guest": return "guest-login";
            case "/login/guest_check": return "guest-check";
            case "/login/auto": return "auto-login";
            case "/login/account": return "account-login";
            case "/login/shanyan": return "shanyan-login";
            case "/login/phone": return "phone-login";
            case "/login/sms_code": return "sms-code";
            case "/register/check_account": return "check-account";
            case "/register/autoset_account": return "autoset-account";
            case "/register/account": return "register";
            case "/cdkey/need": return "cdkey-need";
            case "/cdkey/check": return "cdkey-check";
            case "/user/vouchers": return "vouchers";
            case "/pay/create_order": return "create-order";
            case "/pay/app_pay": return "app-pay";
            case "/pay/result":
            case "/pay/h5_result": return "pay-result";
            case "/auth/anti_addiction": return "anti-addiction";
            case "/auth/realname": return "realname-auth";
            case "/api/v1/gn/sqw/platform/commom_event_collect": return "login-event";
            default:
                if (path.startsWith("/report/")) return "report";
                return "PAGE";
        }
    }

    private static String reply(int code, String msg, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("msg", msg);
        o.put("data", data);
        return o.toJSONString();
    }

    private static String ok(Object data) {
        return reply(1, "ok", data);
    }

    private static String fail(String msg) {
        return reply(0, msg, new JSONObject());
    }

    // ---------------------------------------------------------------- answers

    private String answer(String route, Map<String, String> p) {
        switch (route) {
            case "usdk-init": return ok(usdkInitData);
            case "usdk-login-check": return verifyToken(p);
            case "usdk-create-order": return createOrderV2(p);
            case "init": return ok(initData);
            case "guest-login": return guestLogin(p);
            case "guest-check": return guestAllowed ? ok(new JSONObject()) : fail("guest login is closed");
            case "auto-login": return autoLogin(p);
            case "account-login": return accountLogin(p);
            case "shanyan-login": return shanyanLogin(p);
            case "phone-login": return phoneLogin(p);
            case "sms-code": return sendSms(p);
            case "check-account": return checkAccount(p);
            case "autoset-account": return suggestAccount();
            case "register": return register(p);
            case "cdkey-need": return needCdkey && !cdkeyUids.contains(str(p, "uid"))
                    ? fail("a cdkey is needed") : ok(new JSONObject());
            case "cdkey-check": return checkCdkey(p);
            case "vouchers": return ok(new JSONArray());     // no vouchers
            case "create-order": return createPlatformOrder(p);
            case "app-pay": return orderInfo(p);
            case "pay-result": return payResult(p);
            case "anti-addiction": return antiAddiction(p);
            case "realname-auth": return realName(p);
            default: return ok(new JSONObject()); // the reports and events: kept only
        }
    }

    private static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private static boolean isPhone(String s) {
        return s.matches("1\\d{10}");
    }

    private String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private Account newAccount(String loginAccount) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.loginAccount = loginAccount;
        a.xncd = newToken();
        a.gxid = newToken();
        accounts.put(loginAccount, a);
        return a;
    }

    private Account accountForPhone(String phone) {
        for (Account a : accounts.values()) {
            if (phone.equals(a.phone)) return a;
        }
        Account a = newAccount(phone);
        a.phone = phone;
        return a;
    }

    /** The login envelope shared by every H5 login: a new app_pst per login. */
    private String loginReply(Account a, String msg) {
        String token = newToken();
        tokens.put(token, a);
        JSONObject forShow = new JSONObject(true);
        forShow.put("IS_ADULT", a.adult ? 1 : 0);
        forShow.put("SHOW_NAME", a.loginAccount);
        JSONObject userinfo = new JSONObject(true);
        userinfo.put("uid", a.uid);
        userinfo.put("login_account", a.loginAccount);
        userinfo.put("for_show", forShow);
        JSONObject data = new JSONObject(true);
        data.put("app_pst", token);
        data.put("xncd", a.xncd);
        data.put("gxid", a.gxid);
        data.put("userinfo", userinfo);
        JSONObject o = new JSONObject(true);
        o.put("code", 1);
        o.put("msg", msg);
        o.put("expire_time", String.valueOf(System.currentTimeMillis() / 1000 + 30 * 24 * 3600));
        o.put("data", data);
        return o.toJSONString();
    }

    private String guestLogin(Map<String, String> p) {
        String device = str(p, "device_id");
        if (!guestAllowed) return fail("guest login is closed");
        if (device.isEmpty()) return fail("device_id is missing");
        Account a = guests.get(device);
        if (a == null) {
            a = newAccount("guest" + nextUid);
            guests.put(device, a);
        }
        return loginReply(a, "login success");
    }

    private String autoLogin(Map<String, String> p) {
        Account a = tokens.get(str(p, "app_pst"));
        return a == null ? fail("login has expired, please log in again") : loginReply(a, "login success");
    }

    private String accountLogin(Map<String, String> p) {
        Account a = accounts.get(str(p, "login_account"));
        if (a == null) return fail("account does not exist");
        if (a.password == null || !a.password.equals(dec(p.get("password")))) return fail("wrong password");
        return loginReply(a, "login success");
    }

    private String shanyanLogin(Map<String, String> p) {
        String token = str(p, "token");
        if (token.isEmpty() || !shanyanTokens.add(token)) return fail("one-key login token is invalid");
        if (shanyanNeedsSms) {
            JSONObject data = new JSONObject();
            data.put("phone", shanyanPhone);
            return reply(20002, "please confirm the phone by SMS", data);
        }
        return loginReply(accountForPhone(shanyanPhone), "login success");
    }

    /** The SMS code and phone login requests carry the phone encoded in phone_account. */
    private static String phoneNumber(Map<String, String> p) {
        return dec(p.get("phone_account")).trim();
    }

    private String sendSms(Map<String, String> p) {
        String phone = phoneNumber(p);
        if (!isPhone(phone)) return fail("invalid phone number");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        JSONObject data = new JSONObject(true);
        data.put("protect_phone", phone.substring(0, 3) + "****" + phone.substring(7));
        data.put("is_same", 1);
        return ok(data);
    }

    private String phoneLogin(Map<String, String> p) {
        String phone = phoneNumber(p);
        if (!isPhone(phone)) return fail("invalid phone number");
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(str(p, "phone_code"))) return fail("wrong verification code");
        return loginReply(accountForPhone(phone), "login success");
    }

    private String checkAccount(Map<String, String> p) {
        String account = dec(p.get("account")).trim();
        JSONObject data = new JSONObject();
        data.put("is_phone", isPhone(account) ? 1 : 0);
        if (account.isEmpty()) return reply(0, "account is empty", data);
        if (accounts.containsKey(account)) return reply(0, "account is already registered", data);
        return reply(2, "", data);
    }

    private String suggestAccount() {
        String account;
        do {
            account = "tgzh" + (100000 + random.nextInt(900000));
        } while (accounts.containsKey(account) || suggested.contains(account));
        suggested.add(account);
        JSONObject data = new JSONObject();
        data.put("account", account);
        return ok(data);
    }

    private String register(Map<String, String> p) {
        String account = str(p, "login_account");
        String password = dec(p.get("password"));
        if (!account.matches("[A-Za-z0-9_]{4,20}")) return fail("account must be 4-20 letters or digits");
        if (isPhone(account)) return fail("please use phone login for a phone number");
        if (accounts.containsKey(account)) return fail("account is already registered");
        if (password.length() < 6) return fail("password must have at least 6 characters");
        Account a = newAccount(account);
        a.password = password;
        return loginReply(a, "register success");
    }

    private String checkCdkey(Map<String, String> p) {
        String key = str(p, "active_key");
        if (!cdkeys.remove(key)) return fail("invalid cdkey");
        cdkeyUids.add(str(p, "uid"));
        return ok(new JSONObject());
    }

    private String verifyToken(Map<String, String> p) {
        String token = str(p, "ptoken");
        Account a = tokens.get(token);
        String puid = str(p, "puid");
        if (verifyRefusal != 0) return reply(verifyRefusal, "login check failed", new JSONObject());
        if (a == null || (!puid.isEmpty() && !puid.equals(a.loginAccount))) {
            return reply(-2, "token is invalid", new JSONObject());
        }
        JSONObject userinfo = new JSONObject(true);
        userinfo.put("uid", a.uid);
        userinfo.put("puid", a.loginAccount);
        userinfo.put("login_account", a.loginAccount);
        JSONObject data = new JSONObject(true);
        data.put("app_pst", token);
        data.put("pdata", "");
        data.put("userinfo", userinfo);
        return ok(data);
    }

    private boolean knownUid(String uid) {
        for (Account a : accounts.values()) {
            if (a.uid.equals(uid)) return true;
        }
        return false;
    }

    private String createOrderV2(Map<String, String> p) {
        if (!knownUid(str(p, "uid"))) return reply(-1, "user not found", new JSONObject());
        if (orderRefusal != 0) return reply(orderRefusal, orderRefusalMsg, new JSONObject());
        try {
            if (Double.parseDouble(str(p, "money")) <= 0) return reply(-1, "invalid money", new JSONObject());
        } catch (NumberFormatException e) {
            return reply(-1, "invalid money", new JSONObject());
        }
        String sqOrderId = String.format("SQ%d%04d", System.currentTimeMillis() / 1000, nextOrder++);
        Order order = new Order();
        order.money = str(p, "money");
        order.subject = str(p, "subject");
        orders.put(sqOrderId, order);

        JSONObject payJson = new JSONObject(true);
        payJson.put("order_no", sqOrderId);
        for (String key : new String[]{"uid", "game_id", "sid", "actor_id", "money", "subject", "time", "sign", "product_id"}) {
            payJson.put(key, str(p, key));
        }
        String base64 = Base64.getEncoder().encodeToString(payJson.toJSONString().getBytes(StandardCharsets.UTF_8));
        JSONObject pdata = new JSONObject();
        // The client pastes paydata into the pay URL as is, then decodes the query value and
        // URL-decodes it once more before Base64, so it is URL-encoded twice here.
        pdata.put("paydata", urlEncode(urlEncode(base64)));
        JSONObject data = new JSONObject(true);
        data.put("order_id", sqOrderId);
        data.put("pdata", pdata);
        return ok(data);
    }

    private static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private String createPlatformOrder(Map<String, String> p) {
        Order order = orders.get(str(p, "order_no"));
        if (order == null) return fail("order does not exist");
        if (platformOrderRefusal != 0) return reply(platformOrderRefusal, platformOrderRefusalMsg, new JSONObject());
        String id = String.format("P%d%04d", System.currentTimeMillis() / 1000, nextOrder++);
        platformOrders.put(id, order);
        JSONObject data = new JSONObject();
        data.put("order_id", id);
        return ok(data);
    }

    private String orderInfo(Map<String, String> p) {
        String id = str(p, "order_id");
        Order order = platformOrders.get(id);
        if (order == null) return reply(0, "order does not exist", "");
        return ok("out_trade_no=" + urlEncode(id) + "&total_amount=" + urlEncode(order.money)
                + "&subject=" + urlEncode(order.subject) + "&seller_id=stub&sign_type=RSA2");
    }

    private String payResult(Map<String, String> p) {
        return paidOrders.contains(str(p, "order_no"))
                ? reply(1, "paid", new JSONObject()) : reply(0, "order is not paid yet", new JSONObject());
    }

    private String antiAddiction(Map<String, String> p) {
        JSONObject data = antiAddiction.get(str(p, "login_account"));
        return reply(1, "", data == null ? new JSONObject() : data);
    }

    private String realName(Map<String, String> p) {
        Account a = accounts.get(str(p, "login_account"));
        if (a == null) return fail("account does not exist");
        String name = dec(p.get("name")).trim();
        String idCard = dec(p.get("idcard")).trim().toUpperCase();
        if (!name.matches("[\\u4e00-\\u9fa5·]{2,15}|[A-Za-z][A-Za-z .·]{1,39}")) return fail("please enter a valid name");
        if (!idCard.matches("\\d{17}[\\dX]")) return fail("please enter a valid 18-character id card number");
        int code = a.idCard == null ? 1 : 105;
        a.idCard = idCard;
        a.adult = ageOf(idCard) >= 18;
        String token = str(p, "app_pst");
        if (tokens.get(token) != a) {
            token = newToken();
            tokens.put(token, a);
        }
        JSONObject data = new JSONObject(true);
        data.put("app_pst", token);
        data.put("xncd", a.xncd);
        data.put("send_res", "1".equals(str(p, "from")) ? "1" : "0");
        return reply(code, code == 1 ? "verified" : "already verified", data);
    }

    private static int ageOf(String idCard) {
        int y = Integer.parseInt(idCard.substring(6, 10));
        int md = Integer.parseInt(idCard.substring(10, 14));
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - y;
        if ((now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < md) age--;
        return age;
    }
}
