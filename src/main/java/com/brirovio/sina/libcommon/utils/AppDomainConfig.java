package com.brirovio.sina.libcommon.utils;

/**
 * The one setting that points every host the app names at another server: the system property
 * "app.server" (for example "http://127.0.0.1:8080"). Unset, every URL is left as it is.
 */
public class AppDomainConfig {

    public static final String SERVER_PROPERTY = "app.server";

    /** The server every host is pointed at, without a trailing slash, or null when unset. */
    public static String server() {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return null;
        }
        return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }

    /**
     * Moves an absolute http(s) URL onto the configured server, keeping its path and query. Other
     * URLs (relative, asset or file ones), and every URL while no server is set, stay as they are.
     */
    public static String rewriteUrl(String url) {
        String server = server();
        if (server == null || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        if (!url.startsWith("http") || scheme < 0) {
            return url;
        }
        int path = url.indexOf('/', scheme + 3);
        return server + (path < 0 ? "/" : url.substring(path));
    }
}
