/*
 * Base for the adapter's queued jobs. Subclasses override run and may set success and result,
 * which PostTask's callback reads after run; a task that sets neither reports false and null.
 */
package com.brirovio.sina.libcommon.logic;

class ResultTask implements Runnable {
    //callback
    private Runnable callback;
    protected Object result;
    protected boolean success;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    @Override
    public void run() {

    }
}
