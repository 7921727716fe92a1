/*
 * Gson model of an account-info response. Its data field holds a nested DataBean with the user's
 * NetEase id, the QQ, Weibo and WeChat nicknames, the mobile number and the registration method,
 * on top of whatever BaseBean adds. Each field is bound to its JSON key through SerializedName, so
 * renaming a field does not change the wire format.
 */
package com.netease.a13.bean;

import com.google.gson.annotations.SerializedName;

public class AccountInfoBean extends BaseBean {
    @SerializedName("data")
    private DataBean data;
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Nested payload; a field stays at null when its key is absent from the JSON.
     */
    public static class DataBean {
        @SerializedName("neteaseSsn")
        private String neteaseSsn;
        @SerializedName("qqNickname")
        private String qqNickname;
        @SerializedName("weiboScreenName")
        private String weiboScreenName;
        @SerializedName("wechatName")
        private String wechatName;

        public String getWechatName() {
            return wechatName;
        }

        public void setWechatName(String wechatName) {
            this.wechatName = wechatName;
        }

        @SerializedName("mobile")
        private String mobile;
        /**
         * The JSON key is registMethod, while the field and its accessors say registerMethod; only
         * the annotation ties them together, so keep it if the field is renamed.
         */
        @SerializedName("registMethod")
        private String registerMethod;

        public String getNeteaseSsn() {
            return neteaseSsn;
        }

        public void setNeteaseSsn(String neteaseSsn) {
            this.neteaseSsn = neteaseSsn;
        }

        public String getQqNickname() {
            return qqNickname;
        }

        public void setQqNickname(String qqNickname) {
            this.qqNickname = qqNickname;
        }

        public String getWeiboScreenName() {
            return weiboScreenName;
        }

        public void setWeiboScreenName(String weiboScreenName) {
            this.weiboScreenName = weiboScreenName;
        }

        public String getRegisterMethod() {
            return registerMethod;
        }

        public void setRegisterMethod(String registerMethod) {
            this.registerMethod = registerMethod;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }
}
