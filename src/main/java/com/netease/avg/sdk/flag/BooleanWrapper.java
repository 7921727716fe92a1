/*
 * A mutable boolean box that callers can share and change by reference.
 */
package com.netease.avg.sdk.flag;

public class BooleanWrapper {


    public BooleanWrapper(boolean value) {
        this.value = value;
    }
    public boolean value;
}
