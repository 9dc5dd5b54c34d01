/*
 * Receives the message text that JS sends under the name this callback was registered for.
 */
package org.egret.egretframeworknative.engine;

public interface IGameExternalCallBack {
    void callBack(String message);
}
