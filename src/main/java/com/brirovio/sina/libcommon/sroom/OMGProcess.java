package com.brirovio.sina.libcommon.sroom;

/**
 * The OMG kernel's callback object (JOMGKernel.initOMGProcess; AppKernelManager.initOmg creates
 * one per call). The app handles no OMG event, so it has no callback method.
 */
public class OMGProcess {
}
