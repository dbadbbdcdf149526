// Stand-in for the Nanan backend server: the 随手拍 endpoints (photo posts: lists, publishing with pictures, removal).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * Posts ("posts") {id, userId, content, imgs (comma-separated URLs ending _WxH), descs (one caption per picture,
 * comma-separated), place, createTime, priseCount, replyCount, status ("1" shown, "2" waiting for review),
 * sourceType, shareUrl}. A post keeps the status the data gives it: new posts wait for review ("2") and nothing
 * approves them here. Pictures sent with a post are kept in "shootImages" {id, pic (base64)} and served under
 * /shoot/img/. Praise and comments of posts are NewsApi's (doPraise.html, commentList.html, commentSave.html).
 */
final class ShootApi {
    /** Posts per page of shootInfo.html. */
    static final int PAGE = 5;
    /** Tests set this system property to "true" to take shootInfo.html down (503), as when the backend is unreachable. */
    static final String DOWN = "stubserver.shootDown";

    private ShootApi() {
    }

    static void register(Map<String, Endpoint> m) {
        m.put("/shootInfo.html", ShootApi::list);
        m.put("/shootInfoSave.html", ShootApi::save);
        m.put("/shootInfoRemove.html", ShootApi::remove);
        m.put("/shoot/img/*", ShootApi::image);
    }

    /**
     * type "1" the square (posts shown to all, plus the user's own waiting ones), "2" the user's own posts (login
     * needed); shootInfoId (one post), lastId (the last post shown) -> data {dataList}, newest first.
     */
    static Object list(Request r) {
        if (Boolean.getBoolean(DOWN)) return Reply.unavailable();
        JsonObject user = Store.user(r);
        boolean mine = "2".equals(r.param("type"));
        if (mine && user == null) return Reply.needLogin();
        String one = r.param("shootInfoId", "");
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject p : Store.objects("posts")) {
            boolean own = user != null && str(p, "userId").equals(str(user, "id"));
            if ((mine ? own : own || "1".equals(str(p, "status"))) && (one.isEmpty() || one.equals(str(p, "id")))) posts.add(p);
        }
        posts.sort(Comparator.comparingLong((JsonObject p) -> Long.parseLong(str(p, "id"))).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject p : Store.pageAfter(posts, r.param("lastId"), PAGE)) out.add(row(p, r, user));
        JsonObject data = new JsonObject();
        data.add("dataList", out);
        String empty = r.param("lastId", "").isEmpty() ? (mine ? "您还没有发布随手拍" : "暂无随手拍") : "没有更多数据了";
        return Reply.ok(data, out.size() == 0 ? empty : "操作成功");
    }

    /**
     * Logged in only: content, imgs (base64 pictures, comma-separated), descs (their captions), place -> a new post,
     * waiting for review.
     */
    static Object save(Request r) throws Exception {
        JsonObject user = Store.user(r);
        if (user == null) return Reply.needLogin();
        String content = r.param("content", "").trim();
        String imgs = r.param("imgs", "").replaceAll("\\s", "");
        if (content.isEmpty() && imgs.isEmpty()) return Reply.fail(1, "请输入随手拍内容或选择图片");
        List<String> urls = new ArrayList<>();
        for (String pic : imgs.isEmpty() ? new String[0] : imgs.split(",")) {
            BufferedImage image;
            try {
                image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(pic)));
            } catch (IllegalArgumentException e) {
                image = null;
            }
            if (image == null) return Reply.fail(1, "图片上传失败");
            JsonObject stored = new JsonObject();
            stored.addProperty("id", Store.nextId());
            stored.addProperty("pic", pic);
            Store.list("shootImages").add(stored);
            urls.add("http://static.newsapp.example/shoot/img/" + str(stored, "id") + "_" + image.getWidth() + "x"
                    + image.getHeight() + ".jpg");
        }
        JsonObject post = new JsonObject();
        long id = Store.nextId();
        post.addProperty("id", id);
        post.add("userId", user.get("id"));
        post.addProperty("content", content);
        post.addProperty("imgs", String.join(",", urls));
        post.addProperty("descs", urls.isEmpty() ? "" : r.param("descs", ""));
        post.addProperty("place", r.param("place", ""));
        post.addProperty("createTime", Store.now());
        post.addProperty("priseCount", "0");
        post.addProperty("replyCount", "0");
        post.addProperty("status", "2");
        post.addProperty("sourceType", "4");
        post.addProperty("shareUrl", "http://h5.newsapp.example/shoot/" + id + ".html");
        Store.list("posts").add(post);
        return Reply.ok(null, "发布成功，请等待审核");
    }

    /** Logged in only: id of one of the user's own posts -> removed; data = its id. */
    static Object remove(Request r) {
        JsonObject user = Store.user(r);
        if (user == null) return Reply.needLogin();
        JsonObject post = Store.byId("posts", r.param("id", ""));
        if (post == null) return Reply.fail(1, "随手拍不存在");
        if (!str(post, "userId").equals(str(user, "id"))) return Reply.fail(1, "只能删除自己的随手拍");
        Store.list("posts").remove(post);
        return Reply.ok(str(post, "id"), "删除成功");
    }

    /** /shoot/img/<id>_<W>x<H>.jpg: a picture sent with a post. */
    static Object image(Request r) {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        JsonObject stored = Store.byId("shootImages", name.replaceAll("[_.].*", ""));
        if (stored == null) return Reply.fail(1, "图片不存在");
        return Reply.raw("image/jpeg", Base64.getDecoder().decode(str(stored, "pic")));
    }

    /** A post as NewListInfo reads it: with its author's nickname and picture, and whether this reader praised it. */
    private static JsonObject row(JsonObject p, Request r, JsonObject user) {
        JsonObject o = p.deepCopy();
        JsonObject author = Store.byId("users", str(p, "userId"));
        o.addProperty("nickname", author == null ? "" : str(author, "nickName"));
        o.addProperty("userImg", author == null ? "" : str(author, "imgUrl"));
        o.addProperty("informationId", str(p, "id"));
        boolean praised = false;
        for (JsonObject pr : Store.objects("praises")) {
            if (str(pr, "sourceId").equals(str(p, "id")) && (user != null ? str(pr, "userId").equals(str(user, "id"))
                    : !pr.has("userId") && str(pr, "sessionId").equals(r.param("sessionId", "")))) praised = true;
        }
        o.addProperty("isPraised", praised ? "1" : "0");
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
