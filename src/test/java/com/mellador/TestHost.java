package com.mellador;

import com.mellador.common.utils.ConfigManager;
import com.mellador.server.ConfigServer;
import com.mellador.xiaomi.XiaomiSdk;
import com.mellador.xiaomi.utils.Utils;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * What the tests share: the host's steps, the config server stand-in and a recording callback.
 */
public class TestHost {

    public static final String CONSENT = "{\"privacyOpen\":1,\"privacyLink\":\"http://127.0.0.1/p\",\"termsLink\":\"http://127.0.0.1/t\"}";

    /** Robolectric keeps static fields between tests: clear what the game and the SDK hold. */
    public static void reset() {
        Utils.activity = null;
        Utils.platform = null;
        UnityPlayer.currentActivity = null;
        XiaomiSdk.adController = null;
        XiaomiSdk.initialized = false;
        XiaomiSdk.xiaomiAdCallback = null;
        XiaomiSdk.adSdkCallback = null;
        XiaomiSdk.appStatusCallback = null;
    }

    /** Serves json at the app's CONFIG_URL setting until ConfigServer.stop(). */
    public static void serve(String json) throws Exception {
        File file = File.createTempFile("config", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        ConfigServer.start(ConfigManager.getInstance().getConfigUrl(), file);
    }

    /** A callback of the given interface that adds the name of each method called to calls. */
    public static <T> T recorder(Class<T> type, List<String> calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            calls.add(method.getName());
            return null;
        }));
    }
}
