package norvitec.jroom;

/**
 * Contact with c/c++ part: the room kernel's MPS service. The app only creates it
 * (AppKernelManager), so no native is declared.
 */
public class JMpsKernel {
}
