/*
 * Parses the JSON text from Utils.readConfigJson into a Config once, through a process-wide
 * instance. It then serves the app ID, key, name and per-type placement ID arrays from that cached
 * object.
 */
package com.mellador.xiaomi.core;

import com.google.gson.Gson;
import com.mellador.xiaomi.ad.Ad;
import com.mellador.xiaomi.bean.Config;
import com.mellador.xiaomi.utils.Utils;

public class ConfigManager {

    public static ConfigManager instance;
    public Config config;

    /**
     * Parses on first use and caches the result; if parsing yields null, config stays null and the
     * next call parses again.
     */
    private Config loadConfig(){
        if(config == null){
            config = new Gson().fromJson(Utils.readConfigJson(),Config.class);
        }
        return config;
    }

    /**
     * Double-checked creation: the lock is taken only while no instance exists yet.
     */
    public static ConfigManager getInstance(){
        if(instance == null){
            synchronized(ConfigManager.class){
                if(instance == null){
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Maps each of the six listed ad types to its array, returned as stored rather than copied;
     * any other type gets a new empty array.
     */
    public String[] getPosIds(Ad.AdType type){
        switch(type){
            case banner:{
                return loadConfig().bannerPosId;
            }
            case rewardVideo:{
                return loadConfig().rewardVideoPosId;
            }
            case fullScreenVideo:{
                return loadConfig().fullScreenPosId;
            }
            case feed:{
                return loadConfig().feedPosId;
            }
            case splash:{
                return loadConfig().splashPosId;
            }
            case templateAd:{
               return loadConfig().templatePosId;
            }
        }
        return new String[]{};
    }

    public String getAppKey(){
       return loadConfig().appKey;
    }

    public String getAppName(){
        return loadConfig().appName;
    }

    public String getAppId(){
        return loadConfig().appId;
    }
}
