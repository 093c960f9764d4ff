package norvitec.jomg;

import com.brirovio.sina.libcommon.sroom.OBaseProcess;
import com.brirovio.sina.libcommon.sroom.OMGProcess;

/**
 * Contact with c/c++ part: the OMG kernel. This class loads no library; its natives link once
 * JRoomKernel has loaded SdkKernel.
 */
public class JOMGKernel {

    /** Registers the OMG callback objects. */
    public native void initOMGProcess(OMGProcess omgProcess, OBaseProcess oBaseProcess);
}
