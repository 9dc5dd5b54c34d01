/*
 * The contract a host app drives. It initializes the engine from a context or an activity with a
 * game root, a game zip URL and a loader URL. It also sets the library loader type and the
 * listeners, creates a new instance, and exposes the JS external interface.
 */
package org.egret.egretframeworknative.engine;

import android.app.Activity;
import android.content.Context;

public interface IGameEngine {
    void game_engine_init(Context context, String egretGameRoot, String gamezipUrl, String loaderUrl);

    void game_engine_init(Activity activity, String egretGameRoot, String gamezipUrl, String loaderUrl);

    void game_engine_set_library_loader_type(int type);

    IGameEngine game_engine_get_new_instance();

    IGameExternalInterface game_engine_get_externalInterface();

    void game_engine_set_game_zip_update_listener(IGameZipUpdateListener iGameZipUpdateListener);

    void game_engine_set_engine_listener(IGameEngineListener listener);

    void game_engine_set_error_listener(ErrorListener listener);
}
