package norvitec.jkw;

/**
 * Contact with c/c++ part: the keyword (word filter) kernel. This class loads no library; its
 * natives link once JRoomKernel has loaded SdkKernel.
 */
public class JKBaseKernel {

    /** Creates the kernel's filter instance; called before loadInternetFile. */
    public native void createInstance();

    /**
     * Loads the downloaded word file.
     *
     * @return 0 when the file was loaded
     */
    public native int loadInternetFile(String path);
}
