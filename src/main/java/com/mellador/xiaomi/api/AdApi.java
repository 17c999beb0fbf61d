package com.mellador.xiaomi.api;

import com.mellador.xiaomi.ad.Ad;

import java.util.HashMap;

/**
 * Ad entry points, keyed either by string or by ad type, plus feed placement by position and size.
 */
public interface AdApi {
    void init();
    void showAd(String key);
    void showAd(String key,int duration);
    void closeAd(String key);
    void closeAd(String key,int delay);
    void closeTemplateAd(String key);

    void showAd(Ad.AdType type);
    void showAd(Ad.AdType type,String key);
    void showAd(Ad.AdType type,HashMap<Object,Object> extras);
    void showAd(Ad.AdType type,String key,HashMap<Object,Object> extras);
    void closeAd(Ad.AdType type);
    void closeAd(Ad.AdType type,String key);
    void showFeed(Ad.FeedType feedType,String key);
    void showFeed(Ad.FeedType feedType,String key,boolean isRight);
    /**
     * x, y, width and height place the feed; the offset overloads shift it further.
     */
    void showFeed(String key,Ad.FeedType feedType,int x,int y,int width,int height);
    void showFeed(String key,Ad.FeedType feedType,int x,int y,int width,int height,int offset);
    void showFeed(String key,Ad.FeedType feedType,int x,int y,int width,int height,int offsetX,int offsetY);
    void destroy();

}
