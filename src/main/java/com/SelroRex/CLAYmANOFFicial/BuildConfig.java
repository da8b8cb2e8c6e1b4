package com.SelroRex.CLAYmANOFFicial;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.SelroRex.CLAYmANOFFicial";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "1.1.4";
  public static final boolean ADS_ENABLED = true;
  public static final String INTERSTITIAL_ID = "ca-app-pub-0000000000000000/1111111111";
  public static final String MECHANISMS_REWARDED_ID = "ca-app-pub-0000000000000000/2222222222";
  public static final String REWARDED_ID = "ca-app-pub-0000000000000000/2222222222";
}
