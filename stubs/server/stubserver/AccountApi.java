// Stand-in for the Nanan backend server: the account endpoints (login, register, captcha, profile, feedback, favourites, praises, invite codes).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Users live in "users" (see Store). Its own state, in data.json keys so that a reset clears it:
 * account_sms (every text the SMS gateway would have delivered: {phone, type, code, text, time}; the last one
 * per phone and type is the code register/findPwd/changePhone2 check), account_phoneChanges ({sessionId, userId}
 * after changePhone1), account_uploads ({id, pic}), feedback ({id, owner, title, content, images, createTime,
 * replyContent, unread}). It reads favorites and praises as NewsApi's collect.html and doPraise.html write them:
 * {id, userId (who collected / praised), sourceId, sourceType, title, createTime}.
 */
final class AccountApi {
    static final int BAD_LOGIN = -102000101;
    static final int BAD_CAPTCHA = -105000101;
    /** getCaptcha: the phone already has an account (the register screen then offers to log in with it). */
    static final int REGISTERED_ELSEWHERE = -102000103;
    static final int TOO_OFTEN = -105000104;
    static final int DAILY_LIMIT = -105000105;
    static final int FAILED = -1;
    static final int PAGE = 5;
    /** Collections whose items can be favourites or praised, looked up by id. */
    static final String[] SOURCES = {"news", "carousels", "posts", "jokes", "topics", "questions", "events", "scenery", "shops", "comments"};
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountApi() {
    }

    static void register(Map<String, Endpoint> m) {
        m.put("/login.html", AccountApi::login);
        m.put("/logout.html", r -> {
            Store.dropToken(r.param("token"));
            return Reply.ok(null, "已注销");
        });
        m.put("/getCaptcha.html", AccountApi::getCaptcha);
        m.put("/stub/sms/outbox.html", AccountApi::smsOutbox);
        m.put("/register.html", AccountApi::register);
        m.put("/findPwd.html", AccountApi::findPwd);
        m.put("/updatePwd.html", AccountApi::updatePwd);
        m.put("/changePhone1.html", AccountApi::changePhone1);
        m.put("/changePhone2.html", AccountApi::changePhone2);
        m.put("/my/uploadImg.html", AccountApi::uploadImg);
        m.put("/uploads/*", AccountApi::uploaded);
        m.put("/my/modifyHead.html", r -> modify(r, "imgUrl", r.param("head", "")));
        m.put("/my/modifyNickname.html", r -> modify(r, "nickName", r.param("nickname", "")));
        m.put("/my/modifyEmail.html", r -> modify(r, "email", r.param("email", "")));
        m.put("/my/modifyGender.html", r -> modify(r, "gender", r.param("gender", "")));
        m.put("/saveFeedBack.html", AccountApi::saveFeedBack);
        m.put("/listFeedBack.html", AccountApi::listFeedBack);
        m.put("/my/unreadCountClear.html", AccountApi::unreadCountClear);
        m.put("/favorites.html", AccountApi::favorites);
        m.put("/my/removeFavorites.html", AccountApi::removeFavorites);
        m.put("/praises.html", AccountApi::praises);
        m.put("/my/ic.html", AccountApi::inviteCode);
        m.put("/my/sic.html", AccountApi::saveInviteCode);
    }

    /**
     * loginName + pwd (MD5) for an account; openId + type (0 微信, 1 新浪, 2 QQ) + nickName + imgUrl for a third-party
     * sign-in, which creates the account on its first visit -> data {token, nickName, imgUrl, gender, loginType, email, isAuthenticated}.
     */
    static Object login(Request r) {
        JsonObject user = null;
        String openId = r.param("openId", "");
        if (!openId.isEmpty()) {
            String type = r.param("type", "");
            for (JsonObject u : Store.objects("users")) {
                if (openId.equals(str(u, "openId")) && type.equals(str(u, "openType"))) user = u;
            }
            if (user == null) {
                user = newUser("", "");
                user.addProperty("openId", openId);
                user.addProperty("openType", type);
                user.addProperty("nickName", r.param("nickName", "用户" + str(user, "id")));
                user.addProperty("imgUrl", r.param("imgUrl", ""));
                user.addProperty("loginType", 2);
            }
        } else {
            String loginName = r.param("loginName", "");
            user = loginName.isEmpty() ? null : Store.userByPhone(loginName);
            if (user == null) return Reply.fail(BAD_LOGIN, "该账号不存在");
            if (!str(user, "pwd").equalsIgnoreCase(r.param("pwd", ""))) return Reply.fail(BAD_LOGIN, "账号或密码错误");
        }
        JsonObject data = new JsonObject();
        data.addProperty("token", Store.issueToken(user));
        for (String key : new String[] {"nickName", "imgUrl", "gender", "loginType", "email", "isAuthenticated"}) {
            data.add(key, user.get(key));
        }
        return Reply.ok(data, "登录成功");
    }

