/*
 * Thin wrappers around Gson that create a new Gson on each call to convert between JSON text and
 * objects, lists of objects, and string-keyed maps.
 */
package com.brirovio.sina.libcommon.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JsonUtils {

	public static <T> T fromJson(String jsonString, Class<T> clz)
			throws Exception {
		Gson gson = new Gson();
		return gson.fromJson(jsonString, clz);
	}

	/**
	 * Parses the text as a JSON array and converts each element to clz on its own, so a top level
	 * that is not an array throws; an empty array yields an empty list.
	 */
	public static <T> List<T> fromJsonList(String jsonString, Class<T> clz)
			throws Exception {
		List<T> ts = new ArrayList<T>();
		Gson gson = new Gson();
		JsonParser parser = new JsonParser();
		JsonArray array = parser.parse(jsonString).getAsJsonArray();
		for (JsonElement element : array) {
			ts.add(gson.fromJson(element, clz));
		}
		return ts;
	}

	public static <T> String toJson(T t) {
		Gson gson = new Gson();
		return gson.toJson(t);
	}

	public static <T> String toJsonAs(T t, Class<T> clz){
		Gson gson = new Gson();
		return gson.toJson(t, clz);
	}

	/**
	 * T is a type variable inside the TypeToken, so Gson chooses value types itself; for example,
	 * numbers come back as Double whatever T is.
	 */
	public static <T> Map<String, T> parseMap(String json) {
		Gson gson = new Gson();
		Map<String, T> map = gson.fromJson(json, new TypeToken<Map<String, T>>() {}.getType());
		return map;
	}

	public static <T> List<Map<String, T>> parseMapList(String json) {
		Gson gson = new Gson();
		List<Map<String, T>> mapList = gson.fromJson(json, new TypeToken<List<Map<String, T>>>() {}.getType());
		return mapList;
	}

}
