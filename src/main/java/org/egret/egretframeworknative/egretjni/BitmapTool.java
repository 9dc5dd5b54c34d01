/*
 * Writes texture-upload events to RuntimeRegistry's console log under the tag "BitmapTool". Each
 * line carries the batch's callbackid, so start, progress and complete lines for one batch can be
 * matched.
 */
package org.egret.egretframeworknative.egretjni;

import org.egret.egretframeworknative.RuntimeRegistry;

public class BitmapTool {
    private static final String TAG = BitmapTool.class.getSimpleName();

    static void onUploadTextureStart(int callbackid) {
        RuntimeRegistry.logInfo(TAG, "upload " + callbackid + " start");
    }

    static void onUploadTextureProgress(int callbackid, String url, boolean success, int current, int total) {
        // For example, id 1, url "/r/a.png", success true, current 1 and total 2 log "upload 1
        // /r/a.png ok 1/2".
        RuntimeRegistry.logInfo(TAG, "upload " + callbackid + " " + url + (success ? " ok " : " failed ") + current + "/" + total);
    }

    static void onUploadTextureComplete(int callbackid) {
        RuntimeRegistry.logInfo(TAG, "upload " + callbackid + " complete");
    }
}
