/*
 * Compile-time constants naming the build type, debug flag, package name and version of this
 * release build.
 */
package com.mellador.xiaomi;

public final class BuildInfo {

  public static final String buildType = "release";
  public static final boolean debug = false;

  public static final String packageName = "com.mellador.xiaomi";

  public static final int versionCode = 1;

  public static final String versionName = "1.3.6.11_test4";
}
