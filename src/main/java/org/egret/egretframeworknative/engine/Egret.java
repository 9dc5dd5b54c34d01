/*
 * Passes named messages between Java and the game's JS. sendToJS hands a name and a message to
 * native code. callFromJS, which is called from native code, looks up the ExternalCallWrapper
 * registered with addCallBack under that name.
 */
package org.egret.egretframeworknative.engine;

import java.util.HashMap;
import java.util.Map;

import org.egret.egretframeworknative.EGTJniShell;

public class Egret {
    private static final Map<String, ExternalCallWrapper> callBacks = new HashMap<>();

    public static void addCallBack(String name, ExternalCallWrapper callBack) {
        // Registering a second callback under the same name replaces the first one.
        callBacks.put(name, callBack);
    }

    public static void sendToJS(String name, String message) {
        EGTJniShell.nativeSendToJS(name, message);
    }

    /**
     * JS调用name的回调
     * 仅在native调用
     *
     * @param name    回调的名字
     * @param message JS发来的消息
     */
    private static void callFromJS(String name, String message) {
        ExternalCallWrapper callBack = callBacks.get(name);
        // A message for a name with no registered callback is dropped without any notice.
        if (callBack != null) {
            callBack.call(message);
        }
    }
}
