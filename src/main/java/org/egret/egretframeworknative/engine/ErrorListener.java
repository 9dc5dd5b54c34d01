/*
 * Receives the error text when a game start fails.
 */
package org.egret.egretframeworknative.engine;

public interface ErrorListener {
    void onError(String message);
}
