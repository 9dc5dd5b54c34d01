/*
 * Registers named Java callbacks and sends a named message toward JS.
 */
package org.egret.egretframeworknative.engine;

public interface IGameExternalInterface {
    void addCallBack(String name, IGameExternalCallBack callBack);

    void callExternalInterface(String name, String message);
}
