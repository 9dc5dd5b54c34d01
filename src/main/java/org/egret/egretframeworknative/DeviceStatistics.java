/*
 * Builds a JSON report about the device, the app and the runtime, then prepares it for upload to a
 * statistics endpoint. The constructor nests deviceInfo inside logJson under "device", so whatever
 * collectDeviceInfo and setRuntimeVersion later put into deviceInfo shows up in the serialized
 * report. send calls prepareLog, which may add the console log, encrypts the whole JSON with an
 * embedded public key and stores the result in postData, then starts a StatUploader thread that is
 * given this instance. setStatUrl picks the destination and falls back to the built-in address
 * unless a hash check matches.
 */
package org.egret.egretframeworknative;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.egret.android.util.CryptoUtil;
import org.egret.android.util.HashUtil;
import org.egret.egretframeworknative.engine.EgretNativeUI;
import org.egret.egretframeworknative.engine.GameOptions;
import org.egret.runtime.net.NetworkUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceStatistics {
    /**
     * Shared with StatUploadCallback, which logs under the same tag.
     */
    static final String TAG = DeviceStatistics.class.getSimpleName();

    /**
     * Declaration order matters: prepareLog compares ordinals, so any level declared after DEVICE
     * attaches the console log.
     */
    public enum LogLevel {
        DEVICE,
        ERROR,
        VERBOSE
    }

    /**
     * Root of the report; both prepareLog and getLogJson serialize this object.
     */
    private JSONObject logJson = new JSONObject();

    private JSONObject deviceInfo = new JSONObject();

    /**
     * Default destination; setStatUrl replaces it only when its check passes, and otherwise
     * restores this value.
     */
    String statUrl = "http://stats.example/runtimeStat.php";
    /**
     * Request body of the form "runtime=<encrypted report>". It stays null until prepareLog
     * succeeds once, and a failed encryption leaves it unchanged.
     */
    String postData;
    public DeviceStatistics() {
        try {
            // JSONObject keeps the reference, so later puts into deviceInfo are visible when
            // logJson is serialized.
            logJson.put("device", deviceInfo);
        } catch (JSONException e) {
        }
    }

    /**
     * Converts the hex key to bytes, encrypts the UTF-8 bytes of msg, and encodes the ciphertext
     * as text with CryptoUtil. Any exception yields null, which prepareLog treats as nothing to
     * send.
     */
    private String encrypt(String msg){
        String publicKey = "30819f300d06092a864886f70d010101050003818d0030818902818100e518220c9f14c096ffbce299a54550ab099563f054e5278c283131aa28f5bfc14b6fc03b00b68b279c5264ed91690f161e4bdededa4478502f538d5fa0e0963ca8af1eee6d66b2993d697accec01fadc2dbebc0ca922b18f856da0f1b12da19f6e174057a7e349f1ed552fd5c8ee9730c42b475be0d17c1f35d6a9cc3e3f801f0203010001";
        byte[] keyBytes = CryptoUtil.hexToBytes(publicKey);
        byte[] encrypted;
        try {
            encrypted = CryptoUtil.encryptWithPublicKey(msg.getBytes("UTF-8"), keyBytes);
        } catch (Exception e) {
            return null;
        }
        return CryptoUtil.encode(encrypted);
    }

    private void prepareLog(LogLevel logLevel) {
        // ERROR and VERBOSE both have a higher ordinal than DEVICE, so they add the console text
        // under "log". DEVICE sends device data only.
        if (logLevel.ordinal() > LogLevel.DEVICE.ordinal()) {
            String console = RuntimeRegistry.getConsoleLog();
            if (console != null) {
                try {
                    logJson.put("log", console);
                } catch (JSONException e) {
                    // Returns before encrypting, so postData keeps whatever value it already had.
                    return;
                }
            }
        }
        String logString = logJson.toString();
        String encrypted = encrypt(logString);

        if (encrypted != null) {
            postData = "runtime=" + encrypted;
            Log.d("HTTP", postData);
        }
    }

    /**
     * Returns {operator, subscriber id}, defaulting to the strings "null" and "0". A null context
     * or an ungranted READ_PHONE_STATE permission returns these defaults. The operator is read
     * only when the SIM is ready, but the subscriber id is read whenever the permission is
     * granted.
     */
    public static String[] getSimInfo(Context context) {
        String[] simInfo = {"null", "0"};
        if (context == null) {
            return simInfo;
        }
        if (context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {

            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                String operator = telephonyManager.getSimOperator();
                simInfo[0] = operator;
            }
            String imsi = telephonyManager.getSubscriberId();
            simInfo[1] =imsi;
        }
        return simInfo;
    }

    /**
     * Formats the current local time as year.month.day-hour:minute:second in the default time
     * zone.
     */
    private String getCurrentTimeString() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd-HH:mm:ss");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Reads the "phone_end_time" millisecond value from the app context's default preferences and
     * formats it like getCurrentTimeString. The result is empty when no context is registered or
     * the stored value is the -1 sentinel.
     */
    private String getPhoneEndTime() {
        String endTimeStr = "";
        Context context = (Context) RuntimeRegistry.getObject("app_context");
        if(context != null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd-HH:mm:ss");
            long endTime = sharedPreferences.getLong("phone_end_time", -1L);
            if (endTime != -1) {
                endTimeStr = sdf.format(new Date(endTime));
            }
        }
        return endTimeStr;
    }

    /**
     * The context must be non-null because getPackageManager is called first. A JSONException
     * silently stops collection, and fields put before it stay in deviceInfo.
     */
    public void collectDeviceInfo(Context context, String gameId) {
        try {
            PackageManager pm = context.getPackageManager();
            String packName = context.getPackageName();

            String devid = EgretNativeUI.getDeviceId(context);
            deviceInfo.put("id", devid);
            deviceInfo.put("brand", android.os.Build.BRAND);
            deviceInfo.put("model", android.os.Build.MODEL);
            deviceInfo.put("android", android.os.Build.VERSION.RELEASE);
            deviceInfo.put("package", packName);
            deviceInfo.put("gameId", gameId);

            //phone_time
            deviceInfo.put("phone_time", getCurrentTimeString());
            //phone_end_time
            deviceInfo.put("phone_end_time", getPhoneEndTime());

            //support sim operator
            String[] simInfo = getSimInfo(context);
            deviceInfo.put("sim_operator", simInfo[0]);

            //imsi
            deviceInfo.put("imsi",simInfo[1]);
            //imei
            deviceInfo.put("imei",EgretNativeUI.getImeiInfo());
            //android_id
            deviceInfo.put("android_id",EgretNativeUI.getDeviceId(context));
            //mac
            deviceInfo.put("mac",EgretNativeUI.getMacInfo());
            // cpu
            String cpu = android.os.Build.CPU_ABI.replaceAll("\t", " ");
            deviceInfo.put("cpu", cpu);

            // screen
            Point rs = getScreenResolution(context);
            // Stored as "width,height" in physical pixels, for example "1080,1920".
            deviceInfo.put("screen_resolution", rs.x + "," + rs.y);
            double[] ss = getScreenSize(context);
            // Stored as "width,height" in inches, for example 1080 px / 440 dpi ≈ 2.45.
            deviceInfo.put("screen_size", ss[0] + "," + ss[1]);

            // ram
            long[] rm = getRamSize(context);
            deviceInfo.put("ram", rm[0] + "," + rm[1]);
            // rom
            long[] rom = getRomSize();
            deviceInfo.put("rom", rom[0] + "," + rom[1]);
            // sdcard
            long[] sdcard = getSdcardSize();
            deviceInfo.put("sdcard", sdcard[0] + "," + sdcard[1]);
            String netType = NetworkUtil.getNetType(context);
            deviceInfo.put("net_type", netType);
            deviceInfo.put("sdk_int", android.os.Build.VERSION.SDK_INT);
            deviceInfo.put("cpu_abi", android.os.Build.CPU_ABI);

            // Encrypts the loader and update URLs joined by a comma. A null result means no
            // "check" value is stored.
            String checkstr = encrypt(GameOptions.getInstance().getStringOption("egret.runtime.loaderUrl") + "," +GameOptions.getInstance().getStringOption("egret.runtime.updateUrl"));
            deviceInfo.put("check", checkstr);
            try {
                PackageInfo pi = pm.getPackageInfo(packName, 0);
                deviceInfo.put("version", pi.versionName);

                ApplicationInfo ai = pm.getApplicationInfo(packName, 0);
                deviceInfo.put("label", pm.getApplicationLabel(ai));
            } catch (Exception e) {
                deviceInfo.put("version", "");
                deviceInfo.put("label", "");
            }

            // The cache path has to be set before nativeReadCache so the native side reads the
            // right directory.
            EGTJniShell.nativeSetCachePath(context.getFilesDir().getAbsolutePath() + "/GameCache");
            String cacheJson = EGTJniShell.nativeReadCache();
            // Expects "start|end". The pipe is escaped because split takes a regular expression.
            String[] cacheList = cacheJson.split("\\|");
            deviceInfo.put("lastStartTime", cacheList[0]);
            deviceInfo.put("lastEndTime", cacheList[1]);
        } catch (JSONException e) {
        }
    }

    public void setRuntimeVersion(String versionName) {
        try {
            RuntimeRegistry.logInfo(TAG, String.format("Egret %s", versionName));
            deviceInfo.put("runtime", versionName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts url only when the hash of url plus fixed suffix strings equals check; otherwise the
     * default address is restored.
     */
    public void setStatUrl(String url,String check) {
        String range = "egret.runtime.random";
        String realcheck = HashUtil.hash(url + range + "xxxx");
        if(realcheck.equals(check)) {
            statUrl = url;
        } else {
            statUrl = "http://stats.example/runtimeStat.php";
        }

    }

    /**
     * Uploads only when prepareLog produced a body and a destination is set. The upload runs on a
     * new thread so the caller is not blocked.
     */
    public void send(LogLevel logLevel) {
        prepareLog(logLevel);
        if (postData != null && statUrl!= null && !statUrl.isEmpty()) {
            new Thread(new StatUploader(this)).start();
        }
    }

    /**
     * Returns {total, available} bytes of the data partition as block size times block count, for
     * example 4096 × 1,000,000 = 4,096,000,000.
     */
    public long[] getRomSize() {
        long[] ret = new long[2];
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        long availableBlocks = stat.getAvailableBlocks();
        ret[0] = blockSize * totalBlocks;
        ret[1] = blockSize * availableBlocks;
        return ret;
    }

    //获取手机内存
    public long[] getRamSize(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        return new long[] {info.totalMem, info.availMem};
    }

    /**
     * Uses getRealSize, which includes system decorations. A null context returns (0,0).
     */
    public Point getScreenResolution(Context context) {
        Point point = new Point();
        if (context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            display.getRealSize(point);
        }
        return point;
    }

    /**
     * Returns {total, available} bytes of external storage, or {0,0} when it is not mounted.
     */
    public long[] getSdcardSize() {
        long[] ret = new long[2];
        boolean existSDCard = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (existSDCard) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            long availableBlocks = stat.getAvailableBlocks();
            ret[0] = blockSize * totalBlocks;
            ret[1] = blockSize * availableBlocks;
        }
        return ret;
    }

    public String getLogJson() {
        return logJson.toString();
    }

    /**
     * Divides pixels by dots per inch on each axis to get inches. A null context returns {0.0,
     * 0.0}.
     */
    public double[] getScreenSize(Context context) {
        double[] ret = new double[]{0.0, 0.0};
        DisplayMetrics dm;
        if(context != null) {
            Point point = getScreenResolution(context);
            if (point != null) {
                dm = context.getResources().getDisplayMetrics();
                ret[0] = point.x / dm.xdpi;
                ret[1] = point.y / dm.ydpi;
            }
        }
        return ret;
    }
}
