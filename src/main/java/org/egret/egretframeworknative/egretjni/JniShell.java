package org.egret.egretframeworknative.egretjni;

import android.os.Build;

/**
 * Java side of the native bridge. The private static upload callbacks are called from native code
 * only.
 */
public class JniShell {
    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    static native void nativeLoadTextureCallBack(int id, boolean success, String filename, EGTBitmapWrapper image);

    static native void nativeUploadAllTextures(int tryCount);

    static native void nativeDumpAllTextures();


    /**
     * 上传texture完成的回调
     * 仅在native调用
     *
     * @param callbackid 上传id
     */
    private static void uploadTextureComplete(int callbackid) {
        // Keep their names and signatures unchanged, since native code looks them up by name.
        BitmapTool.onUploadTextureComplete(callbackid);
    }

    /**
     * 上传texture进展的回调
     * 仅在native调用
     *
     * @param callbackid 上传id
     * @param url        加载的url
     * @param success    是否成功
     * @param current    当前的count
     * @param total      总的count
     */
    private static void uploadTextureProgress(int callbackid, String url, boolean success, int current, int total) {
        BitmapTool.onUploadTextureProgress(callbackid, url, success, current, total);
    }

    /**
     * 上传texture开始的回调
     * 仅在native调用
     *
     * @param callbackid 上传id
     */
    private static void uploadTextureStart(int callbackid) {
        BitmapTool.onUploadTextureStart(callbackid);
    }

}
