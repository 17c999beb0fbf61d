package com.mellador.xiaomi.bean;

/**
 * The channel config read from assets/XiaomiConfig.json: app identity and the ad position ids of
 * each ad type.
 */
public class Config {
    public String appId;
    public String appKey;
    public String appName;
    public String[] bannerPosId;
    public String[] rewardVideoPosId;
    public String[] fullScreenPosId;
    public String[] feedPosId;
    public String[] splashPosId;
    public String[] templatePosId;
}
