/*
 * Uses reflection to call addDexPath(String) on the class loader that loaded DexHack, looking the
 * method up on that loader's runtime class. A loader with no public addDexPath makes getMethod
 * throw NoSuchMethodException, which passes to the caller.
 */
package com.netease.ntunisdk.base.update.dex;

import java.lang.reflect.Method;

/**
 * Puts a dex file on the class path of the application: the class loader that loaded the SDK
 * (a BaseDexClassLoader on Android) gets the path added through its addDexPath.
 */
class DexHack {

	static void addDexPath(String dexPath) throws Exception {
		ClassLoader loader = DexHack.class.getClassLoader();
		Method addDexPath = loader.getClass().getMethod("addDexPath", String.class);
		addDexPath.invoke(loader, dexPath);
	}
}
