package com.mellador.common;

import android.content.Context;

import com.mellador.common.callback.CommonSdkCallback;
import com.mellador.common.utils.PrefUtils;
import com.mellador.xiaomi.utils.BmsUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Entry of the common part: the channel's callback, consent state and the stat events of the
 * consent and permission screens.
 */
public class CommonSdk {

    public static final CommonSdk INSTANCE = new CommonSdk();

    /**
     * The application context, set by BaseApplication.
     */
    public Context context;
    public CommonSdkCallback commonSdkCallback;

    public static CommonSdk getInstance() {
        return INSTANCE;
    }

    /**
     * True once the consent dialog's "确定" has been pressed.
     */
    public static boolean isPrivacyAccept() {
        return PrefUtils.getBoolean("PRIVACY_KEY", false);
    }

    /**
     * Registering replaces any earlier callback.
     */
    public void registerCommonCallback(CommonSdkCallback callback) {
        commonSdkCallback = callback;
    }

    /**
     * Hands the event to the maker's stat module, the same way as the ad events.
     */
    public void bmsStatEvent(String key, String description, LinkedHashMap<String, String> params) {
        BmsUtils.storeEvent(key, description, params);
    }

    public void umengEvent(String key, Map<String, Object> params) {
        MobclickAgent.onEventObject(context, key, params);
    }
}
