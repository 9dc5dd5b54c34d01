package org.egret.egretframeworknative;

/**
 * Reports the runtime version, which is fixed at "1.0".
 */
public class EgretRuntime {
    private static final String RUNTIME_VERSION = "1.0";

    public static String getRuntimeVersion() {
        return RUNTIME_VERSION;
    }
}
