package norvitec.iroom;

/**
 * The room kernel's SDK callback, registered through JRoomKernel.initRoomProcess. The kernel
 * receives on its own network thread and keeps the callbacks it has to make in a queue; it calls
 * onTaskReady (from that thread) when the queue holds work, and the app answers by calling
 * JRoomKernel.solveTask() on its kernel thread, which makes the queued callbacks there.
 */
public interface ISdkProcess {

    /**
     * @param taskType what is waiting: RoomKernelThread.TASK_TYPE_MAINTHREAD_CALLBACK_SDKPROCESS (2)
     *                 for room callbacks, which solveTask delivers
     */
    void onTaskReady(int taskType);
}
