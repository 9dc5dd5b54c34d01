/*
 * A process-wide singleton map of engine options keyed by name, such as "egret.runtime.gameId",
 * shared through getInstance. getStringOption converts a stored value with toString.
 */
package org.egret.egretframeworknative.engine;

import java.util.HashMap;
import java.util.Map;

public class GameOptions {
    private static final GameOptions instance = new GameOptions();

    private final Map<String, Object> options = new HashMap<>();

    public static GameOptions getInstance() {
        return instance;
    }

    public void setOption(String key, Object value) {
        options.put(key, value);
    }

    public Object getOption(String key) {
        return options.get(key);
    }

    public String getStringOption(String key) {
        Object value = options.get(key);
        // A missing key and a key stored with a null value both give null.
        return value == null ? null : value.toString();
    }
}
