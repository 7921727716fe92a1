/*
 * Keeps a static registry of template products keyed by id, which regProduct fills. The public
 * constructor copies the name, price and channel ids from the registered product and asks the SDK
 * once to choose the pay channel. The remaining fields are per-order state filled in as the order
 * is created, paid and checked.
 */
package com.netease.ntunisdk.base;

import java.util.HashMap;
import java.util.Map;

/**
 * One order of a product. The game registers its products with regProduct first; an order of an
 * unregistered product fails with status 7. An order's channel is the one the SDK chooses among
 * the product's sdkPids.
 * Status: 1, 2 and 10 success, 3 create-order failed, 7 product not registered, 8 bad order id.
 */
public class OrderInfo {
    // registered products by product id
    private static final Map<String, OrderInfo> products = new HashMap<String, OrderInfo>();

    private String productId;
    private String productName;
    private float productCurrentPrice;
    /**
     * Defaults to one item; JfGas sends it as goodscount.
     */
    private int count = 1;
    /**
     * Never null. getSdkPids returns this live map itself, so a caller's changes alter this
     * order's ids.
     */
    private Map<String, String> sdkPids = new HashMap<String, String>();
    /**
     * Null until set; JfGas fills it from the server's sn.
     */
    private String orderId;
    /**
     * 0 until set; the status meanings are listed above.
     */
    private int orderStatus;
    private String orderErrReason;
    private String orderEtc;
    private String sdkOrderId;
    private String signature;
    private String uid;
    private String aid;
    private String serverId;
    private String userName;
    /**
     * Assigned only by the public constructor, and null for an unregistered product.
     */
    private String orderChannel;
    private String curOrderChannel;
    private String orderCurrency;
    private String qrCodeParams;
    private String jfExtInfo;
    private boolean webPayment;

    /**
     * Registers a product; sdkPids maps a pay channel to that channel's id of the product.
     */
    public static void regProduct(String productId, String productName, float productCurrentPrice, Map<String, String> sdkPids) {
        // Builds the template through the private constructor, so registering never runs the
        // channel choice.
        OrderInfo product = new OrderInfo();
        product.productId = productId;
        product.productName = productName;
        product.productCurrentPrice = productCurrentPrice;
        if (sdkPids != null) {
            // Copies the map, so later changes to the caller's map do not reach the registry; a
            // null map leaves the product with no channel ids.
            product.sdkPids.putAll(sdkPids);
        }
        // Registering an id again replaces the earlier product, while orders built before keep
        // their own copies.
        products.put(productId, product);
    }

    /**
     * Tells a registered product apart from one whose order would fail with status 7.
     */
    public static boolean hasProduct(String productId) {
        return products.containsKey(productId);
    }

    private OrderInfo() {
    }

    public OrderInfo(String productId) {
        this.productId = productId;
        // For an unknown id, the name stays null, the price 0, sdkPids empty and orderChannel
        // null.
        OrderInfo product = products.get(productId);
        if (product != null) {
            productName = product.productName;
            productCurrentPrice = product.productCurrentPrice;
            // Copied again, so changing one order's channel ids never touches the registry or
            // other orders.
            sdkPids.putAll(product.sdkPids);
            // Requires SdkMgr's instance to be an SdkBase; the channel is chosen once, from this
            // order's own copy of the ids.
            orderChannel = ((SdkBase) SdkMgr.getInst()).choosePayChannel(sdkPids);
        }
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * The registered unit price, for example 6.0; count does not scale it.
     */
    public float getProductCurrentPrice() {
        return productCurrentPrice;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Map<String, String> getSdkPids() {
        return sdkPids;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * Set by JfGas.createOrder from the server's sn before the order goes on to _ntCheckOrder.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    /**
     * JfGas sets 3 on a failed creation and sends the current value as orderstatus in queryOrder.
     */
    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderErrReason() {
        return orderErrReason;
    }

    public void setOrderErrReason(String orderErrReason) {
        this.orderErrReason = orderErrReason;
    }

    public String getOrderEtc() {
        return orderEtc;
    }

    public void setOrderEtc(String orderEtc) {
        this.orderEtc = orderEtc;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public void setSdkOrderId(String sdkOrderId) {
        this.sdkOrderId = sdkOrderId;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOrderChannel() {
        return orderChannel;
    }

    public String getCurOrderChannel() {
        return curOrderChannel;
    }

    public String getOrderCurrency() {
        return orderCurrency;
    }

    public String getQrCodeParams() {
        return qrCodeParams;
    }

    public String getJfExtInfo() {
        return jfExtInfo;
    }

    public boolean isWebPayment() {
        return webPayment;
    }
}
