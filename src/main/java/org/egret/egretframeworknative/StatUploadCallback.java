/*
 * Network callback for the statistics upload. Only onData acts, logging a confirmation under
 * DeviceStatistics' tag; progress, completion and errors are ignored.
 */
package org.egret.egretframeworknative;

import org.egret.runtime.net.NetCallback;

class StatUploadCallback implements NetCallback {
    final StatUploader uploader;

    StatUploadCallback(StatUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public void onProgress(int current, int total) {
    }

    @Override
    public void onComplete(String path) {
    }

    @Override
    public void onData(byte[] data) {
        RuntimeRegistry.logInfo(DeviceStatistics.TAG,"saved!");
    }

    @Override
    public void onError(String msg) {
    }
}
