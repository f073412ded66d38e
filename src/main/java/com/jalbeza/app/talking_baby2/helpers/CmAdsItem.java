/*
 * Holds one ad entry as Gson maps it from JSON: each field is filled from the key in its
 * @SerializedName, and @Expose marks it for Gson setups that only include exposed fields. A key
 * missing from the JSON leaves the field at its Java default (null, 0 or false). Getters and
 * setters give plain access, and toString prints every field for logging.
 */
package com.jalbeza.app.talking_baby2.helpers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CmAdsItem {
    @SuppressWarnings("CanBeFinal")
    @Expose
    @SerializedName("adPackage")
    private String adPackage;

    @SuppressWarnings("CanBeFinal")
    @Expose
    @SerializedName("adUrl")
    private String adUrl;

    /**
     * Read through isCMAd() and written through setCMAd(), not the usual bean names for a field
     * called isCMAd.
     */
    @SuppressWarnings("CanBeFinal")
    @Expose
    @SerializedName("isCMAd")
    private boolean isCMAd;

    @Expose
    @SerializedName("key")
    private String key;

    /**
     * Stays 0 when the JSON has no listIndex, which cannot be told apart from an explicit 0.
     */
    @SuppressWarnings("CanBeFinal")
    @Expose
    @SerializedName("listIndex")
    private int listIndex;

    /**
     * CmAdsAdapter loads this URL as the row thumbnail and drops the item from its list when the
     * load fails.
     */
    @Expose
    @SerializedName("templateThumbUrl")
    private String templateThumbUrl;

    @Expose
    @SerializedName("testContent")
    private boolean testContent;

    @Expose
    @SerializedName("timestamp")
    private long timestamp;

    public String getAdPackage() {
        return adPackage;
    }

    public void setAdPackage(String adPackage) {
        this.adPackage = adPackage;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getListIndex() {
        return listIndex;
    }

    public void setListIndex(int listIndex) {
        this.listIndex = listIndex;
    }

    public String getTemplateThumbUrl() {
        return templateThumbUrl;
    }

    public void setTemplateThumbUrl(String templateThumbUrl) {
        this.templateThumbUrl = templateThumbUrl;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isCMAd() {
        return isCMAd;
    }

    public void setCMAd(boolean CMAd) {
        isCMAd = CMAd;
    }

    public boolean isTestContent() {
        return testContent;
    }

    public void setTestContent(boolean testContent) {
        this.testContent = testContent;
    }

    @Override
    public String toString() {
        // The output is labelled NewContentData, so log lines from this class carry that name, not
        // CmAdsItem.
        return "NewContentData{" +
                "key='" + key + '\'' +
                ", timestamp=" + timestamp +
                ", templateThumbUrl='" + templateThumbUrl + '\'' +
                ", listIndex=" + listIndex +
                ", adPackage='" + adPackage + '\'' +
                ", adUrl='" + adUrl + '\'' +
                ", isCMAd=" + isCMAd +
                ", testContent=" + testContent +
                '}';
    }
}
