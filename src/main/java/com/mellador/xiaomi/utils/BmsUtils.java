/*
 * Sends ad-lifecycle tracking events to a stat module that is reached only through reflection. A
 * Builder starts from a BmsAct constant, copying its action code and description, and collects
 * string parameters in insertion order. build() wraps the Builder, and sendStatEvent passes the
 * action, description and parameters to storeEvent, which calls StatAgent.storeAdActionEvent.
 */
package com.mellador.xiaomi.utils;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;

/**
 * 行为上报
 */

public class BmsUtils {
    public Builder builder;

    public BmsUtils(Builder builder) {
        this.builder = builder;
    }

    public void sendStatEvent() {
        // The builder's fields are read at send time, so parameters added through addParam after
        // build() are still sent.
        storeEvent(Builder.getAction(builder), Builder.getDescription(builder), Builder.getParams(builder));
    }

    /**
     * Also used by CommonSdk for the events of the consent and permission screens.
     */
    public static void storeEvent(String action, String description, LinkedHashMap params) {
        try {
            Class statAgentClass = Class.forName("com.mellador.stat.core.StatAgent");
            Method storeAdActionEvent = statAgentClass.getDeclaredMethod("storeAdActionEvent",
                    String.class, String.class, LinkedHashMap.class);
            storeAdActionEvent.setAccessible(true);
            // The null receiver means storeAdActionEvent is invoked as a static method; if
            // StatAgent is missing or its signature differs, the exception is printed below and
            // the event is dropped.
            storeAdActionEvent.invoke(null, action, description, params);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    //埋点节点
    public enum BmsAct {
        AdRequest("ad_request", "广告请求"),
        AdFill("ad_fill", "广告填充"),
        AdImpression("ad_impression", "广告展示"),
        AdClick("ad_click", "广告点击"),
        AdRequestAll("ad_request_all", "广告触发");

        BmsAct(String act, String description) {
            this.act = act;
            this.description = description;
        }

        public String act;
        public String description;
    }

    public static class Builder {
        public String action;
        public String description;
        public LinkedHashMap<String, String> params;

        public Builder(BmsAct bmsAct) {
            this.action = bmsAct.act;
            this.description = bmsAct.description;
            params = new LinkedHashMap<>();
        }

        /**
         * Returns this so calls can chain; adding an existing key replaces its value but keeps the
         * key's original position in the LinkedHashMap.
         */
        public Builder addParam(String key, String value) {
            params.put(key, value);
            return this;
        }

        public BmsUtils build() {
            return new BmsUtils(this);
        }


        public static String getAction(Builder builder) {
            return builder.action;
        }

        public static String getDescription(Builder builder) {
            return builder.description;
        }

        public static LinkedHashMap getParams(Builder builder) {
            return builder.params;
        }

    }

}
