// Stand-in for the game's red-packet server, on loopback, for the start and the tests.
package gameserver;

import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONConfig;
import cn.hutool.json.JSONNull;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class GameServerStub {
    public static final List<String> APIS = Arrays.asList("user/wxLogin", "user/tokenLogin", "game/updateInfo",
            "withdraw/info", "withdraw/apply", "redenv/apply", "redenv/receive", "game/heartbeat", "game/notice",
            "adv/action", "adv/loadReport", "adv/list", "redenv/receiveDouble");
    /** Withdraw tiers in 1/10000 yuan: 0-5 money, 6-11 diamonds. */
    public static final int[] TIERS = {3000, 5000, 10000, 30000, 50000, 100000, 2000, 5000, 10000, 20000, 50000, 100000};

    public int offeredVersionCode = 1000;
    public int noticeIsShow = 1;
    public boolean failAll = false;
    public int clickLimit = 10, watchOaidLimit = 50, watchIpLimit = 80;
    public final int[] tierDaily = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
    public final Map<String, Player> players = new ConcurrentHashMap<>();

    public static class Packet {
        public int id, amount;
        public boolean diamonds, claimed;
    }

    public static class Player {
        public int id;
        public String token, wxName, avatar, oaid;
        public int money, diamonds, claimed;
        public boolean banned;
        public long lastHeartbeatCount;
        public final Map<Integer, Packet> packets = new LinkedHashMap<>();
        public final List<JSONObject> payments = new ArrayList<>(), loadReports = new ArrayList<>();
        public final int[] withdrawsToday = new int[12];
        public final int[] adToday = new int[3];
        public String day = "";

        void roll() {
            String d = LocalDate.now().toString();
            if (!d.equals(day)) {
                day = d;
                Arrays.fill(withdrawsToday, 0);
                Arrays.fill(adToday, 0);
            }
        }
    }

    private static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg, null, false, false); this.code = code; }
    }

    private static final JSONConfig CFG = JSONConfig.create().setIgnoreNullValue(false);
    private static final SecureRandom RND = new SecureRandom();
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> last = new ConcurrentHashMap<>();
    private final AtomicInteger inFlight = new AtomicInteger();
    private HttpServer server;
    private ExecutorService pool;
    private int nextPlayerId = 10001, nextPacketId = 1;

    public static GameServerStub start() {
        GameServerStub s = new GameServerStub();
        try {
            s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        s.pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "game-server-stub"); t.setDaemon(true); return t; });
        s.server.setExecutor(s.pool);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public String address() { return "127.0.0.1:" + server.getAddress().getPort(); }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public int hits(String apiName) { AtomicInteger n = hits.get(apiName); return n == null ? 0 : n.get(); }

    public int inFlight() { return inFlight.get(); }

    public JSONObject lastRequest(String apiName) { return last.get(apiName); }

    /** A player with a fresh token; a null name gives "玩家" + id. */
    public synchronized Player newPlayer(String wxName) {
        Player p = new Player();
        p.id = nextPlayerId++;
        byte[] b = new byte[16];
        RND.nextBytes(b);
        p.token = hex(b);
        p.wxName = wxName == null ? "玩家" + p.id : wxName;
        p.avatar = "http://" + address() + "/avatar/" + p.id + ".png";
        players.put(p.token, p);
        return p;
    }

    private void handle(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        try {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod(), name = path.substring(1);
            byte[] body = ex.getRequestBody().readAllBytes();
            int status = 200;
            String type = "application/json; charset=utf-8";
            byte[] out;
            if ("GET".equals(method) && path.matches("/avatar/\\d{1,9}\\.png")) {
                out = png(Integer.parseInt(path.substring(8, path.length() - 4)));
                type = "image/png";
            } else if (!"POST".equals(method) || !APIS.contains(name)) {
                status = 404;
                out = bytes(err(404, "not found"));
            } else {
                hits.computeIfAbsent(name, k -> new AtomicInteger()).incrementAndGet();
                boolean fail = failAll;
                JSONObject res = api(name, new String(body, StandardCharsets.UTF_8), fail);
                if (fail) status = 500;
                out = bytes(fail ? err(500, "服务器错误") : res);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(out); }
            ex.close();
        } finally {
            inFlight.decrementAndGet();
        }
    }

    private synchronized JSONObject api(String name, String body, boolean fail) {
        JSONObject req;
        try {
            req = JSONUtil.parseObj(body);
        } catch (Exception e) {
            return err(400, "请求不是JSON");
        }
        last.put(name, req);
        if (fail) return null;
        JSONObject jp = req.get("jsonPara") instanceof JSONObject ? req.getJSONObject("jsonPara") : new JSONObject();
        try {
            return o().set("code", 0).set("msg", "ok").set("data", route(name, req, jp));
        } catch (Fail f) {
            return err(f.code, f.getMessage());
        }
    }

    private JSONObject route(String name, JSONObject req, JSONObject jp) {
        switch (name) {
            case "user/wxLogin": {
                String code = jp.getStr("code");
                if (code == null || code.isEmpty()) throw new Fail(1, "缺少code");
                Player p = newPlayer(null);
                p.oaid = jp.getStr("oaid");
                return playerData(p);
            }
            case "game/updateInfo":
                return o().set("version_code", offeredVersionCode).set("version_name", "1.0.0." + (offeredVersionCode - 1000));
            case "game/notice":
                return o().set("notice", o().set("title", "游戏公告")
                        .set("notice_test", "欢迎来到游戏！\\n每日登录即可领取红包。\\n祝您游戏愉快。").set("is_show", noticeIsShow));
            default:
        }
        String token = req.getStr("token");
        Player p = token == null ? null : players.get(token);
        if (p == null) throw new Fail(1, "token无效");
        p.roll();
        switch (name) {
            case "user/tokenLogin":
                return playerData(p);
            case "game/heartbeat": {
                String sign = str(jp, "sign"), time = str(jp, "sign_time");
                long count = lng(jp, "count");
                String want;
                try {
                    want = md5(token + (Long.parseLong(time) * 110));
                } catch (NumberFormatException e) {
                    want = null;
                }
                if (!sign.equals(want)) throw new Fail(3, "签名错误");
                if (p.banned) throw new Fail(8888, "账号异常");
                p.lastHeartbeatCount = count;
                return o().set("is_show_redenv", 2).set("is_show_redenv_super", 0).set("callBackConfig", o()
                        .set("SUPERREDPACKET", 8000).set("SUPERDIAMOND", 800).set("SpuerRedEnvFailMsg", "未安装应用，只获得普通奖励")
                        .set("IsRedType", 1).set("ZUANSHIYUEPANDUAN", 2000).set("CHAOHONGZUIDAWENANPANDUAN", "最大")
                        .set("ZHUCEXINGWEIPANDUAN", 1).set("CHAOJIYUNKONGTUBIAO", 500).set("TIANCHONGLVTONGJISWITCH", 1));
            }
            case "adv/action": {
                int a = num(jp, "action_id");
                str(jp, "video_key");
                if (a < 0 || a > 2) throw new Fail(2, "参数错误 action_id");
                p.adToday[a]++;
                int watches = p.adToday[0], clicks = p.adToday[1];
                return o().set("is_adv", clicks < clickLimit ? 1 : 0).set("is_oaid", watches < watchOaidLimit ? 1 : 0)
                        .set("is_ip", watches < watchIpLimit ? 1 : 0);
            }
            case "adv/loadReport": {
                JSONObject r = o();
                for (String k : new String[]{"adv_name", "appid", "pid", "status"}) r.set(k, str(jp, k));
                p.loadReports.add(r);
                return o();
            }
            case "adv/list": {
                JSONArray adv = new JSONArray(CFG);
                String[][] rows = {{"KS", "300", "1000001", "ks_group_1"}, {"YLH", "200", "ylh_pos_1", "ylh_group_1"},
                        {"GM", "100", "gm_pos_1", "gm_group_1"}, {"CSJ", "50", "csj_pos_1", "csj_group_1"}};
                for (String[] r : rows)
                    adv.add(o().set("adv_pingyin", r[0]).set("price", Integer.parseInt(r[1])).set("pid", r[2]).set("group", r[3]));
                return o().set("adv", adv);
            }
            case "redenv/apply": {
                int rt = num(jp, "reward_type"), st = num(jp, "s_type");
                Packet k = new Packet();
                k.diamonds = rt == 3 || rt == 4;
                if (rt == 1) k.amount = st == 99 ? 100 : 500;
                else if (rt == 3) k.amount = st == 99 ? 10 : st == 2 ? 20 : 50;
                else if (rt == 2) k.amount = 5000;
                else if (rt == 4) k.amount = 500;
                else throw new Fail(2, "参数错误 reward_type");
                k.id = nextPacketId++;
                p.packets.put(k.id, k);
                return o().set("redenv_id", k.id);
            }
            case "redenv/receive":
            case "redenv/receiveDouble": {
                String[] parts = str(jp, "redenv_id").split(",");
                Set<Packet> ks = new LinkedHashSet<>();
                for (String s : parts) {
                    Packet k;
                    try {
                        k = p.packets.get(Integer.parseInt(s.trim()));
                    } catch (NumberFormatException e) {
                        k = null;
                    }
                    if (parts.length > 2 || k == null || k.claimed || !ks.add(k)) throw new Fail(4, "红包已领取或不存在");
                }
                int bm = p.money, bd = p.diamonds;
                boolean first = p.claimed == 0;
                for (Packet k : ks) {
                    if (k.diamonds) p.diamonds += k.amount; else p.money += k.amount;
                    k.claimed = true;
                    p.claimed++;
                }
                return feta(o().set("beforMoney", bm).set("afterMoney", p.money).set("beforDiamonds", bd)
                        .set("afterDiamonds", p.diamonds), p).set("is_report", first ? 1 : 0);
            }
            case "withdraw/info": {
                JSONArray tiers = new JSONArray(CFG);
                for (int i = 0; i < 12; i++)
                    tiers.add(o().set("money", TIERS[i]).set("num", Math.max(0, tierDaily[i] - p.withdrawsToday[i])).set("is_pay", 1));
                JSONArray pay = new JSONArray(CFG);
                pay.addAll(p.payments);
                return o().set("money", p.money).set("diamonds", p.diamonds)
                        .set("payment", pay.isEmpty() ? JSONNull.NULL : pay).set("payment_number", tiers);
            }
            case "withdraw/apply": {
                String m = str(jp, "money").trim();
                int t = m.matches("\\d{1,2}") ? Integer.parseInt(m) : -1;
                if (t < 0 || t > 11) throw new Fail(5, "提现档位错误");
                if (p.withdrawsToday[t] >= tierDaily[t]) throw new Fail(6, "今日次数已用完");
                boolean dia = t >= 6;
                if ((dia ? p.diamonds : p.money) < TIERS[t]) throw new Fail(7, "余额不足");
                if (dia) p.diamonds -= TIERS[t]; else p.money -= TIERS[t];
                p.withdrawsToday[t]++;
                p.payments.add(o().set("msg", "提现成功").set("money", String.format("%.2f元", TIERS[t] / 10000.0))
                        .set("created_at", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
                return o().set("money", p.money).set("diamonds", p.diamonds);
            }
            default:
                throw new Fail(404, "not found");
        }
    }

    private JSONObject playerData(Player p) {
        return feta(o().set("token", p.token).set("player_id", p.id).set("wx_name", p.wxName).set("avatar", p.avatar)
                .set("money", p.money).set("diamonds", p.diamonds), p);
    }

    private static JSONObject feta(JSONObject d, Player p) {
        return d.set("renEnvNumFeta", Math.min(100, p.claimed * 25)).set("doubleRedEnv", p.claimed >= 2 ? 1 : 0)
                .set("doubleRedEnvBig", p.claimed >= 4 ? 1 : 0);
    }

    private static JSONObject o() { return new JSONObject(CFG); }

    private static JSONObject err(int code, String msg) { return o().set("code", code).set("msg", msg); }

    private static byte[] bytes(JSONObject j) { return j.toString().getBytes(StandardCharsets.UTF_8); }

    private static String str(JSONObject jp, String k) {
        Object v = jp.getObj(k);
        if (v == null || v instanceof JSONNull) throw new Fail(2, "缺少参数 " + k);
        return v.toString();
    }

    private static int num(JSONObject jp, String k) { return (int) lng(jp, k); }

    private static long lng(JSONObject jp, String k) {
        try {
            return Long.parseLong(str(jp, k).trim());
        } catch (NumberFormatException e) {
            throw new Fail(2, "缺少参数 " + k);
        }
    }

    static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    /** A 48x48 RGB PNG of one colour derived from the id. */
    static byte[] png(int id) {
        int w = 48, rgb = (int) ((id * 2654435761L) & 0xffffff) | 0x404040;
        byte[] raw = new byte[w * (1 + 3 * w)];
        for (int y = 0; y < w; y++)
            for (int x = 0; x < w; x++) {
                int i = y * (1 + 3 * w) + 1 + 3 * x;
                raw[i] = (byte) (rgb >> 16);
                raw[i + 1] = (byte) (rgb >> 8);
                raw[i + 2] = (byte) rgb;
            }
        try {
            ByteArrayOutputStream z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { d.write(raw); }
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
