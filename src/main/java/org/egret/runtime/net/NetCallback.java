/*
 * Reports a network transfer as progress (current of total), a completed file path, received
 * bytes, or an error message.
 */
package org.egret.runtime.net;

public interface NetCallback {
    void onProgress(int current, int total);

    void onComplete(String path);

    void onData(byte[] data);

    void onError(String msg);
}
