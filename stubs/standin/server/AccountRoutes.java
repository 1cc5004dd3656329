/*
 * Part of the stand-in for the app's backend server (the real one cannot be had): accounts.
 * Captcha (drawn image, token and an RSA key pair per captcha whose public half, X.509 in base64,
 * the app encrypts the password with), login, SMS code and registration, subject choice,
 * profile, password change, logout, feedback, eye-care values, chapter limits and the pen
 * calibration data. Seed: account.json (users, subjects, grades with their school years, config).
 * Every user has an IM account, registered with the IM stand-in at start.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import cn.jpush.im.android.api.model.ImServer;

final class AccountRoutes implements BackendServer.Area {

    private static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final class Captcha {
        final String text;
        final KeyPair keys;

        Captcha(String text, KeyPair keys) {
            this.text = text;
            this.keys = keys;
        }
    }

    private final Map<String, Captcha> mCaptchas = new HashMap<>();
    private Captcha mLatestCaptcha;
    private final Map<String, String> mSmsCodes = new HashMap<>();

    @Override
    public void start(BackendServer server, Store store) {
        store.load("account.json");
        for (JsonObject user : store.table("users")) {
            registerIm(store, user);
        }
        JsonObject config = store.object("config");
        Map<String, String> service = new HashMap<>();
        service.put("name", "客服");
        service.put("userTypeName", "客服");
        service.put("phone", Js.str(config, "customerServicePhone"));
        ImServer.register(Js.str(config, "customerServiceIm"), Js.str(config, "customerServiceImPassword"), service);
        server.route("teacher/captcha", r -> captcha());
        server.route("teacher/toLogin", this::login);
        server.route("teacher/phoneCode", this::phoneCode);
        server.route("teacher/register", this::register);
        server.route("teacher/setTeach", this::setTeach);
        server.route("teacher/getInfo", r -> userJson(r.store, r.user(), r.field("token")));
        server.route("teacher/update", this::update);
        server.route("teacher/updateUser", this::updateUser);
        server.route("teacher/changPassword", this::changePassword);
        server.route("teacher/toLogout", this::logout);
        server.route("teacher/opinion", this::opinion);
        server.route("teacher/leftEye", r -> eye(r, "leftEye"));
        server.route("teacher/rightEye", r -> eye(r, "rightEye"));
        server.route("teacher/eyeCare", this::eyeCare);
        server.route("teacher/splitMergeConfig", this::splitMergeConfig);
        server.route("teacher/getCorrect", r -> Js.str(r.user(), "correct", ""));
        server.route("teacher/saveCorrect", this::saveCorrect);
        server.route("consult/ddpyCustomerService", this::customerService);
        server.page("share/manual/", this::manual);
    }

    synchronized String smsCode(String phone) {
        return mSmsCodes.get(phone);
    }

    /**
     * The text of the captcha issued last, as the user reads it off the image, or null.
     */
    synchronized String latestCaptchaText() {
        return mLatestCaptcha == null ? null : mLatestCaptcha.text;
    }

    // ---- Captcha and login -----------------------------------------------------------------

    /**
     * A new captcha: {img: PNG in base64, publicKey: X.509 RSA key in base64, token}.
     */
    synchronized JsonObject captcha() throws NoSuchAlgorithmException {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 4; i++) text.append(CAPTCHA_CHARS.charAt(RANDOM.nextInt(CAPTCHA_CHARS.length())));
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024, RANDOM);
        KeyPair keys = generator.generateKeyPair();
        String token = UUID.randomUUID().toString().replace("-", "");
        mLatestCaptcha = new Captcha(text.toString(), keys);
        mCaptchas.put(token, mLatestCaptcha);
        return Js.obj("img", Base64.getEncoder().encodeToString(Images.captcha(text.toString())),
                "publicKey", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()),
                "token", token);
    }

    /**
     * Checks and uses up the captcha of token; returns its key pair.
     */
    private synchronized KeyPair useCaptcha(String token, String code) {
        Captcha captcha = token == null ? null : mCaptchas.remove(token);
        if (captcha == null) throw Failure.of("验证码已失效，请刷新");
        if (code == null || !captcha.text.equalsIgnoreCase(code.trim())) throw Failure.of("验证码错误");
        return captcha.keys;
    }

    private static String decrypt(KeyPair keys, String encrypted) {
        if (encrypted == null) return null;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(encrypted));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A failed login carries a fresh captcha as data.captchaCode, as the login screen expects.
     */
    private Object login(Request r) throws Exception {
        String username = r.field("username", "").trim();
        try {
            KeyPair keys = useCaptcha(r.field("token"), r.field("captchaCode"));
            String password = decrypt(keys, r.field("password"));
            JsonObject user = findLogin(r.store, username);
            if (user == null || password == null || !password.equals(Js.str(user, "password"))) {
                throw Failure.of("用户名或密码错误");
            }
            return userJson(r.store, user, r.store.issueToken(Js.num(user, "id", 0)));
        } catch (Failure failure) {
            throw Failure.of(failure.getMessage(), Js.obj("captchaCode", captcha()));
        }
    }

    private static JsonObject findLogin(Store store, String name) {
        JsonObject user = store.find("users", "username", name);
        return user != null ? user : store.find("users", "phone", name);
    }

    private Object changePassword(Request r) {
        JsonObject user = r.user();
        KeyPair keys = useCaptcha(r.field("captchaCodeToken"), r.field("captchaCode"));
        String oldPassword = decrypt(keys, r.field("oldPwd"));
        String newPassword = decrypt(keys, r.field("newPwd"));
        if (oldPassword == null || !oldPassword.equals(Js.str(user, "password"))) throw Failure.of("原密码错误");
        if (newPassword == null || newPassword.length() < 6 || newPassword.length() > 18) {
            throw Failure.of("密码不能小于6位或者大于18位");
        }
        user.addProperty("password", newPassword);
        return null;
    }

    private Object logout(Request r) {
        r.user();
        r.store.revokeToken(r.field("token"));
        return null;
    }

    // ---- Registration ----------------------------------------------------------------------

    private synchronized Object phoneCode(Request r) {
        String phone = r.field("phone", "").trim();
        if (!PHONE.matcher(phone).matches()) throw Failure.of("手机号码不正确");
        mSmsCodes.put(phone, String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000)));
        return "验证码已发送";
    }

    private Object register(Request r) {
        String name = r.required("userName", "用户名不能为空");
        String phone = r.required("phone", "手机号码不正确");
        String code = r.required("phoneCode", "验证码不能为空");
        String password = r.required("password", "密码不能为空");
        if (!PHONE.matcher(phone).matches()) throw Failure.of("手机号码不正确");
        synchronized (this) {
            if (!code.equals(mSmsCodes.get(phone))) throw Failure.of("短信验证码错误");
            mSmsCodes.remove(phone);
        }
        if (password.length() < 6 || password.length() > 12) throw Failure.of("密码为6~12位");
        if (r.store.find("users", "username", name) != null) throw Failure.of("用户名已存在");
        if (r.store.find("users", "phone", phone) != null) throw Failure.of("该手机号已注册");
        long id = r.store.nextId();
        JsonObject config = r.store.object("config");
        JsonObject user = Js.obj("id", id, "username", name, "password", password, "phone", phone,
                "nickname", name, "identity", 1, "orgName", Js.str(config, "orgName"),
                "orgCode", Js.str(config, "orgCode"), "subjectIds", new JsonArray(),
                "schoolYearIds", new JsonArray(), "imaccount", "t" + id,
                "impassword", "im" + Long.toHexString(RANDOM.nextLong()), "hasChild", 0,
                "aiClass", 0, "paperClipClass", 0, "useTime", 45, "restTime", 10);
        r.store.table("users").add(user);
        registerIm(r.store, user);
        return userJson(r.store, user, r.store.issueToken(id));
    }

    /**
     * Subjects and school years come as JSON arrays of keys (comma separated text works too).
     */
    private Object setTeach(Request r) {
        JsonObject user = r.user();
        List<String> subjects = Js.ids(r.field("subjectIds"));
        List<String> years = Js.ids(r.field("schoolYearIds"));
        if (subjects.isEmpty()) throw Failure.of("科目必须选择");
        if (years.isEmpty()) throw Failure.of("学年必须选择");
        for (String id : subjects) {
            if (r.store.find("sysSubjects", "key", id) == null) throw Failure.of("没有这个科目: " + id);
        }
        for (String id : years) {
            if (gradeOfYear(r.store, id) == null) throw Failure.of("没有这个学年: " + id);
        }
        user.add("subjectIds", Js.array(subjects));
        user.add("schoolYearIds", Js.array(years));
        return userJson(r.store, user, r.field("token"));
    }

    // ---- Profile ---------------------------------------------------------------------------

    private Object update(Request r) {
        JsonObject user = r.user();
        change(r.store, user, r.required("key", "缺少修改项"), r.field("value", ""));
        return null;
    }

    /**
     * "user" is the JSON of the changed fields (nickname, sign, age, icon).
     */
    private Object updateUser(Request r) {
        JsonObject user = r.user();
        JsonElement json = Js.parse(r.field("user"));
        if (json == null || !json.isJsonObject()) throw Failure.of("无效的用户信息");
        JsonObject changes = json.getAsJsonObject();
        for (String key : changes.keySet()) {
            if (!key.equals("nickname") && !key.equals("sign") && !key.equals("age") && !key.equals("icon")) {
                throw Failure.of("不能修改: " + key);
            }
        }
        for (String key : changes.keySet()) {
            change(r.store, user, key, Js.str(changes, key));
        }
        return null;
    }

    private static void change(Store store, JsonObject user, String key, String value) {
        switch (key) {
            case "nickname":
                if (value == null || value.trim().isEmpty()) throw Failure.of("昵称不能为空");
                if (value.trim().length() > 16) throw Failure.of("昵称过长");
                user.addProperty("nickname", value.trim());
                break;
            case "sign":
                if (value != null && value.length() > 60) throw Failure.of("签名过长");
                user.addProperty("sign", value == null ? "" : value);
                break;
            case "age":
                if (Js.millis(value, -1) < 0) throw Failure.of("生日格式应为yyyy-MM-dd");
                user.addProperty("age", value.trim());
                break;
            case "icon":
                // A base64 image becomes a served avatar; anything else is kept as sent.
                user.addProperty("icon", value);
                byte[] image = null;
                try {
                    image = value == null ? null : Base64.getMimeDecoder().decode(value);
                } catch (IllegalArgumentException ignored) {
                }
                if (Images.isImage(image)) {
                    String path = "files/avatar/" + Js.str(user, "id") + "_" + store.nextId() + ".png";
                    user.addProperty("iconUrl", store.putFile(path, "avatar.png", "image/png", image, null).url);
                }
                break;
            default:
                throw Failure.of("不能修改: " + key);
        }
    }

    private Object opinion(Request r) {
        JsonObject user = r.user();
        String opinion = r.required("opinion", "反馈内容不能为空");
        JsonObject row = Js.obj("id", r.store.nextId(), "userId", Js.num(user, "id", 0),
                "name", r.field("name"), "phone", r.field("phone"), "opinion", opinion,
                "createAt", Js.time(System.currentTimeMillis()));
        r.store.table("feedback").add(row);
        return null;
    }

    private Object eye(Request r, String key) {
        JsonObject user = r.user();
        String value = r.required("eye", "视力不能为空");
        try {
            double vision = Double.parseDouble(value);
            if (vision < 3.0 || vision > 5.3) throw Failure.of("视力值无效");
        } catch (NumberFormatException e) {
            throw Failure.of("视力值无效");
        }
        user.addProperty(key, value);
        return null;
    }

    private Object eyeCare(Request r) {
        JsonObject user = r.user();
        int use = r.intField("useTime", -1);
        int rest = r.intField("restTime", -1);
        if (use <= 0 || rest <= 0) throw Failure.of("时长无效");
        user.addProperty("useTime", use);
        user.addProperty("restTime", rest);
        return null;
    }

    private Object splitMergeConfig(Request r) {
        r.user();
        JsonObject config = r.store.object("config");
        return Js.obj("mergeValue", Js.num(config, "mergeValue", 30), "splitValue", Js.num(config, "splitValue", 40));
    }

    /**
     * data is the JSON text of a {courseId: {lt, rt, lb, rb}} map; empty clears it.
     */
    private Object saveCorrect(Request r) {
        JsonObject user = r.user();
        String data = r.field("data", "");
        if (!data.isEmpty()) {
            JsonElement json = Js.parse(data);
            if (json == null || !json.isJsonObject()) throw Failure.of("校准数据无效");
        }
        user.addProperty("correct", data);
        return data;
    }

    private Object customerService(Request r) {
        r.user();
        JsonObject config = r.store.object("config");
        return Js.obj("imaccount", Js.str(config, "customerServiceIm"), "phone", Js.str(config, "customerServicePhone"));
    }

    private String manual(Request r) {
        String type = r.field("type", "3");
        boolean teacher = "3".equals(type);
        String body = teacher
                ? "<ol><li>在“教学计划”中查看备好的教案，点开可预览。</li><li>连接智能笔后点“录课”，按页书写讲解，每题自动成节。</li>"
                + "<li>上课结束后视频自动上传，可在“上课记录”中拆分、合并、重命名小节并分享给家长。</li></ol>"
                : "<ol><li>首页为学生列表，可按姓名搜索。</li><li>点学生查看知识点报告与学习报告。</li>"
                + "<li>在消息中心查看系统通知与家长消息。</li></ol>";
        return Html.page(teacher ? "教师使用手册" : "管理员使用手册", body);
    }

    // ---- User JSON -------------------------------------------------------------------------

    /**
     * The user as the app reads it (mvp.modal.User), with token as its session token.
     */
    static JsonObject userJson(Store store, JsonObject user, String token) {
        List<String> subjectIds = Js.strings(Js.arr(user, "subjectIds"));
        List<String> yearIds = Js.strings(Js.arr(user, "schoolYearIds"));
        JsonArray subjects = new JsonArray();
        JsonArray subjectEntities = new JsonArray();
        List<String> subjectNames = new ArrayList<>();
        for (String id : subjectIds) {
            String name = subjectName(store, id);
            subjects.add(Js.obj("id", id, "name", name));
            subjectEntities.add(Js.obj("key", id, "value", name, "selected", "1"));
            subjectNames.add(name);
        }
        List<String> yearNames = new ArrayList<>();
        JsonArray grades = new JsonArray();
        for (JsonObject grade : store.table("sysGrades")) {
            JsonArray years = new JsonArray();
            for (JsonObject year : Js.objects(Js.arr(grade, "relateSelectResult"))) {
                if (yearIds.contains(Js.str(year, "key"))) {
                    years.add(Js.obj("key", Js.str(year, "key"), "value", Js.str(year, "value"), "selected", "1"));
                    yearNames.add(Js.str(year, "value"));
                }
            }
            if (years.size() > 0) {
                grades.add(Js.obj("key", Js.str(grade, "key"), "value", Js.str(grade, "value"),
                        "selected", "1", "relateSelectResult", years));
            }
        }
        JsonObject about = Js.obj("grades", grades, "subjects", subjectEntities,
                "sysGrades", Js.array(store.table("sysGrades")), "sysSubjects", Js.array(store.table("sysSubjects")));
        JsonObject config = store.object("config");
        return Js.obj("id", Js.num(user, "id", 0),
                "customerServicePhone", Js.str(config, "customerServicePhone"),
                "nickname", Js.str(user, "nickname"),
                "baseUrl", store.base(),
                "age", Js.str(user, "age"),
                "sign", Js.str(user, "sign"),
                "icon", Js.str(user, "icon"),
                "iconUrl", Js.str(user, "iconUrl"),
                "orgName", Js.str(user, "orgName"),
                "orgCode", Js.str(user, "orgCode"),
                "subjectsNames", String.join(",", subjectNames),
                "schoolYearNames", String.join(",", yearNames),
                "subjects", subjects,
                "successToken", token,
                "identity", Js.num(user, "identity", 1),
                "imaccount", Js.str(user, "imaccount"),
                "password", Js.str(user, "impassword"),
                "hasChild", Js.num(user, "hasChild", 0),
                "aiClass", Js.num(user, "aiClass", 0),
                "paperClipClass", Js.num(user, "paperClipClass", 0),
                "delClass", Js.arr(user, "delClass"),
                "userSelectResult", about,
                "useTime", Js.num(user, "useTime", 0),
                "restTime", Js.num(user, "restTime", 0),
                "leftEye", Js.str(user, "leftEye"),
                "rightEye", Js.str(user, "rightEye"));
    }

    static String subjectName(Store store, String id) {
        JsonObject subject = store.find("sysSubjects", "key", id);
        return subject == null ? null : Js.str(subject, "value");
    }

    /**
     * The grade whose school years include year, or null.
     */
    static JsonObject gradeOfYear(Store store, String year) {
        for (JsonObject grade : store.table("sysGrades")) {
            for (JsonObject y : Js.objects(Js.arr(grade, "relateSelectResult"))) {
                if (year.equals(Js.str(y, "key"))) return grade;
            }
        }
        return null;
    }

    static String yearName(Store store, String year) {
        JsonObject grade = year == null ? null : gradeOfYear(store, year);
        if (grade == null) return null;
        for (JsonObject y : Js.objects(Js.arr(grade, "relateSelectResult"))) {
            if (year.equals(Js.str(y, "key"))) return Js.str(y, "value");
        }
        return null;
    }

    static String nickname(Store store, Object userId) {
        JsonObject user = store.find("users", "id", userId);
        return user == null ? null : Js.str(user, "nickname");
    }

    /**
     * Makes (or updates) a user's IM account in the IM stand-in.
     */
    static void registerIm(Store store, JsonObject user) {
        Map<String, String> extras = new HashMap<>();
        extras.put("name", Js.str(user, "nickname"));
        extras.put("userTypeName", Js.num(user, "identity", 1) == 1 ? "老师" : "管理员");
        extras.put("phone", Js.str(user, "phone"));
        if (Js.str(user, "iconUrl") != null) extras.put("iconUrl", Js.str(user, "iconUrl"));
        ImServer.register(Js.str(user, "imaccount"), Js.str(user, "impassword"), extras);
    }
}
