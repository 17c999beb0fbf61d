package com.mellador.xiaomi.api;

import com.mellador.xiaomi.ad.Ad;

import java.util.HashMap;

/**
 * Ad entry points, keyed either by string or by ad type, plus feeds placed by position.
 */
public interface AdApi {
    void init();
    void showAd(String key);
    void showAd(String key,int orientation);
    void closeAd(String key);
    void closeAd(String key,int position);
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
     * position (1 top, 2 centre, 3 bottom) and x, y place the feed; lines, amount and space shape it.
     */
    void showFeed(String key,Ad.FeedType feedType,int unused,int position,int x,int y);
    void showFeed(String key,Ad.FeedType feedType,int position,int x,int y,int lines,int amount);
    void showFeed(String key,Ad.FeedType feedType,int position,int x,int y,int lines,int unused,int space);
    void destroy();

}
