/*
 * An interface with no methods, passed to the engine's game zip update setter.
 */
package org.egret.egretframeworknative.engine;

public interface IGameZipUpdateListener {
}
