/*
 * Public engine facade that forwards to EgretGameEngineBase and keeps its settings in the
 * GameOptions singleton. The deprecated init overloads write the root, game id and loader URL
 * options, default the update URL to the loader URL, and then call the one-argument init.
 * game_engine_get_device_info builds a fresh DeviceStatistics and returns its JSON without sending
 * it. The external interface is created once and bridges callbacks and messages to Egret.
 */
package org.egret.egretframeworknative.engine;

import android.app.Activity;
import android.content.Context;

import org.egret.egretframeworknative.EgretRuntime;
import org.egret.egretframeworknative.RuntimeRegistry;
import org.egret.egretframeworknative.DeviceStatistics;

/**
 * Egret 图形引擎
 */
public class EgretGameEngine extends EgretGameEngineBase implements IGameEngine {

    public EgretGameEngine() {
    }

    @Override
    @Deprecated
    public void game_engine_init(Context context, String egretGameRoot, String gamezipUrl, String loaderUrl) {
        GameOptions.getInstance().setOption("egret.runtime.egretRoot", egretGameRoot);
        GameOptions.getInstance().setOption("egret.runtime.gameId", gamezipUrl);
        GameOptions.getInstance().setOption("egret.runtime.loaderUrl", loaderUrl);
        // Only fills the update URL when it is unset, so a value set earlier survives.
        if(GameOptions.getInstance().getOption("egret.runtime.updateUrl") == null) {
            GameOptions.getInstance().setOption("egret.runtime.updateUrl", loaderUrl);
        }
        game_engine_init(context);
    }

    @Override
    @Deprecated
    public void game_engine_init(Activity activity, String egretGameRoot, String gamezipUrl, String loaderUrl) {
        // The cast selects the Context overload, which avoids calling this method again.
        game_engine_init((Context) activity, egretGameRoot, gamezipUrl, loaderUrl);
    }

    @Override
    public void game_engine_set_library_loader_type(int type) {
        setLibraryLoaderType(type);
    }

    public String game_engine_get_device_info() {
        DeviceStatistics deviceStatistics = new DeviceStatistics();
        deviceStatistics.setRuntimeVersion(EgretRuntime.getRuntimeVersion());
        String gameId = GameOptions.getInstance().getStringOption("egret.runtime.gameId");
        // Falls back to an empty string so the report still gets a gameId value.
        if(gameId == null) {
            gameId = "";
        }
        // Uses the app context registered in RuntimeRegistry; collectDeviceInfo needs it to be
        // non-null.
        deviceStatistics.collectDeviceInfo((Context) RuntimeRegistry.getObject("app_context") , gameId);
        // Returns the serialized report without encrypting or uploading it.
        return deviceStatistics.getLogJson();
    }

    @Override
    public IGameEngine game_engine_get_new_instance() {
        // Returns no new instance; callers always get null.
        return null;
    }

    private IGameExternalInterface externalInterface;
    @Override
    public IGameExternalInterface game_engine_get_externalInterface() {
        // Created lazily on first use and reused afterwards.
        if(externalInterface == null) {
            externalInterface = new IGameExternalInterface() {
                @Override
                public void addCallBack(String name, IGameExternalCallBack callBack) {
                    Egret.addCallBack(name, new ExternalCallWrapper(callBack));
                }

                @Override
                public void callExternalInterface(String name, String message) {
                    Egret.sendToJS(name, message);
                }
            };
        }
        return externalInterface;
    }

    @Override
    public void game_engine_set_game_zip_update_listener(IGameZipUpdateListener iGameZipUpdateListener) {
    }


    @Override
    public void game_engine_set_engine_listener(IGameEngineListener listener) {
        // The Object cast forces the Object-typed overload instead of recursing into this method.
        game_engine_set_engine_listener((Object) listener);
    }

    @Override
    public void game_engine_set_error_listener(ErrorListener listener) {
        game_engine_set_error_listener((Object) listener);
    }

    public void setLoadFromLocal(boolean isLoadFromLocal) {
        // true maps to loader type 0 and false maps to loader type 1.
        setLibraryLoaderType(isLoadFromLocal ? 0 : 1);
        RuntimeRegistry.logWarning("Egret Deprecated", "EgretGameEngine.setLoadFromLocal");
    }

    public void reLoadGame() {
        reloadGame();
    }

    @Deprecated
    public void setLibraryLoaderType(int type) {
        // Stored as a string because GameOptions options are set as strings here.
        GameOptions.getInstance().setOption("egret.runtime.libraryLoaderType",String.valueOf(type));
    }
}
