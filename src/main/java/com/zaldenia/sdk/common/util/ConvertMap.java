/*
 * Turns an object's own fields into a parameter map and orders its entries by key, the order the
 * signing step expects.
 */
package com.zaldenia.sdk.common.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 对象转请求参数，参数按 key 排序（签名用）
 */
public class ConvertMap {
    /**
     * 对象声明的非 static 字段转成 Map。值为 null 的字段不放入：Gson 序列化时会丢掉 null，
     * 放进来的话签名会和服务器算的不一致。对象为 null 时返回 null。
     */
    public static Map<String, Object> ConvertObjToMap(Object obj) {
        if (obj == null) return null;
        Map<String, Object> map = new HashMap<>();
        try {
            // getDeclaredFields returns only fields declared on the object's own class, so
            // inherited fields are not included.
            for (Field field : obj.getClass().getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) continue;
                field.setAccessible(true);
                Object value = field.get(obj);
                if (value != null) map.put(field.getName(), value);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return map;
    }

    public static List<Map.Entry<String, Object>> sortMap(Map<String, Object> map) {
        // Copies the entries, so sorting leaves the map itself untouched. Keys compare as strings,
        // so "b" comes after "a" and "B" comes before "a".
        List<Map.Entry<String, Object>> list = new ArrayList<>(map.entrySet());
        list.sort(Map.Entry.comparingByKey());
        return list;
    }
}
