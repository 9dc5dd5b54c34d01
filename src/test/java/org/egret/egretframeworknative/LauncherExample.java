/*
 * A manual launcher run as a Robolectric test. It builds an activity and starts the engine with
 * the game root, id and loader URL taken from system properties. It then echoes a message through
 * the JS interface, optionally reloads, and prints the device info. When stat.url is set, it also
 * uploads statistics and waits for the "saved!" log. It prints results instead of asserting them.
 */
package org.egret.egretframeworknative;

import android.app.Activity;

import org.egret.android.util.HashUtil;
import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherExample {
    @Test
    public void launch() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EgretGameEngine engine = new EgretGameEngine();
        engine.game_engine_set_engine_listener(() -> System.out.println("game started"));
        engine.game_engine_set_error_listener(message -> System.out.println("error: " + message));
        String loaderType = System.getProperty("library.loader.type");
        // library.loader.type is optional; a value that is not an integer makes parseInt throw and
        // ends the run.
        if (loaderType != null) {
            engine.game_engine_set_library_loader_type(Integer.parseInt(loaderType));
        }
        engine.game_engine_init(activity, System.getProperty("game.root"), System.getProperty("game.id"), System.getProperty("loader.url"));
        engine.game_engine_get_externalInterface().addCallBack("echo", message -> System.out.println("from JS: " + message));
        // The message property defaults to "hello".
        engine.game_engine_get_externalInterface().callExternalInterface("echo", System.getProperty("message", "hello"));
        // Boolean.getBoolean is true only when the "reload" system property equals "true",
        // ignoring case.
        if (Boolean.getBoolean("reload")) {
            engine.reLoadGame();
        }
        System.out.println(engine.game_engine_get_device_info());
        String statUrl = System.getProperty("stat.url");
        if (statUrl != null) {
            DeviceStatistics statistics = new DeviceStatistics();
            statistics.collectDeviceInfo(activity, System.getProperty("game.id"));
            // Same check as in the statistics test: the MD5 hex of the URL, "egret.runtime.random"
            // and "xxxx".
            statistics.setStatUrl(statUrl, HashUtil.hash(statUrl + "egret.runtime.random" + "xxxx"));
            statistics.send(DeviceStatistics.LogLevel.ERROR);
            // Waits about 5 seconds at most (50 checks 100 ms apart) for "saved!"; the run goes on
            // either way.
            for (int i = 0; i < 50 && !RuntimeRegistry.getConsoleLog().contains("saved!"); i++) {
                Thread.sleep(100);
            }
        }
        System.out.println(RuntimeRegistry.getConsoleLog());
    }
}