    /**
     * phone, type (0 注册, 2 找回密码, 4 更换手机号): sends a new 6-digit code by SMS (into account_sms). At most one a
     * minute and ten a day per phone and type.
     */
    static Object getCaptcha(Request r) {
        String phone = r.param("phone", "");
        String type = r.param("type", "");
        if (!phone.matches("1[3-9]\\d{9}")) return Reply.fail(FAILED, "无效的手机号码");
        JsonObject user = Store.userByPhone(phone);
        if (type.equals("0") && user != null) {
            return Reply.fail(REGISTERED_ELSEWHERE, "您的手机号" + phone + "已在“" + "南岸" + "”客户端注册重庆客户端联盟通行证，请直接输入密码登录");
        }
        if (type.equals("2") && user == null) return Reply.fail(FAILED, "该手机号尚未注册");
        if (type.equals("4") && user != null) return Reply.fail(FAILED, "该手机号已被其他账号使用");
        if (!type.matches("[024]")) return Reply.fail(FAILED, "验证码类型错误");
        long now = System.currentTimeMillis();
        int today = 0;
        JsonObject last = lastSms(phone, type);
        for (JsonObject s : Store.objects("account_sms")) {
            if (s.get("phone").getAsString().equals(phone) && s.get("type").getAsString().equals(type)
                    && now - s.get("time").getAsLong() < 24 * 3600_000L) today++;
        }
        if (last != null && now - last.get("time").getAsLong() < 60_000) return Reply.fail(TOO_OFTEN, "您拉取验证码太过频繁，请稍后再试！");
        if (today >= 10) return Reply.fail(DAILY_LIMIT, "已达到验证码发送上限，请明日再试！");
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        JsonObject sms = new JsonObject();
        sms.addProperty("phone", phone);
        sms.addProperty("type", type);
        sms.addProperty("code", code);
        sms.addProperty("text", "【南岸】您的验证码是" + code + "，10分钟内有效。");
        sms.addProperty("time", now);
        Store.list("account_sms").add(sms);
        return Reply.ok(null, "验证码已发送");
    }

    /**
     * Not an app endpoint: the stand-in for the SMS gateway's delivery to the phone. phone -> data: the texts
     * sent to that phone, newest first (what the user would read on the phone).
     */
    static Object smsOutbox(Request r) {
        List<JsonObject> texts = new ArrayList<>();
        for (JsonObject s : Store.objects("account_sms")) if (s.get("phone").getAsString().equals(r.param("phone", ""))) texts.add(s);
        Collections.reverse(texts);
        return Reply.ok(texts);
    }

    /** loginName, pwd (MD5), captcha (type 0), ic (a friend's invite code, optional) -> a new account. */
    static Object register(Request r) {
        String phone = r.param("loginName", "");
        if (Store.userByPhone(phone) != null) return Reply.fail(REGISTERED_ELSEWHERE, "该手机号已注册");
        if (!checkCaptcha(phone, "0", r.param("captcha", ""))) return Reply.fail(BAD_CAPTCHA, "验证码错误或已失效");
        if (r.param("pwd", "").isEmpty()) return Reply.fail(FAILED, "请输入密码");
        JsonObject inviter = byInviteCode(r.param("ic", ""));
        if (!r.param("ic", "").isEmpty() && inviter == null) return Reply.fail(FAILED, "邀请码不存在");
        JsonObject user = newUser(phone, r.param("pwd"));
        if (inviter != null) user.add("invitedBy", inviter.get("id"));
        useCaptcha(phone, "0");
        return Reply.ok(null, "注册成功");
    }

