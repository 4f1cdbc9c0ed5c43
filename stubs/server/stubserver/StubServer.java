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
            LOGIN_AGAIN = 301, INVALID_ACTIVE_CODE = 209;

    /** A user: info is what the app reads as User; the password is kept as its MD5. */
    static class Account {
        final Map<String, Object> info = new LinkedHashMap<>();
        final Map<String, Object> asset = new LinkedHashMap<>();
        String password;
        /** The devices bound to the user, by MAC, as the user sees them. */
        final Map<String, Map<String, Object>> devices = new LinkedHashMap<>();
    }

    private final HttpServer server;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Random random = new Random();
    /** The last code made for each phone number, as "+countryCode phone": the text message that would have been sent. */
    private final Map<String, String> sentCodes = new HashMap<>();
    /** The water-change reminder of each device (ChangeWater), by deviceId. */
    private final Map<String, Map<String, Object>> waterReminders = new HashMap<>();
    /** Camera names each user gave (userId → cameraId → name). */
    private final Map<String, Map<String, String>> cameraNames = new HashMap<>();
    /** The device each camera is linked to, by cameraId. */
    private final Map<String, String> cameraLinks = new HashMap<>();
    /** The cameras that exist, by cameraId; activation is refused always. */
    private final java.util.Set<String> madeCameras = new java.util.LinkedHashSet<>();
    /** The cameras that a test says were activated before this run (activatedBefore). */
    private final java.util.Set<String> activeCameras = new java.util.HashSet<>();
    /** The cameras bound to each user (userId → cameraIds, in the order bound). */
    private final Map<String, java.util.Set<String>> userCameras = new HashMap<>();
    /** How many screenshot pages were shared: each is named by its number. */
    private int sharedPages;

    /** The devices that exist, by MAC: what their maker tells of each (type, amounts). */
    private final Map<String, Map<String, Object>> madeDevices = new LinkedHashMap<>();
    /** The MACs of blacklisted devices. */
    private final java.util.Set<String> blacklist = new java.util.HashSet<>();
    /** The MACs of devices that do not reach the gateway (unplugged). */
    private final java.util.Set<String> unplugged = new java.util.HashSet<>();
    /** The device gateway that plays the devices, when started with start(port, gatewayPort). */
    private DeviceGateway gateway;
    /** Live rooms by their owner's userId; the users who liked each room and its messages, by roomId. */
    private final Map<String, Map<String, Object>> liveRooms = new LinkedHashMap<>();
    private final Map<String, java.util.Set<String>> roomZans = new HashMap<>();
    private final Map<String, java.util.List<Map<String, Object>>> roomMessages = new HashMap<>();
    /** Care shops (approved shops) by their owner's userId; the owner of each customer's care shop; the care reports made, by reportId. */
    private final Map<String, Map<String, Object>> careShops = new LinkedHashMap<>();
    private final Map<String, String> careShopOf = new HashMap<>();
    /** The cameras each customer lets the care shop watch (userId → cameraIds, in the order let in). */
    private final Map<String, java.util.Set<String>> lookedCameras = new HashMap<>();
    private final Map<String, Map<String, Object>> lookReports = new HashMap<>();

    /** Each heater bar's tank and reminder settings, by MAC. */
    private final Map<String, Map<String, Object>> heaters = new LinkedHashMap<>();
    private int lastHeaterId;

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
        makeDevice(mac, type, controlAmount, timerAmount, false, false);
    }

    /** A device as above, whose maker also says whether it has a tank lamp and a lightness setting. */
    public synchronized void makeDevice(String mac, String type, Integer controlAmount, Integer timerAmount,
                                        boolean sarkLamp, boolean lightness) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("deviceId", String.valueOf(1 + madeDevices.size()));
        d.put("macAddress", mac);
        d.put("type", type);
        d.put("controlAmount", controlAmount);
        d.put("timerAmount", timerAmount);
        d.put("isSarkLamp", sarkLamp ? "1" : "0");
        d.put("isLightness", lightness ? "1" : "0");
        madeDevices.put(mac, d);
    }

    /** A camera that exists, as its maker registers it: inactive, as this stand-in activates none. */
    public synchronized void makeCamera(String cameraId) {
        madeCameras.add(cameraId);
    }

    /**
     * Says that a camera was activated before this run, so that it is active; only tests call this
     * (activation itself stays refused: nothing else makes a camera active).
     */
    public synchronized void activatedBefore(String cameraId) {
        activeCameras.add(cameraId);
    }

    /** Puts a device's MAC on the blacklist. */
    public synchronized void blacklist(String mac) {
        blacklist.add(mac);
    }

    /** Unplugs a device: it stays bound, but the gateway answers its login as offline. */
    public synchronized void unplug(String mac) {
        unplugged.add(mac);
    }

    private synchronized DeviceGateway.Layout kindOf(String mac) {
        Map<String, Object> d = madeDevices.get(mac);
        return d == null || unplugged.contains(mac) ? null : DeviceGateway.layout((String) d.get("type"), (Integer) d.get("controlAmount"),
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

    /** What a person reads in the text message to this number, countryCode its dialling code (no SMS is sent here). */
    public synchronized String sentCode(String countryCode, String phone) {
        return sentCodes.get("+" + countryCode + " " + phone);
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

    /** The calls that act for a user: with no such userId they answer LOGIN_AGAIN. */
    private static final java.util.Set<String> LOGIN_NEEDED = java.util.Set.of("changePassword", "updateUser",
            "pushLogin", "goldValue", "gradeValue", "updateStoreName", "bindCamera", "shareCameraByQrCode", "deleteCameraUser",
            "updateCameraUser", "deviceBindCamera", "getLiveRoomInfo", "addLiveRoom", "updateLiveRoom", "leaveMessage",
            "liveRoomZan", "liveRoomReward", "choiceShopsFromId", "choiceShops", "removeLook", "onoffLook", "bindDevice",
            "bindPetDevice", "shareDeviceByQrCode", "sharePetDeviceByQrCode", "getSingleDeviceInf", "updateDeviceUser",
            "deleteDeviceUser", "saveShopsInfo", "updateShopsInfo", "createCommodity", "defaultShop", "uploadFile",
            "questionsFeedback", "signin", "hitGoldenEgg", "goldGetRecord", "goldExpendRecord", "exchangeCoupon",
            "couponRecords", "payTourQuestion");

    /** The reply to one call, or null for a method it does not serve. */
    private Map<String, Object> answer(String method, Map<String, String> f) {
        if (LOGIN_NEEDED.contains(method) && !accounts.containsKey(f.get("userId"))) {
            return reply(LOGIN_AGAIN, null);
        }
        Map<String, Object> device = devices(method, f);
        if (device != null) {
            return device;
        }
        Map<String, Object> goldReply = gold(method, f);
        if (goldReply != null) {
            return goldReply;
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
                return byPhone != null ? reply(REGISTERED, null) : reply(OK, smsCode(f.get("countryCode"), phone));
            case "getForgetPSWCode":
                return byPhone == null ? reply(NOT_REGISTERED, null) : reply(OK, smsCode(f.get("countryCode"), phone));
            case "resetPassword":
                if (byPhone == null) {
                    return reply(NOT_REGISTERED, null);
                }
                byPhone.password = md5(f.get("password"));
                return reply(OK, byPhone.info);
            case "changePassword":
                if (!md5(f.get("oldPassword")).equals(user.password)) {
                    return reply(WRONG_PASSWORD, null);
                }
                user.password = md5(f.get("newPassword"));
                return reply(OK, user.info);
            case "updateUser":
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
                return reply(OK, null);
            case "getDeviceHeaterInfo": {
                // A heater nobody has set up yet has no settings: data.heater is absent.
                Map<String, Object> data = new LinkedHashMap<>();
                Map<String, Object> heater = heaters.get(f.get("heaterMacAddress"));
                if (heater != null) {
                    data.put("heater", heater);
                }
                data.put("phs", readings(f.get("heaterMacAddress"), day(0)));
                return reply(OK, data);
            }
            case "saveOrUpdateDeviceHeaterInfo": {
                String mac = f.get("heaterMacAddress");
                if (mac == null || mac.isEmpty()) {
                    return reply(FAILED, null);
                }
                Map<String, Object> heater = heaters.get(mac);
                if (heater == null) {
                    heater = new LinkedHashMap<>();
                    heater.put("heaterId", String.valueOf(++lastHeaterId));
                    heater.put("heaterMacAddress", mac);
                    heaters.put(mac, heater);
                }
                for (String key : new String[]{"heaterVolume", "heaterLong", "heaterWidth", "heaterHeight",
                        "heaterCycle", "heaterReminderTime"}) {
                    if (f.containsKey(key)) {
                        heater.put(key, f.get(key));
                    }
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("heater", heater);
                return reply(OK, data);
            }
            case "getDeviceHeaterPhsByDate": {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("phs", readings(f.get("heaterMacAddress"), f.get("date")));
                return reply(OK, data);
            }
            case "deleteDeviceHeaterInfo":
                heaters.remove(f.get("heaterMacAddress"));
                if (gateway != null) {
                    gateway.forgetReadings(f.get("heaterMacAddress"));
                }
                return reply(OK, null);
            case "updateStoreName": {
                // ChangePetName_3F_Activity: the user's cage named oldShowName gets a new name and
                // store (the request names no deviceId).
                Map<String, Object> d = first(user.devices.values(), "showName", f.get("oldShowName"));
                if (d == null) {
                    return reply(FAILED, null);
                }
                d.put("showName", f.get("newShowName"));
                d.put("storeName", f.get("storeName"));
                return reply(OK, d);
            }
            case "getRemindWaterInf": {
                String deviceId = f.get("deviceId");
                if (deviceId == null) {
                    return reply(FAILED, null);
                }
                return reply(OK, waterReminder(deviceId));
            }
            case "setRemindWaterInf": {
                String deviceId = f.get("deviceId");
                int days = number(f.get("remindCycle"), 0);
                if (deviceId == null || days < 1) {
                    return reply(FAILED, null);
                }
                Map<String, Object> r = waterReminder(deviceId);
                r.put("remindCycle", String.valueOf(days));
                r.put("waterRemind", "1".equals(f.get("isRemind")) ? "1" : "0");
                // The next reminder falls the cycle's days after the day it was set.
                r.put("remindDate", day(days));
                r.put("todayRemind", "1");
                return reply(OK, r);
            }
            // Cameras: activation, names, camera-device links, shared screenshot pages
            case "activeCamera":
                // Camera activation is a licence check: the stand-in refuses every code (209).
                return reply(INVALID_ACTIVE_CODE, null);
            case "shareCameraByQrCode":
                // A camera that its owner shares by QR code: one that someone has bound; the scanner binds it too.
                if (userCameras.values().stream().noneMatch(c -> c.contains(f.get("cameraId")))) {
                    return reply(FAILED, null);
                }
                // fall through
            case "bindCamera": {
                if (!madeCameras.contains(f.get("cameraId"))) {
                    return reply(FAILED, null);
                }
                userCameras.computeIfAbsent(f.get("userId"), k -> new java.util.LinkedHashSet<>()).add(f.get("cameraId"));
                return reply(OK, camera(f.get("userId"), f.get("cameraId")));
            }
            case "deleteCameraUser": {
                boolean bound = userCameras.getOrDefault(f.get("userId"), new java.util.HashSet<>()).remove(f.get("cameraId"));
                return reply(bound ? OK : FAILED, null);
            }
            case "updateCameraUser": {
                String cameraId = f.get("cameraId");
                String name = f.get("showName");
                if (cameraId == null || name == null || name.trim().isEmpty()) {
                    return reply(FAILED, null);
                }
                cameraNames.computeIfAbsent(f.get("userId"), k -> new HashMap<>()).put(cameraId, name);
                return reply(OK, null);
            }
            case "deviceBindCamera": {
                String cameraId = f.get("cameraId");
                String deviceId = f.get("deviceId");
                if (cameraId == null || deviceId == null) {
                    return reply(FAILED, null);
                }
                cameraLinks.put(cameraId, deviceId);
                return reply(OK, null);
            }
            case "deleteDeviceCamera": {
                String cameraId = f.get("cameraId");
                String deviceId = f.get("deviceId");
                if (cameraId == null || deviceId == null || !deviceId.equals(cameraLinks.get(cameraId))) {
                    return reply(FAILED, null);
                }
                cameraLinks.remove(cameraId);
                return reply(OK, null);
            }
            case "getHtmlFile": {
                String image = f.get("image");
                if (image == null || image.isEmpty()) {
                    return reply(FAILED, null);
                }
                return reply(OK, ++sharedPages + ".html");
            }
            case "liveRooms": {
                // orderType "1": newest first, "2": most popular first, "3": the rest as made.
                java.util.List<Map<String, Object>> rooms = new ArrayList<>();
                for (Map<String, Object> r : where(liveRooms.values(), "liveStatus", "1")) {
                    Map<String, Object> row = new LinkedHashMap<>(r);
                    java.util.Set<String> zans = roomZans.getOrDefault(r.get("roomId"), new java.util.HashSet<>());
                    row.put("zanNum", String.valueOf(zans.size()));
                    row.put("isZan", zans.contains(f.get("userId")) ? "1" : "2");
                    row.put("pinglunNum", String.valueOf(roomMessages.getOrDefault(r.get("roomId"),
                            new ArrayList<>()).size()));
                    // The days the room has been shared, its first day counted.
                    row.put("numberDays", String.valueOf(1 + java.time.temporal.ChronoUnit.DAYS.between(
                            java.time.LocalDate.parse(((String) r.get("createTime")).substring(0, 10)), java.time.LocalDate.now())));
                    rooms.add(row);
                }
                if ("1".equals(f.get("orderType"))) {
                    java.util.Collections.reverse(rooms);
                } else if ("2".equals(f.get("orderType"))) {
                    rooms.sort((a, b) -> (Integer) b.get("popularityValue") - (Integer) a.get("popularityValue"));
                }
                return page(rooms, f);
            }
            case "getLiveRoomInfo": {
                return reply(OK, liveRooms.get(f.get("userId")));
            }
            case "addLiveRoom":
            case "updateLiveRoom": {
                // Only an active camera goes live.
                boolean live = "1".equals(f.get("liveStatus"));
                if (f.get("cameraId") == null || f.get("roomName") == null || live && !activeCameras.contains(f.get("cameraId"))) {
                    return reply(FAILED, null);
                }
                Map<String, Object> r = liveRooms.get(f.get("userId"));
                if (r == null) {
                    r = new LinkedHashMap<>();
                    r.put("roomId", String.valueOf(1 + liveRooms.size()));
                    r.put("userId", f.get("userId"));
                    r.put("createTime", now("yyyy-MM-dd HH:mm:ss"));
                    r.put("popularityValue", 0);
                    r.put("totalGoldValue", 0);
                    liveRooms.put(f.get("userId"), r);
                }
                r.put("roomName", f.get("roomName"));
                r.put("roomDesc", f.get("roomDesc"));
                r.put("cameraId", f.get("cameraId"));
                r.put("liveStatus", live ? "1" : "0");
                // roomStatus "1" is live, as the room's screen shows it.
                r.put("roomStatus", live ? "1" : "0");
                r.put("isOpen", live);
                r.put("nickName", user.info.get("nickName"));
                r.put("userImg", user.info.get("userImg"));
                r.put("gradeNum", String.valueOf(user.asset.get("gradeNum")));
                r.put("userType", "2");
                if (f.get("cover") != null) {
                    r.put("hasCover", true);
                }
                java.util.List<Object> list = new ArrayList<>();
                list.add(r);
                return reply(OK, "addLiveRoom".equals(method) ? r : list);
            }
            case "getLiveMessage": {
                java.util.List<Map<String, Object>> all = roomMessages.getOrDefault(f.get("roomId"), new ArrayList<>());
                return page(all, f);
            }
            case "leaveMessage": {
                String content = f.get("messageContent");
                if (content == null || content.trim().isEmpty() || f.get("roomId") == null) {
                    return reply(FAILED, null);
                }
                java.util.List<Map<String, Object>> all = roomMessages.computeIfAbsent(f.get("roomId"),
                        k -> new ArrayList<>());
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("messageId", f.get("roomId") + "-" + (all.size() + 1));
                m.put("roomId", f.get("roomId"));
                m.put("messageContent", content);
                m.put("userId", f.get("userId"));
                m.put("userName", user.info.get("nickName"));
                m.put("userImg", user.info.get("userImg"));
                m.put("createTime", now("yyyy-MM-dd HH:mm"));
                Account to = accounts.get(f.get("asUserId"));
                if (to != null) {
                    m.put("asUserId", f.get("asUserId"));
                    m.put("asUserName", to.info.get("nickName"));
                }
                // Newest first, as the room shows them.
                all.add(0, m);
                return reply(OK, m);
            }
            case "liveRoomZan": {
                if (f.get("roomId") == null) {
                    return reply(FAILED, null);
                }
                java.util.Set<String> zans = roomZans.computeIfAbsent(f.get("roomId"), k -> new java.util.HashSet<>());
                zans.add(f.get("userId"));
                Map<String, Object> z = new LinkedHashMap<>();
                z.put("isZan", "1");
                z.put("zanNum", String.valueOf(zans.size()));
                return reply(OK, z);
            }
            case "liveRoomReward": {
                // A tip moves 10 gold from the viewer to the room's owner; 215 when the viewer has
                // less.
                Map<String, Object> room = liveRooms.get(f.get("roomUserId"));
                if (room == null) {
                    return reply(FAILED, null);
                }
                int tip = 10;
                double gold = ((Number) user.asset.get("goldValue")).doubleValue();
                if (gold < tip) {
                    return reply(215, null);
                }
                user.asset.put("goldValue", gold - tip);
                Account owner = accounts.get(f.get("roomUserId"));
                if (owner != null) {
                    owner.asset.put("goldValue", ((Number) owner.asset.get("goldValue")).doubleValue() + tip);
                }
                room.put("totalGoldValue", (Integer) room.get("totalGoldValue") + tip);
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("rewardValue", tip);
                r.put("totalGoldValue", room.get("totalGoldValue"));
                r.put("userGoldValue", gold - tip);
                return reply(OK, r);
            }
            case "popularityValue": {
                Map<String, Object> r = first(liveRooms.values(), "roomId", f.get("roomId"));
                if (r == null) {
                    return reply(FAILED, null);
                }
                r.put("popularityValue", (Integer) r.get("popularityValue") + 1);
                return reply(OK, String.valueOf(r.get("popularityValue")));
            }
            case "getShopsInfo":
                return page(new ArrayList<>(careShops.values()), f);
            case "videoNumClick": {
                Map<String, Object> v = videos.get(f.get("commodityId"));
                if (v == null) {
                    return reply(FAILED, null);
                }
                v.put("click", (Integer) v.get("click") + 1);
                return reply(OK, null);
            }
            case "choiceShopsFromId":
            case "choiceShops": {
                Map<String, Object> shop = "choiceShopsFromId".equals(method) ? careShops.get(f.get("shopUserId"))
                        : first(careShops.values(), "shopsPhone", f.get("shopsPhone"));
                if (shop == null) {
                    return reply("choiceShops".equals(method) ? 212 : FAILED, null);
                }
                if (shop.get("userId").equals(f.get("userId")) || careShopOf.containsKey(f.get("userId"))) {
                    return reply(FAILED, null);
                }
                careShopOf.put(f.get("userId"), (String) shop.get("userId"));
                return reply(OK, "choiceShops".equals(method) ? shop : null);
            }
            case "removeLook":
                if (careShopOf.remove(f.get("userId")) == null) {
                    return reply(FAILED, null);
                }
                lookedCameras.remove(f.get("userId"));
                return reply(OK, null);
            case "onoffLook": {
                // A shop may watch only an active camera of its customer.
                String cameraId = f.get("cameraId");
                boolean look = "1".equals(f.get("isLook"));
                if (!careShopOf.containsKey(f.get("userId")) || cameraId == null || look && !activeCameras.contains(cameraId)) {
                    return reply(FAILED, null);
                }
                java.util.Set<String> looked = lookedCameras.computeIfAbsent(f.get("userId"), k -> new java.util.LinkedHashSet<>());
                if (look) {
                    looked.add(cameraId);
                } else {
                    looked.remove(cameraId);
                }
                return reply(OK, careShops.get(careShopOf.get(f.get("userId"))));
            }
            case "lookList": {
                // The cameras the shop's customers let it watch (LookCamera), with their owners.
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map.Entry<String, String> customer : careShopOf.entrySet()) {
                    Account a = accounts.get(customer.getKey());
                    if (!customer.getValue().equals(f.get("userId")) || a == null) {
                        continue;
                    }
                    for (String cameraId : lookedCameras.getOrDefault(customer.getKey(), new java.util.HashSet<>())) {
                        if (userCameras.getOrDefault(customer.getKey(), new java.util.HashSet<>()).contains(cameraId)) {
                            Map<String, Object> c = new LinkedHashMap<>();
                            c.put("userId", customer.getKey());
                            c.put("userImg", a.info.get("userImg"));
                            c.put("nickName", a.info.get("nickName"));
                            c.put("cameraId", cameraId);
                            list.add(c);
                        }
                    }
                }
                return reply(OK, list);
            }
            case "getLookReport": {
                Map<String, Object> shop = careShops.get(f.get("userId"));
                if (shop == null) {
                    return reply(FAILED, null);
                }
                int i1 = number(f.get("index1"), 0), i2 = number(f.get("index2"), 0), i3 = number(f.get("index3"), 0);
                int total = i1 + i2 + i3;
                Map<String, Object> r = new LinkedHashMap<>();
                String reportId = String.valueOf(1 + lookReports.size());
                r.put("reportId", reportId);
                r.put("timestamp", now("yyyy-MM-dd HH:mm"));
                r.put("createTime", now("yyyy-MM-dd HH:mm:ss"));
                r.put("fileName", "report" + reportId + ".jpg");
                r.put("htmlName", "report" + reportId + ".html");
                r.put("index1", String.valueOf(i1));
                r.put("index2", String.valueOf(i2));
                r.put("index3", String.valueOf(i3));
                r.put("totalIndex", String.valueOf(total));
                // Of the 100 marks a report can give, the share of them this tank reached.
                r.put("baifenbi", String.valueOf(Math.min(99, total)));
                r.put("suggestion", f.get("suggestion"));
                r.put("shopsName", shop.get("shopsName"));
                r.put("userImg", shop.get("userImg"));
                r.put("shareImg", f.get("picture") == null ? null : "report" + reportId + ".jpg");
                lookReports.put(reportId, r);
                return reply(OK, r);
            }
            case "sendReport": {
                Map<String, Object> r = lookReports.get(f.get("reportId"));
                if (r == null || accounts.get(f.get("lookUserId")) == null) {
                    return reply(FAILED, null);
                }
                r.put("sentTo", f.get("lookUserId"));
                // The customer is told by a pushed message that carries the report.
                pushMessage(f.get("lookUserId"), "send_report", "看护报告", r.get("shopsName") + "给您发来了看护报告");
                List<Map<String, Object>> sent = messages(f.get("lookUserId"));
                sent.get(sent.size() - 1).put("reportId", f.get("reportId"));
                sent.get(sent.size() - 1).put("pushLink", r.get("htmlName"));
                return reply(OK, null);
            }
            case "getLookReportById": {
                Map<String, Object> r = lookReports.get(f.get("reportId"));
                return r == null ? reply(FAILED, null) : reply(OK, r);
            }
            default:
                return null;
        }
    }

    /** A heater bar's hourly readings of a day (yyyy-MM-dd), as the gateway kept them when it played the bar. */
    private List<Map<String, Object>> readings(String mac, String date) {
        return gateway == null ? new ArrayList<>() : gateway.readings(mac, date);
    }

    /** The reminder kept for a device; a device never set has none ("-1"). */
    private Map<String, Object> waterReminder(String deviceId) {
        return waterReminders.computeIfAbsent(deviceId, id -> {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("todayRemind", "-1");
            r.put("waterRemind", "0");
            r.put("remindDate", "");
            r.put("remindCycle", "");
            return r;
        });
    }

    /** The device calls (bind, read, rename, unbind), or null for another method. */
    private Map<String, Object> devices(String method, Map<String, String> f) {
        Account user = accounts.get(f.get("userId"));
        switch (method) {
            case "bindDevice":
            case "bindPetDevice": {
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
            case "shareDeviceByQrCode":
            case "sharePetDeviceByQrCode": {
                // A device that its owner shares by QR code: the one with this deviceId that someone has bound.
                Map<String, Object> made = first(madeDevices.values(), "deviceId", f.get("deviceId"));
                if (made == null || ownerCount((String) made.get("macAddress")) == 0) {
                    return reply(FAILED, null);
                }
                f.put("mac", (String) made.get("macAddress"));
                return devices("bindDevice", f);
            }
            case "getSingleDeviceInf":
            case "updateDeviceUser":
            case "deleteDeviceUser": {
                Map<String, Object> d = first(user.devices.values(), "deviceId", f.get("deviceId"));
                if (d == null) {
                    return reply(FAILED, null);
                }
                if (method.equals("deleteDeviceUser")) {
                    user.devices.remove(d.get("macAddress"));
                } else if (method.equals("updateDeviceUser")) {
                    d.put("showName", f.get("showName"));
                }
                return reply(OK, d);
            }
            case "queryStoreName": {
                // The pet stores: the shops there are.
                List<Object> stores = new ArrayList<>();
                for (Map<String, Object> shop : careShops.values()) {
                    stores.add(shop.get("shopsName"));
                }
                return reply(OK, stores);
            }
            case "getShopsStatus": {
                Map<String, Object> shop = shops.get(f.get("shopsId"));
                return shop == null ? reply(FAILED, null) : reply(OK, shop);
            }
            case "saveShopsInfo":
            case "updateShopsInfo": {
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
                // A new certification, or new certification photos, go to review again (the review itself is
                // the stand-in's reviewShop); a change of name, phone or address alone keeps the status.
                if ("saveShopsInfo".equals(method) || f.containsKey("idCard") || f.containsKey("idCardBack")
                        || f.containsKey("businessLicense")) {
                    shop.put("status", 2);
                    shop.remove("reason");
                }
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
                return page(list, f);
            }
            case "getShopsUserInfo": {
                // What the shop keeps of the member, with the devices and cameras the member has now.
                Map<String, Object> m = members(f.get("shopsId")).get(f.get("userId"));
                Account a = accounts.get(f.get("userId"));
                if (m == null || a == null) {
                    return reply(FAILED, null);
                }
                Map<String, Object> info = new LinkedHashMap<>(m);
                info.put("deviceNum", String.valueOf(a.devices.size()));
                info.put("cameraNum", String.valueOf(userCameras.getOrDefault(f.get("userId"), new java.util.HashSet<>()).size()));
                return reply(OK, info);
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
                List<Map<String, Object>> list = where(videos.values(), "shopId", f.get("shopsId"));
                java.util.Collections.reverse(list);
                return page(list, f);
            }
            case "createCommodity": {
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
            case "becomingShopsUser": {
                Map<String, Object> shop = shops.get(f.get("shopId"));
                if (user == null || shop == null) {
                    return reply(FAILED, null);
                }
                Map<String, Object> m = members(f.get("shopId")).computeIfAbsent(f.get("userId"), k -> new LinkedHashMap<>());
                m.put("shopsId", f.get("shopId"));
                m.put("userId", f.get("userId"));
                m.put("userName", user.info.get("nickName"));
                m.put("phoneNumber", user.info.get("phoneNumber"));
                // A new member is an ordinary one (memberLevel "1") until the shop sets another level.
                m.putIfAbsent("memberLevel", "1");
                return reply(OK, m);
            }
            case "obtezoGoods":
                return reply(OK, where(goods, "type", f.get("type")));
            case "addObtezoGoodsClickNum": {
                Map<String, Object> g = first(goods, "goodsId", f.get("goodsId"));
                if (g == null) {
                    return reply(FAILED, null);
                }
                g.put("clickNum", (Integer) g.get("clickNum") + 1);
                return reply(OK, null);
            }
            case "getNewVersion":
                return reply(OK, latestVersion);
            case "deleteCommodityById":
                return videos.remove(f.get("commodityId")) == null ? reply(FAILED, null) : reply(OK, null);
            case "merchantListInf":
                return page(merchants, f);
            case "venderListInf":
                return page(venders, f);
            case "defaultShop": {
                Map<String, Object> m = first(merchants, "merchantId", f.get("merchantId"));
                if (m == null) {
                    return reply(FAILED, null);
                }
                user.info.put("merchantList", m);
                return reply(OK, null);
            }
            case "uploadFile":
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
                feedback.add(f.get("userId") + ": " + f.get("question"));
                return reply(OK, user.info);
            case "pushListInf": {
                List<Object> list = new ArrayList<Object>(messages(f.get("userId")));
                java.util.Collections.reverse(list);
                return page(list, f);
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


    // ---- Gold, levels, sign-in, coupons, the fish doctor, news and the users' activities ----

    /** The news the stand-in publishes (informations, additionClickNum), newest first. */
    private final java.util.List<Map<String, Object>> news = new ArrayList<>();
    /** The coupons that gold buys (validatingCoupons, exchangeCoupon). */
    private final java.util.List<Map<String, Object>> coupons = new ArrayList<>();
    /** What the users did (userActivities), newest first. */
    private final java.util.List<Map<String, Object>> userActivities = new ArrayList<>();
    /** Per user: the gold earned and spent, newest first; the coupons bought, newest first. */
    private final Map<String, java.util.List<Map<String, Object>>> goldGot = new HashMap<>();
    private final Map<String, java.util.List<Map<String, Object>>> goldSpent = new HashMap<>();
    private final Map<String, java.util.List<Map<String, Object>>> couponsBought = new HashMap<>();
    /** Per user: the day of the last sign-in (yyyy-MM-dd). */
    private final Map<String, String> signDays = new HashMap<>();
    /** The fish doctor's prices by payTourType. */
    private static final int[] DOCTOR_PRICES = {10, 20, 50};
    /** Levels: number, name, experience from and to. */
    private static final Object[][] GRADES = {{1, "鱼苗", 0, 99}, {2, "小鱼", 100, 299}, {3, "中鱼", 300, 699},
            {4, "大鱼", 700, 1499}, {5, "鱼王", 1500, 2999}, {6, "鱼神", 3000, 5999}, {7, "鱼圣", 6000, 9999}};
    /**
     * The gold tasks besides the daily sign-in (goldValue's ruleTypes): ruleType, what the gold record
     * calls it, its gold, and whether it earns once ever (新手任务) rather than once a day.
     */
    private static final Object[][] GOLD_RULES = {{"readInformation", "阅读资讯", 2, false},
            {"openGoodsLink", "浏览推荐商品", 1, false}, {"roomLeaveMsg", "直播间留言", 1, false},
            {"obtezoCommunity", "社区发帖", 2, false}, {"shareCameraPicture", "分享摄像头截图", 2, false},
            {"shareLookReport", "分享看护报告", 2, false}, {"shareObtezoApp", "分享应用", 2, false},
            {"rename", "修改昵称", 5, true}, {"uploadHeadImg", "上传头像", 5, true}, {"openShareCamera", "开启摄像头分享", 10, true},
            {"choiceLookShops", "选择看护店铺", 10, true}, {"obtezoDoctor", "向鱼医生提问", 5, true}};
    /** The rules that earn experience (gradeValue's ruleTypes): ruleType, name, experience, remark. */
    private static final Object[][] GRADE_RULES = {{"bindDevice", "绑定设备", 50, "每绑定一台设备"},
            {"bindCamera", "绑定摄像头", 50, "每绑定一个摄像头"}};
    /** Per user: the day each gold task was last done (ruleType → yyyy-MM-dd); how often each experience rule was granted. */
    private final Map<String, Map<String, String>> tasksDone = new HashMap<>();
    private final Map<String, Map<String, Integer>> gradesGranted = new HashMap<>();

    /** A news item as the publisher writes it; it gives the item's infoId. */
    public synchronized String makeNews(String title, String contents) {
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("infoId", String.valueOf(news.size() + 1));
        n.put("image", "");
        n.put("title", title);
        n.put("contents", contents);
        n.put("pinglunNum", 0);
        n.put("clickNum", 0);
        n.put("link", "");
        n.put("createTime", now("yyyy-MM-dd HH:mm:ss"));
        n.put("appShow", "1");
        n.put("isAddUserId", "0");
        news.add(0, n);
        return n.get("infoId").toString();
    }

    /** A coupon that gold buys, as the shop offers it: no stock limit, one a person. */
    public synchronized void makeCoupon(int moneyValue, int needGold) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("couponId", String.valueOf(coupons.size() + 1));
        c.put("couponNumber", "0");
        c.put("exchangeCount", "0");
        c.put("moneyValue", moneyValue);
        c.put("needGold", needGold);
        c.put("upperLimit", "1");
        c.put("tagText", "");
        c.put("useNeedMoney", "");
        c.put("validStartDate", day(0));
        c.put("validEndDate", day(90));
        coupons.add(c);
    }

    /** Gold the user earned in ways the stand-in does not play (tasks, tips received). */
    public synchronized void earnGold(String userId, int value) {
        addGold(accounts.get(userId), value, "任务奖励");
    }

    /** A run of sign-ins of this many days that ended yesterday. */
    public synchronized void signedInBefore(String userId, int days) {
        signDays.put(userId, day(-1));
        accounts.get(userId).asset.put("keepSigninNum", days);
    }

    /** The gold, level, sign-in, coupon, news and activity calls, or null for another method. */
    private Map<String, Object> gold(String method, Map<String, String> f) {
        String userId = f.get("userId");
        Account user = accounts.get(userId);
        switch (method) {
            case "loginGeeWeUser": {
                // The camera cloud's login (its own reply, not the envelope): an account per phone.
                Account a = find("phoneNumber", f.get("phoneNumber"));
                Map<String, Object> g = new LinkedHashMap<>();
                if (a == null) {
                    g.put("error_code", "2");
                    return g;
                }
                int n = 1000000 + Integer.parseInt(a.info.get("userId").toString());
                g.put("error_code", "0");
                g.put("UserID", "0" + n);
                g.put("sessionId", String.valueOf(n));
                g.put("sessionId2", String.valueOf(n + 1));
                g.put("P2PVerifyCode1", String.valueOf(100 + n % 900));
                g.put("P2PVerifyCode2", String.valueOf(200 + n % 800));
                return g;
            }
            case "informations":
                return page(news, f);
            case "additionClickNum": {
                Map<String, Object> n = first(news, "infoId", f.get("infoId"));
                if (n == null) {
                    return reply(FAILED, null);
                }
                n.put("clickNum", (Integer) n.get("clickNum") + 1);
                return reply(OK, n);
            }
            case "gradeRuleInfo": {
                java.util.List<Map<String, Object>> grades = new ArrayList<>();
                for (Object[] g : GRADES) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("gradeNum", g[0]);
                    m.put("gradeName", g[1]);
                    m.put("minValue", g[2]);
                    m.put("maxValue", g[3]);
                    m.put("gradeRemark", "经验值" + g[2] + "-" + g[3]);
                    grades.add(m);
                }
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("grades", grades);
                java.util.List<Map<String, Object>> rules = new ArrayList<>();
                for (Object[] r : GRADE_RULES) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("ruleName", r[1]);
                    m.put("addType", "4");
                    m.put("ruleRemark", r[3]);
                    m.put("addValue", r[2]);
                    m.put("ruleType", r[0]);
                    rules.add(m);
                }
                info.put("gradeRules", rules);
                return reply(OK, info);
            }
            case "validatingCoupons":
                return reply(OK, coupons);
            case "userActivities":
                return page(userActivities, f);
            default:
                break;
        }
        if (!java.util.Arrays.asList("signin", "hitGoldenEgg", "goldGetRecord", "goldExpendRecord", "exchangeCoupon",
                "couponRecords", "payTourQuestion", "goldValue", "gradeValue").contains(method)) {
            return null;
        }
        signDay(user);
        switch (method) {
            case "goldValue": {
                // A task's gold, once a day or once ever as its rule says; addValue tells what was granted.
                Object[] rule = rule(GOLD_RULES, f.get("ruleType"));
                Map<String, String> done = tasksDone.computeIfAbsent(userId, k -> new HashMap<>());
                if (rule == null || finished(rule, done)) {
                    user.asset.put("addValue", 0);
                } else {
                    done.put((String) rule[0], day(0));
                    addGold(user, (Integer) rule[2], (String) rule[1]);
                }
                return reply(OK, user.asset);
            }
            case "gradeValue": {
                // A rule's experience once for each device or camera bound; the level follows it.
                Object[] rule = rule(GRADE_RULES, f.get("ruleType"));
                Map<String, Integer> granted = gradesGranted.computeIfAbsent(userId, k -> new HashMap<>());
                int bound = rule == null ? 0 : "bindDevice".equals(rule[0]) ? user.devices.size()
                        : userCameras.getOrDefault(userId, new java.util.HashSet<>()).size();
                if (granted.getOrDefault(f.get("ruleType"), 0) < bound) {
                    granted.merge(f.get("ruleType"), 1, Integer::sum);
                    user.asset.put("gradeValue", ((Number) user.asset.get("gradeValue")).intValue() + (Integer) rule[2]);
                    grade(user);
                }
                return reply(OK, user.asset);
            }
            case "signin": {
                if ("1".equals(user.asset.get("toDaySignin"))) {
                    return reply(FAILED, user.asset);
                }
                // Day n of a run earns n gold; after 7 days the run starts again at 1, and the
                // 7th day also opens the golden egg.
                int run = ((Number) user.asset.get("keepSigninNum")).intValue() % 7 + 1;
                signDays.put(userId, day(0));
                user.asset.put("toDaySignin", "1");
                user.asset.put("keepSigninNum", run);
                if (run == 7) {
                    user.asset.put("isHitGoldenEgg", "0");
                }
                addGold(user, run, "每日签到");
                activity(user, "everyDaySignin");
                return reply(OK, user.asset);
            }
            case "hitGoldenEgg": {
                if (!"0".equals(user.asset.get("isHitGoldenEgg"))) {
                    return reply(FAILED, user.asset);
                }
                user.asset.put("isHitGoldenEgg", "1");
                addGold(user, 5 + random.nextInt(16), "砸金蛋");
                return reply(OK, user.asset);
            }
            case "goldGetRecord":
                return page(goldGot.getOrDefault(userId, new ArrayList<>()), f);
            case "goldExpendRecord":
                return page(goldSpent.getOrDefault(userId, new ArrayList<>()), f);
            case "couponRecords":
                return page(couponsBought.getOrDefault(userId, new ArrayList<>()), f);
            case "exchangeCoupon": {
                Map<String, Object> c = first(coupons, "couponId", f.get("couponId"));
                if (c == null) {
                    return reply(402, null);
                }
                int left = Integer.parseInt(c.get("couponNumber").toString());
                int exchanged = Integer.parseInt(c.get("exchangeCount").toString());
                if (left > 0 && exchanged >= left) {
                    return reply(221, null);
                }
                if (where(couponsBought.getOrDefault(userId, new ArrayList<>()), "couponId", f.get("couponId")).size() >= Integer.parseInt(c.get("upperLimit").toString())) {
                    return reply(220, null);
                }
                int price = (Integer) c.get("needGold");
                if (!spendGold(user, price, "兑换" + c.get("moneyValue") + "元优惠券")) {
                    return reply(215, null);
                }
                c.put("exchangeCount", String.valueOf(exchanged + 1));
                Map<String, Object> r = new LinkedHashMap<>(c);
                r.remove("couponNumber");
                r.remove("exchangeCount");
                r.remove("upperLimit");
                r.put("recordId", String.valueOf(System.nanoTime()));
                r.put("userId", userId);
                r.put("isUsed", "0");
                r.put("createTime", System.currentTimeMillis());
                r.put("activationCode", String.format("%012d", (long) (random.nextDouble() * 1e12)));
                couponsBought.computeIfAbsent(userId, k -> new ArrayList<>()).add(0, r);
                return reply(OK, c);
            }
            case "payTourQuestion": {
                int type = number(f.get("payTourType"), -1);
                if (type < 0 || type >= DOCTOR_PRICES.length || f.get("question") == null
                        || f.get("question").trim().isEmpty()) {
                    return reply(217, user.asset);
                }
                if (!spendGold(user, DOCTOR_PRICES[type], "鱼医生提问")) {
                    return reply(215, user.asset);
                }
                activity(user, "obtezoDoctor");
                return reply(OK, user.asset);
            }
            default:
                return null;
        }
    }

    /** Today's sign-in as the asset tells it; a day missed ends the run. */
    private void signDay(Account a) {
        String last = signDays.get(a.info.get("userId").toString());
        String today = day(0);
        String yesterday = day(-1);
        a.asset.put("toDaySignin", today.equals(last) ? "1" : "0");
        if (last == null || !(today.equals(last) || yesterday.equals(last))) {
            a.asset.put("keepSigninNum", 0);
        }
    }

    /** The row of a rule table whose ruleType is this, or null. */
    private static Object[] rule(Object[][] rules, String ruleType) {
        for (Object[] r : rules) {
            if (r[0].equals(ruleType)) {
                return r;
            }
        }
        return null;
    }

    /** Whether a gold task was done: ever, or today for a daily one. */
    private static boolean finished(Object[] rule, Map<String, String> done) {
        return done.containsKey(rule[0]) && ((Boolean) rule[3] || day(0).equals(done.get(rule[0])));
    }

    /** The gold tasks as a login tells them (GoldTasks): the daily sign-in, then the others, each with its gold and if it is done. */
    private List<Map<String, Object>> goldTasks(Account a) {
        List<Map<String, Object>> tasks = new ArrayList<>();
        // The sign-in's gold is the day of the run: today's, or what signing in today would earn.
        boolean signed = "1".equals(a.asset.get("toDaySignin"));
        int run = ((Number) a.asset.get("keepSigninNum")).intValue();
        tasks.add(goldTask("everyDaySignin", "3", signed ? run : run % 7 + 1, signed));
        Map<String, String> done = tasksDone.getOrDefault(a.info.get("userId").toString(), new HashMap<>());
        for (Object[] rule : GOLD_RULES) {
            tasks.add(goldTask(rule[0], "1", rule[2], finished(rule, done)));
        }
        return tasks;
    }

    private static Map<String, Object> goldTask(Object ruleType, String addType, Object addValue, boolean finished) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("ruleType", ruleType);
        t.put("addType", addType);
        t.put("addValue", String.valueOf(addValue));
        t.put("isFinish", finished ? "1" : "0");
        return t;
    }

    /** The level (gradeNum, gradeName) that the experience reaches in the level table. */
    private static void grade(Account a) {
        for (Object[] g : GRADES) {
            if (((Number) a.asset.get("gradeValue")).intValue() >= (Integer) g[2]) {
                a.asset.put("gradeNum", g[0]);
                a.asset.put("gradeName", g[1]);
            }
        }
    }

    private void addGold(Account a, int value, String remark) {
        a.asset.put("goldValue", ((Number) a.asset.get("goldValue")).floatValue() + value);
        a.asset.put("addValue", value);
        goldGot.computeIfAbsent(a.info.get("userId").toString(), k -> new ArrayList<>()).add(0, record(remark, "+" + value));
    }

    /** Takes the gold if there is enough; false if not. */
    private boolean spendGold(Account a, int value, String remark) {
        float gold = ((Number) a.asset.get("goldValue")).floatValue();
        if (gold < value) {
            return false;
        }
        a.asset.put("goldValue", gold - value);
        a.asset.put("addValue", 0);
        goldSpent.computeIfAbsent(a.info.get("userId").toString(), k -> new ArrayList<>()).add(0, record(remark, "-" + value));
        return true;
    }

    private Map<String, Object> record(String remark, String value) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", random.nextInt(Integer.MAX_VALUE));
        r.put("ramark", remark);
        r.put("value", value);
        r.put("createTime", now("yyyy-MM-dd HH:mm:ss"));
        return r;
    }

    private void activity(Account a, String type) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("activityId", userActivities.size() + 1);
        e.put("userId", a.info.get("userId"));
        e.put("nickName", a.info.get("nickName") == null ? a.info.get("phoneNumber") : a.info.get("nickName"));
        e.put("userImg", a.info.get("userImg") == null ? "" : a.info.get("userImg"));
        e.put("gradeNum", String.valueOf(a.asset.get("gradeNum")));
        e.put("activityType", type);
        e.put("create_time", System.currentTimeMillis());
        userActivities.add(0, e);
    }

    private Account newAccount() {
        Account a = new Account();
        String userId = String.valueOf(10001 + accounts.size());
        a.info.put("userId", userId);
        a.info.put("updateTime", now("yyyy-MM-dd HH:mm:ss"));
        a.asset.put("gradeValue", 0);
        grade(a);
        a.asset.put("goldValue", 0);
        a.asset.put("toDaySignin", "1");
        a.asset.put("keepSigninNum", 0);
        a.asset.put("isHitGoldenEgg", "N");
        a.asset.put("addValue", 0);
        accounts.put(userId, a);
        return a;
    }

    /** The rows whose value under key, as text, is value; in their order. */
    private static List<Map<String, Object>> where(Collection<Map<String, Object>> rows, String key, String value) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            if (value != null && value.equals(String.valueOf(row.get(key)))) {
                found.add(row);
            }
        }
        return found;
    }

    /** The first row whose value under key, as text, is value, or null. */
    private static Map<String, Object> first(Collection<Map<String, Object>> rows, String key, String value) {
        List<Map<String, Object>> found = where(rows, key, value);
        return found.isEmpty() ? null : found.get(0);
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

    /** What a login answers (MyData): the user, their devices, cameras and camera links, asset, shop and care shop. */
    private Map<String, Object> login(Account a) {
        a.asset.put("lastLoginDate", day(0));
        signDay(a);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userInfo", a.info);
        data.put("device", new ArrayList<>(a.devices.values()));
        List<Object> cameras = new ArrayList<>();
        List<Object> links = new ArrayList<>();
        for (String cameraId : userCameras.getOrDefault(String.valueOf(a.info.get("userId")), new java.util.HashSet<>())) {
            cameras.add(camera(String.valueOf(a.info.get("userId")), cameraId));
            if (cameraLinks.containsKey(cameraId)) {
                links.add(Map.of("cameraId", cameraId, "deviceId", cameraLinks.get(cameraId)));
            }
        }
        data.put("camera", cameras);
        data.put("deviceCamera", links);
        data.put("information", new ArrayList<>());
        data.put("userAsset", a.asset);
        data.put("goldTasks", goldTasks(a));
        List<Map<String, Object>> own = where(shops.values(), "userId", a.info.get("userId").toString());
        if (!own.isEmpty()) {
            data.put("shopsInfo", own.get(own.size() - 1));
        }
        data.put("shopsInfo2", careShops.get(careShopOf.get(a.info.get("userId").toString())));
        return reply(OK, data);
    }

    /** A user's camera as the app reads it (Camera): the name the user gave, or a plain one; active only if activated before. */
    private Map<String, Object> camera(String userId, String cameraId) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("cameraId", cameraId);
        c.put("showName", cameraNames.getOrDefault(userId, new HashMap<>()).getOrDefault(cameraId, "摄像头" + cameraId));
        c.put("isActive", activeCameras.contains(cameraId) ? "1" : "0");
        c.put("isLook", lookedCameras.getOrDefault(userId, new java.util.HashSet<>()).contains(cameraId) ? "1" : "0");
        Map<String, Object> room = liveRooms.get(userId);
        c.put("isLive", room != null && cameraId.equals(room.get("cameraId")) && "1".equals(room.get("liveStatus")) ? "1" : "0");
        return c;
    }

    private synchronized String smsCode(String countryCode, String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        sentCodes.put("+" + countryCode + " " + phone, code);
        return code;
    }

    /**
     * The rows of list that a paged call asks for: from offset on, pageSize (or count) of them, all
     * when it names neither; total is the whole list's size.
     */
    private static Map<String, Object> page(List<?> list, Map<String, String> f) {
        int from = Math.min(list.size(), Math.max(0, number(f.get("offset"), 0)));
        int size = number(f.containsKey("pageSize") ? f.get("pageSize") : f.get("count"), list.size());
        Map<String, Object> r = reply(OK, new ArrayList<>(list.subList(from, from + Math.max(0, Math.min(size, list.size() - from)))));
        r.put("total", list.size());
        return r;
    }

    /** A whole number from the form, or otherwise when absent or not a number. */
    private static int number(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** A certified care shop, as the shop certification and its review make it. */
    public synchronized void makeShop(String ownerUserId, String shopsName, String shopsPhone) {
        Map<String, Object> shop = new LinkedHashMap<>();
        Account owner = accounts.get(ownerUserId);
        shop.put("shopsId", String.valueOf(1 + shops.size()));
        shop.put("userId", ownerUserId);
        shop.put("userName", owner == null ? null : owner.info.get("nickName"));
        shop.put("userImg", owner == null ? null : owner.info.get("userImg"));
        shop.put("shopsName", shopsName);
        shop.put("shopsPhone", shopsPhone);
        shop.put("shopsProvince", "");
        shop.put("shopsCity", "");
        shop.put("shopsArea", "");
        shop.put("shopsAddress", "");
        shop.put("status", 1);
        shops.put((String) shop.get("shopsId"), shop);
        careShops.put(ownerUserId, shop);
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

    /** The date (yyyy-MM-dd) this many days from today. */
    static String day(int days) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + days * 24L * 3600 * 1000));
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

    /** The goods the app's own shop offers (obtezoGoods), each with its type (ObtezoGoods' codes). */
    private final List<Map<String, Object>> goods = new ArrayList<>();
    /** The app's latest release, as getNewVersion tells it: this build's version until another is released. */
    private final Map<String, Object> latestVersion = new LinkedHashMap<>(Map.of("phoneType", "1",
            "isMustUpdate", "false", "versionCode", "1.0", "uploadContent", "", "appAddress", ""));

    /** Releases a new version of the app. */
    public synchronized void releaseVersion(String versionCode, String uploadContent, String appAddress) {
        latestVersion.put("versionCode", versionCode);
        latestVersion.put("uploadContent", uploadContent);
        latestVersion.put("appAddress", appAddress);
    }

    /** Puts goods on sale in the list of this type (3 discover's, 4 the shops' restocking, ...). */
    public synchronized void addGoods(int type, String goodsName, String price, String goodsLink) {
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("goodsId", String.valueOf(1 + goods.size()));
        g.put("type", String.valueOf(type));
        g.put("shopName", "");
        g.put("goodsName", goodsName);
        g.put("goodsPicture", "");
        g.put("goodsLink", goodsLink);
        g.put("prePrice", price);
        g.put("oriPrice", price);
        g.put("clickNum", 0);
        goods.add(g);
    }

    /** How often the goods of this name were opened. */
    public synchronized int goodsClicks(String goodsName) {
        Map<String, Object> g = first(goods, "goodsName", goodsName);
        return g == null ? -1 : (Integer) g.get("clickNum");
    }

    /** A dealer shop that joins the app (merchantListInf), open from 08:30 to 20:00. */
    public synchronized void addMerchant(String shopName, String contactPhone, String salutation) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("merchantId", 1 + merchants.size());
        m.put("shopName", shopName);
        m.put("provinceName", "");
        m.put("cityName", "");
        m.put("areaName", "");
        m.put("road", "");
        m.put("mainBusiness", "");
        m.put("contactPhone", contactPhone);
        m.put("salutation", salutation);
        m.put("startTime", "08:30:00");
        m.put("endTime", "20:00:00");
        merchants.add(m);
    }

    /** A brand that joins the app (venderListInf), with the page that introduces it. */
    public synchronized void addVender(String brandName, String brandIntroduce) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("venderId", 1 + venders.size());
        v.put("logo", "");
        v.put("brandName", brandName);
        v.put("brandIntroduce", brandIntroduce);
        v.put("appShow", 1);
        venders.add(v);
    }

    /** What the users wrote in feedback, as "userId: question". */
    public synchronized List<String> feedback() {
        return new ArrayList<>(feedback);
    }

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
            // An approved shop takes care of tanks.
            if (approved) {
                careShops.put((String) shop.get("userId"), shop);
            } else {
                careShops.remove(shop.get("userId"));
            }
        }
    }

    /** A message pushed to the user (pushType e.g. "offline_push", "remind_water"); it is new (isRead "0"). */
    public synchronized void pushMessage(String userId, String pushType, String title, String content) {
        pushMessage(userId, pushType, title, content, null);
    }

    /** A message pushed as above, with the address it opens (pushLink), as an "all_push" message has. */
    public synchronized void pushMessage(String userId, String pushType, String title, String content, String pushLink) {
        Map<String, Object> m = new LinkedHashMap<>();
        int n = 0;
        for (List<Map<String, Object>> l : pushed.values()) {
            n += l.size();
        }
        m.put("pushId", String.valueOf(n + 1) + "-" + userId);
        m.put("pushType", pushType);
        m.put("pushTitle", title);
        m.put("pushContext", content);
        m.put("pushLink", pushLink);
        m.put("userId", userId);
        m.put("isRead", "0");
        m.put("createTime", now("yyyy-MM-dd HH:mm:ss"));
        messages(userId).add(m);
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
