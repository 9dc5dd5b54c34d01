/*
 * Basic engine lifecycle. Init stores the application context in RuntimeRegistry and then asks
 * native code to start the game; a later reloadGame only repeats that start. Each start reports
 * success to the engine listener, or reports the returned error text to the error listener.
 */
package org.egret.egretframeworknative.engine;

import android.content.Context;

import org.egret.egretframeworknative.EGTJniShell;
import org.egret.egretframeworknative.RuntimeRegistry;

public class EgretGameEngineBase {
    /**
     * Both listeners are stored as Object and cast inside startGame, so only an
     * IGameEngineListener and an ErrorListener respectively may be set here.
     */
    private Object engineListener;
    private Object errorListener;

    public void game_engine_init(Context context) {
        RuntimeRegistry.setObject("app_context", context.getApplicationContext());
        startGame();
    }

    public void reloadGame() {
        startGame();
    }

    public void game_engine_set_engine_listener(Object listener) {
        engineListener = listener;
    }

    public void game_engine_set_error_listener(Object listener) {
        errorListener = listener;
    }

    private void startGame() {
        String error = EGTJniShell.nativeStartGame();
        // A null from nativeStartGame means success, and any other string is the error message. If
        // the matching listener was never set, the result is dropped.
        if (error == null) {
            if (engineListener != null) {
                ((IGameEngineListener) engineListener).onGameStarted();
            }
        } else if (errorListener != null) {
            ((ErrorListener) errorListener).onError(error);
        }
    }
}
