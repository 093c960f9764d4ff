package norvitec.info;

/** A mic's audio configuration (MicInfo); the app reads none of its values. */
public class AudioConfigInfo {
}
