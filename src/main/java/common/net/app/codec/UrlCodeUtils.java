package common.net.app.codec;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Pattern;

/**
 * Decoding of the URL-encoded (UTF-8) text the servers send for user-written fields such as
 * nicknames, cities, comments and intros.
 * <p>
 * Both decoders are lenient: a '%' that does not start a two-hex-digit escape is kept as a literal
 * '%' instead of failing, so already-decoded text like "100%" comes back unchanged.
 */
public final class UrlCodeUtils {

    private static final String UTF_8 = "UTF-8";
    /** A '%' not followed by two hex digits. */
    private static final Pattern STRAY_PERCENT = Pattern.compile("%(?![0-9a-fA-F]{2})");

    private UrlCodeUtils() {
    }

    /**
     * Form-decodes text: "%E4%BD%A0%E5%A5%BD+abc" gives "你好 abc" ('+' is a space). null gives "".
     */
    public static String decode(String text) {
        if (text == null) {
            return "";
        }
        return decodeEscaped(STRAY_PERCENT.matcher(text).replaceAll("%25"), text);
    }

    /**
     * Decodes only the %XX escapes and keeps every '+' as a plus sign: "a+b%20c" gives "a+b c".
     * null gives "".
     */
    public static String replacer(String text) {
        if (text == null) {
            return "";
        }
        String escaped = STRAY_PERCENT.matcher(text).replaceAll("%25").replace("+", "%2B");
        return decodeEscaped(escaped, text);
    }

    private static String decodeEscaped(String escaped, String original) {
        try {
            return URLDecoder.decode(escaped, UTF_8);
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return original;
        }
    }
}
