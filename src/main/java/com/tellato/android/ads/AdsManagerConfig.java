/*
 * A mutable holder for four ad unit id strings, filled by reflection or through its setters and
 * read through its getters. It has no logic and does no checking, so an id may be null or any
 * string.
 */
package com.tellato.android.ads;

/**
 * Ad unit IDs parsed with Gson from the remote config "ads" JSON, for example
 * {"admobAppId":"...","admobBannerId":"...","admobInterstitialId":"...","admobAdRewardId":"..."}.
 * The field names are the JSON keys. A missing key leaves its field null.
 */
public class AdsManagerConfig {

    private String admobAppId;
    private String admobBannerId;
    private String admobInterstitialId;
    private String admobAdRewardId;

    /**
     * The no-argument constructor lets Gson create the object before it sets the fields.
     */
    public AdsManagerConfig() {
    }

    public String getAdmobAppId() {
        return admobAppId;
    }

    public void setAdmobAppId(String admobAppId) {
        this.admobAppId = admobAppId;
    }

    public String getAdmobBannerId() {
        return admobBannerId;
    }

    public void setAdmobBannerId(String admobBannerId) {
        this.admobBannerId = admobBannerId;
    }

    public String getAdmobInterstitialId() {
        return admobInterstitialId;
    }

    public void setAdmobInterstitialId(String admobInterstitialId) {
        this.admobInterstitialId = admobInterstitialId;
    }

    public String getAdmobAdRewardId() {
        return admobAdRewardId;
    }

    public void setAdmobAdRewardId(String admobAdRewardId) {
        this.admobAdRewardId = admobAdRewardId;
    }

    @Override
    public String toString() {
        // Each id is printed in single quotes, and a null id prints as 'null', so an absent key
        // can be told from an empty value.
        return "AdsManagerConfig{" +
                "admobAppId='" + admobAppId + '\'' +
                ", admobBannerId='" + admobBannerId + '\'' +
                ", admobInterstitialId='" + admobInterstitialId + '\'' +
                ", admobAdRewardId='" + admobAdRewardId + '\'' +
                '}';
    }
}
