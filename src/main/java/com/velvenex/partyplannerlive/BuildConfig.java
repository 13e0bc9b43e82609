package com.velvenex.partyplannerlive;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.velvenex.partyplannerlive";
  public static final String BUILD_TYPE = "release_signed";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 106;
  public static final String VERSION_NAME = "1.0.1";
}
