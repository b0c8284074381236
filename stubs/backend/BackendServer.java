// Stand-in for the app's backend server (the real one can't be had): it does the real work on its own state.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sysaren.linkme.lib.secure.ILibSecureContract;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;

public class BackendServer {
    public static class Account {
        public String mobile, nickname, uid, openId;
        public int createdDaysAgo, unread;
        public Set<String> bound = new HashSet<String>();
        /** Security questions, in order; the n-th has qid n. */
        public List<String> questions = new ArrayList<String>();
    }

    /** Ends a handler early with a ready answer. */
    private static class Fail extends RuntimeException {
        final JsonObject answer;

        Fail(String code, String msg) {
            answer = answer(code, msg, null);
        }
    }

    public JsonObject cms;
    public int latestVersionCode;
    public String latestVersionName, latestDesc, latestUrl;
    private final byte[] corner;
    private final List<Account> accounts = new ArrayList<Account>();
    private final Map<String, Account> sessions = new HashMap<String, Account>();
    private final Map<String, String> safecodes = new HashMap<String, String>(); // by session
    private final Map<String, String> smsCodes = new HashMap<String, String>(); // by mobile
    private final Map<String, String> captchas = new HashMap<String, String>(); // imageId -> text
    private final Set<String> spentCaptchas = new HashSet<String>();
    private String lastCaptchaId;
    private int requests;
    private final Set<String> devices = new HashSet<String>(); // devices that already got a code
    private final Map<String, Integer> sentToday = new HashMap<String, Integer>(); // mobile+date
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private String base;

