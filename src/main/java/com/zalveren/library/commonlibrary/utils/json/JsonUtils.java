package com.zalveren.library.commonlibrary.utils.json;

import com.google.gson.Gson;
import com.zalveren.library.commonlibrary.Constants;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Description: json解析转换
 */
public class JsonUtils {

    /**
     * One shared Gson instance serves every call.
     */
    static Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * 不带包装的json解析转换
     *
     * @param json  json文本
     * @param clazz 类
     * @param <T>   T
     * @return T
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    /**
     * 带包装类型的json文件转换
     *
     * @param json  json文本
     * @param clazz 类
     * @param <T>   T
     * @return T
     */
    public static <T> T fromJsonWrapped(String json, Class clazz) {
        // Builds the type Constants.userClass<clazz> so Gson can fill the wrapper's generic field.
        // T is not tied to clazz; the caller's assignment decides it.
        Type objectType = new ParameterizedTypeImpl(Constants.userClass, new Class[]{clazz});
        return gson.fromJson(json, objectType);
    }

    /**
     * 带泛型数组包装类型的json文件转换
     *
     * @param json  json文本
     * @param clazz 类
     * @param <T>   T
     * @return T
     */
    public static <T> T fromJsonList(String json, Class clazz) {
        // Builds Constants.userClass<List<clazz>> for a wrapper whose generic field holds a list.
        Type listType = new ParameterizedTypeImpl(List.class, new Class[]{clazz});
        Type objectType = new ParameterizedTypeImpl(Constants.userClass, new Type[]{listType});
        return gson.fromJson(json, objectType);
    }
}
