package norvitec.iroom;

/**
 * The room kernel's MPS callbacks, registered through JRoomKernel.initRoomProcess. The app
 * handles none of them, so no method is declared.
 */
public interface IMpsProcess {
}
