// Stand-in for the Nanan backend server: the 问政 endpoints (questions, regions, my questions, my comments).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Questions live in "questions": {id, userId, title, content, status (已回复/已受理/已转交 are public; 待审核/已拒绝
 * only in the asker's list), type 1-4 + typeName, regionId + regionName, name, phone (contact), createTime,
 * viewCount, replyCount (= number of comments), imageUrls, replyContent, replyDepartment, replyTime,
 * comments [{id, userId, userName, headerImg, content, commentTime}]}. Regions live in "regions": {id, name}.
 */
final class PoliticsApi {
    static final String[] STATUSES = {"", "已回复", "已受理", "已转交"};
    static final String[] TYPES = {"", "建言献策", "投诉举报", "咨询求助", "其他"};
    static final String PENDING = "待审核";
    static final String REFUSED = "已拒绝";
    static final int PAGE = 5;
    static final int MY_PAGE = 10;

    private PoliticsApi() {
    }

    static void register(Map<String, Endpoint> m) {
        m.put("/wz/list.html", PoliticsApi::list);
        m.put("/wz/detail.html", PoliticsApi::detail);
        m.put("/wz/comment.html", PoliticsApi::comment);
        m.put("/wz/add.html", PoliticsApi::add);
        m.put("/wz/save.html", PoliticsApi::save);
        m.put("/wz/del.html", PoliticsApi::del);
        m.put("/wz/myList.html", PoliticsApi::myList);
        m.put("/wz/myComment.html", PoliticsApi::myComment);
        m.put("/wz/region.html", PoliticsApi::region);
    }

