/*
 * Runs on the view's UI thread via post and shows the task's bitmap after a successful upload.
 */
package com.brirovio.sina.libcommon.widget;

class AvatarPostRunnable implements Runnable {
    final AvatarUploadTask uploadTask;

    AvatarPostRunnable(AvatarUploadTask task) {
        this.uploadTask = task;
    }

    @Override
    public void run() {
        uploadTask.view.setImageBitmap(uploadTask.bitmap);

    }

}
