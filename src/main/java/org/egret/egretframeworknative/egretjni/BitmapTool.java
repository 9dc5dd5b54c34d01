package org.egret.egretframeworknative.egretjni;

import org.egret.egretframeworknative.RuntimeRegistry;

public class BitmapTool {
    private static final String TAG = BitmapTool.class.getSimpleName();

    static void onUploadTexutreStart(int callbackid) {
        RuntimeRegistry.logInfo(TAG, "upload " + callbackid + " start");
    }

    static void onUploadTextureProgress(int callbackid, String url, boolean success, int current, int total) {
        RuntimeRegistry.logInfo(TAG, "upload " + callbackid + " " + url + (success ? " ok " : " failed ") + current + "/" + total);
    }

    static void onUploadTexutreComplete(int callbackid) {
        RuntimeRegistry.logInfo(TAG, "upload " + callbackid + " complete");
    }
}
