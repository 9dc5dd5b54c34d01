/*
 * Told when the native start of a game returns no error.
 */
package org.egret.egretframeworknative.engine;

public interface IGameEngineListener {
    void onGameStarted();
}
