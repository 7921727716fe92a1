/*
 * Single-method callback that hands a StatParams object to its implementer.
 */
package com.netease.avg.sdk.callback;

import com.netease.avg.sdk.model.StatParams;

public interface ResponseCallback {
    void onResponse(StatParams params);
}
