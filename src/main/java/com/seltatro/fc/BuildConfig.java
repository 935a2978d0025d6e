package com.seltatro.fc;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.seltatro.fc.pinball";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "armPinballDangbei";
  public static final int VERSION_CODE = 101;
  public static final String VERSION_NAME = "1.0.1";
  // Fields from build type: release
  // Fields from product flavor: armPinballDangbei
  public static final String FLAVOR_abi = "arm";
  public static final String FLAVOR_channel = "Dangbei";
  public static final String FLAVOR_game = "pinball";
}
