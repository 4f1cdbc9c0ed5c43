package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * A stand-in for the app's servers, written for this project: the HTTP API under /api/<method> on
 * 127.0.0.1. Each method takes the form fields that HttpManager posts and answers
 * {"result":int,"total":int,"data":...}. Its state lives in memory, one server instance each.
 * Run: java stubserver.StubServer [port, default 7080]; it serves until killed.
 */
public class StubServer {

    /** The result codes the app's handlers switch on. */
    static final int OK = 100, FAILED = 101, REGISTERED = 201, NOT_REGISTERED = 202, WRONG_PASSWORD = 204,
            LOGIN_AGAIN = 301;

    /** A user: info is what the app reads as User; the password is kept as its MD5. */
    static class Account {
        final Map<String, Object> info = new LinkedHashMap<>();
        final Map<String, Object> asset = new LinkedHashMap<>();
        String password;
        String clientId;
        /** The devices bound to the user, by MAC, as the user sees them. */
        final Map<String, Map<String, Object>> devices = new LinkedHashMap<>();
    }

    private final HttpServer server;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Random random = new Random();
    /** The last code made for each phone number: the text message that would have been sent. */
    private final Map<String, String> sentCodes = new HashMap<>();
    /** The devices that exist, by MAC: what their maker tells of each (type, amounts). */
    private final Map<String, Map<String, Object>> madeDevices = new LinkedHashMap<>();
    /** The MACs of blacklisted devices. */
    private final java.util.Set<String> blacklist = new java.util.HashSet<>();
    /** The device gateway that plays the devices, when started with start(port, gatewayPort). */
    private DeviceGateway gateway;

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 7080,
                args.length > 1 ? Integer.parseInt(args[1]) : 7081);
        System.out.println("stub server on http://127.0.0.1:" + s.port() + "/api/, device gateway on 127.0.0.1:"
                + s.gatewayPort());
        DeviceAccessPoint.start("a0b1c2d3e4f5");
    }

    /** Starts the API and the device gateway (0: any free port). */
    public static StubServer start(int port, int gatewayPort) throws IOException {
        StubServer s = new StubServer(port);
        s.gateway = new DeviceGateway(gatewayPort, s::kindOf);
        return s;
    }

    public int gatewayPort() {
        return gateway.port();
    }

    /**
     * A device that exists and is online, as its maker registers it: type (e.g. "4f", or "" for a
     * device told by its amounts), number of outputs and of timers. Nothing is made otherwise.
     */
    public synchronized void makeDevice(String mac, String type, Integer controlAmount, Integer timerAmount) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("deviceId", String.valueOf(1 + madeDevices.size()));
        d.put("macAddress", mac);
        d.put("type", type);
        d.put("controlAmount", controlAmount);
        d.put("timerAmount", timerAmount);
        madeDevices.put(mac, d);
    }

    /** Puts a device's MAC on the blacklist. */
    public synchronized void blacklist(String mac) {
        blacklist.add(mac);
    }

    private synchronized DeviceGateway.Layout kindOf(String mac) {
        Map<String, Object> d = madeDevices.get(mac);
        return d == null ? null : DeviceGateway.layout((String) d.get("type"), (Integer) d.get("controlAmount"),
                (Integer) d.get("timerAmount"));
    }

    /** Starts a server with no users on the port (0: any free one). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        if (gateway != null) {
            gateway.stop();
        }
    }

    /** What a person reads in the text message to this number (no SMS is sent here). */
    public synchronized String sentCode(String phone) {
        return sentCodes.get(phone);
    }

    /** One request at a time: the server's single dispatcher thread calls this. */
    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestURI().getPath().substring("/api/".length());
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        Map<String, Object> reply = answer(method, form);
        byte[] body = (reply == null ? "no such method: " + method : json(reply)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply == null ? "text/plain; charset=utf-8"
                : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The reply to one call, or null for a method it does not serve. */
    private Map<String, Object> answer(String method, Map<String, String> f) {
        Map<String, Object> device = devices(method, f);
        if (device != null) {
            return device;
        }
        String phone = f.get("phoneNumber");
        Account user = accounts.get(f.get("userId"));
        Account byPhone = find("phoneNumber", phone);
        switch (method) {
            case "adInfos":
                // The stand-in holds no ads, for any adType.
                return reply(OK, new ArrayList<>());
            case "register": {
                if (byPhone != null) {
                    return reply(REGISTERED, null);
                }
                Account a = newAccount();
                a.info.put("phoneNumber", phone);
                a.password = md5(f.get("password"));
                return reply(OK, a.info);
            }
            case "userLogin":
                if (byPhone == null) {
                    return reply(NOT_REGISTERED, null);
                }
                return byPhone.password.equals(f.get("password")) ? login(byPhone) : reply(WRONG_PASSWORD, null);
            case "wxLogin": {
                // No WeChat service here: the stand-in takes the auth code itself as the identity,
                // unionId = "wx-" + code, and makes an account for an identity it has not seen.
                String unionId = "wx-" + f.get("code");
                Account a = find("unionId", unionId);
                if (a == null) {
                    a = newAccount();
                    a.info.put("unionId", unionId);
                }
                return login(a);
            }
            case "unionIdLogin": {
                Account a = find("unionId", f.get("unionId"));
                return a == null ? reply(NOT_REGISTERED, null) : login(a);
            }
            case "wxbindPhone": {
                Account a = find("unionId", f.get("unionId"));
                if (a == null) {
                    return reply(NOT_REGISTERED, null);
                }
                if (byPhone != null && byPhone != a) {
                    return reply(REGISTERED, null);
                }
                a.info.put("phoneNumber", phone);
                a.password = md5(f.get("password"));
                return login(a);
            }
            case "getSecurityCode":
                return byPhone != null ? reply(REGISTERED, null) : reply(OK, smsCode(phone));
            case "getForgetPSWCode":
                return byPhone == null ? reply(NOT_REGISTERED, null) : reply(OK, smsCode(phone));
            case "resetPassword":
                if (byPhone == null) {
                    return reply(NOT_REGISTERED, null);
                }
                byPhone.password = md5(f.get("password"));
                return reply(OK, byPhone.info);
            case "changePassword":
                if (user == null) {
                    return reply(LOGIN_AGAIN, null);
                }
                if (!md5(f.get("oldPassword")).equals(user.password)) {
                    return reply(WRONG_PASSWORD, null);
                }
                user.password = md5(f.get("newPassword"));
                return reply(OK, user.info);
            case "updateUser":
                if (user == null) {
                    return reply(LOGIN_AGAIN, null);
                }
                if (byPhone != null && byPhone != user) {
                    return reply(FAILED, null);
                }
                for (String key : new String[]{"nickName", "phoneNumber", "userSex", "signature"}) {
                    if (f.containsKey(key)) {
                        user.info.put(key, f.get(key));
                    }
                }
                user.info.put("updateTime", now("yyyy-MM-dd HH:mm:ss"));
                return reply(OK, user.info);
            case "pushLogin":
                if (user == null) {
                    return reply(LOGIN_AGAIN, null);
                }
                user.clientId = f.get("clientId");
                return reply(OK, null);
            case "goldValue":
            case "gradeValue":
                // UserAsset and GradeValue read the same keys of the asset.
                return user == null ? reply(LOGIN_AGAIN, null) : reply(OK, user.asset);
            default:
                return null;
        }
    }

    /** The device calls (bind, read, rename, unbind), or null for another method. */
    private Map<String, Object> devices(String method, Map<String, String> f) {
        Account user = accounts.get(f.get("userId"));
        switch (method) {
            case "bindDevice":
            case "bindPetDevice": {
                if (user == null) {
                    return reply(LOGIN_AGAIN, null);
                }
                Map<String, Object> made = madeDevices.get(f.get("mac"));
                if (made == null) {
                    return reply(FAILED, null);
                }
                Map<String, Object> d = user.devices.get(f.get("mac"));
                if (d == null) {
                    d = new LinkedHashMap<>(made);
                    d.put("userId", user.info.get("userId"));
                    d.put("showName", "设备" + (user.devices.size() + 1));
                    d.put("isMaster", ownerCount(f.get("mac")) == 0 ? "1" : "0");
                    user.devices.put(f.get("mac"), d);
                }
                if (f.containsKey("storeName")) {
                    d.put("storeName", f.get("storeName"));
                }
                d.put("isBlacklist", blacklist.contains(f.get("mac")) ? "1" : "0");
                return reply(OK, d);
            }
            case "getSingleDeviceInf":
            case "updateDeviceUser":
            case "deleteDeviceUser": {
                if (user == null) {
                    return reply(LOGIN_AGAIN, null);
                }
                for (Map.Entry<String, Map<String, Object>> e : user.devices.entrySet()) {
                    if (e.getValue().get("deviceId").equals(f.get("deviceId"))) {
                        if (method.equals("deleteDeviceUser")) {
                            user.devices.remove(e.getKey());
                        } else if (method.equals("updateDeviceUser")) {
                            e.getValue().put("showName", f.get("showName"));
                        }
                        return reply(OK, e.getValue());
                    }
                }
                return reply(FAILED, null);
            }
            case "queryStoreName": {
                // The pet stores that devices were bound under.
                java.util.Set<Object> stores = new java.util.LinkedHashSet<>();
                for (Account a : accounts.values()) {
                    for (Map<String, Object> d : a.devices.values()) {
                        if (d.get("storeName") != null) {
                            stores.add(d.get("storeName"));
                        }
                    }
                }
                return reply(OK, new ArrayList<>(stores));
            }
            default:
                return null;
        }
    }

    /** How many users have this device bound. */
    private int ownerCount(String mac) {
        int n = 0;
        for (Account a : accounts.values()) {
            n += a.devices.containsKey(mac) ? 1 : 0;
        }
        return n;
    }

    private Account newAccount() {
        Account a = new Account();
        String userId = String.valueOf(10001 + accounts.size());
        a.info.put("userId", userId);
        a.info.put("updateTime", now("yyyy-MM-dd HH:mm:ss"));
        a.asset.put("gradeValue", 0);
        a.asset.put("gradeNum", 1);
        a.asset.put("goldValue", 0);
        a.asset.put("toDaySignin", "1");
        a.asset.put("keepSigninNum", 0);
        a.asset.put("isHitGoldenEgg", "N");
        a.asset.put("addValue", 0);
        accounts.put(userId, a);
        return a;
    }

    /** The account whose info has this value under key, or null. */
    private Account find(String key, String value) {
        for (Account a : accounts.values()) {
            if (value != null && value.equals(a.info.get(key))) {
                return a;
            }
        }
        return null;
    }

    /** What a login answers (MyData): the user and what is bound to it, none yet. */
    private Map<String, Object> login(Account a) {
        a.asset.put("lastLoginDate", now("yyyy-MM-dd"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userInfo", a.info);
        data.put("device", new ArrayList<>(a.devices.values()));
        data.put("camera", new ArrayList<>());
        data.put("deviceCamera", new ArrayList<>());
        data.put("information", new ArrayList<>());
        data.put("userAsset", a.asset);
        data.put("goldTasks", new ArrayList<>());
        return reply(OK, data);
    }

    private synchronized String smsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        sentCodes.put(phone, code);
        return code;
    }

    static Map<String, Object> reply(int result, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("result", result);
        r.put("total", data instanceof Collection ? ((Collection<?>) data).size() : 0);
        r.put("data", data);
        return r;
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An application/x-www-form-urlencoded body as name → value. */
    static Map<String, String> form(String body) {
        Map<String, String> f = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                f.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return f;
    }

    /** Maps, lists, strings, numbers and null as JSON. */
    static String json(Object v) {
        if (v == null || v instanceof Number || v instanceof Boolean) {
            return String.valueOf(v);
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                b.append(b.length() == 0 ? "" : ",").append(json(e.getKey().toString())).append(':').append(json(e.getValue()));
            }
            return "{" + b + "}";
        }
        if (v instanceof Collection) {
            for (Object o : (Collection<?>) v) {
                b.append(b.length() == 0 ? "" : ",").append(json(o));
            }
            return "[" + b + "]";
        }
        for (char c : v.toString().toCharArray()) {
            b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return "\"" + b + "\"";
    }
}
