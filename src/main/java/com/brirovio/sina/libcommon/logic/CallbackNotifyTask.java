/*
 * Runs on the main-thread handler after a PostTask's work, handing the finished task's success
 * flag and result to the caller's callback, if any.
 */
package com.brirovio.sina.libcommon.logic;

class CallbackNotifyTask implements Runnable {
    final PostTask postTask;

    CallbackNotifyTask(PostTask postTask) {
        this.postTask = postTask;
    }

    @Override
    public void run() {
        if (postTask.listener != null) {
            postTask.listener.onResult(
                    postTask.resultTask.isSuccess(),
                    postTask.resultTask.getResult());
        }
    }
}
