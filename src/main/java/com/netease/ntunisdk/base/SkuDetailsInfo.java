/*
 * An empty class that declares no fields or methods of its own.
 */
package com.netease.ntunisdk.base;

public class SkuDetailsInfo {
}
