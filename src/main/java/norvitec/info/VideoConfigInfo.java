package norvitec.info;

/** A mic's video configuration (MicInfo); the app reads none of its values. */
public class VideoConfigInfo {
}
