// Stand-in for the Nanan backend server: the news endpoints (channels' news and carousels, search, praise, collect, report, details).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * News rows ("news", "carousels") carry the app's NewListInfo fields plus "columnId"; informationId, onlineDate,
 * sortNo, url and shareUrl are filled in when the seed leaves them out. Praise, despise, collect, report, share log,
 * detail and comments work on any item by id, in whichever collection of ITEMS holds it (ids are unique across them).
 * Records: praises / newsDespises {userId (null for a guest), sessionId, sourceId, sourceType, title, createTime},
 * favorites {userId, sourceId, sourceType, title, columnsId, createTime}, comments {sourceId, sourceType, userId,
 * content, replyId (the comment answered, or ""), praiseCount, place, createTime}, newsReports, newsShareLogs.
 */
final class NewsApi {
    /** Rows per page of news.html and info/search.html; comments per page of commentList.html. */
    static final int PAGE = 5;
    static final int COMMENT_PAGE = 10;
    /** Where items are looked up by id. */
    static final String[] ITEMS = {"news", "carousels", "posts", "jokes", "topics", "questions", "events", "scenery", "shops", "comments"};
    /** Tests set this system property to "true" to take news.html down (503), as when the backend is unreachable. */
    static final String DOWN = "stubserver.newsDown";

    private NewsApi() {
    }

    static void register(Map<String, Endpoint> m) {
        m.put("/news.html", NewsApi::news);
        m.put("/weather.html", NewsApi::weather);
        m.put("/info/search.html", NewsApi::search);
        m.put("/getBusinessDetail.html", NewsApi::detail);
        m.put("/doPraise.html", r -> mark(r, "praises", "已经赞过了", "priseCount", "praiseCount"));
        m.put("/doDespise.html", r -> mark(r, "newsDespises", "已经踩过了", "despiseCount"));
        m.put("/collect.html", NewsApi::collect);
        m.put("/commentReport.html", NewsApi::report);
        m.put("/shareLog.html", NewsApi::shareLog);
        m.put("/commentList.html", NewsApi::comments);
        m.put("/commentSave.html", NewsApi::comment);
    }

    /**
     * columnId, isCarousel ("true": also the column's carousels), lastSortNo/lastOnlineTime/lastId of the last row
     * shown (empty for the first page) -> data {news, carousels}; newest first (sortNo, then onlineTime, then id).
     */
    static Object news(Request r) {
        if (Boolean.getBoolean(DOWN)) return Reply.unavailable();
        String column = r.param("columnId", "");
        JsonObject data = new JsonObject();
        data.add("news", page(inColumn("news", column), r, true));
        data.add("carousels", "true".equals(r.param("isCarousel")) ? rows(inColumn("carousels", column)) : new JsonArray());
        return Reply.ok(data);
    }

