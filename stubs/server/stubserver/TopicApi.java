// Stand-in for the Nanan backend server: the 嘈堂 topic endpoints (topic types, lists, posting, my topics).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * topics {id, name, content, typeIds [topicTypes ids], creatorId (users id), imageUrls [..], topImageUrl,
 * top (banner), recommend (home page), replyCount, createTime}; topicTypes {id, name}. Photos posted with
 * topicInfoSave.html (and questions' photos, PoliticsApi) are kept in topic_images {id, pic (Base64)} and served
 * under /topicImages/<id>.jpg.
 * Lists answer data {dataList [..]} of the fields SubjectContentVo / SubjectTopListVo read.
 */
final class TopicApi {
    static final int PAGE = 5;
    static final int FAILED = -1;
    /** Tests set this system property to "true" to take topicInfo.html and topicInfoSave.html down (503), as when the backend is unreachable. */
    static final String DOWN = "stubserver.topicsDown";
    /** 最新: newest first; 热门: most replies first; ties: higher id first. */
    static final Comparator<JsonObject> NEWEST = Comparator.comparing((JsonObject t) -> t.get("createTime").getAsString())
            .thenComparingLong(t -> t.get("id").getAsLong()).reversed();
    static final Comparator<JsonObject> HOTTEST = Comparator.comparingLong((JsonObject t) -> t.get("replyCount").getAsLong())
            .thenComparingLong(t -> t.get("id").getAsLong()).reversed();

    private TopicApi() {
    }

    static void register(Map<String, Endpoint> m) {
        m.put("/topicInfoTypes.html", TopicApi::types);
        m.put("/topicInfoTop.html", r -> list(filter(t -> t.has("top") && t.get("top").getAsBoolean(), NEWEST)));
        m.put("/topicInfo.html", TopicApi::topics);
        m.put("/topicInfoIndex.html", TopicApi::index);
        m.put("/topicInfoDetail.html", TopicApi::detail);
        m.put("/topicInfoSave.html", TopicApi::save);
        m.put("/topicInfoMine.html", TopicApi::mine);
        m.put("/topicInfoRemove.html", TopicApi::remove);
        m.put("/topicImages/*", TopicApi::image);
    }

    /** data.dataList [{"<id>": "<name>"}] */
    static Object types(Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject type : Store.objects("topicTypes")) {
            JsonObject o = new JsonObject();
            o.add(type.get("id").getAsString(), type.get("name"));
            list.add(o);
        }
        return dataList(list);
    }

    /**
     * type (a topicTypes id, "" = all), name (search in name and content), order ("r" 热门 by replies, else 最新 by time),
     * lastBusinessValue + lastId (the last row shown: its replyCount or createTime, and id) -> the next page.
     */
    static Object topics(Request r) {
        if (Boolean.getBoolean(DOWN)) return Reply.unavailable();
        String type = r.param("type", ""), name = r.param("name", "");
        boolean hot = r.param("order", "c").equals("r");
        Comparator<JsonObject> order = hot ? HOTTEST : NEWEST;
        List<JsonObject> items = filter(t -> (type.isEmpty() || hasType(t, type))
                && (t.get("name").getAsString().contains(name) || t.get("content").getAsString().contains(name)), order);
        String lastId = r.param("lastId", "");
        if (!lastId.isEmpty()) {
            JsonObject last = new JsonObject();
            last.addProperty("id", lastId);
            last.addProperty(hot ? "replyCount" : "createTime", r.param("lastBusinessValue", hot ? "0" : ""));
            items.removeIf(t -> order.compare(t, last) <= 0);
        }
        return list(items.subList(0, Math.min(PAGE, items.size())));
    }

    /** The home page's topic: the recommended one, else the newest -> data {one topic}. */
    static Object index(Request r) {
        List<JsonObject> items = filter(t -> t.has("recommend") && t.get("recommend").getAsBoolean(), NEWEST);
        if (items.isEmpty()) items = filter(t -> true, NEWEST);
        return items.isEmpty() ? Reply.fail(FAILED, "暂无话题") : Reply.ok(item(items.get(0)));
    }

    /** id -> data {name, types (type names), content, imageUrls (joined by ",")} */
    static Object detail(Request r) {
        JsonObject t = Store.byId("topics", r.param("id", ""));
        if (t == null) return Reply.fail(FAILED, "话题不存在");
        List<String> types = new ArrayList<>();
        for (JsonElement id : t.getAsJsonArray("typeIds")) {
            JsonObject type = Store.byId("topicTypes", id.getAsString());
            if (type != null) types.add(type.get("name").getAsString());
        }
        List<String> urls = new ArrayList<>();
        for (JsonElement url : t.getAsJsonArray("imageUrls")) urls.add(url.getAsString());
        JsonObject data = new JsonObject();
        data.add("name", t.get("name"));
        data.addProperty("types", String.join("、", types));
        data.add("content", t.get("content"));
        data.addProperty("imageUrls", String.join(",", urls));
        return Reply.ok(data);
    }

    /** Logged in: name, content, imgs (Base64 photos joined by ","), typeIds (joined by ",") -> a new topic. */
    static Object save(Request r) {
        if (Boolean.getBoolean(DOWN)) return Reply.unavailable();
        JsonObject user = Store.user(r);
        if (user == null) return Reply.needLogin();
        String name = r.param("name", ""), content = r.param("content", ""), imgs = r.param("imgs", "");
        if (name.isEmpty() || content.isEmpty()) return Reply.fail(FAILED, "请输入标题和话题描述");
        if (imgs.isEmpty()) return Reply.fail(FAILED, "请添加照片");
        JsonArray typeIds = new JsonArray();
        for (String id : r.param("typeIds", "").split(",")) {
            if (Store.byId("topicTypes", id.trim()) == null) return Reply.fail(FAILED, "请选择话题分类");
            typeIds.add(Long.parseLong(id.trim()));
        }
        JsonArray urls = new JsonArray();
        for (String img : imgs.split(",")) {
            String url = keepImage(img);
            if (url == null) return Reply.fail(FAILED, "图片格式不正确");
            urls.add(url);
        }
        JsonObject t = new JsonObject();
        t.addProperty("id", Store.nextId());
        t.addProperty("name", name);
        t.addProperty("content", content);
        t.add("typeIds", typeIds);
        t.add("creatorId", user.get("id"));
        t.add("imageUrls", urls);
        t.addProperty("replyCount", 0);
        t.addProperty("createTime", Store.now());
        Store.list("topics").add(t);
        return Reply.ok(null, "发布成功");
    }

    /** Logged in: the user's own topics, newest id first, paged by lastId. */
    static Object mine(Request r) {
        JsonObject user = Store.user(r);
        if (user == null) return Reply.needLogin();
        List<JsonObject> items = filter(t -> t.get("creatorId").getAsLong() == user.get("id").getAsLong(),
                Comparator.comparingLong((JsonObject t) -> t.get("id").getAsLong()).reversed());
        return list(Store.pageAfter(items, r.param("lastId", ""), PAGE));
    }

    /** Logged in: id of one of the user's own topics -> removed. */
    static Object remove(Request r) {
        JsonObject user = Store.user(r);
        if (user == null) return Reply.needLogin();
        JsonObject t = Store.byId("topics", r.param("id", ""));
        if (t == null || t.get("creatorId").getAsLong() != user.get("id").getAsLong()) {
            return Reply.fail(FAILED, "话题不存在");
        }
        Store.list("topics").remove(t);
        return Reply.ok(null, "删除成功");
    }

    /** A posted photo (Base64) kept in topic_images -> the URL image() serves it at; null when it is not Base64. */
    static String keepImage(String img) {
        byte[] pic;
        try {
            pic = Base64.getMimeDecoder().decode(img);
        } catch (IllegalArgumentException e) {
            return null;
        }
        JsonObject image = new JsonObject();
        image.addProperty("id", Store.nextId());
        image.addProperty("pic", Base64.getEncoder().encodeToString(pic));
        Store.list("topic_images").add(image);
        return "http://static.newsapp.example/topicImages/" + image.get("id").getAsString() + ".jpg";
    }

    /** A posted photo, as it was uploaded. */
    static Object image(Request r) {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        JsonObject image = Store.byId("topic_images", name.replaceAll("\\.\\w+$", ""));
        if (image == null) return Reply.fail(404, "图片不存在");
        byte[] pic = Base64.getDecoder().decode(image.get("pic").getAsString());
        boolean png = pic.length > 1 && pic[0] == (byte) 0x89 && pic[1] == 'P';
        return Reply.raw(png ? "image/png" : "image/jpeg", pic);
    }

    private static boolean hasType(JsonObject t, String type) {
        for (JsonElement id : t.getAsJsonArray("typeIds")) if (id.getAsString().equals(type)) return true;
        return false;
    }

    private static List<JsonObject> filter(java.util.function.Predicate<JsonObject> keep, Comparator<JsonObject> order) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject t : Store.objects("topics")) if (keep.test(t)) items.add(t);
        items.sort(order);
        return items;
    }

    /** A topic as the lists show it. */
    static JsonObject item(JsonObject t) {
        JsonObject creator = Store.byId("users", t.get("creatorId").getAsString());
        JsonArray images = t.getAsJsonArray("imageUrls");
        String time = t.get("createTime").getAsString();
        JsonObject o = new JsonObject();
        o.add("id", t.get("id"));
        o.add("name", t.get("name"));
        o.add("title", t.get("name"));
        o.addProperty("synopsis", t.get("content").getAsString());
        o.add("listImageUrl", images.size() > 0 ? images.get(0) : null);
        o.add("recommendImageUrl", images.size() > 0 ? images.get(0) : null);
        o.add("topImageUrl", t.has("topImageUrl") ? t.get("topImageUrl") : o.get("listImageUrl"));
        o.add("creator", creator != null ? creator.get("nickName") : null);
        o.add("replyCount", t.get("replyCount"));
        o.addProperty("createTime", time);
        o.addProperty("createTimeStr", time.substring(5, 16));
        return o;
    }

    private static Object list(List<JsonObject> topics) {
        JsonArray list = new JsonArray();
        for (JsonObject t : topics) list.add(item(t));
        return dataList(list);
    }

    private static Object dataList(JsonArray list) {
        JsonObject data = new JsonObject();
        data.add("dataList", list);
        return Reply.ok(data);
    }
}
