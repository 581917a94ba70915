package com.bramerel.visual.mapxusvisual;

/**
 * Automatic generated BuildConfig for sdk module
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.bramerel.visualmap";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "bramerel";
  public static final String VERSION_NAME = "0.2.7";
}