    public BackendServer() {
        System.setProperty("java.awt.headless", "true");
        try {
            JsonObject d = JsonParser.parseReader(new InputStreamReader(
                    BackendServer.class.getResourceAsStream("/backend/backend-data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
            corner = BackendServer.class.getResourceAsStream("/backend/corner.png").readAllBytes();
            cms = d.getAsJsonObject("cms");
            JsonObject v = d.getAsJsonObject("latest");
            latestVersionCode = v.get("versionCode").getAsInt();
            latestVersionName = v.get("versionName").getAsString();
            latestDesc = v.get("desc").getAsString();
            latestUrl = v.get("url").getAsString();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized String start() {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        return base;
    }

    public synchronized void stop() {
        http.stop(0);
    }

    public synchronized String addAccount(String mobile, String nickname, int createdDaysAgo) {
        Account old = account(mobile);
        accounts.remove(old);
        sessions.values().removeAll(Collections.singleton(old));
        Account a = new Account();
        a.mobile = mobile;
        a.nickname = nickname;
        a.createdDaysAgo = createdDaysAgo;
        a.uid = String.valueOf(10000000 + random.nextInt(90000000));
        a.openId = token(32);
        accounts.add(a);
        String session = token(32);
        sessions.put(session, a);
        return session;
    }

    public synchronized Account account(String mobile) {
        for (Account a : accounts) {
            if (a.mobile != null && a.mobile.equals(mobile)) {
                return a;
            }
        }
        return null;
    }

    public synchronized String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public synchronized String captchaText(String imageId) {
        return captchas.get(imageId);
    }

    /** The captcha image the server sent last, the one a user is looking at. */
    public synchronized String lastCaptchaId() {
        return lastCaptchaId;
    }

    public synchronized String safecode(String session) {
        return safecodes.get(session);
    }

    /** How many requests have reached the server. */
    public synchronized int requests() {
        return requests;
    }

    private synchronized void serve(HttpExchange ex) throws IOException {
        requests++;
        String path = ex.getRequestURI().getPath();
        if (path.equals("/static/corner.png")) {
            send(ex, 200, "image/png", corner);
            return;
        }
        Map<String, String> f = new HashMap<String, String>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                f.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        JsonObject r;
        try {
            r = route(path, f);
        } catch (Fail e) {
            r = e.answer;
        } catch (RuntimeException e) {
            e.printStackTrace();
            r = answer("500", "系统繁忙，请稍后再试", null);
        }
        if (r == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "application/json;charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject route(String path, Map<String, String> f) {
        switch (path) {
            case "/user/info": return ok(obj("data", obj("userInfo", info(session(f)))));
            case "/user/update": return updateUser(f);
            case "/account/bindList": return bindList(f);
            case "/account/unbind": return unbind(f);
            case "/account/bindYzt": return bindYzt(f);
            case "/mobile/check": return checkMobile(f);
            case "/sms/captcha":
                sign(f, "mobile", "deviceID", "timestamp", "nonce");
                return answer("200", "成功", captcha());
            case "/sms/send": return sendSms(f);
            case "/mobile/update": return updateMobile(f);
            case "/question/default": return questions(f, false);
            case "/question/mobile": return questions(f, true);
            case "/cms/user": return cms();
            case "/msg/unread": return ok(obj("unread", new JsonPrimitive(session(f).unread)));
            case "/app/version": return version(f);
            default: return null;
        }
    }

    private JsonObject updateUser(Map<String, String> f) {
        Account a = session(f);
        sign(f, "updateData", "type", "nonce", "deviceID", "timestamp");
        if (!"NICKNAME".equals(f.get("type"))) {
            throw new Fail("400", "不支持的修改类型");
        }
        String data = f.get("updateData");
        String name = data == null ? "" : new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8).strip();
        if (name.isEmpty()) { // blank, full-width spaces too
            throw new Fail("708", "昵称不能为空");
        }
        a.nickname = name;
        return answer("200", "修改成功", obj("data", obj("userInfo", info(a))));
    }

    private JsonObject bindList(Map<String, String> f) {
        Account a = session(f);
        JsonArray list = new JsonArray();
        for (String type : new String[]{"WX", "YZT"}) {
            JsonObject o = new JsonObject();
            o.addProperty("thirdAppType", type);
            o.addProperty("bindStatus", a.bound.contains(type) ? "1" : "0");
            list.add(o);
        }
        return ok(obj("list", list));
    }

    private JsonObject unbind(Map<String, String> f) {
        Account a = session(f);
        sign(f, "deviceID", "thirdAppType", "timestamp", "nonce");
        if (!a.bound.remove(f.get("thirdAppType"))) {
            throw new Fail("709", "该账号未绑定，无需解绑");
        }
        return answer("200", "解绑成功", new JsonObject());
    }

    private JsonObject bindYzt(Map<String, String> f) {
        Account a = session(f);
        sign(f, "mobile", "thirdAppType", "thirdAppOpenid", "deviceID", "timestamp", "nonce");
        String openid = f.get("thirdAppOpenid");
        if (!"YZT".equals(f.get("thirdAppType")) || openid == null || openid.isEmpty()) {
            throw new Fail("400", "绑定参数有误");
        }
        a.bound.add("YZT");
        return answer("200", "绑定成功", new JsonObject());
    }

    private JsonObject checkMobile(Map<String, String> f) {
        Account a = session(f);
        sign(f, "mobile", "nonce", "deviceID", "timestamp");
        if (!a.mobile.equals(f.get("mobile"))) {
            throw new Fail("706", "手机号与当前账号绑定的手机号不一致");
        }
        return ok(obj("safecode", new JsonPrimitive(newSafecode(f))));
    }

    private JsonObject sendSms(Map<String, String> f) {
        sign(f, "mobile", "deviceID", "timestamp", "imageId", "imageValue", "nonce", "msgType");
        String mobile = f.get("mobile"), device = f.get("deviceID");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw new Fail("400", "手机号格式不正确");
        }
        if (account(mobile) != null) {
            throw new Fail("704", "该手机号已被其他账号使用");
        }
        String day = mobile + LocalDate.now();
        int sent = sentToday.containsKey(day) ? sentToday.get(day) : 0;
        if (sent >= 5) {
            throw new Fail("802", "该手机号今日获取验证码次数已达上限，请明天再试");
        }
        if (devices.contains(device)) {
            String id = f.get("imageId"), value = f.get("imageValue"), text = captchas.get(id);
            if (value == null || value.isEmpty()) {
                return answer("800", "请输入图形验证码", captcha());
            }
            if (text == null || !spentCaptchas.add(id)) {
                return answer("803", "图形验证码已失效，请重新输入", captcha());
            }
            if (!text.equalsIgnoreCase(value)) {
                return answer("801", "图形验证码错误，请重新输入", captcha());
            }
        }
        devices.add(device);
        sentToday.put(day, sent + 1);
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("[backend] SMS to " + mobile + ": 您的验证码是" + code);
        return answer("200", "验证码已发送", obj("isShowVcode", new JsonPrimitive("N")));
    }

    private JsonObject updateMobile(Map<String, String> f) {
        Account a = session(f);
        sign(f, "mobile", "nonce", "timestamp", "vcode", "deviceID", "safecode");
        String session = f.get("jsessionid"), mobile = f.get("mobile"), safecode = safecodes.get(session);
        if (safecode == null || !safecode.equals(f.get("safecode"))) {
            throw new Fail("707", "安全校验未通过，请联系客服处理");
        }
        String code = smsCodes.get(mobile);
        if (code == null || !code.equals(f.get("vcode"))) {
            throw new Fail("705", "短信验证码错误，请重新输入");
        }
        Account owner = account(mobile);
        if (owner != null && owner != a) {
            throw new Fail("704", "该手机号已被其他账号使用");
        }
        a.mobile = mobile;
        smsCodes.remove(mobile);
        safecodes.remove(session);
        return answer("200", "手机号修改成功", obj("userInfo", info(a)));
    }

    /** PAHBResponse's form: the payload sits in "body", not "data". */
    private JsonObject questions(Map<String, String> f, boolean mobile) {
        Account a = session(f);
        JsonArray list = new JsonArray();
        for (int i = 0; i < a.questions.size(); i++) {
            JsonObject q = new JsonObject();
            q.addProperty("qid", String.valueOf(i + 1));
            q.addProperty("qDiscription", a.questions.get(i));
            list.add(q);
        }
        JsonObject body = new JsonObject();
        body.add("question", list);
        body.addProperty("quFlag", !a.questions.isEmpty());
        if (mobile) {
            body.addProperty("safecode", newSafecode(f));
        }
        JsonObject o = answer("200", "成功", null);
        o.add("body", body);
        return o;
    }

    private JsonObject cms() {
        JsonObject c = cms.deepCopy();
        for (Map.Entry<String, JsonElement> column : c.entrySet()) {
            for (JsonElement e : column.getValue().getAsJsonArray()) {
                JsonElement url = e.getAsJsonObject().get("cornerImageUrl");
                if (url != null && url.getAsString().startsWith("/")) {
                    e.getAsJsonObject().addProperty("cornerImageUrl", base + url.getAsString());
                }
            }
        }
        return ok(c);
    }

    private JsonObject version(Map<String, String> f) {
        int client;
        try {
            client = Integer.parseInt(f.get("versionCode"));
        } catch (NumberFormatException e) {
            throw new Fail("400", "版本号有误");
        }
        JsonObject d = new JsonObject();
        if (client < latestVersionCode) {
            d.addProperty("versionType", 1);
            d.addProperty("versionName", latestVersionName);
            d.addProperty("desc", latestDesc);
            d.addProperty("url", latestUrl);
        } else {
            d.addProperty("versionType", -1);
        }
        return ok(d);
    }

    private Account session(Map<String, String> f) {
        Account a = sessions.get(f.get("jsessionid"));
        if (a == null) {
            throw new Fail("602", "登录已失效，请重新登录");
        }
        return a;
    }

    /** Recomputes the signature over the named fields in this server's order. */
    private void sign(Map<String, String> f, String... names) {
        String[] values = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            values[i] = f.get(names[i]);
        }
        String expected = ILibSecureContract.Factory.getSingleInstance().getSignature(
                ILibSecureContract.SingleKeyType.LINKME, ILibSecureContract.SingleType.SHA256, values);
        if (!expected.equals(f.get("signature"))) {
            throw new Fail("601", "签名校验失败");
        }
    }

    private String newSafecode(Map<String, String> f) {
        String code = token(16);
        safecodes.put(f.get("jsessionid"), code);
        return code;
    }

    private JsonObject captcha() {
        String id = token(16), text = "";
        for (int i = 0; i < 4; i++) {
            text += "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32));
        }
        captchas.put(id, text);
        lastCaptchaId = id;
        BufferedImage im = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setColor(new Color(0xEEF2F7));
        g.fillRect(0, 0, 100, 40);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        for (int i = 0; i < 5; i++) {
            g.setColor(new Color(random.nextInt(0xFFFFFF)));
            g.drawLine(random.nextInt(100), random.nextInt(40), random.nextInt(100), random.nextInt(40));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        for (int i = 0; i < 4; i++) {
            g.setColor(new Color(random.nextInt(0x80), random.nextInt(0x80), random.nextInt(0x80)));
            g.drawString(text.substring(i, i + 1), 8 + i * 22, 29 + random.nextInt(6) - 3);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(im, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        JsonObject image = new JsonObject();
        image.addProperty("imageId", id);
        image.addProperty("image", Base64.getEncoder().encodeToString(png.toByteArray()));
        JsonObject d = obj("imageInfo", image);
        d.addProperty("isShowVcode", "Y");
        return d;
    }

    private static JsonObject info(Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("nickName", a.nickname);
        o.addProperty("mobile", a.mobile);
        o.addProperty("diffDays", String.valueOf(a.createdDaysAgo));
        return o;
    }

    private static JsonObject ok(JsonElement data) {
        return answer("200", "成功", data);
    }

    private static JsonObject answer(String code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    private static JsonObject obj(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private String token(int length) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) {
            b.append(Character.forDigit(random.nextInt(16), 16));
        }
        return b.toString();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
