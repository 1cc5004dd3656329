package com.brareno.dingteach.mvp.modal;

import com.google.gson.annotations.SerializedName;

/**
 * A newer app version offered by app/version/teacher. The server answers null data when the sent
 * version is the latest. updateVersion true means the update is required.
 */
public class Version {

    @SerializedName("apiVersion")
    private String apiVersion;

    @SerializedName("version")
    private String version;

    @SerializedName("url")
    private String url;

    @SerializedName("description")
    private String description;

    @SerializedName("updateVersion")
    private boolean updateVersion;

    public String getApiVersion() {
        return apiVersion;
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public boolean isUpdateVersion() {
        return updateVersion;
    }
}
