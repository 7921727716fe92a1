/*
 * An empty subclass of the support library FileProvider that adds no behaviour of its own.
 */
package com.netease.avg.game.util;

import android.support.v4.content.FileProvider;

public class VersionFileProvider extends FileProvider
{

}
