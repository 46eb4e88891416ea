package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * STAND-IN for the app's server and for the OSS upload endpoint, neither of which is on these
 * machines. A small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver) that keeps users, drawing
 * tasks and uploads in memory and computes every answer from the request:
 * <ul>
 * <li>POST paths: JSON body in, JSON out, always with an int "code" (1 = success) and a "msg".</li>
 * <li>PUT any path (the OSS PutObject): stores the bytes and answers 200.</li>
 * <li>GET /images/NAME.png: a plain solid-colour stand-in picture (no renderer is rebuilt) whose
 * colour follows NAME.</li>
 * </ul>
 * Membership never turns on by itself (billing answers unpaid): only {@link #setDueTime} does.
 */
public class AppServerStandIn {

    private static final String FREE_TERM = "免费试用";

    private final HttpServer server;
    private final String baseUrl;

    private final Map<String, User> users = new HashMap<>();          // by token
    private final Map<String, Task> tasks = new LinkedHashMap<>();    // by openUid, oldest first
    private final Map<String, byte[]> uploads = new HashMap<>();      // by request path
    private final Map<String, List<String>> received = new HashMap<>();
    private final Set<String> failing = new HashSet<>();
    private final Map<String, Integer> termCounts = new HashMap<>();
    private List<Integer> queryTime = List.of(1, 2, 3, 4, 5);
    private int pollsUntilDone = 2;
    private int taskSeconds = 20;
    private String appVersion = "1.0.0";

    /** A user, created by phoneLogin. */
    private static class User {
        String id, token, phone, nickname, headTmg, regTime, dueTime;
        int vtype;
        boolean expired;
    }

    /** A drawing task made by addHuihua3. */
    private static class Task {
        String openUid, token, type, prompt, ctime;
        int polls;
        long created;
        boolean done;
    }

    private AppServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Starts a fresh server (empty state) on a free port of 127.0.0.1. */
    public static AppServerStandIn start() {
        try {
            AppServerStandIn standIn = new AppServerStandIn();
            standIn.server.start();
            return standIn;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** e.g. http://127.0.0.1:40123 (no trailing slash). */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    // ---------------------------------------------------------------- test hooks

    /** A test's own call making that user a member until dueTime ("yyyy-MM-dd HH:mm:ss"); vtype becomes 1. */
    public synchronized void setDueTime(String token, String dueTime) {
        User user = users.get(token);
        user.dueTime = dueTime;
        user.vtype = 1;
    }

    /** The user's login has expired: obtainUserInfo answers code -2 for this token. */
    public synchronized void expireToken(String token) {
        users.get(token).expired = true;
    }

    /** Looks up or creates the user of this phone number, as phoneLogin does; returns its token. */
    public synchronized String login(String phone) {
        for (User user : users.values()) {
            if (user.phone.equals(phone)) {
                return user.token;
            }
        }
        User user = new User();
        user.id = String.valueOf(10001 + users.size());
        user.token = UUID.randomUUID().toString().replace("-", "");
        user.phone = phone;
        user.nickname = "普通用户" + phone.substring(Math.max(0, phone.length() - 4));
        user.headTmg = baseUrl + "/images/icon_groupsendheard.png";
        user.regTime = now();
        user.dueTime = user.regTime; // a new user's membership is already past: none until setDueTime
        users.put(user.token, user);
        return user.token;
    }

    /** While set, POSTs to this path answer HTTP 500 (Getmtdate calls onError). */
    public synchronized void setFailing(String path, boolean fail) {
        if (fail) {
            failing.add(path);
        } else {
            failing.remove(path);
        }
    }

    /** The number of images getHomeImgs gives for a term (default 6, 3 for 免费试用; 0 gives an empty list). */
    public synchronized void setTermCount(String term, int count) {
        termCounts.put(term, count);
    }

    /** The poll delays (seconds) that addHuihua3 hands out as queryTime (default 1,2,3,4,5). */
    public synchronized void setQueryTime(Integer... seconds) {
        queryTime = List.of(seconds);
    }

    /** The result poll at which a task is done (default 2: the first poll says "running"). */
    public synchronized void setPollsUntilDone(int polls) {
        pollsUntilDone = polls;
    }

    /** A task is also done, and no longer blocks a new one, this many seconds after it began (default 20). */
    public synchronized void setTaskSeconds(int seconds) {
        taskSeconds = seconds;
    }

    /** The version that getAppUpdateInfo names (default "1.0.0", the app's own). */
    public synchronized void setAppVersion(String version) {
        appVersion = version;
    }

    /** The JSON bodies POSTed to this path so far, oldest first. */
    public synchronized List<String> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, Collections.emptyList()));
    }

    /** The bytes stored by a PUT at this path ("/bucket/key"), or null. */
    public synchronized byte[] upload(String path) {
        return uploads.get(path);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            String method = exchange.getRequestMethod();
            if (method.equals("POST")) {
                String json = new String(body, StandardCharsets.UTF_8);
                JSONObject answer;
                int status = 200;
                synchronized (this) {
                    received.computeIfAbsent(path, k -> new ArrayList<>()).add(json);
                    if (failing.contains(path)) {
                        status = 500;
                        answer = result(0, "服务器错误");
                    } else {
                        answer = answer(path, JSON.parseObject(json));
                    }
                }
                send(exchange, status, "application/json; charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("PUT")) {
                synchronized (this) {
                    uploads.put(path, body);
                }
                exchange.sendResponseHeaders(200, -1);
            } else if (method.equals("GET") && path.startsWith("/images/") && path.endsWith(".png")) {
                send(exchange, 200, "image/png", image(path.substring(8, path.length() - 4)));
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The answer of a POST path (the server has no others). */
    private JSONObject answer(String path, JSONObject req) {
        User user = users.get(req.getString("userToken"));
        switch (path) {
            case "/Newtool/Wtypro/phoneLogin":
                return result(1, "登录成功").fluentPut("token", login(req.getString("phone")));
            case "/Newtool/Wtypro/obtainUserInfo":
                if (user == null) {
                    return result(-1, "用户不存在");
                }
                if (user.expired) {
                    return result(-2, "登录已过期，请重新登录");
                }
                return info(new JSONObject()
                        .fluentPut("id", user.id)
                        .fluentPut("nickname", user.nickname)
                        .fluentPut("headTmg", user.headTmg)
                        .fluentPut("phone", Base64.getEncoder().encodeToString(user.phone.getBytes(StandardCharsets.UTF_8)))
                        .fluentPut("account", user.id)
                        .fluentPut("testing", "0")
                        .fluentPut("invitationUrl", baseUrl + "/share?uid=" + user.id)
                        .fluentPut("vtype", user.vtype)
                        .fluentPut("dueTime", user.dueTime)
                        .fluentPut("regTime", user.regTime));
            case "/Newtool/Wtypro/addOpenApp":
            case "/Newtool/Wtypro/addErrorLog":
                return result(1, "记录成功");
            case "/Newtool/Wtypro/wxLogin": {
                if (user == null) {
                    return result(-1, "请先登录");
                }
                String code = req.getString("code");
                user.nickname = "微信用户" + code.substring(Math.max(0, code.length() - 4));
                user.headTmg = baseUrl + "/images/head-" + user.id + ".png";
                return result(1, "绑定成功");
            }
            case "/Newtool/Wtypro/addFeedback":
            case "/Newtool/Wtypro/addComplaint":
                return user == null ? result(-1, "请先登录") : result(1, "提交成功");
            case "/Newtool/Wtypro/payMember":
                return result(0, "未支付");
            case "/Publicapi/User/getAppUpdateInfo":
                return info(new JSONObject()
                        .fluentPut("version", appVersion)
                        .fluentPut("url", baseUrl + "/apk/drawmajor-" + appVersion + ".apk")
                        .fluentPut("des", "版本" + appVersion + "：修复已知问题，提升绘画速度"));
            case "/Apis/Aihuihua/getOssConfig":
                if (user == null) {
                    return result(-1, "请先登录");
                }
                return info(new JSONObject()
                        .fluentPut("bucket", "drawmajor")
                        .fluentPut("accessKey", "STANDIN" + user.id)
                        .fluentPut("secret", "standin-secret-" + user.id));
            case "/Weituyun/Salewxcode/getkefuWx": {
                String joinType = req.getString("joinType");
                // No separate link for the oppo channel: the app falls back to the general one.
                return info(new JSONObject().fluentPut("fenxiang", new JSONObject()
                        .fluentPut("fenxiangUrl", baseUrl + "/share?joinType=" + joinType)
                        .fluentPut("hwfenxiangUrl", baseUrl + "/share/huawei?joinType=" + joinType)
                        .fluentPut("vivofenxiangUrl", baseUrl + "/share/vivo?joinType=" + joinType)
                        .fluentPut("oppofenxiangUrl", "")));
            }
            case "/Apis/Aihuihua/getHomeImgs":
                return homeImages(req.getString("term"), req.getString("title"));
            case "/Apis/Aihuihua/getImgLog": {
                if (user == null) {
                    return result(-1, "请先登录");
                }
                JSONArray info = new JSONArray();
                String type = req.getString("type");
                for (Task task : tasks.values()) {
                    if (task.token.equals(user.token) && task.type.equals(type)) {
                        info.add(0, new JSONObject().fluentPut("openUid", task.openUid)
                                .fluentPut("ctime", task.ctime).fluentPut("title", task.prompt));
                    }
                }
                return info(info);
            }
            case "/Apis/Aihuihua/addHuihua3":
                return addTask(user, req);
            case "/Apis/Aihuihua/getAihuihuaResult": {
                Task task = tasks.get(req.getString("openUid"));
                String status = task == null ? "not_found" : poll(task);
                JSONObject info = new JSONObject().fluentPut("status", status);
                if (task != null) {
                    info.put("data", new JSONObject().fluentPut("cdn", status.equals("finished") ? resultUrl(task) : ""));
                }
                return info(info);
            }
            case "/Apis/Aihuihua/get_aiconvert_result": {
                Task task = tasks.get(req.getString("openUid"));
                String status = task == null ? "not_found" : poll(task);
                JSONObject data = new JSONObject().fluentPut("status", status);
                if (status.equals("finished")) {
                    JSONArray urls = new JSONArray();
                    urls.add(resultUrl(task));
                    data.put("data", new JSONObject().fluentPut("response", new JSONObject().fluentPut("result_urls", urls)));
                }
                return info(new JSONObject().fluentPut("data", data));
            }
            case "/Apis/Aihuihua/getYouhuaci":
                return info(words());
            default:
                throw new IllegalArgumentException("no such path: " + path);
        }
    }

    /**
     * Images for a term: for the free term, a few pictures of the asked title; for any other term,
     * its count of pictures with titles and descriptions.
     */
    private JSONObject homeImages(String term, String title) {
        JSONArray info = new JSONArray();
        if (FREE_TERM.equals(term)) {
            for (int i = 0; i < termCounts.getOrDefault(FREE_TERM, 3); i++) {
                info.add(poster("free-" + Integer.toHexString(title.hashCode()) + "-" + i, title, FREE_TERM + "：" + title));
            }
        } else {
            int count = termCounts.getOrDefault(term, 6);
            for (int i = 0; i < count; i++) {
                info.add(poster("poster-" + Integer.toHexString(term.hashCode()) + "-" + i,
                        term + (i + 1), "「" + term + "」精选第" + (i + 1) + "张"));
            }
        }
        return info(info);
    }

    private JSONObject poster(String image, String title, String des) {
        return new JSONObject().fluentPut("url", baseUrl + "/images/" + image + ".png")
                .fluentPut("title", title).fluentPut("des", des);
    }

    /**
     * addHuihua3: a new task for a member (code 1, openUid and queryTime); code -1 with delayTime
     * (seconds until the running task ends) while the user's previous task runs; code -2 otherwise.
     */
    private JSONObject addTask(User user, JSONObject req) {
        if (user == null || !isMember(user)) {
            return result(-2, "当前暂未开通会员");
        }
        String type = req.getString("apiType") == null ? "text" : req.getString("apiType");
        long now = System.currentTimeMillis();
        for (Task task : tasks.values()) {
            long end = task.created + taskSeconds * 1000L;
            if (task.token.equals(user.token) && !task.done && end > now) {
                return result(-1, "您有正在绘制的任务，请稍候").fluentPut("info",
                        new JSONObject().fluentPut("delayTime", (int) Math.max(1, (end - now + 999) / 1000)));
            }
        }
        Task task = new Task();
        task.openUid = UUID.randomUUID().toString().replace("-", "");
        task.token = user.token;
        task.type = type;
        task.prompt = type.equals("text") ? req.getString("text") : req.getString("prompt");
        task.ctime = now();
        task.created = now;
        tasks.put(task.openUid, task);
        return result(1, "提交成功").fluentPut("info", new JSONObject()
                .fluentPut("openUid", task.openUid).fluentPut("queryTime", queryTime));
    }

    /** One result poll: "running" until the pollsUntilDone-th poll or taskSeconds, then "finished". */
    private String poll(Task task) {
        task.polls++;
        if (task.polls >= pollsUntilDone || System.currentTimeMillis() - task.created >= taskSeconds * 1000L) {
            task.done = true;
        }
        return task.done ? "finished" : "running";
    }

    /** The task's picture; empty (rejected content) when the prompt holds 违规 or 敏感. */
    private String resultUrl(Task task) {
        if (task.prompt.contains("违规") || task.prompt.contains("敏感")) {
            return "";
        }
        return baseUrl + "/images/task-" + task.openUid + ".png";
    }

    /** The three word groups: negative words, general words, categories with sub-items. */
    private static JSONArray words() {
        JSONArray groups = new JSONArray();
        groups.add(group("负面词", new String[][]{{"模糊（blurry）"}, {"低画质（low quality）"}, {"水印（watermark）"},
                {"文字（text）"}, {"畸形（deformed）"}, {"多余手指（extra fingers）"}, {"裁剪（cropped）"}, {"噪点（noise）"}}));
        groups.add(group("通用词", new String[][]{{"高清"}, {"大师作品"}, {"细节丰富"}, {"光影"}, {"8K"}, {"电影质感"},
                {"柔和色彩"}, {"景深"}}));
        groups.add(group("分类", new String[][]{
                {"人物", "长发（long hair）", "微笑（smile）", "少女（girl）", "少年（boy）"},
                {"场景", "森林（forest）", "城市（city）", "海边（seaside）", "星空（starry sky）"},
                {"风格", "水彩（watercolor）", "油画（oil painting）", "赛博朋克（cyberpunk）", "国风（chinese style）"},
                {"光线", "逆光（backlight）", "黄昏（dusk）", "霓虹（neon）", "柔光（soft light）"}}));
        return groups;
    }

    private static JSONObject group(String title, String[][] words) {
        JSONArray ziData = new JSONArray();
        for (String[] word : words) {
            JSONArray zzData = new JSONArray();
            for (int i = 1; i < word.length; i++) {
                zzData.add(new JSONObject().fluentPut("name", word[i]));
            }
            ziData.add(new JSONObject().fluentPut("name", word[0]).fluentPut("zzData", zzData));
        }
        return new JSONObject().fluentPut("title", title).fluentPut("ziData", ziData);
    }

    private static boolean isMember(User user) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(user.dueTime).after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    private static JSONObject result(int code, String msg) {
        return new JSONObject().fluentPut("code", code).fluentPut("msg", msg);
    }

    /** A code 1 answer carrying info. */
    private static JSONObject info(Object info) {
        return result(1, "获取成功").fluentPut("info", info);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---------------------------------------------------------------- pictures

    /** A solid 64x64 PNG whose colour follows the name. */
    private static byte[] image(String name) throws IOException {
        int[] pixels = new int[64 * 64];
        Arrays.fill(pixels, name.hashCode() & 0xFFFFFF | 0x404040);
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 64, 64, pixels, 0, 64);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
