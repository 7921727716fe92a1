package com.netease.nis.bugrpt.util;

import java.util.HashMap;

/**
 * 用户自定义字段，key=value
 */
public class ParamMap<K, V> extends HashMap<K, V> {
}
