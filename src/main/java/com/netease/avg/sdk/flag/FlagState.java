/*
 * A mutable object holding one public boolean, which is false until set.
 */
package com.netease.avg.sdk.flag;

public class FlagState {

    public boolean flag;
}
