// Stand-in for the Nanan backend server: the 乐和 and travel endpoints (services, hotlines, shops, jokes, scenery).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class LifeApi {
    private static final int JOKE_PAGE = 5;
    private static final int LIST_PAGE = 4;

    private LifeApi() {
    }

    static void register(Map<String, Endpoint> m) {
        m.put("/convenience.html", LifeApi::convenience);
        m.put("/hotline.html", LifeApi::hotline);
        m.put("/jokeInfo.html", LifeApi::jokeInfo);
        m.put("/shopRegion.html", r -> dictionary("lifeShopRegions"));
        m.put("/shopCategory.html", r -> dictionary("lifeShopCategories"));
        m.put("/shopInfo.html", LifeApi::shopInfo);
        m.put("/tourismRegion.html", r -> dictionary("lifeSceneryRegions"));
        m.put("/tourismInfoList.html", LifeApi::tourismInfoList);
        m.put("/tourismImageList.html", LifeApi::tourismImageList);
        m.put("/tourismInfoSubList.html", LifeApi::tourismInfoSubList);
    }

    /**
     * Life services, one flat list ordered by their type's sortNo, then their own: each carries its type as
     * typeName "name,iconUrl" and typeSortNo (the app groups them into rows). An empty message: the app toasts it.
     */
    static Object convenience(Request r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : Store.objects("services")) {
            JsonObject type = Store.byId("lifeServiceTypes", s.get("typeId").getAsString());
            JsonObject o = new JsonObject();
            o.addProperty("id", s.get("id").getAsLong());
            o.addProperty("name", s.get("name").getAsString());
            o.addProperty("linkUrl", s.get("linkUrl").getAsString());
            o.addProperty("iconMinUrl", s.get("iconMinUrl").getAsString());
            o.addProperty("iconMaxUrl", s.get("iconMaxUrl").getAsString());
            o.addProperty("typeName", type.get("name").getAsString() + "," + type.get("iconUrl").getAsString());
            o.addProperty("typeSortNo", type.get("sortNo").getAsString());
            o.addProperty("sortNo", s.get("sortNo").getAsInt());
            out.add(o);
        }
        out.sort(Comparator.comparingInt((JsonObject o) -> Integer.parseInt(o.get("typeSortNo").getAsString()))
                .thenComparingInt(o -> o.get("sortNo").getAsInt()));
        return Reply.ok(list(out), "");
    }

    /** hotlineTypeId "" = every hotline; "phone" may hold several numbers, comma-separated. */
    static Object hotline(Request r) {
        String typeId = r.param("hotlineTypeId", "");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject h : Store.objects("hotlines")) {
            if (typeId.isEmpty() || h.get("hotlineTypeId").getAsString().equals(typeId)) out.add(h);
        }
        out.sort(Comparator.comparingInt(o -> o.get("sortNo").getAsInt()));
        return Reply.ok(list(out));
    }

    /**
     * Jokes, newest onlineTime first, JOKE_PAGE at a time after lastId; id set = that joke alone. isPraised is the
     * caller's own vote as the joke list reads it: "0" praised, "1" despised, "" none.
     */
    static Object jokeInfo(Request r) {
        String id = r.param("id", "");
        List<JsonObject> jokes = Store.objects("jokes");
        jokes.sort(Comparator.comparing((JsonObject o) -> o.get("onlineTime").getAsString())
                .thenComparingLong(o -> o.get("id").getAsLong()).reversed());
        List<JsonObject> page = new ArrayList<>();
        if (!id.isEmpty()) {
            for (JsonObject j : jokes) if (j.get("id").getAsString().equals(id)) page.add(j);
        } else {
            page = Store.pageAfter(jokes, r.param("lastId"), JOKE_PAGE);
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject j : page) {
            JsonObject o = j.deepCopy();
            o.addProperty("isPraised", vote(r, j));
            out.add(o);
        }
        return Reply.ok(list(out), out.isEmpty() ? "没有更多数据了" : "操作成功");
    }

    /** Shops: filtered by regionCode, shopCategoryId and shopName, ordered by order (d nearest, c most collected, r most replied). */
    static Object shopInfo(Request r) {
        String region = r.param("regionCode", "");
        String category = r.param("shopCategoryId", "");
        String name = r.param("shopName", "");
        double lat = coordinate(r.param("lat")), lng = coordinate(r.param("lng"));
        List<JsonObject> shops = new ArrayList<>();
        for (JsonObject s : Store.objects("shops")) {
            if (!region.isEmpty() && !s.get("regionId").getAsString().equals(region)) continue;
            if (!category.isEmpty() && !s.get("categoryId").getAsString().equals(category)) continue;
            if (!name.isEmpty() && !s.get("name").getAsString().contains(name)) continue;
            JsonObject o = s.deepCopy();
            o.addProperty("distance", String.valueOf(Math.round(meters(lat, lng, s))));
            shops.add(o);
        }
        Comparator<JsonObject> byId = Comparator.comparingLong(o -> o.get("id").getAsLong());
        switch (r.param("order", "d")) {
            case "c":
                shops.sort(Comparator.comparingInt((JsonObject o) -> -o.get("collectCount").getAsInt()).thenComparing(byId));
                break;
            case "r":
                shops.sort(Comparator.comparingInt((JsonObject o) -> -o.get("replyCount").getAsInt()).thenComparing(byId));
                break;
            default:
                shops.sort(Comparator.comparingLong((JsonObject o) -> o.get("distance").getAsLong()).thenComparing(byId));
        }
        List<JsonObject> page = Store.pageAfter(shops, r.param("lastShopId"), LIST_PAGE);
        return Reply.ok(list(page), page.isEmpty() ? "没有更多数据了" : "操作成功");
    }

    /**
     * Scenery: filtered by regionCode, type ("1" spots, "2" topics) and tourismName, ordered by order
     * (i: the editors' sortNo, d: nearest first), LIST_PAGE at a time after lastId.
     */
    static Object tourismInfoList(Request r) {
        String region = r.param("regionCode", "");
        String type = r.param("type", "");
        String name = r.param("tourismName", "");
        double lat = coordinate(r.param("lat")), lng = coordinate(r.param("lng"));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject s : Store.objects("scenery")) {
            if (!region.isEmpty() && !s.get("regionId").getAsString().equals(region)) continue;
            if (!type.isEmpty() && !s.get("type").getAsString().equals(type)) continue;
            if (!name.isEmpty() && !s.get("name").getAsString().contains(name)) continue;
            items.add(withDistance(s, lat, lng));
        }
        Comparator<JsonObject> byId = Comparator.comparingLong(o -> o.get("id").getAsLong());
        if (r.param("order", "i").equals("d")) {
            items.sort(Comparator.comparingDouble((JsonObject o) -> o.has("distance")
                    ? o.get("distance").getAsDouble() : Double.MAX_VALUE).thenComparing(byId));
        } else {
            items.sort(Comparator.comparingInt((JsonObject o) -> o.get("sortNo").getAsInt()).thenComparing(byId));
        }
        return Reply.ok(list(Store.pageAfter(items, r.param("lastId"), LIST_PAGE)));
    }

    /** The pictures of one scenery item (tourismId): dataList is an array of URLs. */
    static Object tourismImageList(Request r) {
        JsonObject s = Store.byId("scenery", r.param("tourismId", ""));
        if (s == null) return Reply.fail(1, "景点不存在");
        JsonObject data = new JsonObject();
        data.add("dataList", s.has("images") ? s.get("images").deepCopy() : new JsonArray());
        return Reply.ok(data);
    }

    /** The items of a topic (tourismId), in the topic's order, with distances, and the topic's description. */
    static Object tourismInfoSubList(Request r) {
        JsonObject topic = Store.byId("scenery", r.param("tourismId", ""));
        if (topic == null) return Reply.fail(1, "专题不存在");
        double lat = coordinate(r.param("lat")), lng = coordinate(r.param("lng"));
        List<JsonObject> items = new ArrayList<>();
        if (topic.has("subIds")) {
            for (JsonElement id : topic.getAsJsonArray("subIds")) {
                JsonObject s = Store.byId("scenery", id.getAsString());
                if (s != null) items.add(withDistance(s, lat, lng));
            }
        }
        JsonObject data = list(items);
        data.addProperty("description", topic.has("description") ? topic.get("description").getAsString() : "");
        return Reply.ok(data);
    }

    /** A dictionary list as JsonUtil reads it: dataList [{"<id>": "<name>"}, ...]. */
    private static Object dictionary(String key) {
        JsonArray entries = new JsonArray();
        for (JsonObject o : Store.objects(key)) {
            JsonObject e = new JsonObject();
            e.addProperty(o.get("id").getAsString(), o.get("name").getAsString());
            entries.add(e);
        }
        JsonObject data = new JsonObject();
        data.add("dataList", entries);
        return Reply.ok(data);
    }

    /**
     * The caller's vote on a joke, from the records NewsApi's doPraise/doDespise keep (by user, or by session for a
     * guest): "0" praised, "1" despised, "" neither.
     */
    private static String vote(Request r, JsonObject joke) {
        if (voted("praises", r, joke)) return "0";
        return voted("newsDespises", r, joke) ? "1" : "";
    }

    private static boolean voted(String key, Request r, JsonObject joke) {
        JsonObject user = Store.user(r);
        for (JsonObject o : Store.objects(key)) {
            if (!o.has("sourceId") || !o.get("sourceId").getAsString().equals(joke.get("id").getAsString())) continue;
            if (user != null ? o.has("userId") && o.get("userId").getAsString().equals(user.get("id").getAsString())
                    : !o.has("userId") && o.get("sessionId").getAsString().equals(r.param("sessionId", ""))) return true;
        }
        return false;
    }

    private static JsonObject withDistance(JsonObject s, double lat, double lng) {
        JsonObject o = s.deepCopy();
        if (s.has("lat") && s.has("lng")) {
            double m = meters(lat, lng, s);
            o.addProperty("distance", Math.round(m));
            o.addProperty("distanceFormatted", m < 1000 ? Math.round(m) + "m" : String.format("%.1fkm", m / 1000));
        }
        return o;
    }

    /** The app sends coordinates through DecimalFormat("#,#####0.000000"): "106.560813" (grouping commas dropped). */
    private static double coordinate(String s) {
        try {
            return Double.parseDouble(s.replace(",", ""));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Great-circle distance in metres from (lat, lng) to the item's own lat/lng. */
    private static double meters(double lat, double lng, JsonObject item) {
        double lat2 = item.get("lat").getAsDouble(), lng2 = item.get("lng").getAsDouble();
        double dLat = Math.toRadians(lat2 - lat), dLng = Math.toRadians(lng2 - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static JsonObject list(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o);
        JsonObject data = new JsonObject();
        data.add("dataList", a);
        return data;
    }
}
