/*
 * Wraps an IGameExternalCallBack so that Egret can pass a JS message to it through the
 * package-private call method.
 */
package org.egret.egretframeworknative.engine;

public class ExternalCallWrapper {
    private final IGameExternalCallBack callBack;

    public ExternalCallWrapper(IGameExternalCallBack callBack) {
        this.callBack = callBack;
    }

    void call(String message) {
        callBack.callBack(message);
    }
}