    /** phone, captcha (type 2), pwd (MD5) -> the new password. */
    static Object findPwd(Request r) {
        String phone = r.param("phone", "");
        JsonObject user = Store.userByPhone(phone);
        if (user == null) return Reply.fail(FAILED, "该手机号尚未注册");
        if (!checkCaptcha(phone, "2", r.param("captcha", ""))) return Reply.fail(BAD_CAPTCHA, "验证码错误或已失效");
        user.addProperty("pwd", r.param("pwd", ""));
        useCaptcha(phone, "2");
        return Reply.ok(null, "密码已重置");
    }

    /** token, pwd (old, MD5), newPwd (MD5). */
    static Object updatePwd(Request r) {
        JsonObject user = Store.user(r);
        if (user == null) return Reply.needLogin();
        if (!str(user, "pwd").equalsIgnoreCase(r.param("pwd", ""))) return Reply.fail(FAILED, "原密码错误");
        user.addProperty("pwd", r.param("newPwd", ""));
        return Reply.ok(null, "密码修改成功");
    }

    /** token, loginName (the account's phone), pwd: proves the owner; this session may then change the phone. */
    static Object changePhone1(Request r) {
        JsonObject user = Store.user(r);
        if (user == null) return Reply.needLogin();
        if (!str(user, "phone").equals(r.param("loginName", ""))) return Reply.fail(FAILED, "原手机号不正确");
        if (!str(user, "pwd").equalsIgnoreCase(r.param("pwd", ""))) return Reply.fail(FAILED, "密码错误");
        JsonObject change = new JsonObject();
        change.addProperty("sessionId", r.param("sessionId", ""));
        change.add("userId", user.get("id"));
        Store.list("account_phoneChanges").add(change);
        return Reply.ok(null, "验证通过");
    }

    /** sessionId (verified by changePhone1), loginName (the new phone), captcha (type 4) -> the account's new phone. */
    static Object changePhone2(Request r) {
        JsonObject change = null;
        for (JsonObject c : Store.objects("account_phoneChanges")) if (str(c, "sessionId").equals(r.param("sessionId", ""))) change = c;
        if (change == null) return Reply.fail(FAILED, "请先验证原手机号");
        String phone = r.param("loginName", "");
        if (Store.userByPhone(phone) != null) return Reply.fail(FAILED, "该手机号已被其他账号使用");
        if (!checkCaptcha(phone, "4", r.param("captcha", ""))) return Reply.fail(BAD_CAPTCHA, "验证码错误或已失效");
        Store.byId("users", str(change, "userId")).addProperty("phone", phone);
        Store.list("account_phoneChanges").remove(change);
        useCaptcha(phone, "4");
        return Reply.ok(null, "手机号已修改");
    }

    /** pic (base64 JPEG) -> data.url, where the server then serves it. */
    static Object uploadImg(Request r) {
        String pic = r.param("pic", "").replaceAll("\\s", "");
        try {
            Base64.getDecoder().decode(pic);
        } catch (IllegalArgumentException e) {
            pic = "";
        }
        if (pic.isEmpty()) return Reply.fail(FAILED, "图片上传失败");
        JsonObject upload = new JsonObject();
        long id = Store.nextId();
        upload.addProperty("id", id);
        upload.addProperty("pic", pic);
        Store.list("account_uploads").add(upload);
        JsonObject data = new JsonObject();
        data.addProperty("url", "http://static.newsapp.example/uploads/" + id + ".jpg");
        return Reply.ok(data, "上传成功");
    }

