package com.zalveren.library.commonlibrary.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalveren.library.commonlibrary.App;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Map;

/**
 * 磁盘缓存, kept across restarts.
 * <p>
 * Simple values (String, Integer, Long, Boolean, Float) go to the SharedPreferences file shared
 * with {@link SPUtil}, so keys such as "installTime" or "isForceUpdate" read the same through
 * either class. Any other object is written with Java serialization to its own file under
 * filesDir/disk_cache; an object that isn't fully Serializable is stored as Gson JSON with its
 * class name (and a list's or map's element classes) instead. Writes are blocking file I/O:
 * callers already do them off the main thread for large objects.
 */
public class DiskCache {

    private static final String DIR_NAME = "disk_cache";
    private static final Object LOCK = new Object();
    private static final Gson GSON = new Gson();

    private DiskCache() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Stores value under key, replacing whatever was there. A null value removes the key.
     */
    public static void put(String key, Object value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            remove(key);
        } else if (isSimple(value)) {
            deleteFile(key);
            SPUtil.put(key, value);
        } else {
            SPUtil.remove(key);
            writeFile(key, value);
        }
    }

    /**
     * Same as {@link #put(String, Object)}.
     */
    public static void save(String key, Object value) {
        put(key, value);
    }

    /**
     * The stored value, or defaultValue when the key is missing or holds another type. An
     * Integer/Long/Float default accepts any stored number and converts it.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defaultValue) {
        if (key == null) {
            return defaultValue;
        }
        if (defaultValue != null && isSimple(defaultValue)) {
            return SPUtil.get(key, defaultValue);
        }
        Object value = read(key);
        if (value != null && (defaultValue == null || defaultValue.getClass().isInstance(value))) {
            return (T) value;
        }
        return defaultValue;
    }

    /**
     * The stored value of any type, or null. Same as {@link #read(String)}.
     */
    public static Object get(String key) {
        return read(key);
    }

    /**
     * The stored value as a String (non-String values through String.valueOf), or defaultValue
     * when the key is missing.
     */
    public static String getString(String key, String defaultValue) {
        Object value = read(key);
        if (value == null) {
            return defaultValue;
        }
        return value instanceof String ? (String) value : String.valueOf(value);
    }

    /**
     * The stored value of any type, or null when the key is missing or its file can't be read
     * back (e.g. the class changed); such a file is deleted.
     */
    public static Object read(String key) {
        if (key == null) {
            return null;
        }
        Object value = readFile(key);
        if (value != null) {
            return value;
        }
        return SPUtil.getValue(key);
    }

    public static void remove(String key) {
        if (key == null) {
            return;
        }
        deleteFile(key);
        SPUtil.remove(key);
    }

    private static boolean isSimple(Object value) {
        return value instanceof String || value instanceof Integer || value instanceof Long
                || value instanceof Boolean || value instanceof Float;
    }

    private static void writeFile(String key, Object value) {
        File file = fileFor(key);
        if (file == null) {
            return;
        }
        synchronized (LOCK) {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            File temp = new File(file.getPath() + ".tmp");
            boolean written = false;
            if (value instanceof Serializable) {
                try {
                    writeObject(temp, value);
                    written = true;
                } catch (NotSerializableException e) {
                    // A field holds a non-Serializable object: fall back to JSON below.
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!written) {
                try {
                    writeObject(temp, new JsonEntry(value.getClass().getName(), GSON.toJson(value), typeArguments(value)));
                    written = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The rename replaces the old file in one step, so a reader never sees half a file.
            if (!written || !temp.renameTo(file)) {
                temp.delete();
            }
        }
    }

    private static void writeObject(File file, Object value) throws Exception {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            out.writeObject(value);
            out.flush();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private static Object readFile(String key) {
        File file = fileFor(key);
        if (file == null) {
            return null;
        }
        synchronized (LOCK) {
            if (!file.exists()) {
                return null;
            }
            ObjectInputStream in = null;
            try {
                in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
                Object value = in.readObject();
                if (value instanceof JsonEntry) {
                    JsonEntry entry = (JsonEntry) value;
                    Type type = Class.forName(entry.className, true, DiskCache.class.getClassLoader());
                    if (entry.typeArguments != null) {
                        Type[] arguments = new Type[entry.typeArguments.length];
                        for (int i = 0; i < arguments.length; i++) {
                            arguments[i] = Class.forName(entry.typeArguments[i], true, DiskCache.class.getClassLoader());
                        }
                        type = TypeToken.getParameterized(type, arguments).getType();
                    }
                    value = GSON.fromJson(entry.json, type);
                }
                return value;
            } catch (Exception e) {
                e.printStackTrace();
                file.delete();
                return null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    private static void deleteFile(String key) {
        File file = fileFor(key);
        if (file != null) {
            synchronized (LOCK) {
                file.delete();
            }
        }
    }

    /**
     * The key's md5 names the file, so any key string is a safe file name. Null before
     * App.onCreate has stored the Application.
     */
    private static File fileFor(String key) {
        Context context;
        try {
            context = App.Companion.instance();
        } catch (Exception e) {
            return null;
        }
        return new File(new File(context.getFilesDir(), DIR_NAME), Md5Utils.md5(key));
    }

    /**
     * The class names of a list's (or set's) elements, or of a map's keys and values, taken from
     * the first one, so that JSON brings them back as that class and not as plain maps; null for
     * any other value (Gson reads a bean's fields by their declared types) or an empty one.
     */
    private static String[] typeArguments(Object value) {
        if (value instanceof Collection && value.getClass().getTypeParameters().length == 1) {
            for (Object element : (Collection<?>) value) {
                if (element != null) {
                    return new String[]{element.getClass().getName()};
                }
            }
        } else if (value instanceof Map && value.getClass().getTypeParameters().length == 2) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    return new String[]{entry.getKey().getClass().getName(), entry.getValue().getClass().getName()};
                }
            }
        }
        return null;
    }

    /**
     * What is written for a value that Java serialization can't handle.
     */
    private static class JsonEntry implements Serializable {
        private static final long serialVersionUID = 1L;
        final String className;
        final String json;
        // Null in files written before it was kept: those read back as before.
        final String[] typeArguments;

        JsonEntry(String className, String json, String[] typeArguments) {
            this.className = className;
            this.json = json;
            this.typeArguments = typeArguments;
        }
    }
}
