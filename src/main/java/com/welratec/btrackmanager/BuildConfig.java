package com.welratec.btrackmanager;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.myschoolbusmanager.myschoolbusmanager";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "myschoolbusmanager";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "1.3";
}
