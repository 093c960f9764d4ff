package common.net.app.codec;

/**
 * Builds the URL of a user's picture from the user id and the fileseed (the number of the user's
 * current photo; each upload gives a new one, so the URL changes when the picture does).
 * <p>
 * The picture is the 200x200 thumbnail on the image host, named like the rest of the app names
 * photos ({@code <userId>_<fileseed>_200*200.jpg}): user "42" with fileseed "3" gives
 * {@code https://img.host.example/pic/42_3_200*200.jpg}.
 */
public final class AvatarUrlUtils {

    /** Image host and folder; the file name is appended directly. */
    public static final String IMAGE_BASE_URL = "https://img.host.example/pic/";

    private AvatarUrlUtils() {
    }

    /**
     * The thumbnail URL, or null when the user id or the fileseed is missing (null or blank), since
     * no URL can be built then. Surrounding spaces are ignored.
     */
    public static String buildAvatarUrl(String userId, String fileseed) {
        if (userId == null || fileseed == null) {
            return null;
        }
        String id = userId.trim();
        String seed = fileseed.trim();
        if (id.isEmpty() || seed.isEmpty()) {
            return null;
        }
        return IMAGE_BASE_URL + id + "_" + seed + "_200*200.jpg";
    }
}
