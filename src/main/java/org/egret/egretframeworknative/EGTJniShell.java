/*
 * Declares the JNI entry points into the native "egret" library, which the static block loads the
 * first time the class is used.
 */
package org.egret.egretframeworknative;

public class EGTJniShell {
    static {
        System.loadLibrary("egret");
    }

    public static native void nativeSetCachePath(String path);

    public static native String nativeReadCache();

    public static native String nativeStartGame();

    public static native void nativeSendToJS(String name, String message);
}
