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
import java.util.List;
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
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] requestBody = exchange.getRequestBody().readAllBytes();
        Map<String, String> form = contentType != null && contentType.startsWith("multipart/form-data")
                ? multipart(requestBody, contentType.substring(contentType.indexOf("boundary=") + 9))
                : form(new String(requestBody, StandardCharsets.UTF_8));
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
            case "getShopsStatus": {
                Map<String, Object> shop = shops.get(f.get("shopsId"));
                return shop == null ? reply(FAILED, null) : reply(OK, shop);
            }
            case "saveShopsInfo":
            case "updateShopsInfo": {
                if (user == null) {
                    return reply(LOGIN_AGAIN, null);
                }
                Map<String, Object> shop;
                if ("saveShopsInfo".equals(method)) {
                    shop = new LinkedHashMap<>();
                    shop.put("shopsId", String.valueOf(1 + shops.size()));
                    shop.put("userId", user.info.get("userId"));
                    shop.put("userImg", user.info.get("userImg"));
                    shops.put((String) shop.get("shopsId"), shop);
                } else {
                    shop = shops.get(f.get("shopsId"));
                    if (shop == null || !shop.get("userId").equals(user.info.get("userId"))) {
                        return reply(FAILED, null);
                    }
                }
                String[][] keys = {{"userName", "userName"}, {"shopsName", "shopsName"}, {"shopsPhone", "shopsPhone"},
                        {"province", "shopsProvince"}, {"city", "shopsCity"}, {"district", "shopsArea"},
                        {"address", "shopsAddress"}, {"idCard", "picture1"}, {"idCardBack", "picture2"},
                        {"businessLicense", "picture3"}};
                for (String[] k : keys) {
                    if (f.containsKey(k[0])) {
                        shop.put(k[1], f.get(k[0]));
                    }
                }
                // Changed certification data goes to review again; the review itself is the stand-in's reviewShop.
                shop.put("status", 2);
                shop.remove("reason");
                return reply(OK, shop);
            }
            case "shopsUserInfoList": {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> m : members(f.get("shopsId")).values()) {
                    Account a = accounts.get(m.get("userId"));
                    Map<String, Object> u = new LinkedHashMap<>();
                    u.put("userId", m.get("userId"));
                    u.put("userName", m.get("userName"));
                    u.put("nickName", a == null ? null : a.info.get("nickName"));
                    u.put("userImg", a == null ? null : a.info.get("userImg"));
                    u.put("loginTime", a == null ? null : a.asset.get("lastLoginDate"));
                    list.add(u);
                }
                return page(list, f.get("offset"), f.get("pageSize"));
            }
            case "getShopsUserInfo": {
                Map<String, Object> m = members(f.get("shopsId")).get(f.get("userId"));
                return m == null ? reply(FAILED, null) : reply(OK, m);
            }
            case "setShopsUserInfo": {
                Map<String, Object> m = members(f.get("shopsId")).get(f.get("userId"));
                if (m == null) {
                    return reply(FAILED, null);
                }
                for (String key : new String[]{"userName", "memberLevel", "phoneNumber", "province", "city", "area",
                        "address", "remark"}) {
                    if (f.containsKey(key)) {
                        m.put(key, f.get(key));
                    }
                }
                return reply(OK, m);
            }
            case "getCommodityInfoByPage": {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> v : videos.values()) {
                    if (v.get("shopId").equals(f.get("shopsId"))) {
                        list.add(0, v);
                    }
                }
                return page(list, f.get("offset"), f.get("pageSize"));
            }
            case "createCommodity": {
                if (user == null) {
                    return reply(LOGIN_AGAIN, null);
                }
                if (f.get("video") == null || f.get("img") == null) {
                    return reply(402, null);
                }
                Map<String, Object> v = new LinkedHashMap<>();
                v.put("commodityId", String.valueOf(1 + videos.size()));
                v.put("userId", user.info.get("userId"));
                v.put("shopId", f.get("shopsId"));
                v.put("commodityName", f.get("commodityName"));
                v.put("commodityVideo", f.get("video"));
                v.put("commodityImg", f.get("img"));
                v.put("click", 0);
                v.put("createTime", System.currentTimeMillis());
                videos.put((String) v.get("commodityId"), v);
                return reply(OK, user.info);
            }
            case "updateCommodity": {
                Map<String, Object> v = videos.get(f.get("commodityId"));
                if (user == null || v == null || !v.get("userId").equals(user.info.get("userId"))) {
                    return reply(FAILED, null);
                }
                v.put("commodityName", f.get("commodityName"));
                return reply(OK, user.info);
            }
            case "deleteCommodityById":
                return videos.remove(f.get("commodityId")) == null ? reply(FAILED, null) : reply(OK, null);
            case "merchantListInf":
                return page(new ArrayList<Object>(merchants), f.get("offset"), f.get("count"));
            case "venderListInf":
                return page(new ArrayList<Object>(venders), f.get("offset"), f.get("count"));
            case "defaultShop": {
                if (user == null) {
                    return reply(LOGIN_AGAIN, null);
                }
                for (Map<String, Object> m : merchants) {
                    if (String.valueOf(m.get("merchantId")).equals(f.get("merchantId"))) {
                        user.info.put("merchantList", m);
                        return reply(OK, null);
                    }
                }
                return reply(FAILED, null);
            }
            case "uploadFile":
                if (user == null) {
                    return reply(LOGIN_AGAIN, null);
                }
                if (f.get("file") == null) {
                    return reply(FAILED, null);
                }
                user.info.put("userImg", f.get("file"));
                return reply(OK, user.info);
            case "unregister":
                if (user == null) {
                    return reply(FAILED, null);
                }
                accounts.remove(f.get("userId"));
                return reply(OK, null);
            case "questionsFeedback":
                if (user == null) {
                    return reply(LOGIN_AGAIN, null);
                }
                feedback.add(f.get("userId") + ": " + f.get("question"));
                return reply(OK, user.info);
            case "pushListInf": {
                List<Object> list = new ArrayList<Object>(messages(f.get("userId")));
                java.util.Collections.reverse(list);
                return page(list, f.get("offset"), f.get("count"));
            }
            case "userMessageIsRead":
                for (Map<String, Object> m : messages(f.get("userId"))) {
                    m.put("isRead", "1");
                }
                return reply(OK, null);
            case "deleteMessages": {
                List<Map<String, Object>> list = messages(f.get("userId"));
                String ids = f.get("pushIds") == null ? "" : f.get("pushIds");
                int before = list.size();
                list.removeIf(m -> ids.contains("\"pushId\":\"" + m.get("pushId") + "\""));
                return before == list.size() ? reply(FAILED, null) : reply(OK, null);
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

    // Shops, their members and goods videos, dealers, brands, feedback and pushed messages (shop and profile screens).
    private final Map<String, Map<String, Object>> shops = new LinkedHashMap<>();
    /** The members of each shop, by shop id then user id: what the shop knows of them (ShopsUserInfo). */
    private final Map<String, Map<String, Map<String, Object>>> shopMembers = new HashMap<>();
    private final Map<String, Map<String, Object>> videos = new LinkedHashMap<>();
    private final List<Map<String, Object>> merchants = new ArrayList<>();
    private final List<Map<String, Object>> venders = new ArrayList<>();
    private final List<String> feedback = new ArrayList<>();
    /** Each user's pushed messages, oldest first. */
    private final Map<String, List<Map<String, Object>>> pushed = new HashMap<>();

    private Map<String, Map<String, Object>> members(String shopsId) {
        return shopMembers.computeIfAbsent(String.valueOf(shopsId), k -> new LinkedHashMap<>());
    }

    private List<Map<String, Object>> messages(String userId) {
        return pushed.computeIfAbsent(String.valueOf(userId), k -> new ArrayList<>());
    }

    /** The review's outcome for a shop: approved, or rejected for reason. */
    public synchronized void reviewShop(String shopsId, boolean approved, String reason) {
        Map<String, Object> shop = shops.get(shopsId);
        if (shop != null) {
            shop.put("status", approved ? 1 : 0);
            shop.put("reason", approved ? null : reason);
        }
    }

    /** A message pushed to the user (pushType e.g. "offline_push", "remind_water"); it is new (isRead "0"). */
    public synchronized void pushMessage(String userId, String pushType, String title, String content) {
        Map<String, Object> m = new LinkedHashMap<>();
        int n = 0;
        for (List<Map<String, Object>> l : pushed.values()) {
            n += l.size();
        }
        m.put("pushId", String.valueOf(n + 1) + "-" + userId);
        m.put("pushType", pushType);
        m.put("pushTitle", title);
        m.put("pushContext", content);
        m.put("userId", userId);
        m.put("isRead", "0");
        m.put("createTime", now("yyyy-MM-dd HH:mm:ss"));
        messages(userId).add(m);
    }

    /** count items of list from offset on, with total the whole list's size. */
    private static Map<String, Object> page(List<Object> list, String offset, String count) {
        int from = Math.min(list.size(), Math.max(0, parse(offset)));
        int to = Math.min(list.size(), from + Math.max(0, parse(count)));
        Map<String, Object> r = reply(OK, new ArrayList<>(list.subList(from, to)));
        r.put("total", list.size());
        return r;
    }

    private static int parse(String number) {
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A multipart/form-data body: each field's value, and for a file part the name it is kept under. */
    static Map<String, String> multipart(byte[] body, String boundary) {
        Map<String, String> f = new HashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            String value = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2));
            f.put(name.group(1), file.find()
                    ? Long.toHexString(System.nanoTime()) + "_" + new String(file.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return f;
    }
}
