package com.netease.ntunisdk.base;

import java.util.List;

/**
 * Receives the list of SkuDetailsInfo from a finished query.
 */
public interface OnQuerySkuDetailsListener {
    void querySkuDetailsFinished(List<SkuDetailsInfo> skuDetailsList);
}
