/*
 * Stand-in for the SDK backend behind https://api.sdk.example/v1/... and https://api.sdkhost.example/v1/...
 * (JDK 17 only, one file). Run from the project root:  java stubs/server/SdkServer.java [console.json path]
 *
 * Serves every path on both names at 127.0.0.1:443 over HTTPS. Answers {"errcode":0,"errmsg":"...","data":...};
 * a refusal has errcode != 0 and the message; third/googleNotify answers the bare text success. Parameters come
 * from the query string and/or a form body. Accounts, tokens, codes, mails, devices and orders live in memory.
 * What an operator sets comes from stubs/server/console.json: "config" (app/config), "upgrade", "repay",
 * "login" (need_identity, force_identity, needbind, guest_need_upgrade, need_bind_email, notification, center),
 * "heartbeat", "device" (channel, h5base), "web_orders" (orders paid outside the app:
 * [{"out_trade_no","product_id","amount" (cents),"is_first","openid" (optional: only this user)}]) and "third_pay_url"
 * (optional: a web pay page that third/pay hands out with its order instead of leaving the pay to Play).
 * SMS codes and mail links are printed to stdout; a mail link is "clicked" by a GET of it.
 *
 * Point a JVM at it with -Djdk.net.hosts.file=stubs/server/hosts
 *   -Djavax.net.ssl.trustStore=stubs/server/trust.p12 -Djavax.net.ssl.trustStorePassword=changeit
 * Key pair and trust store (made once, in stubs/server):
 *   keytool -genkeypair -alias sdkserver -keyalg RSA -keysize 2048 -validity 36500 -dname "CN=api.sdk.example"
 *     -ext "SAN=dns:api.sdk.example,dns:api.sdkhost.example" -keystore server.p12 -storetype PKCS12 -storepass changeit
 *   keytool -exportcert -rfc -alias sdkserver -keystore server.p12 -storepass changeit -file /tmp/server-sdk.pem
 *   keytool -importcert -noprompt -alias sdkserver -file /tmp/server-sdk.pem -keystore trust.p12 -storetype PKCS12
 *     -storepass changeit
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SdkServer {
    static final String JSON = "application/json; charset=utf-8", HTML = "text/html; charset=utf-8";
    static final SecureRandom RND = new SecureRandom();
    static Map<String, Object> console;

    static class User {
        String openid, type, username = "", password = "", email = "", phone = "", thirdKey = "", thirdEmail = "",
                realName = "", identityNo = "";
        boolean guest;
        final long created = System.currentTimeMillis();
    }

    static class Mail {
        String kind, email, openid;
        boolean clicked;
    }

    static class Order {
        String no, openid, productId, amount, tradeNo = "", isFirst = "0";
        int status = 1; // 1 made, 2 paid
    }

    static final Map<String, User> users = new HashMap<>();          // openid -> user
    static final Map<String, String> tokens = new HashMap<>();       // accesstoken -> openid
    static final Map<String, String> names = new HashMap<>(), emails = new HashMap<>(), phones = new HashMap<>(),
            thirds = new HashMap<>();                                // login key -> openid
    static final Set<String> guestNames = new HashSet<>(), deviceLogins = new HashSet<>(), reportedWebOrders = new HashSet<>();
    static final Map<String, String> smsCodes = new HashMap<>(), devices = new HashMap<>(), pushTokens = new HashMap<>();
    static final Map<String, Mail> mails = new HashMap<>();          // link code -> mail
    static final Map<String, Order> orders = new LinkedHashMap<>();
    static final List<Map<String, String>> roleReports = new ArrayList<>(), tradeConfirms = new ArrayList<>();
    static int orderSeq;

    record Reply(int status, String type, String body) {}

    /** A refusal: answered with errcode 1 and this message. */
    static class No extends RuntimeException {
        No(String message) {
            super(message);
        }
    }

    public static void main(String[] args) throws Exception {
        Path cfg = Path.of(args.length > 0 ? args[0] : "stubs/server/console.json");
        console = obj(new Parser(Files.readString(cfg)).value());
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of("stubs/server/server.p12"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", SdkServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("SdkServer listening on https://127.0.0.1:443 (api.sdk.example, api.sdkhost.example), console " + cfg);
    }

    static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getRawPath();
            System.out.println(ex.getRequestMethod() + " " + path);
            Map<String, String> q = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), q);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), q);
            Reply r;
            synchronized (SdkServer.class) {
                try {
                    r = route(path.startsWith("/v1/") ? path.substring(3) : path, q);
                } catch (No no) {
                    System.out.println("  refused: " + no.getMessage());
                    r = envelope(1, no.getMessage(), null);
                }
            }
            byte[] body = r.body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", r.type);
            ex.sendResponseHeaders(r.status, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    static Reply route(String path, Map<String, String> q) {
        switch (path) {
            case "/app/config": return ok("ok", console.get("config"));
            case "/app/upgrade": return ok("ok", console.get("upgrade"));
            case "/device/query_channel":
                return ok("ok", map("channel", channel(q), "h5base", str(section("device").get("h5base"))));
            case "/device/activate": case "/third/activate": return activate(q);
            case "/query/google_ads_id": {
                String dev = first(q, "google_ads_id", "device_id");
                return ok("ok", map("is_new_user", dev.isEmpty() || !deviceLogins.contains(dev) ? 1 : 0));
            }
            case "/user/anonymous_account": return anonymous();
            case "/user/register": {
                String name = need(q, "username", "Please enter an account name"), pw = need(q, "password", "Please enter a password");
                if (names.containsKey(name) || phones.containsKey(name)) throw new No("This account name is already taken");
                boolean guest = guestNames.remove(name);
                User u = newUser(guest ? "guest" : "username", name, pw);
                u.guest = guest;
                names.put(name, u.openid);
                return ok("Registered", loginData(u, q, true));
            }
            case "/user/login": {
                String name = need(q, "username", "Please enter an account name");
                User u = users.get(names.get(name));
                if (u == null) throw new No("Account does not exist");
                return ok("Logged in", loginData(checkPassword(u, q.get("password")), q, false));
            }
            case "/user/send_verifycode": {
                String phone = p(q, "phone").trim();
                if (!phone.matches("\\+?\\d{5,15}")) throw new No("Please enter a valid phone number");
                String code = String.format("%06d", RND.nextInt(1000000));
                smsCodes.put(phone, code);
                System.out.println("  SMS to " + phone + ": verification code " + code);
                return ok("Verification code sent", null);
            }
            case "/user/phone_register": {
                String phone = p(q, "phone").trim(), pw = need(q, "password", "Please enter a password");
                if (phones.containsKey(phone) || names.containsKey(phone)) throw new No("This phone number is already registered");
                useCode(phone, q);
                User u = newUser("phone", phone, pw);
                u.phone = phone;
                phones.put(phone, u.openid);
                names.put(phone, u.openid);
                return ok("Registered", loginData(u, q, true));
            }
            case "/user/forgot_modifypwd": {
                String phone = p(q, "phone").trim();
                User u = users.get(phones.get(phone));
                if (u == null) throw new No("This phone number is not registered");
                String pw = need(q, "newpwd", "Please enter a new password");
                useCode(phone, q);
                setPassword(u, pw);
                return ok("Password changed", null);
            }
            case "/user/bind_phone": {
                User u = auth(q);
                String phone = p(q, "phone").trim();
                if (phones.containsKey(phone) && !phones.get(phone).equals(u.openid)) throw new No("This phone number is bound to another account");
                useCode(phone, q);
                phones.remove(u.phone);
                u.phone = phone;
                phones.put(phone, u.openid);
                return ok("Phone number bound", null);
            }
            case "/user/identity": {
                User u = auth(q);
                String name = p(q, "real_name").trim(), no = p(q, "identity_no").trim();
                if (name.isEmpty() || no.isEmpty()) throw new No("Please enter your real name and ID number");
                u.realName = name;
                u.identityNo = no;
                return ok("Identity verified", null);
            }
            case "/user/create_role": case "/user/role_login": case "/user/role_upgrade": {
                User u = auth(q);
                Map<String, String> r = new LinkedHashMap<>(q);
                r.put("report", path.substring(6));
                r.put("openid", u.openid);
                roleReports.add(r);
                System.out.println("  role " + path.substring(6) + ": openid=" + u.openid + " server_id=" + p(q, "server_id")
                        + " role_id=" + p(q, "role_id") + " role_name=" + p(q, "role_name") + " role_level=" + p(q, "role_level"));
                return ok("ok", null);
            }
            case "/user/heartbeat": auth(q); return ok("ok", console.get("heartbeat"));
            case "/user/activate/email": {
                String email = email(q);
                if (emails.containsKey(email)) throw new No("This email is already registered");
                mail("activate", email, null);
                return ok("An activation mail has been sent to " + email, null);
            }
            case "/user/register/email": {
                String email = email(q), pw = need(q, "password", "Please enter a password");
                if (emails.containsKey(email)) throw new No("This email is already registered");
                takeMail("activate", email, null);
                User u = newUser("email", email, pw);
                u.email = email;
                emails.put(email, u.openid);
                return ok("Registered", loginData(u, q, true));
            }
            case "/user/login/email": {
                User u = users.get(emails.get(email(q)));
                if (u == null) throw new No("This email is not registered");
                return ok("Logged in", loginData(checkPassword(u, q.get("password")), q, false));
            }
            case "/usercenter/send_reset_email": {
                String email = email(q);
                if (!emails.containsKey(email)) throw new No("This email is not registered");
                mail("reset", email, null);
                return ok("A password reset mail has been sent to " + email, null);
            }
            case "/usercenter/check_reset_link": {
                String email = email(q);
                if (findMail("reset", email, null) == null) throw new No("Please open the reset link in the mail sent to " + email + " first");
                return ok("ok", null);
            }
            case "/usercenter/reset_password_byemail": {
                String email = email(q), pw = need(q, "new_password", "Please enter a new password");
                User u = users.get(emails.get(email));
                if (u == null) throw new No("This email is not registered");
                takeMail("reset", email, null);
                setPassword(u, pw);
                return ok("Your password has been reset", null);
            }
            case "/usercenter/modify_password_v2": {
                User u = auth(q);
                checkPassword(u, q.get("old_password"));
                setPassword(u, need(q, "new_password", "Please enter a new password"));
                return ok("Password changed, please log in again", null);
            }
            case "/usercenter/send_bind_email": {
                User u = auth(q);
                String email = email(q);
                need(q, "new_password", "Please enter a password");
                if (!u.email.isEmpty()) throw new No("This account already has an email");
                if (emails.containsKey(email)) throw new No("This email is bound to another account");
                mail("bind", email, u.openid);
                return ok("A confirmation mail has been sent to " + email, null);
            }
            case "/usercenter/bind_email_v2": {
                User u = auth(q);
                String email = email(q), pw = need(q, "new_password", "Please enter a password");
                if (emails.containsKey(email)) throw new No("This email is bound to another account");
                takeMail("bind", email, u.openid);
                u.email = email;
                u.password = pw;
                emails.put(email, u.openid);
                if (u.guest) u.type = "email";
                u.guest = false;
                return ok("Email bound", null);
            }
            case "/third/login": {
                String type = need(q, "third_type", "Missing third_type"), id = need(q, "third_openid", "Missing third_openid");
                User u = users.get(thirds.get(type + ":" + id));
                boolean isNew = u == null;
                if (isNew) {
                    u = newUser(type, p(q, "third_name"), "");
                    u.thirdKey = type + ":" + id;
                    thirds.put(u.thirdKey, u.openid);
                }
                if (!p(q, "third_email").isEmpty()) u.thirdEmail = p(q, "third_email");
                return ok("Logged in", loginData(u, q, isNew));
            }
            case "/third/bind": {
                User u = auth(q);
                String type = need(q, "third_type", "Missing third_type"), key = type + ":" + need(q, "third_openid", "Missing third_openid");
                if (thirds.containsKey(key) && !thirds.get(key).equals(u.openid)) throw new No("This " + type + " account is bound to another account");
                if (!u.thirdKey.isEmpty() && !u.thirdKey.equals(key)) throw new No("This account is already bound");
                thirds.put(key, u.openid);
                u.thirdKey = key;
                u.type = type;
                u.guest = false;
                if (!p(q, "third_email").isEmpty()) u.thirdEmail = p(q, "third_email");
                return ok("Bound", null);
            }
            case "/third/pay": case "/h5pay/make_order": return makeOrder(q, path.equals("/third/pay") ? str(console.get("third_pay_url")) : "");
            case "/third/googleNotify": return new Reply(200, "text/plain", googleNotify(q));
            case "/third/googleTradeConfirm": {
                User u = auth(q);
                Map<String, String> r = new LinkedHashMap<>(q);
                r.put("openid", u.openid);
                tradeConfirms.add(r);
                Order o = findOrder(p(q, "out_trade_no"));
                if (o != null && !p(q, "trade_no").isEmpty()) o.tradeNo = p(q, "trade_no");
                System.out.println("  google trade: out_trade_no=" + p(q, "out_trade_no") + " trade_no=" + p(q, "trade_no")
                        + " product_id=" + p(q, "product_id") + " message=" + p(q, "message"));
                return ok("ok", null);
            }
            case "/h5pay/query_order": {
                Order o = findOrder(p(q, "out_trade_no"));
                if (o == null) throw new No("Order not found");
                return ok("ok", map("out_trade_no", o.no, "status", o.status, "product_id", o.productId,
                        "appfly_report_amount", o.amount, "is_first_trade", o.isFirst));
            }
            case "/repay/config": auth(q); return ok("ok", console.get("repay"));
            case "/push/token": {
                String token = need(q, "token", "Missing token");
                pushTokens.put(token, p(q, "open_id"));
                System.out.println("  push token " + token + " for " + p(q, "open_id"));
                return ok("ok", null);
            }
            case "/web_order/query": {
                User u = auth(q);
                for (Object o : (List<?>) console.getOrDefault("web_orders", List.of())) {
                    Map<String, Object> w = obj(o);
                    String no = str(w.get("out_trade_no")), owner = str(w.get("openid"));
                    if (!reportedWebOrders.contains(no) && (owner.isEmpty() || owner.equals(u.openid))) {
                        return ok("ok", map("out_trade_no", no, "product_id", str(w.get("product_id")),
                                "amount", str(w.get("amount")), "is_first", str(w.get("is_first"))));
                    }
                }
                return ok("ok", null);
            }
            case "/web_order/report": {
                auth(q);
                String no = p(q, "out_trade_no");
                for (Object o : (List<?>) console.getOrDefault("web_orders", List.of())) {
                    if (str(obj(o).get("out_trade_no")).equals(no)) {
                        reportedWebOrders.add(no);
                        return ok("ok", null);
                    }
                }
                throw new No("Order not found");
            }
            case "/mail": {
                Mail m = mails.get(p(q, "code"));
                if (m == null) return page("Link not valid", "This link is not valid or has been used.");
                m.clicked = true;
                return page("Thank you", "The " + m.kind + " request for " + esc(m.email) + " is confirmed. You can go back to the game.");
            }
            case "/agreement":
                return page("User agreement", "By using this game you agree to the terms of service and the privacy policy.");
            case "/pay": case "/pay/confirm": {
                Order o = findOrder(p(q, "out_trade_no"));
                if (o == null) return page("Pay", "Order not found.");
                if (path.equals("/pay/confirm")) paid(o);
                return page("Pay", "Order " + esc(o.no) + ": " + esc(o.productId) + ", amount " + esc(o.amount) + " (cents). "
                        + (o.status >= 2 ? "Paid." : "<a href=\"/pay/confirm?out_trade_no=" + esc(o.no) + "\">Pay now</a>"));
            }
            case "/repay":
                return page("Top up", "<a href=\"kwsdk://close_window\">Close</a> <a href=\"kwsdk://switch_account\">Switch account</a>");
            case "/h5": return page("Game", "H5 game page.");
            default:
                return new Reply(404, JSON, json(map("errcode", 404, "errmsg", "Unknown path " + path, "data", null)));
        }
    }

    // ---------------------------------------------------------------- accounts

    static User newUser(String type, String username, String password) {
        User u = new User();
        u.openid = hex(8);
        u.type = type;
        u.username = username;
        u.password = password;
        users.put(u.openid, u);
        System.out.println("  new account " + u.openid + " (" + type + ") " + username);
        return u;
    }

    static User checkPassword(User u, String password) {
        if (u.password.isEmpty() || !u.password.equals(password)) throw new No("Wrong password");
        return u;
    }

    static void setPassword(User u, String password) {
        u.password = password;
        tokens.values().removeIf(u.openid::equals);
    }

    static User auth(Map<String, String> q) {
        User u = users.get(tokens.get(p(q, "accesstoken")));
        if (u == null) throw new No("Your login has expired, please log in again");
        return u;
    }

    static Reply anonymous() {
        String prefix = str(obj(console.get("config")).get("randname_prefix")), name;
        do {
            name = (prefix.isEmpty() ? "g" : prefix) + (10000000 + RND.nextInt(90000000));
        } while (names.containsKey(name) || guestNames.contains(name));
        guestNames.add(name);
        return ok("ok", map("username", name, "password", hex(4)));
    }

    /** The data of every login/register answer; makes a new access token. */
    static Map<String, Object> loginData(User u, Map<String, String> q, boolean isNew) {
        String token = hex(16), times = String.valueOf(System.currentTimeMillis() / 1000);
        tokens.put(token, u.openid);
        String device = first(q, "device_id");
        if (device.isEmpty()) device = newDevice("");
        deviceLogins.add(device);
        if (!first(q, "google_ads_id").isEmpty()) deviceLogins.add(first(q, "google_ads_id"));
        Map<String, Object> login = section("login");
        Map<String, Object> entity = map("openid", u.openid, "accesstoken", token,
                "sign", md5("openid=" + u.openid + "&times=" + times + "&key=sdk-stand-in"), "times", times,
                "is_newuser", isNew ? "1" : "0",
                "login_day_interval", (int) ((System.currentTimeMillis() - u.created) / 86400000L),
                "username", u.username, "account_type", u.type, "phone", u.phone,
                "guest_config", map("guest_need_upgrade", u.guest ? login.getOrDefault("guest_need_upgrade", 0) : 0),
                "bind_email_config", map("need_bind", u.email.isEmpty() && !u.guest ? login.getOrDefault("need_bind_email", 0) : 0,
                        "default_email", u.thirdEmail));
        Map<String, Object> data = map("userentity", entity, "device_id", device,
                "need_identity", u.identityNo.isEmpty() ? str(login.getOrDefault("need_identity", "0")) : "0",
                "force_identity", str(login.getOrDefault("force_identity", "0")),
                "needbind", u.phone.isEmpty() ? str(login.getOrDefault("needbind", "0")) : "0",
                "identity_status", u.identityNo.isEmpty() ? "0" : "1");
        if (login.get("center") instanceof Collection<?> c && !c.isEmpty()) data.put("center", c);
        if (login.get("notification") != null) data.put("notification", login.get("notification"));
        System.out.println("  login " + u.openid + " (" + u.type + ") token " + token);
        return data;
    }

    static void useCode(String phone, Map<String, String> q) {
        if (phone.isEmpty() || !p(q, "verify_code").trim().equals(smsCodes.get(phone))) throw new No("Wrong verification code");
        smsCodes.remove(phone);
    }

    static String email(Map<String, String> q) {
        String email = p(q, "email").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new No("Please enter a valid email address");
        return email;
    }

    static void mail(String kind, String email, String openid) {
        Mail m = new Mail();
        m.kind = kind;
        m.email = email;
        m.openid = openid;
        String code = hex(12);
        mails.put(code, m);
        System.out.println("  MAIL to " + email + " (" + kind + "): https://api.sdk.example/v1/mail?code=" + code);
    }

    static Map.Entry<String, Mail> findMail(String kind, String email, String openid) {
        for (Map.Entry<String, Mail> e : mails.entrySet()) {
            Mail m = e.getValue();
            if (m.clicked && m.kind.equals(kind) && m.email.equals(email) && (openid == null || openid.equals(m.openid))) return e;
        }
        return null;
    }

    static void takeMail(String kind, String email, String openid) {
        if (findMail(kind, email, openid) == null) throw new No("Please open the link in the mail sent to " + email + " first");
        mails.values().removeIf(m -> m.kind.equals(kind) && m.email.equals(email));
    }

    // ---------------------------------------------------------------- devices

    static String channel(Map<String, String> q) {
        String c = p(q, "channel");
        return c.isEmpty() ? str(section("device").getOrDefault("channel", "default")) : c;
    }

    static String newDevice(String channel) {
        String id = "D" + hex(8);
        devices.put(id, channel);
        return id;
    }

    static Reply activate(Map<String, String> q) {
        String device = p(q, "device_id"), channel = channel(q);
        if (device.isEmpty()) device = newDevice(channel);
        else devices.put(device, channel);
        System.out.println("  device activated: " + device + " channel " + channel);
        return ok("ok", map("channel", channel, "device_id", device));
    }

    // ---------------------------------------------------------------- orders

    /** @param url a web pay page to hand out with the order, or "" */
    static Reply makeOrder(Map<String, String> q, String url) {
        User u = auth(q);
        Order o = new Order();
        o.productId = need(q, "product_id", "Missing product_id");
        o.no = "SO" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++orderSeq);
        o.openid = u.openid;
        o.amount = p(q, "amount");
        orders.put(o.no, o);
        System.out.println("  order " + o.no + " made: " + o.productId + " amount " + o.amount + " for " + u.openid);
        return ok("ok", url.isEmpty() ? map("out_trade_no", o.no) : map("out_trade_no", o.no, "url", url));
    }

    static Order findOrder(String no) {
        if (no.isEmpty()) return null;
        if (orders.containsKey(no)) return orders.get(no);
        for (Order o : orders.values()) if (no.equals(o.tradeNo)) return o;
        return null;
    }

    static String googleNotify(Map<String, String> q) {
        String no = p(q, "out_trade_no"), gid = p(q, "orderId");
        Order o = findOrder(no);
        if (o == null) o = findOrder(gid);
        if (o == null && no.startsWith("GPA")) { // a purchase kept by its Google order id
            o = new Order();
            o.no = no;
            o.openid = tokens.getOrDefault(p(q, "accesstoken"), "");
            o.productId = p(q, "sku").replaceAll("[\\[\\]\\s]", "");
            o.amount = "";
            orders.put(no, o);
        }
        if (o == null || "2".equals(p(q, "purchaseState"))) { // unknown order, or a pending purchase
            System.out.println("  notify refused: " + no);
            return "fail";
        }
        if (!gid.isEmpty()) o.tradeNo = gid;
        paid(o);
        return "success";
    }

    static void paid(Order o) {
        if (o.status >= 2) return;
        boolean first = orders.values().stream().noneMatch(x -> x.status >= 2 && x.openid.equals(o.openid));
        o.isFirst = first ? "1" : "0";
        o.status = 2;
        System.out.println("  order " + o.no + " paid");
    }

    // ---------------------------------------------------------------- helpers

    static Reply ok(String message, Object data) {
        return envelope(0, message, data);
    }

    static Reply envelope(int code, String message, Object data) {
        return new Reply(200, JSON, json(map("errcode", code, "errmsg", message, "data", data)));
    }

    static Reply page(String title, String body) {
        return new Reply(200, HTML, "<html><head><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3><p>" + body + "</p></body></html>");
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String p(Map<String, String> q, String key) {
        return q.getOrDefault(key, "");
    }

    static String first(Map<String, String> q, String... keys) {
        for (String k : keys) if (!p(q, k).isEmpty()) return p(q, k);
        return "";
    }

    static String need(Map<String, String> q, String key, String message) {
        if (p(q, key).isEmpty()) throw new No(message);
        return p(q, key);
    }

    static Map<String, Object> section(String name) {
        return console.get(name) == null ? new HashMap<>() : obj(console.get(name));
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> obj(Object o) {
        return (Map<String, Object>) o;
    }

    static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RND.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    static String md5(String s) {
        try {
            StringBuilder h = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) h.append(String.format("%02x", x));
            return h.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** k=v&k=v, URL-decoded where it can be; text that is not encoded is kept as it is. */
    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            into.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static String json(Object o) {
        StringBuilder b = new StringBuilder();
        write(b, o);
        return b.toString();
    }

    static void write(StringBuilder b, Object o) {
        if (o == null || o instanceof Number || o instanceof Boolean) {
            b.append(o);
        } else if (o instanceof Map<?, ?> m) {
            b.append('{');
            for (Map.Entry<?, ?> e : m.entrySet()) {
                if (b.charAt(b.length() - 1) != '{') b.append(',');
                write(b, String.valueOf(e.getKey()));
                b.append(':');
                write(b, e.getValue());
            }
            b.append('}');
        } else if (o instanceof Collection<?> c) {
            b.append('[');
            for (Object x : c) {
                if (b.charAt(b.length() - 1) != '[') b.append(',');
                write(b, x);
            }
            b.append(']');
        } else {
            b.append('"');
            for (char c : String.valueOf(o).toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }

    /** A small JSON reader: objects to LinkedHashMap, arrays to ArrayList, numbers to Long or Double. */
    static class Parser {
        final String s;
        int i;

        Parser(String s) {
            this.s = s;
        }

        char peek() {
            while (Character.isWhitespace(s.charAt(i))) i++;
            return s.charAt(i);
        }

        Object value() {
            char c = peek();
            if (c == '{' || c == '[') {
                i++;
                boolean isMap = c == '{';
                Map<String, Object> m = new LinkedHashMap<>();
                List<Object> l = new ArrayList<>();
                if (peek() == (isMap ? '}' : ']')) {
                    i++;
                } else {
                    while (true) {
                        if (isMap) {
                            String k = (String) value();
                            if (peek() != ':') throw new IllegalArgumentException("':' expected at " + i);
                            i++;
                            m.put(k, value());
                        } else {
                            l.add(value());
                        }
                        char d = peek();
                        i++;
                        if (d == (isMap ? '}' : ']')) break;
                        if (d != ',') throw new IllegalArgumentException("',' expected at " + (i - 1));
                    }
                }
                return isMap ? m : l;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                i++;
                while ((c = s.charAt(i++)) != '"') {
                    if (c != '\\') {
                        b.append(c);
                        continue;
                    }
                    c = s.charAt(i++);
                    switch (c) {
                        case 'n' -> b.append('\n');
                        case 't' -> b.append('\t');
                        case 'r' -> b.append('\r');
                        case 'b' -> b.append('\b');
                        case 'f' -> b.append('\f');
                        case 'u' -> {
                            b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                            i += 4;
                        }
                        default -> b.append(c);
                    }
                }
                return b.toString();
            }
            for (String w : new String[]{"true", "false", "null"}) {
                if (s.startsWith(w, i)) {
                    i += w.length();
                    return w.equals("null") ? null : Boolean.valueOf(w);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            if (n.isEmpty()) throw new IllegalArgumentException("value expected at " + start);
            return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
        }
    }
}
