package com.ry.client;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cfsgdhd.cgamex";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "cgame";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
