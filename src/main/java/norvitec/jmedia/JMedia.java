package norvitec.jmedia;

/**
 * Contact with c/c++ part: the media engine. The app only creates it (AppKernelManager), so no
 * native is declared.
 */
public class JMedia {
}
