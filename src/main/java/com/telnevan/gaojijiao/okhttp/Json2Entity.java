/*
 * Converts JSON envelopes into BaseBean subclasses in two steps: server data is first flattened
 * into a plain key/value map, then that map is re-serialized and fastjson binds it to the target
 * class. json2Entity handles arrays of rows, where each row carries an id and a "columns" list of
 * name/value pairs. json2Entity4Custom builds a single bean from chosen top-level keys plus a
 * name/value array or object found under keyNet. Both print the stack trace and return null on any
 * parse failure, so callers must treat null as an error or as no data.
 */
package com.telnevan.gaojijiao.okhttp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telnevan.gaojijiao.base.BaseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 转化对象
 */
public class Json2Entity {

    /**
     * Example: {"success":true,"body":[{"id":7,"columns":[{"name":"title","value":"A"}]}]} with
     * keyNet "body" yields one bean built from {"id":"7","title":"A"}. The method returns null
     * when success is "false" or keyNet is absent. A missing "success" key ends in the catch and
     * also gives null.
     */
    public static <T extends BaseBean> List<T> json2Entity(String jsonData, Class<T> clazz, String keyNet) {
        try {
            List<T> tList = null;
            Map<String, String> cMaps;
            Map<String, Object> maps = (Map<String, Object>) JSON.parse(jsonData);
            if (maps.get("success").toString().equals("false")) return null;
            if (!maps.containsKey(keyNet)) return null;
            JSONArray jar = JSONArray.parseArray(maps.get(keyNet).toString());
            tList = new ArrayList<>();
            for (Object item : jar) {
                Map<String, Object> map = (Map<String, Object>) item;
                cMaps = new HashMap<>();
                cMaps.put("id", map.get("id").toString());

                List<TempEntity> columns = JSONArray.parseArray(map.get("columns").toString(), TempEntity.class);
                for (TempEntity entity : columns) {
                    // A column named "id" overwrites the row id, because both go into the same
                    // map; when names repeat, the later column wins.
                    cMaps.put(entity.name, entity.value);
                }

                // Round-tripping through a JSONObject lets fastjson map the string values onto
                // typed bean fields by name.
                JSONObject object = (JSONObject) JSONObject.toJSON(cMaps);
                tList.add(JSON.parseObject(object.toJSONString(), clazz));
            }
            return tList;

        } catch (Exception e) {

            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses "name" and "value" as the field names inside each array element.
     */
    public static <T extends BaseBean> T json2Entity4Custom(String jsonData, Class<T> clazz, String keyNet, String[] keys) {
        return json2Entity4Custom(jsonData, clazz, keyNet, keys, "name", "value");
    }
    public static <T extends BaseBean> T json2Entity4Custom(String jsonData, Class<T> clazz, String keyNet, String[] keys, String keyName, String keyValue) {
        try {
            Map<String, Object> maps = (Map<String, Object>) JSON.parse(jsonData);
            Map<Object, Object> cMaps = new HashMap<>();
            // success is always copied as a string. Every entry in keys must exist at the top
            // level, or the outer catch returns null.
            cMaps.put("success", maps.get("success").toString());
            if (keys != null) {
                for (String key : keys) {
                    cMaps.put(key, maps.get(key).toString());
                }
            }
            try {
                // When keyNet holds no data, the bean carries only success and the copied keys.
                if(maps.get(keyNet)==null) {
                    JSONObject object = (JSONObject) JSONObject.toJSON(cMaps);
                    return JSON.parseObject(object.toJSONString(), clazz);
                }
                // parseArray throws when the value is a JSON object rather than an array, which
                // sends control to the catch below; that catch copies the object's entries
                // instead.
                JSONArray jar = JSONArray.parseArray(maps.get(keyNet).toString());
                for (Object item : jar) {
                    Map<String, Object> map = (Map<String, Object>) item;
                    // Each element adds one field: element[keyName] becomes the key and
                    // element[keyValue] the value, e.g. {"name":"score","value":90} sets score to
                    // 90.
                    cMaps.put(map.get(keyName), map.get(keyValue));
                }
            } catch (Exception e) {
                // 数据不是数组时按对象的键值对读取
                Map<Object, Object> map = (Map<Object, Object>) maps.get(keyNet);
                Iterator iter = map.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    cMaps.put(entry.getKey(), entry.getValue());

                }
            }
            JSONObject object = (JSONObject) JSONObject.toJSON(cMaps);
            return JSON.parseObject(object.toJSONString(), clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
