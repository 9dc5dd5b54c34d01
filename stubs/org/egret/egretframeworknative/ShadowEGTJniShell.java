// Stands in for the native engine library (libegret: JS VM and renderer) under Robolectric.
package org.egret.egretframeworknative;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.egret.egretframeworknative.egretjni.JniShell;
import org.egret.egretframeworknative.engine.Egret;
import org.egret.egretframeworknative.engine.GameOptions;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(EGTJniShell.class)
public class ShadowEGTJniShell {
    private static String cachePath;
    private static boolean running;
    private static int lastCallbackId;

    /**
     * The body is empty here, so unlike EGTJniShell's static block, which calls
     * System.loadLibrary("egret"), the stub loads no library.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static void nativeSetCachePath(String path) {
        cachePath = path;
    }

    @Implementation
    protected static String nativeReadCache() {
        try {
            return new String(Files.readAllBytes(Paths.get(cachePath)));
        } catch (IOException e) {
            return "0|0";
        }
    }

    @Implementation
    protected static String nativeStartGame() {
        GameOptions options = GameOptions.getInstance();
        String root = options.getStringOption("egret.runtime.egretRoot");
        File[] textures = new File(root).listFiles((dir, name) -> name.endsWith(".png"));
        running = textures != null;
        if (!running) {
            return "game root not found: " + root;
        }
        RuntimeRegistry.logInfo("EgretEngine", "start game " + options.getStringOption("egret.runtime.gameId")
                + " root=" + root
                + " loaderUrl=" + options.getStringOption("egret.runtime.loaderUrl")
                + " updateUrl=" + options.getStringOption("egret.runtime.updateUrl")
                + " libraryLoaderType=" + options.getStringOption("egret.runtime.libraryLoaderType"));
        Arrays.sort(textures);
        int id = ++lastCallbackId;
        callNative(JniShell.class, "uploadTextureStart", id);
        for (int i = 0; i < textures.length; i++) {
            callNative(JniShell.class, "uploadTextureProgress", id, textures[i].getPath(), textures[i].length() > 0, i + 1, textures.length);
        }
        callNative(JniShell.class, "uploadTextureComplete", id);
        return null;
    }

    @Implementation
    protected static void nativeSendToJS(String name, String message) {
        if (running) {
            callNative(Egret.class, "callFromJS", name, message);
        }
    }

    private static void callNative(Class<?> type, String name, Object... args) {
        try {
            for (Method method : type.getDeclaredMethods()) {
                if (method.getName().equals(name)) {
                    method.setAccessible(true);
                    method.invoke(null, args);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
