/*
 * Wraps one ResultTask for the worker thread: runs it there, then posts a CallbackNotifyTask to
 * the main handler. If run throws, no callback is posted.
 */
package com.brirovio.sina.libcommon.logic;

class PostTask implements Runnable {
    final AvsAdapter adapter;
    final ResultTask resultTask;
    final ResultCallback listener;

    PostTask(AvsAdapter adapter, ResultTask resultTask, ResultCallback listener) {
        this.adapter = adapter;
        this.resultTask = resultTask;
        this.listener = listener;
    }

    @Override
    public void run() {
        resultTask.run();
        adapter.mainHandler.post(new CallbackNotifyTask(this));
    }
}
