/*
 * Empty Serializable type with no fields of its own.
 */
package com.netease.a13.bean;

import java.io.Serializable;

public class SinaUserInfo implements Serializable {
}
