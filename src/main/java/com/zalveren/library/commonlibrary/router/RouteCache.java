/*
 * Reads ARouter's internal route table once through reflection, when the class loads, and answers
 * whether an object's class is a destination in that table.
 */
package com.zalveren.library.commonlibrary.router;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.zalveren.library.commonlibrary.utils.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class RouteCache {

    private static Map<String, RouteMeta> routeMap = new HashMap<>();

    static {
        loadRoutes();
    }

    private static void loadRoutes() {
        try {
            // Looks up the routes field of ARouter's Warehouse class. When its declared type is
            // generic, it stores the field's current value as routeMap and prints each entry. Any
            // reflection failure is only printed, which leaves the empty HashMap in place.
            Class apiImpl = Class.forName("com.alibaba.android.arouter.core.Warehouse");
            Field field = apiImpl.getDeclaredField("routes");
            Type genericType = field.getGenericType();
            if (genericType instanceof ParameterizedType) {
                Map<String, RouteMeta> routes = new HashMap<>();
                field.setAccessible(true);
                routeMap = (Map<String, RouteMeta>) field.get(routes);
                for (Map.Entry<String, RouteMeta> e : routeMap.entrySet()) {
                    System.out.println("Key = " + e.getKey() + ", Value = " + e.getValue());
                }
            } else {
                LogUtils.printError("获取泛型类型出错!");
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches by fully qualified class name, so an instance of a subclass of a route destination
     * gives false. A null map also gives false.
     */
    public static boolean isRegisteredRoute(Object target) {
        if (null == routeMap) {
            return false;
        }
        for (Map.Entry entry : routeMap.entrySet()) {
            Class<?> dest = ((RouteMeta) entry.getValue()).getDestination();
            if (dest.getName().equals(target.getClass().getName())) {
                return true;
            }
        }
        return false;
    }
}
