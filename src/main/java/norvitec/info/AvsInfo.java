package norvitec.info;

/** The local user's AVS (audio/video server) data (InfoLocalUser); the app reads none of its values. */
public class AvsInfo {
}
