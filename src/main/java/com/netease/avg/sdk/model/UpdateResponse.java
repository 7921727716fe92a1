/*
 * Gson target for an update check. data holds details of an Android app and of an engine, each
 * with a version string and a url, and state is inherited. The app entry also carries a remark and
 * an isNecessary int. Each level is null when its key is absent, so callers must check getData,
 * getAndroidApp and getEngine before reading further.
 */
package com.netease.avg.sdk.model;

import com.google.gson.annotations.SerializedName;

public class UpdateResponse extends BaseResponse {
    @SerializedName("data")
    private UpdateData data;

    public UpdateData getData() {
        return data;
    }

    public static class UpdateData {
        @SerializedName("androidApp")
        private AppInfo androidApp;
        @SerializedName("engine")
        private EngineInfo engine;

        public AppInfo getAndroidApp() {
            return androidApp;
        }

        public EngineInfo getEngine() {
            return engine;
        }

        public static class EngineInfo {
            @SerializedName("version")
            private String version;
            @SerializedName("url")
            private String url;

            public String getVersion() {
                return version;
            }

            public String getUrl() {
                return url;
            }
        }

        public static class AppInfo {
            @SerializedName("version")
            private String version;
            @SerializedName("url")
            private String url;
            @SerializedName("remark")
            private String remark;
            /**
             * An int rather than a boolean, so it is read as a number and is 0 when the key is
             * missing.
             */
            @SerializedName("isNecessary")
            private int isNecessary;

            public String getVersion() {
                return version;
            }

            public String getUrl() {
                return url;
            }

            public String getRemark() {
                return remark;
            }

            public int getIsNecessary() {
                return isNecessary;
            }
        }
    }
}
