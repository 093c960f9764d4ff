package norvitec.jomg;

/**
 * Contact with c/c++ part: the OMG base kernel. The app only creates it (AppKernelManager), so no
 * native is declared.
 */
public class JOBaseKernel {
}
