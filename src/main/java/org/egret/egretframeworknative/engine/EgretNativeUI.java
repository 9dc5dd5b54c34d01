/*
 * Reads device identifiers: the Settings.Secure ANDROID_ID for a given context, plus the IMEI and
 * the Wi-Fi MAC address. The last two go through the application context, which must already be
 * stored in RuntimeRegistry under "app_context".
 */
package org.egret.egretframeworknative.engine;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.egret.egretframeworknative.RuntimeRegistry;

public class EgretNativeUI {
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getImeiInfo() {
        // If "app_context" was never set, this is null and the next line throws
        // NullPointerException.
        Context context = (Context) RuntimeRegistry.getObject("app_context");
        // The IMEI is read only when READ_PHONE_STATE is granted to this package; otherwise the
        // method returns "".
        if (context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
        }
        return "";
    }

    public static String getMacInfo() {
        Context context = (Context) RuntimeRegistry.getObject("app_context");
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getMacAddress();
    }
}