    /** title (a part of the news title; empty finds nothing), lastOnlineTime/lastId -> data {dataList}, newest first. */
    static Object search(Request r) {
        String title = r.param("title", "");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject n : Store.objects("news")) if (!title.isEmpty() && str(n, "title").contains(title)) found.add(n);
        JsonObject data = new JsonObject();
        data.add("dataList", page(found, r, false));
        return Reply.ok(data);
    }

    /** Today's weather of the district (newsWeather) -> data {cityName, tmpMin, tmpMax, tmpNow, conditionIconUrl}. */
    static Object weather(Request r) {
        JsonObject w = Store.objects("newsWeather").get(0).deepCopy();
        w.addProperty("conditionIconUrl", "http://static.newsapp.example/img/weather_" + str(w, "condition") + ".png");
        w.remove("condition");
        return Reply.ok(w);
    }

    /** sourceId -> data {isPraised, isCollected (for this user or guest session), viewCount, replyCount, praiseCount}. */
    static Object detail(Request r) {
        JsonObject item = find(r.param("sourceId", ""));
        if (item == null) return Reply.fail(1, "内容不存在");
        JsonObject user = Store.user(r);
        JsonObject data = new JsonObject();
        data.addProperty("isPraised", mine("praises", r, item) != null);
        data.addProperty("isCollected", user != null && mine("favorites", r, item) != null);
        data.addProperty("viewCount", count(item, "viewCount"));
        data.addProperty("replyCount", count(item, "replyCount"));
        data.addProperty("praiseCount", count(item, has(item, "priseCount") ? "priseCount" : "praiseCount"));
        return Reply.ok(data);
    }

    /** Praise or despise sourceId once per user (or guest session): records it and counts it on the item. */
    static Object mark(Request r, String key, String again, String... counts) {
        JsonObject item = find(r.param("sourceId", ""));
        if (item == null) return Reply.fail(1, "内容不存在");
        if (mine(key, r, item) != null) return Reply.fail(1, again);
        Store.list(key).add(record(r, item));
        boolean counted = false;
        for (String c : counts) {
            if (has(item, c)) {
                item.addProperty(c, String.valueOf(count(item, c) + 1));
                counted = true;
            }
        }
        if (!counted) item.addProperty(counts[counts.length - 1], "1");
        return Reply.ok(true);
    }

    /** Logged in only. type "1" adds sourceId to the user's favourites, "0" removes it; data = whether that changed anything. */
    static Object collect(Request r) {
        JsonObject user = Store.user(r);
        if (user == null) return Reply.needLogin();
        JsonObject item = find(r.param("sourceId", ""));
        if (item == null) return Reply.fail(1, "内容不存在");
        JsonObject fav = mine("favorites", r, item);
        if ("0".equals(r.param("type"))) {
            if (fav != null) Store.list("favorites").remove(fav);
            return Reply.ok(fav != null, "取消收藏");
        }
        if (fav != null) return Reply.ok(false, "已收藏");
        fav = record(r, item);
        fav.addProperty("columnsId", r.param("columnsId", ""));
        Store.list("favorites").add(fav);
        return Reply.ok(true, "收藏成功");
    }

    /** sourceId, reportCodes ("1,5,"), type, content -> recorded. */
    static Object report(Request r) {
        JsonObject item = find(r.param("sourceId", ""));
        if (item == null) return Reply.fail(1, "内容不存在");
        if (r.param("reportCodes", "").replace(",", "").isEmpty()) return Reply.fail(1, "请选择举报类型");
        JsonObject rep = record(r, item);
        for (String k : new String[] {"type", "reportCodes", "content"}) rep.addProperty(k, r.param(k, ""));
        Store.list("newsReports").add(rep);
        return Reply.ok(true, "举报成功");
    }

    /** sourceId, platform (0-4), place -> recorded. */
    static Object shareLog(Request r) {
        JsonObject item = find(r.param("sourceId", ""));
        if (item == null) return Reply.fail(1, "内容不存在");
        JsonObject log = record(r, item);
        log.addProperty("platform", r.param("platform", ""));
        log.addProperty("place", r.param("place", ""));
        Store.list("newsShareLogs").add(log);
        return Reply.ok(true);
    }

    /** sourceId, lastReplyId (the last comment shown) -> data {dataList} of GetCommentsDataClass.CommentsInfo, newest first. */
    static Object comments(Request r) {
        String source = r.param("sourceId", "");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : Store.objects("comments")) if (str(c, "sourceId").equals(source)) list.add(0, c);
        JsonArray out = new JsonArray();
        for (JsonObject c : Store.pageAfter(list, r.param("lastReplyId", ""), COMMENT_PAGE)) out.add(commentInfo(c, r));
        JsonObject data = new JsonObject();
        data.add("dataList", out);
        return Reply.ok(data);
    }

    /** Logged in only: sourceId, sourceType, content, replyId (optional), place -> data true; the item's replyCount grows. */
    static Object comment(Request r) {
        JsonObject user = Store.user(r);
        if (user == null) return Reply.needLogin();
        JsonObject item = find(r.param("sourceId", ""));
        if (item == null) return Reply.fail(1, "内容不存在");
        String content = r.param("content", "").trim();
        if (content.isEmpty()) return Reply.fail(1, "评论内容不能为空");
        JsonObject c = record(r, item);
        c.addProperty("content", content);
        c.addProperty("replyId", r.param("replyId", ""));
        c.addProperty("praiseCount", "0");
        c.addProperty("place", r.param("place", ""));
        Store.list("comments").add(c);
        item.addProperty("replyCount", String.valueOf(count(item, "replyCount") + 1));
        return Reply.ok(true, "评论成功");
    }

    private static JsonObject commentInfo(JsonObject c, Request r) {
        JsonObject author = Store.byId("users", str(c, "userId"));
        JsonObject o = new JsonObject();
        o.addProperty("replyId", str(c, "id"));
        o.addProperty("userId", str(c, "userId"));
        o.addProperty("userName", author == null ? "" : str(author, "nickName"));
        o.addProperty("headerImg", author == null ? "" : str(author, "imgUrl"));
        o.addProperty("content", str(c, "content"));
        o.addProperty("commentTime", str(c, "createTime"));
        o.addProperty("praiseCount", str(c, "praiseCount"));
        o.addProperty("isPraised", mine("praises", r, c) != null ? "1" : "0");
        o.addProperty("place", str(c, "place"));
        JsonObject answered = Store.byId("comments", str(c, "replyId"));
        if (answered != null) {
            JsonObject who = Store.byId("users", str(answered, "userId"));
            o.addProperty("passiveReplyContent", str(answered, "content"));
            o.addProperty("passiveReplyName", who == null ? "" : str(who, "nickName"));
        }
        return o;
    }

    /** The items of key in column, as rows. */
    private static List<JsonObject> inColumn(String key, String column) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : Store.objects(key)) if (str(n, "columnId").equals(column)) out.add(n);
        return out;
    }

    /** One page of items, newest first, after the row the app names by lastSortNo (if bySortNo), lastOnlineTime, lastId. */
    private static JsonArray page(List<JsonObject> items, Request r, boolean bySortNo) {
        Comparator<JsonObject> order = Comparator.comparingLong((JsonObject o) -> bySortNo ? num(o, "sortNo") : 0)
                .thenComparing(o -> str(o, "onlineTime")).thenComparingLong(o -> num(o, "id")).reversed();
        items.sort(order);
        JsonObject last = new JsonObject();
        last.addProperty("sortNo", r.param("lastSortNo", ""));
        last.addProperty("onlineTime", r.param("lastOnlineTime", ""));
        last.addProperty("id", r.param("lastId", ""));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) {
            if (out.size() < PAGE && (r.param("lastId", "").isEmpty() || order.compare(o, last) > 0)) out.add(o);
        }
        return rows(out);
    }

    /** Copies as the app reads them, with the derived fields filled in. */
    private static JsonArray rows(List<JsonObject> items) {
        JsonArray out = new JsonArray();
        for (JsonObject n : items) {
            JsonObject o = n.deepCopy();
            String id = str(n, "id");
            if (!has(o, "informationId")) o.addProperty("informationId", id);
            if (!has(o, "sortNo")) o.addProperty("sortNo", "0");
            if (!has(o, "onlineDate")) o.addProperty("onlineDate", str(n, "onlineTime").substring(0, 10));
            if (!has(o, "url")) o.addProperty("url", "http://h5.newsapp.example/news/" + id + ".html");
            if (!has(o, "shareUrl")) o.addProperty("shareUrl", "http://h5.newsapp.example/share/" + id + ".html");
            out.add(o);
        }
        return out;
    }

    /** The item with this id in any collection of ITEMS, or null. */
    static JsonObject find(String id) {
        for (String key : ITEMS) {
            JsonObject o = Store.byId(key, id);
            if (o != null) return o;
        }
        return null;
    }

    /** This user's (or, for a guest, this session's) record in key about item, or null. */
    private static JsonObject mine(String key, Request r, JsonObject item) {
        JsonObject user = Store.user(r);
        for (JsonObject o : Store.objects(key)) {
            if (!str(o, "sourceId").equals(str(item, "id"))) continue;
            if (user != null ? str(o, "userId").equals(str(user, "id"))
                    : !has(o, "userId") && str(o, "sessionId").equals(r.param("sessionId", ""))) return o;
        }
        return null;
    }

    /** A new record about item by the requesting user (or guest session). */
    private static JsonObject record(Request r, JsonObject item) {
        JsonObject user = Store.user(r);
        JsonObject o = new JsonObject();
        o.addProperty("id", Store.nextId());
        if (user != null) o.add("userId", user.get("id"));
        o.addProperty("sessionId", r.param("sessionId", ""));
        o.addProperty("sourceId", str(item, "id"));
        o.addProperty("sourceType", r.param("sourceType", ""));
        o.addProperty("title", r.param("title", str(item, "title")));
        o.addProperty("createTime", Store.now());
        return o;
    }

    private static boolean has(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull();
    }

    private static String str(JsonObject o, String key) {
        return has(o, key) ? o.get(key).getAsString() : "";
    }

    private static int count(JsonObject o, String key) {
        return (int) num(o, key);
    }

    private static long num(JsonObject o, String key) {
        try {
            return Long.parseLong(str(o, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
