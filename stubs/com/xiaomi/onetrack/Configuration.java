// Stand-in for Xiaomi's OneTrack analytics: its instance settings.
package com.xiaomi.onetrack;

public class Configuration {
    public String appId;
    public String channel;
    public OneTrack.Mode mode;

    public static class Builder {
        private final Configuration c = new Configuration();

        /**
         * This stub drops the flag, as setAutoTrackActivityAction does; OneTrack's own builder
         * keeps both settings.
         */
        public Builder setExceptionCatcherEnable(boolean enable) {
            return this;
        }

        public Builder setMode(OneTrack.Mode mode) {
            c.mode = mode;
            return this;
        }

        public Builder setChannel(String channel) {
            c.channel = channel;
            return this;
        }

        public Builder setAutoTrackActivityAction(boolean enable) {
            return this;
        }

        public Builder setAppId(String appId) {
            c.appId = appId;
            return this;
        }

        public Configuration build() {
            return c;
        }
    }
}