    /**
     * Public questions. status 1-3 (已回复/已受理/已转交), type 1-4, query (title or content), sortColumn
     * reply_count/view_count + sortType desc/asc (else newest first), lastId (+ lastValue) for the next page
     * -> data {dataList}.
     */
    static Object list(Request r) {
        int status = r.intParam("status", 0);
        int type = r.intParam("type", 0);
        String query = r.param("query", "");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject q : newestFirst(Store.objects("questions"))) {
            if (!isPublic(q)) continue;
            if (status > 0 && status < STATUSES.length && !STATUSES[status].equals(str(q, "status"))) continue;
            if (type > 0 && q.get("type").getAsInt() != type) continue;
            if (!matches(q, query)) continue;
            items.add(q);
        }
        String column = r.param("sortColumn", "");
        if (column.equals("reply_count") || column.equals("view_count")) {
            String key = column.equals("reply_count") ? "replyCount" : "viewCount";
            Comparator<JsonObject> by = Comparator.comparingInt(q -> q.get(key).getAsInt());
            items.sort(r.param("sortType", "").equals("desc") ? by.reversed() : by);
        }
        return page(items, r.param("lastId"), PAGE);
    }

    /** id -> the question with its reply and data.commentList (newest first); each visit counts as a view. */
    static Object detail(Request r) {
        JsonObject q = Store.byId("questions", r.param("id", ""));
        if (q == null) return Reply.fail(1, "该问政不存在");
        q.addProperty("viewCount", q.get("viewCount").getAsInt() + 1);
        JsonObject data = summary(q);
        JsonArray comments = new JsonArray();
        for (JsonObject c : newestComments(q)) comments.add(c.deepCopy());
        data.add("commentList", comments);
        return Reply.ok(data);
    }

    /** id, content, token -> the new comment (the question's replyCount grows by one). */
    static Object comment(Request r) {
        JsonObject user = Store.user(r);
        if (user == null) return Reply.needLogin();
        JsonObject q = Store.byId("questions", r.param("id", ""));
        if (q == null) return Reply.fail(1, "该问政不存在");
        String content = r.param("content", "").trim();
        if (content.isEmpty()) return Reply.fail(1, "请您输入评论内容");
        JsonObject c = new JsonObject();
        c.addProperty("id", Store.nextId());
        c.addProperty("userId", user.get("id").getAsLong());
        c.addProperty("userName", str(user, "nickName"));
        c.addProperty("headerImg", str(user, "imgUrl"));
        c.addProperty("content", content);
        c.addProperty("commentTime", Store.now());
        if (!q.has("comments")) q.add("comments", new JsonArray());
        q.getAsJsonArray("comments").add(c);
        q.addProperty("replyCount", q.get("replyCount").getAsInt() + 1);
        return Reply.ok(c, "评论成功");
    }

    /** The login check before the form: data = the contact the user gave last (or the account's own). */
    static Object add(Request r) {
        JsonObject user = Store.user(r);
        if (user == null) return Reply.needLogin();
        JsonObject contact = new JsonObject();
        contact.addProperty("name", str(user, "nickName"));
        contact.addProperty("phone", str(user, "phone"));
        for (JsonObject q : newestFirst(Store.objects("questions"))) {
            if (owns(user, q) && !str(q, "name").isEmpty()) {
                contact.addProperty("name", str(q, "name"));
                contact.addProperty("phone", str(q, "phone"));
                break;
            }
        }
        JsonArray data = new JsonArray();
        data.add(contact);
        return Reply.ok(data);
    }

    /**
     * title, content, type 1-4, regionId, name, phone, imgs (Base64 images joined by ",", kept and served as
     * TopicApi keeps topics' photos); id to edit one's own pending question -> data = the question's id. New
     * questions wait for review (待审核).
     */
    static Object save(Request r) {
        JsonObject user = Store.user(r);
        if (user == null) return Reply.needLogin();
        String title = r.param("title", "").trim();
        String content = r.param("content", "").trim();
        int type = r.intParam("type", 0);
        if (title.isEmpty() || content.isEmpty()) return Reply.fail(1, "请填写标题和内容");
        if (type < 1 || type >= TYPES.length) return Reply.fail(1, "请选择类别");
        JsonObject region = Store.byId("regions", r.param("regionId", ""));
        if (region == null) return Reply.fail(1, "请选择所属区域");
        JsonArray images = new JsonArray();
        for (String img : r.param("imgs", "").split(",")) {
            if (img.trim().isEmpty()) continue;
            String url = TopicApi.keepImage(img);
            if (url == null) return Reply.fail(1, "图片格式不正确");
            images.add(url);
        }
        JsonObject q;
        String id = r.param("id", "");
        if (id.isEmpty()) {
            q = new JsonObject();
            q.addProperty("id", Store.nextId());
            q.addProperty("userId", user.get("id").getAsLong());
            q.addProperty("status", PENDING);
            q.addProperty("createTime", Store.now());
            q.addProperty("viewCount", 0);
            q.addProperty("replyCount", 0);
            q.add("imageUrls", new JsonArray());
            q.add("comments", new JsonArray());
            Store.list("questions").add(q);
        } else {
            q = Store.byId("questions", id);
            if (q == null || !owns(user, q) || !PENDING.equals(str(q, "status"))) {
                return Reply.fail(1, "只能修改自己待审核的问政");
            }
        }
        q.addProperty("title", title);
        q.addProperty("content", content);
        q.addProperty("type", type);
        q.addProperty("typeName", TYPES[type]);
        q.addProperty("regionId", region.get("id").getAsLong());
        q.addProperty("regionName", str(region, "name"));
        q.addProperty("name", r.param("name", ""));
        q.addProperty("phone", r.param("phone", ""));
        if (id.isEmpty() || images.size() > 0) q.add("imageUrls", images);
        return Reply.ok(q.get("id").getAsString(), id.isEmpty() ? "提交成功，请等待审核" : "修改成功");
    }

    /** id -> removes one's own question while it is pending or refused. */
    static Object del(Request r) {
        JsonObject user = Store.user(r);
        if (user == null) return Reply.needLogin();
        JsonObject q = Store.byId("questions", r.param("id", ""));
        String status = q == null ? "" : str(q, "status");
        if (q == null || !owns(user, q) || !(PENDING.equals(status) || REFUSED.equals(status))) {
            return Reply.fail(1, "该问政不能删除");
        }
        Store.list("questions").remove(q);
        return Reply.ok(null, "删除成功");
    }

    /** The user's own questions, every status, newest first; query, lastId -> data {dataList}. */
    static Object myList(Request r) {
        JsonObject user = Store.user(r);
        if (user == null) return Reply.needLogin();
        String query = r.param("query", "");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject q : newestFirst(Store.objects("questions"))) {
            if (owns(user, q) && matches(q, query)) items.add(q);
        }
        return page(items, r.param("lastId"), MY_PAGE);
    }

    /**
     * The user's comments on questions, newest first, all of them -> data {dataList [{id, content, commentTime,
     * userName, headerImg, replyId (the question's id), passiveReplyContent (its title)}]}.
     */
    static Object myComment(Request r) {
        JsonObject user = Store.user(r);
        if (user == null) return Reply.needLogin();
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject q : Store.objects("questions")) {
            for (JsonObject c : newestComments(q)) {
                if (c.get("userId").getAsLong() != user.get("id").getAsLong()) continue;
                JsonObject row = c.deepCopy();
                row.addProperty("replyId", q.get("id").getAsString());
                row.addProperty("passiveReplyContent", str(q, "title"));
                items.add(row);
            }
        }
        items.sort(Comparator.comparing((JsonObject c) -> str(c, "commentTime"))
                .thenComparingLong(c -> c.get("id").getAsLong()).reversed());
        JsonObject data = new JsonObject();
        data.add("dataList", Reply.json(items));
        return Reply.ok(data);
    }

    /** query (part of the name) -> data = the regions themselves. */
    static Object region(Request r) {
        String query = r.param("query", "");
        JsonArray data = new JsonArray();
        for (JsonObject region : Store.objects("regions")) {
            if (str(region, "name").contains(query)) data.add(region.deepCopy());
        }
        return Reply.ok(data);
    }

    private static JsonObject page(List<JsonObject> items, String lastId, int size) {
        JsonArray list = new JsonArray();
        for (JsonObject q : Store.pageAfter(items, lastId, size)) list.add(summary(q));
        JsonObject data = new JsonObject();
        data.add("dataList", list);
        return Reply.ok(data);
    }

    /** A question as lists show it: without its comments and its asker's contact. */
    private static JsonObject summary(JsonObject q) {
        JsonObject o = q.deepCopy();
        o.remove("comments");
        o.remove("userId");
        o.remove("name");
        o.remove("phone");
        return o;
    }

    private static boolean isPublic(JsonObject q) {
        String status = str(q, "status");
        for (int i = 1; i < STATUSES.length; i++) if (STATUSES[i].equals(status)) return true;
        return false;
    }

    private static boolean owns(JsonObject user, JsonObject q) {
        return q.has("userId") && q.get("userId").getAsLong() == user.get("id").getAsLong();
    }

    private static boolean matches(JsonObject q, String query) {
        return query.isEmpty() || str(q, "title").contains(query) || str(q, "content").contains(query);
    }

    private static List<JsonObject> newestFirst(List<JsonObject> items) {
        items.sort(Comparator.comparing((JsonObject q) -> str(q, "createTime"))
                .thenComparingLong(q -> q.get("id").getAsLong()).reversed());
        return items;
    }

    private static List<JsonObject> newestComments(JsonObject q) {
        List<JsonObject> out = new ArrayList<>();
        if (q.has("comments")) for (JsonElement c : q.getAsJsonArray("comments")) out.add(0, c.getAsJsonObject());
        return out;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
