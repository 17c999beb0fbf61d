package com.mellador.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.mellador.common.CommonSdk;
import com.mellador.common.bean.OtherConfig;
import com.mellador.common.config.ConfigCallback;
import com.mellador.xiaomi.utils.Utils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The launch screen's remote config, fetched from the URL in the CONFIG_URL meta-data.
 */
public class ConfigManager {

    public static final ConfigManager INSTANCE = new ConfigManager();

    public boolean privacyShown = false;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * The CONFIG_URL meta-data of the application, or "" when it is missing.
     */
    public String getConfigUrl() {
        try {
            Context context = CommonSdk.getInstance().context;
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData == null ? "" : appInfo.metaData.getString("CONFIG_URL", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Fetches and parses the config off the main thread; the callback runs on that thread. On a
     * network or parse error it is not called.
     */
    public void loadConfig(final ConfigCallback callback) {
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(getConfigUrl()).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                String json = Utils.readStream(connection.getInputStream());
                connection.disconnect();
                callback.onConfigLoaded(new Gson().fromJson(json, OtherConfig.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Records that the consent dialog has been shown.
     */
    public void onPrivacyShown() {
        privacyShown = true;
    }
}