    static Object uploaded(Request r) {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".jpg", "");
        JsonObject upload = Store.byId("account_uploads", name);
        if (upload == null) return Reply.fail(FAILED, "图片不存在");
        return Reply.raw("image/jpeg", Base64.getDecoder().decode(str(upload, "pic")));
    }

    /** token + one profile field. */
    static Object modify(Request r, String field, String value) {
        JsonObject user = Store.user(r);
        if (user == null) return Reply.needLogin();
        if (value.isEmpty()) return Reply.fail(FAILED, "内容不能为空");
        if (field.equals("email") && !value.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) return Reply.fail(FAILED, "邮箱格式不正确");
        if (field.equals("gender")) {
            if (!value.matches("[012]")) return Reply.fail(FAILED, "性别不正确");
            user.addProperty(field, Integer.parseInt(value));
        } else {
            user.addProperty(field, value);
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", field.equals("imgUrl") ? value : "");
        return Reply.ok(data, "修改成功");
    }

    /** token (or, logged out, sessionId), title, content, images -> a new feedback item awaiting a reply. */
    static Object saveFeedBack(Request r) {
        if (r.param("title", "").isEmpty() || r.param("content", "").isEmpty()) return Reply.fail(FAILED, "请填写完整的反馈信息");
        JsonObject item = new JsonObject();
        item.addProperty("id", Store.nextId());
        item.addProperty("owner", owner(r));
        item.addProperty("title", r.param("title"));
        item.addProperty("content", r.param("content"));
        item.addProperty("images", r.param("images", ""));
        item.addProperty("createTime", Store.now());
        item.addProperty("replyContent", "");
        item.addProperty("unread", false);
        Store.list("feedback").add(item);
        return Reply.ok(null, "提交成功");
    }

    /** The sender's feedback, newest first, PAGE after lastId -> data.dataList [{id, title, content, replyContent, createTime}]. */
    static Object listFeedBack(Request r) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject f : Store.objects("feedback")) if (str(f, "owner").equals(owner(r))) mine.add(f);
        Collections.reverse(mine);
        JsonObject data = new JsonObject();
        data.add("dataList", Reply.json(Store.pageAfter(mine, r.param("lastId"), PAGE)));
        return Reply.ok(data);
    }

    /** type 1: the replies to the sender's feedback are read. */
    static Object unreadCountClear(Request r) {
        int cleared = 0;
        for (JsonObject f : Store.objects("feedback")) {
            if (r.param("type", "").equals("1") && str(f, "owner").equals(owner(r)) && f.has("unread") && f.get("unread").getAsBoolean()) {
                f.addProperty("unread", false);
                cleared++;
            }
        }
        return Reply.ok(cleared);
    }

    /** Feedback belongs to the account, or to the device's session when logged out. */
    static String owner(Request r) {
        JsonObject user = Store.user(r);
        return user != null ? "user:" + str(user, "id") : "session:" + r.param("sessionId", "");
    }

    /**
     * token, lastFavoriteId -> data.dataList: the favourite items as their lists show them (the item itself, found by
     * sourceId; the stored title when it has none), each with its favoriteId, newest first.
     */
    static Object favorites(Request r) {
        JsonObject user = Store.user(r);
        if (user == null) return Reply.needLogin();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject f : Store.objects("favorites")) if (str(f, "userId").equals(str(user, "id"))) mine.add(f);
        Collections.reverse(mine);
        JsonArray list = new JsonArray();
        for (JsonObject f : Store.pageAfter(mine, r.param("lastFavoriteId"), PAGE)) {
            JsonObject source = source(str(f, "sourceId"));
            JsonObject item = source == null ? new JsonObject() : source.deepCopy();
            if (source == null) item.add("id", f.get("sourceId"));
            if (str(item, "title").isEmpty()) item.add("title", f.get("title"));
            item.addProperty("informationId", str(item, "id"));
            item.add("sourceType", f.get("sourceType"));
            item.addProperty("favoriteId", str(f, "id"));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("dataList", list);
        return Reply.ok(data);
    }

    /** token, ids (favourite ids, comma-separated): removes those of the user's favourites. */
    static Object removeFavorites(Request r) {
        JsonObject user = Store.user(r);
        if (user == null) return Reply.needLogin();
        List<String> ids = Arrays.asList(r.param("ids", "").split(","));
        int removed = 0;
        for (JsonObject f : Store.objects("favorites")) {
            if (ids.contains(str(f, "id")) && str(f, "userId").equals(str(user, "id"))) {
                Store.list("favorites").remove(f);
                removed++;
            }
        }
        return removed == 0 ? Reply.fail(FAILED, "请选择要删除的收藏") : Reply.ok(true, "删除成功");
    }

    /**
     * token, lastId -> data.dataList: the praises others gave the user's items (an item's author is its userId or
     * creatorId), newest first [{id, sourceUserImage, nickName, sourceType, praiseTime, content}].
     */
    static Object praises(Request r) {
        JsonObject user = Store.user(r);
        if (user == null) return Reply.needLogin();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject p : Store.objects("praises")) {
            JsonObject source = source(str(p, "sourceId"));
            String author = source == null ? "" : source.has("creatorId") ? str(source, "creatorId") : str(source, "userId");
            if (author.equals(str(user, "id"))) mine.add(p);
        }
        Collections.reverse(mine);
        JsonArray list = new JsonArray();
        for (JsonObject p : Store.pageAfter(mine, r.param("lastId"), PAGE)) {
            JsonObject from = Store.byId("users", str(p, "userId"));
            JsonObject source = source(str(p, "sourceId"));
            JsonObject item = new JsonObject();
            item.add("id", p.get("id"));
            item.addProperty("sourceUserImage", from == null ? "" : str(from, "imgUrl"));
            item.addProperty("nickName", from == null ? "游客" : str(from, "nickName"));
            item.addProperty("sourceType", str(p, "sourceType"));
            item.addProperty("praiseTime", str(p, "createTime"));
            item.addProperty("content", str(source, "content").isEmpty() ? str(p, "title") : str(source, "content"));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("dataList", list);
        return Reply.ok(data);
    }

    /** token -> data {canSaveCode, myCode, invitedUserCount, shareUrl, shareTitle, shareDescription, inviteFlowUrl}. */
    static Object inviteCode(Request r) {
        JsonObject user = Store.user(r);
        if (user == null) return Reply.needLogin();
        int invited = 0;
        for (JsonObject u : Store.objects("users")) if (str(u, "invitedBy").equals(str(user, "id"))) invited++;
        JsonObject data = new JsonObject();
        data.addProperty("canSaveCode", !user.has("invitedBy"));
        data.add("myCode", user.get("inviteCode"));
        data.addProperty("invitedUserCount", invited);
        data.addProperty("shareUrl", "http://www.newsportal.example/install/index.html?id=" + r.param("appId", "") + "&ic=" + str(user, "inviteCode"));
        data.addProperty("shareTitle", "邀请您加入南岸客户端");
        data.addProperty("shareDescription", "注册时填写我的邀请码" + str(user, "inviteCode") + "，一起关注南岸身边事");
        data.addProperty("inviteFlowUrl", "http://h5.newsapp.example/invite/flow.html");
        return Reply.ok(data);
    }

    /** token, ic: the friend who invited this user (once; not the user's own code). */
    static Object saveInviteCode(Request r) {
        JsonObject user = Store.user(r);
        if (user == null) return Reply.needLogin();
        JsonObject inviter = byInviteCode(r.param("ic", ""));
        if (user.has("invitedBy")) return Reply.fail(FAILED, "您已填写过好友邀请码");
        if (inviter == null) return Reply.fail(FAILED, "邀请码不存在");
        if (inviter == user) return Reply.fail(FAILED, "不能填写自己的邀请码");
        user.add("invitedBy", inviter.get("id"));
        return Reply.ok(true, "验证成功");
    }

    /** A new account (added to the users), its fields as the seed users have them. */
    static JsonObject newUser(String phone, String pwd) {
        JsonObject u = new JsonObject();
        long id = Store.nextId();
        u.addProperty("id", id);
        u.addProperty("phone", phone);
        u.addProperty("pwd", pwd);
        u.addProperty("nickName", phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : "用户" + id);
        u.addProperty("gender", 0);
        u.addProperty("email", "");
        u.addProperty("imgUrl", "");
        u.addProperty("loginType", 1);
        u.addProperty("isAuthenticated", false);
        u.addProperty("inviteCode", String.format("NA%04d", id));
        u.addProperty("disabled", false);
        Store.list("users").add(u);
        return u;
    }

    /** The last code texted to phone for type; valid for 10 minutes and until used. */
    static JsonObject lastSms(String phone, String type) {
        JsonObject last = null;
        for (JsonObject s : Store.objects("account_sms")) {
            if (s.get("phone").getAsString().equals(phone) && s.get("type").getAsString().equals(type)) last = s;
        }
        return last;
    }

    static boolean checkCaptcha(String phone, String type, String code) {
        JsonObject last = lastSms(phone, type);
        return last != null && !last.has("used") && last.get("code").getAsString().equals(code)
                && System.currentTimeMillis() - last.get("time").getAsLong() < 600_000;
    }

    static void useCaptcha(String phone, String type) {
        lastSms(phone, type).addProperty("used", true);
    }

    static JsonObject byInviteCode(String code) {
        for (JsonObject u : Store.objects("users")) if (!code.isEmpty() && code.equalsIgnoreCase(str(u, "inviteCode"))) return u;
        return null;
    }

    /** The item with this id in any list that can be collected or praised. */
    static JsonObject source(String id) {
        for (String key : SOURCES) {
            JsonObject item = Store.byId(key, id);
            if (item != null) return item;
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
