/*
 * Stand-in for the app's backend (the /api/ paths on the hosts the app names) and for WeChat's
 * OAuth server (/sns/oauth2/access_token, /sns/userinfo, and /connect/oauth2/authorize, where
 * the WeChat SDK stand-in gets a code as the WeChat app would). Neither can be had here. It runs
 * on 127.0.0.1 at a free port inside the JVM of the tests or of StartApp, and every https URL
 * of that JVM is sent to it with the same path and query. It keeps its state in memory: WeChat
 * accounts and their codes and tokens, users by openid with their api tokens and balances,
 * sponsors with pools of red packets, packets held for a user, and the events of opened
 * packets. Image URLs point at itself and get a small plain PNG.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class StandInServer {
    private static final String HOST = "https://www.bonusapp.example";
    private static StandInServer running;
    private HttpServer http;

    /** The server's current version record and welcome ad; tests and StartApp may change them. */
    public final Map<String, Object> version = new LinkedHashMap<String, Object>();
    public final Map<String, Object> welcomeAd = new LinkedHashMap<String, Object>();
    /** Events of opened packets, oldest first. */
    public final List<Map<String, Object>> events = new ArrayList<Map<String, Object>>();

    private final Map<String, Map<String, Object>> wxAccounts = new HashMap<String, Map<String, Object>>();
    private final Map<String, String> wxCodes = new HashMap<String, String>();
    private final Map<String, String> wxTokens = new HashMap<String, String>();
    private final Map<String, User> usersByOpenid = new HashMap<String, User>();
    private final Map<String, User> usersByToken = new HashMap<String, User>();
    private final List<Sponsor> sponsors = new ArrayList<Sponsor>();
    private final Map<Integer, Packet> held = new HashMap<Integer, Packet>();
    private int nextId = 10001;
    private int nextSponsor;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    static class User {
        int id;
        String username, avatar, token, channel, ip;
        long icon, shopIcon;
        BigDecimal cash = new BigDecimal("0.00");
    }

    static class Sponsor {
        int id;
        String name, blessing, avatar;
        Deque<Packet> pool = new ArrayDeque<Packet>();
    }

    static class Packet {
        int id, type;
        String amount;
        Sponsor sponsor;
        User holder;
    }

    /** An answer with an error code and its msg. */
    static class ApiError extends Exception {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /**
     * Starts the server once per JVM class loader, empty until reset() seeds it, and sends https
     * URLs to it; sends them to it again if they were pointed elsewhere.
     */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            running = new StandInServer();
            running.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            running.http.createContext("/", running::serve);
            running.http.start();
            if (System.getProperty("standin.port") == null) {
                URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                    @Override
                    protected URLConnection openConnection(URL u) throws IOException {
                        return new URL("http", "127.0.0.1", Integer.getInteger("standin.port"), u.getFile()).openConnection();
                    }
                });
            }
        }
        System.setProperty("standin.port", String.valueOf(running.http.getAddress().getPort()));
        return running;
    }

    /** Back to the seeded state: sponsors with full pools, two packets opened by two users. */
    public synchronized void reset() {
        version.clear();
        welcomeAd.clear();
        events.clear();
        wxAccounts.clear();
        wxCodes.clear();
        wxTokens.clear();
        usersByOpenid.clear();
        usersByToken.clear();
        sponsors.clear();
        held.clear();
        version.putAll(map("title", "发现新版本", "message", "修复了一些问题", "apk_url", HOST + "/download/app.apk",
                "is_force", "0", "version", "1.0.0", "ad_title", "新人福利", "ad_image", image("banner"),
                "ad_url", "https://www.bonus-app.example/app/welfare"));
        welcomeAd.putAll(map("open_ad", 1, "ad_time", 3000, "ad_url", "https://www.bonus-app.example/app/welcome",
                "ad_image", image("welcome"), "type", 1, "channel", ""));
        sponsor("鸿运商城", "恭喜发财，大吉大利", "0.88:1", "100:2", "5:3", "1.66:1", "200:2");
        sponsor("好味餐厅", "吃好喝好，万事如意", "50:2", "0.52:1", "10:3", "2.00:1", "80:2");
        try {
            for (String account : Arrays.asList("小明", "小红")) {
                authorize(account);
                String token = (String) login(gson.toJson(wxAccounts.get(account)), "official", "127.0.0.1").get("api_token");
                open(token, String.valueOf(preview(token).get("tmp_bonus_id")));
            }
        } catch (ApiError e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), "UTF-8")));
        String path = exchange.getRequestURI().getPath();
        String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
        Object answer;
        try {
            if (path.startsWith("/img/")) {
                BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
                int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.6f, 0.85f);
                for (int i = 0; i < 96 * 96; i++) {
                    img.setRGB(i % 96, i / 96, rgb);
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(img, "png", png);
                send(exchange, 200, "image/png", png.toByteArray());
                return;
            } else if (path.equals("/connect/oauth2/authorize")) {
                // Unlike WeChat, whose authorize address is a page that asks the user and then
                // redirects to redirect_uri with the code, this stub answers with JSON holding a
                // code for whatever account parameter it is given, without asking anyone.
                answer = map("code", authorize(params.get("account")));
            } else if (path.equals("/sns/oauth2/access_token")) {
                // Only the code is checked here; WeChat's access_token call also requires appid,
                // secret and grant_type, which this stub ignores.
                answer = accessToken(params.get("code"));
            } else if (path.equals("/sns/userinfo")) {
                // WeChat's userinfo call takes both access_token and openid; this stub finds the
                // account by access_token alone and ignores openid.
                String account = wxTokens.get(params.get("access_token"));
                answer = account == null ? map("errcode", 40001, "errmsg", "invalid access_token") : wxAccounts.get(account);
            } else if (path.equals("/api/noauth/login/wechat")) {
                answer = ok(login(params.get("info"), params.get("channel"), ip));
            } else if (path.equals("/api/user")) {
                answer = ok(userJson(user(params.get("api_token"))));
            } else if (path.equals("/api/home/getBonusPrew")) {
                answer = ok(preview(params.get("api_token")));
            } else if (path.equals("/api/home/getBonus")) {
                answer = ok(open(params.get("api_token"), params.get("sponsor_id")));
            } else if (path.equals("/api/noauth/home/bonusEvent")) {
                answer = ok(listEvents());
            } else if (path.equals("/api/noauth/version")) {
                answer = ok(version);
            } else if (path.equals("/api/noauth/welcome_ad")) {
                answer = ok(welcomeAd);
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
                return;
            }
        } catch (ApiError e) {
            answer = map("code", e.code, "msg", e.getMessage(), "data", null);
        }
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes("UTF-8"));
    }

    /** The WeChat app's part: a one-time code for the account, which is created at its first sign-in. */
    private String authorize(String account) {
        if (!wxAccounts.containsKey(account)) {
            String openid = "o" + UUID.randomUUID().toString().replace("-", "").substring(0, 20);
            wxAccounts.put(account, map("openid", openid, "nickname", account, "sex", 1, "province", "广东",
                    "city", "深圳", "country", "CN", "headimgurl", image(openid), "privilege", new ArrayList<String>(),
                    "unionid", "u" + openid));
        }
        String code = UUID.randomUUID().toString();
        wxCodes.put(code, account);
        return code;
    }

    private Map<String, Object> accessToken(String code) {
        String account = wxCodes.remove(code);
        if (account == null) {
            return map("errcode", 40029, "errmsg", "invalid code");
        }
        String token = UUID.randomUUID().toString();
        wxTokens.put(token, account);
        // expires_in reports 7200 seconds as WeChat does, but here a token never expires; it stays
        // valid until reset() clears wxTokens.
        return map("access_token", token, "expires_in", 7200, "refresh_token", UUID.randomUUID().toString(),
                "openid", wxAccounts.get(account).get("openid"), "scope", "snsapi_userinfo");
    }

    private Map<String, Object> login(String info, String channel, String ip) throws ApiError {
        Map<String, Object> wx = info == null ? null : gson.<Map<String, Object>>fromJson(info, new TypeToken<Map<String, Object>>() {}.getType());
        String openid = wx == null ? null : (String) wx.get("openid");
        if (openid == null || openid.isEmpty()) {
            throw new ApiError(4004, "微信信息有误，请重新登录");
        }
        User user = usersByOpenid.get(openid);
        if (user == null) {
            user = new User();
            user.id = nextId++;
            user.username = String.valueOf(wx.get("nickname"));
            user.avatar = wx.get("headimgurl") == null ? "" : (String) wx.get("headimgurl");
            user.channel = channel;
            usersByOpenid.put(openid, user);
        }
        usersByToken.remove(user.token);
        user.token = UUID.randomUUID().toString().replace("-", "");
        usersByToken.put(user.token, user);
        user.ip = ip;
        Map<String, Object> json = userJson(user);
        json.put("api_token", user.token);
        return json;
    }

    private User user(String token) throws ApiError {
        User user = token == null ? null : usersByToken.get(token);
        if (user == null) {
            throw new ApiError(4001, "登录已失效，请重新登录");
        }
        return user;
    }

    private Map<String, Object> userJson(User user) {
        return map("user_id", user.id, "username", user.username, "avatar", user.avatar, "icon_amount", user.icon,
                "cash_amount", user.cash, "shop_icon_amount", user.shopIcon, "ip", user.ip, "ip_to_address", address(user.ip));
    }

    /** Takes the next packet from the sponsors' pools, taking the sponsors in turn, and holds it for the user. */
    private Map<String, Object> preview(String token) throws ApiError {
        User user = user(token);
        for (int i = 0; i < sponsors.size(); i++) {
            Sponsor sponsor = sponsors.get((nextSponsor + i) % sponsors.size());
            if (!sponsor.pool.isEmpty()) {
                nextSponsor = (nextSponsor + i + 1) % sponsors.size();
                Packet packet = sponsor.pool.poll();
                packet.holder = user;
                int tmpId = nextId++;
                held.put(tmpId, packet);
                return map("sponsor_id", sponsor.id, "bonus_id", packet.id, "tmp_bonus_id", tmpId,
                        "sponsorship", sponsor.name, "blessing", sponsor.blessing, "sponsorship_avatar", sponsor.avatar, "pic_url", "");
            }
        }
        throw new ApiError(4002, "红包已经被抢完了");
    }

    /** Credits a held packet to its holder's balance of its type and records the event. */
    private Map<String, Object> open(String token, String tmpId) throws ApiError {
        User user = user(token);
        Packet packet = tmpId == null || !tmpId.matches("\\d+") ? null : held.get(Integer.valueOf(tmpId));
        if (packet == null || packet.holder != user) {
            throw new ApiError(4003, "红包不存在或已经打开");
        }
        held.remove(Integer.valueOf(tmpId));
        if (packet.type == 1) {
            user.cash = user.cash.add(new BigDecimal(packet.amount));
        } else if (packet.type == 2) {
            user.icon += Long.parseLong(packet.amount);
        } else {
            user.shopIcon += Long.parseLong(packet.amount);
        }
        String label = packet.type == 1 ? "元现金红包" : packet.type == 2 ? "金币" : "购物红包";
        long now = System.currentTimeMillis();
        events.add(map("id", events.size() + 1, "user_id", user.id, "foreign_id", packet.sponsor.id, "event_type", packet.type,
                "amount", packet.amount, "mark", packet.sponsor.name, "info", "抢到了" + packet.amount + label,
                "create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)), "created", now,
                "username", user.username, "avatar", user.avatar, "ip_to_address", address(user.ip)));
        return map("amount", packet.amount, "avatar", packet.sponsor.avatar, "bonus_type", String.valueOf(packet.type),
                "show_type", "1", "link_url", "", "pic_url", "");
    }

    /** The events with time_str telling how long ago each happened. */
    private List<Map<String, Object>> listEvents() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> event : events) {
            Map<String, Object> copy = new LinkedHashMap<String, Object>(event);
            long minutes = (System.currentTimeMillis() - (Long) copy.remove("created")) / 60000;
            copy.put("time_str", minutes < 1 ? "刚刚" : minutes < 60 ? minutes + "分钟前" : minutes < 1440 ? minutes / 60 + "小时前" : minutes / 1440 + "天前");
            list.add(copy);
        }
        return list;
    }

    private void sponsor(String name, String blessing, String... packets) {
        Sponsor sponsor = new Sponsor();
        sponsor.id = sponsors.size() + 1;
        sponsor.name = name;
        sponsor.blessing = blessing;
        sponsor.avatar = image("sponsor" + sponsor.id);
        for (String p : packets) {
            Packet packet = new Packet();
            packet.id = nextId++;
            packet.amount = p.split(":")[0];
            packet.type = Integer.parseInt(p.split(":")[1]);
            packet.sponsor = sponsor;
            sponsor.pool.add(packet);
        }
        sponsors.add(sponsor);
    }

    private static String address(String ip) {
        return ip.startsWith("127.") ? "本地网络" : ip;
    }

    public static String image(String name) {
        return HOST + "/img/" + name + ".png";
    }

    private static Map<String, Object> ok(Object data) {
        return map("code", 2000, "msg", "success", "data", data);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length < 2 ? "" : URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
