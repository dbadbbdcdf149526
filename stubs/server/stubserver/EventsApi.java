// Stand-in for the Nanan backend server: the 活动 endpoints (event types and lists).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Events ("events": id, typeId, title, synopsis, imageUrl, recommendImageUrl (set = recommended), startDate and
 * endDate "yyyy-MM-dd", sortNo) and their types ("eventTypes": id, name). An event whose end date is before
 * the day the server runs is ended ("overdue"). Lists run by sortNo, then the latest start first, then id.
 */
final class EventsApi {
    static final int PAGE = 4;
    /** Events are detail pages of this source type, opened as an ordinary (1) detail view. */
    static final int SOURCE_TYPE = 4;
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("yyyy.MM.dd");
    private static final Comparator<JsonObject> ORDER = Comparator
            .comparingInt((JsonObject e) -> e.get("sortNo").getAsInt())
            .thenComparing(EventsApi::start, Comparator.reverseOrder())
            .thenComparing(e -> e.get("id").getAsLong(), Comparator.reverseOrder());

    private EventsApi() {
    }

    static void register(Map<String, Endpoint> m) {
        m.put("/actTypes.html", EventsApi::types);
        m.put("/actList.html", EventsApi::list);
        m.put("/actIndex.html", EventsApi::index);
    }

    /** appId -> data.dataList [{"<typeId>": "<name>"}, ...]. */
    static Object types(Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject t : Store.objects("eventTypes")) {
            JsonObject one = new JsonObject();
            one.addProperty(t.get("id").getAsString(), t.get("name").getAsString());
            list.add(one);
        }
        return Reply.ok(dataList(list));
    }

    /**
     * appId, sessionId, token, rangeType ("" all, "0" ended, "1" not ended), showType (a type id or "" for all),
     * and the last item shown: lastId, lastSortNo, lastStartTimestamp (the app sends the item's startTime,
     * "yyyy.MM.dd"; epoch milliseconds are taken too) -> data.dataList, the next page of events.
     */
    static Object list(Request r) {
        String rangeType = r.param("rangeType", "");
        String showType = r.param("showType", "");
        List<JsonObject> events = new ArrayList<>();
        for (JsonObject e : Store.objects("events")) {
            if (rangeType.equals("0") && !overdue(e) || rangeType.equals("1") && overdue(e)) continue;
            if (!showType.isEmpty() && !showType.equals(e.get("typeId").getAsString())) continue;
            events.add(e);
        }
        events.sort(ORDER);

        String lastId = r.param("lastId", "");
        JsonObject last = lastId.isEmpty() ? null : Store.byId("events", lastId);
        JsonObject cursor = null;
        if (!lastId.isEmpty()) {
            cursor = new JsonObject();
            cursor.addProperty("id", parseLong(lastId, 0));
            cursor.addProperty("sortNo", r.intParam("lastSortNo", last == null ? 0 : last.get("sortNo").getAsInt()));
            LocalDate lastStart = date(r.param("lastStartTimestamp", ""));
            cursor.addProperty("startDate", String.valueOf(lastStart != null ? lastStart
                    : last != null ? start(last) : LocalDate.MIN));
        }
        JsonArray page = new JsonArray();
        for (JsonObject e : events) {
            if (page.size() == PAGE) break;
            if (cursor == null || ORDER.compare(e, cursor) > 0) page.add(item(e));
        }
        return Reply.ok(dataList(page));
    }

    /** appId, sessionId, token -> data: the first recommended event that has not ended (no data when none). */
    static Object index(Request r) {
        List<JsonObject> events = Store.objects("events");
        events.sort(ORDER);
        for (JsonObject e : events) {
            if (!overdue(e) && !str(e, "recommendImageUrl").isEmpty()) return Reply.ok(item(e));
        }
        return Reply.ok(null, "暂无活动");
    }

    /** The event as the app's beans read it (ActListItem, ActIndexDataClass.ActIndexDataInfo). */
    private static JsonObject item(JsonObject e) {
        String id = e.get("id").getAsString();
        JsonObject type = Store.byId("eventTypes", e.get("typeId").getAsString());
        JsonObject o = new JsonObject();
        o.addProperty("id", e.get("id").getAsLong());
        o.addProperty("title", str(e, "title"));
        o.addProperty("synopsis", str(e, "synopsis"));
        o.addProperty("imageUrl", str(e, "imageUrl"));
        o.addProperty("recommendImageUrl", str(e, "recommendImageUrl"));
        o.addProperty("startTime", start(e).format(SHOWN));
        o.addProperty("endTime", end(e).format(SHOWN));
        o.addProperty("startTimestamp", start(e).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
        o.addProperty("sortNo", e.get("sortNo").getAsInt());
        o.addProperty("showType", e.get("typeId").getAsString());
        o.addProperty("showTypeStr", type == null ? "" : type.get("name").getAsString());
        o.addProperty("url", "http://h5.newsapp.example/act/" + id + ".html");
        o.addProperty("shareUrl", "http://h5.newsapp.example/act/" + id + ".html?share=1");
        o.addProperty("sourceType", SOURCE_TYPE);
        o.addProperty("detailViewType", 1);
        o.addProperty("overdue", overdue(e));
        return o;
    }

    /** Ended: its end date is before today. */
    static boolean overdue(JsonObject e) {
        return end(e).isBefore(LocalDate.now());
    }

    private static LocalDate start(JsonObject e) {
        return LocalDate.parse(e.get("startDate").getAsString());
    }

    private static LocalDate end(JsonObject e) {
        return LocalDate.parse(e.get("endDate").getAsString());
    }

    /** "yyyy.MM.dd", "yyyy-MM-dd" or epoch milliseconds; null when none of them. */
    private static LocalDate date(String s) {
        if (s.matches("\\d{9,}")) {
            return java.time.Instant.ofEpochMilli(Long.parseLong(s)).atZone(ZoneId.systemDefault()).toLocalDate();
        }
        if (s.matches("\\d{4}[.-]\\d{2}[.-]\\d{2}")) return LocalDate.parse(s.replace('.', '-'));
        return null;
    }

    private static JsonObject dataList(JsonArray list) {
        JsonObject data = new JsonObject();
        data.add("dataList", list);
        return data;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static long parseLong(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
