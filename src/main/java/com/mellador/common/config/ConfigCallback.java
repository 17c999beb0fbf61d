package com.mellador.common.config;

import com.mellador.common.bean.OtherConfig;

public interface ConfigCallback {
    /**
     * Called on a background thread once the remote config is parsed.
     */
    void onConfigLoaded(OtherConfig otherConfig);
}
