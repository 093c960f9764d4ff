/*
 * Holds one shared, process-wide instance of each native kernel wrapper, created when the class
 * loads, together with global flags, the app name and the logged-in user. initOmg registers the
 * OMG process handlers with the OMG kernel. initRoom registers seven process handlers with the
 * room kernel, and most of them come from getInstance singletons, so room callbacks reach the same
 * shared objects. kernelReady and initialized are separate flags: kernelReady changes only through
 * setKernelReady, while initialized is set by initRoom.
 */
package com.brirovio.sina.libcommon.mananger;

import com.brirovio.sina.libcommon.utils.WordFilter;

import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.sroom.AnswerProcess;
import com.brirovio.sina.libcommon.sroom.BaseProcess;
import com.brirovio.sina.libcommon.sroom.GameProcess;
import com.brirovio.sina.libcommon.sroom.MediaProcess;
import com.brirovio.sina.libcommon.sroom.MpsProcess;
import com.brirovio.sina.libcommon.sroom.OBaseProcess;
import com.brirovio.sina.libcommon.sroom.OMGProcess;
import com.brirovio.sina.libcommon.sroom.SdkProcess;
import com.brirovio.sina.libcommon.sroom.ValueAddedProcess;

import norvitec.javsmedia.JAvsMedia;
import norvitec.jkw.JKBaseKernel;
import norvitec.jmedia.JMedia;
import norvitec.jomg.JOBaseKernel;
import norvitec.jomg.JOMGKernel;
import norvitec.jroom.JBaseKernel;
import norvitec.jroom.JMediaKernel;
import norvitec.jroom.JMpsKernel;
import norvitec.jroom.JRoomKernel;
import norvitec.jroom.JValueAddedKernel;

public class AppKernelManager {
    private static final String TAG = "AppKernelManager";

    /**
     * Written only by setKernelReady and read by isKernelReady. It starts false, and nothing here
     * sets it without a caller asking.
     */
    public static boolean kernelReady= false;
    private static String appName = "";

    public static boolean initialized = false;

    public static JOMGKernel omgKernel = new JOMGKernel();
    public static JRoomKernel roomKernel = new JRoomKernel();
    public static JAvsMedia avsMedia = new JAvsMedia();
    public static JMedia media = new JMedia();
    public static JBaseKernel baseKernel = new JBaseKernel();
    public static JMediaKernel mediaKernel = new JMediaKernel();
    public static JValueAddedKernel valueAddedKernel = new JValueAddedKernel();
    public static JMpsKernel mpsKernel = new JMpsKernel();
    public static JOBaseKernel oBaseKernel = new JOBaseKernel();
    public static JKBaseKernel kBaseKernel = new JKBaseKernel();
    public static WordFilter wordFilter = new WordFilter();
    /**
     * Null until it is assigned elsewhere. While it is null, initRoom skips registering the room
     * callbacks.
     */
    public static InfoLocalUser localUser;


    public static void setKernelReady(boolean ready) {
        kernelReady = ready;
    }
    /**
     * Only ever moves initialized from false to true; nothing here resets it.
     */
    private static void markInitialized() {
        if (!initialized) {
            initialized = true;
        }
    }
    public static void initOmg(){
        omgKernel.initOMGProcess(new OMGProcess(), OBaseProcess.getInstance());
    }

    /**
     * initialized becomes true even when localUser is null and no room callbacks were registered,
     * so that flag alone does not show the room kernel is wired.
     */
    public static void initRoom(){
        if(localUser != null){

            roomKernel.initRoomProcess(
                    new SdkProcess(),
                    BaseProcess.getInstance(),
                    MediaProcess.getInstance(),
                    ValueAddedProcess.getInstance(),
                    MpsProcess.getInstance(),
                    AnswerProcess.getInstance(),
                    GameProcess.getInstance());

        }
        markInitialized();
    }

    public static boolean isKernelReady() {
        return kernelReady;
    }

    public static String getAppName() {
        return appName;
    }

    public static void setAppName(String appName) {
        AppKernelManager.appName = appName;
    }

}
