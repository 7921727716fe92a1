/*
 * Builds a page-view report for Gson serialization. It holds client device info, the page the user
 * came from and the current page, optional lists of games, modules and pages, a procedure id and
 * name, and a duration. Callers fill it only through setters, since it has no getters. The nested
 * static classes shape the client info and the list items. With Gson's default settings, null
 * lists and strings are left out of the JSON, and duration is written as 0 when it is never set.
 */
package com.netease.avg.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PageReport {

    /**
     * Device and app details sent with the report, which stay null unless setClientInfo is called.
     */
    @SerializedName("clientInfo")
    private PageClientInfo clientInfo;
    /**
     * The from* fields describe the previous page and pair with pageUrl, pageName and pageType,
     * which describe the current one.
     */
    @SerializedName("fromPageUrl")
    private String fromPageUrl;
    @SerializedName("fromPageName")
    private String fromPageName;
    @SerializedName("fromPageType")
    private String fromPageType;
    @SerializedName("pageUrl")
    private String pageUrl;
    @SerializedName("pageName")
    private String pageName;
    @SerializedName("pageType")
    private String pageType;
    /**
     * Each GameItem serializes as an object holding only its id, so ids 3 and 7 become
     * [{"id":3},{"id":7}].
     */
    @SerializedName("gameList")
    private List<GameItem> gameList;
    @SerializedName("procedureId")
    private String procedureId;
    @SerializedName("pageParam")
    private String pageParam;
    @SerializedName("procedureName")
    private String procedureName;
    @SerializedName("moduleList")
    private List<ModuleItem> moduleList;
    @SerializedName("pageList")
    private List<PageItem> pageList;
    /**
     * An int, so any fraction must be dropped before it is set.
     */
    @SerializedName("duration")
    private int duration;

    public void setPageParam(String pageParam) {
        this.pageParam = pageParam;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list appear when the
     * report is serialized.
     */
    public void setPageList(List<PageItem> pageList) {
        this.pageList = pageList;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setModuleList(List<ModuleItem> moduleList) {
        this.moduleList = moduleList;
    }

    public void setProcedureId(String procedureId) {
        this.procedureId = procedureId;
    }

    public void setProcedureName(String procedureName) {
        this.procedureName = procedureName;
    }

    public void setGameList(List<GameItem> gameList) {
        this.gameList = gameList;
    }

    public void setClientInfo(PageClientInfo clientInfo) {
        this.clientInfo = clientInfo;
    }

    public void setFromPageUrl(String fromPageUrl) {
        this.fromPageUrl = fromPageUrl;
    }

    public void setFromPageName(String fromPageName) {
        this.fromPageName = fromPageName;
    }

    public void setFromPageType(String fromPageType) {
        this.fromPageType = fromPageType;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    /**
     * Has the same device fields as UserInfoParams.ClientInfo, without loginChannel, payChannel
     * and sdkName.
     */
    public static class PageClientInfo {
        @SerializedName("appChannel")
        private String appChannel;
        @SerializedName("appVersion")
        private String appVersion;
        /**
         * Width and height are ints and stay 0 if never set.
         */
        @SerializedName("deviceHeight")
        private int deviceHeight;
        @SerializedName("deviceId")
        private String deviceId;
        @SerializedName("deviceWidth")
        private int deviceWidth;
        @SerializedName("osName")
        private String osName;
        @SerializedName("osVersion")
        private String osVersion;

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setDeviceHeight(int deviceHeight) {
            this.deviceHeight = deviceHeight;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setDeviceWidth(int deviceWidth) {
            this.deviceWidth = deviceWidth;
        }

        public void setOsName(String osName) {
            this.osName = osName;
        }

        public void setOsVersion(String osVersion) {
            this.osVersion = osVersion;
        }
    }

    public static class GameItem {
        @SerializedName("id")
        private int id;

        public void setId(int id) {
            this.id = id;
        }
    }

    /**
     * Has no fields, so each item serializes as an empty object {}.
     */
    public static class ModuleItem {
    }

    /**
     * One entry of pageList, using the same url, name and type trio that describes the current and
     * previous pages.
     */
    public static class PageItem {
        @SerializedName("url")
        private String url;
        @SerializedName("name")
        private String name;
        @SerializedName("type")
        private String type;

        public void setUrl(String url) {
            this.url = url;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

}
