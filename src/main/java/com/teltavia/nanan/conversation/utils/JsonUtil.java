/*
 * Turns arrays inside org.json objects into Java lists: either objects mapped by Gson, or two
 * parallel lists of ids and names. A missing key or a value that is not an array throws
 * JSONException.
 */
package com.teltavia.nanan.conversation.utils;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * json解析工具
 */
public class JsonUtil {

    /**
     * 解析 parent 中 key 对应的数组为对象列表
     */
    public static <T> List<T> getListObject(Class<T> cls, JSONObject parent, String key) throws JSONException {
        JSONArray array = parent.getJSONArray(key);
        Gson gson = new Gson();
        List<T> list = new ArrayList<T>();
        for (int i = 0; i < array.length(); i++) {
            // Each element must be an object; it is turned back into text and mapped by Gson, so
            // its field names must match cls.
            list.add(gson.fromJson(array.getJSONObject(i).toString(), cls));
        }
        return list;
    }

    /**
     * 解析整段json字符串中 key 对应的数组为对象列表
     */
    public static <T> List<T> getListObject(Class<T> cls, String json, String key) throws JSONException {
        return getListObject(cls, new JSONObject(json), key);
    }

    /**
     * 解析字典型json数据：数组中每项为 {id:名称}，id 加入 ids，名称加入 names
     */
    public static void getDictionaryListObject(List<String> ids, List<String> names, JSONObject parent, String key) throws JSONException {
        JSONArray array = parent.getJSONArray(key);
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            // Every key of every element is added, keeping ids and names aligned by index:
            // [{"1":"A"},{"2":"B"}] gives ids [1, 2] and names [A, B].
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String id = iterator.next();
                ids.add(id);
                names.add(object.getString(id));
            }
        }
    }
}
