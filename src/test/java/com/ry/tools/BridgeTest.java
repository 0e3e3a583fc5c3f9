package com.ry.tools;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;


import com.sun.net.httpserver.HttpServer;

import gameserver.GameServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game-server stand-in where PLATFORM_HOST points, and the bridge as the game does:
 * PlatformSDK.init with a new activity. The URL templates are put back first, as a new app
 * process would have them, because Robolectric keeps the bridge's static fields between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BridgeTest {
    private static final Map<String, String> URL_TEMPLATES = new HashMap<>();
    private static String host;
    private static GameServer server;
    private static HttpServer failing;
    protected Activity activity;

    @Before
    public void startBridge() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host = app.getPackageManager()
                .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("PLATFORM_HOST");
        if (server == null) {
            stopServer();
            server = GameServer.start(host);
        }
        for (Field field : PlatformSDK.class.getDeclaredFields()) {
            if (field.getName().endsWith("_URL")) {
                field.setAccessible(true);
                URL_TEMPLATES.putIfAbsent(field.getName(), (String) field.get(null));
                field.set(null, URL_TEMPLATES.get(field.getName()));
            }
        }
        // What a device has: the phone permission granted and an ANDROID_ID.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1d2");
        activity = Robolectric.buildActivity(Activity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("launchParams", "room=7")).setup().get();
        ShadowLog.clear();
        PlatformSDK.init(activity, 9, "mlwy", 9, "none");
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
        }
        server = null;
        if (failing != null) {
            failing.stop(0);
        }
        failing = null;
    }

    /** Takes the game server down; with a status, a server that answers it with a text page takes its place. */
    protected static void gameServerFails(int status) throws IOException {
        stopServer();
        if (status > 0) {
            URI uri = URI.create(host);
            failing = HttpServer.create(new InetSocketAddress(InetAddress.getByName(uri.getHost()), uri.getPort()), 0);
            failing.createContext("/", exchange -> {
                byte[] page = ("<h1>" + status + "</h1>").getBytes();
                exchange.sendResponseHeaders(status, page.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(page);
                }
            });
            failing.start();
        }
    }

    /** The messages sent to the game so far, as "object.method: text". */
    protected static List<String> unity() {
        return logs("Unity");
    }

    /** Runs the main looper, where answers from the network arrive, until a message starts with prefix. */
    protected static String awaitUnity(String prefix) throws InterruptedException {
        return awaitLog("Unity", prefix);
    }

    /** Runs the main looper until something is logged under tag starting with prefix. */
    protected static String awaitLog(String tag, String prefix) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String message : logs(tag)) {
                if (message.startsWith(prefix)) {
                    return message;
                }
            }
            Thread.sleep(20);
        }
        fail("no " + prefix + " in " + logs(tag));
        return null;
    }

    /** What was logged under tag. */
    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
