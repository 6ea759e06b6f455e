// Stand-in for the ShengTian API (the channel's sign-in and pay server, not rebuilt), under the
// context /st, answering every HttpService call in the {code, msg, data} envelope (plus "status",
// which the calls read as raw text check). Accounts, captcha challenges, SMS codes and orders are
// kept in memory; ids and tokens are made from the request. Sign-in through WeChat, QQ or TapTap
// trusts the access token it is given; one-click login always fails (no carrier here). Orders are
// never paid, unless a test's own call marks one paid (markPaid). SMS codes are printed, as no
// phone gets them here. Activation codes and coupons are issued by a test's own call; a coupon
// named at pay/gateway lowers that order's price and is spent. Tests read what arrived through
// received, read an SMS code, and set init settings and an account's real-name state.
package standin;

import static standin.StandInServers.field;
import static standin.StandInServers.parseForm;
import static standin.StandInServers.quote;
import static standin.StandInServers.read;
import static standin.StandInServers.send;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ShengTianServer implements HttpHandler {
    /** The key of the SDK's AESPKCS5PaddingOptimization. */
    private static final byte[] AES_KEY = "wB7qLm2Xs9Tc4VhE".getBytes(StandardCharsets.UTF_8);

    private final Map<String, List<Map<String, String>>> received = new LinkedHashMap<>();
    /** init settings: login_config, pay_config and pay entries, as numbers or text */
    private final Map<String, String> settings = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> accounts = new LinkedHashMap<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final Set<String> challenges = new HashSet<>();
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
    private final Set<String> activeCodes = new HashSet<>();
    private final Map<String, Map<String, String>> coupons = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public ShengTianServer() {
        for (String key : new String[]{"allow_qq", "allow_wx", "allow_passport", "allow_phone", "allow_quick",
                "allow_one_login", "default_login", "allow_wx_pay", "allow_alipay", "allow_unionpay", "allow_qrcode_pay"}) {
            settings.put(key, "1");
        }
        for (String key : new String[]{"agreement", "need_active_code", "allow_taptap", "allow_alipay_h5_hk",
                "allow_eb_notice", "is_gray"}) {
            settings.put(key, "0");
        }
        settings.put("pay_type", "2");
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
        Map<String, String> p = parseForm(read(exchange.getRequestBody()));
        received.computeIfAbsent(path, k -> new ArrayList<>()).add(p);
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getHttpContext().getPath();
        String answer;
        switch (path) {
            case "/init": answer = init(p, host); break;
            case "/order/create": answer = createOrder(p, host); break;
            case "/realname/query": answer = realName(p); break;
            case "/login/token": answer = tokenLogin(p); break;
            case "/login/passport": answer = passportLogin(p); break;
            case "/login/phone": answer = phoneLogin(p); break;
            case "/register/auto": answer = autoRegister(p); break;
            case "/register/passport": answer = register(p); break;
            case "/sms/send": answer = sendCode(p); break;
            case "/login/one": answer = fail(1005, "本机号码校验失败"); break;
            case "/login/qq": answer = thirdLogin(p, "qq"); break;
            case "/login/wx": answer = thirdLogin(p, "wx"); break;
            case "/login/tap": answer = thirdLogin(p, "tap"); break;
            case "/active/check": answer = activeCheck(p); break;
            case "/active/code": answer = activeCode(p); break;
            case "/captcha/start": answer = captchaStart(p); break;
            case "/password/reset": answer = resetPassword(p); break;
            case "/coupon/activity": answer = activityCoupons(p); break;
            case "/coupon/order": answer = orderCoupons(p); break;
            case "/pay/gateway": answer = payGateway(p, host); break;
            case "/order/check": answer = checkOrder(orders.get(p.get("order_id"))); break;
            case "/order/query": answer = checkOrder(orderByGameOrder(p.get("game_order_id"))); break;
            default: answer = null;
        }
        send(exchange, answer);
    }

    // ---- what tests read

    /** Requests received on a path (after /st), each as its parameters. */
    public synchronized List<Map<String, String>> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, new ArrayList<>()));
    }

    /** For a test only: the order made for this game order id is paid from now on. */
    public synchronized void markPaid(String gameOrderId) {
        orderByGameOrder(gameOrderId).put("paid", "1");
    }

    /** The SMS code last sent to a phone for a purpose (2 login, 3 password reset), as the phone shows it. */
    public synchronized String smsCode(String phone, int type) {
        return smsCodes.get(phone + "/" + type);
    }

    /** Sets an init setting (need_active_code, allow_taptap, ...). */
    public synchronized void set(String key, String value) {
        settings.put(key, value);
    }

    /** Sets a field of an account: is_adult, fcm, last_time (seconds of play left). */
    public synchronized void setAccount(String passport, String key, String value) {
        accounts.get(passport).put(key, value);
    }

    /** Issues an activation code, good for one account. */
    public synchronized void addActiveCode(String code) {
        activeCodes.add(code);
    }

    /**
     * Issues a coupon to an account, good for orders of at least priceLimit yuan: type 1 takes
     * amount yuan off, type 2 takes amount percent off.
     */
    public synchronized void addCoupon(String passport, String id, String ticketName, int type, String priceLimit, String amount) {
        Map<String, String> c = new LinkedHashMap<>();
        c.put("passport", passport);
        c.put("id", id);
        c.put("ticket_name", ticketName);
        c.put("type", String.valueOf(type));
        c.put("price_limit", priceLimit);
        c.put("amount", amount);
        c.put("validity_date", LocalDate.now().plusDays(30).toString());
        coupons.put(id, c);
    }

    // ---- the calls

    private String init(Map<String, String> p, String host) {
        if (empty(p.get("gm"))) {
            return fail(1001, "缺少游戏编号");
        }
        StringBuilder login = new StringBuilder("{");
        for (String key : new String[]{"allow_qq", "allow_wx", "allow_passport", "allow_phone", "allow_quick",
                "allow_one_login", "default_login", "agreement", "need_active_code", "allow_taptap"}) {
            login.append(login.length() > 1 ? "," : "").append(quote(key)).append(':').append(settings.get(key));
        }
        StringBuilder pay = new StringBuilder("{");
        for (String key : new String[]{"allow_wx_pay", "allow_alipay", "allow_unionpay", "allow_qrcode_pay", "allow_alipay_h5_hk"}) {
            pay.append(pay.length() > 1 ? "," : "").append(quote(key)).append(':').append(settings.get(key));
        }
        return ok("{\"is_gray\":" + settings.get("is_gray") + ",\"login_config\":" + login + "},\"pay_config\":" + pay
                + "},\"allow_eb_notice\":" + settings.get("allow_eb_notice") + ",\"isHoliday\":\"0\""
                + ",\"pay\":{\"wx_app_id\":\"\",\"ali_app_id\":\"\",\"pay_type\":" + settings.get("pay_type") + "}"
                + ",\"ball\":{" + field("icon", host + "/ball/icon.png") + "," + field("left_icon", host + "/ball/left.png")
                + "," + field("right_icon", host + "/ball/right.png") + "," + field("url", host + "/center/") + "}}");
    }

    private String createOrder(Map<String, String> p, String host) {
        if (accounts.values().stream().noneMatch(a -> a.get("uid").equals(p.get("uid")))) {
            return fail(1002, "用户不存在");
        }
        if (empty(p.get("game_order_id")) || empty(p.get("price"))) {
            return fail(1010, "订单参数错误");
        }
        String orderId = "ST" + (orders.size() + 10001) + md5(p.get("game_order_id")).substring(0, 8);
        Map<String, String> order = new LinkedHashMap<>(p);
        order.put("order_id", orderId);
        orders.put(orderId, order);
        return ok("{" + field("order_id", orderId) + "," + field("url", host + "/cashier?order_id=" + orderId) + "}");
    }

    private String realName(Map<String, String> p) {
        Map<String, String> a = accounts.get(p.get("passport"));
        if (a == null) {
            return fail(1002, "用户不存在");
        }
        return ok("{" + field("is_adult", a.get("is_adult")) + ",\"age\":" + ("2".equals(a.get("is_adult")) ? 16 : "1".equals(a.get("is_adult")) ? 18 : 0)
                + ",\"last_time\":" + a.get("last_time") + "}");
    }

    private String tokenLogin(Map<String, String> p) {
        Map<String, String> a = user(p.get("token"));
        return a == null ? fail(4400, "登录已过期，请重新登录") : ok(userJson(a, p, 1, false));
    }

    private String passportLogin(Map<String, String> p) {
        Map<String, String> a = accounts.get(p.get("passport"));
        if (a == null || !a.get("password").equals(p.get("password"))) {
            return fail(1003, "账号或密码错误");
        }
        return ok(userJson(a, p, 1, false));
    }

    private String phoneLogin(Map<String, String> p) {
        String phone = decrypt(p.get("phone"));
        if (phone == null || !takeCode(phone, 2, decrypt(p.get("code")))) {
            return fail(1007, "验证码错误");
        }
        Map<String, String> a = accountByPhone(phone);
        boolean isNew = a == null;
        if (isNew) {
            a = newAccount("sj" + phone, "", phone);
        }
        return ok(userJson(a, p, isNew ? 0 : 1, false));
    }

    private String autoRegister(Map<String, String> p) {
        if (empty(p.get("dev_id"))) {
            return fail(1010, "缺少设备号");
        }
        String passport = "yk" + md5(p.get("dev_id")).substring(0, 10);
        Map<String, String> a = accounts.get(passport);
        if (a == null) {
            String password = Long.toString(Math.abs(random.nextLong()), 36).substring(0, 8);
            a = newAccount(passport, md5(password), "");
            a.put("p", password);
        }
        return ok(userJson(a, p, 0, true));
    }

    private String register(Map<String, String> p) {
        if (!takeChallenge(p)) {
            return raw(2000, "验证码校验失败", null);
        }
        String passport = p.get("passport");
        if (empty(passport) || empty(p.get("password"))) {
            return raw(1010, "账号或密码为空", null);
        }
        if (accounts.containsKey(passport)) {
            return raw(1004, "账号已存在", null);
        }
        Map<String, String> a = newAccount(passport, md5(p.get("password")), "");
        return raw(200, "注册成功", userJson(a, p, 0, false));
    }

    private String sendCode(Map<String, String> p) {
        if (!takeChallenge(p)) {
            return raw(2000, "验证码校验失败", null);
        }
        String phone = decrypt(p.get("phone"));
        if (phone == null || !phone.matches("1[0-9]{10}")) {
            return raw(1011, "手机号格式错误", null);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone + "/" + p.get("type"), code);
        System.out.println("SMS to " + phone + ": " + code);
        return raw(200, "发送成功", null);
    }

    private String thirdLogin(Map<String, String> p, String kind) {
        if (empty(p.get("access_token"))) {
            return fail(1012, "授权失败");
        }
        String passport = kind + "_" + md5(p.get("app_id") + "/" + p.get("access_token")).substring(0, 12);
        Map<String, String> a = accounts.get(passport);
        boolean isNew = a == null;
        if (isNew) {
            a = newAccount(passport, "", "");
        }
        return ok(userJson(a, p, isNew ? 0 : 1, false));
    }

    private String activeCheck(Map<String, String> p) {
        Map<String, String> a = user(p.get("token"));
        if (a == null) {
            return raw(4400, "登录已过期", null);
        }
        return "0".equals(settings.get("need_active_code")) || a.containsKey("active_code")
                ? raw(200, "已激活", null) : raw(1013, "请输入激活码", null);
    }

    private String activeCode(Map<String, String> p) {
        Map<String, String> a = user(p.get("token"));
        if (a == null) {
            return raw(4400, "登录已过期", null);
        }
        if (!activeCodes.remove(p.get("code"))) {
            return raw(1014, "激活码无效", null);
        }
        a.put("active_code", p.get("code"));
        return raw(200, "激活成功", null);
    }

    private String captchaStart(Map<String, String> p) {
        String challenge = md5(p.get("dev_id") + "/" + received.get("/captcha/start").size());
        challenges.add(challenge);
        return ok("{\"success\":1," + field("gt", md5("st/" + p.get("client_type"))) + "," + field("challenge", challenge)
                + ",\"new_captcha\":true}");
    }

    private String resetPassword(Map<String, String> p) {
        String phone = decrypt(p.get("phone"));
        if (phone == null || !takeCode(phone, 3, decrypt(p.get("code")))) {
            return fail(1007, "验证码错误");
        }
        Map<String, String> a = accountByPhone(phone);
        String password = decrypt(p.get("password"));
        if (a == null || empty(password)) {
            return fail(1002, "该手机号未绑定账号");
        }
        a.put("password", md5(password));
        return ok("{}");
    }

    private String payGateway(Map<String, String> p, String host) {
        Map<String, String> order = orders.get(p.get("order_id"));
        if (order == null) {
            return fail(1008, "订单不存在");
        }
        String ticket = p.get("e_ticket_id");
        if (!empty(ticket) && !ticket.equals(order.get("e_ticket_id"))) {
            Map<String, String> c = coupons.get(ticket);
            if (c == null || c.containsKey("order_id") || !order.get("uid").equals(accounts.get(c.get("passport")).get("uid"))
                    || !usable(c, order.get("price"))) {
                return fail(1016, "优惠券不可用");
            }
            c.put("order_id", order.get("order_id"));
            order.put("e_ticket_id", ticket);
            order.put("price", realPrice(c, order.get("price")));
        }
        String source = p.get("sourceCode");
        String id = order.get("order_id");
        String body;
        if ("wechat_app".equals(source)) {
            body = "{" + field("appid", p.get("mAppId")) + "," + field("partnerid", "st") + "," + field("prepayid", "wx" + id)
                    + "," + field("package", "Sign=WXPay") + "," + field("noncestr", md5(id).substring(0, 16))
                    + "," + field("timestamp", String.valueOf(System.currentTimeMillis() / 1000)) + "," + field("sign", md5("wx/" + id))
                    + "," + field("paySceneName", "APP") + "," + field("depositOrderId", id) + "," + field("channelName", "wechat") + "}";
        } else if ("alipay_h5_hk".equals(source)) {
            return ok("{" + field("normalUrl", host + "/cashier?order_id=" + id) + ","
                    + field("schemeUrl", "") + "}");
        } else if ("wechat_alipay_qrcode".equals(source)) {
            body = quote(host + "/qrcode?order_id=" + id);
        } else if ("alipay_app".equals(source) || "unionpay_app".equals(source)) {
            body = quote("order_id=" + id + "&total_amount=" + order.get("price"));
        } else {
            return fail(1015, "不支持的支付方式");
        }
        return ok("{\"body\":" + body + "}");
    }

    private String checkOrder(Map<String, String> order) {
        if (order == null) {
            return fail(1008, "订单不存在");
        }
        return "1".equals(order.get("paid")) ? ok("{" + field("orderId", order.get("order_id")) + "," + field("payValue", order.get("price"))
                + "," + field("payName", order.get("product_name")) + "}") : fail(1009, "订单未支付");
    }

    // ---- coupons

    /** The coupons for an order's cashier, each with what it costs that order. */
    private String orderCoupons(Map<String, String> p) {
        Map<String, String> a = user(p.get("token"));
        Map<String, String> order = orders.get(p.get("order_id"));
        if (a == null) {
            return fail(4400, "登录已过期");
        }
        if (order == null) {
            return fail(1008, "订单不存在");
        }
        String price = order.get("price");
        StringBuilder list = new StringBuilder("[");
        for (Map<String, String> c : unspentCoupons(a)) {
            String real = realPrice(c, price);
            list.append(list.length() > 1 ? "," : "").append(couponJson(c)).append(',')
                    .append(field("use_flag", usable(c, price) ? "1" : "0")).append(',')
                    .append(field("description", "满" + c.get("price_limit") + "可用")).append(',')
                    .append(field("des_show", c.get("amount"))).append(',')
                    .append(field("discount_amount", plain(new BigDecimal(price).subtract(new BigDecimal(real))))).append(',')
                    .append(field("real_price", real)).append('}');
        }
        return ok(list.append(']').toString());
    }

    /** The coupons an account holds, as the coupon dialog shows them. */
    private String activityCoupons(Map<String, String> p) {
        Map<String, String> a = user(p.get("token"));
        if (a == null) {
            return fail(4400, "登录已过期");
        }
        StringBuilder list = new StringBuilder("[");
        for (Map<String, String> c : unspentCoupons(a)) {
            boolean deduction = "1".equals(c.get("type"));
            list.append(list.length() > 1 ? "," : "").append(couponJson(c)).append(',')
                    .append(field("ticket_type", c.get("type"))).append(',')
                    .append(field("deduction", deduction ? c.get("amount") : "0")).append(',')
                    .append(field("discount", deduction ? "0" : c.get("amount"))).append('}');
        }
        return ok(list.append(']').toString());
    }

    private List<Map<String, String>> unspentCoupons(Map<String, String> a) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> c : coupons.values()) {
            if (c.get("passport").equals(a.get("passport")) && !c.containsKey("order_id")) {
                list.add(c);
            }
        }
        return list;
    }

    /** The fields both coupon lists share, the object left open. */
    private static String couponJson(Map<String, String> c) {
        return "{" + field("id", c.get("id")) + "," + field("title", "1".equals(c.get("type")) ? "满减券" : "折扣券") + ","
                + field("ticket_name", c.get("ticket_name")) + "," + field("price_limit", c.get("price_limit")) + ","
                + field("validity_date", c.get("validity_date")) + ",\"ext\":[]";
    }

    private static boolean usable(Map<String, String> c, String price) {
        return new BigDecimal(price).compareTo(new BigDecimal(c.get("price_limit"))) >= 0;
    }

    /** What an order of this price costs with the coupon, never below 0. */
    private static String realPrice(Map<String, String> c, String price) {
        BigDecimal full = new BigDecimal(price);
        BigDecimal amount = new BigDecimal(c.get("amount"));
        BigDecimal real = "1".equals(c.get("type")) ? full.subtract(amount)
                : full.multiply(BigDecimal.valueOf(100).subtract(amount)).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
        return plain(real.max(BigDecimal.ZERO));
    }

    private static String plain(BigDecimal value) {
        return value.stripTrailingZeros().toPlainString();
    }

    // ---- accounts

    private Map<String, String> newAccount(String passport, String passwordMd5, String phone) {
        Map<String, String> a = new LinkedHashMap<>();
        a.put("uid", String.valueOf(10001 + accounts.size()));
        a.put("passport", passport);
        a.put("password", passwordMd5);
        a.put("phone", phone);
        a.put("is_adult", "1");
        a.put("fcm", "0");
        a.put("last_time", "0");
        accounts.put(passport, a);
        return a;
    }

    private Map<String, String> user(String token) {
        return token == null ? null : accounts.get(tokens.get(token));
    }

    private Map<String, String> accountByPhone(String phone) {
        return accounts.values().stream().filter(a -> phone.equals(a.get("phone"))).findFirst().orElse(null);
    }

    /** The user as the SDK reads it, with a new token for this login. */
    private String userJson(Map<String, String> a, Map<String, String> p, int login, boolean withPassword) {
        String token = md5(a.get("uid") + "/" + p.get("dev_id") + "/" + tokens.size());
        tokens.put(token, a.get("passport"));
        return "{" + field("uid", a.get("uid")) + "," + field("passport", a.get("passport")) + "," + field("token", token)
                + "," + field("is_adult", a.get("is_adult")) + "," + field("fcm", a.get("fcm"))
                + ",\"allow\":{\"egt\":\"\",\"elt\":\"\",\"content\":\"\"},\"last_time\":" + a.get("last_time")
                + "," + field("show_user", a.get("phone").isEmpty() ? a.get("passport") : a.get("phone"))
                + ",\"is_first\":" + (login == 0 ? 1 : 0) + "," + field("phone", a.get("phone")) + ",\"login\":" + login
                + (withPassword ? "," + field("p", a.get("p")) : "") + "}";
    }

    private boolean takeChallenge(Map<String, String> p) {
        String challenge = p.get("gee_challenge");
        return challenge != null && challenge.equals(p.get("gee_validate")) && challenges.remove(challenge);
    }

    private boolean takeCode(String phone, int type, String code) {
        String key = phone + "/" + type;
        if (code == null || !code.equals(smsCodes.get(key))) {
            return false;
        }
        smsCodes.remove(key);
        return true;
    }

    private Map<String, String> orderByGameOrder(String gameOrderId) {
        for (Map<String, String> order : orders.values()) {
            if (order.get("game_order_id").equals(gameOrderId)) {
                return order;
            }
        }
        return null;
    }

    // ---- helpers

    private static String ok(String data) {
        return "{\"code\":200,\"status\":\"success\",\"msg\":\"ok\",\"data\":" + data + "}";
    }

    private static String fail(int code, String msg) {
        return "{\"code\":" + code + ",\"status\":\"fail\"," + field("msg", msg) + ",\"data\":null}";
    }

    /** The answer of the calls the SDK reads as text: status, code, msg and data. */
    private static String raw(int code, String msg, String data) {
        return "{" + field("status", code == 200 ? "success" : "fail") + ",\"code\":" + code + "," + field("msg", msg)
                + ",\"data\":" + data + "}";
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY, "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

}
