/*
 * Thin wrappers over Gson that convert between JSON strings and objects, typed lists and
 * string-keyed maps. Each call builds a fresh Gson with default settings, so no Gson instance is
 * shared between calls or threads.
 */
package com.zalveren.library.commonlibrary.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 与json有关转化的工具类
 */

public class JsonUtils {
    public static <T> T fromJson(String jsonData, Class<T> clazz) {
        Gson gson = new Gson();
        return gson.fromJson(jsonData, clazz);
    }

    /**
     * The root must be a JSON array, or getAsJsonArray throws. Each element is converted
     * separately with the same Gson, and array order is kept.
     */
    public static <T> List<T> fromJsonArray(String jsonData, Class<T> clazz) {
        List<T> arrayList = new ArrayList<>();
        Gson gson = new Gson();
        JsonElement parse = new JsonParser().parse(jsonData);
        JsonArray array = parse.getAsJsonArray();
        for (JsonElement element : array) {
            T t = gson.fromJson(element, clazz);
            arrayList.add(t);
        }
        return arrayList;
    }

    public static <T> String toJson(T data) {
        Gson gson = new Gson();
        return gson.toJson(data);
    }

    /**
     * Serializes using the given class instead of the runtime class, so fields declared only on a
     * subclass are left out.
     */
    public static <T> String toJsonWithType(T data, Class<T> clazz) {
        Gson gson = new Gson();
        return gson.toJson(data, clazz);
    }

    /**
     * T is erased at runtime, so the TypeToken holds an unresolved type variable. Gson then fills
     * the values with its default types (numbers as Double, objects as maps) rather than with T.
     */
    public static <T> Map<String, T> toMap(String json) {
        Gson gson = new Gson();
        TypeToken<Map<String,T>> typeToken=new TypeToken<Map<String,T>>(){
        };
        return gson.fromJson(json,typeToken.getType());
    }

    /**
     * The same erasure applies here: the list holds maps whose values have Gson's default types.
     */
    public static <T> List<Map<String,T>> toListMap(String json){
        Gson gson=new Gson();
        TypeToken<List<Map<String,T>>> typeToken=new TypeToken<List<Map<String,T>>>(){};
        return gson.fromJson(json,typeToken.getType());
    }
}
