/*
 * Robolectric tests for device statistics. They cover the device JSON the engine reports after a
 * start, the READ_PHONE_STATE guard on SIM and IMEI reads, block-wise RSA encryption, and posting
 * an encrypted log to a local HTTP server. The tests share RuntimeRegistry's static map and
 * console log, so each test sets "app_context" for itself. The upload test waits on that log for
 * its saved message.
 */
package org.egret.egretframeworknative;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

import org.egret.android.util.CryptoUtil;
import org.egret.android.util.HashUtil;
import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.egret.egretframeworknative.engine.EgretNativeUI;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DeviceStatisticsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void deviceInfoAfterEngineStarted() throws Exception {
        // The cache file holds "start|end", and the test expects its two halves back in the device
        // JSON as lastStartTime "12" and lastEndTime "34".
        Files.write(new File(app.getFilesDir(), "GameCache").toPath(), "12|34".getBytes());
        // Clears any context an earlier test left in the shared registry before the engine starts.
        RuntimeRegistry.setObject("app_context", null);
        EgretGameEngine engine = new EgretGameEngine();
        // The third argument sits in IGameEngine's gamezipUrl position, and the test expects it
        // back as the device's gameId.
        engine.game_engine_init(app, app.getFilesDir().getPath(), "g7", "http://127.0.0.1/loader");
        JSONObject device = new JSONObject(engine.game_engine_get_device_info()).getJSONObject("device");
        assertEquals("g7", device.getString("gameId"));
        assertEquals(EgretRuntime.getRuntimeVersion(), device.getString("runtime"));
        // 128 decoded bytes match exactly one ciphertext block from a 1024-bit RSA key.
        assertEquals(128, Base64.decode(device.getString("check"), Base64.URL_SAFE).length);
        assertEquals("12", device.getString("lastStartTime"));
        assertEquals("34", device.getString("lastEndTime"));
    }

    @Test
    public void phoneStatePermissionGuardsSimAndImei() {
        RuntimeRegistry.setObject("app_context", app);
        TelephonyManager telephonyManager = app.getSystemService(TelephonyManager.class);
        // The shadow values are set before the permission is granted, so the first pair of
        // assertions shows that none of them leak without it.
        shadowOf(telephonyManager).setSimOperator("46000");
        shadowOf(telephonyManager).setSubscriberId("460001234");
        shadowOf(telephonyManager).setImei("350000000000001");
        // Without READ_PHONE_STATE, the test expects the string "null" for the operator and "0"
        // for the subscriber instead of the shadowed values.
        assertArrayEquals(new String[]{"null", "0"}, DeviceStatistics.getSimInfo(app));
        assertEquals("", EgretNativeUI.getImeiInfo());

        // Adding READ_PHONE_STATE with the granted flag to the package's requested permissions
        // makes PackageManager.checkPermission, which getImeiInfo uses, report PERMISSION_GRANTED
        // under Robolectric.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.requestedPermissions = new String[]{Manifest.permission.READ_PHONE_STATE};
        info.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
        assertArrayEquals(new String[]{"46000", "460001234"}, DeviceStatistics.getSimInfo(app));
        assertEquals("350000000000001", EgretNativeUI.getImeiInfo());
    }

    @Test
    public void encryptsLongMessageInBlocks() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit key gives 128-byte blocks. CryptoUtil splits the 300-byte message into 117,
        // 117 and 66 bytes, so the ciphertext is 384 bytes, or three blocks.
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        byte[] message = "x".repeat(300).getBytes();
        byte[] encrypted = CryptoUtil.encryptWithPublicKey(message, pair.getPublic().getEncoded());
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        ByteArrayOutputStream decrypted = new ByteArrayOutputStream();
        // Decrypts each 128-byte block on its own, in order. Joining the plaintexts must rebuild
        // the message, which holds only if every chunk was encrypted independently.
        for (int i = 0; i < encrypted.length; i += 128) {
            decrypted.write(cipher.doFinal(encrypted, i, 128));
        }
        assertArrayEquals(message, decrypted.toByteArray());
    }

    @Test
    public void sendPostsEncryptedLogToStatUrl() throws Exception {
        BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free port, which is read back later through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/stat", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes()));
            // A response length of -1 sends the 200 status with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/stat";
            // The check is the MD5 hex of the URL followed by "egret.runtime.random" and "xxxx".
            // setStatUrl is expected to accept the URL only when the check matches.
            String check = HashUtil.hash(url + "egret.runtime.random" + "xxxx");
            DeviceStatistics statistics = new DeviceStatistics();
            // A wrong check must leave statUrl at its default address.
            statistics.setStatUrl(url, "wrong");
            assertEquals("http://stats.example/runtimeStat.php", statistics.statUrl);

            // Logs 200 characters first. The test expects the log to be included, which pushes the
            // plaintext past one 117-byte chunk, so the body must decode to more than one 128-byte
            // block.
            RuntimeRegistry.logInfo("test", "x".repeat(200));
            statistics.setStatUrl(url, check);
            statistics.send(DeviceStatistics.LogLevel.ERROR);
            // The upload runs on another thread. poll waits up to 10 seconds and returns null on
            // timeout, and a null body would fail the next line with NullPointerException.
            String body = bodies.poll(10, TimeUnit.SECONDS);
            assertTrue(body.startsWith("runtime="));
            // substring(8) skips the eight-character "runtime=" prefix.
            int length = Base64.decode(body.substring(8), Base64.URL_SAFE).length;
            assertTrue(length > 128 && length % 128 == 0);
            assertTrue(new JSONObject(statistics.getLogJson()).has("log"));
            // No logcat line may contain the device JSON, so the statistics must never be printed
            // in plain text.
            assertFalse(ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains("\"device\"")));
            // Checks the console log every 50 ms, for about 5 seconds at most, until it contains
            // "saved!".
            for (int i = 0; i < 100 && !RuntimeRegistry.getConsoleLog().contains("saved!"); i++) {
                Thread.sleep(50);
            }
            assertTrue(RuntimeRegistry.getConsoleLog().contains("saved!"));

            DeviceStatistics device = new DeviceStatistics();
            device.setStatUrl(url, check);
            // A DEVICE-level send is expected to leave "log" out of the JSON. The poll only waits
            // for the upload, and its result is not checked.
            device.send(DeviceStatistics.LogLevel.DEVICE);
            bodies.poll(10, TimeUnit.SECONDS);
            assertFalse(new JSONObject(device.getLogJson()).has("log"));
        } finally {
            // Stops the server even when an assertion fails, so its port and threads do not
            // outlast the test.
            server.stop(0);
        }
    }
}
