/*
 * Stand-in for the device part of ARouter: on a phone ARouter finds its generated route classes by
 * scanning the APK's dex files, which the JVM has not. This Robolectric shadow lists the same
 * classes from the class path (directories and jars).
 */
package com.zalveren.stubs;

import android.content.Context;

import com.alibaba.android.arouter.utils.ClassUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

@Implements(ClassUtils.class)
public class ShadowARouterClassUtils {

    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws IOException {
        String dir = packageName.replace('.', '/');
        Set<String> names = new LinkedHashSet<>();
        for (URL url : Collections.list(ShadowARouterClassUtils.class.getClassLoader().getResources(dir))) {
            if ("file".equals(url.getProtocol())) {
                File[] files = new File(URLDecoder.decode(url.getPath(), "UTF-8")).listFiles();
                if (files != null) {
                    for (File f : files) {
                        if (f.getName().endsWith(".class")) {
                            names.add(packageName + "." + f.getName().substring(0, f.getName().length() - 6));
                        }
                    }
                }
            } else if ("jar".equals(url.getProtocol())) {
                JarURLConnection connection = (JarURLConnection) url.openConnection();
                connection.setUseCaches(false);
                try (JarFile jar = connection.getJarFile()) {
                    for (JarEntry e : Collections.list(jar.entries())) {
                        String n = e.getName();
                        if (n.startsWith(dir + "/") && n.endsWith(".class") && n.indexOf('/', dir.length() + 1) < 0) {
                            names.add(n.substring(0, n.length() - 6).replace('/', '.'));
                        }
                    }
                }
            }
        }
        return names;
    }
}
