/*
 * The body of an order request, filled through setters: the order id, pay method and mode, the
 * total price, a product list and the client info. Gson names each JSON key by its SerializedName.
 */
package com.netease.a13.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Request body of a13-sdk-api/order (AVG.createOrder).
 */
public class CreateOrderParam {
    @SerializedName("gas3OrderId")
    private String gas3OrderId;
    @SerializedName("payMethod")
    private String payMethod;
    @SerializedName("payMode")
    private String payMode;
    /**
     * An int total. In the example host it is 600 for one product at currentPrice 600, so it uses
     * the same unit as the product prices.
     */
    @SerializedName("price")
    private int price;
    /**
     * The list is stored as given and not copied, so later changes to that list show up in the
     * body.
     */
    @SerializedName("productList")
    private List<ProductListBean> productList;
    @SerializedName("clientInfo")
    private ClientInfo clientInfo;

    public void setGas3OrderId(String gas3OrderId) {
        this.gas3OrderId = gas3OrderId;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public void setPayMode(String payMode) {
        this.payMode = payMode;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProductList(List<ProductListBean> productList) {
        this.productList = productList;
    }

    public void setClientInfo(ClientInfo clientInfo) {
        this.clientInfo = clientInfo;
    }

    /**
     * One line of the order. count × currentPrice is the amount the total covers, for example 1 ×
     * 600 = 600. originalPrice is a separate field, which the host also sets to 600.
     */
    public static class ProductListBean {
        @SerializedName("productId")
        private String productId;
        @SerializedName("productName")
        private String productName;
        /**
         * These are ints, so an unset count or price is sent as 0.
         */
        @SerializedName("productCount")
        private int productCount;
        @SerializedName("originalPrice")
        private int originalPrice;
        @SerializedName("currentPrice")
        private int currentPrice;

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setProductCount(int productCount) {
            this.productCount = productCount;
        }

        public void setOriginalPrice(int originalPrice) {
            this.originalPrice = originalPrice;
        }

        public void setCurrentPrice(int currentPrice) {
            this.currentPrice = currentPrice;
        }
    }

    /**
     * The only nested type with a getter: getAppChannel lets the channel be read back after it has
     * been set.
     */
    public static class ClientInfo {
        @SerializedName("appChannel")
        private String appChannel;
        @SerializedName("deviceId")
        private String deviceId;
        /**
         * Has a setter but stays null unless called; the host sets only the channel, the device id
         * and the OS name.
         */
        @SerializedName("deviceName")
        private String deviceName;
        @SerializedName("osName")
        private String osName;

        public String getAppChannel() {
            return appChannel;
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public void setOsName(String osName) {
            this.osName = osName;
        }
    }
}
