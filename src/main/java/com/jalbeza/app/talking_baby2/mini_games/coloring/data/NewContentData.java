/*
 * Holds one coloring content entry as Gson parses it from the JSON feed. It also carries two local
 * flags that the list adapter reads and sets: isLastError records the last thumbnail load result,
 * and isExists chooses between the download button and the check badge.
 */
package com.jalbeza.app.talking_baby2.mini_games.coloring.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class NewContentData {
	@Expose
	@SerializedName("key")
	private String key;

    @Expose
    @SerializedName("timestamp")
    private long timestamp;

    @Expose
    @SerializedName("thumbnail")
    private String thumbnail;

    @Expose
    @SerializedName("sortOrder")
    private int sortOrder;

    /**
     * Starts as an empty HashMap; Gson builds the object through the no-argument constructor, so
     * when the JSON has no content field the map stays empty and the adapter gets a null URL.
     */
    @Expose
    @SerializedName("content")
    private Map<String, String> content = new HashMap<>();

    private boolean isLastError;

    private boolean isExists;
	
	public Map<String, String> getContent() {
		return content;
	}

    public String getKey() {
        return key;
    }
	
	public int getSortOrder() {
		return sortOrder;
	}
	
	public String getThumbnail() {
		return thumbnail;
	}

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isLastError() {
        return isLastError;
    }

    public boolean isExists() {
        return isExists;
    }

	public void setContent(Map<String, String> content) {
		this.content = content;
	}

    public void setExists(boolean exists) {
        isExists = exists;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLastError(boolean lastError) {
        isLastError = lastError;
    }
	
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
	
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

    @Override
    public String toString() {
        return "NewContentData{" +
                "key='" + key + '\'' +
                ", timestamp=" + timestamp +
                ", thumbnail='" + thumbnail + '\'' +
                ", sortOrder=" + sortOrder +
                ", content=" + content +
                ", isLastError=" + isLastError +
                ", isExists=" + isExists +
                '}';
    }
}
